/*
 * Log event of type 20 that changes no state; stateOut stays UNKNOWN.
 */
package condor.logview;

import java.util.Vector;

class LogEventGlobusResourceDown extends LogEvent
{
  int getType() { return 20; }

  LogEventGlobusResourceDown(LogTime lt, Vector v)
  {
    super(lt, v);
  }
}
