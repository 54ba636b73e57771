package app.billing;

import android.app.Activity;

/**
 * Global states
 */
public class BillingState {
    public static String licenseKey = "";

    public static Activity activity;

    /**
     * 成功或失败后的回调
     */
    public static BillingCallback listener;

}
