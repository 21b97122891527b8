// Stand-in for the Play Store in-app billing helper's Inventory (the billing service is not rebuilt here).
package com.weltaria.ad.util;

import java.util.HashMap;
import java.util.Map;

/** What the account owned when it was queried, by sku. */
public class Inventory {
    private final Map<String, Purchase> purchases;

    Inventory(Map<String, Purchase> purchases) {
        this.purchases = new HashMap<>(purchases);
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
