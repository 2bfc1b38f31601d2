package com.sollavik.focus.common.ui;

import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.text.ParseException;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;

/**
 * A spinner control that restricts keyboard input to digits only and only
 * allows scrolling within a specific range, adhering to a specific increment.
 * <p>
 * If invalid input is entered, a warning dialog is shown and the spinner is reset to its
 * initial value.
 * </p>
 */
public class NewIntegerRangeSpinner extends JSpinner implements KeyListener, MouseWheelListener {
	
	public static final long serialVersionUID = 1L;
	
	private int initialValue = 0;
	private int minValue = 0;	
	private int maxValue = 100;
	private int increment = 1;
	private String error = null;
	private RangeInputVerifier verifier = null;
	/**
	 * mouseWheelMoved acts only while this is false.
	 */
	private boolean updating = false;
	
	/**
	 * Constructs a new NewIntegerRangeSpinner having the given initial value, min, and max, and increment.
	 * 
	 * @param value initial value.
	 * @param minValue minimum value.
	 * @param maxValue maximum value.
	 * @param increment increment to use when scrolling through the min and max values.
	 * @param errMsg error message.
	 * @precond None.
	 * @postcond The spinner control is ready for display.
	 */
	public NewIntegerRangeSpinner(int value, int minValue, int maxValue, int increment, String errMsg) {
		configure(value, minValue, maxValue, increment, errMsg);
	}
	
	/**
	 * Constructs a new NewIntegerRangeSpinner having the default error dialog messsage.
	 * 
	 * @param value initial value.
	 * @param minValue minimum value.
	 * @param maxValue maximum value.
	 * @param increment increment to use when scrolling through the min and max values.
	 * @precond None.
	 * @postcond The spinner control is ready for display.
	 */
	public NewIntegerRangeSpinner(int value, int minValue, int maxValue, int increment) {
		configure(value, minValue, maxValue, increment, null);
	}
	
	
	/**
	 * Sets up the spinner model, the editor and the listeners.
	 * 
	 * @param initVal initial value
	 * @param min minimum value
	 * @param max maximum value
	 * @param incr increment
	 * @param errMsg error message, or null for the default message
	 */
	private void configure(int initVal, int min, int max, int incr, String errMsg) 
	{		
		this.initialValue = initVal;
		this.minValue = min;
		this.maxValue = max;
		this.increment = incr;
		this.error = errMsg;
		
 
		// Use the int models
		setModel (new SpinnerNumberModel(initialValue,minValue,maxValue,increment));
		// The "#" pattern shows no grouping separators, so the field holds plain digits that
		// Integer.parseInt can read.
		setEditor(new JSpinner.NumberEditor(this, "#"));
		JFormattedTextField valueTextField = ((JSpinner.DefaultEditor)getEditor()).getTextField();
		valueTextField.setFont(UIUtilities.sansSerifFont);
		valueTextField.setEditable(true);
		valueTextField.setHorizontalAlignment( SwingConstants.LEFT );
		valueTextField.setVerifyInputWhenFocusTarget( true );
		// When focus is lost, valid text is committed and anything else reverts to the last
		// committed value.
		valueTextField.setFocusLostBehavior( JFormattedTextField.COMMIT_OR_REVERT );
		
		// Set up a stricter InputVerifier for this control.
		verifier = new RangeInputVerifier( this );
		// The verifier runs before focus may leave the field.
		valueTextField.setInputVerifier( verifier );
				
		// Keys go to the editor's text field, not the spinner itself, so the key listener is
		// attached there.
		valueTextField.addKeyListener( this );
		
		addMouseWheelListener( this );
		
	} // configure()

	/**
	 * Paints the spinner with a white background when enabled, or with the
	 * disabled background colour otherwise.
	 * 
	 * @param gc graphics context
	 */
	@Override
	public void paint( Graphics gc) {
		
		JFormattedTextField valueTextField = ((JSpinner.DefaultEditor)getEditor()).getTextField();
		
		// Both backgrounds are set again on each paint so they follow the current enabled state of
		// the spinner and its field.
		if ( isEnabled() && valueTextField.isEnabled() ) {
			// if enabled, use white background
			valueTextField.setBackground( java.awt.Color.WHITE );		
			setBackground( java.awt.Color.WHITE );
			super.paint(gc);
			return;
		}
		else {
			Color cl = UIUtilities.getDisabledBackgroundColor();
			valueTextField.setBackground( cl );		
			setBackground( cl );
			super.paint(gc);
			return;
		}
	}
	
	/**
	 * Returns the spinner control's value field as an integer.
	 * 
	 * @return value field, as an integer
	 * @precond None.
	 * @postcond The spinner control's value field remains unchanged, and its int equivalent is returned.
	 */
	public int getIntValue() {
		// The model was built from int arguments, so its value is an Integer.
		return (Integer)getValue();
	} // getIntValue
	
	/**
	 * Sets the spinner control's value.
	 */
	public void setIntValue( final int newValue ) {
		setValueFromString( Integer.toString( newValue ));
	} // setIntValue
	
	/**
	 * Sets the spinner control's value from the decimal string given.
	 * @param s the string input
	 */
	public void setValueFromString( String s ) {
		// Integer.valueOf throws NumberFormatException for non-numeric text.
		// SpinnerNumberModel.setValue does not check min or max, so range checks are the caller's
		// job.
		Integer x = Integer.valueOf( s );
		setValue( x );
	}
	
	/**
	 * Finds the value of the title of the owner application frame for use in message boxes.
	 * @return The title of the frame, or "SollaVik" if there is none
	 */
	private String findFrameTitle() {
		Container comp = this.getParent();
		int top = 0;		// prevent infinite loops, just in case
		while ( ( top < 100 ) && ( comp != null ) ) {
			if ( comp instanceof JFrame )  {
				break;
			}
			else  {
				comp = comp.getParent();
				top++;
			}
		} // while (looking for JFrame parent)
		if ( comp != null && comp instanceof JFrame )  {
			return ((JFrame)comp).getTitle();
		} else {
			return "SollaVik";
		}
	} // method findFrameTitle
	
	
	/**
	 * Shows an error message and resets the spinner value to the initial value.
	 */
	final void showErrorAndReset() {
		final String title = findFrameTitle();
		// A null error gives a generated message; with min 1 and max 10 it reads "Please enter a
		// value between 1 and 10."
		String message = error;
		if ( message == null ) {
			message = describeRange(); 
		}
		JOptionPane.showMessageDialog( getParent(), message, title, JOptionPane.WARNING_MESSAGE );
		// The model and the visible text are both set back to initialValue.
		this.setIntValue( initialValue );
		((JSpinner.DefaultEditor)getEditor()).getTextField().setText( Integer.toString( initialValue ) );
	} // showErrorAndReset( )
	
	
	private String describeRange() {
		final String msg = 
			(new StringBuilder()).append( 
					"Please enter a value between ").append( minValue).append( " and ").append( maxValue) .append( ".").toString();
			
		return msg;
	}
	
	/**
	 * Enable or disable this control, also updating the border to match.
	 * 
	 * @param enabled <code>true</code> if we want the control enabled
	 */
	@Override
	public void setEnabled( boolean enabled ) {
		super.setEnabled( enabled );
		setBorder( UIUtilities.createFieldBorder( enabled ) );
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.KeyListener#keyPressed(java.awt.event.KeyEvent)
	 */
	@Override
	public void keyPressed(KeyEvent e) {
		// Do nothing
	}

	/* (non-Javadoc)
	 * @see java.awt.event.KeyListener#keyReleased(java.awt.event.KeyEvent)
	 */
	@Override
	public void keyReleased(KeyEvent e) {

		// Check for deletion and paste events.
		int keyCode = e.getKeyCode();
		
		// Check for keys that might result in invalid input.
		if (keyCode == KeyEvent.VK_DELETE || keyCode == KeyEvent.VK_BACK_SPACE) {
			JFormattedTextField valueTextField = ((JSpinner.DefaultEditor)getEditor()).getTextField();
			String oldValue = valueTextField.getText();
			int cursorPosition = valueTextField.getCaretPosition();
			
			try {
				// commitEdit pushes the edited text into the model. If the text does not parse,
				// the model is left unchanged.
				commitEdit();
			} catch (ParseException ex) {
			}

			String newValue = valueTextField.getText();			
			try {
				int value = Integer.parseInt(newValue);
			    // Deleting a digit can drop the value below min as well as leave it above max, so
			    // both bounds are checked here.
			    if ( !isInRange( value )) {
			    	showErrorAndReset();
			    	oldValue = valueTextField.getText();
			    	valueTextField.setText(oldValue);
			    	try {
				    	setValueFromString( oldValue );
			    	}
			    	catch(NumberFormatException ex) {
			    		// previous text was not a number
			    	}
					valueTextField.requestFocus();
					try {
						valueTextField.setCaretPosition( cursorPosition );
					}catch( IllegalArgumentException ex) {
						// just let it go
					} 
				}
			} catch (NumberFormatException ex) {
				// do nothing, let verifier figuer this out later.
			}

			// The caret is restored only if its old position still lies inside the text.
			if ( cursorPosition <= valueTextField.getText().length() ) {
				try {
					valueTextField.setCaretPosition( cursorPosition );
				}catch( IllegalArgumentException ex) {
					// just let it go
				} 
			}

			e.consume();
		}else if ( keyCode == KeyEvent.VK_PASTE || keyCode == KeyEvent.VK_V && e.isControlDown() ) {
			
			JFormattedTextField valueTextField = ((JSpinner.DefaultEditor)getEditor()).getTextField();
			String oldValue = valueTextField.getText();
			int cursorPosition = valueTextField.getCaretPosition();
			
			try {
				commitEdit();
			} catch (ParseException ex) {
			}

			String newValue = valueTextField.getText();			
			try {
				int value = Integer.parseInt(newValue);
			    // Only the upper bound is checked for a paste. A value below min is left to the
			    // verifier.
			    if ( isAboveMax(value)) {
			    	showErrorAndReset();
			    	oldValue = valueTextField.getText();
			    	valueTextField.setText(oldValue);
			    	try {
				    	setValueFromString( oldValue );
			    	}
			    	catch(NumberFormatException ex) {
			    		// previous text was not a number
			    	}
					valueTextField.requestFocus();
					try {
						valueTextField.setCaretPosition( cursorPosition );
					}catch( IllegalArgumentException ex) {
						// just let it go
					} 
				}
			} catch (NumberFormatException ex) {
				// do nothing, let verifier figuer this out later.
			}

			if ( cursorPosition <= valueTextField.getText().length() ) {
				try {
					valueTextField.setCaretPosition( cursorPosition );
				}catch( IllegalArgumentException ex) {
					// just let it go
				} 
			}

			e.consume();
		}
		
	} // keyReleased

	/* (non-Javadoc)
	 * @see java.awt.event.KeyListener#keyTyped(java.awt.event.KeyEvent)
	 */
	@Override
	public void keyTyped(KeyEvent e) {
		
		char keyCode = e.getKeyChar();
		
		// If the user enters a letter or space, consume the key press.
		if ( Character.isLetter(keyCode) || Character.isSpaceChar(keyCode )) {
			e.consume();
			showErrorAndReset();
		}
		else if ( Character.isDigit(keyCode)) {

			JFormattedTextField valueTextField = ((JSpinner.DefaultEditor)getEditor()).getTextField();
			String oldValue = valueTextField.getText();
			int cursorPosition = valueTextField.getCaretPosition();
			int selectStart = valueTextField.getSelectionStart();
			int selectEnd = valueTextField.getSelectionEnd();
			
			// See if the text field had a selection.
			if ( selectStart == selectEnd ) {
				// no selection
				String text1 = oldValue.substring(0, cursorPosition );
				String text2 = oldValue.substring(cursorPosition );
				String newValue = text1 + Character.toString(keyCode) + text2;
				int value;
				try {
					value = Integer.parseInt( newValue );
				} catch ( NumberFormatException ex ) {
					e.consume();
					showErrorAndReset();
					return;
				}
				// Only max is checked while typing, so a value below min can still be built digit
				// by digit. With min 10, "1" is accepted before "15".
				if ( isAboveMax(value)) {
			    	showErrorAndReset();
			    	valueTextField.setText(oldValue);
			    	try {
				    	setValueFromString( oldValue );
			    	}
			    	catch(NumberFormatException ex) {
			    		// previous text was not a number
			    	}
					valueTextField.requestFocus();
					valueTextField.setCaretPosition( cursorPosition );
				}
				else {
					// Add the new digit and move the cursor position along.
					valueTextField.setText(newValue);
			    	setIntValue( value );
					try {
						// The caret moves past the new digit. If that position is refused, it
						// stays where it was.
						valueTextField.setCaretPosition( cursorPosition + 1 );
					}catch( IllegalArgumentException ex) {
						// just let it go, don't report it.
						try {
							valueTextField.setCaretPosition( cursorPosition );
						}catch( IllegalArgumentException ex2) {
							// just let it go, don't report it.
						} 
					} 
				}				
	
			}
			else {
				// there is a selection pending, the selected text will get replaced
				String text1 = oldValue.substring(0, selectStart );
				// The selected text is replaced. With "123", the "2" selected and key 9 typed, the
				// result is "193".
				String text2 = oldValue.substring(selectEnd );
				String newValue = text1 + Character.toString( keyCode ) + text2;
				int value;
				try {
					value = Integer.parseInt( newValue );
				} catch ( NumberFormatException ex ) {
					e.consume();
					showErrorAndReset();
					return;
				}
				if ( isAboveMax( value )) {
			    	showErrorAndReset();
			    	valueTextField.setText(oldValue);
			    	try {
				    	setValueFromString( oldValue );
			    	}
			    	catch(NumberFormatException ex) {
			    		// previous text was not a number
			    	}
					valueTextField.requestFocus();
					valueTextField.setCaretPosition( cursorPosition );
				}
				else {
					// Add the new digit and move the cursor position along.
					valueTextField.setText(newValue);
			    	setIntValue( value );
					try {
						valueTextField.setCaretPosition( selectStart + 1 );
					}catch( IllegalArgumentException ex) {
						// just let it go, don't report it.
						try {
							valueTextField.setCaretPosition( selectStart );
						}catch( IllegalArgumentException ex2) {
							// just let it go, don't report it.

						} 
					} 
				}
			}
			
			e.consume();
		}
			
	} // keyTyped

	
	/* (non-Javadoc)
	 * @see java.awt.event.MouseWheelListener#mouseWheelMoved(java.awt.event.MouseWheelEvent)
	 */
	@Override
	public void mouseWheelMoved(MouseWheelEvent e) {

		if ( !updating ) {
			if ( isEnabled() ) {
				int wheelRotation = e.getWheelRotation();
				// Wheel rotation is negative when scrolling up, which raises the value. At 10 with
				// increment 5, a rotation of -1 gives 15. The result is clamped because the model
				// does not clamp.
				int newValue = (Integer)getValue() - ( wheelRotation * increment);
				if ( newValue > maxValue ) {
					newValue = maxValue;
				}
				else if ( newValue < minValue ) {
					newValue = minValue;
				}
				setIntValue( newValue );
			}
		} // not already working on a scroll event
	} // mouseWheelMoved
	
	/**
	 * Method isInRange.
	 * @param nValue a value to inspect
	 * @return true is value is within range, otherwise false.
	 */
	final boolean isInRange( int nValue ) {
		// Both bounds are inclusive.
		return (( nValue >= minValue ) && ( nValue <= maxValue ));
	}

	/**
	 * Method isAboveMax.
	 * @param nValue a value to inspect
	 * @return true if value is greater than the maximum, otherwise false.
	 */
	private boolean isAboveMax( int nValue ) {
		return (( nValue > maxValue ));
	}
	
	
	/**
	 * Lets focus leave the value field only with a whole number in range. Anything else shows the
	 * warning and puts the initial value back.
	 */
	static class RangeInputVerifier extends InputVerifier {
		
		final NewIntegerRangeSpinner spinner;
		
		RangeInputVerifier(NewIntegerRangeSpinner spinner) {
			this.spinner = spinner;
		}
		
		@Override
		public boolean verify(JComponent input) {
			try {
				if (spinner.isInRange(Integer.parseInt(((JFormattedTextField) input).getText()))) {
					spinner.commitEdit();
					return true;
				}
			} catch (NumberFormatException ex) {
				// not a number
			} catch (ParseException ex) {
				// not a number
			}
			spinner.showErrorAndReset();
			return false;
		}
	}
	
} // class NewIntegerRangeSpinner
