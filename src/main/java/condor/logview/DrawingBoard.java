package condor.logview;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollBar;
import javax.swing.SwingConstants;

/**
 * The timeline: time runs left to right under a ruler of times of day, one row of jobHeight
 * pixels a job with its id at the left. The owner's horizontal scroll bar counts seconds from the
 * start of the log and gives the first second shown; the vertical one gives the first row.
 */
class DrawingBoard extends JComponent
{
  static final int LABEL_WIDTH  = 60;
  static final int RULER_HEIGHT = 20;
  /** The finest zoom: 32 pixels a second. */
  private static final double MIN_SECONDS_PER_PIXEL = 1.0 / 32;
  /** Ruler steps in seconds; the first that leaves 90 pixels between ticks is used. */
  private static final int[] TICKS = { 1, 5, 10, 30, 60, 300, 600, 1800, 3600, 7200,
                                       21600, 43200, 86400 };

  ScrollingImage owner;
  JLabel         state_table_viewer;

  private UserJobList jobs;
  private int         errorStatus = 0;
  private int         jobHeight = 20;
  /**
   * Replaced by the fitting zoom when the first parse sets fitted.
   */
  private double      secondsPerPixel = 1;
  private boolean     fitted = false;
  /** Set while this board sets the scroll bars, so their events do not redraw half way. */
  private boolean     settingBars = false;
  /** The end of time in active mode once periodicUpdate has run; null otherwise. */
  private LogTime     now;

  public UserJobList getJobs() { return jobs; }
  public int getJobHeight() { return jobHeight; }

  public void setJobHeight(int h) {
    jobHeight = h;
    // Row height changes how many rows fit, so the vertical range is set again.
    if (hasEvents()) {
      setBars(left(), firstRow());
    }
    repaint();
  }

  public void setError(int errorStatus) {
    this.errorStatus = errorStatus;
    repaint();
  }

  /** Every paint draws the whole view, so a partial redraw is a full one. */
  public void setFullRedraw(boolean full) { }

  private boolean hasEvents() {
    return jobs != null && jobs.startTime() != null;
  }

  private LogTime start() { return jobs.startTime(); }

  private LogTime end() {
    LogTime end = jobs.endTime();
    // In active mode, time runs on past the last event read.
    return (now != null && now.after(end)) ? now : end;
  }

  /**
   * At least 1, so a log whose events share one second still gives a nonzero range and zoom.
   */
  private long span() { return Math.max(1, end().minus(start())); }
  private int left() { return owner.horizontal.getValue(); }
  private int firstRow() { return owner.vertical.getValue(); }
  /**
   * At least 1, so zoom can divide by it before the board has a size.
   */
  private int drawWidth() { return Math.max(1, getWidth() - LABEL_WIDTH); }
  private int visibleRows() { return Math.max(1, (getHeight() - RULER_HEIGHT) / jobHeight); }
  private LogTime viewStart() { return start().plus(left()); }
  private LogTime viewEnd() { return start().plus(left() + owner.horizontal.getVisibleAmount()); }

  /** Seconds from the start of the log at pixel x. */
  private double secondsAt(int x) { return left() + (x - LABEL_WIDTH) * secondsPerPixel; }

  int timeToX(LogTime t) {
    // Example: 130 seconds in, left 100, 2 seconds a pixel gives LABEL_WIDTH + 15.
    double x = LABEL_WIDTH + (t.minus(start()) - left()) / secondsPerPixel;
    // far off the view: kept near it, so bar widths cannot overflow
    return (int) Math.round(Math.max(-100, Math.min(getWidth() + 100, x)));
  }

  int rowToY(int row) { return RULER_HEIGHT + (row - firstRow()) * jobHeight; }

  private int rowAt(int y) {
    // -1 on the ruler.
    return y < RULER_HEIGHT ? -1 : firstRow() + (y - RULER_HEIGHT) / jobHeight;
  }

  /** Sets both scroll bars to the ranges of the jobs and the zoom, the view at (left, first). */
  private void setBars(long left, int first) {
    settingBars = true;
    // The horizontal bar counts seconds: maximum the span, extent the seconds the width shows (600
    // pixels at 2 seconds a pixel is 1200, cut to the span).
    int max = (int) span();
    int extent = (int) Math.max(1, Math.min(max, Math.round(drawWidth() * secondsPerPixel)));
    // Kept in 0 .. max - extent, so the view never runs past either end; append relies on this.
    left = Math.max(0, Math.min(left, max - extent));
    owner.horizontal.setValues((int) left, extent, 0, max);
    owner.horizontal.setUnitIncrement(Math.max(1, extent / 10));
    owner.horizontal.setBlockIncrement(Math.max(1, extent * 9 / 10));
    int rows = jobs.size();
    int shown = Math.min(visibleRows(), rows);
    // Rows past the last are not scrolled to; rowAt's -1 becomes 0.
    first = Math.max(0, Math.min(first, rows - shown));
    owner.vertical.setValues(first, shown, 0, rows);
    // A page less one row, so one row stays in view.
    owner.vertical.setBlockIncrement(Math.max(1, shown - 1));
    settingBars = false;
  }

  /**
   * Redraws after the view moved. A view that reaches a span purging dropped first has the
   * events outside it dropped, and its own read again from the files.
   */
  private void viewChanged() {
    if (hasEvents() && !jobs.holdsAll(viewStart(), viewEnd())) {
      LogTime from = viewStart();
      LogTime to = viewEnd();
      UlvShared.dprintf(UlvShared.DebugMemory, "Reading " + from + " to " + to + " again");
      // Trimmed before reading, so memory holds only the new view's events.
      trimUserJobList();
      owner.parent.parser.reparse(from, to, from, to, jobs);
      // Marks the span read, so the next move inside it reads nothing.
      jobs.setCompleteSpan(from, to);
    }
    repaint();
  }

  public void scrollbarAdjustment(int which) {
    if (!settingBars) {
      viewChanged();
    }
  }

  /** 0 up, 1 down, 2 left, 3 right: the bar has moved already, so only the view is redrawn. */
  public void optimizedScrollBarAdjustment(int direction) {
    scrollbarAdjustment(direction < 2 ? JScrollBar.VERTICAL : JScrollBar.HORIZONTAL);
  }

  /** mode 0 zooms in, 1 out, both keeping the time at x where it is; 2 fits the whole log. */
  public void zoom(int mode, int x, int y) {
    // y plays no part in the zoom.
    zoom(mode, x, false);
  }

  public void zoom(int mode) {
    zoom(mode, false);
  }

  /** About the view's centre; a first draw shows what the parse left in memory. */
  public void zoom(int mode, boolean firstDraw) {
    zoom(mode, LABEL_WIDTH + drawWidth() / 2, firstDraw);
  }

  private void zoom(int mode, int x, boolean firstDraw) {
    if (!hasEvents()) {
      return;
    }
    // The time under x, taken before the zoom changes.
    double at = secondsAt(x);
    // The zoom that shows the whole span: 3600 seconds on 600 pixels is 6 seconds a pixel.
    double fit = (double) span() / drawWidth();
    if (mode == 0) {
      // Halves down to 32 pixels a second at most.
      secondsPerPixel = Math.max(MIN_SECONDS_PER_PIXEL, secondsPerPixel / 2);
    } else if (mode == 1) {
      // Doubles up to the whole log at most.
      secondsPerPixel = Math.min(fit, secondsPerPixel * 2);
    } else {
      secondsPerPixel = fit;
    }
    // Puts the remembered time back under x: at 500, x 100 pixels into the view, 1 second a pixel
    // gives left 400.
    setBars(Math.round(at - (x - LABEL_WIDTH) * secondsPerPixel), firstRow());
    // The parse just filled memory for the whole log, so nothing is read again.
    if (firstDraw) {
      repaint();
    } else {
      viewChanged();
    }
  }

  /** Moves the view so the time and the row at (x, y) are in its middle. */
  public void recenter(int x, int y) {
    if (!hasEvents()) {
      return;
    }
    // A click on the ruler gives row -1; setBars clamps it.
    setBars(Math.round(secondsAt(x)) - owner.horizontal.getVisibleAmount() / 2,
            rowAt(y) - visibleRows() / 2);
    viewChanged();
  }

  /**
   * The event of the clicked row nearest the point goes into the event description, and the
   * state table entry at that time into the state table viewer.
   */
  public void getDescription(int x, int y) {
    int row = rowAt(y);
    if (!hasEvents() || row < 0 || row >= jobs.size()) {
      return;
    }
    UserJob job = jobs.jobAt(row);
    LogTime at = start().plus((int) Math.round(secondsAt(x)));
    LogEvent nearest = null;
    long best = 0;
    for (int i = 0; i < job.events.size(); i++) {
      LogEvent e = (LogEvent) job.events.elementAt(i);
      long distance = Math.abs(e.getTime().minus(at));
      // Strict <, so of events equally near the first one wins.
      if (nearest == null || distance < best) {
        nearest = e;
        best = distance;
      }
    }
    if (nearest != null) {
      owner.getEventDescription().setText("Job " + job.id + "\n" + nearest.toString());
    }
    // the last entry that starts at or before the time; the first when it lies before them all
    Vector entries = jobs.stateTable.entries;
    StateTableEntry entry = null;
    for (int i = 0; i < entries.size(); i++) {
      StateTableEntry e = (StateTableEntry) entries.elementAt(i);
      if (entry == null || !e.startTime.after(at)) {
        entry = e;
      }
    }
    if (entry != null) {
      state_table_viewer.setText(entry.toHtml());
    }
  }

  public void showDebugData() {
    if (jobs == null) {
      return;
    }
    UlvShared.errorMessage(jobs.size() + " jobs, " + UlvShared.eventsInMemory
                           + " events in memory");
    for (int i = 0; i < jobs.size(); i++) {
      UserJob job = jobs.jobAt(i);
      UlvShared.errorMessage("Job " + job.id);
      for (int j = 0; j < job.events.size(); j++) {
        UlvShared.errorMessage("  " + ((LogEvent) job.events.elementAt(j)).toString(true));
      }
    }
    UlvShared.errorMessage(String.valueOf(jobs.stateTable));
  }

  /** Drops the events outside the view. */
  public void trimUserJobList() {
    if (hasEvents()) {
      jobs.purgeMemory(viewStart(), viewEnd());
    }
  }

  /** Parses all files anew; the first time the whole log is fitted into the view. */
  public void reparse() {
    // A new list; the end of time falls back to the last event until periodicUpdate runs.
    jobs = owner.parent.parser.parse();
    now = null;
    if (!fitted) {
      fitted = true;
      zoom(2, true);
    } else if (hasEvents()) {
      // Later parses keep the view where it was, clamped to the new ranges.
      setBars(left(), firstRow());
    }
    owner.newJobSelector();
    owner.setCheckBoxStatus();
    repaint();
  }

  /**
   * New events were read: the ranges grow. In active mode, while jobs still run, the view
   * follows the end of time and scrolls down to new rows it does not show.
   */
  public void append(int newFirstRow) {
    if (!hasEvents()) {
      return;
    }
    long left = left();
    int first = firstRow();
    if (UlvShared.activeMode && !StateTable.allJobsDone) {
      left = Long.MAX_VALUE / 2; // setBars stops it at the end
      // Only a new row below those shown scrolls; one already in view or above leaves the rows as
      // they are.
      if (newFirstRow < jobs.size() && newFirstRow >= first + visibleRows()) {
        first = newFirstRow;
      }
    }
    setBars(left, first);
    viewChanged();
  }

  /** In active mode the end of time is now, so bars still open grow up to it. */
  public void periodicUpdate() {
    if (!UlvShared.activeMode || !hasEvents()) {
      return;
    }
    now = new LogTime();
    now.setCurrent();
    // Time now grows the span, so the ranges are set again.
    setBars(left(), firstRow());
    repaint();
  }

  protected void paintComponent(Graphics g) {
    int w = getWidth();
    int h = getHeight();
    g.setColor(getBackground());
    g.fillRect(0, 0, w, h);
    g.setColor(Color.black);
    // A read error shows before any events.
    if (errorStatus != 0) {
      g.drawString("No log file could be read.", 10, 30);
      return;
    }
    if (!hasEvents()) {
      g.drawString("No events to show.", 10, 30);
      return;
    }
    drawRuler(g, w);
    for (int row = firstRow(); row < jobs.size() && rowToY(row) < h; row++) {
      drawJob(g, jobs.jobAt(row), rowToY(row), w, h);
    }
  }

  /**
   * Ticks at whole steps of the time of day, or of whole days past the last step, at least 90
   * pixels apart; ticks a day or more apart name the date too.
   */
  private void drawRuler(Graphics g, int w) {
    // Only used when a day is under 90 pixels: whole days enough for 90 pixels, so 2000 seconds a
    // pixel gives 3 days.
    int step = 86400 * (int) Math.ceil(90 * secondsPerPixel / 86400);
    for (int i = 0; i < TICKS.length; i++) {
      // Example: 2 seconds a pixel skips 60 (30 pixels) and takes 300 (150 pixels).
      if (TICKS[i] / secondsPerPixel >= 90) {
        step = TICKS[i];
        break;
      }
    }
    int startOfDay = start().secondOfDay();
    // The first tick at or before left where secondOfDay + s is a multiple of step: startOfDay
    // 3700, left 0, step 600 gives s = -100, skipped as left of the view, then 500.
    for (long s = left() - (startOfDay + left()) % step; ; s += step) {
      int x = LABEL_WIDTH + (int) Math.round((s - left()) / secondsPerPixel);
      if (x > w) {
        break;
      }
      if (x >= LABEL_WIDTH) {
        g.drawLine(x, RULER_HEIGHT - 4, x, RULER_HEIGHT);
        LogTime tick = start().plus((int) s);
        // Steps of a day or more name the date too.
        g.drawString(step >= 86400 ? tick.toString() : tick.timeOfDay(), x + 2, RULER_HEIGHT - 5);
      }
    }
    g.drawLine(0, RULER_HEIGHT, w, RULER_HEIGHT);
  }

  /**
   * A bar for each span between transitions in the state's color; a run is goodput when it
   * ended in a checkpoint, a checkpointed eviction or termination, badput otherwise, and the
   * current run while still open. Then the marks of the events shown.
   */
  private void drawJob(Graphics board, UserJob job, int y, int w, int h) {
    board.setColor(Color.black);
    board.drawString(job.id.toString(), 4, y + jobHeight - 5);
    // A copy, so the clip stays off the labels and rows drawn after; disposed at the end.
    Graphics g = board.create();
    // Bars and marks stay right of the labels and below the ruler.
    g.clipRect(LABEL_WIDTH, RULER_HEIGHT + 1, w - LABEL_WIDTH, h);
    int state = StateTable.UNKNOWN;
    LogTime from = null;
    for (int i = 0; i < job.events.size(); i++) {
      LogEvent e = (LogEvent) job.events.elementAt(i);
      if (!e.isTransistion()) {
        continue;
      }
      if (from != null) {
        int type = e.getType();
        int bar = state;
        if (state == StateTable.RUNNING) {
          // 3, 4 and 5 are the types eventColor gives checkpoint, good eviction and termination
          // colors.
          bar = (type == 3 || type == 4 || type == 5) ? StateTable.GOODPUT : StateTable.BADPUT;
        }
        drawSpan(g, bar, from, e.getTime(), y);
      }
      state = e.stateOut;
      from = e.getTime();
    }
    if (from != null) {
      // The last span runs to end(), which in active mode is now, so an open run grows.
      drawSpan(g, state == StateTable.RUNNING ? StateTable.UNK_PUT : state, from, end(), y);
    }
    // Marks after all bars, so they lie on top.
    for (int i = 0; i < job.events.size(); i++) {
      LogEvent e = (LogEvent) job.events.elementAt(i);
      if (shown(e.getType())) {
        DrawIcon.drawEvent(g, e.getType(), timeToX(e.getTime()), y + jobHeight / 2,
                           jobHeight - 6);
      }
    }
    g.dispose();
  }

  private void drawSpan(Graphics g, int state, LogTime from, LogTime to, int y) {
    int x1 = timeToX(from);
    int x2 = timeToX(to);
    // Spans of no width, or both clamped to one side of the view, draw nothing.
    if (x2 > x1) {
      DrawIcon.drawBar(g, state, x1, y + jobHeight / 4, x2 - x1, jobHeight / 2);
    }
  }

  /** The legend's show flag of an event type. */
  private static boolean shown(int type) {
    switch (type) {
    case 0:  return UlvShared.showSubmits;
    case 1:  return UlvShared.showExecutes;
    case 2:  return UlvShared.showExecutableErrors;
    case 3:  return UlvShared.showCheckPoints;
    case 4:  return UlvShared.showEvictGoods;
    case 5:  return UlvShared.showTerminates;
    case 6:  return UlvShared.showImageSizes;
    case 7:  return UlvShared.showShadows;
    case 9:  return UlvShared.showJobAborts;
    case 10: return UlvShared.showEvictBads;
    case 17: return UlvShared.showGlobusSubmits;
    case 18: return UlvShared.showGlobusSubmitFaileds;
    case 19: return UlvShared.showGlobusResourceUps;
    case 20: return UlvShared.showGlobusResourceDowns;
    default: return UlvShared.showGenerics;
    }
  }

  DrawingBoard(ScrollingImage owner) {
    this.owner = owner;
    setBackground(Colors.get(UlvShared.backgroundColor));
    setOpaque(true);
    setFocusable(true);
    state_table_viewer = new JLabel(" ");
    state_table_viewer.setOpaque(true);
    state_table_viewer.setBackground(getBackground());
    state_table_viewer.setVerticalAlignment(SwingConstants.TOP);
    state_table_viewer.setPreferredSize(new Dimension(200, 90));
    // keys reach the owner's key listener only while the board has the focus
    addMouseListener(new MouseAdapter() {
        public void mousePressed(MouseEvent e) { requestFocusInWindow(); }
      });
    addComponentListener(new ComponentAdapter() {
        // A new width changes the seconds shown, so the ranges are set again.
        public void componentResized(ComponentEvent e) {
          if (hasEvents()) {
            setBars(left(), firstRow());
            repaint();
          }
        }
      });
  }
}
