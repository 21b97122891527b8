// Stand-in for the Play Store in-app billing helper's Purchase (the billing service is not rebuilt here).
package com.weltaria.ad.util;

/** An item that the account owns: its sku, the developer payload given with the purchase, and for a subscription whether it renews. */
public class Purchase {
    final String sku;
    private final String developerPayload;
    private final boolean autoRenewing;

    /**
     * Fields are given directly, where the sample Purchase parses them from the store's JSON.
     */
    public Purchase(String sku, String developerPayload, boolean autoRenewing) {
        this.sku = sku;
        this.developerPayload = developerPayload;
        this.autoRenewing = autoRenewing;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }
}
