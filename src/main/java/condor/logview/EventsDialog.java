package condor.logview;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Manages a dialog box in which the user picks the kinds of log entries to show: one check box
 * for each of LogTextPane's log strings, in the same order, so box i selects log string i.
 * Unless showDialog() is called, the dialog is invisible.
 */
class EventsDialog extends JDialog {

    /**
     * Set by casting the owner in the constructor, so the owner must be a ScheddView.
     */
    ScheddView parent;
    private JCheckBox[] eventBoxes;
    private JButton eventsSourceButton;

    // is true if the user has canceled the dialog, and restoring
    // the backup of the state has already been done
    boolean isCancelled;

    // the data to filter: either all of the log (0)
    // or the text pane in the main window (1)
    private int eventsFilterSource;

    // Backups taken by showDialog; Cancel and the close box restore them.
    private boolean[] eventBoxesBackup;
    private int eventsFilterSourceBackup;

    /**
     * Makes the dialog visible and updates the backup of its state. The dialog is modal, so this
     * returns once it is hidden again.
     */
    public void showDialog() {

        // A new array sized to the boxes each time, so restoreBackups has exactly one entry per
        // box.
        eventBoxesBackup = new boolean[eventBoxes.length];
        for (int i = 0; i < eventBoxes.length; i++)
            eventBoxesBackup[i] = eventBoxes[i].isSelected();
        eventsFilterSourceBackup = eventsFilterSource;

        setVisible(true);
    }

    /**
     * Puts the boxes and the source back as they were at the last showDialog, and relabels the
     * source button to match the restored source.
     */
    final void restoreBackups() {

        for (int i = 0; i < eventBoxes.length; i++)
            eventBoxes[i].setSelected(eventBoxesBackup[i]);
        eventsFilterSource = eventsFilterSourceBackup;
        setSourceText();
    }

    public boolean isCancelled() { return isCancelled; }

    /**
     * True if at least one event is checked.
     */
    public boolean isChecked() {
        // False as well when there are no boxes at all.
        for (int i = 0; i < eventBoxes.length; i++)
            if (eventBoxes[i].isSelected())
                return true;
        return false;
    }

    public int getEventsFilterSource() { return eventsFilterSource; }

    /**
     * Whether the event of LogTextPane.getLogStrings()[i] is checked.
     */
    public boolean eventIsSelected(int i) { return eventBoxes[i].isSelected(); }

    /**
     * Every value other than ALL_LOGS_FILTERING is labeled as the text pane.
     */
    private void setSourceText() {
        if (eventsFilterSource == ScheddViewOptions.ALL_LOGS_FILTERING)
            eventsSourceButton.setText(ScheddViewOptions.fromAllLog);
        else
            eventsSourceButton.setText(ScheddViewOptions.fromTextPane);
    }

    /**
     * The state is restored and isCancelled set before hiding, because hiding lets showDialog
     * return and its caller may read both at once.
     */
    private void cancel() {
        restoreBackups();
        isCancelled = true;
        setVisible(false);
        parent.repaint();
    }

    private JPanel createButtons() {

        // Each click switches to the other source, as in the filter dialog.
        eventsSourceButton = new JButton();
        setSourceText();
        eventsSourceButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent ae) {
                // Flips 0 to 1 and 1 to 0, so the two sources must keep the values 0 and 1.
                eventsFilterSource = 1 - eventsFilterSource;
                setSourceText();
            }
        });

        JButton okButton = new JButton("Show");
        JButton cancelButton = new JButton("Cancel");

        okButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent ae) {
                // set before hiding, since hiding lets showDialog return
                isCancelled = false;
                setVisible(false);
                parent.repaint();
            }
        });

        cancelButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent ae) {
                cancel();
            }
        });

        JPanel buttonPane = ChoiceDialog.createButtonPane(okButton, cancelButton);

        JLabel sourceLabel = new JLabel("source: ");
        sourceLabel.setAlignmentY(Component.CENTER_ALIGNMENT);
        eventsSourceButton.setAlignmentY(Component.CENTER_ALIGNMENT);
        okButton.setAlignmentY(Component.CENTER_ALIGNMENT);
        cancelButton.setAlignmentY(Component.CENTER_ALIGNMENT);

        // the source switch goes in front of the OK/Cancel row
        buttonPane.add(sourceLabel, 0);
        buttonPane.add(eventsSourceButton, 1);

        return buttonPane;
    }

    public EventsDialog(Frame owner) {

        // Modal, so setVisible(true) in showDialog blocks until the dialog is hidden again.
        super(owner, "Events", true);

        // Any other kind of Frame fails here with a ClassCastException.
        parent = (ScheddView) owner;

        // By default the text pane in the main window is filtered; set before createButtons
        // labels the source button.
        eventsFilterSource = ScheddViewOptions.TEXT_PANE_FILTERING;

        JPanel eventsPane = new JPanel(new GridLayout(0, 1));
        eventsPane.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder("Show the lines of these events"),
                BorderFactory.createEmptyBorder(5, 5, 5, 5)));

        String[] logStrings = LogTextPane.getLogStrings();
        // One box per log string, all unchecked at first, so isChecked is false until the user
        // picks one.
        eventBoxes = new JCheckBox[logStrings.length];
        for (int i = 0; i < logStrings.length; i++) {
            eventBoxes[i] = new JCheckBox(logStrings[i], false);
            eventsPane.add(eventBoxes[i]);
        }

        JPanel contentPane = new JPanel();
        contentPane.setBorder(BorderFactory.createEmptyBorder(15, 15, 10, 15));
        contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));
        contentPane.add(eventsPane);
        contentPane.add(createButtons());
        setContentPane(contentPane);

        setLocation(300, 300);
        pack();

        // Closing the window is treated exactly like Cancel.
        addWindowListener(new WindowAdapter() {

            public void windowClosing(WindowEvent we) {
                cancel();
            }
        });
    }
}
