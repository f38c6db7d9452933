/*
 * Drives a whole ScheddView frame on temporary log files. Each test builds its own viewer with
 * view(file(...)), triggers menu items through act or click, and answers the modal dialogs they
 * open by title. It then checks the text pane, the pane's job ids and the two status bar labels.
 * The tests cover opening, saving, empty logs, paging, event selection, word and time filters,
 * display options, the right-click popup, a log that grows on disk, and About and Exit.
 */
package condor.logview;

import static condor.logview.ScheddViewTestSupport.*;
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextPane;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.junit.Test;

/** The jobs of ScheddView, through its menus and dialogs, on logs made here. */
public class ScheddViewTest {

    /**
     * Returns to minus from lines, "3/14 09:00 line i" for i from from up to but not including to;
     * numbered(0, 450) gives 450 lines, which the paging test shows split into pages of 200.
     */
    private static String[] numbered(int from, int to) {
        String[] lines = new String[to - from];
        for (int i = from; i < to; i++) lines[i - from] = "3/14 09:00 line " + i;
        return lines;
    }

    @Test
    public void startsWithTheWholeLogAndItsJobIds() throws Exception {
        // The two ids, 12.0 and 13.0, are the jobs named in LOG; the left status text really ends
        // in a space.
        ScheddView v = view(file(LOG));
        assertEquals(lines(LOG), text(v));
        assertEquals("All log entries ", status(v, 0));
        assertEquals("showing page 1 of 1", status(v, 1));
        assertEquals(Arrays.asList("12.0", "13.0"), Arrays.asList(pane(v).getJobIDs()));
    }

    @Test
    public void openShowsTheChosenFileAndRefusesMissingOrOwnTempFiles() throws Exception {
        ScheddView v = view(file(LOG));
        File other = file("3/14 11:00 other log");
        File missing = new File(other.getPath() + ".missing");
        // Reads the viewer's own temporary log path by reflection, because opening that file must
        // be refused just like a missing one.
        java.lang.reflect.Field temp = ScheddView.class.getDeclaredField("TEMP_LOG_FILE");
        temp.setAccessible(true);
        File own = new File((String) temp.get(v));
        List<Object> messages = new ArrayList<>();
        // Each refused open raises a dialog titled Error, whose message is collected; the log on
        // view stays the same, as the next check shows.
        for (File f : new File[] {missing, own})
            act(() -> menu(v, "Open").doClick(), "Open", pick(f), "Error", close(messages));
        assertEquals(Arrays.asList("File Not Found", "This file is used by this program"), messages);
        assertEquals(lines(LOG), text(v));
        act(() -> menu(v, "Open").doClick(), "Open", pick(other));
        assertEquals(lines("3/14 11:00 other log"), text(v));
        // After a successful open, the left status label shows the canonical path instead of "All
        // log entries ".
        assertEquals(other.getCanonicalPath(), status(v, 0));
    }

    @Test
    public void saveWritesTheShownLines() throws Exception {
        ScheddView v = view(file(LOG));
        File out = file();
        act(() -> menu(v, "Save").doClick(), "Save", pick(out));
        // The saved file matches the shown text exactly, with every line ending in "\n".
        assertEquals(lines(LOG), new String(Files.readAllBytes(out.toPath())));
    }

    @Test
    public void anEmptyLogHasNothingToSavePrintOrFilter() throws Exception {
        // file() with no lines writes an empty file.
        ScheddView v = view(file());
        List<Object> messages = new ArrayList<>();
        act(() -> menu(v, "Save").doClick(), "Error", close(messages));
        act(() -> menu(v, "Print").doClick(), "Error", close(messages));
        // The filter dialog needs at least the time filter turned on before Filter Now!, and the
        // refusal comes in a dialog titled Filter.
        act(() -> menu(v, "Filter").doClick(), "Filter settings", press("enable time filter", "Filter Now!"),
            "Filter", close(messages));
        assertEquals(Arrays.asList("Nothing to save!", "Nothing to print!", "Nothing to filter!"), messages);
        assertEquals("empty", status(v, 1));
    }

    @Test
    public void pagesTurnByNextPreviousAndThePageBox() throws Exception {
        // 450 lines at 200 per page gives pages 0-199, 200-399 and 400-449.
        ScheddView v = view(file(numbered(0, 450)));
        assertEquals("showing page 1 of 3", status(v, 1));
        click(v, "Next Page");
        assertTrue(text(v).startsWith("3/14 09:00 line 200\n"));
        assertEquals("showing page 2 of 3", status(v, 1));
        click(v, "Previous Page");
        assertEquals(lines(numbered(0, 200)), text(v));
        // Index 2 of the page box is page 3, so only the last 50 lines are shown.
        act(() -> pageBox(v).setSelectedIndex(2));
        assertEquals(lines(numbered(400, 450)), text(v));
        // Next Page on the last page stays on page 3.
        click(v, "Next Page");
        assertEquals("showing page 3 of 3", status(v, 1));
    }

    @Test
    public void eventsShowTheCheckedEventsCancelKeepsThemAndShowAllBringsTheLogBack() throws Exception {
        ScheddView v = view(file(LOG));
        // Checking only "Started shadow for job" and pressing Show keeps LOG[2] and LOG[4], the
        // two shadow lines.
        act(() -> menu(v, "Events").doClick(),
            "Events", doing(w -> { find(w, JCheckBox.class, "Started shadow for job").setSelected(true); press("Show").accept(w); }));
        assertEquals(lines(LOG[2], LOG[4]), text(v));
        assertEquals("Selected events in log", status(v, 0));

        // A one-element array, so that the dialog answer running on the event thread can hand its
        // result back.
        boolean[] keptAfterCancel = new boolean[1];
        act(() -> menu(v, "Events").doClick(),
            "Events", doing(w -> { find(w, JCheckBox.class, "Started shadow for job").setSelected(false);
                             // Unchecks the box and clicks the fromTextPane option, then cancels,
                             // so neither change may stick.
                             press(ScheddViewOptions.fromTextPane, "Cancel").accept(w); }));
        // Reopening the dialog shows that the box is still checked and that there is exactly one
        // fromTextPane button.
        act(() -> menu(v, "Events").doClick(),
            "Events", doing(w -> { keptAfterCancel[0] = find(w, JCheckBox.class, "Started shadow for job").isSelected()
                                 && all(w, AbstractButton.class, ScheddViewOptions.fromTextPane).size() == 1;
                             press("Cancel").accept(w); }));
        assertTrue(keptAfterCancel[0]);

        click(v, "Show All");
        assertEquals(lines(LOG), text(v));
        assertEquals("All log entries ", status(v, 0));
    }

    @Test
    public void filterByWordsOnTheViewThenByTimeOnTheWholeLog() throws Exception {
        ScheddView v = view(file(LOG));
        // The word ALICE matches the three lines containing "alice", so the word match ignores
        // case.
        act(() -> menu(v, "Filter").doClick(),
            "Filter settings", press("enable words filter", "Add"),
            "Add words", type("ALICE"),
            "Filter settings", press("Filter Now!"));
        assertEquals(lines(LOG[0], LOG[1], LOG[7]), text(v));
        assertEquals("Filtered log entries ", status(v, 0));

        List<Object> messages = new ArrayList<>();
        act(() -> menu(v, "Filter").doClick(),
            "Filter settings", doing(w -> {
                // Each click toggles its box: the word filter left on by the first run goes off
                // and the time filter comes on.
                press("enable words filter", "enable time filter").accept(w);
                // The time range button is found as the first button whose text contains " - ".
                all(w, AbstractButton.class, null).stream().filter(b -> b.getText().contains(" - "))
                    .findFirst().get().doClick(); }),
            "Edit Time Filter", type("3/32 9:30"),
            "Error", close(messages),
            "Edit Time Filter", type("3/14 9:30", "3/14 9:40"),
            "Filter settings", press(ScheddViewOptions.fromTextPane, "Filter Now!"));
        // Only the bad date raised an error; the window 9:30 to 9:40 keeps the 09:30 and 09:36
        // lines, LOG[3] and LOG[4].
        assertEquals(1, messages.size());
        assertEquals(lines(LOG[3], LOG[4]), text(v));
    }

    @Test
    public void optionsChangeFontLinesTranslationAndColorsAndCancelRestores() throws Exception {
        // 24 lines, LOG repeated three times, so that paging changes with lines per page.
        String[] log = new String[24];
        for (int i = 0; i < log.length; i++) log[i] = LOG[i % LOG.length];
        ScheddView v = view(file(log));
        // The buttons carry the current values, 14 for font size and 200 for lines per page; each
        // one opens its chooser.
        act(() -> menu(v, "Options").doClick(),
            "Options", press("14"), "font size chooser", choose("20"),
            "Options", press("200"), "lines per page chooser", choose("10"),
            "Options", press("No", "red"), "color chooser", choose("pink"),
            "Options", press("OK"));
        // With 24 lines at 10 per page, there are 3 pages.
        assertEquals("showing page 1 of 3", status(v, 1));
        StyledDocument doc = textPane(v).getStyledDocument();
        String shown = text(v);
        // The shadow line for job 12.0 is shown reworded, not as it stands in the log.
        assertTrue(shown.contains("3/14 09:06 job 12.0 now running at 127.0.0.1\n"));
        // Reads the character style at that reworded text to check the chosen colour and font
        // size.
        AttributeSet style = doc.getCharacterElement(shown.indexOf("job 12.0 now")).getAttributes();
        assertEquals(Color.pink, StyleConstants.getForeground(style));
        assertEquals(20, StyleConstants.getFontSize(style));

        // Cancel discards the choice of 25, so Show All still pages by 10 lines.
        act(() -> menu(v, "Options").doClick(),
            "Options", press("10"), "lines per page chooser", choose("25"), "Options", press("Cancel"));
        click(v, "Show All");
        assertEquals("showing page 1 of 3", status(v, 1));
    }

    @Test
    public void popupEventsAndAllReturnToTheLineChosenByTheRightClick() throws Exception {
        // Eight shadow lines with distinct minutes, jobs and ports, so each shown line is unique.
        String[] log = new String[8];
        for (int i = 0; i < log.length; i++)
            log[i] = "3/14 09:0" + i + " Started shadow for job " + i + ".0 on \"<127.0.0.1:400" + i + ">\", (pid)";
        ScheddView v = view(file(log));
        JTextPane textPane = textPane(v);
        // A synthetic right-button press at (20, 20), flagged as a popup trigger, is what opens
        // the context menu.
        act(() -> textPane.dispatchEvent(new MouseEvent(textPane, MouseEvent.MOUSE_PRESSED, 0,
                MouseEvent.BUTTON3_DOWN_MASK, 20, 20, 1, true, MouseEvent.BUTTON3)));
        // While it is open, the popup is the first element of the menu selection path.
        JPopupMenu popup = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
        assertTrue(popup.isVisible());
        // The popup is hidden and then its second item is clicked; afterwards the pane's selection
        // is one whole log line.
        act(() -> { popup.setVisible(false); ((JMenuItem) popup.getComponent(1)).doClick(); });
        String focused = textPane.getSelectedText();
        assertTrue(Arrays.asList(log).contains(focused));

        // The popup's first item opens the Events dialog; after Show, the same line is still
        // selected.
        act(() -> ((JMenuItem) popup.getComponent(0)).doClick(),
            "Events", doing(w -> { find(w, JCheckBox.class, "Started shadow for job").setSelected(true); press("Show").accept(w); }));
        assertEquals(focused, textPane.getSelectedText());
        assertEquals("Selected events in log", status(v, 0));
    }

    @Test
    public void aLogThatGrowsIsShownAndPagedByTheNextAction() throws Exception {
        // The viewer starts on an empty file, and lines are then appended to it on disk.
        File log = file();
        ScheddView v = view(log);
        try (FileWriter out = new FileWriter(log, true)) {
            out.write(lines(numbered(0, 990)));
        }
        click(v, "Show All");
        // 990 lines at 200 per page gives 5 pages.
        assertEquals("showing page 1 of 5", status(v, 1));
        // enough lines that the offset table of the log on view is made anew
        try (FileWriter out = new FileWriter(log, true)) {
            out.write(lines(numbered(990, 1500)));
            out.write("3/14 10:00 Started shadow for job 14.0 on \"<127.0.0.1:4005>\", (shadow pid = 2200)\n");
        }
        // The job ids reflect the appended shadow line before any menu action.
        assertEquals(Arrays.asList("14.0"), Arrays.asList(pane(v).getJobIDs()));
        click(v, "Show All");
        for (int i = 0; i < 7; i++) click(v, "Next Page");
        assertEquals("showing page 8 of 8", status(v, 1));
        assertTrue(text(v).startsWith("3/14 09:00 line 1400\n"));
        assertTrue(text(v).endsWith("(shadow pid = 2200)\n"));
    }

    @Test
    public void aboutShowsTheVersionAndExitHidesAnEmbeddedViewer() throws Exception {
        ScheddView v = view(file(LOG));
        List<Object> messages = new ArrayList<>();
        act(() -> menu(v, "About").doClick(), "About", close(messages));
        // The About dialog's message starts with the name and "Version".
        assertTrue(((String) messages.get(0)).startsWith("ScheddView   Version"));
        click(v, "Exit");
        // Exit on a viewer built with false only hides the frame.
        assertFalse(v.isVisible());
    }
}
