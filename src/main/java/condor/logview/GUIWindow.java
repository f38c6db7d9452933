package condor.logview;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * The user log viewer's main window: the timeline with its scroll bars, and below it the legend,
 * the job selector, the description of the event last clicked and the state table viewer. It
 * owns the parser and the file monitor, which reports back here.
 */
public class GUIWindow extends JFrame implements ActionListener
{
  /** The help page, relative to this class on the class path. */
  static String helpPage = "help/index.html";

  UserLogParser  parser;
  JTextArea      eventDescription;
  ScrollingImage scrollingImage;
  DrawTheLegend  legend;
  FileMonitor    monitor;
  JComboBox      jobSelector;
  HelpWindow     helpWindow;

  /**
   * Asks for a log file when none was given, parses the files and starts the monitor, then shows
   * the window and takes the splash down once it has been seen long enough.
   */
  public void doIt() {
    // The user is asked only outside an applet. If the chooser is cancelled, no file is added and
    // checkFiles decides what follows.
    if (UlvShared.currentLogFiles.size() == 0 && !UlvShared.inAnApplet) {
      JFileChooser chooser = new JFileChooser(System.getProperty("user.dir"));
      chooser.setDialogTitle("Open a user log");
      if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
        UlvShared.addFile(chooser.getSelectedFile().getPath());
      }
    }
    // activeMode follows the monitorFile switch. When the files don't check out, the board gets an
    // error set and nothing is parsed.
    if (parser.checkFiles()) {
      UlvShared.activeMode = UlvShared.monitorFile.on();
      scrollingImage.reparse(monitor);
    } else {
      scrollingImage.setError(1);
    }
    pack();
    setVisible(true);
    // the parse error box opened before this window, which would cover it
    for (Window w : Window.getWindows()) {
      if (w instanceof PopUpBox && w.isShowing()) {
        w.toFront();
      }
    }
    if (UserLogParser.splashWindow != null) {
      // This polls every 100 ms. An interruption only ends one sleep, and the wait goes on.
      while (!SplashWindow.hasBeenVisibleLongEnough()) {
        try {
          Thread.sleep(100);
        } catch (InterruptedException e) {}
      }
      UserLogParser.splashWindow.dispose();
    }
  }

  /**
   * Called by the monitor's thread; the new events are read and drawn on the event thread, so
   * they never meet a paint half way.
   */
  public void fileHasBeenModified(final int i) {
    SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          UserJobList jobs = scrollingImage.getJobs();
          // The count before appending is handed to append, and the selector is rebuilt only when
          // the list grew.
          int oldSize = jobs.size();
          parser.appendNewEvents(jobs, i);
          scrollingImage.append(oldSize);
          setCheckBoxStatus();
          if (jobs.size() > oldSize) {
            newJobSelector();
          }
        }
      });
  }

  /**
   * Called when nothing changed. The board still gets its periodic update, on the event thread.
   */
  public void fileHasNotBeenModified() {
    SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          scrollingImage.periodicUpdate();
        }
      });
  }

  public void setCheckBoxStatus() {
    legend.setCheckBoxStatus();
  }

  /**
   * Refills the selector with the job ids in row order. A new model is set rather than the items
   * changed one by one, because each change would fire a selection and scroll the board.
   */
  public void newJobSelector() {
    UserJobList jobs = scrollingImage.getJobs();
    Vector ids = new Vector();
    for (int i = 0; i < jobs.size(); i++) {
      // Item i of the model is row i of the board, which actionPerformed relies on when it scrolls
      // to a selection.
      ids.addElement(jobs.jobAt(i).id.toString());
    }
    jobSelector.setModel(new DefaultComboBoxModel(ids));
  }

  /** The legend's Update: its check boxes become the show flags, then the board is redrawn. */
  public void redraw(int fullOrPartial) {
    // The Globus flags are read here too, though setShowEventFlags leaves them alone.
    UlvShared.showSubmits = DrawTheLegend.submit.isSelected();
    UlvShared.showExecutes = DrawTheLegend.execute.isSelected();
    UlvShared.showTerminates = DrawTheLegend.terminate.isSelected();
    UlvShared.showJobAborts = DrawTheLegend.abort.isSelected();
    UlvShared.showEvictGoods = DrawTheLegend.evictG.isSelected();
    UlvShared.showEvictBads = DrawTheLegend.evictB.isSelected();
    UlvShared.showExecutableErrors = DrawTheLegend.executeError.isSelected();
    UlvShared.showCheckPoints = DrawTheLegend.checkPoint.isSelected();
    UlvShared.showShadows = DrawTheLegend.shadow.isSelected();
    UlvShared.showImageSizes = DrawTheLegend.image.isSelected();
    UlvShared.showGenerics = DrawTheLegend.generic.isSelected();
    UlvShared.showGlobusSubmits = DrawTheLegend.globusSubmit.isSelected();
    UlvShared.showGlobusSubmitFaileds = DrawTheLegend.globusSubmitFailed.isSelected();
    UlvShared.showGlobusResourceUps = DrawTheLegend.globusResourceUp.isSelected();
    UlvShared.showGlobusResourceDowns = DrawTheLegend.globusResourceDown.isSelected();
    scrollingImage.redraw(fullOrPartial);
  }

  public void changeBackground(Color color) {
    scrollingImage.changeBackground(color);
  }

  /**
   * The monitor's thread is stopped along with the window, so it does not keep running after the
   * window is gone.
   */
  public void dispose() {
    monitor.stopThread();
    super.dispose();
  }

  /** Exit and the close box end the program, but only close the window in an applet. */
  void exit() {
    if (UlvShared.inAnApplet) {
      dispose();
    } else {
      System.exit(0);
    }
  }

  /**
   * Falls back to the plain text popup when the page is not on the class path.
   */
  void showHelp() {
    URL page = GUIWindow.class.getResource(helpPage);
    if (page == null) {
      UlvShared.simpleHelp();
      return;
    }
    // One help window is kept, so it opens again on the page and history it was left with.
    if (helpWindow == null) {
      helpWindow = new HelpWindow(page);
    }
    helpWindow.setVisible(true);
  }

  public void actionPerformed(ActionEvent e) {
    String command = e.getActionCommand();
    // Tested before the command, since the selector's events carry the combo box's own command
    // string and not a menu label.
    if (e.getSource() == jobSelector) {
      int row = jobSelector.getSelectedIndex();
      // -1 when the model is empty or nothing is selected.
      if (row >= 0) {
        scrollingImage.setScrollPosition(scrollingImage.horizontal.getValue(), row);
      }
    } else if (command.equals("Exit")) {
      exit();
    } else if (command.equals("Help")) {
      showHelp();
    }
  }

  /**
   * A menu with one item whose label is also its action command, which actionPerformed matches on.
   */
  private JMenu menu(String title, String item) {
    JMenu menu = new JMenu(title);
    JMenuItem menuItem = new JMenuItem(item);
    menuItem.addActionListener(this);
    menu.add(menuItem);
    return menu;
  }

  GUIWindow() {
    super("User Log Viewer");
    UlvShared.makeCondorIcon(this);

    parser = new UserLogParser();
    scrollingImage = new ScrollingImage(this);
    legend = new DrawTheLegend(this);
    monitor = new FileMonitor(this);

    JMenuBar bar = new JMenuBar();
    bar.add(menu("File", "Exit"));
    bar.add(menu("Help", "Help"));
    setJMenuBar(bar);

    eventDescription = new JTextArea(6, 30);
    eventDescription.setEditable(false);
    jobSelector = new JComboBox();
    jobSelector.addActionListener(this);

    JPanel selectorRow = new JPanel(new BorderLayout());
    selectorRow.add(new JLabel("Job: "), BorderLayout.WEST);
    selectorRow.add(jobSelector, BorderLayout.CENTER);

    JPanel info = new JPanel(new BorderLayout());
    info.add(selectorRow, BorderLayout.NORTH);
    info.add(new JScrollPane(eventDescription), BorderLayout.CENTER);
    info.add(scrollingImage.getCenter().state_table_viewer, BorderLayout.EAST);

    JPanel bottom = new JPanel(new BorderLayout());
    bottom.add(legend, BorderLayout.WEST);
    bottom.add(info, BorderLayout.CENTER);

    getContentPane().add(scrollingImage, BorderLayout.CENTER);
    getContentPane().add(bottom, BorderLayout.SOUTH);

    // The close box goes through exit, so outside an applet it ends the program.
    setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    addWindowListener(new WindowAdapter() {
        public void windowClosing(WindowEvent we) {
          exit();
        }
      });
    // laid out now, so the first fit of the log knows the board's width
    pack();
  }
}
