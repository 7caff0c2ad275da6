// Stand-in for the Umeng social SDK (old API): a platform's single-sign-on handler.
package com.umeng.socialize.sso;

import android.content.Intent;

public class UMSsoHandler {

	/** Nothing to register: the stand-in service serves every platform itself. */
	public void addToSocialSDK() {
	}

	/** No sign-in activity is ever started, so there is no result to take. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
