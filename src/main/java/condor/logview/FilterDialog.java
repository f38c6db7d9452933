package condor.logview;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Manages a dialog box in which the user decides which filters to
 * apply.  Unless setVisible(true) is called, the dialog is invisible.
 * The filter types in use are:
 * - the time filter
 * - the words filter
 *
 */
class FilterDialog extends JDialog {

    /**
     * Set by casting the owner in the constructor, so the owner must be a ScheddView.
     */
    ScheddView parent;
    private JPanel contentPane;
    private JPanel filtersPane;
    private JPanel timeFilter;
    private JPanel wordsFilter;
    private TimeInterval timeFilterInterval;
    private JButton timeFilterButton;
    private JList wordsList;
    private DefaultListModel wordsListModel;
    private JCheckBox enableTimeFilter;
    private JCheckBox enableWordsFilter;

    // is true if the user has canceled the dialog, and restoring
    // the backup of the state has already been done
    boolean isCancelled;

    // Backups of the important components of this dialog.  Restore
    // to these backups if the dialog is canceled.
    private boolean enableTimeFilterBackup;
    private TimeInterval timeFilterIntervalBackup;
    private boolean enableWordsFilterBackup;
    private Object[] wordsListArrayBackup;

    // the data to filter: either all of the log (ALL_LOGS_FILTERING)
    // or the text pane in the main window (TEXT_PANE_FILTERING)
    private int filterSource;


    /**
     * Activates the dialog, i.e. makes it visible (because it is
     * invisible by default after construction), and updates the
     * backup of the state of this object.
     */
    public void showDialog() {

	enableTimeFilterBackup = enableTimeFilter.isSelected();
	enableWordsFilterBackup = enableWordsFilter.isSelected();

	// A copy, so that changes made through the current interval do not reach the backup.
	timeFilterIntervalBackup = (TimeInterval) timeFilterInterval.clone();

	// copyInto needs an array at least as large as the model.
	wordsListArrayBackup = new Object[wordsListModel.getSize()];
	wordsListModel.copyInto(wordsListArrayBackup);

	setVisible(true);
    }

    /**
     * Restores a backup of the parameters of this dialog, i.e.:
     *     filters enabled/disabled
     *     time filter
     *     words filter
     */
    final void restoreBackups() {

	enableTimeFilter.setSelected(enableTimeFilterBackup);
	enableWordsFilter.setSelected(enableWordsFilterBackup);
	// setSelected does not fire action listeners, so the enabled state of the dependent buttons is
	// set here by hand.
	timeFilterButton.setEnabled(enableTimeFilterBackup);
	setEnabledWordsFilter(enableWordsFilterBackup);

	// The next showDialog takes a fresh copy, so the current interval and the backup stop being
	// the same object once the dialog is shown again.
	timeFilterInterval = timeFilterIntervalBackup;
	timeFilterButton.setText(timeFilterInterval.toString());

	wordsListModel.clear();
	for (int i = 0; i < wordsListArrayBackup.length; i++)
	    wordsListModel.addElement(wordsListArrayBackup[i]);
    }

    public int getFilterSource() {
	return filterSource;
    }

    /**
     * Returns true if the user has canceled the dialog.
     */
    public boolean isCancelled() { return isCancelled; }

    public TimeInterval getTimeFilter() { return timeFilterInterval; }

    public DefaultListModel getWordsListModel() { return wordsListModel; }

    public boolean timeFilterIsEnabled() { return enableTimeFilter.isSelected(); }

    public boolean wordsFilterIsEnabled() { return enableWordsFilter.isSelected(); }

    public boolean wordsFilterIsEmpty() { return wordsListModel.isEmpty(); }

    private void setEnabledWordsFilter(boolean isEnabled) {

	// Relies on the child order built in createFiltersPane: the button panel is the second child
	// of wordsFilter, holding Add, Remove and Edit at 0, 1 and 2. Adding components in another
	// order breaks this.
	JPanel buttons = (JPanel) wordsFilter.getComponent(1);
	buttons.getComponent(0).setEnabled(isEnabled);
	buttons.getComponent(1).setEnabled(isEnabled);
	buttons.getComponent(2).setEnabled(isEnabled);
    }

    private JPanel createButtons() {

	JPanel buttonPane;
	JButton filterSourceButton;
	JLabel filterSourceLabel;
	JButton okButton;
	JButton cancelButton;

	filterSourceButton = new JButton();
	// Any source other than the whole log or the main window's text pane leaves the button
	// without text.
	if (filterSource == ScheddViewOptions.ALL_LOGS_FILTERING)
	    filterSourceButton.setText(ScheddViewOptions.fromAllLog);
	else if (filterSource == ScheddViewOptions.TEXT_PANE_FILTERING)
	    filterSourceButton.setText(ScheddViewOptions.fromTextPane);
	filterSourceButton.addActionListener(new ActionListener() {

	    public void actionPerformed(ActionEvent ae) {

		JButton theButton = (JButton) ae.getSource();
		// Each click switches to the other source and relabels the button.
		if (filterSource == ScheddViewOptions.ALL_LOGS_FILTERING) {
		    filterSource = ScheddViewOptions.TEXT_PANE_FILTERING;
		    theButton.setText(ScheddViewOptions.fromTextPane);
		}
		else if (filterSource == ScheddViewOptions.TEXT_PANE_FILTERING) {
		    filterSource = ScheddViewOptions.ALL_LOGS_FILTERING;
		    theButton.setText(ScheddViewOptions.fromAllLog);
		}
	    }
	});

	okButton = new JButton("Filter Now!");
	cancelButton = new JButton("Cancel");

	okButton.addActionListener(new ActionListener() {

	    public void actionPerformed(ActionEvent ae) {

		// Hiding the modal dialog lets showDialog return, so the flag must be set before
		// setVisible(false).
		isCancelled = false;
		setVisible(false);
		parent.repaint();
	    }
	});

	cancelButton.addActionListener(new ActionListener() {

	    public void actionPerformed(ActionEvent ae) {

		// Restoring comes before the flag is set, matching the flag's meaning that the backup has
		// already been restored.
		restoreBackups();

		isCancelled = true;
		setVisible(false);
		parent.repaint();
	    }
	});

	buttonPane = new JPanel();
	buttonPane.setLayout(new BoxLayout(buttonPane, BoxLayout.X_AXIS));
	buttonPane.setBorder(BorderFactory.createEmptyBorder(15, 10, 5, 10));

	filterSourceLabel = new JLabel("source: ");
	filterSourceLabel.setAlignmentY(Component.CENTER_ALIGNMENT);
	filterSourceButton.setAlignmentY(Component.CENTER_ALIGNMENT);
	okButton.setAlignmentY(Component.CENTER_ALIGNMENT);
	cancelButton.setAlignmentY(Component.CENTER_ALIGNMENT);

	buttonPane.add(filterSourceLabel);
	buttonPane.add(filterSourceButton);
	buttonPane.add(Box.createHorizontalGlue());
	buttonPane.add(okButton);
	buttonPane.add(Box.createRigidArea(new Dimension(8, 0)));
	buttonPane.add(cancelButton);

	return buttonPane;
    }

    private void createFiltersPane() {

	JLabel emptyLabel;

	filtersPane = new JPanel();
	filtersPane.setLayout(new BoxLayout(filtersPane, BoxLayout.Y_AXIS));
	filtersPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        // create the time filter descriptor
	enableTimeFilter = new JCheckBox("enable time filter", false);

	enableTimeFilter.addActionListener(new ActionListener() {

	    public void actionPerformed(ActionEvent ae) {

		boolean checked = ((JCheckBox) ae.getSource()).isSelected();

		timeFilterButton.setEnabled(checked);
	    }
	});

	filtersPane.add(enableTimeFilter);

	timeFilter = new JPanel();
	timeFilter.setBorder(BorderFactory.createCompoundBorder(
		BorderFactory.createTitledBorder("Time filter"),
		BorderFactory.createEmptyBorder(5, 5, 5, 5)));
	timeFilter.setLayout(new BorderLayout());

        timeFilterInterval = new TimeInterval();
	timeFilterInterval.setToCurrentDate();

        timeFilterButton =
            new JButton(timeFilterInterval.toString());

	timeFilterButton.addActionListener(new ActionListener() {

	    public void actionPerformed(ActionEvent ae) {

		EditTimeDialog editDialog =
		    new EditTimeDialog(FilterDialog.this,
				       "Edit Time Filter",
				       timeFilterInterval);

		editDialog.showDialog();
		timeFilterInterval = editDialog.getResult();

		JButton thisButton = (JButton) ae.getSource();
		thisButton.setText(timeFilterInterval.toString());
	    }
	});

	timeFilter.add(timeFilterButton);

	filtersPane.add(timeFilter);

	// by default, the JButton we create is enabled
	// we disable it now
	enableTimeFilter.doClick(); enableTimeFilter.doClick();

	emptyLabel = new JLabel("");
	filtersPane.add(emptyLabel);

	// create the words filter descriptor
	enableWordsFilter = new JCheckBox("enable words filter", false);

	enableWordsFilter.addActionListener(new ActionListener() {

	    public void actionPerformed(ActionEvent ae) {

		boolean checked = ((JCheckBox) ae.getSource()).isSelected();

		setEnabledWordsFilter(checked);
	    }
	});

	filtersPane.add(enableWordsFilter);

	wordsFilter = new JPanel();
	wordsFilter.setBorder(BorderFactory.createCompoundBorder(
		BorderFactory.createTitledBorder("Words filter"),
		BorderFactory.createEmptyBorder(5, 5, 5, 5)));
	wordsFilter.setLayout(new BorderLayout());

	wordsListModel = new DefaultListModel();
	wordsList = new JList(wordsListModel);

        wordsList.setVisibleRowCount(4);
	wordsList.setFixedCellWidth(340);

	JScrollPane wordsListPane =
	    new JScrollPane(wordsList,
			    JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
			    JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

	wordsFilter.add(wordsListPane, BorderLayout.WEST);

	JPanel wordsListButtons = new JPanel();
	wordsListButtons.setLayout(new BoxLayout(wordsListButtons,
						 BoxLayout.Y_AXIS));

        JButton addWordsButton = new JButton("Add");

	addWordsButton.addActionListener(new ActionListener() {

	    public void actionPerformed(ActionEvent ae) {

		String cell = "";

		AddEditWordsDialog addDialog =
		    new AddEditWordsDialog(FilterDialog.this,
					   "Add words",
					   cell);
		addDialog.showDialog();
		cell = addDialog.getResult();
		// A null result adds nothing; otherwise the new entry is appended and selected.
		if (cell != null) {
		    wordsListModel.addElement(cell);
		    wordsList.setSelectedIndex(wordsListModel.getSize()-1);
		}
	    }
	});

        wordsListButtons.add(addWordsButton);

	JButton removeWordsButton = new JButton("Remove");

	removeWordsButton.addActionListener(new ActionListener() {

	    public void actionPerformed(ActionEvent ae) {

	      if (wordsListModel.getSize() == 0 ||
		  wordsList.getSelectedIndex() == -1) {
		return;
	      }

	      int index = wordsList.getSelectedIndex();
	      wordsListModel.remove(index);

	      // After removing the last row the selection moves up one; otherwise the row that slid
	      // into this position is selected.
	      if (index == wordsListModel.getSize())
		wordsList.setSelectedIndex(index-1);
	      else
		wordsList.setSelectedIndex(index);
	    }
	});

        wordsListButtons.add(removeWordsButton);

	JButton editWordsButton = new JButton("Edit");

	editWordsButton.addActionListener(new ActionListener() {

	    public void actionPerformed(ActionEvent ae) {

	      int index = wordsList.getSelectedIndex();
	      if (wordsListModel.getSize() == 0 || index == -1) {
                return;
              }
	      String cell = (String) wordsListModel.get(index);

	      AddEditWordsDialog editDialog =
		new AddEditWordsDialog(FilterDialog.this,
				       "Edit words",
				       cell);

	      editDialog.showDialog();
	      // We'll regard this action as removing one and adding one.
	      wordsListModel.remove(index);
	      cell = editDialog.getResult();
	      wordsListModel.insertElementAt(cell, index);
	      wordsList.setSelectedIndex(index);
	    }
	});

        wordsListButtons.add(editWordsButton);

	wordsFilter.add(wordsListButtons, BorderLayout.EAST);

	filtersPane.add(wordsFilter);

	// sets the components to "disabled"
	enableWordsFilter.doClick(); enableWordsFilter.doClick();
    }


    /**
     * Constructs a FilterDialog, fills all it fields and hides it
     * before returning (i.e. "not enabled").  The component is
     * actually a JDialog, and must be used through the method
     * showDialog().
     *
     */
    public FilterDialog(Frame owner) {

	// Modal, so setVisible(true) in showDialog blocks until the dialog is hidden again.
	super(owner, "Filter settings", true);

	parent = (ScheddView) owner;

	// By default the text pane in the main window is filtered. This must be set before
	// createButtons, which labels the source button from it.
	filterSource = ScheddViewOptions.TEXT_PANE_FILTERING;

	contentPane = new JPanel();
	contentPane.setBorder(BorderFactory.createEmptyBorder(15,15,10,15));
	contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));
	setContentPane(contentPane);

	createFiltersPane();

	JPanel buttonsPane = createButtons();

	contentPane.add(filtersPane);
	contentPane.add(buttonsPane);

        // creation of components ends here
	
	setLocation(300, 300);
	pack();

	// listen to the close event
	addWindowListener (new WindowAdapter() {

	    public void windowClosing(WindowEvent we) {

		// Closing the window is treated exactly like Cancel.
		restoreBackups();

		isCancelled = true;
		setVisible(false);
		parent.repaint();
	    }
	});
    }
}
