/*
 * Static helpers that check phone, password and e-mail formats, mask phone numbers and addresses,
 * build time-based IDs, format numbers and paths, and copy text to or read it from the clipboard;
 * none of them keep state.
 */
package cn.com.quanefen.tomato.utils.string;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;

import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyTextUtils {

	public static boolean isMobileNO(String mobiles) {
		// Exactly eleven digits starting with 1.
		Pattern p = Pattern.compile("^1\\d{10}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	public static boolean isMobilePaw(String mobilepaw) {
		boolean result = false;
		// Length is checked before the regex, so only 6 to 20 ASCII letters or digits pass;
		// aZ09_6_16 below applies the same test capped at 16.
		if (mobilepaw.length() < 6 || mobilepaw.length() > 20)
			return result;
		Pattern p = Pattern.compile("^[A-Za-z0-9]+$");
		Matcher m = p.matcher(mobilepaw);
		return m.matches();
	}

	public static final String aZ09_6_16 = "必须为6-16位，大或小写字母！";

	public static boolean aZ09_6_16(String str) {
		boolean result = false;
		if (str.length() < 6 || str.length() > 16)
			return result;
		Pattern p = Pattern.compile("^[A-Za-z0-9]+$");
		Matcher m = p.matcher(str);
		return m.matches();
	}

	public static boolean length6_16(String str) {
		boolean result = false;
		if (str.length() < 6 || str.length() > 16) {
			return result;
		} else {
			return true;
		}
	}

	public static boolean aZ09(String str) {
		Pattern p = Pattern.compile("^[A-Za-z0-9]+$");
		Matcher m = p.matcher(str);
		return m.matches();
	}

	/**
	 * 当前毫秒时间戳加一位随机数字
	 * 
	 * @return
	 */
	public static String buildID() {
		String id = String.valueOf(System.currentTimeMillis());
		id += (int) (Math.random() * 10);
		return id;
	}

	public static String buildAlias() {
		String id = String.valueOf(System.currentTimeMillis());
		// The 0 to 999 suffix is not zero-padded, so it adds one to three digits and the ID length
		// varies.
		id += (int) (Math.random() * 1000);
		return id;
	}

	/**
	 * 一位随机数字 + 当前毫秒时间戳 + 一位随机数字
	 * 
	 * @return
	 */
	public static String buildFirstRandom_ID() {
		String id = (int) (Math.random() * 10) + "";
		id += String.valueOf(System.currentTimeMillis());
		id += (int) (Math.random() * 10);
		return id;
	}

	public static String formatThemePath(String dateSetId) throws Exception {
		String formatPath = "";
		// "ABCD1234X" becomes "ABCD/1234/"; input shorter than eight characters makes substring
		// throw.
		formatPath = dateSetId.substring(0, 4) + "/"
				+ dateSetId.substring(4, 8) + "/";
		return formatPath;
	}

	public static String save5Num(float num) {
		// 1.234567f rounds half-up to 1.23457; printing through double drops trailing zeros, so
		// 2.5f gives "2.5".
		double j = (new BigDecimal(num)).setScale(5, BigDecimal.ROUND_HALF_UP)
				.doubleValue();
		return j + "";
	}

	public static boolean isEmail(String email) {
		Pattern p = Pattern
				.compile("^(\\w)+(\\.\\w+)*@([\\w-])+((\\.[\\w-]{2,}){1,3})$");
		Matcher m = p.matcher(email);
		return m.matches();
	}

	public static String addStarForEmail(String str, int len) {
		int ix = str.indexOf("@");
		if (ix > -1) {
			String front = "";
			if (ix > len) {
				front = str.substring(0, len);
			}
			return front + "***" + str.substring(ix);
		}
		return str;
	}
	
	

	

	public static String addStarForPhone(String str){
		int start = 3;
		int end = 6;
		char[] c = str.toCharArray();
		for (int i = 0; i < c.length; i++) {
			// Indices 3 to 6 are starred, so "13812345678" becomes "138****5678"; shorter strings
			// have only the positions they contain starred.
			if (start <= i && i <= end){
				c[i]='*';
			}
		}
		return String.valueOf(c);
	}
	

	@SuppressLint("NewApi")
	public static void copy(String content,Context ctx) {
		// Above HONEYCOMB the plain setText call is used; otherwise the text goes into a ClipData
		// with a null label.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			android.content.ClipboardManager cmb1 = (ClipboardManager) ctx
					.getSystemService(Context.CLIPBOARD_SERVICE);
			cmb1.setText(content);
		} else {
			android.content.ClipboardManager cmb = (ClipboardManager) ctx
					.getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText(null, content);
			cmb.setPrimaryClip(clip);
		}

	}

	@SuppressLint("NewApi")
	public static CharSequence paste(Context ctx) {
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			android.content.ClipboardManager cmb1 = (ClipboardManager) ctx
					.getSystemService(Context.CLIPBOARD_SERVICE);
			if (cmb1.hasText()) {
				return cmb1.getText();
			}
		} else {
			android.content.ClipboardManager cmb = (ClipboardManager) ctx
					.getSystemService(Context.CLIPBOARD_SERVICE);
			if (cmb.hasPrimaryClip()) {
				return cmb.getPrimaryClip().getItemAt(0).getText();
			}
		}
		// Reached when the chosen clipboard API reports nothing to paste.
		return null;
	}
}
