/*
 * Handles hyperlink events in an editor pane. Hovering shows a hand cursor and puts the link's URL
 * in an optional status bar, and leaving restores both. Any other event type loads the linked page
 * through PatchedHTMLEditorKit.goToPage. Each loaded URL is pushed onto a history stack, which may
 * be shared with the pane's owner, and copied into an optional URL field.
 */
package condor.logview;

import java.awt.Cursor;
import java.util.Stack;

import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class HistoryLinkListener implements HyperlinkListener
//###########################################################
{
  private JEditorPane pane;
  private JTextField urlField;
  private Stack historyList;
  private JLabel statusBar;
  
  public void hyperlinkUpdate(HyperlinkEvent he) {
    HyperlinkEvent.EventType type = he.getEventType();
    if ( type == HyperlinkEvent.EventType.ENTERED ) {
      pane.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
      if(statusBar != null)
        statusBar.setText(he.getURL().toString());
    } else if ( type == HyperlinkEvent.EventType.EXITED ) {
      pane.setCursor(Cursor.getDefaultCursor());
      if(statusBar != null)
        statusBar.setText(" ");
    } else {
      // Every event type other than ENTERED and EXITED counts as following the link.
      try
        {
          if(statusBar != null)
            statusBar.setText("Loading...");          
          PatchedHTMLEditorKit.goToPage(he.getURL().toString(), pane); // this is a static method
          // The URL is pushed only after goToPage returns, so a page that fails to load never
          // enters the history.
          historyList.push(he.getURL());
          if(urlField != null)
            urlField.setText(he.getURL().toString()); // jtf can be null
        }
      catch (Exception e)
        {
          System.out.println("History Link Listener: Hyperlink Exception: " + e);
          if(statusBar != null)
            statusBar.setText("Could not open " + he.getURL());
        }
    }
  }

  public HistoryLinkListener(JEditorPane jep, JTextField jtf, JLabel jl, Stack s)
  //-----------------------------------------------------------------------------
  {
    pane = jep;
    urlField = jtf;
    statusBar = jl;
    historyList = s;
  }

  /**
   * Used alone, this form keeps a private history stack and has no status bar or URL field, so
   * only the cursor and the page change.
   */
  public HistoryLinkListener(JEditorPane jep)
  //--------------------------------------------
  {
    this(jep, null, null, new Stack());
  }
}
