package com.sollavik.focus.tools.PONTest;

import com.sollavik.focus.tools.common.httpClient.HttpClientFactory;
import com.sollavik.focus.tools.common.httpClient.HttpHelper;
import com.sollavik.focus.tools.common.httpClient.HttpTransport;
import com.sollavik.focus.tools.common.ui.MessageDialog;
import com.sollavik.focus.tools.common.util.FileUtils;
import com.sollavik.focus.tools.common.util.UrlParser;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Modal dialog that checks, for five endpoints, first whether the host name resolves and then
 * whether an HTTP request to it succeeds. Each check shows as a coloured dot, and a green dot's
 * tooltip holds the time the check took.
 */
class TestPONDialog extends JDialog {
	public static final long serialVersionUID = 1L;

	final PONTest owner;
	
	/**
	 * The three icons are null until initialize() loads them. The status labels are built from
	 * greyDot, so the icons must be loaded before createStatusPanel() runs.
	 */
	ImageIcon greenDot = null;
	ImageIcon redDot = null;
	ImageIcon greyDot = null;

	// Status indicators for each service: grey until tested, green when the check
	// succeeded, red when it failed.
	JLabel service1ResolveLabel = null;
    JLabel service1ConnectLabel = null;
    JLabel service2ResolveLabel = null;
    JLabel service2ConnectLabel = null;
    JLabel service3ResolveLabel = null;
    JLabel service3ConnectLabel = null;
    JLabel service4ResolveLabel = null;
    JLabel service4ConnectLabel = null;
    JLabel service5ResolveLabel = null;
    JLabel service5ConnectLabel = null;

    /**
     * The dialog is modal to parent. initialize() must run before keepWindowSize and
     * setLocationRelativeTo, because pack() at its end fixes the size they use.
     */
    public TestPONDialog(PONTest owner, JFrame parent) {
		super(parent, true);
		this.owner = owner;

		setResizable(true);

		initialize();
		
		PONTest.keepWindowSize(getSize(), this);
		
		setLocationRelativeTo(parent);
	}

	/**
	 * The three PNG resources must sit beside this class. loadIcon returns null for a missing one,
	 * and the getImage() call here would then throw NullPointerException from the constructor.
	 */
	private void initialize() {
		// Each dot is scaled to 24 x 24 pixels whatever the source image size.
		int start_pog_size = 24;

		greenDot = new ImageIcon(loadIcon("green_pog.png").getImage().getScaledInstance(start_pog_size, start_pog_size, Image.SCALE_SMOOTH));
		redDot = new ImageIcon(loadIcon("red_pog.png").getImage().getScaledInstance(start_pog_size, start_pog_size, Image.SCALE_SMOOTH));
		greyDot = new ImageIcon(loadIcon("grey_pog.png").getImage().getScaledInstance(start_pog_size, start_pog_size, Image.SCALE_SMOOTH));

		getContentPane().add(createStatusPanel(), BorderLayout.CENTER);
		getContentPane().add(createButtonPanel(), BorderLayout.SOUTH);

		setTitle("Test PON");

		pack();
	}
	
    /**
     * Builds a 7-column grid: left pad, service name, glue, Resolve dot, gap, Connect dot, right
     * pad. Row 1 (gridy 1) is the header and rows 2 to 6 hold the five services.
     */
    private JPanel createStatusPanel() {
    
    	GridBagConstraints gbc = new GridBagConstraints();
        GridBagLayout gbl = new GridBagLayout();
    	JPanel statusPanel = new JPanel(gbl);
    	JLabel nextLabel;
    	Component nextComponent;
        int gridy;

    	Font headerFont = new Font("tahoma", Font.BOLD, 13);
    	
    	// row 1
    	nextComponent = Box.createHorizontalStrut(5);
    	nextLabel = new JLabel("PON Service"); nextLabel.setFont(headerFont);
    	Component headerGlue = Box.createHorizontalGlue();
    	JLabel resolveLabel = new JLabel("Resolve"); resolveLabel.setFont(headerFont);
    	// The header gap is 10 pixels while the row gaps are 5, so the wider "Connect" heading
    	// lines up over its dots.
    	Component headerGap = Box.createHorizontalStrut(10);
    	JLabel connectLabel = new JLabel("Connect"); connectLabel.setFont(headerFont);
    	Component headerEndPad = Box.createHorizontalStrut(5);
    	
    	// row 2
    	Component endPad2pre = Box.createHorizontalStrut(5);	
    	JLabel label2a = new JLabel("Main Website");
    	label2a.setToolTipText("GET http://www.vendor.example");
    	Component glue2a = Box.createHorizontalGlue();
    	service1ResolveLabel = new JLabel(greyDot);
		Component gap2a = Box.createHorizontalStrut(5);
    	service1ConnectLabel = new JLabel(greyDot);
    	Component endPad2post = Box.createHorizontalStrut(5);	

    	// row 3
    	Component endPad3pre = Box.createHorizontalStrut(5);	
    	JLabel label3b = new JLabel("PTS Service");
    	label3b.setToolTipText("POST https://secure1.vendor.example/Author");
    	Component glue3 = Box.createHorizontalGlue();
    	service2ResolveLabel = new JLabel(greyDot);
		Component gap3 = Box.createHorizontalStrut(5);
    	service2ConnectLabel = new JLabel(greyDot);
    	Component endPad3post = Box.createHorizontalStrut(5);	

    	// row 4
    	Component endPad4pre = Box.createHorizontalStrut(5);	
    	JLabel label4c = new JLabel("Hosted Listener Service");
    	label4c.setToolTipText("POST https://spool1.spooler.example");
    	Component glue4 = Box.createHorizontalGlue();
    	service3ResolveLabel = new JLabel(greyDot);
		Component gap4 = Box.createHorizontalStrut(5);
    	service3ConnectLabel = new JLabel(greyDot);
    	Component endPad4post = Box.createHorizontalStrut(5);	

    	// row 5
    	Component endPad5pre = Box.createHorizontalStrut(5);	
    	JLabel label5d = new JLabel("Check Jobs Service (port 631)");
    	label5d.setToolTipText("POST http://spool1.spooler.example:631");
    	Component glue5 = Box.createHorizontalGlue();
    	service4ResolveLabel = new JLabel(greyDot);
		Component gap5 = Box.createHorizontalStrut(5);
    	service4ConnectLabel = new JLabel(greyDot);
    	Component endPad5post = Box.createHorizontalStrut(5);	

    	// row 6
    	Component endPad6pre = Box.createHorizontalStrut(5);	
    	JLabel label6e = new JLabel("Check Jobs Service (port 80)");
    	label6e.setToolTipText("POST http://spool1.spooler.example");
    	Component glue6 = Box.createHorizontalGlue();
    	service5ResolveLabel = new JLabel(greyDot);
		Component gap6 = Box.createHorizontalStrut(5);
    	service5ConnectLabel = new JLabel(greyDot);
    	Component endPad6post = Box.createHorizontalStrut(5);	

    	// Every cell below reuses this one constraints object, so each block sets all fields again
    	// rather than inheriting values from the previous cell.
    	gbc.insets = new Insets(1, 1, 1, 1);

    	gridy = 1;
    	
    	// row 1
        gbc.gridx = 0;
        gbc.gridy = gridy;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbl.setConstraints(nextComponent, gbc);
        
        gbc.gridx = 1;
        gbc.gridy = gridy;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbl.setConstraints(nextLabel, gbc);
        
        gbc.gridx = 2;
        gbc.gridy = gridy;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.WEST;
        // Column 2 is the only one with weightx 1.0, so it takes all extra width when the dialog
        // grows. This keeps the dot columns pinned to the right edge.
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbl.setConstraints(headerGlue, gbc);

        gbc.gridx = 3;
        gbc.gridy = gridy;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbl.setConstraints(resolveLabel, gbc);

        gbc.gridx = 4;
        gbc.gridy = gridy;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbl.setConstraints(headerGap, gbc);

        gbc.gridx = 5;
        gbc.gridy = gridy;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbl.setConstraints(connectLabel, gbc);

        gbc.gridx = 6;
        gbc.gridy = gridy;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbl.setConstraints(headerEndPad, gbc);
    	gridy++;
        
        // row 2
        gbc.gridx = 0;
        gbc.gridy = gridy;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbl.setConstraints(endPad2pre, gbc);
        
        gbc.gridx = 1;
        gbc.gridy = gridy;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbl.setConstraints(label2a, gbc);
        
        gbc.gridx = 2;
        gbc.gridy = gridy;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbl.setConstraints(glue2a, gbc);

        gbc.gridx = 3;
        gbc.gridy = gridy;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbl.setConstraints(service1ResolveLabel, gbc);

        gbc.gridx = 4;
        gbc.gridy = gridy;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbl.setConstraints(gap2a, gbc);

        gbc.gridx = 5;
        gbc.gridy = gridy;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbl.setConstraints(service1ConnectLabel, gbc);

        gbc.gridx = 6;
        gbc.gridy = gridy;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbl.setConstraints(endPad2post, gbc);
    	gridy++;

        // row 3
        gbc.gridx = 0;
        gbc.gridy = gridy;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbl.setConstraints(endPad3pre, gbc);
        
        gbc.gridx = 1;
        gbc.gridy = gridy;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbl.setConstraints(label3b, gbc);
        
        gbc.gridx = 2;
        gbc.gridy = gridy;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbl.setConstraints(glue3, gbc);

        gbc.gridx = 3;
        gbc.gridy = gridy;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbl.setConstraints(service2ResolveLabel, gbc);

        gbc.gridx = 4;
        gbc.gridy = gridy;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbl.setConstraints(gap3, gbc);

        gbc.gridx = 5;
        gbc.gridy = gridy;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbl.setConstraints(service2ConnectLabel, gbc);

        gbc.gridx = 6;
        gbc.gridy = gridy;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbl.setConstraints(endPad3post, gbc);
    	gridy++;

        // row 4
        gbc.gridx = 0;
        gbc.gridy = gridy;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbl.setConstraints(endPad4pre, gbc);
        
        gbc.gridx = 1;
        gbc.gridy = gridy;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbl.setConstraints(label4c, gbc);
        
        gbc.gridx = 2;
        gbc.gridy = gridy;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbl.setConstraints(glue4, gbc);

        gbc.gridx = 3;
        gbc.gridy = gridy;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbl.setConstraints(service3ResolveLabel, gbc);

        gbc.gridx = 4;
        gbc.gridy = gridy;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbl.setConstraints(gap4, gbc);

        gbc.gridx = 5;
        gbc.gridy = gridy;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbl.setConstraints(service3ConnectLabel, gbc);

        gbc.gridx = 6;
        gbc.gridy = gridy;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbl.setConstraints(endPad4post, gbc);
    	gridy++;

        // row 5
        gbc.gridx = 0;
        gbc.gridy = gridy;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbl.setConstraints(endPad5pre, gbc);
        
        gbc.gridx = 1;
        gbc.gridy = gridy;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbl.setConstraints(label5d, gbc);
        
        gbc.gridx = 2;
        gbc.gridy = gridy;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbl.setConstraints(glue5, gbc);

        gbc.gridx = 3;
        gbc.gridy = gridy;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbl.setConstraints(service4ResolveLabel, gbc);

        gbc.gridx = 4;
        gbc.gridy = gridy;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbl.setConstraints(gap5, gbc);

        gbc.gridx = 5;
        gbc.gridy = gridy;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbl.setConstraints(service4ConnectLabel, gbc);

        gbc.gridx = 6;
        gbc.gridy = gridy;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbl.setConstraints(endPad5post, gbc);
    	gridy++;

        // row 6
        gbc.gridx = 0;
        gbc.gridy = gridy;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbl.setConstraints(endPad6pre, gbc);
        
        gbc.gridx = 1;
        gbc.gridy = gridy;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbl.setConstraints(label6e, gbc);
        
        gbc.gridx = 2;
        gbc.gridy = gridy;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbl.setConstraints(glue6, gbc);

        gbc.gridx = 3;
        gbc.gridy = gridy;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbl.setConstraints(service5ResolveLabel, gbc);

        gbc.gridx = 4;
        gbc.gridy = gridy;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbl.setConstraints(gap6, gbc);

        gbc.gridx = 5;
        gbc.gridy = gridy;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbl.setConstraints(service5ConnectLabel, gbc);

        gbc.gridx = 6;
        gbc.gridy = gridy;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbl.setConstraints(endPad6post, gbc);

    	// Cells are placed by the constraints already stored in gbl through setConstraints, not by
    	// the order of these add calls. A new component must get setConstraints too, or it takes
    	// default constraints.
    	statusPanel.add(nextComponent);
        statusPanel.add(nextLabel);
        statusPanel.add(headerGlue);
        statusPanel.add(resolveLabel);
        statusPanel.add(headerGap);
        statusPanel.add(connectLabel);
        statusPanel.add(headerEndPad);
        statusPanel.add(endPad2pre);
        statusPanel.add(label2a);
        statusPanel.add(glue2a);
        statusPanel.add(service1ResolveLabel);
        statusPanel.add(gap2a);
        statusPanel.add(service1ConnectLabel);
        statusPanel.add(endPad2post);
        statusPanel.add(endPad3pre);
        statusPanel.add(label3b);
        statusPanel.add(glue3);
        statusPanel.add(service2ResolveLabel);
        statusPanel.add(gap3);
        statusPanel.add(service2ConnectLabel);
        statusPanel.add(endPad3post);
        statusPanel.add(endPad4pre);
        statusPanel.add(label4c);
        statusPanel.add(glue4);
        statusPanel.add(service3ResolveLabel);
        statusPanel.add(gap4);
        statusPanel.add(service3ConnectLabel);
        statusPanel.add(endPad4post);
        statusPanel.add(endPad5pre);
        statusPanel.add(label5d);
        statusPanel.add(glue5);
        statusPanel.add(service4ResolveLabel);
        statusPanel.add(gap5);
        statusPanel.add(service4ConnectLabel);
        statusPanel.add(endPad5post);
        statusPanel.add(endPad6pre);
        statusPanel.add(label6e);
        statusPanel.add(glue6);
        statusPanel.add(service5ResolveLabel);
        statusPanel.add(gap6);
        statusPanel.add(service5ConnectLabel);
        statusPanel.add(endPad6post);

    	// A fixed preferred size overrides the computed one, so pack() gives 300 x 175 for this
    	// panel. Adding a row needs a larger height here.
    	statusPanel.setPreferredSize(new Dimension(300, 175));
    	
        return statusPanel;
    } // end of createStatusPanel
	
	private JPanel createButtonPanel() {

		JPanel panel = new JPanel();
		JButton runTestsButton = new JButton("Test");
		JButton cancelButton = new JButton("Reset");

		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		// The leading glue pushes both buttons to the right edge.
		panel.add(Box.createHorizontalGlue());
		panel.add(runTestsButton);
		panel.add(Box.createHorizontalStrut(5));
		panel.add(cancelButton);

		// "Test" is the root pane's default button, so Enter runs the tests.
		runTestsButton.setDefaultCapable(true);
		getRootPane().setDefaultButton(runTestsButton);

		runTestsButton.addActionListener(new PonTestListener(this));
		cancelButton.addActionListener(new PonStopListener(this));

		return panel;
	} // end of createButtonPanel

    /**
     * Runs the five checks in order on the calling thread, blocking it until all finish. Each
     * connect check can take at least the 5000 ms connect timeout. A host that does not resolve
     * skips that row's connect check.
     */
    final void runTests() {
    	setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

    	// Clears icons and tooltips first, so durations from an earlier run never remain beside
    	// new results.
    	resetStatusIcons();
    	
    	long startTime = 0;
    	
    	try {
        	
        	// is endpoint1 resolvable?
        	startTime = System.nanoTime();
        	if( isHostResolvable("www.vendor.example") ) {
        		service1ResolveLabel.setIcon(greenDot);
            	service1ResolveLabel.setToolTipText(FileUtils.formatDuration(System.nanoTime() - startTime));
        		// If this runs on the event dispatch thread, normal repaint requests would wait
        		// until every check ends. Painting at once shows each dot as soon as its result is
        		// known.
        		getRootPane().paintImmediately(getRootPane().getBounds());
        		startTime = System.nanoTime();
        		if( checkHttpEndpoint("http://www.vendor.example", "GET") ) {
                	service1ConnectLabel.setToolTipText(FileUtils.formatDuration(System.nanoTime() - startTime));
                	service1ConnectLabel.setIcon(greenDot);
                	
        		} else {
					service1ConnectLabel.setIcon(redDot);
        		}
        		
        	} else {
				service1ResolveLabel.setIcon(redDot);
				
			}
			getRootPane().paintImmediately(getRootPane().getBounds());
			
        	startTime = System.nanoTime();
        	// The second host is tried only when the first fails to resolve. The measured time
        	// then covers both lookups.
        	if( isHostResolvable("secure1.vendor.example") || isHostResolvable("secure2.vendor.example") ) {
            	service2ResolveLabel.setToolTipText(FileUtils.formatDuration(System.nanoTime() - startTime));
        		service2ResolveLabel.setIcon(greenDot);
        		getRootPane().paintImmediately(getRootPane().getBounds());
				startTime = System.nanoTime();
				// The same short-circuit applies here: secure2 is contacted only if secure1 gives
				// no success status, and the duration includes both attempts.
				if( checkHttpEndpoint("https://secure1.vendor.example/Author", "POST") ||
					checkHttpEndpoint("https://secure2.vendor.example/Author", "POST") ) {
					service2ConnectLabel.setToolTipText(FileUtils.formatDuration(System.nanoTime() - startTime));
					service2ConnectLabel.setIcon(greenDot);
                	
        		} else {
					service2ConnectLabel.setIcon(redDot);
				}
        	}
			getRootPane().paintImmediately(getRootPane().getBounds());

        	startTime = System.nanoTime();
        	// Rows 3, 4 and 5 resolve the same host separately, so each row shows its own lookup
        	// time.
        	if( isHostResolvable("spool1.spooler.example") ) {
            	service3ResolveLabel.setToolTipText(FileUtils.formatDuration(System.nanoTime() - startTime));
        		service3ResolveLabel.setIcon(greenDot);
        		getRootPane().paintImmediately(getRootPane().getBounds());
				startTime = System.nanoTime();
				if( checkHttpEndpoint("https://spool1.spooler.example/GetJobs", "POST") ) {
					service3ConnectLabel.setToolTipText(FileUtils.formatDuration(System.nanoTime() - startTime));
					service3ConnectLabel.setIcon(greenDot);
                	
        		} else {
					service3ConnectLabel.setIcon(redDot);
				}
        	}
			getRootPane().paintImmediately(getRootPane().getBounds());

        	startTime = System.nanoTime();
        	if( isHostResolvable("spool1.spooler.example") ) {
            	service4ResolveLabel.setToolTipText(FileUtils.formatDuration(System.nanoTime() - startTime));
        		service4ResolveLabel.setIcon(greenDot);
        		getRootPane().paintImmediately(getRootPane().getBounds());
				startTime = System.nanoTime();
				if( checkHttpEndpoint("http://spool1.spooler.example:631", "POST") ) {
					service4ConnectLabel.setToolTipText(FileUtils.formatDuration(System.nanoTime() - startTime));
					service4ConnectLabel.setIcon(greenDot);
                	
        		} else {
					service4ConnectLabel.setIcon(redDot);
				}
        	}
			getRootPane().paintImmediately(getRootPane().getBounds());

        	startTime = System.nanoTime();
        	if( isHostResolvable("spool1.spooler.example") ) {
            	service5ResolveLabel.setToolTipText(FileUtils.formatDuration(System.nanoTime() - startTime));
        		service5ResolveLabel.setIcon(greenDot);
        		getRootPane().paintImmediately(getRootPane().getBounds());
				startTime = System.nanoTime();
				// The port is written out explicitly here, while the row's tooltip names the URL
				// without it.
				if( checkHttpEndpoint("http://spool1.spooler.example:80", "POST") ) {
					service5ConnectLabel.setToolTipText(FileUtils.formatDuration(System.nanoTime() - startTime));
					service5ConnectLabel.setIcon(greenDot);
                	
        		} else {
					service5ConnectLabel.setIcon(redDot);
				}
        	}
			getRootPane().paintImmediately(getRootPane().getBounds());

		} catch (Throwable e) {
			String message = 
					"While testing network communication to PON Services, caught "+((e instanceof Exception)? "exception" : "throwable")+":\n\n"+
					e.getClass().getName()+"\n\n"+
					e.getMessage();

			MessageDialog.showMessageDialog(this, message, "Test PON", JOptionPane.ERROR_MESSAGE);

		}
    	
    	// This sits outside the try, so the wait cursor is cleared on success and after the error
    	// dialog.
    	setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

    } // end of runTests

    /**
     * Each service pair is repainted at once, for the same reason as in runTests.
     */
    final void resetStatusIcons() {
    	service1ResolveLabel.setIcon(greyDot); service1ResolveLabel.setToolTipText(null);
    	service1ConnectLabel.setIcon(greyDot); service1ConnectLabel.setToolTipText(null);
		getRootPane().paintImmediately(getRootPane().getBounds());
    	service2ResolveLabel.setIcon(greyDot); service2ResolveLabel.setToolTipText(null);
    	service2ConnectLabel.setIcon(greyDot); service2ConnectLabel.setToolTipText(null);
		getRootPane().paintImmediately(getRootPane().getBounds());
    	service3ResolveLabel.setIcon(greyDot); service3ResolveLabel.setToolTipText(null);
    	service3ConnectLabel.setIcon(greyDot); service3ConnectLabel.setToolTipText(null);
		getRootPane().paintImmediately(getRootPane().getBounds());
    	service4ResolveLabel.setIcon(greyDot); service4ResolveLabel.setToolTipText(null);
    	service4ConnectLabel.setIcon(greyDot); service4ConnectLabel.setToolTipText(null);
		getRootPane().paintImmediately(getRootPane().getBounds());
    	service5ResolveLabel.setIcon(greyDot); service5ResolveLabel.setToolTipText(null);
    	service5ConnectLabel.setIcon(greyDot); service5ConnectLabel.setToolTipText(null);
		getRootPane().paintImmediately(getRootPane().getBounds());
    }

    /**
     * Only UnknownHostException maps to false. Other exceptions from the lookup propagate to
     * runTests' catch.
     */
    private boolean isHostResolvable(String host) {
    	boolean isResolvable = false;
    	
    	try {
			InetAddress inetAddr = InetAddress.getByName(host);
			if( inetAddr != null ) {
				isResolvable = true;
			}
			
		} catch (UnknownHostException e) {
			isResolvable = false;
		}
    	
    	return isResolvable;
    } // end of isHostResolvable
    
    /**
     * The resource name is resolved relative to this class's package. A missing resource makes
     * getResource return null. The NullPointerException is swallowed, and the method then returns
     * null rather than throwing.
     */
    protected ImageIcon loadIcon(String resource) {
    	ImageIcon icon = null;
    	InputStream in = null;
    	byte data[] = null;

    	try {
    		in = this.getClass().getResource(resource).openStream();

    	} catch (Exception e) {
    	}

    	// When the first step failed, in is null and this step's exception is swallowed too,
    	// leaving icon null.
    	try {
    		data = HttpHelper.readAll(in);
    		
			icon = new ImageIcon(data);
    		
    	} catch (Exception e) {
    	}

    	// The stream is closed even when reading or decoding failed, and any error from close is
    	// ignored.
    	if( in != null ) {
    		try { in.close(); } catch(Throwable ignore) {}
    	}

    	return icon;
    }

    /**
     * Returns true only for an HTTP status from 200 to 206. Every other status, and every
     * exception or error, gives false.
     */
    private boolean checkHttpEndpoint(String endPoint, String method) {
		boolean isValid = false;
    	HttpTransport httpTransport = null;
    	UrlParser urlParser = null;
		String outString = null;
		String scheme = null;
		String host = null;
		int port = -1;
		String query = null;
		String path = null;
    	
    	try {
    		// Ensure that the endpoint has a port suffix and trailing slash in its path
    		urlParser = new UrlParser(endPoint);
    		scheme = urlParser.scheme();
    		host = urlParser.host();
    		port = urlParser.port();
    		path = urlParser.path();
    		query = urlParser.query();
    		
    		if( port == -1 ) {
    			outString = scheme+"://"+host+":"+(scheme.equals("https")? "443" : "80");
    		} else {
    			outString = scheme+"://"+host+":"+port;
    		}
			
    		outString = outString + path;
    		// A trailing slash is always added when missing, so the request path never ends in a
    		// bare segment.
    		if( !outString.endsWith("/") ) {
    			outString = outString + "/"; 
    		}
    		
    		if( query == null ) {
    			query = ""; 
    		}

    		// The query string is sent as the request body, not appended to the URL. An empty POST
    		// body is replaced by the single character "?", so a POST always carries content.
    		if( method.equals("POST") ) {
				if( "".equals(query) ) {
					// a POST is sent with a non-empty body
					query = "?";
				} 	
    		}
    		
			// The transport kind follows the owner's javaFlavor, and the proxy settings are the
			// shared static ones from PONTest, so every check uses the same proxy.
			httpTransport = HttpClientFactory.createOfType(owner.javaFlavor);
			httpTransport.setUrl(outString);
			httpTransport.setContent(query);
			httpTransport.setMethod(method);
			// Only the connect timeout is set here, at 5000 ms. Time spent waiting for the
			// response is governed by the transport's own defaults.
			httpTransport.setConnectTimeout(5000);
			httpTransport.setProxySettings(PONTest.proxySettings);

			httpTransport.execute();

			// Redirects (3xx) count as failure, so an endpoint that only redirects shows a red
			// dot.
			switch( httpTransport.getStatusCode() ) {
				case HttpURLConnection.HTTP_OK:
				case HttpURLConnection.HTTP_CREATED:
				case HttpURLConnection.HTTP_ACCEPTED:
				case HttpURLConnection.HTTP_NOT_AUTHORITATIVE:
				case HttpURLConnection.HTTP_NO_CONTENT:
				case HttpURLConnection.HTTP_RESET:
				case HttpURLConnection.HTTP_PARTIAL:
					isValid = true;
				break;

				default:
					isValid = false;
			}
			
		} catch (Exception e) {
			isValid = false;
	    	
		} catch (Throwable t) {
			isValid = false;
	    	
	    }
		
		return isValid;
	} // end of checkHttpEndpoint

} // end of TestPONDialog
