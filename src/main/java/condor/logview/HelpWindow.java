/*
 * Shows HTML help pages in a frame whose editor pane uses PatchedHTMLEditorKit. It has a Back
 * button and a status bar, and UlvShared flags can leave either out of the layout. The starting
 * URL sits at the bottom of a history stack shared with a HistoryLinkListener, which pushes each
 * link it follows; Back pops that stack and reloads the page beneath. Size and location live in
 * UlvShared: they are saved whenever the window is hidden or closed and restored whenever it is
 * shown, so a new window reopens where the last one was left. A null or unloadable start URL falls
 * back to UlvShared.simpleHelp.
 */
package condor.logview;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.Stack;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class HelpWindow extends JFrame implements ActionListener
//################################################################
{
  private JPanel urlPanel;
  private JButton backButton;
  private JLabel statusBar;
  private JEditorPane jep;
  private JScrollPane jsp = null;
  private Stack historyList = new Stack();

  /**
   * Going through the overridden setVisible also saves the current bounds before handing over to
   * UlvShared.simpleHelp.
   */
  private void giveUpAndDisplaySimpleHelp()
  //--------------------------------------
  {
    setVisible(false);
    UlvShared.simpleHelp();
  }

  public void rememberSizeAndLocation()
  //-----------------------------------
  {
    UlvShared.helpWindowSize = getSize();
    UlvShared.helpWindowLocation = getLocation();
  }

  /**
   * Saving on hide and restoring on show keeps the shared bounds in step; calling super.setVisible
   * directly would skip both.
   */
  public void setVisible(boolean state)
  //-----------------------------------
  {
    if (state)
      {
        setSize(UlvShared.helpWindowSize);
        setLocation(UlvShared.helpWindowLocation);
      }
    else
      {
        rememberSizeAndLocation();
      }
    super.setVisible(state);
  }

  public void actionPerformed(ActionEvent ae)
  //-----------------------------------------
  {
    // The size() > 1 check keeps the starting page on the stack: with [start, A, B], Back pops B
    // and shows A, and once only start is left Back does nothing. The reload calls jep.setPage
    // directly and pushes nothing, so going back never adds history.
    if (ae.getActionCommand().equals("Back") && historyList.size() > 1)
      {
        historyList.pop(); // this page
        URL prevPage = (URL)(historyList.peek()); // get prev page
        try
          {
            jep.setPage(prevPage); // renavigate to it
          }
        catch (Exception e)
          {
            statusBar.setText("Could not open help page. (2)"); // oops
          }
      }
  }

  public void setStatusBar(String s)
  //--------------------------------
  {
    statusBar.setText(s);
  }

  public static void main(String[] args)
  //------------------------------------
  {
    try
      {
        new HelpWindow(new URL("http://www.yahoo.com")).setVisible(true);
      }
    catch (Exception e)
      {
        System.err.println("Exception when starting");
      }
  }

  public HelpWindow(URL startingUrl)
  //--------------------------------
  {
    super("Help Window");
    setSize(UlvShared.helpWindowSize);
    setLocation(UlvShared.helpWindowLocation);
    setBackground(Colors.get(UlvShared.backgroundColor));
    UlvShared.makeCondorIcon(this); // use the Condor icon for this window
    // Closing only hides the frame so it can be shown again; the bounds are saved here and once
    // more by the overridden setVisible.
    addWindowListener( new WindowAdapter() {
			public void windowClosing( WindowEvent we ) {
                            rememberSizeAndLocation();
                            we.getWindow().setVisible(false);
                             }
                      }
                      ); // HelpWinListen

    URL url = startingUrl;
    // With no URL the constructor returns before any component is built, so jep, statusBar and the
    // other component fields stay null.
    if (url==null)
      {
        giveUpAndDisplaySimpleHelp();
        return;
      }

    historyList.push(url);
    
    urlPanel = new JPanel();
    urlPanel.setLayout(new BorderLayout());
    
    backButton = new JButton("Back");
    // The button is always created and given a listener, but it is only placed in the panel when
    // the flag is set.
    if (UlvShared.addBackButtonToHelpWindow) urlPanel.add(backButton, BorderLayout.CENTER);
    
    statusBar = new JLabel(" ");
    
    jep = new JEditorPane();
    jep.setEditable(false);
    jep.setEditorKitForContentType( "text/html", new PatchedHTMLEditorKit() );
    try
      {
        jep.setPage(startingUrl);
      }
    catch (Exception e)
      {
        // A failed first load opens the simple help, yet the rest of this window is still built,
        // hidden.
        giveUpAndDisplaySimpleHelp();
      }

    jsp = new JScrollPane(jep);
    
    getContentPane().add(jsp, BorderLayout.CENTER);
    getContentPane().add(urlPanel, BorderLayout.NORTH);
    if (UlvShared.addStatusBarToHelpWindow) getContentPane().add(statusBar, BorderLayout.SOUTH);

    backButton.addActionListener(this);
    // Passing the same historyList ties link navigation to Back; no URL field is used here.
    jep.addHyperlinkListener(new HistoryLinkListener(jep, null, statusBar, historyList));
  }
}
