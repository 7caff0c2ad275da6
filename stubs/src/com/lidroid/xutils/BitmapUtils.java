// Stand-in for xUtils' image loader (BitmapUtils): hands every display on to Glide.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;

public class BitmapUtils {

	private final Context context;
	private DecodeFormat format = DecodeFormat.DEFAULT;
	private int loadingImage;
	private int loadFailedImage;

	public BitmapUtils(Context context) {
		this.context = context;
	}

	public void configDefaultBitmapConfig(Bitmap.Config config) {
		format = config == Bitmap.Config.RGB_565 ? DecodeFormat.PREFER_RGB_565 : DecodeFormat.PREFER_ARGB_8888;
	}

	public void configDefaultLoadingImage(int resId) {
		loadingImage = resId;
	}

	public void configDefaultLoadFailedImage(int resId) {
		loadFailedImage = resId;
	}

	/** uri: an http URL or a local file path. */
	public void display(ImageView view, String uri) {
		Glide.with(context).load(uri).asBitmap().format(format)
				.placeholder(loadingImage).error(loadFailedImage).into(view);
	}

	/**
	 * Glide keeps no entry per URI that could be dropped alone, so its memory cache (on the main
	 * thread) and disk cache (off it) are cleared whole.
	 */
	public void clearCache(String uri) {
		clearMemoryCache(uri);
		clearDiskCache(uri);
	}

	/**
	 * uri is ignored and the whole memory cache goes, where xUtils drops only that URI's entry.
	 */
	public void clearMemoryCache(String uri) {
		final Glide glide = Glide.get(context);
		if (Looper.myLooper() == Looper.getMainLooper()) {
			glide.clearMemory();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					glide.clearMemory();
				}
			});
		}
	}

	/**
	 * uri is ignored here too: the whole disk cache is cleared, not only that URI's file as in
	 * xUtils.
	 */
	public void clearDiskCache(String uri) {
		final Glide glide = Glide.get(context);
		if (Looper.myLooper() == Looper.getMainLooper()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					glide.clearDiskCache();
				}
			}).start();
		} else {
			glide.clearDiskCache();
		}
	}

	public void pauseTasks() {
		Glide.with(context).pauseRequests();
	}

	public void resumeTasks() {
		Glide.with(context).resumeRequests();
	}
}
