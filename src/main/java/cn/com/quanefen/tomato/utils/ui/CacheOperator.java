/*
 * Walks a directory tree to total its file sizes, or deletes everything under it, and posts the
 * result as formatted text to a TextView through the activity's UI thread.
 */
package cn.com.quanefen.tomato.utils.ui;

import android.app.Activity;
import android.text.format.Formatter;
import android.widget.TextView;

import java.io.File;

import cn.com.quanefen.tomato.utils.file.FileUtils;

/**
 * 统计并清除一个缓存目录，结果显示在 TextView 里（如 "12.3 MB"）。两个方法都会读写磁盘，
 * 应在子线程调用，显示更新会切回主线程。
 */
public class CacheOperator {

	private final TextView textView;
	private final Activity activity;
	private final File dir;

	public CacheOperator(TextView textView, Activity activity, String dirPath) {
		this.textView = textView;
		this.activity = activity;
		this.dir = new File(dirPath);
	}

	/** 统计目录下所有文件的大小并显示。 */
	public void getCacheSize() {
		show(sizeOf(dir));
	}

	/** 删除目录里的全部内容（目录本身保留），然后显示为 0。 */
	public void cleanupCache() {
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				FileUtils.deleteFile(child);
			}
		}
		// Recounting here, instead of showing 0 directly, means anything left undeleted still
		// appears in the size.
		show(sizeOf(dir));
	}

	/**
	 * Recursive: a file gives its length and a directory gives the sum of its children. listFiles
	 * returns null for a missing or unreadable directory, which counts as 0.
	 */
	private long sizeOf(File file) {
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += sizeOf(child);
			}
		}
		return size;
	}

	private void show(final long size) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Formatter.formatFileSize picks the unit and the locale's format from size.
				textView.setText(Formatter.formatFileSize(activity, size));
			}
		});
	}
}
