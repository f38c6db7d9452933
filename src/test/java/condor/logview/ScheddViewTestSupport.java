/*
 * Helpers shared by the ScheddView tests. They write temporary logs, build and show a viewer on
 * the event thread, and find components by class and visible text anywhere in a container tree.
 * Dialog answers are Consumer<Window> values built by press, close, pick, choose, type and doing.
 * act pairs these answers with dialog titles in order and applies them from a timer, while the
 * action itself blocks on the event thread.
 */
package condor.logview;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/** Shared by the ScheddView tests: a sample log, the frame's parts, and answers to modal dialogs. */
class ScheddViewTestSupport {

    static final String[] LOG = {
        "3/14 09:00 New job 12.0 submitted by alice",
        "3/14 09:05 Negotiating for owner: alice@submit.local",
        "3/14 09:06 Started shadow for job 12.0 on \"<127.0.0.1:4001>\", (shadow pid = 2001)",
        "3/14 09:30 New job 13.0 submitted by bob",
        "3/14 09:36 Started shadow for job 13.0 on \"<127.0.0.1:4003>\", (shadow pid = 2044)",
        "3/14 09:52 Got VACATE_SERVICE from <127.0.0.1:4001>",
        "3/14 10:05 Out of jobs - 2 jobs matched, 0 jobs idle, flock level = 0",
        "3/14 10:10 Sent ad to central manager for alice@submit.local"};

    /**
     * Files.write ends every line with the system line separator, and no lines give an empty file;
     * the file is deleted when the JVM exits.
     */
    static File file(String... lines) throws IOException {
        File f = File.createTempFile("svtest", ".log");
        f.deleteOnExit();
        Files.write(f.toPath(), Arrays.asList(lines));
        return f;
    }

    /**
     * Joins with "\n" and adds a final "\n": lines("a", "b") is "a\nb\n".
     */
    static String lines(String... lines) { return String.join("\n", lines) + "\n"; }

    /** An embedded viewer (closing hides it), shown; a null log is found by condor_config_val. */
    static ScheddView view(File log) throws Exception {
        // A one-element array, so that the lambda run by invokeAndWait can hand back the viewer.
        ScheddView[] v = new ScheddView[1];
        SwingUtilities.invokeAndWait(() -> {
            v[0] = new ScheddView(ScheddView.UNIX, log == null ? null : log.getPath(), false);
            v[0].pack();
            v[0].setVisible(true);
        });
        return v[0];
    }

    /**
     * Depth-first search in child order. A container is tested before its children, and matched
     * containers are searched as well. Only button and label text is compared, and a null text
     * matches any component of the type.
     */
    static <T extends Component> List<T> all(Container c, Class<T> type, String text) {
        List<T> found = new ArrayList<>();
        for (Component k : c.getComponents()) {
            String t = k instanceof AbstractButton ? ((AbstractButton) k).getText()
                     : k instanceof JLabel ? ((JLabel) k).getText() : null;
            if (type.isInstance(k) && (text == null || text.equals(t))) found.add(type.cast(k));
            if (k instanceof Container) found.addAll(all((Container) k, type, text));
        }
        return found;
    }

    static <T extends Component> T find(Container c, Class<T> type, String text) {
        // Returns the first match in that order; with no match, get(0) throws
        // IndexOutOfBoundsException.
        return all(c, type, text).get(0);
    }

    static String text(ScheddView v) { return find(v.getContentPane(), JTextPane.class, null).getText(); }

    static JTextPane textPane(ScheddView v) { return find(v.getContentPane(), JTextPane.class, null); }

    static LogTextPane pane(ScheddView v) { return find(v.getContentPane(), LogTextPane.class, null); }

    /** The status bar's left and right texts. */
    static String status(ScheddView v, int side) {
        // Relies on the status bar being the fourth child of the content pane; side 0 is its first
        // label and side 1 is its second.
        Container bar = (Container) v.getContentPane().getComponent(3);
        return all(bar, JLabel.class, null).get(side).getText();
    }

    static JComboBox pageBox(ScheddView v) { return find(v.getContentPane(), JComboBox.class, null); }

    /**
     * Searches only the direct items of each top-level menu; getItem is null for separators and
     * non-menu-item entries, which are skipped.
     */
    static JMenuItem menu(ScheddView v, String text) {
        for (int i = 0; i < v.getJMenuBar().getMenuCount(); i++) {
            JMenu m = v.getJMenuBar().getMenu(i);
            for (int j = 0; m != null && j < m.getItemCount(); j++)
                if (m.getItem(j) != null && text.equals(m.getItem(j).getText())) return m.getItem(j);
        }
        throw new AssertionError("no menu item " + text);
    }

    /**
     * Runs action on the event thread while a timer answers the modal dialogs it opens, in turn:
     * steps are pairs of a dialog title and what to do with that dialog once it shows. Each answer
     * runs later on the event thread, so a dialog it opens leaves the timer running.
     */
    @SuppressWarnings("unchecked")
    static void act(Runnable action, Object... steps) throws Exception {
        // Index into steps of the next title to wait for; it moves on by 2 for each dialog that is
        // answered.
        int[] next = {0};
        // A Swing timer ticks every 50 ms on the event thread. This keeps working while the action
        // is blocked in a modal dialog, because a modal dialog keeps dispatching events.
        Timer timer = new Timer(50, null);
        timer.addActionListener(e -> {
            // Once all steps are used up, later dialogs are left alone.
            if (next[0] >= steps.length) return;
            for (Window w : Window.getWindows()) {
                // Only a showing dialog with the next expected title is answered, so steps must
                // follow the order in which dialogs appear.
                if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getTitle().equals(steps[next[0]])) {
                    Consumer<Window> answer = (Consumer<Window>) steps[next[0] + 1];
                    // Advances before the answer runs, so that a later tick cannot answer the same
                    // dialog twice.
                    next[0] += 2;
                    SwingUtilities.invokeLater(() -> answer.accept(w));
                    return;
                }
            }
        });
        timer.start();
        try {
            SwingUtilities.invokeAndWait(action);
        } finally {
            // The timer is stopped even if the action throws.
            timer.stop();
        }
        // Fails unless every listed dialog showed up and was answered.
        assertEquals("dialogs answered", steps.length, next[0]);
    }

    static void click(ScheddView v, String menuText) throws Exception {
        act(() -> menu(v, menuText).doClick());
    }

    /**
     * Identity function; it only gives a lambda the Consumer<Window> type inside a steps array.
     */
    static Consumer<Window> doing(Consumer<Window> answer) { return answer; }

    static Consumer<Window> press(String... buttons) {
        // Clicks the buttons in the given order, each being the first match in the window.
        return w -> { for (String b : buttons) find(w, AbstractButton.class, b).doClick(); };
    }

    /** Adds the message of the option pane to messages and closes it. */
    static Consumer<Window> close(List<Object> messages) {
        return w -> { messages.add(find(w, JOptionPane.class, null).getMessage()); w.dispose(); };
    }

    static Consumer<Window> pick(File f) {
        // approveSelection closes the chooser as if the selected file had been accepted.
        return w -> { JFileChooser c = find(w, JFileChooser.class, null); c.setSelectedFile(f); c.approveSelection(); };
    }

    static Consumer<Window> choose(String choice) {
        // Selects the choice in the first list of the dialog and presses OK.
        return w -> { find(w, JList.class, null).setSelectedValue(choice, true); press("OK").accept(w); };
    }

    static Consumer<Window> type(String... texts) {
        return w -> {
            List<JTextField> fields = all(w, JTextField.class, null);
            // Fills the text fields in tree order; more texts than fields throws.
            for (int i = 0; i < texts.length; i++) fields.get(i).setText(texts[i]);
            press("OK").accept(w);
        };
    }
}
