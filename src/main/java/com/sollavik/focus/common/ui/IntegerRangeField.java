package com.sollavik.focus.common.ui;

import com.sollavik.focus.common.AppContext;

import java.awt.Container;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * Subclass of JTextField enforcing a range of integer values.  Uses a document which
 * restricts data input to integer values.  An insertion that would make the value larger than
 * the maximum is rejected.  A value below the minimum is accepted only while it has fewer digits
 * than the maximum.  When a rejected insertion is itself numeric, a warning dialog is shown.
 */
public class IntegerRangeField extends JTextField 
{
	public static final long serialVersionUID = 1L;

	String error;
	String value; 		//default value
	int maxlength;
	/**
	 * minlength is the fewest digits stripLeadingZeros leaves in place.
	 */
	int minlength = 1;
	int min;
	int max;
	/**
	 * When doValidation is false, any text that parses as an int is accepted, whatever the range.
	 */
	boolean doValidation = true;
	


	/**
	 * Constructs a new IntegerRangeField object.
	 * 
	 * @param ncols number of columns
	 * @param length maximum number of characters to display
	 * @param error error to display if input is out of range
	 * @param text default value of the widget
	 * @param min minimum allowed value
	 * @param max maximum allowed value
	 * @postcond the widget is ready for display
	 */
	public IntegerRangeField( int ncols, int length, String error, String text, int min, int max ) 
	{
		super(ncols);
		this.maxlength = length; 
		this.error = error; 
		this.min = min;
		this.max = max;
		value = text;
		
		addFocusListener( new FocusRangeListener( this ) );
		// setText goes through IntegerRangeDocument.insertString, so a default text that fails
		// isValidValue is not shown. A numeric default that fails also raises the warning dialog.
		setText(text);

	} // end IntegerRangeField(int,int,String,String,int,int)


	/**
	 * Method isValidValue.  Uses the current min and max values to determine if an 
	 * integer string value is valid or not.
	 * @param strValue string representation of an integer value.
	 * @return boolean indicator if the string value is within allowed limits.                 
	 */
	protected boolean isValidValue(String strValue) {
		try {
			// Parsing comes first, so text that is not an integer is rejected even when validation
			// is off. Empty text is rejected too.
			int nIntValue = Integer.parseInt(strValue);

			if (doValidation == false) {
				return true;
			}

			if ( nIntValue > max ) {
				return false;
			}
			
			// A value below min is kept while it has fewer digits than max, so it can still be
			// typed up digit by digit. With min 100 and max 500, "2" and "25" are accepted on the
			// way to "250", but "050" is not.
			if ( nIntValue < min ) {
				if ( strValue.length() < Integer.toString(max).length() ) {
					return true;
				}
				else {
					return false;
				}
			}
			
			return true;
		} catch (NumberFormatException ex) {
			return false;
		}
	} // method isValidValue
	
	
	/**
	 * 
	 * @return an appropriate application title to use in message dialogs.
	 */
	final String getDialogTitle() {
		// The title comes from the application mode. Otherwise it is the title of the nearest
		// JFrame ancestor, with "SollaVik" as the fallback.
		String title = "";
		if ( AppContext.isDirectorCore() || AppContext.isDirectorGui()) {
			title = AppContext.getPdsName();
		}
		else if ( AppContext.isListenerCore() || AppContext.isListenerGui()) {
			title = AppContext.getPdhName();
		}
		else {
			Container comp = this.getParent();
			// The walk stops after 100 levels.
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
			if ( comp == null )  {
				title = "SollaVik";
			} else if ( comp instanceof JFrame )  {
				title = ((JFrame)comp).getTitle();
			} else {
				title = "SollaVik";
			}
		}
		return title;
	} // method getDialogTitle
	
	
	/**
	 * Gets the model used for verification.
	 * @return a default model
	 */
	@Override
	protected Document createDefaultModel() {
		// JTextField calls this from its own constructor, before min, max and the other fields of
		// this class are assigned.
		return new IntegerRangeDocument();
	}

	/**
	 * "Fixes" a string that came from an integer edit field: any leading zeros represented
	 * by the underlying string need to be stripped out, unless, of course, that would leave
	 * fewer than minlength digits remaining in the string.
	 * 
	 * For example, "016600" becomes "16600".
	 * 
	 * @param ost original string
	 * @return string with leading zeros stripped out.
	 */
	protected String stripLeadingZeros(String ost) {
		if ( ost == null ) return null;

		int x;
		// Zeros are stripped while at least minlength characters would remain, and the last
		// character is always kept. With minlength 1, "016600" becomes "16600" and "000" becomes
		// "0".
		for (x = 0; (x < ost.length()-1 && ost.charAt(x) == '0' && x+minlength < ost.length()); x++) {
		}

		return ost.substring(x);

	} // stripLeadingZeros


	/**
	 * This subclass of PlainDocument only allows insertions which leave
	 * a valid integer value in the owning field.
	 */
	public class IntegerRangeDocument extends PlainDocument 
	{
		private static final long serialVersionUID = 1L;

		/**
		 * Constructs a new IntegerRangeDocument object.
		 * 
		 * @postcond the document will only allow subsequent insertions which
		 * result in valid integer values
		 */
		protected IntegerRangeDocument() 
		{
			
		} // end IntegerRangeDocument()

			
		/**
		 * Takes the offset at which we want to insert a string and tests to see
		 * whether the new string results in a valid integer value.  If the new
		 * string does create a valid value, it is inserted at the designated
		 * position. 
		 * 
		 * @param offset character position at which we want to insert the string
		 * @param ost string to be inserted
		 * @param attr attributes
		 * @throws BadLocationException if the offset is invalid
		 */
		@Override
		public void insertString(int offset, String ost, AttributeSet attr) throws BadLocationException 
		{
			// This builds the full text as it would read after the insertion, then validates that
			// whole string.
			String value = getText(0, getLength());
			String s1 = value.substring( 0, offset );
			String s2 = value.substring( offset, value.length() );
			String possibleValue = (s1 + ost) + s2;
			
			if ( IntegerRangeField.this.isValidValue( possibleValue ) ) {
				super.insertString(offset, ost, attr);
			} else {
				// Warn only if the inserted text is itself a number.
				try {
					// The warning appears only when the inserted text is itself a number. A typed
					// letter is dropped silently.
					Integer.parseInt( ost );
					final String title = IntegerRangeField.this.getDialogTitle();
					JOptionPane.showMessageDialog( IntegerRangeField.this.getParent(), IntegerRangeField.this.error, title, JOptionPane.WARNING_MESSAGE );
				}catch (NumberFormatException ex) {
					// display nothing
				}
				
			}
		} // end insertString(int, String, AttributeSet)
		
	} // end class IntegerRangeDocument

	
	/**
	 * When focus leaves the field, leading zeros are stripped. A value outside the range, or no
	 * number at all, brings up the warning and the default value is put back.
	 */
	static class FocusRangeListener extends FocusAdapter
	{
		final IntegerRangeField field;

		FocusRangeListener( IntegerRangeField field )
		{
			this.field = field;
		}

		@Override
		public void focusLost( FocusEvent e )
		{
			String text = field.stripLeadingZeros( field.getText() );
			try {
				int nIntValue = Integer.parseInt( text );
				if ( !field.doValidation || ( nIntValue >= field.min && nIntValue <= field.max ) ) {
					if ( !text.equals( field.getText() ) ) {
						field.setText( text );
					}
					return;
				}
			} catch (NumberFormatException ex) {
				// not a number; the default is put back below
			}
			JOptionPane.showMessageDialog( field.getParent(), field.error, field.getDialogTitle(), JOptionPane.WARNING_MESSAGE );
			field.setText( field.value );
		}
	}

	
} // end class IntegerRangeField
