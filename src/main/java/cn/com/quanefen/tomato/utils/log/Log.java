/*
 * String.valueOf turns any object, null included, into the message text before it reaches
 * android.util.Log.e.
 */
package cn.com.quanefen.tomato.utils.log;

/**
 * Error log that takes any value as message; without a tag the app's tag is used.
 */
public class Log {

	private static final String TAG = "tomato";

	public static void e(String tag, Object msg) {
		android.util.Log.e(tag, String.valueOf(msg));
	}

	public static void e(String msg) {
		e(TAG, msg);
	}
}
