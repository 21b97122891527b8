// Stand-in for the Fyber (Inneractive) ad SDK's InneractiveAdSpot (the ad SDK and its ad server are not rebuilt here).
package com.fyber.inneractive.sdk.external;

import android.os.Handler;
import android.os.Looper;

/** A place for an ad: a request answers its listener on the main looper, unless the spot was destroyed. */
public class InneractiveAdSpot {
    /** Test switches: the error that requests fail with (null, they succeed), and how long an answer takes. */
    public static InneractiveErrorCode failWith;
    public static long answerDelayMillis;

    public interface RequestListener {
        void onInneractiveSuccessfulAdRequest(InneractiveAdSpot spot);

        void onInneractiveFailedAdRequest(InneractiveAdSpot spot, InneractiveErrorCode errorCode);
    }

    private RequestListener requestListener;
    private InneractiveUnitController controller;
    private boolean destroyed;

    /**
     * Does nothing, where the SDK records the mediation name for its requests.
     */
    public void setMediationName(InneractiveMediationName name) {
    }

    public void addUnitController(InneractiveUnitController controller) {
        controller.spot = this;
        this.controller = controller;
    }

    public InneractiveUnitController getSelectedUnitController() {
        return controller;
    }

    public void setRequestListener(RequestListener listener) {
        this.requestListener = listener;
    }

    public void requestAd(InneractiveAdRequest request) {
        // The outcome is fixed now by failWith, where the SDK asks its ad server.
        final InneractiveErrorCode error = failWith;
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (destroyed || requestListener == null) return;
            if (error == null) {
                requestListener.onInneractiveSuccessfulAdRequest(this);
            } else {
                requestListener.onInneractiveFailedAdRequest(this, error);
            }
        }, answerDelayMillis);
    }

    public void destroy() {
        destroyed = true;
    }
}
