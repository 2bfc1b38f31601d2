/*
 * Runs a desktop diagnostic utility. main sets name-lookup properties and builds one PONTest. Its
 * constructor loads jPONTest.properties from the data directory, collects Java, OS, host, DNS and
 * user details, and prints them to standard output. When a display is available it also opens the
 * PONTestUI window, which shows the same details. PONTestUI has one method per modal dialog, and
 * each dialog gets the PONTest as owner: fixed-endpoint checks, single HTTP requests, NTP, DHCP,
 * timed file copies, repeated DNS lookups, SMTP mail and proxy editing. The static proxySettings
 * and testUI are shared by all of them, and closing the main window saves the settings and
 * releases HttpClientFactory resources.
 */
package com.sollavik.focus.tools.PONTest;

import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.ui.ClipboardPopupListener;
import com.sollavik.focus.common.ui.MessageDialog;
import com.sollavik.focus.common.ui.NewIntegerRangeSpinner;
import com.sollavik.focus.common.util.AsyncWriter;
import com.sollavik.focus.tools.common.PlatformInfo;
import com.sollavik.focus.tools.common.ServerSettings;
import com.sollavik.focus.tools.common.httpClient.HttpClientFactory;
import com.sollavik.focus.tools.common.httpClient.HttpHelper;
import com.sollavik.focus.tools.common.httpClient.HttpTransport;
import com.sollavik.focus.tools.common.util.FileUtils;
import com.sollavik.focus.tools.common.util.NetworkUtils;
import com.sollavik.focus.tools.common.util.UrlParser;

import org.apache.commons.net.smtp.SMTPClient;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.nio.file.Files;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultCaret;

/**
 * Holds the collected system details and the test switches read from the properties file. Every
 * dialog keeps a reference to the instance as its owner and reads fields such as javaFlavor and
 * dataDirectory directly.
 */
public class PONTest {
  /**
   * Key passed to HttpClientFactory when the PON and HTTP checks create a transport and when the
   * main window releases resources on close. The constructor sets it to "JDK", and no shown code
   * changes it afterwards.
   */
  String javaFlavor;

  // System Information variables
  String javaVersion, javaVendor, javaHome, classPath, javaLibraryPath, osName, osVersion, osArch, dnsServers, computerName, ipv4Addresses, userName, localTime, defaultCharset;
  /**
   * Default locale captured at start. It is never null after loadSystemInfo, and createInfoPanel
   * relies on that when it calls toString on it.
   */
  Locale locale;
  /**
   * Both directory paths come from PlatformInfo. dataDirectory is the path shown in the HTTP
   * dialog's logging tooltip, while the config, response and log files are located by calling
   * PlatformInfo.getDataDirectory again.
   */
  String workingDirectory;
  String dataDirectory;

  // Class variables
  static PONTest.PONTestUI testUI = null;
  /**
   * Proxy settings shared by the whole tool. loadConfig fills them, the proxy dialog shows and
   * edits them, checkHttpEndpoint and performRequest hand them to every transport, and saveConfig
   * writes them out.
   */
  static ServerSettings proxySettings = new ServerSettings();
  /**
   * Switches that decide whether createButtonPanel adds the Test Files and Test Email buttons.
   * loadConfig sets them only from keys present in the file. With no properties file, Test Files
   * is shown and Test Email is hidden.
   */
  boolean enableTestFiles = true;
  boolean enableTestEmail = false;

  /**
   * Runs start-up in a fixed order: settings, then logging off, then system details, then the
   * console report, then the window. The window is opened only when not headless. Any Throwable
   * from building or showing it is printed as its message, and the constructor still returns
   * normally, leaving the console report as the only output.
   */
  public PONTest() {
    javaVersion = null;
    javaVendor = null;
    javaHome = null;
    classPath = null;
    javaLibraryPath = null;
    osName = null;
    osVersion = null;
    osArch = null;
    dnsServers = null;
    computerName = null;
    ipv4Addresses = null;
    userName = null;
    localTime = null;
    defaultCharset = null;
    locale = null;
    workingDirectory = null;
    dataDirectory = null;
    
    javaFlavor = "JDK";

    // The loader's constructor calls loadConfig, so proxy settings and test switches are filled in
    // before anything else reads them. The loader object itself is not kept.
    new ConfigurationLoader(this);

    // Sets the shared Logger to Level.OFF for the whole run, before any dialog or test can start.
    Logger.setLevel(Level.OFF);

    loadSystemInfo();
    
    // Display the system information.
    System.out.println("\nSollaVik\u00AE - Test Utility");
    System.out.println("=========================");
    System.out.println("Java Version: " + javaVersion);
    System.out.println("Java Vendor: " + javaVendor);
    System.out.println("Java Home: " + javaHome);
    System.out.println("Java Class Path: " + classPath);
    System.out.println("Java Library Path: " + javaLibraryPath);
    System.out.println("OS Name: " + osName);
    System.out.println("OS Version: " + osVersion);
    System.out.println("JRE Arch: " + osArch);
    System.out.println("DNS Server(s): " + dnsServers);
    System.out.println("Computer Name: " + computerName);
    System.out.println("Computer IPv4 Address(s): " + ipv4Addresses);
    System.out.println("User Name: " + userName);
    System.out.println("Local Time: " + localTime);
    System.out.println("Platform Default Charset: " + defaultCharset);
    System.out.println("Test Utility working directory path: " + workingDirectory);
    System.out.println("Test Utility working data directory path: " + dataDirectory);
    System.out.println("");

    try {
      // isHeadless is true when no display can be used, for example when java.awt.headless is set.
      // In that case only the printed report is produced and no window is created.
      if (!GraphicsEnvironment.isHeadless()) {
        showMainWindow();
      }
    }
    catch (Throwable t) {
      // Only the message is printed, with no stack trace. A Throwable whose message is null prints
      // the word null.
      System.out.println(t.getMessage());
    }
  }

  /**
   * Fills every system-detail field from system properties, the internal resolver configuration
   * and InetAddress. Each network step has its own fallback text, so a failure in one leaves the
   * others intact. A field is null afterwards only when the system property behind it is absent.
   * The annotation covers the raw Iterator over the name-server list.
   */
  @SuppressWarnings("unchecked")
  private void loadSystemInfo() {
    javaVersion = System.getProperty("java.version");
    javaVendor = System.getProperty("java.vendor");
    javaHome = System.getProperty("java.home");
    classPath = System.getProperty("java.class.path");
    javaLibraryPath = System.getProperty("java.library.path");
    osName = System.getProperty("os.name");
    osVersion = System.getProperty("os.version");
    osArch = System.getProperty("os.arch");
    
    try {
      // ResolverConfiguration is an internal JDK class, not public API. Any failure to load or
      // call it, including an access error, falls into the Throwable catch and yields <unknown>.
      sun.net.dns.ResolverConfiguration resolverConfiguration = sun.net.dns.ResolverConfiguration.open();
      Iterator iter = resolverConfiguration.nameservers().iterator();
      int ctr = 0;
      while (iter.hasNext()) {
        Object o = iter.next();
        // dnsServers starts null and becomes an empty string only when the first server arrives,
        // so an empty server list can still be detected below and becomes <unknown>. With servers
        // a and b the loop builds "a", then "a, b"; the counter adds the separator before every
        // entry but the first.
        if (dnsServers == null) dnsServers = "";
        if (ctr++ > 0) dnsServers += ", ";
        dnsServers += o;
      }
      if (dnsServers == null) dnsServers = "<unknown>";
    }
    catch (Throwable t1) {
      dnsServers = "<unknown>";
    }
    
    try {
      // getLocalHost resolves the machine's own name. When that fails, computerName holds the
      // fallback text, and the next step then tries to resolve that text as a host name.
      computerName = java.net.InetAddress.getLocalHost().getHostName();
    }
    catch (UnknownHostException e) {
      computerName = "<Unable to resolve>";
    }
    
    try {
      ipv4Addresses = "";
      // Resolves the computer name again to list its addresses. When computerName is the fallback
      // text this lookup fails and this field gets the fallback text too. Only Inet4Address
      // entries are kept, each followed by a separator.
      java.net.InetAddress[] addrs = java.net.InetAddress.getAllByName(computerName);
      for (int i = 0; i < addrs.length; i++) {
        if (addrs[i] instanceof java.net.Inet4Address) {
          ipv4Addresses += addrs[i].getHostAddress() + ", ";
        }
      }
      // Drops the separator after the last address, so two addresses give "x, y" rather than "x,
      // y, ". If the name resolved only to IPv6 addresses, the field stays an empty string rather
      // than a fallback text.
      if (ipv4Addresses.endsWith(", ")) ipv4Addresses = ipv4Addresses.substring(0, ipv4Addresses.length() - 2);
    }
    catch (UnknownHostException e) {
      ipv4Addresses = "<Unable to resolve>";
    }
    
    userName = System.getProperty("user.name");
    // Captured once at start in Date.toString form. The window and the report therefore show the
    // start time, not the time they are viewed.
    localTime = (new Date()).toString();
    defaultCharset = Charset.defaultCharset().displayName();
    locale = Locale.getDefault();
    workingDirectory = PlatformInfo.getWorkingDirectory();
    dataDirectory = PlatformInfo.getDataDirectory();
  }

  /**
   * Brings up the main window. Settings are re-read first, the window is built only when none
   * exists, and it is then shown, restored if minimized, and raised.
   */
  private void showMainWindow() {
    // Reads the properties file a second time (the ConfigurationLoader already read it once), so a
    // window built next reflects the file as it is now.
    loadConfig();
    if (testUI == null) {
      testUI = new PONTest.PONTestUI(this);
    }

    testUI.setVisible(true);

    // A window that exists but is minimized would otherwise stay an icon even after setVisible and
    // toFront.
    if (testUI.getState() == Frame.ICONIFIED) {
      testUI.setState(Frame.NORMAL);
    }

    testUI.toFront();
  }

  /**
   * This method loads the stored proxy and test properties from jPONTest.properties.
   */
  private void loadConfig() {
    // First load our properties
    Properties props = new Properties();
    // Any IOException skips every key and resets proxySettings to the built-in defaults; a missing
    // file is the usual case. The two test switches then keep their current field values.
    try {
      File propertiesFile = new File(PlatformInfo.getDataDirectory(), "jPONTest.properties");
      InputStream propStream = new FileInputStream(propertiesFile);
      props.load(propStream);
      propStream.close();
      if (props != null) {
        for (Iterator iter = props.keySet().iterator(); iter.hasNext();) {
          String key = (String) iter.next();
          String value = (String) props.get(key);
          // Keys are matched by prefix, not equality, so a key such as ProxyAddress2 also sets the
          // host. When several keys share a prefix, the one iterated last wins, and Properties
          // iteration order is not defined. Unknown keys are ignored.
          if (key.startsWith("EnableProxy"))
            proxySettings.setActive("true".equalsIgnoreCase(value));
          else if (key.startsWith("ProxyAddress"))
            proxySettings.setHost(value);
          else if (key.startsWith("ProxyPort"))
            proxySettings.setPort(Integer.parseInt(value));
          else if (key.startsWith("ProxyUser"))
            proxySettings.setUsername(value);
          else if (key.startsWith("ProxyPassword"))
            proxySettings.setPassword(value);
          else if (key.startsWith("EnableTestFiles"))
            enableTestFiles = value.equalsIgnoreCase("true");
          else if (key.startsWith("EnableTestEmail"))
            enableTestEmail = value.equalsIgnoreCase("true");
        }
      }
    } catch (IOException ioe) {
      setDefaultProxySettings(proxySettings);
    }
  }

  /**
   * Resets the given settings to the built-in defaults: proxy off, host proxy, port 80 and
   * placeholder credentials. It is public and static, so it applies to any ServerSettings, not
   * only the shared one.
   */
  public static void setDefaultProxySettings(ServerSettings set) {
    set.setActive(false);
    set.setHost("proxy");
    set.setPort(80);
    set.setUsername("user");
    set.setPassword("password");
  }

  /**
   * This method saves the current proxy and test properties to jPONTest.properties.
   */
  final void saveConfig() {
    // The keys written here are the names loadConfig matches by prefix, so a saved file reads back
    // to the same state.
    Properties props = new Properties();

    props.put("EnableProxy", proxySettings.isActive() ? "true" : "false");
    props.put("ProxyAddress", proxySettings.getHost());
    props.put("ProxyPort", Integer.toString(proxySettings.getPort()));
    props.put("ProxyUser", proxySettings.getUsername());
    props.put("ProxyPassword", proxySettings.getPassword());
    props.put("EnableTestFiles", (enableTestFiles ? "true" : "false"));
    // EnableTestEmail is written only when true, so the file never holds a false value for it.
    // When the key is absent, loadConfig leaves the field at its default of false.
    if (enableTestEmail) props.put("EnableTestEmail", (enableTestEmail ? "true" : "false"));

    // An IOException is swallowed. If the data directory cannot be written, the current settings
    // are simply not there at the next start.
    try {
      File propertiesFile = new File(PlatformInfo.getDataDirectory(), "jPONTest.properties");
      OutputStream propStream = new FileOutputStream(propertiesFile);
      // store writes the comment line and a date line, then the entries, escaped as the properties
      // format requires. The password is written exactly as held.
      props.store(propStream, "jPONTest Properties");
      propStream.close();
    } catch (IOException ioe) {
    }
  }

  /**
   * Every dialog calls this right after pack, so the listener is built with the size the layout
   * chose. The final locals only give the arguments fixed names; the listener receives the same
   * window and the same Dimension object.
   */
  public static void keepWindowSize(Dimension size, Window x) {
    final Dimension fsize = size;
    final Window fx = x;
    fx.addComponentListener(new MinimumSizeEnforcer(fx, fsize));
  }

  /**
   * Overwrites response.txt in the data directory with the message, encoded in the platform
   * default charset by getBytes. Open and write failures are both ignored, and the stream is
   * closed in finally if it was opened.
   */
  private void writeResponseFile(String message) {
    OutputStream os = null;

    try {
      File responseFile = new File(PlatformInfo.getDataDirectory(), "response.txt");
      os = new FileOutputStream(responseFile);
      os.write(message.getBytes());
    } catch (FileNotFoundException fnfe) {
    } catch (IOException ioe) {
    } finally {
      if (os != null) {
        try {
          os.close();
        } catch (Throwable t2) {
        }
      }
    }
  }

  /**
   * No command-line argument is read; all start-up work happens in the PONTest constructor.
   */
  public static void main(String[] args) {
    // These are set before any lookup in the constructor so that its host and address resolution
    // follows them. The cache TTL is a security property, so every lookup asks the DNS server.
    java.security.Security.setProperty("networkaddress.cache.ttl", "0");
    // With this property the Java networking stack uses IPv4 sockets only. It is read when
    // networking first initializes, which is why it is set before the constructor runs.
    System.setProperty("java.net.preferIPv4Stack", "true");

    new PONTest();
  }

/**
 * This class represents the main user interface for the test tool.
 * <p>
 * It is created when requested and eventually disposed of when it is no longer needed.
 */
static class PONTestUI extends JFrame {

    public static final long serialVersionUID = 1L;

    /**
     * The PONTest whose fields fill the info panel and decide which buttons appear. Every dialog
     * opened from this frame gets the same owner.
     */
    final PONTest owner;

    /**
     * Class constructor, which creates the caller's "top" user interface for the process.
     * 
     * @param parent pointer to the main calling object.
     */
    public PONTestUI(final PONTest parent) {
        super();

        owner = parent;

        initWindow();
    }

    /**
     * Perform initial configuration of the window.
     */
    private void initWindow() {
        // Fonts must be placed in UIManager before any component below is created. A component
        // takes its default font from UIManager when its UI is installed at creation, so
        // components made earlier keep the old font.
        setFonts();

        this.setTitle("SollaVik\u00AE Test");

        try {
            // getResource returns null when PONTest.png is not next to the class. The ImageIcon
            // constructor then throws, the catch swallows it, and the frame keeps the default
            // icon.
            this.setIconImage(new ImageIcon(getClass().getResource("PONTest.png")).getImage());
        } catch (Exception ex) {
            // ignore it on failure, as it is not important enough to worry about in this case
        }

        // The details fill the centre, so they take any extra space on resize, while the buttons
        // stay along the bottom edge.
        getContentPane().add(createInfoPanel(), BorderLayout.CENTER);
        getContentPane().add(createButtonPanel(), BorderLayout.SOUTH);

        // pack sizes the frame from the preferred sizes, which the 7-row by 55-column path areas
        // dominate. The centring and keepWindowSize below both use that packed size.
        pack();

        this.setResizable(true);

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dlgSize = this.getSize();

        // Centres the frame on the primary screen. With a 1920 by 1080 screen and an 800 by 600
        // window, the origin is ((1920-800)/2, (1080-600)/2) = (560, 240). A window larger than
        // the screen gets a negative origin.
        this.setLocation((screenSize.width - dlgSize.width) / 2, (screenSize.height - dlgSize.height) / 2);
        PONTest.keepWindowSize(dlgSize, this);

        // The frame is already shown at the end of construction; showMainWindow's later
        // setVisible(true) matters only for a frame that was hidden.
        this.setVisible(true);
    }

    /**
     * Change the default fonts.
     */
    private void setFonts() {
        // One 11-point plain SansSerif font replaces the look-and-feel default for every listed
        // component type. Types not listed, such as tooltips and lists, keep theirs. Any failure
        // is ignored and leaves the defaults in place.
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
        // One GridBagConstraints object is reused for every component. setConstraints stores a
        // copy, so each block below sets every field it needs, and later changes do not affect
        // components already placed.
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

        // Each value is a read-only text field on white, with its highlighter removed so
        // selections are not drawn. A null value, such as a missing system property, shows as an
        // empty field.
        JTextField jVerValue = new JTextField(owner.javaVersion);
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

        // Class and library paths can be very long, so they go in 7-row, 55-column text areas.
        // These wrap at any character, because word wrap is off, and they scroll when the text is
        // taller than the area.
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
        // Borrows the text field's border so the areas look like the single-line values around
        // them. The scroll pane's own border is removed for the same reason.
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

        // toString gives forms such as en_US. locale was set by loadSystemInfo, so this call never
        // sees null.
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

        // A 1-pixel inset on every side keeps neighbouring cells apart, and it stays the same for
        // every component below.
        gridBag.insets = new Insets(1, 1, 1, 1);

        // Java Version
        gridBag.gridx = 0;
        gridBag.gridy = 0;
        gridBag.gridwidth = 1;
        gridBag.anchor = GridBagConstraints.EAST;
        gridBag.weightx = 0.0;
        gridBag.weighty = 0.0;
        gridBag.fill = GridBagConstraints.NONE;
        mainGridBagLayout.setConstraints(javaVerLabel, gridBag);

        gridBag.gridx = 1;
        gridBag.gridy = 0;
        // The grid has six columns. Single-value rows span columns 1 to 5 with gridwidth 5, so
        // their field lines up under the three label-value pairs of the OS row.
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
        // Path labels are anchored EAST and fill vertically. The path areas get weighty 1.0 and
        // fill BOTH, so when the window grows these two rows take all the extra height, split
        // evenly between them.
        gridBag.fill = GridBagConstraints.VERTICAL;
        mainGridBagLayout.setConstraints(javaClassPathLabel, gridBag);

        gridBag.gridx = 1;
        gridBag.gridy = 3;
        gridBag.gridwidth = 5;
        gridBag.anchor = GridBagConstraints.WEST;
        gridBag.weightx = 1.0;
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

        // In the OS row each value sits in one column with weightx 1.0. Extra width is therefore
        // shared equally by OS name, OS version and JRE arch, while their labels keep their
        // natural width.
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
        // Rows 6 and 7 hold nothing. GridBagLayout gives empty rows no height, so the DNS row
        // follows the OS row directly.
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

        gridBag.gridx = 1;
        gridBag.gridy = 13;
        // Charset and locale share row 13 in columns 1 and 3, like the OS row. Columns 4 and 5
        // stay empty in this row.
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

        // Placement comes from the constraints recorded above, not from the order of these add
        // calls.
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

        // Buttons run left to right. The proxy button stays at the left edge. The glue on both
        // sides of a 20-pixel strut absorbs the extra width, so the test buttons move right as the
        // frame widens.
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

        // The Test Files and Test Email buttons are always created and given listeners, but they
        // reach the panel only when the matching switch from the properties file is on. With the
        // defaults, Test Files shows and Test Email does not.
        if (owner.enableTestFiles == true) {
            panel.add(Box.createHorizontalStrut(5));
            panel.add(testFilesButton);
        }

        if (owner.enableTestEmail == true) {
            panel.add(Box.createHorizontalStrut(5));
            panel.add(testEmailButton);
        }

        dnsButton.setDefaultCapable(true);
        // Test PON is the root pane's default button, the one Enter activates.
        getRootPane().setDefaultButton(testPonButton);

        localProxyButton.addActionListener(new ProxyHelpLinkListener(this));
        testPonButton.addActionListener(new PonLinkListener(this));
        dnsButton.addActionListener(new IetfLinkListener(this));
        httpButton.addActionListener(new W3cLinkListener(this));
        ntpButton.addActionListener(new NtpLinkListener(this));
        dhcpButton.addActionListener(new IetfHomepageLinkListener(this));
        testFilesButton.addActionListener(new FileCopyingLinkListener(this));
        testEmailButton.addActionListener(new Rfc2822LinkListener(this));

        return panel;
    }

    /**
     * Create and populate a new instance of ConfigureProxyDialog.
     */
    final void openProxySettings() {
        // The dialog is filled from the shared settings before it is shown. Because it is modal,
        // setVisible blocks here until it closes.
        ConfigureProxyDialog localProxyDialog = new ConfigureProxyDialog(owner, this);
        localProxyDialog.populateFields(PONTest.proxySettings);
        localProxyDialog.setVisible(true);
    }

    /**
     * Create a new instance of TestPONDialog.
     */
    final void openTestPon() {
        // Each open method builds a new modal dialog owned by this frame, so no dialog state
        // survives between openings. setVisible returns only after the dialog is closed.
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

    /**
     * On closing, the steps run in order. Settings are saved while the owner state is intact, the
     * window is hidden, releaseResources is called for javaFlavor, and only then is the frame
     * disposed and the static reference cleared so showMainWindow would build a new window. Other
     * events go straight to the superclass.
     */
    @Override
    protected void processWindowEvent(WindowEvent e) {
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            owner.saveConfig();
            PONTest.testUI.setVisible(false);

            // Release any network resources.
            HttpClientFactory.releaseResources(owner.javaFlavor);

            PONTest.testUI.dispose();
            PONTest.testUI = null;
        }

        // The superclass still receives WINDOW_CLOSING, so registered window listeners and the
        // frame's default close operation run after the cleanup above.
        super.processWindowEvent(e);
    }

}

/**
 * Buffer sizes offered by the HTTP and file dialogs: 29 powers of two from 1 byte to 256 MB, each
 * with the label shown in the combo box and its size in bytes. The largest, 268,435,456, still
 * fits in an int.
 */
public enum BUFFER_SIZE {
  SIZE_1("1", 1),
  SIZE_2("2", 2),
  SIZE_4("4", 4),
  SIZE_8("8", 8),
  SIZE_16("16", 16),
  SIZE_32("32", 32),
  SIZE_64("64", 64),
  SIZE_128("128", 128),
  SIZE_256("256", 256),
  SIZE_512("512", 512),
  SIZE_1K("1 KB", 1024),
  SIZE_2K("2 KB", 2048),
  SIZE_4K("4 KB", 4096),
  SIZE_8K("8 KB", 8192),
  SIZE_16K("16 KB", 16384),
  SIZE_32K("32 KB", 32768),
  SIZE_64K("64 KB", 65536),
  SIZE_128K("128 KB", 131072),
  SIZE_256K("256 KB", 262144),
  SIZE_512K("512 KB", 524288),
  SIZE_1M("1 MB", 1048576),
  SIZE_2M("2 MB", 2097152),
  SIZE_4M("4 MB", 4194304),
  SIZE_8M("8 MB", 8388608),
  SIZE_16M("16 MB", 16777216),
  SIZE_32M("32 MB", 33554432),
  SIZE_64M("64 MB", 67108864),
  SIZE_128M("128 MB", 134217728),
  SIZE_256M("256 MB", 268435456);

  private String label;
  private int size;

  private BUFFER_SIZE(String newLabel, int newSize) {
    this.label = newLabel;
    this.size = newSize;
  }

  /**
   * Combo boxes render an item through toString, so the list shows labels such as 1 KB instead of
   * constant names.
   */
  @Override
  public String toString() {
    return this.label;
  }

  /**
   * Returns bytes, not the label: SIZE_1K gives 1024 and SIZE_32M gives 33,554,432.
   */
  public int getSize() {
    return this.size;
  }
}

/**
 * Modal dialog that edits the shared HTTP/HTTPS proxy settings. populateFields copies a
 * ServerSettings into the fields, and applyFields writes the fields back into one.
 */
static class ConfigureProxyDialog extends JDialog {
  public static final long serialVersionUID = 1;

  JCheckBox enableProxyCheckBox;
  JTextField proxyAddressField;
  NewIntegerRangeSpinner proxyPortField;
  JTextField proxyUserField;
  JTextField proxyPasswordField;
  final PONTest owner;

  public ConfigureProxyDialog(PONTest parent, JFrame frame) {
    // Modal, with the main frame as parent. The layout is built and packed before keepWindowSize,
    // so the size passed on is the packed one.
    super(frame, true);
    owner = parent;
    setResizable(true);

    buildLayout();
    PONTest.keepWindowSize(getSize(), this);
    setLocationRelativeTo(frame);
  }

  private void buildLayout() {
    this.getContentPane().add(createSettingsPanel(), BorderLayout.CENTER);
    this.getContentPane().add(createButtonPanel(), BorderLayout.SOUTH);
    this.setTitle("Configure HTTP/s Proxy");
    this.pack();
  }

  /**
   * Builds a two-column grid: a centred notice across the top, then label-field rows for the
   * enable flag, address, port, user and password. The fields are stored in members so
   * populateFields and applyFields can reach them.
   */
  private JPanel createSettingsPanel() {
    GridBagConstraints c = new GridBagConstraints();
    GridBagLayout gbl = new GridBagLayout();

    JPanel pane = new JPanel(gbl);

    JLabel info = new JLabel();
    info.setText("These settings apply only to HTTP / HTTPs communications.");
    info.setBorder(BorderFactory.createEmptyBorder(15, 5, 5, 5));

    JLabel enableProxyLabel = new JLabel("Enable Proxy");
    JLabel proxyAddressLabel = new JLabel("Proxy Address");
    JLabel proxyPortLabel = new JLabel("Proxy Port");
    JLabel proxyUserLabel = new JLabel("User Name");
    JLabel proxyPasswordLabel = new JLabel("Password");

    enableProxyCheckBox = new JCheckBox();

    proxyAddressField = new JTextField(65);
    proxyAddressField.addMouseListener(ClipboardPopupListener.getInstance());

    // Port spinner starting at 80, with the range 1 to 65535 stated in its message. populateFields
    // replaces the 80 with the stored port before the dialog is shown.
    proxyPortField = new NewIntegerRangeSpinner(80, 1, 65535, 1,
        "Please enter a value between 1 and 65535.");
    proxyPortField.addMouseListener(ClipboardPopupListener.getInstance());

    proxyUserField = new JTextField(35);
    proxyUserField.addMouseListener(ClipboardPopupListener.getInstance());

    proxyPasswordField = new JTextField(35);
    proxyPasswordField.addMouseListener(ClipboardPopupListener.getInstance());

    c.insets = new Insets(1, 1, 1, 1);

    c.gridx = 0;
    c.gridy = 1;
    // The notice spans both columns, centred above the label-field rows.
    c.gridwidth = 2;
    c.anchor = GridBagConstraints.CENTER;
    c.weightx = 0;
    c.weighty = 0;
    c.fill = GridBagConstraints.NONE;
    gbl.setConstraints(info, c);

    c.gridx = 0;
    c.gridy = 2;
    c.gridwidth = 1;
    c.anchor = GridBagConstraints.EAST;
    c.weightx = 0;
    c.weighty = 0;
    c.fill = GridBagConstraints.NONE;
    gbl.setConstraints(enableProxyLabel, c);

    c.gridx = 1;
    c.gridy = 2;
    c.gridwidth = 1;
    c.anchor = GridBagConstraints.WEST;
    c.weightx = 0;
    c.weighty = 0;
    c.fill = GridBagConstraints.HORIZONTAL;
    gbl.setConstraints(enableProxyCheckBox, c);

    c.gridx = 0;
    c.gridy = 3;
    c.gridwidth = 1;
    c.anchor = GridBagConstraints.EAST;
    c.weightx = 0;
    c.weighty = 0;
    c.fill = GridBagConstraints.NONE;
    gbl.setConstraints(proxyAddressLabel, c);

    c.gridx = 1;
    c.gridy = 3;
    c.gridwidth = 1;
    c.anchor = GridBagConstraints.WEST;
    c.weightx = 1;
    c.weighty = 0;
    c.fill = GridBagConstraints.HORIZONTAL;
    gbl.setConstraints(proxyAddressField, c);

    c.gridx = 0;
    c.gridy = 4;
    c.gridwidth = 1;
    c.anchor = GridBagConstraints.EAST;
    c.weightx = 0;
    c.weighty = 0;
    c.fill = GridBagConstraints.NONE;
    gbl.setConstraints(proxyPortLabel, c);

    c.gridx = 1;
    c.gridy = 4;
    c.gridwidth = 1;
    c.anchor = GridBagConstraints.WEST;
    c.weightx = 0;
    c.weighty = 0;
    c.fill = GridBagConstraints.NONE;
    gbl.setConstraints(proxyPortField, c);

    c.gridx = 0;
    c.gridy = 5;
    c.gridwidth = 1;
    c.anchor = GridBagConstraints.EAST;
    c.weightx = 0;
    c.weighty = 0;
    c.fill = GridBagConstraints.NONE;
    gbl.setConstraints(proxyUserLabel, c);

    c.gridx = 1;
    c.gridy = 5;
    c.gridwidth = 1;
    c.anchor = GridBagConstraints.WEST;
    c.weightx = 1;
    c.weighty = 0;
    c.fill = GridBagConstraints.HORIZONTAL;
    gbl.setConstraints(proxyUserField, c);

    c.gridx = 0;
    c.gridy = 6;
    c.gridwidth = 1;
    c.anchor = GridBagConstraints.EAST;
    c.weightx = 0;
    c.weighty = 0;
    c.fill = GridBagConstraints.NONE;
    gbl.setConstraints(proxyPasswordLabel, c);

    c.gridx = 1;
    c.gridy = 6;
    c.gridwidth = 1;
    c.anchor = GridBagConstraints.WEST;
    c.weightx = 1;
    c.weighty = 0;
    c.fill = GridBagConstraints.HORIZONTAL;
    gbl.setConstraints(proxyPasswordField, c);

    pane.add(info);
    pane.add(enableProxyLabel);
    pane.add(enableProxyCheckBox);
    pane.add(proxyAddressLabel);
    pane.add(proxyAddressField);
    pane.add(proxyPortLabel);
    pane.add(proxyPortField);
    pane.add(proxyUserLabel);
    pane.add(proxyUserField);
    pane.add(proxyPasswordLabel);
    pane.add(proxyPasswordField);

    enableProxyLabel.addMouseListener(new LabelClickListener(enableProxyCheckBox));
    enableProxyCheckBox.addActionListener(new ProxyDialogOkListener(this));

    return pane;
  }

  /**
   * Apply and Reset sit at the right end, pushed there by the leading glue.
   */
  private JPanel createButtonPanel() {
    JPanel pane = new JPanel();
    JButton ok = new JButton("Apply");
    JButton reset = new JButton("Reset");

    pane.setLayout(new BoxLayout(pane, BoxLayout.X_AXIS));
    pane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    pane.add(Box.createHorizontalGlue());
    pane.add(ok);
    pane.add(Box.createHorizontalStrut(5));
    pane.add(reset);

    ok.setDefaultCapable(true);
    // Apply is the default button, so Enter in any field triggers it.
    this.getRootPane().setDefaultButton(ok);

    ok.addActionListener(new ProxyDefaultsListener(this));
    reset.addActionListener(new ProxyLoadListener(this));

    return pane;
  }

  /**
   * Enables the address, port, user and password fields only while the checkbox is ticked. Their
   * values are kept while they are disabled.
   */
  public void updateFieldStates() {
    boolean flag = enableProxyCheckBox.isSelected();
    proxyAddressField.setEnabled(flag);
    proxyPortField.setEnabled(flag);
    proxyUserField.setEnabled(flag);
    proxyPasswordField.setEnabled(flag);
  }

  /**
   * Copies every setting into the fields, then syncs the enabled state, so the fields match the
   * checkbox even when the checkbox itself did not change.
   */
  public void populateFields(ServerSettings set) {
    enableProxyCheckBox.setSelected(set.isActive());
    proxyAddressField.setText(set.getHost());
    proxyPortField.setIntValue(set.getPort());
    proxyUserField.setText(set.getUsername());
    proxyPasswordField.setText(set.getPassword());
    updateFieldStates();
  }

  /**
   * Reads every field into the given settings regardless of the checkbox, so a disabled proxy
   * keeps its address and credentials for later.
   */
  public void applyFields(ServerSettings set) {
    set.setActive(enableProxyCheckBox.isSelected());
    set.setHost(proxyAddressField.getText());
    set.setPort(proxyPortField.getIntValue());
    set.setUsername(proxyUserField.getText());
    set.setPassword(proxyPasswordField.getText());
  }

  @Override
  protected void processWindowEvent(WindowEvent we) {
    // Discard unapplied edits when the dialog is being closed.
    if (we.getID() == WindowEvent.WINDOW_CLOSING) {
      populateFields(PONTest.proxySettings);
    }
    super.processWindowEvent(we);
  }
}

/**
 * Modal dialog that checks five fixed services. For each, it tests whether the host name resolves
 * and whether a request to the service succeeds. Each result shows as a grey, green or red dot,
 * with the elapsed time as the tooltip.
 */
static class TestPONDialog extends JDialog {
	public static final long serialVersionUID = 1L;

	final PONTest owner;
	
	/**
	 * The dot icons are loaded and scaled once in initialize, before createStatusPanel creates the
	 * labels that use them.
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

    public TestPONDialog(PONTest owner, JFrame parent) {
		super(parent, true);
		this.owner = owner;

		setResizable(true);

		initialize();
		
		PONTest.keepWindowSize(getSize(), this);
		
		setLocationRelativeTo(parent);
	}

	private void initialize() {
		// Icons are scaled to 24 by 24 pixels with smooth scaling. getScaledInstance yields a new
		// Image, which the new ImageIcon wraps.
		int start_pog_size = 24;

		greenDot = new ImageIcon(loadIcon("green_pog.png").getImage().getScaledInstance(start_pog_size, start_pog_size, Image.SCALE_SMOOTH));
		redDot = new ImageIcon(loadIcon("red_pog.png").getImage().getScaledInstance(start_pog_size, start_pog_size, Image.SCALE_SMOOTH));
		greyDot = new ImageIcon(loadIcon("grey_pog.png").getImage().getScaledInstance(start_pog_size, start_pog_size, Image.SCALE_SMOOTH));

		getContentPane().add(createStatusPanel(), BorderLayout.CENTER);
		getContentPane().add(createButtonPanel(), BorderLayout.SOUTH);

		setTitle("Test PON");

		// pack runs after createStatusPanel has set a preferred size of 300 by 175 for the status
		// grid; the button row adds its own height below.
		pack();
	}
	
    /**
     * Builds a seven-column grid: left pad, service name, glue, resolve dot, gap, connect dot,
     * right pad. Row 1 holds the headers, and rows 2 to 6 hold one service each, in the order
     * runTests checks them.
     */
    private JPanel createStatusPanel() {
    
    	GridBagConstraints gbc = new GridBagConstraints();
        GridBagLayout gbl = new GridBagLayout();
    	JPanel statusPanel = new JPanel(gbl);
    	JLabel nextLabel;
    	Component nextComponent;
        int gridy;

    	// Header font is a bold 13-point named face. If the system lacks that face, Java
    	// substitutes a default family.
    	Font headerFont = new Font("tahoma", Font.BOLD, 13);
    	
    	// row 1
    	nextComponent = Box.createHorizontalStrut(5);
    	nextLabel = new JLabel("PON Service"); nextLabel.setFont(headerFont);
    	Component headerGlue = Box.createHorizontalGlue();
    	JLabel resolveLabel = new JLabel("Resolve"); resolveLabel.setFont(headerFont);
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
        // Only the glue column has weightx 1.0, so all extra width goes between the names and the
        // dots, and the dots stay aligned at the right.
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

    	// Fixed preferred size for the grid; pack uses it instead of the size the rows would ask
    	// for.
    	statusPanel.setPreferredSize(new Dimension(300, 175));
    	
        return statusPanel;
    } // end of createStatusPanel
	
	private JPanel createButtonPanel() {

		JPanel panel = new JPanel();
		JButton runTestsButton = new JButton("Test");
		JButton cancelButton = new JButton("Reset");

		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		panel.add(Box.createHorizontalGlue());
		panel.add(runTestsButton);
		panel.add(Box.createHorizontalStrut(5));
		panel.add(cancelButton);

		runTestsButton.setDefaultCapable(true);
		// Test is the root pane's default button, the one Enter activates.
		getRootPane().setDefaultButton(runTestsButton);

		runTestsButton.addActionListener(new PonTestListener(this));
		cancelButton.addActionListener(new PonStopListener(this));

		return panel;
	} // end of createButtonPanel

    /**
     * Runs all five checks in sequence on the calling thread, with a wait cursor meanwhile. A
     * failed lookup turns the resolve dot red and leaves the connect dot grey, since no request is
     * sent. Tooltips carry durations formatted by FileUtils from System.nanoTime differences. A
     * Throwable stops the remaining checks and shows its class and message in an error dialog.
     */
    final void runTests() {
    	setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

    	// Clears every dot and tooltip first, so results from an earlier run never mix with this
    	// one.
    	resetStatusIcons();
    	
    	long startTime = 0;
    	
    	try {
        	
        	// is endpoint1 resolvable?
        	startTime = System.nanoTime();
        	// With the cache TTL set to 0 in main, this lookup is not answered from Java's address
        	// cache, so the timing reflects a fresh resolution.
        	if( isHostResolvable("www.vendor.example") ) {
        		service1ResolveLabel.setIcon(greenDot);
            	service1ResolveLabel.setToolTipText(FileUtils.formatDuration(System.nanoTime() - startTime));
        		// paintImmediately repaints the whole dialog synchronously, so the green dot
        		// appears before the slower request starts. A normal repaint would be queued, and
        		// if this runs on the event thread it would be drawn only after the method
        		// returns.
        		getRootPane().paintImmediately(getRootPane().getBounds());
        		startTime = System.nanoTime();
        		// The clock restarts after the repaint, so the connect tooltip measures only the
        		// request.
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
        	// The second service has two hosts. The second host is tried only if the first fails
        	// to resolve, and the measured time covers both attempts. The request below follows
        	// the same rule, so one reachable host is enough for green.
        	if( isHostResolvable("secure1.vendor.example") || isHostResolvable("secure2.vendor.example") ) {
            	service2ResolveLabel.setToolTipText(FileUtils.formatDuration(System.nanoTime() - startTime));
        		service2ResolveLabel.setIcon(greenDot);
        		getRootPane().paintImmediately(getRootPane().getBounds());
				startTime = System.nanoTime();
				if( checkHttpEndpoint("https://secure1.vendor.example/Author", "POST") ||
					checkHttpEndpoint("https://secure2.vendor.example/Author", "POST") ) {
					service2ConnectLabel.setToolTipText(FileUtils.formatDuration(System.nanoTime() - startTime));
					service2ConnectLabel.setIcon(greenDot);
                	
        		} else {
					service2ConnectLabel.setIcon(redDot);
				}
        	} else {
				service2ResolveLabel.setIcon(redDot);
			}
			getRootPane().paintImmediately(getRootPane().getBounds());

        	startTime = System.nanoTime();
        	// Services 3 to 5 each resolve the same host separately, so every row has its own
        	// lookup time. Only the request differs: HTTPS with path /GetJobs, then HTTP on port
        	// 631, then HTTP on port 80.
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
        	} else {
				service3ResolveLabel.setIcon(redDot);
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
        	} else {
				service4ResolveLabel.setIcon(redDot);
			}
			getRootPane().paintImmediately(getRootPane().getBounds());

        	startTime = System.nanoTime();
        	if( isHostResolvable("spool1.spooler.example") ) {
            	service5ResolveLabel.setToolTipText(FileUtils.formatDuration(System.nanoTime() - startTime));
        		service5ResolveLabel.setIcon(greenDot);
        		getRootPane().paintImmediately(getRootPane().getBounds());
				startTime = System.nanoTime();
				if( checkHttpEndpoint("http://spool1.spooler.example:80", "POST") ) {
					service5ConnectLabel.setToolTipText(FileUtils.formatDuration(System.nanoTime() - startTime));
					service5ConnectLabel.setIcon(greenDot);
                	
        		} else {
					service5ConnectLabel.setIcon(redDot);
				}
        	} else {
				service5ResolveLabel.setIcon(redDot);
			}
			getRootPane().paintImmediately(getRootPane().getBounds());

		} catch (Throwable e) {
			// Only an error escaping the checks arrives here, such as a runtime exception from the
			// dialog code. checkHttpEndpoint catches everything itself, and isHostResolvable
			// catches UnknownHostException. The services not yet reached keep grey dots.
			String message = 
					"While testing network communication to PON Services, caught "+((e instanceof Exception)? "exception" : "throwable")+":\n\n"+
					e.getClass().getName()+"\n\n"+
					e.getMessage();

			MessageDialog.showMessageDialog(this, message, "Test PON", JOptionPane.ERROR_MESSAGE);

		}
    	
    	setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

    } // end of runTests

    /**
     * Repaints after each service's pair, so the grey dots appear at once before runTests starts
     * blocking on network calls.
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
     * Returns true when the name resolves. Only UnknownHostException counts as a failure; any
     * other exception, such as a SecurityException, propagates to runTests.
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
     * Loads a bundled image from the class's package as raw bytes and builds the icon from them.
     * Failures in either step are swallowed and leave icon as it was, so the caller can receive
     * null. The stream is closed if it was opened.
     */
    protected ImageIcon loadIcon(String resource) {
    	ImageIcon icon = null;
    	InputStream in = null;
    	byte data[] = null;

    	try {
    		in = this.getClass().getResource(resource).openStream();

    	} catch (Exception e) {
    	}

    	try {
    		data = HttpHelper.readAll(in);
    		
			icon = new ImageIcon(data);
    		
    	} catch (Exception e) {
    	}

    	if( in != null ) {
    		try { in.close(); } catch(Throwable ignore) {}
    	}

    	return icon;
    }

    /**
     * Returns true only when one request to the endpoint completes with a status from 200 to 206.
     * Every other status, including redirects, 401 and 404, and every exception or Throwable
     * counts as false. The URL is rebuilt first: scheme, host, an explicit port, the path, and a
     * trailing slash. An https endpoint with path /Author and no port becomes scheme, host, :443
     * and /Author/.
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
    		
    		// The code treats -1 from UrlParser as no explicit port. Any scheme other than https,
    		// including http, falls back to 80.
    		if( port == -1 ) {
    			outString = scheme+"://"+host+":"+(scheme.equals("https")? "443" : "80");
    		} else {
    			outString = scheme+"://"+host+":"+port;
    		}
			
    		outString = outString + path;
    		if( !outString.endsWith("/") ) {
    			outString = outString + "/"; 
    		}
    		
    		// A null query becomes empty so the POST check below and setContent always get a
    		// string.
    		if( query == null ) {
    			query = ""; 
    		}

    		if( method.equals("POST") ) {
				if( "".equals(query) ) {
					// a POST is sent with a non-empty body
					query = "?";
				} 	
    		}
    		
			// A new transport is created per check, for the owner's javaFlavor, with a 5-second
			// connect timeout and the shared proxy settings. No read timeout is set here.
			httpTransport = HttpClientFactory.createOfType(owner.javaFlavor);
			httpTransport.setUrl(outString);
			httpTransport.setContent(query);
			httpTransport.setMethod(method);
			httpTransport.setConnectTimeout(5000);
			httpTransport.setProxySettings(PONTest.proxySettings);

			httpTransport.execute();

			// HttpURLConnection constants name the accepted codes: 200 OK, 201 Created, 202
			// Accepted, 203 Non-Authoritative, 204 No Content, 205 Reset Content and 206 Partial
			// Content.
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

/**
 * Modal dialog that sends one HTTP request with the chosen method, user agent, credentials,
 * certificate handling and buffer options. It reads the whole response and shows the status line,
 * plus size, time and rate for large streamed bodies.
 */
static class TestHTTPDialog extends JDialog
{
	public static final long serialVersionUID = 1L;

	private final PONTest owner;
	
	JTextField userAgentField;
	JTextField urlField;
	JTextField urlUser;
	JTextField urlPassword;
	JCheckBox trustAllCheckBox;
	/**
	 * Offers every BUFFER_SIZE. Its selection sets both the read array and the optional
	 * BufferedInputStream size in performRequest.
	 */
	JComboBox<PONTest.BUFFER_SIZE> bufferSizeComboBox;
	JCheckBox doubleBufferCheckBox;
	JTextField resultField;
	
	/**
	 * Method radio buttons. Exactly one is selected because they share a ButtonGroup, and GET is
	 * selected at first.
	 */
	JRadioButton getRB;
	JRadioButton headRB;
	JRadioButton postRB;
	JRadioButton traceRB;

	public TestHTTPDialog(final PONTest owner, final JFrame f)
	{
		// call super class with true to make it a modal dialog
		super(f, true);
		this.owner = owner;
		setResizable( true );
		initContents();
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
		userAgentField.addMouseListener( ClipboardPopupListener.getInstance() );
		// The field starts with a fixed agent string. Whatever it holds when the request is made
		// is what performRequest sends.
		userAgentField.setText("POC PDS 2.6AA");
		
		urlField = new JTextField( 35 );
		urlField.addMouseListener( ClipboardPopupListener.getInstance() );
		urlField.setText("http://www.printservice.example/");
		
		urlUser = new JTextField( 35 );
		urlUser.addMouseListener( ClipboardPopupListener.getInstance() );
		urlUser.setText("");
		
		urlPassword = new JTextField( 35 );
		urlPassword.addMouseListener( ClipboardPopupListener.getInstance() );
		urlPassword.setText("");
		
		trustAllCheckBox = new JCheckBox();
		trustAllCheckBox.setSelected(false);
		
		bufferSizeComboBox = new JComboBox<PONTest.BUFFER_SIZE>();
		for( PONTest.BUFFER_SIZE value : PONTest.BUFFER_SIZE.values() ) {
			bufferSizeComboBox.addItem(value);
		}
		// Default selection is 32 MB, so each streamed response allocates a 33,554,432-byte read
		// array unless a smaller size is chosen.
		bufferSizeComboBox.setSelectedItem(PONTest.BUFFER_SIZE.SIZE_32M);
		
		doubleBufferCheckBox = new JCheckBox();
		doubleBufferCheckBox.setSelected(false);
		
		// The result field is neither editable nor focusable, so keyboard focus skips it.
		resultField = new JTextField( 35 );
		resultField.setEditable( false );
		resultField.setFocusable( false );

		constraints.insets = new Insets( 1, 1, 1, 1 ); 

		// The method row spans both main columns across the top of the form.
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
		p.add(bufferSize);
		p.add(bufferSizeComboBox);
		p.add(doubleBuffer);
		p.add(doubleBufferCheckBox);
		p.add(response);
		p.add(resultField);
		
		userAgentComboBox.addActionListener(new UserAgentComboListener(this, userAgentComboBox));
		userAgentField.addKeyListener(new UrlFieldKeyListener(resultField));
		urlField.addKeyListener(new UrlFieldKeyListener(resultField));
		trustAllCheckBox.addActionListener(new HttpResultClearAction(this));
		
		return p;
	}
	
	/**
	 * Lays out the four method buttons in one row, with 10-pixel struts between and around them.
	 */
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
		constraints.weightx = (double)0.1;
		constraints.weighty = (double)0.0;
		constraints.fill = GridBagConstraints.NONE;
		g.setConstraints( b1, constraints );

		constraints.gridx = 1;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.anchor = GridBagConstraints.EAST;
		// Buttons weigh 5.0 and struts 0.1, so extra width goes almost entirely to the button
		// cells. 100 spare pixels over a total weight of 4 × 5 + 5 × 0.1 = 20.5 give each button
		// cell about 24.4 pixels and each strut under half a pixel. The EAST anchor keeps each
		// button at the right of its widened cell.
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
		p.add( traceRB );
		p.add( b5 );

		modelSelected.setSelected( true );
		getRB.addActionListener( new HttpOutputBlankListener(this) );
		headRB.addActionListener( new HttpOutputClearListener(this) );
		postRB.addActionListener( new HttpOutputResetAction(this) );
		traceRB.addActionListener( new HttpResultBlankListener(this) );
		
		return p;
	}     

	private JPanel createButtonPanel()
	{
		JPanel p = new JPanel();
		// The tooltip names the data directory captured at start. That is where performRequest
		// deletes request.txt, res_hdrs.txt and response.txt, and where writeResponseFile writes.
		final String info = "Log file(s) written to: " + this.owner.dataDirectory;
		// ToolTipManager is shared by the whole application, so this 5-second dismiss delay
		// applies to every tooltip from now on. It lasts until another dialog, such as the file
		// dialog with 7.5 seconds, sets its own.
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
		getRootPane().setDefaultButton(okButton); 
		
		saveLabel.addMouseListener( new LabelClickListener(saveCBOX) );
		okButton.addActionListener( new HttpTestStartListener(this, saveCBOX) );
		cancelButton.addActionListener( new HttpResultResetListener(this) );

		return p;
	}
	
	/**
	 * Sends one request built from the form and reports the result in resultField. saveOutput
	 * controls three things: old log files are deleted first, the transport runs in streaming and
	 * async mode, and the response text or a note about its length goes to response.txt. Every
	 * failure ends in a Failed! message, and the stream and transport are always cleaned up.
	 */
	final void performRequest(final boolean saveOutput)
	{
		String httpMethod = "GET";
		String userAgent = null;
		String requestUrl = null;
		InputStream is = null;
		HttpTransport httpClient = null;
		String statusCode = null;
		String status = null;

		this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		
		// ensure old files are removed.
		if(saveOutput) {
			// Deletion failures are ignored, including files that do not exist, so stale files
			// never make a run fail.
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
			
			// For POST the query moves into the body. The URL is rebuilt as scheme, host, explicit
			// port (443 for https, otherwise 80 when none is given) and path, and the query or an
			// empty string becomes the content. Other methods send the URL exactly as typed, with
			// empty content.
			if(httpMethod.equals("POST")) {
				// for POST, we need to split the request string into url and query
				String url = u.scheme() + "://" + u.host();
				if(u.port()==-1)
					url += ":" + (u.scheme().equals("https") ? "443" : "80");
				else
					url += ":" + u.port();
				url += u.path();
				
				String queryString = u.query();
				if(queryString == null)
					queryString = "";
				httpClient = HttpClientFactory.createOfType(this.owner.javaFlavor);
				httpClient.setUrl(url);
				httpClient.setContent(queryString);
			} else {
				httpClient = HttpClientFactory.createOfType(this.owner.javaFlavor);
				httpClient.setUrl(requestUrl);
				httpClient.setContent("");
			}
			
			// The user agent is passed exactly as the field holds it.
			httpClient.setUserAgent(userAgent);
			httpClient.setMethod(httpMethod);
			httpClient.setConnectTimeout(5000);
			httpClient.setReadTimeout(5000);
			// Streaming and async are both tied to saveOutput, so logged and unlogged runs use
			// different transport modes, and their timings may differ.
			httpClient.setStreaming(saveOutput);
			httpClient.setAsync(saveOutput);
			httpClient.setProxySettings(PONTest.proxySettings);
			httpClient.setUsername(urlUser.getText());
			httpClient.setPassword(urlPassword.getText());
			// The transport answers the server's first authentication request, even when the user
			// and password fields are empty.
			// No retries, so the result and timing reflect a single attempt.
			httpClient.setRetryCount(0);
			// Certificate trust follows the checkbox for this request only; the next request reads
			// the checkbox again.
			httpClient.setTrustAllCertificates(trustAllCheckBox.isSelected());
			
			// make the request
			long start = System.nanoTime();
			// start is taken just before execute, and stop after logging. The reported time
			// therefore includes connecting, reading a streamed body and, for logged runs, writing
			// response.txt.
			httpClient.execute();

			// The status code is looked up in HttpHelper.statusMessages as a string. A code with
			// no entry shows as <unknown HTTP response>.
			statusCode = String.valueOf(httpClient.getStatusCode());
			status = HttpHelper.statusMessages.get(statusCode);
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
			// A declared length from 1 to 65,536 bytes is kept as text for logging. Zero, negative
			// or larger values are read through and discarded while the bytes are counted.
			// bytesRead therefore stays 0 for small bodies, and no rate is shown for them.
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

				// The read array has the selected size. With double buffering, the
				// BufferedInputStream is created with that same size.
				buf = new byte[bufferSize];
				while(-1!=(avail = is.read(buf))) {
					bytesRead += avail;
				}
			}
			
			if(saveOutput) {
				// With clen 0 or less the note says unknown length; otherwise it says too long to
				// log. A 200,000-byte body, for example, logs "HTTP response Content-Length is:
				// 200000 - too long to log!".
				if(responseText == null)
					owner.writeResponseFile("HTTP response Content-Length is: " + clen + (clen > 0 ? " - too long to log!" : " - unknown length!"));
				else
					owner.writeResponseFile(responseText);
			}

			long stop = System.nanoTime();
			// The rate is added only after more than 131,072 bytes (128 KB) were streamed.
			// Example: 2,097,152 bytes in 1,000,000,000 ns give 2,097,152 B/s, which is 2048 KB/s
			// or 2 MB/s. The text then reads " - Read: 2.000 MB in 1000 ms - Rate: 2.000 MB/s".
			if(bytesRead>131072) {
				String rslt = resultField.getText();
				
				// elapsed time in nanoseconds
				long dur = stop - start;
				
				int flds = 3;
				double rate = (double)bytesRead / (double)dur * 1000000000.0;
				double kbps = rate / 1024.0;
				double mbps = kbps / 1024.0;
				String rateUnits = "B/s";
				
				// Units step up only when the value exceeds 1 in the larger unit, so exactly 1
				// MB/s still shows as 1024.000 KB/s. The byte count below follows the same rule.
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
				
				// flds gives three decimals, formatted in the default locale, so the decimal
				// separator may be a comma. The time is whole milliseconds from integer division,
				// so 1,999,999 ns shows as 1 ms.
				rslt += " - Read: " + String.format("%." + flds + "f ", baf) + bcUnits + " in " + (dur / 1000000L) + " ms - Rate: " + String.format("%." + flds + "f ", rate) + rateUnits;
				resultField.setText(rslt);
			}

		} catch (Exception x) {
			// Exceptions and other Throwables both end up as message text. An OutOfMemoryError
			// from allocating a very large read array, for example, arrives in the second branch.
			resultField.setText("Failed!  Caught exception: " + x.getMessage());
			System.gc();
		} catch (Throwable x) {
			resultField.setText("Failed!  Caught throwable: " + x.getMessage());
			System.gc();
		} finally {
			
			if(is != null)
				try {
					is.close();
				} catch(Throwable t){}
			
			// Runs on every path: the response stream is closed if it was opened, and
			// HttpHelper.cleanup is called with the transport, which is null when creation never
			// happened.
			HttpHelper.cleanup(httpClient);
			System.gc();
		}	
		this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}
	
	/**
	 * Returns the byte size of the selected BUFFER_SIZE. Adding the first item gives the combo a
	 * selection, so the index is not -1 here.
	 */
	private int getBufferSize() {
		return bufferSizeComboBox.getItemAt(bufferSizeComboBox.getSelectedIndex()).getSize();
	}
}

/**
 * Modal dialog that sends one NTP request over UDP to a host typed as host or host:port, then
 * shows the time carried in the reply.
 */
static class TestNTPDialog extends JDialog
{
	public static final long serialVersionUID = 1L;

	private final PONTest owner;
	
	JTextField urlField;
	JTextField resultField;
	
	public TestNTPDialog(final PONTest owner, final JFrame f)
	{
		// call super class with true to make it a modal dialog
		super(f, true);
		this.owner = owner;
		setResizable( true );
		initContents();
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
		urlField.addMouseListener( ClipboardPopupListener.getInstance() );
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
		
		urlField.addKeyListener(new UrlFieldKeyListener(resultField));
		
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
		
		okButton.addActionListener( new NtpTestListener(this) );
		cancelButton.addActionListener( new NtpClearResultListener(this) );

		return p;
	}
	/**
	 * Sends one request packet and waits up to 10 seconds for one reply, on the calling thread
	 * with a wait cursor. Unknown hosts, timeouts and other I/O errors each get their own text in
	 * resultField, and the socket is always closed.
	 */
	final void queryTimeServer() {
		DatagramSocket s = null;
		DatagramPacket p;

		this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		
		try {
			
			UrlParser u = new UrlParser("http://" + urlField.getText());
			
			String host = u.host();
			int port = u.port();
			// fall back to the standard NTP port
			if(port==-1)
				port = 123;

			// Send request
			s = new DatagramSocket();

			// Resolution happens after the socket is opened. An unknown host raises
			// UnknownHostException, and finally closes the unused socket.
			InetAddress address = InetAddress.getByName(host);
			
			NtpPacket msg = new NtpPacket();
			byte[] buf = msg.toByteArray();
			// The same packet is reused to receive, so the reply lands in buf and can be at most
			// buf.length bytes; a longer datagram is truncated.
			p = new DatagramPacket(buf, buf.length, address, port);
			// The timeout applies to receive. After 10,000 ms without a reply, a
			// SocketTimeoutException, which is an IOException, produces the No response text.
			s.setSoTimeout(10000);
			s.send(p);

			// Get response
			s.receive(p);
			
			// Parses the reply bytes from the packet's array and shows the transmit timestamp as
			// NtpPacket formats it.
			msg = new NtpPacket(p.getData());
			resultField.setText(NtpPacket.timestampToString(msg.transmitTimestamp));
			
		} catch(UnknownHostException x) {
			resultField.setText("<Unable to find time server.>");
			
		} catch (IOException x) {
			resultField.setText("<No response from time server: " + x.getMessage() + ">");

		} catch (Throwable x) {
			// Any other failure shows only its message. A null message leaves the field empty.
			resultField.setText(x.getMessage());
		}
		finally {
			if(s != null)
				try {
					s.close();
				}catch( Throwable t ) {}
		}
		this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	
}

/**
 * Modal dialog that shows, for one network interface, its address and the DHCP values NetworkUtils
 * reports: server, subnet mask, gateway, DNS servers, domain name and WPAD server.
 */
static class TestDHCPDialog extends JDialog {

	public static final long serialVersionUID = 1L;

	/**
	 * Raw JComboBox holding interface names as Strings, the keys of
	 * NetworkUtils.getAllInterfaceAddresses. refreshDhcpInfo casts the selection back to String.
	 */
	JComboBox interfaceNameComboBox;
	JTextField interfaceAddressField;
	JTextField dhcpServerField;
	JTextField subnetMaskField;
	JTextField defaultGatewayField;
	JTextField domainServerField;
	JTextField domainNameField;
	JTextField wpadServerField;
	
	final PONTest owner;

	public TestDHCPDialog(PONTest _owner, JFrame _ownerFrame) {
		super(_ownerFrame, true);
		owner = _owner;
		setResizable(true);
		initLayout();
		PONTest.keepWindowSize(getSize(), this);
		setLocationRelativeTo(_ownerFrame);
	}

	private void initLayout() {
    	 getContentPane().add(createInputPanel(), BorderLayout.CENTER);
        getContentPane().add(createButtonPanel(), BorderLayout.SOUTH);
        setTitle("Test DHCP");
        pack();
    }

	private JPanel createInputPanel() {
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
        GridBagLayout gridBayLayout = new GridBagLayout();
        JPanel myPanel = new JPanel(gridBayLayout);

        JLabel interfaceNameLabel1 = new JLabel("Interface Name");
        JLabel interfaceAddressLabel = new JLabel("Interface Address");
        JLabel dhcpServerLabel = new JLabel("DHCP Server");
        JLabel subnetMaskLabel = new JLabel("Subnet Mask");
        JLabel defaultGatewayLabel = new JLabel("Default Gateway");
        JLabel dnsServerLabel = new JLabel("DNS Server");
        JLabel domainNameLabel = new JLabel("Domain Name");
        JLabel wpadServerLabel = new JLabel("WPAD Server");
        
        interfaceNameComboBox = new JComboBox();
        String firstEntry = null;
        // The interface map is read once, when the dialog is built, so interfaces that appear
        // later show up only in a newly opened dialog.
        Map<String, List<InterfaceAddress>> map = NetworkUtils.getAllInterfaceAddresses();
        Set<String> keys = map.keySet();
        for (String key : keys) {
        	interfaceNameComboBox.addItem(key);
        	// Every name is listed, but the one preselected is the first in the map's iteration
        	// order whose name lacks the excluded substring. If every name contains it, firstEntry
        	// stays null and the combo keeps its automatic selection of the first item added. With
        	// no interfaces there is no selection at all.
        	if (firstEntry == null 	&& 	!(key.indexOf("VMware") > -1)) {
        		firstEntry = key;
        	}
        }
        interfaceNameComboBox.setEditable(false);
        if (firstEntry != null) interfaceNameComboBox.setSelectedItem(firstEntry);
        
        // The interface chooser is added to the panel only when there are at least two interfaces.
        // With one, the combo still exists and holds the selection without being shown.
        boolean hasInterfaceSelection = (map.size() > 1);
        
        // Result fields are not focusable, so keyboard focus moves only among the chooser and the
        // buttons.
        interfaceAddressField = new JTextField(35);
        interfaceAddressField.setFocusable(false);
        dhcpServerField = new JTextField(35);
        dhcpServerField.setFocusable(false);
        subnetMaskField = new JTextField(35);
        subnetMaskField.setFocusable(false);
        defaultGatewayField = new JTextField(35);
        defaultGatewayField.setFocusable(false);
        domainServerField = new JTextField(35);
        domainServerField.setFocusable(false);
        domainNameField = new JTextField(35);
        domainNameField.setFocusable(false);
        wpadServerField = new JTextField(35);
        wpadServerField.setFocusable(false);

        gridBagConstraints.insets = new Insets(1, 1, 1, 1);

    	gridBagConstraints.gridx = 0;
    	gridBagConstraints.gridy = 0;
    	gridBagConstraints.gridwidth = 1;
    	gridBagConstraints.anchor = GridBagConstraints.EAST;
    	gridBagConstraints.weightx = 0;
    	gridBagConstraints.weighty = 0;
    	gridBagConstraints.fill = GridBagConstraints.NONE;
    	gridBayLayout.setConstraints(interfaceNameLabel1, gridBagConstraints);

    	gridBagConstraints.gridx = 1;
    	gridBagConstraints.gridy = 0;
    	gridBagConstraints.gridwidth = 1;
    	gridBagConstraints.anchor = GridBagConstraints.WEST;
    	gridBagConstraints.weightx = 1.0;
    	gridBagConstraints.weighty = 0;
    	gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    	gridBayLayout.setConstraints(interfaceNameComboBox, gridBagConstraints);


        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.weightx = 0;
        gridBagConstraints.weighty = 0;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBayLayout.setConstraints(interfaceAddressLabel, gridBagConstraints);

        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBayLayout.setConstraints(interfaceAddressField, gridBagConstraints);

        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.weightx = 0;
        gridBagConstraints.weighty = 0;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBayLayout.setConstraints(dhcpServerLabel, gridBagConstraints);

        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBayLayout.setConstraints(dhcpServerField, gridBagConstraints);    	

        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.weightx = 0;
        gridBagConstraints.weighty = 0;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBayLayout.setConstraints(subnetMaskLabel, gridBagConstraints);

        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBayLayout.setConstraints(subnetMaskField, gridBagConstraints);

        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.weightx = 0;
        gridBagConstraints.weighty = 0;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBayLayout.setConstraints(defaultGatewayLabel, gridBagConstraints);

        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBayLayout.setConstraints(defaultGatewayField, gridBagConstraints);

        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.weightx = 0;
        gridBagConstraints.weighty = 0;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBayLayout.setConstraints(dnsServerLabel, gridBagConstraints);

        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBayLayout.setConstraints(domainServerField, gridBagConstraints);

        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.weightx = 0;
        gridBagConstraints.weighty = 0;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBayLayout.setConstraints(domainNameLabel, gridBagConstraints);

        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBayLayout.setConstraints(domainNameField, gridBagConstraints);

        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.weightx = 0;
        gridBagConstraints.weighty = 0;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBayLayout.setConstraints(wpadServerLabel, gridBagConstraints);

        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBayLayout.setConstraints(wpadServerField, gridBagConstraints);

        // Constraints were recorded for the chooser row either way. When the row is left out, row
        // 0 is empty and takes no height.
        if (hasInterfaceSelection) {
        	myPanel.add(interfaceNameLabel1);
        	myPanel.add(interfaceNameComboBox);
        }
        
        myPanel.add(interfaceAddressLabel);
        myPanel.add(interfaceAddressField);
        
        myPanel.add(dhcpServerLabel);
        myPanel.add(dhcpServerField);

        myPanel.add(subnetMaskLabel);
        myPanel.add(subnetMaskField);

        myPanel.add(defaultGatewayLabel);
        myPanel.add(defaultGatewayField);

        myPanel.add(dnsServerLabel);
        myPanel.add(domainServerField);

        myPanel.add(domainNameLabel);
        myPanel.add(domainNameField);

        myPanel.add(wpadServerLabel);
        myPanel.add(wpadServerField);

        interfaceNameComboBox.addItemListener(new DhcpSelectionListener(this));
        
        return myPanel;
	}
	
	/**
	 * Test is the default button, so Enter in the dialog activates it.
	 */
	private JPanel createButtonPanel() {
		JPanel buttonPanel = new JPanel();
		JButton testButton = new JButton("Test");
		JButton clearButton = new JButton("Reset");
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		buttonPanel.add(Box.createHorizontalGlue());
		buttonPanel.add(testButton);
		buttonPanel.add(Box.createHorizontalStrut(5));
		buttonPanel.add(clearButton);
		testButton.setDefaultCapable(true);
		this.getRootPane().setDefaultButton(testButton);

		testButton.addActionListener(new DhcpTestButtonListener(this));
		clearButton.addActionListener(new DhcpRefreshButtonListener(this));
		
		return buttonPanel;
	}

	/**
	 * Empties every result field but leaves the chosen interface as it is.
	 */
	final void clearFields() {
		interfaceAddressField.setText("");
    	dhcpServerField.setText("");
    	subnetMaskField.setText("");
    	defaultGatewayField.setText("");
    	domainServerField.setText("");
    	domainNameField.setText("");
    	wpadServerField.setText("");
	}

	/**
	 * Runs synchronously with a wait cursor. It looks up the selected interface's address, queries
	 * DHCP information for that address, and fills each field from the result map by option key. A
	 * missing key shows <not obtained>.
	 */
	final void refreshDhcpInfo() {
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		// The cast holds because only String keys were added. A null selection is passed on as
		// null.
		String address = NetworkUtils.getInterfaceAddress((String) this.interfaceNameComboBox.getSelectedItem());
		Map<String, String> dhcpResults = NetworkUtils.queryDhcpInfo(address); 
		interfaceAddressField.setText(address);
		// Option keys used: 54 for the DHCP server, 1 subnet mask, 3 default gateway, 6 DNS
		// servers, 15 domain name and 252 WPAD server, each matching its field's label.
		String dhcpServer = dhcpResults.get("Option54");
		dhcpServerField.setText((dhcpServer == null || dhcpServer.equals("0.0.0.0")) ? "<not obtained>" : dhcpServer);
		String subnetMask = dhcpResults.get("Option1");
		subnetMaskField.setText((subnetMask == null) ? "<not obtained>" : subnetMask);
		String defaultGateway = dhcpResults.get("Option3");
		defaultGatewayField.setText((defaultGateway == null) ? "<not obtained>" : defaultGateway);
		String dnsServers = dhcpResults.get("Option6");
		domainServerField.setText((dnsServers == null) ? "<not obtained>" : dnsServers);
		String domainName = dhcpResults.get("Option15");
		domainNameField.setText((domainName == null) ? "<not obtained>" : domainName);
		String wpadServer = dhcpResults.get("Option252");
		wpadServerField.setText((wpadServer == null) ? "<not obtained>" : wpadServer);
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}
}

/**
 * Modal dialog that times copying, or only reading, one file with one of five I/O styles and a
 * chosen buffer size. It can optionally delete the copy afterwards.
 */
static class TestFilesDialog extends JDialog {
    public static final long serialVersionUID = 1L;

    JTextField sourceFileField;
    JTextField destinationFileField;
    JComboBox bufferSizeComboBox;
    JCheckBox deleteAfterCopyCheckBox;
    JTextField resultField;

    JRadioButton streamIORB;
    JRadioButton streamIODBRB;
    JRadioButton byteChannelRB;
    JRadioButton fileChannelRB;
    JRadioButton asyncWriterRB;

    final PONTest ponTest;

    public TestFilesDialog(PONTest test, JFrame owner) {
        super(owner, true);
        this.ponTest = test;

        this.setResizable(true);
        initComponents();
        PONTest.keepWindowSize(this.getSize(), this);
        this.setLocationRelativeTo(owner);
    }

    private void initComponents() {
        this.getContentPane().add(createFilePanel(), BorderLayout.CENTER);
        this.getContentPane().add(createButtonPanel(), BorderLayout.SOUTH);

        this.setTitle("Test File Copy");

        this.pack();
        sourceFileField.requestFocus();
    }

    private JPanel createFilePanel() {
        GridBagConstraints c = new GridBagConstraints();
        GridBagLayout layout = new GridBagLayout();

        JPanel filePanel = new JPanel(layout);

        JLabel sourceLabel = new JLabel("Source");
        JLabel destLabel = new JLabel("Destination");
        JLabel bufferLabel = new JLabel("Buffer Size");
        JLabel deleteLabel = new JLabel("Delete Copy After Test");
        JLabel resultLabel = new JLabel("Result");

        sourceFileField = new JTextField(50);
        destinationFileField = new JTextField(50);

        bufferSizeComboBox = new JComboBox();
        for (PONTest.BUFFER_SIZE size : PONTest.BUFFER_SIZE.values()) {
            bufferSizeComboBox.addItem(size);
        }
        // Default buffer is 512 bytes, chosen from the same BUFFER_SIZE list the HTTP dialog
        // offers.
        bufferSizeComboBox.setSelectedItem(PONTest.BUFFER_SIZE.SIZE_512);

        deleteAfterCopyCheckBox = new JCheckBox();

        resultField = new JTextField(50);
        resultField.setEditable(false);
        resultField.setFocusable(false);

        JButton sourceBrowseButton = new JButton("...");
        sourceBrowseButton.setMargin(new Insets(0,1,0,1));

        JButton destBrowseButton = new JButton("...");
        destBrowseButton.setMargin(new Insets(0,1,0,1));

        c.insets = new Insets(1, 1, 1, 1);

        JPanel radioPanel = createMethodPanel();
        c.gridx = 0; c.gridy = 0;
        c.gridwidth = 4;
        c.anchor = GridBagConstraints.CENTER; c.weightx=1.0; c.weighty=0;
        c.fill = GridBagConstraints.HORIZONTAL; layout.setConstraints(radioPanel, c);

        // Source
        c.gridx = 0; c.gridy = 1;
        c.gridwidth = 1;
        c.anchor = GridBagConstraints.EAST; c.weightx=0; c.weighty=0;
        c.fill = GridBagConstraints.NONE; layout.setConstraints(sourceLabel, c);

        c.gridx = 1; c.gridy = 1;
        // Path fields span two columns so the browse button can sit in column 3 at their right.
        // The result field spans three columns to reach the same edge.
        c.gridwidth = 2;
        c.anchor = GridBagConstraints.WEST; c.weightx=1.0; c.weighty=0;
        c.fill = GridBagConstraints.HORIZONTAL; layout.setConstraints(sourceFileField, c);

        c.gridx=3; c.gridy=1;
        c.gridwidth=1;
        c.anchor = GridBagConstraints.WEST; c.weightx=0; c.weighty=0;
        c.fill = GridBagConstraints.NONE; layout.setConstraints(sourceBrowseButton, c);

        // Destination
        c.gridx=0; c.gridy=2;
        c.gridwidth=1;
        c.anchor = GridBagConstraints.EAST; c.weightx=0; c.weighty=0;
        c.fill = GridBagConstraints.NONE; layout.setConstraints(destLabel, c);

        c.gridx=1; c.gridy=2;
        c.gridwidth=2;
        c.anchor = GridBagConstraints.WEST; c.weightx=1.0; c.weighty=0;
        c.fill = GridBagConstraints.HORIZONTAL; layout.setConstraints(destinationFileField, c);

        c.gridx=3; c.gridy=2;
        c.gridwidth=1;
        c.anchor = GridBagConstraints.WEST; c.weightx=0; c.weighty=0;
        c.fill = GridBagConstraints.NONE; layout.setConstraints(destBrowseButton, c);

        // Buffer Size
        c.gridx=0; c.gridy=3;
        c.gridwidth=1;
        c.anchor = GridBagConstraints.EAST; c.weightx=0; c.weighty=0;
        c.fill = GridBagConstraints.NONE; layout.setConstraints(bufferLabel, c);

        c.gridx=1; c.gridy=3;
        c.gridwidth=1;
        c.anchor = GridBagConstraints.WEST; c.weightx=0; c.weighty=0;
        c.fill = GridBagConstraints.NONE; layout.setConstraints(bufferSizeComboBox, c);

        // Delete after copy checkbox
        c.gridx=0; c.gridy=4;
        c.gridwidth=1;
        c.anchor = GridBagConstraints.EAST; c.weightx=0; c.weighty=0;
        c.fill = GridBagConstraints.NONE; layout.setConstraints(deleteLabel, c);

        c.gridx=1; c.gridy=4;
        c.gridwidth=1;
        c.anchor = GridBagConstraints.WEST; c.weightx=1.0; c.weighty=0;
        c.fill = GridBagConstraints.HORIZONTAL; layout.setConstraints(deleteAfterCopyCheckBox, c);

        // Result
        c.gridx = 0; c.gridy=5;
        c.gridwidth=1;
        c.anchor = GridBagConstraints.EAST; c.weightx=0; c.weighty=0;
        c.fill = GridBagConstraints.NONE; layout.setConstraints(resultLabel, c);

        c.gridx = 1; c.gridy=5;
        c.gridwidth=3;
        c.anchor = GridBagConstraints.WEST; c.weightx=1.0; c.weighty=0;
        c.fill = GridBagConstraints.HORIZONTAL; layout.setConstraints(resultField, c);

        filePanel.add(radioPanel);
        filePanel.add(sourceLabel);
        filePanel.add(sourceFileField);
        filePanel.add(sourceBrowseButton);
        filePanel.add(destLabel);
        filePanel.add(destinationFileField);
        filePanel.add(destBrowseButton);
        filePanel.add(bufferLabel);
        filePanel.add(bufferSizeComboBox);
        filePanel.add(deleteLabel);
        filePanel.add(deleteAfterCopyCheckBox);
        filePanel.add(resultLabel);
        filePanel.add(resultField);

        sourceBrowseButton.addActionListener(new FilesSourceBrowseListener(this));
        destBrowseButton.addActionListener(new FilesDestinationBrowseListener(this));

        return filePanel;
    }

    private JPanel createMethodPanel() {
        GridBagConstraints c = new GridBagConstraints();
        GridBagLayout layout = new GridBagLayout();

        JPanel radioPanel = new JPanel(layout);

        // Sets the shared tooltip dismiss delay to 7.5 seconds, replacing any 5-second value the
        // HTTP dialog set. It stays in force for the whole application.
        ToolTipManager.sharedInstance().setDismissDelay(7500);

        streamIORB = new JRadioButton("Stream IO");
        streamIORB.setToolTipText("Uses java.io Stream Classes with custom buffering.");
        streamIODBRB = new JRadioButton("Double Buffered Stream IO");
        streamIODBRB.setToolTipText("Uses java.io Stream Classes with double buffering.");
        byteChannelRB = new JRadioButton("ByteChannel IO");
        byteChannelRB.setToolTipText("Uses java.nio ByteChannel Classes.");
        fileChannelRB = new JRadioButton("FileChannel IO");
        fileChannelRB.setToolTipText("Uses java.nio FileChannel Classes.");
        asyncWriterRB = new JRadioButton("AsyncWriter IO");
        asyncWriterRB.setToolTipText("Uses java.io Streams with a separate Thread for writing to the OutputStream.");

        // One ButtonGroup makes the five modes exclusive, and Stream IO starts selected below.
        ButtonGroup bg = new ButtonGroup();
        bg.add(streamIORB);
        bg.add(streamIODBRB);
        bg.add(byteChannelRB);
        bg.add(fileChannelRB);
        bg.add(asyncWriterRB);

        Component strut1 = Box.createHorizontalStrut(10);
        Component strut2 = Box.createHorizontalStrut(10);
        Component strut3 = Box.createHorizontalStrut(10);
        Component strut4 = Box.createHorizontalStrut(10);
        Component strut5 = Box.createHorizontalStrut(10);
        Component strut6 = Box.createHorizontalStrut(10);

        c.insets = new Insets(1, 1, 1, 1);

        c.gridx = 0; c.gridy = 0;
        c.gridwidth = 1;
        c.anchor = GridBagConstraints.WEST; c.weightx=0.1; c.weighty=0;
        c.fill = GridBagConstraints.NONE; layout.setConstraints(strut1, c);
        c.gridx = 1; c.gridy = 0;
        c.gridwidth = 1;
        // Same weighting as the HTTP method row. Five buttons at 5 and six struts at 0.1 total
        // 25.6, so 100 spare pixels add about 19.5 to each button cell.
        c.anchor = GridBagConstraints.EAST; c.weightx=5; c.weighty=0;
        c.fill = GridBagConstraints.NONE; layout.setConstraints(streamIORB, c);
        c.gridx = 2; c.gridy = 0;
        c.gridwidth = 1;
        c.anchor = GridBagConstraints.WEST; c.weightx=0.1; c.weighty=0;
        c.fill = GridBagConstraints.NONE; layout.setConstraints(strut2, c);
        c.gridx = 3; c.gridy = 0;
        c.gridwidth = 1;
        c.anchor = GridBagConstraints.EAST; c.weightx=5; c.weighty=0;
        c.fill = GridBagConstraints.NONE; layout.setConstraints(streamIODBRB, c);
        c.gridx = 4; c.gridy = 0;
        c.gridwidth = 1;
        c.anchor = GridBagConstraints.WEST; c.weightx=0.1; c.weighty=0;
        c.fill = GridBagConstraints.NONE; layout.setConstraints(strut3, c);
        c.gridx = 5; c.gridy = 0;
        c.gridwidth = 1;
        c.anchor = GridBagConstraints.EAST; c.weightx=5; c.weighty=0;
        c.fill = GridBagConstraints.NONE; layout.setConstraints(byteChannelRB, c);
        c.gridx = 6; c.gridy = 0;
        c.gridwidth = 1;
        c.anchor = GridBagConstraints.WEST; c.weightx=0.1; c.weighty=0;
        c.fill = GridBagConstraints.NONE; layout.setConstraints(strut4, c);
        c.gridx = 7; c.gridy = 0;
        c.gridwidth = 1;
        c.anchor = GridBagConstraints.EAST; c.weightx=5; c.weighty=0;
        c.fill = GridBagConstraints.NONE; layout.setConstraints(fileChannelRB, c);
        c.gridx = 8; c.gridy = 0;
        c.gridwidth = 1;
        c.anchor = GridBagConstraints.WEST; c.weightx=0.1; c.weighty=0;
        c.fill = GridBagConstraints.NONE; layout.setConstraints(strut5, c);
        c.gridx = 9; c.gridy = 0;
        c.gridwidth = 1;
        c.anchor = GridBagConstraints.EAST; c.weightx=5; c.weighty=0;
        c.fill = GridBagConstraints.NONE; layout.setConstraints(asyncWriterRB, c);
        c.gridx = 10; c.gridy = 0;
        c.gridwidth = 1;
        c.anchor = GridBagConstraints.WEST; c.weightx=0.1; c.weighty=0;
        c.fill = GridBagConstraints.NONE; layout.setConstraints(strut6, c);

        radioPanel.add(strut1);
        radioPanel.add(streamIORB);
        radioPanel.add(strut2);
        radioPanel.add(streamIODBRB);
        radioPanel.add(strut3);
        radioPanel.add(byteChannelRB);
        radioPanel.add(strut4);
        radioPanel.add(fileChannelRB);
        radioPanel.add(strut5);
        radioPanel.add(asyncWriterRB);
        radioPanel.add(strut6);

        streamIORB.setSelected(true);

        streamIORB.addActionListener(new FilesClearResultListener(this));
        streamIODBRB.addActionListener(new FilesClearResultListener2(this));
        byteChannelRB.addActionListener(new FilesClearResultListener3(this));
        fileChannelRB.addActionListener(new FilesClearResultListener4(this));
        asyncWriterRB.addActionListener(new FilesClearResultListener5(this));

        return radioPanel;
    }

    private JPanel createButtonPanel() {
        JPanel jpButton = new JPanel();

        JButton testButton = new JButton("Test");
        JButton resetButton = new JButton("Reset");

        jpButton.setLayout(new BoxLayout(jpButton, BoxLayout.X_AXIS));
        jpButton.setBorder(BorderFactory.createEmptyBorder(5, /* top     */
                                                            5, /* left    */
                                                            5, /* bottom  */
                                                            5) /* right   */);

        jpButton.add(Box.createHorizontalGlue());
        jpButton.add(testButton);

        jpButton.add(Box.createHorizontalStrut(5));
        jpButton.add(resetButton);

        testButton.setDefaultCapable(true);
        getRootPane().setDefaultButton(testButton);

        testButton.addActionListener(new FilesClearAndRunListener(this));
        resetButton.addActionListener(new FilesClearResultListener6(this));

        return jpButton;
    }

    /**
     * Dispatches to the copy method of the selected mode. The two stream modes share
     * copyWithStreams and differ only in the doubleBuffer flag. A Throwable escaping any mode ends
     * as a Failed! message, and the cursor is restored in finally on every path.
     */
    final void runSelectedTest() {
        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        try {
            if (streamIORB.isSelected()) {
                copyWithStreams(false);
            }
            else if (streamIODBRB.isSelected()) {
                copyWithStreams(true);
            }
            else if (byteChannelRB.isSelected()) {
                copyWithByteChannels();
            }
            else if (fileChannelRB.isSelected()) {
                copyWithFileChannels();
            }
            else if (asyncWriterRB.isSelected()) {
                copyWithAsyncWriter();
            }
            else {
                resultField.setText("Unknown test requested!");
            }
        }
        catch (Exception e) {
            resultField.setText("Failed!  Caught exception: " + e.getMessage());
        }
        catch (Throwable t) {
            resultField.setText("Failed!  Caught throwable: " + t.getMessage());
        }
        finally {
            this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }

    /**
     * Copies with java.io streams and reports bytes, milliseconds and MB/s. An empty destination
     * turns the run into a read-only timing: bytes are counted but nothing is written. If the
     * destination is a directory, the copy gets the source's file name inside it; otherwise the
     * existing file is overwritten. With doubleBuffer, both streams are wrapped in buffers of the
     * selected size; either way the read array has that size.
     */
    private void copyWithStreams(boolean doubleBuffer) {
        boolean succeeded = false;
        String sourceFileName = sourceFileField.getText();
        String destFileName = destinationFileField.getText();

        int bufferSize = getSelectedBufferSize();

        InputStream inputStream = null;
        OutputStream os = null;
        File dest = null;
        long dataToCopy = 0;
        // Timing starts before any file is opened, so opening costs are included in the reported
        // rate.
        long startTime = System.nanoTime();
        long endTime;

        try {
            File src = new File(sourceFileName);
            // A missing source, or a source that is a directory, stops the test with an error
            // text, and no time or rate is reported.
            if (!src.exists() || src.isDirectory()) {
                resultField.setText("Error:  Source file not found!");
                return;
            }
            if (doubleBuffer) {
                inputStream = new BufferedInputStream(new FileInputStream(src), bufferSize);
            }
            else {
                inputStream = new FileInputStream(src);
            }

            if (destFileName.length() != 0) {
                dest = new File(destFileName);
                // The destination must already exist, as a file to overwrite or a directory to
                // copy into. A new file name, even in an existing directory, is rejected here.
                if (!dest.exists()) {
                    resultField.setText("Error:  Destination location not found!");
                    return;
                }
                if (dest.isDirectory()) {
                    String srcName = src.getName();
                    dest = new File(destFileName, srcName);
                }
                try {
                    if (doubleBuffer) {
                        os = new BufferedOutputStream(new FileOutputStream(dest), bufferSize);
                    }
                    else {
                        os = new FileOutputStream(dest);
                    }
                }
                catch (FileNotFoundException fileNotFound) {
                    resultField.setText("Error:  Destination not found!");
                    return;
                }
            }
        }
        catch (FileNotFoundException fileNotFound) {
            resultField.setText("Error: " + fileNotFound.toString());
            return;
        }

        int read;
        byte[] buffer = new byte[bufferSize];
        try {
            // read returns the number of bytes placed in buffer, which may be fewer than its size.
            // Only that many are written and counted, and -1 ends the loop.
            while (-1 != (read = inputStream.read(buffer))) {
                if (os != null) {
                    os.write(buffer, 0, read);
                }
                dataToCopy += read;
            }

            // Flush and close happen inside the try, so a failure while writing the last bytes
            // turns into an error text instead of a success.
            if (os != null) {
                os.flush();
                os.close();
            }

            inputStream.close();
            succeeded = true;
        }
        catch (IOException ioe) {
            resultField.setText("Error: " + ioe.getMessage());
        }
        finally {
            // The streams are closed again in finally. Any exception from this second close is
            // ignored.
            if (inputStream != null) {
                try {
                    inputStream.close();
                }
                catch (Throwable d) {}
                inputStream=null;
            }
        	if (os != null) {
        		try {
        			os.close();
        		}
                catch (Throwable d) {}
                os=null;
            }
        	
            // Success is reported in finally, after both streams are closed, so the reported time
            // includes closing.
            if (succeeded) {
                endTime = System.nanoTime();
                resultField.setText(formatResult(dataToCopy, (endTime - startTime) ));
            }
            // The copy is deleted whenever the box is ticked and a destination was given,
            // including after a failed run. With a directory destination, it is the file inside
            // the directory that is deleted.
            if (deleteAfterCopyCheckBox.isSelected() && dest != null) {
                dest.delete();
            }
            
            System.gc();
        }
    }

    /**
     * Copies through channel views of file streams and one heap ByteBuffer of the selected size.
     * It follows the same source, destination and delete rules as copyWithStreams. Without a
     * destination, each filled buffer is simply cleared, so only reading is timed.
     */
    private void copyWithByteChannels() {
        boolean succeeded = false;
        long dataToCopy = 0;

        String sourceFileName = sourceFileField.getText();
        String destFileName = destinationFileField.getText();

        int bufferSize = getSelectedBufferSize();

        File dest = null;
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;

        long startTime = System.nanoTime();
        long endTime;
        try {
            try {
                File src = new File(sourceFileName);
                if (!src.exists() || src.isDirectory()) {
                    resultField.setText("Error:  Source file not found!");
                    return;
                }
                inputStream = new FileInputStream(src);

                if (destFileName.length() != 0) {
                    dest = new File(destFileName);
                    if (!dest.exists()) {
                        resultField.setText("Error:  Destination location not found!");
                        return;
                    }
                    if (dest.isDirectory()) {
                        String srcName = src.getName();
                        dest = new File(destFileName, srcName);
                    }

                    try {
                        outputStream = new FileOutputStream(dest);
                    }
                    catch (FileNotFoundException fileNotFound) {
                        resultField.setText("Error:  Destination not found!");
                        return;
                    }
                }
            }
            catch (FileNotFoundException fileNotFound) {
                resultField.setText("Error: " + fileNotFound.toString());
                return;
            }

            int read;
            ReadableByteChannel inChannel = null;
            WritableByteChannel outChannel = null;
            // ByteBuffer.allocate gives a heap buffer of exactly bufferSize bytes, reused for
            // every read.
            ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
            try {
            	inChannel = inputStream.getChannel();
            	if (outputStream != null) {
            		outChannel = outputStream.getChannel();
                }
            	
                // read fills the buffer from its position up to its limit and returns the count: 0
                // when there is no room, -1 at end of file.
                while (-1 != (read = inChannel.read(buffer))) {
                    // flip switches the buffer to draining: the limit becomes the filled length
                    // and the position 0, so write sends exactly the bytes just read.
                    buffer.flip();
                    dataToCopy += read;
                    if (outChannel != null) {
                        // write may send fewer bytes than remain. compact moves any unsent bytes
                        // to the front and makes room behind them, so they go out with the next
                        // write.
                        outChannel.write(buffer);
                        buffer.compact();
                    }
                    else {
                        // With no output channel, clear discards the bytes and resets the buffer
                        // for the next read.
                        buffer.clear();
                    }
                }
                if (outputStream != null) {
                    outputStream.flush();
                    outputStream.close();
                }
                
            	if (outChannel != null) {
            		outChannel.close();
                }
            	
            	inputStream.close();
                inChannel.close();
                succeeded = true;
            }
            catch (Exception ioe) {
                resultField.setText("Error: " + ioe.getMessage());
            }
            catch (Throwable t) {
                resultField.setText("Error: " + t.getMessage());
            }
            finally {
                if (inChannel != null) {
                    try {
                    	inChannel.close();
                    }
                    catch (IOException nfe) {}
                	inChannel = null;
                }
            	if (outChannel != null) {
                    try {
                    	outChannel.close();
                    }
                    catch (IOException nfe) {}
                	outChannel = null;
                }
            	buffer.clear();
            	buffer = null;
            }
        }
        finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                }
                catch (IOException e) {
                    // No sensible way to handle this.
                }
				inputStream = null;
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                }
                catch (IOException e) {
                }
				outputStream = null;
            }
        	if (succeeded) {
        		endTime = System.nanoTime();
                resultField.setText(formatResult(dataToCopy, (endTime - startTime) ));
            }
        	if (deleteAfterCopyCheckBox.isSelected() && dest != null) {
        		dest.delete();
            }
        	
            System.gc();
        }
    }

    /**
     * Copies with FileChannel.transferTo in chunks of the selected size, with no Java byte array.
     * Unlike the other modes, a destination is required: an empty field goes through the existence
     * check and is reported as not found.
     */
    private void copyWithFileChannels() {
        boolean succeeded = false;
        long dataToCopy = 0;
        String sourceFileName = sourceFileField.getText();
        String destFileName = destinationFileField.getText();

        int bufferSize = getSelectedBufferSize();

        File dest = null;
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;

        long startTime = System.nanoTime();
        long endTime;
        try {
            try {
                File src = new File(sourceFileName);
                if (!src.exists() || src.isDirectory()) {
                    resultField.setText("Error:  Source file not found!");
                    return;
                }

                inputStream = new FileInputStream(src);

                dest = new File(destFileName);
                if (!dest.exists()) {
                    resultField.setText("Error:  Destination location not found!");
                    return;
                }
                if (dest.isDirectory()) {
                    String srcName = src.getName();
                    dest = new File(destFileName, srcName);
                }
                try {
                    outputStream = new FileOutputStream(dest);
                }
                catch (FileNotFoundException fileNotFound) {
                    resultField.setText("Error:  Destination not found!");
                    return;
                }
            }
            catch (FileNotFoundException fileNotFound) {
                resultField.setText("Error: " + fileNotFound.toString());
                return;
            }

            long position = 0;
            FileChannel inChannel = null;
            FileChannel outChannel = null;
            try {
            	inChannel = inputStream.getChannel();
            	outChannel = outputStream.getChannel();
                // Each transferTo call asks for the selected buffer size. On Windows, a larger
                // selection is reduced to 16 × 4094 × 1024 = 67,076,096 bytes, so 128 MB and 256
                // MB selections use that cap there.
                int adjustedBufferSize = bufferSize;
                // Windows transfers are capped at a smaller chunk size.
                if (PlatformInfo.isWindows()) {
                    adjustedBufferSize = Math.min(bufferSize, (16 * 4094 * 1024));
                }
                // The size is read once, so data appended to the source during the copy is not
                // transferred.
                long size = inChannel.size();
                while (position < size)
                {
                    // transferTo may move fewer bytes than asked, so position advances by the
                    // count returned, and the loop ends when it reaches size. A 100,000-byte file
                    // with a 65,536-byte chunk takes at least two calls: 65,536 bytes, then
                    // 34,464.
                    position += inChannel.transferTo(position, adjustedBufferSize, outChannel);
                }
                // Bytes copied equals the final position, which matches the source size once the
                // loop ends.
                dataToCopy = position;
            	inChannel.close();
                outChannel.close();
                succeeded = true;
            }
            catch (IOException ioe) {
                resultField.setText("Error: " + ioe.getMessage());
            }
            finally {
                if (inChannel != null) {
                	try {
                		inChannel.close();
                	}
                    catch (Throwable d) {}
                	inChannel=null;
                }
            	if (outChannel != null) {
            		try {
            			outChannel.close();
            		}
                    catch (Throwable d) {}
            		outChannel=null;	
                }
            }
        } finally {
            if (inputStream != null) {
            	try {
            		inputStream.close();
            	}
                catch (Throwable d) {}
            	inputStream=null;
            }
        	if (outputStream != null) {
            	try {
            		outputStream.close();
            	}
                catch (Throwable d) {}
            	outputStream=null;
            }
        	if (succeeded) {
        		endTime = System.nanoTime();
                resultField.setText(formatResult(dataToCopy, (endTime - startTime) ));
            }
        	if (deleteAfterCopyCheckBox.isSelected() && dest != null) {
        		dest.delete();
            }
        	
            System.gc();
        }
    }

    /**
     * Reads on this thread and hands each chunk to an AsyncWriter started on the destination
     * stream. With an empty destination no writer is created, and only reading is timed. The other
     * rules match copyWithStreams.
     */
    private void copyWithAsyncWriter() {
        boolean succeeded = false;
        long dataToCopy = 0;
        String sourceFileName = sourceFileField.getText();
        String destFileName = destinationFileField.getText();

        int bufferSize = getSelectedBufferSize();
        
        File dest = null;
        InputStream inputStream = null;
        OutputStream outputStream = null;
        AsyncWriter asyncWriter = null;

        long startTime = System.nanoTime();
        long endTime;
        try {
            try {
                File src = new File(sourceFileName);
                if (!src.exists() || src.isDirectory()) {
                    resultField.setText("Error:  Source file not found!");
                    return;
                }
                inputStream = new FileInputStream(src);

                if (destFileName.length() != 0) {
                    dest = new File(destFileName);
                    if (!dest.exists()) {
                        resultField.setText("Error:  Destination location not found!");
                        return;
                    }
                    if (dest.isDirectory()) {
                        String srcName = src.getName();
                        dest = new File(destFileName, srcName);
                    }
                    try {
                        outputStream = new FileOutputStream(dest);
                        // The writer is started right after it is created, before any read. The
                        // second argument is passed through as 32.
                        asyncWriter = new AsyncWriter(outputStream, 32);
                        asyncWriter.start();
                    }
                    catch (FileNotFoundException fileNotFound) {
                        resultField.setText("Error:  Destination not found!");
                        return;
                    }
                }
            }
            catch (FileNotFoundException fileNotFound) {
                resultField.setText("Error: " + fileNotFound.toString());
                return;
            }

            int read;
            byte[] buffer = new byte[bufferSize];
            try {
                while (-1 != (read = inputStream.read(buffer))) {
                    // Each chunk goes out in a new array of exactly read bytes. The read array is
                    // refilled on the next pass, so that refill cannot alter bytes already handed
                    // to the writer.
                    byte[] writeBuffer = new byte[read];
                    System.arraycopy(buffer, 0, writeBuffer, 0, read);
                    if (asyncWriter != null) {
                        asyncWriter.write(writeBuffer);
                    }
                    dataToCopy += read;
                }
                if (asyncWriter != null) {
                    // Finishing inside the try lets a write failure or an interrupt mark the run as
                    // failed. The timing includes this wait.
                    asyncWriter.finish();
                }
                succeeded = true;
            }
            catch (IOException ioe) {
                resultField.setText("Error: " + ioe.getMessage());
            }
        }
        finally {
            if (asyncWriter != null) {
                // The writer is finished here only on a path that left it running, such as an
                // exception in the loop. After success it is already finished.
                if (!asyncWriter.isFinished()) {
                    try {
                        asyncWriter.finish();
                    }
                    catch (IOException ioe) {
                    }
                }
            }
            // The output stream is closed only after the writer block above, so on the normal path
            // it is not closed while writes are pending.
            if (outputStream != null) {
                try {
                	outputStream.close();
                }
                catch (Exception e) {}
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                }
                catch (Exception e) {}
            }
            if (succeeded) {
                endTime = System.nanoTime();
                resultField.setText(formatResult(dataToCopy, (endTime - startTime) ));
            }
            if (deleteAfterCopyCheckBox.isSelected() && dest != null) {
                dest.delete();
            }
            
            System.gc();
        }
    }

    /**
     * Formats bytes, milliseconds and MB/s in the default locale. Example: 1,048,576 bytes in
     * 500,000,000 ns give 500.000 ms and 1,048,576 / 500,000,000 × 1,000,000,000 / 1024 / 1024 =
     * 2.000 MB/s. A zero elapsed time would give an infinite or NaN rate.
     */
    private String formatResult(long bytesRead, long nanoElapsed) {
        return String.format("Success!  Transferred %1d bytes in %2.3f ms - rate: %3.03f MB/s", 
            			bytesRead,
        				(double)(nanoElapsed / 1000000.0),
        				(double)((((double)bytesRead / (double)nanoElapsed) * 1000000000) / 1024 / 1024));
    }

    /**
     * The cast holds because only BUFFER_SIZE values were added to the raw combo box.
     */
    private int getSelectedBufferSize() {
        return ((PONTest.BUFFER_SIZE)bufferSizeComboBox.getSelectedItem()).getSize();
    }

}

/**
 * Modal dialog, owned by the DNS dialog, that shows a rolling log of timestamped lines for a
 * repeated forward or reverse lookup. setForward and setValue supply the direction and value, and
 * the log keeps at most the number of lines set in the buffer spinner.
 */
static class RepeatDNSDialog extends JDialog {

	public static final long serialVersionUID = 1L;

	/**
	 * One formatter instance, used only inside appendResult's synchronized block, so callers of
	 * that method never use it at the same time.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

	/**
	 * Direction and value are stored as well as shown, so the setters work whether they are called
	 * before or after the fields exist.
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
	 * Repeating task for this dialog. When it is non-null, closing the window asks it to stop.
	 */
	DnsRepeatTask dnsTestRunnable = null;
	
	final PONTest owner;

	public RepeatDNSDialog(PONTest _ownerFrame, JDialog _ownerDialog) {
		super(_ownerDialog, true);
		owner = _ownerFrame;
		setResizable(true);
		initLayout();
		PONTest.keepWindowSize(getSize(), this);
		setLocationRelativeTo(_ownerDialog);
	}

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
		// Interval spinner starting at 5000 ms, with the range 0 to 3,600,000 ms (one hour) stated
		// in its message. The buffer spinner below starts at 500 lines, with a range of 10 to
		// 100,000.
		intervalField = new NewIntegerRangeSpinner(5000, 0, 3600000, 1, "Please enter a value between 0 and 3600000.");
		JLabel intervalLabel2 = new JLabel("ms");
		Component horizontalStrut = Box.createHorizontalStrut(10);
		JLabel bufferLabel = new JLabel("Buffer Size");
		bufferField = new NewIntegerRangeSpinner(500, 10, 100000, 1, "Please enter a value between 10 and 100000.");
		JLabel bufferLabel2 = new JLabel("lines");

		Component verticalStrut = Box.createVerticalStrut(5);
		resultsTextArea = new JTextArea(10, 45);
		resultsTextArea.setEditable(false);
		resultsTextArea.setBorder(BorderFactory.createLineBorder(Color.black, 1));
		DefaultCaret resultsTextCaret = (DefaultCaret)resultsTextArea.getCaret();
		// ALWAYS_UPDATE moves the caret to the end on every change, even when the text changes off
		// the event thread, so the view scrolls to each new line.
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
		// Direction and value fields span columns 1 to 7, the full width of the interval and
		// buffer row below.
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

		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		// Within the controls row, only this strut has horizontal weight, so extra width opens a
		// gap between the interval and buffer controls.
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
		gridBagConstraints.weightx = 1.0;
		// The results pane spans all eight columns and takes all extra height, so resizing the
		// dialog enlarges the log.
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
		this.getRootPane().setDefaultButton(startButton);

		startButton.addActionListener(new RepeatDNSStartListener(this, startButton, stopButton));
		stopButton.addActionListener(new RepeatDNSStopListener(this, startButton, stopButton));
		clearButton.addActionListener(new RepeatDNSClearListener(this));
		
		return buttonPanel;
	}
	
	/**
	 * Appends one timestamped line, first trimming the oldest lines so the area never exceeds the
	 * buffer size. With a buffer of 10, ten lines joined by nine \r\n give lineCount 10, which is
	 * above 9. Text up to and including the first \r\n is then removed, lineCount drops to 9, and
	 * the new line brings it back to 10.
	 */
	final void appendResult(String line) {
		// Synchronizing on the text area makes the read, trim and append one step for every caller
		// of this method.
		synchronized(resultsTextArea) {
			String currentText = "";
			try {
				currentText = resultsTextArea.getText();
			} catch (NullPointerException npe) {
				// do nothing
			}
			
			long bufferSize = 500L;
			if (bufferField != null) {
				bufferSize = bufferField.getIntValue();
				// Buffer sizes below 10 are raised to 10, the spinner's own minimum.
				if (bufferSize < 10L) bufferSize = 10L;
			}
			
			// getLineCount counts line breaks plus one, so an empty area reports 1 and its first
			// line never triggers a trim.
			int lineCount = resultsTextArea.getLineCount();
			
			int chompSize = 0;
			// chompSize grows by each line plus its two-character separator, searching from the
			// previous cut. The removal happens once, after the loop.
			while (lineCount > bufferSize - 1) {
				String substring = currentText.substring(chompSize);
				int indexOf = substring.indexOf("\r\n");
				if (indexOf > -1) {
					chompSize += indexOf + 2;
					lineCount--;
					
				} else {
					// Lines not ended by "\r\n" (a bare "\n") are not cut.
					break;
				}
			}
			if (chompSize > 0) {
				try {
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
			// The separator goes before the new line, and only when text already exists. The log
			// therefore never starts or ends with \r\n, and the line counting above stays exact.
			resultsTextArea.append((resultsTextArea.getDocument().getLength() > 0 ? "\r\n" : "") + newLine);
		}
	}

	@Override
	protected void processWindowEvent(WindowEvent evt) {
		if (evt.getID() == WindowEvent.WINDOW_CLOSING) {
			if (dnsTestRunnable != null) {
				// if a DNS test is running, ask it to stop
				dnsTestRunnable.requestStop();
			}
			// Hiding ends the modal wait in TestDNSDialog.startTest. The superclass then handles
			// the closing event as usual.
			this.setVisible(false);
		}
		super.processWindowEvent(evt);
	}

}

/**
 * Reads jPONTest.properties into the owner as soon as the owner is built, so the settings are
 * known before any window opens.
 */
static class ConfigurationLoader {
	/**
	 * Runs at the start of the PONTest constructor. showMainWindow calls loadConfig again, so when
	 * a display is available the file is read twice.
	 */
	ConfigurationLoader(PONTest owner) {
		owner.loadConfig();
	}
}

/**
 * Modal dialog that looks up a host name (forward) or an IP address (reverse) through
 * InetAddress. Ctrl+Test or Repeat opens a RepeatDNSDialog for the same value.
 */
static class TestDNSDialog extends JDialog {
	public static final long serialVersionUID = 1L;

	final PONTest owner;

	JTextField urlField;
	JTextField addressField;
	JRadioButton forwardRB;
	JRadioButton reverseRB;

	/**
	 * Builds both panels, packs, and centres over the main frame. Unlike the other dialogs, the
	 * layout is assembled directly in the constructor.
	 */
	public TestDNSDialog(PONTest owner, JFrame f) {
		super(f, true);
		this.owner = owner;
		setResizable(true);
		getContentPane().add(createFormPanel(), BorderLayout.CENTER);
		getContentPane().add(createButtonPanel(), BorderLayout.SOUTH);
		setTitle("Test DNS");
		pack();
		PONTest.keepWindowSize(getSize(), this);
		setLocationRelativeTo(f);
	}

	private JPanel createFormPanel() {
		GridBagConstraints c = new GridBagConstraints();
		GridBagLayout g = new GridBagLayout();
		JPanel p = new JPanel(g);

		forwardRB = new JRadioButton("Forward (Host Name to IP Address)");
		reverseRB = new JRadioButton("Reverse (IP Address to Host Name)");
		ButtonGroup bg = new ButtonGroup();
		bg.add(forwardRB);
		bg.add(reverseRB);
		forwardRB.setSelected(true);

		JLabel hostName = new JLabel("Host Name");
		JLabel address = new JLabel("IP Address(s)");
		urlField = new JTextField(40);
		urlField.addMouseListener(ClipboardPopupListener.getInstance());
		// The host field starts with a sample name, and the address field starts empty.
		urlField.setText("www.print-service.example");
		addressField = new JTextField(40);
		addressField.addMouseListener(ClipboardPopupListener.getInstance());

		c.insets = new Insets(1, 1, 1, 1);
		// The constraints object is reused without resetting every field, so values carry over.
		// weightx and fill set for one field stay in force until a later line changes them.
		c.gridy = 0; c.gridx = 0; c.anchor = GridBagConstraints.WEST;
		g.setConstraints(forwardRB, c);
		c.gridx = 1;
		g.setConstraints(reverseRB, c);
		c.gridy = 1; c.gridx = 0; c.anchor = GridBagConstraints.EAST;
		g.setConstraints(hostName, c);
		c.gridx = 1; c.weightx = 1.0; c.fill = GridBagConstraints.HORIZONTAL;
		g.setConstraints(urlField, c);
		c.gridy = 2; c.gridx = 0; c.weightx = 0; c.fill = GridBagConstraints.NONE;
		g.setConstraints(address, c);
		c.gridx = 1; c.weightx = 1.0; c.fill = GridBagConstraints.HORIZONTAL;
		g.setConstraints(addressField, c);

		p.add(forwardRB);
		p.add(reverseRB);
		p.add(hostName);
		p.add(urlField);
		p.add(address);
		p.add(addressField);

		// Switching the mode swaps which field is typed into and clears the old result.
		forwardRB.addActionListener(new DNSModeChangeListener(this));
		reverseRB.addActionListener(new DnsTestButtonListener(this));
		forwardRB.addActionListener(new DNSClearFieldsListener(this));
		reverseRB.addActionListener(new DNSClearFieldsListener(this));
		// Sets the editable state for the initial forward mode before the panel is returned: host
		// editable, address read-only.
		toggleFieldsByMode();
		return p;
	}

	private JPanel createButtonPanel() {
		JPanel p = new JPanel();
		JButton testButton = new JButton("Test");
		JButton repeatButton = new JButton("Repeat");
		JButton resetButton = new JButton("Reset");
		p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));
		p.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		p.add(Box.createHorizontalGlue());
		p.add(testButton);
		p.add(Box.createHorizontalStrut(5));
		p.add(repeatButton);
		p.add(Box.createHorizontalStrut(5));
		p.add(resetButton);
		testButton.setDefaultCapable(true);
		getRootPane().setDefaultButton(testButton);

		testButton.addActionListener(new DNSDialogToggleListener(this));
		repeatButton.addActionListener(new DNSStartTestListener(this));
		resetButton.addActionListener(new DnsResetButtonListener(this));
		return p;
	}

	/**
	 * Forward mode takes the host name and shows the addresses; reverse mode the other way round.
	 */
	final void toggleFieldsByMode() {
		boolean forward = forwardRB.isSelected();
		urlField.setEditable(forward);
		addressField.setEditable(!forward);
	}

	/**
	 * One lookup through InetAddress, with the texts that DnsRepeatTask uses.
	 */
	final void lookupHost() {
		// Performs one lookup synchronously with a wait cursor. Forward mode lists every address
		// of the trimmed host name. Reverse mode takes the first entry of the address field and
		// shows its canonical host name. Errors go into the field that would have shown the
		// answer.
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try {
			if (forwardRB.isSelected()) {
				// getAllByName returns every address the resolver gives, IPv4 and IPv6 alike. For
				// a numeric address no lookup is made, and that address is returned.
				InetAddress[] addrs = InetAddress.getAllByName(urlField.getText().trim());
				String ips = "";
				for (int i = 0; i < addrs.length; i++) {
					// The separator goes before every entry but the first, so addresses a and b
					// give "a, b".
					ips += (i > 0 ? ", " : "") + addrs[i].getHostAddress();
				}
				addressField.setText(ips);
			} else {
				// Only the first comma-separated entry is used, so a forward result such as "a, b"
				// reverses only a.
				String ip = addressField.getText().split(",")[0].trim();
				// getCanonicalHostName returns the address text itself when no name can be found,
				// so a failed reverse lookup shows the address rather than an error.
				urlField.setText(InetAddress.getByName(ip).getCanonicalHostName());
			}
		} catch (UnknownHostException e) {
			(forwardRB.isSelected() ? addressField : urlField).setText("<Unable to resolve>");
		} catch (Throwable t) {
			(forwardRB.isSelected() ? addressField : urlField).setText(t.getMessage());
		}
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Opens the repeating test for the value of the current mode.
	 */
	final void startTest() {
		// The repeat dialog is owned by this dialog. setForward and setValue run before
		// setVisible, which blocks until the repeat dialog closes.
		RepeatDNSDialog repeatDialog = new RepeatDNSDialog(owner, this);
		repeatDialog.setForward(forwardRB.isSelected());
		// The value is the trimmed field of the current mode: the host name when forward, the
		// whole address text when reverse.
		repeatDialog.setValue((forwardRB.isSelected() ? urlField : addressField).getText().trim());
		repeatDialog.setVisible(true);
	}
}

/**
 * Modal dialog that sends one test e-mail, with an optional attachment, through an SMTP server.
 */
static class TestEmailDialog extends JDialog {
	public static final long serialVersionUID = 1L;

	final PONTest owner;

	JTextField serverField;
	JTextField fromField;
	JTextField toField;
	JTextField attachmentField;
	JTextField resultField;

	public TestEmailDialog(PONTest owner, JFrame f) {
		super(f, true);
		this.owner = owner;
		setResizable(true);
		getContentPane().add(createFormPanel(), BorderLayout.CENTER);
		getContentPane().add(createButtonPanel(), BorderLayout.SOUTH);
		setTitle("Test Email");
		pack();
		PONTest.keepWindowSize(getSize(), this);
		setLocationRelativeTo(f);
	}

	private JPanel createFormPanel() {
		GridBagConstraints c = new GridBagConstraints();
		GridBagLayout g = new GridBagLayout();
		JPanel p = new JPanel(g);
		serverField = new JTextField(35);
		fromField = new JTextField(35);
		toField = new JTextField(35);
		attachmentField = new JTextField(35);
		resultField = new JTextField(35);
		resultField.setEditable(false);
		JButton browseButton = new JButton("...");
		browseButton.setMargin(new Insets(0, 1, 0, 1));
		// Labels and fields are paired by index and placed one pair per row, rows 0 to 4. The
		// browse button goes in column 2 of row 3, beside Attachment.
		String[] labels = { "SMTP Server", "From", "To", "Attachment", "Result" };
		JTextField[] fields = { serverField, fromField, toField, attachmentField, resultField };

		c.insets = new Insets(1, 1, 1, 1);
		// The same constraints object is rewritten for each label and field. setConstraints keeps
		// a copy, so the loop can reuse it.
		for (int i = 0; i < fields.length; i++) {
			JLabel label = new JLabel(labels[i]);
			c.gridy = i; c.gridx = 0; c.weightx = 0; c.anchor = GridBagConstraints.EAST; c.fill = GridBagConstraints.NONE;
			g.setConstraints(label, c);
			c.gridx = 1; c.weightx = 1.0; c.anchor = GridBagConstraints.WEST; c.fill = GridBagConstraints.HORIZONTAL;
			g.setConstraints(fields[i], c);
			p.add(label);
			p.add(fields[i]);
			fields[i].addMouseListener(ClipboardPopupListener.getInstance());
		}
		c.gridy = 3; c.gridx = 2; c.weightx = 0; c.fill = GridBagConstraints.NONE;
		g.setConstraints(browseButton, c);
		p.add(browseButton);

		browseButton.addActionListener(new EmailAttachmentBrowseListener(this));
		// Enter in the attachment field does not send.
		attachmentField.addActionListener(new EmailNoOpListener(this));
		return p;
	}

	private JPanel createButtonPanel() {
		JPanel p = new JPanel();
		JButton sendButton = new JButton("Send");
		p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));
		p.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		p.add(Box.createHorizontalGlue());
		p.add(sendButton);
		// Send is the default button, so Enter in the other fields activates it.
		getRootPane().setDefaultButton(sendButton);
		sendButton.addActionListener(new EmailSendListener(this));
		return p;
	}

	/**
	 * Sends a short MIME message to host[:port] (port 25 by default) and shows the server's last
	 * reply. The attachment, when named, goes base64-encoded in a second part.
	 */
	final void sendTestEmail() {
		// Sends synchronously on the calling thread: connect with 10-second timeouts, then HELO,
		// MAIL FROM, RCPT TO, and finally DATA with a MIME multipart body built here. Any refused
		// step throws with the server's reply text, and every failure ends in a Failed! message.
		// The connection is always disconnected; QUIT is sent only after success.
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		SMTPClient client = new SMTPClient();
		try {
			UrlParser u = new UrlParser("smtp://" + serverField.getText().trim());
			// The connect timeout limits only the connection attempt. setSoTimeout applies to the
			// open socket, so it is set after connecting; it limits each wait for a server reply
			// to 10 seconds.
			client.setConnectTimeout(10000);
			client.connect(u.host(), u.port() == -1 ? 25 : u.port());
			client.setSoTimeout(10000);
			String from = fromField.getText().trim(), to = toField.getText().trim();
			// login sends HELO with the local host name, setSender sends MAIL FROM, and
			// addRecipient sends RCPT TO. Each returns false on a negative reply, and the || stops
			// at the first refusal, whose reply becomes the exception message.
			if (!client.login() || !client.setSender(from) || !client.addRecipient(to)) {
				throw new IOException(client.getReplyString().trim());
			}
			// The boundary includes the current time in milliseconds. Base64 text contains no
			// hyphen, so the boundary line cannot occur inside an encoded attachment.
			String boundary = "PONTest-" + System.currentTimeMillis();
			StringBuilder msg = new StringBuilder();
			// The headers end with a blank line, followed by the first part: a plain-text body
			// with the send time in Date.toString form. Lines end in \r\n, as SMTP message data
			// requires.
			msg.append("From: ").append(from).append("\r\nTo: ").append(to)
				.append("\r\nSubject: SollaVik Test Email\r\nMIME-Version: 1.0\r\n")
				.append("Content-Type: multipart/mixed; boundary=\"").append(boundary).append("\"\r\n\r\n")
				.append("--").append(boundary).append("\r\nContent-Type: text/plain\r\n\r\n")
				.append("Test email sent by the SollaVik Test Utility at ").append(new Date()).append("\r\n");
			String attachment = attachmentField.getText().trim();
			if (attachment.length() > 0) {
				File file = new File(attachment);
				// The attachment is read whole into memory and encoded with the MIME Base64
				// encoder, which breaks the text into lines of at most 76 characters joined by
				// \r\n. A missing or unreadable file throws before any message data is sent.
				msg.append("--").append(boundary).append("\r\nContent-Type: application/octet-stream; name=\"")
					.append(file.getName()).append("\"\r\nContent-Transfer-Encoding: base64\r\n\r\n")
					.append(Base64.getMimeEncoder().encodeToString(Files.readAllBytes(file.toPath()))).append("\r\n");
			}
			// The closing delimiter, the boundary followed by two hyphens, ends the multipart body
			// whether or not an attachment was added.
			msg.append("--").append(boundary).append("--\r\n");
			// sendShortMessageData issues DATA, sends the whole text and terminates it. false
			// means the server refused some step, and its last reply becomes the error.
			if (!client.sendShortMessageData(msg.toString())) {
				throw new IOException(client.getReplyString().trim());
			}
			// On success the field shows Success! followed by the server's reply to the message
			// data.
			resultField.setText("Success!  " + client.getReplyString().trim());
			client.logout();
		} catch (Throwable t) {
			resultField.setText("Failed!  " + t.getMessage());
		} finally {
			try {
				// disconnect runs on every path, including when the connect failed, and any error
				// it raises is ignored.
				client.disconnect();
			} catch (Throwable t) {
			}
		}
	}
}
}
