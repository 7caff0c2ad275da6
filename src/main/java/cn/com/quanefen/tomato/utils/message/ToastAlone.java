/*
 * Keeps one toast in a static field and cancels it before making the next, so quick calls replace
 * the message instead of queueing. The toast is built from the application context, so the static
 * field holds no activity.
 */
package cn.com.quanefen.tomato.utils.message;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows one toast at a time: a new toast cancels the one still showing.
 */
public class ToastAlone {

	private static Toast toast;

	public static Toast makeText(Context context, String text, int duration) {
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(context.getApplicationContext(), text, duration);
		return toast;
	}

	public static void showToast(Context context, String text, int duration) {
		makeText(context, text, duration).show();
	}

	public static void showToast(Context context, int resId, int duration) {
		showToast(context, context.getString(resId), duration);
	}
}
