/*
 * Tests ScheddView's command line and menus in separate JVMs. run starts each child with the stubs
 * directory first on PATH and with environment variables naming temporary config and queue files.
 * In the child, main performs the one scripted action picked by its first argument and prints what
 * the view showed. The tests compare that text with the expected output. Every result begins with
 * "exit <code>", so runs that end through System.exit are checked the same way as normal ones.
 */
package condor.logview;

import static condor.logview.ScheddViewTestSupport.*;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.JComboBox;

import org.junit.Test;

/**
 * ScheddView finds condor_config_val, condor_q and lpr on PATH, and its start exits the JVM on bad
 * input, so these jobs run in a new JVM with the stand-ins of stubs/ first on PATH.
 */
public class ScheddViewCommandsTest {

    /**
     * Columns: id, owner, submit time, run time in seconds, status, priority, size and command;
     * 95400 s is 86400 + 9000, shown as 1+02:30:00.
     */
    private static final String QUEUE = String.join("\n",
        "12.0 alice 3/14 09:00 3723 R 0 9.8 sim.exe",
        "12.1 alice 3/14 09:00 0 I 0 9.8 sim.exe",
        "13.0 bob 3/14 09:30 95400 R 5 2.1 render",
        "14.0 carol 3/14 10:02 0 H 0 0.0 analyse.sh");

    /** Runs mainClass in a new JVM; env holds NAME=value pairs. Gives the exit code and the output. */
    private static String run(List<String> env, String mainClass, String... args) throws Exception {
        // Uses the running JVM's java binary and the Surefire test class path when it is set,
        // otherwise java.class.path, so the child sees the same classes.
        List<String> command = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java", "-cp",
            System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")), mainClass));
        command.addAll(Arrays.asList(args));
        // stderr is merged into stdout and sent to a temporary file, so the child never blocks on
        // a full pipe and all of its output is read after it ends.
        ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true);
        File out = file();
        builder.redirectOutput(out);
        builder.environment().put("PATH", new File("stubs").getAbsolutePath() + File.pathSeparator + System.getenv("PATH"));
        // The name is the text before the first '=', and split with limit 2 keeps a value that
        // contains '=' whole.
        for (String pair : env) builder.environment().put(pair.split("=")[0], pair.split("=", 2)[1]);
        Process child = builder.start();
        // A child that hangs past 60 s is killed; the second waitFor then yields its exit code.
        if (!child.waitFor(60, TimeUnit.SECONDS)) child.destroyForcibly();
        return "exit " + child.waitFor() + "\n" + new String(Files.readAllBytes(out.toPath()));
    }

    private static List<String> config(String schedLog) throws Exception {
        File config = file("SCHEDD_LOG = " + schedLog);
        // The config names the schedd log; the queue text is passed to the child as CONDOR_QUEUE.
        return Arrays.asList("CONDOR_CONFIG=" + config, "CONDOR_QUEUE=" + file(QUEUE));
    }

    /** In the new JVM: runs one job and prints what it showed. */
    public static void main(String[] args) throws Exception {
        ScheddView v = null;
        List<Object> said = new ArrayList<>();
        if (args[0].equals("none")) {
            // No log file is given, so the view has to find one through condor_config_val.
            v = view(null);
        } else if (args[0].equals("jobs")) {
            ScheddView view = v = view(new File(args[1]));
            // Records every entry of the first combo box, selects the owner argument and, if one
            // is given, the job in the second box, then presses OK.
            act(() -> menu(view, "Jobs").doClick(), "Job Chooser", doing(w -> {
                JComboBox owners = find(w, JComboBox.class, null);
                for (int i = 0; i < owners.getItemCount(); i++) said.add(owners.getItemAt(i));
                owners.setSelectedItem(args[2]);
                if (args.length > 3) all(w, JComboBox.class, null).get(1).setSelectedItem(args[3]);
                press("OK").accept(w); }));
        } else if (args[0].equals("sdview")) {
            // A one-element array, because the lambda cannot assign a local variable; "-" stands
            // for no owner.
            ScheddView[] view = new ScheddView[1];
            String owner = args[1].equals("-") ? null : args[1];
            act(() -> view[0] = ScheddView.runSDView(owner, args[2]), "Job Chooser", doing(w -> {
                for (JComboBox box : all(w, JComboBox.class, null)) said.add(box.getSelectedItem());
                press("OK").accept(w); }));
            v = view[0];
        } else if (args[0].equals("print")) {
            ScheddView view = v = view(new File(args[1]));
            // The print dialog's message ends up in said, which printHandsTheShownLinesToLpr
            // checks.
            act(() -> menu(view, "Print").doClick(), "print", close(said));
        }
        System.out.println("SAID " + said + "\nSTATUS " + status(v, 0) + "\nTEXT\n" + text(v));
        // exit ends the child even if Swing threads would keep it running, and gives the 0 that
        // the reports begin with.
        System.exit(0);
    }

    @Test
    public void badArgumentsOrAnUnreadableLogGiveTheUsage() throws Exception {
        // Both an unknown flag and an unreadable -u log print the usage, preceded by an empty
        // line, and still exit 0.
        String out = run(Arrays.asList(), "condor.logview.ScheddView", "-x");
        assertTrue(out, out.startsWith("exit 0\n\nUsage: sdview"));
        out = run(Arrays.asList(), "condor.logview.ScheddView", "-u", "/no/such/SchedLog");
        assertTrue(out, out.startsWith("exit 0\n\nUsage: sdview") && out.contains("Bad Schedd log file name"));
    }

    @Test
    public void withoutALogFileTheLogIsTheOneCondorConfigValNames() throws Exception {
        File log = file(LOG);
        String out = run(config(log.getPath()), getClass().getName(), "none");
        assertTrue(out, out.endsWith("TEXT\n" + lines(LOG) + "\n"));

        // A bad log name exits 1; a config with no SCHEDD_LOG entry gives the condor_config_val
        // error instead.
        out = run(config("/no/such/SchedLog"), getClass().getName(), "none");
        assertEquals("exit 1\nBad Schedd log file name reported by condor_config_val or access denied.\n", out);
        out = run(Arrays.asList("CONDOR_CONFIG=" + file("LOG = .")), getClass().getName(), "none");
        assertEquals("exit 1\nError running condor_config_val SCHEDD_LOG\n", out);
    }

    @Test
    public void jobsOffersTheLoggedJobsByOwnerAndShowsTheChosenJob() throws Exception {
        File log = file(LOG);
        // The chooser offers All followed by the owners of the logged jobs; the chosen job shows
        // its queue row and then only its own log lines.
        String out = run(config(log.getPath()), getClass().getName(), "jobs", log.getPath(), "bob");
        assertTrue(out, out.endsWith("SAID [All, alice, bob]\nSTATUS Showing job 13.0\nTEXT\n"
            + "Job ID:       13.0\nOwner:        bob\nSubmitted at: 3/14 09:30\nRun time:     1+02:30:00\n"
            + "Status:       R\nPriority:     5\nSize:         2.1\nCommand:      render\n\n\n\n\n"
            + "Schedd log entries for job 13.0:\n\n" + lines(LOG[3], LOG[4]) + "\n"));

        // 2.0 has no queue row, and neither the row nor the lines of 12.0 are its own
        String two = "3/14 10:20 Started shadow for job 2.0 on \"<127.0.0.1:4009>\", (shadow pid = 2301)";
        log = file(LOG[0], LOG[1], LOG[2], two);
        out = run(config(log.getPath()), getClass().getName(), "jobs", log.getPath(), "All", "2.0");
        assertTrue(out, out.endsWith("STATUS Showing job 2.0\nTEXT\nSchedd log entries for job 2.0:\n\n"
            + lines(two) + "\n"));
    }

    @Test
    public void runSDViewFindsTheLogAndOpensTheChooserAtTheOwner() throws Exception {
        String started = "3/14 10:12 Started shadow for job 12.1 on \"<127.0.0.1:4002>\", (shadow pid = 2101)";
        File log = file(LOG[0], LOG[1], LOG[2], started);
        // The owner is given with a capital letter, yet the chooser opens at the owner as logged;
        // 12.1's lines are the first two log lines and the added one.
        String out = run(config(log.getPath()), getClass().getName(), "sdview", "Alice", "12.1");
        assertTrue(out, out.contains("SAID [alice, 12.1]\nSTATUS Showing job 12.1\nTEXT\nJob ID:       12.1\nOwner:        alice\n"));
        assertTrue(out, out.endsWith("Schedd log entries for job 12.1:\n\n" + lines(LOG[0], LOG[1], started) + "\n"));

        // the job alone: the chooser opens at its owner all the same
        out = run(config(log.getPath()), getClass().getName(), "sdview", "-", "12.1");
        assertTrue(out, out.contains("SAID [alice, 12.1]\nSTATUS Showing job 12.1\n"));
    }

    @Test
    public void printHandsTheShownLinesToLpr() throws Exception {
        File log = file(LOG);
        File spool = Files.createTempDirectory("spool").toFile();
        List<String> env = new ArrayList<>(config(log.getPath()));
        // Handed to the child's environment; exactly one file must appear there, holding the lines
        // that were shown.
        env.add("LPR_SPOOL=" + spool);
        String out = run(env, getClass().getName(), "print", log.getPath());
        assertTrue(out, out.contains("SAID [ printing file ... ]"));
        File[] printed = spool.listFiles();
        assertEquals(1, printed.length);
        assertEquals(lines(LOG), new String(Files.readAllBytes(printed[0].toPath())));
    }
}
