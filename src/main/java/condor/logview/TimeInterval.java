package condor.logview;

import java.util.Calendar;

/**
 * A span of time from start to end, both ends included. Both lie in the year 2000, because
 * LogTextPane.getCalendar reads every log line's time into that year.
 */
class TimeInterval implements Cloneable {

    private Calendar start;
    private Calendar end;

    /**
     * The whole year, so a new interval lets every line pass.
     */
    public TimeInterval() {
        // Jan 1 0:00 to Dec 31 23:59 of 2000, with months counted from 0.
        this(makeCalendar(0, 1, 0, 0), makeCalendar(11, 31, 23, 59));
    }

    TimeInterval(Calendar start, Calendar end) {
        this.start = start;
        this.end = end;
    }

    /**
     * Today's month and day, from 0:00 to 23:59.
     */
    public void setToCurrentDate() {
        Calendar now = Calendar.getInstance();
        int month = now.get(Calendar.MONTH);
        int day = now.get(Calendar.DAY_OF_MONTH);
        // The year stays 2000; only today's month and day are taken.
        start = makeCalendar(month, day, 0, 0);
        end = makeCalendar(month, day, 23, 59);
    }

    public boolean isInTimeRange(Calendar time) {
        // Both ends pass, since only a time before start or after end is rejected.
        return !time.before(start) && !time.after(end);
    }

    /**
     * These are the calendars themselves, not copies, so changing one changes this interval.
     */
    Calendar getStart() { return start; }

    Calendar getEnd() { return end; }

    /**
     * "M/D H:MM - M/D H:MM", the text of the filter dialog's time button.
     */
    public String toString() {
        return format(start) + " - " + format(end);
    }

    /**
     * A deep copy: the calendars are copied too, so editing one interval leaves the other alone.
     */
    public Object clone() {
        return new TimeInterval((Calendar) start.clone(), (Calendar) end.clone());
    }

    /**
     * Built the way LogTextPane.getCalendar builds a line's time (cleared, year 2000, month from
     * 0), so the two compare field by field.
     */
    static Calendar makeCalendar(int month, int day, int hour, int minute) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        // 2000 is a leap year, so a line dated 2/29 still gets its own day.
        cal.set(2000, month, day, hour, minute);
        return cal;
    }

    /**
     * "M/D H:MM", for example "3/14 9:05".
     */
    static String format(Calendar cal) {
        int minute = cal.get(Calendar.MINUTE);
        return (cal.get(Calendar.MONTH) + 1) + "/" + cal.get(Calendar.DAY_OF_MONTH) + " "
            + cal.get(Calendar.HOUR_OF_DAY) + ":" + (minute < 10 ? "0" : "") + minute;
    }
}
