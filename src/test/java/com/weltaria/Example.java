/*
 * Runs every ad and purchase flow once as a single Robolectric test, acting as every caller and as
 * the game's pay listener, so say prints each answer in arrival order. The ad part shows an
 * interstitial timing out before the SDK is ready, then a loaded interstitial and a rewarded
 * video, then the Fyber banner's init, load and tap. The pay part inits PayManager, buys three
 * known products and one unknown id, queries a subscription, restores, sends the purchases-updated
 * broadcast and stops billing.
 */
package com.weltaria;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jh.adapters.DAUAdsAdapter;
import com.jh.adapters.DAUBannerAdapter;
import com.jh.adapters.DAUInterstitialAdapter;
import com.jh.adapters.DAUVideoAdapter;
import com.jh.adapters.FacebookInterstitialAdapter;
import com.jh.adapters.FacebookVideoAdapter;
import com.jh.adapters.FyberBannerAdapter;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.listenser.DAUBannerCoreListener;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.listenser.DAUVideoCoreListener;
import com.weltaria.ad.PayManager;
import com.weltaria.game.UserGameHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Does the callers' part, the mediation layer's and the game's, and runs each ad and purchase flow once, printing
 * every answer: mvn -B test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example implements DAUInterstitialCoreListener, DAUVideoCoreListener, DAUBannerCoreListener, UserGameHelper.Listener {

    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout bannerContainer = new FrameLayout(activity);
        // The banner container becomes the content view, so the banner lives in the activity's
        // view tree.
        activity.setContentView(bannerContainer);

        say("-- Facebook interstitial: asked for before the SDK is ready, it times out");
        FacebookInterstitialAdapter interstitial = new FacebookInterstitialAdapter(activity, new DAUInterstitialConfig(), ids("fb_interstitial,x"), this);
        // Nothing has initialised the SDK yet, so the request is started but never loads, and the
        // ten seconds of idleFor let the time-out answer it.
        say("request: " + interstitial.requestAd());
        idleFor(DAUAdsAdapter.REQUEST_TIME_OUT);

        say("-- Facebook interstitial");
        // A fresh adapter for the second try, with isTimeOut false again.
        interstitial = new FacebookInterstitialAdapter(activity, new DAUInterstitialConfig(), ids("fb_interstitial,x"), this);
        say("request: " + interstitial.requestAd());
        idle();
        interstitial.show();
        idle();

        say("-- Facebook rewarded video");
        FacebookVideoAdapter video = new FacebookVideoAdapter(activity, new DAUVideoConfig(), ids("fb_video,x"), this);
        say("request: " + video.requestAd());
        idle();
        video.show();
        // The rewarded video's close comes a second after the show, so idleFor(1000) is used
        // instead of idle so that the close prints.
        idleFor(1000);

        say("-- Fyber banner");
        FyberBannerAdapter banner = new FyberBannerAdapter(bannerContainer, activity, new DAUBannerConfig(), ids("fyber_app,fyber_spot"), this);
        // The Fyber banner's first request only starts its SDK's initialisation and prints false;
        // the second, after idle, loads the banner into the container.
        say("request (starts the SDK's init): " + banner.requestAd());
        idle();
        say("request: " + banner.requestAd());
        idle();
        // One tap prints both banner clicked and banner closed, as the adapter reports a tap as a
        // click followed by a close.
        say("tap on the banner");
        ((ViewGroup) bannerContainer.getChildAt(0)).getChildAt(0).performClick();

        say("-- PayManager (the billing stand-in answers unpaid)");
        // Set before init, because init already reports owned purchases to the game.
        UserGameHelper.setListener(this);
        PayManager payManager = PayManager.getInstance();
        payManager.init(activity);
        idle();
        say("isNeedResotre: " + payManager.isNeedResotre());
        // gold_bar is not among PayConstant's items, so its purchase fails at once with the
        // not-configured message.
        String[] productIds = {"coins_100", "no_ads", "vip_month", "gold_bar"};
        for (int i = 0; i < productIds.length; i++) {
            payManager.buyProduct(productIds[i], "order-" + (i + 1));
            idle();
        }
        payManager.getSubscriptionResult("vip_month", "order-5");
        idle();
        say("restoreProduct(no_ads): \"" + payManager.restoreProduct("no_ads") + "\"");
        say("purchases-updated broadcast");
        // The broadcast reaches the receiver PayManager registered, which queries purchases again;
        // stop then unregisters it.
        activity.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
        idle();
        payManager.stop();
        say("stopped");
    }

    private static DAUAdPlatDistribConfig ids(String adIdVals) {
        DAUAdPlatDistribConfig config = new DAUAdPlatDistribConfig();
        config.adIdVals = adIdVals;
        return config;
    }

    /**
     * idle runs only what is already due on the main looper, while idleFor also moves the clock
     * on, which delayed answers and time-outs need.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void say(String line) {
        System.out.println(line);
    }

    public void onReceiveAdSuccess(DAUAdsAdapter adapter) { say("ad loaded"); }
    public void onReceiveAdFailed(DAUAdsAdapter adapter, String error) { say("ad failed: " + error); }
    public void onShowAd(DAUInterstitialAdapter adapter) { say("interstitial shown"); }
    public void onClickAd(DAUInterstitialAdapter adapter) { say("interstitial clicked"); }
    public void onCloseAd(DAUInterstitialAdapter adapter) { say("interstitial closed"); }
    public void onVideoStarted(DAUVideoAdapter adapter) { say("video started"); }
    public void onVideoCompleted(DAUVideoAdapter adapter) { say("video completed"); }
    public void onVideoRewarded(DAUVideoAdapter adapter, String reward) { say("video rewarded"); }
    public void onCloseVideoAd(DAUVideoAdapter adapter) { say("video closed"); }
    public void onClickAd(DAUBannerAdapter adapter) { say("banner clicked"); }
    public void onCloseAd(DAUBannerAdapter adapter) { say("banner closed (in-ad browser)"); }
    public void onPaySucceed(String orderId) { say("pay succeeded: " + orderId); }
    public void onPayFailed(String orderId, String msg) { say("pay failed: " + orderId + " " + msg); }
    public void onSubscriptionResult(String productId, int status, String msg) { say("subscription " + productId + ": " + status); }
}
