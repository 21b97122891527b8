/*
 * Base of the game's store manager. Subclasses connect to the store, buy, restore and query
 * subscriptions, and report through platSucceed and payFailed, which pass each result to the game
 * via UserGameHelper. mContext is set by whichever init runs, and the order store is opened with
 * it, so an init must come before platSucceed.
 */
package com.weltaria.ad;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.weltaria.common.login.d;
import com.weltaria.game.UserGameHelper;

/** The game's purchase manager: what a store's manager does, and how its results reach the game. */
public abstract class PayManagerTemplate {
    protected Context mContext;
    /** 1 a purchase was asked for, 2 its flow was launched. */
    protected int payStatus;

    public void initInApplication(Application application) {
        mContext = application;
    }

    public void init(Context context) {
        mContext = context;
    }

    public void init(Context context, boolean iapp) {
        mContext = context;
    }

    public abstract void exit(Context context);

    public abstract void buyProduct(String productId, String orderId);

    public void resume() {
    }

    public void pause() {
    }

    public void stop() {
    }

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void getSubscriptionResult(String productId, String orderId);

    public abstract boolean isNeedResotre();

    public abstract String restoreProduct(String productId);

    public abstract String getCurrency();

    public abstract void thirdUserLogin(d login);

    public void setPayStatus(int status) {
        payStatus = status;
    }

    /** The order is paid: it is marked delivered in the store and the game hears of it. */
    public void platSucceed(String orderId, String storeOrderId) {
        // The order is marked before the game hears of it, so its row is already delivered when
        // onPaySucceed runs; if no row has this order id, the update matches nothing.
        PaySqliteHelper.getInstance(mContext).setDelivered(orderId);
        UserGameHelper.paySucceedCallBack(orderId);
    }

    public void payFailed(String orderId, String msg, boolean flag) {
        UserGameHelper.payFailedCallBack(orderId, msg);
    }
}
