/*
 * Drives the user log viewer end to end. Each test registers log files, lets UserLogParser.init
 * build and show the window, then sends synthetic key and mouse events straight to the board's
 * listeners. It checks the result by painting the board into an image and sampling the pixel at a
 * job row and a log time. The helpers map rows and times through the board's own rowToY and
 * timeToX, so the assertions follow layout changes. flush waits for the Swing queue to drain, and
 * closeAll disposes every window and clears the shared file lists, because UlvShared state is
 * static and would otherwise carry into the next test.
 */
package condor.logview;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JScrollBar;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.HyperlinkEvent;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** The user log viewer as UserLogParser.init builds it, driven through its own listeners. */
public class GUIWindowTest {
  /**
   * Resolved against the working directory, so the tests must run where stubs/ sits.
   */
  static final String LOG = new File("stubs/job.log").getAbsolutePath();
  /**
   * Old-style masks, used as the modifiers of synthetic mouse clicks; the key tests pass the newer
   * CTRL_DOWN_MASK instead.
   */
  static final int B1 = InputEvent.BUTTON1_MASK, B3 = InputEvent.BUTTON3_MASK,
    CTRL = InputEvent.CTRL_MASK, SHIFT = InputEvent.SHIFT_MASK;

  GUIWindow win;
  DrawingBoard board;

  /**
   * Runs once before all tests: not an applet, and no splash window or file monitor unless a test
   * turns one on itself and turns it off again in finally.
   */
  @BeforeClass
  public static void quietStart() {
    UlvShared.inAnApplet = false;
    Debugger.turn("showSplashWindow", false);
    Debugger.turn("monitorFile", false);
  }

  @After
  public void closeAll() throws Exception {
    // Flushing first lets pending listener and repaint work finish before the windows it touches
    // are disposed.
    flush();
    for (Window w : Window.getWindows()) w.dispose();
    // These lists are static, so without clearing them the next start would open the previous
    // test's logs as well.
    UlvShared.currentLogFiles.clear();
    UlvShared.currentFileStats.clear();
  }

  void start(String... files) {
    for (String f : files) UlvShared.addFile(f);
    new UserLogParser().init();
    // Takes the visible GUIWindow; disposed viewers from earlier tests are skipped because they
    // are not visible.
    for (Frame f : Frame.getFrames())
      if (f instanceof GUIWindow && f.isVisible()) win = (GUIWindow) f;
    // The board is the scrolling image's center component; every pixel and geometry helper works
    // on it.
    board = win.scrollingImage.getCenter();
    flush();
  }

  static void flush() {
    try {
      // An empty task run with invokeAndWait returns only after every event queued before it has
      // run, so state set by listeners is visible to the asserts; checked exceptions are wrapped
      // so that callers need not declare them.
      SwingUtilities.invokeAndWait(() -> { });
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  BufferedImage shot() {
    // Paints directly into an off-screen RGB image of the board's current size, so the result
    // reflects the latest state whether or not an on-screen repaint has happened.
    BufferedImage img = new BufferedImage(board.getWidth(), board.getHeight(),
                                          BufferedImage.TYPE_INT_RGB);
    board.paintComponent(img.getGraphics());
    return img;
  }

  static LogTime lt(String time) {
    // A bare time gets the test logs' default day prefixed, so "09:30:00" becomes that day plus
    // the time; the stamp is then split into its day and time parts for LogTime.
    String[] stamp = (time.indexOf('/') < 0 ? "03/14 " + time : time).split(" ");
    return new LogTime(stamp[0], stamp[1]);
  }

  /** The log's "MM/dd HH:mm:ss" of that many minutes ago. */
  static String ago(int minutes) {
    // The 60000L keeps the millisecond product in long arithmetic; the pattern has no year, like
    // the log's stamps.
    return new SimpleDateFormat("MM/dd HH:mm:ss")
      .format(new Date(System.currentTimeMillis() - minutes * 60000L));
  }

  /**
   * The row's top plus half the job height, so that samples land in the middle of a bar rather
   * than in the gap between rows.
   */
  int mid(int row) { return board.rowToY(row) + board.getJobHeight() / 2; }

  /** The color drawn in that job's row at that time. */
  Color at(BufferedImage img, int row, String time) {
    return at(img, row, lt(time));
  }

  Color at(BufferedImage img, int row, LogTime time) {
    // new Color(int) ignores the alpha byte of getRGB, so the result compares equal to opaque
    // colors.
    return new Color(img.getRGB(board.timeToX(time), mid(row)));
  }

  static Color c(String key) { return Colors.get(key); }

  void key(int code, int modifiers) {
    // The event goes to each key listener directly, so keys work without the board holding
    // keyboard focus.
    KeyEvent e = new KeyEvent(board, KeyEvent.KEY_PRESSED, 0, modifiers, code,
                              KeyEvent.CHAR_UNDEFINED);
    for (KeyListener l : board.getKeyListeners()) l.keyPressed(e);
  }

  void click(int modifiers, int x, int y) {
    // Calls the handler directly with a click count of one; the modifiers carry both the button
    // mask and any Ctrl or Shift mask.
    win.scrollingImage.mouseClicked(
      new MouseEvent(board, MouseEvent.MOUSE_CLICKED, 0, modifiers, x, y, 1, false));
  }

  static <T> T find(Component c, Class<T> type, String text) {
    // When text is given, the matching component is cast to AbstractButton to read its label, so
    // text may only be used for button types.
    if (type.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText())))
      return type.cast(c);
    // Depth-first search that returns the first match in component order.
    if (c instanceof Container)
      for (Component child : ((Container) c).getComponents()) {
        T found = find(child, type, text);
        if (found != null) return found;
      }
    return null;
  }

  static Dialog shownDialog(String title) {
    // Only dialogs that are showing count, so a disposed dialog with the same title is ignored.
    for (Window w : Window.getWindows())
      if (w instanceof Dialog && w.isShowing() && ((Dialog) w).getTitle().equals(title))
        return (Dialog) w;
    return null;
  }

  /** One past the rightmost black pixel of the message line. */
  static int messageEnd(BufferedImage img) {
    // Scans the band from y 15 to 34 for pure black pixels, with alpha masked off, and keeps the
    // rightmost; the message tests expect the text to begin at x 10.
    int end = 0;
    for (int x = 0; x < img.getWidth(); x++)
      for (int y = 15; y < 35; y++)
        if ((img.getRGB(x, y) & 0xffffff) == 0) end = x + 1;
    return end;
  }

  static File log(String text) throws Exception {
    // The file is removed when the JVM exits; the text is written in the platform's default
    // charset.
    File f = File.createTempFile("ulv", ".log");
    f.deleteOnExit();
    Files.write(f.toPath(), text.getBytes());
    return f;
  }

  static String event(String type, String id, String time, String rest) {
    // One log entry: type, id in parentheses, time stamp and rest, followed by a "..." separator
    // line. The day is added as in lt, so event("000", "001.000.000", "09:00:00", r) gives "000
    // (001.000.000) <day> 09:00:00 r".
    return type + " (" + id + ") " + (time.indexOf('/') < 0 ? "03/14 " : "") + time + " "
      + rest + "\n...\n";
  }

  /**
   * Rows follow job order, so in the stub log row 0 is 12.0 and row 2 is 13.0.
   */
  @Test
  public void timelineDrawsBarsAndMarksInTheirColors() {
    start(LOG);
    BufferedImage img = shot();
    assertEquals(c(UlvShared.goodPutColor), at(img, 0, "09:30:00"));    // 12.0 run up to a checkpoint
    assertEquals(c(UlvShared.idleColor), at(img, 0, "10:00:00"));       // evicted, waiting
    assertEquals(c(UlvShared.goodPutColor), at(img, 0, "11:00:00"));    // run up to termination
    assertEquals(c(UlvShared.badPutColor), at(img, 2, "10:30:00"));     // 13.0 evicted unsaved
    assertEquals(c(UlvShared.currentRunColor), at(img, 2, "11:40:00")); // 13.0 still running
    assertEquals(board.getBackground(), at(img, 0, "11:45:00"));        // 12.0 done
    assertEquals(c(UlvShared.checkPointColor), at(img, 0, "09:45:00"));
    assertEquals(c(UlvShared.abortColor), at(img, 3, "10:41:07"));
  }

  /**
   * The log holds only submits and executes, for two jobs; legend choices take effect only when
   * Update is pressed.
   */
  @Test
  public void legendBoxesNoneAllAndUpdateChooseTheMarks() throws Exception {
    start(log(event("000", "001.000.000", "09:00:00", "Job submitted from host: <h>")
              + event("000", "002.000.000", "09:10:00", "Job submitted from host: <h>")
              + event("001", "001.000.000", "09:30:00", "Job executing on host: <h>")
              + event("001", "002.000.000", "09:40:00", "Job executing on host: <h>")).getPath());
    assertFalse(DrawTheLegend.terminate.isEnabled());                   // no such events
    assertTrue(DrawTheLegend.submit.isEnabled() && DrawTheLegend.submit.isSelected());
    assertEquals(c(UlvShared.submitColor), at(shot(), 1, "09:10:00"));

    DrawTheLegend.noneButton.doClick();
    DrawTheLegend.updateButton.doClick();
    // With every mark hidden, the submit time shows the idle bar beneath it.
    assertEquals(c(UlvShared.idleColor), at(shot(), 1, "09:10:00"));    // the bar under the mark

    DrawTheLegend.allButton.doClick();
    DrawTheLegend.execute.setSelected(false);
    DrawTheLegend.updateButton.doClick();
    BufferedImage img = shot();
    assertEquals(c(UlvShared.submitColor), at(img, 1, "09:10:00"));
    // With execute unchecked, its time shows the run bar instead of the execute mark.
    assertEquals(c(UlvShared.currentRunColor), at(img, 0, "09:30:00"));
  }

  @Test
  public void colorChooserOkRecolorsKeyAndBackground() {
    // Colors are global through Colors, so the originals are restored in finally for the later
    // tests.
    Color oldSubmit = c(UlvShared.submitColor), oldBack = c(UlvShared.backgroundColor);
    try {
      start(LOG);
      // A press on the submit key label opens the color dialog for that key, and OK applies the
      // chooser's color.
      win.legend.mousePressed(new MouseEvent(DrawTheLegend.submitL, MouseEvent.MOUSE_PRESSED,
                                             0, 0, 1, 1, 1, false));
      assertTrue(win.legend.dialog.isVisible());
      Color mine = new Color(10, 20, 30);
      DrawTheLegend.chooser.setColor(mine);
      find(win.legend.dialog, AbstractButton.class, "OK").doClick();
      assertEquals(mine, at(shot(), 2, "09:30:05"));                    // 13.0 submitted

      // A press on the legend itself, rather than on a key label, targets the background color.
      win.legend.mousePressed(new MouseEvent(win.legend, MouseEvent.MOUSE_PRESSED,
                                             0, 0, 1, 1, 1, false));
      Color back = new Color(200, 210, 220);
      DrawTheLegend.chooser.setColor(back);
      find(win.legend.dialog, AbstractButton.class, "OK").doClick();
      BufferedImage img = shot();
      // Sampled near the bottom-right corner, away from every bar and mark.
      assertEquals(back, new Color(img.getRGB(img.getWidth() - 3, img.getHeight() - 3)));
    } finally {
      Colors.set(UlvShared.submitColor, oldSubmit);
      Colors.set(UlvShared.backgroundColor, oldBack);
    }
  }

  @Test
  public void keysAndScrollBarsMoveTheView() {
    start(LOG);
    JScrollBar v = win.scrollingImage.vertical, h = win.scrollingImage.horizontal;
    // A job height of 100 fits only a few rows, which gives the vertical bar room to move; its
    // value counts rows, as one Down makes row 1 begin directly under the ruler.
    win.scrollingImage.setJobHeight(100);
    key(KeyEvent.VK_DOWN, 0);
    assertEquals(1, v.getValue());
    assertEquals(DrawingBoard.RULER_HEIGHT, board.rowToY(1));
    key(KeyEvent.VK_END, 0);
    assertEquals(v.getMaximum() - v.getVisibleAmount(), v.getValue());
    key(KeyEvent.VK_HOME, 0);
    assertEquals(0, v.getValue());
    key(KeyEvent.VK_PAGE_DOWN, 0);
    assertEquals(v.getBlockIncrement(), v.getValue());

    win.scrollingImage.zoom(0);
    int left = h.getValue();
    key(KeyEvent.VK_RIGHT, 0);
    assertEquals(left + h.getUnitIncrement(), h.getValue());
    key(KeyEvent.VK_LEFT, InputEvent.CTRL_DOWN_MASK);
    // Ctrl+Left moves back by a whole block from the position after Right, and the value is
    // clamped at 0.
    assertEquals(Math.max(0, left + h.getUnitIncrement() - h.getBlockIncrement()), h.getValue());
    h.setValue(100);
    // The horizontal value is an offset from the log start in LogTime.plus units: at value 100,
    // start plus 100 falls at the left edge of the timeline, just after the label column.
    assertEquals(DrawingBoard.LABEL_WIDTH, board.timeToX(board.getJobs().startTime().plus(100)));
  }

  @Test
  public void mouseDescribesRecentersAndZooms() {
    // A plain click describes the event under the pointer. Ctrl+click halves the visible span
    // while keeping the clicked time at the same x, and Shift+click centers the clicked time.
    // Right Ctrl+click zooms back out, and right Ctrl+Shift+click shows the whole range.
    start(LOG);
    JScrollBar h = win.scrollingImage.horizontal;
    click(B1, board.timeToX(lt("09:20:40")), mid(0));
    assertTrue(win.eventDescription.getText().startsWith("Job 12.0\nImage size"));

    int x = board.timeToX(lt("10:30:00")), extent = h.getVisibleAmount();
    click(B1 | CTRL, x, mid(2));
    assertEquals(extent / 2.0, h.getVisibleAmount(), 1);
    assertEquals(x, board.timeToX(lt("10:30:00")), 1);

    click(B1 | SHIFT, board.timeToX(lt("10:00:00")), mid(2));
    assertEquals(DrawingBoard.LABEL_WIDTH + (board.getWidth() - DrawingBoard.LABEL_WIDTH) / 2,
                 board.timeToX(lt("10:00:00")), 2);

    click(B3 | CTRL, x, mid(2));
    assertEquals(extent, h.getVisibleAmount(), 2);
    click(B1 | CTRL, x, mid(2));
    click(B3 | CTRL | SHIFT, x, mid(2));
    assertEquals(0, h.getValue());
    assertEquals(h.getMaximum(), h.getVisibleAmount());
  }

  @Test
  public void rulerTicksStayApartWhenTheViewSpansDays() throws Exception {
    // The two events fall on different days, so the fitted view spans days.
    start(log(event("000", "001.000.000", "03/01 09:00:00", "Job submitted from host: <h>")
              + event("005", "001.000.000", "03/14 09:00:00", "Job terminated.")).getPath());
    win.scrollingImage.zoom(2);                                         // fit
    BufferedImage img = shot();
    // last starts at -90 so the first tick passes the spacing check wherever it falls.
    int ticks = 0, last = -90;
    for (int x = DrawingBoard.LABEL_WIDTH; x < img.getWidth(); x++)
      if ((img.getRGB(x, DrawingBoard.RULER_HEIGHT - 2) & 0xffffff) == 0) {
        assertTrue("tick at " + x + " after " + last, x - last >= 90);
        last = x;
        ticks++;
      }
    assertTrue(ticks > 1);
  }

  @Test
  public void stateTableViewerAndCtrlD() {
    start(LOG);
    click(B1, board.timeToX(lt("10:30:00")), mid(0));
    // Clicking 12.0 at that time shows the state table counts in the viewer.
    assertTrue(board.state_table_viewer.getText().contains("W: 1, R: 2, D: 1"));

    key(KeyEvent.VK_DOWN, 0);                                           // scroll events first
    key(KeyEvent.VK_RIGHT, 0);
    PrintStream err = System.err;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // Ctrl+D writes its dump to System.err, which is captured here and restored in finally.
    System.setErr(new PrintStream(out, true));
    try {
      key(KeyEvent.VK_D, InputEvent.CTRL_DOWN_MASK);
    } finally {
      System.setErr(err);
    }
    String debug = out.toString();
    assertTrue(debug.contains("Job 16.0"));
    // indexOf and lastIndexOf are also equal when the text is absent, since both are -1, so
    // presence is checked separately next.
    assertEquals("printed once", debug.indexOf("table entries"), debug.lastIndexOf("table entries"));
    assertTrue(debug.contains("table entries"));
  }

  @Test
  public void growingLogIsDrawnAsItGrows() throws Exception {
    // The stamps are relative to now, so the monitor treats the log as current.
    File f = log(event("000", "001.000.000", ago(20), "Job submitted from host: <h>")
                 + event("001", "001.000.000", ago(10), "Job executing on host: <h>"));
    Debugger.turn("monitorFile", true);
    try {
      start(f.getPath());
      assertTrue(UlvShared.activeMode);
      // the monitor's first pass finds no change, so the end of time becomes now
      JScrollBar h = win.scrollingImage.horizontal;
      // Polls for up to about five seconds until the horizontal range has grown past 1000.
      for (int i = 0; i < 50 && h.getMaximum() < 1000; i++) Thread.sleep(100);
      try (FileWriter w = new FileWriter(f, true)) {
        w.write(event("000", "002.000.000", ago(5), "Job submitted from host: <h>"));
      }
      // Polls for up to ten seconds until the appended job has been read.
      for (int i = 0; i < 100 && board.getJobs().size() < 2; i++) Thread.sleep(100);
      flush();
      assertEquals("2.0", win.jobSelector.getItemAt(1));
      assertEquals(h.getMaximum() - h.getVisibleAmount(), h.getValue());  // follows the end
      BufferedImage img = shot();
      assertEquals(c(UlvShared.submitColor), at(img, 1, lt(ago(5))));
      // the monitor's periodic update: the open run reaches now, past the last event
      assertEquals(c(UlvShared.currentRunColor), at(img, 0, lt(ago(1))));
      FileMonitor monitor = win.monitor;
      // suspended, it returns at once and reads no growth until resumed
      Thread suspend = new Thread(monitor::suspendThread);
      suspend.start();
      suspend.join(1000);
      assertFalse(suspend.isAlive());
      Thread.sleep(100);
      try (FileWriter w = new FileWriter(f, true)) {
        w.write(event("000", "003.000.000", ago(4), "Job submitted from host: <h>"));
      }
      // While the monitor is suspended, the job count must stay at two across this wait, even
      // though the file has grown.
      Thread.sleep(3500);
      assertEquals(2, board.getJobs().size());
      monitor.resumeThread();
      for (int i = 0; i < 20 && board.getJobs().size() < 3; i++) Thread.sleep(100);
      assertEquals(3, board.getJobs().size());
      win.dispose();                        // join would wait for the lock that run holds
      // Polls for up to a second until the monitor thread has ended.
      for (int i = 0; i < 10 && monitor.isAlive(); i++) Thread.sleep(100);
      assertFalse("the sleep is cut short", monitor.isAlive());
    } finally {
      Debugger.turn("monitorFile", false);
    }
  }

  @Test
  public void helpFollowsLinksAndGoesBack() throws Exception {
    start(LOG);
    // The first item of the second menu opens the help window at the index page.
    win.getJMenuBar().getMenu(1).getItem(0).doClick();
    assertTrue(win.helpWindow.isVisible());
    JEditorPane jep = find(win.helpWindow, JEditorPane.class, null);
    assertTrue(jep.getPage().toString().endsWith("help/index.html"));
    URL controls = new URL(jep.getPage(), "controls.html");
    jep.fireHyperlinkUpdate(new HyperlinkEvent(jep, HyperlinkEvent.EventType.ACTIVATED, controls));
    assertTrue(jep.getText().contains("Keys and mouse"));
    jep.fireHyperlinkUpdate(new HyperlinkEvent(jep, HyperlinkEvent.EventType.ACTIVATED,
                                               new URL(controls, "missing.html")));
    assertEquals(controls, jep.getPage());                              // stays there
    // The page that failed to load left no history entry, so Back returns to the index.
    find(win.helpWindow, AbstractButton.class, "Back").doClick();       // no history of it
    assertTrue(jep.getPage().toString().endsWith("help/index.html"));

    // helpPage is static; pointing it at a page that does not exist makes the menu show the plain
    // dialog instead, and finally restores it.
    GUIWindow.helpPage = "help/missing.html";
    try {
      win.getJMenuBar().getMenu(1).getItem(0).doClick();
      assertNotNull(shownDialog("Help"));                                 // the plain help
    } finally {
      GUIWindow.helpPage = "help/index.html";
    }
  }

  @Test
  public void memoryLimitPurgesThenRereadsWhenScrolledBack() {
    // A limit of 10 forces purging while the log loads; the list drops its oldest events until no
    // more than half the limit is left, so 12.0 loses its submit, which is type 0.
    UlvShared.maxEventsInMemory = 10;
    try {
      start(LOG);
      UserJobList jobs = board.getJobs();
      assertTrue(UlvShared.eventsInMemory < 10);
      assertNotEquals(0, ((LogEvent) jobs.jobAt(0).events.firstElement()).getType());
      win.scrollingImage.zoom(0);
      // Scrolling back to the start rereads the events of the new window, which brings the submit
      // back, and the purge for the window empties jobs outside it.
      win.scrollingImage.horizontal.setValue(0);
      assertEquals(0, ((LogEvent) jobs.jobAt(0).events.firstElement()).getType());
      assertTrue(jobs.jobAt(5).events.isEmpty());                         // 16.0: out of view
    } finally {
      // The limit is static, so the default is restored for the following tests.
      UlvShared.maxEventsInMemory = 10000;
    }
  }

  @Test
  public void jobSelectorScrollsToTheJob() {
    start(LOG);
    JComboBox sel = win.jobSelector;
    assertEquals(6, sel.getItemCount());
    assertEquals("12.0", sel.getItemAt(0));
    assertEquals("16.0", sel.getItemAt(5));
    win.scrollingImage.setJobHeight(100);
    sel.setSelectedItem("13.0");
    // Choosing 13.0 scrolls its row, index 2, to the top.
    assertEquals(2, win.scrollingImage.vertical.getValue());
  }

  @Test
  public void splashStaysASecondThenGoes() {
    Debugger.turn("showSplashWindow", true);
    try {
      long t0 = System.currentTimeMillis();
      start(LOG);
      // The splash delays start by at least a second, and it is disposed before the test ends.
      assertTrue(System.currentTimeMillis() - t0 >= 1000);
      assertFalse(UserLogParser.splashWindow.isDisplayable());
      assertTrue(win.isVisible());
    } finally {
      Debugger.turn("showSplashWindow", false);
    }
  }

  @Test
  public void noReadableFileShowsTheError() throws Exception {
    // start blocks while the file chooser is open, so a timer firing every 200 ms cancels any
    // chooser that is showing.
    Timer cancel = new Timer(200, e -> {
      for (Window w : Window.getWindows()) {
        JFileChooser fc = w.isShowing() ? find(w, JFileChooser.class, null) : null;
        if (fc != null) fc.cancelSelection();
      }
    });
    cancel.start();
    try {
      start();                                                            // the chooser asks
    } finally {
      cancel.stop();
    }
    assertNull(board.getJobs());
    BufferedImage img = shot();
    // The expected end of the error text: the string's width plus the x 10 at which it starts.
    int error = 10 + img.getGraphics().getFontMetrics().stringWidth("No log file could be read.");
    assertEquals(error, messageEnd(img), 2);
    // Called by hand to reset the shared state between the two halves of the test.
    closeAll();

    start("/nonexistent/job.log");
    // A path that cannot be read is not kept as a current log file, and the same message is drawn.
    assertTrue(UlvShared.currentLogFiles.isEmpty());
    assertEquals(error, messageEnd(shot()), 2);
  }

  @Test
  public void eventlessViewIgnoresControls() throws Exception {
    start(log("").getPath());
    assertEquals(0, board.getJobs().size());
    // On an empty view, keys, clicks and a monitor update must neither throw nor add jobs; the
    // message and the empty selector confirm it.
    key(KeyEvent.VK_RIGHT, 0);
    click(B1 | CTRL, 100, 50);
    click(B1 | SHIFT, 100, 50);
    click(B1, 100, 50);
    win.fileHasNotBeenModified();
    flush();
    BufferedImage img = shot();
    assertEquals(10 + img.getGraphics().getFontMetrics().stringWidth("No events to show."),
                 messageEnd(img), 2);
    assertEquals(0, win.jobSelector.getItemCount());
  }
}
