/*
 * Converts between durations and text: parses an H:M:S string into seconds, formats millisecond or
 * second counts as zero-padded HH:mm:ss text or a three-part array, and formats an instant in the
 * session's time zone. The duration helpers all split a whole-second count the same way, first
 * seconds into minutes, then minutes into hours.
 */
package app.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import app.config.AppSession;
import app.util2.AppInfo;

public class TimeFormatUtils {

    public static long parseHmsToSeconds(String timeString) {
        // Needs two colons: with none, substring(0, -1) throws StringIndexOutOfBoundsException,
        // and non-numeric parts throw NumberFormatException. Example: 01:02:03 gives 3600 + 120 +
        // 3 = 3723.
        int firstColonIndex = timeString.indexOf(":");
        int secondColonIndex = timeString.indexOf(":", firstColonIndex + 1);
        String hourString = timeString.substring(0, firstColonIndex);
        String minuteString = timeString.substring(firstColonIndex + 1, secondColonIndex);
        String secondString = timeString.substring(secondColonIndex + 1);
        return Integer.parseInt(hourString) * 60 * 60
                + Integer.parseInt(minuteString) * 60
                + Integer.parseInt(secondString);
    }

    @SuppressLint("SimpleDateFormat")
    public static String formatDateTime(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        // Uses the session's time zone id when it is set and AppInfo's default id otherwise. The
        // pattern prints year.month.day followed by hour:minute in 24-hour time.
        format.setTimeZone(TimeZone.getTimeZone(TextUtils.isEmpty(AppSession.getInstance().getTimeZone())? AppInfo.getDefaultTimeZoneId() : AppSession.getInstance().getTimeZone()));
        return format.format(millis);
    }

    /**
     * 将毫秒值转换成HH:mm:ss格式
     * @param durationMillis 毫秒值
     * @return 格式化后的字符串
     */
    public static String formatDurationHms(long durationMillis) {
        // Milliseconds are truncated to whole seconds and cast to int. Example: 3723500 ms gives
        // 3723 s, which splits into minute 62 and second 3, then hour 1 and minute 2, printed as
        // 01:02:03.
        int duration = (int) (durationMillis / 1000);
        int minute = 0;
        int hour = 0;
        int second = duration;
        if (duration >= 60) {
            minute = duration / 60;
            second = duration % 60;
        }
        if (minute >= 60) {
            hour = minute / 60;
            minute = minute % 60;
        }

        // Only values below 10 get a leading zero, so hours are not capped: 360000 s prints as
        // 100:00:00.
        return (hour >= 10 ? hour : "0" + hour) + ":"
                + (minute >= 10 ? minute : "0" + minute) + ":"
                + (second >= 10 ? second : "0" + second);
    }

    /**
     * 将毫秒值转换成时、分、秒
     * @param durationMillis 毫秒值
     * @return 时、分、秒的数组
     */
    public static String[] splitDurationMillis(long durationMillis) {
        int duration = (int) (durationMillis / 1000);
        int minute = 0;
        int hour = 0;
        int second = duration;
        if (duration >= 60) {
            minute = duration / 60;
            second = duration % 60;
        }
        if (minute >= 60) {
            hour = minute / 60;
            minute = minute % 60;
        }

        // Same split as formatDurationHms, returned as {hour, minute, second}; for example,
        // 3723500 ms gives {"01", "02", "03"}.
        return new String[] {
                hour >= 10 ? String.valueOf(hour) : "0" + hour,
                minute >= 10 ? String.valueOf(minute) : "0" + minute,
                second >= 10 ? String.valueOf(second) : "0" + second
        };
    }

    /**
     * 将秒数转换成HH:mm:ss格式
     * @param duration 秒数
     * @return 格式化后的字符串
     */
    public static String formatSecondsHms(long duration) {
        // The input is already in seconds, so there is no division by 1000: 59 gives 00:00:59 and
        // 3600 gives 01:00:00.
        int msec = (int) duration;
        int minute = 0;
        int hour = 0;
        int second = msec;
        if (msec >= 60) {
            minute = msec / 60;
            second = msec % 60;
        }
        if (minute >= 60) {
            hour = minute / 60;
            minute = minute % 60;
        }

        return (hour >= 10 ? hour : "0" + hour) + ":"
                + (minute >= 10 ? minute : "0" + minute) + ":"
                + (second >= 10 ? second : "0" + second);
    }

    /**
     * 将秒数转换成时、分、秒
     * @param durationMOsec 秒数
     * @return 时、分、秒的数组
     */
    public static String[] splitSeconds(long durationMOsec) {
        // Array form of formatSecondsHms: 75 gives {"00", "01", "15"}.
        int duration = (int) durationMOsec;
        int minute = 0;
        int hour = 0;
        int second = duration;
        if (duration >= 60) {
            minute = duration / 60;
            second = duration % 60;
        }
        if (minute >= 60) {
            hour = minute / 60;
            minute = minute % 60;
        }

        return new String[]{
                hour >= 10 ? String.valueOf(hour) : "0" + hour,
                minute >= 10 ? String.valueOf(minute) : "0" + minute,
                second >= 10 ? String.valueOf(second) : "0" + second
        };
    }
}
