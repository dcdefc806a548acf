/*
 * Turns second counts and epoch timestamps into display strings, and date text back into
 * timestamps. One group of methods splits a count of seconds into days, hours, minutes and seconds
 * with zero padding for countdowns; another formats instants through a fresh SimpleDateFormat per
 * call, which uses the default time zone and mostly takes epoch seconds multiplied by 1000L,
 * though some take milliseconds. Parsers turn fixed-pattern text into epoch milliseconds or
 * seconds, and further helpers give relative phrases such as minutes-ago or yesterday, and weekday
 * names. Nothing is shared between calls. The few internal calls are getTodayDateTime into
 * dateToStamp, timeslashFisrt into getTime_Today, getDateAndWeek into getDateTimeByMillisecond and
 * changeweekOne, times(long) into getWeek, and descriptiveData1 into getTime_Now.
 */
package com.brisatix.android.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Has no fields, so each method works only from its arguments and the clock; data, timesOne,
 * division, week and weekOne are instance methods and need an object made with the default
 * constructor.
 */
public class DateUtils {
    /**
     * Formats a count of seconds as "mm:ss" below one hour and "hh:mm:ss" from one hour up, with
     * hours not folded into days; for example 3725 gives h1 = 1, ss1 = 125, m1 = 2, s1 = 5 and
     * returns "01:02:05", while 125 returns "02:05".
     */
    public static String changeArTime(int time) {
        int h1;
        int m1;
        int s1;
        String hh;
        String mm;
        String ss;
        // Seconds left over after whole hours; only the branch for time of at least 3600 reads it.
        int ss1 = time % 3600;
        if (time >= 3600) {
            h1 = time / 3600;
            s1 = 0;
            // Every path through these branches ends with m1 = ss1 / 60 and s1 = ss1 % 60, so ss1
            // = 0 gives 0 and 0, and ss1 = 45 gives 0 and 45.
            if (ss1 != 0) {
                if (ss1 >= 60) {
                    m1 = ss1 / 60;
                    s1 = ss1 % 60;
                    if (s1 == 0) {
                        s1 = 0;
                    }
                } else {
                    m1 = 0;
                    s1 = ss1;
                }
            } else {
                m1 = 0;
                s1 = ss1;
            }
        } else {
            // Below one hour, minutes and seconds come straight from time, so 59 minutes 59
            // seconds is 3599, giving m1 = 59 and s1 = 59.
            s1 = time % 60;
            m1 = time / 60;
            h1 = 0;
            if (s1 == 0) {
                s1 = 0;
            }
        }
        // A zero is prefixed only when the number prints as a single character, so hours of 100 or
        // more appear in full (360000 gives "100:00:00"), and a negative value such as -5 is
        // already two characters and gets no zero.
        if (String.valueOf(h1).length() < 2) {
            hh = "0" + h1;
        } else {
            hh = "" + h1;
        }
        if (String.valueOf(m1).length() < 2) {
            mm = "0" + m1;
        } else {
            mm = "" + m1;
        }
        if (String.valueOf(s1).length() < 2) {
            ss = "0" + s1;
        } else {
            ss = "" + s1;
        }
        // hh can be "00" only when h1 is 0, that is when time is under 3600.
        if (hh.equals("00")) {
            return mm + ":" + ss;
        }
        return hh + ":" + mm + ":" + ss;
    }

    /**
     * Same split as changeArTime, but always returns all three fields, so 125 gives "00:02:05".
     */
    public static String changeTime(int time) {
        int h1;
        int m1;
        int s1;
        String hh;
        String mm;
        String ss;
        int ss1 = time % 3600;
        if (time >= 3600) {
            h1 = time / 3600;
            s1 = 0;
            if (ss1 != 0) {
                if (ss1 >= 60) {
                    m1 = ss1 / 60;
                    s1 = ss1 % 60;
                    if (s1 == 0) {
                        s1 = 0;
                    }
                } else {
                    m1 = 0;
                    s1 = ss1;
                }
            } else {
                m1 = 0;
                s1 = ss1;
            }
        } else {
            s1 = time % 60;
            m1 = time / 60;
            h1 = 0;
            if (s1 == 0) {
                s1 = 0;
            }
        }
        if (String.valueOf(h1).length() < 2) {
            hh = "0" + h1;
        } else {
            hh = "" + h1;
        }
        if (String.valueOf(m1).length() < 2) {
            mm = "0" + m1;
        } else {
            mm = "" + m1;
        }
        if (String.valueOf(s1).length() < 2) {
            ss = "0" + s1;
        } else {
            ss = "" + s1;
        }
        return hh + ":" + mm + ":" + ss;
    }

    /**
     * Splits seconds into whole days and a clock part; 90061 gives h12 = 1, ss2 = 3661, hours 1,
     * minutes 1, seconds 1, and returns "1天01:01:01".
     */
    public static String change(int time) {
        String hh;
        String mm;
        String ss;
        int h11;
        int m11;
        int s11;
        int ss1 = time % 3600;
        // Whole days, by truncating division; the day count is later printed without padding.
        int h12 = time / 86400;
        // Seconds inside the last partial day, in 0 to 86399 for non-negative input; h12 * 86400
        // never exceeds time, so the product cannot overflow.
        int ss2 = time - ((h12 * 24) * 3600);
        if (ss2 >= 3600) {
            h11 = ss2 / 3600;
            s11 = 0;
            // Minutes and seconds here come from ss1 = time % 3600 rather than ss2; because 86400
            // is a multiple of 3600 both leave the same remainder for non-negative time.
            if (ss1 != 0) {
                if (ss1 >= 60) {
                    m11 = ss1 / 60;
                    s11 = ss1 % 60;
                    if (s11 == 0) {
                        s11 = 0;
                    }
                } else {
                    m11 = 0;
                    s11 = ss1;
                }
            } else {
                m11 = 0;
                s11 = ss1;
            }
        } else {
            s11 = ss2 % 60;
            if (s11 == 0) {
                s11 = 0;
            }
            h11 = 0;
            m11 = ss2 / 60;
        }
        if (String.valueOf(h11).length() < 2) {
            hh = "0" + h11;
        } else {
            hh = "" + h11;
        }
        if (String.valueOf(m11).length() < 2) {
            mm = "0" + m11;
        } else {
            mm = "" + m11;
        }
        if (String.valueOf(s11).length() < 2) {
            ss = "0" + s11;
        } else {
            ss = "" + s11;
        }
        // With no whole day the day field and its "天" unit are left out entirely.
        if (h12 == 0) {
            return hh + ":" + mm + ":" + ss;
        }
        return h12 + "天" + hh + ":" + mm + ":" + ss;
    }

    /**
     * Same computation as change, but labels each field with a unit character instead of colons,
     * so 90061 gives "1天01时01分01秒" and 3725 gives "01时02分05秒".
     */
    public static String changeSpace(int time) {
        String hh;
        String mm;
        String ss;
        int h11;
        int m11;
        int s11;
        int ss1 = time % 3600;
        int h12 = time / 86400;
        int ss2 = time - ((h12 * 24) * 3600);
        if (ss2 >= 3600) {
            h11 = ss2 / 3600;
            s11 = 0;
            if (ss1 != 0) {
                if (ss1 >= 60) {
                    m11 = ss1 / 60;
                    s11 = ss1 % 60;
                    if (s11 == 0) {
                        s11 = 0;
                    }
                } else {
                    m11 = 0;
                    s11 = ss1;
                }
            } else {
                m11 = 0;
                s11 = ss1;
            }
        } else {
            s11 = ss2 % 60;
            if (s11 == 0) {
                s11 = 0;
            }
            h11 = 0;
            m11 = ss2 / 60;
        }
        if (String.valueOf(h11).length() < 2) {
            hh = "0" + h11;
        } else {
            hh = "" + h11;
        }
        if (String.valueOf(m11).length() < 2) {
            mm = "0" + m11;
        } else {
            mm = "" + m11;
        }
        if (String.valueOf(s11).length() < 2) {
            ss = "0" + s11;
        } else {
            ss = "" + s11;
        }
        if (h12 == 0) {
            return hh + "时" + mm + "分" + ss + "秒";
        }
        return h12 + "天" + hh + "时" + mm + "分" + ss + "秒";
    }

    /**
     * 后台接口提供时间格式：
     * 2018-09-15T16:44:55
     * 将其转化为：
     * 2018-09-15
     */
    public static String dealDateFormat(String oldDate) {
        // A null input returns the empty string before any parsing.
        if (oldDate == null) {
            return "";
        }
        Date date1 = null;
        Date date2 = null;
        DateFormat df2 = null;
        try {
            //转化为标准时间
            date1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(oldDate);
            // Re-reads the Date.toString() text of the first result with a UK-locale pattern
            // matching that text's layout, so the final value is the same instant expressed again;
            // a failure of either parse lands in the catch below.
            date2 = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.UK).parse(date1.toString());
            df2 = new SimpleDateFormat("yyyy-MM-dd");

        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
        // Only the date part survives, so the sample in the doc comment above loses its time of
        // day.
        return df2.format(date2);
    }

    /**
     * Builds countdown text whose number parts are drawn at 24 dp through AbsoluteSizeSpan while
     * the unit characters keep the view's own text size; the span offsets depend on each unit word
     * being exactly two characters long and "天" and "秒" one.
     */
    public static SpannableString productDetailChangeSpace(int time) {
        String hh;
        String mm;
        String ss;
        int h11;
        int m11;
        int s11;
        SpannableString ss_i;
        int ss1 = time % 3600;
        int h12 = time / 86400;
        int ss2 = time - ((h12 * 24) * 3600);
        if (ss2 >= 3600) {
            h11 = ss2 / 3600;
            s11 = 0;
            if (ss1 != 0) {
                if (ss1 >= 60) {
                    m11 = ss1 / 60;
                    s11 = ss1 % 60;
                    if (s11 == 0) {
                        s11 = 0;
                    }
                } else {
                    m11 = 0;
                    s11 = ss1;
                }
            } else {
                m11 = 0;
                s11 = ss1;
            }
        } else {
            s11 = ss2 % 60;
            if (s11 == 0) {
                s11 = 0;
            }
            h11 = 0;
            m11 = ss2 / 60;
        }
        if (String.valueOf(h11).length() < 2) {
            hh = "0" + h11;
        } else {
            hh = "" + h11;
        }
        if (String.valueOf(m11).length() < 2) {
            mm = "0" + m11;
        } else {
            mm = "" + m11;
        }
        if (String.valueOf(s11).length() < 2) {
            ss = "0" + s11;
        } else {
            ss = "" + s11;
        }
        // Under one minute only the bare seconds are shown, unpadded, so 45 gives "45秒" with the
        // span over "45".
        if (h12 == 0 && ss2 < 60) {
            String second = String.valueOf(ss2);
            String secondStr = second + "秒";
            SpannableString spannableString = new SpannableString(secondStr);
            AbsoluteSizeSpan span = new AbsoluteSizeSpan(24, true);//dp
            spannableString.setSpan(span, 0, second.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            ss_i = spannableString;
        } else if (h12 == 0) {
            String s = hh + "小时" + mm + "分钟" + ss + "秒";
            SpannableString ss_item = new SpannableString(s);
            // Offsets step over the two-character units: for 3725 the text is "01小时02分钟05秒", 11
            // characters long, and the spans cover 0 to 2, 4 to 6 and 8 to 10, the last ending at
            // length minus one to leave "秒" unscaled.
            ss_item.setSpan(new AbsoluteSizeSpan(24, true), 0, hh.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            ss_item.setSpan(new AbsoluteSizeSpan(24, true), hh.length() + 2, hh.length() + 2 + mm.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            ss_item.setSpan(new AbsoluteSizeSpan(24, true), hh.length() + 4 + mm.length(), s.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            ss_i = ss_item;
        } else {
            String str;
            // Unlike change and changeSpace, the day count is padded to two digits here so that
            // its span width matches the other fields.
            if (h12 <= 9) {
                str = "0" + h12;
            } else {
                str = String.valueOf(h12);
            }
            String index = str + "天" + hh + "小时" + mm + "分钟" + ss + "秒";
            SpannableString spannableString = new SpannableString(index);
            // For 90061 the text is "01天01小时01分钟01秒", 14 characters long; the four spans cover 0
            // to 2, 3 to 5, 7 to 9 and 11 to 13.
            spannableString.setSpan(new AbsoluteSizeSpan(24, true), 0, str.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(24, true), str.length() + 1, str.length() + hh.length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(24, true), str.length() + hh.length() + 3, str.length() + hh.length() + mm.length() + 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(24, true), str.length() + hh.length() + mm.length() + 5, index.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            ss_i = spannableString;
        }
        return ss_i;
    }


    /**
     * Unit-labelled like changeSpace, but also drops the hour field when there is neither a day
     * nor an hour, so 125 gives "02分05秒".
     */
    public static String changeSpace1(int time) {
        String hh;
        String mm;
        String ss;
        int h11;
        int m11;
        int s11;
        int ss1 = time % 3600;
        int h12 = time / 86400;
        int ss2 = time - ((h12 * 24) * 3600);
        if (ss2 >= 3600) {
            h11 = ss2 / 3600;
            s11 = 0;
            if (ss1 != 0) {
                if (ss1 >= 60) {
                    m11 = ss1 / 60;
                    s11 = ss1 % 60;
                    if (s11 == 0) {
                        s11 = 0;
                    }
                } else {
                    m11 = 0;
                    s11 = ss1;
                }
            } else {
                m11 = 0;
                s11 = ss1;
            }
        } else {
            s11 = ss2 % 60;
            if (s11 == 0) {
                s11 = 0;
            }
            h11 = 0;
            m11 = ss2 / 60;
        }
        if (String.valueOf(h11).length() < 2) {
            hh = "0" + h11;
        } else {
            hh = "" + h11;
        }
        if (String.valueOf(m11).length() < 2) {
            mm = "0" + m11;
        } else {
            mm = "" + m11;
        }
        if (String.valueOf(s11).length() < 2) {
            ss = "0" + s11;
        } else {
            ss = "" + s11;
        }

        // hh is "00" exactly when h11 is 0, that is when ss2 is under 3600.
        if (h12 == 0 && hh.equals("00")) {
            return mm + "分" + ss + "秒";
        }
        if (h12 == 0) {
            return hh + "时" + mm + "分" + ss + "秒";
        }
        return h12 + "天" + hh + "时" + mm + "分" + ss + "秒";
    }

    /**
     * Plain-string form of productDetailChangeSpace, with the same three cases and the same units
     * but without size spans.
     */
    public static String changeSpaceActivity(int time) {
        String hh;
        String mm;
        String ss;
        int h11;
        int m11;
        int s11;
        int ss1 = time % 3600;
        int h12 = time / 86400;
        int ss2 = time - ((h12 * 24) * 3600);
        if (ss2 >= 3600) {
            h11 = ss2 / 3600;
            s11 = 0;
            if (ss1 != 0) {
                if (ss1 >= 60) {
                    m11 = ss1 / 60;
                    s11 = ss1 % 60;
                    if (s11 == 0) {
                        s11 = 0;
                    }
                } else {
                    m11 = 0;
                    s11 = ss1;
                }
            } else {
                m11 = 0;
                s11 = ss1;
            }
        } else {
            s11 = ss2 % 60;
            if (s11 == 0) {
                s11 = 0;
            }
            h11 = 0;
            m11 = ss2 / 60;
        }
        if (String.valueOf(h11).length() < 2) {
            hh = "0" + h11;
        } else {
            hh = "" + h11;
        }
        if (String.valueOf(m11).length() < 2) {
            mm = "0" + m11;
        } else {
            mm = "" + m11;
        }
        if (String.valueOf(s11).length() < 2) {
            ss = "0" + s11;
        } else {
            ss = "" + s11;
        }

        // Seconds under a minute are printed unpadded, so 5 gives "5秒", whereas change1 gives
        // "05秒" for the same input.
        if (h12 == 0 && ss2< 60) {
            return ss2+ "秒";
        }
        if (h12 == 0) {
            return hh + "小时" + mm + "分钟" + ss + "秒";
        }
        return h12 + "天" + hh + "小时" + mm + "分钟" + ss + "秒";
    }

    /**
     * Uses the split of changeArTime, with hours not folded into days, and drops leading zero
     * fields from the text: 5 gives "05秒", 65 gives "01分钟05秒", and 3725 gives "01小时02分钟05秒".
     */
    public static String change1(int time) {
        int h1;
        int m1;
        int s1;
        String hh;
        String mm;
        String ss;
        int ss1 = time % 3600;
        if (time >= 3600) {
            h1 = time / 3600;
            s1 = 0;
            if (ss1 != 0) {
                if (ss1 >= 60) {
                    m1 = ss1 / 60;
                    s1 = ss1 % 60;
                    if (s1 == 0) {
                        s1 = 0;
                    }
                } else {
                    m1 = 0;
                    s1 = ss1;
                }
            } else {
                m1 = 0;
                s1 = ss1;
            }
        } else {
            s1 = time % 60;
            m1 = time / 60;
            h1 = 0;
            if (s1 == 0) {
                s1 = 0;
            }
        }
        if (String.valueOf(h1).length() < 2) {
            hh = "0" + h1;
        } else {
            hh = "" + h1;
        }
        if (String.valueOf(m1).length() < 2) {
            mm = "0" + m1;
        } else {
            mm = "" + m1;
        }
        if (String.valueOf(s1).length() < 2) {
            ss = "0" + s1;
        } else {
            ss = "" + s1;
        }
        // The minute field is dropped only together with the hour field, so 3605 still prints
        // "01小时00分钟05秒".
        if (hh.equals("00")) {
            if (mm.equals("00")) {
                return ss + "秒";
            }
            return mm + "分钟" + ss + "秒";
        }
        return hh + "小时" + mm + "分钟" + ss + "秒";
    }

    //只显示天和小时
    public static String change2(int time) {
        String hh;
        int h11 = 0;
        // Minutes and seconds are discarded by truncation, so 90061 gives "1天01时", and anything
        // under an hour of remainder leaves h11 at 0 and prints "00时".
        int h12 = time / 86400;
        int ss2 = time - ((h12 * 24) * 3600);
        if (ss2 >= 3600) {
            h11 = ss2 / 3600;
        }
        if (String.valueOf(h11).length() < 2) {
            hh = "0" + h11;
        } else {
            hh = "" + h11;
        }
        if (h12 == 0) {
            return hh + "时";
        }
        return h12 + "天" + hh + "时";
    }

    //不足一天显示小时，否则只显示天
    public static String change3(int time) {
        String hh;
        int h11 = 0;
        // Shows hours only while under a day; from one day up the hours are dropped, so 7200 gives
        // "02时" and 90061 gives "1天".
        int h12 = time / 86400;
        int ss2 = time - ((h12 * 24) * 3600);
        if (ss2 >= 3600) {
            h11 = ss2 / 3600;
        }
        hh = String.valueOf(h11).length() < 2 ? "0" + h11 : "" + h11;
        if (h12 == 0) {
            return hh + "时";
        }
        return h12 + "天";
    }


    //获得系统当前时间
    public static String getTodayDateTime() {
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        // The text is formatted in the default zone, the zone dateToStamp parses it in, so the
        // returned milliseconds are System.currentTimeMillis() without the sub-second part.
        time.setTimeZone(TimeZone.getDefault());
        String d1 = time.format(new Date());
        String newTime = null;
        try {
            // dateToStamp catches its own exceptions, so a failed parse reaches the caller as the
            // empty string rather than as null.
            newTime = dateToStamp(d1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return newTime;
    }

    //获得系统当前时间
    public static String getTodayDateTimes() {
        // Formats the current moment as month and day with Chinese unit characters, in the default
        // zone.
        SimpleDateFormat time = new SimpleDateFormat("MM月dd日", Locale.getDefault());
        String d1 = time.format(new Date());
        return d1;
    }

    //将字符串转为时间戳
    public static String dateToStamp(String Time) {
        // Parses date text in the default time zone and returns epoch milliseconds as a decimal
        // string, typically 13 digits for current dates; any exception, including text that does
        // not match the pattern, yields the empty string.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String res = null;
        try {
            Date date = format.parse(Time);
            long ts = date.getTime();
            res = String.valueOf(ts);
        } catch (Exception e) {
            e.printStackTrace();
            res = "";
        }
        return res;
    }

    /**
     * Despite expecting date text by its name, this reads an epoch-seconds string and formats it
     * to minute precision; text that is not an int leaves the result as the empty string.
     */
    public static String dateToStampNoSecond(String Time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String res = "";
        try {
            int i = Integer.valueOf(Time);
            long l = (long) i;
            getTime_Now();
            res = format.format(new java.util.Date(l * 1000));
        } catch (Exception e) {
        }
        return res;
    }


    // 获得系统当前时间戳
    public static int getTime_Now() {
        // Truncating division drops the milliseconds, and the value is narrowed to int seconds.
        int time_now = (int) (System.currentTimeMillis() / 1000);
        return time_now;
    }

    /**
     * Epoch milliseconds as a string, not seconds like getTime_Today.
     */
    public static String getTimeNowString() {
        return String.valueOf(System.currentTimeMillis());
    }

    //将字符串转为时间戳
    public String data(String dateString) {
        // Parses text laid out as year, month, day, hour, minute and second with Chinese unit
        // characters, in the default zone, and returns null when parsing fails.
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒", Locale.CHINA);
        Date date = null;
        String res = null;
        try {
            date = format.parse(dateString);
            long ts = date.getTime();
            res = String.valueOf(ts);
            // Keeping the first 10 characters of a 13-digit millisecond value leaves its whole
            // seconds, for instance "1536151038000" becomes "1536151038".
            res = res.substring(0, 10);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    //获得系统当前时间戳
    public static String getTime_Today() {
        // Epoch seconds as a string, computed in long arithmetic with no int narrowing.
        String time_today = String.valueOf(System.currentTimeMillis() / 1000);
        return time_today;
    }

    //获得系统当前时间
    public static String getCurrentTime_Today() {
        // Today's date in the default zone, with no time part.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String str = formatter.format(curDate);
        return str;
    }


    //将 yyyy-MM-dd 格式的日期转为秒级时间戳
    public static String dataOne(String time) {
        // The parsed instant is midnight at the start of that day in the default zone; null is
        // returned on any failure.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Date date = null;
        String times = null;
        try {
            date = format.parse(time);
            long ts = date.getTime();
            // Dividing by 1000 gives seconds regardless of digit count, unlike the substring
            // approach in data and getTimestamp.
            times = String.valueOf(ts / 1000);
        } catch (Exception e) {
            e.printStackTrace();
            times = null;
        }
        return times;
    }

    public static String getDateFromInt(int time) {//年月日
        String pattern = "yyyy年MM月dd日";
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        // The cast widens time to long before multiplying; in int arithmetic 1536151038 * 1000
        // would exceed 2147483647 and wrap.
        String dateString = formatter.format(new java.util.Date((long) time * 1000));
        return dateString;
    }

    /**
     * Parses text in a caller-supplied pattern and returns the first 10 digits of its millisecond
     * value as seconds, or null when parsing fails.
     */
    public static String getTimestamp(String time, String format1) {
        SimpleDateFormat format = new SimpleDateFormat(format1, Locale.CHINA);
        Date date = null;
        String times = null;
        try {
            date = format.parse(time);
            long ts = date.getTime();
            times = String.valueOf(ts);
            times = times.substring(0, 10);
        } catch (Exception e) {
            e.printStackTrace();
            times = null;
        }
        return times;
    }

    /**
     * Takes epoch seconds as a long, so the multiplication by 1000 is already done in long
     * arithmetic.
     */
    public static String gettimes(long timestamp) {
        String tim = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(timestamp * 1000);
        tim = sdf.format(date);
        return tim;
    }

    //将时间戳转为时间
    public static String getTime(int time) {
        String pattern = "HH:mm:ss";
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        // Only the time of day in the default zone is kept; the date is dropped.
        String dateString = formatter.format(new java.util.Date((long) time * 1000));
        return dateString;
    }


    //将时间戳转为时间
    public static String getTimeWithMonthDayHourMinuteSecond(long time) {
        String pattern = "MM月dd日 HH:mm:ss";
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        // The argument is seconds; time * 1000 is computed in long arithmetic because time is
        // already a long.
        String dateString = formatter.format(new java.util.Date(time * 1000));
        return dateString;
    }


    public static String times(int timestamp) {
        //转换日期显示格式
        String tim = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        // The 1000L literal promotes the product to long, which avoids the int overflow that 1000
        // alone would cause.
        Date date = new Date(timestamp * 1000L);
        tim = sdf.format(date);
        return tim;
    }

    //将long型时间戳转为时间
    public static String getTimeFromLong(long time) {
        String pattern = "yyyy年MM月dd日 HH:mm:ss";
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        // This one takes milliseconds directly, unlike times(int), which takes seconds and shares
        // the output pattern.
        String dateString = formatter.format(new java.util.Date(time));
        return dateString;
    }

    public static String getTimeWithyMdHm(int timestamp) {
        //转换日期显示格式
        String tim = "";
        // Same as times(int) but without the seconds field.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        Date date = new Date(timestamp * 1000L);
        tim = sdf.format(date);
        return tim;
    }

    public static String getTimeWithMdHm(int timestamp) {
        //转换日期显示格式
        String tim = "";
        // Month, day, hour and minute with no space between the date and the time.
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日HH:mm");
        Date date = new Date(timestamp * 1000L);
        tim = sdf.format(date);
        return tim;
    }

    public static String getTimeWithMdHmSecond(int timestamp) {
        //转换日期显示格式
        String tim = "";
        // Hour, minute and second carry Chinese unit words instead of colons.
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日HH小时mm分钟ss秒");
        Date date = new Date(timestamp * 1000L);
        tim = sdf.format(date);
        return tim;
    }

    public static String getTimeWithMdHmAndSpace(int timestamp) {
        //转换日期显示格式
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm");
        // Same as getTimeWithMdHm but with a space between the date and the time.
        Date date = new Date(timestamp * 1000L);
        return sdf.format(date);
    }

    //根据时间戳获取  日
    public static String getTimeWithDay(int timestamp) {
        //转换日期显示格式
        SimpleDateFormat sdf = new SimpleDateFormat("dd ");
        // The pattern carries a trailing space, so the output is the two-digit day followed by a
        // space.
        Date date = new Date(timestamp * 1000L);
        return sdf.format(date);
    }

    //根据时间戳获取 英文月份，
    public static String getTimeWithMonthEng(int timestamp) {
        //转换日期显示格式
        SimpleDateFormat sdf = new SimpleDateFormat("MM");
        // The two-digit month from the default zone selects an upper-case abbreviation below; text
        // outside the table is returned as formatted.
        Date date = new Date(timestamp * 1000L);
        String month = sdf.format(date);
        String res;
        switch (month) {
            case "01":
                res = "JAN";
                break;
            case "02":
                res = "FEB";
                break;
            case "03":
                res = "MAR";
                break;
            case "04":
                res = "APR";
                break;
            case "05":
                res = "MAY";
                break;
            case "06":
                res = "JUN";
                break;
            case "07":
                res = "JUL";
                break;
            case "08":
                res = "AUG";
                break;
            // September maps to four letters while every other month maps to three.
            case "09":
                res = "SEPT";
                break;
            case "10":
                res = "OCT";
                break;
            case "11":
                res = "NOV";
                break;
            case "12":
                res = "DEC";
                break;
            default:
                res = month;
                break;
        }
        return res;
    }

    public static String timedate(int timestamp) {
        //转换日期显示格式
        String tim = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Seconds are widened through 1000L before the Date is built.
        Date date = new Date(timestamp * 1000L);
        tim = sdf.format(date);
        return tim;
    }

    public static String timedate1(int timestamp) {
        //转换日期显示格式
        String tim = "";
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
        // Month-day and time with no year, for example for same-year lists.
        Date date = new Date(timestamp * 1000L);
        tim = sdf.format(date);
        return tim;
    }


    public static String timedate2(int timestamp) {
        //转换日期显示格式
        String tim = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Date only, from epoch seconds.
        Date date = new Date(timestamp * 1000L);
        tim = sdf.format(date);
        return tim;
    }

    public static String timedateAddSpace(int timestamp) {
        //转换日期显示格式

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日\nHH:mm:ss");
        // The pattern embeds a line break, so the date and the time come out on two lines.
        Date date = new Date(timestamp * 1000L);
        return sdf.format(date);
    }

    /**
     * Overload for long seconds; since timestamp is a long, timestamp * 1000 is already long.
     */
    public static String timedate(long timestamp) {
        String tim = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(timestamp * 1000);
        tim = sdf.format(date);
        return tim;
    }

    public static String timet(String timestamp) {
        String tim = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
            long time1 = Long.valueOf(timestamp).longValue();
            // The value must fit an int; a non-numeric string or one beyond the int range throws,
            // and the catch turns that into the empty string.
            int time2 = Integer.parseInt(timestamp);
            Date date = new Date(time2 * 1000L);
            tim = sdf.format(date);
        } catch (Exception e) {
            tim = "";
        }
        return tim;
    }

    /**
     * Same parsing and error handling as timet, but with a year-month-day output pattern.
     */
    public static String timeBrowseRecords(String timestamp) {
        String tim = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            long time1 = Long.valueOf(timestamp).longValue();
            int time2 = Integer.parseInt(timestamp);
            Date date = new Date(time2 * 1000L);
            tim = sdf.format(date);
        } catch (Exception e) {
            tim = "";
        }
        return tim;
    }

    public static String getTimeWithMonthAndDay(int timestamp) {
        //转换日期显示格式
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
        // Boxing through Long widens the int, so res_long * 1000 below is computed in long
        // arithmetic.
        long res_long = Long.valueOf(timestamp).longValue();
        Date date = new Date(res_long * 1000);
        return sdf.format(date);
    }

    public static String timeslash(String timestamp) {
        //转换日期显示格式
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        long res_long = Long.valueOf(timestamp).longValue();
        // Treats the string as milliseconds with no scaling; a non-numeric string throws
        // NumberFormatException to the caller.
        Date date = new Date(res_long);
        return sdf.format(date);
    }

    public static String timeslashFisrt() {
        String res_long = getTime_Today();
        String tim = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd/");
        long time1 = Long.valueOf(res_long).longValue();
        // The current seconds from getTime_Today are parsed back as an int and formatted with a
        // trailing slash after the day.
        int time2 = Integer.parseInt(res_long);
        Date date = new Date(time2 * 1000L);
        tim = sdf.format(date);
        return tim;
    }

    /**
     * Epoch seconds formatted with slash-separated date and full clock time.
     */
    public static String timeslashData(int timestamp) {
        //转换日期显示格式
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        long res_long = Long.valueOf(timestamp).longValue();
        Date date = new Date(res_long * 1000);
        return sdf.format(date);
    }

    public static String timeMinute(String timestamp) {
        String tim = "";
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        long time1 = Long.valueOf(timestamp).longValue();
        // Unlike timet there is no catch here, so a non-int string throws NumberFormatException to
        // the caller.
        int time2 = Integer.parseInt(timestamp);
        Date date = new Date(time2 * 1000L);
        tim = sdf.format(date);
        return tim;
    }

    public static String tim(String timestamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HH:mm");     //转换日期显示格式
        // Throws NumberFormatException for a non-int string; the output has no separators between
        // year, month and day.
        int time2 = Integer.parseInt(timestamp);
        Date date = new Date(time2 * 1000L);
        return sdf.format(date);
    }

    public static String time(String timestamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");     //转换日期显示格式
        int time2 = Integer.parseInt(timestamp);
        // Casting before the multiplication keeps the product in long arithmetic, as the 1000L
        // literal does elsewhere.
        long timestamp1 = (long) time2 * 1000;
        Date date = new Date(timestamp1);
        return sdf.format(date);
    }

    /**
     * 描述性时/分/天
     *
     * @param one 时间戳
     */
    public static String descriptiveData1(String one) {

        // The argument is epoch seconds as text and must fit an int, otherwise
        // NumberFormatException propagates.
        int time = Integer.valueOf(one).intValue();

        int section = 60;
        String msg = null;//结果

        // All thresholds below compare whole seconds between this moment and the given one; a
        // future time gives a negative difference and falls into the first branch.
        int nowDateTimeStamp = getTime_Now();

        if ((nowDateTimeStamp - time) < section) {//1分钟内才说刚刚
            msg = "刚刚";
        } else if (((nowDateTimeStamp - time) / section) < section) {//大于1分钟小于60分钟
            // Integer division truncates, so a difference of 150 seconds prints 2 minutes.
            msg = ((nowDateTimeStamp - time) / section) + "分钟前";
        } else if (((nowDateTimeStamp - time) / section / section) < 24) {//大于60分钟，小于24小时
            // For a difference of 5400 seconds, 5400 / 60 = 90 fails the minute test and 5400 /
            // 3600 = 1 gives the one-hour phrase.
            msg = ((nowDateTimeStamp - time) / section / section) + "小时前";

        } else if (((nowDateTimeStamp - time) / section / section / 24) < 30) {//大于等于1，小于30天
            // Differences of 86400 up to 30 days minus a second report whole days.
            msg = ((nowDateTimeStamp - time) / section / section / 24) + "天前";
        } else {
            // From 30 days on, the absolute date and time are shown instead of a relative phrase.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");     //转换日期显示格式
            Date date = new Date(time * 1000L);
            msg = sdf.format(date);

        }
        return msg;
    }

    /**
     * Takes epoch milliseconds and describes them relative to the current moment using calendar
     * fields in the default zone.
     */
    public static String descriptiveData(long timestamp) {
        //当前时间
        Calendar fromDate = Calendar.getInstance();
        Calendar toDate = Calendar.getInstance();
        toDate.setTimeInMillis(timestamp);

        String tempData;
        String tempFormat = "HH:mm";
        int fromYear = fromDate.get(Calendar.YEAR);
        int fromDay = fromDate.get(Calendar.DAY_OF_YEAR);
        int toYear = toDate.get(Calendar.YEAR);
        int toDay = toDate.get(Calendar.DAY_OF_YEAR);
        // Only same-year values get relative wording, so a value on the last day of one year seen
        // on the first day of the next gets the full date rather than "昨天".
        if (fromYear == toYear) {//判断年
            //判断天
            int dayResult = fromDay - toDay;
            if (dayResult == 0) {
                // Elapsed whole minutes; a future time on the same day is negative and also passes
                // the under-33 test.
                int minuteResult = (int) ((fromDate.getTimeInMillis() - toDate.getTimeInMillis()) / 60000);
                if (minuteResult < 33) {//相差33分钟内
                    tempData = "刚刚";
                    // An empty pattern formats to the empty string, so this case returns "刚刚"
                    // followed by a single space.
                    tempFormat = "";
                } else {
                    tempData = null;
                }
            } else if (dayResult == 1) {
                // Keeps the "HH:mm" pattern, so the result is "昨天" followed by a space and the
                // clock time.
                tempData = "昨天";
            } else {
                tempData = null;
                tempFormat = "yyyy-MM-dd HH:mm:ss";
            }
        } else {
            // Different years and other days of the same year, including future ones where
            // dayResult is negative, fall to the full pattern.
            tempData = null;
            tempFormat = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(tempFormat, Locale.getDefault());
        String resultData = simpleDateFormat.format(toDate.getTime());
        // A null tempData means the formatted time alone is returned; otherwise the phrase and the
        // time are joined with one space.
        if (TextUtils.isEmpty(tempData)) {
            return resultData;
        } else {
            return tempData + " " + resultData;
        }

    }

    public static String auctionSubdivisionTime(String timestamp) {
        String tim = "";
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm");
        // Epoch seconds must fit an int; otherwise NumberFormatException propagates.
        int time2 = Integer.parseInt(timestamp);
        Date date = new Date(time2 * 1000L);
        tim = sdf.format(date);
        return tim;
    }


    //将毫秒时间戳转为 月日 星期 时分
    public static String times(long timestamp) {
        String tim = "";
        //转换日期显示格式
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日  #  HH:mm");
        // Takes milliseconds; "#" is not a pattern letter, so it passes through formatting as a
        // literal placeholder for the weekday.
        Date date = new Date(timestamp);
        // The weekday text replaces the placeholder, leaving two spaces on each side of it.
        tim = sdf.format(date).replaceAll("#", getWeek(timestamp));
        return tim;
    }

    //获取时间戳对应的星期几
    private static String getWeek(long timestamp) {
        // Stays null unless one of the seven checks below matches.
        String tim = null;
        Date d = new Date(timestamp);
        Calendar c = Calendar.getInstance();//获得一个日历的实例
        c.setTime(d);
        // Calendar numbers its days from Sunday as 1 up to Saturday as 7.
        if (c.get(Calendar.DAY_OF_WEEK) == 1) {
            tim = "周日";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 2) {
            tim = "周一";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 3) {
            tim = "周二";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 4) {
            tim = "周三";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 5) {
            tim = "周四";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 6) {
            tim = "周五";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 7) {
            tim = "周六";
        }
        return tim;
    }

    //格式化时间，1536151038 转化为 2018-09-05-20-43-58
    public String timesOne(String timestamp) {
        String tim = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");     //转换日期显示格式
        long time1 = Long.valueOf(timestamp).longValue();
        int time2 = Integer.parseInt(timestamp);
        // Epoch seconds formatted as hyphen-joined date and time fields; the string must fit an
        // int or NumberFormatException propagates.
        Date date = new Date(time2 * 1000L);
        tim = sdf.format(date);
        return tim;
    }

    //格式化时间，1536151038 转化为 2018-09-05
    public static String timesTwo(String timestamp) {
        // Same parsing as timesOne with a date-only pattern, and it is static.
        String tim = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");     //转换日期显示格式
        long time1 = Long.valueOf(timestamp).longValue();
        int time2 = Integer.parseInt(timestamp);
        Date date = new Date(time2 * 1000L);
        tim = sdf.format(date);
        return tim;
    }

    public static String[] timestamp(String time) {
        String tim = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒");
        long time1 = Long.valueOf(time).longValue();
        int time2 = Integer.parseInt(time);
        Date date = new Date(time2 * 1000L);
        tim = sdf.format(date);
        // Splitting on any of the six unit characters yields year, month, day, hour, minute and
        // second strings; the empty piece after the final "秒" is dropped by split, leaving six
        // elements.
        String[] data = tim.split("[年月日时分秒]");
        return data;
    }

    public static String getDateTimeByMillisecond(String time, String fomt) {
        // The string is epoch milliseconds, and the caller supplies the output pattern.
        Date date = new Date(Long.valueOf(time));
        SimpleDateFormat sdf = new SimpleDateFormat(fomt);//设置时间显示格式
        String str = sdf.format(date);
        return str;
    }

    //分割日期字符串
    public String[] division(String timestamp) {
        // Splits text laid out with the six Chinese unit characters into its numeric fields, as in
        // timestamp.
        String[] data = timestamp.split("[年月日时分秒]");
        return data;
    }

    //输入时间戳得到  星期几，根据输入时间戳转化为年月日时分秒
    public static String changeweek(String timestamp) {
        // Epoch seconds as text, formatted and then parsed back, which yields the same instant to
        // the second before the weekday is read.
        String data = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒");
        long time1 = Long.valueOf(timestamp).longValue();
        int time2 = Integer.parseInt(timestamp);
        Date date = new Date(time2 * 1000L);
        data = sdf.format(date);
        int d = 0;
        try {
            // If parsing fails, d stays 0, no branch below matches, and null is returned.
            Date d1 = sdf.parse(data);//将字符串转换成Date类
            Calendar cal = Calendar.getInstance();//创建一个Calendar实例
            cal.setTime(d1);//设置Calendar时间
            d = cal.get(Calendar.DAY_OF_WEEK);//获得是一周的第几天（星期天是第一天，星期一是第二天……星期六是第7天）
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (d == 1) {
            return "星期日";
        }
        if (d == 2) {
            return "星期一";
        }
        if (d == 3) {
            return "星期二";
        }
        if (d == 4) {
            return "星期三";
        }
        if (d == 5) {
            return "星期四";
        }
        if (d == 6) {
            return "星期五";
        }
        if (d == 7) {
            return "星期六";
        }
        return null;
    }

    public static String getDateAndWeek(String time, String fomt) {
        // Appending three zeros turns the seconds string into milliseconds, for instance
        // "1536151038" becomes "1536151038000", and the weekday follows after two spaces.
        String dat = getDateTimeByMillisecond(time + "000", fomt);
        return dat + "  " + changeweekOne(time);
    }

    //输入时间戳得到  星期几
    public static String changeweekOne(String timestamp) {
        // Same weekday lookup as changeweek, round-tripping through a hyphen-separated pattern
        // instead.
        String data = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");     //转换日期显示格式
        long time1 = Long.valueOf(timestamp).longValue();
        int time2 = Integer.parseInt(timestamp);
        Date date = new Date(time2 * 1000L);
        data = sdf.format(date);
        int d = 0;
        try {
            Date d1 = sdf.parse(data);//将字符串转换成Date类
            Calendar cal = Calendar.getInstance();//创建一个Calendar实例
            cal.setTime(d1);//设置Calendar时间
            d = cal.get(Calendar.DAY_OF_WEEK);//获得是一周的第几天（星期天是第一天，星期一是第二天……星期六是第7天）
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (d == 1) {
            return "星期日";
        }
        if (d == 2) {
            return "星期一";
        }
        if (d == 3) {
            return "星期二";
        }
        if (d == 4) {
            return "星期三";
        }
        if (d == 5) {
            return "星期四";
        }
        if (d == 6) {
            return "星期五";
        }
        if (d == 7) {
            return "星期六";
        }
        return null;
    }

    //获得系统当前时间
    public static String getCurrentTime() {
        // Current date and time in the default zone, to the minute.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String str = formatter.format(curDate);
        return str;
    }


    //输入 年月日时分秒 格式的日期字符串得到  星期几
    public String week(String data) {
        // Parses text laid out with Chinese unit characters; text that does not parse leaves d at
        // 0 and the method returns null.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒");     //转换日期显示格式
        int d = 0;
        try {
            Date d1 = sdf.parse(data);//将字符串转换成Date类
            Calendar cal = Calendar.getInstance();//创建一个Calendar实例
            cal.setTime(d1);//设置Calendar时间
            d = cal.get(Calendar.DAY_OF_WEEK);//获得是一周的第几天（星期天是第一天，星期一是第二天……星期六是第7天）
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (d == 1) {
            return "星期日";
        }
        if (d == 2) {
            return "星期一";
        }
        if (d == 3) {
            return "星期二";
        }
        if (d == 4) {
            return "星期三";
        }
        if (d == 5) {
            return "星期四";
        }
        if (d == 6) {
            return "星期五";
        }
        if (d == 7) {
            return "星期六";
        }
        return null;
    }

    /**
     * Same as week, but expects the hyphen-separated layout that timesOne produces.
     */
    public String weekOne(String data) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");     //转换日期显示格式
        int d = 0;
        try {
            Date d1 = sdf.parse(data);//将字符串转换成Date类
            Calendar cal = Calendar.getInstance();//创建一个Calendar实例
            cal.setTime(d1);//设置Calendar时间
            d = cal.get(Calendar.DAY_OF_WEEK);//获得是一周的第几天（星期天是第一天，星期一是第二天……星期六是第7天）
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (d == 1) {
            return "星期日";
        }
        if (d == 2) {
            return "星期一";
        }
        if (d == 3) {
            return "星期二";
        }
        if (d == 4) {
            return "星期三";
        }
        if (d == 5) {
            return "星期四";
        }
        if (d == 6) {
            return "星期五";
        }
        if (d == 7) {
            return "星期六";
        }
        return null;
    }


}
