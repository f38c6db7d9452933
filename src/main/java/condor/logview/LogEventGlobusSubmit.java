/*
 * Log event of type 17 leaving its job IDLE; non-null data becomes the first description line.
 */
package condor.logview;

import java.util.Vector;

class LogEventGlobusSubmit extends LogEvent
{
  int getType() { return 17; }

  LogEventGlobusSubmit(LogTime lt, Vector v, String data)
  {
    super(lt, v);
    if (data != null)
      v.insertElementAt(data + "\n", 0);
    stateOut = StateTable.IDLE;
  }
}
