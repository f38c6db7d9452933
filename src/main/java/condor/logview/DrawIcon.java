package condor.logview;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * The legend's picture of an event mark or of a state bar. The colors are looked up at every
 * paint, so a color changed in the legend's chooser shows at once; DrawingBoard draws the
 * timeline with the same static methods.
 */
class DrawIcon implements Icon
{
  private static final int SIZE = 12;

  private int     what;
  private boolean isEvent;

  /**
   * The color key of an event type; unknown types are drawn as generic events, as the parser
   * reads them.
   */
  static String eventColor(int type) {
    // Types 8 and 11 to 16 have no color of their own.
    switch (type) {
    case 0:  return UlvShared.submitColor;
    case 1:  return UlvShared.executeColor;
    case 2:  return UlvShared.executableErrorColor;
    case 3:  return UlvShared.checkPointColor;
    case 4:  return UlvShared.evictGoodColor;
    case 5:  return UlvShared.terminateColor;
    case 6:  return UlvShared.imageColor;
    case 7:  return UlvShared.shadowColor;
    case 9:  return UlvShared.abortColor;
    case 10: return UlvShared.evictBadColor;
    case 17: return UlvShared.globusSubmitColor;
    case 18: return UlvShared.globusSubmitFailedColor;
    case 19: return UlvShared.globusResourceUpColor;
    case 20: return UlvShared.globusResourceDownColor;
    default: return UlvShared.genericColor;
    }
  }

  /**
   * The color key of a bar state (StateTable's IDLE, GOODPUT, BADPUT, UNK_PUT), or null for a
   * state that has no bar.
   */
  static String stateColor(int state) {
    switch (state) {
    case StateTable.IDLE:    return UlvShared.idleColor;
    case StateTable.GOODPUT: return UlvShared.goodPutColor;
    case StateTable.BADPUT:  return UlvShared.badPutColor;
    case StateTable.UNK_PUT: return UlvShared.currentRunColor;
    default:                 return null;
    }
  }

  /** A diamond of the event's color centred on (x, y), outlined so it stands out on a bar. */
  static void drawEvent(Graphics g, int type, int x, int y, int size) {
    // A diamond size wide: size 12 gives h 6, points 6 pixels from the centre; an odd size loses a
    // pixel.
    int h = size / 2;
    int[] xs = { x, x + h, x, x - h };
    int[] ys = { y - h, y, y + h, y };
    g.setColor(Colors.get(eventColor(type)));
    g.fillPolygon(xs, ys, 4);
    // Black outline after the fill, so the edge shows on a bar of the same color.
    g.setColor(Color.black);
    g.drawPolygon(xs, ys, 4);
  }

  /** A bar of the state's color; nothing for a state without one. */
  static void drawBar(Graphics g, int state, int x, int y, int width, int height) {
    String key = stateColor(state);
    if (key == null) {
      return;
    }
    g.setColor(Colors.get(key));
    g.fillRect(x, y, width, height);
  }

  public void paintIcon(Component c, Graphics g, int x, int y) {
    if (isEvent) {
      // Centred in the 12-pixel square.
      drawEvent(g, what, x + SIZE / 2, y + SIZE / 2, SIZE);
    } else {
      // Half the icon's height, from a quarter down: 6 pixels tall at y + 3.
      drawBar(g, what, x, y + SIZE / 4, SIZE, SIZE / 2);
    }
  }

  public int getIconWidth()  { return SIZE; }
  public int getIconHeight() { return SIZE; }

  DrawIcon(int type) {
    this(type, true);
  }

  DrawIcon(int state, boolean isEvent) {
    // what is an event type when isEvent, a bar state otherwise.
    this.what = state;
    this.isEvent = isEvent;
  }
}
