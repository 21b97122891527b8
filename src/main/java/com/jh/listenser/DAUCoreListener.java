/*
 * Answers to requestAd; on a time-out the base adapter sends the failure itself, with the message
 * "request time out".
 */
package com.jh.listenser;

import com.jh.adapters.DAUAdsAdapter;

/** The answer to a request, which every kind of adapter gives. */
public interface DAUCoreListener {
    void onReceiveAdSuccess(DAUAdsAdapter adapter);

    void onReceiveAdFailed(DAUAdsAdapter adapter, String error);
}
