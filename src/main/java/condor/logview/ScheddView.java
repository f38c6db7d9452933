/*
 * Builds and runs a Swing window that shows a schedd log file one page at a time in a LogTextPane,
 * and narrows it to one job, to chosen event types or to a filter. Each toolbar and menu action is
 * a static nested class that keeps a reference back to the frame and works on its fields directly.
 * After any change to the pane, resetPageNumBoxAndStatus rebuilds the page combo box and the right
 * status label. Callers then set the left label only when the right one does not read "empty". The
 * constructor must run its steps in order: it finds the log file, makes three temp files, and
 * builds options and actions before the menus, toolbars and content pane that use them.
 */
package condor.logview;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.StringTokenizer;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * @class ScheddView
 *
 * @description
 * <p> ScheddView is a GUI written in Swing.  It is a log file parser and
 * viewer.  It allows a user to view the log file by job id and/or by
 * event type.
 *
 */
public class ScheddView extends JFrame {

    /**
     * Platform codes chosen by the -u / -w flag in main; PrintViewAction only prints when the code
     * is UNIX.
     */
    public static final int UNIX = 0;
    public static final int WINDOWS = 1;

    /**
     * Used as focusNow's action command; the focus listener compares the command with these two
     * strings to decide whether tryGotoFocusLine highlights the line.
     */
    private static final String LINE_HIGHLIGHTING = "Line High-Lighting";
    private static final String NO_HIGHLIGHTING = "No High-Lighting";

    /*
     * Commands and files used by this program.
     */
    private String CONDOR_Q_COMMAND = "condor_q";

    /**
     * Run by findScheddLogFile when no log path is supplied; the first line it prints is taken as
     * the path.
     */
    private String FIND_SCHEDD_LOG_FILE_COMMAND = "condor_config_val SCHEDD_LOG";

    /**
     * Path of the log handed to LogTextPane; null until main, runSDView or findScheddLogFile
     * supplies it.
     */
    private String LOG_FILE;

    /**
     * Canonical paths of the three scratch files made in the constructor; isTempFile compares a
     * chosen file's name against these so open and save refuse them.
     */
    private String TEMP_LOG_FILE;

    private String TEMP_TEXT_FILE;

    private String TEMP_FILTER_FILE;

    /**
     * Print command passed to LogTextPane.printViewInUnix; the constructor sets it to "lpr".
     */
    private String SOLARIS_PRINT_COMMAND;

    /**
     * One chooser serves both open and save, starting in the working directory, so both dialogs
     * keep the folder the user last browsed.
     */
    private final JFileChooser fileChooser = new JFileChooser(".");

    /**
     * One of UNIX or WINDOWS, read by PrintViewAction.
     */
    private int platform;

    private JMenuBar menuBar;

    private JPanel contentPane;

    private JToolBar toolBar1;

    private JToolBar toolBar2;

    private LogTextPane logTextPane;

    private JToolBar statusBar;

    // menu & tool bar actions

    private AbstractAction openFile;

    private AbstractAction saveFile;

    private AbstractAction printView;

    private AbstractAction showAll;

    private AbstractAction showEvents;

    private AbstractAction showFilter;

    private AbstractAction showJobs;

    private AbstractAction prevPage;

    private AbstractAction nextPage;

    // misc components
    private JButton focusNow;

    /**
     * Lists page numbers "1".."n"; its selected index is the zero-based page, one less than
     * LogTextPane's current page number.
     */
    private JComboBox pageNumBox;

    /**
     * The left label names what is shown (job, filter, file path). The right label reads "showing
     * page i of n" or "empty", and code across the class tests for that "empty" text.
     */
    private JLabel leftStatus;

    private JLabel rightStatus;

    private JPopupMenu popup;

    // various dialogs
    private ScheddViewOptions options;

    private FilterDialog filterDialog;

    private EventsDialog eventsDialog;

    /**
     * Job id last picked in a job chooser; ShowJobsAction passes it back so the chooser can start
     * on it, and both job paths update it.
     */
    private String lastJobID = null;
    
    // boolean to determine if this is a stand alone
    boolean isStandAlone;

    /*
     * public void showJobIDsBox(String owner, String jobID)
     *
     * @description
     * 
     * A new JobChooser dialog box is created on each call.  When a job
     * id is chosen, the log entries are then filtered based on the
     * chosen job id.
     *
     */

    public void showJobIDsBox(String owner, String jobID) {

	// get an instance of the JobChooser (a JDialog)
        JobChooser jobChooser = new JobChooser(this, CONDOR_Q_COMMAND, logTextPane.getJobIDs());
        // show the job queue based on owner and job id
	jobChooser.showDialog(owner, jobID, logTextPane.getJobIDs());
	

	// if user selects a job id
        if (!jobChooser.isCancelled()) {
            // grab the chosen selected job id
	    String chosenjobID = jobChooser.getResult();
	    /* 
	     * showJob() will show the chosen selected job id based on
	     * whether or not the Line high-lighting option is
	     * enabled or disabled.
	     */
	    logTextPane.showJob(chosenjobID, options);
	    // Rebuild the page list first so rightStatus reflects the new content before it is tested
	    // below.
	    resetPageNumBoxAndStatus();
	    // resetPageNumBoxAndStatus writes "empty" when nothing is shown, so the left label is left
	    // as it was in that case.
	    if (!rightStatus.getText().equals("empty")) {
		leftStatus.setText(new StringBuffer("Showing job ")
		    		   .append(chosenjobID)
				   .toString()
				   );
            }
	    // Stored so the next Jobs action opens the chooser on this same id.
	    lastJobID = chosenjobID;
        }
    }

    /**
     * Sets LOG_FILE from the output of condor_config_val when no path was given. It ends the
     * program with status 1 if the command can't start, prints nothing, or names a path that is
     * unreadable or a directory.
     */
    private void findScheddLogFile() {
        Runtime runtime = Runtime.getRuntime();
        Process process = null;
        try {
            String logFileName = null;
            try {
                process = runtime.exec(FIND_SCHEDD_LOG_FILE_COMMAND);
            } catch (IOException e) {
                System.err.println("Error running condor_config_val SCHEDD_LOG");
                System.exit(1);
            }

            BufferedReader in = new BufferedReader
                (new InputStreamReader(process.getInputStream()));

            // Only the first line is read; null means the command wrote nothing, which is handled
            // just below.
            logFileName = in.readLine();
            // only the first line is wanted; this also closes the command's streams
            process.destroy();
            if (logFileName == null) {
                System.err.println("Error running condor_config_val SCHEDD_LOG");
                System.exit(1);
            } else {
                // Trimmed so stray whitespace or a trailing carriage return does not become part
                // of the path.
                logFileName = logFileName.trim();
            }

            File logFile = new File(logFileName);
            // Same test main applies to a path given on the command line: readable and not a
            // directory.
            if (logFile.canRead() && !logFile.isDirectory()) {
                LOG_FILE = logFileName;
            } else {
                System.err.print("Bad Schedd log file name reported by ");
                System.err.println("condor_config_val or access denied.");
                System.exit(1);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the two-entry popup (Events, All) at x,y in comp's coordinates; the entries are
     * handled by PopupMenuListener.
     */
    void showPopupMenu(Component comp, int x, int y) {
        popup.show(comp, x, y);
    }

    private void createFilterDialog() {
        filterDialog = new FilterDialog(this);
    }

    private void createEventsDialog() {
        eventsDialog = new EventsDialog(this);
    }

    private void createOptions() {
        options = new ScheddViewOptions(this);
    }

    /**
     * Builds the nine actions shared by the menu bar and toolbars, so each menu item and its
     * button fire the same handler. Icons come from the classpath through the system class loader.
     * The spaces around the names pad the toolbar buttons' labels.
     */
    private void createActions() {
	
        // all icons needed are in the jar file itself
        ImageIcon icon = null;
        URL iconURL = ClassLoader.getSystemResource("condor/logview/images/open.gif");
        icon = new ImageIcon(iconURL);
        openFile = new OpenFileAction(this, "  open  ", icon);

        iconURL = ClassLoader.getSystemResource("condor/logview/images/save.gif");
        icon = new ImageIcon(iconURL);
        saveFile = new SaveFileAction(this, "  save  ", icon);

        iconURL = ClassLoader.getSystemResource("condor/logview/images/print.gif");
        icon = new ImageIcon(iconURL);
        printView = new PrintViewAction(this, "  print  ", icon);

        showJobs = new ShowJobsAction(this, "jobs", null);
        showAll = new ShowAllAction(this, "  all  ", null);
        showEvents = new ShowEventsAction(this, "events", null);
        showFilter = new ShowFilterAction(this, "filter", null);

        iconURL = ClassLoader.getSystemResource("condor/logview/images/left.gif");
        icon = new ImageIcon(iconURL);
        // The page actions have no name, only an icon, so their toolbar buttons are icon-only;
        // createMenuBar gives their menu items text.
        prevPage = new PrevPageAction(this, icon);

        iconURL = ClassLoader.getSystemResource("condor/logview/images/right.gif");
        icon = new ImageIcon(iconURL);
        nextPage = new NextPageAction(this, icon);
    }

    /**
     * Adds File, View, Others and Help menus. Most items come from menu.add(action), which returns
     * an item tied to the action, so it is enabled and fired together with the matching toolbar
     * button. Each item then gets its own text and no icon, which overrides the padded action name
     * only in the menu.
     */
    private void createMenuBar() {
        menuBar = new JMenuBar();

        // File Menu
        JMenu menu = new JMenu("File");
        menu.setMnemonic(KeyEvent.VK_F);
        JMenuItem menuItem = menu.add(openFile);
        menuItem.setMnemonic(KeyEvent.VK_O);
        menuItem.setText("Open");
        menuItem.setIcon(null);
        menuItem = menu.add(saveFile);
        menuItem.setMnemonic(KeyEvent.VK_S);
        menuItem.setText("Save");
        menuItem.setIcon(null);
        menuItem = menu.add(printView);
        menuItem.setMnemonic(KeyEvent.VK_P);
        menuItem.setText("Print");
        menuItem.setIcon(null);
        menu.addSeparator();
        menuItem  = new JMenuItem("Exit");
        menuItem.setMnemonic(KeyEvent.VK_X);
        menuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // A standalone run ends the JVM; when embedded through runSDView the window is
                // only hidden.
                if(isStandAlone) {
		    System.exit(0);
		} else {
		    setVisible(false);
		}
            }
        });
        menu.add(menuItem);
        menuBar.add(menu);

        // View Menu
        menu = new JMenu("View");
        menu.setMnemonic(KeyEvent.VK_V);
        menuItem = menu.add(nextPage);
        menuItem.setMnemonic(KeyEvent.VK_N);
        menuItem.setText("Next Page");
        menuItem.setIcon(null);
        menu.add(menuItem);
        menuItem = menu.add(prevPage);
        menuItem.setMnemonic(KeyEvent.VK_P);
        menuItem.setText("Previous Page");
        menuItem.setIcon(null);
        menu.add(menuItem);
        menu.addSeparator();
        menuItem = menu.add(showJobs);
        menuItem.setMnemonic(KeyEvent.VK_J);
        menuItem.setText("Jobs");
        menuItem.setIcon(null);
        menu.add(menuItem);
        menuItem = menu.add(showEvents);
        menuItem.setMnemonic(KeyEvent.VK_E);
        menuItem.setText("Events");
        menuItem.setIcon(null);
        menu.add(menuItem);
        menuItem = menu.add(showAll);
        menuItem.setMnemonic(KeyEvent.VK_A);
        menuItem.setText("Show All");
        menuItem.setIcon(null);
        menu.add(menuItem);
        menuBar.add(menu);

        // Others Menu
        menu = new JMenu("Others");
        menu.setMnemonic(KeyEvent.VK_S);
        menuItem = menu.add(showFilter);
        menuItem.setMnemonic(KeyEvent.VK_F);
        menuItem.setText("Filter");
        menuItem.setIcon(null);
        menu.add(menuItem);
        menuItem  = new JMenuItem("Options");
        menuItem.setMnemonic(KeyEvent.VK_O);

        menuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The options dialog is modal to this flow: getResult is read only after
                // showDialog returns, and true means the user cancelled.
                options.showDialog();
                boolean dialogCancelled = options.getResult();
                if (!dialogCancelled) {
                    // Text is reloaded with the new settings only when something is loaded; an
                    // empty pane has nothing to reflow.
                    if (!logTextPane.isEmpty()) {
                        logTextPane.reloadText(options);
                        resetPageNumBoxAndStatus();
                    }
                }
            }
        });
        menu.add(menuItem);
        menuBar.add(menu);

        // Glue takes up the spare width so Help sits at the right edge of the bar.
        menuBar.add(Box.createHorizontalGlue());

        // Help Menu
        menu = new JMenu("Help");
        menu.setMnemonic(KeyEvent.VK_H);
        menuItem  = new JMenuItem("About");
        menuItem.setMnemonic(KeyEvent.VK_A);
        menuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JOptionPane.showMessageDialog(ScheddView.this,
                                              "ScheddView   Version 0.93 stable \n     Nov 1, 1999",
                                              "About", JOptionPane.PLAIN_MESSAGE);
            }
        });
        menu.add(menuItem);
        menuBar.add(menu);
    }

    /**
     * toolBar1 lays out its buttons with a GridBagLayout and one shared constraints object, so
     * each setting carries on to later buttons until reset. For example, ipady 5 applies only to
     * print because jobs sets it back to 0, and ipadx 20 applies only to "all" because filter sets
     * it back to 0. A right inset of 12 after print, all and filter splits the buttons into
     * groups. toolBar2 holds the page label, the prev and next buttons and the page combo box.
     */
    private void createToolBars() {
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.fill = GridBagConstraints.BOTH;
        constraints.insets = new Insets(1, 0, 1, 1);
        constraints.weightx = 0.5;

        toolBar1 = new JToolBar();
        toolBar1.setFloatable(false);
        toolBar1.setLayout(gridbag);

        JButton button = null;

        // put open button first
        button = toolBar1.add(openFile);
        constraints.gridx = 0;
        constraints.gridy = 0;
        // setConstraints stores a copy, so changing the shared constraints object afterwards does
        // not move buttons that were already placed.
        gridbag.setConstraints(button, constraints);
        button.setVerticalTextPosition(SwingConstants.BOTTOM);
        button.setHorizontalTextPosition(SwingConstants.CENTER);

        // then put save button
        button = toolBar1.add(saveFile);
        constraints.gridx = 1;
        constraints.gridy = 0;
        constraints.insets = new Insets(1, 1, 1, 1);
        gridbag.setConstraints(button, constraints);
        button.setVerticalTextPosition(SwingConstants.BOTTOM);
        button.setHorizontalTextPosition(SwingConstants.CENTER);

        // then put print button
        button = toolBar1.add(printView);
        constraints.gridx = 2;
        constraints.gridy = 0;
        constraints.ipady = 5;
        constraints.insets = new Insets(1, 1, 1, 12);
        gridbag.setConstraints(button, constraints);
        button.setVerticalTextPosition(SwingConstants.BOTTOM);
        button.setHorizontalTextPosition(SwingConstants.CENTER);

        // then put show jobs button
        button = toolBar1.add(showJobs);
        constraints.gridx = 3;
        constraints.gridy = 0;
        constraints.ipady = 0;
        constraints.insets = new Insets(1, 1, 1, 1);
        gridbag.setConstraints(button, constraints);
        button.setVerticalTextPosition(SwingConstants.BOTTOM);
        button.setHorizontalTextPosition(SwingConstants.CENTER);

        // then put show events button
        button = toolBar1.add(showEvents);
        constraints.gridx = 4;
        constraints.gridy = 0;
        constraints.insets = new Insets(1, 1, 1, 1);
        gridbag.setConstraints(button, constraints);
        button.setVerticalTextPosition(SwingConstants.BOTTOM);
        button.setHorizontalTextPosition(SwingConstants.CENTER);

        // then put show all button
        button = toolBar1.add(showAll);
        constraints.gridx = 5;
        constraints.gridy = 0;
        constraints.ipadx = 20;
        constraints.insets = new Insets(1, 1, 1, 12);
        gridbag.setConstraints(button, constraints);
        button.setVerticalTextPosition(SwingConstants.BOTTOM);
        button.setHorizontalTextPosition(SwingConstants.CENTER);

        // then put filter button
        button = toolBar1.add(showFilter);
        constraints.gridx = 6;
        constraints.gridy = 0;
        constraints.ipadx = 0;
        constraints.weightx = 0.5;
        constraints.insets = new Insets(1, 1, 1, 12);
        gridbag.setConstraints(button, constraints);
        button.setVerticalTextPosition(SwingConstants.BOTTOM);
        button.setHorizontalTextPosition(SwingConstants.CENTER);

        // The width is unbounded but the height is capped at the preferred height, so the vertical
        // BoxLayout of the content pane can widen the bar but not make it taller.
        toolBar1.setMaximumSize(new Dimension(Short.MAX_VALUE,
                                              (int) toolBar1.getPreferredSize().getHeight()));
        toolBar1.setAlignmentX(0.5f);

        toolBar2 = new JToolBar();
        toolBar2.setFloatable(false);
        JLabel label = new JLabel("page: ");
        label.setAlignmentY(0.5f);
        toolBar2.add(label);

        toolBar2.add(Box.createRigidArea(new Dimension(8, 0)));
        button = toolBar2.add(prevPage);
        button.setAlignmentY(0.5f);

        pageNumBox = new JComboBox();
        // The box is fixed at the size it has now, while it still has no items, so later page
        // lists do not resize it.
        pageNumBox.setMinimumSize(pageNumBox.getPreferredSize());
        pageNumBox.setMaximumSize(pageNumBox.getPreferredSize());
        pageNumBox.setEditable(false);
        pageNumBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JComboBox box = (JComboBox) e.getSource();
                // The selected index is zero-based; page 3 is index 2.
                int pageIndex = box.getSelectedIndex();
                // The box also fires when resetPageNumBoxAndStatus selects the page on view; drawing
                // that page again would drop the focus line's selection.
                if (pageIndex == logTextPane.getCurrentPageNumber() - 1) return;
                // Draws the chosen page using the translation setting from options, then refreshes
                // the box and the right label to match.
                logTextPane.showPage(pageIndex, options.getDoTranslation());
                resetPageNumBoxAndStatus();
            }
        });
        pageNumBox.setAlignmentY(0.5f);
        toolBar2.add(pageNumBox);

        button = toolBar2.add(nextPage);
        button.setAlignmentY(0.5f);
        toolBar2.setAlignmentX(0.5f);
    }

    /**
     * Needs LOG_FILE and the temp paths set, so it runs after the constructor has resolved them.
     */
    private void createLogTextPane() {
        logTextPane = new LogTextPane(LOG_FILE,
				      TEMP_LOG_FILE,
				      TEMP_TEXT_FILE,
				      TEMP_FILTER_FILE,
				      CONDOR_Q_COMMAND, 
				      this);
    }

    /**
     * Rigid 5-pixel gaps pad both ends; the glue between them pushes rightStatus to the far right.
     */
    private void createStatusBar() {
        statusBar = new JToolBar();
        statusBar.setFloatable(false);
        statusBar.add(Box.createRigidArea(new Dimension(5, 0)));
        leftStatus = new JLabel(" ");
        statusBar.add(leftStatus);
        statusBar.add(Box.createHorizontalGlue());
        rightStatus = new JLabel(" ");
        statusBar.add(rightStatus);
        statusBar.add(Box.createRigidArea(new Dimension(5, 0)));
        statusBar.setAlignmentX(0.5f);
    }

    private void createPopupMenu() {
	
        popup = new JPopupMenu();
        PopupMenuListener popupListener = new PopupMenuListener();
        JMenuItem menuItem = new JMenuItem("Events");
        menuItem.setActionCommand("Events");
        menuItem.addActionListener(popupListener);
        popup.add(menuItem);
        menuItem = new JMenuItem("All");
        menuItem.setActionCommand("All");
        menuItem.addActionListener(popupListener);
        popup.add(menuItem);
    }

    /**
     * Stacks the two toolbars, the log pane and the status bar top to bottom. The preferred size
     * comes from options, so createOptions and the other create methods must have run first.
     */
    private void createContentPane() {
        contentPane = new JPanel();
        contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));
        contentPane.setPreferredSize(options.getDimension());
        contentPane.add(toolBar1);
        contentPane.add(toolBar2);
        contentPane.add(logTextPane);
        contentPane.add(statusBar);
    }

    /**
     * focusNow is never added to a container; PopupMenuListener drives it with doClick after
     * setting its action command. Its listener jumps to the focus line, highlighting it only for
     * LINE_HIGHLIGHTING, then sets the left label to "All log entries ".
     */
    private void createOtherComponents() {
        focusNow = new JButton("focus");
        focusNow.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                String command = e.getActionCommand();
                if (!logTextPane.isEmpty()) {
                    if (command
                              .equals(LINE_HIGHLIGHTING)) {
                        logTextPane.tryGotoFocusLine(true, options);
                    } else if (command
                                     .equals(NO_HIGHLIGHTING)) {
                        logTextPane.tryGotoFocusLine(false, options);
                    }
                    resetPageNumBoxAndStatus();
                    if (!rightStatus.getText().equals("empty")) {
                        leftStatus.setText("All log entries ");
                    }
                }
            }
        });
    }

    // This checks if the line matches the display format of condor_q
    private boolean isTargetCondorQueueLine(String line) {
        StringTokenizer tokens =
            new StringTokenizer(line, " \t\n\r:");
        // Just check if there are 12 tokens (args)
        return tokens.countTokens() == 12;
    }

    /**
     * Recomputes the page combo box and the right label from the pane. Example: 3 pages with page
     * 2 on view gives items "1","2","3", selects index 1 and shows "showing page 2 of 3". An empty
     * pane gives an empty model, a blank left label and "empty" on the right.
     */
    private void resetPageNumBoxAndStatus() {
        if (logTextPane.isEmpty()) {
            rightStatus.setText("empty");
            leftStatus.setText(" ");
            // Left blank so no earlier page numbers stay selectable once the pane is empty.
            pageNumBox.setModel(new DefaultComboBoxModel());
            return;
        }
        int totalNumPages = logTextPane.getTotalNumPages();
        int currentPageNumber = logTextPane.getCurrentPageNumber();
        String[] pageNumArray = new String[totalNumPages];
        for (int i = 0; i < pageNumArray.length; i++) {
            pageNumArray[i] = String.valueOf(i + 1);
        }
        pageNumBox.setModel(new DefaultComboBoxModel(pageNumArray));
        String newStatus;
        if (pageNumArray.length > 0) {
            // Selecting the index fires the box listener, which returns at once because the index
            // matches the page on view.
            pageNumBox.setSelectedIndex(currentPageNumber - 1);
            newStatus = new StringBuffer()
                            .append("showing page ")
                            .append(String.valueOf(currentPageNumber))
                            .append(" of ")
                            .append(String.valueOf(totalNumPages))
                            .toString();
        } else {
            // Covers a pane that is not empty yet reports zero pages.
            newStatus = "empty";
        }
        rightStatus.setText(newStatus);
    }

    /**
     * Compares only the last name part, upper-cased, so the match ignores both case and folder.
     * For example, if the temp log is /tmp/sdviewTmp123.tmp, then choosing
     * /home/u/SDVIEWtmp123.TMP is refused as well.
     */
    private boolean isTempFile(File file) {
        String filename = file.getName();
        filename = filename.toUpperCase();
        String upperTempLogFileName = new File(TEMP_LOG_FILE).getName().toUpperCase();
        String upperTempTextFileName = new File(TEMP_TEXT_FILE).getName().toUpperCase();
        String upperTempFilterFileName = new File(TEMP_FILTER_FILE).getName().toUpperCase();
        return (filename.equals(upperTempTextFileName) ||
                filename.equals(upperTempFilterFileName) ||
                filename.equals(upperTempLogFileName));
    }

    // Helper function for main
    static void printUsage() {
        System.out.println("\nUsage: sdview [log-file-name]\n");
    }

    /**
     * Starts a non-standalone frame, so closing it hides the window rather than ending the JVM.
     * The null log name makes the constructor ask condor_config_val for the path. The job chooser
     * opens right away on the given owner and job id.
     */
    public static ScheddView runSDView(String owner, String jobID) {
        ScheddView frame = new ScheddView(UNIX, null, false);
        frame.pack();
        frame.setVisible(true);
	frame.showJobIDsBox(owner, jobID);
	return frame;
    }
    
    // main
    public static void main (String[] args) {
        // Takes one or two arguments: a required -u or -w platform flag and an optional log path.
        // Any other form prints usage and exits with status 0.
        int platform = UNIX;
        String logFileName = null;
        if (!(args.length == 1 || args.length == 2)) {
            printUsage();
            System.exit(0);
        }

        if (args[0].equals("-u")) {
            platform = UNIX;
        } else if (args[0].equals("-w")) {
            platform = WINDOWS;
        } else {
            printUsage();
            System.exit(0);
        }

        if(args.length == 2) {
            File logFile = new File(args[1]);
            // A bad path ends the program here, before any window is built.
            if (logFile.canRead() &&
                !logFile.isDirectory()) {
                logFileName = args[1];
            } else {
                printUsage();
                System.out.println("Bad Schedd log file name or access denied.");
                System.exit(0);
            }
        }

        try {
            // The look and feel is set before any component exists, so every widget uses it;
            // failure exits with status 1.
            UIManager.setLookAndFeel(UIManager
            .getCrossPlatformLookAndFeelClassName());
        } catch (Exception e) {
            e.printStackTrace();
            System.exit(1);
        }

        // The frame is built and shown on the event thread, where the log's styled document is
        // updated too, so the two never wait on each other's locks.
        final int os = platform;
        // Copied to final locals because the anonymous Runnable can only read final locals.
        final String logName = logFileName;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                ScheddView frame = new ScheddView(os, logName, true);
                frame.pack();
                frame.setVisible(true);
            }
        });
    }

    // we need to pass title to the super
    public ScheddView(int os, String logFileName, boolean standAlone) {
        // The window title.
        super("ScheddView");

        platform = os;

        // A null name makes findScheddLogFile fill LOG_FILE before the temp files and pane are
        // built.
        LOG_FILE = logFileName;
	SOLARIS_PRINT_COMMAND = "lpr";
        isStandAlone = standAlone;
     
	if (LOG_FILE == null) {
	    findScheddLogFile();
	}

        try{
            // create temp files used by this program
            File tempFile = null;
            // Three separate scratch files with the "sdviewTmp" prefix in the default temp
            // directory. Each is deleted when the JVM exits, and their canonical paths go to
            // LogTextPane and isTempFile.
            tempFile = File.createTempFile("sdviewTmp", null, null);
            tempFile.deleteOnExit();
            TEMP_LOG_FILE = tempFile.getCanonicalPath();

            tempFile = File.createTempFile("sdviewTmp", null, null);
            tempFile.deleteOnExit();
            TEMP_TEXT_FILE = tempFile.getCanonicalPath();

            tempFile = File.createTempFile("sdviewTmp", null, null);
            tempFile.deleteOnExit();
            TEMP_FILTER_FILE = tempFile.getCanonicalPath();
        } catch (IOException e) {
            e.printStackTrace();
            System.exit(1);
        }

        // create the filter and events dialogs
        createFilterDialog();
        createEventsDialog();

        createOptions();

        createActions();

        createMenuBar();

        createToolBars();

        createLogTextPane();

        createStatusBar();

        createPopupMenu();

        createContentPane();

        createOtherComponents();

        // set a few things for this jframe
        setJMenuBar(menuBar);
        setContentPane(contentPane);
        // The window position comes from the options object, like the preferred size set in
        // createContentPane.
        setLocation(options.getPosition());
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
		if (isStandAlone) {
		    System.exit(0);
		} else {
		    setVisible(false);
		}}
        });

        // Let's show the log file right away.
        logTextPane.showAll(options, true);
        resetPageNumBoxAndStatus();
        if (!rightStatus.getText().equals("empty")) {
            leftStatus.setText("All log entries ");
        }
    }

    /**
     * Asks for a file, then refuses one that is missing, unreadable or named like one of the
     * program's temp files. Otherwise it loads the file into the pane and shows its canonical path
     * in the left label.
     */
    private static class OpenFileAction extends AbstractAction {
        private final ScheddView view;

        public void actionPerformed(ActionEvent e) {
            int result = 0;
            // pop up the file dialog to allow you to select your file
            result = view.fileChooser.showOpenDialog(view);
            if (result == JFileChooser.APPROVE_OPTION) {
                File file = null;
                file = view.fileChooser.getSelectedFile();
                if (!file.exists()) {
                    JOptionPane.showMessageDialog(view, "File Not Found",
                                                  "Error", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                if (!file.canRead()) {
                    JOptionPane.showMessageDialog(view, "Cannot read the file!",
                                                  "Error", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                if (view.isTempFile(file)) {
                    JOptionPane.showMessageDialog(view, "This file is used by this program",
                                                  "Error", JOptionPane.INFORMATION_MESSAGE);
                    return;
                }
                // set the LogTextPane's content from the chosen file
                view.logTextPane.setText(file, view.options);
                view.resetPageNumBoxAndStatus();
                try {
                    if (!view.rightStatus.getText().equals("empty")) {
                        view.leftStatus.setText(file.getCanonicalPath());
                    }
                } catch (IOException ie) {
                    ie.printStackTrace();
                }
            }
        }

        public OpenFileAction(ScheddView view, String name, Icon icon) {
            super(name, icon);
            this.view = view;
        }
    }

    /**
     * Refuses to save when the pane is empty or when the target is named like a temp file.
     * Otherwise it writes the pane's text to the chosen file through saveTextTo.
     */
    private static class SaveFileAction extends AbstractAction {
        private final ScheddView view;

        /**
         * Tested before the dialog opens, so an empty pane never shows the save dialog.
         */
        public void actionPerformed(ActionEvent e) {
            // if the logTextPane has no content
            if (view.logTextPane.isEmpty()) {
                JOptionPane.showMessageDialog(view, "Nothing to save!",
                                              "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }
            int result = 0;
            // pop up the file dialog to allow your to select your file
            // where you would like to save the text
            result = view.fileChooser.showSaveDialog(view);
            if (result == JFileChooser.APPROVE_OPTION) {
                File file = null;
                file = view.fileChooser.getSelectedFile();
                if (view.logTextPane.isEmpty()) {
                    JOptionPane.showMessageDialog(view,
                                                  "Cannot write to file!",
                                                  "Error", JOptionPane.ERROR_MESSAGE);
                    return;
                }

                if (view.isTempFile(file)) {
                    JOptionPane.showMessageDialog(view, "This file is used by this program",
                                                  "Error", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                view.logTextPane.saveTextTo(file);
                view.resetPageNumBoxAndStatus();
            }
        }

        public SaveFileAction(ScheddView view, String name, Icon icon) {
            super(name, icon);
            this.view = view;
        }
    }

    /**
     * On UNIX it hands the print command to the pane; on WINDOWS nothing is printed. The page box
     * and status are refreshed either way.
     */
    private static class PrintViewAction extends AbstractAction {
        private final ScheddView view;

        public void actionPerformed(ActionEvent e) {
            if (view.platform == UNIX) {
                view.logTextPane.printViewInUnix(view.SOLARIS_PRINT_COMMAND);
            } else if (view.platform == WINDOWS) {
                // TODO: print for windows
            }
            view.resetPageNumBoxAndStatus();
        }

        public PrintViewAction(ScheddView view, String name, Icon icon) {
            super(name, icon);
            this.view = view;
        }
    }

    /**
     * Same flow as showJobIDsBox but with no owner, and with the last chosen job id passed so the
     * chooser can start on it.
     */
    private static class ShowJobsAction extends AbstractAction {
        private final ScheddView view;

        public void actionPerformed(ActionEvent e) {
            JobChooser jobChooser =
                new JobChooser(view, view.CONDOR_Q_COMMAND, view.logTextPane.getJobIDs());
            jobChooser.showDialog(null, view.lastJobID, view.logTextPane.getJobIDs());
            if (!jobChooser.isCancelled()) {
                String jobID = jobChooser.getResult();
		/* 
		 * showJob() will show the chosen selected job id based on
		 * whether or not the Line high-lighting option is
		 * enabled or disabled.
		 */
		view.logTextPane.showJob(jobID, view.options);
                view.resetPageNumBoxAndStatus();
                if (!view.rightStatus.getText().equals("empty")) {
                    view.leftStatus.setText(new StringBuffer("Showing job ")
		    			    .append(jobID)
					    .toString()
					    );
                }
                view.lastJobID = jobID;
            }
        }

        public ShowJobsAction(ScheddView view, String name, Icon icon) {
            super(name, icon);
            this.view = view;
        }
    }

    private static class ShowAllAction extends AbstractAction {
        private final ScheddView view;

        public void actionPerformed(ActionEvent e) {
            // showAll method will show all the parseable log entries
            view.logTextPane.showAll(view.options, true);
            view.resetPageNumBoxAndStatus();
            if (!view.rightStatus.getText().equals("empty")) {
                view.leftStatus.setText("All log entries ");
            }
        }

        public ShowAllAction(ScheddView view, String name, Icon icon) {
            super(name, icon);
            this.view = view;
        }
    }

    /**
     * Filters only when the dialog was confirmed and isChecked is true. showEvents returns whether
     * it changed the display; when it returns false, the page box and labels are left as they
     * were.
     */
    private static class ShowEventsAction extends AbstractAction {
        private final ScheddView view;

        public void actionPerformed(ActionEvent e) {
            view.eventsDialog.showDialog();
            if (!view.eventsDialog.isCancelled() &&
                view.eventsDialog.isChecked()) {
                boolean isFiltered = view.logTextPane.showEvents(view.eventsDialog,
		                                                 view.options);
                if (isFiltered) {
                    view.resetPageNumBoxAndStatus();
                    if (!view.rightStatus.getText().equals("empty")) {
                        view.leftStatus.setText("Selected events in log");
                    }
                }
            }
        }

        public ShowEventsAction(ScheddView view, String name, Icon icon) {
            super(name, icon);
            this.view = view;
        }
    }

    /**
     * Applies the filter dialog unless it was cancelled. As with events, the page box and left
     * label change only when filterNow reports a change.
     */
    private static class ShowFilterAction extends AbstractAction {
        private final ScheddView view;

        public void actionPerformed(ActionEvent e) {
            view.filterDialog.showDialog();
            boolean isFiltered = false;
            if (!view.filterDialog.isCancelled()) {
                isFiltered = view.logTextPane.filterNow(view.filterDialog,
						        view.options);
                if (isFiltered) {
                    view.resetPageNumBoxAndStatus();
                    if (!view.rightStatus.getText().equals("empty")) {
                        view.leftStatus.setText("Filtered log entries ");
                    }
                }
            }
        }

        public ShowFilterAction(ScheddView view, String name, Icon icon) {
            super(name, icon);
            this.view = view;
        }
    }

    private static class PrevPageAction extends AbstractAction {
        private final ScheddView view;

        /**
         * The page box's listener sees the page already on view and returns without drawing it
         * again, so selecting the index here does not redraw.
         */
        public void actionPerformed(ActionEvent e) {
            if (!view.logTextPane.isEmpty()) {
                view.logTextPane.showPrevPage(view.options);
                view.resetPageNumBoxAndStatus();
                view.pageNumBox.setSelectedIndex(view.logTextPane.getCurrentPageNumber() - 1);
            }
        }

        public PrevPageAction(ScheddView view, Icon icon) {
            super(null, icon);
            this.view = view;
        }
    }

    private static class NextPageAction extends AbstractAction {
        private final ScheddView view;

        public void actionPerformed(ActionEvent e) {
            if (!view.logTextPane.isEmpty()) {
                view.logTextPane.showNextPage(view.options);
                view.resetPageNumBoxAndStatus();
                view.pageNumBox.setSelectedIndex(view.logTextPane.getCurrentPageNumber() - 1);
            }
        }

        public NextPageAction(ScheddView view, Icon icon) {
            super(null, icon);
            this.view = view;
        }
    }

    /**
     * A non-static inner class, so it uses the frame's fields directly. Both branches click
     * focusNow with LINE_HIGHLIGHTING to jump to and highlight the focus line. Its listener writes
     * "All log entries ", so the Events branch sets its own left label afterwards.
     */
    private class PopupMenuListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            if (e.getActionCommand().equals("Events")) {
                eventsDialog.showDialog();
                if (!eventsDialog.isCancelled() &&
                    eventsDialog.isChecked()) {
                    // Uses the three-argument showEvents, unlike ShowEventsAction, which calls the
                    // two-argument form.
                    boolean isFiltered = logTextPane.showEvents(eventsDialog, options, true);
                    if (isFiltered) {
                        focusNow.setActionCommand(LINE_HIGHLIGHTING);
                        focusNow.doClick();
                        focusNow.doClick();
                        resetPageNumBoxAndStatus();
                        if (!rightStatus.getText().equals("empty")) {
                                leftStatus.setText("Selected events in log");
                        }
                    }
                }
            }
            // Tested separately from "Events"; the command strings match those set in
            // createPopupMenu.
            if (e.getActionCommand().equals("All")) {
                // Shows every entry again, then goes to the focus line with highlighting, as the
                // Events branch does.
                logTextPane.showAll(options, true);
                focusNow.setActionCommand(LINE_HIGHLIGHTING);
                focusNow.doClick();
                focusNow.doClick();
                resetPageNumBoxAndStatus();
                if (!rightStatus.getText().equals("empty")) {
                    leftStatus.setText("All log entries ");
                }
            }
        }

        PopupMenuListener() {}
    }
}
