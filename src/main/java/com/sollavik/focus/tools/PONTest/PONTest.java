package com.sollavik.focus.tools.PONTest;

import com.sollavik.focus.tools.common.PlatformInfo;
import com.sollavik.focus.tools.common.ServerSettings;
import com.sollavik.focus.tools.common.log.Level;
import com.sollavik.focus.tools.common.log.Logger;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;

/**
 * Console utility that prints this machine's Java, OS and network details, then opens the test
 * window when a display is available.
 */
public class PONTest {
  String javaFlavor;

  // System Information variables
  String javaVersion, javaVendor, javaHome, classPath, javaLibraryPath, osName, osVersion, osArch, dnsServers, computerName, ipv4Addresses, userName, localTime, defaultCharset;
  Locale locale;
  String workingDirectory;
  String dataDirectory;

  // Class variables
  static PONTest$PONTestUI testUI = null;
  /**
   * Static so the proxy dialog can reload the last applied values from it when it is closed
   * without applying.
   */
  static ServerSettings proxySettings = new ServerSettings();
  boolean enableTestFiles = true;
  boolean enableTestEmail = false;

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

    new ConfigurationLoader(this);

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

    // A headless runtime skips the window. Any failure while opening it, including errors, prints
    // only its message, so the report above still stands.
    try {
      if (!GraphicsEnvironment.isHeadless()) {
        showMainWindow();
      }
    }
    catch (Throwable t) {
      System.out.println(t.getMessage());
    }
  }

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
    
    // ResolverConfiguration is a JDK-internal class, so Throwable is caught to also cover a
    // runtime where it is absent or inaccessible.
    try {
      sun.net.dns.ResolverConfiguration resolverConfiguration = sun.net.dns.ResolverConfiguration.open();
      Iterator iter = resolverConfiguration.nameservers().iterator();
      int ctr = 0;
      while (iter.hasNext()) {
        Object o = iter.next();
        // dnsServers becomes "" only once a nameserver is found. An empty list stays null and ends
        // as "<unknown>". Two servers give "a, b".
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
      computerName = java.net.InetAddress.getLocalHost().getHostName();
    }
    catch (UnknownHostException e) {
      computerName = "<Unable to resolve>";
    }
    
    try {
      ipv4Addresses = "";
      // This must run after computerName is set, because it resolves that name.
      java.net.InetAddress[] addrs = java.net.InetAddress.getAllByName(computerName);
      for (int i = 0; i < addrs.length; i++) {
        if (addrs[i] instanceof java.net.Inet4Address) {
          ipv4Addresses += addrs[i].getHostAddress() + ", ";
        }
      }
      if (ipv4Addresses.endsWith(", ")) ipv4Addresses = ipv4Addresses.substring(0, ipv4Addresses.length() - 2);
    }
    catch (UnknownHostException e) {
      ipv4Addresses = "<Unable to resolve>";
    }
    
    userName = System.getProperty("user.name");
    localTime = (new Date()).toString();
    defaultCharset = Charset.defaultCharset().displayName();
    locale = Locale.getDefault();
    workingDirectory = PlatformInfo.getWorkingDirectory();
    dataDirectory = PlatformInfo.getDataDirectory();
  }

  /**
   * The properties are reread every time the window is shown. The UI instance is created once and
   * reused.
   */
  private void showMainWindow() {
    loadConfig();
    if (testUI == null) {
      testUI = new PONTest$PONTestUI(this);
    }

    testUI.setVisible(true);

    // A minimized window is restored first so that toFront brings it into view.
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
    // A missing file raises FileNotFoundException, which is an IOException, so it falls back to
    // the default proxy settings.
    try {
      File propertiesFile = new File(PlatformInfo.getDataDirectory(), "jPONTest.properties");
      InputStream propStream = new FileInputStream(propertiesFile);
      props.load(propStream);
      propStream.close();
      if (props != null) {
        // Keys match by prefix, so a key such as "ProxyPort2" also sets the port. The last
        // matching key read wins.
        for (Iterator iter = props.keySet().iterator(); iter.hasNext();) {
          String key = (String) iter.next();
          String value = (String) props.get(key);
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
      // Fields already set from the file are overwritten here.
      setDefaultProxySettings(proxySettings);
    }
  }

  /**
   * These are the values used when jPONTest.properties cannot be read.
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
    Properties props = new Properties();

    props.put("EnableProxy", proxySettings.isActive() ? "true" : "false");
    props.put("ProxyAddress", proxySettings.getHost());
    props.put("ProxyPort", Integer.toString(proxySettings.getPort()));
    props.put("ProxyUser", proxySettings.getUsername());
    props.put("ProxyPassword", proxySettings.getPassword());
    if (enableTestFiles) props.put("EnableTestFiles", (enableTestFiles ? "true" : "false"));
    if (enableTestEmail) props.put("EnableTestEmail", (enableTestEmail ? "true" : "false"));

    // The file is replaced on every save. Write failures are ignored, and the settings kept in
    // memory stay as they are.
    try {
      File propertiesFile = new File(PlatformInfo.getDataDirectory(), "jPONTest.properties");
      OutputStream propStream = new FileOutputStream(propertiesFile);
      props.store(propStream, "jPONTest Properties");
      propStream.close();
    } catch (IOException ioe) {
    }
  }

  public static void keepWindowSize(Dimension size, Window x) {
    final Dimension fsize = size;
    final Window fx = x;
    fx.addComponentListener(new WindowSizeKeeper(fx, fsize));
  }

  /**
   * This overwrites response.txt in the data directory, encoded with the platform default charset.
   * Errors are ignored, and the stream is closed in finally whether or not the write succeeded.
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

  public static void main(String[] args) {
    // These are set before any lookup in the constructor so that its host and address resolution
    // follows them.
    System.setProperty("networkaddress.cache.ttl", "0");
    System.setProperty("java.net.preferIPv4Stack", "true");

    new PONTest();
  }
}
