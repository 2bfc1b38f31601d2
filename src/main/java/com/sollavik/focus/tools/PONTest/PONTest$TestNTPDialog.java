package com.sollavik.focus.tools.PONTest;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import com.sollavik.focus.tools.common.ui.TextFieldMouseHandler;
import com.sollavik.focus.tools.common.util.UrlParser;

/**
 * Modal dialog that sends one NTP request over UDP and shows the server's transmit timestamp.
 */
class PONTest$TestNTPDialog extends JDialog
{
	public static final long serialVersionUID = 1L;

	private final PONTest owner;
	
	JTextField urlField;
	JTextField resultField;
	
	public PONTest$TestNTPDialog(final PONTest owner, final JFrame f)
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
		setTitle("Test NTP");
		pack();
		urlField.requestFocus();
	}     
	
	private JPanel createFormPanel()
	{ 
		JPanel p = null;
		JLabel hostName = null;
		JLabel response = null;
		GridBagConstraints constraints = new GridBagConstraints();
		GridBagLayout g = new GridBagLayout(); 
		
		p = new JPanel(g);
		hostName = new JLabel("Host Name");
		response = new JLabel("Response");
		
		urlField = new JTextField( 35 );
		urlField.addMouseListener( TextFieldMouseHandler.getInstance() );
		urlField.setText("pool.ntp.org");
		
		resultField = new JTextField( 35 );
		resultField.setEditable( false );

		constraints.insets = new Insets( 1, 1, 1, 1 ); 

		// Make the host name label
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.gridwidth = 1;
		constraints.anchor = GridBagConstraints.EAST;
		constraints.weightx = (double)0.0;
		constraints.weighty = (double)0.0;
		constraints.fill = GridBagConstraints.NONE;
		g.setConstraints(hostName, constraints);		

		// Make the URL field
		constraints.gridx = 1;
		constraints.gridy = 1;
		constraints.gridwidth = 1;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.weightx = (double)1.0;
		constraints.weighty = (double)0.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		g.setConstraints(urlField, constraints);		
		
		// Make the response label
		constraints.gridx = 0;
		constraints.gridy = 2;
		constraints.gridwidth = 1;
		constraints.anchor = GridBagConstraints.EAST;
		constraints.weightx = (double)0.0;
		constraints.weighty = (double)0.0;
		constraints.fill = GridBagConstraints.NONE;
		g.setConstraints(response, constraints);		

		// Make the result field
		constraints.gridx = 1;
		constraints.gridy = 2;
		constraints.gridwidth = 1;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.weightx = (double)1.0;
		constraints.weighty = (double)0.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		g.setConstraints(resultField, constraints);		
		
		// Make the panel		
		p.add(hostName);
		p.add(urlField);
		p.add(response);
		p.add(resultField);
		
		urlField.addKeyListener(new NtpUrlFieldKeyListener(this));
		
		return p;
	}     

	private JPanel createButtonPanel()
	{
		JPanel p = new JPanel();
		JButton okButton = new JButton("Test");
		JButton cancelButton = new JButton("Reset");
		
		p.setLayout( new BoxLayout( p, BoxLayout.X_AXIS ) );
		p.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		p.add( Box.createHorizontalGlue() );
		p.add(okButton);
		p.add(Box.createHorizontalStrut(5));
		p.add(cancelButton);
		
		okButton.setDefaultCapable(true);
		getRootPane().setDefaultButton(okButton); 
		
		okButton.addActionListener( new NtpTestButtonListener(this) );
		cancelButton.addActionListener( new NtpResetButtonListener(this) );

		return p;
	}
	final void queryTimeServer() {
		DatagramSocket s = null;
		DatagramPacket p;

		this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		
		try {
			
			UrlParser u = new UrlParser("http://" + urlField.getText());
			
			String host = u.getHost();
			int port = u.getPort();
			// fall back to the standard NTP port
			if(port==-1)
				port = 123;

			// Send request
			s = new DatagramSocket();

			InetAddress address = InetAddress.getByName(host);
			
			NtpPacket msg = new NtpPacket();
			byte[] buf = msg.toByteArray();
			p = new DatagramPacket(buf, buf.length, address, port);
			// The timeout must be set before receive. After 10000 ms with no reply, a
			// SocketTimeoutException, which is an IOException, produces the no-response message.
			s.setSoTimeout(10000);
			s.send(p);

			// Get response
			s.receive(p);
			
			// receive reuses the request packet, so the reply overwrites the request bytes and is
			// cut to buf.length.
			msg = new NtpPacket(p.getData());
			resultField.setText(NtpPacket.timestampToString(msg.transmitTimestamp));
			
		} catch(UnknownHostException x) {
			// This catch comes before IOException, its superclass, so a failed name lookup gets
			// its own message.
			resultField.setText("<Unable to find time server.>");
			
		} catch (IOException x) {
			resultField.setText("<No response from time server: " + x.getMessage() + ">");

		} catch (Throwable x) {
			resultField.setText(x.getMessage());
		}
		finally {
			if(s != null)
				try {
					// The socket is closed in finally so it is released after a timeout or any
					// other failure.
					s.close();
				}catch( Throwable t ) {}
		}
		this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	
}
