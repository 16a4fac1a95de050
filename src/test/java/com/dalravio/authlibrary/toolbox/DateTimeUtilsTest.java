/*
 * Checks that DateTimeUtils formats a day from millis and from a Date, parses it back to local
 * midnight, and returns the current time for text it cannot parse.
 */
package com.dalravio.authlibrary.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Test;

public class DateTimeUtilsTest {

  @Test
  public void formatsAndParsesDays() {
    // An afternoon time on a leap day: formatting drops the time, and parsing yields midnight of
    // that day.
    Date leapDay = new GregorianCalendar(2024, Calendar.FEBRUARY, 29, 15, 30).getTime();

    assertEquals("2024-02-29", DateTimeUtils.formatDate(leapDay.getTime()));
    assertEquals("2024-02-29", DateTimeUtils.formatBirthday(leapDay));
    assertEquals(new GregorianCalendar(2024, Calendar.FEBRUARY, 29).getTime(), DateTimeUtils.parseDate("2024-02-29"));
  }

  @Test
  public void badDateFallsBackToNow() {
    long before = System.currentTimeMillis();
    // A day-first, dot-separated text fails the parse, so the result lies between the two clock
    // readings.
    Date parsed = DateTimeUtils.parseDate("29.02.2024");
    assertTrue(parsed.getTime() >= before && parsed.getTime() <= System.currentTimeMillis());
  }
}
