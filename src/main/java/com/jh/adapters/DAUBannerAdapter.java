/*
 * Adds to the shared request flow what a banner needs: the container the banner is shown in, pause
 * and resume hooks, and tap and close reports to the banner listener.
 */
package com.jh.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.listenser.DAUBannerCoreListener;

public abstract class DAUBannerAdapter extends DAUAdsAdapter {
    private final ViewGroup container;
    /**
     * The same listener the base class holds, kept here with its banner type so that the click and
     * close reports need no cast.
     */
    private final DAUBannerCoreListener coreListener;

    public DAUBannerAdapter(ViewGroup viewGroup, Context context, DAUBannerConfig config, DAUAdPlatDistribConfig adPlatConfig, DAUBannerCoreListener listener) {
        super(context, adPlatConfig, listener);
        this.container = viewGroup;
        this.coreListener = listener;
    }

    public abstract void onPause();

    public abstract void onResume();

    /** Shows the banner's view in the container, in place of the one shown before. */
    public void addAdView(View view) {
        container.removeAllViews();
        container.addView(view);
    }

    public void notifyClickAd() {
        coreListener.onClickAd(this);
    }

    public void notifyCloseAd() {
        coreListener.onCloseAd(this);
    }
}
