package com.weltaria.ad;

/** One stored order. */
public class g {
    /** The game's order id. */
    public String a;
    /** The order id the store knows it by. */
    public String b;
    /** The game's product id. */
    public String c;
    /** The price. */
    public float d;
    /** The product's description. */
    public String e;
    /** The status: 0 stored, 1 delivered. */
    public int g;
}
