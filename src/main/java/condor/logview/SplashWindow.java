/*
 * Shows a borderless window with a splash image, centered on screen, while the program loads, or a
 * pop-up box when the image cannot be loaded. The static creationTime and
 * ensureSufficientVisibility are read by hasBeenVisibleLongEnough. It reports true once 1000 ms
 * have passed since the window appeared, or at once when the pop-up is used. dispose also closes
 * the pop-up.
 */
package condor.logview;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.Date;

import javax.swing.JFrame;
import javax.swing.JWindow;

/* 
   Splash window shown while the GUI loads. If the splash image cannot be
 found, a pop-up box is shown instead.
*/

class SplashWindow extends JWindow
{
  public static boolean ensureSufficientVisibility = true;
  private static int howMuchTime = 1000; //millis
  private static String splashImageLocation = "CondorTitle.gif";
  static long creationTime;

  Image splashIm;
  PopUpBox wait_a_second;

  /**
   * When the image loaded, wait_a_second is null and its dispose throws; the exception is
   * swallowed so super.dispose still runs.
   */
  public void dispose () {
    try {
      wait_a_second.dispose() ;
    } catch (Exception e) {} //no need to complain if this fails...
    super.dispose();
  }

  private boolean validateImageExistence() {
    splashIm = UlvShared.getImage ( splashImageLocation );
    return splashIm != null;
  }

  public static boolean hasBeenVisibleLongEnough() {
    if (!ensureSufficientVisibility) {
      return true;
    }
    // For example, with creationTime 5000 this returns true only once the current time exceeds
    // 6000.
    return  new Date().getTime() > creationTime + howMuchTime;
  }
  
  public void paint(Graphics g) {
    if (splashIm != null) {
      g.drawImage(splashIm, 0, 0, this);
    } else if (UlvShared.DebugSplashWindow.on()) {
      UlvShared.errorMessage ( "null image in splash" );
    }
  }
  
  SplashWindow() {
    super( new JFrame() );
    
    //here, we need to make sure the image exists.
    if (!validateImageExistence()) {
      //no image: show a pop-up box instead.
      wait_a_second 
        = new PopUpBox( 
                       new JFrame(),
                       "Loading . . .", 
                       "Loading all class files.", 
                       "Please wait", 
                       false );
      wait_a_second.setLocation( 105, 100 );
      wait_a_second.show();
      if (UlvShared.DebugSplashWindow.on()) {
        UlvShared.errorMessage ( "image not found - using popUp window" ); 
      }
      // The pop-up path drops the minimum display time, so callers do not wait on it.
      ensureSufficientVisibility = false;
      return;
    }
    
    // Waiting on the MediaTracker ensures the image is fully loaded, so getWidth and getHeight
    // return its real size rather than -1.
    MediaTracker mt = new MediaTracker( new JFrame() );
    mt.addImage(splashIm,0);
    try {
      mt.waitForID(0);
    }
    catch( InterruptedException ie ) {}
       
    int width = splashIm.getWidth(this);
    int height = splashIm.getHeight(this);
    if (UlvShared.DebugSplashWindow.on()) {
      UlvShared.errorMessage ( "size is " + width + " " + height );
    }
    setSize(width, height);
    
    // Center the window
    Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
    Rectangle winDim    = getBounds();
    // For example, a 1280-pixel-wide screen and a 400-pixel-wide image give x = (1280 - 400) / 2 =
    // 440.
    setLocation((screenDim.width - winDim.width) / 2, (screenDim.height - winDim.height) / 2);

    // Show the window
    setVisible(true);
    // The time is taken after setVisible, so the 1000 ms count from when the window is shown.
    creationTime = new Date().getTime();
  }  
}
