/*
 * Decodes photos within a size limit and rotates them upright from EXIF. Writes bitmaps to files
 * as JPEG or PNG, optionally lowering quality or size to meet a byte limit, and can download a url
 * to a file. Most public methods are thin wrappers: decoding runs through decodeResized, encoding
 * through compress or compressToSize, and every write through writeBytes, which creates parent
 * folders. Bitmaps decoded here are recycled once written; bitmaps passed in by callers are never
 * recycled.
 */
package cn.com.quanefen.tomato.utils.image;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import cn.com.quanefen.tomato.model.bean.BitmapModel;
import cn.com.quanefen.tomato.utils.file.FileUtils;

/**
 * 图片的读取、缩放、压缩保存和下载。文件名后缀（如 .jpgz、.mp4cz）不决定格式：
 * 除了明确要 png 的地方，一律存为 JPEG。
 */
public class BitmapUtils {

	/** 原图读取时长边的上限，避免大照片占满内存。 */
	private static final int MAX_ORIGINAL_SIDE = 1704;

	/**
	 * 下载 url 到 path（需要时创建目录）。成功返回 0；HTTP 状态不是 200 或出错返回 -1，且不留下文件。
	 */
	public static int downloadFile(String url, String path) {
		File file = new File(path);
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		int state = -1;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// The connection waits up to 15 s and each read up to 30 s, so a stalled server ends
			// in an exception and -1 rather than a hang.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			// Any status other than 200 leaves state at -1, and the file is never opened.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				File parent = file.getParentFile();
				if (parent != null && !parent.exists()) {
					parent.mkdirs();
				}
				in = conn.getInputStream();
				out = new FileOutputStream(file);
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				state = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			FileUtils.close(in);
			FileUtils.close(out);
			if (conn != null) {
				conn.disconnect();
			}
			// The file is deleted only if this call opened it. An earlier copy survives a request
			// that fails before writing, while a copy partly written by this call is removed.
			if (state != 0 && out != null) {
				file.delete();
			}
		}
		return state;
	}

	/** 直接解码文件；文件不存在或无法解码时为 null。 */
	public static Bitmap loadBitmapFile(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/** 以 RGB_565 解码，内存减半，用于轮播等不需要透明度的场合。 */
	public static Bitmap loadBitmapFileRGB565(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		return BitmapFactory.decodeFile(path, opts);
	}

	/**
	 * 读取照片（按 EXIF 转正），长边不超过 maxSide。bitmap 以及它的宽高（mediaWidth、mediaHeight、
	 * outWidth、outHeight）一起返回；读不出时 bitmap 为 null，宽高为 "0"/0。
	 */
	public static BitmapModel readBitmapModel(String path, int maxSide) {
		BitmapModel model = new BitmapModel();
		// Width and height come from the decoded bitmap after sampling, scaling and rotation, not
		// from the file. For example, a 4000×3000 photo with maxSide 1704 reports 1704 and 1278.
		model.bitmap = decodeResized(path, maxSide);
		if (model.bitmap != null) {
			model.outWidth = model.bitmap.getWidth();
			model.outHeight = model.bitmap.getHeight();
		}
		// Filled even when decoding fails, so the strings always mirror outWidth and outHeight.
		model.mediaWidth = String.valueOf(model.outWidth);
		model.mediaHeight = String.valueOf(model.outHeight);
		return model;
	}

	/** 读取原图（按 EXIF 转正，长边不超过 1704）。 */
	public static Bitmap processOrginalPhoto(String path) {
		return decodeResized(path, MAX_ORIGINAL_SIDE);
	}

	/** 把已经裁好的大图存为 type（"png" 或其它即 JPEG）格式。 */
	public static void processCompressPhoto(Bitmap bitmap, String outPath, String type) {
		// The caller's bitmap is compressed at quality 90 and is not recycled.
		writeBytes(compress(bitmap, formatOf(type), 90), outPath);
	}

	/** 原图缩到长边不超过 maxSide 后存为 type 格式。 */
	public static void processSaveResizePhoto(String inPath, String outPath, int maxSide, String type) {
		Bitmap bitmap = decodeResized(inPath, maxSide);
		// Nothing is written when the source cannot be decoded, so any earlier file at outPath
		// stays in place.
		if (bitmap != null) {
			writeBytes(compress(bitmap, formatOf(type), 90), outPath);
			// Recycled only after the bytes are written; this bitmap was decoded here, so no
			// caller holds it.
			bitmap.recycle();
		}
	}

	/** 原图缩到长边不超过 maxSide 后存为 JPEG。 */
	public static void processPhotoBig(String inPath, String outPath, int maxSide) {
		processSaveResizePhoto(inPath, outPath, maxSide, "jpg");
	}

	/** 原图缩到长边不超过 maxSide 后存为 type 格式。 */
	public static void processPhotoBig(String inPath, String outPath, int maxSide, String type) {
		processSaveResizePhoto(inPath, outPath, maxSide, type);
	}

	/** 缩略图：长边不超过 360，以 JPEG 质量 quality 保存。 */
	public static void processPhotoSmall(String inPath, String outPath, int quality) {
		// The size limit is applied before encoding. For example, 4000×3000 is sampled by 8 to
		// 500×375, then scaled to 360×270.
		Bitmap bitmap = decodeResized(inPath, 360);
		if (bitmap != null) {
			writeBytes(compress(bitmap, CompressFormat.JPEG, quality), outPath);
			bitmap.recycle();
		}
	}

	/** 存为 JPEG，逐步降低质量直到文件不超过 maxKB KB。 */
	public static void wrightBitmapToFile(Bitmap bitmap, String path, double maxKB) {
		writeBytes(compressToSize(bitmap, CompressFormat.JPEG, maxKB), path);
	}

	/** 存为 PNG，超过 maxKB KB 时按比例缩小图片直到不超过。 */
	public static void compressPNGImage(Bitmap bitmap, String path, double maxKB) {
		writeBytes(compressToSize(bitmap, CompressFormat.PNG, maxKB), path);
	}

	private static CompressFormat formatOf(String type) {
		// The match ignores case, so "PNG" also selects PNG; null or any other text gives JPEG.
		return "png".equalsIgnoreCase(type) ? CompressFormat.PNG : CompressFormat.JPEG;
	}

	/**
	 * 解码并缩放到长边不超过 maxSide，再按 EXIF 旋转。先用 2 的幂次采样读入，再精确缩放。
	 */
	private static Bitmap decodeResized(String path, int maxSide) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass reads only the header for the size, so a large photo costs no pixel
		// memory yet.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		// Files that cannot be read as images leave the size unset or negative and end here with
		// null.
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		// The sample doubles only while the next halving still leaves the long side at or above
		// maxSide, so the sampled image is never smaller than needed. For example, 4000×3000 with
		// maxSide 1704 stops at 2, because 2000 ≥ 1704 but 1000 < 1704.
		while (Math.max(opts.outWidth, opts.outHeight) / (sample * 2) >= maxSide) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		if (bitmap == null) {
			return null;
		}
		int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (longSide > maxSide) {
			// An exact downscale of what remains: 2000×1500 becomes 1704×1278. Math.max(1, …)
			// keeps a very thin image at least one pixel wide.
			float scale = (float) maxSide / longSide;
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
					Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
			// createScaledBitmap can return the same object when the size does not change, so the
			// old bitmap is recycled only when a new one came back.
			if (scaled != bitmap) {
				bitmap.recycle();
			}
			bitmap = scaled;
		}
		// Rotation runs after scaling, on the smaller bitmap. A 90 or 270 turn swaps width and
		// height but keeps the long side, so the limit still holds.
		Bitmap rotated = BitmapRotating.rotaingImageView(BitmapRotating.readPictureDegree(path), bitmap);
		if (rotated != bitmap) {
			bitmap.recycle();
		}
		return rotated;
	}

	/**
	 * For PNG, Bitmap.compress ignores the quality argument.
	 */
	static byte[] compress(Bitmap bitmap, CompressFormat format, int quality) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(format, quality, baos);
		return baos.toByteArray();
	}

	/**
	 * JPEG 从质量 90 开始每次降 10（最低 10）；PNG 无损，只能按面积比例缩小图片。
	 */
	private static byte[] compressToSize(Bitmap bitmap, CompressFormat format, double maxKB) {
		// maxKB is converted to bytes, e.g. 100 KB gives a limit of 102400.
		long limit = (long) (maxKB * 1024);
		if (format == CompressFormat.JPEG) {
			int quality = 90;
			byte[] data = compress(bitmap, format, quality);
			// At most nine tries, from 90 down to 10. If even quality 10 is over the limit, that
			// last result is returned anyway.
			while (data.length > limit && quality > 10) {
				quality -= 10;
				data = compress(bitmap, format, quality);
			}
			return data;
		}
		byte[] data = compress(bitmap, format, 100);
		Bitmap current = bitmap;
		// Stops once either side is 16 pixels or less, so a tiny image still over the limit is
		// returned at that size.
		while (data.length > limit && current.getWidth() > 16 && current.getHeight() > 16) {
			// The area should shrink by about limit/size, so each side is scaled by its square
			// root. The cap of 0.9 makes every pass shrink the image. Example: 400 KB against a
			// 100 KB limit gives sqrt(0.25) = 0.5, halving each side.
			double scale = Math.min(0.9, Math.sqrt((double) limit / data.length));
			Bitmap smaller = Bitmap.createScaledBitmap(current, Math.max(1, (int) (current.getWidth() * scale)),
					Math.max(1, (int) (current.getHeight() * scale)), true);
			// Only the intermediate bitmaps made here are recycled; the caller's bitmap is left
			// alone.
			if (current != bitmap) {
				current.recycle();
			}
			current = smaller;
			data = compress(current, format, 100);
		}
		if (current != bitmap) {
			current.recycle();
		}
		return data;
	}

	static void writeBytes(byte[] data, String path) {
		FileOutputStream out = null;
		try {
			File parent = new File(path).getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			out = new FileOutputStream(path);
			out.write(data);
		} catch (IOException e) {
			// Write errors are only printed, so callers get no signal of failure.
			e.printStackTrace();
		} finally {
			FileUtils.close(out);
		}
	}
}
