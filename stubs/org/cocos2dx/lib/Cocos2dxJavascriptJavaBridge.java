// Stand-in for the Cocos2d-x engine's JS bridge: logs and keeps each script the game's JS would receive.
package org.cocos2dx.lib;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Cocos2dxJavascriptJavaBridge {

    /** Every script evaluated so far, in order. */
    public static final List<String> evaluated = new CopyOnWriteArrayList<>();

    public static int evalString(String script) {
        Log.i("Cocos2dxJsBridge", script);
        evaluated.add(script);
        return 0;
    }
}
