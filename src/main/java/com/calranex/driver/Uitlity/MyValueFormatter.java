package com.calranex.driver.Uitlity;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Date helpers for the server's time stamps (for example "2019-03-04 15:20:00").
 */
public class MyValueFormatter {

    /**
     * Time from dateText until now in the given TimeUnit name. "DAYS" counts calendar days, so
     * 0 is today and 1 is yesterday whatever the hour. Returns -1 when dateText cannot be read.
     */
    public int getElapsedTime(Context mContext, String inputPattern, String dateText, String unit) {
        Date mDate = parse(inputPattern, dateText);
        if (mDate == null) {
            return -1;
        }
        if (!"DAYS".equalsIgnoreCase(unit)) {
            return (int) TimeUnit.valueOf(unit.toUpperCase(Locale.ENGLISH)).convert(System.currentTimeMillis() - mDate.getTime(), TimeUnit.MILLISECONDS);
        }
        Calendar mThen = startOfDay(mDate);
        Calendar mToday = startOfDay(new Date());
        // Rounded, because a day across a daylight-saving change lasts 23 or 25 hours.
        return (int) Math.round((mToday.getTimeInMillis() - mThen.getTimeInMillis()) / (double) TimeUnit.DAYS.toMillis(1));
    }

    /**
     * dateText rewritten from inputPattern to outputPattern in the app's language. Text that
     * cannot be read is returned as it is ("" for null).
     */
    public String getFormattedDate(Context mContext, String inputPattern, String outputPattern, String dateText) {
        Date mDate = parse(inputPattern, dateText);
        if (mDate == null) {
            return dateText == null ? "" : dateText;
        }
        Locale mLocale = mContext.getResources().getConfiguration().locale;
        return new SimpleDateFormat(outputPattern, mLocale).format(mDate);
    }

    private Date parse(String inputPattern, String dateText) {
        if (dateText == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(inputPattern, Locale.ENGLISH).parse(dateText);
        } catch (Exception e) {
            return null;
        }
    }

    private Calendar startOfDay(Date mDate) {
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTime(mDate);
        mCalendar.set(Calendar.HOUR_OF_DAY, 0);
        mCalendar.set(Calendar.MINUTE, 0);
        mCalendar.set(Calendar.SECOND, 0);
        mCalendar.set(Calendar.MILLISECOND, 0);
        return mCalendar;
    }
}
