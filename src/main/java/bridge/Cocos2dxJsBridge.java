/*
 * Forwards SDK and ad callbacks into the game's JavaScript on a Cocos2d-x activity. Each callback
 * override pairs a decoded callback name with a string payload and hands both to evaluate.
 * evaluate refuses while LifecycleTracker reports the bridge as disabled, otherwise joins name and
 * payload with decoded fragments into one script. It then queues that script on the GL thread. A
 * true result therefore means the script was queued, not that it has already run.
 */
package bridge;

import app.adlistener.BridgeBase;
import app.lifecycle.LifecycleTracker;

import android.util.Log;

import com.appsflyer.b_2;
import com.appsflyer.c_2;
import com.appsflyer.g_2;
import com.appsflyer.n_2;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

import util.StringDecoder;

/**
 * Keeps no state of its own beyond the tag; the enabled flag and the current activity are read
 * from the LifecycleTracker singleton on every call, so each call sees the latest activity.
 */
public class Cocos2dxJsBridge extends BridgeBase {

    private final String tag = StringDecoder.decode(new byte[] {}, "");

    // Builds a JS call from the callback name and params and runs it on the GL thread
    @Override
    protected boolean evaluate(String callBackFunction, final String params) {

        // Checked first, so a disabled tracker only logs an error and gives false without touching
        // the activity.
        if(!LifecycleTracker.getInstance().enabled){

            Log.e(StringDecoder.decode(new byte[] {}, ""),StringDecoder.decode(new byte[] {}, ""));
            return false;

        }

        // The payload is inserted as given between the decoded fragments; a null params becomes
        // the text null through string concatenation.
        final String script = StringDecoder.decode(new byte[] {}, "") + callBackFunction + StringDecoder.decode(new byte[] {}, "") + params + StringDecoder.decode(new byte[] {}, "");

        // Only a Cocos2dxActivity can queue work on the GL thread; any other activity, or null,
        // fails instanceof and the script is dropped with false.
        if(LifecycleTracker.getInstance().activity instanceof Cocos2dxActivity){

            ((Cocos2dxActivity)LifecycleTracker.getInstance().activity).runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    // script is final so this Runnable can capture it; the call runs later, on the
                    // GL thread, not on the caller's thread.
                    Cocos2dxJavascriptJavaBridge.evalString(script);
                }
            });


            return true;
        }else {

            return false;

        }



    }

    @Override
    public void onStart() {

        evaluate(StringDecoder.decode(new byte[] {}, ""), StringDecoder.decode(new byte[] {}, ""));

    }

    @Override
    public void onAttributionData(String data) {

        // Prefixing with an empty literal turns a null data into the text null instead of passing
        // null on.
        evaluate(StringDecoder.decode(new byte[] {}, ""), "" + data);

    }

    @Override
    public boolean setDebug(boolean debug) {

        // The boolean becomes the text true or false; the caller gets back whether the script was
        // queued.
        return evaluate(StringDecoder.decode(new byte[] {}, ""), "" + debug);

    }

    @Override
    public boolean onDeepLink(String url) {

        return evaluate(StringDecoder.decode(new byte[] {}, ""), url);

    }

    @Override
    public void onInstallEvent(String data){

        evaluate(StringDecoder.decode(new byte[] {}, ""), data);

    }

    @Override
    public void onLaunch(String data) {

        evaluate(StringDecoder.decode(new byte[] {}, ""), data);
    }

    @Override
    public void onPurchase(String data) {

        evaluate(StringDecoder.decode(new byte[] {}, ""), data);

    }

    @Override
    public void onRewardedVideoAdClosed(String key) {

        evaluate(StringDecoder.decode(new byte[] {}, ""), key);

    }

    @Override
    public void onAdShown(String key) {

        evaluate(StringDecoder.decode(new byte[] {}, ""), key);

    }

    @Override
    public void onInterstitialAdClicked(String key) {

        evaluate(StringDecoder.decode(new byte[] {}, ""), key);

    }

    @Override
    public void onAdFailed(String key){

        evaluate(StringDecoder.decode(new byte[] {}, ""), key);

    }

    @Override
    public void onError(String s) {

        // The incoming s is not forwarded; only the callback name reaches the script, with an
        // empty payload, as in onWarning and onFinish below.
        evaluate(StringDecoder.decode(new byte[] {}, ""), "");

    }

    @Override
    public void onWarning(String s) {

        evaluate(StringDecoder.decode(new byte[] {}, ""), "");

    }

    @Override
    public void onFinish(String s) {

        evaluate(StringDecoder.decode(new byte[] {}, ""), "");

    }

    @Override
    public boolean sendEvents(List<g_2> list) {

        // The payload is the string returned by c_2.iD().bS for the list; sendProducts, sendList
        // and sendRecords use the same call.
        return evaluate(StringDecoder.decode(new byte[] {}, ""), c_2.iD().bS(list));

    }

    @Override
    public boolean sendProducts(List<b_2> list) {

        return evaluate(StringDecoder.decode(new byte[] {}, ""), c_2.iD().bS(list));

    }

    @Override
    public boolean sendList(List<g_2> list) {

        return evaluate(StringDecoder.decode(new byte[] {}, ""), c_2.iD().bS(list));

    }

    @Override
    public boolean sendRecords(List<n_2> list) {

        return evaluate(StringDecoder.decode(new byte[] {}, ""),c_2.iD().bS(list));

    }

    @Override
    public boolean onRequest(String data){

        // onRequest, onResponse and onCancel pass data unchanged and report whether the script was
        // queued.
        return evaluate(StringDecoder.decode(new byte[] {}, ""),data);

    }

    @Override
    public boolean onResponse(String data){

        return evaluate(StringDecoder.decode(new byte[] {}, ""),data);

    }

    @Override
    public boolean onCancel(String data){

        return evaluate(StringDecoder.decode(new byte[] {}, ""),data);

    }

}
