/*
 * Adapts Facebook Audience Network rewarded video to the DAU video adapter contract.
 * startRequestAd validates the config and creates one RewardedVideoAd on first use, bound to the
 * listener field. loadVideo then issues loadAd unless the loading flag shows a request already
 * pending. Listener callbacks clear that flag and translate SDK events into notify calls: an
 * impression starts the video, completion reports both completed and rewarded, and a close is
 * reported one second later. isLoaded and startShowAd share the same loaded-and-not-invalidated
 * test, and onFinishClearCache destroys the ad.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.listenser.DAUVideoCoreListener;
import com.jh.utils.DAULogger;

public class FacebookVideoAdapter extends DAUVideoAdapter {
    private RewardedVideoAd rewardedVideoAd;
    public static final int ADPLAT_ID = 664;

    /**
     * Guards loadAd against overlapping requests; cleared by onError and onAdLoaded.
     */
    private boolean loading = false;

    public FacebookVideoAdapter(Context context, DAUVideoConfig config, DAUAdPlatDistribConfig adPlatConfig, DAUVideoCoreListener listener) {
        super(context, config, adPlatConfig, listener);
    }

    @Override
    public boolean startRequestAd() {
        log("startRequestAd");
        // At least two comma-separated entries are required and only the first becomes the
        // placement id, e.g. "p1,extra" loads placement "p1", while "p1" alone is refused.
        String[] keys = adPlatConfig.adIdVals.split(",");
        if (keys.length < 2) return false;
        String mPlacementId = keys[0];
        if (TextUtils.isEmpty(mPlacementId)) return false;
        if (ctx == null || ((Activity)ctx).isFinishing())
            return false;
        FacebookAdsManager instance = FacebookAdsManager.getInstance(ctx);
        if (instance.isInit()) {
            // The ad object is created once and reused, so the placement id and listener bound on
            // the first successful call stay in effect for later requests.
            if (rewardedVideoAd == null) {
                rewardedVideoAd = new RewardedVideoAd(ctx, mPlacementId);
                rewardedVideoAd.setAdListener(listener);
            }
            loadVideo();
        }else{
            log("SDK 未初始化");
        }

        // Returns true even when the SDK is not yet initialized or a load is pending; results
        // arrive through the listener or the timeout.
        return true;
    }

    private void loadVideo() {
        if (loading) {
            log("广告正在请求中");
        } else {
            rewardedVideoAd.loadAd();
            loading = true;
        }
    }

    private RewardedVideoAdListener listener = new RewardedVideoAdListener() {

        @Override
        public void onRewardedVideoCompleted() {
            log("onRewardedVideoCompleted");
            notifyVideoCompleted();
            // Completion is the reward trigger, and the reward is reported with an empty string.
            notifyVideoRewarded("");
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            loading = false;
            String message = adError.getErrorMessage();
            log("onError:" + message);
            notifyRequestAdFail(message);
        }

        @Override
        public void onAdLoaded(Ad ad) {
            loading = false;
            log("onAdLoaded");
            notifyRequestAdSuccess();
        }

        @Override
        public void onAdClicked(Ad ad) {
            log("onAdClicked");
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            log("onLoggingImpression");
            // The impression callback, not show(), is what marks the video as started.
            notifyVideoStarted();
        }

        @Override
        public void onRewardedVideoClosed() {
            log("onRewardedVideoClosed");
            // Handler() binds to the looper of the thread running this callback, so
            // notifyCloseVideoAd runs on that thread 1000 ms after the close.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    notifyCloseVideoAd();
                }
            }, 1000);
        }
    };

    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx == null || ((Activity)ctx).isFinishing()) return;
        if (rewardedVideoAd == null) return;
        // Showing also requires that the ad is not invalidated, as isLoaded() does.
        if (rewardedVideoAd.isAdLoaded() && !rewardedVideoAd.isAdInvalidated()) {
            rewardedVideoAd.show();
        }
    }

    @Override
    public boolean isLoaded() {
        // An ad that loaded but has since been invalidated reports false, so the caller can
        // request again.
        return rewardedVideoAd != null && rewardedVideoAd.isAdLoaded() && !rewardedVideoAd.isAdInvalidated();
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        if (listener != null) listener = null;
        if (rewardedVideoAd != null) rewardedVideoAd.destroy();
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        // Timeout handling is left to the base class's finish().
        finish();
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    private void log(String msg) {
        DAULogger.LogDByDebug(ADPLAT_ID + "------Facebook Video " + msg);
    }
}
