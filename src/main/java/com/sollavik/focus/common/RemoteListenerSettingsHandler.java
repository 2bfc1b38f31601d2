/*
 * Fills a caller-supplied RemoteListenerSettings from SAX parse events for the XML that
 * RemoteListenerSettings.toXml writes. Each startElement empties the text buffer, characters
 * appends the element's text, and endElement unescapes that text and stores it in the field whose
 * name matches the element's local name, ignoring case. The buffer is then emptied again. Unknown
 * elements, including the wrapping RemoteListener element, are ignored, and a value that fails to
 * parse is logged and leaves its field unchanged.
 */
package com.sollavik.focus.common;

import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.util.XmlUtil;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * <p>Title: RemoteListenerSettingsHandler</p>
 * <p>Description: Handles parsing of RemoteListenerSettings objects from an encoded XML file.</p>
 */
public class RemoteListenerSettingsHandler extends DefaultHandler {
   
   /**
    * Target object shared with the caller; fields missing from the XML keep the values it already
    * held.
    */
   private RemoteListenerSettings settings = null;
   /**
    * SAX may deliver one text node through several characters() calls, so the pieces are appended
    * here until endElement reads them.
    */
   private StringBuilder textBuffer = new StringBuilder(512);

   
   // ----------------------------------------------------------
   
   /**
    * Constructor.  Parsed values are written into the given settings object.
    */
   public RemoteListenerSettingsHandler (RemoteListenerSettings _rls) {
      super();
      
      settings = _rls;
   }
   
   // ------------------------------------------------------------------
   // ContentHandler Implementation
   // ------------------------------------------------------------------
   
   @Override
   public void startElement( String uri, String localName, String qName, Attributes attributes ) {
      
      int max = attributes.getLength();
      for ( int i = 0; i < max; i++ ) {
         String attributeName = attributes.getLocalName( i );
         String attributeQualifiedName = attributes.getQName( i );
         String attributeValue = attributes.getValue( i );
      }
      
      // Initialize text buffer:
      textBuffer.setLength(0);
   }
   
   
   
   @Override
   public void endElement( String uri, String localName, String qName ) {

      // For the wrapping element, the buffer holds only the whitespace after the last child, which
      // reaches the ignored branch.
      try {
         
         // Get text from temporary buffer:
         String s = XmlUtil.unescapeXml (textBuffer.toString());

         // Set settings according to "localName" value: 
         if (localName.equalsIgnoreCase("enabled")) {
            // Booleans are true only for "true" in any case; any other text, including empty text,
            // gives false.
            settings.enabled = "true".equalsIgnoreCase(s);
         }
         
         else if (localName.equalsIgnoreCase("hostAddress")) {
            settings.hostAddress = s;
         }

         else if (localName.equalsIgnoreCase("hostPort")) {
            // Empty or non-numeric text such as "abc" makes parseInt throw, so the catch below
            // keeps the old port.
            settings.hostPort = Integer.parseInt(s);
         }
         
         else if (localName.equalsIgnoreCase("trustAllSSLCerts")) {
            settings.trustAllCerts = "true".equalsIgnoreCase(s);
         }
         
         else if (localName.equalsIgnoreCase("password")) {
            settings.password = s;
         }
         
         else if (localName.equalsIgnoreCase("authenticationPolicy")) {
            settings.authenticationPolicy = s;
         }

         else if (localName.equalsIgnoreCase("enableNetworkGateway")) {
            settings.networkGatewayEnabled = "true".equalsIgnoreCase(s);
         }

         else if (localName.equalsIgnoreCase("networkGatewayUsername")) {
            settings.networkGatewayUsername = s;
         }

         else if (localName.equalsIgnoreCase("networkGatewayPassword")) {
            settings.networkGatewayPassword = s;
         }

         else if (localName.equalsIgnoreCase("checkJobsEnabled")) {
            settings.checkJobsEnabled = "true".equalsIgnoreCase(s);
         }
         
         else if (localName.equalsIgnoreCase("checkJobsPort")) {
            settings.checkJobsPort = Integer.parseInt(s);
         }
         
         else if (localName.equalsIgnoreCase("clientNotificationEnabled")) {
            settings.clientNotificationEnabled = "true".equalsIgnoreCase(s);
         }
         
         else if (localName.equalsIgnoreCase("clientNotificationInterval")) {
            settings.clientNotificationInterval = Integer.parseInt(s);
         }
         
         else
            ;   // Unrecognized setting ... do nothing.

      } catch (Exception e) {
         // Caught so that one bad value does not stop the remaining elements from being applied;
         // the buffer is still cleared afterwards.
         Logger.log(Level.FINER, "caught exception: " + e.getMessage());
      }
      
      // Clear temporary character buffer:
      textBuffer.setLength(0);
   }
   
   
   @Override
   public void characters( char[] ch, int start, int length ) {
      if ( length > 0 )
         textBuffer.append( ch, start, length );
   }

}
