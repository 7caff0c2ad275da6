/*
 * Registers the device under an alias through JPushInterface, always passing the application
 * context. The callback only logs the alias and result code, so callers get no success or failure
 * signal back.
 */
package cn.com.quanefen.tomato.ui.common.push;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.util.Set;

/**
 * 极光推送: 以用户Id设置推送别名
 */
public class PushUtil {

	private static final String TAG = "PushUtil";

	public void setAlias(Context context, String alias) {
		JPushInterface.setAlias(context.getApplicationContext(), alias, new TagAliasCallback() {
			@Override
			public void gotResult(int responseCode, String alias, Set<String> tags) {
				Log.i(TAG, "setAlias " + alias + " result:" + responseCode);
			}
		});
	}
}
