/*
 * Forwards debug and error messages to android.util.Log, turning a null message into the text
 * "null".
 */
package cn.com.quanefen.tomato.utils.log;

/**
 * The app's log, written to the Android log.
 */
public class AppLog {

	public static void d(String tag, String msg) {
		android.util.Log.d(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, String.valueOf(msg));
	}
}
