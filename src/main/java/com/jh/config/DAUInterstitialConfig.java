/*
 * Holds no fields; it is passed to the interstitial adapter's constructor.
 */
package com.jh.config;

public class DAUInterstitialConfig {
}
