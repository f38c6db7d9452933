/*
 * Log event of type 10, eviction without checkpoint, sending its job to IDLE.
 */
package condor.logview;

import java.util.Vector;

class LogEventEvictBad extends LogEvent
{
  int getType() { return 10; }

  LogEventEvictBad(LogTime lt, Vector v)
  {
    super(lt, v);
    stateOut = StateTable.IDLE;
  }
}
