// Stand-in for the Play Store's in-app billing helper and the account behind it (the billing service
// is not rebuilt here). It answers on the main looper, after the caller's current task. The purchase
// screen answers unpaid (response 1, user canceled) unless a test's own call to setUserPays(true)
// says the user pays.
package com.weltaria.ad.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class IabHelper {
    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    /** The store account's purchases by sku: they outlive one helper. */
    private static final Map<String, Purchase> account = new HashMap<>();
    private static boolean userPays;

    public boolean mSetupDone = false;
    private boolean disposed = false;
    /** The purchase flow waiting on the purchase screen's result. */
    private int flowRequestCode;
    private OnIabPurchaseFinishedListener flowListener;
    private Purchase flowPurchase;

    /**
     * Ignores the context and public key, where the sample helper binds to the billing service and
     * checks purchase signatures against that key.
     */
    public IabHelper(Context context, String base64PublicKey) {
    }

    /** For tests only: whether the user pays in the purchase screen. */
    public static void setUserPays(boolean pays) {
        userPays = pays;
    }

    public void enableDebugLogging(boolean enable, String tag) {
    }

    /**
     * Always succeeds and may be called again, where the sample helper throws once set up and
     * reports failure when billing is unavailable.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        post(() -> {
            mSetupDone = true;
            listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
        });
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        post(() -> listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."), new Inventory(account)));
    }

    /**
     * Removes any sku, subscriptions too, where the sample helper refuses to consume subscription
     * items.
     */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        post(() -> {
            account.remove(purchase.sku);
            listener.onConsumeFinished(purchase, new IabResult(0, "Successful consume of sku " + purchase.sku));
        });
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
        launch(sku, requestCode, listener, extraData, false);
    }

    public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
        launch(sku, requestCode, listener, extraData, true);
    }

    private void launch(String sku, int requestCode, OnIabPurchaseFinishedListener listener, String payload, boolean subscription) {
        if (flowListener != null) throw new IllegalStateException("A purchase flow is in progress.");
        flowRequestCode = requestCode;
        flowListener = listener;
        flowPurchase = new Purchase(sku, payload, subscription);
        // The purchase screen's result, as the activity would pass it on.
        post(() -> handleActivityResult(requestCode, userPays ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null));
    }

    /** Ends the waiting purchase flow with the purchase screen's result; false when no flow waits on the code. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (flowListener == null || requestCode != flowRequestCode) return false;
        OnIabPurchaseFinishedListener listener = flowListener;
        flowListener = null;
        // Ignores data, where the sample helper reads the purchase from it and fails on null.
        if (resultCode != Activity.RESULT_OK || !userPays) {
            listener.onIabPurchaseFinished(new IabResult(1, "User canceled."), null);
            return true;
        }
        account.put(flowPurchase.sku, flowPurchase);
        listener.onIabPurchaseFinished(new IabResult(0, "Success"), flowPurchase);
        return true;
    }

    public void disposeWhenFinished() {
        disposed = true;
        mSetupDone = false;
    }

    private void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!disposed) answer.run();
        });
    }
}
