package com.sollavik.focus.tools.common;

/**
 * This class represents the UIStrings.properties PropertyFileBundle. Because
 * this is the most derived class, it overrides the getDefaultContents()
 * method from the parent class. In this case the default is the table of
 * user interface strings below.
 * 
 */
public class UIStringsBundle extends PropertyFileBundle
{

	/**
	 * Returns the default contents of this bundle.
	 * 
	 * @return a two dimensional array of key/value pairs.
	 */
	@Override
	protected Object[][] getDefaultContents()
	{
		// A new table is built on every call, so no state is shared between calls. Status labels
		// use the keys StatusLabel_0 to StatusLabel_27 with no gaps, and several numbers share a
		// text: 2, 13 and 27 all read Printed, and 18, 19 and 20 all read Purged.
		Object[][] defaultBundle = { { "CopyrightStatement", "Copyright \u00A9 2015 Acme Corporation.  All rights reserved." },
						{ "LogCopyrightStatement", "Copyright (C) 2015 Acme Corporation.  All rights reserved.  This software contains technology "
										+ "that is covered by U.S. and international patents, including U.S. Patents 7,007,093, 6,990,527 and 7,249,188." },
						{ "PDSName", "Print Delivery Station" }, { "PDHName", "Print Delivery Hub" }, { "PleaseWaitTitle", "Please wait..." },
						{ "CancelButtonLabel", "Cancel" },
						{ "CutActionText", "Cut" }, { "CopyActionText", "Copy" }, { "PasteActionText", "Paste" }, { "DeleteActionText", "Delete" }, { "WorkingPleaseWaitMessage", "Working; please wait..." },
						{ "StartingServiceWaitMessage", "Starting service; please wait..." },

						//Request status labels
						{ "StatusLabel_0", "New" }, { "StatusLabel_1", "Pending" }, { "StatusLabel_2", "Printed" }, { "StatusLabel_3", "Ready" },
						{ "StatusLabel_4", "Printing" }, { "StatusLabel_5", "Held" }, { "StatusLabel_6", "Delete Pending" }, { "StatusLabel_7", "Reject Pending" },
						{ "StatusLabel_8", "Deleted" }, { "StatusLabel_9", "Data Missing" }, { "StatusLabel_10", "Done" }, { "StatusLabel_11", "Rejected" },
						{ "StatusLabel_12", "Printer Error" }, { "StatusLabel_13", "Printed" }, { "StatusLabel_14", "Waiting" },
						{ "StatusLabel_15", "Deleted" }, { "StatusLabel_16", "Deleted" }, { "StatusLabel_17", "Purge Pending" }, { "StatusLabel_18", "Purged" },
						{ "StatusLabel_19", "Purged" }, { "StatusLabel_20", "Purged" }, { "StatusLabel_21", "Rejected" }, { "StatusLabel_22", "Rejected" },
						{ "StatusLabel_23", "Downloading" }, { "StatusLabel_24", "Deleting" }, { "StatusLabel_25", "Partially Downloaded" }, { "StatusLabel_26", "Download Pending" },
						{ "StatusLabel_27", "Printed" }
					};

		return defaultBundle;
	}
}
