package com.dalravio.authlibrary.toolbox;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtils {

  private static final String TAG = "DateTimeUtils";
  private static final String DATE_FORMAT = "yyyy-MM-dd";

  private static final SimpleDateFormat DATE_FORMATTER = new SimpleDateFormat(DATE_FORMAT, Locale.US);

  /**
   * Format a UNIX timestamp into string in the format yyyy-MM-dd
   * @param unixTime The UNIX timestamp
   * @return Date in the String format
   */
  public static String formatDate(long unixTime) {
    return formatDate(new Date(unixTime));
  }

  /**
   * Format a UNIX timestamp into string in the format yyyy-MM-dd
   * @param unixTime The UNIX timestamp
   * @return Date in the String format
   */
  public static String formatBirthday(long unixTime) {
    return formatBirthday(new Date(unixTime));
  }

  /**
   * Format a date into string in the format yyyy-MM-dd
   * @param date The date
   * @return Date in the String format
   */
  public static String formatDate(Date date){
    return DATE_FORMATTER.format(date);
  }

  /**
   * Format a date into string in the format yyyy-MM-dd
   * @param date The date
   * @return Date in the String format
   */
  public static String formatBirthday(Date date){
    return DATE_FORMATTER.format(date);
  }

  public static Date parseDate(String d){
    return getDateFromString(d);
  }

  private static Date getDateFromString(String d){
    Date date = new Date(System.currentTimeMillis());
    try {
      date = DATE_FORMATTER.parse(d);
    } catch (ParseException e){
      Log.d(TAG, "Error parsing string date", e);
    }
    return date;
  }

}
