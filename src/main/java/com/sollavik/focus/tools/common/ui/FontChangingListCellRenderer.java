/*
 * Renders each list cell as a new label; for File values the system display name picks the font
 * and is shown as the text, and the file chooser supplies the icon.
 */
package com.sollavik.focus.tools.common.ui;

import java.awt.Color;
import java.awt.Component;
import java.io.File;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.filechooser.FileSystemView;

/**
 * FontChangingListCellRenderer is a list cell renderer that updates the displayed font based on the file name.
 */
public class FontChangingListCellRenderer extends JLabel implements ListCellRenderer
{
	final JFileChooser jfc;
	final JList list;
	
	
	public FontChangingListCellRenderer(final JFileChooser jfc, final JList list)
	{
		super();
		this.jfc = jfc;
		this.list = list;
	}
	
	
	public Component getListCellRendererComponent(
	        JList list,
	        Object value,
	        int index,
	        boolean isSelected,
	        boolean cellHasFocus)
	{
		// The list stored at construction, not the list argument, is passed to the default
		// renderer.
		JLabel styledLabel = (JLabel) new DefaultListCellRenderer().getListCellRendererComponent(this.list, value, index, isSelected, cellHasFocus);

		FontChangingLabel label = new FontChangingLabel();


	   	label.setOpaque(true);
		
	    label.setBackground(Color.white);
	    label.setForeground(Color.black);
	    
       	label.setSelected(isSelected);
    	label.setHasFocus(cellHasFocus);

		if (value instanceof File)
		{
	    	File theFile = (File) value;
	    	// Unlike the table renderer, the font is chosen for the same display name that is
	    	// shown.
	    	String name = FileSystemView.getFileSystemView().getSystemDisplayName(theFile);
	        label.setFont(UIUtilities.getFontForText(name));
	        label.setText(name);
	        label.setIcon(jfc.getIcon(theFile));
		}
		
		// Values other than File give a label with no text or icon.
		return label;
	}
}
