package com.velterio.commonlibrary.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the server writes them.
 */
public class DateUtils {

    /**
     * "yyyy-MM-dd" to a date; text that is no such date gives today.
     */
    public static Date strToDate(String text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(text);
        } catch (ParseException e) {
            return new Date();
        }
    }
}
