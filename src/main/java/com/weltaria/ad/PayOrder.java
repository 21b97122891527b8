package com.weltaria.ad;

/** One stored order. */
public class PayOrder {
    /** The game's order id. */
    public String orderId;
    /** The order id the store knows it by. */
    public String storeOrderId;
    /** The game's product id. */
    public String productId;
    /** The price. */
    public float price;
    /** The product's description. */
    public String des;
    /** The status: 0 stored, 1 delivered. */
    public int status;
}
