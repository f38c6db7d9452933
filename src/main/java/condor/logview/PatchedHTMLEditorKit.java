package condor.logview;

import java.io.IOException;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.text.AbstractDocument;
import javax.swing.text.Document;
import javax.swing.text.html.HTMLEditorKit;

/**
 * The HTML kit of the help window. The stock kit loads a page on a background thread, where a
 * page that cannot be read fails unseen; this one loads it on the caller's thread, so the caller
 * gets the exception.
 */
public class PatchedHTMLEditorKit extends HTMLEditorKit
{
  public Document createDefaultDocument() {
    AbstractDocument doc = (AbstractDocument) super.createDefaultDocument();
    // A negative priority makes the document load synchronously, on the thread that sets the page.
    doc.setAsynchronousLoadPriority(-1);
    return doc;
  }

  /**
   * Shows url in pane; a url with an anchor on the page already shown only scrolls to it.
   */
  public static void goToPage(String url, JEditorPane pane) throws IOException {
    // A malformed url throws MalformedURLException, which is an IOException.
    pane.setPage(new URL(url));
  }
}
