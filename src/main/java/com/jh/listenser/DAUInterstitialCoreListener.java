/*
 * Interstitial reports beyond the request answer: shown, tapped and closed, each naming the
 * adapter.
 */
package com.jh.listenser;

import com.jh.adapters.DAUInterstitialAdapter;

public interface DAUInterstitialCoreListener extends DAUCoreListener {
    void onShowAd(DAUInterstitialAdapter adapter);

    void onClickAd(DAUInterstitialAdapter adapter);

    void onCloseAd(DAUInterstitialAdapter adapter);
}
