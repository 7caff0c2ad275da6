/*
 * Keeps one process-wide cache over the application's cache folder. getCacheBitmap serves a url
 * from its file there, first downloading it with BitmapUtils.downloadFile when the file is
 * missing.
 */
package cn.com.quanefen.tomato.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * 网络图片的本地文件缓存，放在应用的缓存目录 image/ 下，文件名取自网址的哈希。
 */
public class OtherUtils {

	private static OtherUtils instance;
	private final File cacheDir;

	private OtherUtils(Context context) {
		// Only the cache folder is kept, built from the application context, so the context passed
		// in is not held.
		cacheDir = new File(context.getApplicationContext().getCacheDir(), "image");
	}

	public static synchronized OtherUtils getInstance(Context context) {
		if (instance == null) {
			instance = new OtherUtils(context);
		}
		return instance;
	}

	/**
	 * 取 url 对应的图片：缓存里没有时先下载（阻塞，不可在主线程调用）。下载或解码失败时为 null。
	 */
	public Bitmap getCacheBitmap(String url) {
		File file = new File(cacheDir, Integer.toHexString(url.hashCode()));
		// An existing file is used as it is, without checking its age. downloadFile creates the
		// image folder and removes a file it only partly wrote.
		if (!file.exists() && BitmapUtils.downloadFile(url, file.getPath()) != 0) {
			return null;
		}
		return BitmapFactory.decodeFile(file.getPath());
	}
}
