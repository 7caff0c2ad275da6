// Stand-in for the Umeng social SDK (old API): the service configuration; see UMSocialService.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

	/**
	 * The stand-in signs in without starting another activity, so no handler waits for an
	 * activity result under any request code.
	 */
	public UMSsoHandler getSsoHandler(int requestCode) {
		// The SDK returns the handler registered for that request code.
		return null;
	}
}
