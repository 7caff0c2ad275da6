/*
 * Computes MD5 digests as 32 lowercase hex characters: for a string from its UTF-8 bytes, or for a
 * file streamed in 8 KB blocks.
 */
package cn.com.quanefen.tomato.utils.encrypt;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

import org.apache.commons.codec.binary.Hex;

/**
 * MD5工具类, 结果为32位小写十六进制字符串
 */
public class Md5Util {

	public static String getMD5Str(String str) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			// Hex.encodeHex writes two lowercase digits per byte, so the 16-byte digest becomes 32
			// characters.
			return new String(Hex.encodeHex(digest.digest(str.getBytes("UTF-8"))));
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 文件内容的MD5, 文件不存在或读取失败时返回null
	 */
	public static String getFileMD5(File file) {
		// Directories and missing files are rejected before any stream is opened.
		if (file == null || !file.isFile()) {
			return null;
		}
		InputStream in = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			// Streaming keeps memory fixed at the buffer size whatever the file size.
			while ((len = in.read(buffer)) != -1) {
				digest.update(buffer, 0, len);
			}
			return new String(Hex.encodeHex(digest.digest()));
		} catch (Exception e) {
			// Any read error gives null, the same result as a missing file, so callers cannot tell
			// the two apart.
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
