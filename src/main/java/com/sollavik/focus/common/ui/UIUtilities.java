package com.sollavik.focus.common.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.JTextComponent;

import com.sollavik.focus.tools.common.ui.BrowserLauncher;
import com.sollavik.focus.tools.common.util.PathUtils;

/**
 * UIUtilities is a collection of common user interface methods.
 */
public class UIUtilities
{
	/**
	 * Our preferred font for displaying text.
	 */
	public static final Font sansSerifFont = new Font("SansSerif", Font.PLAIN, 11);
	public static final Font monospacedFont = new Font("Monospaced", Font.PLAIN, 11);
	
	private static final Color fallbackDisabledBackground = new Color(212, 208, 200);
	
	/**
	 * Guards the border padding below. UIManager.put values outlive later look and feel changes,
	 * and new JTextField().getBorder() would return the already padded border, so without this
	 * flag every further call would add another pixel.
	 */
	private static boolean lookAndFeelApplied = false;
	
	/**
	 * Applies the desired Look and Feel to the user interface.
	 */
	public static void applyLookAndFeel()
	{
		// Any exception aborts the remaining steps, so a failed look and feel switch also skips
		// the font and border overrides.
		try
		{
			// Windows is wanted only when os.name starts with "Windows"; everywhere else Metal,
			// which every JRE installs.
			String desiredLookAndFeelName = "Windows";  // default to Windows Look and Feel		
			
			if (!isWindows())
			{
				desiredLookAndFeelName = "Metal";
			}

			
			// Get a list of all of the installed Look and Feels
			UIManager.LookAndFeelInfo[] info = UIManager.getInstalledLookAndFeels();
			String className = null;
			// If more than one installed entry has the desired name, the last one wins.
			for (int i = 0; i < info.length; i++)
			{
				if (desiredLookAndFeelName.equals(info[i].getName()))
				{
					className = info[i].getClassName();
				}
			}
			
			if (className == null)
			{
				// We didn't find the desired look and feel.  Use the system default.
				UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			}
			else
			{
				UIManager.setLookAndFeel(className);
			}
			
			
			// Set all of the fonts to use the sans serif font.
			UIDefaults defaults = UIManager.getDefaults();
			// Keys come from UIManager.getDefaults(), but overrides go through UIManager.put, so
			// they stay in force if the look and feel is changed again later.
			Enumeration e = defaults.keys();
			while (e.hasMoreElements())
			{
				// Non-String keys throw ClassCastException on the cast; the catch skips just that
				// key so the rest are still processed.
				try
				{
					String key = (String)e.nextElement();
					// Matches any key containing ".font", such as "Label.font" or
					// "TextField.font".
					if (key.indexOf(".font") > -1)  // NON-NLS
					{
						UIManager.put(key, sansSerifFont);
					}
				}
				catch (Exception err)
				{
					// No-op.  Continue looping through each key.
				}
			}
			
			
			// Add a one pixel 'left' padding to the field borders, only once.
			if (!lookAndFeelApplied)
			{
				// The border of a fresh JTextField is the one the look and feel just installed, so
				// the padding wraps the native border rather than replacing it.
				UIManager.put("TextField.border", //$NON-NLS-1$
					BorderFactory.createCompoundBorder(
					    new JTextField().getBorder(),
					    BorderFactory.createEmptyBorder(0, 1, 0, 0)));
				UIManager.put("PasswordField.border",  //$NON-NLS-1$
					BorderFactory.createCompoundBorder(
					    new JPasswordField().getBorder(),
					    BorderFactory.createEmptyBorder(0, 1, 0, 0)));
				UIManager.put("ComboBox.border",  //$NON-NLS-1$
					BorderFactory.createCompoundBorder(
					    new JComboBox().getBorder(),
					    BorderFactory.createEmptyBorder(0, 1, 0, 0)));
				// Spinners get a matte inset in the field background colour instead of empty
				// padding; see createFieldBorder.
				UIManager.put("Spinner.border",  //$NON-NLS-1$
					createFieldBorder(true));
				
				lookAndFeelApplied = true;
			}
		}
		catch (Exception e)
		{
			// Ignore.  If we get an exception using the new Look and Feel, simply don't set it.
			// But at least print something out to help diagnose any problems that occur.
			System.out.println(e.getMessage());
		}
	}
	
	/**
	 * Recursively applies the best font for their text to the given array of Swing components.
	 * @param jfc The file chooser the components belong to.
	 * @param components The components to set the font for.
	 * @param font The font passed on to the child components.
	 */
	private static void applyFontToComponents(final JFileChooser jfc, final Component[] components, final Font font)
	{
		
		for (int i = 0; i < components.length; i++)
		{
			Component comp = components[i];
			
			// Children are handled before the component itself, so a container's own font is set
			// after its descendants'.
			if (comp instanceof Container)
			{
				applyFontToComponents(jfc, ((Container) comp).getComponents(), font);
			}
			
			try
			{
				if (comp instanceof JLabel)
				{
					((JLabel) comp).setFont(getFontForText(((JLabel) comp).getText()));
				}
				else if (comp instanceof JTextComponent)
				{
					JTextComponent theComponent = ((JTextComponent) comp);
					theComponent.setFont(getFontForText(theComponent.getText()));
					theComponent.getDocument().addDocumentListener(new FontUpdatingListener(theComponent));
				}
				else if (comp instanceof JComboBox)
				{
					((JComboBox) comp).setFont(getFontForText(((JComboBox) comp).toString()));
				}
				else if (comp instanceof JTable)
				{
					JTable table = (JTable) comp;
					// Tables and lists get renderers that pick a font per cell, because one font
					// for the whole component cannot cover every file name.
					TableCellRenderer renderer = new FontChangingTableCellRenderer(jfc); 
					table.setDefaultRenderer(Object.class, renderer);
				}
				else if (comp instanceof JList)
				{
					JList list = (JList) comp;
					ListCellRenderer renderer = new FileChooserCellRenderer(jfc, list); 
					list.setCellRenderer(renderer);
				}
				else
				{
					comp.setFont(
						 getFontForText(comp.toString()));
				}
			}
			catch (Exception e)
			{
				// A failure on one component is printed and the loop goes on with the next.
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Returns a string with mixed fonts, based on the best way to display each character. 
	 * @param msg The text of the string to be displayed.
	 * @param fontSize The desired font size. 
	 * @return Returns a string with mixed fonts, based on the best way to display each character. 
	 */
	public static AttributedString createMixedFontString(String msg, int fontSize)
	{
		// A null message yields an empty AttributedString with no attributes.
		char[] charList = msg == null ? new char [0] : msg.toCharArray();
		
		AttributedString as = new AttributedString(msg == null ? "" : msg);

		for (int i = 0; i < charList.length; i++)
		{
			// Every character that sansSerifFont cannot display makes findFontForChar scan all
			// installed fonts, so long runs of such characters are slow.
			Font font = UIUtilities.getFontForChar(charList[i]);
			// Only the family name is kept; the style becomes plain and the size becomes fontSize,
			// replacing the size findFontForChar computed.
			font = new Font(font.getName(), Font.PLAIN, fontSize);
			int fontBeginningsAt = i;
			int fontEndsAt = fontBeginningsAt + 1;
			for (int j = fontEndsAt; j < charList.length -1; j++)
			{
				Font otherFont = UIUtilities.getFontForChar(charList[j+1]);
				if (font == otherFont)
				{
					++fontEndsAt;
				}
				else
				{
					break;
				}
			}
			
			as.addAttribute(TextAttribute.FONT, font, fontBeginningsAt, fontEndsAt);
			// Continue with the first character after this run.
			i = fontEndsAt - 1;
		}
		
		return as;
	}
	
	/**
	 * Convenience method to create a TextLayout for the given text on the supplied graphics context.
	 * @param g A Graphics2D object describing the context the text will be displayed to. 
	 * @param text An attributed string describing the text to be displayed.
	 * @return Returns a TextLayout for the given text on the supplied graphics context.
	 */
	public static TextLayout createTextLayout(Graphics2D g, AttributedString text)
	{
		AttributedCharacterIterator lineMeasurerIterator = text.getIterator();
		FontRenderContext frc = g.getFontRenderContext();
		
		TextLayout theTextLayout;
		// Layout can fail, for example on an empty string; the catch still hands callers a
		// non-null single-space layout.
		try
		{
			// Lay out the text without any practical wrapping width limit.
			theTextLayout = new LineBreakMeasurer(lineMeasurerIterator, frc).nextLayout(Integer.MAX_VALUE);
		}
		catch (Exception e)
		{
			// If anything goes wrong, fall back to a blank string. (No text.)
			theTextLayout = new TextLayout(" ", sansSerifFont, frc);
		}
		
		return theTextLayout;
	}
	
	
	/**
	 * Convenience method to get the bounds for the given text for the supplied graphics context.
	 * @param g A Graphics2D object describing the context the text will be displayed to. 
	 * @param text An attributed string describing the text to be displayed.
	 * @return Returns the bounds for the given text for the supplied graphics context.
	 */
	public static Rectangle2D getTextBounds(Graphics2D g, AttributedString text)
	{
		TextLayout theTextLayout = createTextLayout(g, text);
		return theTextLayout.getBounds();
	}
	
	
	/**
	 * Creates the border for a text field.
	 * @param enabled Whether the text field is enabled.
	 * @return Returns the border for a text field.
	 */
	public static Border createFieldBorder(boolean enabled)
	{
		// White is used when the look and feel has no Color under the key.
		Color c = Color.WHITE;
		Object o = enabled ? UIManager.get("TextField.background") : UIManager.get("TextField.inactiveBackground");  // NON-NLS
		if (o instanceof Color)
		{
			c = (Color) o;
		}
		
		// Matte insets are 2 pixels left, 1 right and bottom and none on top, painted in the field
		// background so they read as padding.
		return BorderFactory.createCompoundBorder(
			new JTextField().getBorder(),
			BorderFactory.createMatteBorder(0, 2, 1, 1, c));
	}
	
	
	/**
	 * Keeps the specified window at least as large as the specified dimension.  
	 * @param d The size below which the specified window may not shrink.
	 * @param w The window whose size is kept.
	 */
	public static void keepWindowSize(Dimension d, Window w)
	{
	    // Remove any previously added placement listeners.
	    java.awt.event.ComponentListener compListener[] = w.getComponentListeners();
	    for (int i = 0; i < compListener.length; i++)
	    {
	        if (compListener[i] instanceof WindowPlacementListener)
	        {
	            w.removeComponentListener(compListener[i]);
	        }
	    }

	    w.addComponentListener(new WindowSizeListener(w, d));
	}

	/**
	 * Shrinks the specified window to the screen size where it is larger.
	 * @param w The window to be fitted to the screen.
	 */
	public static void constrainToScreen(Window w)
	{
	    final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	    w.setSize(Math.min(w.getWidth(), screenSize.width), Math.min(w.getHeight(), screenSize.height));
	}

	/**
	 * Centers the specified window on the screen.  
	 * @param w The window to be centered.
	 */
	public static void centerWindow(Window w)
	{
	    // Uses the full screen size with no allowance for insets such as a taskbar. Example: a
	    // 1920x1080 screen and an 800x600 window give (560, 240). A window larger than the screen
	    // gets a negative origin.
	    final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	    final Dimension windowSize = w.getSize();

	    w.setLocation((screenSize.width - windowSize.width) / 2, (screenSize.height - windowSize.height) / 2);
	}

	
	/**
	 * Strips the control characters out of the given string.
	 * @param s The String to be cleaned up.
	 * @return Returns the given String will control characters removed.
	 */
	public static String stripControlChars(String s)
	{
		// Null passes through as null; an empty string comes back empty.
		if (s == null)
		{
			return null;
		}
		
		StringBuilder str = new StringBuilder(s);
		StringBuilder dest = new StringBuilder(s.length());
		
		for (int i = 0; i < str.length(); i++)
		{
			// isISOControl covers U+0000 to U+001F and U+007F to U+009F, so tabs and line breaks
			// are removed too.
			if ( ! Character.isISOControl(str.charAt(i)))
			{
				dest.append(str.charAt(i));
			}
		}
		
		return new String(dest);
	}
	
	
	/**
	 * Strips the control characters out of the given JTextField.
	 * @param field The JTextField to be cleaned up.
	 * @return Returns the given JTextField will control characters removed.
	 */
	public static JTextField cleanTextField(JTextField field)
	{
		if (field == null)
		{
			return null;
		}
		
		// Trimming after stripping also removes spaces that were next to leading or trailing
		// control characters.
		field.setText(stripControlChars(field.getText()).trim());
		
		return field;
	}


	
	/**
	 * Prompts the user to choose a directory.  Returns true if the user selected a directory. 
	 * @param source The component from which the file chooser originates.
	 * @param targetField The field to modify with the user's chosen value.
	 * @param title The title to display on the dialog.
	 * @return Returns true if the user selected a directory. 
	 */
	public static boolean chooseDirectory(Component source, JTextField targetField, String title)
	{
		// The wait cursor covers building the chooser, which may scan installed fonts; it is reset
		// before the modal dialog opens.
		source.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		
		// The chooser font must cover both the current value and the title, so both are passed as
		// one string.
		JFileChooser jfc = createFileChooser(targetField.getText() + title);
		
		// The working directory is the starting folder; an existing current value then moves the
		// selection below.
		String wd = UIUtilities.getWorkingDirectory();
		if (wd != null && wd.length() > 0)
		{
			jfc.setCurrentDirectory(new File(wd));
		}
		
		jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		// A null title leaves the chooser's default title in place.
		if (title != null)
		{
			jfc.setDialogTitle(title);
		}
		
		// Only a path that exists is preselected; anything else leaves the chooser on the working
		// directory.
		File currentFile = new File(targetField.getText());
		if (currentFile.exists())
		{
			jfc.ensureFileIsVisible(currentFile);
			jfc.setSelectedFile(currentFile);
		}
		
		source.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		
		if ( ! (jfc.showDialog(source, "Select") == JFileChooser.APPROVE_OPTION))
		{
			return false;
		}
		else
		{
			String path = jfc.getSelectedFile().getPath();
			// The field receives the converted path, so it can differ from what the dialog showed.
			if (UIUtilities.isWindows())
			{
				path = PathUtils.toUncPath(path);
			}

			targetField.setText(path);
			return true;
		}
	}
	
	
	/**
	 * Prompts the user to choose a file.  Returns true if the user selected a file. 
	 * @param source The component from which the file chooser originates.
	 * @param targetField The field to modified with the user's chosen value.
	 * @param title The title to display on the dialog.
	 * @return Returns true if the user selected a file. 
	 */
	public static boolean chooseFile(Component source, JTextField targetField, String title)
	{
		source.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		
		JFileChooser jfc = createFileChooser(targetField.getText() + title);
		
		String wd = UIUtilities.getWorkingDirectory();
		if (wd != null && ! wd.equals(""))
		{
			jfc.setCurrentDirectory(new File(wd));
		}
		
		jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		// Unlike chooseDirectory, a null title is passed straight through.
		jfc.setDialogTitle(title);

		File currentFile = new File(targetField.getText());
		if (currentFile.exists())
		{
			jfc.ensureFileIsVisible(currentFile);
			jfc.setSelectedFile(currentFile);
		}
		
		source.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		
		if ( ! (jfc.showDialog(source, "Select") == JFileChooser.APPROVE_OPTION))
		{
			return false;
		}
		else
		{
			String path = jfc.getSelectedFile().getPath();
			if (UIUtilities.isWindows())
			{
				path = PathUtils.toUncPath(path);
			}

			targetField.setText(path);
			return true;
		}
	}
	
	
	/**
	 * Prompts the user to choose a file.
	 * @param source The component from which the file chooser originates.
	 * @param path The initially selected path.
	 * @param title The title to display on the dialog.
	 * @return Returns the path the user chose, null if they cancelled. 
	 */
	public static String chooseFilePath(Component source, String path, String title)
	{
		source.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		
		JFileChooser jfc = createFileChooser(path + title);
		
		String wd = UIUtilities.getWorkingDirectory();
		if (wd != null && ! wd.equals(""))
		{
			jfc.setCurrentDirectory(new File(wd));
		}
		
		jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		jfc.setDialogTitle(title);

		File currentFile = new File(path);
		if (currentFile.exists())
		{
			jfc.ensureFileIsVisible(currentFile);
			jfc.setSelectedFile(currentFile);
		}
		
		source.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		
		// Any result other than approve, including an error, returns null.
		if (jfc.showDialog(source, "Select") == JFileChooser.APPROVE_OPTION)
		{
			String newPath = jfc.getSelectedFile().getPath();
			if (UIUtilities.isWindows())
			{
				newPath = PathUtils.toUncPath(newPath);
			}

			return newPath;
		}
		else
		{
			return null;
		}
	}
	
	
	
	private static JFileChooser createFileChooser(String message)
	{
		final JFileChooser jfc = new JFileChooser();
		// The chooser is hidden while fonts are applied and views switched.
		jfc.setVisible(false);

		// Determine the best font for displaying the message string, then use the same font everywhere.
		final Font f = UIUtilities.getFontForText(message);
		
		jfc.setFont(f);
		// The details view builds its table only when it is first shown, so fonts are applied a
		// second time after switching to it.
		applyFontToComponents(jfc, jfc.getComponents(), f);

		// Switch to details view and apply the fonts to its components too.
		jfc.getActionMap().get("viewTypeDetails").actionPerformed(null);
		applyFontToComponents(jfc, jfc.getComponents(), f);

		// Switch back to the list view.
		jfc.getActionMap().get("viewTypeList").actionPerformed(null);

		jfc.setVisible(true);
		
		return jfc;
	}
	
	
	
	/**
	 * Determines the best available font to represent the given character. 
	 * @param c The character to be represented.
	 * @param originalFont The font to use if it can display the character.
	 * @return Returns the best available font to represent the given character. 
	 */
	public static Font findFontForChar(char c, Font originalFont)
	{
		// When the original font can display c it is returned unchanged, so the common case costs
		// one check.
		if (canDisplayChar(originalFont, c))
		{
			return originalFont;
		}
		
		List fontList = new ArrayList();
		int newFontSize = originalFont.getSize();
		
		double targetBaseSize = originalFont.getSize();
		double targetLineHeight = getFontLineHeight(originalFont);
		
		// Fonts from getAllFonts are used only for their names; each candidate is rebuilt plain at
		// the original size.
		Font[] fonts = GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts();
		for (int i = 0; i < fonts.length; i++)
		{
			if (canDisplayChar(fonts[i], c))
			{
				Font newFont = new Font(fonts[i].getName(), Font.PLAIN, (int)newFontSize);
				
				double actualBaseSize = newFont.getSize();
				double actualLineHeight = getFontLineHeight(newFont);
				// baseSizeRatio is always 1 here, because both sizes are the original size, so the
				// result scales by line height alone. Example: an 11 point original with line
				// height 14 and a candidate with line height 17 at 11 points gives round(11 * 14 /
				// 17) = 9.
				double lineHeightRatio = targetLineHeight / actualLineHeight;
				double baseSizeRatio = actualBaseSize / targetBaseSize;
				int resizedFontSize = (int) Math.round(newFontSize * lineHeightRatio * baseSizeRatio);
				Font resizedFont = new Font(newFont.getName(), Font.PLAIN, (int)resizedFontSize);
												
				fontList.add(resizedFont);
			}
		}
		
		if (fontList.size() == 0)
		{
			// We could find no font to represent the character, so return the original font.
			return originalFont;
		}
		
		int currentMaxRanking = Integer.MIN_VALUE;
		Font currentBestFont = null;
		
		// The strict comparison keeps the first candidate among equal rankings, in getAllFonts
		// order.
		for (Iterator i = fontList.iterator(); i.hasNext(); )
		{
			Font f = (Font) i.next();
			int fontRanking = getFontPreference(f.getName());
			if (fontRanking > currentMaxRanking)
			{
				currentBestFont = f;
				currentMaxRanking = fontRanking;
			}
		}
		
		if (currentBestFont == null)
		{
			return (Font) fontList.get(0);
		}
		else
		{
			return currentBestFont;
		}
	}
	
	/**
	 * Determines the best available font to represent the given character. 
	 * @param c The character to be represented.
	 * @return Returns the best available font to represent the given character. 
	 */
	public static Font getFontForChar(char c)
	{
		return findFontForChar(c, sansSerifFont);
	}
	
	
	/**
	 * Determines the best available font to represent the given string. 
	 * @param text The string to be represented.
	 * @param originalFont The font to use if it can display the string.
	 * @return Returns the best available font to represent the given string. 
	 */
	public static Font findFontForText(String text, Font originalFont)
	{
		// Same selection as findFontForChar, except that a candidate must display every character
		// of text. Null text counts as displayable, so it returns originalFont.
		if (canDisplayText(originalFont, text))
		{
			return originalFont;
		}
		
		List fontList = new ArrayList();
		
		int newFontSize = originalFont.getSize();
		double targetBaseSize = originalFont.getSize();
		double targetLineHeight = getFontLineHeight(originalFont);
		
		Font[] fonts = GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts();
		for (int i = 0; i < fonts.length; i++)
		{
			if (canDisplayText(fonts[i], text))
			{
				Font newFont = new Font(fonts[i].getName(), Font.PLAIN, (int)newFontSize);

				double actualBaseSize = newFont.getSize();
				double actualLineHeight = getFontLineHeight(newFont);
				double lineHeightRatio = targetLineHeight / actualLineHeight;
				double baseSizeRatio = actualBaseSize / targetBaseSize;
				int resizedFontSize = (int) Math.round(newFontSize * lineHeightRatio * baseSizeRatio);
				Font resizedFont = new Font(newFont.getName(), Font.PLAIN, (int)resizedFontSize);
				
				fontList.add(resizedFont);
			}
		}
		
		if (fontList.size() == 0)
		{
			// We could find no font to represent the text, so return the original font.
			return originalFont;
		}
		
		int currentMaxRanking = Integer.MIN_VALUE;
		Font currentBestFont = null;
		
		for (Iterator i = fontList.iterator(); i.hasNext(); )
		{
			Font f = (Font) i.next();
			int fontRanking = getFontPreference(f.getName());
			if (fontRanking > currentMaxRanking)
			{
				currentBestFont = f;
				currentMaxRanking = fontRanking;
			}
		}
		
		if (currentBestFont == null)
		{
			return (Font) fontList.get(0);
		}
		else
		{
			return currentBestFont;
		}
	}
	
	
	/**
	 * Determines the best available font to represent the given string. 
	 * @param text The string to be represented.
	 * @return Returns the best available font to represent the given string. 
	 */
	public static Font getFontForText(String text)
	{
		return findFontForText(text, sansSerifFont);
	}
	
	
	/*
	 * Assign a value (desirability) to each font.  The higher the value, the more desirable it is. 
	 * @param fontName The name of the font to be evaluated.
	 * @return Returns an integer, the higher the value, the more desirable it is.
	 */  
	private static int getFontPreference(String fontName)
	{
		// Fonts whose names contain "daunpenh" in any case are picked only when no other candidate
		// can display the text; all other names rank equally.
		if (fontName.toLowerCase().indexOf("daunpenh") > -1)  // NON-NLS-1
		{
			return -1;
		}
		else
		{
			return 0;
		}
	}
	
	
	/*
	 * Returns the height of the lines generated using the given font.
	 */ 
	private static int getFontLineHeight(Font f)
	{
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		// A 1x1 image supplies a graphics context for metrics without a visible component; it is
		// disposed right away.
		BufferedImage bi = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = ge.createGraphics(bi);		
		int currentLineHeight = g.getFontMetrics(f).getHeight();
		g.dispose();
		
		return currentLineHeight;
	}


	/**
	 * Determines if this font is capable of displaying the given character.
	 * @param f the Font we are checking for compatibility 
	 * @param c the character to be displayed
	 * @return true if the character can be displayed, false if it cannot 
	 */
	private static boolean canDisplayChar(Font f, char c)
	{
		return f.canDisplay(c);
	}

	
	/**
	 * Determines if this font is capable to displaying given string
	 * @param f the Font we are checking for compatibility 
	 * @param text the string to be displayed
	 * @return true if the string can be displayed, false if it can not
	 */
	public static boolean canDisplayText(Font f, String text)
	{
		// Null counts as displayable by any font, so the find methods return the original font for
		// it.
		if (text == null)
		{
			return true;
		}
		
		char[] msgChars = text.toCharArray();
		for (int i = 0; i < msgChars.length; i++)
		{
			if ( ! f.canDisplay(msgChars[i]))
			{
				return false;
			}
		}
		
		return true;
	}
	
	
	/**
	 * Gets the text from the system clipboard.  Returns null if there's nothing in the clipboard, or it's not a string.
	 * @return Returns the text from the system clipboard.  Returns null if there's nothing in the clipboard, or it's not a string.
	 */
	public static String getClipboardText()
	{
		Toolkit kit = Toolkit.getDefaultToolkit();  
		Clipboard clip = kit.getSystemClipboard(); 
		Transferable contents = clip.getContents(null);

		if (contents != null)
		{
			try
			{
				// Non-text content gives null, the same as an empty clipboard.
				if ( ! contents.isDataFlavorSupported(DataFlavor.stringFlavor)) 
				{
					return null;
				}

				return (String) contents.getTransferData(DataFlavor.stringFlavor);
			}
			catch (UnsupportedFlavorException ufe)
			{
				ufe.printStackTrace();
				return null;
			}
			catch (IOException ioe)
			{
				ioe.printStackTrace();
				return null;
			}
		}
		else
		{
			return null;
		}
	}
	
	
	/**
	 * Puts the given String in the system clipboard.
	 * @param text The String to be placed in the system clipboard.
	 */
	public static void setClipboardText(String text)
	{
		Toolkit kit = Toolkit.getDefaultToolkit();  
		Clipboard clip = kit.getSystemClipboard(); 
		
		StringSelection ss = new StringSelection(text);
		// A null owner means no notification when another application takes over the clipboard.
		clip.setContents(ss, null);
	}
	
	
	/**
	 * Determines if the application is running on Windows Vista or Windows 7.
	 * @return Returns true if the application is running on Windows Vista or Windows 7. If anything goes wrong, returns false. 
	 */
	public static boolean isWindowsVistaOrLater()
	{		
		final String os = getOsName();
		
		if (os == null)
		{
			return false;
		}
		
		// Matches only names containing "Vista" or "Windows 7"; other Windows names return false.
		if (os.startsWith("Windows"))
		{
			if (os.indexOf("Vista") != -1)
			{
				return true;
			}
			else if (os.indexOf("Windows 7") != -1)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		else
		{
			return false;
		}
	}
	
	
	/**
	 * True when os.name starts with "Windows"; false when the property is unset.
	 */
	public static boolean isWindows()
	{		
		final String os = getOsName();
		
		if (os == null)
		{
			return false;
		}
		
		if (os.startsWith("Windows"))
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	
	public static String getOsName()
	{		
		return System.getProperty("os.name");
	}

	
	
	/**
	 * Returns the appropriate working directory to use.
	 * @return Returns the appropriate working directory to use.  If there is a problem, returns the current directory. ("./")
	 */
	public static String getWorkingDirectory()
	{
		// Fallback order: the all-users profile on Vista or Windows 7, then
		// working.directory.path, then user.dir, then "./". The first non-null value wins, so an
		// empty property value is returned as is.
		String workingDirectory = null;
		
		// If we're in Vista or Windows 7, first see if we can get the "all users dir" directory.
		if (isWindowsVistaOrLater())
		{
			if (workingDirectory == null)
			{
				String allUsersDirectory = System.getenv("allusersprofile");
				if (allUsersDirectory != null && allUsersDirectory.length() > 0)
				{
					// The backslashes are literal, so this subpath only suits Windows; this branch
					// runs only there.
					workingDirectory = allUsersDirectory + File.separator + "ExampleVendor\\PDS\\client";  // NON-NLS
				}
			}
		}
		
		if (workingDirectory == null)
		{
			// Otherwise, try the working directory.
			workingDirectory = System.getProperty("working.directory.path");  // NON-NLS
		}
		
		if (workingDirectory == null)
		{
			// Otherwise, try the user's current directory.
			workingDirectory = System.getProperty("user.dir");  // NON-NLS
		}
		
		if (workingDirectory == null)
		{
			// Otherwise, use the current directory.
			workingDirectory = "./";  // NON-NLS
		}
		
		return workingDirectory;
	}
		
	
	/**
	 * Returns the appropriate background color for disabled text fields.
	 * @return Returns the appropriate background color for disabled text fields.
	 */
	public static Color getDisabledBackgroundColor()
	{
		UIDefaults defaults = UIManager.getLookAndFeelDefaults();
		
		if (defaults != null)
		{
			Object colorObj = defaults.get("FormattedTextField.disabledBackground");  // NON-NLS
			
			// The TextField key is consulted only when the FormattedTextField key is absent; a
			// non-Color value goes to the fallback without trying the other key.
			if (colorObj == null)
			{
				colorObj = defaults.get("TextField.disabledBackground");  // NON-NLS
			}
			
			if (colorObj == null)
			{
				// If we couldn't find the color, use the fall back value.
				return fallbackDisabledBackground;
			}
			else if (colorObj instanceof Color)
			{
				return (Color) colorObj;
			}
		}
		
		// If we couldn't find the color, use the fall back value.
		return fallbackDisabledBackground;
	}
	
	
	/**
	 * Scales an Image icon to fit within the specified height and width bounds while maintaining it's aspect ratio.
	 * @param icon The image icon to scale.
	 * @param width The maximum width, in pixels, the returned icon can be.
	 * @param height The maximum height, in pixels, the returned icon can be.
	 * @return Returns the specified image icon scaled to fit within the specified height and width bounds while
	 * maintaining it's aspect ratio.
	 */
	public static ImageIcon scaleIcon(final ImageIcon icon, int width, int height)
	{
		// Don't waste resources processing invalid parameters. 
		if (width <= 0 || height <= 0)
		{
			return icon;
		}
		else
		{
			final int iconWidth = icon.getIconWidth();
			final int iconHeight = icon.getIconHeight();
			// Example: a 200x100 icon with bounds 50x50 has an icon ratio of 2.0, above 1.0, so
			// the width is fixed at 50 and the negative height lets the image compute 25.
			final double iconAspectRatio = (double) iconWidth / iconHeight;
			final double scaledAspectRatio = (double) width / height;
			
			// Icons smaller than the bounds are enlarged, not only shrunk.
			if (iconWidth == width && iconHeight == height)
			{
				// The icon is already the target size, so no scaling is needed.
				return icon;
			}
			else if (iconAspectRatio <= scaledAspectRatio)
			{
				// Scale to the target height; the width follows the aspect ratio.
				final Image scaledInstance = icon.getImage().getScaledInstance(-width, height, Image.SCALE_SMOOTH);
				return new ImageIcon(scaledInstance);
			}
			else
			{
				// Scale to the target width; the height follows the aspect ratio.
				final Image scaledInstance = icon.getImage().getScaledInstance(width, -height, Image.SCALE_SMOOTH);
				return new ImageIcon(scaledInstance);
			}
		}
	}


	/**
	 * Runs the task on the AWT event thread: at once when called there, otherwise queued. With
	 * wait set, the caller blocks until the task has run.
	 * @param task The task to run.
	 * @param wait Whether to wait for the task to finish.
	 */
	public static void runOnEventThread(Runnable task, boolean wait)
	{
		if (SwingUtilities.isEventDispatchThread())
		{
			task.run();
		}
		else if (wait)
		{
			try
			{
				SwingUtilities.invokeAndWait(task);
			}
			catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
			}
			catch (InvocationTargetException e)
			{
				e.getCause().printStackTrace();
			}
		}
		else
		{
			SwingUtilities.invokeLater(task);
		}
	}
	
	
	/**
	 * Runs the task on the AWT event thread without waiting for it.
	 * @param task The task to run.
	 */
	public static void runOnEventThread(Runnable task)
	{
		runOnEventThread(task, false);
	}
	
	
	/**
	 * Applies the look and feel again and redraws every window, as after a change of the desktop
	 * theme.
	 */
	public static void refreshUI()
	{
		applyLookAndFeel();
		Window[] windows = Window.getWindows();
		for (int i = 0; i < windows.length; i++)
		{
			SwingUtilities.updateComponentTreeUI(windows[i]);
		}
	}
	
	
	/**
	 * Opens the given URL in the default browser. A failure is printed and otherwise ignored.
	 * @param url The address to open.
	 */
	public static void openURL(String url)
	{
		try
		{
			BrowserLauncher.openURL(url);
		}
		catch (IOException e)
		{
			System.out.println(e.getMessage());
		}
	}
	
	
	/**
	 * Returns the given string, or an empty string for null.
	 */
	public static String nullToEmpty(String s)
	{
		return (s == null) ? "" : s;
	}
	
	
	/**
	 * Returns label text as html, so that its line breaks are shown. Text that already is html is
	 * returned as it is.
	 */
	public static String toHtml(String text)
	{
		if (text == null || text.startsWith("<html>"))
		{
			return text;
		}
		return "<html>" + text.replace("\n", "<br>") + "</html>";
	}
	
	
	/**
	 * Breaks the text into lines of at most width characters, at spaces where there are any.
	 * @param text The text to wrap.
	 * @param width The longest line wanted.
	 * @return The text with line breaks added.
	 */
	public static String wrapText(String text, int width)
	{
		StringBuilder wrapped = new StringBuilder(text.length() + 16);
		int lineStart = 0;
		while (text.length() - lineStart > width)
		{
			int lineEnd = text.lastIndexOf(' ', lineStart + width);
			if (lineEnd <= lineStart)
			{
				// A word longer than the line is cut.
				lineEnd = lineStart + width;
			}
			wrapped.append(text, lineStart, lineEnd).append('\n');
			lineStart = (text.charAt(lineEnd) == ' ') ? lineEnd + 1 : lineEnd;
		}
		wrapped.append(text.substring(lineStart));
		return wrapped.toString();
	}
	
	
	/**
	 * Returns the given font, or in its place one that can show the name of the interface
	 * language.
	 */
	public static Font adjustFont(Font font)
	{
		Locale locale = JComponent.getDefaultLocale();
		return findFontForText(locale.getDisplayLanguage(locale), font);
	}
	
	
	/**
	 * Returns the given font with underlining.
	 */
	public static Font getUnderlinedFont(Font font)
	{
		Map<TextAttribute, Object> attributes = new HashMap<TextAttribute, Object>();
		attributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
		return font.deriveFont(attributes);
	}
	
	
	/**
	 * Component listener that the window placement methods add; keepWindowSize replaces any
	 * earlier one.
	 */
	static class WindowPlacementListener extends ComponentAdapter
	{
		final Window window;
		
		WindowPlacementListener(Window window)
		{
			this.window = window;
		}
	}
	
	
	/**
	 * Puts the window back to its minimum size whenever it is made smaller.
	 */
	static class WindowSizeListener extends WindowPlacementListener
	{
		final Dimension minimumSize;
		
		WindowSizeListener(Window window, Dimension minimumSize)
		{
			super(window);
			this.minimumSize = minimumSize;
		}
		
		public void componentResized(ComponentEvent e)
		{
			if (window.getWidth() < minimumSize.width || window.getHeight() < minimumSize.height)
			{
				window.setSize(Math.max(window.getWidth(), minimumSize.width), Math.max(window.getHeight(), minimumSize.height));
			}
		}
	}
	
	
	/**
	 * ClipboardPopup is a generic Cut Copy and Paste popup menu.
	 */
	static class ClipboardPopup extends JPopupMenu
	{
		private String cutActionText = "Cut";  // NON-NLS
		private String copyActionText = "Copy"; // NON-NLS
		private String pasteActionText = "Paste"; // NON-NLS
		private String deleteActionText = "Delete";  // NON-NLS
	
		AbstractAction cutAction = new AbstractAction(cutActionText)
			{
				public void actionPerformed(ActionEvent e)
				{
					String clipboardText = cutSelection(e);
					// A null or empty selection leaves the clipboard as it was.
					if (clipboardText != null && clipboardText.length() > 0)
					{
						UIUtilities.setClipboardText(clipboardText);
					}
				}
			};
			
		AbstractAction copyAction = new AbstractAction(copyActionText)
			{
				public void actionPerformed(ActionEvent e)
				{
					String clipboardText = getEventSelectedText(e);
				
					if (clipboardText != null && clipboardText.length() > 0)
					{
						UIUtilities.setClipboardText(clipboardText);
					}
				}
			};
		
		AbstractAction pasteAction = new AbstractAction(pasteActionText)
			{
				public void actionPerformed(ActionEvent e)
				{
					// Null from the clipboard, meaning empty or non-text content, is ignored by
					// pasteText.
					String clipboardText = UIUtilities.getClipboardText();
					pasteText(e, clipboardText);
				}
			};
			
		AbstractAction deleteAction = new AbstractAction(deleteActionText)
			{
				public void actionPerformed(ActionEvent e)
				{
					deleteSelection(e);
				}
			};
			
	
		/**
		 * Constructs a ClipboardPopup with the standard clipboard menu and actions.
		 */
		public ClipboardPopup()
		{		
			super();
	    
			add(cutAction);
			add(copyAction);
			add(pasteAction);
			add(deleteAction);
		}
	
	
		/*
		 * Returns the selected text and removes it from the source if the source is editable.
		 */
		private String cutSelection(ActionEvent e)
		{
			Object o = e.getSource();
		
			if (o instanceof JComponent)
			{
				// Menu items sit directly in the popup, so the item's parent is this popup and its
				// invoker is the text component the menu was opened on.
				Container theParent = ((JComponent) o).getParent();
				if (theParent instanceof ClipboardPopup)
				{
					Component invoker = ((ClipboardPopup) theParent).getInvoker();
					if (invoker instanceof JTextComponent)
					{
						JTextComponent textComp = (JTextComponent) invoker;
				        String fullText = textComp.getText();
				        String clipText = textComp.getSelectedText();

				        int selectionStart = textComp.getSelectionStart();
				        int selectionEnd = textComp.getSelectionEnd();
			        
		                // Read-only components still return the selection, so Cut then behaves like
		                // Copy.
		                if (textComp.isEditable())
		                {
				        	textComp.setText(fullText.substring(0, selectionStart) + fullText.substring(selectionEnd));
		                }
			        
				        return clipText;
				    }
				}
			}
		
			// Returns an empty string, not null, when the source is not an item of a ClipboardPopup;
			// callers treat both as nothing to copy.
			return "";
		}
	
	
		/*
		 * Retrieves the Selected text from the jtextcomponent whose popup caused this action.
		 */
		final String getEventSelectedText(ActionEvent e)
		{
			Object o = e.getSource();
		
			if (o instanceof JComponent)
			{
				Container theParent = ((JComponent) o).getParent();
				if (theParent instanceof ClipboardPopup)
				{
					Component invoker = ((ClipboardPopup) theParent).getInvoker();
					if (invoker instanceof JTextComponent)
					{
						return ((JTextComponent) invoker).getSelectedText();
				    }
				}
			}
		
			return "";
		}
	
	
		/*
		 * Pastes the specified text into the jtextcomponent whose popup caused this action.
		 */
		final void pasteText(ActionEvent e, String text)
		{
	        // An empty or null clipboard leaves the component unchanged.
	        if (text == null || text.length() < 1)
	        {
	        	return;
	        }
        
        
			Object o = e.getSource();
		
			if (o instanceof JComponent)
			{
				Container theParent = ((JComponent) o).getParent();
			
				if (theParent instanceof ClipboardPopup)
				{
					// If we found the right component, where we should paste the given text into.
					Component invoker = ((ClipboardPopup) theParent).getInvoker();
					if (invoker instanceof JTextComponent)
					{
						JTextComponent textComp = (JTextComponent) invoker;
					
						if (textComp.isEditable())
						{
							String selection = textComp.getSelectedText();
							if (selection == null || selection.equals(""))
							{
								// Nothing is selected.  There is not text to replace, just insert our clipboard text into the control
								// at whatever position is currently active.
								String fullText = textComp.getText();
								int selectionStart = textComp.getCaretPosition();
							
								// Control characters are stripped so pasted tabs or line breaks do not
								// enter the field.
								textComp.setText(
									fullText.substring(0, selectionStart) +
									UIUtilities.stripControlChars(text) +
									fullText.substring(selectionStart));

							}
							else
							{
								String fullText = textComp.getText();
								int selectionStart = textComp.getSelectionStart();
								int selectionEnd = textComp.getSelectionEnd();

								textComp.setText(
									fullText.substring(0, selectionStart) +
									UIUtilities.stripControlChars(text) +
									fullText.substring(selectionEnd));
							}
						}
					}
				}
			}
		}
	

		/*
		 * Deletes the selected text in the jtextcomponent whose popup caused this action.
		 */
		final void deleteSelection(ActionEvent e)
		{
			// Unlike cut and paste, this does not check isEditable; updateActionStates disables Delete
			// for read-only text components.
			Object o = e.getSource();
		
			if (o instanceof JComponent)
			{
				Container theParent = ((JComponent) o).getParent();
				if (theParent instanceof ClipboardPopup)
				{
					Component invoker = ((ClipboardPopup) theParent).getInvoker();
					if (invoker instanceof JTextComponent)
					{
						JTextComponent textComp = (JTextComponent) invoker;
				        String fullText = textComp.getText();

				        int selectionStart = textComp.getSelectionStart();
				        int selectionEnd = textComp.getSelectionEnd();
			        
		                textComp.setText(
		                	fullText.substring(0, selectionStart) +
		                	fullText.substring(selectionEnd));
				    }
				}
			}
		}
	

		/**
		 * Update whether each of the available <code>Actions</code> is enabled or not.
		 * @param event MouseEvent to determine the source component.
		 */
		public void updateActionStates(MouseEvent event)
		{
			// canBeEdited stays true when the source is not a text component, so Paste is then enabled
			// whenever the clipboard holds text.
			String selection = null;
			boolean canBeEdited = true;
			Object source = event.getSource();
		
			if (source instanceof JTextComponent)
			{
				selection = ((JTextComponent) source).getSelectedText();
				canBeEdited = ((JTextComponent) source).isEditable();
			}

			if (selection != null && selection.length() > 0)
			{
				cutAction.setEnabled(canBeEdited);
				copyAction.setEnabled(true);
				deleteAction.setEnabled(canBeEdited);
			}
			else
			{
				cutAction.setEnabled(false);
				copyAction.setEnabled(false);
				deleteAction.setEnabled(false);
			}


			// The system clipboard is read every time the menu states are updated.
			String clipboardText = UIUtilities.getClipboardText();
	        if (clipboardText != null && clipboardText.length() > 0)
	        {
	        	pasteAction.setEnabled(canBeEdited);
	        }
	        else
	        {
	        	pasteAction.setEnabled(false);
	        }
		}
	}


	/**
	 * Paints its text with a per-character font mix from createMixedFontString at 11 points,
	 * regardless of the label's own font.
	 */
	public static class FontChangingLabel extends JLabel
	{
		private boolean isSelected = false;
		private boolean hasFocus = false;
	
	
		public FontChangingLabel()
		{
			super();
		}
	
	
		public void setSelected(boolean isSelected)
		{
			this.isSelected = isSelected;
		}
	
	
		public void setHasFocus(boolean hasFocus)
		{
			this.hasFocus = hasFocus;
		}
	
	
		public void paintComponent(Graphics g)
		{
			Graphics2D g2d = (Graphics2D) g;
		
			// Paint the whole background white.
			g2d.setColor(Color.white);
			g2d.fillRect(0, 0, getWidth(), getHeight());
		
			// Size 11 matches sansSerifFont.
			AttributedString mixedFontString = UIUtilities.createMixedFontString(getText(), 11);
		
			Rectangle2D textBounds = UIUtilities.getTextBounds(g2d, mixedFontString);
			double textWidth = textBounds.getWidth();
			double textHeight = textBounds.getHeight();
			TextLayout theTextLayout = UIUtilities.createTextLayout(g2d, mixedFontString);
			float textDescent = theTextLayout.getDescent();
		
		
			Border theBorder = getBorder();
			if (theBorder == null)
			{
				theBorder = new EmptyBorder(0, 0, 0, 0);
			}
		
			int leftBorder = theBorder.getBorderInsets(this).left;
			int rightBorder = theBorder.getBorderInsets(this).right;
			int topBorder = theBorder.getBorderInsets(this).top;
			int bottomBorder = theBorder.getBorderInsets(this).bottom;
			int containerWidth = getWidth();
			int containerHeight = getHeight();
		
		
			int iconWidth = 0;
			int iconHeight = 0;
			int iconTextGap = 0;
		
			Icon icon = getIcon();
			if (icon != null)
			{
				iconWidth = icon.getIconWidth();
				iconHeight = icon.getIconHeight();
				iconTextGap = getIconTextGap();
			}
		
			float horizontalPosition = 0;
			if (getHorizontalAlignment() == JLabel.CENTER)
			{
				if (getWidth() > textWidth)
				{
					horizontalPosition = (float)
						(leftBorder +
						((getWidth() - textWidth) / 2.0d)
						+ iconWidth);
				}
			}
			else if (getHorizontalAlignment() == JLabel.RIGHT)
			{
				if (getWidth() > textWidth)
				{
					horizontalPosition = (float) (getWidth() - textWidth - rightBorder);
				}
			}
			else
			{
				horizontalPosition = leftBorder + iconWidth + iconTextGap;
			}


			// Place the text baseline just above the descent at the bottom of the label.
			float verticalPosition = (float) (containerHeight - topBorder - textDescent - 0.5);
		
			// Only the focus flag changes the painting; the selected flag has no effect here.
			if (hasFocus)
			{
				// Fill the background with the selection color.
				JTextField tf = new JTextField();
			
				g2d.setColor(tf.getSelectionColor());
			
				g2d.fillRect(leftBorder, topBorder, (int) (leftBorder + iconWidth + iconTextGap + textWidth), getHeight());
			
				g2d.setColor(tf.getSelectedTextColor());
			}
			else
			{
				g2d.setColor(Color.white);
				g2d.fillRect(0, 0, getWidth(), getHeight()); 

				g2d.setColor(Color.black);
			}
		
		
			if (icon != null)
			{
				// The icon is always drawn at the top-left corner, whatever the alignment or borders.
				icon.paintIcon(this, g, 0, 0);
			}

		
			// Draw the mixed font string.
			g2d.drawString(mixedFontString.getIterator(), horizontalPosition, verticalPosition);
		}


	}
}
