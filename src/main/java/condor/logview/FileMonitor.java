package condor.logview;

import java.io.File;

/**
 * Background thread that polls every open log file and tells the GUI window which ones have
 * changed.
 */
public class FileMonitor extends Thread {

    /**
     * Poll interval in milliseconds, shared by every monitor because it is static.
     */
    private static int sleepTime = 3000;

    // Set by other threads and read by the polling loop, so each write is seen at once.
    private volatile boolean stop      = false;
    private volatile boolean suspended = false;

    private GUIWindow parent;

    public synchronized void run() {

	while (!stop) {
	    try {
		// An interrupt only cuts this wait short; the loop runs until stop is set.
		Thread.sleep(sleepTime);
	    }
	    catch (InterruptedException ie) {}
	    // A suspended monitor polls nothing until resumeThread.
	    if (suspended) continue;
            
	    File currentFile = null;
	    FileStats stats = null;
            String fileName = null;
	    boolean modificationsFound = false;

            try {

                // For all current log files
                for (int i=0; i<UlvShared.currentLogFiles.size(); i++) {

                    try {
                        // get the filename & stats
                        fileName = (String) UlvShared.currentLogFiles.elementAt(i);

                        currentFile = new File(fileName);

                        try {
                            // Stats are matched to files by position, so currentFileStats must
                            // stay in the same order as currentLogFiles. Missing stats are
                            // appended at the end, which lines up with index i only when i equals
                            // the list size.
                            stats = (FileStats) UlvShared.currentFileStats.elementAt(i);
                        }
                        catch (ArrayIndexOutOfBoundsException aioobe) {
                            // there is no stats associated with this file yet
                            // (supposedly because the logfile has just been opened)
                            // so the stats are created and added
                            if (UlvShared.DebugMultipleFiles.on())
                                UlvShared.errorMessage("Added new stats for " + fileName);
                            // New stats record the file's current size and time, so a file just
                            // opened is not reported as changed on this pass.
                            stats = new FileStats(currentFile);
                            UlvShared.currentFileStats.add(stats);
                        }
                    }
                    catch (Exception e) {
                        // if we are here, something is wrong (file lost or missing)
                        UlvShared.errorMessage("Lost file " + fileName);
                        // Any other failure skips only this file; the remaining files are still
                        // polled.
                        continue;
                    }

                    UlvShared.dprintf(UlvShared.DebugFileMonitor, "Polling file, " + fileName);

                    if (stats.hasBeenChanged(currentFile)) {
                        parent.fileHasBeenModified(i);
                        modificationsFound = true;
                        // Gives other threads a chance to run between change notices.
                        Thread.yield();
                    }
                }
            }
            catch (NullPointerException e) {
                // this could happen under some strange circumstances
                if (currentFile != null) {
                    UlvShared.errorMessage("currentFile: " + currentFile);
                    if (stats != null) UlvShared.errorMessage("stats: " + stats);
                    if (fileName != null) UlvShared.errorMessage("fileName: " + fileName);
                    e.printStackTrace();
                }
            }

	    // Sent once per pass, and only when no file changed.
	    if (!modificationsFound)
		parent.fileHasNotBeenModified();
	}

    }

    public void stopThread() {

	stop = true;

        interrupt();
    }

    public void resumeThread() {

	suspended = false;

        interrupt();
    }

    // Not synchronized: run holds this monitor's lock for as long as it runs.
    public void suspendThread() {

	suspended = true;
    }

    FileMonitor(GUIWindow parent) {

	// The new thread starts with its creator's priority, so this puts polling three steps below
	// it.
	setPriority(getPriority() - 3);
	this.parent = parent;
    }

}
