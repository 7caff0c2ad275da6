/*
 * Shows a panel with phone and email sign-up choices and a cancel button; any choice, or a touch
 * that no view inside the panel takes, closes it.
 */
package cn.com.quanefen.tomato.ui.setting.login.popupwindow;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.ui.setting.login.check.CheckEmailSiginActivity;
import cn.com.quanefen.tomato.ui.setting.login.check.CheckPhoneActivity;

/**
 * 注册方式选择弹窗：手机注册或邮箱注册
 */
public class LoginSelectPopupWindowActivity extends Activity implements View.OnClickListener {
	private Button btn_phone_sigin, btn_email_sigin, btn_cancel;
	private LinearLayout layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_login_popup);
		btn_phone_sigin = (Button) findViewById(R.id.btn_phone_sigin);
		btn_email_sigin = (Button) findViewById(R.id.btn_email_sigin);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		layout = (LinearLayout) findViewById(R.id.pop_layout);

		// 拦截弹窗区域内的点击，避免触发关闭
		layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});
		btn_phone_sigin.setOnClickListener(this);
		btn_email_sigin.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
	}

	// 点击弹窗以外的区域时关闭
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only touches that no view consumed arrive here, such as those outside the clickable
		// panel.
		finish();
		return true;
	}

	@Override
	public void onClick(View v) {
		if (v == btn_phone_sigin) {
			startActivity(new Intent(this, CheckPhoneActivity.class));
		} else if (v == btn_email_sigin) {
			startActivity(new Intent(this, CheckEmailSiginActivity.class));
		}
		// Every button finishes this activity; cancel does nothing else, while the other two first
		// start their check page.
		finish();
	}
}
