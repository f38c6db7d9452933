package condor.logview;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Modal dialog with one text field, for adding an entry to the words filter or editing one. A new
 * one is made for each use; it is disposed when closed.
 */
class AddEditWordsDialog extends JDialog {

    // the entry the dialog was given, "" when adding
    private String cell;
    private JTextField wordsField;
    // set by OK only, so Cancel and the close box leave it null
    private String words;

    /**
     * The dialog is modal, so this returns only once it is closed; read getResult after it.
     */
    public void showDialog() {
        setVisible(true);
    }

    /**
     * The words typed, after OK when they are not blank. Otherwise the entry given, or null when
     * that was empty, so Add adds nothing and Edit puts the old words back.
     */
    public String getResult() {
        if (words != null && words.trim().length() > 0)
            return words;
        // An empty entry means Add, where a blank or cancelled field adds nothing.
        if (cell.length() == 0)
            return null;
        return cell;
    }

    public AddEditWordsDialog(Dialog owner, String title, String cell) {

        super(owner, title, true);
        this.cell = cell;
        // The close box disposes without setting words, so it acts as Cancel.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        // Starts with the entry being edited, or empty when adding.
        wordsField = new JTextField(cell, 25);

        JButton okButton = new JButton("OK");
        JButton cancelButton = new JButton("Cancel");

        okButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent ae) {
                // The text is read before dispose; a blank one is turned into the old entry by
                // getResult.
                words = wordsField.getText();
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
        JLabel label = new JLabel("Lines that hold this text pass (case is ignored):");
        label.setAlignmentX(0.0f);
        wordsField.setAlignmentX(0.0f);
        buttonPane.setAlignmentX(0.0f);
        contentPane.add(label);
        contentPane.add(wordsField);
        contentPane.add(buttonPane);
        setContentPane(contentPane);
        // Enter in the field presses OK.
        getRootPane().setDefaultButton(okButton);

        pack();
        setLocationRelativeTo(owner);
    }
}
