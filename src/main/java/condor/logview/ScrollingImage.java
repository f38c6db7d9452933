/*
 * Wraps a DrawingBoard with a horizontal and a vertical scroll bar in a border layout and routes
 * keyboard, mouse and scroll-bar input to it. Key presses move a scroll bar by its unit or block
 * increment. The board is then asked either for a full adjustment along one axis or for an
 * optimized one tagged with a direction code (0 up, 1 down, 2 left, 3 right). Scroll-bar changes
 * re-register the key listener so that focus returns to the board. Mouse clicks map button and
 * modifier combinations to zoom, recenter or description requests at the click point. Most other
 * methods delegate straight to the board or to the owning GUIWindow.
 */
package condor.logview;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.JTextArea;

public class ScrollingImage
extends JComponent
implements AdjustmentListener, KeyListener, MouseListener  {

  JScrollBar horizontal;
  JScrollBar vertical;

  DrawingBoard center;
  int        xPos, yPos;

  String initialFileName;

  /**
   * Owning window; it supplies the check box status, the job selector and the event description
   * text area.
   */
  GUIWindow parent;

  // Re-registers the key listener and hands focus back to the drawing board.
  public void resetListener() {
    // Removing before adding keeps the board from holding this listener twice, which would deliver
    // each key event to it twice.
    center.removeKeyListener( this );
    center.addKeyListener( this );
    center.requestFocus();
  }
  public DrawingBoard getCenter() { return center; }
  public UserJobList getJobs() { return center.getJobs(); }
  public void setError( int errorStatus ) { center.setError( errorStatus ); } 
 
  public void setCheckBoxStatus() { parent.setCheckBoxStatus(); }
  public void repaint() {
    center.repaint();
  }
  public void newJobSelector() {
     parent.newJobSelector();
  }
 
  public JTextArea getEventDescription() { return parent.eventDescription; }

  /*
   * keyReleased, keyTyped and keyPressed are the three implementations of
   *   KeyListener.  Only key presses are handled.
   */
  public void keyReleased( KeyEvent e ) { }
  public void keyTyped( KeyEvent e ) { }

  /*
   * Scrolling keys move the scroll bars directly and then tell the
   *   drawing board which kind of adjustment to make.
   */
  public void keyPressed( KeyEvent e ) {
    // An event already consumed by another listener is ignored here.
    if ( e.isConsumed() ) {
      return;
    }
    // Debug is a compile-time false constant, so none of the logging branches below run.
    final boolean Debug = false;
    if ( Debug ) {
      UlvShared.errorMessage( "key event:  (" + e + ")" );
    }
    switch ( e.getKeyCode() ) {
    case KeyEvent.VK_LEFT:
      if ( Debug ) {
        UlvShared.errorMessage( "left" );
      }
      // Ctrl+Left moves a whole block and asks for a full horizontal adjustment. Plain Left moves
      // one unit and takes the optimized path with code 2.
      if ( e.isControlDown() ) {
        horizontal.setValue( horizontal.getValue() - horizontal.getBlockIncrement() );
        center.scrollbarAdjustment( JScrollBar.HORIZONTAL );
      } else {
        horizontal.setValue( horizontal.getValue() - horizontal.getUnitIncrement() );
        center.optimizedScrollBarAdjustment( 2 );
      }
      break;

    case KeyEvent.VK_RIGHT: {
      if ( Debug ) {
        UlvShared.errorMessage( "right" );
      }
      int oldPosition = horizontal.getValue();
      if ( e.isControlDown() ) {
        horizontal.setValue( horizontal.getValue() + horizontal.getBlockIncrement() );
      } else {
        horizontal.setValue( horizontal.getValue() + horizontal.getUnitIncrement() );
      }
      // At the right limit setValue is clamped and the value stays the same, so the board is not
      // asked to adjust for a move that did not happen.
      if ( oldPosition == horizontal.getValue() ) {
        break;
      }
      if ( e.isControlDown() ) {
        center.scrollbarAdjustment( JScrollBar.HORIZONTAL );
      } else {
        center.optimizedScrollBarAdjustment( 3 );
      }
      break;
    }
    case KeyEvent.VK_DOWN:
      if ( Debug ) {
        UlvShared.errorMessage( "down" );
      }
      vertical.setValue( vertical.getValue() + vertical.getUnitIncrement() );
      center.optimizedScrollBarAdjustment( 1 );
      break;

    case KeyEvent.VK_UP:
      if ( Debug ) {
        UlvShared.errorMessage( "up" );
      }
      vertical.setValue( vertical.getValue() - vertical.getUnitIncrement() );
      center.optimizedScrollBarAdjustment( 0 );
      break;

    case KeyEvent.VK_PAGE_UP:
      if ( Debug ) {
        UlvShared.errorMessage( "page up" );
      }
      vertical.setValue( vertical.getValue() - vertical.getBlockIncrement() );
      center.scrollbarAdjustment( JScrollBar.VERTICAL );
      break;

    case KeyEvent.VK_PAGE_DOWN:
      if ( Debug ) {
        UlvShared.errorMessage( "page down" );
      }
      vertical.setValue( vertical.getValue() + vertical.getBlockIncrement() );
      center.scrollbarAdjustment( JScrollBar.VERTICAL );
      break;

    case KeyEvent.VK_HOME:
      if ( Debug ) {
        UlvShared.errorMessage( "home" );
      }
      // Home and End jump to the extremes; for End the scroll bar clamps the value to the maximum
      // minus the visible amount.
      vertical.setValue( vertical.getMinimum() );
      center.scrollbarAdjustment( JScrollBar.VERTICAL );
      break;

    case KeyEvent.VK_END:
      if ( Debug ) {
        UlvShared.errorMessage( "end" );
      }
      vertical.setValue( vertical.getMaximum() );
      center.scrollbarAdjustment( JScrollBar.VERTICAL );
      break;
    // Ctrl+D shows debug data only for a trusted user; the case falls through into default and
    // returns, so this key is left unconsumed.
    case KeyEvent.VK_D:
      if ( UlvShared.trustedUser() && e.isControlDown() )
        {
          center.showDebugData();
        }
    default:
      // Keys not handled here return before consume, so other listeners still see them.
      return;
    }
    // event not consumed for default case
    e.consume();
  } // end keyPressed

  /**
   * Also fires for the setValue calls made in keyPressed and setScrollPosition, so a key press can
   * lead to one adjustment request from here and another from keyPressed.
   */
  public void adjustmentValueChanged( AdjustmentEvent e ) {
    // After the user drags a bar, focus goes back to the board so the arrow keys keep working.
    resetListener();
    if ( e.getAdjustable().equals( horizontal ) ) {
      center.scrollbarAdjustment( JScrollBar.HORIZONTAL );
    }
    else {
      center.scrollbarAdjustment( JScrollBar.VERTICAL );
    }
  }

  public void mouseClicked( MouseEvent e ) {
    int x = e.getX();
    int y = e.getY();

    // Left button: Ctrl zooms in mode 0, and independently Shift recenters or else a description
    // is fetched, so a Ctrl-click both zooms and fetches a description. Right button: Ctrl zooms
    // in mode 1, Ctrl+Shift in mode 2, and no Ctrl fetches a description. Other buttons do
    // nothing.
    if ( (e.getModifiers() & InputEvent.BUTTON1_MASK) != 0 ) { // 1st mouse button.
      if ( e.isControlDown() ) {        
        center.zoom( 0, x, y );
      }
      if ( e.isShiftDown() ) {
        center.recenter( x, y );
      } else {
        center.getDescription( x, y );
      }
    } else if ( (e.getModifiers() & InputEvent.BUTTON3_MASK) != 0 ) {
      if ( e.isControlDown() ) {
        if ( e.isShiftDown() ) {
          center.zoom( 2, x, y );
        } else {
          center.zoom( 1, x, y );
        }
      } else {
        center.getDescription( x, y );
      }
    }
  }
  /* 
   * Mouse events are forwarded to DrawingBoard via the mouseClicked
   *   method. The next four methods do nothing.
   */
  public void mouseEntered( MouseEvent e ) {}
  public void mouseExited( MouseEvent e ) {}
  public void mousePressed( MouseEvent e ) {}
  public void mouseReleased( MouseEvent e ) {}

  public int getJobHeight() { return center.getJobHeight(); }
  public void setJobHeight( int x ) { center.setJobHeight( x ); }  
  /**
   * Returns only the coordinates as text, so (10, 20) gives "10,20"; the board is not consulted.
   */
  public String getDescription( int x, int y ) { return x + "," + y; }

  public void zoom( int mode ) { center.zoom( mode ); }
  public void zoom( int mode, boolean firstDraw ) { center.zoom( mode, firstDraw ); }

  public void trimUserJobList() { center.trimUserJobList();  }

  /**
   * The colour goes to this component, the board and the board's state_table_viewer, so all three
   * match.
   */
  public void changeBackground( Color color ) {
    this.setBackground( color );
    this.center.setBackground( color );
    this.center.state_table_viewer.setBackground( color );
  }

  public void redraw() {
    center.repaint();
  }
  public void redraw( int fullOrPartial ) {
     // A value of 0 requests a full redraw; any other value requests a partial one.
     center.setFullRedraw( fullOrPartial == 0 ? true : false );
     center.repaint();
  }
  /**
   * With file monitoring on, a null monitor makes start throw NullPointerException. The catch then
   * builds a new monitor for the parent window, and resumeThread runs on whichever monitor is in
   * use.
   */
  public void reparse( FileMonitor fm ) {
    center.reparse();
    if ( UlvShared.monitorFile.on() ) {
      try {
        fm.start();
      }
      catch ( NullPointerException e ) {
        // no monitor given; create a new one.
        fm = new FileMonitor( this.parent );
        fm.start();
      }
      fm.resumeThread();
    }
  }
  public void append( int newFirstLine ) {
    center.append( newFirstLine );
  }
  public void periodicUpdate() {
    center.periodicUpdate();
  }
  /**
   * This is an overload with no arguments, not an override of paint(Graphics), so Swing painting
   * is unaffected.
   */
  public void paint() {
  }
  /**
   * Each setValue that changes a bar fires adjustmentValueChanged, so the board is adjusted once
   * per axis.
   */
  public void setScrollPosition( int x, int y ) {
    horizontal.setValue( x );
    vertical.setValue( y );
  }
  /**
   * Reads the bar's current size, which is zero before the component has been laid out.
   */
  public int getHScrollBarHeight() {
    return horizontal.getSize().height;
  }
  public int getVScrollBarWidth() {
    return vertical.getSize().width;
  }
  /**
   * Listeners can only be attached after the board and bars exist. The 650x350 preferred size sets
   * the initial layout, and the 0x0 minimum lets a container shrink it fully.
   */
  ScrollingImage( GUIWindow mom ) {
    super();

    parent = mom;

    setLayout( new BorderLayout() );
    // The strings are BorderLayout constraints passed through the add(String, Component) form.
    add( "Center", center = new DrawingBoard( this ) );
    add( "South", horizontal = new JScrollBar( JScrollBar.HORIZONTAL ) );
    add( "East", vertical = new JScrollBar( JScrollBar.VERTICAL) );

    horizontal.addAdjustmentListener( this );
    horizontal.setVisible( true );

    vertical.addAdjustmentListener( this );
    vertical.setVisible( true );

    center.addKeyListener( this );
    center.addMouseListener( this );
    center.setVisible( true );
    center.requestFocus();
    setPreferredSize( new Dimension( 650, 350 ) );
    setMinimumSize( new Dimension( 0, 0 ) );
  } // ScrollingImage()
}
