/*
 * Small file helpers built on java.io.File: file size as text, recursive delete, copy with
 * cleanup, and move or rename that overwrite the target. move and renameSDFile both check
 * isSameFile before deleting the target, so deleting the target can never remove the source. All
 * stream closing goes through close, which swallows errors.
 */
package cn.com.quanefen.tomato.utils.file;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

	/** 文件字节数的十进制文字；文件不存在时为 "0"。 */
	public static String getFileSizeB(String path) {
		// File.length() is 0 for a missing file, which is where the "0" comes from.
		return String.valueOf(new File(path).length());
	}

	/** 删除文件；目录连同其中的内容一起删除。 */
	public static void deleteFile(File file) {
		// Children are deleted first because File.delete fails on a directory that is not empty.
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			// listFiles returns null on an I/O error; the directory delete below then simply
			// fails.
			if (children != null) {
				for (File child : children) {
					deleteFile(child);
				}
			}
		}
		file.delete();
	}

	public static void delFile(File file) {
		deleteFile(file);
	}

	public static void delFile(String path) {
		deleteFile(new File(path));
	}

	/**
	 * 把 src 复制到 dest（覆盖），需要时创建上级目录。复制失败时删除写了一半的 dest，返回 false。
	 */
	public static boolean copyFileTo(File src, File dest) {
		File parent = dest.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		InputStream in = null;
		OutputStream out = null;
		boolean ok = false;
		try {
			in = new FileInputStream(src);
			out = new FileOutputStream(dest);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			ok = true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(in);
			close(out);
			// Both streams are closed before this delete, so the file is no longer open when it is
			// removed.
			if (!ok) {
				dest.delete();
			}
		}
		return ok;
	}

	/**
	 * 把 srcPath 移到 destDir 目录下，改名为 newName（已有同名文件时覆盖）。
	 */
	public static boolean move(String srcPath, String destDir, String newName) {
		File src = new File(srcPath);
		if (!src.exists()) {
			return false;
		}
		File dir = new File(destDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File dest = new File(dir, newName);
		// Without this check, moving a file onto its own path would delete it at the next step,
		// and the rename would then fail.
		if (isSameFile(src, dest)) {
			return true;
		}
		// The target is removed first so that renameTo does not run into an existing file.
		dest.delete();
		return src.renameTo(dest);
	}

	/** 改名（已有同名文件时覆盖）。 */
	public static boolean renameSDFile(String oldPath, String newPath) {
		File src = new File(oldPath);
		File dest = new File(newPath);
		if (isSameFile(src, dest)) {
			// Renaming a file onto itself counts as success only if the file exists.
			return src.exists();
		}
		dest.delete();
		return src.renameTo(dest);
	}

	private static boolean isSameFile(File a, File b) {
		try {
			return a.getCanonicalPath().equals(b.getCanonicalPath());
		} catch (IOException e) {
			// getCanonicalPath can throw, so absolute paths are compared instead; these do not
			// resolve links or "..".
			return a.getAbsolutePath().equals(b.getAbsolutePath());
		}
	}

	public static void close(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}
}
