/*
 * Checks in with the PTS service by sending a server configuration transaction built from the
 * administrator credentials in the configuration. The transaction is sent only when those
 * credentials are complete and not the defaults. Licensed installations also pass the printer URL,
 * RSA private key, key format, encryption policy and algorithm id. Success, skipped sending and
 * each caught exception all end with status 3, after which the listener can be told the task is
 * complete.
 */
package com.sollavik.focus.common.pts;

import com.sollavik.focus.common.AdminCredentials;
import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.ServerSettings;
import com.sollavik.focus.common.config.Config;
import com.sollavik.focus.common.config.ConfigSettings;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.task.AsynchronousTask;
import com.sollavik.focus.common.task.TaskListener;
import com.sollavik.focus.exceptions.ConfigKeyException;
import com.sollavik.focus.exceptions.PTSException;

public class PingPtsTask extends AsynchronousTask {

    /**
     * Sets up a one-shot task: no retries, a maxActiveCount of 1, and a 30 second timeout that is
     * later handed to the transaction; the thread name is the pool name followed by the task id.
     */
    public PingPtsTask(TaskListener listener) {

        super(listener);

        taskID = nextTaskID();
        poolName = "PingPTSTask";
        timeout = 30000;
        retryNumber = 0;
        maxRetries = 0;
        maxActiveCount = 1;
        status = 0;
        statusMessage = "";

        super.setName(poolName + taskID);

    } // end of constructor

    @Override
    public void run() {
        Logger.log(Level.FINEST, "PingPTSTask - beginning of run().");
        super.initBeforeRun();

        try {
            ConfigSettings cs = Config.getService();
            String adminId = cs.getString(ConfigSettings.administratorId);
            String adminPwd = cs.getString(ConfigSettings.administratorPassword);
            AdminCredentials credentials = new AdminCredentials(adminId, adminPwd);

            // Missing or default credentials skip the request entirely but still end the task with
            // status 3.
            if (credentials.isComplete() && !credentials.isDefault()) {
                ServerConfigTransaction pt;

                pt = new ServerConfigTransaction();

                String serverId;
                if (AppContext.getInstance().getLicensed()) {
                    serverId = ServerSettings.getSoftwareSerialNumber();
                } else {
                    serverId = ServerSettings.getSoftwareSerialNumber();
                }
                pt.setSerialNumber(serverId);
                pt.setHandler(credentials);
                // The printer and key settings are read and set only for licensed installations;
                // unlicensed runs send just the serial number and credentials.
                if (AppContext.getInstance().getLicensed()) {

                    String printerUrl = cs.getString(ConfigSettings.printerUrl);
                    String rsaPrivateKey = cs.getString(ConfigSettings.rsaPrivateKey);
                    String rsaPrivateKeyFormat = cs.getString(ConfigSettings.rsaPrivateKeyFormat);
                    String encryptionPolicy = cs.getString(ConfigSettings.encryptionPolicy);
                    int encryptionAlgorithmId = cs.getInt(ConfigSettings.encryptionAlgorithmId);

                    pt.setPrinterAlias(printerUrl);
                    pt.setPrivateKey(rsaPrivateKey);
                    pt.setPrivateKeyFormat(rsaPrivateKeyFormat);
                    pt.setCryptoPolicy(encryptionPolicy);
                    pt.setKeyAlgorithm(encryptionAlgorithmId);
                }
                // These settings are applied before doTransaction2 sends the request, which waits
                // at most the task's timeout.
                pt.setPrinterFunction("MODIFY");
                pt.verifySerialNumber("SERVER");
                pt.setTimeout(timeout);
                pt.doTransaction2();
                status = 3;
            } else {
                status = 3;
            }
        } catch (ConfigKeyException e) {

            // A missing configuration key is logged at FINER and treated like any other finished
            // run.
            Logger.log(Level.FINER, "ConfigKeyException: " + e.getMessage());

            status = 3;

        } catch (PTSException e) {

        	Logger.log(Level.FINE, "PTSException: " + e.getMessage());

            status = 3;

        } catch (Exception e) {

            // task is complete in an exception state
            Logger.log(Level.FINER, "error: " + e.toString());

            status = 3;

        } catch (Throwable t) {

        	// Errors that are not Exceptions shut the application down; status is not set on this
        	// path, so the completion check below then rests on the retry counters alone.
        	AppContext.shutdown(false);

        }

        // The constructor sets retryNumber and maxRetries both to 0, so this holds unless
        // retryNumber has changed since; isFinalStatus is the other way through.
        if (retryNumber == maxRetries || isFinalStatus()) {
            if (taskListener != null) {
                // Callback when task completes
                taskListener.taskComplete(this);

            }
        }

        Logger.log(Level.FINEST, "PingPTSTask - end of run().");

    } // end of run

}
