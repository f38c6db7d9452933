/*
 * Log event that also records the host it happened on. Its text form is the type name from
 * EVENT_TYPES with the host appended and no separator between them, a line with the event time,
 * and then the text addDescription appends.
 */
package condor.logview;

import java.util.Vector;

//#################################################################
abstract class HostedLogEvent extends LogEvent
//#################################################################
{
	
  private String host;	

  public String toString()
  //----------------------	  
  {
    StringBuffer result = new StringBuffer(EVENT_TYPES[getType()]);
    result.append(host + 
                  "\nat " + 
                  eventTime.toString() + "\n" );
    addDescription(result);
    return new String(result);
  }
  
  HostedLogEvent(LogTime lt, Vector v, String host)
  //---------------------------------------------------------------
  {
    super(lt, v);
    this.host = host;
  }
}
