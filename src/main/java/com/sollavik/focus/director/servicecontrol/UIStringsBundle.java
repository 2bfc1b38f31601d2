package com.sollavik.focus.director.servicecontrol;

import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.LocalizedMessage;
import com.sollavik.focus.common.PropertiesResourceBundle;

/**
 * This class creates and manages the resource bundle for the Focus Director UI Strings.
 * 
 */
public class UIStringsBundle extends PropertiesResourceBundle {

	/**
	 * Default key/text table for the Director UI. Keys are the literals callers pass to the lookup
	 * (for example "PasswordRequiredTitle" and "BadGUIPasswordWarning" in PasswordPromptDialog),
	 * so renaming a key breaks those callers.
	 */
	protected Object[][] getDefaultContents() {
		// LocalizedMessage entries pair the text with a message id such as "FCS1100"; plain String
		// entries carry no id. Names from AppContext.getPdsName() and getPdhName() are
		// concatenated each time this method runs, so the text reflects their values at that call.
		// Entries with "\n" rely on the message dialog to break the lines.
		return new Object[][] {
		// user-interface messages...
				{ "DirectorStopped", new LocalizedMessage(AppContext.getPdsName() + " has stopped; it is no longer accepting\n" + "print requests.  Communication with " + AppContext.getPdhName() + " is stopped.", "FCS1100") }, //$NON-NLS-1$
				{ "StopBeforeSettings", new LocalizedMessage("You must stop " + AppContext.getPdsName() + " before changing settings.", "FCS1101") }, //$NON-NLS-1$
				{ "CouldNotStopService", new LocalizedMessage("Could not stop the " + AppContext.getPdsName() + ", please try again.", "FCS1102") }, //$NON-NLS-1$
				{ "CouldNotStartService", new LocalizedMessage("Could not start the " + AppContext.getPdsName() + ", please try again.", "FCS1103") }, //$NON-NLS-1$
				{ "CouldNotStartCollector", new LocalizedMessage(AppContext.getPdsName() + " has not been given a valid serial number,\n" + "so you cannot start communications with the " + AppContext.getPdhName() + ".\n"
						+ "\n" + "Please enter a valid serial number in the Security tab \n" + "in the " + AppContext.getPdsName() + " Settings dialog.", "FCS1104") }, //$NON-NLS-1$
				{ "EnterGUIPasswordReminder", new LocalizedMessage("Enter the GUI Password.", "FCS1105") }, //$NON-NLS-1$
				{ "BadGUIPasswordWarning", new LocalizedMessage("The password you have entered is incorrect.", "FCS1106") }, //$NON-NLS-1$
				{ "SoftwareIsExpiredWarning",
						new LocalizedMessage("This software has expired, so you cannot start communications with the " + AppContext.getPdhName() + ".\n" + "\n" + "A newer version of this software may be available at www.vendor.example.", "FCS1107") }, //$NON-NLS-1$
				{ "NoImprintWarning",
						new LocalizedMessage(AppContext.getPdsName() + " was unable to complete the required serial number validation\n" + "operation, so you cannot start communications with the " + AppContext.getPdhName()
								+ ".\n" + "\n"
								+ "Please check your Internet connection and/or your Proxy settings in the Proxy tab in the\n"
								+ AppContext.getPdsName() + " Settings dialog.", "FCS1108") }, //$NON-NLS-1$
				{ "UIMustBeStopped", new LocalizedMessage("Desktop theme change detected!\n\nThe " + AppContext.getPdsName() + " User Interface applications must be stopped.     \n\n", "FCS1109") }, //$NON-NLS-1$
				{ "UIMustBeStoppedSavePendingEdits",
						new LocalizedMessage("Desktop theme change detected!\n\nThe " + AppContext.getPdsName() + " User Interface applications must be stopped.     \n\n" + "Would you like to save your pending edits?",
								"FCS1110") }, //$NON-NLS-1$
				{ "UnableToStartUI", new LocalizedMessage("Unable to run the " + AppContext.getPdsName() + " User Interface.  A required\n" + "file could not be accessed.", "FCS1195") }, //$NON-NLS-1$
				{ "CouldNotStartUI", new LocalizedMessage("Unable to run the " + AppContext.getPdsName() + " User Interface.  An unexpected\n"
						+ "error was encountered establishing connection with the " + AppContext.getPdsName() + " service.", "FCS1196") }, //$NON-NLS-1$
				{ "UnexpectedErrorUI", new LocalizedMessage("Unable to run the " + AppContext.getPdsName() + " User Interface.  An unexpected\n" + "error was encountered.", "FCS1197") }, //$NON-NLS-1$
				{ "ServiceIsNotRunning", new LocalizedMessage("The " + AppContext.getPdsName() + " service is not running!\n" + "This program requires that the " + AppContext.getPdsName()
						+ " service be running.\n" + "Please use the Services Applet in the Control Panel to start " + AppContext.getPdsName() + ".", "FCS1199") }, //$NON-NLS-1$
				{ "PasswordRequiredTitle", "Password Required" }, // non-registered msgId used Yet

				{ "PasswordLabel", "Password" }, // non-registered msgId used Yet
				{ "OKButtonLabel", "OK" }, // non-registered msgId used Yet
				{ "CancelButtonLabel", "Cancel" }, // non-registered msgId used Yet
				{ "UpgradeAvailable", "Upgrade Available" },
				{ "InvalidSerialNumber", "Not Entered" }, // non-registered msgId used Yet
				{ "VersionLabel", "Version" }, // non-registered msgId used Yet
				{ "SerialNumberLabel", "Serial Number" }, { "StoppingDirector", "Stopping " + AppContext.getPdsName() + ", please wait..." }, // non-registered msgId used Yet
				{ "StartingMessage", "Starting " + AppContext.getPdsName() + " GUI, please wait..." }, { "WarningTitle", "Warning" }, // non-registered msgId used Yet

				{ "SettingsButtonLabel", "Settings" }, // non-registered msgId used Yet
				{ "MonitorButtonLabel", "Monitor" }, // non-registered msgId used Yet
				{ "HelpButtonLabel", "Help" }, // non-registered msgId used Yet
				{ "StartButtonLabel", "Start" }, // non-registered msgId used Yet
				{ "StopButtonLabel", "Stop" }, // non-registered msgId used Yet
				{ "WSMSiteLabelLabel", "WSM Site label is: " } // non-registered msgId used Yet
		};
	}
}
