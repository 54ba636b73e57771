package model;

/**
 * A purchase as the billing layer hands it on: the app's licence key and the product id.
 */
public class PurchaseInfo {
    /**
     * Public and mutable; both stay null until someone sets them.
     */
    public String key;
    public String sku;
}
