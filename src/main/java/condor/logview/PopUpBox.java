/*
 * Dialog showing a read-only, possibly multi-line message above one button; a click on that button
 * disposes it, and modal decides whether it blocks its owner.
 */
package condor.logview;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * A message with one button that closes it.
 */
class PopUpBox extends JDialog implements ActionListener
{
  /**
   * The button is the only source registered, so no command check is needed.
   */
  public void actionPerformed(ActionEvent e) {
    dispose();
  }

  PopUpBox(Frame owner, String title, String message, String buttonLabel, boolean modal) {
    super(owner, title, modal);
    JTextArea text = new JTextArea(message);
    text.setEditable(false);
    // Taking the dialog's background keeps the text from looking like an input field.
    text.setBackground(getBackground());
    text.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    JButton button = new JButton(buttonLabel);
    button.addActionListener(this);
    JPanel buttons = new JPanel();
    buttons.add(button);
    getContentPane().add(text, BorderLayout.CENTER);
    getContentPane().add(buttons, BorderLayout.SOUTH);
    // Sized to the message here; the caller still has to make the dialog visible.
    pack();
  }
}
