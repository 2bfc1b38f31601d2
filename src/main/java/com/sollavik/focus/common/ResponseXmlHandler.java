/*
 * A SAX handler that collects the returnCode and errorText attributes and the text of a timestamp
 * element from a peer's response. The parser calls startElement, characters and endElement in
 * document order, and callers read the results through the getters once parsing ends.
 */
package com.sollavik.focus.common;

import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.util.XmlUtil;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This is an internal class only
 *
 */
class ResponseXmlHandler extends DefaultHandler
{
    private String returnCode = "";
    private String errorText = "";
    private long timestamp = 0;

    private StringBuilder textBuffer = new StringBuilder(1024);

    final PeerEndpoint	owner;

    public ResponseXmlHandler(PeerEndpoint owner)
    {
		this.owner = owner;

		returnCode = "";
		errorText = "";
		timestamp = 0;
    }

    @Override
    public void startElement(String namespaceURI, String localName, String qName, Attributes attributes)
    {
		for(int i = 0; i < attributes.getLength(); i++)
	    {
	    	String attrLocalName = attributes.getLocalName(i);
		    String attrQName = attributes.getQName(i);
	    	String value = attributes.getValue(i);

		    if ( AppContext.getLogLevel().isAtLeast(Level.FINER) )
		    {
                Logger.log(Level.FINER, "got attribute with local name: " + attrLocalName);
                Logger.log(Level.FINER, "got attribute with q name: " + attrQName);
                Logger.log(Level.FINER, "got attribute with value: " + value);
		    }

		    // Attribute names are matched ignoring case on any element, so a later element that
		    // has the same attribute overwrites the earlier value.
		    if ( attrLocalName.equalsIgnoreCase("returnCode") )
				returnCode = value;
		    else if ( attrLocalName.equalsIgnoreCase("errorText") )
				errorText = value;
	    }

		// The buffer is cleared on each start tag so it only collects text for the current
		// element.
		textBuffer.setLength(0);
    }


    @Override
    public void endElement (String namespaceURI, String localName, String qName)
    {
		String val = "";

        try
        {
            if ( AppContext.getLogLevel().isAtLeast(Level.FINER) )
                Logger.log(Level.FINER, "endElement: " + localName);

		    val = XmlUtil.unescapeXml(textBuffer.toString());

		    // Only an element named timestamp is parsed; text that is not a number is logged and
		    // the previous timestamp is kept.
		    if ( localName.equalsIgnoreCase("timestamp") )
		    {
				timestamp = Long.parseLong(val);
		    }
        }
        catch (Exception e)
        {
            Logger.log(Level.FINER, "caught exception: " + e.getMessage());
        }

		textBuffer.setLength(0);
    }


    @Override
    public void characters(char[] buf, int offset, int length)
    {

		// The parser may deliver one element's text over several calls, so each piece is appended.
		if ( length > 0 )
		{
		    textBuffer.append(buf, offset, length);
		}
    }

    public String getReturnCode()
    {
		return returnCode;
    }

    public long getTimestamp()
    {
		return timestamp;
    }

}
