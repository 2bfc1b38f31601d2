package com.sollavik.focus.tools.common.pii;

import com.sollavik.focus.common.pii.AttributeException;
import com.sollavik.focus.common.pii.AttributeGroupException;
import com.sollavik.focus.common.pii.BadIPPDataException;
import com.sollavik.focus.common.pii.BadIPPOperationException;
import com.sollavik.focus.common.pii.BadIPPVersionException;
import com.sollavik.focus.common.pii.IPPConstants;
import com.sollavik.focus.common.pii.PIIAttribute;
import com.sollavik.focus.common.pii.PIIAttributeGroup;
import com.sollavik.focus.common.pii.PIIException;
import com.sollavik.focus.common.pii.PIIItem;
import com.sollavik.focus.common.pii.PIIStreamException;
import com.sollavik.focus.common.pii.PiiUtility;
import com.sollavik.focus.tools.common.httpClient.HttpClientFactory;
import com.sollavik.focus.tools.common.httpClient.HttpHelper;
import com.sollavik.focus.tools.common.httpClient.HttpTransport;
import com.sollavik.focus.tools.common.ServerSettings;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This object represents a whole IPP Transmission, including all the IPP
 * attribute groups that might apply. Using this object, clients can create
 * their own IPP requests (with relevant IPP attribute groups); or use this
 * object to gather IPP attribute groups from incoming IPP data. Additionally,
 * this object provides a simple interface for attribute retrieval.
 */
public class IPPTransport
{
	/**
	 * The default port for IPP printing is 631.
	 */
	public static final int IPP_DEFAULT_PORT = 631;

	/**
	 * Default attribute encoding
	 */
	public static final String DEFAULT_ATTRIBUTE_ENCODING = "utf-8";

	private static final short IPP_MIN_VERSION = 0x0100;
	private static final short IPP_MAX_VERSION = 0x0200;
	private static final short IPP_DEFAULT_VERSION = 0x0101;

	/**
	 * Flag indicating this is a request transmission (versus a response
	 * transmission)
	 */
	private boolean bRequest;

	// ///////////// IPP Attributes /////////////////
	private short version;
	private int requestID;
	private String printerURI;
	private byte[] printData;
	// ///////////// END IPP Attributes ///////////////

	// ////////// Response Attributes //////////////////
	private short status;
	// ////////// END Response Attributes ///////////

	// ////////// Request Attributes /////////////////
	private short operationID;
	// ////////// END Request Attributes //////////////

	// ////////////////// Proxy Attributes //////////////////
	private int timeOut = 60000;
	private String userAgent = "POC PDS 2.6AA";
	private String urlUsername = "";
	private String urlPassword = "";
	private ServerSettings proxySettings = null;
	private boolean trustAllSSLCertificates = false;
	// ////////////////// END Proxy Attributes ///////////////

	private String httpClientImplementationName = "Apache";

	/**
	 * Null until openIPPConnection runs. writeIPPConnection and closeIPPConnection require it.
	 */
	private HttpTransport httpClient = null;

	private InputStream bulkDataToTransmitStream;

	// ///////////////// InputStream Members /////////////////////////
	/*
	 * The print job data following the IPP attributes is read straight from
	 * this stream.
	 */
	private InputStream printJobStream = null;
	/**
	 * Bytes of print data still unread from printJobStream. Decreased by each getPrintData(byte[])
	 * call.
	 */
	private int streamPrintJobSize;

	/**
	 * This group collection maps String Group Hashes with an attribute group.
	 * A group Hash is computed as <Byte - groupType><int groupIndexForHash>
	 * 
	 * See the <code>getGroupHash</code> method for more info.
	 */
	private Map<String, PIIAttributeGroup> groups;
	/**
	 * Arrival order drives serialisation and getAttributeName. The map gives keyed lookup over the
	 * same groups.
	 */
	private List<PIIAttributeGroup> orderedGroups; // Listed by order in which they came.

	/**
	 * Constructor. Here, we construct an empty IPPTransport object. Clients may
	 * fill out the information themselves.
	 */
	public IPPTransport(boolean bRequest)
	{
		init(bRequest);
	}

	/**
	 * This constructor loads the IPPTransport object from some IPP-formatted
	 * data. The special thing about these data is that the print job data
	 * attached to request header attributes is NOT loaded into an internal byte
	 * data element. Rather, we use the InputStream itself.
	 */
	public IPPTransport(boolean bRequest, InputStream printJobStream, int printJobSize) throws BadIPPDataException,
			BadIPPOperationException, BadIPPVersionException, IOException
	{
		PiiUtility.log("Using IPP formatted data to construct IPPTransport object; using (boolean, InputStream, int) constructor.");
		init(bRequest);
		// The print data stays in the stream after the attributes and is read on demand.
		construct(printJobStream, printJobSize);
	} // End Constructor

	/**
	 * This constructor loads the IPPTransport object from some IPP-formatted
	 * data.
	 */
	public IPPTransport(boolean bRequest, byte[] ippData) throws BadIPPDataException, BadIPPOperationException,
			BadIPPVersionException, IOException
	{
		PiiUtility.log("Using IPP formatted data to construct IPPTransport object; using (boolean, byte[]) constructor.");
		init(bRequest);
		final int ippDataSize = ippData.length;

		// Parsing reads from a copy-free stream over the same array, so the offset returned
		// indexes straight into ippData.
		int attributesConstructionResult = construct(new ByteArrayInputStream(ippData), ippDataSize);

		if (attributesConstructionResult < ippDataSize) // Then, there's a print job, too.
		{
			// Any bytes after the end-of-attributes tag are print data. For example, with 300
			// bytes of input and 212 consumed, bytes 212 to 299 (88 bytes) are copied out.
			final int iPrintDataSize = ippDataSize - attributesConstructionResult;

			PiiUtility.log("Got print job data: size = " + iPrintDataSize + " bytes.");
			printData = new byte[iPrintDataSize];
			System.arraycopy(ippData, attributesConstructionResult, printData, 0, iPrintDataSize);
		}
	} // End Constructor

	/**
	 * A helper method for initializing the object.
	 */
	private void init(boolean bRequest)
	{
		this.bRequest = bRequest;
		version = IPPTransport.IPP_DEFAULT_VERSION;
		status = 0;
		operationID = 0;
		requestID = 0;
		printerURI = null;
		printData = null;
		groups = new HashMap();
		orderedGroups = new ArrayList();

		// Overrides the field initializer, so every constructor starts with the "JDK" client.
		httpClientImplementationName = "JDK";
	}


	public void setHttpClientImplementationName(String httpClientImplementationName)
	{
		// Null and unrecognised names leave the current implementation unchanged.
		if (httpClientImplementationName == null)
			return;

		if (httpClientImplementationName.equals("Apache"))
		{
			this.httpClientImplementationName = "Apache";
		}
		else if (httpClientImplementationName.equals("JDK"))
		{
			this.httpClientImplementationName = "JDK";
		}
		else if (httpClientImplementationName.equals("Netty"))
		{
			this.httpClientImplementationName = "Netty";
		}
	}


	/**
	 * This method constructs an IPP Transport object from given IPP-formatted
	 * data.
	 * 
	 * @return the number of bytes of IPP header and attribute data consumed
	 * @throws IOException
	 */
	private int construct(final InputStream ippPacketStream, final int ippPacketSize) throws BadIPPDataException,
			BadIPPOperationException, BadIPPVersionException, IOException
	{
		int itemsDecoded = 0; // Number of bytes that have been decoded
		PIIAttributeGroup attributeGroup;
		int retVal = ippPacketSize;
		int constructionResult;
		// One counter per group tag gives the next index for each type while parsing.
		int[] iGroupNumbers =
		{ 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 }; // Incrementor of # of each group type.

		byte[] dataBuffer = new byte[10];
		byte[] groupTypeBuffer = new byte[3];

		try
		{
			// ********* Read in the version ***********
			PiiUtility.readData(ippPacketStream, dataBuffer, 0, 2, 120000);
			version = PiiUtility.byteArray2short(dataBuffer);

			// Accepts 0x0100 through 0x0200, with the major version in the high byte and the minor
			// in the low byte.
			if (version < IPPTransport.IPP_MIN_VERSION || version > IPPTransport.IPP_MAX_VERSION)
			{
				throw new BadIPPVersionException(Integer.toString(version));
			}

			// ******** Read in the operation ID (request) or status code (response) ***********
			PiiUtility.readData(ippPacketStream, dataBuffer, 0, 2, 120000);
			if (bRequest)
			{
				operationID = PiiUtility.byteArray2short(dataBuffer);

				// Operation IDs above 0x001b are rejected in a request before any attribute is
				// read.
				if (operationID > 0x001b) // 27 -- which is the largest valid operation ID we
											// know how to deal with.
				{
					PiiUtility.log("Invalid operation id: " + operationID);
					throw new BadIPPOperationException("Invalid operation ID: " + operationID);
				}
			}
			else
			{
				status = PiiUtility.byteArray2short(dataBuffer);

				// Response status codes above 0x0509 are rejected.
				if (status > 0x0509) // 1289 is the maximum accepted status-code
				{
					PiiUtility.log("Invalid response status code: " + status);
					throw new BadIPPDataException("Invalid response status code: " + status);
				}
			}

			// ******** Read in the request ID ***********
			PiiUtility.readData(ippPacketStream, dataBuffer, 0, 4, 120000);
			requestID = PiiUtility.byteArray2int(dataBuffer);

			// Two bytes of version, two of operation or status, and four of request ID.
			itemsDecoded += 8;

			// ****** Read in the attribute groups ******
			String groupHash;
			int subIterator = 0;

			// Now, we read groups until we reach the end of attributes tag.
			// The next tag is always taken from groupTypeBuffer, which the
			// attribute group fills in while reading.
			PiiUtility.readData(ippPacketStream, groupTypeBuffer, 0, 3, 120000);
			dataBuffer[0] = groupTypeBuffer[0]; // Save for reference later.

			while (dataBuffer[0] != 3) // 3 = end-of-attributes tag
			{
				// Tags outside 1..7 are remapped before they are used as an index into
				// iGroupNumbers. This keeps the index within the sixteen counters and makes the
				// group hash use a known type.
				if (dataBuffer[0] < 0x01 || dataBuffer[0] > 0x07) // This is invalid!
				{
					PiiUtility.log("The group type is invalid: " + dataBuffer[0] + "; treating as UNSUPPORTED.");
					dataBuffer[0] = 5; // unsupported-attributes group -- an arbitrary default for bad group types.
				}

				// ********* This is an attribute group tag ***********
				attributeGroup = new PIIAttributeGroup(dataBuffer[0], ippPacketStream, groupTypeBuffer);

				constructionResult = attributeGroup.getConsumedIPPDataSize();

				// A group that consumed nothing stops parsing, because a zero-length group cannot
				// be told apart from corrupt data.
				if (constructionResult == 0) // A construction result of zero basically means
				// "this IPP object is not valid".
				{
					PiiUtility.log("Met invalid ipp data!");
					attributeGroup = null;
					throw new BadIPPDataException("Met invalid ipp data!");
				}
				itemsDecoded += constructionResult;
				// Post-increment, so the first group of a type gets index 0, the second gets 1,
				// and so on. These are the same indexes that getAttributeGroup(type, index)
				// expects.
				subIterator = iGroupNumbers[dataBuffer[0]]++;

				groupHash = getGroupHash(dataBuffer[0], (byte) subIterator);

				groups.put(groupHash, attributeGroup);
				orderedGroups.add(attributeGroup);

				// ******** Take the next tag ************
				dataBuffer[0] = groupTypeBuffer[0]; // Save for reference later.
			}

			if (dataBuffer[0] != 3) // What, there's no end-of-attributes tag in the IPP data?!
			{
				PiiUtility.log("There is no IPP_END_OF_ATTRIBUTES tag.");
				PiiUtility.log("Exit constructing IPPTransport");
				throw new BadIPPDataException("There is no IPP_END_OF_ATTRIBUTES tag!");
			}

			// At this point, itemsDecoded marks the point where the print data starts.
			this.printJobStream = ippPacketStream;
			// What remains of the declared packet size after the header and groups is the print
			// data. For example, a 1000-byte packet whose attributes took 240 bytes leaves 760
			// bytes to be read through getPrintData(byte[]).
			this.streamPrintJobSize = ippPacketSize - itemsDecoded;
			PiiUtility.log("Exit constructing IPPTransport from ipp stream.");
			// Returns the number of bytes consumed. The byte[] constructor compares it with the
			// array length to decide whether print data follows.
			retVal = itemsDecoded;
		}
		catch (IOException e)
		{
			PiiUtility.log("Caught IOException: " + e.getMessage());
			throw e;
		}

		return retVal;
	} // End construct()

	/**
	 * Assigns the IPP protocol version (default is 1.1).
	 */
	public void setVersion(short version)
	{
		this.version = version;
	}

	/**
	 * Retrieves the total size of this IPP structure, including all its
	 * attribute groups. This can be used as the number of bytes in a byte array
	 * that will be given to <code>getIPPFormattedData</code>(). It may be
	 * better, though, to use <code>getIPPFormattedData</code>() in intermediate
	 * variables and call the .length field on that intermediate.
	 * 
	 * @return the IPP-formatted data size of the current IPP transport.
	 */
	public int getIPPDataSize()
	{
		// Eight header bytes (version, operation or status, request ID) plus one byte for the end
		// tag. An object with no groups reports 0 rather than 9.
		int ippDataSize = 9; // Include a trailing byte at the end for
								// IPP_END_OF_ATTRIBUTES

		int groupsSize = groups.size();

		if (groupsSize == 0)
		{
			ippDataSize = 0;
		}
		else
		{
			Iterator keysIterator = groups.keySet().iterator();
			Object key;

			while (keysIterator.hasNext())
			{
				key = keysIterator.next();
				ippDataSize += ((PIIAttributeGroup) groups.get(key)).getIPPFormattedAttributeGroupDataSize();
			}
		}

		return ippDataSize;
	}

	/**
	 * Retrieves the IPP-formatted version of this object.
	 */
	public byte[] getIPPFormattedData()
	{
		try
		{
			final ByteArrayOutputStream bytes = new ByteArrayOutputStream(256);
			byte[] buffer;

			// High byte first. For a non-negative short, /256 gives the upper byte and %256 the
			// lower, so 0x0101 becomes 1, 1.
			bytes.write((byte) (version / 256)); // Going for the upper part of the "short" first!
			bytes.write((byte) (version % 256)); // Simply (short % 256) would be the lower part of the value.
			if (bRequest)
			{
				bytes.write((byte) (operationID / 256));
				bytes.write((byte) (operationID % 256));
			}
			else
			{
				bytes.write((byte) (status / 256)); // Just like the version, here we copy over the status code parameter.
				bytes.write((byte) (status % 256));
			}
			buffer = PiiUtility.int2ByteArray(requestID);
			bytes.write(buffer);

			int ogSize = this.orderedGroups.size();
			for (int z = 0; z < ogSize; ++z) // Go over all the groups in the order they were added.
			{
				// Groups are written in arrival order from orderedGroups, not in HashMap iteration
				// order, which is unspecified. This order is preserved in the data sent on the
				// wire.
				bytes.write(((PIIAttributeGroup) orderedGroups.get(z)).getIPPFormattedAttributeGroupData());
			}
			// Only the header, the groups and the end tag are produced. Print data has to be sent
			// separately, through the bulk data stream.
			bytes.write(3); // Write the end-of-attributes tag

			// The print data is not included.

			buffer = bytes.toByteArray();
			return buffer;
		} // End try()
		catch (IOException e)
		{

		}
		return new byte[]
		{ 0x0 };
	}

	/**
	 * Obviously, gets the current IPP protocol version.
	 */
	public short getVersion()
	{
		return version;
	}

	/**
	 * Obviously, gets the operation code.
	 */
	public short getOperationID()
	{
		return operationID;
	}

	/**
	 * Obviously, gets the request ID.
	 */
	public int getRequestID()
	{
		return requestID;
	}

	/**
	 * Gets the print data attached to the current IPP structure.
	 */
	public byte[] getPrintData()
	{
		return printData;
	}

	/**
	 * Reads the next part of the print data from the print job stream.
	 */
	public int getPrintData(byte[] buffer) throws IOException
	{
		// Never asks for more than the bytes still owed to this job. Once the remaining count
		// reaches 0, the requested length is 0 and read returns 0. Only usable after a parsing
		// constructor has set printJobStream.
		int bytesRead = this.printJobStream.read(buffer, 0, Math.min(buffer.length, this.streamPrintJobSize));
		streamPrintJobSize -= bytesRead;
		return bytesRead;
	}

	/**
	 * Retrieves the status of the current IPP packet (obviously response only).
	 */
	public short getStatus()
	{
		return status;
	}

	/**
	 * Attributes that refer to some attribute group usually refer to index 0 of
	 * that group -- e.g. no complex group (there is only one of those types of
	 * groups in a given IPP list). This gives a simple means to access values
	 * from these attribute groups. The complex attribute group can be retrieved
	 * using <code>getAttributeGroup</code>
	 * <code>(byte groupType, int groupIndex)</code>.
	 */
	public PIIItem[] getAttributeValue(byte groupType, String attributeName) throws AttributeGroupException
	{
		return getAttributeValue(groupType, 0, attributeName);
	}

	/**
	 * This allows us to retrieve attribute values in groups complex groups, and
	 * then access specific attribute values;
	 */
	public PIIItem[] getAttributeValue(byte groupType, int groupIndex, String attributeName)
			throws AttributeGroupException
	{
		PIIAttributeGroup attributeGroup = null;
		attributeGroup = getAttributeGroup(groupType, groupIndex);

		if (attributeGroup == null)
		{
			throw new AttributeGroupException("No group found of type " + groupType + ".");
		}
		return attributeGroup.getAttributeValue(attributeName);
	}

	/**
	 * Not all IPP items are strings; in such a case, this method might yield
	 * some kind of information about the type of a given IPP object.
	 * 
	 * @throws AttributeGroupException
	 * @see IPPConstants for all relevant types
	 */
	public byte getAttributeType(byte groupType, String attributeName) throws AttributeGroupException
	{
		return getAttributeType(groupType, 0, attributeName);
	}

	/**
	 * Retrieve the attribute type when inside a complex attribute group.
	 * 
	 * @throws AttributeGroupException
	 */
	public byte getAttributeType(byte groupType, int groupIndex, String attributeName) throws AttributeGroupException
	{
		PIIAttributeGroup attributeGroup = null;
		attributeGroup = getAttributeGroup(groupType, groupIndex);

		if (attributeGroup == null)
		{
			throw new AttributeGroupException("No group found of type " + groupType);
		}
		return attributeGroup.getAttributeType(attributeName);
	}

	/**
	 * Assigns the printer URI
	 */
	public void setPrinterURI(String printerURI)
	{
		this.printerURI = printerURI;
	}

	/**
	 * Assigns a given attribute value (no special replacement operation is
	 * required).
	 * 
	 * @throws AttributeException
	 * @throws AttributeGroupException
	 */
	public boolean setAttributeValue(byte groupType, String attributeName, byte type, String value, boolean append)
			throws AttributeException, AttributeGroupException
	{
		return setAttributeValue(groupType, 0, attributeName, type, value, append);
	}

	/**
	 * This method helps to set the attribute value for a given attribute by its
	 * raw byte data.
	 * 
	 * @throws AttributeException
	 * @throws AttributeGroupException
	 */
	public boolean setAttributeValue(byte groupType, String attributeName, byte type, byte[] value, boolean append)
			throws AttributeException, AttributeGroupException
	{
		return setAttributeValue(groupType, 0, attributeName, type, value, append);
	}

	/**
	 * Sets an attribute value inside a group.
	 * 
	 * @throws AttributeException
	 * @throws AttributeGroupException
	 */
	public boolean setAttributeValue(byte groupType, int groupIndex, String attributeName, byte type, String value,
			boolean append) throws AttributeException, AttributeGroupException
	{
		try
		{
			switch (type)
			{
				case 65: // textWithoutLanguage
				case 53: // textWithLanguage
				case 66: // nameWithoutLanguage
				case 54: // nameWithLanguage
					// Text and name values are encoded as UTF-8. Every other type falls through to
					// the platform default encoding below.
					return setAttributeValue(groupType, groupIndex, attributeName, type, value
							.getBytes(DEFAULT_ATTRIBUTE_ENCODING), append);
			}
		}
		catch (UnsupportedEncodingException e)
		{
			// Do nothing...
		}

		return setAttributeValue(groupType, groupIndex, attributeName, type, ((value == null) ? null : value.getBytes()),
				append);
	}

	/**
	 * Gives users low-level access to the setting of attribute values.
	 * Sometimes, they may not care to have a strictly String-controlled
	 * interface.
	 * 
	 * @throws AttributeGroupException
	 * @throws AttributeException
	 */
	public boolean setAttributeValue(byte groupType, int groupIndex, String attributeName, byte type, byte[] value,
			boolean append) throws AttributeException, AttributeGroupException
	{
		// DO SOME BOUNDARY CHECKING!
		if (groupType < 0x00 || groupType > 0x07)
			throw new AttributeGroupException("Attribute group out of bounds!");
		// Only value tags from 0x10 to 0x4a are accepted. Group types must be 0 to 7.
		if (type < 0x10 || type > 0x4a)
			throw new AttributeException("Attribute type unsupported!");

		PIIAttributeGroup attrGroup = null;
		attrGroup = getAttributeGroup(groupType, groupIndex);

		// Make one if does not exist
		if (attrGroup == null)
		{
			// A missing group is created on demand and registered in both the map and the ordered
			// list. This way it is serialised after all earlier groups.
			attrGroup = new PIIAttributeGroup(groupType);

			String groupHash = getGroupHash(groupType, groupIndex);

			groups.put(groupHash, attrGroup);
			orderedGroups.add(attrGroup);
		}

		return attrGroup.setAttributeValue(attributeName, type, value, append);
	}

	/**
	 * Assigns the request ID.
	 */
	public void setRequestID(int requestID)
	{
		this.requestID = requestID;
	}

	/**
	 * Assigns the operation ID.
	 */
	public void setOperationID(short operationID)
	{
		this.operationID = operationID;
	}

	/**
	 * Assigns the status code (for response objects only).
	 */
	public void setStatus(short status)
	{
		this.status = status;
	}

	/**
	 * Assigns a big chunk of print data.
	 */
	public void setPrintData(byte[] printingData)
	{
		this.printData = printingData;
	} // End setPrintData

	// /////////////////////////////////////////////////////////////////////////////////////////
	// Proxy-based members below
	// /////////////////////////////////////////////////////////////////////////////////////////
	public void setProxySettings(ServerSettings settings)
	{
		proxySettings = settings;
	}

	public void setUserAgent(String toUse)
	{
		this.userAgent = toUse;
	}

	/**
	 * Sets the URL username
	 */
	public void setUrlUsername(String urlUser)
	{
		urlUsername = urlUser;
	}

	/**
	 * Sets the URL password
	 */
	public void setUrlPassword(String urlPass)
	{
		urlPassword = urlPass;
	}

	/**
	 * Verifies that the IPP data is ready for transmission
	 * 
	 * @return true if ready, false if not
	 */
	public boolean validate()
	{
		try
		{ // This should be a complete IPP request; we require "attributes-charset", "attributes-natural-language" and
			// "printer-uri" attributes in the operation attributes group!
			if (operationID == 0x0000)
			{
				PiiUtility.log("Error -- there is no operation ID!");
				return false;
			}
			if (requestID == 0)
			{
				PiiUtility.log("Error -- there is no request ID!");
				return false;
			}

			// Group 1 must hold the charset, the natural language and the printer URI.
			if (getAttributeValue((byte) 1, "attributes-charset") == null)
			{
				PiiUtility.log("Error -- there is no attributes-charset setting.");
				return false;
			}
			if (getAttributeValue((byte) 1, "attributes-natural-language") == null)
			{
				PiiUtility.log("Error -- there is no attributes-natural-language setting.");
				return false;
			}
			if (getAttributeValue((byte) 1, "printer-uri") == null)
			{
				PiiUtility.log("Error -- there is no printer-uri settings.");
				return false;
			}
		}
		catch (PIIException e)
		{
			return false;
		}
		return true; // If we've passed all the tests, then we're ready for anything.

	} // End validate

	/**
	 * @param timeOut
	 *            the timeOut to set
	 */
	public void setTimeOut(int timeOut)
	{
		this.timeOut = timeOut;
	} // End setTimeOut

	public void setTrustAllSSLCertificates(boolean trustAllSSLCertificates)
	{
		this.trustAllSSLCertificates = trustAllSSLCertificates;
	}

	// ///////////////////////////////////// Proxy-based methods /////////////////////////////////
	// ///////////////////////////////////// General helper methods /////////////////////////////////

	/**
	 * Opens the IPP connection in preparation for request transmission
	 * 
	 * @param nRetryCount
	 *            the number of retries
	 * @throws PIIException
	 */
	public synchronized void openIPPConnection(int nRetryCount) throws PIIException
	{

		if (bRequest == false)
		{
			throw new PIIException("IPP Response attempting to open request stream - not permitted.");
		}

		// Validation runs before anything is built. A response object or an incomplete request
		// never reaches the network.
		if (validate() == false)
		{
			throw new PIIException("IPP Request failed validation!");
		}

		// Any client left from an earlier open is released before a new one is created.
		HttpHelper.cleanup(httpClient);

		try
		{
			// The body holds only the attribute header. The print data goes through the bulk
			// stream, which must be set before this call.
			byte[] finalData = getIPPFormattedData();

			PiiUtility.log("IPPTransport constructing HttpClient using implementation name: "
					+ this.httpClientImplementationName);
			
			httpClient = HttpClientFactory.createOfType(this.httpClientImplementationName);
			
			if (httpClient == null)
			{
				System.out.println("Could not create HttpClient instance?!  Name: " + this.httpClientImplementationName);
			}

			httpClient.setUrl(this.printerURI);
			httpClient.setBody(finalData);
			httpClient.setMethod("POST");
			httpClient.setUserAgent(this.userAgent);
			httpClient.setContentType("application/ipp");
			httpClient.setRetryCount(nRetryCount);
			httpClient.setReadTimeout(this.timeOut);
			httpClient.setTrustAllCertificates(this.trustAllSSLCertificates);
			httpClient.setAcceptEncoding(2);
			httpClient.setKeepAlive(false);
			httpClient.setUsername(this.urlUsername);
			httpClient.setPassword(this.urlPassword);

			if (this.proxySettings == null)
			{
				httpClient.setUseProxy(false);
				httpClient.setProxySettings((ServerSettings) null);

			}
			else
			{
				httpClient.setUseProxy(this.proxySettings.isActive());
				httpClient.setProxySettings(this.proxySettings);
			}

			if (bulkDataToTransmitStream != null)
			{
				// Only applied when a stream was set. Otherwise just the header is posted.
				httpClient.setRequestStream(bulkDataToTransmitStream);
			}

			httpClient.execute();

		}
		catch (Exception e)
		{
			PiiUtility.log("openIPPConnection encountered Exception: " + e.getClass().getName() + " - " + e.getMessage());

			// On any failure the client is released and the cause is rethrown unchecked, so
			// callers see a RuntimeException rather than a PIIException.
			HttpHelper.cleanup(httpClient);

			throw new RuntimeException("Exception thrown: " + e.getMessage());
		}
	} // End openIPPConnection

	/**
	 * Sets the compression type attribute in the current IPP request.
	 * 
	 * @param compressionType
	 *            the compression type to set (1 = deflate, 2 = gzip, 3 = zlib)
	 * @throws PIIStreamException
	 */
	public void setCompressionType(int compressionType) throws PIIStreamException
	{
		try
		{
			// Set the compression type for the job
			switch (compressionType)
			{
				case 2:
				{
					// Appends to any existing compression value, so repeated calls accumulate.
					// Codes other than 1, 2 and 3 are silently ignored.
					setAttributeValue((byte) 1, "compression",
							(byte) 68, "gzip", true);
					break;
				}
				case 3:
				{
					setAttributeValue((byte) 1, "compression",
							(byte) 68, "zlib", true);
					break;
				}
				case 1:
				{
					setAttributeValue((byte) 1, "compression",
							(byte) 68, "deflate", true);
					break;
				}
				default:
				{
					// These are the only supported compression types
					break;
				}
			}
		}
		catch (AttributeGroupException e)
		{
			throw new PIIStreamException("PIIStreamException: " + e.getMessage());
		}
		catch (AttributeException e)
		{
			throw new PIIStreamException("PIIStreamException: " + e.getMessage());
		}
	} // End setCompressionType

	/**
	 * Sets the encryption type
	 * 
	 * @param encryptionType
	 *            the encryption type to set
	 * @throws PIIStreamException
	 */
	public void setEncryptionType(int encryptionType) throws PIIStreamException
	{
		try
		{
			// Stored as decimal text, and replaces any earlier value.
			setAttributeValue((byte) 1, "pon-encryption", (byte) 65,
					Integer.toString(encryptionType), false);
		}
		catch (AttributeGroupException e)
		{
			throw new PIIStreamException("PIIStreamException: " + e.getMessage());
		}
		catch (AttributeException e)
		{
			throw new PIIStreamException("PIIStreamException: " + e.getMessage());
		}
	} // End setEncryptionType

	/**
	 * Sets the encryption password attribute in the current IPP request.
	 * 
	 * @param encryptionPassword
	 *            the encryption password to set
	 * @throws PIIStreamException
	 */
	public void setEncryptionPassword(String encryptionPassword) throws PIIStreamException
	{
		try
		{
			setAttributeValue((byte) 1, "pon-encryption-password",
					(byte) 65, encryptionPassword.toString(), false);
		}
		catch (AttributeGroupException e)
		{
			throw new PIIStreamException("PIIStreamException: " + e.getMessage());
		}
		catch (AttributeException e)
		{
			throw new PIIStreamException("PIIStreamException: " + e.getMessage());
		}
	} // End setEncryptionPassword

	public synchronized void setBulkDataInputStream(InputStream byteStream)
	{
		this.bulkDataToTransmitStream = byteStream;
	}

	/**
	 * Checks that the connection has been opened; the data itself is not
	 * written here.
	 * 
	 * @param data
	 *            the data
	 * @param offset
	 *            the offset
	 * @param length
	 *            the length
	 * 
	 * @throws PIIStreamException
	 */
	public synchronized void writeIPPConnection(byte[] data, int offset, int length) throws PIIStreamException
	{
		// Only confirms that openIPPConnection has run. The arguments are not sent anywhere.
		if (httpClient == null)
		{
			throw new PIIStreamException("Connection uninitialized!");
		}
	}

	/**
	 * Ends the IPP transmission - and returns the IPP response gained from the
	 * print server.
	 * 
	 * @return the response IPP object from the print server
	 * 
	 * @throws PIIStreamException
	 */
	public synchronized IPPTransport closeIPPConnection() throws PIIStreamException
	{
		if (httpClient == null)
		{
			throw new PIIStreamException("Connection uninitialized!");
		}

		IPPTransport myTransport = null;
		byte[] responseData = null;

		try
		{
			responseData = httpClient.getResponseBytes();

			// No body means failure. The client's recorded error is thrown when present, otherwise
			// a generic IOException. Both are wrapped below.
			if (responseData == null)
			{
				if (httpClient.getError() != null)
				{
					throw httpClient.getError();
				}
				else
				{
					throw new IOException("No data.");
				}
			}

			PiiUtility.log("In IPPTransport.closeIPPConnection(), we read a response of length: " + responseData.length);

			HttpHelper.cleanup(httpClient);

			try
			{
				// The response is parsed as sent first. Only if that fails is it de-chunked and
				// parsed again.
				myTransport = new IPPTransport(false, responseData);
			}
			catch (Exception e)
			{
				myTransport = new IPPTransport(false, HttpHelper.decodeChunked(responseData)); // If needed, dechunk the data..
			}
		}
		catch (Throwable t)
		{
			PiiUtility.log("In closeIPPConnection(), caught Throwable: " + t.getClass().getName() + " - " + t.getMessage());
			PiiUtility.log("In closeIPPConnection(), the responseData was: "
					+ (responseData == null ? "null" : new String(responseData)));

			// Every failure, including the parsing failure above, reaches the caller as a
			// PIIStreamException.
			throw new PIIStreamException("IOException occurred: " + t.getMessage());
		}
		return myTransport;
	} // End closeIPPConnection

	/**
	 * Retrieves an IPP attribute group. If the IPP response attribute of
	 * concern is a standard, non-complex type, the <code>getAttributeValue</code>
	 * method can be called directly -- and the "secondary" attribute group can
	 * be ignored.
	 * 
	 * @param attributeGroup
	 *            the type of the group.
	 * @param groupIndex
	 *            an optional group index -- for simple, non-complex groups,
	 *            simply provide <code>0</code>.
	 * @return the IPP attribute group of interest.
	 */
	public PIIAttributeGroup getAttributeGroup(byte attributeGroup, int groupIndex)
	{
		// groupIndex 0 selects the first group of that type.
		return (PIIAttributeGroup) groups.get(getGroupHash(attributeGroup, groupIndex));
	}

	/**
	 * Tells whether the IPP transport object is a "request" type.
	 */
	public boolean isRequest()
	{
		return bRequest;
	}

	/**
	 * This gives a simple snapshot of all attribute names in a given group.
	 * 
	 * @param groupType
	 *            the generic byte-based type of the group. Simply use one of
	 *            the public <code>byte</code> class variables from
	 *            {@link com.sollavik.focus.tools.common.pii.IPPConstants}.
	 */
	public String[] getAttributeNamesInGroup(byte groupType) throws AttributeGroupException
	{
		return getAttributeNamesInGroup(groupType, 0);
	}

	/**
	 * This gives a simple snapshot of all attribute names in a given group.
	 * 
	 * @param groupType
	 *            the generic byte-based type of the group. Simply use one of
	 *            the public <code>byte</code> class variables from
	 *            {@link com.sollavik.focus.tools.common.pii.IPPConstants}.
	 * @param groupIndex
	 *            complex groups can have multiple instances -- therefore, the
	 *            caller can specify which instance they're interested in.
	 */
	public String[] getAttributeNamesInGroup(byte groupType, int groupIndex) throws AttributeGroupException
	{
		PIIAttributeGroup attrGroup = getAttributeGroup(groupType, groupIndex);

		if (attrGroup == null)
			throw new AttributeGroupException("Attribute group not found!");
		String[] arr = null;

		try
		{
			arr = attrGroup.getAttributeNames();
		}
		catch (AttributeException ae)
		{
			throw new AttributeGroupException("There are no attributes in the specified group!");
		}

		return arr;
	}

	/**
	 * This little snippet loops through all attribute groups in the internal
	 * groups collection and builds an array of the distinct group types.
	 */
	public byte[] getGroupTypes()
	{
		final int groupsSize = groups.size();
		if (groupsSize < 1)
			return new byte[0];
		// Indexed by group type. Both creation paths limit types to 0..7, which fits within these
		// sixteen entries.
		final boolean[] flags = new boolean[]
		{ false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false }; // index is corresponding byte value
		final byte[] theGroups = new byte[groupsSize];
		int added = 0;

		byte bType;

		for (final Iterator i = groups.keySet().iterator(); i.hasNext();)
		{
			bType = ((PIIAttributeGroup) groups.get(i.next())).getType();

			// Each type is reported once. The order follows HashMap iteration and is unspecified.
			if (flags[bType] == false) // This is a new group type!
			{
				theGroups[added] = bType;
				flags[bType] = true;
				++added;
			} // End if()
		} // End for()
		byte[] resizedArray = new byte[added];

		System.arraycopy(theGroups, 0, resizedArray, 0, added);
		return resizedArray;
	}

	/**
	 * Allows object-based callers to retrieve the in-memory representation of
	 * the IPP data.
	 */
	public Map<String, PIIAttributeGroup> getGroups()
	{
		// Returns the live map, so changes made by the caller affect this object.
		return this.groups;
	}

	/**
	 * Retrieve the name of an attribute at a given index inside a given
	 * attribute group.
	 * 
	 * @return the name of the attribute -- null if there's no such attribute at
	 *         that index, or no such group.
	 */
	public String getAttributeName(int groupNum, int attrNum)
	{
		if (groupNum > orderedGroups.size())
			return null;

		// groupNum is 1-based, so 1 selects the first group that arrived.
		final PIIAttributeGroup group = (PIIAttributeGroup) orderedGroups.get(groupNum - 1); // Group numbers start with 1, rather than 0.

		if (group == null)
			return null;

		final PIIAttribute attr = group.getAttributeAt(attrNum);

		if (attr == null)
			return null;
		return attr.getAttributeName();
	}

	/**
	 * This is a helper method for the computation of group hash code.
	 */
	private String getGroupHash(byte groupType, final int iGroupNumber)
	{
		byte[] retGroupHash = new byte[5];

		retGroupHash[0] = groupType;

		// The key is five bytes: the type, then the index with its low byte first. Type 1 with
		// index 0 gives {1, 0, 0, 0, 0}. Storage and lookup must both build keys here or they will
		// not match.
		retGroupHash[1] = (byte) (iGroupNumber >> 0); // Low byte first
		retGroupHash[2] = (byte) (iGroupNumber >> 8);
		retGroupHash[3] = (byte) (iGroupNumber >> 16);
		retGroupHash[4] = (byte) (iGroupNumber >> 24);

		return new String(retGroupHash);
	} // End getGroupHash(byte, int)

	/**
	 * This method retrieves the attribute values in a formatted String, such
	 * that it can be listed out to the screen.
	 * 
	 * @param attrGroup
	 *            the type of attribute group to use
	 * @return the unique list of attribute names, each with their values.
	 *         Continuing attribute values are placed on their own lines.
	 */
	public List<String> getFormattedAttributeValuesInGroup(byte attrGroup)
	{
		final List<String> tempArray = new ArrayList();
		PIIAttributeGroup theGroup;
		final String cCharEncoding = PiiUtility.getAttributeEncoding(this);

		int iGroupIterator = 0;

		// Walks indexes 0, 1, 2 and so on, and stops at the first index with no group. A group
		// stored after a gap in the indexes is never listed.
		while ((theGroup = (PIIAttributeGroup) groups.get(this.getGroupHash(attrGroup, iGroupIterator))) != null)
		{
			tempArray.addAll(theGroup.getFormattedAttributeValuesInGroup(cCharEncoding));
			++iGroupIterator;
		}
		return tempArray;
	} // End getFormattedAttributeValuesInGroup
}
