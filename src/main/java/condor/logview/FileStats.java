/*
 * Keeps a snapshot of a log file's length and modification time so a polling loop can detect
 * changes; hasBeenChanged compares the file against the snapshot and refreshes it. FileMonitor
 * creates one per opened file and calls it on each poll.
 */
package condor.logview;

import java.io.File;

class FileStats {

    long last_modified;
    long length;

    long saved_fp;
    long end_fp;
    int line_number;
    int saved_line;

    /**
     * A differing length or timestamp counts as a change, shrinking included. The snapshot is
     * updated, so an immediate second call returns false.
     */
    boolean hasBeenChanged(File file) {


	if (last_modified == file.lastModified() && length == file.length())
	    return false;
	else {
	    if (length > file.length()) {
		UlvShared.errorMessage("A file has been shortened . . . ?");
	    }

	    UlvShared.dprintf(UlvShared.DebugFileMonitor,
			      "length is " + file.length() + ", was "
			      + length + "\nmodified is "
			      + file.lastModified() + ", was "
			      + last_modified);

	    length = file.length();
	    last_modified = file.lastModified();

	    return true;
	}
    }

    FileStats(File file) {

	last_modified = file.lastModified();
	length = file.length();
	line_number = 0;
	saved_fp = 0;
	end_fp = 0;
    }

    FileStats(String path) {

	try {
	    File file = new File(path);

	    last_modified = file.lastModified();
	    length = file.length();
	    line_number = 0;
	    saved_fp = 0;
	    end_fp = 0;
	}
	catch (Exception e) {
	    UlvShared.errorMessage("couldn't get initial filestats");
	    length = 0;
	    last_modified = 0;
	}	
    }
}
