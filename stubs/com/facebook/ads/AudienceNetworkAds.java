// Stand-in for Facebook Audience Network's initialisation (the ad SDK and its ad server are not rebuilt here).
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class AudienceNetworkAds {
    private static boolean initialized;

    /** Starts the SDK's initialisation, which finishes on the main looper. */
    public static void initialize(Context context) {
        // The context is ignored and only a flag is set a main-looper turn later, where the SDK
        // initialises itself from that context.
        new Handler(Looper.getMainLooper()).post(() -> initialized = true);
    }

    public static boolean isInitialized(Context context) {
        return initialized;
    }
}
