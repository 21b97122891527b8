// Stand-in for Facebook Audience Network's InterstitialAd (the ad SDK and its ad server are not rebuilt here).
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd extends FullScreenAd<InterstitialAdListener> {
    public InterstitialAd(Context context, String placementId) {
    }

    @Override
    void play() {
        // Displays, logs and dismisses at once with nothing on screen, where the SDK dismisses
        // only when the user closes the ad.
        listener.onInterstitialDisplayed(this);
        listener.onLoggingImpression(this);
        listener.onInterstitialDismissed(this);
    }
}
