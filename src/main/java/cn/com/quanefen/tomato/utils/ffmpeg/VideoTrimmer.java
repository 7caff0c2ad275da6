/*
 * Cuts video and audio by handing the cut on to the machine's ffmpeg (Debian package ffmpeg, run as
 * the "ffmpeg" command), in place of the device's ffmpeg library: from the given start for the given
 * length, copying the streams (mode 1) or re-encoding them (mode 2). A cut succeeds when ffmpeg ends
 * with 0 and the output file is there.
 */
package cn.com.quanefen.tomato.utils.ffmpeg;

import android.content.Context;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VideoTrimmer {

	public VideoTrimmer(Context context) {
	}

	/**
	 * 从第 startSecond 秒起截取 durationSecond 秒，写到 outputPath。成功返回 true。
	 */
	public boolean trim(String inputPath, String outputPath, int startSecond, int durationSecond) {
		// Always uses mode 1, the stream-copy cut. Callers wanting the re-encoding cut call the
		// five-argument form with 2.
		return trim(1, inputPath, outputPath, startSecond + "", durationSecond + "");
	}

	/**
	 * 截取视频或 mp3：mode 为 ffmpeg 的处理方式（1 先试，失败再用 2），起点和时长为秒数文字。
	 * 成功返回 true。
	 */
	public boolean trim(int mode, String inputPath, String outputPath, String startSecond, String durationSecond) {
		// Placing -ss before -i makes ffmpeg seek in the input before decoding. -y overwrites an
		// existing output, -nostdin keeps ffmpeg from waiting on input, and -v error limits its
		// output to errors.
		List<String> command = new ArrayList<String>(Arrays.asList("ffmpeg", "-nostdin", "-v", "error", "-y",
				"-ss", startSecond, "-t", durationSecond, "-i", inputPath));
		if (mode == 1) {
			// Mode 1 copies the streams without re-encoding. Any other mode value leaves out -c,
			// so ffmpeg re-encodes.
			command.addAll(Arrays.asList("-c", "copy"));
		}
		command.add(outputPath);
		try {
			// Errors are merged into stdout, so only one stream has to be drained.
			Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
			InputStream out = process.getInputStream();
			byte[] buffer = new byte[4096];
			// The output is read to the end before waitFor. A full pipe would stall ffmpeg, and
			// waitFor would then never return.
			while (out.read(buffer) != -1) {
			}
			return process.waitFor() == 0 && new File(outputPath).isFile();
		} catch (Exception e) {
			// Any failure, including no ffmpeg command on the path, is printed and reported as
			// false.
			e.printStackTrace();
			return false;
		}
	}
}
