package com.sollavik.focus.common.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;

import com.sollavik.focus.tools.common.PlatformInfo;

/**
 * Replacement for the JOptionPane showOptionDialog and showMessageDialog methods.
 * <p>
 * The parent window must not be null; its first icon image is applied to the parent frame.
 * <p>
 * Resembles the look and feel of <code>JOptionPane</code> but only shows an error, warning,
 * question or information prompt with OK, Cancel, Yes and No buttons, or with custom option
 * buttons, and returns the result code or the index of the selected option.
 */
public class MessageDialog extends JDialog
{
	/**
	 * Version UID used for Serializable interface. 
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Only the constructors set these; buildLayout reads them when showAndWait runs.
	 */
	private Component parent = null;
	private ImageIcon frameIcon = null;
	private String title = null;
	private String message = null;
	/**
	 * -1 is JOptionPane.DEFAULT_OPTION, which addDefaultButtons turns into a single OK button.
	 */
	private int optionType = -1;
	/**
	 * 0 is JOptionPane.ERROR_MESSAGE.
	 */
	private int messageType = 0;
	private Icon icon = null;
	private Object[] options = null;
	private Object defaultOption = null;
	JTextArea messageArea;
	/**
	 * Stays null until one of the close methods runs; showAndWait polls it, so every path that
	 * ends the dialog must set it before dispose().
	 */
	private Integer returnValue = null;
	/**
	 * Minimum button size: a button whose preferred width is under 75 gets the whole 75x23 size,
	 * height included.
	 */
	private Dimension buttonDimension = new Dimension(75, 23);

	/**
	 * Constructor for dialog with custom option buttons and message.
	 * @param parent Parent window.
	 * @param frameIcon Icon set into the parent frame.
	 * @param message Prompt message to display.
	 * @param title Dialog Title
	 * @param optionType JOptionPane option buttons i.e. JOptionPane.YES_NO_CANCEL_OPTION. 
	 * @param messageType JOptionPane message type values i.e. JOptionPane.ERROR_MESSAGE
	 * @param icon Message Icon Image. If null, system default is used.
	 * @param options Array of custom button labels. Labels that resolve to unresolved
	 *                resource text are shown as the passed option's text.
	 * @param defaultOption Option whose button receives focus.
	 * @see javax.swing.JOptionPane
	 */
	public MessageDialog(Window parent, ImageIcon frameIcon, String message,
			String title, int optionType, int messageType, Icon icon,
			Object[] options, Object defaultOption)
	{
		// APPLICATION_MODAL makes setVisible(true) in showAndWait block until the dialog is
		// disposed, and blocks input to the application's other windows meanwhile.
		super(parent, Dialog.ModalityType.APPLICATION_MODAL);
		this.parent = parent;
		this.frameIcon = frameIcon;
		this.message = message;
		this.title = title;
		this.optionType = optionType;
		this.messageType = messageType;
		this.icon = icon;
		this.options = options;
		this.defaultOption = defaultOption;
	}
	
	/**
	 * 
	 * @param parent Parent window.
	 * @param frameIcon Icon set into the parent frame.
	 * @param message optional message to display
	 * @param title  Dialog Title.
	 * @param optionType Valid values are:<p>
	    		JOptionPane.YES_NO_OPTION<p>
	    		JOptionPane.YES_NO_CANCEL_OPTION<p>
	    		JOptionPane.OK_CANCEL_OPTION<p>
	    		JOptionPane.DEFAULT_OPTION
	 * @param messageType Message Type passed to JOptionpane methods. Valid values are:<p>   
	 *          JOptionPane.WARNING_MESSAGE<p>
	            JOptionPane.ERROR_MESSAGE<p>
	            JOptionPane.QUESTION_MESSAGE<p>
	            JOptionPane.INFORMATION_MESSAGE<p>
	            <p>    
	            If value is -1, no message icon is shown to the left of the text. 
	 */
	public MessageDialog(Window parent, ImageIcon frameIcon, String message, 
			String title,  int optionType, int messageType)
	{
		// icon, options and defaultOption stay null, so the message type picks the icon and the
		// option type picks the buttons.
		super(parent, Dialog.ModalityType.APPLICATION_MODAL);
		this.parent = parent;
		this.frameIcon = frameIcon;
		this.message = message;
		this.title = title;
		this.optionType = optionType;
		this.messageType = messageType;
	}
	
	/**
	 * Shows a modal dialog with custom option buttons.
	 * @return Index of the selected option, or JOptionPane.CLOSED_OPTION if the dialog was closed.
	 */
	public static int showOptionDialog(Window window, String optionMessage, 
			String optionDialogTitle, int optionType, int messageType,
			Icon icon, Object[] options, Object initialValue)
	{
		// getWindowIcon dereferences window, so a null window fails here before any dialog is
		// built.
		MessageDialog d = new MessageDialog(window, MessageDialog.getWindowIcon(window), optionMessage, optionDialogTitle,
				 optionType,  messageType,
			 icon,  options,  initialValue);
		return d.showAndWait();
	}
	
	/**
	 * Shows a modal message dialog with an OK button.
	 * @return JOptionPane result code.
	 */
	public static int showMessageDialog(Window window, String optionMessage, final String optionDialogTitle,
			int messageType)
	{
		MessageDialog d = new MessageDialog(window, MessageDialog.getWindowIcon(window), 
				optionMessage, optionDialogTitle,
				JOptionPane.DEFAULT_OPTION, messageType);
		return d.showAndWait();
	}
	
	/**
	 * Returns the first icon image of the window, or null if it has none.
	 */
	public static ImageIcon getWindowIcon(Window window)
	{
		ImageIcon icon = null;
		// Only the first image is used; an empty list yields null.
		List icons = window.getIconImages();
		if (icons.size()> 0)
			icon = new ImageIcon((Image)icons.get(0));
		return icon;
	}
	
	
	/**
	 * Builds the message panel and the button panel.
	 */
	private void buildLayout()
	{
		setTitle(this.title);
		if (this.parent instanceof JFrame && this.frameIcon != null)
		{
			((JFrame)this.parent).setIconImage(this.frameIcon.getImage());
		}

		//Message panel.
	    JPanel messagePanel = new JPanel();

	    GridBagLayout gridbag = new GridBagLayout();
	    GridBagConstraints c = new GridBagConstraints();

	    messagePanel.setLayout(gridbag);
	    Border border = messagePanel.getBorder();
	    //Added empty border to avoid clipping text.
	    Border padBorder = BorderFactory.createEmptyBorder(0,5,0,5);
	    CompoundBorder newBorder = BorderFactory.createCompoundBorder(border,padBorder);
	    messagePanel.setBorder(newBorder);
	   
	    c.insets = new Insets(0,0,0,0);
	    
	    //A JTextArea is used for the message text instead of a label.
	    messageArea = new JTextArea(this.message);
	    
	    //Get color from label component, and clone so the color can be directly
	    //modified.
	    Color bgColor = UIManager.getColor("Label.background");
	    // Copying the components gives a plain Color rather than the instance held by UIManager;
	    // any alpha is dropped.
	    Color newColor = new Color(bgColor.getRed(),bgColor.getGreen(),bgColor.getBlue());
	    messageArea.setBackground(newColor);
	    messageArea.setEditable(false);
	    // With no highlighter, black selection colours and no focus, the read-only text area
	    // behaves like a label: no visible selection and no tab stop.
	    messageArea.setHighlighter(null);
	    messageArea.setSelectionColor(Color.black);
	    messageArea.setSelectedTextColor(Color.black);
	    messageArea.setRequestFocusEnabled(false);
	    messageArea.setFocusable(false);
	    //Adjust border to add padding.
	    Border origBorder = messageArea.getBorder();
	    Border sideAndBottomBorder = BorderFactory.createEmptyBorder(5,5,5,5);
	    CompoundBorder compoundBorder = BorderFactory.createCompoundBorder(origBorder,sideAndBottomBorder);
	    messageArea.setBorder(compoundBorder);
	    
	    JLabel iconLabel = new JLabel();
	    
	    //Try to load the icon with a try catch up to 25 times.
	    if (this.icon == null)
	    {
	    	// Each pass breaks after the first setIcon that completes; a Throwable from the lookup
	    	// starts another pass, and after 25 failures the label has no icon. -1
	    	// (JOptionPane.PLAIN_MESSAGE) shows no icon, and any value other than error, warning,
	    	// question or -1 gets the information icon.
	    	for (int x=0; x < 25; x++)
	    	{
	    		try
	    		{
	    			if (this.messageType == JOptionPane.ERROR_MESSAGE)
	    			{
	    				iconLabel.setIcon(loadUiIcon("OptionPane.errorIcon"));
	    				break;
	    			}
	    			else if (this.messageType == JOptionPane.WARNING_MESSAGE)
	    			{
	    				iconLabel.setIcon(loadUiIcon("OptionPane.warningIcon"));
	    				break;
	    			}
	    			else if (this.messageType == JOptionPane.QUESTION_MESSAGE)
	    			{
	    				iconLabel.setIcon(loadUiIcon("OptionPane.questionIcon"));
	    				break;
	    			}
	    			else if (this.messageType == -1)
	    			{
	    				iconLabel.setIcon(null);
	    				break;
	    			}
	    			else
	    			{
	    				iconLabel.setIcon(loadUiIcon("OptionPane.informationIcon"));
	    				break;
	    			}

	    		}
	    		catch (Throwable tout)
	    		{
	    			//continue
	    		}
	    	}
	    }
	    else
	    {
	    	// A caller-supplied icon is used whatever the message type.
	    	iconLabel.setIcon(this.icon);
	    }

	    Border origLabelBorder = iconLabel.getBorder();
	    Border paddingBorder = BorderFactory.createEmptyBorder(5,5,5,5);
	    CompoundBorder compoundLabelBorder = BorderFactory.createCompoundBorder(origLabelBorder,paddingBorder);
	    iconLabel.setBorder(compoundLabelBorder);
	    
	    // Icon in column 0 and message in column 1 of row 0, both anchored west.
	    // GridBagLayout.setConstraints stores a copy, so c can be reused for the next component.
	    c.gridx = 1;
	    c.gridy = 0;
	    c.anchor = GridBagConstraints.WEST ;
	    c.gridwidth = 1;
	    gridbag.setConstraints(messageArea,c);
	    
	    c.gridx = 0;
	    c.gridy = 0;
	    c.anchor = GridBagConstraints.WEST ;
	    c.gridwidth = 1;
	    gridbag.setConstraints(iconLabel,c);
	    
	    //Add components
	    messagePanel.add(iconLabel);
	    messagePanel.add(messageArea);
	    
	    
	    //Add either the custom option buttons or the buttons for the option type.
	    //Button panels use Grid layout. 
        JPanel buttonPanel = new JPanel(new GridLayout(1, 0, 6, 0));
        Border origButtonBorder = buttonPanel.getBorder();
	    Border buttonPaddingBorder = BorderFactory.createEmptyBorder(5,8,8,8);
	    CompoundBorder compoundButtonBorder = BorderFactory.createCompoundBorder(origButtonBorder,buttonPaddingBorder);
	    buttonPanel.setBorder(compoundButtonBorder);
	    
        // A null or empty options array falls back to the standard buttons for optionType.
        if (this.options != null && this.options.length != 0)
        	addOptionButtons(buttonPanel);
        else
        	addDefaultButtons(buttonPanel);
        
        //Add the message panel and the button panel using another grid bag layout.
        GridBagLayout overallLayout = new GridBagLayout();
        JPanel rootPanel = new JPanel(overallLayout);
        GridBagConstraints overallConstraints = new GridBagConstraints();

        overallConstraints.gridx = 0;
        overallConstraints.gridy = 0;
        overallConstraints.anchor = GridBagConstraints.WEST ;
        overallConstraints.gridwidth = 1;
        overallLayout.setConstraints(messagePanel,overallConstraints);
        
        overallConstraints.gridx = 0;
        overallConstraints.gridy = 1;
        overallConstraints.anchor = GridBagConstraints.CENTER ;
        overallConstraints.gridwidth = 1;
        overallLayout.setConstraints(buttonPanel,overallConstraints);
       
	    rootPanel.add(messagePanel);
	    rootPanel.add(buttonPanel);
	    
    
        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        this.getContentPane().add(rootPanel);
        // pack() must run before the centering below, which reads the packed width and height.
        this.pack();
        this.setResizable(false);
        //Center the dialog on the screen.
        	try
	        {
        		// Centred on the default screen, not on the parent: a 300x150 dialog on a
        		// 1920x1080 screen goes to (810, 465). A dialog larger than the screen gets a
        		// negative offset, and if the size cannot be read the dialog keeps its default
        		// location.
        		Dimension defaultScreenSize = Toolkit.getDefaultToolkit().getScreenSize();
        		int windowsWidth = this.getWidth();
        		int windowsHeight = this.getHeight();
        		int xOffset = (defaultScreenSize.width - windowsWidth)/2;
        		int yOffset = (defaultScreenSize.height - windowsHeight)/2;
        		this.setLocation(xOffset, yOffset);
	        }
	        catch (Throwable tout)
	        {		        		
	        	//continue...
	        }
	}
	
	/**
	 * Adds the OK, Yes, No and Cancel buttons for the option type.
	 */
	private void addDefaultButtons(JPanel buttonPanel)
	{
		  // An optionType other than the four listed shows no buttons, so only closing the window
		  // ends the dialog, with CLOSED_OPTION.
		  boolean showOK = ((this.optionType == -1) || (this.optionType == JOptionPane.OK_CANCEL_OPTION)) ? 
		    		true:false;
		    boolean showYes = ((this.optionType == JOptionPane.YES_NO_CANCEL_OPTION) || 
		    		(this.optionType == JOptionPane.YES_NO_OPTION)) ? 
		    		true:false;
		    boolean showNo = ((this.optionType == JOptionPane.YES_NO_CANCEL_OPTION) ||
		    		(this.optionType == JOptionPane.YES_NO_OPTION)) ? 
		    		true:false;
		    boolean showCancel = ((this.optionType == JOptionPane.OK_CANCEL_OPTION) ||
		    		(this.optionType == JOptionPane.YES_NO_CANCEL_OPTION)) ? 
		    		true:false;
		    JButton button = null;
		    
		    //Enforce a consistent minimum width for all buttons.
		    if (showOK)
		    {
		    	// Buttons go left to right as OK, Yes, No, Cancel, and each listener closes with
		    	// the matching JOptionPane code.
		    	button = new JButton(PlatformInfo.getCommonMessage("OKButtonLabel"));
		    	if (button.getPreferredSize().width < this.buttonDimension.width)
		    		button.setPreferredSize(this.buttonDimension);
		    	buttonPanel.add(button);
		    	button.addActionListener(new OkButtonListener(this));
		    	button.setEnabled(true);
		    }
		    if (showYes)
		    {
		    	button = new JButton(PlatformInfo.getCommonMessage("YesButtonLabel"));
		    	if (button.getPreferredSize().width < this.buttonDimension.width)
		    		button.setPreferredSize(this.buttonDimension);
		    	buttonPanel.add(button);
		    	button.addActionListener(new YesButtonListener(this));
		    	button.setEnabled(true);
		    }
		    if (showNo)
		    {
		    	button = new JButton(PlatformInfo.getCommonMessage("NoButtonLabel"));
		    	if (button.getPreferredSize().width < this.buttonDimension.width)
		    		button.setPreferredSize(this.buttonDimension);
		    	buttonPanel.add(button);
		    	button.addActionListener(new NoButtonListener(this));
		    	button.setEnabled(true);
		    }
		    if (showCancel)
		    {
		    	button = new JButton(PlatformInfo.getCommonMessage("CancelButtonLabel"));
		    	if (button.getPreferredSize().width < this.buttonDimension.width)
		    		button.setPreferredSize(this.buttonDimension);
		    	buttonPanel.add(button);
		    	button.addActionListener(new CancelButtonListener(this));
		    	button.setEnabled(true);
		    }
	}
	
	/**
	 * Adds a button for each custom option, using toString() of non-string options.<br>
	 * Button labels are looked up as resource text first.
	 */
	private void addOptionButtons(JPanel buttonPanel)
	{
        // i is the position in options and is what the dialog returns. Null entries get no button,
        // but later buttons still report their original position.
        for (int i = 0; i < this.options.length; i++)
        {
        	final int buttonIndex = i;
            Object obj = this.options[buttonIndex];
            //Options may be any objects, so toString() is used for the label.
            
            if (obj == null)
            	continue;
            else
            {
            	//See if an entry from the resource bundle can be obtained,
            	//else default to the option's text.
            	String label = PlatformInfo.getCommonMessage(
            			obj.toString());
            	// A null lookup result or a not-found text falls back to the option's own
            	// toString().
            	if (isUnresolvedText(label))
            		label = obj.toString();
            	JButton button = new JButton(label);
            	//Enforce the minimum button size.
            	if (button.getPreferredSize().width < this.buttonDimension.width)
		    		button.setPreferredSize(this.buttonDimension);
            	buttonPanel.add(button);
            	button.addActionListener(new OptionButtonListener(this,buttonIndex));
            	//If a default option was passed in, focus its button.
            	if (this.defaultOption != null
            			&& obj == this.defaultOption)
            	{
            		// Matched by identity, not equals(): defaultOption must be the same object as
            		// an entry in options.
            		button.requestFocus();
            	}
            }
        }
	}
	
	/**
	 * Convenience method to determine if the passed text is one of the following
	 * unresolved texts:
	 * <br>Component: 'Button: ok' not found!
	 */
	private boolean isUnresolvedText(String text)
	{
		// Only null and the two not-found forms, for Component and Text keys, count as unresolved;
		// any other text is used as the label.
		if (text == null)
			return true;
		else if (text.startsWith("Component: '") && text.endsWith("' not found!"))
			return true;
		else if (text.startsWith("Text: '") && text.endsWith("' not found!"))
			return true;
		return false;
	}
	
	
	private void closeWithValue(int returnCode)
	{
		// Set before dispose() so the loop in showAndWait finds a result once the modal wait ends.
		this.returnValue = new Integer(returnCode);
		this.dispose();
	}
	
	/**
	 * Looks up a UIManager icon, retrying up to 100 times while it is null.
	 */
	private Icon loadUiIcon(Object key)
	{
		Icon result = null; 
		// Retries while the lookup returns null or throws; a key the look and feel does not define
		// costs all 100 lookups and yields null.
		for (int x=0; x < 100 && result == null; x++)
		{
			try
			{
				result = UIManager.getIcon(key);
			}
			catch (Throwable tout)
			{
				//Continue
			}
		}
		return result;
	}
	
	/**
	 * Button handlers: close the dialog with the matching JOptionPane result.
	 */
	final void closeAsOk()
	{
		this.returnValue = new Integer(JOptionPane.OK_OPTION);
		this.dispose();
	}
	
	final void closeAsYes()
	{
		this.returnValue = new Integer(JOptionPane.YES_OPTION);
		this.dispose();
	}
	
	final void closeAsNo()
	{
		this.returnValue = new Integer(JOptionPane.NO_OPTION);
		this.dispose();
	}
	
	final void closeAsCancel()
	{
		this.returnValue = new Integer(JOptionPane.CANCEL_OPTION);
		this.dispose();
	}
	
	private void closeAsDismissed()
	{
		this.returnValue = new Integer(JOptionPane.CLOSED_OPTION);
		this.dispose();
	}

	/**
	 * Shows the dialog and waits until a result has been chosen.
	 * @return The result code or selected option index.
	 */
	public int showAndWait()
	{
		// The components are created here, when the dialog is shown, rather than in the
		// constructors.
		this.buildLayout();
		//Start a thread that waits while the dialog is visible.
		(new DialogWaitThread(this,this)).start();
		// Modal: this call returns only after the dialog is disposed.
		this.setVisible(true);
		// Polls every 100 ms until a close method has stored a result; interrupts are swallowed,
		// so the wait only ends once a result exists.
		while (this.returnValue == null)
  	  {
  		  try 
  		  {
  			 Thread.sleep(100);
  		  }  catch (java.lang.InterruptedException e)
  		  {
  			  //Ignore interruptions.
  		  }
  	  }
		return this.returnValue.intValue();
	}
	
	/**
	 * On Window close, choose the Dismiss code
	 */
	@Override
	protected void processWindowEvent(WindowEvent e)
    {
        // CLOSED_OPTION is recorded before the default handling, which disposes the window under
        // DISPOSE_ON_CLOSE.
        if(e.getID() == WindowEvent.WINDOW_CLOSING)
        {
            this.closeAsDismissed();
        }
        super.processWindowEvent(e);
    }

	/**
	 * Closes the dialog with the given option index; used by the option button listeners.
	 */
	static void selectOption(MessageDialog dialog, int index)
	{
		// index is the position in the options array, returned unchanged by showOptionDialog.
		dialog.closeWithValue(index);
	}

	
	/**
	 * Button listeners: each closes the dialog with its JOptionPane result.
	 */
	static class OkButtonListener implements ActionListener
	{
		final MessageDialog dialog;
		
		OkButtonListener(MessageDialog dialog)
		{
			this.dialog = dialog;
		}
		
		public void actionPerformed(ActionEvent e)
		{
			dialog.closeAsOk();
		}
	}
	
	static class YesButtonListener implements ActionListener
	{
		final MessageDialog dialog;
		
		YesButtonListener(MessageDialog dialog)
		{
			this.dialog = dialog;
		}
		
		public void actionPerformed(ActionEvent e)
		{
			dialog.closeAsYes();
		}
	}
	
	static class NoButtonListener implements ActionListener
	{
		final MessageDialog dialog;
		
		NoButtonListener(MessageDialog dialog)
		{
			this.dialog = dialog;
		}
		
		public void actionPerformed(ActionEvent e)
		{
			dialog.closeAsNo();
		}
	}
	
	static class CancelButtonListener implements ActionListener
	{
		final MessageDialog dialog;
		
		CancelButtonListener(MessageDialog dialog)
		{
			this.dialog = dialog;
		}
		
		public void actionPerformed(ActionEvent e)
		{
			dialog.closeAsCancel();
		}
	}
	
	/**
	 * Closes the dialog with the index of its custom option.
	 */
	static class OptionButtonListener implements ActionListener
	{
		final MessageDialog dialog;
		final int index;
		
		OptionButtonListener(MessageDialog dialog, int index)
		{
			this.dialog = dialog;
			this.index = index;
		}
		
		public void actionPerformed(ActionEvent e)
		{
			MessageDialog.selectOption(dialog, index);
		}
	}
	
	/**
	 * Waits while the dialog is shown. If it is gone without a result, as when it is disposed from
	 * elsewhere, CLOSED_OPTION is recorded so that showAndWait returns.
	 */
	static class DialogWaitThread extends Thread
	{
		final MessageDialog dialog;
		final Window window;
		
		DialogWaitThread(MessageDialog dialog, Window window)
		{
			super("DialogWaitThread");
			setDaemon(true);
			this.dialog = dialog;
			this.window = window;
		}
		
		public void run()
		{
			try
			{
				while (!window.isShowing())
				{
					sleep(50);
				}
				while (window.isShowing())
				{
					sleep(100);
				}
			}
			catch (InterruptedException e)
			{
				return;
			}
			if (dialog.returnValue == null)
			{
				dialog.closeAsDismissed();
			}
		}
	}
}
