/*
 * Holds a process-wide application Context, set by init, and a Handler bound to the main looper;
 * getContext returns null until init runs.
 */
package analytics;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AppContextHolder {
	
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
	private static Context appContext;

	public static Context getContext() {
		return appContext;
	}
	public static Handler getHandler() {
		return HANDLER;
	}

	public static void init(Context context) {
		appContext = context;
	}

}
