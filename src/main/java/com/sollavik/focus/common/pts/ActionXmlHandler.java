/*
 * Collects the text of XML elements, read through SAX callbacks, into two maps keyed by each
 * element's simple name: one for values to add and one for values to remove. startElement picks
 * the action from the element's attributes and clears the text buffer. characters appends text,
 * and endElement unescapes the buffered text and files it under the current action. The action is
 * shared across callbacks, so an element with no attributes keeps the action of the element before
 * it.
 */
package com.sollavik.focus.common.pts;

import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.util.XmlUtil;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

class ActionXmlHandler extends DefaultHandler {

    private StringBuilder textBuffer;
    private String action;
    private Map<String, String> addedValues;
    private Map<String, String> removedValues;
    final PTSTransaction owner;


    ActionXmlHandler(PTSTransaction owner) {
        textBuffer = new StringBuilder(256);
        action = "ADD"; // default
        addedValues = new HashMap<String, String>();
        removedValues = new HashMap<String, String>();
        this.owner = owner;
    }

    @Override
    public void startElement(String namespaceURI, String sName, // simple name
            String qName, // qualified name
            Attributes attrs) {
        String locName, val;

        // Process attributes
        int length = attrs.getLength();
        for (int i = 0; i < length; i++) {
            locName = attrs.getLocalName(i);
            val = attrs.getValue(i);
            // Attributes are read in order and each can overwrite the action: any attribute not
            // named action resets it to ADD, while an action value other than ADD or REMOVE leaves
            // it unchanged.
            if (locName.equalsIgnoreCase("action")) {
                if (val.equalsIgnoreCase("REMOVE")) {
                    action = "REMOVE";
                } else {
                    if (val.equalsIgnoreCase("ADD")) {
                        action = "ADD";
                    }
                }
            } else {
                // default action is "ADD"
                action = "ADD";
            }
        }
        textBuffer.setLength(0);

    }

    @Override
    public void endElement(String namespaceURI, String sName, // simple name
            String qName // qualified name
    ) {
        try {
            // A parent element's value holds only the text after its last child closed, since each
            // end tag clears the buffer.
            String val = XmlUtil.unescapeXml(textBuffer.toString());

            if (action.equalsIgnoreCase("ADD")) {
                // A repeated element name replaces the earlier value in the same map.
                addedValues.put(sName, val);
            } else if (action.equalsIgnoreCase("REMOVE")) {
                removedValues.put(sName, val);

            }
        } catch (Exception e) {
            Logger.log(Level.FINER, "caught exception: " + e.getMessage());

        }

        // Cleared even when unescaping fails, so leftover text never leaks into the next element.
        textBuffer.setLength(0);
    }

    @Override
    public void characters(char[] buf, int offset, int len) {
        if (len > 0) {
            textBuffer.append(buf, offset, len);
        }
    }

    public Map<String, String> getAddedValues() {
        return addedValues;
    }

    public Map<String, String> getRemovedValues() {
        return removedValues;
    }

}
