/*
 * Background task that asks the Windows native library for a list of print server entries and
 * keeps only those that name a server rather than a printer share. The kept entries are exposed
 * through getServers as PrintServerGroup objects sorted by display name. When the run ends, the
 * TaskListener gets taskComplete and reads getServers and the status field from this task. The
 * SiteKey lives in a static field, so setSettings on any instance changes what every instance
 * returns from getSettings.
 */
package com.sollavik.focus.director.settings;

import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.JNIWindows;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.task.AsynchronousTask;
import com.sollavik.focus.common.task.TaskListener;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.TreeMap;

/**
 * Asynchronous task that enumerates the MS Windows print servers.
 */
public class EnumPrintServersTask extends AsynchronousTask
    {

    /**
     * This list will hold print servers as a PrintServerGroup objects.
     */
    private List<PrintServerGroup> servers;


    /**
     * This holds the settings for the print destination in use.
     * It is shared by all instances of this task.
     */
    private static SiteKey settings = null;

    /**
     * This holds any error message that may be returned from JNI.
     */
    private String errorMessage = null;

    /**
     * This method is the constructor for the class.
     *
     * @param taskListener TaskListener that will be told when this task finishes.
     */
    public EnumPrintServersTask(final TaskListener taskListener)
        {
        super(taskListener);

        taskID = nextTaskID();
        poolName = "EnumPrintServersTask";
        maxActiveCount = 1;
        timeout = 0;
        retryNumber = 0;
        // With retryNumber and maxRetries both 0, the check at the end of run passes on the first
        // attempt, so the listener is told about failures as well as successes.
        maxRetries = 0;
        status = 0;
        statusMessage = "";

        setName(poolName);
        }

    /**
     * This method is used to set the print destination SiteKey values.
     * @param theSettings SiteKey of the desired print destination.
     */
    public void setSettings(final SiteKey theSettings)
    {
        settings = theSettings;
    }

    /**
     * This method is used to get the print destination settings.
     * @return The current SiteKey for the targeted print desintation.
     */
    public SiteKey getSettings()
    {
        return settings;
    }

    /**
     * This method is used to get the error message set if a problem is
     * encountered via JNI.
     * @return The error message returned from JNI.
     */

    public String getErrorMessage()
    {
        return errorMessage;
    }

    /**
     * Enumerates the print servers through JNI and notifies the taskListener.
     */

    @Override
    public void run()
        {
        this.initBeforeRun();

        // Recreated on every run, so results from an earlier run are not mixed in, and getServers
        // is not null once run has started.
        servers = new ArrayList<PrintServerGroup>();

        Logger.log(Level.FINER, "Starting enum print servers task.");

        try
            {
            byte[] responseData = null;

            // Throwing here sends a non-Windows host or an unloaded native library straight to the
            // catch block, which sets status 4.
            if (!AppContext.isWindows() || !JNIWindows.libraryOK)
                {
                throw new Exception("Running MS Windows version of software on non-Windows OS!");
                }
            String printServerList = JNIWindows.getPrintServerList();
            Logger.log(Level.FINER, "JNI Finished!");
            // If status is 6 once the native call returns, the listener is told at once and the
            // list stays empty; the return skips the notification at the end.
            if (status == 6)
                {
                if (taskListener != null)
                    {
                    taskListener.taskComplete(this);
                    }
                return;
                }
            // A null list leaves servers empty; status becomes 4 only if errorMessage is already
            // set, otherwise it keeps its current value.
            if (printServerList == null)
                {
                String errorMsg = "";
                if (errorMessage != null)
                    {
                    status = 4;
                    }

                }
            else
                {

                // Keyed by display name, so duplicate names collapse to the last entry seen and
                // the values come out in ascending key order.
                TreeMap<String, PrintServerGroup> serverMap = new TreeMap<String, PrintServerGroup>();
                // Entries are separated by semicolons; StringTokenizer skips empty tokens such as
                // the one between ";;".
                StringTokenizer st = new StringTokenizer(printServerList, ";", false);
                while (st.hasMoreTokens())
                    {
                    String name = st.nextToken();
                    String groupName = PrintServerGroup.getPrefix(name);
                    String serverName = PrintServerGroup.getHost(name);
                    String printShareName = PrintServerGroup.getShare(name);
                    if (printShareName.length() > 0)
                        {
                        continue;  // skip this, because it's a printer share.
                        }
                    PrintServerGroup psg = new PrintServerGroup(groupName, serverName);
                    // Each group gets one placeholder entry, so its server list is never empty.
                    psg.getServers().add("Placeholder");  // add a placeholder entry
                    serverMap.put(psg.getDisplayName(), psg);
                    }

                // Values arrive in key order, e.g. display names B then A are stored as A, B.
                servers.addAll(serverMap.values());

                status = 3;
                Logger.log(Level.FINER, "EnumPrintServersTask is done.");

            }
            }
        catch (Exception e)
            {
            Logger.log(Level.FINER, "EnumPrintServersTask has FAILED: " + e.getMessage());
            status = 4;
            }

        if (retryNumber >= maxRetries || status == 3)
            {
            // notify the taskListener
            taskListener.taskComplete(this);
            }

        } // end run()

    /**
     * This method returns the list of print servers.
     *
     * @return the print servers that were discovered, or an empty list if none were found.
     */
    public List<PrintServerGroup> getServers()
        {
        // Null until run has been called; the task's own list is returned.
        return servers;
        }

    }
