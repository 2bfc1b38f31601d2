package com.sollavik.focus.tools.PONTest;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;

import com.sollavik.focus.tools.common.httpClient.HttpClientManager;

/**
 * This class represents the main user interface for the test tool.
 * <p>
 * It is created when requested and eventually disposed of when it is no longer needed.
 */
class PONTestUI extends JFrame {

    public static final long serialVersionUID = 1L;

    final PONTest owner;

    /**
     * Class constructor, which creates the caller's "top" user interface for the process.
     * 
     * @param parent pointer to the main calling object.
     */
    public PONTestUI(final PONTest parent) {
        super();

        // Set once here, and used both to read the values shown and to save the config when the
        // window closes.
        owner = parent;

        // The window is configured and made visible during construction.
        initWindow();
    }

    /**
     * Perform initial configuration of the window.
     */
    private void initWindow() {
        // Fonts must be set before any component is built, because Swing reads UIManager defaults
        // when a component installs its UI. UIManager is global, so every component created later
        // in the process also gets the 11 point font, not just this window.
        setFonts();

        this.setTitle("SollaVik\u00AE Test");

        try {
            // getResource returns null when the image is missing, and ImageIcon then throws. The
            // catch below keeps the default icon in that case.
            this.setIconImage(new ImageIcon(getClass().getResource("PONTest.png")).getImage());
        } catch (Exception ex) {
            // ignore it on failure, as it is not important enough to worry about in this case
        }

        getContentPane().add(createInfoPanel(), BorderLayout.CENTER);
        getContentPane().add(createButtonPanel(), BorderLayout.SOUTH);

        // pack() must come before getSize(), or the size used for centering would still be zero.
        pack();

        this.setResizable(true);

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dlgSize = this.getSize();

        // Centers the packed window on the primary screen. For example, a 1920x1080 screen and an
        // 800x600 window give a location of (560, 240). A window larger than the screen gets a
        // negative offset.
        this.setLocation((screenSize.width - dlgSize.width) / 2, (screenSize.height - dlgSize.height) / 2);
        PONTest.keepWindowSize(dlgSize, this);

        // The window is shown last, once content, size and position are final, so the user never
        // sees it jump. Building this object is therefore enough to make it appear.
        this.setVisible(true);
    }

    /**
     * Change the default fonts.
     */
    private void setFonts() {
        // Throwable is caught so that a font problem can never stop the window from opening.
        try {
            Font f = new Font("SansSerif", Font.PLAIN, 11);
            UIManager.put("Label.font", f);
            UIManager.put("Button.font", f);
            UIManager.put("RadioButton.font", f);
            UIManager.put("CheckBox.font", f);
            UIManager.put("Panel.font", f);
            UIManager.put("Table.font", f);
            UIManager.put("TableHeader.font", f);
            UIManager.put("TextField.font", f);
            UIManager.put("PasswordField.font", f);
            UIManager.put("TabbedPane.font", f);
            UIManager.put("TitledBorder.font", f);
            UIManager.put("ComboBox.font", f);
            UIManager.put("Menu.font", f);
            UIManager.put("MenuItem.font", f);
            UIManager.put("CheckBoxMenuItem.font", f);
            UIManager.put("TextArea.font", f);
        } catch (Throwable e) {
            // ignore it on failure, as it is not important enough to worry about in this case
        }
    }

    /**
     * Create the information panel.
     * 
     * @return the JPanel object being created
     */
    private JPanel createInfoPanel() {
        // A single constraints object is reused for every cell. This works because
        // GridBagLayout.setConstraints stores a copy, so a later change does not alter a component
        // already placed. Any field not reset before the next setConstraints call carries over, as
        // the insets here do.
        GridBagConstraints gridBag = new GridBagConstraints();
        GridBagLayout mainGridBagLayout = new GridBagLayout();

        JPanel pane = new JPanel(mainGridBagLayout);

        JLabel javaVerLabel = new JLabel("Java Version");
        JLabel javaVendLabel = new JLabel("Java Vendor");
        JLabel javaHomeLabel = new JLabel("Java Home");
        JLabel javaClassPathLabel = new JLabel("Java Class Path");
        JLabel javaLibPathLabel = new JLabel("Java Library Path");
        JLabel osNameLabel = new JLabel("OS Name");
        JLabel osVerLabel = new JLabel("OS Version");
        JLabel architectureLabel = new JLabel("JRE Arch");
        JLabel dnsServersLabel = new JLabel("DNS Server(s)");
        JLabel compNameLabel = new JLabel("Computer Name");
        JLabel computerIPAddrLabel = new JLabel("Computer IPv4 Address(s)");
        JLabel userNameLabel = new JLabel("User Name");
        JLabel localTimeLabel = new JLabel("Local Time");
        JLabel defaultCharsetLabel = new JLabel("Platform Default Charset");
        JLabel localeLabel = new JLabel("Locale");
        JLabel testToolWorkingDirLabel = new JLabel("Test Tool Working Directory");
        JLabel testToolDataDirLabel = new JLabel("Test Tool Working Data Directory");

        JTextField jVerValue = new JTextField(owner.javaVersion);
        // The read-only fields have their background forced to white so they look like editable
        // ones. Removing the highlighter means no selection is painted.
        jVerValue.setEditable(false);
        jVerValue.setBackground(Color.WHITE);
        jVerValue.setHighlighter(null);

        JTextField jVendValue = new JTextField(owner.javaVendor);
        jVendValue.setEditable(false);
        jVendValue.setBackground(Color.WHITE);
        jVendValue.setHighlighter(null);

        JTextField jHomeValue = new JTextField(owner.javaHome);
        jHomeValue.setEditable(false);
        jHomeValue.setBackground(Color.WHITE);
        jHomeValue.setHighlighter(null);

        // Seven rows by 55 columns sets the preferred size of the path area. Line wrap without
        // word wrap lets long path lists break at any character, not only at spaces.
        JTextArea jClassPathValue = new JTextArea(7,55);
        jClassPathValue.setLineWrap(true);
        jClassPathValue.setWrapStyleWord(false);
        jClassPathValue.setBackground(Color.WHITE);
        jClassPathValue.setEditable(false);
        jClassPathValue.setHighlighter(null);
        jClassPathValue.setSelectionColor(Color.black);
        jClassPathValue.setSelectedTextColor(Color.black);
        jClassPathValue.setText(owner.classPath);
        jClassPathValue.setAlignmentX((float) 0.5);
        jClassPathValue.setRequestFocusEnabled(false);
        // The text area borrows the text field's border so both kinds of value look the same. The
        // scroll pane's own border is removed below so the border is not drawn twice.
        jClassPathValue.setBorder(jVerValue.getBorder());

        JScrollPane jCPScrollPane = new JScrollPane(jClassPathValue, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        jCPScrollPane.setBorder(null);

        JTextArea jLibPathValue = new JTextArea(7,55);
        jLibPathValue.setLineWrap(true);
        jLibPathValue.setWrapStyleWord(false);
        jLibPathValue.setBackground(Color.WHITE);
        jLibPathValue.setEditable(false);
        jLibPathValue.setHighlighter(null);
        jLibPathValue.setSelectionColor(Color.black);
        jLibPathValue.setSelectedTextColor(Color.black);
        jLibPathValue.setText(owner.javaLibraryPath);
        jLibPathValue.setAlignmentX((float) 0.5);
        jLibPathValue.setRequestFocusEnabled(false);
        jLibPathValue.setBorder(jVerValue.getBorder());

        JScrollPane jLPScrollPane = new JScrollPane(jLibPathValue, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        jLPScrollPane.setBorder(null);

        JTextField osNameValue = new JTextField(owner.osName);
        osNameValue.setEditable(false);
        osNameValue.setBackground(Color.WHITE);
        osNameValue.setHighlighter(null);

        JTextField osVerValue = new JTextField(owner.osVersion);
        osVerValue.setEditable(false);
        osVerValue.setBackground(Color.WHITE);
        osVerValue.setHighlighter(null);

        JTextField architectureValue = new JTextField(owner.osArch);
        architectureValue.setEditable(false);
        architectureValue.setBackground(Color.WHITE);
        architectureValue.setHighlighter(null);

        JTextField dnsServersValue = new JTextField(owner.dnsServers);
        dnsServersValue.setEditable(false);
        dnsServersValue.setBackground(Color.WHITE);
        dnsServersValue.setHighlighter(null);

        JTextField compNameValue = new JTextField(owner.computerName);
        compNameValue.setEditable(false);
        compNameValue.setBackground(Color.WHITE);
        compNameValue.setHighlighter(null);

        JTextField ipAddrValue = new JTextField(owner.ipv4Addresses);
        ipAddrValue.setEditable(false);
        ipAddrValue.setBackground(Color.WHITE);
        ipAddrValue.setHighlighter(null);

        JTextField userNameValue = new JTextField(owner.userName);
        userNameValue.setEditable(false);
        userNameValue.setBackground(Color.WHITE);
        userNameValue.setHighlighter(null);

        JTextField localTimeValue = new JTextField(owner.localTime);
        localTimeValue.setEditable(false);
        localTimeValue.setBackground(Color.WHITE);
        localTimeValue.setHighlighter(null);

        JTextField defaultCharsetValue = new JTextField(owner.defaultCharset);
        defaultCharsetValue.setEditable(false);
        defaultCharsetValue.setBackground(Color.WHITE);
        defaultCharsetValue.setHighlighter(null);

        // owner.locale must be non-null before this frame is built, because toString() is called
        // on it directly. The other values go straight to the text components, where a null shows
        // as an empty field.
        JTextField localeValue = new JTextField(owner.locale.toString());
        localeValue.setEditable(false);
        localeValue.setBackground(Color.WHITE);
        localeValue.setHighlighter(null);

        JTextField testToolWorkingDirValue = new JTextField(owner.workingDirectory);
        testToolWorkingDirValue.setEditable(false);
        testToolWorkingDirValue.setBackground(Color.WHITE);
        testToolWorkingDirValue.setHighlighter(null);

        JTextField testToolDataDirValue = new JTextField(owner.dataDirectory);
        testToolDataDirValue.setEditable(false);
        testToolDataDirValue.setBackground(Color.WHITE);
        testToolDataDirValue.setHighlighter(null);

        // Insets are set once and carried over to every cell below.
        gridBag.insets = new Insets(1, 1, 1, 1);

        // Java Version
        gridBag.gridx = 0;
        // Row numbers skip 6 and 7. GridBagLayout gives empty rows no height, so the gap adds no
        // space.
        gridBag.gridy = 0;
        gridBag.gridwidth = 1;
        gridBag.anchor = GridBagConstraints.EAST;
        gridBag.weightx = 0.0;
        gridBag.weighty = 0.0;
        gridBag.fill = GridBagConstraints.NONE;
        mainGridBagLayout.setConstraints(javaVerLabel, gridBag);

        gridBag.gridx = 1;
        gridBag.gridy = 0;
        gridBag.gridwidth = 5;
        gridBag.anchor = GridBagConstraints.WEST;
        gridBag.weightx = 1.0;
        gridBag.weighty = 0.0;
        gridBag.fill = GridBagConstraints.HORIZONTAL;
        mainGridBagLayout.setConstraints(jVerValue, gridBag);

        // Java Vendor
        gridBag.gridx = 0;
        gridBag.gridy = 1;
        gridBag.gridwidth = 1;
        gridBag.anchor = GridBagConstraints.EAST;
        gridBag.weightx = 0.0;
        gridBag.weighty = 0.0;
        gridBag.fill = GridBagConstraints.NONE;
        mainGridBagLayout.setConstraints(javaVendLabel, gridBag);

        gridBag.gridx = 1;
        gridBag.gridy = 1;
        gridBag.gridwidth = 5;
        gridBag.anchor = GridBagConstraints.WEST;
        gridBag.weightx = 1.0;
        gridBag.weighty = 0.0;
        gridBag.fill = GridBagConstraints.HORIZONTAL;
        mainGridBagLayout.setConstraints(jVendValue, gridBag);

        // Java Home
        gridBag.gridx = 0;
        gridBag.gridy = 2;
        gridBag.gridwidth = 1;
        gridBag.anchor = GridBagConstraints.EAST;
        gridBag.weightx = 0.0;
        gridBag.weighty = 0.0;
        gridBag.fill = GridBagConstraints.NONE;
        mainGridBagLayout.setConstraints(javaHomeLabel, gridBag);

        gridBag.gridx = 1;
        gridBag.gridy = 2;
        gridBag.gridwidth = 5;
        gridBag.anchor = GridBagConstraints.WEST;
        gridBag.weightx = 1.0;
        gridBag.weighty = 0.0;
        gridBag.fill = GridBagConstraints.HORIZONTAL;
        mainGridBagLayout.setConstraints(jHomeValue, gridBag);

        // Java Class Path
        gridBag.gridx = 0;
        gridBag.gridy = 3;
        gridBag.gridwidth = 1;
        gridBag.anchor = GridBagConstraints.EAST;
        gridBag.weightx = 0.0;
        gridBag.weighty = 0.0;
        gridBag.fill = GridBagConstraints.VERTICAL;
        mainGridBagLayout.setConstraints(javaClassPathLabel, gridBag);

        gridBag.gridx = 1;
        gridBag.gridy = 3;
        gridBag.gridwidth = 5;
        gridBag.anchor = GridBagConstraints.WEST;
        gridBag.weightx = 1.0;
        // The class path and library path cells are the only ones with weighty, so they take all
        // extra height when the window is resized. Their labels use VERTICAL fill to stay level
        // with them.
        gridBag.weighty = 1.0;
        gridBag.fill = GridBagConstraints.BOTH;
        mainGridBagLayout.setConstraints(jCPScrollPane, gridBag);

        // Java Library Path
        gridBag.gridx = 0;
        gridBag.gridy = 4;
        gridBag.gridwidth = 1;
        gridBag.anchor = GridBagConstraints.EAST;
        gridBag.weightx = 0.0;
        gridBag.weighty = 0.0;
        gridBag.fill = GridBagConstraints.VERTICAL;
        mainGridBagLayout.setConstraints(javaLibPathLabel, gridBag);

        gridBag.gridx = 1;
        gridBag.gridy = 4;
        gridBag.gridwidth = 5;
        gridBag.anchor = GridBagConstraints.WEST;
        gridBag.weightx = 1.0;
        gridBag.weighty = 1.0;
        gridBag.fill = GridBagConstraints.BOTH;
        mainGridBagLayout.setConstraints(jLPScrollPane, gridBag);

        // OS Name, OS Version, and Architecture
        gridBag.gridx = 0;
        gridBag.gridy = 5;
        gridBag.gridwidth = 1;
        gridBag.anchor = GridBagConstraints.EAST;
        gridBag.weightx = 0.0;
        gridBag.weighty = 0.0;
        gridBag.fill = GridBagConstraints.NONE;
        mainGridBagLayout.setConstraints(osNameLabel, gridBag);

        // Row 5 holds three label/value pairs, one per column pair, instead of one full-width
        // value. Each value has weightx 1.0, so the three share extra width equally.
        gridBag.gridx = 1;
        gridBag.gridy = 5;
        gridBag.gridwidth = 1;
        gridBag.anchor = GridBagConstraints.WEST;
        gridBag.weightx = 1.0;
        gridBag.weighty = 0.0;
        gridBag.fill = GridBagConstraints.HORIZONTAL;
        mainGridBagLayout.setConstraints(osNameValue, gridBag);

        gridBag.gridx = 2;
        gridBag.gridy = 5;
        gridBag.gridwidth = 1;
        gridBag.anchor = GridBagConstraints.EAST;
        gridBag.weightx = 0.0;
        gridBag.weighty = 0.0;
        gridBag.fill = GridBagConstraints.NONE;
        mainGridBagLayout.setConstraints(osVerLabel, gridBag);

        gridBag.gridx = 3;
        gridBag.gridy = 5;
        gridBag.gridwidth = 1;
        gridBag.anchor = GridBagConstraints.WEST;
        gridBag.weightx = 1.0;
        gridBag.weighty = 0.0;
        gridBag.fill = GridBagConstraints.HORIZONTAL;
        mainGridBagLayout.setConstraints(osVerValue, gridBag);

        gridBag.gridx = 4;
        gridBag.gridy = 5;
        gridBag.gridwidth = 1;
        gridBag.anchor = GridBagConstraints.EAST;
        gridBag.weightx = 0.0;
        gridBag.weighty = 0.0;
        gridBag.fill = GridBagConstraints.NONE;
        mainGridBagLayout.setConstraints(architectureLabel, gridBag);

        gridBag.gridx = 5;
        gridBag.gridy = 5;
        gridBag.gridwidth = 1;
        gridBag.anchor = GridBagConstraints.WEST;
        gridBag.weightx = 1.0;
        gridBag.weighty = 0.0;
        gridBag.fill = GridBagConstraints.HORIZONTAL;
        mainGridBagLayout.setConstraints(architectureValue, gridBag);

        // DNS Servers
        gridBag.gridx = 0;
        gridBag.gridy = 8;
        gridBag.gridwidth = 1;
        gridBag.anchor = GridBagConstraints.EAST;
        gridBag.weightx = 0.0;
        gridBag.weighty = 0.0;
        gridBag.fill = GridBagConstraints.NONE;
        mainGridBagLayout.setConstraints(dnsServersLabel, gridBag);

        gridBag.gridx = 1;
        gridBag.gridy = 8;
        gridBag.gridwidth = 5;
        gridBag.anchor = GridBagConstraints.WEST;
        gridBag.weightx = 1.0;
        gridBag.weighty = 0.0;
        gridBag.fill = GridBagConstraints.HORIZONTAL;
        mainGridBagLayout.setConstraints(dnsServersValue, gridBag);

        // Computer Name
        gridBag.gridx = 0;
        gridBag.gridy = 9;
        gridBag.gridwidth = 1;
        gridBag.anchor = GridBagConstraints.EAST;
        gridBag.weightx = 0.0;
        gridBag.weighty = 0.0;
        gridBag.fill = GridBagConstraints.NONE;
        mainGridBagLayout.setConstraints(compNameLabel, gridBag);

        gridBag.gridx = 1;
        gridBag.gridy = 9;
        gridBag.gridwidth = 5;
        gridBag.anchor = GridBagConstraints.WEST;
        gridBag.weightx = 1.0;
        gridBag.weighty = 0.0;
        gridBag.fill = GridBagConstraints.HORIZONTAL;
        mainGridBagLayout.setConstraints(compNameValue, gridBag);

        // Computer IPv4 Address(s)
        gridBag.gridx = 0;
        gridBag.gridy = 10;
        gridBag.gridwidth = 1;
        gridBag.anchor = GridBagConstraints.EAST;
        gridBag.weightx = 0.0;
        gridBag.weighty = 0.0;
        gridBag.fill = GridBagConstraints.NONE;
        mainGridBagLayout.setConstraints(computerIPAddrLabel, gridBag);

        gridBag.gridx = 1;
        gridBag.gridy = 10;
        gridBag.gridwidth = 5;
        gridBag.anchor = GridBagConstraints.WEST;
        gridBag.weightx = 1.0;
        gridBag.weighty = 0.0;
        gridBag.fill = GridBagConstraints.HORIZONTAL;
        mainGridBagLayout.setConstraints(ipAddrValue, gridBag);

        // Computer User Name
        gridBag.gridx = 0;
        gridBag.gridy = 11;
        gridBag.gridwidth = 1;
        gridBag.anchor = GridBagConstraints.EAST;
        gridBag.weightx = 0.0;
        gridBag.weighty = 0.0;
        gridBag.fill = GridBagConstraints.NONE;
        mainGridBagLayout.setConstraints(userNameLabel, gridBag);

        gridBag.gridx = 1;
        gridBag.gridy = 11;
        gridBag.gridwidth = 5;
        gridBag.anchor = GridBagConstraints.WEST;
        gridBag.weightx = 1.0;
        gridBag.weighty = 0.0;
        gridBag.fill = GridBagConstraints.HORIZONTAL;
        mainGridBagLayout.setConstraints(userNameValue, gridBag);

        // Local Time
        gridBag.gridx = 0;
        gridBag.gridy = 12;
        gridBag.gridwidth = 1;
        gridBag.anchor = GridBagConstraints.EAST;
        gridBag.weightx = 0.0;
        gridBag.weighty = 0.0;
        gridBag.fill = GridBagConstraints.NONE;
        mainGridBagLayout.setConstraints(localTimeLabel, gridBag);

        gridBag.gridx = 1;
        gridBag.gridy = 12;
        gridBag.gridwidth = 5;
        gridBag.anchor = GridBagConstraints.WEST;
        gridBag.weightx = 1.0;
        gridBag.weighty = 0.0;
        gridBag.fill = GridBagConstraints.HORIZONTAL;
        mainGridBagLayout.setConstraints(localTimeValue, gridBag);

        // Default Character Set(s)
        gridBag.gridx = 0;
        gridBag.gridy = 13;
        gridBag.gridwidth = 1;
        gridBag.anchor = GridBagConstraints.EAST;
        gridBag.weightx = 0.0;
        gridBag.weighty = 0.0;
        gridBag.fill = GridBagConstraints.NONE;
        mainGridBagLayout.setConstraints(defaultCharsetLabel, gridBag);

        // Row 13 holds only two pairs, in columns 0 to 3. Columns 4 and 5 stay empty in this row.
        gridBag.gridx = 1;
        gridBag.gridy = 13;
        gridBag.gridwidth = 1;
        gridBag.anchor = GridBagConstraints.WEST;
        gridBag.weightx = 1.0;
        gridBag.weighty = 0.0;
        gridBag.fill = GridBagConstraints.HORIZONTAL;
        mainGridBagLayout.setConstraints(defaultCharsetValue, gridBag);

        // Locale(s)
        gridBag.gridx = 2;
        gridBag.gridy = 13;
        gridBag.gridwidth = 1;
        gridBag.anchor = GridBagConstraints.EAST;
        gridBag.weightx = 0.0;
        gridBag.weighty = 0.0;
        gridBag.fill = GridBagConstraints.NONE;
        mainGridBagLayout.setConstraints(localeLabel, gridBag);

        gridBag.gridx = 3;
        gridBag.gridy = 13;
        gridBag.gridwidth = 1;
        gridBag.anchor = GridBagConstraints.WEST;
        gridBag.weightx = 1.0;
        gridBag.weighty = 0.0;
        gridBag.fill = GridBagConstraints.HORIZONTAL;
        mainGridBagLayout.setConstraints(localeValue, gridBag);

        // Test Tool Working Directory
        gridBag.gridx = 0;
        gridBag.gridy = 14;
        gridBag.gridwidth = 1;
        gridBag.anchor = GridBagConstraints.EAST;
        gridBag.weightx = 0.0;
        gridBag.weighty = 0.0;
        gridBag.fill = GridBagConstraints.NONE;
        mainGridBagLayout.setConstraints(testToolWorkingDirLabel, gridBag);

        gridBag.gridx = 1;
        gridBag.gridy = 14;
        gridBag.gridwidth = 5;
        gridBag.anchor = GridBagConstraints.WEST;
        gridBag.weightx = 1.0;
        gridBag.weighty = 0.0;
        gridBag.fill = GridBagConstraints.HORIZONTAL;
        mainGridBagLayout.setConstraints(testToolWorkingDirValue, gridBag);

        // Test Tool Working Data Directory
        gridBag.gridx = 0;
        gridBag.gridy = 15;
        gridBag.gridwidth = 1;
        gridBag.anchor = GridBagConstraints.EAST;
        gridBag.weightx = 0.0;
        gridBag.weighty = 0.0;
        gridBag.fill = GridBagConstraints.NONE;
        mainGridBagLayout.setConstraints(testToolDataDirLabel, gridBag);

        gridBag.gridx = 1;
        gridBag.gridy = 15;
        gridBag.gridwidth = 5;
        gridBag.anchor = GridBagConstraints.WEST;
        gridBag.weightx = 1.0;
        gridBag.weighty = 0.0;
        gridBag.fill = GridBagConstraints.HORIZONTAL;
        mainGridBagLayout.setConstraints(testToolDataDirValue, gridBag);

        // Each component's constraints were registered above, and add() without constraints leaves
        // them in place. A component added here without a setConstraints call would get default
        // constraints.
        pane.add(javaVerLabel);
        pane.add(jVerValue);
        pane.add(javaVendLabel);
        pane.add(jVendValue);
        pane.add(javaHomeLabel);
        pane.add(jHomeValue);
        pane.add(javaClassPathLabel);
        pane.add(jCPScrollPane);
        pane.add(javaLibPathLabel);
        pane.add(jLPScrollPane);
        pane.add(osNameLabel);
        pane.add(osNameValue);
        pane.add(osVerLabel);
        pane.add(osVerValue);
        pane.add(architectureLabel);
        pane.add(architectureValue);
        pane.add(dnsServersLabel);
        pane.add(dnsServersValue);
        pane.add(compNameLabel);
        pane.add(compNameValue);
        pane.add(computerIPAddrLabel);
        pane.add(ipAddrValue);
        pane.add(userNameLabel);
        pane.add(userNameValue);
        pane.add(localTimeLabel);
        pane.add(localTimeValue);
        pane.add(defaultCharsetLabel);
        pane.add(defaultCharsetValue);
        pane.add(localeLabel);
        pane.add(localeValue);
        pane.add(testToolWorkingDirLabel);
        pane.add(testToolWorkingDirValue);
        pane.add(testToolDataDirLabel);
        pane.add(testToolDataDirValue);

        // returned so this can be added to the "main" panel of this window.
        return pane;
    }

    /**
     * Create the button panel.
     * 
     * @return the JPanel object being created
     */
    private JPanel createButtonPanel() {
        JPanel panel = new JPanel();

        JButton localProxyButton = new JButton("HTTP/s Proxy Settings");
        localProxyButton.setMargin(new Insets(0, 0, 0, 0));

        JButton testPonButton = new JButton("Test PON");
        testPonButton.setMargin(new Insets(2, 1, 2, 1));

        JButton dnsButton = new JButton("Test DNS");
        dnsButton.setMargin(new Insets(2, 1, 2, 1));

        JButton httpButton = new JButton("Test HTTP");
        httpButton.setMargin(new Insets(2, 1, 2, 1));

        JButton ntpButton = new JButton("Test NTP");
        ntpButton.setMargin(new Insets(2, 1, 2, 1));

        JButton dhcpButton = new JButton("Test DHCP");
        dhcpButton.setMargin(new Insets(2, 1, 2, 1));

        JButton testFilesButton = new JButton("Test Files");
        testFilesButton.setMargin(new Insets(2, 1, 2, 1));

        JButton testEmailButton = new JButton("Test Email");
        testEmailButton.setMargin(new Insets(2, 1, 2, 1));

        // Along the horizontal axis, the proxy button stays at the left. The glue on both sides of
        // the 20 pixel strut pushes the test buttons to the right while keeping at least 20 pixels
        // between the two groups.
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        panel.add(localProxyButton);
        panel.add(Box.createHorizontalGlue());
        panel.add(Box.createHorizontalStrut(20));
        panel.add(Box.createHorizontalGlue());
        panel.add(testPonButton);
        panel.add(Box.createHorizontalStrut(5));
        panel.add(dnsButton);
        panel.add(Box.createHorizontalStrut(5));
        panel.add(httpButton);
        panel.add(Box.createHorizontalStrut(5));
        panel.add(ntpButton);
        panel.add(Box.createHorizontalStrut(5));
        panel.add(dhcpButton);

        // The enable flags are read only once, when the panel is built. Changing them later does
        // not add or remove these buttons. Each optional button brings its own 5 pixel strut, so
        // the spacing stays even whichever buttons are shown.
        if (owner.enableTestFiles == true) {
            panel.add(Box.createHorizontalStrut(5));
            panel.add(testFilesButton);
        }

        if (owner.enableTestEmail == true) {
            panel.add(Box.createHorizontalStrut(5));
            panel.add(testEmailButton);
        }

        dnsButton.setDefaultCapable(true);
        // Pressing Enter in this window triggers the Test PON button.
        getRootPane().setDefaultButton(testPonButton);

        localProxyButton.addActionListener(new ProxyHelpLinkListener(this));
        testPonButton.addActionListener(new TestPonLinkListener(this));
        dnsButton.addActionListener(new IetfLinkListener(this));
        httpButton.addActionListener(new W3cLinkListener(this));
        ntpButton.addActionListener(new NtpLinkListener(this));
        dhcpButton.addActionListener(new IetfHomepageLinkListener(this));
        // Listeners are attached to the files and email buttons even when those buttons were not
        // added to the panel. Such buttons can never be clicked.
        testFilesButton.addActionListener(new FileCopyingLinkListener(this));
        testEmailButton.addActionListener(new Rfc2822LinkListener(this));

        return panel;
    }

    /**
     * Create and populate a new instance of ConfigureProxyDialog.
     */
    final void openProxySettings() {
        // A new dialog is created on every call and no reference is kept. It is filled from the
        // shared PONTest.proxySettings before it is shown, so it opens with the current values.
        ConfigureProxyDialog localProxyDialog = new ConfigureProxyDialog(owner, this);
        localProxyDialog.populateFields(PONTest.proxySettings);
        localProxyDialog.setVisible(true);
    }

    /**
     * Create a new instance of TestPONDialog.
     */
    final void openTestPon() {
        // Like the other open methods below, this builds a fresh dialog on each call, passing the
        // owner and this frame as parent.
        TestPONDialog testPONDialog = new TestPONDialog(owner, this);
        testPONDialog.setVisible(true);
    }

    /**
     * Create a new instance of TestDNSDialog.
     */
    final void openTestDns() {
        TestDNSDialog testDNSDialog = new TestDNSDialog(owner, this);
        testDNSDialog.setVisible(true);
    }

    /**
     * Create a new instance of TestHTTPDialog.
     */
    final void openTestHttp() {
        TestHTTPDialog testHTTPDialog = new TestHTTPDialog(owner, this);
        testHTTPDialog.setVisible(true);
    }

    /**
     * Create a new instance of TestNTPDialog.
     */
    final void openTestNtp() {
        TestNTPDialog testNTPDialog = new TestNTPDialog(owner, this);
        testNTPDialog.setVisible(true);
    }

    /**
     * Create a new instance of TestDHCPDialog.
     */
    final void openTestDhcp() {
        TestDHCPDialog testDHCPDialog = new TestDHCPDialog(owner, this);
        testDHCPDialog.setVisible(true);
    }

    /**
     * Create a new instance of TestFilesDialog.
     */
    final void openTestFiles() {
        TestFilesDialog testFilesDialog = new TestFilesDialog(owner, this);
        testFilesDialog.setVisible(true);
    }

    /**
     * Create a new instance of TestEmailDialog.
     */
    final void openTestEmail() {
        TestEmailDialog testEmailDialog = new TestEmailDialog(owner, this);
        testEmailDialog.setVisible(true);
    }

    @Override
    protected void processWindowEvent(WindowEvent e) {
        // Closing runs in a fixed order: the config is saved first, then the frame is hidden,
        // network resources are released, and the frame is disposed. The shared PONTest.testUI
        // reference is cleared last, so nothing reaches a disposed frame through it. These steps
        // act on PONTest.testUI rather than on this, so that field must point at this frame
        // whenever it is showing.
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            owner.saveConfig();
            PONTest.testUI.setVisible(false);

            // Release any network resources.
            HttpClientManager.releaseResources(owner.javaFlavor);

            PONTest.testUI.dispose();
            PONTest.testUI = null;
        }

        // This runs for every event, closing included, so the frame's default close operation
        // still applies after the cleanup above.
        super.processWindowEvent(e);
    }

}
