/*
 * Reads the duration, a frame and the picture size of a local video through Android's
 * MediaMetadataRetriever. Each method that takes a path opens its own retriever, reads from it and
 * releases it in finally, so no retriever outlives the call. The getVideoFrame overload that takes
 * a retriever leaves opening and releasing it to the caller, so one open retriever can serve many
 * frames.
 */
package cn.com.quanefen.tomato.utils.media;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.IOException;

public class VideoUtil {

	/** 视频时长（毫秒）；不是视频或读不出时为 0。 */
	public static long getDuration(String path) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(path);
			// extractMetadata can return null for a file with no duration; Long.parseLong then
			// throws, and the catch turns that into 0, just as it does for a bad path.
			return Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
		} catch (Exception e) {
			return 0;
		} finally {
			release(retriever);
		}
	}

	/**
	 * 取视频在 timeUs 微秒处（最近的关键帧）的画面；timeUs 为负时由系统挑一帧。读不出时为 null。
	 */
	public static Bitmap getVideoFrame(long timeUs, String path) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(path);
			return getVideoFrame(timeUs, retriever);
		} catch (Exception e) {
			return null;
		} finally {
			release(retriever);
		}
	}

	/** 同上，用调用方已经打开的 retriever 连续取多帧。 */
	public static Bitmap getVideoFrame(long timeUs, MediaMetadataRetriever retriever) {
		// OPTION_CLOSEST_SYNC returns the sync frame nearest to timeUs, so the image can come from
		// a little before or after the requested time.
		return retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
	}

	/** 视频画面的 {宽, 高}（字符串）。 */
	public static String[] getVideoWidth(String path) throws IOException {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(path);
			String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
			String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
			if (width == null || height == null) {
				throw new IOException("no video size: " + path);
			}
			return new String[] { width, height };
		} catch (IllegalArgumentException e) {
			throw new IOException("cannot read video: " + path, e);
		} finally {
			release(retriever);
		}
	}

	/**
	 * Exceptions from release are swallowed, so a failure here cannot replace the result or the
	 * exception from the try block.
	 */
	private static void release(MediaMetadataRetriever retriever) {
		try {
			retriever.release();
		} catch (Exception e) {
		}
	}
}
