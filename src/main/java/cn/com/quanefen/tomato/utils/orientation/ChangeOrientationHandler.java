/*
 * A Handler that maps message codes to requested screen orientations on the activity it holds.
 * removeMessages drops queued work and the activity reference, and after that handleMessage does
 * nothing.
 */
package cn.com.quanefen.tomato.utils.orientation;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;

/**
 * 接收 OrientationSensorListener 发来的方向码并旋转 activity：
 * 1 反向横屏，2 反向竖屏，3 横屏，4 竖屏。
 */
public class ChangeOrientationHandler extends Handler {

	private Activity activity;

	public ChangeOrientationHandler(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// activity is null after removeMessages, so a message delivered after that point is
		// ignored instead of touching a finished activity.
		if (activity == null) {
			return;
		}
		switch (msg.what) {
		case 1:
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
			break;
		case 2:
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
			break;
		case 3:
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
		case 4:
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		// Codes other than 1 to 4 leave the orientation unchanged.
		default:
			break;
		}
	}

	/** 清掉所有待处理的消息并放开 activity，之后收到的消息都不再处理。 */
	public void removeMessages() {
		removeCallbacksAndMessages(null);
		activity = null;
	}
}
