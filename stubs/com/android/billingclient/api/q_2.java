// Stand-in for the billing client's (obfuscated) product details; only a test makes them (see d_2.addSkuDetailsForTest).
package com.android.billingclient.api;

public final class q_2 {

    private final String sku;
    private final String type;
    private final String price;
    private final String title;
    private final long priceAmountMicros;
    private final String currency;

    public q_2(String sku, String type, String price, String title, long priceAmountMicros, String currency) {
        this.sku = sku;
        this.type = type;
        this.price = price;
        this.title = title;
        this.priceAmountMicros = priceAmountMicros;
        this.currency = currency;
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }

    public String getPrice() {
        return price;
    }

    /** The title. */
    public String if__3() {
        return title;
    }

    /** The price in millionths of the currency unit. */
    public long id() {
        return priceAmountMicros;
    }

    /** The currency code. */
    public String ie() {
        return currency;
    }

    @Override
    public String toString() {
        return sku + " " + type + " " + price + " " + title;
    }
}
