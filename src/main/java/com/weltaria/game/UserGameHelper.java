/*
 * Holds one static game listener and forwards each pay, failure and subscription result to it.
 * setListener replaces any earlier listener, and results that arrive while none is set are dropped
 * without error.
 */
package com.weltaria.game;

/** The game's side of the pay results: they reach the game through the listener it hands in. */
public class UserGameHelper {
    public interface Listener {
        void onPaySucceed(String orderId);

        void onPayFailed(String orderId, String msg);

        /** status: 0 no subscription, 1 renewing, 2 cancelled. */
        void onSubscriptionResult(String productId, int status, String msg);
    }

    /**
     * Static, so the listener lasts the process; the tests set a new one before each case.
     */
    private static Listener listener;

    public static void setListener(Listener gameListener) {
        listener = gameListener;
    }

    public static void paySucceedCallBack(String orderId) {
        if (listener != null) listener.onPaySucceed(orderId);
    }

    public static void payFailedCallBack(String orderId, String msg) {
        if (listener != null) listener.onPayFailed(orderId, msg);
    }

    public static void getSubscriptionResultCallBack(String productId, int status, String msg) {
        if (listener != null) listener.onSubscriptionResult(productId, status, msg);
    }
}
