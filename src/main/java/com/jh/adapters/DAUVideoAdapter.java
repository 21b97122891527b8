/*
 * Adds to the shared request flow the rewarded video's show step, its pause and resume hooks, and
 * its start, completion, reward and close reports, which subclasses send to the video listener.
 */
package com.jh.adapters;

import android.content.Context;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.listenser.DAUVideoCoreListener;

public abstract class DAUVideoAdapter extends DAUAdsAdapter {
    /**
     * Held with its video type so the reports below need no cast; the base class keeps the same
     * object for request answers.
     */
    private final DAUVideoCoreListener coreListener;

    public DAUVideoAdapter(Context context, DAUVideoConfig config, DAUAdPlatDistribConfig adPlatConfig, DAUVideoCoreListener listener) {
        super(context, adPlatConfig, listener);
        this.coreListener = listener;
    }

    public void show() {
        startShowAd();
    }

    public abstract void startShowAd();

    public abstract boolean isLoaded();

    public abstract void onPause();

    public abstract void onResume();

    public void notifyVideoStarted() {
        coreListener.onVideoStarted(this);
    }

    public void notifyVideoCompleted() {
        coreListener.onVideoCompleted(this);
    }

    public void notifyVideoRewarded(String reward) {
        coreListener.onVideoRewarded(this, reward);
    }

    public void notifyCloseVideoAd() {
        coreListener.onCloseVideoAd(this);
    }
}
