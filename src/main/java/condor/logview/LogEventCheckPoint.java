/*
 * Log event of type 3, a checkpoint, leaving its job RUNNING.
 */
package condor.logview;

import java.util.Vector;

class LogEventCheckPoint extends LogEvent
{
  int getType() { return 3; }

  LogEventCheckPoint(LogTime lt, Vector v)
  {
    super(lt, v);
    stateOut = StateTable.RUNNING;
  }
}
