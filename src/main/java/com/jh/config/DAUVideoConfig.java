/*
 * Holds no fields; it is passed to the video adapter's constructor.
 */
package com.jh.config;

public class DAUVideoConfig {
}
