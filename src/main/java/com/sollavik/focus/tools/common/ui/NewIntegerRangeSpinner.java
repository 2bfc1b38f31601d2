package com.sollavik.focus.tools.common.ui;

import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.text.ParseException;

import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;

/**
 * Integer spinner that checks keystrokes in its text field against the range and clamps
 * mouse-wheel steps to it. Typed and pasted values are checked only against the maximum; delete
 * and backspace check both bounds.
 */
public class NewIntegerRangeSpinner extends JSpinner implements KeyListener, MouseWheelListener
{
    public static final long serialVersionUID = 1L;
	
	private int initialValue = 0;
	private int minValue = 0;
	private int maxValue = 100;
	private int increment = 1;
	private String error = null;
	private RangeInputVerifier verifier = null;
	private boolean updating = false;	//When set, mouse wheel events are ignored
	
	//Constructor to use when an error message is specified
	public NewIntegerRangeSpinner(int iInitialValue, int iMin, int iMax, int iIncrement, String sErrorMessage)
	{
		super();
		configure(iInitialValue, iMin, iMax, iIncrement, sErrorMessage);
	}
	
	//Constructor to use when no error message is specified.  The range will be used to create an error message
	public NewIntegerRangeSpinner(int iInitialValue, int iMin, int iMax)
	{
		super();
		configure(iInitialValue, iMin, iMax, 1, null);
	}
	
	private void configure(int iInitialValue, int iMin, int iMax, int iIncrement, String sErrorMessage)
	{
		this.initialValue = iInitialValue;
		this.minValue = iMin;
		this.maxValue = iMax;
		this.increment = iIncrement;
		this.error = sErrorMessage;
		
		// SpinnerNumberModel throws IllegalArgumentException unless iMin <= iInitialValue <= iMax.
		setModel(new SpinnerNumberModel(iInitialValue, iMin, iMax, iIncrement));
		// The "#" pattern shows no grouping separators, so the field text stays parseable by
		// Integer.parseInt (1000, not 1,000).
		setEditor(new JSpinner.NumberEditor(this, "#"));
		JFormattedTextField textField = ((JSpinner.DefaultEditor)getEditor()).getTextField();
		textField.setFont(UIUtilities.sansSerifFont);
		textField.setEditable(true);
		textField.setHorizontalAlignment(SwingConstants.LEFT);
		textField.setVerifyInputWhenFocusTarget(true);
		// On focus loss, text the formatter can parse is committed and anything else is reverted.
		textField.setFocusLostBehavior(JFormattedTextField.COMMIT_OR_REVERT);
		verifier = new RangeInputVerifier(this);
				
		textField.setInputVerifier(verifier);
		// Key handling sits on the editor's text field, where the keys arrive; the wheel listener
		// sits on the spinner itself.
		textField.addKeyListener(this);
		addMouseWheelListener(this);
	}
	
	@Override
	public void paint(Graphics g) 
	{       
		// Backgrounds are set on every paint so they follow the enabled state of both the spinner
		// and its text field.
		JFormattedTextField textField = ((JSpinner.DefaultEditor)getEditor()).getTextField();
		
		if (this.isEnabled() && textField.isEnabled())
		{
			//If the field is enabled, make the background color white
			textField.setBackground(Color.WHITE);
			this.setBackground(Color.WHITE);
			super.paint(g);
		}
		else
		{
			//Make sure the field is grey
			Color bgColor = UIUtilities.getDisabledBackgroundColor();
			
			textField.setBackground(bgColor);
			this.setBackground(bgColor);
			super.paint(g);
		}

    }
	
    public int getIntValue()
    {
    	// Assumes the model holds an Integer, as the SpinnerNumberModel built in configure does.
    	Integer valueAsInteger = (Integer)getValue();
    	return valueAsInteger.intValue();
    }
 
    public void setIntValue(int i)
    {
    	setTextValue(Integer.toString(i));
    }
    
    public void setTextValue(String s)
    {
    	// Throws NumberFormatException for text that is not a decimal int.
    	Integer valueAsInteger = new Integer(s);
    	setValue(valueAsInteger);
    }
    
    private String getFrameTitle()
    {
		//Walk up the parents until you get to the frame
		Container parent = getParent();
		int iCount = 0;
		// At most 100 ancestors are visited; with no JFrame found, the title is "Application".
		while (iCount<100 && parent!=null && !(parent instanceof JFrame))
		{
			parent = parent.getParent();
			iCount++;
		}
		
		if (parent != null && parent instanceof JFrame)
			return ((JFrame)parent).getTitle();
		else
			return "Application";
    }
    
    /**
     * Resets model and text to the construction-time value once the user closes the warning. The
     * key handlers then put back the text that was there before the key.
     */
    final void showErrorAndReset()
    {
    	String sFrameTitle = getFrameTitle();
    	String sMessage = (error == null ? buildRangeMessage() : error);
    	JOptionPane.showMessageDialog(getParent(), sMessage, sFrameTitle, JOptionPane.WARNING_MESSAGE);
    	setIntValue(initialValue);
    	JTextField textField = ((JSpinner.DefaultEditor)getEditor()).getTextField();
    	
    	textField.setText((Integer.toString(initialValue)));
    }
    
    /**
     * With min 0 and max 100 this gives "Please enter a value between 0 and 100."
     */
    private String buildRangeMessage()
    {
    	StringBuilder sMessage = new StringBuilder();
    	sMessage.append("Please enter a value between ");
    	sMessage.append(minValue);
    	sMessage.append(" and ");
    	sMessage.append(maxValue);
    	sMessage.append(".");
    	return sMessage.toString();
    }
    
    @Override
    public void setEnabled(boolean flag)
    {
    	super.setEnabled(flag);
    	
    	setBorder(UIUtilities.createFieldBorder(flag));
    	
    }
    
	@Override
	public void keyPressed(KeyEvent e)
	{
		//Do nothing
	}
	
	@Override
	public void keyReleased(KeyEvent e)
	{
		int iKeyReleased = e.getKeyCode();
		// Removing digits can drop the value below the minimum (with min 10, deleting the 5 from
		// 15 leaves 1), so this branch checks both bounds.
		if (iKeyReleased == KeyEvent.VK_DELETE || iKeyReleased == KeyEvent.VK_BACK_SPACE)
		{
			JTextField textField = ((JSpinner.DefaultEditor)getEditor()).getTextField();
			
			String sOriginalValueOfTextField = String.valueOf(getValue());
			int iCursorLocation = textField.getCaretPosition();
			
			try 
			{
				// Pushes the edited text into the model; a ParseException leaves the model
				// unchanged.
				commitEdit();
			}
			catch (ParseException ex)
			{
				//Do nothing - There is nothing user can do about this
			}
			
			String sValueOfTextField = textField.getText();
			
			try
			{
				// Empty or non-numeric text, for example after deleting every digit, skips the
				// range check.
				int iNewValue = Integer.parseInt(sValueOfTextField);
				if (!isInRange(iNewValue))
				{
					//Show error
					showErrorAndReset();
				
					//Reset the text field to the original setting
					textField.setText(sOriginalValueOfTextField);
				
					//Reset the spinner to original value
					int iOriginalValue = -1;
					try
					{
						iOriginalValue = Integer.parseInt(sOriginalValueOfTextField);
						setIntValue(iOriginalValue);
					}
					catch (NumberFormatException ex)
					{
						//Do nothing
					}
		    	
					textField.requestFocus();
					try
					{
						textField.setCaretPosition(iCursorLocation);
					}
					catch (IllegalArgumentException ex)
					{
						//Just to be smart sail around this
					}
				}
			}
			catch (NumberFormatException ex)
			{
				//Sail around this as well.
			}
	    	
			// The caret is put back only if that position still exists in the possibly shorter
			// text.
			if (iCursorLocation <= textField.getText().length())
			{
				try
				{
					textField.setCaretPosition(iCursorLocation);
				}
				catch (IllegalArgumentException ex)
				{
					//Just to be smart sail around this
				}
			}
			e.consume();
		}
		else if (iKeyReleased == KeyEvent.VK_PASTE || ((iKeyReleased == KeyEvent.VK_V) && e.isControlDown()))
		{
			// Paste arrives as VK_PASTE or Ctrl+V; pasted values are checked against the maximum
			// only.
			JTextField textField = ((JSpinner.DefaultEditor)getEditor()).getTextField();
			
			String sOriginalValueOfTextField = String.valueOf(getValue());
			int iCursorLocation = textField.getCaretPosition();
			
			try 
			{
				commitEdit();
			}
			catch (ParseException ex)
			{
				//Do nothing - There is nothing user can do about this
			}
			
			String sValueOfTextField = textField.getText();
			
			try
			{
				int iNewValue = Integer.parseInt(sValueOfTextField);
				if (isAboveMaximum(iNewValue))
				{
					//Show error
					showErrorAndReset();
				
					//Reset the text field to the original setting
					textField.setText(sOriginalValueOfTextField);
				
					//Reset the spinner to original value
					int iOriginalValue = -1;
					try
					{
						iOriginalValue = Integer.parseInt(sOriginalValueOfTextField);
						setIntValue(iOriginalValue);
					}
					catch (NumberFormatException ex)
					{
						//Do nothing
					}
		    	
					textField.requestFocus();
					try
					{
						textField.setCaretPosition(iCursorLocation);
					}
					catch (IllegalArgumentException ex)
					{
						//Just to be smart sail around this
					}
				}
			}
			catch (NumberFormatException ex)
			{
				//Sail around this as well.
			}
	    	
			if (iCursorLocation <= textField.getText().length())
			{
				try
				{
					textField.setCaretPosition(iCursorLocation);
				}
				catch (IllegalArgumentException ex)
				{
					//Just to be smart sail around this
				}
			}
			
			
			e.consume();
		}
	}

	@Override
	public void keyTyped(KeyEvent e)
	{
		char c = e.getKeyChar();
		
		// Letters and spaces are rejected with the warning; other non-digit characters such as '-'
		// are left to the text field.
		if ((Character.isLetter(c)) || (Character.isSpaceChar(c)))
		{
			//Will not allow keystrokes that are letters or space character
			e.consume();
			showErrorAndReset();
		}
		else if (Character.isDigit(c))
		{
			// Builds the text the field would hold after this keystroke, with the digit inserted
			// at the caret or replacing the selection, and checks it before the field changes.
			// Example: "12" with the caret at 1 and '5' typed gives "152".
			JTextField textField = ((JSpinner.DefaultEditor)getEditor()).getTextField();
			String sOriginalValueOfTextField = textField.getText();
			int iCursorLocation = textField.getCaretPosition();
			
			int iSelectionStart = textField.getSelectionStart();
			int iSelectionEnd = textField.getSelectionEnd();
			
			if (iSelectionStart == iSelectionEnd)
			{
				//The user has not selected anything in the text field.

				//Save the String before and after the character the user just typed
				String sLeftOfKeypress = sOriginalValueOfTextField.substring(0, iCursorLocation);
				String sRightOfKeypress = sOriginalValueOfTextField.substring(iCursorLocation);
				
				StringBuilder sBuf = new StringBuilder();
				sBuf.append(sLeftOfKeypress).append(c).append(sRightOfKeypress);
				int iNewValue = Integer.parseInt(sBuf.toString());
				if (isAboveMaximum(iNewValue))
				{
					//Show error
					showErrorAndReset();
    	        	
					//Reset the text field to the original setting
					textField.setText(sOriginalValueOfTextField);
    	        	
					//Reset the spinner to original value
					int iOriginalValue = -1;
					try
					{
						iOriginalValue = Integer.parseInt(sOriginalValueOfTextField);
						setIntValue(iOriginalValue);
					}
					catch (NumberFormatException ex)
					{
						//Do nothing
					}
    	        	
					textField.requestFocus();
					textField.setCaretPosition(iCursorLocation);
				}
				else
				{
					// Text and model are set here by hand, so the event is consumed below to keep
					// the field from inserting the digit a second time.
					textField.setText(sBuf.toString());
					//Reset the spinner to the same value
					setIntValue(iNewValue);
					try
					{
						// The caret moves past the inserted digit; if that position is invalid it
						// falls back to the old one.
						textField.setCaretPosition(iCursorLocation + 1);
					}
					catch (IllegalArgumentException ex)
					{
						//Just to be smart sail around this
						try
						{
							textField.setCaretPosition(iCursorLocation);
						}
						catch (IllegalArgumentException ex2)
						{
							//Just to be smart sail around this
						}
					}
				}
			}
			else
			{
				//The user has selected some text in the text field.  Replace it with the typed character.

				//Save the String before and after the selection
				String sLeftOfKeypress = sOriginalValueOfTextField.substring(0, iSelectionStart);
				String sRightOfKeypress = sOriginalValueOfTextField.substring(iSelectionEnd);

				StringBuilder sBuf = new StringBuilder();
				sBuf.append(sLeftOfKeypress).append(c).append(sRightOfKeypress);
				int iNewValue = Integer.parseInt(sBuf.toString());
				if (isAboveMaximum(iNewValue))
				{
					//Show error
					showErrorAndReset();
    	        	
					//Reset the text field to the original setting
					textField.setText(sOriginalValueOfTextField);
    	        	
					//Reset the spinner to original value
					int iOriginalValue = -1;
					try
					{
						iOriginalValue = Integer.parseInt(sOriginalValueOfTextField);
						setIntValue(iOriginalValue);
					}
					catch (NumberFormatException ex)
					{
						//Do nothing
					}
    	        	
					textField.requestFocus();
					textField.setCaretPosition(iCursorLocation);
				}
				else
				{
					textField.setText(sBuf.toString());
					//Reset the spinner to the same value
					setIntValue(iNewValue);
					try
					{
						textField.setCaretPosition(iSelectionStart + 1);
					}
					catch (IllegalArgumentException ex)
					{
						//Just to be smart sail around this
						try
						{
							textField.setCaretPosition(iSelectionStart);
						}
						catch (IllegalArgumentException ex2)
						{
							//Just to be smart sail around this
						}
					}
				}
			}
			
			e.consume();
		}
	}

	@Override
	public void mouseWheelMoved(MouseWheelEvent e)
	{
		//If I'm in the process of updating, don't do anything
		if (updating)
			return;
		
		if (!isEnabled())
			return;
		
		// Rotation is negative away from the user, so subtracting makes that direction increase
		// the value. Example: value 10, increment 5, rotation -1 gives 15; rotation 3 gives -5,
		// which is clamped to the minimum.
		int iWheelRotation = e.getWheelRotation();
		//The rotation is backwards.  If the user rotates the wheel towards him we should be decrementing.
		int iCurrentValue = ((Integer)getValue()).intValue() - (iWheelRotation*increment);

		if (iCurrentValue > maxValue)
			iCurrentValue = maxValue;
		else if (iCurrentValue < minValue)
			iCurrentValue = minValue;
		
		setIntValue(iCurrentValue);
	}
	
	final boolean isInRange(int iValue)
	{
		return (iValue >= minValue && iValue <= maxValue);
	}
	
	private boolean isAboveMaximum(int iValue)
	{
		return (iValue > maxValue);
	}
	
	public boolean isInputValid()
	{
		JFormattedTextField textField = ((JSpinner.DefaultEditor)getEditor()).getTextField();
		// Uses the same verifier the text field runs when focus leaves it.
		boolean rc = verifier.verify(textField);
		return rc;
	}
}
