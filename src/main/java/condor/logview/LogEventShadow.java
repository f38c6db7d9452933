/*
 * Log event of type 7, a shadow exception, sending its job to IDLE.
 */
package condor.logview;

import java.util.Vector;

class LogEventShadow extends LogEvent
{
  int getType() { return 7; }

  LogEventShadow(LogTime lt, Vector v)
  {
    super(lt, v);
    stateOut = StateTable.IDLE;
  }
}
