package com.sollavik.focus.common.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.OutputStream;
import java.io.PrintStream;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.border.BevelBorder;

import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.task.AsynchronousTask;
import com.sollavik.focus.common.task.TaskListener;

/**
 * This class displays a modal "please wait" dialog with an animated icon and a message.
 * Optionally, it can display a cancel button and a progress bar.
 */
public class InProgressDialog extends JDialog implements TaskListener {
	
	/**
	 * One static sink is shared by every dialog, and anything written to it is discarded while a
	 * window is being disposed.
	 */
	private static final PrintStream nullSink = new PrintStream(new NullOutputStream()); 
	protected Component parent = null;
	boolean wasInterrupted = false;
	JProgressBar progressBar;
	JLabel messageLabel;

	@Override
	public void taskComplete(AsynchronousTask task) {
		// The dialog is not changed here. The update is wrapped in a Runnable and passed to
		// runOnEventThread, because the task may report from its own thread.
		Runnable updator = new TaskCompleteRunnable(this, task );
		UIUtilities.runOnEventThread(updator);
	} // method taskComplete
	
	
	/**
	 * Disposes the given window while discarding anything written to the console.
	 * @param window
	 */
	private void disposeWindow(Window window) {
		// The current streams are saved before redirection so they can be put back once dispose
		// returns.
		PrintStream outStream;
		PrintStream errStream;
		
		try {
			outStream = System.out;
			errStream = System.err;
			
			System.setOut(nullSink);
			System.setErr(nullSink);
			
			// Anything dispose prints to System.out or System.err goes to nullSink.
			window.dispose();
			
			System.setOut(outStream);
			System.setErr(errStream);
			
		} catch (Throwable ex) {
			// just supress and not pass on
		}
	}
	
	@Override
	public void taskUpdate(AsynchronousTask task) {
		Runnable updater = new TaskUpdateRunnable(this, task);
		UIUtilities.runOnEventThread(updater);
		// A null or empty status message leaves the message currently shown in place.
		if ( ( task.getStatusMessage() != null ) && (task.getStatusMessage().length() > 0 )) {
			setMessage( task.getStatusMessage() );
		}
	} // method taskUpdate
	
	/**
	 * @param message message to display
	 */
	public void setMessage(String message) {
		Runnable imdSetter = new  MessageRunnable( this, message );
		UIUtilities.runOnEventThread(imdSetter);		
	} // end setMessage(String)
	
	
	/**
	 * Constructor without cancel button or progress bar.
	 */
	public InProgressDialog(JDialog parent, String message) {
		// The second argument makes the dialog modal. Layout is left to initDialog, so every
		// constructor builds the same way.
		super(parent, true);
		initDialog(parent, message, false, false);
	}
	
	/**
	 * Constructor with optional cancel button.
	 */
	public InProgressDialog(JDialog parent, String message, boolean bCancelEnabled) {
		super(parent, true);
		initDialog(parent, message, bCancelEnabled, false);
	}
	
	/**
	 * Constructor with optional cancel button and progress bar.
	 */
	public InProgressDialog(JDialog parent, String message, boolean bCancelEnabled, boolean bIndicateProgress) {
		super(parent, true);
		initDialog(parent, message, bCancelEnabled, bIndicateProgress);
	}
	
	/**
	 * Constructor without cancel button or progress bar.
	 */
	public InProgressDialog(JFrame parent, String message) {
		super( parent, true);
		initDialog(parent, message, false, false);
	}
	
	/**
	 * Constructor with optional cancel button and progress bar.
	 */
	public InProgressDialog(JFrame parent, String message, boolean bCancelEnabled, boolean bIndicateProgress) {
		super( parent, true);
		initDialog(parent, message, bCancelEnabled, bIndicateProgress);
	}
	
	/**
	 * Initializes the parameters of the dialog.
	 * 
	 * @param parent
	 * @param message
	 * @param bCancelEnabled
	 * @param bIndicateProgress
	 */
	private void initDialog(Component parent, String message, boolean bCancelEnabled, boolean bIndicateProgress) {
	
		// The components are built inside a Runnable passed to runOnEventThread rather than
		// directly in the constructor.
		Runnable layoutDialog = new InitDialogRunnable(this, parent, message, bCancelEnabled, bIndicateProgress);
		
		UIUtilities.runOnEventThread(layoutDialog);
		
	} // end initDialog(Component,String,boolean,boolean)

	
	/**
	 * Grid: column 0 holds the icon, column 1 the message, column 2 the cancel button, and row 1
	 * the progress bar under the message. The one GridBagConstraints object is reused, so every
	 * field a component depends on is set again before it is added.
	 */
	final void layoutDialog(Component parent, String message, boolean bCancelEnabled, boolean bIndicateProgress) {
		
		this.parent = parent;
		
		// Without a cancel button nothing on the dialog can be clicked, so the whole dialog shows
		// the wait cursor.
		if ( !bCancelEnabled ) {
			setCursor( java.awt.Cursor.getPredefinedCursor( java.awt.Cursor.WAIT_CURSOR ));
		}

		setResizable(false);
		setTitle( AppContext.getString("PleaseWaitTitle")); //$NON-NLS-1$
		// Closing from the title bar does nothing, so the dialog has to be closed by code.
		setDefaultCloseOperation( DO_NOTHING_ON_CLOSE );
		
		// This JLabel is used for the animated Please Wait Icon.
		ImageIcon rotatedBarGIF = new ImageIcon( getClass().getResource("waiticon.gif")); //$NON-NLS-1$
		JLabel waitIcon = new JLabel( rotatedBarGIF );
		waitIcon.setBorder( BorderFactory.createCompoundBorder( BorderFactory.createEmptyBorder( 2, 2, 2, 2), BorderFactory.createEtchedBorder() ) );
		
		// This JLabel is used for the message 
		messageLabel = new JLabel( message );
		// The outer empty border adds 5 pixels of padding outside whatever border the label
		// already has.
		messageLabel.setBorder( BorderFactory.createCompoundBorder( BorderFactory.createEmptyBorder( 5, 5, 5, 5), messageLabel.getBorder() ) );

		// The content pane is laid out with a GridBagLayout
		GridBagConstraints gbc = new GridBagConstraints();
		GridBagLayout gL = new GridBagLayout();
		getContentPane().setLayout(gL);
		
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.gridheight = 1;
		if ( bIndicateProgress ) {
			// With a progress bar, the icon spans both rows so it sits beside both the message and
			// the bar.
			gbc.gridheight = 2;	
		}
		gL.setConstraints(waitIcon, gbc);
		getContentPane().add(waitIcon);
		
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		// This is reset to 1 because the shared constraints may still hold 2 from the icon.
		gbc.gridheight = 1;
		gL.setConstraints(messageLabel, gbc);
		getContentPane().add(messageLabel);
		
		if ( bCancelEnabled ) {

			JButton cancelButton = new JButton( AppContext.getString("CancelButtonLabel")); //$NON-NLS-1$
			cancelButton.setBorder( BorderFactory.createCompoundBorder( BorderFactory.createBevelBorder(BevelBorder.RAISED), BorderFactory.createEmptyBorder(3, 6, 3, 6 ) ) );

			gbc.gridx = 2;
			gbc.gridy = 0;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.gridheight = 1;
			if ( bIndicateProgress ) {
				gbc.gridheight = 2;	
			}
			gL.setConstraints(cancelButton, gbc);
			getContentPane().add(cancelButton);

			cancelButton.addActionListener( new CancelActionListener(this) );
			
		} //end if cancelling enabled

		
		if ( bIndicateProgress ) {
			
			progressBar = new JProgressBar();
			// Progress runs from 0 to 10000, so callers scale to that range; half done is 5000.
			progressBar.setMaximum( 10000 );
			progressBar.setValue( 0 );
	
			progressBar.setIndeterminate( false );
			progressBar.setBorderPainted( true );
			progressBar.setStringPainted( true );
			progressBar.setPreferredSize( new Dimension( 250, 20 ) );
			// Preferred size and actual size are both fixed at 250x20 so the layout does not
			// shrink the bar.
			progressBar.setSize( new Dimension( 250, 20 ) );

			progressBar.setBorder( BorderFactory.createCompoundBorder( BorderFactory.createEmptyBorder( 1, 1, 1, 1), progressBar.getBorder() ) );
			
			gbc.gridx = 1;
			gbc.gridy = 1;
			gbc.anchor = GridBagConstraints.CENTER;
			gbc.gridheight = 1;
			gL.setConstraints(progressBar, gbc);
			getContentPane().add(progressBar);
						
		} //end if indicating progress

		// pack must come after every component is added so the size fits them. A null parent
		// centres the dialog on the screen.
		pack();
		setLocationRelativeTo( this.parent );

	}
	

	public boolean isInterrupted() {
		return wasInterrupted;
	}



	/**
	 * Output stream that discards everything written to it.
	 */
	static class NullOutputStream extends OutputStream {
		@Override
		public void write(int b) {
			// discarded
		}
	}
	
	/**
	 * Closes the dialog once the task has finished.
	 */
	static class TaskCompleteRunnable implements Runnable {
		final InProgressDialog dialog;
		final AsynchronousTask task;
		
		TaskCompleteRunnable(InProgressDialog dialog, AsynchronousTask task) {
			this.dialog = dialog;
			this.task = task;
		}
		
		public void run() {
			dialog.disposeWindow(dialog);
		}
	}
	
	/**
	 * Shows the task's progress on the bar; the bar runs to 10000, so 50 percent is 5000.
	 */
	static class TaskUpdateRunnable implements Runnable {
		final InProgressDialog dialog;
		final AsynchronousTask task;
		
		TaskUpdateRunnable(InProgressDialog dialog, AsynchronousTask task) {
			this.dialog = dialog;
			this.task = task;
		}
		
		public void run() {
			if (dialog.progressBar != null) {
				dialog.progressBar.setValue((int) (task.getPercentComplete() * 100));
			}
		}
	}
	
	/**
	 * Replaces the message shown and fits the dialog to it.
	 */
	static class MessageRunnable implements Runnable {
		final InProgressDialog dialog;
		final String message;
		
		MessageRunnable(InProgressDialog dialog, String message) {
			this.dialog = dialog;
			this.message = message;
		}
		
		public void run() {
			if (dialog.messageLabel != null) {
				dialog.messageLabel.setText(message);
				dialog.pack();
			}
		}
	}
	
	/**
	 * Builds the dialog's components.
	 */
	static class InitDialogRunnable implements Runnable {
		final InProgressDialog dialog;
		final Component parent;
		final String message;
		final boolean bCancelEnabled;
		final boolean bIndicateProgress;
		
		InitDialogRunnable(InProgressDialog dialog, Component parent, String message, boolean bCancelEnabled, boolean bIndicateProgress) {
			this.dialog = dialog;
			this.parent = parent;
			this.message = message;
			this.bCancelEnabled = bCancelEnabled;
			this.bIndicateProgress = bIndicateProgress;
		}
		
		public void run() {
			dialog.layoutDialog(parent, message, bCancelEnabled, bIndicateProgress);
		}
	}
	
	/**
	 * Marks the dialog as interrupted and closes it; the task reads isInterrupted and stops.
	 */
	static class CancelActionListener implements ActionListener {
		final InProgressDialog dialog;
		
		CancelActionListener(InProgressDialog dialog) {
			this.dialog = dialog;
		}
		
		public void actionPerformed(ActionEvent e) {
			dialog.wasInterrupted = true;
			dialog.disposeWindow(dialog);
		}
	}

} // end class InProgressDialog
