/*
 * Shows a log file in a read-only styled text pane, one page of lines at a time. The constructor
 * copies the source log into a temp log, collects job IDs from its "Started shadow for job" lines,
 * builds a table of line start offsets and runs a queue-listing command. Each view (the whole log,
 * one job, selected events, or a time and word filter) writes the lines it keeps into a temp text
 * file, builds that file's offset table and makes it the active file. showPage then seeks to the
 * page's first offset, reads linesPerPage lines and colors each by the first log string it
 * contains. Most public methods first call tryUpdateTempLogFile, which appends what the source log
 * gained and extends its offset table. setText or reloadText must run before paging, because they
 * set linesPerPage, numPages and styles.
 */
package condor.logview;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.Calendar;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

class LogTextPane extends JScrollPane
{
	/**
	 * A page index that showPage takes as a request for a blank document.
	 */
	private static final int EMPTY_PAGE = -1;
	private static final int LINE_NOT_FOUND = -1;
	/**
	 * Pixels added to the scroll value when chooseLineToFocus estimates a line, and subtracted
	 * again when tryGotoFocusLine scrolls back to it.
	 */
	private static final int SHIFT_POS = 220;
	/**
	 * Offset tables get 1.5 slots per line counted, so 1000 lines get 1500 slots.
	 */
	private static final double INIT_TABLE_CAPACITY_FACTOR = 1.5;
	private static final int ESTIMATE_NUM_JOB_LINES = 1500;
	/**
	 * copySourceLogFile writes its char buffer out once more than 95% of it is filled.
	 */
	private static final double FLUSH_PERCENTAGE = 0.95;
	private static final double EXPAND_PERCENTAGE = 0.95;

	/**
	 * Index i here pairs with color i in defaultColors, with styles[i] and with event i in the
	 * events dialog; showPage colors by the first string found in this order, and
	 * translateLogEntry relies on these exact indices.
	 */
	private static final String[] logStrings = {"Started shadow for job",
												"Got VACATE_SERVICE from",
												"Negotiating for owner", 
												"Out of servers", 
												"Out of jobs", 
												"Sent ad to central manager",
												"Match record"};

	private static final String[] defaultColors = {"red", 
												   "green", 
												   "blue", 
												   "blue", 
												   "blue",
												   "gray",
												   "orange"     
													};

	private ScheddView parent;
	
	private JTextPane textPane;
	
	/**
	 * A new document is built by each showPage call.
	 */
	private DefaultStyledDocument currentPage;
	
	private String sourceLogFileName;
	/**
	 * Source log length at the last copy or append; tryUpdateTempLogFile compares against it to
	 * see growth or shrinking.
	 */
	private int sourceLogFileSize;
	
	/**
	 * These names are reused, so each new view overwrites the same temp text file.
	 */
	private String tempLogFileName;
	private String tempTextFileName;
	private String tempFilterFileName;
	
	private File sourceLogFile;
	private File tempLogFile;
	private File tempTextFile;
	/**
	 * Either tempLogFile or tempTextFile, or null when nothing is on view; activeFileOffsetTable
	 * aliases the table of that file, and its Length field counts valid entries, which can be
	 * fewer than the array's slots.
	 */
	private File activeFile;
	private int[] activeFileOffsetTable;
	private int activeFileOffsetTableLength;
	private int[] tempLogLineOffsetTable;
	private int tempLogLineOffsetTableLength;
	private int[] lineOffsetTable;
	private int lineOffsetTableLength;
	
	/**
	 * Queue rows with exactly 12 tokens; null when no command was given or running it failed.
	 */
	private String[] condor_qLines;
	/**
	 * Distinct job IDs in the order they first appear in the log.
	 */
	private String[] jobIDs;

	private int numPages;
	/**
	 * Zero-based; getCurrentPageNumber adds one.
	 */
	private int currentPageIndex;
	private int linesPerPage;

	/**
	 * One style per option color, rebuilt by setText and reloadText.
	 */
	private SimpleAttributeSet[] styles;
	private SimpleAttributeSet defaultStyle;

	/**
	 * Scratch buffers shared by the copy and scan methods: the char one for readers, the byte one
	 * for RandomAccessFile. Reads into byteBuffer pass buffer.length, which is the same since both
	 * have BUFFER_SIZE.
	 */
	private char[] buffer;
	private byte[] byteBuffer;
	private final int BUFFER_SIZE = 500000;
	
	private JDialog loading;
	
	/**
	 * Both are set together by chooseLineToFocus; tryGotoFocusLine searches for focusLine and
	 * keeps its selection only when it still equals chosenLine.
	 */
	private String chosenLine;
	private String focusLine;
	
	private String condor_q_command;
	
	/**
	 * True after setText was given an empty file, since that sets activeFile to null.
	 */
	public boolean isEmpty()
	{
		return (activeFile == null || activeFile.length() == 0);
	}

	public String[] getJobIDs()
	{
		// Refreshing first makes IDs from newly appended log lines part of the result.
		tryUpdateTempLogFile();
		return jobIDs;
	}

	public static String[] getLogStrings()
	{
		return logStrings;
	}
	
	public static String[] getDefaultColors()
	{
		return defaultColors;
	}
	
    /**
     * Copies the source log, records its size and builds the temp log's offset table; when the
     * source is missing or unreadable, tempLogFile is left null and no table is built.
     */
    private void initTempLogFileAndJobIDs()
    {
		if (sourceLogFile.exists() && sourceLogFile.canRead())
		{
			tempLogFile = new File(tempLogFileName);
			int numLines = copySourceLogFile(sourceLogFile, tempLogFile);
			sourceLogFileSize = (int)sourceLogFile.length();
			tempLogLineOffsetTable = buildLineOffsetTable(tempLogFile, numLines);
			tempLogLineOffsetTableLength = numLines;
		}
		else
		{
			tempLogFile = null;
		}
    }
	
	/**
	 * Returns offsets where entry k is the char position at which line k starts: "ab\ncd\n" with
	 * numLines 2 gives {0, 3}. The array is sized numLines*1.5 to leave room for later appends,
	 * and entries stop at numLines even if more newlines exist. An empty file gives an empty table,
	 * which grows as lines are appended.
	 */
	private int[] buildLineOffsetTable(File file, int numLines)
	{
		long fileSize = file.length();
		if (fileSize == 0)
		{
			return new int[0];
		}

		int bytesRead = 0;
		int totalBytesRead = 0;
		int[] table = new int[(int)(numLines*INIT_TABLE_CAPACITY_FACTOR)];
		int tableIndex = 0;
		
		try
		{
			BufferedReader in = new BufferedReader(new FileReader(file));

			// The first line always starts at offset 0.
			table[tableIndex] = 0;
			tableIndex++;
			
			bytesRead = in.read(buffer, 0, buffer.length);
			while (bytesRead >= 0)
			{
				for (int i = 0; i < bytesRead; i++)
				{
					// The tableIndex guard keeps a final newline from adding an entry for a line
					// that does not exist: "ab\n" with numLines 1 records only 0.
					if (buffer[i] == '\n' && tableIndex < numLines)
					{
						table[tableIndex] = totalBytesRead + i + 1;
						tableIndex++;
					}
				}

				totalBytesRead += bytesRead;
				
				bytesRead = in.read(buffer, 0, buffer.length);
			}

			in.close();
			return table;
		}
		catch(IOException e)
		{
			// On a read failure the partly filled table is returned.
			e.printStackTrace();
		}

		return table;
	}
	/**
	 * Returns true exactly when condor_qLines is null.
	 */
	boolean isCondorQWorking()
	{
		return (condor_qLines == null);
	}

	/*
	 * Initiatlize condor_qLines. For each job of the owner, there is one condor_qLine which
	 * records the status of this job. Each condor_qLine has format:
	 * ID           OWNER  SUBMITTED    RUN_TIME  ST  PRI SIZE CMD
	 */
	private void initCondor_qLines(String command)
	{
		// Without a command there is no queue data, and showJob then leaves out the job summary.
		if (command == null)
		{
			condor_qLines = null;
			return;
		}
		Vector lines = new Vector();
		StringTokenizer tokens = null;
		String line = null;
		BufferedReader in;
		Runtime runtime = Runtime.getRuntime();
		Process process = null;
	
		try
		{		
			process = runtime.exec(command);
		
			in = new BufferedReader(new InputStreamReader(process.getInputStream()));
		
			while((line=in.readLine())!=null)
			{
				// Colon is a delimiter here, so a row such as "12.0 user1 3/4 10:22 0+00:01:02 R 0
				// 1.0 sim" splits into 12 tokens (the hour, minute and run-time parts count
				// separately); header and summary lines with other counts are dropped.
				tokens = new StringTokenizer(line, " \t\n\r:");
				if(tokens.countTokens() == 12)
				{
					lines.addElement(line);
				}
			}
		}
		catch(IOException e)
		{
			// A failed run is treated the same as no command.
			condor_qLines = null;
			return;
		}
		finally
		{
			// closes the command's streams
			if (process != null) process.destroy();
		}

		condor_qLines = new String[lines.size()];
		for(int i = 0; i < condor_qLines.length; i++)
		{
			condor_qLines[i] = (String)(lines.elementAt(i));
		}
	}
    
	/**
	 * setText recognises tempLogFile and reuses its offset table instead of copying the log.
	 */
	public void showAll(ScheddViewOptions options, boolean gotoFirstPage)
	{
		setText(tempLogFile, options, gotoFirstPage);
	}

	/**
	 * Copies the raw text of the active file, not the translated form shown on screen.
	 */
	public void saveTextTo(File file)
	{
		tryUpdateTempLogFile();
		copyFile(activeFile, file);
	}
	

	public void setText(String filename, ScheddViewOptions options, boolean gotoFirstPage)
	{
		setText(new File(filename), options, gotoFirstPage);
	}
	
	/**
	 * Both overloads that lack the flag go to the first page.
	 */
	public void setText(String filename, ScheddViewOptions options)
	{
		setText(new File(filename), options, true);
	}

	public void setText(File from, ScheddViewOptions options)
	{
		setText(from, options, true);
	}
	
	/**
	 * Makes from the active file, then sets paging and styles. When from equals activeFile nothing
	 * is copied, which lets showJob, showEvents and filterNow, having just rebuilt activeFile,
	 * pass it in only to get paging and the first page. With gotoFirstPage false no page is
	 * redrawn, so the caller must show one.
	 */
	public void setText(File from, ScheddViewOptions options, boolean gotoFirstPage)
	{
		tryUpdateTempLogFile();
		
		if (from.length() == 0)
		{
			// Clearing activeFile makes isEmpty true, so page navigation does nothing until new
			// text is set.
			tempTextFile = null;
			activeFile = tempTextFile;
			lineOffsetTable = null;
			activeFileOffsetTable = lineOffsetTable;
			activeFileOffsetTableLength = 0;
			showPage(EMPTY_PAGE, options.getDoTranslation());
			getVerticalScrollBar().setValue(0);
			return;
		}

		linesPerPage = options.getLinesPerPage();

		if (activeFile == null || !from.equals(activeFile))
		{
			if (from.equals(tempLogFile))
			{
				activeFile = tempLogFile;
				activeFileOffsetTable = tempLogLineOffsetTable;
				activeFileOffsetTableLength = tempLogLineOffsetTableLength;
			}
			else
			{
				// Any other file is copied into the temp text file, and the view reads from the
				// copy.
				tempTextFile = new File(tempTextFileName);

				int numLines = copyFile(from, tempTextFile);
				lineOffsetTable = buildLineOffsetTable(tempTextFile, numLines);
				lineOffsetTableLength = numLines;

				activeFile = tempTextFile;
				activeFileOffsetTable = lineOffsetTable;
				activeFileOffsetTableLength = lineOffsetTableLength;
			}
		}

		// For example 2501 lines at 1000 per page give ceil(2.501) = 3 pages.
		numPages = (int)Math.ceil((activeFileOffsetTableLength*1.0)/linesPerPage);
		// Rebuilt on every call so changed colors and font size take effect.
		styles = initAttributes(options);
		Color bg = options.getBackground();
		textPane.setBackground(bg);

		if (gotoFirstPage)
		{
			currentPageIndex = 0;	
			showPage(currentPageIndex, options.getDoTranslation());
			getVerticalScrollBar().setValue(0);
		}
	}

	/**
	 * Applies the options to the file already on view and redraws its first page; nothing is
	 * copied.
	 */
	public void reloadText(ScheddViewOptions options)
	{
		tryUpdateTempLogFile();

		linesPerPage = options.getLinesPerPage();

		numPages = (int)Math.ceil((activeFileOffsetTableLength*1.0)/linesPerPage);
		styles = initAttributes(options);
		Color bg = options.getBackground();
		textPane.setBackground(bg);

		currentPageIndex = 0;	
		showPage(currentPageIndex, options.getDoTranslation());
		getVerticalScrollBar().setValue(0);
	}
	
/*
 * get any event relating to one single job
 */
	public void showJob(String jobID, ScheddViewOptions options)
	{
		tryUpdateTempLogFile();
		
		// Rows are refreshed only while an earlier run succeeded; once condor_qLines is null it
		// stays null.
		if(condor_qLines != null)
		{
			initCondor_qLines(condor_q_command);
		}

		boolean isInCondor_q = false;
		String jobLine = null;
		
		// the refresh above may have cleared condor_qLines
		if(condor_qLines != null)
		{
			for(int i = 0; i < condor_qLines.length; i++)
			{
				// the job's own row: the ID is its first token
				if(new StringTokenizer(condor_qLines[i]).nextToken().equals(jobID))
				{
					isInCondor_q = true;
					jobLine = condor_qLines[i];
					break;
				}
			}
		}
		
		StringBuffer lines = new StringBuffer(120000);
		String owner = null;
		int numLines = 0;

		if(isInCondor_q)
		{
			// Without the colon delimiter the same row gives nine tokens: ID, owner, date, time
			// "10:22", run time, status, priority, size and command.
			StringTokenizer tokens = new StringTokenizer(jobLine, " \t\n\r" );
		
			tokens.nextToken();
			owner = tokens.nextToken();
			String date = tokens.nextToken();
			String time = tokens.nextToken();
			String runTime = tokens.nextToken();
			String status = tokens.nextToken();
			String priority = tokens.nextToken();
			String size = tokens.nextToken();
			String command = tokens.nextToken();
			
			lines.append("Job ID:       " + jobID + "\n");
			lines.append("Owner:        " + owner + "\n");
			lines.append("Submitted at: " + date + " " + time + "\n");
			lines.append("Run time:     " + runTime + "\n");
			lines.append("Status:       " + status + "\n");
			lines.append("Priority:     " + priority + "\n");
			lines.append("Size:         " + size + "\n");
			lines.append("Command:      " + command + "\n" + "\n" + "\n" + "\n" + "\n");

			// Eight field lines plus the four blank lines after the command.
			numLines += 12;
		} 
		
		lines.append("Schedd log entries for job " + jobID + ":" + "\n" + "\n");
		// The heading and the blank line after it.
		numLines += 2;
		
		try 
		{
			BufferedReader in = new BufferedReader(new FileReader(tempLogFile));

			StringTokenizer idTokens = new StringTokenizer(jobID, " .");
			// "12.0" becomes "12, 0". jobID must hold two parts split by a space or dot, or
			// nextToken throws NoSuchElementException.
			String jobIDandComma = idTokens.nextToken()+", "+idTokens.nextToken();
			// Either form counts only where no digit touches it, so 2.0 does not match 12.0.
			Pattern idPattern = Pattern.compile("(?<!\\d)(" + Pattern.quote(jobID) + "|"
				+ Pattern.quote(jobIDandComma) + ")(?!\\d)");
			
			String line = null;
			
			line = in.readLine();
			
			// For a job in the queue, lines naming its owner are kept too, so the owner's other
			// log lines also appear.
			if(owner != null)
			{
				while (line != null)
				{
					if(idPattern.matcher(line).find() || line.indexOf(owner) > -1)
					{
						lines.append(line + "\n");
						numLines++;
					}
			
					line = in.readLine();
				}
			}
			else
			{
				while (line != null)
				{
					if(idPattern.matcher(line).find())
					{
						lines.append(line + "\n");
						numLines++;
					}
			
					line = in.readLine();
				}
			}
			
			in.close();
			
			// Overwrites whatever view the temp text file held before.
			tempTextFile = new File(tempTextFileName);
			BufferedWriter out = new BufferedWriter(new FileWriter(tempTextFile));
			out.write(lines.toString(), 0, lines.length());
			out.flush();
			out.close();

		}
		catch(IOException e)
		{
			// the view stays as it was
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, e.toString(), "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		// numLines was counted as text was appended, and every appended piece ends in a newline.
		lineOffsetTable = buildLineOffsetTable(tempTextFile, numLines);
		lineOffsetTableLength = numLines;
		activeFile = tempTextFile;
		activeFileOffsetTable = lineOffsetTable;
		activeFileOffsetTableLength = lineOffsetTableLength;
		
		// activeFile already equals the file passed, so setText skips copying and only pages and
		// draws.
		setText(activeFile, options);
	}
	
	public boolean showEvents(EventsDialog eDialog, ScheddViewOptions options)
	{
		return showEvents(eDialog, options, true);
	}
	
	/**
	 * ALL_LOGS_FILTERING filters the whole temp log; TEXT_PANE_FILTERING filters what is on view.
	 * Returns false when nothing is to be done.
	 */
	public boolean showEvents(EventsDialog eDialog, ScheddViewOptions options, boolean gotoFirstPage)
	{
		tryUpdateTempLogFile();
		
		int source = eDialog.getEventsFilterSource();
		// Filtering the view needs something on view; filtering all logs does not.
		if (isEmpty() && source == ScheddViewOptions.TEXT_PANE_FILTERING)
		{
			return false;
		}

		// With no event ticked there is nothing to keep.
		if (!eDialog.isChecked())
		{
			return false;
		}

		int numLines = 0;
		File inFile = null;
		
		if (source == ScheddViewOptions.ALL_LOGS_FILTERING)
		{
			inFile = tempLogFile;
			tempTextFile = new File(tempTextFileName);
		}
		else if (source == ScheddViewOptions.TEXT_PANE_FILTERING)
		{
			if (activeFile == tempLogFile)
			{
				inFile = tempLogFile;
				tempTextFile = new File(tempTextFileName);
			}
			else
			{
				// The output goes to tempTextFile, which FileWriter truncates on opening, so when
				// that file is the input it is first copied to the filter file and read from
				// there.
				inFile = new File(tempFilterFileName);
				copyFile(activeFile, inFile);
				inFile = new File(tempFilterFileName);
				tempTextFile = new File(tempTextFileName);
			}
		}

		try
		{
			BufferedReader in = new BufferedReader(new FileReader(inFile));

			BufferedWriter out = new BufferedWriter(new FileWriter(tempTextFile));
			
			String line = in.readLine();
			
			while (line != null)
			{
				if (passedEventSelector(line, eDialog))
				{
					out.write(line, 0, line.length());
					out.write("\n", 0, 1);
					numLines++;
				}

				line = in.readLine();
			}
			

			in.close();
			out.flush();
			out.close();
			
			this.repaint();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}

		lineOffsetTable = buildLineOffsetTable(tempTextFile, numLines);
		lineOffsetTableLength = numLines;
		activeFile = tempTextFile;
		activeFileOffsetTable = lineOffsetTable;
		activeFileOffsetTableLength = lineOffsetTableLength;

		// As in showJob, setText finds the file already active and only pages and draws.
		setText(activeFile, options, true);
		return true;
	}

	private boolean passedEventSelector(String line, EventsDialog eDialog)
	{
		// A line passes when it contains the string of any ticked event, matched by index into
		// logStrings.
		for (int i = 0; i < logStrings.length; i++)
		{
			if (eDialog.eventIsSelected(i) && line.indexOf(logStrings[i])>-1)
			{
				return true;
			}
		}

		return false;
	}
	
	/**
	 * Estimates which line sits near the top of the viewport from the scroll fraction, shifted by
	 * SHIFT_POS pixels, and stores its text in chosenLine and focusLine.
	 */
	public void chooseLineToFocus()
	{
		if (isEmpty())
		{
			chosenLine = null;
			focusLine = null;
			return;
		}
		
		int lineIndex = 0;

		int scrollMin = getVerticalScrollBar().getMinimum();
		int scrollMax = getVerticalScrollBar().getMaximum();
		int currentScrollPosition = getVerticalScrollBar().getValue() + SHIFT_POS;
	
		double fraction = 0;
		fraction = (currentScrollPosition*1.0)/(scrollMin+scrollMax);
		
		if (currentPageIndex != numPages-1)
		{
			lineIndex = (int)((linesPerPage-1)*fraction) + linesPerPage*currentPageIndex;
		}
		else
		{
			int totalLines = activeFileOffsetTableLength;
			// the lines after the full pages, a whole page when the last page is full
			int numLinesInLastPage = totalLines - linesPerPage*currentPageIndex;
			// With 2500 lines at 1000 per page, the last page (index 2) holds 500 lines, so a
			// fraction of 0.5 gives 249 + 2000 = 2249.
			lineIndex = (int)((numLinesInLastPage-1)*fraction) + linesPerPage*currentPageIndex;
		}

		int lineOffset = activeFileOffsetTable[lineIndex];
		
		try
		{
			RandomAccessFile randomIn = new RandomAccessFile(activeFile, "r");
			randomIn.seek(lineOffset);
			String line = randomIn.readLine();
			chosenLine = line;
			focusLine = line;
			randomIn.close();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		
		return;
	}

	/**
	 * Finds the first line of the active file equal to focusLine, so the earliest of duplicate
	 * lines wins; shows its page, scrolls near it and selects it. When focusLine is null or no
	 * line matches, the first page is shown from the top.
	 */
	void tryGotoFocusLine(boolean highLightLine, ScheddViewOptions options)
	{
		if (isEmpty())
		{
			return;
		}
	
		if (focusLine == null)
		{
			currentPageIndex = 0;
			showPage(currentPageIndex, options.getDoTranslation());
			getVerticalScrollBar().setValue(0);
			return;
		}
		
		try
		{
			BufferedReader in = new BufferedReader(new FileReader(activeFile));
			int lineIndex = 0;
			String line = null;

			line = in.readLine();
			while (line != null)
			{
				if (line.equals(focusLine))
				{
					currentPageIndex = lineIndex/linesPerPage;
					showPage(currentPageIndex, options.getDoTranslation());
									
					int scrollMin = getVerticalScrollBar().getMinimum();
      		      		int scrollMax = getVerticalScrollBar().getMaximum();
					int currentScrollPosition = 0;

					double fraction = 0;					
					if (currentPageIndex != numPages-1)
					{
						fraction = ((lineIndex+1)%linesPerPage)*1.0/linesPerPage;
					}
					else
					{
						int totalLines = activeFileOffsetTableLength;
						int numLinesInLastPage = totalLines - linesPerPage*currentPageIndex;
						fraction = ((lineIndex+1)%linesPerPage)*1.0/numLinesInLastPage;
					}

					currentScrollPosition = (int)((scrollMin + scrollMax)*fraction);
					getVerticalScrollBar().setValue(currentScrollPosition - SHIFT_POS);

					// Offsets are into the file while the page document starts at the page's first
					// line, so the page start is subtracted: a line at 90000 on a page starting at
					// 60000 is selected from 30000.
					int focusSelectStart = 
						activeFileOffsetTable[lineIndex] - activeFileOffsetTable[currentPageIndex*linesPerPage];
					int focusSelectEnd = focusSelectStart + line.length();
					textPane.select(focusSelectStart, focusSelectEnd);
					
					if (!highLightLine || !focusLine.equals(chosenLine))
					{
						// setCaretPosition moves both ends of the selection, so the highlight
						// survives only when highLightLine is set and the focus line is the one
						// just chosen.
						textPane.setCaretPosition(focusSelectStart);
					}
					
					in.close();
					return;
				}

				line = in.readLine();
				lineIndex++;
			}
			in.close();
			
			currentPageIndex = 0;
			showPage(currentPageIndex, options.getDoTranslation());
			getVerticalScrollBar().setValue(0);
			return;
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
	}
	
	public void showNextPage(ScheddViewOptions options)
	{
		tryUpdateTempLogFile();
		
		// Stays put on the last page or when nothing is on view.
		if (isEmpty() || currentPageIndex+1 == numPages)
		{
			return;
		}

		currentPageIndex++;
 		showPage(currentPageIndex, options.getDoTranslation());
		getVerticalScrollBar().setValue(0);
	}
	
	public void showPrevPage(ScheddViewOptions options)
	{
		tryUpdateTempLogFile();
		
		if (isEmpty() || currentPageIndex == 0)
		{
			return;
		}

		currentPageIndex--;
		showPage(currentPageIndex, options.getDoTranslation());
		getVerticalScrollBar().setValue(0);
	}
	
	public int getCurrentPageNumber()
	{
		return currentPageIndex + 1;
	}

	public int getTotalNumPages()
	{
		return numPages;
	}
	
	public void showPage(int pageIndex, boolean doTranslation)
	{
		tryUpdateTempLogFile();
		
		currentPage = new DefaultStyledDocument();

		// The blank page is shown without touching the offset table, which is null in this state.
		if (pageIndex == EMPTY_PAGE)
		{
			textPane.setStyledDocument(currentPage);
			getVerticalScrollBar().setValue(0);
			return;
		}

		int startLine = pageIndex*linesPerPage;
		int startOffset = activeFileOffsetTable[startLine];
		
		try
		{
			RandomAccessFile randomIn = new RandomAccessFile(activeFile, "r");
			randomIn.seek(startOffset);
			
			int linesRead = 0;
			String line = randomIn.readLine();
			linesRead++;
			
			// linesRead already counts the line in hand, so with 3 lines per page the fourth read
			// makes it 4 and ends the loop after three lines.
			while (line != null && linesRead <= linesPerPage)
			{
				boolean matchedLogString = false;
				// The first matching string picks the style, so order in logStrings decides a line
				// that contains several.
				for (int i = 0; i < logStrings.length; i++)
				{
					if (line.indexOf(logStrings[i]) > -1)
					{
						matchedLogString = true;
						append(currentPage, line, styles[i], doTranslation);
						break;
					}
				}
				
				if (!matchedLogString)
				{
					append(currentPage, line, defaultStyle, doTranslation);
				}
				
				line = randomIn.readLine();
				linesRead++;
			}
			randomIn.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		textPane.setStyledDocument(currentPage);
		// Set only after drawing, so the index always names the page just shown.
		currentPageIndex = pageIndex;
	}

	public void printViewInUnix(String printCommand)
	{
		if (isEmpty())
		{
        	JOptionPane.showMessageDialog(this, "Nothing to print!", "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		// Prints the raw active file, not the translated text on screen.
		printFile(printCommand, activeFile);
	}
	
	public boolean filterNow(FilterDialog filter, ScheddViewOptions options)
	{
		tryUpdateTempLogFile();
		
		int source = filter.getFilterSource();
		if (isEmpty() && source == ScheddViewOptions.TEXT_PANE_FILTERING)
		{
			JOptionPane.showMessageDialog(textPane, "Nothing to filter!", "Filter", JOptionPane.INFORMATION_MESSAGE);
			return false;
		}

		// With neither filter switched on there is nothing to filter.
		if (!filter.timeFilterIsEnabled() && !filter.wordsFilterIsEnabled())
		{
			return false;
		}

		// Words alone with an empty word list would keep nothing.
		if (!filter.timeFilterIsEnabled() && filter.wordsFilterIsEmpty())
		{
			return false;
		}
		
		int numLines = 0;
		File inFile = null;
		
		if (source == ScheddViewOptions.ALL_LOGS_FILTERING)
		{
			inFile = tempLogFile;
			tempTextFile = new File(tempTextFileName);
		}
		else if (source == ScheddViewOptions.TEXT_PANE_FILTERING)
		{
			if (activeFile == tempLogFile)
			{
				inFile = tempLogFile;
				tempTextFile = new File(tempTextFileName);
			}
			else
			{
				inFile = new File(tempFilterFileName);
				copyFile(activeFile, inFile);
				inFile = new File(tempFilterFileName);
				tempTextFile = new File(tempTextFileName);
			}
		}

		try
		{
			BufferedReader in = new BufferedReader(new FileReader(inFile));
			BufferedWriter out = new BufferedWriter(new FileWriter(tempTextFile));
			
			// Three branches: time only (also when the word list is switched off or empty), words
			// only, and both together.
			if (filter.timeFilterIsEnabled() && (filter.wordsFilterIsEmpty() || !filter.wordsFilterIsEnabled()))
			{
				TimeInterval interval = filter.getTimeFilter();
				String line = in.readLine();
				// Lines that lack a leading month/day hour:minute stamp get null and pass the time
				// test, so lines without a stamp are kept.
				Calendar time = getCalendar(line);
				
				while (line != null)
				{
					if (time == null || interval.isInTimeRange(time))
					{
						// Blank lines are dropped in every branch.
						if (!isEmptyLine(line))
						{
							out.write(line, 0, line.length());
							out.write("\n", 0, 1);
							numLines++;
						}
					}

					line = in.readLine();
					time = getCalendar(line);
				}
			}
			else if (!filter.timeFilterIsEnabled())
			{
				Object[] words = filter.getWordsListModel().toArray();
				String line = in.readLine();
				
				while (line != null)
				{
					if (canPassWordsFilter(line, words))
					{
						if (!isEmptyLine(line))
						{
							out.write(line, 0, line.length());
							out.write("\n", 0, 1);
							numLines++;
						}
					}

					line = in.readLine();
				}
			}
			else
			{
				Object[] words = filter.getWordsListModel().toArray();
				TimeInterval interval = filter.getTimeFilter();
				String line = in.readLine();
				Calendar time = getCalendar(line);
				
				while (line != null)
				{
					if (time == null || interval.isInTimeRange(time))
					{
						if (canPassWordsFilter(line, words))
						{
							if (!isEmptyLine(line))
							{
								out.write(line, 0, line.length());
								out.write("\n", 0, 1);
								numLines++;
							}
						}
					}
					
					line = in.readLine();
					time = getCalendar(line);
				}
			}

			in.close();
			out.flush();
			out.close();

			this.repaint();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}

		lineOffsetTable = buildLineOffsetTable(tempTextFile, numLines);
		lineOffsetTableLength = numLines;
		activeFile = tempTextFile;
		activeFileOffsetTable = lineOffsetTable;
		activeFileOffsetTableLength = lineOffsetTableLength;
		
		// As in showJob, setText finds the file already active and only pages and draws.
		setText(activeFile, options);
		return true;
	}

	/**
	 * Compares the source log's length with the size recorded last time. Growth appends only the
	 * bytes past the old size; shrinking appends the whole new source after what the temp log
	 * already holds.
	 */
	private void tryUpdateTempLogFile()
	{		
		if (sourceLogFile.length() == sourceLogFileSize)
		{
			return;
		}

		// Taken before appending so the table scan starts at the first appended byte.
		int oldTempLogFileSize = (int)tempLogFile.length();
		
		if (sourceLogFile.length() > sourceLogFileSize)
		{
			appendFile(sourceLogFile, tempLogFile, sourceLogFileSize);
		}
		else if (sourceLogFile.length() < sourceLogFileSize)
		{	
			appendFile(sourceLogFile, tempLogFile, 0);
		}
		
		updateTempLogOffsetTable(oldTempLogFileSize);
		sourceLogFileSize = (int)sourceLogFile.length();
		// updateTempLogOffsetTable may have put in a larger array, so the active table is pointed
		// at it again and the page count redone.
		if (tempLogFile.equals(activeFile))
		{
			activeFileOffsetTable = tempLogLineOffsetTable;
			activeFileOffsetTableLength = tempLogLineOffsetTableLength;
			numPages = (int)Math.ceil((activeFileOffsetTableLength*1.0)/linesPerPage);
		}
	}

	/**
	 * Two passes over the bytes appended from startOffset: one counts the total lines to size the
	 * table, one records where each new line starts. For example 10 old lines, old size 500 and
	 * appended "x\ny\n" give a count of 12; slot 10 gets 500, the newline at 501 puts 502 in slot
	 * 11, and the newline at 503 adds nothing because 12 is not below 12.
	 */
	private void updateTempLogOffsetTable(int startOffset)
	{
		long fileSize = tempLogFile.length();
		if (fileSize == 0)
		{
			return;
		}
		
		int bytesRead = 0;
		int totalBytesRead = 0;
		int tableIndex = 0;
		
		try
		{
			RandomAccessFile in = new RandomAccessFile(tempLogFile, "r");
			in.seek(startOffset);

			//find number of lines
			int offset = startOffset;
			int numLines = tempLogLineOffsetTableLength;
			System.out.println("la" + numLines);
			while (bytesRead >= 0)
			{
				bytesRead = in.read(byteBuffer, 0, buffer.length);

				if (bytesRead >= 0)
				{
					for (int i = 0; i < bytesRead; i++)
					{
						if (byteBuffer[i] == '\n')
						{
							numLines++;
						}
					}
					
					offset += bytesRead;

					// A last chunk not ending in a newline still holds one more line.
					if (offset == tempLogFile.length() && byteBuffer[bytesRead-1] != '\n')
					{
						numLines++;
					}
				}
			}
			System.out.println("at" + numLines);
			// Grows the table to 1.5 times the lines counted once they would fill more than 95%
			// of it, so 960 lines in 1000 slots get 1440, and a large growth fits as well.
			if (numLines*1.0/tempLogLineOffsetTable.length > EXPAND_PERCENTAGE)
			{
				int[] newTable = new int[(int)(numLines*INIT_TABLE_CAPACITY_FACTOR)];
				for (int i = 0; i < tempLogLineOffsetTableLength; i++)
				{
					newTable[i] = tempLogLineOffsetTable[i];
				}
				tempLogLineOffsetTable = newTable;
			}
			//fill in the offset table
			tableIndex = tempLogLineOffsetTableLength;
			bytesRead = 0;
			totalBytesRead = startOffset;
			// startOffset is the start of the first appended line.
			tempLogLineOffsetTable[tableIndex] = startOffset;
			tableIndex++;

			in.seek(startOffset);
			bytesRead = in.read(byteBuffer, 0, buffer.length);
			while (bytesRead >= 0)
			{
				for (int i = 0; i < bytesRead; i++)
				{
					if (byteBuffer[i] == '\n' && tableIndex < numLines)
					{
						tempLogLineOffsetTable[tableIndex] = totalBytesRead + i + 1;
						tableIndex++;
					}
				}

				totalBytesRead += bytesRead;
				bytesRead = in.read(byteBuffer, 0, buffer.length);
			}

			tempLogLineOffsetTableLength = tableIndex;
			System.out.println(tempLogLineOffsetTableLength);
			in.close();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}

	}
	
	/**
	 * Any mix of spaces, tabs, form feeds and line breaks counts as blank, and so does an empty
	 * string.
	 */
	private boolean isEmptyLine(String line)
	{
		for (int i = 0; i < line.length(); i++)
		{
			if (line.charAt(i) != '\n' && 
				line.charAt(i) != '\t' &&
				line.charAt(i) != '\f' &&
				line.charAt(i) != '\r' &&
				line.charAt(i) != ' ')
			{
				return false;
			}
		}

		return true;
	}
	
	/**
	 * Case-insensitive substring match; one matching word is enough, and an empty list passes
	 * nothing.
	 */
	private boolean canPassWordsFilter(String line, Object[] words)
	{
		for (int i = 0; i < words.length; i++)
		{
			if (line.toUpperCase().indexOf(((String)words[i]).toUpperCase()) > -1)
			{
				return true;
			}
		}

		return false;
	}
	
	/**
	 * Reads a leading "month/day hour:minute" stamp: "3/14 10:22:05 ..." gives tokens 3, 14, 10,
	 * 22, that is March 14 at 10:22 with the zero-based month 2. Seconds are dropped, and the year
	 * is fixed so only month, day and time take part in comparisons; any parse failure gives null.
	 */
	private Calendar getCalendar(String str)
	{
		if (str == null)
		{
			return null;
		}
		
		int month = 0;
		int day = 1;
		int hour = 0;
		int minute = 0;

		Calendar cal = Calendar.getInstance();
		cal.clear();

		try
		{
			StringTokenizer tokens = new StringTokenizer(str, " \t:/");
			month = Integer.parseInt(tokens.nextToken());
			month--;
			day = Integer.parseInt(tokens.nextToken());
			hour = Integer.parseInt(tokens.nextToken());
			minute = Integer.parseInt(tokens.nextToken());
		}
		catch(Exception e)
		{
			return null;
		}
		
		cal.set(2000 /* ignore year field */, month, day, hour, minute);
		return cal;
	}
	
	private SimpleAttributeSet[] initAttributes(ScheddViewOptions options)
	{
		// showPage indexes styles up to the last log string, so the options must supply at least
		// seven colors.
		int numStyles = options.getColors().length;
		SimpleAttributeSet[] attributes = new SimpleAttributeSet[numStyles];

		Color[] colors = options.getColors();
		for (int i = 0; i < numStyles; i++)
		{
			attributes[i] = new SimpleAttributeSet();
			StyleConstants.setFontSize(attributes[i], options.getFontSize());
			StyleConstants.setForeground(attributes[i], colors[i]);
		}

		Color othersForeground = options.getOthersForeground();
		// defaultStyle serves lines that match no log string.
		defaultStyle = new SimpleAttributeSet();
		StyleConstants.setFontSize(defaultStyle, options.getFontSize());
		StyleConstants.setForeground(defaultStyle, othersForeground);
		
		return attributes;
	}
	
	private void append(DefaultStyledDocument doc, String str, SimpleAttributeSet attribute, boolean doTranslation)
	{
        try
		{
			if (doTranslation)
			{
				// Each line goes to the end of the document followed by a newline, so the page's
				// text lines up with the file's lines.
				doc.insertString(doc.getLength(), translateLogEntry(str) + "\n", attribute);
			}
			else
			{
				doc.insertString(doc.getLength(), str + "\n", attribute);
			}
        } 
		catch (BadLocationException e)
		{
            e.printStackTrace();
        }
    }
	
	private String translateLogEntry(String line)
	{
		String result = "";
		StringTokenizer allTokens = new StringTokenizer(line);
		
		if (line.indexOf(logStrings[0]) > -1)  // "Started shadow for job"
		{	
			// The first two tokens, the date and time, are kept as they are.
			result += allTokens.nextToken() + " ";
			result += allTokens.nextToken() + " ";

			allTokens.nextToken();  // skip message and order numbers
			allTokens.nextToken();
			allTokens.nextToken();
			
			result += allTokens.nextToken() + " ";   // job id
			result += allTokens.nextToken() + " ";   // owner
			result += "now running at ";
			allTokens.nextToken();
			// nextToken with new delimiters keeps them for later calls; splitting on quote, < and
			// : makes "<host1:4000>" give host1.
			result += allTokens.nextToken(" \n\r\t\"<:");	 // machine name
		}
		else if (line.indexOf(logStrings[1]) > -1)  // "Got VACATE_SERVICE from"
		{
			result += allTokens.nextToken() + " ";
			result += allTokens.nextToken() + " ";
			
			allTokens.nextToken();    // skip message and order numbers
			allTokens.nextToken();
			allTokens.nextToken();

			result += "Some job running at ";
			result += allTokens.nextToken(" \n\r\t<:");  // machine name
			result += " is soon going to stop";
		}
		else if (line.indexOf(logStrings[2]) > -1) // "Negotiating for owner"
		{
			result += allTokens.nextToken() + " ";
			result += allTokens.nextToken() + " ";
			
			allTokens.nextToken();    // skip message and order numbers
			allTokens.nextToken();
			allTokens.nextToken();
			
			result += "Finding workstations to run jobs for ";
			result += allTokens.nextToken(); // owner
		}
		else if(line.indexOf(logStrings[3]) > -1) // "Out of servers"
		{	 
			result += allTokens.nextToken() + " ";
			result += allTokens.nextToken() + " ";
			
			allTokens.nextToken();     // skip message and order numbers
			allTokens.nextToken();
			allTokens.nextToken();

			result += "No more available workstations to run jobs ";
			while (allTokens.hasMoreTokens())
			{
				result += allTokens.nextToken() + " ";	
			}
		
			// Returns early with the rest of the line appended, trailing space included.
			return result;
		}
		else if (line.indexOf(logStrings[4]) > -1) // "Out of jobs"
		{
			result += allTokens.nextToken() + " ";
			result += allTokens.nextToken() + " ";

			allTokens.nextToken();  // skip message and order numbers
			allTokens.nextToken();
			allTokens.nextToken();

			result += "No additional workstations needed to run jobs ";
			while (allTokens.hasMoreTokens())
			{
				result += allTokens.nextToken() + " ";			
			}
			return result;
		}
		else if (line.indexOf(logStrings[5]) > -1)
		{
			// These two entries are shown as they are, translated or not.
			result = line;
		}
		else if (line.indexOf(logStrings[6]) > -1)
		{
			result = line;
		}	
		else 
		{
			return line;
		}
		
		return result;
	}
	
	/**
	 * Copies chars and counts lines as newlines plus one for an unterminated last line: "a\nb"
	 * gives 2 and an empty file 0.
	 */
	private int copyFile(File from, File to)
	{
		int totalBytesRead = 0;
		int bytesRead = 0;
		int numLines = 0;
		
		try
		{
			BufferedReader in = new BufferedReader(new FileReader(from));
			BufferedWriter out = new BufferedWriter(new FileWriter(to));

			while (bytesRead >= 0)
			{
				bytesRead = in.read(buffer, 0, buffer.length);
				
				if (bytesRead >= 0)
				{
					out.write(buffer, 0, bytesRead);
					
					for (int i = 0; i < bytesRead; i++)
					{
						if (buffer[i] == '\n')
						{
							numLines++;
						}
					}
					
					totalBytesRead += bytesRead;

					if (totalBytesRead == from.length() && buffer[bytesRead-1] != '\n')
					{
						numLines++;
					}
				}
			}

			in.close();
			out.flush();
			out.close();

			return numLines;
		}
		catch(IOException e)
		{
		    e.printStackTrace();
		}

		return numLines;
	}
	
	/**
	 * Copies line by line, so every line ends in "\n" whatever ending it had, and returns the
	 * number of lines read. The seventh whitespace token of each "Started shadow for job" line is
	 * taken as a job ID, kept once in first-seen order.
	 */
	private int copySourceLogFile(File from, File to)
	{
		Vector job_id = new Vector();
		int numLines = 0;
	
		int bufferIndex = 0;
		
		String line = "";
		
		try
		{
			BufferedReader in = new BufferedReader(new FileReader(from));
			BufferedWriter out = new BufferedWriter(new FileWriter(to));

			line = in.readLine();

			while (line != null)
			{
				if(line.indexOf("Started shadow for job") > -1)
				{
					StringTokenizer tokens = new StringTokenizer(line);
					String tempLine = tokens.nextToken() + tokens.nextToken() + tokens.nextToken() + 
									  tokens.nextToken() + tokens.nextToken() + tokens.nextToken();
					String id = tokens.nextToken();

					if(!job_id.contains(id))
					{
						job_id.addElement(id);
					}
				}
				
				line.getChars(0, line.length(), buffer, bufferIndex);
				bufferIndex += line.length();
				// The buffer is flushed only after a line is added, so each line must fit in what
				// remains of it.
				buffer[bufferIndex] = '\n';
				bufferIndex++;

				if (bufferIndex * 1.0/buffer.length > FLUSH_PERCENTAGE)
				{
					out.write(buffer, 0, bufferIndex);
					bufferIndex = 0;
				}

				numLines++;
				line = in.readLine();
			}

			out.write(buffer, 0, bufferIndex);
			
			in.close();
			out.flush();
			out.close();
		}
		catch(IOException e)
		{
		    e.printStackTrace();
		}

		jobIDs = new String[job_id.size()];
		for(int i = 0; i < jobIDs.length; i++)
		{
			jobIDs[i] = (String)(job_id.elementAt(i));
		}

		return numLines;
	}
	
	/**
	 * Appends the bytes of from from startOffset on to the end of to, keeping their line endings,
	 * then reads the same span again to add unseen job IDs to the end of jobIDs.
	 */
	private void appendFile(File from, File to, int startOffset)
	{
		int bytesRead = 0;
		
		try
		{
			RandomAccessFile in = new RandomAccessFile(from, "r");
			RandomAccessFile out = new RandomAccessFile(to, "rw");

			in.seek(startOffset);
			out.seek(to.length());

			while (bytesRead >= 0)
			{
				bytesRead = in.read(byteBuffer, 0, buffer.length);
				
				if (bytesRead >= 0)
				{
					out.write(byteBuffer, 0, bytesRead);
				}
			}
			
			in.seek(startOffset);
			String line = "";
			
			while ((line=in.readLine())!=null)
			{
				if(line.indexOf("Started shadow for job") > -1)
				{
					StringTokenizer tokens = new StringTokenizer(line);
					String tempLine = tokens.nextToken() + tokens.nextToken() + tokens.nextToken() + 
									  tokens.nextToken() + tokens.nextToken() + tokens.nextToken();
					String id = tokens.nextToken();

					boolean in_JobIDs = false;
					for(int i = 0; i < jobIDs.length; i++)
					{
						if(jobIDs[i].equals(id))
						{
							in_JobIDs = true;
						}
					}

					if(!in_JobIDs)
					{
						String[] newJobIDs = new String[jobIDs.length+1];
						for(int i = 0; i < jobIDs.length; i++)
						{
							newJobIDs[i] = jobIDs[i];
						}
						newJobIDs[newJobIDs.length-1] = id;
						jobIDs = newJobIDs;
					}
				}
			}
			
			in.close();
			out.close();
		}
		catch(IOException e)
		{
		    e.printStackTrace();
		}
	}
	
	/**
	 * Runs the print command on the file and shows its standard output, or a short notice when the
	 * output is blank.
	 */
	private void printFile(String printCommand, File file)
	{
		try
		{
			String result = "";
			// the path as one argument, whatever spaces it holds
			String[] command = {printCommand, file.getCanonicalPath()};
			Runtime runtime = Runtime.getRuntime();
			Process process = null;
			String line = null;
		
			process = runtime.exec(command);
			BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
			while ((line=in.readLine())!=null)
			{
				result += line + "\n";
			}
			// closes the command's streams
			process.destroy();
			
			if(isEmptyLine(result))
			{
				result = " printing file ... ";
			}
			
			JOptionPane.showMessageDialog(this, result, "print", JOptionPane.INFORMATION_MESSAGE);
		}
		catch(IOException e)
		{
			JOptionPane.showMessageDialog(this, e.toString(), "Error", JOptionPane.ERROR_MESSAGE);
		}
	}

	public LogTextPane(String logFile, String tmpLogFile, String tmpTextFile, String tmpFilterFile, String condor_q_cmd, Frame parentFrame)
	{
		super();
		// The buffers must exist before initTempLogFileAndJobIDs, which copies through them.
		buffer = new char[BUFFER_SIZE];
		byteBuffer = new byte[BUFFER_SIZE];

		// The parent frame must be a ScheddView, or the cast throws ClassCastException.
		parent = (ScheddView)parentFrame;
		loading = new JDialog(parent, "Loading File ...", false);
		JPanel tempPane = new JPanel();
		tempPane.setBorder(BorderFactory.createEmptyBorder(0, 100, 20, 100));
		loading.setContentPane(tempPane);
		loading.setLocationRelativeTo(parent);
		
		sourceLogFileName = logFile;
		tempLogFileName = tmpLogFile;
		tempTextFileName = tmpTextFile;
		tempFilterFileName = tmpFilterFile;
		sourceLogFile = new File(sourceLogFileName);
		initTempLogFileAndJobIDs();
		
		condor_q_command = condor_q_cmd;
		initCondor_qLines(condor_q_command);
		
		textPane = new JTextPane();
		textPane.setEditable(false);
		textPane.setMargin(new Insets(10, 20, 10, 10));
    	setViewportView(textPane);
    	setVerticalScrollBarPolicy(VERTICAL_SCROLLBAR_ALWAYS);
		// A right click (the popup trigger comes on press or release, by platform) picks the line
		// that the popup's Events and All return to, then shows the popup.
		textPane.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) { mouseReleased(e); }
			public void mouseReleased(MouseEvent e)
			{
				if (e.isPopupTrigger())
				{
					chooseLineToFocus();
					parent.showPopupMenu(textPane, e.getX(), e.getY());
				}
			}
		});
	}
}
