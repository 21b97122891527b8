// Stand-in for Facebook Audience Network's InterstitialAdListener (the ad SDK and its ad server are not rebuilt here).
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
