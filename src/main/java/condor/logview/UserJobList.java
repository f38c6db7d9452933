package condor.logview;

import java.util.Vector;

/**
 * The jobs read so far and one state table for all of them. When memory runs short, events are
 * dropped; completeStart and completeEnd tell which span still has all its events in memory.
 */
class UserJobList
{
  Vector jobs = new Vector();
  StateTable stateTable = new StateTable();

  // the earliest and latest event ever read, kept across purges
  private LogTime start = null;
  private LogTime end = null;

  // null: open on that side
  private LogTime completeStart = null;
  private LogTime completeEnd = null;

  private UserJob find(CondorID id) {
    for (int i = 0; i < jobs.size(); i++) {
      if (((UserJob) jobs.elementAt(i)).id.equals(id))
        return (UserJob) jobs.elementAt(i);
    }
    return null;
  }

  public void InsertEvent(LogEvent e, CondorID id) {
    UserJob job = find(id);
    if (job == null) {
      job = new UserJob(id);
      jobs.addElement(job);
      // Only the first event read for a new id is marked first.
      e.first = true;
    }
    // The entry gets the job's state before this event, so it has to come before the state update
    // below.
    stateTable.addEntry(e, job.state);
    if (e.isTransistion())
      job.state = e.stateOut;
    job.add(e);
    UlvShared.eventsInMemory++;
    if (start == null || e.before(start))
      start = e.getTime();
    if (end == null || e.after(end))
      end = e.getTime();

    switch (e.getType()) {
    case 0:  UlvShared.submitsExist = true; break;
    case 1:  UlvShared.executesExist = true; break;
    case 2:  UlvShared.executeErrorsExist = true; break;
    case 3:  UlvShared.checkPointsExist = true; break;
    case 4:  UlvShared.evictGoodsExist = true; break;
    case 5:  UlvShared.terminatesExist = true; break;
    case 6:  UlvShared.imageSizesExist = true; break;
    case 7:  UlvShared.shadowsExist = true; break;
    case 8:  UlvShared.genericsExist = true; break;
    case 9:  UlvShared.jobAbortsExist = true; break;
    case 10: UlvShared.evictBadsExist = true; break;
    case 17: UlvShared.globusSubmitsExist = true; break;
    case 18: UlvShared.globusSubmitFailedsExist = true; break;
    case 19: UlvShared.globusResourceUpsExist = true; break;
    case 20: UlvShared.globusResourceDownsExist = true; break;
    }
  }

  /**
   * Puts back an event that purging dropped. The state table counted it when it was first read.
   */
  public void ReinsertEvent(LogEvent e, CondorID id) {
    UserJob job = find(id);
    // Reinsertion never creates a job, and an event already held is skipped so eventsInMemory
    // counts it once.
    if (job == null || job.holds(e))
      return;
    job.add(e);
    UlvShared.eventsInMemory++;
  }

  /**
   * Drops the oldest events until half the limit is left. Events of the same second go together,
   * so everything after the newest dropped one is still complete, up to the end recorded before.
   */
  public void purgeMemory() {
    LogTime newestDropped = null;
    // Each pass drops the oldest time stamp left, across all jobs at once.
    while (UlvShared.eventsInMemory > UlvShared.maxEventsInMemory / 2) {
      LogTime oldest = null;
      for (int i = 0; i < jobs.size(); i++) {
        Vector events = jobAt(i).events;
        if (events.isEmpty())
          continue;
        LogEvent e = (LogEvent) events.firstElement();
        if (oldest == null || e.before(oldest))
          oldest = e.getTime();
      }
      // The count can stay above half with every list empty; this ends the loop then.
      if (oldest == null)
        break;
      for (int i = 0; i < jobs.size(); i++) {
        Vector events = jobAt(i).events;
        while (!events.isEmpty() && !((LogEvent) events.firstElement()).after(oldest)) {
          events.removeElementAt(0);
          UlvShared.eventsInMemory--;
        }
      }
      newestDropped = oldest;
    }
    if (newestDropped != null)
      setCompleteSpan(newestDropped.plus(1), completeEnd);
    UlvShared.dprintf(UlvShared.DebugMemory, "Purged up to " + newestDropped + ", " +
      UlvShared.eventsInMemory + " events left");
  }

  // keeps only the events of the window
  public void purgeMemory(LogTime windowStart, LogTime windowEnd) {
    for (int i = 0; i < jobs.size(); i++) {
      Vector events = ((UserJob) jobs.elementAt(i)).events;
      // Walking backward keeps removals from shifting events not yet visited.
      for (int j = events.size() - 1; j >= 0; j--) {
        LogEvent e = (LogEvent) events.elementAt(j);
        if (e.before(windowStart) || e.after(windowEnd)) {
          events.removeElementAt(j);
          UlvShared.eventsInMemory--;
        }
      }
    }
    // Both sides are closed now, so holdsAll is true only inside the window.
    setCompleteSpan(windowStart, windowEnd);
  }

  // jobs in id order once a parse is through
  public void finalMaintenance() {
    // Insertion sort: jobs before i are already in order, and equal ids keep their reading order.
    for (int i = 1; i < jobs.size(); i++) {
      UserJob job = jobAt(i);
      int j = i;
      while (j > 0 && jobAt(j - 1).id.compareTo(job.id) > 0)
        j--;
      jobs.removeElementAt(i);
      jobs.insertElementAt(job, j);
    }
  }

  public LogTime startTime() { return start; }

  public LogTime endTime() { return end; }

  public int size() { return jobs.size(); }

  public UserJob jobAt(int i) { return (UserJob) jobs.elementAt(i); }

  public void setCompleteSpan(LogTime start, LogTime end) {
    completeStart = start;
    completeEnd = end;
  }

  // true when every event between from and to is in memory
  public boolean holdsAll(LogTime from, LogTime to) {
    // A null bound means nothing was dropped on that side.
    return (completeStart == null || !from.before(completeStart))
      && (completeEnd == null || !to.after(completeEnd));
  }

  UserJobList() {
    // a new list holds nothing yet
    UlvShared.eventsInMemory = 0;
  }
}
