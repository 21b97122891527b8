/*
 * Runs the request side of every ad adapter. requestAd asks the subclass to start a load and, if
 * it starts, arms a ten-second time-out on the main thread. The subclass then answers through
 * notifyRequestAdSuccess or notifyRequestAdFail, which disarm the time-out, or the time-out
 * answers for it with a failure. The timer, the core listener and isTimeOut are the state the
 * subclasses share.
 */
package com.jh.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.listenser.DAUCoreListener;

/**
 * What the interstitial, video and banner adapters share: the caller's request with its time-out,
 * the request's answer to the core listener, and finish().
 */
public abstract class DAUAdsAdapter {
    /** How long a started request may go unanswered before it counts as failed. */
    public static final long REQUEST_TIME_OUT = 10000;

    public Context ctx;
    public DAUAdPlatDistribConfig adPlatConfig;
    /**
     * Set by the time-out before its failure is reported, so a listener that reads it during that
     * failure already sees true.
     */
    public boolean isTimeOut = false;

    private final DAUCoreListener coreListener;
    /**
     * Bound to the main looper, so the time-out runs on the main thread whatever thread called
     * requestAd.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeOut = new Runnable() {
        @Override
        public void run() {
            isTimeOut = true;
            requestTimeOut();
            coreListener.onReceiveAdFailed(DAUAdsAdapter.this, "request time out");
        }
    };

    protected DAUAdsAdapter(Context context, DAUAdPlatDistribConfig adPlatConfig, DAUCoreListener listener) {
        this.ctx = context;
        this.adPlatConfig = adPlatConfig;
        this.coreListener = listener;
    }

    /** The caller's request: true when it was started, and then a success or failure follows. */
    public boolean requestAd() {
        boolean started = startRequestAd();
        if (started) {
            // Cleared first so that a repeated request restarts the window instead of queuing a
            // second time-out: requests at 0 ms and at 4000 ms give one failure, at 14000 ms.
            handler.removeCallbacks(timeOut);
            handler.postDelayed(timeOut, REQUEST_TIME_OUT);
        }
        return started;
    }

    public abstract boolean startRequestAd();

    public abstract void onFinishClearCache();

    public abstract void requestTimeOut();

    public void finish() {
        onFinishClearCache();
    }

    public void notifyRequestAdSuccess() {
        handler.removeCallbacks(timeOut);
        coreListener.onReceiveAdSuccess(this);
    }

    public void notifyRequestAdFail(String error) {
        handler.removeCallbacks(timeOut);
        coreListener.onReceiveAdFailed(this, error);
    }
}
