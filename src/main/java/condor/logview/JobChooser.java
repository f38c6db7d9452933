/*
 * Modal dialog for picking one job ID, where an owner combo box narrows the job combo box. Two
 * parallel vectors hold the data: ownersVector[i] is an owner name and jobIDsVector[i] is the
 * Vector of that owner's job IDs. Index 0 is always "All", holding every ID passed to the
 * constructor. The constructor fills in the other owners by running a queue command and keeping
 * only the listed jobs. showDialog then preselects an owner and/or job and blocks until OK, Cancel
 * or closing hides the dialog, after which callers read isCancelled and getResult.
 */
package condor.logview;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

class JobChooser extends JDialog
//##############################
{
  /**
   * Also the parent of the error messages, and repainted whenever the dialog closes.
   */
  ScheddView parent;

  private JPanel contentPane;
  private JComboBox ownersBox;
  private JComboBox jobIDsBox;
  /**
   * Owner names in lower case, in first-seen order, each at the same index as its job list in
   * jobIDsVector.
   */
  private Vector ownersVector;
  private Vector jobIDsVector;
  /**
   * Lines of the latest queue command output, with blank lines dropped.
   */
  private String lines[];

  /**
   * True after Cancel or a window close, false after OK; as a field it starts false.
   */
  boolean isCancelled;


//******************************************************************
// Public Methods
//******************************************************************

  public void showDialog(String owner, String jobID, String[] jobIDs)
  //-----------------------------------------------------------------
  {
    // Preselection depends on which of owner and jobID are given; with neither, the combos keep
    // their current state. The jobIDs array checked here is separate from the one given to the
    // constructor. The dialog is modal, so setVisible(true) at the end returns only once a button
    // or a close hides it.
    setLocation(400,300);
    // to be not case sensitive, all owner should be lower case
    if(owner!=null) owner = owner.toLowerCase();
    if(owner!=null && jobID==null)
      {
        // Owners were lowercased when parsed, so a caller's "Alice" matches the stored "alice".
        if(ownersVector.contains(owner))
          {
            int ownerIndex;
            Vector ownerJobs;

            // A lowercased name can never equal "All", so ownerIndex is at least 1 and names a
            // list built from the queue, which always holds at least one job.
            ownerIndex = ownersVector.indexOf(owner);
            ownersBox.setSelectedIndex(ownerIndex);
            ownerJobs = (Vector)jobIDsVector.elementAt(ownerIndex);
            jobIDsBox.setModel( new DefaultComboBoxModel(ownerJobs) );
            jobIDsBox.setSelectedIndex(0);
          }
        else
          {
            JOptionPane.showMessageDialog(parent,
                                          "No jobs for owner "+owner, "",
                                          JOptionPane.ERROR_MESSAGE);
          }
      }
    else if(owner==null && jobID!=null)
      {
        if(isInStringArray(jobID, jobIDs))
          {
            Vector ownerJobs;

            // stop at the first owner whose jobs contain jobID
            int jobIDIndex, i;
            // Starting at 1 skips "All", which would otherwise match every listed job.
            for(i=1; i<ownersVector.size(); i++)
              {
                ownerJobs = (Vector)jobIDsVector.elementAt(i);
                if(ownerJobs.contains(jobID))
                  {
                    jobIDIndex = ownerJobs.indexOf(jobID);
                    System.out.println(jobIDIndex);
                    // the owner first: its listener swaps in that owner's list
                    ownersBox.setSelectedIndex(i);
                    jobIDsBox.setModel( new DefaultComboBoxModel(ownerJobs) );
                    jobIDsBox.setSelectedItem(jobID);
                    break;
                  }
              }
            // a job that is not in the queue stands only under "All"
            if(i==ownersVector.size()) selectUnderAll(jobID);
          }
        else
          {
            JOptionPane.showMessageDialog(parent,
                                          "No entry for job "+jobID, "",
                                          JOptionPane.ERROR_MESSAGE);
          }
      }
    else if(owner!=null && jobID!=null)
      {
        if(ownersVector.contains(owner))
          {
            int ownerIndex;
            Vector ownerJobs;

            ownerIndex = ownersVector.indexOf(owner);
            ownersBox.setSelectedIndex(ownerIndex);
            ownerJobs = (Vector)jobIDsVector.elementAt(ownerIndex);
            jobIDsBox.setModel( new DefaultComboBoxModel(ownerJobs) );
            jobIDsBox.setSelectedIndex(0);
            // The owner's own jobs are shown first. If the job is found, the selection moves to
            // whichever owner really holds it, and a mismatch is reported; a job that is not in the
            // queue is selected under "All".
            if(isInStringArray(jobID, jobIDs))
              {
                int jobIDIndex, i;
                for(i=1; i<ownersVector.size(); i++)
                  {
                    ownerJobs = (Vector)jobIDsVector.elementAt(i);
                    if(ownerJobs.contains(jobID))
                      {
                        jobIDIndex = ownerJobs.indexOf(jobID);
                        ownersBox.setSelectedIndex(i);
                        jobIDsBox.setModel( new DefaultComboBoxModel(ownerJobs) );
                        jobIDsBox.setSelectedIndex(jobIDIndex);
                        // owner was lowercased above, matching how names are stored, so the
                        // message appears only when the job is listed under a different owner.
                        if(!owner.equals(ownersVector.get(i)))
                          JOptionPane.showMessageDialog(parent,
                                                        "Job "+ jobID+" does not belong to "+owner, "",
                                                        JOptionPane.ERROR_MESSAGE);
                        break;
                      }
                  }
                if(i==ownersVector.size()) selectUnderAll(jobID);
              }
            else
              {
                JOptionPane.showMessageDialog(parent,
                                              "No entry for job "+jobID, "",
                                              JOptionPane.ERROR_MESSAGE);
              }
          }
        else
          {
            JOptionPane.showMessageDialog(parent,
                                          "No jobs for owner "+owner, "",
                                          JOptionPane.ERROR_MESSAGE);
          }
      }
    // pack resizes the dialog to fit the combo boxes after their models have changed.
    this.pack();
    setVisible(true);
  }

  private void selectUnderAll(String jobID)
  {
    // the owner first: its listener swaps in the list of every job
    ownersBox.setSelectedIndex(0);
    // If jobID is missing from the "All" list, which comes from the constructor's array, this
    // non-editable box leaves its selection unchanged.
    jobIDsBox.setSelectedItem(jobID);
  }

  public boolean isCancelled()
  {
    return isCancelled;
  }

  /**
   * Meant to be read after showDialog returns; it is null when the job box has no selection.
   */
  public String getResult()
  {
    return (String)jobIDsBox.getSelectedItem();
  }


//******************************************************************
// Private Methods
//******************************************************************

  private JPanel createJobsPane()
  //---------------------------------------------
  {
    JPanel panel = new JPanel();
    panel.setBorder(BorderFactory.createEmptyBorder(15, 15, 70, 15));
    // Two rows, each a label followed by its combo box.
    panel.setLayout( new GridLayout(2, 2) );

    // owner selection
    JLabel label = new JLabel(" Job Owner: ");    
    panel.add(label);
    ownersBox = new JComboBox();
    ownersBox.setMaximumRowCount(5);
    ownersBox.setMinimumSize(ownersBox.getPreferredSize());
    ownersBox.setMaximumSize(ownersBox.getPreferredSize());
    ownersBox.setEditable(false);
    // Something happens when an owner item is selected
    ownersBox.addActionListener( new ActionListener() {
                                    public void actionPerformed(ActionEvent e)
                                    //--------------------------------------
                                    {
                                      // The owner's selected index is used directly as the index
                                      // into jobIDsVector, which is why the two vectors must stay
                                      // parallel.
                                      JComboBox box = (JComboBox)e.getSource();              
                                      int ownerIndex = box.getSelectedIndex();           
                                      Vector ownerJobs = (Vector)jobIDsVector.elementAt(ownerIndex);

                                      // show the jobs for the selected owner in the jobIDsBox.
                                      jobIDsBox.setModel( new DefaultComboBoxModel(ownerJobs) );
                                    }
                                 }		
                               ); // ActionListener
    panel.add(ownersBox);
  
    // Job ID selection
    label = new JLabel(" Job ID: ");
    panel.add(label);
    jobIDsBox = new JComboBox();
    jobIDsBox.setMaximumRowCount(8);
    jobIDsBox.setMinimumSize(jobIDsBox.getPreferredSize());
    jobIDsBox.setMaximumSize(jobIDsBox.getPreferredSize());
    jobIDsBox.setEditable(false);
    panel.add(jobIDsBox);
    
    return panel;
  }

  private JPanel createButtons()
  //----------------------------
  {
    JButton okButton = new JButton("OK");
    JButton cancelButton = new JButton("Cancel");

    okButton.addActionListener( new ActionListener() {
                                   public void actionPerformed(ActionEvent e)
                                   //----------------------------------------
                                   {
                                     // OK clears the cancel flag and hides the dialog, which ends
                                     // the blocking showDialog call; the chosen job is then read
                                     // through getResult.
                                     isCancelled = false;
                                     setVisible(false);
                                     parent.repaint();
                                   }
                                }		
                              ); // ActionListener

    cancelButton.addActionListener( new ActionListener() {
                             			   public void actionPerformed(ActionEvent e)
                                     //----------------------------------------
                             			   {
                             			     // Cancel sets the same flag that closing the window
                             			     // sets.
                             			     isCancelled = true;
                                     setVisible(false);
                                     parent.repaint();
                           			   }
                      			    }
                      		  ); // ActionListener

    JPanel buttonPane = new JPanel();
    buttonPane.setLayout( new BoxLayout(buttonPane, BoxLayout.X_AXIS) );
    buttonPane.setBorder(BorderFactory.createEmptyBorder(15, 10, 5, 10));
    buttonPane.add(Box.createHorizontalGlue());
    buttonPane.add(okButton);
    buttonPane.add(Box.createRigidArea(new Dimension(8, 0)));
    buttonPane.add(cancelButton);

    return buttonPane;
  }

  private void resetOwnerAll( String[] jobIDs )
  //------------------------------------------
  {
    // Must run on empty vectors before resetOwnersAndJobIDs so that "All" lands at index 0. IDs
    // are copied in array order, e.g. {"3.0", "5.0"} gives the list [3.0, 5.0].
    String ownerAll = "All";
    int i;
    
    ownersVector.add( ownerAll );

    Vector allJobIDsVector = new Vector();
    for(i=0; i<jobIDs.length; i++) allJobIDsVector.add( jobIDs[i] );
    jobIDsVector.add( allJobIDsVector );
  }

  /**
   * Runs the command and returns its whole stdout with each line ending in '\n', or null if exec
   * or reading throws. Stderr and the exit status are ignored; the process is then destroyed,
   * which closes its streams.
   */
  private String getLocalCondorQueue(String command)
  //-----------------------------------------
  {
    String result = "";
    Runtime runtime = Runtime.getRuntime();
    Process process = null;

    try {
      String line = null;
      // Runtime.exec(String) splits the command on whitespace, so quoted arguments are not kept
      // together.
      process = runtime.exec( command );

      BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
      
      while((line=in.readLine())!=null) {
        result += (line + "\n");
      }

      return result;
    }
    catch(IOException e) {
      return null;
    }
    finally {
      if (process != null) process.destroy();
    }
  }

  private void resetOwnersAndJobIDs( String command, String[] jobIDs )
  //--------------------------------------
  {
    String condor_q;
    int    currentOwnerIndex;
    int    currentJobIDIndex;
    StringTokenizer tokens;

    // make a list of the job owners (on the condor server)
    condor_q = getLocalCondorQueue(command);
    // When the command fails, only "All" is offered, with its first job selected.
    if(condor_q==null) {
        currentOwnerIndex = 0;
        currentJobIDIndex = 0;

        ownersBox.setModel( new DefaultComboBoxModel(ownersVector) );
        ownersBox.setSelectedIndex(currentOwnerIndex);
        Vector ownerJobs = (Vector)jobIDsVector.elementAt(currentOwnerIndex);
        jobIDsBox.setModel( new DefaultComboBoxModel(ownerJobs) );
        jobIDsBox.setSelectedIndex(currentJobIDIndex);
        return;
    }
    else {
      // StringTokenizer drops empty tokens, so blank lines and CRLF pairs never become empty
      // entries.
      tokens = new StringTokenizer(condor_q, "\r\n");
      lines = new String[tokens.countTokens()];
      int i=0;
      while(tokens.hasMoreTokens())
        {
          lines[i] = tokens.nextToken();
          i++;
        }
    }

    for(int i=0; i<lines.length; i++) {
      // Colons also separate tokens, so a value such as 0+00:00:05 counts as three. A line with
      // any count other than 12 is skipped, and in the lines kept, the first two tokens are taken
      // as job ID and owner.
      tokens = new StringTokenizer(lines[i], " \t\n\r:");
      if(tokens.countTokens()==12) {
        String jobID = tokens.nextToken();
        String owner = tokens.nextToken();
        // to be not case sensitive, all owner should be lower case
        owner = owner.toLowerCase();

        // IDs are matched as exact strings against the constructor's array, so queue jobs not in
        // that array are ignored.
        if(isInStringArray(jobID, jobIDs)) {
          // if an owner has a job just logged, add his name to ownersVector
          // and add the jobID to jobIDsVector.
          // Given that Condor assumes each job owner has a unique
          // cluster id, if an owner name appears on the ownersVector,
          // his name must also appear on jobIDsVector

          if(ownersVector.contains(owner)) {
            Vector ownerJobs;
            int ownerIndex = ownersVector.indexOf(owner);
            ownerJobs = (Vector)jobIDsVector.elementAt(ownerIndex);
            ownerJobs.add(jobID);
          }
          else {
            // A new owner and its one-job list are appended together, so both get the same index
            // and the vectors stay parallel.
            ownersVector.add(owner);
            Vector ownerJobs = new Vector();
            ownerJobs.add(jobID);
            jobIDsVector.add(ownerJobs);
          }

        }
      }
    }

    // Starts on "All" and its first job; selecting the owner runs its listener, and the job model
    // is then set again explicitly.
    currentOwnerIndex = 0;
    currentJobIDIndex = 0;

    ownersBox.setModel( new DefaultComboBoxModel(ownersVector) );
    ownersBox.setSelectedIndex(currentOwnerIndex);
    Vector ownerJobs = (Vector)jobIDsVector.elementAt(currentOwnerIndex);
    jobIDsBox.setModel( new DefaultComboBoxModel(ownerJobs) );
    jobIDsBox.setSelectedIndex(currentJobIDIndex);
  }

  private boolean isInStringArray(String str, String[] array)
  //---------------------------------------------------------
  {
    // Scans the whole array even after a match; with a null str the equals calls simply return
    // false.
    boolean found = false;
    int i;

    for(i=0; i<array.length; i++)
      {
        if(array[i].equals(str)) {found = true;}
      }

    return found;
  }

  public JobChooser(Frame owner, String condorQueueCommand, String jobIDs[])
  //-------------------------------------------------------------------------------
  {
    // Passing true makes the dialog modal, which showDialog relies on to block.
    super(owner, "Job Chooser", true);
    // The owner frame must be a ScheddView, or this cast throws ClassCastException.
    parent = (ScheddView)owner;

    // create the GUI and show on the screen
    contentPane = new JPanel();
    contentPane.setBorder(BorderFactory.createEmptyBorder(35, 65, 10, 65));
    contentPane.setLayout( new BoxLayout(contentPane, BoxLayout.Y_AXIS) );
    setContentPane(contentPane);

    // Both combo boxes must exist before the vectors are filled, because the reset methods set
    // their models and selections.
    JPanel jobsPane = createJobsPane();
    contentPane.add(jobsPane);
    contentPane.add(new JLabel(" "));
    contentPane.add(new JLabel(" "));
    contentPane.add(new JLabel(" "));

    JPanel buttonsPane = createButtons();
    contentPane.add(buttonsPane);

    // add items to the jobList
    ownersVector = new Vector();
    jobIDsVector = new Vector();
    resetOwnerAll( jobIDs );
    resetOwnersAndJobIDs(condorQueueCommand, jobIDs);

    addWindowListener( new WindowAdapter() {
                        public void windowClosing( WindowEvent we ) 
                        //------------------------------------------
                        {
                          // Closing the window counts as Cancel.
                          isCancelled = true;
                          setVisible(false);
                          parent.repaint();
                        }
                      }
                     ); // WindowListener
  }
}
