/*
 * Decodes images from app resources, local files or http(s) urls. readBitmapModel reads the image
 * size first, then decodes with a power-of-two sample chosen for the target area. For urls the
 * bytes are downloaded once, and both decode passes share them.
 */
package cn.com.quanefen.tomato.utils.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import cn.com.quanefen.tomato.model.bean.BitmapModel;
import cn.com.quanefen.tomato.ui.common.AppLication;

public class ImageUtil {

	/** 按采样率 inSampleSize 解码应用内的图片资源。 */
	public static Bitmap readBitmapByResId(int resId, int inSampleSize) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = inSampleSize;
		return BitmapFactory.decodeResource(AppLication.getInstance().getResources(), resId, opts);
	}

	/** 解码图片文件；不存在或无法解码时为 null。 */
	public static Bitmap readBitmapByFilePath(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * 按显示区域 width × height 采样读取图片（本地路径或 http 网址），bitmap 不小于显示区域。
	 * outWidth、outHeight 为图片的原始宽高；读不出（包括下载失败）时 bitmap 为 null，宽高为 0。
	 */
	public static BitmapModel readBitmapModel(String path, int width, int height) {
		byte[] data = path.startsWith("http://") || path.startsWith("https://") ? download(path) : null;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		decode(path, data, opts);
		BitmapModel model = new BitmapModel();
		// A failed bounds read leaves negative sizes, which are clamped to 0 here.
		model.outWidth = Math.max(0, opts.outWidth);
		model.outHeight = Math.max(0, opts.outHeight);
		int sample = 1;
		// The sample doubles while halving again still keeps both sides at or above the target, so
		// the bitmap never drops below the display area. Example: 4000×3000 for a 1000×800 area
		// stops at 2 and decodes 2000×1500, since 750 < 800. A width or height of 0 or less means
		// no sampling.
		while (width > 0 && height > 0 && opts.outWidth / (sample * 2) >= width
				&& opts.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		// A fresh Options clears inJustDecodeBounds, so the second pass decodes pixels.
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		model.bitmap = decode(path, data, opts);
		return model;
	}

	private static Bitmap decode(String path, byte[] data, BitmapFactory.Options opts) {
		// An empty array from a failed download decodes to null. Because data is not null, a
		// failed url never falls back to reading path as a file.
		return data != null ? BitmapFactory.decodeByteArray(data, 0, data.length, opts)
				: BitmapFactory.decodeFile(path, opts);
	}

	/** 下载失败时返回空数组，解码得到 null。 */
	private static byte[] download(String url) {
		InputStream in = null;
		try {
			in = new URL(url).openStream();
			// The whole response is held in memory before decoding; a download error gives an
			// empty array rather than null.
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			return new byte[0];
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
