/*
 * Converts between timestamps, second counts and display strings for video lengths, crop labels
 * and comment ages. secToHMSTime is the shared formatter that most duration methods end in, and
 * formatTimeFrom000000ToS reads back the labels that formatCropVideoHMS_TextViewShow writes. The
 * parsing methods throw on text that is not a number or a date.
 */
package cn.com.quanefen.tomato.utils.string;

import android.content.Context;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import cn.com.quanefen.tomato.R;

public class TimeUtils {

	/**
	 * 秒数时间戳按给定格式输出，例如 ("1459228212", "yyyyMMdd_HHmmss")。
	 */
	public static String timeStamp2Date(String seconds, String format) {
		// The string holds seconds, so it is multiplied by 1000 for Date; a non-numeric string
		// throws NumberFormatException.
		return new SimpleDateFormat(format, Locale.getDefault()).format(new Date(Long.parseLong(seconds) * 1000));
	}

	/** 毫秒时间戳转日期 "yyyy-MM-dd"。 */
	public static String getDate(String millis) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(Long.parseLong(millis)));
	}

	/**
	 * 秒数（可带小数，截去小数部分）转时长文字。type 为 1 时不足一小时显示 "mm:ss"，其它值总是 "hh:mm:ss"。
	 */
	public static String getDateHHmmss(String seconds, int type) {
		// type != 1 becomes showHour, so only type 1 can drop the hour field; "75.9" with type 1
		// gives 75 seconds, which shows as "01:15".
		return secToHMSTime((int) Double.parseDouble(seconds), type != 1);
	}

	/** 秒数转 "mm:ss"；showHour 为 true 或超过一小时时为 "hh:mm:ss"。 */
	public static String secToHMSTime(int time, boolean showHour) {
		int hours = time / 3600;
		// For 3725 s: hours is 1, minutes is 62 % 60 = 2 and seconds is 5, giving "01:02:05".
		int minutes = (time / 60) % 60;
		int seconds = time % 60;
		if (showHour || hours > 0) {
			return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
		}
		return String.format(Locale.US, "%02d:%02d", minutes, seconds);
	}

	/** 秒数（四舍五入到整秒）转 "mm:ss"，超过一小时为 "hh:mm:ss"。 */
	public static String formatVideoHMS(double seconds) {
		return secToHMSTime(formatDoubleHalfUpToInt(seconds), false);
	}

	/**
	 * 裁剪区间标签用的时间，精确到 0.1 秒。视频总长 totalMinutes（分钟）不足 1 分钟时为 "ss.s"，
	 * 不足 1 小时为 "mm:ss.s"，否则为 "hh:mm:ss.s"。formatTimeFrom000000ToS 可以把它还原成秒。
	 */
	public static String formatCropVideoHMS_TextViewShow(double seconds, double totalMinutes) {
		// Rounding to tenths first keeps carries right: 59.96 s becomes 600 tenths, so minutes is
		// 1 and sec is 0.0, not a seconds field of "60.0".
		long tenths = Math.round(seconds * 10);
		long hours = tenths / 36000;
		long minutes = (tenths / 600) % 60;
		double sec = (tenths % 600) / 10.0;
		if (totalMinutes >= 60) {
			// %04.1f pads the seconds to four characters, so 5.3 shows as "05.3".
			return String.format(Locale.US, "%02d:%02d:%04.1f", hours, minutes, sec);
		} else if (totalMinutes >= 1) {
			// Hours are folded into the minutes here, so 1 h 5 min shows as "65:…".
			return String.format(Locale.US, "%02d:%04.1f", hours * 60 + minutes, sec);
		}
		return String.format(Locale.US, "%04.1f", tenths / 10.0);
	}

	/**
	 * "hh:mm:ss(.s)"、"mm:ss(.s)" 或纯秒数 "12.5" 转成秒；null 或空串为 0。
	 */
	public static double formatTimeFrom000000ToS(String time) {
		if (time == null || time.trim().length() == 0) {
			return 0;
		}
		double seconds = 0;
		for (String part : time.trim().split(":")) {
			// Each earlier field is multiplied by 60: "01:02:03.5" gives (1*60+2)*60+3.5 = 3723.5.
			// A bare "12.5" is a single field and stays 12.5.
			seconds = seconds * 60 + Double.parseDouble(part);
		}
		return seconds;
	}

	/** 四舍五入取整，例如 2.5 → 3。 */
	public static int formatDoubleHalfUpToInt(double value) {
		// BigDecimal.valueOf goes through the double's shortest decimal string, so 2.5 rounds up
		// exactly; -2.5 gives -3 because HALF_UP rounds away from zero.
		return BigDecimal.valueOf(value).setScale(0, RoundingMode.HALF_UP).intValue();
	}

	/** 四舍五入保留 point 位小数。 */
	public static double formatNumberPoint(double value, int point) {
		return BigDecimal.valueOf(value).setScale(point, RoundingMode.HALF_UP).doubleValue();
	}

	/**
	 * 评论、打赏时间 "yyyy-MM-dd HH:mm:ss" 转成相对现在的文字，例如 "5分钟前"。
	 */
	public static String formatCommentTime(Context context, String time) throws ParseException {
		Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(time);
		// Integer division floors each unit. A time in the future gives a negative count, which
		// falls into the first branch and shows as 1 through Math.max.
		long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
		long hours = minutes / 60;
		long days = hours / 24;
		if (minutes < 60) {
			return context.getString(R.string.befor_m, Math.max(1, minutes));
		} else if (hours < 24) {
			return context.getString(R.string.befor_h, hours);
		} else if (days < 30) {
			return context.getString(R.string.befor_d, days);
		} else if (days < 365) {
			// Months and years count as 30 and 365 days, so 95 days shows as 3 months.
			return context.getString(R.string.befor_month, days / 30);
		}
		return context.getString(R.string.befor_year, days / 365);
	}
}
