/*
 * Keeps one Audience Network SDK setup per process. The first getInstance call builds the manager
 * and starts the SDK's initialisation, and isInit asks the SDK whether that has finished.
 */
package com.jh.adapters;

import android.content.Context;

import com.facebook.ads.AudienceNetworkAds;

/** The one Audience Network SDK of the app: made by the first adapter that asks, it starts the SDK's initialisation. */
public class FacebookAdsManager {
    private static FacebookAdsManager instance;

    private final Context context;

    private FacebookAdsManager(Context context) {
        // The application context, so the singleton holds on to no activity.
        this.context = context.getApplicationContext();
        AudienceNetworkAds.initialize(this.context);
    }

    public static synchronized FacebookAdsManager getInstance(Context context) {
        if (instance == null) instance = new FacebookAdsManager(context);
        return instance;
    }

    public boolean isInit() {
        return AudienceNetworkAds.isInitialized(context);
    }
}
