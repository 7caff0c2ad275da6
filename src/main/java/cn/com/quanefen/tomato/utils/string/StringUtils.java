/*
 * String helpers for display: stripping line breaks, detecting emoji, padding and grouping
 * numbers, and turning millisecond durations into clock text through TimeUtils.
 */
package cn.com.quanefen.tomato.utils.string;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class StringUtils {

	/**
	 * 去掉回车和换行，其余字符（包括空格）保留。
	 */
	public static String removeRNB(String str) {
		return str.replaceAll("[\\r\\n]", "");
	}

	/**
	 * 是否含有表情符号：补充平面的 emoji 以及杂项符号、装饰符号等区段。
	 */
	public static boolean checkEmoji(String str) {
		// Steps by code point instead of by char, so a surrogate pair is tested as one value;
		// Character.charCount advances by 2 for those.
		for (int i = 0; i < str.length(); ) {
			int cp = str.codePointAt(i);
			if ((cp >= 0x1F000 && cp <= 0x1FAFF) || (cp >= 0x2600 && cp <= 0x27BF)
					|| (cp >= 0x2300 && cp <= 0x23FF) || (cp >= 0x2B00 && cp <= 0x2BFF)
					|| cp == 0xFE0F || cp == 0x200D) {
				return true;
			}
			i += Character.charCount(cp);
		}
		return false;
	}

	/** 两位数字，不足补 0，例如 1 → "01"。 */
	public static String fomart00(int num) {
		return String.format(Locale.US, "%02d", num);
	}

	/**
	 * 版本号如 "3.1.2" 只保留第一个小数点，得到可按数字解析的 "3.12"。
	 */
	public static String fomartStringMorePoint(String str) {
		int first = str.indexOf('.');
		if (first < 0) {
			return str;
		}
		// "1.10.5" gives first 1, so "1." plus "105" makes "1.105".
		return str.substring(0, first + 1) + str.substring(first + 1).replace(".", "");
	}

	/** 千位分组，最多两位小数，例如 12345 → "12,345"，12.5 → "12.5"。 */
	public static String formatDouble000(double num) {
		// A new DecimalFormat with US symbols is made on each call, so the separators are always
		// ',' and '.'. 1234.567 gives "1,234.57" under DecimalFormat's default HALF_EVEN rounding.
		return new DecimalFormat("#,##0.##", new DecimalFormatSymbols(Locale.US)).format(num);
	}

	/**
	 * 把服务器消息里的换行变成 Html.fromHtml 可显示的 &lt;br&gt;，其余标签原样保留。
	 */
	public static String formatDraftMessageTag(String message) {
		if (message == null) {
			return "";
		}
		// "\r\n" is replaced first; in the other order the "\n" pass would leave a stray '\r' in
		// front of each <br>.
		return message.replace("\r\n", "<br>").replace("\n", "<br>");
	}

	/** 毫秒转 "mm:ss"，超过一小时为 "hh:mm:ss"。 */
	public static String generateTime(long time) {
		// Integer division drops the milliseconds, so 59999 ms shows as "00:59".
		return TimeUtils.secToHMSTime((int) (time / 1000), false);
	}
}
