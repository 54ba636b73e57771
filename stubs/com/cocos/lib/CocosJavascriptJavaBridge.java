// Stand-in for the Cocos Creator engine's JS bridge: logs and keeps each script the game's JS would receive.
package com.cocos.lib;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CocosJavascriptJavaBridge {

    /** Every script evaluated so far, in order. */
    public static final List<String> evaluated = new CopyOnWriteArrayList<>();

    public static void evalString(String script) {
        Log.i("CocosJsBridge", script);
        evaluated.add(script);
    }
}
