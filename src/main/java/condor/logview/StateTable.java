package condor.logview;

import java.util.Vector;

/**
 * Tracks running, waiting and done job counts over time. It is a list of entries, and each entry
 * is an interval over which the counts stay constant.
 */
class StateTable
{
  /**
   * Static, so all tables share it and the last table updated sets its value.
   */
  protected static boolean allJobsDone = false;

  public static final int UNKNOWN    = 0;
  public static final int IDLE       = 1;
  public static final int LOOKAHEAD  = 2;
  public static final int GOODPUT    = 3;
  public static final int BADPUT     = 4;
  public static final int UNK_PUT    = 5;
  public static final int NOT_ALIVE  = 6;
  public static final int RUNNING    = 7;
  public static final int ERROR      = 8;



  Vector entries = null;
  
  StateTableEntry current;

  
  private int running;
  private int waiting;
  private int done;
  
  private void badTransistion (int oldState, int event) {
    UlvShared.errorMessage ( "Bad transistion from state " + oldState +
			 " into " +
			 "event " + event );
  }
  
  public void addEntry( LogEvent newEvent, int oldState )
  {
    int type;
    /*
     * Filter out unimportant (from the point of view of state viz.) events.  
     *   Also, only consider the first entry in an evict->checkpoint.
     */
    if ( !newEvent.isTransistion() ) {
      return;
    }
    if ( newEvent instanceof LogEventCheckPoint && !newEvent.isFirst() ) {
      return;
    }

    // All put states are counted as running for the transition arithmetic below.
    if (oldState == GOODPUT || oldState == BADPUT || oldState == UNK_PUT) {
      oldState = RUNNING;
    }
    
    // current is null before the first entry, so the exception just skips this ordering check.
    // Events older than the current interval go to insertNonSequentialEvent.
    try{
      if (newEvent.getTime().before( current.startTime )) {
	insertNonSequentialEvent(newEvent, oldState);
	return;
      }
    } catch (NullPointerException npe) {
      // Don't worry about the first entry now, this is fixed below.
    }
    type = newEvent.getType();
    // A job's first event adds it to the bucket of its outgoing state without taking it from any
    // other bucket.
    if ( newEvent.isFirst() ) {
      switch ( newEvent.stateOut ) {
      case IDLE:
	waiting++;
	break;
      case RUNNING:
	running++;
	break;
      case NOT_ALIVE:
	// Assumes multiple terminates don't occur in same log.
	done++;
	break;
      default:
	UlvShared.errorMessage( "statetable.addentry: not dealing with type " + type );
	break;
      }
    }
    else {
      // Later events move one job between counters, depending on the event type and the job's
      // previous state.
      switch (type) {
      case 0:
      case 17:
	switch(oldState) {
	case UNKNOWN:
	case IDLE:
	case ERROR:  
	  break;
	case NOT_ALIVE: waiting++; break;
	case RUNNING:   running--; waiting++; break;
	default:
	  badTransistion(oldState, type);
	  break;
	}
	break;
      case 1:
	switch(oldState) {
	case UNKNOWN:
	case NOT_ALIVE:
	case ERROR:
	  running++;
	  break;
	case IDLE:
	  waiting--;
	  running++;
	  break;
	case RUNNING:
	  break;
	default:
	  badTransistion(oldState, type);
	  break;
	}
	break;
      case 2:
      case 5:
      case 9:
      case 18:
	switch(oldState) {
	case UNKNOWN:
	case ERROR:
	  done++;
	  break;
	case IDLE:
	  waiting--;
	  done++;
	  break;
	case RUNNING:
	  running--;
	  done++;
	  break;
	case NOT_ALIVE:
	  break;
	default:
	  badTransistion(oldState, type);
	  break;
	}
	break;
      case 4:
      case 7:
      case 10:
	switch(oldState) {
	case UNKNOWN:
	case NOT_ALIVE:
	case ERROR:
	  waiting++;
	  break;
	case IDLE:
	  break;
	case RUNNING:
	  running--;
	  waiting++;
	  break;
	default:
	  badTransistion(oldState, type);
	  break;
	}
	break;
      default:
	if ( type == 8 || 
	     type == 19 || 
	     type == 20 ) {
	  // events that don't change the job state
	  break;
	}
	UlvShared.errorMessage( "statetable unknown type " + type );
	// Unknown types are still counted as one more running job.
	running++;		//fake it
      }
    }
    // For example, a single job that has reached done gives 0 + 0, so this is true.
    allJobsDone = ( ( running + waiting ) == 0 ) ? true : false;
    if ( allJobsDone && UlvShared.DebugAutoScroll.on() ) {
	UlvShared.errorMessage( "all jobs are now done.");
      }

    // An interval with nonzero length is closed and a new one opened. A zero-length interval (same
    // timestamp) is overwritten, so simultaneous events leave one entry. On the very first event,
    // current is null and the catch creates the first entry.
    try {
      current.end(newEvent.getTime());
      if (current.duration>0) {
	current = new StateTableEntry ( newEvent.getTime(), running, waiting, done );
	entries.add(current); 
      } else {
	current.reset(running, waiting, done);
      }
    } catch (NullPointerException e) { 
      current = new StateTableEntry(newEvent.getTime(), running, waiting, done);
      current.firstEntry=true;
      entries.add(current);
    } 
  }
    

  /**
   * Adds or splits an entry for an event older than the current one. The job's delta, worked out
   * from its previous state as addEntry does, is then applied from the event's time on.
   */
  void insertNonSequentialEvent(LogEvent newEvent, int oldState) {
    //one of the entries needs to be split.
    StateTableEntry cursor = (StateTableEntry) entries.elementAt(0);
    int i=0;
    int first_modified_index = 0;
    boolean newTransistionNeeded = false;
    if (!newEvent.getTime().before(cursor.startTime)) {
      // search backwards for the entry the new event falls into.
      for (i= entries.size()-1 ; i>=0 ; i--) {
	cursor = (StateTableEntry) entries.elementAt(i);
	if (cursor.startTime.equals(newEvent.getTime())) {
	  //this transistion already exists...
	  newTransistionNeeded = false;
	  break;
	}
	if (cursor.startTime.before(newEvent.getTime())) {
	  //the event falls inside this transistion, which is split at the event.
	  newTransistionNeeded = true;
	  break;  
	}
      }
    }
    else {
      //new entry before head. Add a new transition at head 
      System.err.println("inserting new transistion at head. ");
      // Nothing was counted before the old head, so the new head starts from zero. The loop below
      // then adds the delta to it.
      StateTableEntry newEntry = new StateTableEntry(newEvent.getTime(), 0, 0, 0);
      newEntry.end(cursor.startTime);
      entries.insertElementAt(newEntry, 0);
      first_modified_index = 0;
      newTransistionNeeded = false;

    }
    if (newTransistionNeeded) {
      if (UlvShared.DebugTransistions.on()) {
	UlvShared.errorMessage ( "Inserting new transistion at "+ i+", vector size is " + entries.size() );
      }
      StateTableEntry post = (StateTableEntry) entries.elementAt(i);
      // The new entry runs from post's start to the event time with post's counts. post now starts
      // at the event time.
      StateTableEntry newEntry = new StateTableEntry(post.startTime, post.running, post.waiting,post.done);
      entries.ensureCapacity(entries.size()+1);
      entries.insertElementAt(newEntry, i);
      newEntry.end(newEvent.getTime());
      post.startTime=newEvent.getTime();
      post.end(post.endTime);
      
      //need to start adjusting at the NEW transistion, which post now is.
      first_modified_index = i+1;
    } else {      
      if (UlvShared.DebugTransistions.on()) {
	  UlvShared.errorMessage("Modifying transistion " + i);
	}
      first_modified_index = i;
    }
    
    int delta_run = 0;
    int delta_wait = 0;
    int delta_done = 0;
    // As in addEntry, a first event counts the job in its outgoing state.
    if (newEvent.isFirst()) {
      if (newEvent.stateOut == IDLE) delta_wait = 1;
      if (newEvent.stateOut == RUNNING) delta_run = 1;
      if (newEvent.stateOut == NOT_ALIVE) delta_done = 1;
    } else { 
      // A later event counts the job in its new state unless it was there already; a submit (0,
      // or 17 for Globus) only counts a job that was running or done.
      switch (newEvent.getType()) {
      case 0:
      case 17:
	if (oldState == RUNNING || oldState == NOT_ALIVE) delta_wait=1;
	break;
      case 1:
	if (oldState != RUNNING) delta_run=1;
	break;
      case 2:
      case 5:
      case 9:
      case 18:
	if (oldState != NOT_ALIVE) delta_done=1;
	break;
      case 4:
      case 7:
      case 10:
	if (oldState != IDLE) delta_wait=1;
	break;
      default:
	System.err.println("Unknown transistion event encountered.");
	// Unlike addEntry, an unknown type here throws.
	throw new RuntimeException("Unknown transistion event encountered");
      }
      // and takes it from the count of the state it left
      if (delta_wait + delta_run + delta_done != 0) {
	if (oldState == IDLE) delta_wait--;
	if (oldState == RUNNING) delta_run--;
      }
    }
    for (i=first_modified_index; i < entries.size() ; i++) { 
      //adjust this transistion for all subsequent states.
      cursor = (StateTableEntry) entries.elementAt(i);
      cursor.running+=delta_run;
      cursor.waiting+=delta_wait;
      cursor.done   +=delta_done;
    }
    // The counters are taken from the last entry, so later in-order events continue from the
    // adjusted totals.
    running = cursor.running;
    done = cursor.done;
    waiting = cursor.waiting;
    
    allJobsDone = ( ( waiting + running ) == 0 ) ? true : false;
    
  } 
    
  
  public String toString() {
    try {
      StringBuffer string = new StringBuffer();
      string.append                                    ( entries.size() + " table entries:\n" );      
      for ( int i = 0; i < entries.size()  ; i++ ) {
	string.append( ( (StateTableEntry)entries.elementAt(i) ).toString() + "\n" );
      }
      return string.toString();
    } catch (NullPointerException e) {
      return null;
    }
  }

  StateTable() {
    this.entries = new Vector();
    this.done=0;
    this.waiting=0;
    this.running=0;
    this.current=null;
    this.allJobsDone = false;
  }
}
