/*
 * Reports platform facts from system properties and the environment: working and data directories,
 * Windows version checks, and which application the JVM runs as, judged by the vm.name property.
 * The OS name, OS version and VM name are read lazily into static fields and reused. The data
 * directory combines the OS check and the VM name to pick a per-product folder under the all-users
 * profile, falling back the same way getWorkingDirectory does. Messages come from the Common
 * localized table in a fixed locale.
 */
package com.sollavik.focus.tools.common;

import com.sollavik.focus.common.util.LocaleUtil;
import com.sollavik.focus.common.util.LocalizedStrings;

import java.io.File;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class PlatformInfo {
	private static Locale locale = LocaleUtil.ENGLISH_US;

	private static int level = 1;

	public static boolean enabled = false;

	private static String cachedAppDir = null;

	private static String cachedBaseDir = null;

	/**
	 * Known environment names.
	 */
	private static final Set<String> knownEnvironments;
	
	/**
	 * Bootstrap the static properties for this class.
	 */
	static {
		knownEnvironments = new HashSet<String>();
		knownEnvironments.add("DEV");
		knownEnvironments.add("QA");
		knownEnvironments.add("INT");
		knownEnvironments.add("NEW");
		knownEnvironments.add("PROD");
	}

	/**
	 * Returns a common message.
	 * @param key the name of the message
	 * @return message
	 */
	public static String getCommonMessage(String key)
	{
		return LocalizedStrings.lookupText(key, "Common", locale);
	}

	/**
	 * Returns the PDS Name.
	 * @return name of the product
	 */
	public static String getPdsName()
	{
		return getCommonMessage("PDSName");
	}

	/**
	 * Returns the PDH Name.
	 * @return name of the product
	 */
	public static String getPdhName()
	{
		return getCommonMessage("PDHName");
	}
	
	/**
	 * Returns the Base directory for the user.dir.
	 *
	 * @return Base directory.
	 */
	public static String getWorkingDirectory() {
		// Fallback order is the working.directory.path property, then user.dir, then the relative
		// "./".
		String retval = System.getProperty("working.directory.path");
		if (retval == null) {
			retval = System.getProperty("user.dir");
		}
		
		if (retval == null) {
			retval = "./";
		}
		
		return retval;

	}

	/**
	 * @returns Base directory for the Data directory
	 */
	public static String getDataDirectory() {
		String retval = null;
		// A folder under allusersprofile is used only on Vista or later and only for the four
		// known VM names; for example, DirectorGUI gives a PDS\client folder and ListenerCore a
		// PDH\server folder.
		if (isWindowsVistaOrLater()) {
			if (retval == null) {
				String allUsersPath = System.getenv("allusersprofile");
				// An unset or empty variable leaves retval null, so the property fallbacks below
				// apply.
				if (null != allUsersPath && allUsersPath.length() > 0) {
					if (isDirectorCore() || isDirectorGui()) {
						retval = allUsersPath + File.separator + "Sample Corp" + "\\PDS\\client";
					} else if (isListenerCore() || isListenerGui()) {
						retval = allUsersPath + File.separator + "Sample Corp" + "\\PDH\\server";
					}
				}
			}
		}

		if(retval == null)
		{
			retval = System.getProperty("working.directory.path");
		}
		if (retval == null) {
			retval = System.getProperty("user.dir");
		}
		if (retval == null) {
			retval = "./";
		}
		return retval;

	}

	
	public static String getVmName()
	{
		// An absent property is cached as the empty string, so the four VM-name checks below
		// compare against "" rather than null.
		if (vmName == null)
		{
			vmName = System.getProperty("vm.name");
			if (vmName == null)
			{
				vmName = "";
			}
		}
		return vmName;
	}
	private static String vmName = null;
	
	public static String getOsName()
	{
		// Unlike getVmName, a missing property stays null and is read again on the next call, so
		// callers check for null.
		if (osName == null)
		{
			osName = System.getProperty("os.name");
		}
		return osName;
	}
	private static String osName = null;
	
	public static String getOsVersion()
	{
		if (osVersion == null)
		{
			osVersion = System.getProperty("os.version");
		}
		return osVersion;
	}
	private static String osVersion = null;
	
	public static boolean isWindows()
	{
		String osName = getOsName();
		if (osName == null)
		{
			return false;
		}
		return osName.startsWith("Windows");
	}

	public static boolean isWindowsVistaOrLater()
	{
		String osName = getOsName();
		if (osName == null)
		{
			return false;
		}
		if (osName.startsWith("Windows"))
		{
			if (osName.indexOf("Vista") != -1)
			{
				return true;
			}
			if (osName.indexOf("Windows 7") != -1)
			{
				return true;
			}
			if (osName.indexOf("Windows Server 2008") != -1)
			{
				return true;
			}
			// Catches names not listed above by their version number: "6.1" gives 6 and passes,
			// while "5.1" gives 5 and fails.
			if (majorVersion(getOsVersion()) >= 6)
			{
				return true;
			}
		}
		
		return false;
	}

	
	/**
	 * Reads only the leading decimal digits, so "10.0" yields 10 and a version starting with a
	 * non-digit yields 0.
	 */
	private static int majorVersion(String version)
	{
		int major = 0;
		for (int i = 0; i < version.length() && Character.isDigit(version.charAt(i)); i++)
		{
			major = major * 10 + (version.charAt(i) - '0');
		}
		return major;
	}

	public static boolean isListenerCore()
	{
		return getVmName().equals("ListenerCore");
	}
	
	public static boolean isDirectorCore()
	{
		return getVmName().equals("DirectorCore");
	}
	public static boolean isListenerGui()
	{
		return getVmName().equals("ListenerGUI");
	}
	public static boolean isDirectorGui()
	{
		return getVmName().equals("DirectorGUI");
	}
		
}
