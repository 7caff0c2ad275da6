/*
 * Formats a Date as an ISO 8601 UTC timestamp with whole seconds.
 */
package cn.com.quanefen.tomato.utils.network.baidubce;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * BCE请求使用的日期格式(UTC)
 */
public class DateUtils {

    /**
     * 例: 2015-04-27T08:23:49Z
     */
    public static String formatAlternateIso8601Date(Date date) {
        // A new formatter is made on each call because SimpleDateFormat keeps mutable state, and
        // Locale.US keeps the digits ASCII.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }
}
