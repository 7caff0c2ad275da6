// Stand-in for the Umeng social SDK (old API): the listeners of UMSocialService.
package com.umeng.socialize.controller.listener;

public class SocializeListeners {

	/**
	 * Empty, unlike the SDK's listeners, which declare callback methods.
	 */
	public interface SnsPostListener {
	}

	public interface UMAuthListener {
	}

	public interface UMDataListener {
	}
}
