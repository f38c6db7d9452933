/*
 * Log event of type 2 whose job ends NOT_ALIVE, with the error as its first description line.
 */
package condor.logview;

import java.util.Vector;

class LogEventExecutableError extends LogEvent
{
  int getType() { return 2; }

  LogEventExecutableError(LogTime lt, Vector v, String error)
  {
    super(lt, v);
    // v is the vector super just stored, so this line leads the description.
    v.insertElementAt("Error: " + error + "\n", 0);
    stateOut = StateTable.NOT_ALIVE;
  }
}
