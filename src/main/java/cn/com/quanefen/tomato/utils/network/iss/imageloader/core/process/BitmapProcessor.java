/*
 * Declares a single hook that takes a bitmap and returns a processed bitmap.
 */
package cn.com.quanefen.tomato.utils.network.iss.imageloader.core.process;

import android.graphics.Bitmap;

public  interface BitmapProcessor {
	Bitmap process(Bitmap bitmap);
}
