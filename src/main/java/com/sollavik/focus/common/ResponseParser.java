/*
 * Fills one DocumentInfo from a document-server query response as SAX events arrive. Attributes on
 * any element set the return code, the error text, the data version and an encryption mode that
 * stays in force for later elements. characters collects element text, and endElement decodes that
 * text and stores it in the DocumentInfo field matching the element's local name. After parsing,
 * the caller reads getReturnCode and getErrorText, and the decoded values are left in the
 * DocumentInfo passed to the constructor.
 */
package com.sollavik.focus.common;

import com.sollavik.focus.common.crypto.CryptoUtil;
import com.sollavik.focus.common.crypto.RsaCodec;
import com.sollavik.focus.common.destination.Destination;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.util.Base64Codec;
import com.sollavik.focus.common.util.XmlUtil;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The ResponseParser should be used with SAX to parse the response from the document server to a query request.
 */

public class ResponseParser extends DefaultHandler {

    /**
     * Mutated in place: endElement writes into it, and the caller keeps the same reference.
     */
    private DocumentInfo document = null;
    private String returnCode = "";
    private String errorText = "";
    private String swVersion = "";

    /**
     * At most one is true; when both are false, element text is used as received.
     */
    private boolean useAes = false;
    private boolean useRsa = false;

    /**
     * Holds the text of the current element; it is cleared at every start and end tag.
     */
    private StringBuilder textBuffer = new StringBuilder(512);

    /**
     * Class constructor.
     * @param document A document info object that will hold the response data.
     */
    public ResponseParser(DocumentInfo document) {
        this.document = document;
    }

    public void startElement(String namespaceUri, String localElemName, String elemName, Attributes attrs) {

        String name, lName;
        String text;

        for (int i = 0, count = attrs.getLength(); i < count; i++) {
            lName = attrs.getLocalName(i); // Attr name
            name = attrs.getQName(i);
            text = attrs.getValue(i);

            // dataVersion is matched by either local or qualified name; a non-numeric value leaves
            // version unchanged.
            if (lName.equalsIgnoreCase("dataVersion") || name.equalsIgnoreCase("dataVersion")) {
                try {
                    document.version = Short.parseShort(text);
                } catch (NumberFormatException e) {
                    // ignore
                }
            }

            // The remaining attributes are matched by local name only, ignoring case.
            if (lName.equalsIgnoreCase("returnCode")) {
                returnCode = text;
            } else if (lName.equalsIgnoreCase("errorText")) {
                errorText = text;
            } else if (lName.equalsIgnoreCase("SWVer")) {
                swVersion = text;
            } else if (lName.equalsIgnoreCase("dataVersion")) {
                try {
                    if (document != null) {
                        document.version = Short.parseShort(text);
                    }
                } catch (NumberFormatException e) {
                    // ignore
                }
            } else if (lName.equalsIgnoreCase("dataEncryption")) {
                // The mode persists for all following elements until another dataEncryption
                // attribute appears.
                setEncryptionMode(text);
            }
        }
        textBuffer.setLength(0);
    }

    private void setEncryptionMode(String newValue) {
        // Values are matched case-sensitively: "AES" selects AES, but "aes" or any other value
        // turns decoding off.
        if (newValue.equals("AES")) {
            useAes = true;
            useRsa = false;
        } else if (newValue.equals("RSA")) {
            useAes = false;
            useRsa = true;
        } else {
            useAes = false;
            useRsa = false;
        }
    }

    public void endElement(String namespaceUri, String localName, String name) {
        try {
            // The text is XML-unescaped before any decoding, so the decoders see the original
            // characters.
            String encodedString = XmlUtil.unescapeXml(textBuffer.toString());
            String s = encodedString;
            if (useAes) {
                // Once set, the mode applies to every element's text, including elements that are
                // not mapped below.
                s = CryptoUtil.decrypt(encodedString);
            } else if (useRsa) {
                s = RsaCodec.decodeString(encodedString);
            }
            // Decrypt if dataVersion = 1
            if (document != null && document.version == 1) {
                s = RsaCodec.decodeString(s);
            }
            // Elements are matched by local name, ignoring case; unmatched names are ignored.
            if (localName.equalsIgnoreCase("printAlias")) {
                document.sollavikID = s;
            } else if (localName.equalsIgnoreCase("PTID")) {
                document.PTID = s;
            } else if (localName.equalsIgnoreCase("jobState")) {
                // A failed numeric parse lands in the catch below, so a bad number leaves the
                // field unchanged.
                document.status = Short.parseShort(s);
            } else if (localName.equalsIgnoreCase("jobID")) {
                document.jobId = Integer.parseInt(s);
            } else if (localName.equalsIgnoreCase("jobName")) {
                document.documentName = s;
            } else if (localName.equalsIgnoreCase("jobSize")) {
                document.fileSize = Double.parseDouble(s);
            } else if (localName.equalsIgnoreCase("jobTransmittedSize")) {
                document.transmittedSize = Double.parseDouble(s);
            } else if (localName.equalsIgnoreCase("jobPgCount")) {
                document.pages = Short.parseShort(s);
            } else if (localName.equalsIgnoreCase("pageRanges")) {
                document.pageRanges = s;
            } else if (localName.equalsIgnoreCase("jobCrypto")) {
                // jobCrypto and jobEncryptionType both set encryptionType, so whichever element
                // ends later wins.
                document.encryptionType = Short.parseShort(s);
            } else if (localName.equalsIgnoreCase("jobOwner")) {
                document.userEmail = s;
            } else if (localName.equalsIgnoreCase("jobOwnerPassword")) {
                // The owner password gets a further CryptoUtil.decrypt on top of the mode
                // decoding.
                document.userPassword = CryptoUtil.decrypt(s);
            } else if (localName.equalsIgnoreCase("jobOwnerURL")) {
                document.userUrl = s;
            } else if (localName.equalsIgnoreCase("jobRecipient")) {
                document.deliverToID = s;
            } else if (localName.equalsIgnoreCase("jobRecipientPassword")) {
                // The recipient password is kept as raw Base64-decoded bytes rather than as a
                // string.
                document.setDeliverToPassword(Base64Codec.decode(s.getBytes()));
            } else if (localName.equalsIgnoreCase("jobCopiesRequested")) {
                document.copiesRequested = Short.parseShort(s);
            } else if (localName.equalsIgnoreCase("jobCompressionType")) {
                document.compressionType = Short.parseShort(s);
            } else if (localName.equalsIgnoreCase("jobEncryptionType")) {
                document.encryptionType = Short.parseShort(s);
            } else if (localName.equalsIgnoreCase("jobEncryptionPassword")) {
                document.setEncryptionPassword(Base64Codec.decode(s.getBytes()));
            } else if (localName.equalsIgnoreCase("jobPrivacy")) {
                document.privacyPrintingMode = Destination.PRIVACY_LEVEL.fromString(s);
            } else if (localName.equalsIgnoreCase("jobPrivacyRequired")) {
                // Only "true", in any case, gives true; every other text gives false.
                document.privacyPrintingRequired = s.equalsIgnoreCase("true");
            } else if (localName.equalsIgnoreCase("jobPrivacyReference")) {
                document.privacyPrintingReference = s;
            } else if (localName.equalsIgnoreCase("jobAnonymityLevel")) {
                // Unless ServerSettings enables printer anonymity control, the level is NONE
                // whatever the element says.
                document.anonymityLevel =
                        ServerSettings.getEnablePrinterAnonymityControl() ? Destination.ANONYMITY_LEVEL.fromValue(Integer
                                .parseInt(s)) : Destination.ANONYMITY_LEVEL.NONE;
            } else if (localName.equalsIgnoreCase("timeAtCreation")) {
                document.timeReceived = Long.parseLong(s);
            } else if (localName.equalsIgnoreCase("timeAtProcessing")) {
                document.timeProcessed = Long.parseLong(s);
            } else if (localName.equalsIgnoreCase("timeAtNotifying")) {
                document.timeNotified = Long.parseLong(s);
            } else if (localName.equalsIgnoreCase("encodedJobInfo")) {
                document.encodedJobInfo = s;
            } else if (localName.equalsIgnoreCase("pmsData")) {
                document.pmsData = s;
            } else if (localName.equalsIgnoreCase("pmsClientUID")) {
                document.pmsClientUID = s;
            } else if (localName.equalsIgnoreCase("pmsStatus")) {
                document.pmsStatus = Short.parseShort(s);
            } else if (localName.equalsIgnoreCase("dataType")) {
                document.dataType = Short.parseShort(s);
            } else if (localName.equalsIgnoreCase("printCount")) {
                document.printCount = Short.parseShort(s);
            } else if (localName.equalsIgnoreCase("firstPrintTime")) {
                document.firstPrintTime = Long.parseLong(s);
            } else if (localName.equalsIgnoreCase("isURI")) {
                // Boolean.valueOf gives false for anything other than "true" in any case.
                document.isURI = Boolean.valueOf(s);
            } else if (localName.equalsIgnoreCase("finishing")) {
                document.finishing = Integer.parseInt(s);
            } else if (localName.equalsIgnoreCase("media")) {
                document.media = s;
            } else if (localName.equalsIgnoreCase("orientation")) {
                document.orientation = Integer.parseInt(s);
            } else if (localName.equalsIgnoreCase("outputBin")) {
                document.outputBin = s;
            } else if (localName.equalsIgnoreCase("printQuality")) {
                document.printQuality = Integer.parseInt(s);
            } else if (localName.equalsIgnoreCase("printerResolution")) {
                document.printerResolution = s;
            } else if (localName.equalsIgnoreCase("sides")) {
                document.sides = s;
            } else if (localName.equalsIgnoreCase("colourMode")) {
                document.colourMode = s;
            } else if (localName.startsWith("pon-ext-")) {
                if (DocumentInfo.isEncryptedExtension(localName)) {
                    document.setExtension(localName, CryptoUtil.decrypt(s));
                } else {
                    document.setExtension(localName, s);
                }
            }
        } catch (Exception e) {
            // Every failure in decoding, parsing or storing is logged at FINER and skipped, so one
            // bad element never stops the parse.
            Logger.log(Level.FINER, "caught exception: " + e.getMessage());
        }
        textBuffer.setLength(0);
    }

    public void characters(char[] ch, int start, int length) {
        if (length > 0) {
            // SAX may deliver an element's text in several chunks, so the chunks are appended
            // until endElement.
            textBuffer.append(ch, start, length);
        }
    }

    /**
     * Returns the return code from the response.
     * @return The return code from the response.
     */
    public String getReturnCode() {
        // Empty string until a returnCode attribute has been seen.
        return returnCode;
    }

    /**
     * Returns the error text from the response.
     * @return The error text from the response.
     */
    public String getErrorText() {
        return errorText;
    }

}
