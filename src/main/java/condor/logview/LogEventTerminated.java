/*
 * Log event of type 5, termination; its job ends NOT_ALIVE with no further runs.
 */
package condor.logview;

import java.util.Vector;

class LogEventTerminated extends LogEvent
{
  int getType() { return 5; }

  LogEventTerminated(LogTime lt, Vector v)
  {
    super(lt, v);
    stateOut = StateTable.NOT_ALIVE;
  }
}
