/*
 * Log event of type 9, an abort by the user, leaving its job NOT_ALIVE.
 */
package condor.logview;

import java.util.Vector;

class LogEventAborted extends LogEvent
{
  int getType() { return 9; }

  LogEventAborted(LogTime lt, Vector v)
  {
    super(lt, v);
    stateOut = StateTable.NOT_ALIVE;
  }
}
