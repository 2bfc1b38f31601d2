/*
 * A modal dialog asks the user whether to update or export the printer list, which file to use,
 * and records how the dialog was closed. The constructor creates the OK and Cancel actions before
 * building the content, because the button panel wraps those actions in buttons. After the dialog
 * is disposed, a caller can read isUpdateSelected, isExportSelected and getFilePath. Clicks on the
 * browse button and on the Update and Export captions go to separate listener classes that each
 * receive this dialog.
 */
package com.sollavik.focus.director.settings;

import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.ui.UIUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class PrinterListUpdateExportDialog extends JDialog {
		
	public static final long serialVersionUID = 1L;
	
	/**
	 * Starts at -1, is set to 1 by a valid OK, and is set to JOptionPane.CANCEL_OPTION (2) by
	 * Cancel or by the window's close box.
	 */
	int buttonPressed = -1;
	Action okAction;
	Action cancelAction;
	
	JRadioButton updateButton = null;
	JRadioButton exportButton = null;
	JTextField fileTextField = null;
	
	public PrinterListUpdateExportDialog(JDialog parent) {
		
		// Passing true makes the dialog modal, so showing it blocks the caller until one of the
		// actions calls dispose.
		super(parent, true);
		
		setResizable(true);
		// Must run before buildContent, because createButtonPanel passes okAction and cancelAction
		// to the JButton constructors and would otherwise pass null.
		initActions();
		buildContent();
		// Adjust the window size
		UIUtilities.keepWindowSize(this.getSize(), this);
		setLocationRelativeTo(parent);
				
	}
	
	private void initActions() {

		okAction = new AbstractAction("OK") {

			public void actionPerformed(ActionEvent event) {

				// Require an action to be selected
				if (!((isUpdateSelected()) || (isExportSelected()))) {
				
					// The warning is parented on the DirectorSettingsDialog instance rather than
					// on this dialog.
					JOptionPane.showMessageDialog(DirectorSettingsDialog.getInstance(), 
							"Please select an action to perform.", 
							AppContext.getPdsName(), 
							JOptionPane.WARNING_MESSAGE); 
					
				} else {

					// buttonPressed is set before dispose so the value is in place when the modal
					// wait returns to the caller.
					buttonPressed = 1;
					dispose();
					
				}
				
			}

		};

		cancelAction = new AbstractAction("Cancel") {

			public void actionPerformed(ActionEvent event) {

				buttonPressed = JOptionPane.CANCEL_OPTION;
				dispose();
			}

		};

	}	

	private void buildContent() {

		getContentPane().add(createCenterPanel(), BorderLayout.CENTER);
		getContentPane().add(createButtonPanel(), BorderLayout.SOUTH);

		setTitle("Update / Export Printer Information");

		// pack sizes the dialog from its preferred sizes, including the 450x100 size set on the
		// center panel.
		pack();

	}
		
	/**
	 * Builds three nested GridBag panels: a heading label, a grid with the file row and the action
	 * row, and an outer panel that stacks the first two.
	 */
	private JPanel createCenterPanel() {
		
		JPanel jPanel;
		JLabel jLabel = new JLabel(UIUtilities.toHtml("Update or Export the Printer List Information here."));

		GridBagLayout jLabelGBL = new GridBagLayout();
		jPanel = new JPanel(jLabelGBL);

		GridBagConstraints gbc = new GridBagConstraints();

		gbc.insets = new Insets(1, 10, 1, 10);
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.ipadx = 5;
		gbc.ipady = 5;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;

		jLabel.setPreferredSize(new Dimension(225, 25));
		jLabelGBL.setConstraints(jLabel, gbc);
		
		jPanel.add(jLabel);		
		
		JLabel jLabel1;
		JLabel jLabel2;
		JButton browseButton;
		JLabel jLabel4;
		
		GridBagLayout printerStatusCollectionPanelGBL = new GridBagLayout();
		JPanel centeringCollectionPanel = new JPanel(printerStatusCollectionPanelGBL);
				
		jLabel1 = new JLabel("File");
		fileTextField = new JTextField(35);
		
		// Default output file: PrinterInfo.csv in the data directory
		fileTextField.setText(AppContext.getDataDirectory() + File.separator + "PrinterInfo.csv");

		browseButton = new JButton("...");
		browseButton.setMargin(new Insets(0, 1, 0, 1));
		browseButton.setToolTipText("Browse");
		jLabel4 = new JLabel("Action");
		
		jLabel2 = new JLabel("Update");		
		updateButton = new JRadioButton();		
		
		JLabel jLabel3a = new JLabel("Export"); 
		exportButton = new JRadioButton();
		
		// Bundle the radio buttons
		ButtonGroup bg = new ButtonGroup(); 
		bg.add(updateButton);
		bg.add(exportButton);
		
		// Default to export
		exportButton.setSelected(true);
		
		// GridBagLayout.setConstraints stores a copy, so reusing one gbc and reassigning its
		// fields does not change components that were already constrained.
		gbc = new GridBagConstraints();
		gbc.insets = new Insets(2, 2, 2, 2);
		
		Component verticalStrut = Box.createVerticalStrut(5);
		
		gbc.gridwidth = 1;
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.fill = GridBagConstraints.NONE;
		// The strut sits alone in row 0 and adds a 5-pixel gap above the file row.
		printerStatusCollectionPanelGBL.setConstraints(verticalStrut, gbc);

		gbc.gridwidth = 1;
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.fill = GridBagConstraints.NONE;
		printerStatusCollectionPanelGBL.setConstraints(jLabel1, gbc);
		
		// The text field spans columns 2 to 6 and takes all the horizontal weight, so the browse
		// button in column 7 stays at its preferred width on the right.
		gbc.gridwidth = 5;
		gbc.gridx = 2;
		gbc.gridy = 1;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		printerStatusCollectionPanelGBL.setConstraints(fileTextField, gbc);
		
		gbc.gridwidth = 1;
		gbc.gridx = 7;
		gbc.gridy = 1;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.fill = GridBagConstraints.NONE;
		printerStatusCollectionPanelGBL.setConstraints(browseButton, gbc);
		
		// An inner panel lays out one row: the Update button and its caption, a 10-pixel strut,
		// then the Export button and its caption.
		GridBagLayout pollActionPanelGBL = new GridBagLayout();
		JPanel pollActionCollectionPanel = new JPanel(pollActionPanelGBL);
		
		Component pollHorizontalStrut = Box.createHorizontalStrut(10);
		
		gbc.gridwidth = 1;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.fill = GridBagConstraints.NONE;
		pollActionPanelGBL.setConstraints(updateButton, gbc);
		
		
		gbc.gridwidth = 1;
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.fill = GridBagConstraints.NONE;
		pollActionPanelGBL.setConstraints(jLabel2, gbc);
		
		gbc.gridwidth = 1;
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.fill = GridBagConstraints.NONE;
		pollActionPanelGBL.setConstraints(pollHorizontalStrut, gbc);
		
		gbc.gridwidth = 1;
		gbc.gridx = 3;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.fill = GridBagConstraints.NONE;
		pollActionPanelGBL.setConstraints(exportButton, gbc);
		
		gbc.gridwidth = 1;
		gbc.gridx = 4;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.fill = GridBagConstraints.NONE;
		pollActionPanelGBL.setConstraints(jLabel3a, gbc);
		
		pollActionCollectionPanel.add(updateButton);
		pollActionCollectionPanel.add(jLabel2);
		pollActionCollectionPanel.add(pollHorizontalStrut);
		pollActionCollectionPanel.add(exportButton);
		pollActionCollectionPanel.add(jLabel3a);
		// The radio buttons have no text of their own. Their captions are separate labels, and
		// each label gets its own mouse listener.
		jLabel2.addMouseListener(new UpdateButtonMouseAdapter(this));
		jLabel3a.addMouseListener(new ExportButtonMouseAdapter(this));
		
		gbc.gridwidth = 1;
		gbc.gridx = 1;
		gbc.gridy = 2;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.fill = GridBagConstraints.NONE;
		printerStatusCollectionPanelGBL.setConstraints(jLabel4, gbc);
				
		gbc.gridwidth = 5;
		gbc.gridx = 2;
		gbc.gridy = 2;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.fill = GridBagConstraints.NONE;
		// The action row spans the same columns as the text field. With fill NONE and a WEST
		// anchor, it stays at its preferred width on the left.
		printerStatusCollectionPanelGBL.setConstraints(pollActionCollectionPanel, gbc);
		
		centeringCollectionPanel.add(verticalStrut);
		centeringCollectionPanel.add(jLabel1);
		centeringCollectionPanel.add(fileTextField);
		centeringCollectionPanel.add(browseButton);
		
		centeringCollectionPanel.add(jLabel4);
		centeringCollectionPanel.add(pollActionCollectionPanel);
				
		// Browse button handler
		browseButton.addActionListener (new FileBrowseActionListener(this));
		
		// Top-level centering panel collection
		
		GridBagLayout mainTabPaneGBL = new GridBagLayout();
		JPanel mainActionRegionCollectionPanel = new JPanel(mainTabPaneGBL);
		
		gbc = new GridBagConstraints();
		gbc.insets = new Insets(1, 3, 1, 3);
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.ipadx = 0;
		gbc.ipady = 0;
		gbc.weightx = 1.0;
		gbc.weighty = .5;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		// The heading has weighty 0.5 and the grid has 1.0, so extra vertical space is split 1:2
		// between them.
		mainTabPaneGBL.setConstraints(jPanel, gbc);
		mainActionRegionCollectionPanel.add(jPanel);
				
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.gridx = 1;
		gbc.gridy = 2;
		gbc.ipadx = 0;
		gbc.ipady = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		mainTabPaneGBL.setConstraints(centeringCollectionPanel, gbc);
		mainActionRegionCollectionPanel.add(centeringCollectionPanel);
				
		mainActionRegionCollectionPanel.setPreferredSize(new Dimension(450, 100));
		
		return mainActionRegionCollectionPanel;		
	}
	
	private JPanel createButtonPanel() {

		JPanel p = new JPanel();

		final JButton okButton = new JButton(okAction);
		final JButton cancelButton = new JButton(cancelAction);

		p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));
		p.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
		p.add(Box.createHorizontalGlue());
		p.add(okButton);
		p.add(Box.createRigidArea(new Dimension(5, 0)));
		p.add(cancelButton);
		
		okButton.setDefaultCapable(true);
		
		// Pressing Enter in the dialog triggers okAction through the root pane's default button.
		getRootPane().setDefaultButton(okButton);

		return p;

	}

	/**
	 * These getters read component state, which stays readable after dispose. That lets the caller
	 * query them once the modal dialog returns.
	 */
	public boolean isUpdateSelected() {
		return updateButton.isSelected();
	}
	
	public boolean isExportSelected() {
		return exportButton.isSelected();
	}
	
	/**
	 * Returns the text exactly as typed, with no validation. It may be empty or may name a file
	 * that does not exist.
	 */
	public String getFilePath() {
		return fileTextField.getText(); 
	}

	@Override
	protected void processWindowEvent(WindowEvent e) {
        // The close box is routed through cancelAction so buttonPressed ends up as CANCEL_OPTION.
        // Passing null works because that action never reads its event. super still runs
        // afterwards and applies the default close operation.
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
        	cancelAction.actionPerformed(null);
        }
        super.processWindowEvent(e);
    }

	
}
