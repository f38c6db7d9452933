package condor.logview;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * A modal list to pick one of a few choices. The options dialog uses one at a time for font size,
 * lines per page and colors: initialize() builds it for a list, showDialog() shows it and returns
 * the choice.
 */
class ChoiceDialog extends JDialog {

    /**
     * Only one choice dialog exists at a time; showDialog needs initialize to have run first.
     */
    private static ChoiceDialog dialog;
    // the answer of the current showDialog; stays the initial one unless OK is pressed
    private static String value;

    private JList list;

    /**
     * Builds the dialog for these choices, owned by comp's frame (a shared hidden frame when comp
     * is null). The dialog built before is disposed.
     */
    public static void initialize(Component comp, String[] choices, String title, String label) {
        // The old one is disposed, not just dropped, so its window resources are released.
        if (dialog != null)
            dialog.dispose();
        dialog = new ChoiceDialog(JOptionPane.getFrameForComponent(comp), choices, title, label);
    }

    /**
     * Shows the list with initial selected and waits; OK gives the selected choice, Cancel and the
     * close box give initial back.
     */
    public static String showDialog(Component comp, String initial) {
        // Set before showing, so Cancel, the close box and OK with nothing selected all give
        // initial back.
        value = initial;
        // The true scrolls the list so the initial choice is in view.
        dialog.list.setSelectedValue(initial, true);
        dialog.setLocationRelativeTo(comp);
        // Modal: this blocks until a button or the close box hides the dialog.
        dialog.setVisible(true);
        return value;
    }

    /**
     * OK and Cancel at the right of a row; the dialogs of the filter share it.
     */
    static JPanel createButtonPane(JButton okButton, JButton cancelButton) {
        JPanel buttonPane = new JPanel();
        buttonPane.setLayout(new BoxLayout(buttonPane, BoxLayout.X_AXIS));
        buttonPane.setBorder(BorderFactory.createEmptyBorder(15, 10, 5, 10));
        // The glue takes the spare width, pushing both buttons to the right.
        buttonPane.add(Box.createHorizontalGlue());
        buttonPane.add(okButton);
        buttonPane.add(Box.createRigidArea(new Dimension(8, 0)));
        buttonPane.add(cancelButton);
        return buttonPane;
    }

    private ChoiceDialog(Frame owner, String[] choices, String title, String label) {

        super(owner, title, true);

        list = new JList(choices);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setVisibleRowCount(6);
        JScrollPane listPane = new JScrollPane(list);
        // Fixed size, so the dialog is as large whatever the number of choices.
        listPane.setPreferredSize(new Dimension(200, 120));

        JButton okButton = new JButton("OK");
        JButton cancelButton = new JButton("Cancel");

        okButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent ae) {
                // With no row selected, value keeps the initial one.
                if (list.getSelectedValue() != null)
                    value = (String) list.getSelectedValue();
                // Hidden rather than disposed, so showDialog can show the same dialog again until
                // initialize replaces it.
                setVisible(false);
            }
        });

        cancelButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent ae) {
                setVisible(false);
            }
        });

        JPanel buttonPane = createButtonPane(okButton, cancelButton);

        JPanel contentPane = new JPanel();
        contentPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));
        JLabel listLabel = new JLabel(label);
        listLabel.setAlignmentX(0.0f);
        listPane.setAlignmentX(0.0f);
        buttonPane.setAlignmentX(0.0f);
        contentPane.add(listLabel);
        contentPane.add(listPane);
        contentPane.add(buttonPane);
        setContentPane(contentPane);
        // Enter presses OK.
        getRootPane().setDefaultButton(okButton);

        pack();
    }
}
