// Stand-in for Facebook Audience Network's RewardedVideoAd (the ad SDK and its ad server are not rebuilt here).
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd extends FullScreenAd<RewardedVideoAdListener> {
    public RewardedVideoAd(Context context, String placementId) {
    }

    @Override
    void play() {
        // Completes and closes at once with no video played, where the SDK calls these only after
        // playback and the user's close.
        listener.onLoggingImpression(this);
        listener.onRewardedVideoCompleted();
        listener.onRewardedVideoClosed();
    }
}
