/*
 * Converts between epoch timestamps, date strings and relative-time labels. Most helpers take
 * timestamps in seconds and multiply by 1000 before building a Date, while getTime(long,
 * SimpleDateFormat) and getCurrentTimeInLong work in milliseconds. Most of the parsing helpers
 * catch errors and return an empty string or a fallback value instead of throwing. Shared static
 * SimpleDateFormat instances supply the common patterns, and the other methods build a new
 * formatter on each call.
 */
package com.seldarel.wcloud.ui.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
    /**
     * These formatters use the device's default locale and time zone, so the same timestamp can
     * print differently on different devices.
     */
    @SuppressLint("SimpleDateFormat")
    public static final SimpleDateFormat DEFAULT_DATE_FORMAT = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");

    public static final SimpleDateFormat DATE_FORMAT_DATE = new SimpleDateFormat("yyyy-MM-dd");

    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MM-dd HH:mm");

    /**
     * Takes milliseconds, unlike most of this class, and the pattern of the formatter passed in
     * decides the output.
     */
    public static String getTime(long timeInMillis, SimpleDateFormat dateFormat) {
        return dateFormat.format(new Date(timeInMillis));
    }

    /**
     * Parses a string of seconds, so "1500000000" becomes 1500000000000 ms. Nothing is caught
     * here, so a non-numeric string throws NumberFormatException to the caller.
     */
    public static String getTime(String timeSrt, SimpleDateFormat dateFormat) {
        long timeInMillis = Long.parseLong(timeSrt) * 1000L;
        return dateFormat.format(new Date(timeInMillis));
    }

    /**
     * Treats its argument as seconds and prints only the date part. Any failure yields "".
     */
    public static String getTime(long timeInMillis) {
        String s="";
        try {
            java.util.Date d = new java.util.Date(1000*timeInMillis);
            s=DATE_FORMAT_DATE.format(d);
        } catch (Exception e) {
        }
        return s;
    }
    public static String getTime1(long timeInMillis) {
        String s="";
        try {
            java.util.Date d = new java.util.Date(1000*timeInMillis);
            s=DATE_FORMAT.format(d);
        } catch (Exception e) {
        }
        return s;
    }

    public static String getTime(String timestr) {
        String s="";
        try {
            java.util.Date d = new java.util.Date(1000*Long.parseLong(timestr));
             s=DATE_FORMAT_DATE.format(d);
        } catch (Exception e) {
        }
        return s;
    }
    public static String getCommentTime(String timestr) {
        String s="";
        try {
            java.util.Date d = new java.util.Date(1000*Long.parseLong(timestr));
            s=DEFAULT_DATE_FORMAT.format(d);
        } catch (Exception e) {
        }
        return s;
    }
    public static String getTimeH(String timestr) {
        String s="";
        try {
            // Integer.parseInt limits the input to the int range, and the long 1000L keeps the
            // millisecond product from overflowing int.
            java.util.Date d = new java.util.Date(1000L*Integer.parseInt(timestr));
            s=DEFAULT_DATE_FORMAT.format(d);
        } catch (Exception e) {
        }
        return s;
    }
    public static String getTime1(String timestr) {
        String s="";
        try {
            java.util.Date d = new java.util.Date(Integer.parseInt(timestr));
            s=DATE_FORMAT_DATE.format(d);
        } catch (Exception e) {
        }
        return s;
    }
    /**
     * Millisecond lengths used by getDateDiff, where a month counts as a flat 30 days.
     */
    private static long minute = 60 * 1000;
    private static long hour = 60 * minute;
    private static long day = 24 * hour;
    private static long halfamonth = 15 * day;
    private static long month = 30 * day;




    /**
     * Picks the largest whole unit that fits. For a timestamp 10 days old, monthC is 0 and weekC
     * is 1, so the label reads one week ago. Anything under one minute, or a timestamp in the
     * future, gives the just-now label.
     */
    public static String getDateDiff(String dateStr) {
        long dateTimeStamp = 0;
        try {
            // An unparsable string leaves the value at 0, which measures from the epoch and lands
            // in the month branch.
            dateTimeStamp = Long.parseLong(dateStr);
        } catch (Exception e) {
        }
        // 秒转为毫秒
        dateTimeStamp=dateTimeStamp*1000;
        long now = new Date().getTime();
        long diffValue = now - dateTimeStamp;
        long monthC = diffValue / month;
        long weekC = diffValue / (7 * day);
        long dayC = diffValue / (day);
        long hourC = diffValue / (hour);
        long minC = diffValue / (minute);
        String result;
        if (monthC >= 1) {
            // The count passes through a string into Integer.parseInt, which throws
            // NumberFormatException if it exceeds the int range.
            result = Integer.parseInt(monthC + "") + "个月前";
        } else if (weekC >= 1) {
            result = Integer.parseInt(weekC + "")+ "周前";
        } else if (dayC >= 1) {
            result = Integer.parseInt(dayC + "") + "天前";
        } else if (hourC >= 1) {
            result = Integer.parseInt(hourC + "") + "个小时前";
        } else if (minC >= 1) {
            result = Integer.parseInt(minC + "") + "分钟前";
        } else {
            result = "刚刚";
        }
        return result;
    }

    public static long getCurrentTimeInLong() {
        return System.currentTimeMillis();
    }

    public static String getCurrentTimeInString() {
        // getTime(long) expects seconds
        return getTime(getCurrentTimeInLong() / 1000L);
    }

    /**
     * Passes milliseconds to the millisecond overload, while the version with no arguments divides
     * by 1000 for the seconds-based overload.
     */
    public static String getCurrentTimeInString(SimpleDateFormat dateFormat) {
        return getTime(getCurrentTimeInLong(), dateFormat);
    }
    /*
     * 将时间转换为时间戳
     */
    public static long getStringToDate(String time) {
        // On a parse failure, date keeps its current-time value, so the method returns the current
        // time in seconds.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        try {
            date = sdf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime() / 1000;//时间戳：精确到秒
    }
    //得到当前日期
    public static String getCurrentTime(){
        Date dNow = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String defaultEndDate = sdf.format(dNow);
        return  defaultEndDate;
    }
    /**
     * 传一个月份,算出这个前个月份的时间
     *
     */
    public static String getBeforeTime(int month){
        // Only the earlier date is returned, as yyyy-MM-dd. Calendar clamps the day, so stepping
        // back one month from a 31st into a 30-day month lands on the 30th.
        Date dNow = new Date();   //当前时间
        Date dBefore = new Date();
        Calendar calendar = Calendar.getInstance(); //得到日历
        calendar.setTime(dNow);//把当前时间赋给日历
        calendar.add(Calendar.MONTH, -month);  //设置为前$month个月
        dBefore = calendar.getTime();   //得到前$month个月的时间
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd"); //设置时间格式
        String defaultStartDate = sdf.format(dBefore);    //格式化前$month个月的时间
        String defaultEndDate = sdf.format(dNow);


        return defaultStartDate;
    }
    /**
     * 传一个天,算出这个前多少天的时间
     *
     */
    public static String getDayTime(int day){
        // Returns the current time minus the given number of days, as epoch seconds in string
        // form. A negative argument moves forward instead.
        Date dNow = new Date();   //当前时间
        Date dBefore = new Date();
        Calendar calendar = Calendar.getInstance(); //得到日历
        calendar.setTime(dNow);//把当前时间赋给日历
        calendar.add(Calendar.DAY_OF_MONTH, -day);  //设置为前$day天
        dBefore = calendar.getTime();   //得到前$day天的时间

        return dBefore.getTime()/1000+"";

    }
    /**
     * Adds day to a yyyy-MM-dd date and returns the result in the same format. For example, adding
     * 3 to the 30th of a 31-day month rolls over to the 2nd of the next month. A negative day
     * moves back, and an unparsable date yields "".
     */
    public static String getDayTime(String date,int day){
        //设置时间格式
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String g="";
        try {
            Date dNow  = sdf.parse(date);
            Date dBefore = new Date();
            Calendar calendar = Calendar.getInstance(); //得到日历
            calendar.setTime(dNow);//把传入日期赋给日历
            calendar.add(Calendar.DATE, day);  //设置为$day天后
            dBefore = calendar.getTime();   //得到$day天后的时间
            //格式化$day天后的时间
            g = sdf.format(dBefore)+"";
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return g;

    }
    /**
     * Does the same date arithmetic as getDayTime(String, int) but returns the resulting midnight,
     * in the device time zone, as epoch seconds. A parse failure gives "".
     */
    public static String getDaylongTime(String date,int day){
        //设置时间格式
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String g="";
        try {
            Date dNow = sdf.parse(date);
            Date dBefore = new Date();
            Calendar calendar = Calendar.getInstance(); //得到日历
            calendar.setTime(dNow);//把传入日期赋给日历
            calendar.add(Calendar.DATE, day);  //设置为$day天后
            dBefore = calendar.getTime();   //得到$day天后的时间
            //转为秒级时间戳
            g = dBefore.getTime()/1000+"";
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return g;
    }
    /**
     * Re-renders a date string from one pattern into another. An empty or null input, or one that
     * does not parse, yields null instead of an empty string.
     */
    public static String formatDate(String dateString, String srcFormat, String targetFormat) {
        SimpleDateFormat sdf = new SimpleDateFormat(srcFormat, Locale.getDefault());
        Date date = null;
        try {
            if (!TextUtils.isEmpty(dateString)) {
                date = sdf.parse(dateString);
            }
        } catch (ParseException e) {
        }
        return formatDate(date, targetFormat);
    }

    /**
     * 格式化日期
     */
    public static String formatDate(Date date, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        return date == null ? null : sdf.format(date);
    }
}
