/*
 * A plain holder read by the adapters; the tests fill adIdVals directly.
 */
package com.jh.config;

/** One ad platform's place in the mediation: its ids, comma-separated. */
public class DAUAdPlatDistribConfig {
    public String adIdVals;
}
