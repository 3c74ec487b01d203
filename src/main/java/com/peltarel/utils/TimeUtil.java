/*
 * Turns millisecond timestamps and the current clock into display text. It offers fixed or
 * caller-chosen SimpleDateFormat patterns, plus three styles of relative age text: fine-grained
 * counts, single-unit counts and calendar-day labels. caluTime2Now2 relies on daysBetween for the
 * calendar-day distance and on longTime2Formatter for its absolute labels. timeIsToDay parses text
 * in the yyyy-MM-dd HH:mm:ss pattern and checks it against the bounds of today. No state is
 * shared: each method builds its own formatter and reads the clock itself, so results depend on
 * the device's default time zone and the current time.
 */
package com.peltarel.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 自定义DateUtil时间转换函数
 * 
 */

@SuppressLint("SimpleDateFormat")
public class TimeUtil
{

    /**
     * Pattern with year, month and day markers and 24-hour time; it is also the fallback whenever
     * a caller passes an empty pattern.
     */
    static private final String DATA_FORMAT1 = "yyyy年MM月dd日 HH:mm:ss";
    static public final String DATA_FORMAT2 = "yyyy-MM-dd HH:mm:ss";
    static private final String DATA_FORMAT3 = "MM-dd HH:mm";
    static public final String DATA_ONLY_DATA = "yyyy-MM-dd";
    static public final String DATA_ONLY_MOTH = "MM-dd";
    static public final String DATA_ONLY_HOUR = "HH:mm";
    static public final String DATA_ONLY_TIME = "HH:mm:ss";

    /**
     * Each call builds a new SimpleDateFormat, so no formatter instance is shared between threads.
     */
    public static String getSystemTime()
    {
        SimpleDateFormat formatter = new SimpleDateFormat(DATA_FORMAT1);
        String curTime = formatter.format(new Date(System.currentTimeMillis()));

        return curTime;
    }

    public static String getSystemTime2()
    {

        SimpleDateFormat formatter = new SimpleDateFormat(DATA_FORMAT2);
        String curTime = formatter.format(new Date(System.currentTimeMillis()));
        return curTime;
    }

    public static String getSystemTime3()
    {

        SimpleDateFormat formatter = new SimpleDateFormat(DATA_FORMAT3);
        String curTime = formatter.format(new Date(System.currentTimeMillis()));
        return curTime;
    }

    /**
     * Takes epoch milliseconds as decimal text. Null or empty input returns an empty string, while
     * non-numeric text makes Long.parseLong throw NumberFormatException.
     */
    public static String longTime2Formatter(String time)
    {
        String tmpTime = "";
        if (TextUtils.isEmpty(time))
            ;
        else
        {
            SimpleDateFormat formatter = new SimpleDateFormat(DATA_FORMAT2);
            tmpTime = formatter.format(new Date(Long.parseLong(time)));
        }
        return tmpTime;
    }

    public static String longTime2Formatter(long time)
    {
        SimpleDateFormat formatter = new SimpleDateFormat(DATA_FORMAT1);
        return formatter.format(new Date(time));
    }

    /**
     * A null or empty pattern falls back to DATA_FORMAT1. A malformed pattern makes the
     * SimpleDateFormat constructor throw IllegalArgumentException.
     */
    public static String longTime2Formatter(long time, String strformatter)
    {
        SimpleDateFormat formatter = null;
        if (TextUtils.isEmpty(strformatter))
        {

            formatter = new SimpleDateFormat(DATA_FORMAT1);
        }
        else
        {

            formatter = new SimpleDateFormat(strformatter);
        }
        return formatter.format(new Date(time));
    }

    /**
     * Uses the same pattern fallback as the long overload, but the time is decimal text parsed
     * with Long.parseLong. Unlike the one-argument String overload there is no empty check, so
     * null or non-numeric text throws.
     */
    public static String longTime2Formatter(String time, String strformatter)
    {
        SimpleDateFormat formatter = null;
        if (TextUtils.isEmpty(strformatter))
        {

            formatter = new SimpleDateFormat(DATA_FORMAT1);
        }
        else
        {

            formatter = new SimpleDateFormat(strformatter);
        }
        return formatter.format(new Date(Long.parseLong(time)));
    }

    /**
     * @param createDate
     *            long类型的时间（毫秒）
     */
    public static String caluTime2Now(long createDate)
    {
        String createTime = "刚刚";
        long curTime = System.currentTimeMillis();

        // A createDate in the future gives a negative difference. Such differences, and any up to
        // and including 1000 ms, keep the initial "刚刚".
        long delTime = (curTime - Long.valueOf(createDate));
        // 如果大于1秒
        if (delTime > 1000)
        {
            // Each level divides the previous count with integer division: seconds to minutes,
            // minutes to hours, hours to days, days to 30-day months, and months to 12-month
            // years. Example: a 3,900,000 ms difference gives 3900 s and 65 min, then hour 1 with
            // hmin 5, so "1小时5分钟前".
            long second = delTime / 1000;
            if (second > 0 && second < 60)
            {
                createTime = second + "秒前";
            }
            else if (second >= 60)
            {
                long minute = second / 60;
                if (minute > 0 && minute < 60)
                {
                    createTime = minute + "分钟前";
                }
                // 如果分钟数不少于60
                else if (minute >= 60)
                {
                    int hour = (int) (minute / 60);
                    int hmin = (int) (minute % 60);
                    if (hour > 0 && hour < 24)
                    {
                        if (hmin > 0)
                            createTime = hour + "小时" + hmin + "分钟前";
                        else
                            createTime = hour + "小时前";
                    }
                    else if (hour >= 24)
                    {
                        // The leftover is kept in hours. 26 hours gives day 1 and hmin2 2, so
                        // "1天2小时前"; exactly 24 hours gives "1天前".
                        int day = hour / 24;
                        int hmin2 = hour % 24;
                        if (day > 0 && day < 30)
                        {
                            if (hmin2 > 0)
                                createTime = day + "天" + hmin2 + "小时前";
                            else
                                createTime = day + "天前";
                        }
                        else if (day >= 30)
                        {
                            // Months are fixed 30-day blocks, not calendar months. 45 days gives
                            // man 1 and hday 15, so "1个月15天前".
                            int man = day / 30;
                            int hday = day % 30;
                            if (man > 0 && man < 12)
                            {
                                if (hday > 0)
                                    createTime = man + "个月" + hday + "天前";
                                else
                                    createTime = man + "个月前";
                            }
                            else if (man >= 12)
                            {
                                // A year is 12 of those 30-day months, i.e. 360 days. 400 days
                                // gives man 13, then year 1 and year2 1, so "1年1个月前".
                                int year = man / 12;
                                int year2 = man % 12;
                                if (year > 0)
                                {
                                    if (year2 > 0)
                                        createTime = year + "年" + year2 + "个月前";
                                    else
                                        createTime = year + "年前";
                                }
                                else
                                {
                                    if (year2 > 0)
                                        createTime = year2 + "个月前";
                                }

                            }
                        }
                    }
                }
            }
        }
        else
        {
            createTime = "刚刚";
        }

        return createTime;
    }

    /**
     * Coarser variant of caluTime2Now that shows only the largest whole unit and drops every
     * remainder. Anything up to 60000 ms, or in the future, stays "刚刚". Example: 90 minutes gives
     * hour 1, so "1小时前"; 400 days gives "1年前".
     */
    public static String caluTime2Now3(long createDate)
    {
        String createTime = "刚刚";
        long curTime = System.currentTimeMillis();

        long delTime = (curTime - Long.valueOf(createDate));
        // 如果大于1分钟
        if (delTime > 60000)
        {
            long second = delTime / 1000;

            if (second >= 60)
            {
                long minute = second / 60;
                if (minute > 0 && minute < 60)
                {
                    createTime = minute + "分钟前";
                }
                // 如果分钟数不少于60
                else if (minute >= 60)
                {
                    int hour = (int) (minute / 60);
                    if (hour > 0 && hour < 24)
                    {

                        createTime = hour + "小时前";
                    }
                    else if (hour >= 24)
                    {
                        int day = hour / 24;
                        if (day > 0 && day < 30)
                        {

                            createTime = day + "天前";
                        }
                        else if (day >= 30)
                        {
                            int man = day / 30;
                            if (man > 0 && man < 12)
                            {

                                createTime = man + "个月前";
                            }
                            else if (man >= 12)
                            {
                                int year = man / 12;
                                int year2 = man % 12;
                                if (year > 0)
                                {

                                    createTime = year + "年前";
                                }
                                else
                                {
                                    if (year2 > 0)
                                        createTime = year2 + "个月前";
                                }

                            }
                        }
                    }
                }
            }
        }
        else
        {
            createTime = "刚刚";
        }

        return createTime;
    }

    /**
     * @param createDate
     *            long类型的时间（毫秒）
     */
    public static String caluTime2Now2(long createDate)
    {
        // Labels by calendar-day distance rather than elapsed time, so 20 minutes across midnight
        // is delday 1 and shows "昨天". The same day shows HH:mm, two days shows "前天", and more
        // shows MM-dd. A future date gives a negative delday, matches no branch and keeps "刚刚", as
        // does any exception.
        String createTime = "刚刚";
        try
        {
            long curTime = System.currentTimeMillis();

            long delTime = (curTime - Long.valueOf(createDate));
            int delday = daysBetween(new Date(createDate), new Date(curTime));
            int day = (int) (((delTime / 1000) / 60) / 60) / 24;
            // 如果大于两天
            if (delday > 2)
            {
                createTime = longTime2Formatter(createDate, DATA_ONLY_MOTH);
            }
            // 如果是前天
            else if (delday == 2)
            {
                createTime = "前天";
            }
            else if (delday == 1)
            {
                createTime = "昨天";
            }
            else if (delday == 0)
            {
                createTime = longTime2Formatter(createDate, DATA_ONLY_HOUR);
            }
        }
        catch (Exception e)
        {
        }
        return createTime;
    }

    /**
     * 计算两个日期之间相差的天数
     * 
     * @param smdate
     *            较小的时间
     * @param bdate
     *            较大的时间
     * @return 相差天数
     */
    public static int daysBetween(Date smdate, Date bdate)
    {
        // Formatting to yyyy-MM-dd and parsing back drops the time of day. Both dates become local
        // midnights, so only the calendar dates count.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        long between_days = 0;
        try
        {
            Date date = null;
            Date date1 = null;
            date = sdf.parse(sdf.format(smdate));
            date1 = sdf.parse(sdf.format(bdate));
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            long time1 = cal.getTimeInMillis();
            cal.setTime(date1);
            long time2 = cal.getTimeInMillis();
            // Rounding instead of truncating absorbs 23- or 25-hour days around daylight-saving
            // changes: 23 hours is 0.958 days, rounded to 1. The result is negative when smdate is
            // the later date.
            between_days = Math.round((time2 - time1) / (1000.0 * 3600 * 24));

        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
        // A ParseException leaves between_days at 0, so a failure reads as the same day.
        return Integer.parseInt(String.valueOf(between_days));
    }

    /**
     * 
     * @param time
     * @return : 时间time是否为今天
     * 
     */
    public static boolean timeIsToDay(String time)
    {
        // Returns false for null or empty text, and for text that does not parse with the
        // yyyy-MM-dd HH:mm:ss pattern; the parse failure is only printed.
        boolean result = false;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if (time != null && !"".equals(time))
        {
            Date date = null;
            try
            {
                date = format.parse(time);
            }
            catch (ParseException e)
            {
                e.printStackTrace();
            }
            Calendar current = Calendar.getInstance();

            Calendar today = Calendar.getInstance(); // 今天

            // today is moved to 00:00:00 of the current local date. current is reused afterwards
            // to hold the parsed time.
            today.set(Calendar.YEAR, current.get(Calendar.YEAR));
            today.set(Calendar.MONTH, current.get(Calendar.MONTH));
            today.set(Calendar.DAY_OF_MONTH, current.get(Calendar.DAY_OF_MONTH));
            // Calendar.HOUR——12小时制的小时数 Calendar.HOUR_OF_DAY——24小时制的小时数
            today.set(Calendar.HOUR_OF_DAY, 0);
            today.set(Calendar.MINUTE, 0);
            today.set(Calendar.SECOND, 0);

            if (date != null)
            {
                current.setTime(date);
                // tomorrow is a copy of today advanced one day. The parsed time must fall strictly
                // between the two, so the midnight instants themselves do not count as today.
                Calendar tomorrow = (Calendar) today.clone();
                tomorrow.set(Calendar.MILLISECOND, 0);
                tomorrow.add(Calendar.DAY_OF_MONTH, 1);
                if (current.after(today) && current.before(tomorrow))
                {
                    result = true;
                }
            }
        }
        return result;
    }
}
