// Stand-in for the Umeng social SDK: an image attached to a share (URL, resource or bitmap).
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage implements UMediaObject {

	/**
	 * Keeps nothing; the SDK's UMImage holds the image for the share.
	 */
	public UMImage(Context context, String url) {
	}

	public UMImage(Context context, int resId) {
	}

	public UMImage(Context context, Bitmap bitmap) {
	}
}
