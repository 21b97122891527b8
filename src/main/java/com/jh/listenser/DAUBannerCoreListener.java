/*
 * Banner reports beyond the shared request answer: taps and closes, each naming the banner
 * adapter.
 */
package com.jh.listenser;

import com.jh.adapters.DAUBannerAdapter;

public interface DAUBannerCoreListener extends DAUCoreListener {
    void onClickAd(DAUBannerAdapter adapter);

    void onCloseAd(DAUBannerAdapter adapter);
}
