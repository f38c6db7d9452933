package condor.logview;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JFrame;

/**
 * The state the user log viewer's classes share: switches, color keys, flags of the events
 * seen and shown, the log files and the memory limit. All static.
 */
public class UlvShared
{
  // switches, named as their fields so that -debug=Name and .ulvprefs find them
  public static Debugger DebugApplet        = new Debugger("DebugApplet", false);
  public static Debugger DebugAutoScroll    = new Debugger("DebugAutoScroll", false);
  public static Debugger DebugFileMonitor   = new Debugger("DebugFileMonitor", false);
  public static Debugger DebugLegend        = new Debugger("DebugLegend", false);
  public static Debugger DebugMemory        = new Debugger("DebugMemory", false);
  public static Debugger DebugMultipleFiles = new Debugger("DebugMultipleFiles", false);
  public static Debugger DebugParse         = new Debugger("DebugParse", false);
  public static Debugger DebugSplashWindow  = new Debugger("DebugSplashWindow", false);
  public static Debugger DebugStateTable    = new Debugger("DebugStateTable", false);
  public static Debugger DebugTransistions  = new Debugger("DebugTransistions", false);
  /**
   * These three are on by default, unlike the debug switches.
   */
  public static Debugger monitorFile        = new Debugger("monitorFile", true);
  public static Debugger showSplashWindow   = new Debugger("showSplashWindow", true);
  public static Debugger reportParseErrors  = new Debugger("reportParseErrors", true);

  // main sets it false; an applet host leaves it
  public static boolean inAnApplet = true;
  /**
   * Set in GUIWindow.doIt from monitorFile, once the files check out.
   */
  public static boolean activeMode = false;
  public static boolean initialParse = false;

  public static int eventsInMemory = 0;
  /**
   * The default limit, which .ulvprefs may change.
   */
  public static int maxEventsInMemory = 10000;

  // color keys; the legend shows them as its labels
  public static final String submitColor             = "Submit";
  public static final String executeColor            = "Execute";
  public static final String executableErrorColor    = "Executable Error";
  public static final String checkPointColor         = "Checkpoint";
  public static final String evictGoodColor          = "Evict (ckpt)";
  public static final String evictBadColor           = "Evict (no ckpt)";
  public static final String terminateColor          = "Terminate";
  public static final String imageColor              = "Image Size";
  public static final String shadowColor             = "Shadow Exception";
  public static final String genericColor            = "Generic";
  public static final String abortColor              = "Abort";
  public static final String globusSubmitColor       = "Globus Submit";
  public static final String globusSubmitFailedColor = "Globus Submit Failed";
  public static final String globusResourceUpColor   = "Globus Resource Up";
  public static final String globusResourceDownColor = "Globus Resource Down";
  public static final String goodPutColor            = "Goodput";
  public static final String badPutColor             = "Badput";
  public static final String idleColor               = "Idle";
  public static final String currentRunColor         = "Current Run";
  public static final String backgroundColor         = "Background";

  // set by UserJobList when such an event is read
  public static boolean submitsExist, executesExist, executeErrorsExist, checkPointsExist,
    evictGoodsExist, evictBadsExist, terminatesExist, imageSizesExist, shadowsExist,
    genericsExist, jobAbortsExist, globusSubmitsExist, globusSubmitFailedsExist,
    globusResourceUpsExist, globusResourceDownsExist;

  // what the board draws
  public static boolean showSubmits = true, showExecutes = true, showExecutableErrors = true,
    showCheckPoints = true, showEvictGoods = true, showEvictBads = true, showTerminates = true,
    showImageSizes = true, showShadows = true, showGenerics = true, showJobAborts = true,
    showGlobusSubmits = true, showGlobusSubmitFaileds = true, showGlobusResourceUps = true,
    showGlobusResourceDowns = true;

  // kept in step: file i has the stats at i
  public static Vector currentLogFiles = new Vector();
  public static Vector currentFileStats = new Vector();

  public static Font keyFont = new Font("SansSerif", Font.PLAIN, 12);
  public static Font keyButtonFont = new Font("SansSerif", Font.BOLD, 11);

  public static Dimension helpWindowSize = new Dimension(600, 500);
  public static Point helpWindowLocation = new Point(100, 100);
  public static boolean addBackButtonToHelpWindow = true;
  public static boolean addStatusBarToHelpWindow = true;

  /**
   * Added to both vectors together, so index i stays the same file in each.
   */
  public static void addFile(String name) {
    currentLogFiles.addElement(name);
    currentFileStats.addElement(new FileStats(name));
  }

  /**
   * Removed from both, so later files move down one index in each.
   */
  public static void removeFile(int i) {
    currentLogFiles.removeElementAt(i);
    currentFileStats.removeElementAt(i);
  }

  public static void errorMessage(String msg) {
    System.err.println(msg);
  }

  public static void dprintf(Debugger d, String msg) {
    // Printed only while the given switch is on.
    if (d.on())
      errorMessage(msg);
  }

  // where we are, for the debug output
  public static void printStackTrace() {
    Thread.dumpStack();
  }

  /**
   * Resets what a run finds out, so an applet started again begins afresh. The files that main
   * added and the switches it turned stay.
   */
  public static void init() {
    activeMode = false;
    initialParse = false;
    eventsInMemory = 0;
    submitsExist = executesExist = executeErrorsExist = checkPointsExist = evictGoodsExist =
      evictBadsExist = terminatesExist = imageSizesExist = shadowsExist = genericsExist =
      jobAbortsExist = globusSubmitsExist = globusSubmitFailedsExist = globusResourceUpsExist =
      globusResourceDownsExist = false;
    setShowEventFlags(true);
    // Set here on their own because setShowEventFlags does not touch the Globus flags.
    showGlobusSubmits = showGlobusSubmitFaileds = showGlobusResourceUps =
      showGlobusResourceDowns = true;
  }

  /**
   * Reads .ulvprefs in the user's home when there is one: a switch name takes true or false, a
   * color key a color as #rrggbb, maxEventsInMemory a number.
   */
  public static void loadPrefs() {
    // Without the file, every setting keeps its default.
    File f = new File(System.getProperty("user.home"), ".ulvprefs");
    if (!f.exists())
      return;
    Properties prefs = new Properties();
    try {
      FileInputStream in = new FileInputStream(f);
      prefs.load(in);
      in.close();
    } catch (IOException e) {
      // An unreadable file changes no setting.
      errorMessage("Could not read " + f);
      return;
    }
    for (Enumeration names = prefs.propertyNames(); names.hasMoreElements(); ) {
      String name = (String) names.nextElement();
      // Trimmed, so stray spaces around a value do not spoil the number or color parsing.
      String value = prefs.getProperty(name).trim();
      try {
        // maxEventsInMemory is checked first, then the color keys. Every other name is taken as a
        // switch.
        if (name.equals("maxEventsInMemory"))
          maxEventsInMemory = Integer.parseInt(value);
        else if (Colors.get(name) != null)
          Colors.set(name, Color.decode(value));
        else
          Debugger.turn(name, Boolean.valueOf(value).booleanValue());
      } catch (NumberFormatException e) {
        errorMessage("Bad value in " + f + ": " + name + "=" + value);
      }
    }
  }

  // None and All of the legend: the eleven kinds it has check boxes for besides Globus
  public static void setShowEventFlags(boolean show) {
    showSubmits = showExecutes = showExecutableErrors = showCheckPoints = showEvictGoods =
      showEvictBads = showTerminates = showImageSizes = showShadows = showGenerics =
      showJobAborts = show;
  }

  // null when the image is not on the class path
  public static Image getImage(String name) {
    URL url = UlvShared.class.getResource("images/" + name);
    if (url == null)
      return null;
    // Toolkit.getImage returns at once and loads the image in the background.
    return Toolkit.getDefaultToolkit().getImage(url);
  }

  public static void makeCondorIcon(Frame f) {
    Image icon = getImage("CondorIcon.gif");
    if (icon != null)
      f.setIconImage(icon);
  }

  // used when the help pages cannot be shown
  public static void simpleHelp() {
    // A new frame is the owner, so no window of the viewer needs to exist.
    PopUpBox help = new PopUpBox(new JFrame(), "Help",
      "Click: describe the event and state there.\n" +
      "Shift + left click: center the view there.\n" +
      "Ctrl + left click: zoom in.   Ctrl + right click: zoom out.\n" +
      "Ctrl + Shift + right click: show the whole log.\n" +
      "Arrow keys: scroll; Ctrl + Left/Right: scroll by a page.\n" +
      "Page Up/Down, Home, End: scroll the jobs.\n" +
      "Ctrl + D: print the jobs and the state table.\n" +
      "Click a key of the legend to change its color.", "OK", false);
    // Not modal, so this returns at once.
    help.show();
  }

  // outside an applet the user may see the debug data
  public static boolean trustedUser() {
    return !inAnApplet;
  }
}
