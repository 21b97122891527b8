// Stand-in (the ad SDK and its ad server are not rebuilt here): what the interstitial and rewarded
// video stand-ins share. A load answers its listener on the main looper, a loaded ad shows once,
// a loaded ad is invalidated once it has waited VALID_MILLIS unshown, and a destroyed ad answers
// nothing more.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public abstract class FullScreenAd<L extends AdListener> implements Ad {
    /** Test switch: the message that loads fail with; null, they load. */
    public static String loadError;

    /** How long a loaded ad stays valid. */
    public static final long VALID_MILLIS = 60 * 60 * 1000;

    protected L listener;
    private boolean loaded;
    private long loadedAt;
    private boolean destroyed;

    public void setAdListener(L listener) {
        this.listener = listener;
    }

    /**
     * The outcome comes from loadError as read now, where the SDK asks its ad server.
     */
    public void loadAd() {
        final String error = loadError;
        answer(() -> {
            if (error != null) {
                listener.onError(this, new AdError(error));
            } else {
                loaded = true;
                loadedAt = SystemClock.uptimeMillis();
                listener.onAdLoaded(this);
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean isAdInvalidated() {
        return destroyed || loaded && SystemClock.uptimeMillis() - loadedAt >= VALID_MILLIS;
    }

    /**
     * Returns nothing, where the SDK's show() returns false for an ad it cannot show.
     */
    public void show() {
        if (!loaded || isAdInvalidated()) return;
        loaded = false;
        answer(this::play);
    }

    /** Plays the shown ad through, telling the listener each step. */
    abstract void play();

    public void destroy() {
        destroyed = true;
        loaded = false;
    }

    private void answer(Runnable step) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!destroyed && listener != null) step.run();
        });
    }
}
