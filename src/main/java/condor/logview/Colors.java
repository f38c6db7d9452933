/*
 * Keeps one shared, changeable table from color key to Color. The static block gives every key its
 * default when the class loads, get reads a color and set replaces one, so code that looks a key
 * up at each paint picks up a change at once.
 */
package condor.logview;

import java.awt.Color;
import java.util.Hashtable;

/**
 * The color of each key of UlvShared; the keys are also the legend's label texts.
 */
class Colors
{
  /**
   * Hashtable methods are synchronized, and keys match by String.equals, so any string equal to a
   * UlvShared key finds its color.
   */
  private static Hashtable table = new Hashtable();

  static {
    set(UlvShared.submitColor, Color.blue);
    set(UlvShared.executeColor, Color.green);
    set(UlvShared.executableErrorColor, Color.red);
    set(UlvShared.checkPointColor, Color.cyan);
    set(UlvShared.evictGoodColor, Color.orange);
    set(UlvShared.evictBadColor, Color.magenta);
    set(UlvShared.terminateColor, Color.black);
    set(UlvShared.imageColor, Color.pink);
    set(UlvShared.shadowColor, Color.yellow);
    set(UlvShared.genericColor, Color.gray);
    set(UlvShared.abortColor, new Color(128, 0, 0));
    set(UlvShared.globusSubmitColor, new Color(0, 0, 128));
    set(UlvShared.globusSubmitFailedColor, new Color(128, 0, 128));
    set(UlvShared.globusResourceUpColor, new Color(0, 128, 0));
    set(UlvShared.globusResourceDownColor, new Color(128, 128, 0));
    set(UlvShared.goodPutColor, new Color(0, 200, 0));
    set(UlvShared.badPutColor, new Color(220, 0, 0));
    set(UlvShared.idleColor, new Color(255, 220, 0));
    set(UlvShared.currentRunColor, new Color(0, 160, 255));
    set(UlvShared.backgroundColor, Color.white);
  }

  public static Color get(String key) {
    // A key that was never set gives null.
    return (Color) table.get(key);
  }

  public static void set(String key, Color c) {
    // Hashtable throws NullPointerException for a null key or color; setting a key again replaces
    // its earlier color.
    table.put(key, c);
  }
}
