/*
 * Adds to the shared request flow the interstitial's show step and its shown, click and close
 * reports, which subclasses send through the notify methods to the interstitial listener.
 */
package com.jh.adapters;

import android.content.Context;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;

public abstract class DAUInterstitialAdapter extends DAUAdsAdapter {
    private final DAUInterstitialCoreListener coreListener;

    public DAUInterstitialAdapter(Context context, DAUInterstitialConfig config, DAUAdPlatDistribConfig adPlatConfig, DAUInterstitialCoreListener listener) {
        super(context, adPlatConfig, listener);
        this.coreListener = listener;
    }

    /**
     * Checks nothing itself: what a show does when no ad is loaded is up to startShowAd.
     */
    public void show() {
        startShowAd();
    }

    public abstract void startShowAd();

    public abstract boolean isLoaded();

    public void notifyShowAd() {
        coreListener.onShowAd(this);
    }

    public void notifyClickAd() {
        coreListener.onClickAd(this);
    }

    public void notifyCloseAd() {
        coreListener.onCloseAd(this);
    }
}
