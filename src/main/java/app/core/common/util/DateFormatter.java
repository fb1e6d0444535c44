package app.core.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化工具
 */
public class DateFormatter {

    /**
     * Formats a millisecond timestamp with the given pattern, e.g. "yyyy-MM-dd HH:mm".
     */
    public static String format(long millis, String pattern) {
        // A new SimpleDateFormat each call, since it is not thread-safe; output uses the device's
        // time zone and locale.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}
