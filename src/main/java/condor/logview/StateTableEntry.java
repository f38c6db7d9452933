/*
 * One period of the job-state table: start and end times, the running, waiting and done counts,
 * and a duration shown as seconds. A new entry is open with zero length. end closes it, and reset
 * overwrites the counts of an entry that is still open.
 */
package condor.logview;

class StateTableEntry
{
  /**
   * Static, so the time-inconsistency warning is printed once for all entries.
   */
  static boolean notYetWarned = true;
  
  protected LogTime startTime;
  protected LogTime endTime= null;
  protected int     running;
  protected int     waiting;
  protected int     done;
  protected long    duration;
  protected boolean firstEntry=false;
  protected boolean lastEntry;


  public void end(LogTime end) {
    this.lastEntry = false;
    endTime = end;
    
    this.duration   = this.endTime.minus(this.startTime);
    // A negative duration is always clamped to zero; the warning is given once.
    if (this.duration < 0) {
      if (notYetWarned)
        UlvShared.errorMessage ( "WARNING: Time inconsistencies in logfile(s)." );
      this.duration = 0;
      notYetWarned = false;
    }
  }

  /**
   * Used by StateTable.addEntry when the open entry has zero duration: counts are replaced in
   * place instead of adding an entry.
   */
  public void reset(int r, int w, int d) {
    running = r;
    waiting = w;
    done    = d;
    lastEntry = true;
  }

  public String toHtml() {
    // In active mode the open last entry's duration is recomputed up to the present each time it
    // is rendered, while endTime still shows its start.
    if (lastEntry && UlvShared.activeMode) {
      LogTime currentTime = new LogTime();
      currentTime.setCurrent();
      this.duration = currentTime.minus(this.startTime);
    }
    return "<html>"+
      "<b>Transistion Period:</b><p>" + this.startTime.timeOfDay() + " - " +  this.endTime.timeOfDay() + " ("+ this.duration + " secs)<p>" +
      "W: " + this.waiting + ", R: " + this.running + ", D: " + this.done + "</html>";
  }

  public String toString() {
    return "Transistion from " + this.startTime.timeOfDay() + " to " +  this.endTime.timeOfDay() + " ("+ this.duration + " secs)"+
      "W: " + this.waiting + ", R: " + this.running + ", D: " + this.done + "";

  }

  StateTableEntry ( LogTime start, int r, int w, int d ) {
    // endTime starts equal to startTime, so toString and toHtml work before end is called.
    this.endTime = start;
    this.startTime = start;
    this.running = r;
    this.waiting = w;
    this.done    = d;
    this.duration = 0;
    this.lastEntry = true;
    if (UlvShared.DebugStateTable.on()) {
      UlvShared.errorMessage ( "Adding new StateTableEntry " + this.toString() );
    }
  }
}
