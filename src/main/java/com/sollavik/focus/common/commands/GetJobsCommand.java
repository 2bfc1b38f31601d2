/*
 * Answers a job-listing request by fetching documents from the repository, filtering them, sorting
 * them and writing them out as plain text, as an XML string or as XML streamed to an output
 * stream. Each output path may first trigger a collector rescan in the director core role. It then
 * uses either the multi-printer lookup over the printerURI array or the single-printer lookup over
 * printerName. Both lookups pass every document through acceptJob, which applies the myJobs,
 * jobOwner, jobRecipient, release-code, whichJobs and jobAge rules held in this object's fields.
 * The setters must therefore be called before any process or stream method, and each output path
 * parses the limit string on its own to cap how many jobs are reported.
 */
package com.sollavik.focus.common.commands;

import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.DocumentInfo;
import com.sollavik.focus.common.PJAFileWriterLocator;
import com.sollavik.focus.common.RequestIdComparator;
import com.sollavik.focus.common.filter.DeliverToExactFilter;
import com.sollavik.focus.common.filter.DeliverToIdFilter;
import com.sollavik.focus.common.filter.JobFilter;
import com.sollavik.focus.common.filter.PrinterFilter;
import com.sollavik.focus.common.filter.UserEmailFilter;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.util.XmlUtil;
import com.sollavik.focus.common.webserver.HttpClientUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

/**
 * A command for getting all documents or jobs for a particular printer.
 */

public class GetJobsCommand extends JobsCommand {
    /**
     * Email address that a document's userEmail must equal; null or empty turns the owner check
     * off in acceptJob, and it is ignored when myJobs is "true".
     */
    private String jobOwner = null;
    /**
     * Value that a document's deliverToID must equal; null or empty turns the check off, and like
     * jobOwner it is ignored when myJobs is "true".
     */
    private String jobRecipient = null;
    /**
     * "completed" in any letter case keeps only completed documents, any other non-null value
     * keeps only uncompleted ones, and null keeps both.
     */
    private String whichJobs = null;
    /**
     * Only the exact string "true" limits results to the authenticated user's own jobs; any other
     * non-null value and null take two other branches in acceptJob.
     */
    private String myJobs = null;
    /**
     * Kept as text and parsed when output is built; a null or non-numeric value reports every
     * matching job, and a negative value reports none.
     */
    private String limit = null;
    /**
     * Minimum document age: a document is kept only when getAge() is at least this value, and 0 or
     * less turns the check off.
     */
    private int jobAge = 0;
    /**
     * Passed to RequestIdComparator to choose the order of the returned documents.
     */
    private String sortField = null;
    
    /**
     * Returns a SimpleCommandAuthenticator when running as Director, and an
     * EnhancedCommandAuthenticator otherwise.
     * 
     * @return the authenticator for this command
     */

    @Override
    protected CommandAuthenticator getCommandAuthenticator() {
        if (AppContext.isDirector()) {
            return new SimpleCommandAuthenticator(this);
        } else {
            return new EnhancedCommandAuthenticator(this);
        }
    }

    /**
     * Sets the value of jobOwner to the passed String value.
     * 
     * @param theJobOwner
     *            the value to set jobOwner to
     */

    public void setJobOwner(String theJobOwner) {
        this.jobOwner = theJobOwner;
    }
    
    /**
     * Returns the value of jobOwner.
     * 
     * @return the value of jobOwner
     */

    public String getJobOwner() {
        return this.jobOwner;
    }

    /**
     * Sets the value of jobRecipient to the passed String value.
     * 
     * @param theJobRecipient
     *            the value to set jobRecipient to
     */

    public void setJobRecipient(String theJobRecipient) {
        this.jobRecipient = theJobRecipient;
    }

    /**
     * Returns the value of jobRecipient.
     * 
     * @return the value of jobRecipient
     */

    public String getJobRecipient() {
        return this.jobRecipient;
    }

    /**
     * Sets the value of whichJobs to the passed String value.
     * 
     * @param theWhichJobs
     *            the value to set whichJobs to
     */

    public void setWhichJobs(String theWhichJobs) {
        this.whichJobs = theWhichJobs;
    }

    /**
     * Returns the value of whichJobs.
     * 
     * @return the value of whichJobs
     */

    public String getWhichJobs() {
        return this.whichJobs;
    }

    /**
     * Sets the value of myJobs to the passed String value.
     * 
     * @param theMyJobs
     *            the value to set myJobs to
     */

    public void setMyJobs(String theMyJobs) {
        this.myJobs = theMyJobs;
    }

    /**
     * Returns the value of myJobs.
     * 
     * @return the value of myJobs
     */

    public String getMyJobs() {
        return this.myJobs;
    }

    /**
     * Sets the value of limit to the passed String value.
     * 
     * @param theLimit
     *            the value to set limit to
     */

    public void setLimit(String theLimit) {
        this.limit = theLimit;
    }

    /**
     * Returns the value of limit.
     * 
     * @return the value of limit
     */

    public String getLimit() {
        return this.limit;
    }

    /**
     * Sets the value of jobAge to the passed value.
     * 
     * @param theJobAge
     *            the value to set jobAge to
     */

    public void setJobAge(int theJobAge) {
        this.jobAge = theJobAge;
    }

    /**
     * Returns the value of jobAge.
     * 
     * @return the value of jobAge
     */

    public int getJobAge() {
        return this.jobAge;
    }

    /**
     * Sets the value of sortField to the passed String value
     * 
     * @param theSortField
     *          the value to set sortField to
     */
    public void setSortField(String theSortField) {
        this.sortField = theSortField;
    }

    /**
     * Returns the value of sortField
     * 
     * @return the value of sortField
     */
    public String getSortField() {
        return this.sortField;
    }
    
    /**
     * Reads the repository and returns information about documents (and jobs)
     * that match the job filters, for every printer listed in printerURI.
     * <p>
     * 
     * @return an array of DocumentInfo objects representing the documents
     *         matching the filters for myJobs, jobOwner, whichJobs and
     *         jobRecipient
     */

    private DocumentInfo[] getDocumentsInfo() {
        
        Logger.log(Level.FINEST, "This is getDocumentsInfo( void )");
        
        if (printerURI == null) {
            Logger.log(Level.FINER, "printerURI is null, so there can be no jobs for this command; returning empty job list");
            return new DocumentInfo[0];
        }
        
        // Keyed by jobId, so a job returned for more than one URI appears only once; the copy seen
        // last replaces any earlier one.
        Map<Integer, DocumentInfo> documentsMap = new HashMap<Integer, DocumentInfo>();
        
        for (String uri : printerURI) {
            if (AppContext.getLogLevel().isAtLeast(Level.FINER)) {
                Logger.log(Level.FINER, "Looking for jobs for printer: " + uri);
            }
            // Each per-printer lookup already filters and sorts its own documents; a null result
            // means that printer matched nothing, and the loop moves on.
            DocumentInfo[] thisPrinter = getDocumentsInfo(uri);
            if (thisPrinter == null) {
                Logger.log(Level.FINER, "thisPrinter has no jobs!");
                continue;
            }
            
            Logger.log(Level.FINER, "thisPrinter has some jobs, count: " + thisPrinter.length);
            int len = thisPrinter.length;
            for (int i = 0; i < len; i++) {
                // Each document is checked with acceptJob again before it is merged.
                if (this.acceptJob(thisPrinter[i])) {
                    documentsMap.put(thisPrinter[i].jobId, thisPrinter[i]);
                } else {
                    Logger.log(Level.FINER, "Did not accept job for reporting: " + thisPrinter[i].jobId);
                }
            }
        }
        
        // Returns an empty array here, while the single-printer lookup returns null when nothing
        // matches; callers treat both the same.
        if (documentsMap.size() == 0) {
            return new DocumentInfo[0];
        }
        
        List<DocumentInfo> documentsList = new ArrayList<DocumentInfo>(documentsMap.values());
        // HashMap iteration order is unspecified, so the merged list is sorted again with the same
        // comparator.
        Collections.sort(documentsList, new RequestIdComparator(sortField));
        return documentsList.toArray(new DocumentInfo[0]);
    }
    
    /**
     * Reads the repository and returns information about documents (and jobs)
     * that match the job filters. The documents must reside on a printer that matches 
     * the passed printer name.
     * <p>
     * 
     * @param thePrinterName
     *            the name of the printer queue that contains documents
     * @return an array of DocumentInfo objects representing the documents
     *         matching the filters for myJobs, jobOwner, whichJobs and
     *         jobRecipient
     */

    private DocumentInfo[] getDocumentsInfo(String thePrinterName) {
        
        Logger.log(Level.FINEST, "Getting DocumentsInfo for printer: " + thePrinterName);

        // Returns null, not an empty array, to signal no jobs; every caller in this class checks
        // for both.
        if (thePrinterName == null) {
            Logger.log(Level.FINER, "Printer name is null, so no documents can match; returning null job list.");
            return null;
        }

        DocumentInfo[] documentList;
        List<JobFilter> filters = new ArrayList<JobFilter>();
        List<DocumentInfo> allDocumentsList;

        // "*" and the empty string both mean every printer and map to the "all printers" filter
        // value.
        if (thePrinterName.equals("*")
                || thePrinterName.equals("")) {
            filters.add(new PrinterFilter("all printers"));
        } else {
            filters.add(new PrinterFilter(thePrinterName));
        }

        // Owner and recipient filters are sent to the repository only when myJobs is not "true";
        // in that case acceptJob matches against the credentials' user instead.
        if (!("true".equals(myJobs))) {
            if (jobOwner != null) {
                filters.add(new UserEmailFilter(jobOwner));
            }
            if (jobRecipient != null) {
                filters.add(new DeliverToIdFilter(jobRecipient));
            }
        }

        // A non-empty release code narrows the repository search with an exact deliver-to match.
        if (releaseCode != null && releaseCode.length() > 0) {
            filters.add(new DeliverToExactFilter(releaseCode));
        }

        JobFilter[] jobFilters = filters.toArray(new JobFilter[0]);

        // This repository search is only a first pass; the loops below recheck every document with
        // acceptJob.
        allDocumentsList =
                PJAFileWriterLocator.getInstance().getJobs(jobFilters, false);

        if ((allDocumentsList == null) || (allDocumentsList.size() == 0)) {
            Logger.log(Level.FINER, "Could not fetch any documents; returning null job list.");
            return null;
        }
        
        if (AppContext.getLogLevel().isAtLeast(Level.FINER)) {
            Logger.log(Level.FINER, "first search matched some documents, count: " + allDocumentsList.size());
        }

        // In the director core role, acceptJob alone decides. In other roles, documents whose
        // isVisible() is false are dropped as well.
        if (AppContext.isDirectorCore()) {
            for (Iterator<DocumentInfo> docIterator =
                    allDocumentsList.iterator(); docIterator.hasNext();) {
                DocumentInfo thisDoc = (DocumentInfo) docIterator.next();
                if (!this.acceptJob(thisDoc)) {
                    docIterator.remove();
                }
            }
        } else {
            for (Iterator<DocumentInfo> docIterator =
                    allDocumentsList.iterator(); docIterator.hasNext();) {
                DocumentInfo thisDoc = (DocumentInfo) docIterator.next();
                // The flag stops the visibility check from calling remove() a second time for the
                // same element. An Iterator throws IllegalStateException when remove() is called
                // twice without a next() in between.
                boolean accept = true;
                if (!acceptJob(thisDoc)) {
                    docIterator.remove();
                    accept = false;
                }
                if (accept && !thisDoc.isVisible()) {
                    docIterator.remove();
                }
            }
        }

        // Sort the documents before returning them:
        Collections.sort(allDocumentsList, new RequestIdComparator(sortField));

        // Return array:
        documentList = allDocumentsList.toArray(new DocumentInfo[0]);
        return documentList;
    }

    /**
     * Uses the job filters and credentials to determine whether the specified
     * job can be told to an end-user.
     * 
     * @param thisDoc
     *            information about the document
     * @return true if the job can be told to requester; false otherwise
     */

    private boolean acceptJob(DocumentInfo thisDoc) {
        // There are three branches. With myJobs "true", only the credentials' user is matched.
        // With another non-null value, the owner and recipient checks apply, plus the release code
        // in director core. With null, the owner and recipient checks apply, plus a combined
        // release-code and credential check in director core.
        if (myJobs != null) {
            if (myJobs.equals("true")) {
                Logger.log(Level.FINEST, "my-jobs is TRUE");
                String userEmail = credentials.userName;

                // A missing or empty user name rejects every document, so my-jobs never returns
                // jobs for a requester without a user name.
                if (userEmail == null || userEmail.length() == 0 || !thisDoc.userEmail.equals(userEmail)) {
                    return false;
                }
            } else {
                Logger.log(Level.FINEST, "my-jobs is FALSE");

                // Empty strings count as no filter, so an empty jobOwner behaves as if it had not
                // been sent.
                if (jobOwner != null && jobOwner.length() > 0) {
                    if (!jobOwner.equals(thisDoc.userEmail)) {
                        return false;
                    }
                }
                if (jobRecipient != null && jobRecipient.length() > 0) { // jobRecipient
                    // filter
                    if (!jobRecipient.equals(thisDoc.deliverToID)) {
                        return false;
                    }
                }
    
                // In this branch the release code is checked without first testing whether it is
                // empty, unlike the branch for an absent myJobs.
                if (AppContext.isDirectorCore()) {
                    if (!thisDoc.matchesReleaseCode(releaseCode))
                        return false;
                }
            }
        } else {
    
            Logger.log(Level.FINEST, "my-jobs was not sent.");
    
            if (jobOwner != null && jobOwner.length() > 0) {
                if (!jobOwner.equals(thisDoc.userEmail)) {
                    return false;
                }
            }
            if (jobRecipient != null && jobRecipient.length() > 0) { // jobRecipient
                // filter
                if (!jobRecipient.equals(thisDoc.deliverToID)) {
                    return false;
                }
            }
    
            if (AppContext.isDirectorCore()) {
                // with a non-empty release code the document must carry it;
                // complete credentials must also validate
                if (releaseCode != null && releaseCode.length() != 0) {
                    if (credentials == null || !credentials.isComplete()) {
                        if (!thisDoc.matchesReleaseCode(releaseCode))
                            return false;
                    } else {
                        if (!validateCredentials() || !thisDoc.matchesReleaseCode(releaseCode))
                            return false;
                    }
                } else { // without a release code the credentials must validate
                    if (!validateCredentials()) {
                        return false;
                    }
                }
            }
        }

        if (AppContext.getLogLevel().isAtLeast(Level.FINEST)) {
            Logger.log(Level.FINEST, "which-jobs is: " + whichJobs);
        }
        
        // Example: whichJobs "Completed" drops a pending document, while "pending" or any other
        // non-null value drops a completed one.
        if (whichJobs != null
                && whichJobs.equalsIgnoreCase("completed")
                && !thisDoc.isCompleted()) {
            return false;
        }
        if (whichJobs != null
                && !whichJobs.equalsIgnoreCase("completed")
                && thisDoc.isCompleted()) {
            return false;
        }

        // Example: with jobAge 10, a document whose getAge() is 9 is rejected and one whose age is
        // 10 is kept.
        if (jobAge > 0) {
            if (thisDoc.getAge() < jobAge) {
                return false;
            }
        }

        return true;
    }

    /**
     * Generates the message body containing all the jobs stored by the
     * repository in plain-text format that match the options specified within
     * the command. This message is used to build the response.
     */

    @Override
    protected void processPlain() {
        StringBuilder responseBuilder = new StringBuilder(4096);
        
        if (AppContext.isDirectorCore()) { 
            // A jobScanWait of 0 or more asks for a collector rescan before the repository is
            // read; -1 or less skips it.
            if (jobScanWait > -1) {
                triggerCollectorRescan(jobScanWait, releaseCode);
            }
        }

        DocumentInfo[] documentList;
        
        // A non-empty printerURI array takes the merged multi-printer path. Otherwise the single
        // printerName is used, and a null name yields no jobs.
        if (printerURI != null && printerURI.length > 0) {
            documentList = getDocumentsInfo();
        } else {
            documentList = getDocumentsInfo(printerName);
        }

        // An empty result answers "return_code=0?num_jobs=0" with no job entries.
        if (documentList == null || documentList.length == 0) {
            responseBuilder.append("return_code").append("=0");
            responseBuilder.append("?").append("num_jobs=").append(0);
            responseString = responseBuilder.toString();
            return;
        }

        Logger.log(Level.FINEST, "about to get limit value...");
        int limitVal;
        try {
            // Integer.parseInt throws NumberFormatException for null as well as for non-numeric
            // text, so both cases report every document.
            limitVal = Integer.parseInt(limit);
        } catch (NumberFormatException e) {
            limitVal = documentList.length;
        }
        if (limitVal < 0)
            limitVal = 0;
        
        if (AppContext.getLogLevel().isAtLeast(Level.FINEST)) {
            Logger.log(Level.FINEST, "using limit: " + limit);
            Logger.log(Level.FINEST, "using limitVal: " + limitVal);
        }
        responseBuilder.append("return_code").append("=0");

        // Example: with 5 documents, limit "3" gives num_jobs=3 and entries 0 to 2, and limit "10"
        // gives 5. Limit "-2" becomes 0 and gives num_jobs=0 with no entries.
        int numJobs =
                (documentList.length > limitVal) ? limitVal
                        : documentList.length;
        responseBuilder.append("?").append("num_jobs=").append(numJobs);

        for (short i = 0; i < documentList.length && i < limitVal; i++) {
            // Each document formats its own entry and receives its position in the reply.
            responseBuilder.append(documentList[i].toPlainString(i));
        }
        
        responseString = responseBuilder.toString();
    }

    /**
     * Generates the message body containing all the jobs stored by the
     * repository in XML format that match the options specified within the
     * command. This message is used to build the response.
     */

    @Override
    protected void processXML() {
        
        // Set before the try, so the encoding is already in place even if building the body fails.
        responseEncoding = "utf-8";

        DocumentInfo[] documentList;

        try {
            Logger.log(Level.FINEST, "This is processXML...");

            StringBuilder responseBuilder = new StringBuilder(4096);

            responseBuilder.append("<?xml version=\"1.0\" encoding=\"");
            responseBuilder.append("utf-8");
            responseBuilder.append("\" standalone=\"yes\"?>\r\n");
            
            if (AppContext.isDirectorCore()) { 
                if (jobScanWait > -1) {
                    triggerCollectorRescan(jobScanWait, releaseCode);
                }
            }
            
            if (printerURI != null && printerURI.length > 0) {
                documentList = getDocumentsInfo();
            } else {
                documentList = getDocumentsInfo(printerName);
            }

            // An empty result still produces a root element with returnCode 0 and a numJobs
            // element of 0.
            if (documentList == null || documentList.length == 0) {
                responseBuilder.append("<").append(commandName).append(" ");
                responseBuilder.append(getServerVersionAttribute());
                responseBuilder.append(" ");
                responseBuilder.append("returnCode").append("=").append("\"").append("0").append("\"");
                responseBuilder.append(">").append("\r\n");
                responseBuilder.append("  ").append("<").append("numJobs").append(">").append("0").append("</").append("numJobs").append(">").append("\r\n");
                responseBuilder.append("</").append(commandName).append(">");
                responseString = responseBuilder.toString();
                Logger.log(Level.FINEST, "leaving processXML.");
                return;
            }

            Logger.log(Level.FINER, "In GetJobsCommand.processXML(), documentList.length is: " + documentList.length);
            Logger.log(Level.FINEST, "limit string is: " + limit);
            int limitVal;
            try {
                // Uses the same limit rules as processPlain: null or non-numeric means all
                // documents, and a negative value means none.
                limitVal = Integer.parseInt(limit);
            } catch (NumberFormatException e) {
                limitVal = documentList.length;
            }
            if (limitVal < 0)
                limitVal = 0;
            
            if (AppContext.getLogLevel().isAtLeast(Level.FINEST)) {
                Logger.log(Level.FINEST, "using limit: " + limit);
                Logger.log(Level.FINEST, "using limitVal: " + limitVal);
            }
            responseBuilder.append("<").append(commandName).append(" ").append(getServerVersionAttribute()).append(" ");
            responseBuilder.append("returnCode").append("=").append("\"").append("0").append("\"").append(" >").append("\r\n");

            int numJobs =
                    (documentList.length > limitVal) ? limitVal
                            : documentList.length;
            String jobCount = Integer.toString(numJobs);
            responseBuilder.append(XmlUtil.toElement("numJobs",
                    jobCount));

            Logger.log(Level.FINER, "reporting some jobs, count: " + limitVal);
            for (int i = 0; i < documentList.length && i < limitVal; i++) {
                // Each JobInfo carries its zero-based index and the per-document data version
                // attribute; formatJobAttributesXML then writes the job's attributes into the same
                // builder.
                responseBuilder.append("<JobInfo ").append("index").append("=").append("\"").append(i).append("\"").append(" ").append(getDataVersionAttribute(documentList[i])).append(">").append("\r\n");
                JobCommand.formatJobAttributesXML(responseBuilder,  documentList[i]);
                responseBuilder.append("</JobInfo>").append("\r\n");
            }
            responseBuilder.append("</").append(commandName).append(">").append("\r\n");
            responseString = responseBuilder.toString();
            Logger.log(Level.FINEST, "leaving processXML.");

        } catch (Exception e) {
            // Any failure is only logged at FINER, and responseString keeps whatever value it had
            // before this call.
            Logger.log(Level.FINER, "During GetJobsCommand.processXML(), caught exception: " + e.getClass().getName() + " - " +
                            e.getMessage());
        }
    }

    /**
     * @return non-null request string for this command.
     */

    @Override
    public String getRequestString() {
        setCommandID();
        StringBuilder requestString = initializeRequestStringBuilder();

        // The printerURI parameter carries getPrinterName(), the single name, not the printerURI
        // array.
        requestString.append(appendParameter("printerURI", getPrinterName()));
        requestString.append(appendParameter("jobOwner", getJobOwner()));
        requestString.append(appendParameter("jobRecipient", getJobRecipient()));
        requestString.append(appendParameter("myJobs", getMyJobs()));
        requestString.append(appendParameter("whichJobs", getWhichJobs()));
        requestString.append(appendParameter("releaseCode", getReleaseCode()));

        // limit is sent only when it parses to a positive number; null, non-numeric, zero or
        // negative values are left out.
        int limitVal = 0;
        try {
            limitVal = Integer.parseInt(limit);
        } catch (NumberFormatException e) {} 

        if (limitVal > 0) {
            requestString.append(appendParameter("limit", limit));
        }
        // timeout is sent only when it is positive.
        if (timeout > 0) {
            requestString.append(appendParameter("timeout", Integer.valueOf(timeout)));
        }
        logRequestString(requestString.toString());
        return requestString.toString();
    }

    /**
     * Streams the response to an execution of this command straight to an
     * OutputStream.
     * 
     * @param writeHttpHeader
     *            true if an HTTP header should be written
     * @param hostAndPort
     *            the host name and port number of the server, in the format
     *            hostname:port
     * @param commandType
     *            the type of command (e.g. PJA, FAPI, FMAPI)
     * @param responseType
     *            the response type (in this case, XML)
     * @param useSSL
     *            passed on when writing the HTTP header
     * @param out
     *            the outputStream where the response should be written
     * @param compressStream
     *            the compression method: 2 for GZIP, anything else means
     *            uncompressed
     * @param httpMethod
     *            the HTTP method of the request
     * @throws IOException
     */

    public void streamResponse(boolean writeHttpHeader, String hostAndPort,
            String commandType, boolean responseType, boolean useSSL, OutputStream out,
            int compressStream, String httpMethod) throws IOException {

        Logger.log(Level.FINEST, "This is streamResponse.");
        DocumentInfo[] documentList = null;
        
        // Only 0 (plain) and 2 (GZIP) are kept, and any other value, such as 1, becomes 0. The
        // header below reports this corrected value.
        int compressionMethod = compressStream;
        if (compressionMethod != 0 && compressionMethod != 2) {
            compressionMethod = 0;
        }

        // The header and its blank line go straight to out before any compression wrapper is
        // added, so they are always uncompressed.
        if (writeHttpHeader) {
            HttpClientUtil.streamResponse(hostAndPort, commandType, useSSL, out, compressionMethod, httpMethod);

            // Blank line separating the header from the body
            out.write("\r\n".getBytes());
        }

        OutputStream outstream = out;
        if (compressionMethod == 2) {
            // Wraps out with a 32768-byte buffer; everything written after this point, starting
            // with the XML declaration, is compressed.
            outstream =  new GZIPOutputStream(out, 32768);
        }
        
        try {
            outstream.write(("<?xml version=\"1.0\" encoding=\"" + "utf-8" + "\" standalone=\"yes\"?>\r\n").getBytes());
            if (AppContext.isDirectorCore()) { 
                if (jobScanWait > -1) {
                    triggerCollectorRescan(jobScanWait, releaseCode);
                }
            }
                
            if (printerURI != null && printerURI.length > 0) {
                documentList = getDocumentsInfo();
            } else {
                documentList = getDocumentsInfo(printerName);
            }
            
            if (documentList == null || documentList.length == 0) {
                outstream.write("<".getBytes());
                outstream.write(commandName.getBytes());
                outstream.write(" ".getBytes());
                outstream.write(getServerVersionAttribute().getBytes());
                outstream.write(" ".getBytes());
                outstream.write(("returnCode" + "=" + "\"" + "0" + "\"").getBytes());
                outstream.write(">".getBytes());
                outstream.write("\r\n".getBytes());
                outstream.write(("  " + "<" + "numJobs" + ">" + "0" + "</" + "numJobs" + ">").getBytes());
                outstream.write("\r\n".getBytes());
                outstream.write(("</" + commandName + ">").getBytes());
            } else {
                Logger.log(Level.FINER, "In GetJobsCommand.streamResponse(), documentList.length is: " + documentList.length);
                Logger.log(Level.FINEST, "limit string is: " + limit);
                int limitVal;
                try {
                    // Uses the same limit rules as the other output paths: null or non-numeric
                    // means all documents, and a negative value means none.
                    limitVal = Integer.parseInt(limit);
                } catch (NumberFormatException e) {
                    limitVal = documentList.length;
                }
                if (limitVal < 0)
                    limitVal = 0;
                
                if (AppContext.getLogLevel().isAtLeast(Level.FINEST)) {
                    Logger.log(Level.FINEST, "using limit: " + limit);
                    Logger.log(Level.FINEST, "using limitVal: " + limitVal);
                }
                
                outstream.write(("<").getBytes());
                outstream.write(commandName.getBytes());
                outstream.write(" ".getBytes());
                outstream.write(getServerVersionAttribute().getBytes());
                outstream.write(" ".getBytes());
                outstream.write(("returnCode" + "=" + "\"" + "0" + "\"" + " >").getBytes());
                outstream.write("\r\n".getBytes());
                
                int numJobs =
                    (documentList.length > limitVal) ? limitVal
                            : documentList.length;
                String jobCount = Integer.toString(numJobs);
                String numJobsString = XmlUtil.toElement("numJobs",
                        jobCount);
                outstream.write(numJobsString.getBytes());
                
                Logger.log(Level.FINER, "reporting some jobs, count: " + limitVal);
                for (int i = 0; i < documentList.length && i < limitVal; i++) {
                    outstream.write(("<" + "JobInfo " + "index" + "=" + "\"").getBytes());
                    outstream.write(Integer.toString(i).getBytes());
                    outstream.write(("\"" + " ").getBytes());
                    outstream.write(getDataVersionAttribute(documentList[i]).getBytes());
                    outstream.write((">").getBytes());
                    outstream.write("\r\n".getBytes());
                    // The job body is encoded explicitly as UTF-8, to match the encoding named in
                    // the declaration.
                    outstream.write(documentList[i].toXML().getBytes("utf-8"));
                    outstream.write(("</" + "JobInfo" + ">").getBytes());
                    outstream.write("\r\n".getBytes());
                    outstream.flush();
                }

                outstream.write(("</" + commandName + ">").getBytes());
                outstream.write("\r\n".getBytes());
            }
            outstream.flush();
            
            // Closing the GZIP stream writes the compression trailer and also closes out;
            // out.close() below covers the uncompressed case.
            if (compressionMethod == 2) {
                outstream.close();
            }

            out.close();

        } catch (Exception e) {
            // IOExceptions from the HTTP header or the GZIP header, both written before the try,
            // reach the caller. Failures after that point are only logged at FINER and the method
            // returns normally.
            Logger.log(Level.FINER, "During GetJobsCommand.streamResponse(), caught Exception: " + e.getClass().getName() + " - " +
                            e.getMessage());
        }
        Logger.log(Level.FINEST, "streamResponse done.");
    }
    
}
