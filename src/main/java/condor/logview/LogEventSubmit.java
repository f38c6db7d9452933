/*
 * Log event of type 0, a hosted event naming the submit host; job becomes IDLE.
 */
package condor.logview;

import java.util.Vector;

class LogEventSubmit extends HostedLogEvent
{
  int getType() { return 0; }

  LogEventSubmit(LogTime lt, Vector v, String host)
  {
    super(lt, v, host);
    stateOut = StateTable.IDLE;
  }
}
