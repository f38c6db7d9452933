/*
 * Log event of type 4, eviction with checkpoint, sending its job to IDLE.
 */
package condor.logview;

import java.util.Vector;

class LogEventEvictGood extends LogEvent
{
  int getType() { return 4; }

  LogEventEvictGood(LogTime lt, Vector v)
  {
    super(lt, v);
    stateOut = StateTable.IDLE;
  }
}
