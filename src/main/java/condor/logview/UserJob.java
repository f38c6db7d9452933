package condor.logview;

import java.util.Vector;

/**
 * One job of the log: its id, its events now in memory in time order, and its state after its
 * latest transition.
 */
class UserJob
{
  CondorID id;
  Vector events = new Vector();
  int state = StateTable.UNKNOWN;

  // keeps time order; events mostly come in order, so the search starts at the end
  void add(LogEvent e) {
    int i = events.size();
    while (i > 0 && ((LogEvent) events.elementAt(i - 1)).after(e.getTime()))
      i--;
    events.insertElementAt(e, i);
  }

  /**
   * Same type and same time count as the same event, so a reread event already in memory is found
   * here.
   */
  boolean holds(LogEvent e) {
    for (int i = 0; i < events.size(); i++) {
      LogEvent held = (LogEvent) events.elementAt(i);
      if (held.getType() == e.getType() && held.getTime().equals(e.getTime()))
        return true;
    }
    return false;
  }

  UserJob(CondorID id) {
    this.id = new CondorID(id);
  }
}
