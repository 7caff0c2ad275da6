/*
 * Reads the rotation recorded in a photo's EXIF orientation tag and rotates a bitmap by that
 * angle, so decoders can produce upright images.
 */
package cn.com.quanefen.tomato.utils.image;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

public class BitmapRotating {

	/**
	 * 读取照片 EXIF 中记录的旋转角度（0、90、180、270）；读不到时为 0。
	 */
	public static int readPictureDegree(String path) {
		try {
			// A missing tag reads as ORIENTATION_NORMAL. Mirrored orientations also fall to the
			// default branch and give 0.
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}

	/**
	 * 把图片顺时针旋转 angle 度，返回新图；angle 为 0 或 bitmap 为 null 时原样返回。
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		if (angle == 0 || bitmap == null) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		// A positive angle turns clockwise in screen coordinates; for 90 and 270 the result's
		// width and height swap.
		matrix.postRotate(angle);
		// Filtering smooths the rotated pixels. The source bitmap is not recycled here, so callers
		// free it when a different bitmap comes back.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
