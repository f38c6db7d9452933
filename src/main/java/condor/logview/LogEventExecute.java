/*
 * Log event of type 1, a hosted event naming the execute host; job becomes RUNNING.
 */
package condor.logview;

import java.util.Vector;

class LogEventExecute extends HostedLogEvent
{
  int getType() { return 1; }

  LogEventExecute(LogTime lt, Vector v, String host)
  {
    super(lt, v, host);
    stateOut = StateTable.RUNNING;
  }
}
