/*
 * Exercises UserLogParser and the static state it leaves in UlvShared and StateTable. Each test
 * writes event logs into a temporary directory and parses them through checkFiles and parse. It
 * then checks jobs, event types, state table entries, counters, parse error reports, reads of
 * appended text, purging and reparsing, the guessed year, and main's options. Because UlvShared is
 * static, setUp clears its file lists, calls init and sets the event limit; System.err is captured
 * so messages can be checked, and tearDown restores it and disposes every window.
 */
package condor.logview;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;

import javax.swing.JTextArea;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class UserLogParserTest {

  /**
   * Tail of a submit event; every event ends with a "..." line.
   */
  static final String HOST = " Job submitted from host: <127.0.0.1:4001>\n...\n";

  // one event of every type, in time order, for four jobs (0.2 comes third)
  static final String ALL_TYPES =
    "000 (001.000.000) 03/14 09:00:00" + HOST +
    "000 (002.000.000) 03/14 09:00:30" + HOST +
    "001 (001.000.000) 03/14 09:01:00 Job executing on host: <127.0.0.1:4002>\n...\n" +
    "001 (002.000.000) 03/14 09:01:30 Job executing on host: <127.0.0.1:4003>\n...\n" +
    "006 (001.000.000) 03/14 09:02:00 Image size of job updated: 1234\n...\n" +
    "000 (000.002.000) 03/14 09:02:00" + HOST +
    "002 (000.002.000) 03/14 09:02:30 (1) Job file not executable.\n...\n" +
    "003 (001.000.000) 03/14 09:03:00 Job was checkpointed.\n\tRun Remote Usage\n...\n" +
    "017 (004.000.000) 03/14 09:03:30 Job submitted to Globus\n...\n" +
    "019 (004.000.000) 03/14 09:03:40 Globus Resource Up\n...\n" +
    "020 (004.000.000) 03/14 09:03:50 Globus Resource Down\n...\n" +
    "004 (001.000.000) 03/14 09:04:00 Job was evicted.\n\t(1) Job was checkpointed.\n...\n" +
    "018 (004.000.000) 03/14 09:04:00 Globus job submission failed!\n...\n" +
    "004 (002.000.000) 03/14 09:04:30 Job was evicted.\n\t(0) Job was not checkpointed.\n...\n" +
    "001 (001.000.000) 03/14 09:05:00 Job executing on host: <127.0.0.1:4002>\n...\n" +
    "007 (002.000.000) 03/14 09:06:00 Shadow exception!\n...\n" +
    "008 (002.000.000) 03/14 09:06:30 A generic event\n...\n" +
    "009 (002.000.000) 03/14 09:07:00 Job was aborted by the user.\n...\n" +
    "005 (001.000.000) 03/14 09:10:00 Job terminated.\n\t(1) Normal termination\n...\n";

  File dir;
  /**
   * Collects everything written to System.err during a test.
   */
  ByteArrayOutputStream err = new ByteArrayOutputStream();
  PrintStream oldErr = System.err;

  @Before public void setUp() throws IOException {
    dir = Files.createTempDirectory("ulv").toFile();
    // The file lists are static and would otherwise still hold the previous test's logs.
    UlvShared.currentLogFiles.clear();
    UlvShared.currentFileStats.clear();
    UlvShared.init();
    // A limit high enough that only the tests lowering it ever purge.
    UlvShared.maxEventsInMemory = 10000;
    // With reporting off, parse errors open no warning box until a test turns it on.
    Debugger.turn("reportParseErrors", false);
    System.setErr(new PrintStream(err, true));
  }

  @After public void tearDown() {
    System.setErr(oldErr);
    for (Window w : Window.getWindows())
      w.dispose();
  }

  File write(String name, String text) throws IOException {
    File f = new File(dir, name);
    // Opens in append mode, so writing the same name again grows the log.
    FileWriter w = new FileWriter(f, true);
    w.write(text);
    w.close();
    return f;
  }

  UserLogParser parser;

  /**
   * checkFiles must succeed before parse; the parser is kept for later reparse and appendNewEvents
   * calls.
   */
  UserJobList parse(File... files) {
    for (File f : files)
      UlvShared.addFile(f.getPath());
    parser = new UserLogParser();
    assertTrue(parser.checkFiles());
    return parser.parse();
  }

  /**
   * Types of the events a job currently holds, in stored order.
   */
  static int[] types(UserJob job) {
    int[] t = new int[job.events.size()];
    for (int i = 0; i < t.length; i++)
      t[i] = ((LogEvent) job.events.elementAt(i)).getType();
    return t;
  }

  // the text of the parse error box, null when none is shown
  static String warningBox() {
    // Finds a visible PopUpBox with that title and reads the JTextArea that is its first child.
    for (Window w : Window.getWindows())
      if (w instanceof PopUpBox && w.isVisible()
          && ((PopUpBox) w).getTitle().equals("Warning! Parse errors found"))
        return ((JTextArea) ((PopUpBox) w).getContentPane().getComponent(0)).getText();
    return null;
  }

  @Test public void everyEventTypeIsReadIntoJobsEventsStatesAndCounts() throws IOException {
    // ALL_TYPES holds 19 events for four jobs.
    UserJobList jobs = parse(write("all.log", ALL_TYPES));

    assertEquals(4, jobs.size());
    String[] ids = {"0.2", "1.0", "2.0", "4.0"};
    for (int i = 0; i < 4; i++) {
      // Jobs come back sorted by id, so 0.2 is first although its submit is third in the file.
      assertEquals("in id order", ids[i], jobs.jobAt(i).id.toString());
      assertEquals("4 jobs done", StateTable.NOT_ALIVE, jobs.jobAt(i).state);
    }
    assertArrayEquals(new int[] {0, 2}, types(jobs.jobAt(0)));
    assertArrayEquals(new int[] {0, 1, 6, 3, 4, 1, 5}, types(jobs.jobAt(1)));
    // Job 2.0's eviction without checkpoint is stored as type 10, while job 1.0's eviction with
    // checkpoint stays type 4.
    assertArrayEquals(new int[] {0, 1, 10, 7, 8, 9}, types(jobs.jobAt(2)));
    assertArrayEquals(new int[] {17, 19, 20, 18}, types(jobs.jobAt(3)));
    // All 19 events are held, since the limit of 10000 is never reached.
    assertEquals(19, UlvShared.eventsInMemory);
    assertTrue(UlvShared.submitsExist && UlvShared.executesExist && UlvShared.imageSizesExist
      && UlvShared.checkPointsExist && UlvShared.evictGoodsExist && UlvShared.evictBadsExist
      && UlvShared.executeErrorsExist && UlvShared.shadowsExist && UlvShared.genericsExist
      && UlvShared.jobAbortsExist && UlvShared.terminatesExist && UlvShared.globusSubmitsExist
      && UlvShared.globusSubmitFailedsExist && UlvShared.globusResourceUpsExist
      && UlvShared.globusResourceDownsExist);

    LogEvent submit = (LogEvent) jobs.jobAt(1).events.elementAt(0);
    // Only a job's first event reports isFirst.
    assertTrue(submit.isFirst());
    assertFalse(((LogEvent) jobs.jobAt(1).events.elementAt(1)).isFirst());
    assertEquals("Job submitted from host: <127.0.0.1:4001>\nat 03/14 09:00:00\n",
      submit.toString());
    assertTrue(jobs.jobAt(1).events.elementAt(2).toString().contains("1234"));
    // Start and end are the times of the first and last events in the file.
    assertEquals("03/14 09:00:00", jobs.startTime().toString());
    assertEquals("03/14 09:10:00", jobs.endTime().toString());

    // durations come from LogTime.minus in seconds; the last entry has every job done
    StateTableEntry first = (StateTableEntry) jobs.stateTable.entries.firstElement();
    // The first entry runs from 09:00:00 to 09:00:30, 30 seconds with one job waiting.
    assertEquals(30, first.duration);
    assertEquals(1, first.waiting);
    StateTableEntry last = (StateTableEntry) jobs.stateTable.entries.lastElement();
    assertEquals("09:10:00", last.startTime.timeOfDay());
    assertEquals(0, last.running + last.waiting);
    assertEquals(4, last.done);
    assertTrue(StateTable.allJobsDone);
  }

  @Test public void aFileListingLogsIsReplacedByTheLogsItNames() throws IOException {
    File a = write("a.log", "000 (001.000.000) 03/14 09:00:00" + HOST);
    File b = write("b.log", "000 (002.000.000) 03/14 09:01:00" + HOST);
    // The list holds a comment, a blank line and a path that does not exist, besides a and b.
    File list = write("list", "# my logs\n" + a + "\n\n" + new File(dir, "gone.log") + "\n" + b
      + "\n");
    // A missing file added directly, not through the list.
    UlvShared.addFile(new File(dir, "missing.log").getPath());

    UserJobList jobs = parse(list);

    // After checkFiles, the list is replaced by the two logs it names, and both missing paths are
    // gone.
    assertEquals(2, UlvShared.currentLogFiles.size());
    assertEquals(a.getPath(), UlvShared.currentLogFiles.elementAt(0));
    assertEquals(b.getPath(), UlvShared.currentLogFiles.elementAt(1));
    assertEquals(2, UlvShared.currentFileStats.size());
    assertEquals(2, jobs.size());
    assertTrue(err.toString().contains("Could not find " + new File(dir, "gone.log")));
    assertTrue(err.toString().contains("missing.log could not be opened."));

    // a list naming no existing file is neither: removed, and nothing is left
    UlvShared.currentLogFiles.clear();
    UlvShared.currentFileStats.clear();
    // A list naming only absent files is rejected, and checkFiles returns false.
    UlvShared.addFile(write("badlist", "/no/such/file\n").getPath());
    assertFalse(new UserLogParser().checkFiles());
    assertTrue(err.toString().contains("is not a logfile and is not a list of logfiles."));

    // an applet's URL names the file it opens
    assertTrue(new UserLogParser(a.toURI().toURL()).checkFiles());
  }

  @Test public void syntaxErrorsAreSkippedAndReportedWithTheirLines() throws IOException {
    // Twelve bad events in all: a bad date first, a bad minute, then ten bad dates; the submit and
    // terminate are valid.
    StringBuilder log = new StringBuilder("001 (001.000.000) 03/1x 08:59:00 bad\n...\n");
    log.append("000 (001.000.000) 03/14 09:00:00" + HOST);
    log.append("001 (001.000.000) 03/14 09:xx:00 Job executing on host: <h>\n...\n");
    for (int i = 0; i < 10; i++)
      log.append("001 (001.000.000) 03/1x 09:01:00 bad\n\tbody\n...\n");
    log.append("005 (001.000.000) 03/14 09:05:00 Job terminated.\n...\n");
    File f = write("bad.log", log.toString());

    UserJobList jobs = parse(f);
    // Only the two valid events reach the job.
    assertArrayEquals(new int[] {0, 5}, types(jobs.jobAt(0)));
    assertNull("reportParseErrors off", warningBox());

    Debugger.turn("reportParseErrors", true);
    // Parsing again with reporting on shows the box.
    parser.parse();
    String box = warningBox();
    assertNotNull(box);
    // The box lists ten errors by file and line, and the remaining two are counted in a closing
    // sentence.
    assertTrue(box, box.contains(":\n" + f + ": 1\n" + f + ": 5\n" + f + ": 8\n"));
    assertTrue(box, box.contains(f + ": 29\nThere are 2 additional unreported errors."));
  }

  @Test public void appendedEventsAreReadFromWhereTheParseStopped() throws IOException {
    File f = write("grow.log", "000 (001.000.000) 03/14 09:00:00" + HOST
      + "001 (001.000.000) 03/14 09:01:00 Job executing on host: <h>\n...\n");
    UserJobList jobs = parse(f);
    assertEquals(2, UlvShared.eventsInMemory);

    Debugger.turn("reportParseErrors", true);
    // Appends a terminate for job 1.0, a submit for 2.0, an event with a bad time, and an execute
    // that has no closing "..." yet.
    write("grow.log", "005 (001.000.000) 03/14 09:05:00 Job terminated.\n...\n"
      + "000 (002.000.000) 03/14 09:06:00" + HOST
      + "001 (002.000.000) 03/14 09:06:3x bad\n...\n"
      + "001 (002.000.000) 03/14 09:07:00 Job executing on host: <h>\n");
    // Reads only the text added since the last parse.
    parser.appendNewEvents(jobs, 0);

    assertArrayEquals(new int[] {0, 1, 5}, types(jobs.jobAt(0)));
    assertEquals(StateTable.NOT_ALIVE, jobs.jobAt(0).state);
    // The execute without its "..." line is not read yet.
    assertArrayEquals("the unfinished event waits", new int[] {0}, types(jobs.jobAt(1)));
    assertTrue(warningBox(), warningBox().endsWith(f + ": 9"));

    // The closing line completes the waiting execute, which the next append read picks up.
    write("grow.log", "...\n");
    parser.appendNewEvents(jobs, 0);
    assertArrayEquals(new int[] {0, 1}, types(jobs.jobAt(1)));
    assertEquals(StateTable.RUNNING, jobs.jobAt(1).state);
    // Five events: three for job 1.0 and two for job 2.0.
    assertEquals(5, UlvShared.eventsInMemory);
  }

  /**
   * Formats secs after 09:00:00 on 03/14; time(3725) is "03/14 10:02:05".
   */
  static String time(int secs) {
    return String.format("03/14 %02d:%02d:%02d", 9 + secs / 3600, secs / 60 % 60, secs % 60);
  }

  // jobs from to to, one a minute: submit, execute, terminate
  static String jobs(int from, int to) {
    // Job j is submitted at j minutes, executes 20 seconds later and terminates at 40 seconds:
    // three events per job.
    StringBuilder log = new StringBuilder();
    for (int j = from; j <= to; j++) {
      String id = String.format("(%03d.000.000) ", j);
      log.append("000 " + id + time(j * 60) + HOST);
      log.append("001 " + id + time(j * 60 + 20) + " on host: <h>\n...\n");
      log.append("005 " + id + time(j * 60 + 40) + " Job terminated.\n...\n");
    }
    return log.toString();
  }

  @Test public void purgedEventsOfAWindowComeBackOnReparse() throws IOException {
    // 150 jobs, far beyond the limit and the 5000 bytes setFilePointer halves
    UlvShared.maxEventsInMemory = 100;
    // 150 jobs make 450 events, far above the limit of 100.
    UserJobList jobs = parse(write("big.log", jobs(1, 150)));

    assertEquals(150, jobs.size());
    assertTrue(UlvShared.eventsInMemory < 100);
    // Job 1 lost all its events to purging, while job 150 keeps its three.
    assertEquals(0, jobs.jobAt(0).events.size());
    assertEquals(3, jobs.jobAt(149).events.size());
    // The start time is still job 1's submit, time(60) = 09:01:00.
    assertEquals(time(60), jobs.startTime().toString());
    assertEquals(150, ((StateTableEntry) jobs.stateTable.entries.lastElement()).done);
    // holdsAll is false over the whole log, and true from job 150's submit to the end.
    assertFalse(jobs.holdsAll(jobs.startTime(), jobs.endTime()));
    assertTrue(jobs.holdsAll(((LogEvent) jobs.jobAt(149).events.elementAt(0)).getTime(),
      jobs.endTime()));

    // jobs 10 to 20, from the submit of the first to the end of the last
    LogTime ws = ((LogEvent) jobs.jobAt(149).events.elementAt(0)).getTime().minus(140 * 60);
    LogTime we = ws.plus(10 * 60 + 40);
    // After this purge no events are held, as the next line checks.
    jobs.purgeMemory(ws, we);
    assertEquals(0, UlvShared.eventsInMemory);
    // Two passes show that a second reparse of the same window adds no duplicates.
    for (int pass = 0; pass < 2; pass++) {
      parser.reparse(ws, we, ws, we, jobs);
      int held = 0;
      for (int i = 0; i < jobs.size(); i++) {
        int n = jobs.jobAt(i).events.size();
        held += n;
        // Indexes 9 to 19 are jobs 10 to 20; index 20, job 21, is not checked.
        if (i >= 9 && i <= 19)
          assertEquals("job " + (i + 1), 3, n);
        else if (i < 9 || i > 20)
          assertEquals("job " + (i + 1), 0, n);
      }
      assertEquals("no event twice", held, UlvShared.eventsInMemory);
    }

    // a purge as the log grows keeps the window's end: the events past it are not in memory
    UlvShared.maxEventsInMemory = 40;
    // Appends 9 events for jobs 151 to 153 under the lower limit of 40.
    write("big.log", jobs(151, 153));
    parser.appendNewEvents(jobs, 0);
    assertTrue("purged", UlvShared.eventsInMemory < 40);
    assertFalse(jobs.holdsAll(we, jobs.endTime()));
  }

  @Test public void eventsWrittenLateAreCountedFromTheirTimeAsTheirJobsStateGoes()
      throws IOException {
    // Events are written out of time order: a globus submit and failure late, a job seen first by
    // its execute, and a submit before all the others.
    UserJobList jobs = parse(write("late.log", "000 (004.000.000) 03/14 09:00:00" + HOST
      + "000 (005.000.000) 03/14 09:00:10" + HOST
      + "017 (004.000.000) 03/14 09:00:08 Job submitted to Globus\n...\n"       // in the first
      + "001 (005.000.000) 03/14 09:00:20 Job executing on host: <h>\n...\n"
      + "018 (004.000.000) 03/14 09:00:19 Globus job submission failed!\n...\n" // in a later one
      + "001 (006.000.000) 03/14 09:00:05 Job executing on host: <h>\n...\n"    // a job's first
      + "000 (007.000.000) 03/14 08:59:50" + HOST));                             // before all

    assertEquals(4, jobs.size());
    assertArrayEquals(new int[] {0, 17, 18}, types(jobs.jobAt(0)));
    // The table is in time order. Job 7 waits from 08:59:50, job 4 from 09:00:00, job 6 runs from
    // 09:00:05 and job 5 waits from 09:00:10. Job 4's failure at 09:00:19 gives W 2, D 1, and job
    // 5's execute at 09:00:20 gives W 1, R 2.
    assertEquals("7 table entries:\n"
      + "Transistion from 08:59:50 to 09:00:00 (10 secs)W: 1, R: 0, D: 0\n"
      + "Transistion from 09:00:00 to 09:00:05 (5 secs)W: 2, R: 0, D: 0\n"
      + "Transistion from 09:00:05 to 09:00:08 (3 secs)W: 2, R: 1, D: 0\n"
      + "Transistion from 09:00:08 to 09:00:10 (2 secs)W: 2, R: 1, D: 0\n"
      + "Transistion from 09:00:10 to 09:00:19 (9 secs)W: 3, R: 1, D: 0\n"
      + "Transistion from 09:00:19 to 09:00:20 (1 secs)W: 2, R: 1, D: 1\n"
      + "Transistion from 09:00:20 to 09:00:20 (0 secs)W: 1, R: 2, D: 1\n",
      jobs.stateTable.toString());
  }

  @Test public void aReparseWhoseSearchLandsInTheLastEventReadsFromTheStart() throws IOException {
    // Jobs 1 to 3 make 9 events, followed by one generic event at 09:05:00 with 400 body lines.
    StringBuilder body = new StringBuilder();
    for (int i = 0; i < 400; i++)
      body.append("\tline " + i + " of a long event\n");
    UserJobList jobs = parse(write("long.log", jobs(1, 3)
      + "008 (003.000.000) " + time(300) + " A generic event\n" + body + "...\n"));
    LogTime start = jobs.startTime(), end = jobs.endTime();
    // Purges for a window past the end, leaving nothing held.
    jobs.purgeMemory(end.plus(1), end.plus(2));
    assertEquals(0, UlvShared.eventsInMemory);

    // A reparse over the whole range brings back all 10 events, the long one included.
    parser.reparse(start, end, start, end, jobs);
    assertEquals(10, UlvShared.eventsInMemory);
  }

  @Test public void theYearIsTheLatestThatPutsTheFirstEventInThePast() throws IOException {
    LogTime now = new LogTime();
    // The log has no year; 12/31 23:59:59 must still be dated within the last year.
    UserJobList late = parse(write("late.log", "000 (001.000.000) 12/31 23:59:59" + HOST));
    long ago = now.minus(late.startTime());
    // minus gives seconds, so 366 * 86400 is one leap year.
    assertTrue("last year's", ago > 0 && ago < 366 * 86400);

    UlvShared.currentLogFiles.clear();
    UlvShared.currentFileStats.clear();
    // A date right after New Year must also fall within the past year.
    UserJobList early = parse(write("early.log", "000 (001.000.000) 01/01 00:00:01" + HOST));
    ago = now.minus(early.startTime());
    assertTrue("this year's", ago > 0 && ago < 366 * 86400);
  }

  @Test public void mainsOptionsAndUlvprefsTurnSwitches() throws Exception {
    File home = Files.createTempDirectory("home").toFile();
    // Turns two switches off, sets a colour and the event limit, and includes one colour value
    // that cannot be read.
    Files.writeString(new File(home, ".ulvprefs").toPath(), "showSplashWindow=false\n"
      + "monitorFile=false\nSubmit=#102030\nmaxEventsInMemory=77\nIdle=#zz\n");
    String oldHome = System.getProperty("user.home");
    // main reads .ulvprefs from user.home, so it is pointed at the temporary home and restored in
    // finally.
    System.setProperty("user.home", home.getPath());
    try {
      // A -debug option turns on the named switch; an unknown name is reported on System.err.
      UserLogParser.main(new String[] {"-debug=DebugTransistions", "-debug=NoSuch",
        write("all.log", ALL_TYPES).getPath()});
    } finally {
      System.setProperty("user.home", oldHome);
    }
    assertTrue(UlvShared.DebugTransistions.on());
    assertTrue(err.toString().contains("No switch named NoSuch"));
    assertFalse(UlvShared.showSplashWindow.on() || UlvShared.monitorFile.on());
    assertEquals(new Color(0x102030), Colors.get("Submit"));
    // The unreadable colour line is echoed to System.err.
    assertTrue(err.toString().contains("Idle=#zz"));
    assertEquals(77, UlvShared.maxEventsInMemory);
    assertFalse(UlvShared.inAnApplet);
    // Switches are static, so this one is turned off again for later tests.
    Debugger.turn("DebugTransistions", false);
  }
}
