// Stand-in for Facebook Audience Network's RewardedVideoAdListener (the ad SDK and its ad server are not rebuilt here).
package com.facebook.ads;

public interface RewardedVideoAdListener extends AdListener {
    void onRewardedVideoCompleted();

    void onRewardedVideoClosed();
}
