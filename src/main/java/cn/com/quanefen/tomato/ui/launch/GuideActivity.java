/*
 * Shows the full-screen guide page and leaves it for the home page when its start button is
 * pressed.
 */
package cn.com.quanefen.tomato.ui.launch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.ui.home.HomeActivity;

/**
 * 首次进入应用的引导页，按钮进入首页
 */
public class GuideActivity extends Activity implements View.OnClickListener {
	private Button btn_guide_start;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_guide);
		btn_guide_start = (Button) findViewById(R.id.btn_guide_start);
		btn_guide_start.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == btn_guide_start) {
			startActivity(new Intent(this, HomeActivity.class));
			// Finishing removes the guide from the back stack, so Back from the home page does not
			// return here.
			finish();
		}
	}
}
