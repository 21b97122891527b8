/*
 * Video reports beyond the request answer: started, completed, rewarded with a reward string, and
 * closed.
 */
package com.jh.listenser;

import com.jh.adapters.DAUVideoAdapter;

public interface DAUVideoCoreListener extends DAUCoreListener {
    void onVideoStarted(DAUVideoAdapter adapter);

    void onVideoCompleted(DAUVideoAdapter adapter);

    void onVideoRewarded(DAUVideoAdapter adapter, String reward);

    void onCloseVideoAd(DAUVideoAdapter adapter);
}
