/*
 * Checks PayManager's purchase flows, with IabHelper's static account map as the owned purchases
 * and setUserPays deciding whether a purchase flow is paid or cancelled. setUp clears the
 * singletons, the map and the pay switch, and installs a game listener that records every result
 * in heard, so each test sees only its own results, in order. init runs PayManager.init and then
 * the looper, which finishes setup and the first purchase query.
 */
package com.weltaria.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.weltaria.Statics;
import com.weltaria.ad.util.IabBroadcastReceiver;
import com.weltaria.ad.util.IabHelper;
import com.weltaria.ad.util.Purchase;
import com.weltaria.game.UserGameHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PayManagerTest {
    /**
     * The failure message expected when a purchase flow answers unpaid.
     */
    private static final String CANCELED = "google Purchase failed code:1,msg:user canceled";

    private final List<String> heard = new ArrayList<>();
    private Activity activity;
    private Map<String, Purchase> account;

    @Before
    @SuppressWarnings("unchecked")
    public void setUp() throws Exception {
        Statics.set(PayManager.class, "payManager", null);
        Statics.set(PaySqliteHelper.class, "instance", null);
        account = (Map<String, Purchase>) Statics.get(IabHelper.class, "account");
        account.clear();
        IabHelper.setUserPays(false);
        UserGameHelper.setListener(new UserGameHelper.Listener() {
            public void onPaySucceed(String orderId) { heard.add("ok:" + orderId); }
            public void onPayFailed(String orderId, String msg) { heard.add("fail:" + orderId + ":" + msg); }
            public void onSubscriptionResult(String productId, int status, String msg) { heard.add(productId + "=" + status); }
        });
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private PayManager init() {
        PayManager manager = PayManager.getInstance();
        // The idle after init lets setup finish before the test acts, including consuming owned
        // consumables and reporting owned items.
        manager.init(activity, true);
        idle();
        return manager;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertHeard(String... events) {
        assertEquals(Arrays.asList(events), heard);
    }

    /**
     * Stores a bare order row with only its id and status, as a purchase would have left it.
     */
    private void store(String orderId, int status) {
        PayOrder order = new PayOrder();
        order.orderId = orderId;
        order.status = status;
        PaySqliteHelper.getInstance(activity).addOrder(order);
    }

    private int status(String orderId) {
        // Reads the first row for the id; calling this for an order that was never stored fails
        // with IndexOutOfBoundsException.
        return PaySqliteHelper.getInstance(activity).getOrders(orderId).get(0).status;
    }

    @Test
    public void initConsumesConsumablesAndReportsOwnedItems() {
        store("o1", 0);
        account.put("coins_100", new Purchase("coins_100", "o1", false));
        account.put("no_ads", new Purchase("no_ads", "o2", false));
        PayManager manager = init();
        // Owned no_ads is reported first and the consumed coins_100 second. Consuming coins_100
        // also marks o1 delivered and removes it from the account, and the owned one-time item
        // makes a restore needed.
        assertHeard("ok:o2", "ok:o1");
        assertEquals(1, status("o1"));
        assertFalse(account.containsKey("coins_100"));
        assertTrue(manager.isNeedResotre());
    }

    @Test
    public void consumedOrderAlreadyDeliveredIsNotReportedAgain() {
        store("o1", 1);
        account.put("coins_100", new Purchase("coins_100", "o1", false));
        init();
        // A row already at status 1 stops a second report, yet the purchase is still consumed.
        assertHeard();
        assertFalse(account.containsKey("coins_100"));
    }

    @Test
    public void purchasesAreStoredAndAnsweredUnpaidOrPaid() {
        PayManager manager = init();
        manager.buyProduct("coins_100", "b1");
        idle();
        // When unpaid, the order is still stored, at status 0, with the item's product id and its
        // price string as a number, 0.99.
        assertHeard("fail:b1:" + CANCELED);
        assertEquals(0, status("b1"));
        PayOrder order = PaySqliteHelper.getInstance(activity).getOrders("b1").get(0);
        assertEquals("coins_100", order.productId);
        assertEquals(0.99f, order.price, 0.001f);

        heard.clear();
        IabHelper.setUserPays(true);
        for (String[] buy : new String[][]{{"coins_100", "c1"}, {"no_ads", "c2"}, {"vip_month", "c3"}}) {
            manager.buyProduct(buy[0], buy[1]);
            idle();
            // When paid, every kind ends delivered: the consumable is consumed off the account,
            // and the subscription stays owned and renewing.
            assertEquals(1, status(buy[1]));
        }
        assertHeard("ok:c1", "ok:c2", "ok:c3");
        assertFalse(account.containsKey("coins_100"));
        assertTrue(account.get("vip_month").isAutoRenewing());
    }

    @Test
    public void ownedOneTimeItemSucceedsAtOnce() {
        account.put("no_ads", new Purchase("no_ads", "o2", false));
        PayManager manager = init();
        heard.clear();
        manager.buyProduct("no_ads", "d1");
        // When a one-time item is already owned, buying it succeeds at once without an idle, and
        // the new order is stored as delivered.
        assertHeard("ok:d1");
        assertEquals(1, status("d1"));
    }

    @Test
    public void purchaseFailsBeforeInitAndForAnUnknownProduct() {
        PayManager manager = PayManager.getInstance();
        // Before init the store is not connected, so e1 fails at once and is never stored; an id
        // missing from PayConstant fails with the not-configured message.
        manager.buyProduct("coins_100", "e1");
        init().buyProduct("gold_bar", "e2");
        assertHeard("fail:e1:cannot connect to google play",
                "fail:e2:Warnings to buy goods not configured, platform group programmer to modify.");
        assertTrue(PaySqliteHelper.getInstance(activity).getOrders("e1").isEmpty());
    }

    @Test
    public void subscriptionResultIsQueriedThenCached() {
        account.put("vip_month", new Purchase("vip_month", "s0", false));
        PayManager manager = init();
        manager.getSubscriptionResult("vip_month", "s1");
        idle();
        // An owned vip_month that is not auto-renewing reads as 2. After the account is cleared,
        // the second query still says 2 without an idle, because the first result was cached.
        assertHeard("vip_month=2");
        account.clear();
        manager.getSubscriptionResult("vip_month", "s2");
        assertHeard("vip_month=2", "vip_month=2");
    }

    @Test
    public void restoreGivesTheOwnedItemsOrderId() {
        account.put("no_ads", new Purchase("no_ads", "r1", false));
        PayManager manager = init();
        assertTrue(manager.isNeedResotre());
        // Restore gives the owned item's store order id; for an item not owned it gives the empty
        // string and shows the toast.
        assertEquals("r1", manager.restoreProduct("no_ads"));
        assertEquals("", manager.restoreProduct("vip_month"));
        assertEquals("No restorable purchase on the account", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void purchasesUpdatedBroadcastQueriesAgain() {
        PayManager manager = init();
        manager.getSubscriptionResult("vip_month", "s1");
        idle();
        account.put("vip_month", new Purchase("vip_month", "s1", true));
        activity.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
        idle();
        // An unowned subscription reads 0; once a renewing purchase appears, the broadcast makes
        // the manager query again and report 1.
        assertHeard("vip_month=0", "vip_month=1");
    }

    @Test
    public void activityResultIsPassedOnAndStopEndsBilling() {
        PayManager manager = init();
        manager.buyProduct("coins_100", "a1");
        // A cancelled result for REQUST_CODE answers the purchase at once, and the idle afterwards
        // shows that no second failure follows.
        manager.onActivityResult(manager.REQUST_CODE, Activity.RESULT_CANCELED, null);
        assertHeard("fail:a1:" + CANCELED);
        idle();
        assertHeard("fail:a1:" + CANCELED);

        // Init registers one purchases-updated receiver on the application, and stop unregisters
        // it.
        assertEquals(1, receivers());
        manager.stop();
        assertEquals(0, receivers());
    }

    private int receivers() {
        return (int) shadowOf(activity.getApplication()).getRegisteredReceivers().stream()
                .filter(wrapper -> wrapper.broadcastReceiver instanceof IabBroadcastReceiver).count();
    }
}
