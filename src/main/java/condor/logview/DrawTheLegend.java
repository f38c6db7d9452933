/*
 * Builds a legend panel of thirteen rows for the log view, with checkboxes that turn event kinds
 * on and off, colored key labels, and None, Update and All buttons. The constructor styles each
 * component through commonSetUp and measures the widest color name in each column with
 * setLongestSides, so that addStrut can pad every row into line. It then stacks the rows in a
 * vertical box and syncs the checkboxes from the UlvShared flags through setCheckBoxStatus. A
 * checkbox change enables Update and recounts with checkAll; None and All flip the selections and
 * the shared show flags, and Update asks the parent window to redraw. Pressing a key label opens a
 * shared color chooser, whose OK stores the picked color in Colors and repaints the parent.
 */
package condor.logview;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

/**
 * The panel is its own item, mouse and action listener. commonSetUp registers this one instance on
 * every checkbox, label and button, so each listener method serves all components of its kind.
 */
public class DrawTheLegend extends JPanel implements ItemListener,
MouseListener, ActionListener {

    /**
     * One chooser is shared by every legend instance. mousePressed seeds it with the panel
     * background, and OkListener reads the chosen color back from it.
     */
    static JColorChooser chooser = new JColorChooser();


    // tips
    public static String		submitTip				= "New job enters pool.";
    public static String		terminateTip			= "Job successfully completes.";
    public static String		abortTip				= "Job removed by user.";
    public static String		executeTip				= "An idle job starts running.";
    public static String		evictGTip				= "Evicted after checkpointing.";
    public static String		evictBTip				= "Evicted without checkpointing.";
    public static String		executeErrorTip			= "Error in submitted code.";
    public static String		checkPointTip			= "A running job has checkpointed.";
    public static String		imageTip				= "A job's image size has been measured.";
    public static String		shadowTip				= "An exception on the submit machine.";
    public static String		genericTip				= "An uncategorized event (rare).";
    // tips added for globus
    public static String		globusSubmitTip			= "A Globus job was submitted.";
    public static String		globusSubmitFailedTip	= "Globus submission failed.";
    public static String		globusResourceUpTip		= "The Globus resource is available.";
    public static String		globusResourceDownTip	= "The Globus resource is not available.";


    public static String		goodPutTip				= "Job is making checkpointed progress.";
    public static String		badPutTip				= "Job is making uncheckpointed progress.";
    public static String		idleTip					= "Job is waiting for a machine.";
    public static String		currentRunTip			= "State cannot be determined here.";
    /**
     * setStatus reapplies checkboxTip and disabledTip each time the checkbox state is refreshed,
     * so an event kind absent from the view shows disabledTip on its box.
     */
    public static String		checkboxTip           	= "Toggles whether event is drawn.";
    public static String		disabledTip           	= "None of these events exist within the current view.";

    public static String		noneButtonTip			= "Show no events (transistions only).";
    public static String		allButtonTip			= "Show all events.";
    public static String		updateButtonTip			= "Apply any changes.";

    /**
     * These must stay declared above the button fields. Static initializers run in text order, so
     * a label moved below its button would still be null when the JButton is built.
     */
    public static String		allButtonLabel			= "All";
    public static String		noneButtonLabel			= "None";
    public static String		updateButtonLabel		= "Update";

    // event buttons
    static JCheckBox				submit          	= new JCheckBox();
    /**
     * The event checkboxes carry no text; the label placed next to each one names the event.
     * setStatus decides whether a box is enabled and selected from the UlvShared exist and show
     * flags.
     */
    static JCheckBox				execute         	= new JCheckBox();
    static JCheckBox				terminate       	= new JCheckBox();
    static JCheckBox				abort           	= new JCheckBox();
    static JCheckBox				evictG          	= new JCheckBox();
    static JCheckBox				evictB          	= new JCheckBox();
    static JCheckBox				executeError    	= new JCheckBox();
    static JCheckBox				checkPoint      	= new JCheckBox();
    static JCheckBox				shadow          	= new JCheckBox();
    static JCheckBox				image           	= new JCheckBox();

    // these ones hand for Globus stuff
    static JCheckBox				globusSubmit		= new JCheckBox();
    /**
     * Unlike the other event boxes, these four are not counted by checkAll and are not set by the
     * None and All buttons. Only setStatus and the user change them.
     */
    static JCheckBox				globusSubmitFailed	= new JCheckBox();
    static JCheckBox				globusResourceUp	= new JCheckBox();
    static JCheckBox				globusResourceDown	= new JCheckBox();

    // legend key buttons for events
    static JCheckBox				generic         = new JCheckBox();
    /**
     * Each key label shows a color name from UlvShared beside a DrawIcon picked by number. That
     * text is also the key into Colors when mousePressed picks a label to recolor, so label text
     * and color name must stay the same string.
     */
    static JLabel					submitL = new JLabel(
            UlvShared.submitColor, new DrawIcon(0), SwingConstants.LEFT),
    executeL = new JLabel(UlvShared.executeColor, new DrawIcon(1),
            SwingConstants.LEFT),
    executeErrorL = new JLabel(UlvShared.executableErrorColor,
            new DrawIcon(2), SwingConstants.LEFT),
    checkPointL = new JLabel(UlvShared.checkPointColor, new DrawIcon(3),
            SwingConstants.LEFT),
    evictGL = new JLabel(UlvShared.evictGoodColor, new DrawIcon(4),
            SwingConstants.LEFT),
    terminateL = new JLabel(UlvShared.terminateColor, new DrawIcon(5),
            SwingConstants.LEFT),
    imageL = new JLabel(UlvShared.imageColor, new DrawIcon(6),
            SwingConstants.LEFT),
    shadowL = new JLabel(UlvShared.shadowColor, new DrawIcon(7),
            SwingConstants.LEFT),
    genericL = new JLabel(UlvShared.genericColor, new DrawIcon(8),
            SwingConstants.LEFT),
    abortL = new JLabel(UlvShared.abortColor, new DrawIcon(9),
            SwingConstants.LEFT),
    evictBL = new JLabel(UlvShared.evictBadColor, new DrawIcon(10),
            SwingConstants.LEFT);

    // globus legend buttons
    static JLabel					globusSubmitL = new JLabel(
            UlvShared.globusSubmitColor, new DrawIcon(17), SwingConstants.LEFT),
    globusSubmitFailedL = new JLabel(UlvShared.globusSubmitFailedColor,
            new DrawIcon(18), SwingConstants.LEFT),
    globusResourceUpL = new JLabel(UlvShared.globusResourceUpColor,
            new DrawIcon(19), SwingConstants.LEFT),
    globusResourceDownL = new JLabel(UlvShared.globusResourceDownColor,
            new DrawIcon(20), SwingConstants.LEFT);

    // non-event display buttons
    static JLabel					goodPutL = new JLabel(
            UlvShared.goodPutColor, new DrawIcon(StateTable.GOODPUT, false), SwingConstants.LEFT),
    badPutL = new JLabel(UlvShared.badPutColor, new DrawIcon(StateTable.BADPUT, false),
            SwingConstants.LEFT),
    idleL = new JLabel(UlvShared.idleColor, new DrawIcon(StateTable.IDLE, false),
            SwingConstants.LEFT),
    currentRunL = new JLabel(UlvShared.currentRunColor,
            new DrawIcon(StateTable.UNK_PUT, false), SwingConstants.LEFT);

    // extra buttons
    static JButton					noneButton = new JButton(noneButtonLabel),
    updateButton = new JButton(updateButtonLabel),
    allButton = new JButton(allButtonLabel);

    /**
     * Selector codes for checkWidth that choose which running maximum to raise. Any other value
     * makes checkWidth report an error and throw.
     */
    private static final int	checkLHS = 0, checkRHS = 1,
    checkWidestLHSLabel = 2, checkWidestRHSLabel = 3;
    /**
     * Side codes for addStrut. LHS pads out to longestLHS plus horizontalGap; any other value pads
     * out to longestRHS plus borderGap.
     */
    private static final int	LHS = 0, RHS = 1;

    /**
     * Created on the first label press and reused afterwards; later presses only change its title.
     */
    JDialog						dialog;
    /**
     * Color name of the entry being edited. It holds a label's text, or UlvShared.backgroundColor
     * when the press did not come from a label, and OkListener uses it as the key into Colors.
     */
    String						currentModified;

    /**
     * Its insets feed the width computed in setSize.
     */
    EtchedBorder				border			= new EtchedBorder(
            EtchedBorder.RAISED);


    /**
     * Must equal the number of rows the constructor fills; the constructor throws if the counts
     * differ. setSize treats ROWS - 2 of them as full-height rows.
     */
    private int						ROWS					= 13;
    /**
     * Height of the two spacer rows, the ninth and the twelfth.
     */
    private int						emptyRowHeight	= 10;
    /**
     * Extra space after the left-column names. At 0, the left strut pads only up to the longest
     * name.
     */
    private int						horizontalGap	= 0;

    /**
     * Running maxima raised by checkWidth. longestLHS and longestRHS are pixel widths of color
     * names in keyFont; widestLHSLabel and widestRHSLabel are laid-out label widths. They only
     * grow and are never reset, and widestRHSLabel starts at the int default of 0.
     */
    private int						longestLHS = 0, longestRHS = 0, widestLHSLabel = 0,
    widestRHSLabel;
    /**
     * Set once setLongestSides has run, so setMinimumSize does not measure again. Running it twice
     * is harmless anyway, because the maxima only grow.
     */
    private boolean					longestSidesKnown	= false;
    /**
     * Cached result of setSize. sizeSet is raised only when the computed size exceeds the bare
     * gaps and border, so a size measured before the components are laid out is recomputed on the
     * next call.
     */
    private int						width							= 0;
    private int						height						= 0;
    private boolean					sizeSet						= false;

    private int						borderGap	= 3;

    private GUIWindow parent = null;

    /**
     * Feeds each color name's pixel width in keyFont to checkWidth, split by the column the
     * constructor places it in. addStrut can then pad every name out to the widest one in its
     * column: if the longest left name measures 80 and submitColor measures 50, the strut after
     * submitL is 30 wide. Adding a key to a row means adding its name to the matching side here.
     */
    private void setLongestSides() {

        FontMetrics fm = getFontMetrics(UlvShared.keyFont);
        // measure the widest color name on each side of the legend
        checkWidth(fm.stringWidth(UlvShared.submitColor), checkLHS);
        checkWidth(fm.stringWidth(UlvShared.globusSubmitColor), checkLHS);
        checkWidth(fm.stringWidth(UlvShared.executeColor), checkLHS);
        checkWidth(fm.stringWidth(UlvShared.executableErrorColor), checkLHS);
        checkWidth(fm.stringWidth(UlvShared.globusSubmitFailedColor), checkLHS);
        checkWidth(fm.stringWidth(UlvShared.checkPointColor), checkLHS);
        checkWidth(fm.stringWidth(UlvShared.evictGoodColor), checkLHS);
        checkWidth(fm.stringWidth(UlvShared.evictBadColor), checkLHS);
        checkWidth(fm.stringWidth(UlvShared.goodPutColor), checkLHS);
        checkWidth(fm.stringWidth(UlvShared.idleColor), checkLHS);

        checkWidth(fm.stringWidth(UlvShared.imageColor), checkRHS);
        checkWidth(fm.stringWidth(UlvShared.terminateColor), checkRHS);
        checkWidth(fm.stringWidth(UlvShared.shadowColor), checkRHS);
        checkWidth(fm.stringWidth(UlvShared.abortColor), checkRHS);
        checkWidth(fm.stringWidth(UlvShared.genericColor), checkRHS);
        checkWidth(fm.stringWidth(UlvShared.badPutColor), checkRHS);
        checkWidth(fm.stringWidth(UlvShared.currentRunColor), checkRHS);
        checkWidth(fm.stringWidth(UlvShared.globusResourceUpColor), checkRHS);
        checkWidth(fm.stringWidth(UlvShared.globusResourceDownColor), checkRHS);

        longestSidesKnown = true;
    }

    /**
     * Syncs every event checkbox, including the four globus boxes, from the UlvShared exist and
     * show flag pairs, then recounts the All and None state. Update is disabled last because each
     * setSelected that changes a box fires itemStateChanged, which enables it.
     */
    public void setCheckBoxStatus() {

        setStatus(submit, UlvShared.submitsExist, UlvShared.showSubmits);
        setStatus(execute, UlvShared.executesExist, UlvShared.showExecutes);
        setStatus(terminate, UlvShared.terminatesExist,
                UlvShared.showTerminates);
        setStatus(abort, UlvShared.jobAbortsExist, UlvShared.showJobAborts);
        setStatus(evictG, UlvShared.evictGoodsExist, UlvShared.showEvictGoods);
        setStatus(evictB, UlvShared.evictBadsExist, UlvShared.showEvictBads);
        setStatus(executeError, UlvShared.executeErrorsExist,
                UlvShared.showExecutableErrors);
        setStatus(checkPoint, UlvShared.checkPointsExist,
                UlvShared.showCheckPoints);
        setStatus(shadow, UlvShared.shadowsExist, UlvShared.showShadows);
        setStatus(image, UlvShared.imageSizesExist, UlvShared.showImageSizes);
        setStatus(generic, UlvShared.genericsExist, UlvShared.showGenerics);

        // these are for globus
        setStatus(globusSubmit, UlvShared.globusSubmitsExist,
                UlvShared.showGlobusSubmits);
        setStatus(globusSubmitFailed, UlvShared.globusSubmitFailedsExist,
                UlvShared.showGlobusSubmitFaileds);
        setStatus(globusResourceUp, UlvShared.globusResourceUpsExist,
                UlvShared.showGlobusResourceUps);
        setStatus(globusResourceDown, UlvShared.globusResourceDownsExist,
                UlvShared.showGlobusResourceDowns);

        checkAll();
        updateButton.setEnabled(false);
    }

    /**
     * An absent event kind is cleared and greyed out with disabledTip. A present one is enabled,
     * and it is selected when its show flag is set. When that flag is false, the box keeps
     * whatever selection it already had.
     */
    private void setStatus(JCheckBox checkB, boolean exists, boolean show) {

        if (!exists) {
            checkB.setSelected(false);
            checkB.setEnabled(false);
            checkB.setToolTipText(disabledTip);
        }
        else {
            checkB.setEnabled(true);
            checkB.setToolTipText(checkboxTip);
            if (show) {
                checkB.setSelected(true);
            }
        }
    }

    /**
     * Raises the maximum chosen by what to W when W is larger; equal or smaller widths change
     * nothing. An unknown selector reports an error and throws RuntimeException.
     */
    private void checkWidth(int W, int what) {
        switch (what) {
        case checkLHS:
            if (W > longestLHS) {
                longestLHS = W;
            }
            break;
        case checkRHS:
            if (W > longestRHS) {
                longestRHS = W;
            }
            break;
        case checkWidestLHSLabel:
            if (W > widestLHSLabel) {
                widestLHSLabel = W;
            }
            break;
        case checkWidestRHSLabel:
            if (W > widestRHSLabel) {
                widestRHSLabel = W;
            }
            break;
        default:
            UlvShared.errorMessage("Major error in DrawTheLegend (2).");
            throw new RuntimeException();
        }
    }

    /**
     * An overload, not an override, of JComponent.setMinimumSize(Dimension). It takes no argument
     * and returns the legend's computed size, measuring names and component sizes the first time
     * they are needed.
     */
    public Dimension setMinimumSize() {
        if (!longestSidesKnown) {
            setLongestSides();
        }
        if (!sizeSet) {
            setSize();
        }
        return new Dimension(width, height);
    }

    /**
     * Width is two checkbox widths, plus the widest left and right labels, horizontalGap, two
     * borderGaps and the border's left and right insets. For example, a checkbox of 20, labels of
     * 90 and 100, a gap of 0, borderGap 3 and insets of 2 and 2 give 40 + 190 + 0 + 6 + 4 = 240.
     * It reads current component sizes, so it gives real values only after layout.
     */
    private void setSize() {
        // submit's laid-out width is used for both checkbox columns.
        int checkboxW = submit.getSize().width;

        // setup code give an int for how big the borders on each side are
        Insets insets = border.getBorderInsets(this);
        int borderWidth = insets.left + insets.right;

        // now, check everyone's width & set them accordingly

        checkWidth(submitL.getSize().width, checkWidestLHSLabel);
        checkWidth(executeL.getSize().width, checkWidestLHSLabel);
        checkWidth(evictGL.getSize().width, checkWidestLHSLabel);
        checkWidth(evictBL.getSize().width, checkWidestLHSLabel);
        checkWidth(executeErrorL.getSize().width, checkWidestLHSLabel);
        checkWidth(checkPointL.getSize().width, checkWidestLHSLabel);
        checkWidth(goodPutL.getSize().width, checkWidestLHSLabel);
        checkWidth(idleL.getSize().width, checkWidestLHSLabel);

        // added for globus
        checkWidth(globusSubmitL.getSize().width, checkWidestLHSLabel);
        checkWidth(globusSubmitFailedL.getSize().width, checkWidestLHSLabel);

        checkWidth(globusResourceUpL.getSize().width, checkWidestRHSLabel);
        checkWidth(globusResourceDownL.getSize().width, checkWidestRHSLabel);

        checkWidth(terminateL.getSize().width, checkWidestRHSLabel);
        checkWidth(abortL.getSize().width, checkWidestRHSLabel);
        checkWidth(shadowL.getSize().width, checkWidestRHSLabel);
        checkWidth(imageL.getSize().width, checkWidestRHSLabel);
        checkWidth(genericL.getSize().width, checkWidestRHSLabel);
        checkWidth(badPutL.getSize().width, checkWidestRHSLabel);
        checkWidth(currentRunL.getSize().width, checkWidestRHSLabel);

        width = 2 * checkboxW + widestLHSLabel + widestRHSLabel + horizontalGap
                + 2 * borderGap + borderWidth;
        height = submit.getSize().height;
        if (idleL.getSize().height > height) {
            height = idleL.getSize().height;
        }
        // Counts the ROWS - 2 content rows at the taller of checkbox and label height, plus the two
        // empty rows. With ROWS 13, a row height of 20 and emptyRowHeight 10, this gives 20*11 +
        // 2*10 = 240.
        height = height * (ROWS - 2) + 2 * emptyRowHeight;

        if (UlvShared.DebugLegend.on()) {
            UlvShared.errorMessage("\ncheckboxW is\t" + checkboxW
                    + "\nwidestLHSLabel is\t" + widestLHSLabel
                    + "\nwidestRHSLabel is\t" + widestRHSLabel
                    + "\nwidestLHS is\t" + longestLHS
                    + "\nwidestRHS is\t" + longestRHS
                    + "\nwidth is\t" + width + "\nheight is\t" + height);
        }

        // don't do it if it's ridiculous
        if (width > (horizontalGap + 2 * borderGap + borderWidth)
                && height > (2 * emptyRowHeight)) {
            // Before layout, zero component sizes leave width at only the gaps plus border and
            // height at 2 * emptyRowHeight. Both fail this test, so sizeSet stays false and the
            // next call measures again.
            sizeSet = true;
        }
    }

    /**
     * Returns the same size as setMinimumSize and shares its cache, so the legend's preferred and
     * minimum sizes are always equal.
     */
    public Dimension setPreferredSize() {
        return setMinimumSize();
    }

    // start code for mouse stuff


    public void mousePressed(MouseEvent e) {

        // change background and foreground displays

        try {
            // A label carries its color name as text, so pressing a label edits that color.
            // Presses on the panel itself are not JLabels; they land in the catch and edit the
            // background color.
            currentModified = ((JLabel) (e.getSource())).getText();
        }
        catch (ClassCastException cce) {
            currentModified = UlvShared.backgroundColor;
        }

        // The dialog is built once, non-modal, and wired to OkListener and CancelListener. Because
        // currentModified is a field, later presses only retitle and reshow the same dialog, and
        // OK applies to the latest entry.
        if (dialog == null) {
            String s = "Change " + currentModified + " Color";
            dialog = JColorChooser.createDialog(this, s, false, // non-modal
                    chooser, new OkListener(), new CancelListener());
        }

        // The chooser always opens at this panel's background color, not at the color of the
        // pressed entry.
        chooser.setColor(getBackground());
        dialog.setTitle("Change " + currentModified + " Color");
        dialog.setVisible(true);
    }

    /** unmutated mouseListenerstuff so far .... */


    public void mouseClicked(MouseEvent e) {
    }

    /**
     * The remaining MouseListener methods are empty; only a press acts.
     */
    public void mouseExited(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }


    /**
     * Pads a row after a color name of width W so the next column starts at the same x in every
     * row. The left side adds longestLHS - W + horizontalGap, and the right side adds longestRHS -
     * W + borderGap. W should be the width of a name that setLongestSides already measured, so it
     * never exceeds the maximum.
     */
    public void addStrut(JPanel pan, int W, int whichSide) {
        if (whichSide == LHS) {
            pan.add(Box.createHorizontalStrut(longestLHS - W
                    + horizontalGap));
        }
        else {
            pan.add(Box.createHorizontalStrut(longestRHS - W + borderGap));
        }

        if (UlvShared.DebugLegend.on()) {
            UlvShared.errorMessage(new StringBuffer(
                    "just added a strut of width ").append(
                            longestLHS - W + horizontalGap).toString());
        }
    }

    /**
     * Applies the single-component setup to a checkbox and its label, or to two labels or two
     * buttons.
     */
    public void commonSetUp(JComponent one, JComponent two) {
        commonSetUp(one);
        commonSetUp(two);
    }

    /**
     * Styles a component by kind. JButtons get a painted border and this as action listener; other
     * buttons (the checkboxes) get this as item listener, and both use keyButtonFont. Non-buttons
     * (the labels) get keyFont and this as mouse listener, which is what lets labels open the
     * color chooser.
     */
    public void commonSetUp(JComponent comp) {
        if (comp instanceof AbstractButton) {
            if (comp instanceof JButton) {
                ((JButton) comp).setBorderPainted(true);
                ((JButton) comp).addActionListener(this);
            }
            else {
                ((AbstractButton) comp).addItemListener(this);
            }
            comp.setFont(UlvShared.keyButtonFont);
        }
        else {
            comp.setFont(UlvShared.keyFont);
            comp.addMouseListener(this);
        }
        // The item listener is already attached at this point, so this selection fires
        // itemStateChanged and enables Update. The constructor disables Update again afterwards.
        if (comp instanceof JCheckBox) {
            ((JCheckBox) comp).setSelected(true);
        }
        // Buttons keep their own look; every other component is painted in the configured
        // background color.
        if (!(comp instanceof JButton)) {
            comp.setBackground(Colors.get(UlvShared.backgroundColor));
        }
        comp.setAlignmentY(Component.CENTER_ALIGNMENT);
    }

    /**
     * Any checkbox toggle, including one made by code, marks the display out of date by enabling
     * Update, then recounts the All and None state.
     */
    public void itemStateChanged(ItemEvent e) {
        if (UlvShared.DebugLegend.on()) {
            UlvShared.errorMessage("a checkbox event in DrawTheLegend");
        }
        updateButton.setEnabled(true);
        checkAll(); // this will enable or disable buttons if needed
    }

    /**
     * Counts enabled and selected boxes among the eleven non-globus event checkboxes. With 5
     * enabled and 5 selected, All is disabled and None enabled. With 5 enabled and 0 selected, All
     * is enabled and None disabled. With 0 enabled, both are disabled.
     */
    public void checkAll() {
        // currently called from within item listener

        int selected = 0, enabled = 0;

        if (submit.isEnabled()) {
            enabled++;
            if (submit.isSelected()) {
                selected++;
            }
        }
        if (terminate.isEnabled()) {
            enabled++;
            if (terminate.isSelected()) {
                selected++;
            }
        }
        if (evictG.isEnabled()) {
            enabled++;
            if (evictG.isSelected()) {
                selected++;
            }
        }
        if (evictB.isEnabled()) {
            enabled++;
            if (evictB.isSelected()) {
                selected++;
            }
        }
        if (abort.isEnabled()) {
            enabled++;
            if (abort.isSelected()) {
                selected++;
            }
        }
        if (generic.isEnabled()) {
            enabled++;
            if (generic.isSelected()) {
                selected++;
            }
        }
        if (execute.isEnabled()) {
            enabled++;
            if (execute.isSelected()) {
                selected++;
            }
        }
        if (shadow.isEnabled()) {
            enabled++;
            if (shadow.isSelected()) {
                selected++;
            }
        }
        if (image.isEnabled()) {
            enabled++;
            if (image.isSelected()) {
                selected++;
            }
        }
        if (checkPoint.isEnabled()) {
            enabled++;
            if (checkPoint.isSelected()) {
                selected++;
            }
        }
        if (executeError.isEnabled()) {
            enabled++;
            if (executeError.isSelected()) {
                selected++;
            }
        }

        // only let you select none or all if they're not all in that state
        allButton.setEnabled(selected < enabled);
        noneButton.setEnabled((selected > 0) && (enabled != 0));
    }


    /**
     * Dispatches on the action commands set in the constructor. showNone and showAll change the
     * eleven non-globus boxes and UlvShared's show flags, and any other command, which is update,
     * asks the parent to redraw.
     */
    public void actionPerformed(ActionEvent e) {

        String doWhat = e.getActionCommand();

        // Clears all eleven boxes, disabled ones included, then sets the button states directly.
        // Each setSelected that changes a box fires itemStateChanged first, and these explicit
        // settings then override what its checkAll chose.
        if (doWhat.equals("showNone")) {
            submit.setSelected(false);
            terminate.setSelected(false);
            evictG.setSelected(false);
            evictB.setSelected(false);
            abort.setSelected(false);
            generic.setSelected(false);
            execute.setSelected(false);
            executeError.setSelected(false);
            shadow.setSelected(false);
            image.setSelected(false);
            checkPoint.setSelected(false);
            noneButton.setEnabled(false);
            allButton.setEnabled(true);
            updateButton.setEnabled(true);

            // This branch only sets the shared flags and does not redraw; the display changes when
            // Update is pressed.
            UlvShared.setShowEventFlags(false);
        }

        else if (doWhat.equals("showAll")) {
            // Only enabled boxes are selected, so event kinds absent from the view stay cleared
            // and disabled.
            if (submit.isEnabled()) {
                submit.setSelected(true);
            }
            if (terminate.isEnabled()) {
                terminate.setSelected(true);
            }
            if (evictG.isEnabled()) {
                evictG.setSelected(true);
            }
            if (evictB.isEnabled()) {
                evictB.setSelected(true);
            }
            if (abort.isEnabled()) {
                abort.setSelected(true);
            }
            if (generic.isEnabled()) {
                generic.setSelected(true);
            }
            if (execute.isEnabled()) {
                execute.setSelected(true);
            }
            if (executeError.isEnabled()) {
                executeError.setSelected(true);
            }
            if (shadow.isEnabled()) {
                shadow.setSelected(true);
            }
            if (image.isEnabled()) {
                image.setSelected(true);
            }
            if (checkPoint.isEnabled()) {
                checkPoint.setSelected(true);
            }
            noneButton.setEnabled(true);
            allButton.setEnabled(false);
            updateButton.setEnabled(true);


            UlvShared.setShowEventFlags(true);
        }

        else {
            // Reached by the update command. Disabling Update after the redraw marks the display
            // as current.
            parent.redraw(1);
            updateButton.setEnabled(false);
        }
    }

    // legend constructor follows

    public DrawTheLegend(GUIWindow mom) {

        // save the parent (for use with interaction: code at the bottom)

        parent = mom;

        // Looked up once by name from Colors and applied to the panel and every row. Later
        // background changes arrive through OkListener.
        Color backgroundColor = Colors.get(UlvShared.backgroundColor);

        setBorder(border);
        setBackground(backgroundColor);
        setFont(UlvShared.keyFont);

        // start code that sets up display


        Box baseBox = Box.createVerticalBox();

        // All rows go into this single vertical box, one under another, in array order.
        add(baseBox);

        // set up keys


        commonSetUp(submit, submitL);
        commonSetUp(terminate, terminateL);

        commonSetUp(execute, executeL);
        commonSetUp(abort, abortL);
        commonSetUp(evictG, evictGL);
        commonSetUp(evictB, evictBL);
        commonSetUp(executeError, executeErrorL);
        commonSetUp(checkPoint, checkPointL);
        commonSetUp(shadow, shadowL);
        commonSetUp(image, imageL);
        commonSetUp(generic, genericL);

        // The state keys have no checkbox, so their labels are set up two at a time.
        commonSetUp(goodPutL, badPutL);
        commonSetUp(idleL, currentRunL);

        // globus ones!
        commonSetUp(globusSubmit, globusSubmitL);
        commonSetUp(globusSubmitFailed, globusSubmitFailedL);
        commonSetUp(globusResourceUp, globusResourceUpL);
        commonSetUp(globusResourceDown, globusResourceDownL);

        // add tool tips!

        submit.setToolTipText(checkboxTip);
        // Labels get the description of their event or state, and each checkbox gets checkboxTip.
        // setCheckBoxStatus later swaps in disabledTip for any event kind that is absent, and it
        // gives the globus boxes their only tooltip.
        submitL.setToolTipText(submitTip);
        execute.setToolTipText(checkboxTip);
        executeL.setToolTipText(executeTip);
        terminate.setToolTipText(checkboxTip);
        terminateL.setToolTipText(terminateTip);
        abort.setToolTipText(checkboxTip);
        abortL.setToolTipText(abortTip);
        evictG.setToolTipText(checkboxTip);
        evictGL.setToolTipText(evictGTip);
        evictB.setToolTipText(checkboxTip);
        evictBL.setToolTipText(evictBTip);
        executeError.setToolTipText(checkboxTip);
        executeErrorL.setToolTipText(executeErrorTip);
        checkPoint.setToolTipText(checkboxTip);
        checkPointL.setToolTipText(checkPointTip);
        shadow.setToolTipText(checkboxTip);
        shadowL.setToolTipText(shadowTip);

        image.setToolTipText(checkboxTip);
        imageL.setToolTipText(imageTip);

        generic.setToolTipText(checkboxTip);
        genericL.setToolTipText(genericTip);

        goodPutL.setToolTipText(goodPutTip);
        badPutL.setToolTipText(badPutTip);
        idleL.setToolTipText(idleTip);
        currentRunL.setToolTipText(currentRunTip);

        noneButton.setToolTipText(noneButtonTip);
        allButton.setToolTipText(allButtonTip);
        updateButton.setToolTipText(updateButtonTip);

        // finish setup of buttons

        commonSetUp(noneButton, updateButton);
        // allButton has no partner, so it uses the single-component form.
        commonSetUp(allButton);

        // These commands are the strings actionPerformed compares against. A renamed command not
        // matched there would send that button into the redraw branch.
        noneButton.setActionCommand("showNone");
        updateButton.setActionCommand("update");
        allButton.setActionCommand("showAll");

        // commonSetUp has just selected every checkbox, so All starts disabled, and Update starts
        // disabled to cancel the enabling those selections caused.
        allButton.setEnabled(false);
        updateButton.setEnabled(false);

        // note ROWS constant is used everywhere in this block
        // if you add or remove rows, remember to adjust the ROWS accordingly


        JPanel[] rows = new JPanel[ROWS];

        int i;
        // Each row lays its parts out left to right and paints the same background as the panel,
        // so the gaps between components do not show.
        for (i = 0; i < ROWS; i++) {
            rows[i] = new JPanel();
            rows[i].setLayout(new BoxLayout(rows[i], BoxLayout.X_AXIS));
            rows[i].setBackground(backgroundColor);
        }

        // setup code now proper....

        setLongestSides();

        // The same font as setLongestSides, so the widths passed to addStrut match the measured
        // maxima.
        FontMetrics fm = getFontMetrics(UlvShared.keyFont);

        // Index of the row being filled. It advances once per row and must end equal to ROWS.
        int current = 0;

        // first line

        rows[current].add(Box.createHorizontalStrut(borderGap));

        // Each event row follows the same pattern: a borderGap strut, then the left checkbox,
        // label and strut to the longest left name, then the right checkbox, label and strut.
        rows[current].add(submit);

        rows[current].add(submitL);
        addStrut(rows[current], fm.stringWidth(UlvShared.submitColor), LHS);

        rows[current].add(terminate);
        rows[current].add(terminateL);
        addStrut(rows[current], fm.stringWidth(UlvShared.terminateColor), RHS);

        // second line

        current++;

        rows[current].add(Box.createHorizontalStrut(borderGap));

        // check boxes added
        rows[current].add(globusSubmit);
        rows[current].add(globusSubmitL);
        addStrut(rows[current], fm.stringWidth(UlvShared.globusSubmitColor), LHS);

        rows[current].add(shadow);
        rows[current].add(shadowL);
        addStrut(rows[current], fm.stringWidth(UlvShared.shadowColor), RHS);

        // third line

        current++;
        rows[current].add(Box.createHorizontalStrut(borderGap));
        rows[current].add(globusSubmitFailed);
        rows[current].add(globusSubmitFailedL);
        addStrut(rows[current], fm.stringWidth(UlvShared.globusSubmitFailedColor), LHS);

        rows[current].add(abort);
        rows[current].add(abortL);
        addStrut(rows[current], fm.stringWidth(UlvShared.abortColor), RHS);

        // fourth line

        current++;

        rows[current].add(Box.createHorizontalStrut(borderGap));

        rows[current].add(execute);

        rows[current].add(executeL);
        addStrut(rows[current], fm.stringWidth(UlvShared.executeColor), LHS);

        rows[current].add(image);
        rows[current].add(imageL);
        addStrut(rows[current], fm.stringWidth(UlvShared.imageColor), RHS);

        // fifth line

        current++;

        rows[current].add(Box.createHorizontalStrut(borderGap));

        rows[current].add(executeError);

        rows[current].add(executeErrorL);
        addStrut(rows[current], fm.stringWidth(UlvShared.executableErrorColor), LHS);

        rows[current].add(generic);
        rows[current].add(genericL);
        addStrut(rows[current], fm.stringWidth(UlvShared.genericColor), RHS);

        // sixth line

        current++;

        rows[current].add(Box.createHorizontalStrut(borderGap));

        rows[current].add(checkPoint);
        rows[current].add(checkPointL);
        addStrut(rows[current], fm.stringWidth(UlvShared.checkPointColor), LHS);

        rows[current].add(globusResourceUp);
        rows[current].add(globusResourceUpL);
        addStrut(rows[current], fm.stringWidth(UlvShared.globusResourceUpColor), RHS);

        // seventh line

        current++;

        rows[current].add(Box.createHorizontalStrut(borderGap));

        rows[current].add(evictG);
        rows[current].add(evictGL);
        addStrut(rows[current], fm.stringWidth(UlvShared.evictGoodColor), LHS);

        rows[current].add(globusResourceDown);
        rows[current].add(globusResourceDownL);
        addStrut(rows[current], fm.stringWidth(UlvShared.globusResourceDownColor), RHS);

        // eighth line

        current++;

        rows[current].add(Box.createHorizontalStrut(borderGap));

        rows[current].add(evictB);
        // The eighth row has only a left entry; the glue takes up the rest of the width in place
        // of a right column.
        rows[current].add(evictBL);

        // this glue aligns left items
        rows[current].add(Box.createHorizontalGlue());

        // ninth line

        current++;
        // A spacer row of emptyRowHeight; setSize counts it and the twelfth row at this height.
        rows[current].add(Box.createVerticalStrut(emptyRowHeight));

        // tenth line

        current++;
        rows[current].add(Box.createHorizontalStrut(borderGap));

        // put some struts into the lines so they align with boxes above them
        // Takes submit's preferred width, since nothing is laid out yet. The strut fills the place
        // of a checkbox so these keys line up under the labels above.
        int checkboxWidth = submit.getPreferredSize().width;

        rows[current].add(Box.createHorizontalStrut(checkboxWidth));
        rows[current].add(goodPutL);
        addStrut(rows[current], fm.stringWidth(UlvShared.goodPutColor), LHS);

        rows[current].add(Box.createHorizontalStrut(checkboxWidth));
        rows[current].add(badPutL);
        addStrut(rows[current], fm.stringWidth(UlvShared.badPutColor), RHS);

        // eleventh line

        current++;

        rows[current].add(Box.createHorizontalStrut(borderGap));

        rows[current].add(Box.createHorizontalStrut(checkboxWidth));
        rows[current].add(idleL);
        addStrut(rows[current], fm.stringWidth(UlvShared.idleColor), LHS);

        rows[current].add(Box.createHorizontalStrut(checkboxWidth));
        rows[current].add(currentRunL);
        addStrut(rows[current], fm.stringWidth(UlvShared.currentRunColor), RHS);

        // twelfth line

        current++;

        rows[current].add(Box.createVerticalStrut(emptyRowHeight));

        // thirteenth line

        current++;
        // Glue before, between and after the three buttons spreads them evenly across the row.
        rows[current].add(Box.createHorizontalGlue());

        // let's set up the buttons

        rows[current].add(noneButton);

        rows[current].add(Box.createHorizontalGlue());
        rows[current].add(updateButton);

        rows[current].add(Box.createHorizontalGlue());
        rows[current].add(allButton);
        rows[current].add(Box.createHorizontalGlue());

        current++;

        // Stops construction when the filled rows and the rows array disagree; ROWS must change
        // along with the rows.
        if (current != ROWS) {
            UlvShared
            .errorMessage("bad row count in DrawTheLegend.  Bye.");
            throw new RuntimeException();
        }
        // Rows are added only after all are filled, in index order, which sets their top-to-bottom
        // order.
        for (i = 0; i < ROWS; i++) {
            baseBox.add(rows[i]);
        }

        // Runs after every component exists, so the UlvShared exist and show flags override the
        // all-selected state that commonSetUp left.
        setCheckBoxStatus();

        // Presses on the panel's own background reach mousePressed from a non-label, so they edit
        // the background color.
        addMouseListener(this);
    }

    // applies the color picked in the chooser to the legend entry that was clicked
    class OkListener implements ActionListener {

        /**
         * Stores the chosen color under currentModified in Colors. When the edited entry is the
         * background, it also applies the color directly to the parent and the legend. It then
         * repaints the parent with a Graphics obtained here and disposes of it after use.
         */
        public void actionPerformed(ActionEvent e) {
            Color color = chooser.getColor();
            Colors.set(currentModified, color);

            Graphics g = parent.getGraphics();

            if (currentModified.equals(UlvShared.backgroundColor)) {
                parent.changeBackground(color);
                DrawTheLegend.this.setBackground(color);
            }
            parent.paintAll(g);

            g.dispose();
        }
    }

    /**
     * Does nothing on Cancel; JColorChooser.createDialog's own Cancel button already hides the
     * dialog.
     */
    class CancelListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {
        }
    }

}
