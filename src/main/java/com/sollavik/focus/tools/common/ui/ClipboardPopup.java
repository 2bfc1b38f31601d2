package com.sollavik.focus.tools.common.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.text.JTextComponent;

/**
 * ClipboardPopup is a generic Cut Copy and Paste popup menu.
 */
class ClipboardPopup extends JPopupMenu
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
