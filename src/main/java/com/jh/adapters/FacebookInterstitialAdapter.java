/*
 * Adapts Facebook Audience Network interstitials to the DAU interstitial adapter contract.
 * startRequestAd reads the placement from the platform config. Once FacebookAdsManager reports the
 * SDK initialized, it builds a fresh InterstitialAd wired to the interstitialAdListener field and
 * loads it. That listener turns SDK callbacks into the base class's notify calls and clears the
 * isLoading flag. startShowAd and isLoaded both read the same interstitialAd field, and
 * onFinishClearCache destroys it.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;

public class FacebookInterstitialAdapter extends DAUInterstitialAdapter {
    private InterstitialAd interstitialAd;
    public static final int ADPLAT_ID = 664;
    /**
     * Set when loadAd is issued and cleared only by onError or onAdLoaded, so a new load is not
     * started while one is still pending.
     */
    private boolean isLoading = false;

    public FacebookInterstitialAdapter(Context context, DAUInterstitialConfig daiConfig, DAUAdPlatDistribConfig apdConfig, DAUInterstitialCoreListener listener) {
        super(context, daiConfig, apdConfig, listener);
    }

    @Override
    public boolean startRequestAd() {
        // adIdVals must hold at least two comma-separated entries, though only the first is used
        // as the placement id. For example "123_456,x" gives placement "123_456", while "123_456"
        // or "123_456," yields one element, because split drops trailing empties, and the request
        // is refused.
        String[] keys = adPlatConfig.adIdVals.split(",");
        if (keys.length < 2) return false;
        String mPlacementId = keys[0];
        if (TextUtils.isEmpty(mPlacementId)) return false;
        // ctx is cast to Activity, so a non-Activity context throws ClassCastException here.
        if (ctx == null || ((Activity)ctx).isFinishing()) return false;

        if (isLoading) {
            log("正在请求，不需要重新请求");
        } else {
            FacebookAdsManager instance = FacebookAdsManager.getInstance(ctx);
            if (instance.isInit()) {
                // The previous ad is destroyed before it is replaced, so each request starts from
                // a new InterstitialAd.
                if (interstitialAd != null) interstitialAd.destroy();
                interstitialAd = new InterstitialAd(ctx, mPlacementId);
                interstitialAd.setAdListener(interstitialAdListener);
                interstitialAd.loadAd();
                isLoading = true;
            } else {
                log("SDK 未初始化");
            }
        }
        // True means the config was usable, not that a load started: a pending request or an
        // uninitialized SDK also return true, leaving the outcome to the callbacks or the timeout.
        return true;
    }

    private InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {

        @Override
        public void onInterstitialDisplayed(Ad ad) {
            log("onInterstitialDisplayed");
            notifyShowAd();
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            log("onInterstitialDismissed");
            notifyCloseAd();
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            String message = adError.getErrorMessage();
            log("onError:" + message);
            notifyRequestAdFail(message);
            // Clearing the flag lets a later startRequestAd issue a new load after this failure.
            isLoading = false;
        }

        @Override
        public void onAdLoaded(Ad ad) {
            log("onAdLoaded");
            notifyRequestAdSuccess();
            isLoading = false;
        }

        @Override
        public void onAdClicked(Ad ad) {
            log("onAdClicked");
            notifyClickAd();
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            log("onLoggingImpression");
        }
    };

    @Override
    public void startShowAd() {
        log("startShowAd");
        if (ctx == null || ((Activity)ctx).isFinishing()) return;
        if (interstitialAd == null) return;
        // Returns silently when nothing has loaded yet.
        if (interstitialAd.isAdLoaded()) interstitialAd.show();
    }

    @Override
    public boolean isLoaded() {
        // An ad that loaded but has since been invalidated reports false here even though
        // isAdLoaded is true.
        return interstitialAd != null && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated();
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        if (interstitialAdListener != null) interstitialAdListener = null;
        if (interstitialAd != null) interstitialAd.destroy();
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        // Timeout handling is left entirely to the base class's finish().
        finish();
    }

    private void log(String msg) {
        DAULogger.LogDByDebug(ADPLAT_ID + "------Facebook Interstitial " + msg);
    }
}
