/*
 * Log event of type 19 that changes no state; stateOut stays UNKNOWN.
 */
package condor.logview;

import java.util.Vector;

class LogEventGlobusResourceUp extends LogEvent
{
  int getType() { return 19; }

  LogEventGlobusResourceUp(LogTime lt, Vector v)
  {
    super(lt, v);
  }
}
