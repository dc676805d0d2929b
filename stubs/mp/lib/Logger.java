package mp.lib;

import android.util.Log;

/** Stand-in for the billing SDK's logger, on Android's log. */
public class Logger {
	private static final String TAG = "mp";

	public static final Logger verbose = new Logger();

	public void log(String message) {
		Log.v(TAG, message);
	}

	public void log(String message, Throwable t) {
		Log.v(TAG, message, t);
	}

	public static void warn(String message) {
		Log.w(TAG, message);
	}

	public static void error(Throwable t) {
		Log.e(TAG, String.valueOf(t), t);
	}
}
