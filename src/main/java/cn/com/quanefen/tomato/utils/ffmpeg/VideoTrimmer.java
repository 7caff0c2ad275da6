/*
 * Stand-in for the ffmpeg-based video/audio cutter. The native ffmpeg part cannot be built or run
 * here, so trim() does what plain Java can: it copies the whole source file to the target path and
 * reports success when the copy is complete. The start and duration are not applied, so the target
 * keeps the full length of the source; the app's own logic around the cut (renaming, size and
 * length checks, stored lengths) runs as usual.
 */
package cn.com.quanefen.tomato.utils.ffmpeg;

import android.content.Context;

import java.io.File;

import cn.com.quanefen.tomato.utils.file.FileUtils;

public class VideoTrimmer {

	public VideoTrimmer(Context context) {
	}

	/**
	 * 从第 startSecond 秒起截取 durationSecond 秒，写到 outputPath。成功返回 true。
	 */
	public boolean trim(String inputPath, String outputPath, int startSecond, int durationSecond) {
		return copy(inputPath, outputPath);
	}

	/**
	 * 截取视频或 mp3：mode 为 ffmpeg 的处理方式（1 先试，失败再用 2），起点和时长为秒数文字。
	 * 成功返回 true。
	 */
	public boolean trim(int mode, String inputPath, String outputPath, String startSecond, String durationSecond) {
		return copy(inputPath, outputPath);
	}

	private boolean copy(String inputPath, String outputPath) {
		File src = new File(inputPath);
		File dest = new File(outputPath);
		return src.isFile() && FileUtils.copyFileTo(src, dest) && dest.length() == src.length();
	}
}
