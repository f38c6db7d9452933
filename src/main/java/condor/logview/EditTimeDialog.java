package condor.logview;

import java.awt.Dialog;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Modal dialog that edits a time interval as two fields in the form "M/D H:M". A new one is made
 * for each edit; it is disposed when closed.
 */
class EditTimeDialog extends JDialog {

    // the interval given, replaced by the new one only when OK finds both fields good
    private TimeInterval interval;
    private JTextField startField;
    private JTextField endField;

    /**
     * The dialog is modal, so this returns only once it is closed; read getResult after it.
     */
    public void showDialog() {
        setVisible(true);
    }

    /**
     * The new interval after OK; after Cancel or the close box, the one the dialog was given.
     */
    public TimeInterval getResult() {
        return interval;
    }

    /**
     * Reads "M/D H:M" as LogTextPane.getCalendar reads a line's time; null when the text is not
     * such a time, including dates and hours that do not exist (2/30, 25:00).
     */
    private Calendar parse(String text) {
        // "3/14 9:05" gives 3, 14, 9, 05; with exactly four tokens, seconds or a year make the
        // text no time.
        StringTokenizer tokens = new StringTokenizer(text, " \t:/");
        if (tokens.countTokens() != 4)
            return null;
        try {
            // Calendar counts months from 0.
            int month = Integer.parseInt(tokens.nextToken()) - 1;
            int day = Integer.parseInt(tokens.nextToken());
            int hour = Integer.parseInt(tokens.nextToken());
            int minute = Integer.parseInt(tokens.nextToken());
            Calendar cal = TimeInterval.makeCalendar(month, day, hour, minute);
            // a strict calendar throws when its fields are worked out, instead of rolling over
            cal.setLenient(false);
            // The value is unused; the call forces the strict check.
            cal.getTimeInMillis();
            return cal;
        } catch (Exception e) {
            return null;
        }
    }

    public EditTimeDialog(Dialog owner, String title, TimeInterval interval) {

        super(owner, title, true);
        this.interval = interval;
        // The close box disposes without touching interval, so it acts as Cancel.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        // Both fields start with the times of the given interval.
        startField = new JTextField(TimeInterval.format(interval.getStart()), 12);
        endField = new JTextField(TimeInterval.format(interval.getEnd()), 12);

        JPanel fieldsPane = new JPanel(new GridLayout(2, 2, 5, 5));
        fieldsPane.add(new JLabel("start (M/D H:M): "));
        fieldsPane.add(startField);
        fieldsPane.add(new JLabel("end (M/D H:M): "));
        fieldsPane.add(endField);

        JButton okButton = new JButton("OK");
        JButton cancelButton = new JButton("Cancel");

        okButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent ae) {

                Calendar start = parse(startField.getText());
                Calendar end = parse(endField.getText());
                // A bad field keeps the dialog open, so the user can mend it.
                if (start == null || end == null) {
                    JOptionPane.showMessageDialog(EditTimeDialog.this,
                                                  "Give each time as M/D H:M, e.g. 3/14 9:05",
                                                  "Error", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                // Replaced only here, so a failed OK leaves the old interval as the result.
                EditTimeDialog.this.interval = new TimeInterval(start, end);
                dispose();
            }
        });

        cancelButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent ae) {
                dispose();
            }
        });

        JPanel buttonPane = ChoiceDialog.createButtonPane(okButton, cancelButton);

        JPanel contentPane = new JPanel();
        contentPane.setBorder(BorderFactory.createEmptyBorder(15, 15, 10, 15));
        contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));
        contentPane.add(fieldsPane);
        contentPane.add(buttonPane);
        setContentPane(contentPane);
        // Enter presses OK; bad fields still keep the dialog open.
        getRootPane().setDefaultButton(okButton);

        pack();
        setLocationRelativeTo(owner);
    }
}
