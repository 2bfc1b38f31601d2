/*
 * Renders each file-chooser list entry as a new label showing the file's system display name, in a
 * font that UIUtilities.getFontForText picks for that name, with the chooser's icon for the file.
 * Colours stay fixed at black on white. Selection and focus are passed to the label as flags
 * instead.
 */
package com.sollavik.focus.common.ui;

import java.awt.Color;
import java.awt.Component;
import java.io.File;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.filechooser.FileSystemView;

/** A simple cell renderer for the built-in file chooser. */
class FileChooserCellRenderer implements ListCellRenderer {
	
	final JFileChooser fileChooser;
	final JList list;
	
	public FileChooserCellRenderer(JFileChooser fileChooser, JList list) {
		this.fileChooser = fileChooser;
		this.list = list;
	}
	
	@Override
	public Component getListCellRendererComponent(JList list, Object value,	int index, boolean isSelected, boolean cellHasFocus) {
		// New objects are built on each call, so nothing carries over from one cell to the next.
		DefaultListCellRenderer renderer = new DefaultListCellRenderer(); 
		JLabel label = (JLabel)renderer.getListCellRendererComponent(this.list, value, index, isSelected, cellHasFocus);
		
		UIUtilities.FontChangingLabel customLabel = new UIUtilities.FontChangingLabel();
		customLabel.setOpaque(true);
		customLabel.setBackground( Color.white );
		customLabel.setForeground( Color.black );
		customLabel.setSelected( isSelected );
		customLabel.setHasFocus( cellHasFocus );
		
		String text;
		// A value that is not a File gets a label with no text and no icon.
		if (value instanceof File) {
			File file = (File)value;
			text = FileSystemView.getFileSystemView().getSystemDisplayName(file);
			customLabel.setFont( UIUtilities.getFontForText( text ));						
			customLabel.setText(text);
			// The icon comes from the chooser given at construction, not from the list passed in.
			customLabel.setIcon( fileChooser.getIcon(file) );				
		}

		return customLabel;
	} //method getListCellRendererComponent
	
} // class FileChooserCellRenderer
