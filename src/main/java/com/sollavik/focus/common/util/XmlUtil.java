package com.sollavik.focus.common.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class XmlUtil
{
	/**
	 * One shared factory is configured once in the static block. Each parse creates its own parser
	 * from it.
	 */
	private static final SAXParserFactory parserFactory = SAXParserFactory.newInstance();
	
	static
	{
		parserFactory.setNamespaceAware(true);
	}
	
	public static void parse( String xmlString, DefaultHandler handler)
			throws IOException, ParserConfigurationException, SAXException
	{
		// The string is encoded to UTF-8 bytes, so the parser decodes bytes rather than reading
		// characters.
		InputSource sInput = new InputSource( new ByteArrayInputStream(
				xmlString.getBytes("utf-8")));
		
		parseSource(sInput, handler);
	}
	
	
	public static void parse( byte[] xmlBytes, DefaultHandler handler)
			throws IOException, ParserConfigurationException, SAXException
	{
		InputSource sInput = new InputSource( new ByteArrayInputStream(xmlBytes));
		
		parseSource(sInput, handler);
	}
	
	
	public static void parse(Reader xmlReader, DefaultHandler handler)
			throws IOException, ParserConfigurationException, SAXException
	{
		InputSource sInput = new InputSource(xmlReader);
		
		parseSource(sInput, handler);
	}
	
	
	public static void parse(InputStream xmlStream, DefaultHandler handler)
			throws IOException, ParserConfigurationException, SAXException
	{
		InputSource sInput = new InputSource(xmlStream);
		
		parseSource(sInput, handler);
	}
	
	
	public static void parseSource(InputSource sInput, DefaultHandler handler)
			throws IOException, ParserConfigurationException, SAXException
	{
		SAXParser saxParser = parserFactory.newSAXParser();
		XMLReader xmlReader = saxParser.getXMLReader();
		// do not resolve external entities or load external DTDs
		xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		xmlReader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		xmlReader.setContentHandler(handler);
		xmlReader.parse(sInput);
		
	}

	
	/**
	 * This method escapes the given xml so that xml characters aren't interpreted by the parser.<br>
	 * It is the counterpart of {@link #unescapeXml}.
	 * 
	 * @param xml The xml to have its content escaped
	 * @return If the xml is null, then a zero length string is returned, otherwise the escaped xml. 
	 * @see #unescapeXml(String)
	 */
	public static String escapeXml(String xml)
	{
		String escapedString;
		
		if (xml == null)
		{
			escapedString = "";
		}
		else
		{
			StringBuilder escapedXml = new StringBuilder( xml.length() + 32 );
			
			escapedXml.append(xml);
			
			// '&' must be replaced first. Done later, it would re-escape the '&' of the entities
			// added by the other replacements.
			replaceAll(escapedXml, "&", "&amp;");
			replaceAll(escapedXml, "<", "&lt;");
			replaceAll(escapedXml, ">", "&gt;");
			replaceAll(escapedXml, "\"", "&quot;");
			replaceAll(escapedXml, "'", "&apos;");
			
			escapedString = escapeUnicode(escapedXml.toString());
		}
		
		return escapedString;
	}
	
	
	public static String unescapeXml(String xml)
	{
		String unescapedString;
		
		if (xml == null)
		{
			unescapedString = "";
		}
		else
		{
			StringBuilder unescapedXml = new StringBuilder(xml);
			
			replaceAll(unescapedXml, "&lt;", "<");
			replaceAll(unescapedXml, "&gt;", ">");
			replaceAll(unescapedXml, "&quot;", "\"");
			replaceAll(unescapedXml, "&apos;", "'");
			replaceAll(unescapedXml, "&amp;", "&");
			
			unescapedString = unescapeUnicode(unescapedXml.toString());
		}
		
		return unescapedString;
		
	}

	
	/**
	 * Replaces every literal occurrence of the target in the source, without
	 * regular expression parsing.
	 * 
	 * @param source This is the StringBuilder that will be altered.
	 * @param target The target string.
	 * @param replacement The replacement string.
	 * @return The source string after the replacement.
	 */
	public static StringBuilder replaceAll(StringBuilder source, String target, String replacement)
	{
		int targetLen = target.length();
		int replacementLen = replacement.length();
		
		// An empty target would match at the same spot forever, so the source is returned
		// unchanged.
		if (targetLen == 0)
			return source;
		
		int loc = 0;
		while ((loc = source.indexOf(target, loc)) > -1)
		{
			source.replace(loc, loc + targetLen, replacement);
			// Skipping past the replacement keeps it from being matched again when it contains the
			// target, as with "&" to "&amp;".
			loc += replacementLen;
		}
		
		return source;
	}
	
	
	/**
	 * This creates an XML element with {@code elementName} as the tag name and
	 * {@code elementValue} as the content.
	 * 
	 * It also ends the element with \r\n for presentation.
	 * 
	 * If elementValue is null or the empty string, no element is created and
	 * this returns the empty string.
	 * 
	 * @param elementName
	 * @param elementValue
	 * @return The newly created XML String or ""
	 */
	public static String toElement(String elementName, String elementValue)
	{
		String elementString;
		
		// Null or empty values produce no element at all, not an empty tag pair.
		if (elementValue == null || elementValue.length() == 0)
		{
			elementString = "";
		}
		else
		{
			StringBuilder sb = new StringBuilder(elementName.length() + elementValue.length() + 32);
			// The name is trimmed but not escaped. Only the value is escaped.
			sb.append("<").append(elementName.trim()).append(">");
			sb.append(escapeXml(elementValue));
			sb.append("</").append(elementName.trim()).append(">").append("\r\n");
			
			elementString = sb.toString();
		}
		
		return elementString;
	}
	
	
	public static String escapeUnicode(String source)
	{
		StringBuilder result = new StringBuilder(source.length());
		
		char[] source_chars = source.toCharArray();
		for (char ch : source_chars)
		{
			// LF (0x0A), CR (0x0D) and NEL (0x85) are left as they are. Other C0 and C1 controls
			// and DEL are escaped.
			if ((ch >= 0x0001 && ch <= 0x0009) || 
					(ch >= 0x000B && ch <= 0x000C) || 
					(ch >= 0x000E && ch <= 0x001F) || 
					(ch >= 0x007F && ch <= 0x0084) || 
					(ch >= 0x0086 && ch <= 0x009F))
			{
				result.append(String.format("\\u%1$04x", ((int)ch) & 0xFFFF));
			}
			else
			{
				result.append(ch);
			}
		}
		
		return result.toString();
	}
	
	
	public static String unescapeUnicode(String escaped)
	{
		StringBuilder result = new StringBuilder();
		
		int lastLocation = 0;
		int loc = 0;
		
		while ((loc = escaped.indexOf("\\u", lastLocation)) != -1)
		{
			result.append(escaped.substring(lastLocation, loc));
			
			String hex = escaped.length() >= loc + 6 ? escaped.substring(loc + 2, loc + 6) : "";
			if (!hex.matches("[0-9a-fA-F]{4}"))
			{
				result.append("\\u");
				lastLocation = loc + 2;
				continue;
			}
			
			int ch = Integer.valueOf(hex, 16);
			
			result.append(new String(Character.toChars(ch)));
			
			lastLocation = loc + 6;
		}
		
		result.append(escaped.substring(lastLocation));
		
		return result.toString();
	}
	
}
