package com.sollavik.focus.common.commands;

import com.sollavik.focus.common.DocumentInfo;
import com.sollavik.focus.common.AdminCredentials;
import com.sollavik.focus.common.destination.Destination;
import com.sollavik.focus.common.destination.RenderingPrinter;
import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.PJAFileWriterLocator;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * This class defines a ReleaseJob Focus Command.
 * 
 * Attributes: jobID, printerURI, output port (for job redirection), clientSWName.
 */
public class ReleaseJobCommand extends JobCommand {
    private String outputPort = null;

    /**
     * Empty constructor for building command to send to FAPI
     */
    public ReleaseJobCommand() {}

    /**
     * Full constructor for building command to send to FAPI
     */
    public ReleaseJobCommand(String jobID, Integer status) {
        super(jobID, status);
    }

    /**
     * Constructor taking a job ID and administrator credentials
     */
    public ReleaseJobCommand(String jobID, AdminCredentials adminCredentials) {
        super(jobID, adminCredentials);
    }

    /**
     * Get the command authenticator to use to authenticate this command based on which HOD role is running.
     * 
     * @return A CommandAuthenticator object to use to validate the command.
     */
    protected CommandAuthenticator getCommandAuthenticator() {
        CommandAuthenticator authenticator;

        if (AppContext.isDirector()) {
            authenticator = new SimpleCommandAuthenticator(this);
        } else {
            authenticator = new EnhancedCommandAuthenticator(this);
        }

        return authenticator;
    }

    /**
     * Setter used to redirect the job that is sent to FAPI to the specified destination.
     * 
     * @param outputPort
     *            the output port to where the job will be redirected.
     */
    public void setOutputPort(String outputPort) {
        this.outputPort = outputPort;
    }

    /**
     * Getter used to get the output port specified.
     * 
     * @return the output port to which the job will be redirected.
     */
    public String getOutputPort() {
        return outputPort;
    }

    /**
     * Executes this FAPI command when response is requested to be returned as 'plain' text
     */
    protected void processPlain() {
        // An unknown job ID gets the localized not-found message and nothing else happens.
        if (getDocumentInfo() == null) {
            // The jobID was not found
            responseString = AppContext.getLocalizedObject("FAPIJobNotFound").getPlainResponse();
            return;
        }

        // check first if job is in the right status
        if (documentInfo.isHeld() || documentInfo.isFailed()
                || documentInfo.status == DocumentInfo.STATUS_PENDING_RELEASE.shortValue()) {
            // The client name and output port are applied only on the director core. Other roles
            // dispatch the job with its stored destination.
            if (AppContext.isDirectorCore()) {
                if (clientSWName != null) {
                    documentInfo.privacyPrintingReference = clientSWName;
                    PJAFileWriterLocator.getInstance().updateJob(documentInfo, true, true, true);
                }

                if (outputPort != null) {
                    // The literal "null", compared without regard to case, marks the job as
                    // printed by the client. The job is then not dispatched.
                    if (outputPort.equalsIgnoreCase("null")) {
                        // Mark the job as printed by the client and return without dispatching it.
                        if (PJAFileWriterLocator.getInstance().changeStatus(documentInfo.jobId,
                                DocumentInfo.STATUS_PRINTED_CLIENT)) {
                            doSimplePrintLog(documentInfo);
                            responseString = "return_code=0";
                        } else {
                            responseString = AppContext.getLocalizedObject("FAPIProcessingError").getPlainResponse();
                        }
                        return;
                    }

                    Destination d = documentInfo.getDestination();
                    // The device of the job's current destination is overwritten in place before
                    // any wrapping.
                    d.device = outputPort;

                    // A queue name needs a RenderingPrinter destination.
                    if (Destination.isQueueName(outputPort)
                            && !(d instanceof RenderingPrinter)) {
                        d = new RenderingPrinter(d);
                    }

                    documentInfo.setDestination(d);
                }
            }

            dispatchPrintJob(documentInfo.jobId);
            responseString = "return_code=0";
        } else {
            // else, job is not in correct status for this operation
            responseString = AppContext.getLocalizedObject("FAPIJobStatePreventsAction").getPlainResponse();
        }
    }

    /**
     * Executes this FAPI command when response is requested to be returned as XML
     */
    protected void processXML() {
        StringBuilder tempBuffer = new StringBuilder(
                "<?xml version=\"1.0\" encoding=\"utf-8\" standalone=\"yes\"?>\r\n");

        if (getDocumentInfo() == null) {
            // The jobID was not found
            addErrorResponseXML(commandName, "FAPIJobNotFound", tempBuffer);
        } else {
            // check first if job is in the right status

            if (documentInfo.isHeld() || documentInfo.isFailed()
                    || documentInfo.status == DocumentInfo.STATUS_PENDING_RELEASE.shortValue()) {
                if (AppContext.isDirectorCore()) {
                    if (clientSWName != null) {
                        documentInfo.privacyPrintingReference = clientSWName;
                        PJAFileWriterLocator.getInstance().updateJob(documentInfo, true, true, true);
                    }

                    if (outputPort != null) {
                        if (outputPort.equalsIgnoreCase("null")) {
                            // Success is reported only when the status change succeeds; otherwise
                            // the reply is a processing error. doSimplePrintLog is invoked only
                            // after a successful change.
                            if (PJAFileWriterLocator.getInstance().changeStatus(documentInfo.jobId,
                                    DocumentInfo.STATUS_PRINTED_CLIENT)) {
                                doSimplePrintLog(documentInfo);
                                tempBuffer.append("<");
                                tempBuffer.append(commandName);
                                tempBuffer.append(" ");
                                tempBuffer.append(getServerVersionAttribute());
                                tempBuffer.append(" returnCode=\"0\" />");
                            } else {
                                addErrorResponseXML(commandName, "FAPIProcessingError", tempBuffer);
                            }
                            responseString = tempBuffer.toString();
                            return;
                        }

                        Destination d = documentInfo.getDestination();
                        d.device = outputPort;

                        // A queue name needs a RenderingPrinter destination.
                        if (Destination.isQueueName(outputPort)
                                && !(d instanceof RenderingPrinter)) {
                            d = new RenderingPrinter(d);
                        }

                        documentInfo.setDestination(d);
                    }
                }

                dispatchPrintJob(documentInfo.jobId);
                tempBuffer.append("<");
                tempBuffer.append(commandName);
                tempBuffer.append(" ");
                tempBuffer.append(getServerVersionAttribute());
                tempBuffer.append(" returnCode=\"0\" />");
            } else {
                // else, job is not in correct status for this operation
                addErrorResponseXML(commandName, "FAPIJobStatePreventsAction", tempBuffer);
            }
        }
        responseString = tempBuffer.toString();
    }

    /**
     * Writes the print log of a job the client printed. Any exception from looking up or invoking
     * doSimplePrintLog is caught and ignored, so the success reply is still built.
     */
    private static void doSimplePrintLog(DocumentInfo documentInfo) {
        try {
            Class<?> c = Class.forName("com.sollavik.focus.director.document.c");
            Method logMethod = c.getMethod("doSimplePrintLog",
                    new Class[] { DocumentInfo.class });
            logMethod.invoke(null, new Object[] { documentInfo });
        } catch (ClassNotFoundException e) {
        } catch (NoSuchMethodException e) {
        } catch (SecurityException e) {
        } catch (IllegalAccessException e) {
        } catch (IllegalArgumentException e) {
        } catch (InvocationTargetException e) {
        }
    }

    /**
     * Helper used to get the String that the client can use to process this command
     * 
     * @return - String that the client can use to send this command
     */
    public String getRequestString() {
        // A new command ID is set each time this request string is built.
        setCommandID();
        StringBuilder stringBuilder = initializeRequestStringBuilder();
        stringBuilder.append(appendParameter("PTID", PTID));

        // The jobID parameter is left out when the job ID equals INVALID_JOB_ID. The output port
        // is never part of the request.
        if (!INVALID_JOB_ID.equals(getJobID()))
            stringBuilder.append(appendParameter("jobID", getJobID()));

        stringBuilder.append(appendParameter("printerURI", getPrinterURI()));

        logRequestString(stringBuilder.toString());

        return stringBuilder.toString();
    }
}
