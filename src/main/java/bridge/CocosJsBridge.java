/*
 * Same flow as the Cocos2d-x bridge, but for a CocosActivity. evaluate refuses while
 * LifecycleTracker is disabled, wraps the callback name and params in decoded fragments, and
 * queues the script on the game thread. Only evaluate is overridden here.
 */
package bridge;

import app.adlistener.BridgeBase;
import app.lifecycle.LifecycleTracker;

import android.util.Log;

import com.cocos.lib.CocosActivity;
import com.cocos.lib.CocosHelper;
import com.cocos.lib.CocosJavascriptJavaBridge;

import util.StringDecoder;

public class CocosJsBridge extends BridgeBase {

    private final String tag = StringDecoder.decode(new byte[] {}, "");

    // Builds a JS call from the callback name and params and runs it on the game thread
    @Override
    protected boolean evaluate(final String callBackFunction, final String params) {

        if(!LifecycleTracker.getInstance().enabled){

            Log.e(StringDecoder.decode(new byte[] {}, ""),StringDecoder.decode(new byte[] {}, ""));
            return false;

        }

        final String script = StringDecoder.decode(new byte[] {}, "") + callBackFunction + StringDecoder.decode(new byte[] {}, "") + params + StringDecoder.decode(new byte[] {}, "");

        // The activity is only a gate; the script is queued through the static CocosHelper, not
        // through the activity object.
        if(LifecycleTracker.getInstance().activity instanceof CocosActivity){

            CocosHelper.runOnGameThread(new Runnable() {
                @Override
                public void run() {
                    CocosJavascriptJavaBridge.evalString(script);
                }
            });

            // True means queued; any other or null activity gives false below.
            return true;
        }else {

            return false;

        }


    }

}
