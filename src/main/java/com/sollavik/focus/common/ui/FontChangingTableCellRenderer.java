/*
 * Renders each table cell as a new label whose font is chosen so that the cell's text can be
 * displayed, with a system icon for File values. The renderer keeps no per-cell state: it holds
 * only the file chooser, used for icons, and the text-field colours read once when it is built.
 */
package com.sollavik.focus.common.ui;

import com.sollavik.focus.common.ui.UIUtilities.FontChangingLabel;

import java.awt.Color;
import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.filechooser.FileSystemView;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * FontChangingTableCellRenderer is a table cell renderer that updates the displayed font based on the file name.
 */
public class FontChangingTableCellRenderer extends JLabel implements TableCellRenderer
{
	final JFileChooser jfc;
	final Color normalForegroundColor;
	final Color normalBackgroundColor;
	
	
	public FontChangingTableCellRenderer(final JFileChooser jfc)
	{
		super();
		this.jfc = jfc;
		
	    // A throwaway text field supplies the look and feel's default field colours, which only
	    // String cells use.
	    JTextField tf = new JTextField();
	    normalForegroundColor = tf.getForeground();
	    normalBackgroundColor = tf.getBackground();
	    
	   	setOpaque(true);
	}


	public Component getTableCellRendererComponent
										(JTable table, Object value,
										 boolean isSelected, boolean hasFocus,
										 int row, int column)
	{
		JLabel styledLabel = (JLabel) new DefaultTableCellRenderer().getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		FontChangingLabel label = new FontChangingLabel();


	   	label.setOpaque(true);
		
	    label.setBackground(Color.white);
	    label.setForeground(Color.black);
	    
       	label.setSelected(isSelected);
    	label.setHasFocus(hasFocus);

    	
		// The font is checked against the bare file name, while the label shows the system display
		// name.
		if (value instanceof File)
		{
	    	File theFile = (File) value;
	        label.setFont(UIUtilities.getFontForText(theFile.getName()));
	        label.setText(FileSystemView.getFileSystemView().getSystemDisplayName(theFile));
	        label.setIcon(jfc.getIcon(theFile));
		}
	    else if (value instanceof JTextField)
	    {
	    	JTextField textField = (JTextField) value;
	        label.setFont(UIUtilities.getFontForText(textField.getText()));
	        label.setText(textField.getText());
	    }
	    else if (value instanceof String)
	    {
	    	String str = (String) value;
	        label.setFont(UIUtilities.getFontForText(str));
	        label.setText(str);
	        // Only String cells switch from white and black to the text-field colours.
	        label.setForeground(normalForegroundColor);
	        label.setBackground(normalBackgroundColor);
	    }
		
		
	    // Any other value type yields a label with no text or icon.
	    return label;
	}
}
