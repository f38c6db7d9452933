package condor.logview;

import java.util.Vector;

/**
 * One event of a user log: its time, its description lines and the state it leaves its job in.
 */
abstract class LogEvent
{
  /**
   * Captions indexed by event type. HostedLogEvent appends the host right after its caption.
   */
  public static final String[] EVENT_TYPES = {
    "Job submitted from host: ",      // 0
    "Job executing on host: ",        // 1
    "Error in executable",            // 2
    "Job was checkpointed",           // 3
    "Job evicted, checkpointed",      // 4
    "Job terminated",                 // 5
    "Image size of job updated",      // 6
    "Shadow exception",               // 7
    "Generic event",                  // 8
    "Job aborted by the user",        // 9
    "Job evicted, not checkpointed",  // 10
    "Unknown event",                  // 11
    "Unknown event",                  // 12
    "Unknown event",                  // 13
    "Unknown event",                  // 14
    "Unknown event",                  // 15
    "Unknown event",                  // 16
    "Globus job submitted",           // 17
    "Globus submission failed",       // 18
    "Globus resource up",             // 19
    "Globus resource down"            // 20
  };

  LogTime eventTime;
  Vector description;
  /**
   * StateTable's state after this event; UNKNOWN for events that change no state.
   */
  int stateOut = StateTable.UNKNOWN;
  // set by UserJobList when this is its job's first event
  boolean first = false;

  /**
   * An index into EVENT_TYPES, so it must lie from 0 to 20.
   */
  abstract int getType();

  public LogTime getTime() { return eventTime; }

  public boolean before(LogTime t) { return eventTime.before(t); }

  public boolean after(LogTime t) { return eventTime.after(t); }

  public boolean isTransistion() { return stateOut != StateTable.UNKNOWN; }

  public boolean isFirst() { return first; }

  /**
   * The strings are joined with nothing between them, so each must carry its own line end.
   */
  void addDescription(StringBuffer result) {
    for (int i = 0; i < description.size(); i++)
      result.append((String) description.elementAt(i));
  }

  public String toString() {
    // For example: the caption, then "at 03/14 09:05:00", then the description lines.
    StringBuffer result = new StringBuffer(EVENT_TYPES[getType()]);
    result.append("\nat " + eventTime.toString() + "\n");
    addDescription(result);
    return new String(result);
  }

  // true: one short line, the first of toString with the time
  public String toString(boolean brief) {
    String s = toString();
    if (!brief)
      return s;
    // Keeps the text up to the first "\n", then adds the time, for example "Job terminated at
    // 03/14 09:05:00".
    return s.substring(0, s.indexOf('\n')) + " at " + eventTime.toString();
  }

  /**
   * The vector is kept as it is, not copied, and subclasses insert their first line into it.
   */
  LogEvent(LogTime lt, Vector v) {
    eventTime = lt;
    description = v;
  }
}
