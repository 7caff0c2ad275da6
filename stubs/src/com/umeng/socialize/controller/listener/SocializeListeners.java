// Stand-in for the Umeng social SDK (old API): the listeners of UMSocialService.
package com.umeng.socialize.controller.listener;

import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

import java.util.Map;

public class SocializeListeners {

	public interface SnsPostListener {
		void onStart();

		/** stCode 200 means the share went through. */
		void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity);
	}

	public interface UMAuthListener {
		void onComplete(Bundle value, SHARE_MEDIA platform);

		void onCancel(SHARE_MEDIA platform);
	}

	public interface UMDataListener {
		void onStart();

		/** status 200 with the data, or another status with null. */
		void onComplete(int status, Map<String, Object> info);
	}
}
