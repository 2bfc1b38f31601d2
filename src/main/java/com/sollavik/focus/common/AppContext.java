/*
 * Holds process-wide state and helpers for the Listener and Director VMs: locale and localized
 * string lookup, platform and VM identification from system properties, data-directory resolution,
 * version, licensing and environment checks read from the config service, Windows service
 * restarts, and the central shutdown path. getInstance lazily builds one instance. Its constructor
 * sets DNS cache properties, runs Bootstrap, then tests that the data directory is writable. Most
 * static getters cache system properties in static fields on first use. Failures while reading
 * version or license settings lead into shutdown, which logs, may show a GUI error dialog, and
 * ends the VM through System.exit with a code that reflects the outcome.
 */
package com.sollavik.focus.common;

import com.sollavik.focus.common.config.Config;
import com.sollavik.focus.common.config.ConfigServiceLocator;
import com.sollavik.focus.common.config.ConfigSettings;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.ui.MessageDialog;
import com.sollavik.focus.common.ui.UIUtilities;
import com.sollavik.focus.common.util.LocaleUtil;
import com.sollavik.focus.common.util.LocalizedStrings;
import com.sollavik.focus.common.util.ResourceBundles;
import com.sollavik.focus.exceptions.ConfigKeyException;
import com.sollavik.serialnumber.SerialNumber;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintStream;
import java.rmi.RemoteException;
import java.security.Security;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class AppContext {
	// initial locale; may be replaced through setLocale
	private static Locale locale = LocaleUtil.DEFAULT;
	/**
	 * Count checked by hasCapacity; releaseCapacity lowers it but never below zero.
	 */
	private int busyCount = 0;

	// wraps back to 1 before it can exceed Integer.MAX_VALUE
	private static int sequenceNumber = 1;

	// set when a service restart was requested
	public static boolean shuttingDown = false;

	/**
	 * Static, so the code computed by the first getProductCode call is shared by every instance
	 * for the life of the process.
	 */
	private static String productCode = null;
	/**
	 * These three are filled lazily from system properties by their getters; isWindows and
	 * isWindowsVistaOrLater read osName and osVersion directly after forcing that load.
	 */
	private static String vmName = null;
	private static String osName = null;
	private static String osVersion = null;
	private String userName = null;

	private String organizationName = null;

	private boolean licensed = false;
	private String licenseNumber = null;

	private String helpPrefix = null;

	private static final Set<String> validEnvironments = new HashSet<>();
	static {
		validEnvironments.add("DEV");
		validEnvironments.add("QA");
		validEnvironments.add("INT");
		validEnvironments.add("NEW");
		validEnvironments.add("PROD");
	}

	private String pmsUrl = null;
	private boolean debugMode = false;

	protected AppContext() {
		// Limit DNS caching: 15 seconds for successful lookups, none for
		// failed ones.
		try {
			// These security properties apply JVM-wide; a failure to set them is ignored so
			// start-up continues.
			Security.setProperty("networkaddress.cache.ttl", "15");
			Security.setProperty("networkaddress.cache.negative.ttl", "0");
		} catch (Exception e) {
		}

		// Bootstrap receives this partly built instance; verifyWorkingDirectory runs after it and
		// calls shutdown if the data directory is not writable.
		new Bootstrap(this);

		verifyWorkingDirectory();
	}

	public static Locale getLocale() {
		return locale;
	}

	public static void setLocale(Locale aLocale) {
		// An unsupported locale is ignored, leaving both the current locale and the JOptionPane
		// default unchanged.
		if (LocaleUtil.isSupportedLocale(aLocale)) {
			locale = aLocale;
			JOptionPane.setDefaultLocale(locale);
		}
	}

	public static String getString(String aStringID) {
		// Looks the ID up in the Common string table for the current locale.
		return (LocalizedStrings.lookupText(aStringID, "Common", locale));
	}

	public static String getPdsName() {
		return getString("PDSName");
	}

	public static String getPdhName() {
		return getString("PDHName");
	}

	public static String getDrPrintName() {
		return getString("DrPrintName");
	}

	public static String getFormattedString(String anID) {
		return ResourceBundles.getString(anID, locale);
	}

	public static LocalizedMessage getLocalizedObject(String aKey) {
		// The cast throws ClassCastException if the bundle entry is not a LocalizedMessage.
		return ((LocalizedMessage) ResourceBundles.getBundle(locale).getObject(
				aKey));
	}

	public static final AppContext getInstance() {
		// Creating the instance on first call runs the bootstrap and the directory check in the
		// constructor.
		if (instance == null) {
			instance = new AppContext();
		}
		return instance;
	}

	public static String getWorkingDirectory() {
		// Fallback order: the working.directory.path property, then user.dir, then "./".
		String retValue = System.getProperty("working.directory.path");

		if (retValue == null) {
			retValue = System.getProperty("user.dir");
		}

		if (retValue == null) {
			retValue = "./";
		}

		return retValue;
	}

	// Returns the folder for storing runtime data. On Windows Vista or later
	// it is read from the registry or derived from the all-users profile.
	public static String getDataDirectory() {
		String retValue = null;

		// Only Windows Vista or later consults the registry and the all-users profile; other
		// platforms go straight to the property fallbacks below.
		if (isWindowsVistaOrLater()) {
			retValue = JNIWindows
					.getRegistryKey(
							"Software\\Example Vendor\\Print Delivery Station",
							"Program Data Directory");

			if (retValue == null) {
				String allusers_profile = System.getenv("allusersprofile");
				if ((allusers_profile != null) && (allusers_profile.length() > 0)) {
					// Director VMs get the client folder and all other VMs the server folder under
					// the all-users profile.
					if (isDirectorCore() || isDirectorGui()) {
						retValue = allusers_profile
								+ File.separator
								+ "Example Vendor\\PDS\\client";
					} else {
						retValue = allusers_profile
								+ File.separator
								+ "Example Vendor\\PDH\\server";
					}
				}
			}
		}

		// From here the fallback chain matches getWorkingDirectory.
		if (retValue == null) {
			retValue = System.getProperty("working.directory.path");
		}

		if (retValue == null) {
			retValue = System.getProperty("user.dir");
		}

		if (retValue == null) {
			retValue = "./";
		}

		return retValue;
	}

	public static String getDirectory() {
		return getDataDirectory();
	}

	// VM names are: ListenerCore, ListenerGUI, DirectorCore and DirectorGUI
	// This is a convenience function for each VM to know who they are.
	public static String getVmName() {
		if (vmName == null) {
			vmName = System.getProperty("vm.name");
			if (vmName == null) {
				// Cached as empty when the property is absent, so the isListener and isDirector
				// checks return false instead of throwing.
				vmName = "";
			}
		}
		return vmName;
	}

	public static String getOsName() {
		if (osName == null) {
			osName = System.getProperty("os.name");
		}
		return osName;
	}

	public static String getOsVersion() {
		if (osVersion == null) {
			osVersion = System.getProperty("os.version");
		}
		return osVersion;
	}

	public static boolean isWindows() {
		// Forces the lazy load so osName can be read directly; a missing os.name property leaves
		// it null and gives false.
		if (osName == null) {
			osName = getOsName();
		}
		if (osName == null) {
			return false;
		}
		return (osName.startsWith("Windows"));
	}

	// Determine if the OS is Windows/Vista or later. It returns true
	// for Windows/Vista, Windows/7, Windows/Server.2008 and Windows/8,
	// Windows/Server.2012
	// returns false for any non-Windows platform.
	// Otherwise the os.version is compared against "6.0".
	public static boolean isWindowsVistaOrLater() {
		if (osName == null) {
			osName = getOsName();
		}

		if (osName == null) {
			return false;
		}

		if (isWindows()) {
			if (osName.indexOf("Vista") != -1) {
				return true;
			}
			if (osName.indexOf("Windows 7") != -1) {
				return true;
			}

			if (osName.indexOf("Windows Server 2008") != -1) {
				return true;
			}

			if (osName.indexOf("Windows 8") != -1) {
				return true;
			}

			if (osName.indexOf("Windows Server 2012") != -1) {
				return true;
			}

			// Other Windows names fall back to comparing the major number of os.version. For
			// example, "6.1" and "10.0" give true and "5.1" gives false.
			if (osVersion == null) {
				osVersion = getOsVersion();
			}
			if (osVersion == null) {
				return false;
			}

			int dot = osVersion.indexOf('.');
			try {
				return Integer.parseInt((dot > -1) ? osVersion.substring(0, dot) : osVersion) >= 6;
			} catch (NumberFormatException e) {
				// not numeric; use the string compare below
			}
			// Reached only when the major part is not a number; the whole string is then compared
			// character by character against "6.0".
			if (osVersion.compareTo("6.0") >= 0) {
				return true;
			}
			return false;
		}

		return false;
	}

	/**
	 * Same as isWindows.
	 * 
	 * @return boolean indicating if the OS is Windows.
	 */
	public static boolean isWindowsHost() {
		return isWindows();
	}

	public static boolean isListener() {
		return (getVmName().equals("ListenerCore") || getVmName().equals(
				"ListenerGUI"));
	}

	public static boolean isListenerCore() {
		return getVmName().equals("ListenerCore");
	}

	public static boolean isListenerGui() {
		return getVmName().equals("ListenerGUI");
	}

	public static boolean isDirector() {

		return (getVmName().equals("DirectorCore") || getVmName().equals("DirectorGUI"));
	}

	public static boolean isDirectorCore() {
		return getVmName().equals("DirectorCore");
	}

	public static boolean isDirectorGui() {
		return getVmName().equals("DirectorGUI");
	}

	public static void restartStation(JDialog thisDialog) {
		restartService("Print Delivery Station");
	}

	public static void restartHub(JDialog thisDialog) {
		restartService("Print Delivery Hub");
	}

	private static void restartService(String name) {
		// Set first so that any shutdown during or after the restart counts as normal and logs the
		// programmatic-shutdown message.
		shuttingDown = true;

		// Try up to 3 times to stop the service.
		for (int szCount = 0; szCount < 3; szCount++) {
			// Stop phase: up to 3 stop requests, each followed by up to 150 polls 100 ms apart
			// (about 15 s), ending early once the status reads 0.
			if (JNIWindowsNT.getServiceStatus(name) == 0) {
				break;
			}

			JNIWindowsNT.stopService(name);

			for (int stopCount = 0; stopCount < 150; stopCount++) {
				if (JNIWindowsNT.getServiceStatus(name) == 0) {
					break;
				}

				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
			}
		}

		try {
			// Pause between the stop phase and the start phase.
			Thread.sleep(500);
		} catch (InterruptedException e) {
		}

		// Keep trying to start service.
		for (int szCount = 0; szCount < 15; szCount++) {
			// Start phase: up to 15 start requests, each polled up to 10 times 100 ms apart (about
			// 1 s), ending once the status reads 1. Neither phase reports failure; the method
			// returns after the last attempt either way.
			if (JNIWindowsNT.getServiceStatus(name) == 1) {
				break;
			}

			JNIWindowsNT.startService(name);
			for (int stopCount = 0; stopCount < 10; stopCount++) {
				if (JNIWindowsNT.getServiceStatus(name) == 1) {
					break;
				}

				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
			}
		}
	}

	public static synchronized void shutdown(boolean normalShutdown) {
		shutdown(normalShutdown, null);
	}

	public static synchronized void shutdown(boolean normalShutdown, Throwable t) {
		try {
			// A GUI VM loads the configuration from the Director over RMI: an unreachable Director
			// is the failure reported below. Any other load failure exits at once with status 0,
			// with no logging or dialog.
			ConfigServiceLocator.getService().load();
		} catch (RemoteException re) {
			// A RemoteException replaces any Throwable passed in, so the GUI dialog reports the
			// unreachable Director with exit code 2.
			t = re;
		} catch (Throwable th) {
			System.exit(0);
		}

		// Exit codes: 0 for normal, 1 for abnormal; when a GUI dialog is shown, 2 for
		// RemoteException, 3 for link or I/O errors and 4 for anything else.
		int exitCode = -1;

		// A restart in progress turns any shutdown into a normal one.
		if (shuttingDown) {
			Logger.log(Level.SEVERE,
					"The system is being shut down programmatically.");
			normalShutdown = true;
		}

		if (getLogLevel().isAtLeast(Level.SEVERE)) {
			Throwable thrown = null;
			if (t != null) {
				thrown = t;
			} else {
				try {
					// Thrown and caught only to obtain a stack trace of this call site when no
					// cause was given.
					throw new Throwable("Exiting with unspecified Throwable during "
							+ (normalShutdown ? "" : "ab")
							+ "normal shutdown.");

				} catch (Throwable tex) {
					thrown = tex;
				}
			}

			ByteArrayOutputStream errorStream = new ByteArrayOutputStream();
			thrown.printStackTrace(new PrintStream(errorStream));
			// The trace goes to the log at FINER; on an abnormal shutdown it is also printed to
			// standard output.
			Logger.log(Level.FINER, errorStream.toString());
			if (!normalShutdown) {
				System.out.println(errorStream.toString());
			}
		}

		if (normalShutdown) {
			Logger.log(Level.SEVERE, "The system is being shut down normally: "
					+ getVmName());
			exitCode = 0;
			// On a normal exit the Listener core stops the hub service and the Director core stops
			// the station service.
			if (isListenerCore()) {
				JNIWindowsNT.stopService("Print Delivery Hub");
			} else if (isDirectorCore()) {
				JNIWindowsNT.stopService("Print Delivery Station");
			}

		} else {
			exitCode = 1;
		}

		// A GUI VM shows the failure in a dialog before exiting.
		if ((!normalShutdown)
				&& (AppContext.isListenerGui() || AppContext.isDirectorGui())
				&& (t != null)) {

			// The title is the localized product name of the GUI that is failing.
			String title = (isListenerGui() ? getPdhName() : getPdsName());

			JFrame parent = new JFrame();

			ImageIcon xIcon = null;
			try {
				if (isDirectorGui()) {
					// The icon is loaded through the GUI's service-control class so the resource
					// resolves from that class's package; if the class is missing the VM exits at
					// once with the code set so far and shows no dialog.
					Class<?> controlClass = Class
							.forName("com.sollavik.focus.director.servicecontrol.DirectorServiceControl");
					xIcon = new ImageIcon(controlClass.getResource("director_down.png"));
				} else {
					Class<?> controlClass = Class
							.forName("com.sollavik.focus.listener.servicecontrol.ListenerServiceControl");
					xIcon = new ImageIcon(controlClass.getResource("listener_down.png"));
				}
			} catch (ClassNotFoundException e) {
				System.exit(exitCode);
			}
			String strMsgExtras = "";
			String detailedMsg = "";
			if (t != null) {
				detailedMsg = t.getMessage();
				// A null or empty message falls back to the exception's class name; the text is
				// then stripped of control characters and wrapped at 80 columns.
				if ((detailedMsg == null) || (detailedMsg.length() == 0)) {
					detailedMsg = t.getClass().toString();
				}

				if (detailedMsg == null) {
					detailedMsg = "";
				}
			}
			detailedMsg = UIUtilities.wrapText(UIUtilities.stripControlChars(detailedMsg), 80);

			String message;
			// FileNotFoundException is an IOException, so both reach the second branch; only the
			// last branch appends the class name and prints the stack trace.
			if (t instanceof RemoteException) {
				message = AppContext.getString("CouldNotStartUI");
				exitCode = 2;
			} else if ((t instanceof UnsatisfiedLinkError)
					|| (t instanceof FileNotFoundException)
					|| (t instanceof IOException)) {
				message = AppContext.getString("UnableToStartUI");
				if (detailedMsg.length() > 0) {
					message += ("\n" + "\n")
							+ detailedMsg;
				}
				exitCode = 3;
			} else {
				message = AppContext.getString("UnexpectedErrorUI");
				message += ("\n" + "\n")
						+ detailedMsg + "\n" + "\n"
						+ t.getClass();
				t.printStackTrace();
				exitCode = 4;
			}

			UIUtilities.applyLookAndFeel();

			MessageDialog dbxMessage = new MessageDialog(parent, xIcon, message,
					title, JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);

			// Blocks until the user dismisses the dialog, so System.exit runs only after that.
			dbxMessage.showAndWait();

		}

		System.exit(exitCode);
	}

	public String getEnvironmentName() {
		try {
			// Four known help host names map to INT, DEV, NEW and QA; any other host, or a missing
			// setting, gives the empty string.
			String helpHostName = Config.getService().getString(
					ConfigSettings.helpHostName);

			if (helpHostName.equals("int-help.vendor.example")) {
				return ("INT");
			} else if (helpHostName.equals("dev-help.vendor.example")) {
				return ("DEV");
			} else if (helpHostName.equals("new-help.vendor.example")) {
				return ("NEW");
			} else if (helpHostName.equals("qa-help.vendor.example")) {
				return ("QA");
			} else {
				return "";
			}

		} catch (ConfigKeyException e) {
			return "";
		}
	}

	public String getEnvironmentOrDefault() {
		String environment = getEnvironmentName();
		if (environment.equals("")) {
			// For example, a help host that matches none of the known names yields "" and so
			// "PROD".
			environment = "PROD";
		}

		return environment;
	}

	public boolean isDev() {
		return "DEV".equalsIgnoreCase(getEnvironmentName());
	}

	public boolean isQa() {
		return "QA".equalsIgnoreCase(getEnvironmentName());
	}

	public boolean isDevOrQa() {
		return isDev() || isQa();
	}

	public boolean isProduction() {
		// DEV and QA give false; every other result, including INT, NEW and the empty name, gives
		// true.
		boolean result = true;
		if (isDev() || isQa()) {
			result = false;
		}

		String environment = getInstance().getEnvironmentName();
		if (environment == null || environment.length() == 0)
			result = true;

		return result;
	}

	public String getHelpUrl() {
		String helpUrl = null;
		try {
			helpUrl = "http://"
					+ Config.getService().getString(ConfigSettings.helpHostName);

			String version = getVersion();
			int ixOfDot = version.indexOf('.');
			if (ixOfDot > -1) {
				String major = version.substring(0, ixOfDot);
				String minor = version.substring(ixOfDot + 1);
				helpUrl += ("/help/FocusHelp" + major + "_" + minor + "/");
			} else {
				helpUrl += "/help/FocusHelp2_6/";
			}
		} catch (ConfigKeyException e) {
			// A missing help host setting falls back to a fixed host with the 2_6 path.
			helpUrl = "http://help.vendor.example" + "/help/FocusHelp2_6/";
		}

		return helpUrl;
	}

	public String getProductCode() {
		if (productCode == null) {
			// Listener VMs are always PDH; other VMs map the version prefix, so for example "2.5"
			// gives PD9 and "2.6" falls to the PDS default.
			if (AppContext.isListenerCore() || AppContext.isListenerGui()) {
				productCode = "PDH";
			} else {
				try {
					String version = getVersion();
					if (version.startsWith("1.0"))
						productCode = "PDE";
					else if (version.startsWith("1.1"))
						productCode = "PDA";
					else if (version.startsWith("1.9"))
						productCode = "PD9";
					else if (version.startsWith("2.0"))
						productCode = "FPE";
					else if (version.startsWith("2.5"))
						productCode = "PD9";
					else if (version.startsWith("2.7"))
						productCode = "PD9";
					else if (version.startsWith("2.9"))
						productCode = "PD9";
					else
						productCode = "PDS";
				} catch (Throwable th) {
					// getVersion handles its own errors, so this catch covers failures from
					// anything else.
					productCode = "PDS";
				}
			}
		}
		return (productCode);
	}

	public String getVersion() {

		// This default is kept when the setting is missing, unreadable or shorter than three
		// characters.
		String returnValue = "1.8";
		try {
			String fullVersion = Config.getService().getString(
					ConfigSettings.softwareVersion);
			if ((fullVersion != null) && (fullVersion.length() > 2)) {
				// Drops the last two characters, the patch suffix; for example "2.6AB" gives
				// "2.6".
				returnValue = fullVersion.substring(0, fullVersion.length() - 2);
			}
		} catch (ConfigKeyException e) {
		} catch (Throwable th) {
		}

		return (returnValue);
	}

	public String getFullVersion() {

		// Otherwise the raw setting is returned as read, with no length check.
		String returnValue = "1.8AA";
		try {
			returnValue = Config.getService().getString(
					ConfigSettings.softwareVersion);
		} catch (ConfigKeyException e) {
		} catch (Throwable th) {
		}

		return (returnValue);
	}

	public boolean isLicenseValid() {
		try {

			// Valid only when the serial number verifies and the version is not below the
			// configured minimum.
			boolean serialValid = SerialNumber.verify(ServerSettings
					.getSoftwareSerialNumber());
			if (serialValid == false) {
				return false;
			}

			if (isOlderThanMinimum()) {
				return false;
			}

			return true;
		} catch (Throwable th) {
			// if there is an error validating the serial number
			// then shut down
			AppContext.shutdown(false);
			return true;
		}
	}

	public boolean isOlderThanMinimum() {
		String requiredVersion = "NULL";
		try {
			requiredVersion = Config.getService().getString(
					ConfigSettings.requiredVersion);
			// The literal "NULL" in config means no minimum is set.
			if (requiredVersion.equals("NULL") == true) {
				// there is no minimum version set in config
				return false;
			}
			requiredVersion = formatVersion(requiredVersion);
		} catch (ConfigKeyException e) {
			// if there is an error getting the required version
			// then shut down
			AppContext.shutdown(false);
		}
		// This is a string comparison of getVersion against the formatted minimum; for example
		// "2.5" against "2.600" is negative, so the version counts as older.
		if (this.getVersion().compareTo(requiredVersion) < 0)
			return true;
		return false;
	}

	public boolean isUpgradeAvailable() {
		String upgradeVersion = null;
		String softwareVersion = null;

		try {
			upgradeVersion = Config.getService().getString(
					ConfigSettings.currentVersion);
			if ((upgradeVersion == null)
					|| (upgradeVersion.equals("NULL") == true)) {
				// There is no upgrade version set in config
				return false;
			}
			// Both values go through formatVersion, so a dotless code such as "2700" compares as
			// "2.700".
			upgradeVersion = formatVersion(upgradeVersion);

			softwareVersion = Config.getService().getString(
					ConfigSettings.softwareVersion);
			softwareVersion = formatVersion(softwareVersion);
		} catch (ConfigKeyException | NullPointerException e) {
			Logger.log(Level.FINER, e.getMessage(), e);

			// if there is an error getting version settings (in a GUI, Config.getService() is null
			// once the Director cannot be reached) then shut down
			AppContext.shutdown(false);
		}

		// This is a lexical comparison; for example upgrade "2.700" against software "2.6AB" is
		// positive, so an upgrade is reported.
		if (upgradeVersion.compareTo(softwareVersion) > 0)
			return true;
		return false;
	}

	// compareToCurrentVersion will compare the parameter to the
	// current version and return "0" if the param is
	// less than or equal to, or return "1" if greater than.
	public String compareToCurrentVersion(String versionToCompare) {

		// Both sides are normalized with formatVersion and compared as strings; the result is "1"
		// only when the argument sorts after the current full version.
		String currentVersion = formatVersion(getFullVersion());
		versionToCompare = formatVersion(versionToCompare);

		if (versionToCompare.compareTo(currentVersion) > 0)
			return ("1");

		return ("0");

	}

	public String getHelpPrefix() {
		return ((helpPrefix == null) ? "" : helpPrefix);
	}

	public String getUserName() {
		return (userName);
	}

	public String getOrganizationName() {
		return (organizationName);
	}

	public synchronized String getLicenseNumber() {
		if (licenseNumber == null) {
			// With no license number, a serial of "NONE" in any case reports no license, and any
			// other serial reports an unknown license.
			if ("NONE"
					.equalsIgnoreCase(ServerSettings.getSoftwareSerialNumber()))
				return "No License";
			return "License *unknown*";
		} else {
			return (licenseNumber);
		}
	}

	public boolean getLicensed() {
		return (licensed);
	}

	public static Level getLogLevel() {
		// OFF is returned whenever the config service or the setting cannot be read, so shutdown
		// still works without configuration.
		Level retval = Level.OFF;

		try {

			retval = Level.getLevel(Config.getService().getString(
					ConfigSettings.logLevel));
		} catch (Throwable th) {
			// leave the log level off and allow the app function
		}

		return retval;
	}

	public boolean isConfigFlagSet() {
		try {
			// Any failure while reading the setting counts as set.
			return Config.getService().getBoolean(ConfigSettings.spoolLocally);
		} catch (Throwable e) {
			return true;
		}
	}

	public String getPocDescription() {
		String fullVersion = getFullVersion();
		// Splits the full version into the version and its last two characters; for example
		// "2.6ab" on a Director VM gives "POC PDS 2.6 AB". A full version shorter than two
		// characters makes substring throw.
		String version = fullVersion.substring(0, fullVersion.length() - 2);
		String patch = fullVersion.substring(fullVersion.length() - 2);
		return ("POC " + getProductCode() + " " + version + " "
				+ patch.toUpperCase());
	}

	private void verifyWorkingDirectory() {
		File testFile = null;
		try {
			File workingDir = new File(AppContext.getDataDirectory());

			// Creating a real temp file shows that the directory exists and is writable; the file
			// is removed in the finally block.
			testFile = File.createTempFile("tempFile", ".tmp", workingDir);

			// If we can't read/write to this directory, then shut down the
			// station
			if (!testFile.canWrite()) {
				throw new IOException(
						"Unable to create/write file in working directory:  "
								+ AppContext.getDataDirectory());
			}

		} catch (Throwable e) {
			// Any failure, including a missing directory, becomes an abnormal shutdown with the
			// cause attached, which a GUI VM shows as an I/O error dialog with exit code 3 when
			// the cause is an IOException.
			AppContext.shutdown(false, e);

		} finally {
			try {
				if ((testFile != null) && testFile.exists()
						&& testFile.exists()) {
					testFile.delete();
				}
			} catch (Throwable t) {
				// ignore it
			}
		}
	}

	public static synchronized int nextSequenceNumber() {
		// Values run from 1 to Integer.MAX_VALUE - 1: once the counter reaches MAX_VALUE it
		// restarts at 1, so the increment never overflows.
		if (sequenceNumber >= Integer.MAX_VALUE) {
			sequenceNumber = 1;
		}
		return (sequenceNumber++);
	}

	public synchronized void ping() {
	}

	public synchronized void releaseCapacity() {
		if (busyCount > 0) {
			--busyCount;
		}
	}

	public synchronized boolean hasCapacity() {
		// True while busyCount is 15 or less.
		return (busyCount <= 15);
	}

	private static String currentTimestamp() {
		return (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
				.format(new Date(System.currentTimeMillis())));
	}

	public void setPmsUrl(String val) {
		pmsUrl = val;
	}

	public String getPmsUrl() {
		return pmsUrl;
	}

	public void setDebugMode(boolean val) {
		debugMode = val;
	}

	public static String formatVersion(String version) {
		// The "NULL" marker passes through unchanged.
		if (version.equalsIgnoreCase("NULL")) {
			return version;
		}

		// If there is already a decimal point, then get out without changing
		// anything
		if (version.indexOf('.') > -1) {
			return version;
		}

		// Inserts a dot before the last three characters; for example "2600" gives "2.600". Input
		// needs at least three characters or substring throws.
		return (version.substring(0, version.length() - 3) + "."
				+ version.substring(version.length() - 3));
	}

	private static volatile AppContext instance = null;

	public static void logDebug(String message) {
		// Prints only in DEV or QA; each check reads the help host from config again.
		if (AppContext.getInstance().isDev() || AppContext.getInstance().isQa()) {
			System.out.println(currentTimestamp() + " " + message);
		}
	}
}
