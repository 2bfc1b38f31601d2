/*
 * Supplies error and status messages as a ListResourceBundle whose keys are short names and whose
 * values are LocalizedMessage objects, each pairing the text with a code of the form FCS plus four
 * digits. Lookups go through the standard ResourceBundle machinery, which asks getContents for the
 * table and matches keys exactly and case-sensitively. Because the values are not strings, callers
 * must fetch them with getObject and cast to LocalizedMessage, since getString would fail with a
 * ClassCastException. Several texts embed the names returned by PlatformInfo.getPdsName and
 * PlatformInfo.getPdhName, so their wording follows whatever those methods report.
 */
package com.sollavik.focus.tools.common;

import com.sollavik.focus.common.LocalizedMessage;

import java.util.ListResourceBundle;

/**
 * <B>Implementation class.</B> This class provides the definitions of error
 * messages keyed by name, each with its plain text and its error code.
 * 
 */

public class ErrMsgBundle extends ListResourceBundle
{
	/**
	 * Built as an instance field, so the PlatformInfo names are read and concatenated each time a
	 * bundle object is constructed, not when the class loads. Each row is a key followed by its
	 * message, and row order has no effect on lookup, which is why codes such as FCS0201 and
	 * FCS0200 need not appear in sequence. Keys must stay unique, because the bundle keeps only
	 * one value per key and a repeated key silently replaces the earlier row. Texts that name an
	 * allowed range, such as 1 to 4096 or 1 to 65535, only describe it; no value is checked here.
	 */
	private Object[][]	contents	= {
					{ "ConfigReadErr", new LocalizedMessage("There was an error loading the configuration.\n Please contact Acme support.", "FCS0001") },
					{ "QueueMonitorCommunicationErr", new LocalizedMessage(
									"Unable to communicate with " + PlatformInfo.getPdsName() + ".\n " + "The Queue Monitor cannot run.", "FCS0002") },
					{ "SerialNumberValidationErr", new LocalizedMessage(
									"You have not entered a valid serial number.\n" + PlatformInfo.getPdsName() + " will not function with this setting.\n" + "Do you wish to continue?", "FCS0003") },
					{ "DirectorServiceStartupErr", new LocalizedMessage("Could not start the " + PlatformInfo.getPdsName() + " service.", "FCS0004") },
					{ "EventLogConfigErr", new LocalizedMessage("There was an error reading the configuration file.", "FCS0005") },
					{ "EventLogSocketErr", new LocalizedMessage("There was an error opening a socket on the proxy port.", "FCS0006") },
					{ "EventLogHostErr", new LocalizedMessage("There was an error finding the address of the proxy server.", "FCS0007") },
					{ "EventLogImprintErr", new LocalizedMessage(
									"There was an error during the Imprint Transaction.  Please check your Internet\nconnection and/or proxy settings and try again.", "FCS0008") },
					{ "EventLogInvalidSNErr", new LocalizedMessage(PlatformInfo.getPdsName() + " is using an invalid serial number key.", "FCS0009") },
					{ "EventLogSystemPropertyErr", new LocalizedMessage("Critical system property was not set.  " + PlatformInfo.getPdsName() + " cannot operate properly.", "FCS0010") },
					{ "EventLogTrialMode", new LocalizedMessage(PlatformInfo.getPdsName() + " limitations interval has elapsed, running in trial mode.", "FCS0011") },
					{ "EventLogSoftwareExpired", new LocalizedMessage("This version of " + PlatformInfo.getPdsName() + " has expired.", "FCS0012") },
					{ "ServiceControlCommunicationErr", new LocalizedMessage(
									"Unable to communicate with the " + PlatformInfo.getPdsName() + " service.\n" + "The Service Control panel cannot run.\n\n" + "Please start the "
													+ PlatformInfo.getPdsName() + " service and try again.", "FCS0013") },
					{ "ListenerServiceStartupErr", new LocalizedMessage("Could not start the " + PlatformInfo.getPdhName() + " service.", "FCS0014") },
					{ "PTSCommunicationErr", new LocalizedMessage(
									"An error was encountered communicating with the Acme Web site.\n"
													+ "Please try again in a few moments.  If the problem persists, please\n"
													+ "contact Acme support.", "FCS0015") },
					{ "PTSProcessingErr", new LocalizedMessage("The Acme Web site returned an error code but no explanatory text.\n"
									+ "Please try again in a few moments.  If the problem persists, please contact\n"
									+ "Acme support.", "FCS0016") },
					{ "SiteUpdateSuccessful", new LocalizedMessage("Your installation of " + PlatformInfo.getPdsName() + " has been updated.", "FCS0201") },
					{ "InstallPathInvalid", new LocalizedMessage(
									"Unable to find an installation of " + PlatformInfo.getPdsName() + " in the directory selected.\n" + "Please check the directory and try again.", "FCS0200") },
					{ "SiteUpdateFailed", new LocalizedMessage(
									"There was an error trying to update the installation of\n " + PlatformInfo.getPdsName() + " Focus in the directory selected.", "FCS0202") },
					{ "LogSizeErr", new LocalizedMessage("Please enter a number between 1 and 4096.", "FCS0203") },
					{ "CommTimeoutErr", new LocalizedMessage("Please enter a number between 1 and 60.", "FCS0204") },
					{ "ProxyPasswordMismatchErr", new LocalizedMessage("The passwords you have entered do not match.", "FCS0205") },
					{ "BadPrintJobDirectory", new LocalizedMessage(
									"There was a problem accessing the print request directory.\nEither the directory does not exist or permission to access\nor create it was denied by the operating system.", "FCS0206") },
					{ "ProxyPortRangeErr", new LocalizedMessage("You must enter a number between 1 and 65535.", "FCS0207") },
					{ "ProxyURLErr", new LocalizedMessage("The HTTP Proxy name you have entered is invalid.", "FCS0208") },
					{ "InvalidSiteInfo", new LocalizedMessage("The site information you have provided is invalid.", "FCS0209") },
					{ "NoSiteSelected", new LocalizedMessage("Please select a site to use.", "FCS0210") },
					{ "QOSIntervalErr", new LocalizedMessage("Please enter a number between 1 and 1440.", "FCS0211") },
					{ "CouldNotStartDirectorService", new LocalizedMessage(
									"Unable to start the " + PlatformInfo.getPdsName() + " service!\n" + "This program requires that the named service be running.\n"
													+ "Please use the Services Applet in the Control Panel to start\n" + "the named service.", "FCS1103") },
					{ "DirectorEnvironmentError", new LocalizedMessage(
									"Unable to start the " + PlatformInfo.getPdsName() + " service!\n" + "Please ensure that the service is invoked using the proper\n" + "environment variables.", "FCS1104") },
					{ "CouldNotStartListenerService", new LocalizedMessage(
									"Unable to start the " + PlatformInfo.getPdhName() + " service!\n" + "This program requires that the named service be running.\n"
													+ "Please use the Services Applet in the Control Panel to start\n" + "the named service.", "FCS0603") },
					{ "ListenerEnvironmentError", new LocalizedMessage(
									"Unable to start the " + PlatformInfo.getPdhName() + " service!\n" + "Please ensure that the service is invoked using the proper\n" + "environment variables.", "FCS0604") },
					{ "DirectorServiceNotRunning", new LocalizedMessage(
									"The " + PlatformInfo.getPdsName() + " service is not running!\n" + "This program requires that the " + PlatformInfo.getPdsName() + " service be running.\n"
													+ "Do you wish to start the service now?", "FCS1198") },
					{ "ListenerServiceNotRunning", new LocalizedMessage(
									"The " + PlatformInfo.getPdhName() + " service is not running!\n" + "This program requires that the " + PlatformInfo.getPdhName() + " service be running.\n"
													+ "Do you wish to start the service now?", "FCS0698") },
					{ "FAPINoComms", new LocalizedMessage("Unable to communicate with " + PlatformInfo.getPdsName() + ".", "FCS9000") },
					{ "FAPITimeout", new LocalizedMessage("Processing timeout.", "FCS9001") },
					{ "FAPIUnknownFAPICommand", new LocalizedMessage("Unknown or missing fcsAPIfunc in request.", "FCS9002") },
					{ "FAPINoPTIDorJobIDinRequest", new LocalizedMessage("Invalid request - one of PTID or jobID must be present.", "FCS9003") },
					{ "FAPIUnknownURI", new LocalizedMessage("Request targets unknown printerURI.", "FCS9004") },
					{ "FAPIBadParameter", new LocalizedMessage("Request contains malformed parameter data - ", "FCS9005") },
					{ "FAPIProcessingError", new LocalizedMessage("Unexpected server error.", "FCS9006") },
					{ "FAPIBadRequest", new LocalizedMessage("Request string could not be parsed.", "FCS9007") },
					{ "FAPIMissingURIorPath", new LocalizedMessage("Request must specify printerURI or use non-null path.", "FCS9008") },
					{ "FAPIJobDataTransformationError", new LocalizedMessage("Could not decrypt and/or decompress job data.", "FCS9009") },
					{ "FAPIJobDataTransformationInvalid", new LocalizedMessage("This server cannot decrypt job data.", "FCS9010") },
					{ "FAPINoValidAttributesFound", new LocalizedMessage("No valid attributes found in request string.", "FCS9011") },
					{ "FAPIInvalidAttributeValueFound", new LocalizedMessage("An invalid attribute value was found in the request string.", "FCS9012") },
					{ "FAPICommandNotSupported", new LocalizedMessage("This server does not support this request type.", "FCS9013") },
					{ "FAPIJobCannotBeDeleted", new LocalizedMessage("Could not mark the job for deletion.", "FCS9234") },
					{ "FAPIJobStatePreventsAction", new LocalizedMessage("Current job state prevents the requested action.", "FCS9235") },
					{ "FAPIJobCannotBeHeld", new LocalizedMessage("Could not hold the job.", "FCS9347") },
					{ "FAPIJobNotFound", new LocalizedMessage("The job referred to does not exist on this server.", "FCS9990") },
					{ "FAPIJobDataNotFound", new LocalizedMessage("The data file for the job referred to does not exist on this server.", "FCS9991") },
					{ "FAPIAuthenticationRequired", new LocalizedMessage("Authentication required.", "FCS9998") },
					{ "FAPIPermissionDenied", new LocalizedMessage("Permission denied.", "FCS9999") }, };

	/**
	 * Returns the ErrMsgBundle table.
	 * 
	 * @return The errno/Message table
	 */
	@Override
	public Object[][] getContents()
	{
		// Returns the array held by this instance rather than a copy. ListResourceBundle reads it
		// when the bundle is first queried and builds its own key lookup from it; that loading
		// throws NullPointerException for a null key or value and ClassCastException for a key
		// that is not a String.
		return contents;
	}

}
