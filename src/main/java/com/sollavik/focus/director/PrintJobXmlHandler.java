package com.sollavik.focus.director;

import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.DocumentInfo;
import com.sollavik.focus.common.ServerSettings;
import com.sollavik.focus.common.crypto.CryptoUtil;
import com.sollavik.focus.common.crypto.RsaCodec;
import com.sollavik.focus.common.destination.Destination;
import com.sollavik.focus.common.destination.Destination.ANONYMITY_LEVEL;
import com.sollavik.focus.common.destination.Destination.PRIVACY_LEVEL;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.util.Base64Codec;
import com.sollavik.focus.common.util.XmlUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that builds DocumentInfo objects from JobInfo elements and spools FetchJob data to a
 * temp file. It also collects the return code, error text, software version and FocusCommand
 * texts.
 */
public class PrintJobXmlHandler extends DefaultHandler {
    
    private DocumentInfo jobInfo = null;
    private List<DocumentInfo> jobList = null;
    private OutputStream spoolStream = null;
    /**
     * This comes from a returnCode attribute on any element; the last one seen wins, and the same
     * holds for errorText and SWVer.
     */
    private String returnCode = "";
    private String errorText = "";
    private String swVersion = "";
    /**
     * The list is created on the first FocusCommand element and stays null when none arrive.
     */
    private List<String> focusCommands = null;
    
    // Tracks if aes or rsa encryption is in use
    private boolean aesEncryption = false;
    /**
     * Set by a dataEncryption attribute and kept for every following element until another
     * dataEncryption attribute changes it.
     */
    private boolean rsaEncryption = false;
    
    // Text buffer for capturing characters.
    private StringBuilder textBuffer = new StringBuilder(1024);
    
    // Set when the job's anonymity level was given explicitly
    private boolean anonymityLevelSet = false;
    
    
    public PrintJobXmlHandler() {
        jobInfo = new DocumentInfo();
    }

    /**
     * Elements before the first JobInfo start fill this given object; a JobInfo element replaces
     * it with a new one.
     */
    public PrintJobXmlHandler(DocumentInfo docInfo) {
        jobInfo = docInfo;
    }

    /**
     * Each completed JobInfo is appended to this caller's list.
     */
    public PrintJobXmlHandler(List<DocumentInfo> inputList) {
        this.jobList = inputList;
        this.jobInfo  = new DocumentInfo();
    }

    /**
     * On any failure the application is shut down and "." is returned, so callers still get a
     * path.
     */
    public String getSpoolDirectory() {
    
        try {
            return ServerSettings.getPrintJobDirectory();
        }
        catch (Throwable ex) {
            AppContext.shutdown(false);
            return ".";
        }
    }
    
    private String getTempFilePath() {
        String filePath;
        
        // The file name is fixed, so each FetchJob overwrites the previous spool file.
        filePath = getSpoolDirectory() + File.separator + "tempfile.dat";
        
        return filePath;
    }
    
    /**
     * On failure spoolStream is not replaced, and with no stream the partData is discarded with a
     * log message.
     */
    private void openSpoolStream() {
        
        try {
            String tempFilePath = getTempFilePath();
            if (tempFilePath != null) {
                spoolStream = new BufferedOutputStream(new FileOutputStream(tempFilePath));
            }
        }
        catch (FileNotFoundException fnfe) {
            Logger.log(Level.CONFIG, "Unable to create temporary spooling file; does the printJobDirectory exist?");
        }
        catch (SecurityException se) {
            Logger.log(Level.CONFIG, "Unable to create temporary spooling file; access denied.");
        }
    }
    

    /**
     * This method is the override of the function called by the parser when it is reading the beginning of an XML
     * "element".
     * 
     * @param uri
     *            the URI of the XML element.
     * @param localName
     *            the name of the XML element without any namespace prefix.
     * @param qName
     *            the XML element, including any namespace prefix.
     * @param attributes
     *            any attributes specified for this element.
     * 
     * @see org.xml.sax.ContentHandler#startElement(java.lang.String, java.lang.String, java.lang.String,
     *      org.xml.sax.Attributes)
     */
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        
        // The new job is created before the attribute loop, so a dataVersion attribute on the
        // JobInfo element applies to this job.
        if (localName.equalsIgnoreCase("JobInfo")) {
            jobInfo = new DocumentInfo();
            // This is cleared per job, so the destination fallback in endElement applies unless
            // this job gives its own level.
            anonymityLevelSet = false;
        }
        else if (localName.equalsIgnoreCase("FetchJob")) {
            openSpoolStream();
        }
             
        // Attributes are read on every element, not only the root, and are matched by local name,
        // case-insensitive.
        for (int i = 0; i < attributes.getLength(); i++) {
            String qAttrName = attributes.getLocalName(i);
            String attrName = attributes.getQName(i);
            String attrValue = attributes.getValue(i);
            
            Logger.log(Level.FINER, "got attribute with local name: " + qAttrName);
            Logger.log(Level.FINER, "got attribute with q name: " + attrName);
            Logger.log(Level.FINER, "got attribute with value: " + attrValue);
            
            if (qAttrName.equalsIgnoreCase("returnCode")) {
                returnCode = attrValue;
            }
            else if (qAttrName.equalsIgnoreCase("errorText")) {
                errorText = attrValue;
            }
            else if (qAttrName.equalsIgnoreCase("SWVer")) {
                swVersion = attrValue;
            }
            else if (qAttrName.equalsIgnoreCase("dataVersion")) {
                try {
                    if (jobInfo != null) {
                        jobInfo.version = Short.parseShort(attrValue);
                    }                   
                } catch (NumberFormatException e) {
                	// a blank or invalid version is ignored
                }                
            }
            else if (qAttrName.equalsIgnoreCase("dataEncryption")) {
                setEncryptionMode(attrValue);
            }
            
        }
        // reset the text buffer for the new element (clear any cruft)  
        textBuffer.setLength(0);
    }
    
    /**
     * The match is exact and case-sensitive; any other value, including lowercase, turns decoding
     * off.
     */
    private void setEncryptionMode(String attrValue) {
        
        if (attrValue.equals("AES")) {
            // The element text will need AES decoding
            aesEncryption = true;
            rsaEncryption = false;
        } else if (attrValue.equals("RSA")) {
            // The element text will need RSA decoding
            aesEncryption = false;
            rsaEncryption = true;
        } else {
            aesEncryption = false;
            rsaEncryption = false;
        }
        
    }

    /**
     * This method is the override of the function called by the parser when it is reading the end of an XML "element".
     * 
     * @param uri
     *            the URI of the XML element.
     * @param localName
     *            the name of the XML element without any namespace prefix.
     * @param qName
     *            the XML element, including any namespace prefix.
     * @see org.xml.sax.ContentHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    public void endElement(String uri, String localName, String qName) {

        try {
            // Text is unescaped first, then decoded according to the current mode.
            String text = XmlUtil.unescapeXml(textBuffer.toString());   
            // If the element text is AES encrypted, decrypt it; if RSA encoded, decode it.
            if (aesEncryption) {
                text = CryptoUtil.decrypt(text);
            } else if (rsaEncryption) {
                text = RsaCodec.decodeString(text);
            }         
            // dataVersion 1 adds an RSA decode on top of any mode decoding above, for every
            // element's text.
            if (jobInfo != null
                    && jobInfo.version == 1) {
                text = RsaCodec.decodeString(text);
            }
            
            // A parse failure in a branch below is caught and logged, and it leaves that field
            // unchanged.
            if (localName.equalsIgnoreCase("printAlias")) {
                jobInfo.sollavikID = text;
            }
            else if (localName.equalsIgnoreCase("PTID")) {
                jobInfo.PTID = text;
            }
            else if (localName.equalsIgnoreCase("jobState")) {
                jobInfo.status = Short.parseShort(text);
            }
            else if (localName.equalsIgnoreCase("jobID")) {
                jobInfo.jobId = Integer.parseInt(text);
            }
            else if (localName.equalsIgnoreCase("jobName")) {
                jobInfo.documentName = text;
            }
            else if (localName.equalsIgnoreCase("jobSize")) {
                jobInfo.fileSize = Double.parseDouble(text);
            }
            else if (localName.equalsIgnoreCase("jobTransmittedSize")) {
                jobInfo.transmittedSize = Double.parseDouble(text);
            }
            else if (localName.equalsIgnoreCase("jobPgCount")) {
                jobInfo.pages = Short.parseShort(text);
            }
            else if (localName.equalsIgnoreCase("jobCrypto")) {
                // Both jobCrypto and jobEncryptionType set encryptionType; whichever element ends
                // later wins.
                jobInfo.encryptionType = Short.parseShort(text);
            }
            else if (localName.equalsIgnoreCase("jobOwner")) {
                jobInfo.userEmail = text;
            }
            else if (localName.equalsIgnoreCase("jobOwnerPassword")) {
                // This is always CryptoUtil-decrypted, on top of any dataEncryption decoding
                // already applied above.
                jobInfo.userPassword = CryptoUtil.decrypt(text);
            }
            else if (localName.equalsIgnoreCase("jobOwnerURL")) {
                jobInfo.userUrl = text;
            }
            else if (localName.equalsIgnoreCase("jobRecipient")) {
                jobInfo.deliverToID = text;
            }
            else if (localName.equalsIgnoreCase("jobRecipientPassword")) {
                jobInfo.setDeliverToPassword(Base64Codec.decode(text.getBytes()));
            }
            else if (localName.equalsIgnoreCase("jobCopiesRequested")) {
                jobInfo.copiesRequested = Short.parseShort(text);
            }
            else if (localName.equalsIgnoreCase("jobCompressionType")) {
                jobInfo.compressionType = Short.parseShort(text);
            }
            else if (localName.equalsIgnoreCase("jobEncryptionType")) {
                jobInfo.encryptionType = Short.parseShort(text);
            }
            else if (localName.equalsIgnoreCase("jobEncryptionPassword")) {
                jobInfo.setEncryptionPassword(Base64Codec.decode(text.getBytes()));
            }
            else if (localName.equalsIgnoreCase("jobPrivacy")) {
                jobInfo.privacyPrintingMode = PRIVACY_LEVEL.fromString(text);
            }
            else if (localName.equalsIgnoreCase("jobPrivacyRequired")) {
                // Only a case-insensitive "true" enables it; anything else gives false.
                jobInfo.privacyPrintingRequired = text.equalsIgnoreCase("true");
            }
            else if (localName.equalsIgnoreCase("jobPrivacyReference")) {
                jobInfo.privacyPrintingReference = text;
            }
            else if (localName.equalsIgnoreCase("jobAnonymityLevel")) {
                // With anonymity control off the level is forced to NONE. With it on, a
                // non-numeric value throws before anonymityLevelSet is set, so the destination
                // level is used at JobInfo end.
                jobInfo.anonymityLevel = ServerSettings.getEnablePrinterAnonymityControl() ?  ANONYMITY_LEVEL.fromValue(Integer.parseInt(text)) : ANONYMITY_LEVEL.NONE;
                anonymityLevelSet = true;
            }
            else if (localName.equalsIgnoreCase("timeAtCreation")) {
                jobInfo.timeReceived = Long.parseLong(text);
            }
            else if (localName.equalsIgnoreCase("timeAtProcessing")) {
                jobInfo.timeProcessed = Long.parseLong(text);
            }
            else if (localName.equalsIgnoreCase("timeAtNotifying")) {
                jobInfo.timeNotified = Long.parseLong(text);
            }
            else if (localName.equalsIgnoreCase("encodedJobInfo")) {
                jobInfo.encodedJobInfo = text;
            }
            else if (localName.equalsIgnoreCase("pmsData")) {
                jobInfo.pmsData = text;
            }
            else if (localName.equalsIgnoreCase("pmsClientUID")) {
                jobInfo.pmsClientUID = text;
            }
            else if (localName.equalsIgnoreCase("pmsStatus")) {
                jobInfo.pmsStatus = Short.parseShort(text);
            }
            else if (localName.equalsIgnoreCase("dataType")) {
                jobInfo.dataType = Short.parseShort(text);
            }
            else if (localName.equalsIgnoreCase("isURI")) {
                // Boolean.valueOf gives false for anything but a case-insensitive "true", and it
                // does not throw.
                jobInfo.isURI = Boolean.valueOf(text);
            }
            else if (localName.equalsIgnoreCase("JobInfo")) {
                // The destination level fills in only when control is on and the job gave none.
                // OPTIONAL becomes NONE, and a missing destination leaves the level unchanged.
                if (ServerSettings.getEnablePrinterAnonymityControl() && !anonymityLevelSet) {
                    // use the anonymity level specified by the destination
                    Destination destination = jobInfo.getDestination();
                    if (destination != null) {
                        jobInfo.anonymityLevel = destination.anonymityLevel == ANONYMITY_LEVEL.OPTIONAL ? ANONYMITY_LEVEL.NONE : destination.anonymityLevel;
                    }                   
                } 
                
                // Without a caller list, one is created on the first job.
                if (jobList == null) {
                    jobList = new ArrayList<DocumentInfo>();
                }
                jobList.add(jobInfo);
            }
            else if (localName.equalsIgnoreCase("partData")) {
                if (spoolStream != null) {
                    // Each partData element is one Base64 chunk, decoded and appended in arrival
                    // order.
                    spoolStream.write(Base64Codec.decode(text.getBytes()));
                }
                else {
                    Logger.log(Level.FINER, "discarding received data segment; temp file invalid.");
                }
            }
            else if (localName.equalsIgnoreCase("jobData")) {
                if (spoolStream != null) {
                    // Closing flushes the buffered data to the temp file.
                    spoolStream.close();
                }
            }
            else if (localName.equalsIgnoreCase("FocusCommand")) {
                if (focusCommands == null) {
                    focusCommands = new ArrayList<String>();
                }
                focusCommands.add(text);
            }
            else {
                // Unrecognised elements are kept only with the case-sensitive pon-ext- prefix,
                // stored under their full name.
                if (localName.startsWith("pon-ext-")) {
                    //extended tag - add it into the jobInfo
                    jobInfo.setExtension(localName, text);
                }
            }
        }
        catch (Exception e) {
            // A failure in one element is logged, and parsing continues with the next.
            Logger.log(Level.FINER, "caught exception: " + e.getMessage());
        }
        
        // reset the text buffer for the new element (clear any cruft)
        textBuffer.setLength(0);
    }

    /**
     * This method is the override of the function called by the parser when it is reading characters within an XML
     * element.
     * 
     * @param ch
     *            a character array returned by the parser.
     * @param start
     *            the first element of the array to examine.
     * @param length
     *            the number of elements in the array to examine.
     * 
     * @see org.xml.sax.ContentHandler#characters(char[], int, int)
     */
    @Override
    public void characters(char ch[], int start, int length) {

        // Chunks build up until the next start or end tag clears the buffer, so a container
        // element sees only the text after its last child.
        if (length > 0) {
            textBuffer.append(ch, start, length);
        }
    }

    /**
     * Return the return code.
     * @return the return code.
     */
    public String getReturnCode() {
        return returnCode;
    }

    /**
     * Return the error text.
     * @return the error text.
     */
    public String getErrorText() {
        return errorText;
    }

    /**
     * Return the software version.
     * @return the software version.
     */
    public String getSwVersion() {
        return swVersion;
    }

    /**
     * Return the FocusCommand texts.
     * @return the FocusCommand texts, or null when none arrived.
     */
    public List<String> getFocusCommands() {
        return focusCommands;
    }

}
