package com.sollavik.focus.tools.PONTest;

import com.sollavik.focus.tools.common.ui.NewIntegerRangeSpinner;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.WindowEvent;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultCaret;

/**
 * Modal dialog, owned by another dialog, that runs a repeated DNS lookup and logs timestamped
 * results into a scrolling area whose length is capped by the "Buffer Size" spinner.
 */
class RepeatDNSDialog extends JDialog {

	public static final long serialVersionUID = 1L;

	/**
	 * Millisecond precision, so results from short test intervals stay distinguishable.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

	/**
	 * Read when the value label is built, so setForward called before layout still picks the right
	 * caption.
	 */
	boolean forward = true;
	String value = "";

	JTextField directionField = null;
	JLabel valueLabel = null;
	JTextField valueField = null;
	NewIntegerRangeSpinner intervalField = null;
	NewIntegerRangeSpinner bufferField = null;
	
	JTextArea resultsTextArea = null;
	JScrollPane resultsTextPane = null;

	/**
	 * Kept so that closing the window can ask a running test to stop.
	 */
	DnsRepeatTask dnsTestRunnable = null;
	
	final PONTest owner;

	/**
	 * The dialog is modal to the owning dialog, while owner refers to the main tool frame.
	 */
	public RepeatDNSDialog(PONTest _ownerFrame, JDialog _ownerDialog) {
		super(_ownerDialog, true);
		owner = _ownerFrame;
		setResizable(true);
		initLayout();
		// initLayout has already called pack, so the packed size is what gets kept as the minimum.
		PONTest.keepWindowSize(getSize(), this);
		// Centred only after sizing, so the final size is used for placement.
		setLocationRelativeTo(_ownerDialog);
	}

	/**
	 * Besides storing the flag, this updates the direction text and the value caption when those
	 * components exist.
	 */
	public void setForward(boolean isForward) {
		this.forward = isForward;
		if (directionField != null) {
			directionField.setText(this.forward ? "Forward" : "Reverse");
		}
		if (valueLabel != null) {
			valueLabel.setText(this.forward ? "Host Name" : "IP Address");
		}
	}
	
	public void setValue(String _value) {
		this.value = _value;
		if (valueField != null) {
			valueField.setText(this.value);
		}
	}

	private void initLayout() {
		getContentPane().add(createInputPanel(), BorderLayout.CENTER);
		getContentPane().add(createButtonPanel(), BorderLayout.SOUTH);
		setTitle("Repeat DNS Test");
		pack();
	}

	private JPanel createInputPanel() {
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		GridBagLayout gridBayLayout = new GridBagLayout();
		JPanel myPanel = new JPanel(gridBayLayout);

		JLabel directionLabel = new JLabel("Direction");
		directionField = new JTextField(15);
		directionField.setEditable(false);
		
		valueLabel = new JLabel(forward ? "Host Name" : "IP Address");
		valueField = new JTextField(40);
		valueField.setEditable(false);
		
		JLabel intervalLabel1 = new JLabel("Test Interval");
		// Interval in milliseconds: 0 to 3600000 (one hour), default 5000 (five seconds).
		intervalField = new NewIntegerRangeSpinner(5000, 0, 3600000, 1, "Please enter a value between 0 and 3600000.");
		JLabel intervalLabel2 = new JLabel("ms");
		Component horizontalStrut = Box.createHorizontalStrut(10);
		JLabel bufferLabel = new JLabel("Buffer Size");
		// Number of lines kept in the results area: 10 to 100000, default 500.
		bufferField = new NewIntegerRangeSpinner(500, 10, 100000, 1, "Please enter a value between 10 and 100000.");
		JLabel bufferLabel2 = new JLabel("lines");

		Component verticalStrut = Box.createVerticalStrut(5);
		resultsTextArea = new JTextArea(10, 45);
		resultsTextArea.setEditable(false);
		resultsTextArea.setBorder(BorderFactory.createLineBorder(Color.black, 1));
		DefaultCaret resultsTextCaret = (DefaultCaret)resultsTextArea.getCaret();
		// The caret follows every document change, even appends made off the event thread, so the
		// view stays scrolled to the newest line.
		resultsTextCaret.setUpdatePolicy(DefaultCaret.ALWAYS_UPDATE);
		resultsTextPane = new JScrollPane(resultsTextArea, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		gridBagConstraints.insets = new Insets(1, 1, 1, 1);

		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.weightx = 0;
		gridBagConstraints.weighty = 0;
		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBayLayout.setConstraints(directionLabel, gridBagConstraints);

		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		// Spans columns 1 to 7 so the field lines up with the right edge of the buffer controls on
		// the interval row.
		gridBagConstraints.gridwidth = 7;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 0;
		gridBagConstraints.weighty = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBayLayout.setConstraints(directionField, gridBagConstraints);

		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.weightx = 0;
		gridBagConstraints.weighty = 0;
		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBayLayout.setConstraints(valueLabel, gridBagConstraints);

		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.gridwidth = 7;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 0;
		gridBagConstraints.weighty = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBayLayout.setConstraints(valueField, gridBagConstraints);

		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.weightx = 0;
		gridBagConstraints.weighty = 0;
		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBayLayout.setConstraints(intervalLabel1, gridBagConstraints);

		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 0;
		gridBagConstraints.weighty = 0;
		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBayLayout.setConstraints(intervalField, gridBagConstraints);

		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 0;
		gridBagConstraints.weighty = 0;
		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBayLayout.setConstraints(intervalLabel2, gridBagConstraints);

		// Column 3 is left empty. This strut takes all extra width, which pushes the buffer
		// controls to the right edge.
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBayLayout.setConstraints(horizontalStrut, gridBagConstraints);

		gridBagConstraints.gridx = 5;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.weightx = 0;
		gridBagConstraints.weighty = 0;
		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBayLayout.setConstraints(bufferLabel, gridBagConstraints);
		
		gridBagConstraints.gridx = 6;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 0;
		gridBagConstraints.weighty = 0;
		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBayLayout.setConstraints(bufferField, gridBagConstraints);

		gridBagConstraints.gridx = 7;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 0;
		gridBagConstraints.weighty = 0;
		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBayLayout.setConstraints(bufferLabel2, gridBagConstraints);

		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.gridwidth = 8;
		gridBagConstraints.anchor = GridBagConstraints.CENTER;
		gridBagConstraints.weightx = 0;
		gridBagConstraints.weighty = 0;
		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBayLayout.setConstraints(verticalStrut, gridBagConstraints);

		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.gridwidth = 8;
		gridBagConstraints.anchor = GridBagConstraints.CENTER;
		// The only component with vertical weight, so the results grow when the dialog is resized.
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBayLayout.setConstraints(resultsTextPane, gridBagConstraints);

		myPanel.add(directionLabel);
		myPanel.add(directionField);

		myPanel.add(valueLabel);
		myPanel.add(valueField);

		myPanel.add(intervalLabel1);
		myPanel.add(intervalField);
		myPanel.add(intervalLabel2);
		
		myPanel.add(horizontalStrut);
		myPanel.add(bufferLabel);
		myPanel.add(bufferField);
		myPanel.add(bufferLabel2);

		myPanel.add(verticalStrut);
		myPanel.add(resultsTextPane);

		return myPanel;
	}

	private JPanel createButtonPanel() {
		JPanel buttonPanel = new JPanel();
		JButton startButton = new JButton("Start");
		JButton stopButton = new JButton("Stop");
		// Stop starts disabled. The start and stop listeners receive both buttons so they can
		// toggle them.
		stopButton.setEnabled(false);
		JButton clearButton = new JButton("Reset");
		
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		buttonPanel.add(Box.createHorizontalGlue());
		buttonPanel.add(startButton);
		buttonPanel.add(Box.createHorizontalStrut(5));
		buttonPanel.add(stopButton);
		buttonPanel.add(Box.createHorizontalStrut(5));
		buttonPanel.add(clearButton);
		
		startButton.setDefaultCapable(true);
		// Enter starts the test.
		this.getRootPane().setDefaultButton(startButton);

		startButton.addActionListener(new RepeatDNSStartListener(this, startButton, stopButton));
		stopButton.addActionListener(new RepeatDNSStopListener(this, startButton, stopButton));
		clearButton.addActionListener(new RepeatDNSClearListener(this));
		
		return buttonPanel;
	}
	
	/**
	 * Appends one timestamped line and first drops the oldest lines so the area holds at most the
	 * buffer size. Synchronizing on the text area serializes callers from several threads.
	 */
	final void appendResult(String line) {
		synchronized(resultsTextArea) {
			String currentText = "";
			try {
				currentText = resultsTextArea.getText();
			} catch (NullPointerException npe) {
				// do nothing
			}
			
			// Used only if the spinner does not exist. The spinner value is floored at 10,
			// matching its minimum.
			long bufferSize = 500L;
			if (bufferField != null) {
				bufferSize = bufferField.getIntValue();
				if (bufferSize < 10L) bufferSize = 10L;
			}
			
			// Lines are joined with "\r\n", so the line count is one more than the number of
			// separators.
			int lineCount = resultsTextArea.getLineCount();
			
			// Trimming stops at bufferSize - 1 lines to leave room for the line about to be
			// appended. With a buffer of 10 and 12 lines, three leading lines are cut: 9 remain,
			// and 10 after the append.
			int chompSize = 0;
			// chompSize accumulates the character length of the leading lines to cut, each
			// including its "\r\n".
			while (lineCount > bufferSize - 1) {
				String substring = currentText.substring(chompSize);
				int indexOf = substring.indexOf("\r\n");
				if (indexOf > -1) {
					chompSize += indexOf + 2;
					lineCount--;
					
				}
			}
			if (chompSize > 0) {
				try {
					// One removal through the document, rather than replacing the whole text.
					resultsTextArea.getDocument().remove(0, chompSize);
				} catch (BadLocationException ble) {
					// If the computed range does not fit the document, the whole log is cleared
					// instead.
					resultsTextArea.setText("");
				}
			}
			
			long now = System.currentTimeMillis();
			String timestamp = sdf.format(new Date(now));
			String newLine = timestamp + " - " + line;
			// The separator goes before the new line, and only when the area is not empty, so the
			// log never begins or ends with a blank line.
			resultsTextArea.append((resultsTextArea.getDocument().getLength() > 0 ? "\r\n" : "") + newLine);
		}
	}

	/**
	 * Closing the window asks any running test to stop before hiding the dialog. The superclass
	 * still performs the default close handling afterwards.
	 */
	@Override
	protected void processWindowEvent(WindowEvent evt) {
		if (evt.getID() == WindowEvent.WINDOW_CLOSING) {
			if (dnsTestRunnable != null) {
				// if a DNS test is running, ask it to stop
				dnsTestRunnable.requestStop();
			}
			this.setVisible(false);
		}
		super.processWindowEvent(evt);
	}

}
