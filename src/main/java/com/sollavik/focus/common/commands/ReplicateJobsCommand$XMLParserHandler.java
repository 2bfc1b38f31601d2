package com.sollavik.focus.common.commands;

import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.DocumentInfo;
import com.sollavik.focus.common.ServerSettings;
import com.sollavik.focus.common.crypto.CryptoUtil;
import com.sollavik.focus.common.destination.Destination;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.util.Base64Codec;
import com.sollavik.focus.common.util.XmlUtil;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * XMLParserHandler is the class responsible for parsing the XML that is
 * returned when a request is made for a list of print jobs. It parses the print
 * job information and returns a list of DocumentInfoObjects.
 */
public class ReplicateJobsCommand$XMLParserHandler extends DefaultHandler {

   private String returnCode = "";
   private String errorText = "";

   private DocumentInfo documentInfo = null;
   private List<DocumentInfo> documentInfoList = null;

   private StringBuilder data = new StringBuilder(256);

   public ReplicateJobsCommand$XMLParserHandler() {

      this.returnCode = "";
      this.errorText = "";
      this.documentInfoList = new ArrayList<DocumentInfo>();
   }

   public List<DocumentInfo> getDocumentInfoList() {

      return this.documentInfoList;
   }

   /** Event Handlers */

   /**
    * callback to handle the start tags
    */
   @Override
   public void startElement(String uri, String elementName, String rawName, Attributes attributes) {

      // Only PrintJob starts a new record. The returnCode and errorText attributes are read from
      // PrintJob elements, and the last one seen wins. Element names match regardless of case.
      if (elementName.equalsIgnoreCase("PrintJob")) {
         this.documentInfo = new DocumentInfo();

         for (int i = 0; i < attributes.getLength(); i++) {
            String localName = attributes.getLocalName(i);
            String qName = attributes.getQName(i);
            String value = attributes.getValue(i);

            if (AppContext.getLogLevel().isAtLeast(Level.FINER)) {
               Logger.log(Level.FINER, "got attribute with local name: " + localName);
               Logger.log(Level.FINER, "got attribute with q name: " + qName);
               Logger.log(Level.FINER, "got attribute with value: " + value);
            }

            if (localName.equalsIgnoreCase("returnCode")) {
               this.returnCode = value;
            } else if (localName.equalsIgnoreCase("errorText")) {
               this.errorText = value;
            }
         }

      }

      // The text buffer is cleared at every start tag, so a value holds only the text of the
      // innermost element.
      this.data.setLength(0);
   }

   /**
    * callback to handle the end tags
    */
   @Override
   public void endElement(String uri, String elementName, String rawName) {

      // For diagnostics, force a try/catch on the parsing code.
      try {

         String value = XmlUtil.unescapeXml(this.data.toString());

         if (elementName.equalsIgnoreCase("PrintJob")) {
            // The record is added when PrintJob closes; its child elements have filled it in by
            // then. A child element outside any PrintJob hits a null record, and that exception is
            // caught and logged below.
            this.documentInfoList.add(this.documentInfo);
         } else if (elementName.equalsIgnoreCase("printAlias")) {
            this.documentInfo.sollavikID = value;
         } else if (elementName.equalsIgnoreCase("PTID")) {
            this.documentInfo.PTID = value;
         } else if (elementName.equalsIgnoreCase("jobState")) {
            // A value that does not parse throws, and the exception is caught below. The field
            // keeps its previous value and parsing continues.
            this.documentInfo.status = Short.parseShort(value);
         } else if (elementName.equalsIgnoreCase("jobID")) {
            this.documentInfo.jobId = Integer.parseInt(value);
         } else if (elementName.equalsIgnoreCase("jobName")) {
            this.documentInfo.documentName = value;
         } else if (elementName.equalsIgnoreCase("jobSize")) {
            this.documentInfo.fileSize = Double.parseDouble(value);
         } else if (elementName.equalsIgnoreCase("jobTransmittedSize")) {
            this.documentInfo.transmittedSize = Double.parseDouble(value);
         } else if (elementName.equalsIgnoreCase("jobPgCount")) {
            this.documentInfo.pages = Short.parseShort(value);
         } else if (elementName.equalsIgnoreCase("jobCrypto")) {
            // Both jobCrypto and jobEncryptionType set encryptionType, and whichever element
            // closes later wins.
            this.documentInfo.encryptionType = Short.parseShort(value);
         } else if (elementName.equalsIgnoreCase("jobOwner")) {
            this.documentInfo.userEmail = value;
         } else if (elementName.equalsIgnoreCase("jobOwnerPassword")) {
            // This password arrives encrypted and is decrypted before it is stored.
            this.documentInfo.userPassword = CryptoUtil.decrypt(value);
         } else if (elementName.equalsIgnoreCase("jobOwnerURL")) {
            this.documentInfo.userUrl = value;
         } else if (elementName.equalsIgnoreCase("jobRecipient")) {
            this.documentInfo.deliverToID = value;
         } else if (elementName.equalsIgnoreCase("jobRecipientPassword")) {
            // These passwords arrive Base64-encoded and are stored as decoded bytes.
            this.documentInfo.setRecipientPassword(Base64Codec.decode(value.getBytes()));
         } else if (elementName.equalsIgnoreCase("jobCopiesRequested")) {
            this.documentInfo.copiesRequested = Short.parseShort(value);
         } else if (elementName.equalsIgnoreCase("jobCompressionType")) {
            this.documentInfo.compressionType = Short.parseShort(value);
         } else if (elementName.equalsIgnoreCase("jobEncryptionType")) {
            this.documentInfo.encryptionType = Short.parseShort(value);
         } else if (elementName.equalsIgnoreCase("jobEncryptionPassword")) {
            this.documentInfo.setEncryptionPassword(Base64Codec.decode(value.getBytes()));
         } else if (elementName.equalsIgnoreCase("jobPrivacy")) {
            this.documentInfo.privacyPrintingMode = Destination.PRIVACY_LEVEL.fromString(value);
         } else if (elementName.equalsIgnoreCase("jobPrivacyRequired")) {
            this.documentInfo.privacyPrintingRequired = value.equalsIgnoreCase("true");
         } else if (elementName.equalsIgnoreCase("jobPrivacyReference")) {
            this.documentInfo.privacyPrintingReference = value;
         } else if (elementName.equalsIgnoreCase("jobAnonymityLevel")) {
            // The anonymity level is taken from the XML only when the server enables anonymity
            // control; otherwise it is always NONE.
            this.documentInfo.anonymityLevel = ServerSettings.getEnablePrinterAnonymityControl() ? Destination.ANONYMITY_LEVEL.fromValue(Integer.parseInt(value))
                  : Destination.ANONYMITY_LEVEL.NONE;
         } else if (elementName.equalsIgnoreCase("timeAtCreation")) {
            this.documentInfo.timeReceived = Long.parseLong(value);
         } else if (elementName.equalsIgnoreCase("timeAtProcessing")) {
            this.documentInfo.timeProcessed = Long.parseLong(value);
         } else if (elementName.equalsIgnoreCase("timeAtNotifying")) {
            this.documentInfo.timeNotified = Long.parseLong(value);
         } else if (elementName.equalsIgnoreCase("encodedJobInfo")) {
            this.documentInfo.encodedJobInfo = value;
         } else if (elementName.equalsIgnoreCase("pmsData")) {
            this.documentInfo.pmsData = value;
         } else if (elementName.equalsIgnoreCase("pmsClientUID")) {
            this.documentInfo.pmsClientUID = value;
         } else if (elementName.equalsIgnoreCase("pmsStatus")) {
            this.documentInfo.pmsStatus = Short.parseShort(value);
         } else if (elementName.equalsIgnoreCase("dataType")) {
            this.documentInfo.dataType = Short.parseShort(value);
         } else if (elementName.equalsIgnoreCase("printCount")) {
            this.documentInfo.printCount = Short.parseShort(value);
         } else if (elementName.equalsIgnoreCase("firstPrintTime")) {
            this.documentInfo.firstPrintTime = Long.parseLong(value);
         } else if (elementName.equalsIgnoreCase("isURI")) {
            // Any text other than "true", in any letter case, gives false.
            this.documentInfo.isURI = Boolean.valueOf(value);
         } else if (elementName.startsWith("pon-ext-")) {
            if (DocumentInfo.isEncryptedExtension(elementName)) {
               this.documentInfo.setExtension(elementName, CryptoUtil.decrypt(value));
            } else {
               // Insert any other extension element with its data as is.
               this.documentInfo.setExtension(elementName, value);
            }
         }
      } catch (java.lang.Exception e) {
         Logger.log(Level.FINER, "caught exception: " + e.getMessage());
      }

      // The buffer is cleared again after each end tag, so whitespace between elements is never
      // added to the next value.
      this.data.setLength(0);
   }

   /**
    * Callback to get the character data
    */
   @Override
   public void characters(char[] ch, int start, int length) {

      /**
       * Characters are expected to be called for each character in a given tag.
       * In apps, since this is not always the case (because of line breaks and
       * other reasons) a better approach is to appent the characters to a
       * buffer and process it under specific tags.
       */
      if (length > 0) {
         // A SAX parser may deliver one element's text in several chunks, so the chunks are
         // collected here and used at the end tag.
         this.data.append(ch, start, length);
      }
   }

   public String getReturnCode() {

      return this.returnCode;
   }

   public String getErrorText() {

      return this.errorText;
   }
}
