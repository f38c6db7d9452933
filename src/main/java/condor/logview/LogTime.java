package condor.logview;

import java.util.Calendar;
import java.util.StringTokenizer;

/**
 * A moment of the log, to the second. The log gives no year: every LogTime takes the one last
 * set by setYear.
 */
class LogTime
{
  /**
   * Starts as the year of class loading. Only LogTimes built after a setYear take the new year.
   */
  private static int year = Calendar.getInstance().get(Calendar.YEAR);

  private long millis;

  /**
   * The current year, or the one before when the event's date would lie in the future in it.
   */
  public static void setYear(LogEvent event) {
    // A null event leaves the year as it is.
    if (event == null)
      return;
    Calendar now = Calendar.getInstance();
    Calendar c = Calendar.getInstance();
    c.setTimeInMillis(event.getTime().millis);
    // For example, an event of 12/31 read on 01/02 would lie in the future this year, so it is
    // placed in last year.
    c.set(Calendar.YEAR, now.get(Calendar.YEAR));
    year = now.get(Calendar.YEAR);
    if (c.after(now))
      year--;
  }

  // "MM/DD" and "HH:MM:SS"; garbage throws as the number parsing does
  LogTime(String date, String time) {
    StringTokenizer d = new StringTokenizer(date, "/");
    StringTokenizer t = new StringTokenizer(time, ":");
    int month = Integer.parseInt(d.nextToken());
    int day = Integer.parseInt(d.nextToken());
    int hour = Integer.parseInt(t.nextToken());
    int minute = Integer.parseInt(t.nextToken());
    int second = Integer.parseInt(t.nextToken());
    Calendar c = Calendar.getInstance();
    c.clear();
    // Months count from 0 in Calendar, hence month - 1. clear() zeroes the milliseconds, so times
    // are whole seconds.
    c.set(year, month - 1, day, hour, minute, second);
    millis = c.getTimeInMillis();
  }

  LogTime() {
    setCurrent();
  }

  private LogTime(long millis) {
    this.millis = millis;
  }

  public void setCurrent() {
    // whole seconds, like the times read from the log
    millis = System.currentTimeMillis() / 1000 * 1000;
  }

  // seconds from other to this
  public long minus(LogTime other) {
    // Negative when other is later. For example, 90000 ms apart gives 90.
    return (millis - other.millis) / 1000;
  }

  public LogTime minus(int secs) {
    // 1000L makes the product a long, so large secs don't overflow int.
    return new LogTime(millis - secs * 1000L);
  }

  public LogTime plus(int secs) {
    return new LogTime(millis + secs * 1000L);
  }

  public boolean before(LogTime other) {
    return millis < other.millis;
  }

  public boolean after(LogTime other) {
    return millis > other.millis;
  }

  public boolean equals(Object o) {
    return (o instanceof LogTime) && ((LogTime) o).millis == millis;
  }

  public int hashCode() {
    return (int) (millis ^ (millis >>> 32));
  }

  public String timeOfDay() {
    Calendar c = calendar();
    return two(c.get(Calendar.HOUR_OF_DAY)) + ":" + two(c.get(Calendar.MINUTE)) + ":" +
      two(c.get(Calendar.SECOND));
  }

  // seconds since midnight, where the ruler's ticks are counted from
  public int secondOfDay() {
    Calendar c = calendar();
    // For example, 9:05:30 gives 32400 + 300 + 30 = 32730.
    return c.get(Calendar.HOUR_OF_DAY) * 3600 + c.get(Calendar.MINUTE) * 60 + c.get(Calendar.SECOND);
  }

  public String toString() {
    Calendar c = calendar();
    return two(c.get(Calendar.MONTH) + 1) + "/" + two(c.get(Calendar.DAY_OF_MONTH)) + " " +
      timeOfDay();
  }

  private Calendar calendar() {
    Calendar c = Calendar.getInstance();
    c.setTimeInMillis(millis);
    return c;
  }

  private static String two(int n) {
    return (n < 10 ? "0" : "") + n;
  }
}
