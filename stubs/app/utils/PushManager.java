// Stand-in for the push service client: init marks it started.
package app.utils;

import android.util.Log;

public class PushManager {

    private static final PushManager instance = new PushManager();

    private boolean started = false;

    public static PushManager getInstance() {
        return instance;
    }

    public void init() {
        started = true;
        Log.d("PushManager", "started");
    }
}
