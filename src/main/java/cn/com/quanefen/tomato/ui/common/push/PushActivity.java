/*
 * Has no layout of its own, and onCreate finishes it at once, so the pages already in the task
 * stay in view.
 */
package cn.com.quanefen.tomato.ui.common.push;

import android.app.Activity;
import android.os.Bundle;

/**
 * 点击推送通知时启动：JPushReceiver 以 NEW_TASK|BROUGHT_TO_FRONT 启动本页，把应用已有的任务调到前台，
 * 本页随即关闭，露出任务中原来的页面
 */
public class PushActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
