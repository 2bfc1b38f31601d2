package com.sollavik.focus.tools.PONTest;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.ToolTipManager;

import com.sollavik.focus.tools.common.PlatformInfo;
import com.sollavik.focus.tools.common.httpClient.HttpClientSupport;
import com.sollavik.focus.tools.common.ui.TextFieldMouseHandler;
import com.sollavik.focus.tools.common.util.UrlParser;

/**
 * Modal dialog that sends one HTTP request with the chosen method and shows the status line. When
 * more than 128 KB of body is read, it also shows the byte count, elapsed time and transfer rate.
 */
class PONTest$TestHTTPDialog extends JDialog
{
	public static final long serialVersionUID = 1L;

	private final PONTest owner;
	
	JTextField userAgentField;
	JTextField urlField;
	JTextField urlUser;
	JTextField urlPassword;
	JCheckBox trustAllCheckBox;
	JComboBox<PONTest$BUFFER_SIZE> bufferSizeComboBox;
	JCheckBox doubleBufferCheckBox;
	JTextField resultField;
	
	JRadioButton getRB;
	JRadioButton headRB;
	JRadioButton postRB;
	JRadioButton traceRB;

	public PONTest$TestHTTPDialog(final PONTest owner, final JFrame f)
	{
		// call super class with true to make it a modal dialog
		super(f, true);
		this.owner = owner;
		setResizable( true );
		initContents();
		// This runs after pack in initContents, so the packed size is the one passed on.
		PONTest.keepWindowSize(this.getSize(), this);
		setLocationRelativeTo(f);
	}     
	
	private void initContents()
	{
		getContentPane().add( createFormPanel(), BorderLayout.CENTER );
		getContentPane().add( createButtonPanel(), BorderLayout.SOUTH );

		setTitle("Test HTTP");

		pack();
		
		urlField.requestFocus();
	}     
	
	@SuppressWarnings("boxing")
	private JPanel createFormPanel()
	{ 
		JPanel p = null;
		JLabel userAgent = null;
		JLabel hostName = null;
		JLabel urlUserLabel = null;
		JLabel urlPasswordLabel = null;
		JLabel trustAll = null;
		JLabel bufferSize = null;
		JLabel doubleBuffer = null;
		JLabel response = null;
		GridBagConstraints constraints = new GridBagConstraints();
		GridBagLayout g = new GridBagLayout(); 
		JComboBox<String> userAgentComboBox = null;
		
		p = new JPanel(g);
		userAgent = new JLabel("User Agent");
		hostName = new JLabel("Host Name");
		urlUserLabel = new JLabel("URL Authentication User");
		urlPasswordLabel = new JLabel("URL Authentication Password");
		trustAll = new JLabel("Trust All SSL Certificates");
		bufferSize = new JLabel("Receive Buffer Size");
		doubleBuffer = new JLabel("Use Double Buffering");
		response = new JLabel("Response");
		
		userAgentComboBox = new JComboBox<String>();
		userAgentComboBox.addItem("Default");
		userAgentComboBox.addItem("<None>");
		userAgentComboBox.addItem("FF 2");
		userAgentComboBox.addItem("FF 3");
		userAgentComboBox.addItem("IE 7");
		userAgentComboBox.addItem("IE 8");
		
		userAgentField = new JTextField( 65 );
		userAgentField.addMouseListener( TextFieldMouseHandler.getInstance() );
		userAgentField.setText("POC PDS 2.6AA");
		
		urlField = new JTextField( 35 );
		urlField.addMouseListener( TextFieldMouseHandler.getInstance() );
		urlField.setText("http://www.printservice.example/");
		
		urlUser = new JTextField( 35 );
		urlUser.addMouseListener( TextFieldMouseHandler.getInstance() );
		urlUser.setText("");
		
		urlPassword = new JTextField( 35 );
		urlPassword.addMouseListener( TextFieldMouseHandler.getInstance() );
		urlPassword.setText("");
		
		trustAllCheckBox = new JCheckBox();
		trustAllCheckBox.setSelected(false);
		
		bufferSizeComboBox = new JComboBox<PONTest$BUFFER_SIZE>();
		for( PONTest$BUFFER_SIZE value : PONTest$BUFFER_SIZE.values() ) {
			bufferSizeComboBox.addItem(value);
		}
		bufferSizeComboBox.setSelectedItem(PONTest$BUFFER_SIZE.SIZE_32M);
		
		doubleBufferCheckBox = new JCheckBox();
		doubleBufferCheckBox.setSelected(false);
		
		resultField = new JTextField( 35 );
		resultField.setEditable( false );
		// The result field is read-only and skipped during focus traversal.
		resultField.setFocusable( false );

		constraints.insets = new Insets( 1, 1, 1, 1 ); 

		// The method row sits on top and spans the label and field columns.
		JPanel methodPanel = createMethodPanel();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 2;
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.weightx = (double)1.0;
		constraints.weighty = (double)0.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		g.setConstraints(methodPanel, constraints);
		
		// Make the userAgent label
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.gridwidth = 1;
		constraints.anchor = GridBagConstraints.EAST;
		constraints.weightx = (double)0.0;
		constraints.weighty = (double)0.0;
		constraints.fill = GridBagConstraints.NONE;
		g.setConstraints(userAgent, constraints);		

		// Make the userAgent field
		constraints.gridx = 1;
		constraints.gridy = 1;
		constraints.gridwidth = 1;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.weightx = 1.0;
		constraints.weighty = 0.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		g.setConstraints(userAgentField, constraints);		

		// Make the userAgentCombo field
		constraints.gridx = 2;
		constraints.gridy = 1;
		constraints.gridwidth = 1;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		g.setConstraints(userAgentComboBox, constraints);		
		
		// Make the host name label
		constraints.gridx = 0;
		constraints.gridy = 2;
		constraints.gridwidth = 1;
		constraints.anchor = GridBagConstraints.EAST;
		constraints.weightx = (double)0.0;
		constraints.weighty = (double)0.0;
		constraints.fill = GridBagConstraints.NONE;
		g.setConstraints(hostName, constraints);		

		// Make the URL field
		constraints.gridx = 1;
		constraints.gridy = 2;
		constraints.gridwidth = 1;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.weightx = (double)1.0;
		constraints.weighty = (double)0.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		g.setConstraints(urlField, constraints);		

		// Make the url user name label
		constraints.gridx = 0;
		constraints.gridy = 3;
		constraints.gridwidth = 1;
		constraints.anchor = GridBagConstraints.EAST;
		constraints.weightx = (double)0.0;
		constraints.weighty = (double)0.0;
		constraints.fill = GridBagConstraints.NONE;
		g.setConstraints(urlUserLabel, constraints);		
		
		// Make the URL user field
		constraints.gridx = 1;
		constraints.gridy = 3;
		constraints.gridwidth = 1;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.weightx = (double)1.0;
		constraints.weighty = (double)0.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		g.setConstraints(urlUser, constraints);		
	
		// Make the URL password label
		constraints.gridx = 0;
		constraints.gridy = 4;
		constraints.gridwidth = 1;
		constraints.anchor = GridBagConstraints.EAST;
		constraints.weightx = (double)0.0;
		constraints.weighty = (double)0.0;
		constraints.fill = GridBagConstraints.NONE;
		g.setConstraints(urlPasswordLabel, constraints);		

		// Make the URL password field
		constraints.gridx = 1;
		constraints.gridy = 4;
		constraints.gridwidth = 1;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.weightx = (double)1.0;
		constraints.weighty = (double)0.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		g.setConstraints(urlPassword, constraints);		
		
		// Make the trust all SSL certificates label
		constraints.gridx = 0;
		constraints.gridy = 5;
		constraints.gridwidth = 1;
		constraints.anchor = GridBagConstraints.EAST;
		constraints.weightx = (double)0.0;
		constraints.weighty = (double)0.0;
		constraints.fill = GridBagConstraints.NONE;
		g.setConstraints(trustAll, constraints);		
		
		// Make the trust all SSL certificates check box
		constraints.gridx = 1;
		constraints.gridy = 5;
		constraints.gridwidth = 1;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.weightx = (double)1.0;
		constraints.weighty = (double)0.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		g.setConstraints(trustAllCheckBox, constraints);		
		
		// Make the receive buffer size label
		constraints.gridx = 0;
		constraints.gridy = 6;
		constraints.gridwidth = 1;
		constraints.anchor = GridBagConstraints.EAST;
		constraints.weightx = (double)0.0;
		constraints.weighty = (double)0.0;
		constraints.fill = GridBagConstraints.NONE;
		g.setConstraints(bufferSize, constraints);		
		
		// Make the receive buffer size combobox
		constraints.gridx = 1;
		constraints.gridy = 6;
		constraints.gridwidth = 1;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.weightx = (double)1.0;
		constraints.weighty = (double)0.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		g.setConstraints(bufferSizeComboBox, constraints);		
		
		// Make the double buffering label
		constraints.gridx = 0;
		constraints.gridy = 7;
		constraints.gridwidth = 1;
		constraints.anchor = GridBagConstraints.EAST;
		constraints.weightx = (double)0.0;
		constraints.weighty = (double)0.0;
		constraints.fill = GridBagConstraints.NONE;
		g.setConstraints(doubleBuffer, constraints);		

		// Make the double buffering checkbox
		constraints.gridx = 1;
		constraints.gridy = 7;
		constraints.gridwidth = 1;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.weightx = (double)1.0;
		constraints.weighty = (double)0.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		g.setConstraints(doubleBufferCheckBox, constraints);		
		
		// Make the response label
		constraints.gridx = 0;
		constraints.gridy = 8;
		constraints.gridwidth = 1;
		constraints.anchor = GridBagConstraints.EAST;
		constraints.weightx = (double)0.0;
		constraints.weighty = (double)0.0;
		constraints.fill = GridBagConstraints.NONE;
		g.setConstraints(response, constraints);		

		// Make the result field
		constraints.gridx = 1;
		constraints.gridy = 8;
		constraints.gridwidth = 1;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.weightx = (double)1.0;
		constraints.weighty = (double)0.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		g.setConstraints(resultField, constraints);		
		
		// Make the panel		
		p.add(methodPanel);
		p.add(userAgent);
		p.add(userAgentField);
		p.add(userAgentComboBox);
		p.add(hostName);
		p.add(urlField);
		p.add(urlUserLabel);
		p.add(urlUser);
		p.add(urlPasswordLabel);
		p.add(urlPassword);
		p.add(trustAll);
		p.add(trustAllCheckBox);
		p.add(response);
		p.add(resultField);
		
		userAgentComboBox.addActionListener(new UserAgentComboListener(this, userAgentComboBox));
		userAgentField.addKeyListener(new UserAgentFieldKeyListener(this));
		urlField.addKeyListener(new UrlFieldKeyListener(this));
		trustAllCheckBox.addActionListener(new TrustAllCheckBoxListener(this));
		
		return p;
	}
	
	private JPanel createMethodPanel() {
		GridBagConstraints constraints = new GridBagConstraints();
		GridBagLayout g = new GridBagLayout(); 
		JPanel p = new JPanel(g);
		ButtonGroup methodButtonGroup = null; 
		JRadioButton modelSelected = null;
		Component b1, b2, b3, b4, b5;
		
		getRB = new JRadioButton("GET");
		headRB = new JRadioButton("HEAD");
		postRB = new JRadioButton("POST");
		traceRB = new JRadioButton("TRACE");
		
		methodButtonGroup = new ButtonGroup();
		methodButtonGroup.add( getRB );
		methodButtonGroup.add( headRB );
		methodButtonGroup.add( postRB );
		methodButtonGroup.add( traceRB );

		// GET starts selected, matching the "GET" default in performRequest.
		modelSelected = getRB;
		
		b1 = Box.createHorizontalStrut(10);
		b2 = Box.createHorizontalStrut(10);
		b3 = Box.createHorizontalStrut(10);
		b4 = Box.createHorizontalStrut(10);
		b5 = Box.createHorizontalStrut(10);

		constraints.insets = new Insets( 1, 1, 1, 1 ); 

		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.anchor = GridBagConstraints.WEST;
		// The 0.1 and 5.0 weights give almost all spare width to the radio button columns. The
		// 10-pixel struts keep a minimum gap between them.
		constraints.weightx = (double)0.1;
		constraints.weighty = (double)0.0;
		constraints.fill = GridBagConstraints.NONE;
		g.setConstraints( b1, constraints );

		constraints.gridx = 1;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.anchor = GridBagConstraints.EAST;
		constraints.weightx = (double)5.0;
		constraints.weighty = (double)0.0;
		constraints.fill = GridBagConstraints.NONE;
		g.setConstraints( getRB, constraints );

		constraints.gridx = 2;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.weightx = (double)0.1;
		constraints.weighty = (double)0.0;
		constraints.fill = GridBagConstraints.NONE;
		g.setConstraints( b2, constraints );

		constraints.gridx = 3;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.anchor = GridBagConstraints.EAST;
		constraints.weightx = (double)5.0;
		constraints.weighty = (double)0.0;
		constraints.fill = GridBagConstraints.NONE;
		g.setConstraints( headRB, constraints );

		constraints.gridx = 4;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.weightx = (double)0.1;
		constraints.weighty = (double)0.0;
		constraints.fill = GridBagConstraints.NONE;
		g.setConstraints( b3, constraints );

		constraints.gridx = 5;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.anchor = GridBagConstraints.EAST;
		constraints.weightx = (double)5.0;
		constraints.weighty = (double)0.0;
		constraints.fill = GridBagConstraints.NONE;
		g.setConstraints( postRB, constraints );

		constraints.gridx = 6;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.weightx = (double)0.1;
		constraints.weighty = (double)0.0;
		constraints.fill = GridBagConstraints.NONE;
		g.setConstraints( b4, constraints );

		constraints.gridx = 7;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.anchor = GridBagConstraints.EAST;
		constraints.weightx = (double)5.0;
		constraints.weighty = (double)0.0;
		constraints.fill = GridBagConstraints.NONE;
		g.setConstraints( traceRB, constraints );

		constraints.gridx = 8;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.weightx = (double)0.1;
		constraints.weighty = (double)0.0;
		constraints.fill = GridBagConstraints.NONE;
		g.setConstraints( b5, constraints );

		p.add( b1 );
		p.add( getRB );
		p.add( b2 );
		p.add( headRB );
		p.add( b3 );
		p.add( postRB );
		p.add( b4 );

		modelSelected.setSelected( true );
		getRB.addActionListener( new GetMethodListener(this) );
		headRB.addActionListener( new HeadMethodListener(this) );
		postRB.addActionListener( new PostMethodListener(this) );
		traceRB.addActionListener( new TraceMethodListener(this) );
		
		return p;
	}     

	private JPanel createButtonPanel()
	{
		JPanel p = new JPanel();
		final String info = "Log file(s) written to: " + this.owner.dataDirectory;
		// The dismiss delay is set on the shared ToolTipManager, so it applies to every tooltip in
		// the application, not only this dialog.
		ToolTipManager.sharedInstance().setDismissDelay( 5000 );
		final JLabel saveLabel = new JLabel( "Enable Logging" );
		saveLabel.setToolTipText(info);
		JCheckBox saveCBOX = new JCheckBox();
		saveCBOX.setToolTipText(info);
		JButton okButton = new JButton("Test");
		JButton cancelButton = new JButton("Reset");
		
		p.setLayout( new BoxLayout( p, BoxLayout.X_AXIS ) );
		p.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		p.add( Box.createHorizontalGlue() ); 
		p.add( saveCBOX );
		p.add( saveLabel );
		p.add(Box.createHorizontalStrut(20));
		p.add(okButton);
		p.add(Box.createHorizontalStrut(5));
		p.add(cancelButton);
		
		okButton.setDefaultCapable(true);
		// Pressing Enter anywhere in the dialog triggers Test.
		getRootPane().setDefaultButton(okButton); 
		
		saveLabel.addMouseListener( new EnableLoggingLabelListener(this, saveCBOX) );
		okButton.addActionListener( new TestButtonListener(this, saveCBOX) );
		cancelButton.addActionListener( new ResetButtonListener(this) );

		return p;
	}
	
	final void performRequest(final boolean saveOutput)
	{
		String httpMethod = "GET";
		String userAgent = null;
		String requestUrl = null;
		InputStream is = null;
		com.sollavik.focus.tools.common.httpClient.HttpClient httpClient = null;
		String statusCode = null;
		String status = null;

		this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		
		// ensure old files are removed.
		if(saveOutput) {
			try {
				new File(PlatformInfo.getDataDirectory(), "request.txt").delete();
				new File(PlatformInfo.getDataDirectory(), "res_hdrs.txt").delete();
				new File(PlatformInfo.getDataDirectory(), "response.txt").delete();
			} catch (Throwable t) {
			}
		}
		
		// determine the selected HTTP method
		if(getRB.isSelected())
			httpMethod = "GET";
		else if(headRB.isSelected())
			httpMethod = "HEAD";
		else if(postRB.isSelected())
			httpMethod = "POST";
		else if(traceRB.isSelected())
			httpMethod = "TRACE";
		
		try {
			// get the user agent string
			userAgent = userAgentField.getText();

			// get the Request URL and break it appart
			requestUrl = urlField.getText();
			UrlParser u = new UrlParser(requestUrl);
			
			if(httpMethod.equals("POST")) {
				// for POST, we need to split the request string into url and query
				String url = u.getProtocol() + "://" + u.getHost();
				if(u.getPort()==-1)
					url += ":" + (u.getProtocol().equals("https") ? "443" : "80");
				else
					url += ":" + u.getPort();
				url += u.getPath();
				
				String queryString = u.getQuery();
				if(queryString == null)
					queryString = "";
				httpClient = com.sollavik.focus.tools.common.httpClient.HttpClientFactory.create(this.owner.javaFlavor);
				httpClient.setUrl(url);
				httpClient.setQueryString(queryString);
			} else {
				httpClient = com.sollavik.focus.tools.common.httpClient.HttpClientFactory.create(this.owner.javaFlavor);
				// Other methods keep the entered URL unchanged, query included, and pass an empty
				// query string.
				httpClient.setUrl(requestUrl);
				httpClient.setQueryString("");
			}
			
			httpClient.setUserAgent(userAgent);
			httpClient.setMethod(httpMethod);
			httpClient.setTimeout(5000);
			httpClient.setLogRequest(saveOutput);
			httpClient.setLogResponse(saveOutput);
			httpClient.setProxySettings(PONTest.proxySettings);
			httpClient.setUser(urlUser.getText());
			httpClient.setPassword(urlPassword.getText());
			// Authentication is always switched on, even when the user and password fields are
			// empty.
			httpClient.setUseAuthentication(true);
			// No retries, so the result and timing reflect a single attempt.
			httpClient.setRetryCount(0);
			httpClient.setTrustAllCertificates(trustAllCheckBox.isSelected());
			
			// make the request
			long start = System.nanoTime();
			httpClient.execute();

			statusCode = String.valueOf(httpClient.getStatusCode());
			// The status text table is keyed by the code in string form, so the int code is
			// converted first. A code missing from the table gets the generic text.
			status = HttpClientSupport.statusText.get(statusCode);
			if(status == null)
				resultField.setText(statusCode + " - <unknown HTTP response>");
			else
				resultField.setText(statusCode + " - " + status);
			
			long bytesRead = 0;
			byte[] buf;
			int avail;
			String responseText = null;
			
			int bufferSize = getBufferSize();
			int clen = httpClient.getContentLength();
			// Only a declared length from 1 to 65536 bytes keeps the body as text. A length of 0,
			// an unknown length, or something like 65537 takes the streaming branch instead, where
			// the body is counted and then discarded.
			if((0<clen) && (clen<=65536)) {
				// assume this is a small content, and it will hold onto it for
				// later processing
				responseText = httpClient.getResponseText();
			} else {
				// this item is too large to save, or the size is unknown
				if(doubleBufferCheckBox.isSelected())
					is = new BufferedInputStream(httpClient.getResponseStream(), bufferSize);
				else
					is = httpClient.getResponseStream();

				buf = new byte[bufferSize];
				// Bytes are only counted, never kept, so responseText stays null on this path. The
				// response log then gets the Content-Length note instead of the body.
				while(-1!=(avail = is.read(buf))) {
					bytesRead += avail;
				}
			}
			
			if(saveOutput) {
				if(responseText == null)
					owner.writeResponseFile("HTTP response Content-Length is: " + clen + (clen > 0 ? " - too long to log!" : " - unknown length!"));
				else
					owner.writeResponseFile(responseText);
			}

			// stop is taken after the response file is written, so with logging on the measured
			// time includes that write. start is taken before execute, so the time also includes
			// the connection and the status exchange.
			long stop = System.nanoTime();
			// The rate is appended only above 131072 bytes. The small-content branch leaves
			// bytesRead at 0, so it never shows a rate. Example: 2097152 bytes in 500000000 ns
			// gives "Read: 2.000 MB in 500 ms - Rate: 4.000 MB/s".
			if(bytesRead>131072) {
				String rslt = resultField.getText();
				
				// elapsed time in nanoseconds
				long dur = stop - start;
				
				int flds = 3;
				// dur is in nanoseconds, so multiplying by 1e9 turns bytes per nanosecond into
				// bytes per second.
				double rate = (double)bytesRead / (double)dur * 1000000000.0;
				double kbps = rate / 1024.0;
				double mbps = kbps / 1024.0;
				String rateUnits = "B/s";
				
				// The comparisons are strict, so exactly 1048576 B/s is shown as 1024.000 KB/s
				// rather than 1.000 MB/s.
				if(mbps>1.0) {
					rateUnits="MB/s";
					rate = mbps;
				} else if(kbps>1.0) {
					rateUnits="KB/s";
					rate = kbps;
				}
				
				double baf = bytesRead;
				String bcUnits = "B";
				double kb = (double)baf / 1024.0;
				double mb = kb / 1024.0;
				if(mb>1.0) {
					bcUnits="MB";
					baf = mb;
				} else if(kb>1.0) {
					bcUnits="KB";
					baf = kb;
				}
				
				// The millisecond figure is truncated by integer division. String.format uses the
				// default locale, so the decimal separator can vary.
				rslt += " - Read: " + String.format("%." + flds + "f ", baf) + bcUnits + " in " + (dur / 1000000L) + " ms - Rate: " + String.format("%." + flds + "f ", rate) + rateUnits;
				resultField.setText(rslt);
			}

		} catch (Exception x) {
			resultField.setText("Failed!  Caught exception: " + x.getMessage());
			System.gc();
		} catch (Throwable x) {
			resultField.setText("Failed!  Caught throwable: " + x.getMessage());
			System.gc();
		} finally {
			
			// Close failures are swallowed so that release below still runs.
			if(is != null)
				try {
					is.close();
				} catch(Throwable t){}
			
			// httpClient is still null here when the failure happened before the factory call.
			HttpClientSupport.release(httpClient);
			System.gc();
		}	
		this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}
	
	private int getBufferSize() {
		// The selected size is used both as the BufferedInputStream size and as the read buffer
		// length.
		return bufferSizeComboBox.getItemAt(bufferSizeComboBox.getSelectedIndex()).getSize();
	}
}
