// Stand-in for the Fyber (Inneractive) mediation's InneractiveManager (the ad SDK and its ad server are not rebuilt here).
package com.inneractive.api.ads.mediations;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

/** Initialises the Fyber SDK for an app id; the initialisation finishes on the main looper. */
public class InneractiveManager {
    private static InneractiveManager instance;

    private boolean init;

    public static synchronized InneractiveManager getInstance() {
        if (instance == null) instance = new InneractiveManager();
        return instance;
    }

    public void init(Application application, String appId) {
        new Handler(Looper.getMainLooper()).post(() -> init = true);
    }

    public boolean isInit() {
        return init;
    }
}
