/*
 * Log event of type 6 that changes no state; it leads its description with the size, as "Image
 * size: 512".
 */
package condor.logview;

import java.util.Vector;

class LogEventImage extends LogEvent
{
  int getType() { return 6; }

  LogEventImage(LogTime lt, Vector v, int size)
  {
    super(lt, v);
    v.insertElementAt("Image size: " + size + "\n", 0);
  }
}
