/*
 * Reads job event logs and turns each event into a LogEvent subclass that is fed into a
 * UserJobList. Each event is a header line (event type, job ID, date, time and sometimes extra
 * data), then description lines, then a "..." line. main or the applet init sets up shared
 * settings and creates a GUIWindow, and checkFiles sorts the listed files, expanding any file that
 * holds a list of paths. parse reads every file from the start, appendNewEvents resumes a file at
 * the byte offset recorded after its last complete event, and reparse binary-searches byte offsets
 * to reload only a time range. Each pass sets the shared fileName, stats and fileIn before calling
 * openFile, and the static syntaxErrors list gathers unparsable spots for a popup.
 */
package condor.logview;

import java.applet.Applet;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URL;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JFrame;

public class UserLogParser extends Applet
{
	/**
	 * Set by the latest unrecognizedFormat call, where it is true only when end of file is hit on
	 * the first event, and reset to true by the no-argument constructor; it is static, so all
	 * instances share it.
	 */
	private static	boolean	emptyFile = true;

	public static SplashWindow	splashWindow;

	/**
	 * Line that ends every event; getNextEvent, endOfFile and unrecognizedFormat all scan forward
	 * to it.
	 */
	public static final String eventDelimiter="...";
	/**
	 * Four spaces; a run of such lines right after a header is kept as event text only when the
	 * delimiter follows that run.
	 */
	public static final String commentPrefix="    ";
	/**
	 * Static because the static endOfFile uses it to label syntax error entries; each pass sets it
	 * before calling openFile.
	 */
	private static String		fileName;
	/**
	 * Holds "name: line" entries; parse and appendNewEvents start a fresh list, and openFile swaps
	 * in a throwaway one for its probe read.
	 */
	private static	Vector		syntaxErrors;
	private GUIWindow			win;
	private URL					url;
	private	RandomAccessFile	fileIn= null;
	/**
	 * One ID object is reused for every event, and getNextEvent overwrites it with the job ID of
	 * the event it returns.
	 */
	private CondorID			condorid = null;
	/**
	 * Per-file counters for the current file: line count, the offset and line of the last complete
	 * event, end_fp for appending, and the length used by the binary search.
	 */
	private FileStats			stats = null;

	/**
	 * With a URL, that file is only opened and accepted. Otherwise each listed file is probed: one
	 * that passes the format test is closed and kept, one that fails it is read as a list of paths
	 * and then removed, and one that cannot be opened or names no existing path is removed.
	 * Returns whether any file remains.
	 */
	public boolean checkFiles()	{
		if (url != null)
		{
			try
			{
				fileIn = 
					new RandomAccessFile(
						new File(url.toURI()), "r");
				return true;
			}
			catch (Exception e)
			{
				return false;
			}
		}

		boolean	filesRemainToBeChecked = true;
		int		i=0;

		while (filesRemainToBeChecked)
		{
			try
			{
				// The index advances only when a file is kept, because each removal shifts the
				// following file into the same index.
				for (; i<UlvShared.currentLogFiles.size(); )
				{
					fileName=(String)UlvShared.currentLogFiles.elementAt(i);
					stats = (FileStats)UlvShared.currentFileStats.elementAt(i);

					if (UlvShared.DebugMultipleFiles.on())
						UlvShared.errorMessage("Opening "+fileName+
							"("+i+")");

					openFile();
	
					if (unrecognizedFormat(fileIn))
					{
						// addFilesToVector closes fileIn itself, so this branch skips the
						// closeFile below.
						if (!addFilesToVector(fileIn)) {
							UlvShared.errorMessage("File "+fileName+" is "+
								"not a logfile and is not a list of "+
								"logfiles.");
							throw new Exception();
						}
						UlvShared.dprintf(UlvShared.DebugMultipleFiles,
							"Read metafile " + fileName);
						// the metafile is removed, so index i now holds the next file
						UlvShared.removeFile(i);
						continue;
					}
					closeFile();
					i++;
				}
				filesRemainToBeChecked = false;
			}
			catch (Exception e)
			{
				UlvShared.errorMessage(fileName+" could not be opened.");
				e.printStackTrace();
				// The failing file is dropped and the outer loop resumes at the same index, so one
				// bad file does not stop the files after it from being checked.
				UlvShared.removeFile(i);
				filesRemainToBeChecked = true;
			}
		}

		return (UlvShared.currentLogFiles.size()>0);
	}


	/**
	 * Callers must set fileName and stats first; the method leaves fileIn open at offset 0 with
	 * stats.saved_fp cleared.
	 */
	private void openFile()
		throws IOException {
		fileIn = new RandomAccessFile(fileName, "r");
		// The first event is read only to set the year for LogTime, on stats and an error list
		// of its own so the line count stays and a bad event is not reported twice. The file is
		// then rewound, which also clears saved_fp.
		Vector errors = syntaxErrors;
		syntaxErrors = new Vector();
		LogEvent first = getNextEvent(fileIn, condorid, new FileStats(fileName));
		syntaxErrors = errors;
		if (first != null) 
			LogTime.setYear(first);
		resetFile();
	}

	/**
	 * Reads fileIn from its current position, which is offset 0 after unrecognizedFormat, as one
	 * path per line; a read error silently ends the scan, and the file is closed before returning
	 * either way.
	 */
	private boolean addFilesToVector(RandomAccessFile fileIn)
	{
		boolean anyValidFiles = false;
		try
		{
			String nextLine = fileIn.readLine();
			while (nextLine != null) {
				// Blank lines and lines starting with '#' are skipped. The result is true if at
				// least one listed path exists.
				if (nextLine.length() == 0 || nextLine.charAt(0) == '#') {
					nextLine = fileIn.readLine();
					continue;
				}
				File testFile = new File(nextLine);
				if (testFile.exists()) {
					anyValidFiles = true;
					UlvShared.addFile(nextLine);
					if (UlvShared.DebugMultipleFiles.on())
						UlvShared.errorMessage("Adding file "+nextLine+".");
				} else {
					UlvShared.errorMessage("Could not find " + nextLine);
				}
				nextLine = fileIn.readLine();
			}
		}
		catch(IOException e) { }
		catch (Throwable e) { }
		closeFile();
		return anyValidFiles;
	}

	/**
	 * Narrows the byte range [0, stats.length] around the target time, reading the first complete
	 * event after each midpoint, and finally seeks to the lower bound, which lies at or before the
	 * events of the target time.
	 */
	private	void	setFilePointer(
		LogTime start, RandomAccessFile fileIn, FileStats stats) {

		CondorID id = condorid;
		LogTime	current = null;
		LogEvent event;
		long loIndex = 0;
		long hiIndex = stats.length;
		long filepointer=hiIndex/2;
		// Probing stops once the window is 5000 bytes or less, so a file of at most 5000 bytes is
		// not probed and is read from offset 0.
		long threshhold=5000;

		try {
			// Example with length 20000: the midpoint 10000 yields an event later than start, so
			// hi becomes 10000; the midpoint 5000 yields an earlier one, so lo becomes 5000; the
			// window is now 5000, so the loop stops and the stream seeks to 5000.
			while (hiIndex-loIndex>threshhold) {
				filepointer = (loIndex+hiIndex)/2;
				fileIn.seek(filepointer);
				event = getNextEvent(fileIn, id, stats);
				// No event starts after this offset, so what is looked for lies before it.
				if (event == null) {
					hiIndex = filepointer;
					continue;
				}
				current = event.getTime();
				UlvShared.dprintf(UlvShared.DebugMemory,
					"setFilePointer found " + current +
					", target is " + start);
				if (start.before(current))  {
					hiIndex = filepointer;
				}
				else {
					// Events at or before the target move only the lower bound, so loIndex never
					// passes the target.
					loIndex = filepointer;
				}	
			}	
		}
		catch (IOException ioe1)
		{
			UlvShared.errorMessage("IOException in setFilePointer");
		}
		finally
		{
			try
			{
				// The lower bound is used even after an IOException; reading from it may begin
				// mid-event, in which case getNextEvent skips forward to the next delimiter.
				fileIn.seek(loIndex);
			}
			catch(IOException ioe2)
			{
				UlvShared.errorMessage("Couldn't set fp in setFilePointer, "+
					"this may really screw everything up.");
			}
			finally
			{
				UlvShared.dprintf(UlvShared.DebugMemory,
					"Leaving setFilePointer");
			}
		}
	}

	/**
	 * For each file, seeks near start and reinserts every event after start, up to and including
	 * the first event that is not before end. Files that fail to open are skipped with a message.
	 */
	public synchronized void reparse (
		LogTime startTime, LogTime endTime,
		LogTime windowStart, LogTime windowEnd,
		UserJobList jobs) {

		LogEvent	current = null;
		CondorID	id = condorid;

		// Widened by one unit on each side so that events exactly on the bounds are kept.
		LogTime start = startTime.minus(1);
		LogTime end = endTime.plus(1);

		UlvShared.dprintf(UlvShared.DebugMemory,
							"Reparsing file, start: " +
								start + ", end: " + end);

		for (int i=0; i<UlvShared.currentLogFiles.size(); i++) {
			try {
				fileName=(String)UlvShared.currentLogFiles.elementAt(i);
				stats = (FileStats)UlvShared.currentFileStats.elementAt(i);
				openFile();
			}
			catch(Exception e) {
				UlvShared.errorMessage("Unable to reparse from "
									   +fileName+": "+e.toString());
				continue;
			}

			setFilePointer(start, fileIn, stats);
		do {
			current = getNextEvent(fileIn, id, stats);
			try
			{
			// At end of file current is null, so current.after throws and the catch ends the loop;
			// events at or before start are read but not reinserted.
			if (current.after(start))
			{
				jobs.ReinsertEvent(current, id);
				// When the memory limit is reached, purging keeps the visible window.
				if (UlvShared.eventsInMemory>=UlvShared.maxEventsInMemory)
					jobs.purgeMemory(windowStart, windowEnd);
			}
			}
			catch(NullPointerException e) { break; }
			
		} while (current.before(end));
		closeFile();
		}
		UlvShared.dprintf(UlvShared.DebugMemory,
						  UlvShared.eventsInMemory+" events in memory right now");
	}	
					


	/**
	 * Always returns true; a close failure is only logged.
	 */
	public boolean closeFile() {
		try {
			fileIn.close();
		} catch (IOException e) {
			UlvShared.errorMessage("Unable to close "+fileName);
		}
		return true; 
	}

	/**
	 * Checks the headers of up to ten events, skipping each event's body to its delimiter, and
	 * rewinds the file afterwards. Returns true when the file does not look like a log; end of
	 * file counts as recognized.
	 */
	public boolean unrecognizedFormat(RandomAccessFile fileIn)
	{
		int howManyToTest = 10;
		int i = 0;
		boolean recognized = true;

		try
		{
			String testLine = null;
			emptyFile = false;
			for (i=0; i<howManyToTest; i++)
			{
				testLine = fileIn.readLine();
				// A header passes when its first three characters are digits, the fourth is
				// whitespace and the sixth is a digit; the fifth is not checked.
				recognized = (Character.isDigit(testLine.charAt(0)))
					&& (Character.isDigit(testLine.charAt(1)))
					&& (Character.isDigit(testLine.charAt(2)))
					&& (Character.isWhitespace(testLine.charAt(3)))
					&& (Character.isDigit(testLine.charAt(5)));

				if (!recognized) {
					break;
				}

				while (!testLine.equals(eventDelimiter)) {
					testLine = fileIn.readLine();
				}
			}
		}
		catch (EOFException e)
		{
			recognized = true;
		}
		catch (NullPointerException e)
		{
			// readLine returns null at end of file, and the null causes the exception caught here;
			// hitting it on the first event means the file holds no complete event, so emptyFile
			// becomes true.
			emptyFile = (i==0);
			recognized = true;
		}
		catch (Exception e)
		{
			// Any other failure, such as a header shorter than six characters raising
			// StringIndexOutOfBoundsException, marks the file as unrecognized.
			recognized = false;
		}
		finally
		{
			// The return inside finally decides the result in every case, after the file is
			// rewound.
			resetFile();
			return (!recognized);
		}
	}


	// reset the file pointer to the beginning of the file.
	private void resetFile() {
		try {
			// Clearing saved_fp makes a later end-of-file recovery in endOfFile seek to the start
			// instead of to an offset from an earlier pass.
			stats.saved_fp = 0;
			fileIn.seek(0);
		} catch (IOException e) {
			UlvShared.errorMessage("Couldn't reset file: "+fileName);
		}
	}

	/**
	 * Returns only the first listed file, even when several are loaded.
	 */
	public String getFileName() {
		return (String) UlvShared.currentLogFiles.elementAt(0);
	}

	/**
	 * Leading arguments that start with "-" are options; the rest are log file paths.
	 */
	public static void main(String[] args) {
		new UlvShared();
		int currentArg = 0;

		try {
			for (; args[currentArg].startsWith("-"); currentArg++) {
				if (args[currentArg].startsWith("-debug=")) {
					// The text after the seven characters of "-debug=" names the debugger to
					// switch on.
					String whichDebugger = args[currentArg].substring(7);
					Debugger.turn(whichDebugger,true);
				} else if (args[currentArg].startsWith("-h")) {
					usage();
					System.exit(0);
				} else {
					usage();
					System.exit(-1);
				}
			}

			// This loop ends only when the index runs past the array; that exception is also
			// thrown when there are no arguments or only options, and it starts the interface.
			while (true)
				UlvShared.addFile(args[currentArg++]);

		} catch (ArrayIndexOutOfBoundsException e) {
			// Marks the run as not an applet before init, so the applet checks in init do not
			// apply.
			UlvShared.inAnApplet = false;
			UserLogParser parser = new UserLogParser();
			parser.init();
		}
	}

	private static void usage() {
		System.out.println("Usage: java UserLogParser [-debug=DebugFlag|-help] [filename]");
		return;
	}

	public boolean emptyFile() {
		return emptyFile;
	}

	// applet init routine.
	public void init() {
		try
		{
			// An applet that is already active is not initialised again.
			if (UlvShared.inAnApplet && this.isActive()) {
				return;
			}
			if (UlvShared.DebugApplet.on() && UlvShared.inAnApplet) {
				UlvShared.errorMessage("initing applet");
				UlvShared.printStackTrace();
			}

			UlvShared.init();

			try {
				UlvShared.loadPrefs();
			} catch (SecurityException se) {
				// preferences not accessible; keep the defaults
			} catch (ClassCastException cce) {
				UlvShared.errorMessage("caught exception\n");
			}
	
			if (UlvShared.showSplashWindow.on()) {
				splashWindow = new SplashWindow();
				if (SplashWindow.ensureSufficientVisibility) {
					try {
						// Pauses half a second after the splash window appears, but only when
						// SplashWindow.ensureSufficientVisibility is set.
						Thread.sleep(500);
					} catch (InterruptedException ee) {}
				}
			}

			win = new GUIWindow();

			win.doIt();
		}
		catch(Exception e)
		{
			UlvShared.errorMessage("Exception in UserLogParser");
			e.printStackTrace();
		}
	}

	// when the applet is destroyed.
	public void destroy() {
		if (UlvShared.DebugApplet.on())
			UlvShared.errorMessage("destroying applet");
		win.dispose();
	}

	// This is the routine which parses the inputFile and creates
	// the internal data structures corresponding to the history of
	// the job.
	public synchronized UserJobList parse() {
		// A fresh list per parse, so the popup lists only errors from this pass over all files.
		syntaxErrors = new Vector();

		LogEvent		currentEvent;
		CondorID		jobID = condorid;
		UserJobList	jobs = new UserJobList();

		// Set to true for the whole pass and cleared just before returning.
		UlvShared.initialParse = true;

		for (int i = 0; i < UlvShared.currentLogFiles.size(); i++) {

			fileName = (String) UlvShared.currentLogFiles.elementAt(i);
			stats = (FileStats) UlvShared.currentFileStats.elementAt(i);

			// open the file, print a warning if
			// it doesn't open correctly
			try {
				openFile();
			} catch (Exception e) {
				UlvShared.errorMessage("Unable to read "+fileName);
				continue;
			}
	
			// Counting starts at zero because the probe read in openFile used a separate
			// FileStats.
			stats.line_number=0;
			currentEvent = getNextEvent(fileIn, jobID, stats);
			LogTime.setYear(currentEvent);

			while (currentEvent != null) {
				try {
					// After each returned event, end_fp is the offset just past it;
					// appendNewEvents resumes there.
					stats.end_fp = fileIn.getFilePointer();
				} catch (IOException e) {
					UlvShared.errorMessage("Couldn't get fp for "+fileIn);
				}
				try
				{
					jobs.InsertEvent(currentEvent, jobID);
					if (UlvShared.DebugParse.on())
						UlvShared.errorMessage(
							"Parse:  inserting "+currentEvent.toString(true)+
							" into "+jobID);
				}
				catch (NullPointerException e)
				{
					// Events that InsertEvent rejects with a NullPointerException are dropped, and
					// they are logged only with DebugParse on.
					if (UlvShared.DebugParse.on())
						UlvShared.errorMessage(
							"Parse screwy event: "+currentEvent);
				}
				if (UlvShared.eventsInMemory >= UlvShared.maxEventsInMemory) 
					purgeMemory(jobs); 
			
				currentEvent = getNextEvent(fileIn, jobID, stats);
			}
			closeFile();
		}

		// Runs once after all files, and the error popup then covers every file together.
		jobs.finalMaintenance();
		if (!syntaxErrors.isEmpty() && UlvShared.reportParseErrors.on())
			reportErrors();

		UlvShared.initialParse = false;
		return jobs;
	}

	public void purgeMemory(UserJobList jobs) 
	{

		UlvShared.dprintf(UlvShared.DebugMemory, "Entering purge memory");		
		UlvShared.dprintf(UlvShared.DebugMemory, "Current start time: " + jobs.startTime());
		UlvShared.dprintf(UlvShared.DebugMemory, "Current end time: " + jobs.endTime());

		// Unlike reparse, this purge passes no time window.
		jobs.purgeMemory();
	}

	/**
	 * Reads the events added to file i since the offset stats.end_fp and inserts them into jobs,
	 * then runs finalMaintenance and reports this pass's syntax errors.
	 */
	public synchronized void appendNewEvents(UserJobList jobs, int i) {

		if (UlvShared.DebugFileMonitor.on())
			UlvShared.errorMessage("UserLogParser entering appendNewEvents");

		syntaxErrors = new Vector();
	
		LogEvent		currentEvent;
		CondorID		jobID = condorid;
	
		fileName = (String) UlvShared.currentLogFiles.elementAt(i);
		stats = (FileStats) UlvShared.currentFileStats.elementAt(i);
		try {
			// openFile rewinds to 0, so the seek to end_fp must come after it.
			openFile();
			
			// skip to the place we last were
			fileIn.seek(stats.end_fp);

		} catch (IOException e) {	
			UlvShared.errorMessage("weirdness in appendNewEvents");
			closeFile();
			return;
		}	

		// line_number is not reset, so counting continues from the previous pass.
		currentEvent = getNextEvent(fileIn, jobID, stats);

		while (currentEvent != null) {
			try {
				stats.end_fp = fileIn.getFilePointer();
			} catch (IOException ioe) {
				UlvShared.errorMessage("couldn't set fp for " + fileIn);
			}
			try
			{
				jobs.InsertEvent(currentEvent, jobID);
				if (UlvShared.DebugFileMonitor.on()) 
					UlvShared.errorMessage("New event for job "+jobID.toString()+
						currentEvent.toString(true));
			}
			catch (NullPointerException e)
			{
				// this EventDelimiter delimits an event we don't understand
				// and so didn't parse right.
				// This shouldn't ever happen, but we check for it anyway
			}

			if (UlvShared.eventsInMemory >= UlvShared.maxEventsInMemory) {
				purgeMemory(jobs);
			}
			currentEvent = getNextEvent(fileIn, jobID, stats);
		}
		closeFile();
		jobs.finalMaintenance();
	
		if (!syntaxErrors.isEmpty() && UlvShared.reportParseErrors.on()) 
			reportErrors(); 
	}

	/**
	 * Builds one message listing at most ten error entries, with a count of the rest, and shows it
	 * in a PopUpBox owned by a new JFrame.
	 */
	private void reportErrors()	{

		if (syntaxErrors.isEmpty())
			return;

		int i;
		boolean tooManyToReport = false;
		StringBuffer	errorString = (new StringBuffer
			("Warning!  The following lines contain errors and were ").append(
			"not parsed:"));

		// only the first 10 errors are listed
		for (i = 0; i<syntaxErrors.size(); i++) {
			// Example: with 13 errors, 10 are listed and the message adds "There are 3 additional
			// unreported errors."
			if (i==10) {
				tooManyToReport = true;
				break;
			}
			errorString.append("\n"+syntaxErrors.elementAt(i));
		}

		if (tooManyToReport) {
			errorString.append("\nThere are "+(syntaxErrors.size() - 10)+
				" additional unreported errors.");
		}

		PopUpBox warning=new PopUpBox (new JFrame(),
			"Warning! Parse errors found", errorString.toString(), "OK", 
			false);
		warning.setLocation(110,110);
		warning.show();
	}


	// Returns the next event read from fileIn, or null at the end of the file.
	// Events that cannot be parsed are recorded in syntaxErrors and skipped.
	public static LogEvent getNextEvent(
		RandomAccessFile fileIn, CondorID condorID, FileStats stats) {

		String currentLine=null, tmpLine=null;
		Vector<String>	description;
		String					additionalData=null;
		int						numCommentLines;
		int						eventType;
		long					filePointer;

		// Each pass of the loop tries one event; on a parse failure endOfFile either skips the
		// broken event so the loop tries the next one, or reports end of file so null is returned.
		while (true)
		{
			try {
				description = new Vector<String>();
				additionalData=null;
				tmpLine = null;
				numCommentLines = 0;

				// read in the first line
				currentLine=fileIn.readLine();
				stats.line_number++;
				// At end of file currentLine is null, and the tokenizer throws a
				// NullPointerException, which goes to endOfFile.
				StringTokenizer tokens = new StringTokenizer(currentLine);

				// parse the event type
				eventType = Integer.parseInt(tokens.nextToken());

				// parse the condorID
				condorID.setString(tokens.nextToken());

				// parse the date
				LogTime eventTime =
					new LogTime(tokens.nextToken(), tokens.nextToken());

				// submit, execute and image events carry their data as the last token
				if	(eventType==0	||
					 eventType==1	||
					 eventType==6	)
				{
					// Takes the last token on the line; with only four tokens additionalData stays
					// null, and the equals call throws, so the event is recorded as a syntax
					// error.
					while (tokens.hasMoreTokens())
						additionalData=tokens.nextToken();
					if (additionalData.equals(eventDelimiter))
						additionalData = "-1";
				}
				else if (eventType==2)
				{
					// Type 2 takes the fifth token, not the last.
					additionalData=tokens.nextToken();
					if (additionalData.equals(eventDelimiter))
						additionalData = "-1";
				}
				else if (eventType == 4)
				{
					// eviction: the next line tells whether it was checkpointed
					currentLine = fileIn.readLine().trim();
					stats.line_number++;
					// The second character of the trimmed line being '0' turns type 4 into type
					// 10, built as LogEventEvictBad below.
					if (currentLine.charAt(1) == '0')
						eventType = 10;
				}

				// check for a comment, we might have gotten a bad eventType.
				if (currentLine.startsWith(commentPrefix)) {
					// Remembers the offset just after the header so that the indented scan can be
					// undone.
					filePointer = fileIn.getFilePointer();
					description.addElement(currentLine+"\n");
					while ((tmpLine=fileIn.readLine()).startsWith(commentPrefix))
					{
						numCommentLines++;
						description.addElement(tmpLine+"\n");
					}

					if (!tmpLine.equals(eventDelimiter)) {
						fileIn.seek(filePointer);
						// Removes numCommentLines+1 entries, which is exactly the header plus the
						// indented lines added above, leaving description empty.
						for (int i=numCommentLines+1; i>0; i--) {
							description.removeElement(
								description.lastElement());
						}
					} else {
						currentLine = tmpLine;
						stats.line_number += numCommentLines;
					}
					numCommentLines = 0;
				}

				// read the lines that comprise the description of the event.
				currentLine = fileIn.readLine();
				stats.line_number++;
				// Each description line keeps a newline, and the delimiter itself is not stored.
				while (!currentLine.equals(eventDelimiter)) {
					description.addElement(currentLine+"\n");
					currentLine = fileIn.readLine();
					stats.line_number++;
				}

				if (UlvShared.DebugParse.on())
					UlvShared.errorMessage(
						"Marking file at line " + stats.line_number + ".");
				// Marks the end of this complete event, where endOfFile rewinds if the following
				// event is cut off by end of file.
				stats.saved_fp = fileIn.getFilePointer();
				stats.saved_line = stats.line_number;

				// at this point we should be at the end of the event.
				switch (eventType)	{
					case 0:
						return new LogEventSubmit(
							eventTime, description, additionalData);
					case 1:
						return new LogEventExecute(
							eventTime, description, additionalData);
					case 2:
						return new LogEventExecutableError(
							eventTime, description, additionalData);
					case 3:
						return new LogEventCheckPoint(eventTime, description);
					case 4:
						return new LogEventEvictGood(eventTime, description);
					case 10:
						return new LogEventEvictBad(eventTime, description);
					case 5:
						return new LogEventTerminated(eventTime, description);
					case 9:
						return new LogEventAborted(eventTime, description);
					case 6:
						return  new LogEventImage(
							eventTime, description,
							Integer.parseInt(additionalData));
					case 7:
						return new LogEventShadow(eventTime, description);
					case 8:
						return new LogEventGeneric(eventTime, description);
					case 17:
						return new LogEventGlobusSubmit(eventTime, description,
							additionalData);
					case 18:
						return new LogEventGlobusSubmitFailed(eventTime,
							description);
					case 19:
						return new LogEventGlobusResourceUp(eventTime,
							description);
					case 20:
						return new LogEventGlobusResourceDown(eventTime,
							description);
					// Any type without its own case, such as 11, becomes a generic event like type
					// 8.
					default:
						return new LogEventGeneric(eventTime, description);
				}
			} catch (NullPointerException e) {
				// All five exception types take this same route.
				if ( endOfFile(fileIn, currentLine, condorID, stats) ) return null;

			} catch (IOException e) {
				// this could screw us if it happens in the middle of an
				// event
				if ( endOfFile(fileIn, currentLine, condorID, stats) ) return null;

			} catch (StringIndexOutOfBoundsException e) {

				if ( endOfFile(fileIn, currentLine, condorID, stats) ) return null;

			} catch (NoSuchElementException e) {

				if ( endOfFile(fileIn, currentLine, condorID, stats) ) return null;

			} catch (NumberFormatException e) {

				if ( endOfFile(fileIn, currentLine, condorID, stats) ) return null;
			}
		}
	}

	/**
	 * Skips to the next delimiter and records a syntax error, then returns false so that
	 * getNextEvent tries again. If end of file comes first, it rewinds to the end of the last
	 * complete event and restores its line count, so a partly written event is read again from its
	 * start next time, and returns true.
	 */
	private static boolean endOfFile(RandomAccessFile fileIn, String currentLine, CondorID condorID, FileStats stats){
		try {
			while (!currentLine.equals(eventDelimiter)) {
				currentLine = fileIn.readLine();
				stats.line_number++;
			}
			// After a skipped event, the shared ID holds this marker string instead of the last
			// job's ID.
			condorID.setString("NumberFormatException.");
			// Records the line before the delimiter: if the delimiter is reached at count 45, the
			// entry reads 44.
			syntaxErrors.addElement(fileName+": "+(stats.line_number-1));
			stats.saved_fp = fileIn.getFilePointer();
		} catch (Exception e1) {
			try {
				fileIn.seek(stats.saved_fp);
				if	(UlvShared.DebugParse.on())
					UlvShared.errorMessage("Reset file mark back to " +
						stats.saved_line + " due to EOF at " +
						stats.line_number + ".");
				stats.line_number = stats.saved_line;
			} catch (IOException ioe) {
				UlvShared.errorMessage("Could not reset input file mark.");
			}
				// True makes getNextEvent return null.
				return true;
			}
		return false;
	}


	// when the UserLogParser is instantiated in an applet, we need
	// to have the url of the applet.
	public UserLogParser(URL url) {
		// With a URL set, checkFiles opens that file directly and ignores the file list.
		this.url = url;
		condorid = new CondorID("");
	}

	// default constructor, when the UserLogParser is not running in an applet,
	// or we don't know we'll be running in an applet.
	// Mainly this is so we can directly call parse when not running in an applet.
	public UserLogParser() {
		// Resets the static fileName and emptyFile, which all instances share.
		fileName = null;
		url = null;
		if (UlvShared.DebugApplet.on() && UlvShared.inAnApplet)
			UlvShared.errorMessage("constructing userLogParser -> "+
								   "called by applet"); 
		emptyFile = true;
		condorid = new CondorID("");
	}
}
