package app.billing;

public interface BillingCallback {
    void onPurchase(String data, String signature);
    void onBillingError(int code);
    void onRestore(String data);
    void onInitComplete();
}
