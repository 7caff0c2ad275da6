/*
 * Reacts to each JPush broadcast by posting a DownloadFilmEvent and starting the sync service,
 * whatever the action. Only when a notification is opened does it also bring the app forward: it
 * scans up to 100 running tasks, starts PushActivity and stops at the first task whose top
 * activity belongs to this app, and otherwise starts MainActivity in a new task.
 */
package cn.com.quanefen.tomato.ui.common.push;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import cn.com.quanefen.tomato.model.events.DownloadFilmEvent;
import cn.com.quanefen.tomato.ui.launch.MainActivity;
import cn.com.quanefen.tomato.utils.config.AppConstant;
import cn.jpush.android.api.JPushInterface;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 极光推送的广播接收器
 *
 */

public class JPushReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		EventBus.getDefault().post(new DownloadFilmEvent());
		AppConstant.startSyncService(context);
		String action = intent.getAction();
		if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(action)) {
			ActivityManager am = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> taskInfo = am
					.getRunningTasks(100);
			if (!taskInfo.isEmpty()) {
				for(int i = 0;i < taskInfo.size();i++){
					ComponentName topActivity = taskInfo.get(i).topActivity;
					// The list holds only this app's own tasks (API 21+): the first one is brought
					// forward through PushActivity.
					if (topActivity.getPackageName().equals(
							context.getPackageName())) {
						Intent i1 = new Intent(context, PushActivity.class);
						i1
								.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
						context.startActivity(i1);
						return;
					}
					// Reached at the last task only when no earlier task belonged to this app, so
					// MainActivity is started at most once.
					if(i == taskInfo.size() - 1 && !taskInfo.get(taskInfo.size() - 1).topActivity.getPackageName().equals(
							context.getPackageName())){
						Intent i2 = new Intent(context, MainActivity.class);
						i2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(i2);
					}
				}
			} else { // the app has no task: it starts anew
				Intent i2 = new Intent(context, MainActivity.class);
				i2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i2);
			}
		}
	}
}
