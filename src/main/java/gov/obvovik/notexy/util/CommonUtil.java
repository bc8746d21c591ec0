/*
 * Converts stored reminder dates between text and epoch milliseconds. toMillis is the only parser
 * here. formatDate and toClockTime treat its result 0 as no reminder and then return the input or
 * "" instead of formatting. A new SimpleDateFormat is built on every call, so the methods share no
 * state.
 */
package gov.obvovik.notexy.util;

import android.os.Build;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 通用工具类。提醒日期remindDate存为"yyyy-MM-dd HH:mm"，按文本排序即按时间排序；
 * 无法解析的值（如"0"、"null"）表示没有提醒。
 */
public class CommonUtil {

    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm";

    /**
     * @return 毫秒数，没有提醒时为0
     */
    public static long toMillis(String remindDate) {
        try {
            // Parsing is lenient by default, so "2030-01-02 9:05" parses. Parsing starts at the
            // beginning of the text and need not use all of it.
            return new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(remindDate).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    /**
     * 格式化为存储的日期格式，没有提醒时原样返回
     */
    public static String formatDate(String remindDate) {
        long millis = toMillis(remindDate);
        // Example: "0" gives 0 millis and comes back as "0"; "2030-01-02 9:05" comes back padded
        // as "2030-01-02 09:05".
        return millis == 0 ? remindDate : format(millis, DATE_FORMAT);
    }

    /**
     * 列表中显示的提醒时间"HH:mm"，没有提醒时为""
     */
    public static String toClockTime(String remindDate) {
        long millis = toMillis(remindDate);
        return millis == 0 ? "" : format(millis, "HH:mm");
    }

    /**
     * Formats in the default time zone, the same one toMillis parses in, so a stored date
     * round-trips.
     */
    private static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }
}
