/*
 * Activity that inherits all of its behavior from the SDK's WXCallbackActivity.
 */
package cn.com.quanefen.tomato.ui.common.share.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
	
}
