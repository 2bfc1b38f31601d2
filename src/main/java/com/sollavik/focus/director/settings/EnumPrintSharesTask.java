/*
 * Background task that asks the Windows native library for the printers of one print server and
 * keeps the share names that belong to it, sorted. The server comes from the PrintServerGroup
 * given to the constructor, and run reads its group and display names. When the run succeeds, or
 * no retries remain, the TaskListener gets taskComplete and can read the names through getShares
 * and the outcome through status.
 */
package com.sollavik.focus.director.settings;

import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.JNIWindows;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.task.AsynchronousTask;
import com.sollavik.focus.common.task.TaskListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Asynchronous task that enumerates the printer shares of an MS Windows print server.
 */
public class EnumPrintSharesTask extends AsynchronousTask
    {

    /**
     * This list will hold the list of share names discovered on the print server.
     */
    private List<String> shares;


    /**
     * This holds the settings for the print destination in use.
     */
    private SiteKey settings = null;

    /**
     * The name of the selected print server; never set.
     */
    private String selectedName = null;

    /**
     * This holds the PrintServerGroup from which to enumerate shares.
     */
    private PrintServerGroup printServer;

    /**
     * This method is the constructor for the class.
     *
     * @param taskListener TaskListener that will be told when this task finishes.
     * @param printServerName The PrintServerGroup of the MS Windows print server.
     */
    public EnumPrintSharesTask(final TaskListener taskListener, PrintServerGroup printServerName)
        {
        super(taskListener);

        // Required: run dereferences printServer, so a null argument raises NullPointerException
        // inside run, which the catch turns into status 4.
        printServer = printServerName;

        taskID = nextTaskID();
        poolName = "EnumPrintSharesTask";
        maxActiveCount = 1;
        timeout = 0;
        retryNumber = 0;
        // With no retries, the final check in run notifies the listener after the first attempt,
        // whether it worked or not.
        maxRetries = 0;
        status = 0;
        statusMessage = "";

        setName(poolName);
        }

        /**
         * This method is used to set the print destination settings.
         *
         * @param theSettings SiteKey of the desired print destination.
         */
        public void setSettings(final SiteKey theSettings)
        {
            settings = theSettings;
        }

            /**
     * Enumerates the printer shares through JNI and notifies the taskListener.
     */

    @Override
    public void run()
        {
        this.initBeforeRun();

        // A fresh list on every run; a run that fails before any token is read leaves it empty
        // rather than null.
        this.shares = new ArrayList<String>();

        Logger.log(Level.FINER, "Starting enum printers task.");

        try
            {
            byte[] responseData = null;

            if (!AppContext.isWindows() || !JNIWindows.libraryOK)
                {
                throw new Exception("Running MS Windows version of software on non-Windows OS!");
                }

            // The Java literal "\\\\" is two backslash characters, so for group G and server S the
            // native call receives G\\S.
            String printerList = JNIWindows.getPrinterList(printServer.getGroupName() + "\\\\" + printServer.getDisplayName());
            Logger.log(Level.FINER, "JNI Finished!");

            // If status is 6 once the native call returns, the listener is told right away and the
            // list stays empty.
            if (status == 6)
                {
                if (taskListener != null)
                    {
                                taskListener.taskComplete(this);
                    }
                     return;
                }
            // A null printerList makes the StringTokenizer constructor throw NullPointerException,
            // which the catch turns into status 4.
            StringTokenizer st = new StringTokenizer(printerList, ";", false);
            while (st.hasMoreTokens())
                {
                String name = st.nextToken();
                String serverName = PrintServerGroup.getHost(name);
                // Entries with no host part are kept. Entries with a host are kept only when it
                // matches the server's display name ignoring case, e.g. PRINT01 matches print01.
                if (serverName.length() > 0 && !serverName.equalsIgnoreCase(printServer.getDisplayName()))
                    {
                    continue;  // skip this, because the server has been specified and this isn't it.
                    }
                String shareName = PrintServerGroup.getShare(name);
                // Entries without a share part add nothing.
                if (shareName.length() > 0)
                    {
                    shares.add(shareName);
                    }

                }
            // Natural String order is case-sensitive, so "Zebra" sorts before "alpha".
            Collections.sort(shares);
            status = 3;
            Logger.log(Level.FINER, "EnumPrintSharesTask is done.");
            }
        catch (Exception e)
            {
            Logger.log(Level.FINER, "EnumPrintSharesTask has FAILED: " + e.getMessage());
            status = 4;
            }

        if (retryNumber >= maxRetries || status == 3)
            {
            // notify the taskListener
            taskListener.taskComplete(this);
            }

        } // end run()

    /**
     * This method returns the list of shares from the server.
     *
     * @return the shares that were discovered, or an empty list if none were found.
     */
    public List<String> getShares()
        {
        // Null until run has been called.
        return shares;
        }

    }
