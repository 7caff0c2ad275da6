// Stand-in for the JPush SDK (JPushInterface): no push server is reached and nothing is pushed.
// The action values are the ones the app's receiver filters on in AndroidManifest.xml.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	/** Takes the alias; reports success (0) to the callback. */
	public static void setAlias(Context context, String alias, TagAliasCallback callback) {
		// Answers at once on the caller's thread; the SDK answers later, after its server replies.
		if (callback != null) {
			callback.gotResult(0, alias, null);
		}
	}
}
