/*
 * Supplies built-in English display strings for the user interface as key/text pairs, returned by
 * an override of the parent bundle's default-contents method.
 */
package com.sollavik.focus.common;

/**
 * Holds no state of its own; all text lives in the array built by getDefaultContents, so adding or
 * changing a string means editing a row there.
 */
public class UIStringsBundle extends PropertiesResourceBundle {

	@Override
	protected Object[][] getDefaultContents() {
		// Each row is a two-element array, key first and text second, and a fresh array is built
		// on every call. Keys for enumerated settings are a prefix, an underscore and the value
		// verbatim, spaces and angle brackets included, so "DuplexingType_Single Sided Only" maps
		// to "Single Sided Only".
		return new Object[][] {
		{ "CopyrightStatement", "Copyright \u00A9 2015 Example Software Ltd.  All rights reserved." },
		{ "LogCopyrightStatement", "Copyright (C) 2015 Example Software Ltd.  " +
					"All rights reserved.  This software contains technology that is " +
					"covered by U.S. and international patents, including U.S. Patents 7,007,093, 6,990,527, 7,249,188 and 8,843,617." },
		{ "PDSName", "Print Delivery Station" },
		{ "PDHName", "Print Delivery Hub" },
		{ "DrPrintName", "Dr.Print\u2122" },
		// common tokens
		{ "PleaseWaitTitle", "Please wait..." },
		{ "OKButtonLabel", "OK" },
		{ "CancelButtonLabel", "Cancel" },
		{ "YesButtonLabel", "Yes" },
		{ "NoButtonLabel", "No" },
		{ "CutActionText", "Cut" },
		{ "CopyActionText", "Copy" },
		{ "PasteActionText", "Paste" },
		{ "DeleteActionText", "Delete" },
		{ "SelectButtonLabel", "Select" },
		{ "WorkingPleaseWaitMessage", "Working; please wait..." },
		{ "StartingServiceWaitMessage", "Starting service; please wait..." },
		{ "PrintMode_Manual", "Manual" },
		{ "PrintMode_Automatic", "Automatic" },
		{ "SecurityPolicy_Never", "Never" },
		{ "SecurityPolicy_Optionally", "Optionally" },
		{ "SecurityPolicy_Always", "Always" },
		{ "LogLevel_OFF", "OFF" },
		{ "LogLevel_SEVERE", "SEVERE" },
		{ "LogLevel_WARNING", "WARNING" },
		{ "LogLevel_INFO", "INFO" },
		{ "LogLevel_CONFIG", "CONFIG" },
		{ "LogLevel_FINE", "FINE" },
		{ "LogLevel_FINER", "FINER" },
		{ "LogLevel_FINEST", "FINEST" },
		{ "AnonymityLevel_None", "None" },
		{ "AnonymityLevel_Optional", "Optional" },
		{ "AnonymityLevel_Anonymous", "Anonymous" }, 
		{ "AnonymityLevel_Minimal", "Minimal" }, 
		{ "AnonymityLevel_Anonymous+Minimal", "Anonymous+Minimal" },
		{ "PrivacyPolicy_None", "None" },
		{ "PrivacyPolicy_Optional", "Optional" },
		{ "PrivacyPolicy_General Delivery", "General Delivery" },
		{ "PrivacyPolicy_Members Only", "Members Only" },
		{ "PrivacyPolicy_Operators Only", "Operators Only" },
		{ "BindingType_Exclusive", "Exclusive" },
		{ "BindingType_Shared", "Shared" },
		{ "DuplexingType_Not Managed", "Not Managed" },
		{ "DuplexingType_Single Sided Only", "Single Sided Only" },
		{ "DuplexingType_Double Sided Only", "Double Sided Only" },
		{ "DuplexingType_Default to Single Sided", "Default to Single Sided" },
		{ "DuplexingType_Default to Double Sided", "Default to Double Sided" },
		{ "HTTPAuthenticationType_None", "None" },
		{ "HTTPAuthenticationType_HTTP Basic", "HTTP Basic" },
		{ "HTTPAuthenticationType_HTTP Digest", "HTTP Digest" },
		{ "PrinterAssociation_<no printers>", "<no printers>" },
		{ "PrinterAssociation_<all printers>", "<all printers>" }
		};
	}
	
} // class UIStringsBundle
