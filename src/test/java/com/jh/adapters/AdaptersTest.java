/*
 * Drives the Facebook interstitial and rewarded video adapters and the Fyber banner adapter on
 * Robolectric's paused main looper, recording every report in heard so each test can assert their
 * exact order. setUp resets the SDK singletons and the static load settings the tests steer, then
 * builds a fresh activity and banner container. Tests move time with idle, which runs what is due
 * now, and with idleFor, which advances the clock, so time-outs and delayed answers fire only when
 * a test lets them.
 */
package com.jh.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.FullScreenAd;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveErrorCode;
import com.inneractive.api.ads.mediations.InneractiveManager;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.listenser.DAUBannerCoreListener;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.listenser.DAUVideoCoreListener;
import com.weltaria.Statics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
    /**
     * Shared by every Caller a test builds, so reports from several adapters in one test land in
     * one list in arrival order.
     */
    private final List<String> heard = new ArrayList<>();
    private Activity activity;
    private FrameLayout container;

    /** The caller's side: what each adapter tells it. */
    private class Caller implements DAUInterstitialCoreListener, DAUVideoCoreListener, DAUBannerCoreListener {
        public void onReceiveAdSuccess(DAUAdsAdapter adapter) { heard.add("success"); }
        public void onReceiveAdFailed(DAUAdsAdapter adapter, String error) { heard.add("fail:" + error); }
        public void onShowAd(DAUInterstitialAdapter adapter) { heard.add("shown"); }
        /**
         * Taps and closes are recorded under the same words for every kind of ad, so the
         * assertions tell them apart only by which adapter the test uses.
         */
        public void onClickAd(DAUInterstitialAdapter adapter) { heard.add("click"); }
        public void onCloseAd(DAUInterstitialAdapter adapter) { heard.add("closed"); }
        public void onVideoStarted(DAUVideoAdapter adapter) { heard.add("started"); }
        public void onVideoCompleted(DAUVideoAdapter adapter) { heard.add("completed"); }
        public void onVideoRewarded(DAUVideoAdapter adapter, String reward) { heard.add("rewarded"); }
        public void onCloseVideoAd(DAUVideoAdapter adapter) { heard.add("closed"); }
        public void onClickAd(DAUBannerAdapter adapter) { heard.add("click"); }
        public void onCloseAd(DAUBannerAdapter adapter) { heard.add("closed"); }
    }

    @Before
    public void setUp() throws Exception {
        // Without these resets, the singletons and the initialised flag would carry over from an
        // earlier test in the same sandbox, and the time-out test could find the SDK ready.
        Statics.set(FacebookAdsManager.class, "instance", null);
        Statics.set(AudienceNetworkAds.class, "initialized", false);
        Statics.set(InneractiveManager.class, "instance", null);
        FullScreenAd.loadError = null;
        InneractiveAdSpot.failWith = null;
        InneractiveAdSpot.answerDelayMillis = 0;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
    }

    private static DAUAdPlatDistribConfig ids(String adIdVals) {
        DAUAdPlatDistribConfig config = new DAUAdPlatDistribConfig();
        config.adIdVals = adIdVals;
        return config;
    }

    private FacebookInterstitialAdapter interstitial(String adIdVals) {
        return new FacebookInterstitialAdapter(activity, new DAUInterstitialConfig(), ids(adIdVals), new Caller());
    }

    private FacebookVideoAdapter video() {
        return new FacebookVideoAdapter(activity, new DAUVideoConfig(), ids("placement,x"), new Caller());
    }

    private FyberBannerAdapter banner() {
        return new FyberBannerAdapter(container, activity, new DAUBannerConfig(), ids("app,spot"), new Caller());
    }

    /**
     * getInstance starts the SDK's initialisation, and the idle lets it finish before the loads
     * that need it.
     */
    private void initFacebook() {
        FacebookAdsManager.getInstance(activity);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void assertHeard(String... events) {
        assertEquals(Arrays.asList(events), heard);
    }

    @Test
    public void interstitialLoadsAndShows() {
        initFacebook();
        FacebookInterstitialAdapter adapter = interstitial("placement,x");
        assertTrue(adapter.requestAd());
        idle();
        assertHeard("success");
        assertTrue(adapter.isLoaded());
        adapter.show();
        idle();
        assertFalse(adapter.isLoaded());
        // A full time-out after the success, the close has arrived and no time-out failure has
        // followed, since the success disarmed it.
        idleFor(DAUAdsAdapter.REQUEST_TIME_OUT);
        assertHeard("success", "shown", "closed");
    }

    @Test
    public void interstitialRefusesIdsWithoutPlacement() {
        initFacebook();
        // Each of these id strings lacks one of its two comma-separated parts. Each request is
        // refused with false, so no time-out is armed and the caller hears nothing even after ten
        // seconds.
        assertFalse(interstitial("placement,").requestAd());
        assertFalse(interstitial("").requestAd());
        assertFalse(interstitial(",x").requestAd());
        idleFor(DAUAdsAdapter.REQUEST_TIME_OUT);
        assertHeard();
    }

    @Test
    public void loadErrorsReachTheCaller() {
        initFacebook();
        // Set before the requests, so the interstitial's and the video's loads both fail, and the
        // SDK's message reaches the caller unchanged after the fail: prefix.
        FullScreenAd.loadError = "No fill";
        assertTrue(interstitial("placement,x").requestAd());
        assertTrue(video().requestAd());
        idleFor(DAUAdsAdapter.REQUEST_TIME_OUT);
        assertHeard("fail:No fill", "fail:No fill");
    }

    @Test
    public void rewardedVideoPlaysAndClosesASecondLater() {
        initFacebook();
        FacebookVideoAdapter adapter = video();
        assertTrue(adapter.requestAd());
        idle();
        adapter.show();
        idle();
        // Start, completion and reward all come with the show, while the close waits; after 1000
        // ms more it is the fifth report.
        assertHeard("success", "started", "completed", "rewarded");
        idleFor(1000);
        assertHeard("success", "started", "completed", "rewarded", "closed");
    }

    @Test
    public void expiredAdsAreNotReady() {
        initFacebook();
        FacebookInterstitialAdapter interstitial = interstitial("placement,x");
        FacebookVideoAdapter video = video();
        assertTrue(interstitial.requestAd() && video.requestAd());
        idle();
        assertTrue(interstitial.isLoaded() && video.isLoaded());
        // Advancing by the SDK's validity span ages both loaded ads out, so isLoaded turns false
        // without a new request.
        idleFor(FullScreenAd.VALID_MILLIS);
        assertFalse(interstitial.isLoaded());
        assertFalse(video.isLoaded());
    }

    @Test
    public void fyberBannerInitsThenShowsAndHearsTaps() {
        FyberBannerAdapter adapter = banner();
        // The first request only starts the Fyber SDK's initialisation and returns false; once the
        // looper has run that, the second request loads.
        assertFalse(adapter.requestAd());
        idle();
        assertTrue(adapter.requestAd());
        idle();
        assertHeard("success");
        // The adapter's layout is the container's only child, and the ad view is the layout's
        // first child; one tap yields both click and closed.
        ViewGroup layout = (ViewGroup) container.getChildAt(0);
        assertTrue(layout.getChildAt(0).performClick());
        assertHeard("success", "click", "closed");
        assertTrue(adapter.requestAd());
        idle();
        // A second load swaps the view instead of adding one, since addAdView empties the
        // container first.
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void fyberFailuresReachTheCaller() {
        FyberBannerAdapter adapter = banner();
        adapter.requestAd();
        idle();
        for (InneractiveErrorCode code : new InneractiveErrorCode[]{InneractiveErrorCode.CONNECTION_TIMEOUT, InneractiveErrorCode.NO_FILL, InneractiveErrorCode.SERVER_INTERNAL_ERROR}) {
            // Each error code makes the next load fail with that code. The caller gets a separate
            // message per code, and an unlisted code's message ends with its name, as
            // SERVER_INTERNAL_ERROR shows.
            InneractiveAdSpot.failWith = code;
            assertTrue(adapter.requestAd());
            idle();
        }
        assertHeard("fail:网络错误", "fail:无填充", "fail:不知道啥错误：SERVER_INTERNAL_ERROR");
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void unansweredRequestsTimeOut() {
        // The Audience Network SDK is not initialised yet, so the adapters start no load.
        FacebookInterstitialAdapter interstitial = interstitial("placement,x");
        FacebookVideoAdapter video = video();
        assertTrue(interstitial.requestAd());
        assertTrue(video.requestAd());
        idleFor(DAUAdsAdapter.REQUEST_TIME_OUT);
        // Both requests started but no load answers, so after exactly REQUEST_TIME_OUT both
        // time-outs fire, and isTimeOut is already true when the failures are heard.
        assertTrue(interstitial.isTimeOut && video.isTimeOut);
        assertHeard("fail:request time out", "fail:request time out");
        List<String> logged = new ArrayList<>();
        // The lines logged under the tag DAU show that the time-out made each adapter clear its
        // cache.
        ShadowLog.getLogsForTag("DAU").forEach(line -> logged.add(line.msg));
        assertTrue(logged.contains("664------Facebook Interstitial onFinishClearCache"));
        assertTrue(logged.contains("664------Facebook Video onFinishClearCache"));
    }

    @Test
    public void fyberSuccessAfterTheTimeOutIsDropped() {
        FyberBannerAdapter adapter = banner();
        adapter.requestAd();
        idle();
        // The answer now comes after twice the time-out, at 20000 ms, so the time-out at 10000 ms
        // fires first.
        InneractiveAdSpot.answerDelayMillis = DAUAdsAdapter.REQUEST_TIME_OUT * 2;
        assertTrue(adapter.requestAd());
        idleFor(DAUAdsAdapter.REQUEST_TIME_OUT);
        assertTrue(adapter.isTimeOut);
        assertHeard("fail:request time out");
        // When the late success arrives, it is dropped: there is no second report and no view is
        // added.
        idleFor(DAUAdsAdapter.REQUEST_TIME_OUT);
        assertHeard("fail:request time out");
        assertEquals(0, container.getChildCount());
    }
}
