// Stand-in for the Umeng social SDK: the screen WeChat returns to. WeChat is never installed
// for the stand-in, so nothing ever comes back here; the screen just closes.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
