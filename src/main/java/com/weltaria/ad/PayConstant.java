/*
 * Lists the game's products with their store sku, kind and price, and looks a product up by its id
 * or by its sku.
 */
package com.weltaria.ad;

public class PayConstant {
    /**
     * The game's products. Each product id is also its sku in the store.
     * type: 1 consumable, 2 one-time, 3 subscription; price in USD.
     */
    public enum PayItem {
        COINS("coins_100", "coins_100", 1, "100 coins", "0.99"),
        NO_ADS("no_ads", "no_ads", 2, "No ads", "2.99"),
        VIP("vip_month", "vip_month", 3, "VIP month", "4.99");

        public final String payId;
        public final String sku;
        public final int type;
        public final String des;
        public final String price;

        PayItem(String payId, String sku, int type, String des, String price) {
            this.payId = payId;
            this.sku = sku;
            this.type = type;
            this.des = des;
            this.price = price;
        }

        /**
         * A linear search over the items; an unknown or null id gives null, since equals on a
         * non-null id is false for null.
         */
        public static PayItem getItemByPayId(String payId) {
            for (PayItem item : values()) {
                if (item.payId.equals(payId)) return item;
            }
            return null;
        }

        /**
         * Gives the payId of the item with that sku, or null; every item's sku equals its id, so
         * "no_ads" maps to "no_ads".
         */
        public static String getProductIdBySku(String sku) {
            for (PayItem item : values()) {
                if (item.sku.equals(sku)) return item.payId;
            }
            return null;
        }
    }
}
