/*
 * Adapts Fyber (Inneractive) banners to the DAU banner adapter contract. startRequestAd takes an
 * app id and a placement id from the config. If InneractiveManager is not yet initialized, it
 * starts initialization and refuses that request; otherwise it builds a new ad spot on the UI
 * thread and requests a banner. requestListener accepts only results for the current spot, binds
 * the selected view controller into a RelativeLayout handed to addAdView, and maps failures to
 * messages, while mAdListener forwards clicks and in-app browser closes. onFinishClearCache
 * destroys the spot and drops both listeners.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.fyber.inneractive.sdk.external.InneractiveAdRequest;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager;
import com.fyber.inneractive.sdk.external.InneractiveAdViewEventsListener;
import com.fyber.inneractive.sdk.external.InneractiveAdViewUnitController;
import com.fyber.inneractive.sdk.external.InneractiveErrorCode;
import com.fyber.inneractive.sdk.external.InneractiveMediationName;
import com.fyber.inneractive.sdk.external.InneractiveUnitController;
import com.inneractive.api.ads.mediations.InneractiveManager;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.listenser.DAUBannerCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.UserApp;

public class FyberBannerAdapter extends DAUBannerAdapter {
    /**
     * ADPLAT_ID is a compile-time constant, so it is inlined here despite being declared below,
     * giving the prefix "678------Fyber Banner ".
     */
    private static String TAG = FyberBannerAdapter.ADPLAT_ID + "------Fyber Banner ";

    private InneractiveAdSpot mBannerSpot;
    /**
     * Placement id from the second config entry, read on the UI thread when the request is built.
     */
    private String mPid = "";
    public static final int ADPLAT_ID = 678;

    public FyberBannerAdapter(ViewGroup viewGroup, Context context, DAUBannerConfig dabConfig, DAUAdPlatDistribConfig apdConfig, DAUBannerCoreListener listener) {
        super(viewGroup, context, dabConfig, apdConfig, listener);
    }

    @Override
    public boolean startRequestAd() {

        log("广告开始");

        // Needs at least two comma-separated entries: the first is the app id and the second the
        // placement. For example "app1,spot9" gives appId "app1" and mPid "spot9", while "app1"
        // alone or "app1," (trailing empties are dropped) is refused.
        String[] keys = adPlatConfig.adIdVals.split(",");
        if (keys.length < 2) return false;

        String appId = keys[0];
        mPid = keys[1];
        log("pid : " + mPid);
        if (TextUtils.isEmpty(appId) || mPid == null)
            return false;

        // ctx must be an Activity: it is cast for isFinishing here and later for runOnUiThread.
        if (ctx == null || ((Activity)ctx).isFinishing()) return false;

        // While the SDK is not yet initialized, a request only starts initialization and returns
        // false; a later attempt, once isInit is true, makes the actual request.
        if (!InneractiveManager.getInstance().isInit()) {
            InneractiveManager.getInstance().init(UserApp.curApp(), appId);
            log("准备初始化");
            return false;
        }

        log("start request");

        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Replace any previous ad spot with a new one
                if (mBannerSpot != null) mBannerSpot.destroy();

                // A fresh spot is created per request; since the success callback compares against
                // mBannerSpot, results for a replaced spot are dropped.
                mBannerSpot = InneractiveAdSpotManager.get().createSpot();
                // Bind the ad spot to mediation
                mBannerSpot.setMediationName(InneractiveMediationName.OTHER);
                // Add a unit controller that specifies where the banner unit will appear within the spot
                InneractiveAdViewUnitController controller = new InneractiveAdViewUnitController();
                mBannerSpot.addUnitController(controller);
                // Build a request for a banner ad
                InneractiveAdRequest request = new InneractiveAdRequest(mPid);
                // Set a request listener to be notified when ad content is available
                mBannerSpot.setRequestListener(requestListener);
                mBannerSpot.requestAd(request);
            }
        });

        log("return true");
        return true;
    }

    @Override
    public void onResume() {
        log("onResume");
    }

    @Override
    public void onPause() {
        log("onPause");
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // The spot is destroyed, and with mBannerSpot null, the success callback ignores any result
        // that arrives afterwards.
        if (mBannerSpot != null) mBannerSpot.destroy();
        if (mBannerSpot != null) mBannerSpot = null;
        if (mAdListener != null) mAdListener = null;
        if (requestListener != null) requestListener = null;
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        // Timeout handling is left to the base class's finish().
        finish();
    }

    private void log(String msg) {
        DAULogger.LogDByDebug(TAG + msg);
    }

    private InneractiveAdSpot.RequestListener requestListener = new InneractiveAdSpot.RequestListener() {
        @Override
        public void onInneractiveSuccessfulAdRequest(InneractiveAdSpot inneractiveAdSpot) {
            // Ignores results from a spot that has been destroyed or replaced by a newer request.
            if (mBannerSpot == null || inneractiveAdSpot != mBannerSpot) return;

            // Results that arrive when the inherited isTimeOut flag is set, or while the Activity
            // is finishing, are dropped without notifying.
            if (isTimeOut || ctx == null || ((Activity)ctx).isFinishing()) {
                return;
            }
            log("onInneractiveSuccessfulAdRequest");
            // Register for ad event notifications
            RelativeLayout layout = new RelativeLayout(ctx);
            // The selected controller is cast back to the InneractiveAdViewUnitController type
            // that startRequestAd added to the spot.
            InneractiveAdViewUnitController contentController = (InneractiveAdViewUnitController)mBannerSpot.getSelectedUnitController();

            // Attaching mAdListener lets clicks and internal-browser closes on this banner reach
            // the notify calls below.
            contentController.setEventsListener(mAdListener);
            contentController.bindView(layout);

            // The layout is handed to the base class's addAdView before success is reported.
            addAdView(layout);
            notifyRequestAdSuccess();
        }

        @Override
        public void onInneractiveFailedAdRequest(InneractiveAdSpot inneractiveAdSpot, InneractiveErrorCode inneractiveErrorCode) {
            log("onInneractiveFailedAdRequest");
            if (isTimeOut || ctx == null || ((Activity)ctx).isFinishing()) {
                return;
            }
            // Both connection failures share the network-error message, no fill gets its own
            // message, and any other code is reported with the code appended.
            if (inneractiveErrorCode == InneractiveErrorCode.CONNECTION_ERROR || inneractiveErrorCode == InneractiveErrorCode.CONNECTION_TIMEOUT) {
                notifyRequestAdFail("网络错误");
            } else if (inneractiveErrorCode == InneractiveErrorCode.NO_FILL) {
                notifyRequestAdFail("无填充");
            } else {
                notifyRequestAdFail("不知道啥错误：" + inneractiveErrorCode);
            }
        }
    };

    /**
     * Only clicks and internal browser closes are forwarded; impressions, expansion, resizing,
     * collapsing, error states and external app launches are just logged.
     */
    private InneractiveAdViewEventsListener mAdListener = new InneractiveAdViewEventsListener() {
        @Override
        public void onAdImpression(InneractiveAdSpot inneractiveAdSpot) {
            log("onAdImpression");
        }

        @Override
        public void onAdClicked(InneractiveAdSpot inneractiveAdSpot) {
            log("onAdClicked");
            notifyClickAd();
        }

        @Override
        public void onAdWillCloseInternalBrowser(InneractiveAdSpot inneractiveAdSpot) {
            log("onAdWillCloseInternalBrowser");
            // Closing the in-app browser opened by the banner is what this adapter reports as an
            // ad close.
            notifyCloseAd();
        }

        @Override
        public void onAdWillOpenExternalApp(InneractiveAdSpot inneractiveAdSpot) {
            log("onAdWillOpenExternalApp");
        }

        @Override
        public void onAdEnteredErrorState(InneractiveAdSpot inneractiveAdSpot, InneractiveUnitController.AdDisplayError adDisplayError) {
            log("onAdEnteredErrorState" );
        }

        @Override
        public void onAdExpanded(InneractiveAdSpot inneractiveAdSpot) {
            log("onAdExpanded");
        }

        @Override
        public void onAdResized(InneractiveAdSpot inneractiveAdSpot) {
            log("onAdResized");
        }

        @Override
        public void onAdCollapsed(InneractiveAdSpot inneractiveAdSpot) {
            log("onAdCollapsed");
        }
    };
}
