package app.adlistener;

import com.appsflyer.b_2;
import com.appsflyer.c_2;
import com.appsflyer.g_2;
import com.appsflyer.n_2;

import java.util.List;

/**
 * The callbacks the SDK hands to the game's JS. Each one evaluates its own method name with its
 * argument (lists as JSON); an engine bridge says how a call reaches its JS, and may rename them.
 */
public abstract class BridgeBase {

    // Runs callBackFunction(params) in the game's JS; false when it can't be delivered
    protected abstract boolean evaluate(String callBackFunction, String params);

    public void onStart() {
        // onStart sends an empty string as its argument, not null.
        evaluate("onStart", "");
    }

    /**
     * The void methods drop evaluate's result, so a failed delivery there goes unnoticed by the
     * caller.
     */
    public void onAttributionData(String data) {
        evaluate("onAttributionData", data);
    }

    public boolean setDebug(boolean debug) {
        // The flag goes over as the string "true" or "false"; the return says whether it was
        // delivered.
        return evaluate("setDebug", "" + debug);
    }

    public boolean onDeepLink(String url) {
        return evaluate("onDeepLink", url);
    }

    public void onInstallEvent(String data) {
        evaluate("onInstallEvent", data);
    }

    public void onLaunch(String data) {
        evaluate("onLaunch", data);
    }

    public void onPurchase(String data) {
        evaluate("onPurchase", data);
    }

    public void onRewardedVideoAdClosed(String key) {
        evaluate("onRewardedVideoAdClosed", key);
    }

    public void onAdShown(String key) {
        evaluate("onAdShown", key);
    }

    public void onInterstitialAdClicked(String key) {
        evaluate("onInterstitialAdClicked", key);
    }

    public void onAdFailed(String key) {
        evaluate("onAdFailed", key);
    }

    public void onError(String s) {
        evaluate("onError", s);
    }

    public void onWarning(String s) {
        evaluate("onWarning", s);
    }

    public void onFinish(String s) {
        evaluate("onFinish", s);
    }

    public boolean sendEvents(List<g_2> list) {
        // The four list methods differ only in the JS name they evaluate; all pass the list
        // through c_2.iD().bS.
        return evaluate("sendEvents", c_2.iD().bS(list));
    }

    public boolean sendProducts(List<b_2> list) {
        return evaluate("sendProducts", c_2.iD().bS(list));
    }

    public boolean sendList(List<g_2> list) {
        return evaluate("sendList", c_2.iD().bS(list));
    }

    public boolean sendRecords(List<n_2> list) {
        return evaluate("sendRecords", c_2.iD().bS(list));
    }

    public boolean onRequest(String data) {
        return evaluate("onRequest", data);
    }

    public boolean onResponse(String data) {
        return evaluate("onResponse", data);
    }

    public boolean onCancel(String data) {
        return evaluate("onCancel", data);
    }
}
