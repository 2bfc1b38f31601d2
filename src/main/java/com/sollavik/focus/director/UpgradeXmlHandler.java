package com.sollavik.focus.director;

import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.util.XmlUtil;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This class implements an XML Handler for handling upgrade information.
 * 
 */
public class UpgradeXmlHandler extends DefaultHandler {
    /** Text buffer for capturing characters. */
    private StringBuilder textBuffer = new StringBuilder(32);
    /** PDSUpgrade object under construction. */
    private PDSUpgrade upgrade = null;
    /** Version of JRE being parsed. */
    private String version = null;
    /** DownloadUrl of JRE being parsed. */
    private String downloadUrl = null;
    /** FileName of JRE being parsed. */
    private String fileName = null;
    /** FileSize of JRE being parsed. */
    private long fileSize;
    /** LaunchArguments of JRE being parsed. */
    private String launchArguments = null;

    /**
     * Constructor.
     */
    public UpgradeXmlHandler() {
        // These pending values are restored after each JRE or package element, so a field the next
        // element omits arrives empty or 0 instead of carrying over.
        version = "";
        downloadUrl = "";
        fileName = "";
        fileSize = 0;
        launchArguments = "";
    }

    /**
     * This method is the override of the function called by the parser when it
     * is reading the beginning of an XML "element".
     * 
     * @param uri the URI of the XML element.
     * @param localName the name of the XML element without any namespace
     *            prefix.
     * @param qName the XML element, including any namespace prefix.
     * @param attributes any attributes specified for this element.
     * 
     * @see org.xml.sax.ContentHandler#startElement(java.lang.String,
     *      java.lang.String, java.lang.String, org.xml.sax.Attributes)
     */
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        try {
            // Each PDSUpgrade element replaces the upgrade built so far, so getUpgrade returns
            // only the last one.
            if (localName.equalsIgnoreCase("PDSUpgrade")) {
                Logger.log(Level.FINER, "Creating new PDSUpgrade object...");
                upgrade = new PDSUpgrade();
                // now, get the attribute 'rebootRequired' and save it
                String s = attributes.getValue("rebootRequired");
                // Only a case-insensitive "true" sets the flag; a missing or other value means no
                // reboot.
                boolean rebootRequired = "true".equalsIgnoreCase(s);
                upgrade.setRebootRequired(rebootRequired);
            }
        } catch (Exception ex) {
            Logger.log(Level.FINER, "startElement caught exception: " + ex.getMessage());
        }

        // reset the text buffer for the new element (clear any cruft)
        textBuffer.setLength(0);
    }

    /**
     * This method is the override of the function called by the parser when it
     * is reading the end of an XML "element".
     * 
     * @param uri the URI of the XML element.
     * @param localName the name of the XML element without any namespace
     *            prefix.
     * @param qName the XML element, including any namespace prefix.
     * @see org.xml.sax.ContentHandler#endElement(java.lang.String,
     *      java.lang.String, java.lang.String)
     */
    @Override
    public void endElement(String uri, String localName, String qName) {

        try {
            // Matching uses localName, so the parser must be namespace-aware, or localName may be
            // empty and nothing matches. Only minimumVersion is matched on qName.
            String text = XmlUtil.unescapeXml(textBuffer.toString());

            if ((localName != null) && localName.equalsIgnoreCase("downloadURL")) {
                // Every branch writes into upgrade. Before any PDSUpgrade element it is null, so
                // the exception is caught below and the value is lost.
                upgrade.setDownloadUrl(text);
            } else if ((qName != null) && qName.equalsIgnoreCase("minimumVersion")) {
                upgrade.setMinimumVersion(text);
            } else if ((localName != null) && localName.equalsIgnoreCase("version")) {
                version = text;
            } else if ((localName != null) && localName.equalsIgnoreCase("downloadURL")) {
                downloadUrl = text;
            } else if ((localName != null) && localName.equalsIgnoreCase("fileName")) {
                fileName = text;
            } else if ((localName != null) && localName.equalsIgnoreCase("fileSize")) {
                // The size must fit an int. A non-numeric or larger value throws, is logged, and
                // the previous size stays.
                fileSize = Integer.valueOf(text).longValue();
            } else if ((localName != null) && localName.equalsIgnoreCase("launchArguments")) {
                launchArguments = text;
            } else if ((localName != null) && localName.equalsIgnoreCase("JRE")) {
                // now that we have seen the complete JRE construct update the
                // JRE in upgrade
                upgrade.setJre(version, fileName, fileSize, launchArguments);

                // reset vars for next element of type
                version = "";
                downloadUrl = "";
                fileName = "";
                fileSize = 0;
                launchArguments = "";
            }

            // JRE and package entries take the download URL already set on upgrade, so downloadURL
            // must end before either of them ends.
            if ((localName != null) && localName.equalsIgnoreCase("package")) {
                upgrade.setPackageEntry(version, fileName, fileSize, launchArguments);

                // reset vars for next element of type
                version = "";
                downloadUrl = "";
                fileName = "";
                fileSize = 0;
                launchArguments = "";
            }
        } catch (Exception ex) {
            Logger.log(Level.FINER, "endElement caught exception: " + ex.getMessage());
        }

        // reset the text buffer for the new element (clear any cruft)
        textBuffer.setLength(0);
    }

    /**
     * This method is the override of the function called by the parser when it
     * is reading characters within an XML element.
     * 
     * @param ch a character array returned by the parser.
     * @param start the first element of the array to examine.
     * @param length the number of elements in the array to examine.
     * 
     * @see org.xml.sax.ContentHandler#characters(char[], int, int)
     */
    @Override
    public void characters(char ch[], int start, int length) {
        // SAX may deliver one element's text in several calls, so the chunks are appended until
        // the element ends.
        if (length > 0) {
            textBuffer.append(ch, start, length);
        }
    }

    /**
     * Get the upgrade object.
     * 
     * @return the upgrade object.
     */
    public PDSUpgrade getUpgrade() {
        // This stays null until a PDSUpgrade element has been seen.
        return upgrade;
    }
}
