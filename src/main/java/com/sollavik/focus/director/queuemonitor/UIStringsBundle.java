/*
 * Supplies the default English texts for the queue monitor's user interface as a table of key and
 * value pairs served through PropertiesResourceBundle. Values are plain strings for titles, menu
 * and action labels, mode names, column titles and status names, and LocalizedMessage objects for
 * the confirmation and error texts shown to the user. Other code looks texts up by key, as
 * JobCountUpdater does with getUIStrings().getText("JobCountLabel"). Callers must spell keys
 * exactly, including the spaces and parentheses in keys such as "Request IDColumnTitle" or
 * "Size(KB)ColumnTitle".
 */
package com.sollavik.focus.director.queuemonitor;

import com.sollavik.focus.common.LocalizedMessage;
import com.sollavik.focus.common.PropertiesResourceBundle;

/**
 * Has no fields, so the texts exist only in the array that getDefaultContents builds, and each
 * call builds a new array. Changing a text means editing its entry there; renaming a key also
 * means changing every caller that looks it up, because a lookup uses the key string exactly as
 * written.
 */
public class UIStringsBundle extends PropertiesResourceBundle {

  /**
   * Each row is a two-element array: the key, then either a plain String or a LocalizedMessage built
   * from the display text and a second string. The NON-NLS-2 markers tell Eclipse's string
   * externalization to leave the second literal on that line alone.
   */
  @Override
  protected Object[][] getDefaultContents() {
    // Some texts are meant to have runtime values appended: the count labels end in a colon and a
    // space, so "Job Count: " followed by a row count of 5 reads "Job Count: 5". Multi-line dialog
    // messages use \n for their line breaks. StatusLabel_0 to StatusLabel_27 give one name for
    // each numeric status. Several numbers share a name: 2, 13 and 27 all read "Printed", 8, 15
    // and 16 read "Deleted", and 18 to 20 read "Purged". A shown name therefore does not identify
    // a single status.
    return new Object[][] {
        { "AboutQueueMonitor", "Acme \u00ae Queue Monitor\nCopyright \u00a9 2015 Acme Corporation.  All rights reserved." },

        { "JobsAlreadyDeleted", new LocalizedMessage("The print jobs were already deleted.", "FCS1200") }, //$NON-NLS-2$
        { "JobAlreadyDeleted", new LocalizedMessage("The print job was already deleted.", "FCS1201") }, //$NON-NLS-2$
        { "ConfirmDeletes", new LocalizedMessage("Are you sure you want to delete the selected print jobs?",
            "FCS1202") }, //$NON-NLS-2$
        { "ConfirmDelete", new LocalizedMessage("Are you sure you want to delete the selected print job?", "FCS1203") }, //$NON-NLS-2$
        { "OperationNotPermitted", new LocalizedMessage(
            "This operation is not permitted because the Serial Number is invalid.", "FCS1204") }, //$NON-NLS-2$
        { "ExceptionRegisteringForCallbacks",
            new LocalizedMessage("There was an error during Queue Monitor startup.  Queue Monitor\n"
                + "could not allocate a communication port; perhaps another application is\n"
                + "already using the same port: ", "FCS1205") }, //$NON-NLS-2$
        { "UnCheckOnLineBeforeSettings",
            new LocalizedMessage("Examining and changing settings requires changing FPE \n" +
                "status to Offline.  Do you wish to proceed?", "FCS1207") }, //$NON-NLS-2$
        { "ConfirmRemoves", new LocalizedMessage("Are you sure you want to remove the selected print jobs?\n\n"
            + "(Each selected job will be deleted then removed once the associated print log is completed.)",
            "FCS1208") }, //$NON-NLS-2$
        { "ConfirmRemove",
                new LocalizedMessage("Are you sure you want to remove the selected print job?\n\n"
                    + "(The selected job will be deleted then removed once the associated print log is completed.)",
                    "FCS1209") }, //$NON-NLS-2$
        { "RemoveJobFailure",
            new LocalizedMessage("One or more print jobs could not be removed (possibly due to a failed\n"
                + "print log transaction.)  Please try the operation again later.", "FCS1210") }, //$NON-NLS-2$

        /* Other strings used by the Queue Monitor GUI */
        { "QueueMonitorTitle", "Queue Monitor" }, // $NON-NLS-2$
        { "AboutQueueMonitorTitle", "About Queue Monitor" }, // $NON-NLS-2$
        { "FileMenuLabel", "File" }, // $NON-NLS-2$
        { "JobMenuLabel", "Job" }, // $NON-NLS-2$
        { "ViewMenuLabel", "View" }, // $NON-NLS-2$
        { "ModeMenuLabel", "Mode" }, // $NON-NLS-2$
        { "HelpMenuLabel", "Help" }, // $NON-NLS-2$
        { "DeleteActionLabel", "Delete" }, // $NON-NLS-2$
        { "PrintActionLabel", "Print" }, // $NON-NLS-2$
        { "PauseActionLabel", "Pause" }, // $NON-NLS-2$
        { "HelpActionLabel", "Help" }, // $NON-NLS-2$
        { "CloseActionLabel", "Close" }, // $NON-NLS-2$
        { "RemoveActionLabel", "Remove" }, // $NON-NLS-2$
        { "AutomaticMode", "Automatic" }, // $NON-NLS-2$
        { "ManualMode", "Manual" }, // $NON-NLS-2$
        { "CheckforNewJobs", "Check for New Jobs" }, // $NON-NLS-2$
        { "PrintModeLabel", "Print Mode:" }, // $NON-NLS-2$
        { "ModeIsAutomaticLabel",
            "Mode is automatic.  To pause or delete print requests before Queue Monitor sends them to printers, select manual." }, //$NON-NLS-2$
        { "ModeIsManualLabel",
            "Mode is manual.  To set Queue Monitor to print requests as they arrive, select automatic." }, //$NON-NLS-2$
        { "ConfigurationErrorTitle", "Configuration Error" }, // $NON-NLS-2$
        { "SelectedJobCountLabel", "Selected Job Count: " }, // $NON-NLS-2$
        { "JobCountLabel", "Job Count: " }, // $NON-NLS-2$
        { "PrinterListTitle", "Printer List" }, // $NON-NLS-2$
        { "SollaVikIDColumnName", "Acme ID" },
        { "PrinterNumberColumnName", "Printer Number" },
        { "LocalNameColumnName", "Local Name" },
        { "Request IDColumnTitle", "Request ID" }, // $NON-NLS-2$
        { "Request NameColumnTitle", "Request Name" }, // $NON-NLS-2$
        { "Size(KB)ColumnTitle", "Size(KB)" }, // $NON-NLS-2$
        { "TimeColumnTitle", "Time" }, // $NON-NLS-2$
        { "DateColumnTitle", "Date" }, // $NON-NLS-2$
        { "PrinterAliasColumnTitle", "Acme Name" }, // $NON-NLS-2$
        { "PrinterNumberColumnTitle", "Printer #" }, // $NON-NLS-2$
        { "PrinterColumnTitle", "Printer" }, // $NON-NLS-2$
        { "OwnerColumnTitle", "Owner" }, // $NON-NLS-2$
        { "StatusColumnTitle", "Status" }, // $NON-NLS-2$
        { "TypeColumnTitle", "Type" }, // $NON-NLS-2$
        { "PagesColumnTitle", "Pages" }, // $NON-NLS-2$
        { "ReferenceColumnTitle", "Reference #" }, // $NON-NLS-2$

        { "StatusLabel_0", "New" }, // $NON-NLS-2$
        { "StatusLabel_1", "Pending" }, // $NON-NLS-2$
        { "StatusLabel_2", "Printed" }, // $NON-NLS-2$
        { "StatusLabel_3", "Ready" }, // $NON-NLS-2$
        { "StatusLabel_4", "Printing" }, // $NON-NLS-2$
        { "StatusLabel_5", "Held" }, // $NON-NLS-2$
        { "StatusLabel_6", "Delete Pending" }, // $NON-NLS-2$
        { "StatusLabel_7", "Reject Pending" }, // $NON-NLS-2$
        { "StatusLabel_8", "Deleted" }, // $NON-NLS-2$
        { "StatusLabel_9", "Data Missing" }, // $NON-NLS-2$
        { "StatusLabel_10", "Done" }, // $NON-NLS-2$
        { "StatusLabel_11", "Rejected" }, // $NON-NLS-2$
        { "StatusLabel_12", "Printer Error" }, // $NON-NLS-2$
        { "StatusLabel_13", "Printed" }, // $NON-NLS-2$
        { "StatusLabel_14", "Waiting" }, // $NON-NLS-2$
        { "StatusLabel_15", "Deleted" }, // $NON-NLS-2$
        { "StatusLabel_16", "Deleted" }, // $NON-NLS-2$
        { "StatusLabel_17", "Purge Pending" }, // $NON-NLS-2$
        { "StatusLabel_18", "Purged" }, // $NON-NLS-2$
        { "StatusLabel_19", "Purged" }, // $NON-NLS-2$
        { "StatusLabel_20", "Purged" }, // $NON-NLS-2$
        { "StatusLabel_21", "Rejected" }, // $NON-NLS-2$
        { "StatusLabel_22", "Rejected" }, // $NON-NLS-2$
        { "StatusLabel_23", "Downloading" }, // $NON-NLS-2$
        { "StatusLabel_24", "Deleting" }, // $NON-NLS-2$
        { "StatusLabel_25", "Partially Downloaded" }, // $NON-NLS-2$
        { "StatusLabel_26", "Download Pending" }, // $NON-NLS-2$
        { "StatusLabel_27", "Printed" }, // $NON-NLS-2$

    };
  }
}
