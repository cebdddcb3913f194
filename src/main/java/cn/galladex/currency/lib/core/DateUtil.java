/*
 * Date formatting with a fresh SimpleDateFormat per call, and weekday numbering that starts on
 * Monday.
 */
package cn.galladex.currency.lib.core;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间工具
 */
public class DateUtil {

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * 星期几
     *
     * @return 1 = 星期一 … 7 = 星期日
     */
    public static Integer dayOfWeekEnum(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar counts Sunday as 1 through Saturday as 7. Subtracting one gives Monday 1, and
        // Sunday's 0 is mapped to 7.
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        return dayOfWeek == 0 ? 7 : dayOfWeek;
    }
}
