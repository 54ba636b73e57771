// Stand-in for the LayaAir engine's Java-to-JS export: logs and keeps each callback the game's JS would receive.
package layaair.game.browser;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ExportJavaFunction {

    /** Every callback so far, in order, as {callback object, method, value}. */
    public static final List<Object[]> callbacks = new CopyOnWriteArrayList<>();

    public static void CallBackToJS(Object cb, String method, Object value) {
        Log.i("ExportJavaFunction", method + " " + value);
        callbacks.add(new Object[]{cb, method, value});
    }
}
