/*
 * Saves bitmaps into a given folder, choosing PNG or JPEG from the file name, and reports free
 * external storage in MB.
 */
package cn.com.quanefen.tomato.utils.image;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.os.Environment;

import java.io.File;

public class BitmaptoCard {

	/** 外部存储的剩余空间，单位 MB。 */
	public static long freeSpaceOnSd() {
		// Integer division rounds down, e.g. 5,000,000 free bytes reports 4.
		return Environment.getExternalStorageDirectory().getUsableSpace() / (1024 * 1024);
	}

	/** 以质量 100 保存，见 {@link #saveBitmapToSDCard(Bitmap, String, String, int)}。 */
	public static void saveBitmapToSDCard(Bitmap bitmap, String dir, String fileName) {
		saveBitmapToSDCard(bitmap, dir, fileName, 100);
	}

	/**
	 * 把图片存为 dir + fileName（dir 以 "/" 结尾，不存在时创建）。文件名含 ".png" 时存 PNG
	 * 以保留透明度，否则存 JPEG。bitmap 为 null 时什么也不做。
	 */
	public static void saveBitmapToSDCard(Bitmap bitmap, String dir, String fileName, int quality) {
		if (bitmap == null) {
			return;
		}
		// Any ".png" in the name, not only at the end, selects PNG, and toLowerCase makes ".PNG"
		// count too. For PNG the quality is ignored.
		CompressFormat format = fileName.toLowerCase().contains(".png") ? CompressFormat.PNG : CompressFormat.JPEG;
		// new File(dir, fileName) joins the parts whether or not dir ends in "/", and writeBytes
		// creates the folder when it is missing.
		BitmapUtils.writeBytes(BitmapUtils.compress(bitmap, format, quality), new File(dir, fileName).getPath());
	}
}
