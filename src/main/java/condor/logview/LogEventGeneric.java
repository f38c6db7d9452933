/*
 * Log event of type 8 that changes no state, so stateOut stays UNKNOWN.
 */
package condor.logview;

import java.util.Vector;

class LogEventGeneric extends LogEvent
{
  int getType() { return 8; }

  LogEventGeneric(LogTime lt, Vector v)
  {
    super(lt, v);
  }
}
