package com.dornenor.audit.utilities.acc.views.auditrecords.converter;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * <code>Timestamp</code> is a date/time value with a resolution of one ten-millionth of a
 * second (a septa). It can be converted to and from a single long value holding a whole number
 * of septa.
 */
public class Timestamp extends Date {
  private static final long serialVersionUID = 7794663589600301666L;

  /** the number of days in a year. */
  final static int DAYS_IN_YEAR = 365;

  /** used to determine if a year is a leap year. */
  final static int LEAP_YEAR_4 = 4;

  /** used to determine if a year is a leap year. */
  final static int LEAP_YEAR_100 = 100;

  /** used to determine if a year is a leap year. */
  final static int LEAP_YEAR_400 = 400;

  /** used to calculate the total number septatimes in a second. */
  final static long MILLION_10 = 10000000;

  /** the number of months in a year. */
  final static long MONTHS_IN_YEAR = 12;

  /** the maximium year supported by a Timestamp. */
  final static int MAX_TIMESTAMP_YEAR = 9999;

  /** the max number of fractional seconds digits - for septatimes. */
  final static int MAX_FRACTIONAL_DIGITS = 7;

  /** days in a month for a non leap year. */
  static int[] aDayOfMonth = {
      31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31
  };

  /**
   * Holds the fraction below one second, 0 to 9999999. After setTime, the Date part holds whole
   * seconds only, and getTime adds the fraction back.
   */
  private int _septa;

  /**
   * Reset and reused by several methods, so one instance must not be used by more than one thread
   * at a time.
   */
  private GregorianCalendar m_cal = new GregorianCalendar();

  /**
   * Creates a timestamp set to the current time.
   */
  public Timestamp() {
    this(true);
  }

  /**
   * Instantiates a new timestamp object.
   * 
   * @param year
   *          the year minus 1900
   * @param month
   *          the month, 0 to 11
   * @param day
   *          the day of the month
   * @param hour
   *          is an integer from 0 to 23
   * @param minute
   *          is an integer from 0 to 59
   * @param second
   *          is an integer from 0 to 59
   * @param septa
   *          integer value ranging from 0 to 9999999 representing ten-millionth of a second.
   *          (e.g. 1230000 would represent .1230000 seconds)
   */
  public Timestamp(int year, int month, int day, int hour, int minute, int second,
      int septa) {
    // The year parameter is offset from 1900. Milliseconds are zeroed so the sub-second part comes
    // only from septa.
    m_cal.set(year + 1900, month, day, hour, minute, second);
    m_cal.set(Calendar.MILLISECOND, 0);
    super.setTime(m_cal.getTime()
        .getTime());
    _septa = septa;
  }

  /**
   * construct a instance of a timestamp object given a time in milliseconds.
   * 
   * @param time
   *          the milliseconds from January 1, 1970 00:00:00 GMT
   */
  public Timestamp(long time) {
    super(time);
    // setTime moves the millisecond part that super(time) stored into _septa.
    setTime(time);
  }

  /**
   * Creates a timestamp, set to the current time or left at zero.
   * 
   * @param fillTime
   *          whether to set the current time
   */
  Timestamp(boolean fillTime) {
    // Time and septa both stay zero unless fillTime is set.
    super(0);

    if (!fillTime) {
      /* do nothing */
    } else {
      setTime(System.currentTimeMillis());
    }
  }

  public String toString() {
    java.sql.Timestamp ts = new java.sql.Timestamp(super.getTime());
    // Nanoseconds are septa times 100, so 1230000 becomes 123000000 ns.
    ts.setNanos(_septa * 100);
    return ts.toString();
  }

  /**
   * sets the timestamp given a time in milliseconds.
   * 
   * @param time
   *          the milliseconds from January 1, 1970 00:00:00 GMT
   */
  public void setTime(long time) {
    // For example, 1500 ms gives a Date part of 1000 and septa 5,000,000. For negative times the
    // remainder is negative, so -1500 gives -1000 and septa -5,000,000.
    long gmtRemainder = time % 1000L;

    super.setTime(time - gmtRemainder);
    _septa = (int) (gmtRemainder * 10000L);
  }

  /**
   * retrieves the timestamp in milliseconds.
   * 
   * @return the milliseconds from January 1, 1970 00:00:00 GMT
   */
  public long getTime() {
    // Integer division drops the part below one millisecond. Septa 5,001,234 adds 500 ms.
    return super.getTime() + (_septa / 10000);
  }

  /**
   * returns the <code>Timestamp's</code> septa component.
   * 
   * @return septa integer
   */
  public int getSepta() {
    return _septa;
  }

  /**
   * sets the septa value.
   * 
   * @param septa
   *          integer value between 0 and 9999999.
   */

  public void setSepta(int septa) {
    _septa = septa;
  }

  /**
   * An alternative to <code>Date.equals(Object)</code>.
   * This version takes into account the ten-millionths of a second, and returns a value that is based
   * on resolution of the full <code>Timestamp</code>
   * 
   * @return true is dates are identical (to the ten-millionth of a second), false otherwise
   * 
   * @param ts
   *          the <code>Timestamp()</code> to be compared to this <code>Timestamp</code>
   */
  public boolean equals(Timestamp ts) {
    // Equal only when both the septa and the Date comparison match.
    if (_septa != ts.getSepta()) {
      return false;
    } else {
      return super.equals(ts);
    }
  }

  /**
   * An alternative to <code>Date.before(Date)</code>.
   * This version takes into account the ten-millionths of a second, and returns a value that is based
   * on resolution of the full <code>Timestamp</code>
   * 
   * @return true is dates is before the ts, otherwise false
   * 
   * @param ts
   *          the <code>Timestamp</code> to be compared to this <code>Timestamp</code>
   */
  public boolean before(Timestamp ts) {
    // Septa decides the result only when the Date parts tie.
    if (super.before(ts)) {
      return true;
    } else {
      if (super.after(ts)) {
        return false;
      } // date matches
      else {
        return (_septa < ts.getSepta());
      }
    }
  }

  /**
   * An alternative to <code>Date.after(Date)</code>.
   * This version takes into account the ten-millionths of a second, and returns a value that is based
   * on resolution of the full <code>Timestamp</code>
   * 
   * @return true is the supplied <code>Timestamp</code> is after this <code>Timestamp</code>,
   *         otherwise false
   * @param ts
   *          the <code>Timestamp</code> to be compared to this <code>Timestamp</code>
   */
  public boolean after(Timestamp ts) {
    if (super.after(ts)) {
      return true;
    } else {
      if (super.before(ts)) {
        return false;
      } // date matches
      else {
        return (_septa > ts.getSepta());
      }
    }
  }

  /**
   * retrieves the full <code>Timestamp</code> as a single long value - representing a whole number
   * of septa.
   * 
   * @return a long value representing the <code>Timestamp</code>
   * @see #valueOf(long)
   * @see #septaValue(int)
   */
  long septaValue() {
    return getSeptaTime(MAX_FRACTIONAL_DIGITS);
  }

  /**
   * retrieves the <code>Timestamp</code> as a long value - representing a whole number
   * of septa.
   * The septaTime returned is rounded to the precision specified by numFractionalDigits.
   * 
   * @param numFractionalDigits
   *          the number of fractional digits of a second to keep
   * @return a long value representing the <code>Timestamp</code>
   * @see #valueOf(long)
   * @see #septaValue()
   */
  long septaValue(int numFractionalDigits) {
    return getSeptaTime(numFractionalDigits);
  }

  /**
   * converts a long <code>Timestamp</code> value to a <code>Timestamp</code>.
   * 
   * @param septaTime
   *          a long value representing a whole number of septa.
   * @return a <code>Timestamp</code> object
   * @see #septaValue(int)
   */
  static Timestamp valueOf(long septaTime) {
    // Built without reading the clock, because setSeptaTime overwrites every field.
    Timestamp t = new Timestamp(false);
    t.setSeptaTime(septaTime);
    return t;
  }

  /**
   * returns the <code>Timestamp</code> as a whole number of septa, rounded to the specified
   * number of fractional digits of a second.
   */
  private long getSeptaTime(int numFractionalDigits) {
    // we need to adjust the day/hour/minute/second/septa for time zone.
    m_cal.setTime(this);
    // Calendar fields are local, so subtracting the zone and DST offsets counts seconds from year
    // 1 in UTC. The result is total seconds × 10,000,000 + septa.
    long numDays = getNumDays(m_cal.get(Calendar.YEAR), m_cal.get(Calendar.MONTH) + 1,
        m_cal.get(Calendar.DATE));
    long returnTime
        = (m_cal.get(Calendar.SECOND)
            + (m_cal.get(Calendar.MINUTE) + m_cal.get(Calendar.HOUR_OF_DAY) * 60) * 60
            + numDays * 24l * 60 * 60 // seconds
            - (m_cal.get(Calendar.ZONE_OFFSET) + m_cal.get(Calendar.DST_OFFSET)) / 1000)
            * MILLION_10 + _septa;
    // Fewer than 7 digits rounds half up; 7 or more leaves the value unchanged.
    if (numFractionalDigits < MAX_FRACTIONAL_DIGITS) {
      returnTime = setPrecision(returnTime, numFractionalDigits);
    }
    return returnTime;
  }

  /**
   * sets this <code>Timestamp</code> from a whole number of septa.
   */
  private void setSeptaTime(long septaTime) {
    // tempCal is used only to find the zone and DST offset at that instant. The count is first
    // moved to epoch milliseconds via getNumDays(1970, 1, 1).
    GregorianCalendar tempCal = new GregorianCalendar();
    tempCal.setTimeInMillis((septaTime / MILLION_10 - getNumDays(1970, 1, 1) * 24l * 60 * 60) * 1000);
    long septaInSec = septaTime / MILLION_10
        + (tempCal.get(Calendar.ZONE_OFFSET) + tempCal.get(Calendar.DST_OFFSET)) / 1000;

    long sec = (septaInSec % 60); // to get sec
    septaInSec /= 60; // secs / min
    long min = (septaInSec % 60); // to get min
    septaInSec /= 60; // min / hr
    long hr = (septaInSec % 24); // hrs
    septaInSec /= 24; // hrs / day
    // Dividing by 366 gives an underestimate of the year. The loop then walks forward while the
    // remaining day count is at least 366 and still shrinking.
    int year = (int) (septaInSec / 366); // estimated year
    year = year >= 1 ? year : 1;
    int days
        = (int) (septaInSec
            - ((year - 1) * DAYS_IN_YEAR + (year - 1) / LEAP_YEAR_4 - (year - 1) / LEAP_YEAR_100
                + (year - 1) / LEAP_YEAR_400));
    int prevDays = 366 * MAX_TIMESTAMP_YEAR; // upper bound on the day count
    int y = year;
    while (days <= prevDays && days >= 366) {
      prevDays = days;
      days
          = (int) (septaInSec
              - ((y - 1) * DAYS_IN_YEAR + (y - 1) / LEAP_YEAR_4 - (y - 1) / LEAP_YEAR_100
                  + (y - 1) / LEAP_YEAR_400));
      ++y;
    }
    // days is now the day-of-year number
    int year2 = y > 1 ? y - 1 : y;
    int newDays = days
        ;
    int month = 1;
    int day = 1;
    // This array is static and shared by all instances. Its February entry is rewritten for
    // whichever year is being handled.
    aDayOfMonth[1] = isLeapYear(year2) ? 29 : 28;
    // this just counts days and months until we get to (or exceed) our day-of-year target
    int m = 0;
    // Subtracts whole months while the remainder is larger than the month's length. A remainder
    // equal to a full month rolls to day one of the next month or next year.
    for (; m < MONTHS_IN_YEAR; ++m) {
      if (aDayOfMonth[m] < newDays) {
        newDays -= aDayOfMonth[m];
      } else {
        break;
      }
    }
    // now, newDays is the zero-based day-of-month number
    // and m tells us which month it is
    month = m + 1;
    if (newDays == 1) {
      day = 1;
    } else if (newDays != 0) {
      if (newDays == aDayOfMonth[m]) {
        // a full month: move to the first day of the next month
        if (month == MONTHS_IN_YEAR) {
          month = 1;
          ++year2;
        } else {
          ++month;
        }
        day = 0;
      } else {
        day = newDays;
      }
    } else {
      day = newDays;
    }
    // Note: 'newDays' already accounts for leap years, etc...
    // So we don't need to worry about adjusting to leap years.

    m_cal.set(year2, month - 1, day + 1, (int) (hr), (int) (min), (int) (sec));
    m_cal.set(Calendar.MILLISECOND, 0);
    super.setTime(m_cal.getTime()
        .getTime());
    // The fraction comes straight from the septa count; the calendar was set with zero
    // milliseconds.
    _septa = (int) (septaTime % MILLION_10);
  }

  /**
   * returns the number of days from January 1 of year 1 up to the specified date.
   */
  private long getNumDays(int year, int month, int day) {
    // Applies the Gregorian leap rule back to year 1. For example, 1 March 2000 gives 1999 × 365 +
    // 484 = 730,119, plus 31 + 29 = 730,179.
    long numDaysWholeYears = ((year > 1) ? (year - 1) * DAYS_IN_YEAR + (year - 1) / LEAP_YEAR_4
        - (year - 1) / LEAP_YEAR_100 + (year - 1) / LEAP_YEAR_400 : 0);
    long retVal = numDaysWholeYears + (day - 1);
    aDayOfMonth[1] = isLeapYear(year) ? 29 : 28;
    for (int i = 0; i < month - 1; i++) {
      retVal += aDayOfMonth[i];
    }
    return retVal;
  }

  /** rounds the septa value to the specified number of fractional digits of a second. */
  private long setPrecision(long septa, int numDigits) {
    long mask = 1;
    int maxFractionalDigits = MAX_FRACTIONAL_DIGITS - numDigits;
    for (int i = 0; i < maxFractionalDigits; i++) {
      mask *= 10;
    }
    // round up before taking off the lower digits ...
    long rounder = septa + (mask / 2);
    long answer;
    answer = rounder - (rounder % mask);

    return answer;
  }

  /**
   * returns true if supplied year is a leap year, returns false otherwise.
   * 
   * @return boolean
   * @param year
   *          the specified year
   */
  boolean isLeapYear(int year) {
    return ((year % 4 == 0) && ((year % 100 != 0) || (year % 400 == 0)));
  }
}
