/*
 * A modal options dialog that holds the log viewer's display settings: font size, lines per page,
 * a translate flag, one color per log-entry kind named by LogTextPane, plus an "others" color and
 * a background color. The constructor builds a General tab and a Color tab. Each tab is a grid of
 * label and button pairs, and each button opens a ChoiceDialog picker whose answer is written
 * straight into a field and onto the button. showDialog copies the current values into a backup
 * before showing the dialog, and Cancel or closing the window copies them back through
 * restoreOptions. Callers read the settings through the getters once the dialog is hidden.
 */
package condor.logview;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Because the dialog is built as modal (the constructor passes true to JDialog), setVisible(true)
 * in showDialog blocks the caller until OK, Cancel or closing the window hides it.
 */
class ScheddViewOptions extends JDialog {
  
  public static final int ALL_LOGS_FILTERING=0;
  public static final int TEXT_PANE_FILTERING=1;

  public static String fromAllLog="all log entries ";
  public static String fromTextPane="current contents";
  
  private JPanel contentPane;
  private JPanel generalOption;
  private JPanel colorOption;
  private JPanel filterOption;
  private JTabbedPane tabbedPane;
  private JPanel buttonPane;
  private JButton okButton;
  private JButton cancelButton;

  /**
   * Set from the constructor's owner; it is null when run from main, so every repaint call checks
   * it first.
   */
  ScheddView parent;

  /**
   * Holds the values as they were when showDialog last ran; restoreOptions reads from it, so it
   * must have been filled by showDialog before any restore.
   */
  private ScheddViewOptions backup;
  
  /**
   * Both numeric lists are parsed with Integer.parseInt in the button handlers, so every entry
   * must be a plain integer string.
   */
  private final String[] fontSizeChoices={"8","9","10","12","14","15","16","18","20"};
  private final String[] linesPerPageChoices={"10","15","25","50","100","200","400","500","700","1000"};
  /**
   * Every name here is one that getColor and colorName both know, so a pick always maps to a Color
   * and back to the same text.
   */
  private final String[] colorChoices={"blue","yellow","white","green","red","black","gray","lightGray","cyan","darkGray","magenta","orange","pink"};

  private ChoiceDialog choiceDialog;

  private int fontSize;
  private int linesPerPage;
  private boolean doTranslation;
  private Color[] colors;
  private Color othersForeground;
  private Color background;
  /**
   * Set to 800x470 and (120,120) by the constructor and exposed only through their getters; the
   * dialog itself is placed at (300,250).
   */
  private Dimension dimension;
  private Point position;
  /**
   * False until the dialog is first closed, then true after Cancel or window close and false after
   * OK.
   */
  boolean isCancelled;	

  public ScheddView getMainFrame(){ return parent; }

  /**
   * Returns true when the user cancelled, not when the user accepted.
   */
  public boolean getResult(){
    return isCancelled;
  }
  
  public void showDialog(){
    // The backup is a second, ownerless dialog used only to hold a copy of the current values for
    // restoreOptions. It is never shown, so its window resources are released at once.
    backup=new ScheddViewOptions(null);
    backup.dispose();
    // The colors array is copied element by element because restoreOptions and ChangeColorListener
    // write into colors in place; sharing the array would let the backup follow the edits.
    backup.fontSize=fontSize;
    backup.doTranslation=doTranslation;
    backup.linesPerPage=linesPerPage;

    backup.colors=new Color[colors.length];
    for (int i=0;i<colors.length;i++)
      backup.colors[i]=colors[i];

    backup.othersForeground=othersForeground;
    backup.background=background;
    
    // Re-pack before showing so button sizes fit any text changed since the last showing.
    pack();
    setVisible(true);
  }

  public int getFontSize(){ return fontSize; }

  public int getLinesPerPage(){ return linesPerPage; }

  public boolean getDoTranslation(){ return doTranslation; }

  public Dimension getDimension(){ return dimension; }

  public Point getPosition(){ return position; }

  /**
   * Returns the live array, so changes made by a caller alter the dialog's own settings.
   */
  public Color[] getColors(){ return colors; }

  public Color getOthersForeground(){ return othersForeground; }
  public Color getBackground(){ return background; }



  /**
   * Puts back the snapshot and refreshes each button by its position in its panel. Each row adds
   * its label first and then its button, so row r's button is component 2r+1. With, say, 5 log
   * kinds, "others" is row 5 at index 11 and background is row 6 at index 13. In the General tab
   * the buttons sit at 1, 3 and 5. Changing the add order in either create method breaks these
   * lookups.
   */
  final void restoreOptions(){
    fontSize=backup.fontSize;
    linesPerPage=backup.linesPerPage;
    doTranslation=backup.doTranslation;

    for (int i=0;i<colors.length;i++){
      colors[i]=backup.colors[i];
      JButton button=(JButton)colorOption.getComponent(2*i+1);
      button.setForeground(colors[i]);
      button.setText(colorName(colors[i]));
    }
    
    int row=colors.length;
    othersForeground=backup.othersForeground;
    JButton button=(JButton)colorOption.getComponent(2*row+1);
    button.setForeground(othersForeground);
    button.setText(colorName(othersForeground));
    
    row++;
    background=backup.background;
    button=(JButton)colorOption.getComponent(2*row+1);
    button.setForeground(background);
    button.setText(colorName(background));

    button=(JButton)generalOption.getComponent(1);
    button.setText(String.valueOf(fontSize));

    button=(JButton)generalOption.getComponent(3);
    button.setText(String.valueOf(linesPerPage));

    button=(JButton)generalOption.getComponent(5);
    if (doTranslation) button.setText("Yes");
    else button.setText("No");
  }

  /**
   * Reads fontSize, linesPerPage and doTranslation for the initial button text, so the constructor
   * must set them before calling this.
   */
  private void createGeneralOption(){
    GridBagLayout gridbag=new GridBagLayout();
    GridBagConstraints constraints=new GridBagConstraints();
    constraints.insets=new Insets(1,1,1,1);
    constraints.weightx=.5;
    
    generalOption=new JPanel();
    generalOption.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));

    generalOption.setLayout(gridbag);

    JButton button=null;
    JLabel label=null;

    label=new JLabel("Font Size:    ");
    constraints.gridx=0; constraints.gridy=0;
    constraints.anchor=GridBagConstraints.EAST;
    gridbag.setConstraints(label,constraints);
    generalOption.add(label);

    // The constraints object is reused for every cell; GridBagLayout stores a copy on
    // setConstraints, so each cell keeps the values it had when added.
    button=new JButton(String.valueOf(fontSize));
    constraints.anchor=GridBagConstraints.CENTER;
    constraints.fill=GridBagConstraints.BOTH;
    constraints.gridx=1; constraints.gridy=0;
    gridbag.setConstraints(button,constraints);
    generalOption.add(button); 
    // Fill is reset after each button so the next label is not stretched to fill its cell.
    constraints.fill=GridBagConstraints.NONE;
    button.addActionListener(
				  (new ActionListener(){
				      public void actionPerformed(ActionEvent e){
					// The picker is set up again on every click with this list, because color and
					// lines-per-page buttons reuse the same ChoiceDialog. The current value is
					// passed to it as the preselected entry.
					ChoiceDialog.initialize( 
								null,
								fontSizeChoices,
								"font size chooser",
								"available font sizes:");
					String fontSizeStr=ChoiceDialog.showDialog(ScheddViewOptions.this,
										   String.valueOf(fontSize));
					// For example, picking "18" sets fontSize to 18 and the button text to "18";
					// the value takes effect only when the caller reads it after the dialog
					// closes.
					fontSize=Integer.parseInt(fontSizeStr);
					JButton theButton=(JButton)e.getSource();
					theButton.setText(String.valueOf(fontSize));
				      }
				    })
				  );//addActionListener method


    label=new JLabel("Lines per page:    ");
    constraints.gridx=0; constraints.gridy=1; 
    constraints.anchor=GridBagConstraints.EAST;
    gridbag.setConstraints(label,constraints);
    generalOption.add(label);

    button=new JButton(String.valueOf(linesPerPage));
    constraints.gridx=1; constraints.gridy=1; 
    constraints.anchor=GridBagConstraints.CENTER;
    constraints.fill=GridBagConstraints.BOTH;
    gridbag.setConstraints(button,constraints);
    generalOption.add(button);
    constraints.fill=GridBagConstraints.NONE;
    button.addActionListener(
				  (new ActionListener(){
				      public void actionPerformed(ActionEvent e){
					ChoiceDialog.initialize( 
								null,
								linesPerPageChoices,
								"lines per page chooser",
								"list of options:");
					String linesPerPageStr=ChoiceDialog.showDialog(ScheddViewOptions.this,
										       String.valueOf(linesPerPage));
					linesPerPage=Integer.parseInt(linesPerPageStr);
					JButton theButton=(JButton)e.getSource();
					theButton.setText(String.valueOf(linesPerPage));
				      }
				    }));


    label=new JLabel("Translate Log Entries:    ");
    constraints.gridx=0; constraints.gridy=2; 
    constraints.anchor=GridBagConstraints.EAST;
    gridbag.setConstraints(label,constraints);
    generalOption.add(label);
     
    button=new JButton();//yes or no option
    if (doTranslation) button.setText("Yes");
    else button.setText("No");
    constraints.anchor=GridBagConstraints.WEST;
    constraints.fill=GridBagConstraints.BOTH;
    constraints.gridx=1; constraints.gridy=2; 
    gridbag.setConstraints(button,constraints);
    generalOption.add(button);
    constraints.fill=GridBagConstraints.NONE;
    // Each click flips the flag and the label together, so the text always shows the current
    // state.
    button.addActionListener( new ActionListener(){
				public void actionPerformed(ActionEvent e) {
				  JButton theButton=(JButton)e.getSource();
				  if (doTranslation){
				    theButton.setText("No");
				    doTranslation=false;
				  }
				  else{
				    theButton.setText("Yes");
				    doTranslation=true;
				  }
				}//actionPerformed
			      }//new ActionListener()
			    );
  }//createGeneralOption


  /**
   * Builds one row per log kind from LogTextPane, then the "others" and background rows. Every
   * colors slot starts from the matching default name, so the defaults array must be at least as
   * long as the log strings.
   */
  private void createColorOption(){
    GridBagLayout gridbag=new GridBagLayout();
    GridBagConstraints constraints=new GridBagConstraints();
    constraints.insets=new Insets(1,1,1,1);
    constraints.weightx=.5;
    
    colorOption=new JPanel();
    colorOption.setBorder(BorderFactory.createEmptyBorder(10,30,10,30));
    colorOption.setLayout(gridbag);
    
    String[] logStrings=LogTextPane.getLogStrings();
    String[] defaults=LogTextPane.getDefaultColors();
    // Recreated on every construction, sized to the number of log kinds.
    colors=new Color[logStrings.length];
    
    JButton button=null;
    JLabel label=null;
    
    for (int i=0;i<logStrings.length;i++){ 
      colors[i]=getColor(defaults[i]);//initialized with default colors 
      
      label=new JLabel(logStrings[i]+":    ");
      constraints.gridx=0; constraints.gridy=i;
      constraints.anchor=GridBagConstraints.EAST;
      gridbag.setConstraints(label,constraints);
      colorOption.add(label);

      button=new JButton(colorName(colors[i]));
      // The row index as text is how ChangeColorListener finds which colors slot to update.
      button.setActionCommand(String.valueOf(i));
      button.setForeground(colors[i]);
      constraints.anchor=GridBagConstraints.WEST;
      constraints.fill=GridBagConstraints.BOTH;
      constraints.gridx=1; constraints.gridy=i;
      gridbag.setConstraints(button,constraints);
      colorOption.add(button);
      button.addActionListener(new ChangeColorListener());
      constraints.fill=GridBagConstraints.NONE;
    }//for all labels
    
    //initialize others and background
    int row=logStrings.length;
    // Defaults for the two extra rows; unlike the log kinds they do not come from LogTextPane.
    othersForeground=Color.black;
    background=Color.white;
    
    label=new JLabel("Others:    "); 
    constraints.gridx=0; constraints.gridy=row; 
    constraints.anchor=GridBagConstraints.EAST;
    gridbag.setConstraints(label,constraints);
    colorOption.add(label);
    
    button=new JButton(colorName(othersForeground));
    button.setForeground(othersForeground);
    // These two non-numeric commands keep the extra rows apart from the numeric slot indexes.
    button.setActionCommand("othersForeground");
    constraints.anchor=GridBagConstraints.WEST;
    constraints.fill=GridBagConstraints.BOTH;
    constraints.gridx=1; constraints.gridy=row; 
    gridbag.setConstraints(button,constraints);
    colorOption.add(button); 
    button.addActionListener(new ChangeColorListener());
    constraints.fill=GridBagConstraints.NONE;
    
    row++;
    label=new JLabel("background:    "); 
    constraints.gridx=0; constraints.gridy=row; 
    constraints.anchor=GridBagConstraints.EAST;
    gridbag.setConstraints(label,constraints);
    colorOption.add(label);
    
    button=new JButton(colorName(background));
    button.setForeground(background);
    button.setActionCommand("background");
    constraints.anchor=GridBagConstraints.WEST;
    constraints.fill=GridBagConstraints.BOTH;
    constraints.gridx=1; constraints.gridy=row; 
    gridbag.setConstraints(button,constraints);
    colorOption.add(button); 
    button.addActionListener(new ChangeColorListener());
    constraints.fill=GridBagConstraints.NONE;
  }//createColorOption

  private void createTabbedPane(){
    tabbedPane=new JTabbedPane();
    tabbedPane.addTab("General",generalOption);
    tabbedPane.addTab("Color",colorOption);
  }

  private void createButtonPane(){
    buttonPane=new JPanel();
    okButton=new JButton("OK");
    cancelButton=new JButton("Cancel");

    // The backup is restored before hiding, so the caller sees the pre-dialog values once the
    // blocked showDialog returns.
    cancelButton.addActionListener( 
			     new ActionListener(){
			       public void actionPerformed(ActionEvent e){ 
				 restoreOptions();
				 isCancelled=true;
				 setVisible(false);
				 if (parent!=null) parent.repaint();
			       }
			     });

    // OK only hides the dialog; the edits are already in the fields, because every handler writes
    // them at pick time.
    okButton.addActionListener( 
			     new ActionListener(){
			       public void actionPerformed(ActionEvent e){ 
				 isCancelled=false;
				 setVisible(false);
				 if (parent!=null) parent.repaint();
			       }
			     });

    buttonPane.setLayout(new BoxLayout(buttonPane,BoxLayout.X_AXIS));
    buttonPane.setBorder(BorderFactory.createEmptyBorder(8,5,5,5));
    // The glue takes up the spare width so both buttons sit at the right edge.
    buttonPane.add(Box.createHorizontalGlue());
    buttonPane.add(okButton);
    buttonPane.add(Box.createRigidArea(new Dimension(8,0)));
    buttonPane.add(cancelButton);
  }

  private String boolTranslate(boolean bool){
    if (bool) return "Yes";
    return "No";
  }
  
  /**
   * Inverse of getColor for the thirteen named colors. Color.equals compares RGB values, so any
   * Color with the same value as a constant also gets that constant's name.
   */
  private String colorName(Color color){
    if (color.equals(Color.red)) return "red";
    if (color.equals(Color.blue)) return "blue";
    if (color.equals(Color.black)) return "black";
    if (color.equals(Color.cyan)) return "cyan";
    if (color.equals(Color.yellow)) return "yellow";
    if (color.equals(Color.green)) return "green";
    if (color.equals(Color.white)) return "white";
    if (color.equals(Color.gray)) return "gray";
    if (color.equals(Color.darkGray)) return "darkGray";
    if (color.equals(Color.lightGray)) return "lightGray";
    if (color.equals(Color.magenta)) return "magenta";
    if (color.equals(Color.orange)) return "orange";
    if (color.equals(Color.pink)) return "pink";
    return "RGB + String.valueOf(color.getRGB())";
    
  }

  /**
   * Exact, case-sensitive match against the thirteen names; any other string returns null.
   */
  private Color getColor(String name){
    if (name.equals("red")) return  Color.red;
    if (name.equals("blue")) return  Color.blue;
    if (name.equals("black")) return  Color.black;
    if (name.equals("cyan")) return  Color.cyan;
    if (name.equals("yellow")) return Color.yellow;
    if (name.equals("green")) return  Color.green;
    if (name.equals("white")) return  Color.white;
    if (name.equals("gray")) return  Color.gray;
    if (name.equals("darkGray")) return  Color.darkGray;
    if (name.equals("lightGray")) return Color.lightGray;
    if (name.equals("magenta")) return  Color.magenta;
    if (name.equals("orange")) return  Color.orange;
    if (name.equals("pink")) return  Color.pink;
    return null;
  }
  

  /**
   * Runs the dialog alone with no owner, so parent stays null.
   */
  public static void main(String[] args){
    ScheddViewOptions dialog=new ScheddViewOptions(null);
    dialog.showDialog();
  }//main function

  /**
   * The owner is cast to ScheddView, so it must be a ScheddView or null. The defaults are set
   * first because the create methods read them to label their buttons.
   */
  public ScheddViewOptions(Frame owner){
    super(owner,"Options",true);
    parent=(ScheddView)owner;
    
    fontSize=14;
    linesPerPage=200;
    doTranslation=false;
    dimension=new Dimension(800,470);
    position=new Point(120,120);

    contentPane=new JPanel();
    contentPane.setBorder(BorderFactory.createEmptyBorder(5,10,10,10));
    contentPane.setLayout(new BorderLayout());
    setContentPane(contentPane);

    createGeneralOption();
    createColorOption();
    // The tabbed pane is made after both panels because it adds them as its tabs.
    createTabbedPane();
    createButtonPane();

    contentPane.add(tabbedPane,BorderLayout.CENTER);
    contentPane.add(buttonPane,BorderLayout.SOUTH);

    setLocation(300,250);
    pack();
    // closing the window behaves like Cancel
    addWindowListener(new WindowAdapter() {
        public void windowClosing(WindowEvent we) {
	  restoreOptions();
	  isCancelled=true;
	  setVisible(false);
	  if (parent!=null) parent.repaint();
        }
      });
  }//constructor

  /**
   * One class serves every color button. The button's action command picks the target field, and
   * the button's own text is offered as the preselected choice. For example, on the button whose
   * command is "2", picking "red" sets colors[2] to Color.red and shows "red" in red.
   */
  private class ChangeColorListener implements ActionListener{
    public void actionPerformed(ActionEvent e){
      JButton theButton=(JButton)e.getSource();
      ChoiceDialog.initialize( 
			      null,
			      colorChoices,
			      "color chooser",
			      "list of common colors:");
      String colorStr=ChoiceDialog.showDialog(ScheddViewOptions.this,
						 String.valueOf(theButton.getText()));
      // The button's text is drawn in the chosen color, so each row previews its setting.
      theButton.setForeground(getColor(colorStr));
      theButton.setText(colorStr);
      String whichColorButton=e.getActionCommand();
      if (whichColorButton.equals("othersForeground"))
	othersForeground=getColor(colorStr);
      else if (whichColorButton.equals("background"))
	background=getColor(colorStr);
      else{
	int colorIndex=Integer.parseInt(whichColorButton);
	colors[colorIndex]=getColor(colorStr);
      }
    }
  }

}//class ScheddViewOptions
