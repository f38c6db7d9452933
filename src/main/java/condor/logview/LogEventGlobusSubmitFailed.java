/*
 * Log event of type 18, a failed Globus submission; its job ends NOT_ALIVE.
 */
package condor.logview;

import java.util.Vector;

class LogEventGlobusSubmitFailed extends LogEvent
{
  int getType() { return 18; }

  LogEventGlobusSubmitFailed(LogTime lt, Vector v)
  {
    super(lt, v);
    stateOut = StateTable.NOT_ALIVE;
  }
}
