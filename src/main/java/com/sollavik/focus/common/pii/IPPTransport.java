/*
 * Holds one IPP message, either a request or a response, as a header plus attribute groups, and
 * converts it between raw bytes and objects. Each parsing constructor runs init and then
 * construct. construct reads the version, the operation ID or status, and the request ID, then
 * builds PIIAttributeGroup objects until the end-of-attributes tag, leaving any trailing print-job
 * bytes in the stream or copying them into printData. Groups are kept twice: in the groups map,
 * keyed by getGroupHash(type, number), for lookup, and in orderedGroups, in arrival or creation
 * order, for serialization. To send a request, callers set attributes, call openIPPConnection,
 * stream the job with writeIPPConnection, then call closeIPPConnection, which parses the HTTP
 * reply into a new response IPPTransport.
 */
package com.sollavik.focus.common.pii;

import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.ServerSettings;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.webserver.HttpClientUtil;
import com.sollavik.focus.common.webserver.HttpRequest2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Represents a single IPP transaction.
 */
public class IPPTransport {
    
    /** Default port to use when trying to connect to an IPP server. This value is
     * set at 631. */
    public static final int IPP_DEFAULT_PORT = 631;
    
    /** Minimum IPP version accepted/supported. */
    private static final short IPP_MIN_VERSION = 256;
    /** Maximum IPP version accepted/supported. */
    private static final short IPP_MAX_VERSION = 512;
    /** Default IPP version. */
    private static final short IPP_DEFAULT_VERSION = 257;
    
    /** Used to format the attributes that are sent in requests to servers. **/
    public static final String DEFAULT_ATTRIBUTE_ENCODING = "utf-8";
    
    /** Specifies if it is an IPP request. */
    private boolean bRequest;
    
    /** Stores IPP version. */
    private short version;
    
    /** Stores request ID. */
    private int requestID;
    
    /** Represents IPP operation ID. */
    private short operationID;
    
    /** Represents IPP response status code. */
    private short status;
    
    /** Stores print data. */
    private byte[] printData;
    
    /** Represents target address. */
    private String printerURI;

    /** Specifies whether SSL errors should be ignored. */
    private boolean trustAllSSLCerts;
    
    /** Default socket timeout; used for sending data & creating connections. */
    private int timeOut=60000;

    /** Hashtable containing the groups of attributes. Each type of attribute group
     * can have one or more attribute groups, so key into this by creating a hash
     * value based on the group type and the group number (see getGroupHash() for the
     * format of the key).
     */
    private Map<String, PIIAttributeGroup> groups;
    
    /** Set of the same groups of attributes that are in {@link #groups}, except these are
     * in the order (as best we can get it) that they appeared in the incoming IPP data.
     */ 
    private List<PIIAttributeGroup> orderedGroups;
    
    /** HTTP client used to execute IPPTransport requests. */
    private HttpRequest2 httpClient = null;

    /** Output stream from HttpRequest2 for writing bytes to the request body.
     * @see #openIPPConnection(int)
     */
    private OutputStream outputStream;
    
    /** To differentiate from the private field printData byte array, this InputStream
     * represents bytes that will be received or transmitted that are the raw print
     * job bytes.
     */
    private InputStream printJobStream = null;
    
    /** Reference to the file containing the print job data. This field will only
     * be set if this IPP transport uses file as print job carrier.
     */
    private File printJobFile = null;
    
    /** Only used when this IPP transport is constructed from incoming stream. Will
     * hold the size of fresh incoming print job.
     */
    private int streamPrintJobSize;
    
    /** Indicates whether outbound IPP data should be sent through a proxy server. */
    private boolean enableProxy = false;

    /** Constructs a new IPPTransport object.
     * @param isRequest True if this is an IPP request, false for an IPP response.
     */
    public IPPTransport(boolean isRequest) {
        // Only resets state, so the header fields stay zero and no groups exist until the setters
        // and setAttributeValue fill them in.
        init(isRequest);
    }
    
    /**
     * Creates a new IPPTransport object from the IPP data from a stream.
     * The IPP data will be parsed / extracted and stored in the appropriate fields -- 
     * or as much as possible will be.  Any print job data associated with the 
     * raw IPP data is NOT captured in this method; it is left in the stream
     * and can be read through {@link #getPrintData(byte[])}.
     * @param r True to specify this is an IPP request (as opposed to an IPP
     * response).
     * @param stream As contains the raw bytes of the entire incoming IPP data
     * -- that is, it should include all IPP formatted data AND any raw print job
     * data.  For efficiency, the print job data is not returned to the caller, 
     * but rather left in-tact in the stream for some other object to consume.
     * @param length This specifies the size of the entire stream, in bytes.
     * @throws BadIPPDataException Thrown if the IPP data has been deemed invalid.
     * @throws BadIPPOperationException Thrown if the IPP "operation ID" has been
     * deemed invalid (i.e. out of bounds)
     * @throws BadIPPVersionException Thrown if the IPP version field has been
     * deemed invalid (i.e. it is outside the hard-coded bounds for this class).
     * @throws IOException Thrown if an I/O failure occurs while parsing the
     * incoming IPP data.
     */
    public IPPTransport(boolean r, InputStream stream, int length) throws
            BadIPPDataException, BadIPPOperationException, BadIPPVersionException, IOException {
        PiiUtility.log("Using IPP formatted data to construct IPPTransport object; using (boolean, InputStream, int) constructor.");
        // init must run before construct, because construct fills the map and list that init
        // creates and uses bRequest to decide whether the second header field is an operation ID
        // or a status.
        init(r);
        // The returned IPP size is ignored here. construct points printJobStream at this same
        // stream and sets streamPrintJobSize to length minus the parsed IPP size, so
        // getPrintData(byte[]) later reads the job straight from it.
        construct(stream, length);
    }
   
    /**
     * Creates a new IPPTransport object from raw IPP data.  This method
     * parses the raw bytes and also extracts any raw print job data -- making it
     * available (in raw byte array form) from the getPrintData() method.
     * @param r True to specify this is an IPP request (as opposed to an IPP
     * response).
     * @param ippData Contains the raw bytes of the entire incoming IPP data
     * -- that is, it should include all IPP formatted data AND any raw print job
     * data.
     * @throws BadIPPDataException Thrown if the IPP data has been deemed invalid.
     * @throws BadIPPOperationException Thrown if the IPP "operation ID" has been
     * deemed invalid (i.e. out of bounds)
     * @throws BadIPPVersionException Thrown if the IPP version field has been
     * deemed invalid (i.e. it is outside the hard-coded bounds for this class).
     * @throws IOException Thrown if an I/O failure occurs while parsing the
     * incoming IPP data.
     * @see #IPPTransport(boolean, byte[], InputStream, int)
     */
    public IPPTransport(boolean r, byte[] ippData) throws BadIPPDataException, 
            BadIPPOperationException, BadIPPVersionException, IOException {
        PiiUtility.log("Using IPP formatted data to construct IPPTransport object; using (boolean, byte[]) constructor.");
        init(r);
        int streamLen = ippData.length;
        // construct reports how many bytes the IPP part took, which is the offset where the print
        // job starts in ippData. Example: a 1,200-byte array whose IPP part is 300 bytes leaves
        // 900 bytes, which are copied from offset 300 into printData.
        int ippDataLen = construct(new ByteArrayInputStream(ippData), streamLen);
        // When the array holds only IPP data, no copy is made and printData stays null as init
        // left it.
        if (ippDataLen < streamLen) {
            int nPrintDataSize = streamLen - ippDataLen;
            PiiUtility.log("Got print job data: size = " + nPrintDataSize + " bytes.");
            printData = new byte[nPrintDataSize];
            System.arraycopy(ippData, ippDataLen, printData, 0, nPrintDataSize);
        }
    }
    
    /**
     * Creates a new IPPTransport object from IPP-formatted data, with the print
     * job content supplied as a separate stream.
     * The IPP data will be parsed / extracted and stored in the appropriate fields -- 
     * or as much as possible will be.
     * @param r True to specify this is an IPP request (as opposed to an IPP
     * response).
     * @param ippData Contains the raw bytes of the IPP-formatted data.
     * @param printJobStream As {@link InputStream} that contains the raw bytes
     * that make up the content of the print job itself.
     * @param printJobSize Represents the size of the print job, in bytes.
     * @throws BadIPPDataException Thrown if the IPP data has been deemed invalid.
     * @throws BadIPPOperationException Thrown if the IPP "operation ID" has been
     * deemed invalid (i.e. out of bounds)
     * @throws BadIPPVersionException Thrown if the IPP version field has been
     * deemed invalid (i.e. it is outside the hard-coded bounds for this class).
     * @throws IOException Thrown if an I/O failure occurs while parsing the
     * incoming IPP data.
     */
    public IPPTransport(boolean r, byte[] ippData, InputStream printJobStream, int printJobSize) 
            throws BadIPPDataException, BadIPPOperationException, BadIPPVersionException,
            IOException {
        PiiUtility.log("Using IPP formatted data to construct IPPTransport object; "+
            "using (boolean, byte[], InputStream, int) constructor.");
        
        init(r);
        
        // The size passed is ippData.length plus printJobSize, so streamPrintJobSize ends as
        // printJobSize plus any bytes of ippData left after the end-of-attributes tag. Example:
        // with ippData holding exactly 400 IPP bytes and printJobSize 5,000, getPrintData(byte[])
        // allows 5,000 bytes.
        construct(new ByteArrayInputStream(ippData), ippData.length + printJobSize);
        // This assignment must come after construct, which pointed printJobStream at the
        // ByteArrayInputStream over ippData; here that stream is replaced by the caller's job
        // stream.
        this.printJobStream = printJobStream;
    }
    
    /**
     * Creates a new IPPTransport object from IPP-formatted data, with the print
     * job content held in a file.
     * The IPP data will be parsed / extracted and stored in the appropriate fields -- 
     * or as much as possible will be.
     * @param r True to specify this is an IPP request (as opposed to an IPP
     * response).
     * @param ippData Contains the raw bytes of the IPP-formatted data.
     * @param printJobData Reference to the file containing print job data.
     * @throws BadIPPDataException Thrown if the IPP data has been deemed invalid.
     * @throws BadIPPOperationException Thrown if the IPP "operation ID" has been
     * deemed invalid (i.e. out of bounds)
     * @throws BadIPPVersionException Thrown if the IPP version field has been
     * deemed invalid (i.e. it is outside the hard-coded bounds for this class).
     * @throws IOException Thrown if an I/O failure occurs while parsing the
     * incoming IPP data.
     */
    public IPPTransport(boolean r, byte[] ippData, File printJobData)
        throws BadIPPDataException, BadIPPOperationException, 
            BadIPPVersionException, IOException {
        PiiUtility.log("Using IPP formatted data to construct IPPTransport object; "+
            "using (boolean, byte[], File) constructor.");
        
        init(r);
        
        // Only ippData.length is passed, so streamPrintJobSize counts just the bytes of ippData
        // past the IPP part, and printJobStream stays on the ByteArrayInputStream. The job itself
        // is reached through getPrintJobFile, not through getPrintData(byte[]).
        construct(new ByteArrayInputStream(ippData), ippData.length);
        printJobFile = printJobData;
    }
    
    /**
     * Allows the outbound HTTP message carrying IPP data to be sent via a proxy server.
     * @param enableProxy <b>true</b> to send IPP data via a proxy, <b>false</b> otherwise.
     */
    public void setEnableProxy(boolean enableProxy) {
        // openIPPConnection reads this flag when it is called and passes it to
        // HttpRequest2.setUseProxy, so changing it after a connection is opened only affects later
        // connections.
        this.enableProxy = enableProxy;
    }
    
    /**
     * Tells whether a proxy is being used that can possibly be sent HTTP
     * messages wrapping IPP data.
     * @return <b>true</b> if an HTTP proxy should be used, <b>false</b> otherwise.
     */
    public boolean getEnableProxy() {
        return enableProxy;
    }
    
    /** Initializes this IPPTransport object.  Sets member variables and creates
     * storage components.
     * @param r Whether this is an IPP request (as opposed to response)?
     */
    private void init(boolean r) {
        bRequest = r;
        // Every transport starts at IPP_DEFAULT_VERSION. construct overwrites this with the
        // version read from the data, and setVersion with a caller's value.
        version = IPP_DEFAULT_VERSION;
        status = 0;
        operationID = 0;
        requestID = 0;
        printerURI = null;
        
        // The SSL trust flag is copied from ServerSettings at construction time.
        // setTrustAllSSLCerts can override it per transport before openIPPConnection reads it.
        trustAllSSLCerts = ServerSettings.getTrustAllSSLCertificates();
        
        printData = null;
        
        // Both collections start empty on every init. They must always hold the same groups: the
        // map for lookup by type and number, and the list for output order.
        groups = new HashMap<String, PIIAttributeGroup>();
        orderedGroups = new ArrayList<PIIAttributeGroup>();
    }

    /** Constructs this IPPTransport object from raw bytes. This method reads and
     * parse the IPP-formatted byte stream.
     * @param in The byte stream that represents all the data. May contain any print
     * job data in addition to the IPP-formatted data.
     * @param streamDataSize The size of the entire stream, in bytes.
     * @return The length of the IPP-formatted portion of the stream ('in').
     * @throws BadIPPDataException Thrown to indicate that the IPP data was invalid.
     * @throws BadIPPOperationException Thrown to indicate that the IPP operation ID
     * was malformed.
     * @throws BadIPPVersionException Thrown to indicate that the IPP version number
     * is unacceptable.
     * @throws IOException Thrown if an I/O error occurs while reading the raw IPP data.
     */
    private int construct(InputStream in, int streamDataSize) throws BadIPPDataException, 
                BadIPPOperationException, BadIPPVersionException, IOException {
        try {
            // Scratch buffer reused for the 2-, 2- and 4-byte header fields; its first byte later
            // holds the current group tag.
            byte[] iTmp = new byte[10];
            // Running count of IPP bytes consumed: the 8 header bytes plus each group's reported
            // consumed size. It becomes the return value and is subtracted from streamDataSize to
            // give the print-job size.
            int ippDataSize = 0;
            
            // these are the current group numbers.
            int[] groupNumbers = new int[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
            
            // now read the ipp version
            PiiUtility.readData(in, iTmp, 0, 2, 120000);
            ippDataSize += 2;
            // The two bytes are decoded by PiiUtility.byteArray2short. The result is checked
            // against the bounds below and is also written back out unchanged by
            // getIPPFormattedData.
            version = PiiUtility.byteArray2short(iTmp);

            // A version outside the accepted range aborts parsing, but first the rest of the
            // stream is logged at FINER level as hex so the rejected data can be inspected.
            if (version < IPP_MIN_VERSION || version > IPP_MAX_VERSION) {
                PiiUtility.log(Level.FINER, String.format("While attempting to parse incoming IPP request, "+
                        "encountered unsupported IPP version data: %1$02X %2$02X",iTmp[0],iTmp[1]));
                
                StringBuilder b = new StringBuilder();
                b.append(String.format("%1$02X %2$02X ",iTmp[0],iTmp[1]));
                int nByteCount = 2;
                // nByteCount counts the bytes in the current log line and resets at 10;
                // nTotalRealityCheck counts all bytes seen, starting with the 2 version bytes, and
                // caps the dump at the declared stream size. Example: with streamDataSize 25, the
                // loop stops after reading at most 24 more bytes.
                int nTotalRealityCheck = 2;
                int nNextByte;
                
                while ((nNextByte = in.read()) != -1) {
                    b.append(String.format("%1$02X ",(byte)nNextByte));
                    
                    // once there are 10 bytes of data, output it and reset the counter
                    nByteCount++;
                    nTotalRealityCheck++;
                    if (nByteCount >= 10) {
                        PiiUtility.log(Level.FINER, b.toString());
                        // Lines are emitted ten bytes at a time, so the first line holds the 2
                        // version bytes plus the first 8 bytes read here.
                        b.setLength(0);
                        nByteCount = 0;
                    }
                    
                    // do a "reality check" to make sure we don't keep reading
                    // more and more bytes if this really is an invalid request.
                    if (nTotalRealityCheck > streamDataSize) {
                        break;
                    }
                }
                
                // The exception message is the version in decimal, because Short.toString formats
                // the signed short value.
                throw new BadIPPVersionException(Short.toString(version));
            }

            // get the operation id|status
            PiiUtility.readData(in, iTmp, 0, 2, 120000);
            ippDataSize += 2;
            // bRequest, set by init from the constructor argument, decides how these two bytes are
            // read. Requests carry an operation ID and responses a status code; only one of the
            // two fields is set.
            if (bRequest) {
                operationID = PiiUtility.byteArray2short(iTmp);
                // Only values 0 through 0x1B pass. Two bytes whose top bit is set decode to a
                // negative short and are also rejected.
                if (operationID < 0 || operationID > 0x1B) // 27 is the highest accepted operation id
                    throw new BadIPPOperationException("Invalid operation ID: " + operationID);
            } else {
                status = PiiUtility.byteArray2short(iTmp);
                if (status > 0x509) // 1289 is the highest accepted status code
                    throw new BadIPPDataException("Invalid response status code: " + status);
            }

            // get the request ID
            PiiUtility.readData(in, iTmp, 0, 4, 120000);
            ippDataSize += 4;
            // The 4 request-ID bytes go through PiiUtility.byteArray2int; validate later treats 0
            // as a missing request ID.
            requestID = PiiUtility.byteArray2int(iTmp);

            // now construct the attribute groups
            PIIAttributeGroup group;
            String groupHash;
            byte tag;
            // Three bytes are read ahead. The first is the tag of the first group, or the end tag
            // if there are no groups, and the whole buffer is handed to PIIAttributeGroup, which
            // refills it with the bytes that follow the group it read.
            byte[] b = new byte[3];
            PiiUtility.readData(in, b, 0, 3,120000);
            iTmp[0] = b[0];
            // The loop runs once per attribute group. It depends on each group constructor
            // consuming exactly its own bytes, so that b[0] then holds the next tag.
            while (iTmp[0] != IPPConstants.IPP_END_OF_ATTRIBUTES) {
                // make sure we're reading a byte between 0x01 and 0x07; any other
                // tag is treated as group type 5
                tag = iTmp[0];
                // Tags outside 0x01 to 0x07 become 5 before use, so they index groupNumbers, build
                // map keys and construct the group object all as type 5.
                if (tag < 0x01 || tag > 0x07) {
                    tag = 5;
                }
                
                // now construct the attribute group; it reads the group from the stream
                // and leaves the bytes that follow the group in 'b'
                group = new PIIAttributeGroup(tag, in, b);
                int nAttrGroupSize = group.getConsumedIPPDataSize();
                // A group that reports zero consumed bytes is treated as malformed and aborts the
                // whole parse with BadIPPDataException.
                if (nAttrGroupSize == 0) {
                    throw new BadIPPDataException("Met invalid ipp data!");
                }
                // Example: an 8-byte header followed by groups reporting 40 and 120 consumed bytes
                // gives an ippDataSize of 168. Group numbers come from groupNumbers, one counter
                // per tag, so the second group with a given tag gets number 1 and the first keeps
                // 0.
                ippDataSize += nAttrGroupSize;

                // the group hash is a string composed of the group tag, followed by
                // the number of each group that has that tag (least significant byte
                // first).  For example, if there are 2 job attribute groups, the first
                // job attribute group would have the hash 0x02 0x00 0x00 0x00 0x00,
                // and the next 0x02 0x01 0x00 0x00 0x00.
                groupHash = getGroupHash(tag, (byte) groupNumbers[tag]++);
                
                // add the group to the list of groups
                groups.put(groupHash, group);
                
                // also add it to the orderedGroups List
                orderedGroups.add(group);

                // the first byte after the group is either the next group tag or
                // the end-of-attributes tag, which ends the while loop.
                iTmp[0] = b[0];
            }

            // all the attributes have been handled; the remaining data in the
            // input stream is treated as the print data.
            if (iTmp[0] == IPPConstants.IPP_END_OF_ATTRIBUTES) {
                // From here the stream serves this object as the print-job source, and
                // getPrintData(byte[]) draws at most streamPrintJobSize bytes from it.
                printJobStream = in;
                streamPrintJobSize = streamDataSize - ippDataSize;
            } else {
                throw new BadIPPDataException("There is no IPP_END_OF_ATTRIBUTES tag!");
            }
            PiiUtility.log("Exit constructing IPPTransport from ipp stream.");
            
            // return the IPP data amount counted while parsing.
            return ippDataSize;
        } catch (IOException e) {
            // The IOException is logged and rethrown unchanged, so callers see the original
            // exception; the BadIPP exceptions pass through without this log line.
            PiiUtility.log("Caught IOException: " + e.getMessage());
            throw e;
        }
    }
    
    /** Set the IPP version number. It should be formatted as:
     * <p>Byte # 0: Major version #
     * <br>Byte # 1: Minor version #
     * <p>e.g. 0x0102 would be IPP version 1.2
     * @param v 2 bytes which represent the version number.
     */
    public void setVersion(short v) {
        // No range check is done here. The version bounds are enforced only when parsing in
        // construct, and getIPPFormattedData writes whatever value is set.
        version = v;
    }
    
    /** Returns the size of the data that encodes this IPP object. */
    public int getIPPDataSize() {        
        // 8 byte header size
        //     Operation ID | Status
        //     Version # | Request ID
        // +1 byte for the end-of-attributes tag
        int nSize = 9;
        
        // With no groups the size is reported as 0 rather than the 9 header and end-tag bytes.
        if (groups.isEmpty())
            return 0;
        
        // now add the sizes of the various groups
        for (PIIAttributeGroup group : groups.values()) {
            // Sizes come from the groups map. Because construct and setAttributeValue add every
            // group to both collections, this covers the same groups that getIPPFormattedData
            // writes from orderedGroups. Example: two groups of 60 and 35 bytes give 9 + 95 = 104.
            nSize += group.getIPPFormattedAttributeGroupDataSize();
        }
        
        return nSize;
    }
    
    /** Returns the byte array that represents this IPP operation. The contents
     * of the byte array do NOT include any raw print data. */
    public byte[] getIPPFormattedData() {
        // ByteArrayOutputStream does not fail on write, but the inherited write(byte[]) declares
        // IOException, hence the catch, which returns a one-byte array instead of the message.
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream(256);
            
            // start with our header
            out.write((byte)(version/256));
            // Division and remainder by 256 split the short into its high and low bytes, so a
            // version of 0x0102 is written as 0x01 then 0x02. The same split is applied to
            // operationID or status below.
            out.write((byte)(version%256));
            // Only one of operationID and status goes on the wire, chosen by bRequest, which
            // mirrors how construct reads the header.
            if (bRequest) {
                out.write((byte)(operationID/256));
                out.write((byte)(operationID%256));
            } else {
                out.write((byte)(status/256));
                out.write((byte)(status%256));
            }
            
            // add the request id
            out.write(PiiUtility.int2ByteArray(requestID));
            
            // add the group data
            int nNumGroups = orderedGroups.size();
            // Groups are written in orderedGroups order, the order they were parsed or created,
            // not in the unordered map order. This keeps a parsed message's group sequence when it
            // is serialized again.
            for (int i=0;i<nNumGroups;i++) {
                PIIAttributeGroup currentGroup = orderedGroups.get(i);
                out.write(currentGroup.getIPPFormattedAttributeGroupData());
            }
            
            // write the ending attribute tag
            out.write(IPPConstants.IPP_END_OF_ATTRIBUTES);
            
            return out.toByteArray();
        }
        catch (IOException ioe) {
            // this shouldn't really happen, but we have to catch this
            // exception and not some other exception
            return new byte[] { 0x00 };
        }  
    }
    
    /** Returns the version of this IPP transport.
     * @return Returns the IPP version number as a 2 byte short, formatted
     * as described in {@link #setVersion(short)}.
     */
    public short getVersion() {
        return version;
    }
    
    /** Returns the IPP operation id. */
    public short getOperationID() {
        return operationID;
    }
    
    /** Returns the IPP request id. */
    public int getRequestID() {
        return requestID;
    }
    
    /** Returns the raw print data in the form of a byte array. */
    public byte[] getPrintData() {
        // Set only by the (boolean, byte[]) constructor or by setPrintData. For stream- and
        // file-based transports it stays null, and the job is read through getPrintData(byte[]) or
        // getPrintJobFile.
        return printData;
    }
    
    /** Provides a way for the caller to retrieve the print job data associated
     * with this IPP transport as an {@link InputStream}.
     * @return The number of bytes read in from the stream.  This value will be
     * equal to buf.length until the very last set of bytes to be read from the
     * stream.
     * @throws IOException if an I/O error occurs while reading from the stream.
     */
    public int getPrintData(byte[] buf) throws IOException {
        /** The caller can only read in as many bytes as are left in the stream,
         * so set the maxRead to that value.
         */
        int maxPermittedRead = buf.length;
        // The read is capped at the bytes left for the job, so bytes past the declared job size
        // are never taken from the stream. Example: a 4,096-byte buffer with 1,000 bytes remaining
        // reads at most 1,000; once the count reaches 0, read is asked for 0 bytes and, per the
        // InputStream contract, returns 0.
        if (maxPermittedRead > streamPrintJobSize) {
            maxPermittedRead = streamPrintJobSize;
        }
        // printJobStream is set only by construct or the (boolean, byte[], InputStream, int)
        // constructor, so a transport built with IPPTransport(boolean) has no job stream to read.
        int numBytes = printJobStream.read(buf, 0, maxPermittedRead);
        // streamPrintJobSize is the remaining-bytes counter and is reduced by the number of bytes
        // actually read, which may be fewer than requested.
        streamPrintJobSize -= numBytes;
        return numBytes;
    }
    
    /** Returns a reference to the file that contains the print job data. */
    public File getPrintJobFile() {
        return printJobFile;
    }
    
    /** Returns the IPP response status code for this IPP transaction. */
    public short getStatus() {
        return status;
    }
    
    /** Convenience method that calls {@link #getAttributeValue(byte, int, String)}
     * for a group index of 0. */
    public PIIItem[] getAttributeValue(byte group, String attrname) throws AttributeGroupException {
        return getAttributeValue(group, 0, attrname);
    }
    
    /** Returns the attribute value for the specified attribute within the specified
     * attribute group.
     * 
     * @param sourceGroup The origin of the attribute. One of the IPP_ATTR_GROUP
     *  attribute types, such as IPP_ATTR_GROUP_OPERATION, IPP_ATTR_GROUP_PRINTER,
     *  and so forth.
     * @param groupNum The number of the group, for those group types that can have
     * multiple groups for a given type (e.g. IPP_ATTR_GROUP_JOB).  Zero is the
     * lowest acceptable group value.
     * @param attrname Name of the attribute for which a value is desired.
     * @throws AttributeGroupException Exception thrown if there is no
     * such group for the specified index.
     * @return The attribute value in the form of a PIIItem representation.  If
     * there is no attribute that exists in the specified group and index, <code>null</code>
     * is returned.
     */
    public PIIItem[] getAttributeValue(byte sourceGroup, int groupNum, String attrname) throws AttributeGroupException {
        // The group is looked up by its getGroupHash key. A missing type or number throws
        // AttributeGroupException; a present group that lacks the attribute returns whatever
        // PIIAttributeGroup.getAttributeValue gives.
        PIIAttributeGroup group = getAttributeGroup(sourceGroup, groupNum);
        
        if (group == null)
            throw new AttributeGroupException("No group found of type " + sourceGroup + ".");
        else
            return group.getAttributeValue(attrname);
    }
    
    /** Convenience method that calls {@link #getAttributeType(byte, int, String)}
     * for a group index of 0. */
    public byte getAttributeType(byte group, String attrname) throws AttributeGroupException {
        return getAttributeType(group, 0, attrname);
    }
    
    /** Returns the IPP attribute type for the specified attribute within the specified
     * attribute group.
     * @param sourceGroup The origin of the attribute. One of the IPP_ATTR_GROUP
     *  attribute types, such as IPP_ATTR_GROUP_OPERATION, IPP_ATTR_GROUP_PRINTER,
     *  and so forth.
     * @param groupNum The number of the group, for those group types that can
     * have multiple groups for a given type (e.g. IPP_ATTR_GROUP_JOB).  Zero
     * is the lowest acceptable group value.
     * @param attrname Name of the attribute for which a value type is desired.
     * @return The IPP attribute type of the attribute.
     * @throws AttributeGroupException Thrown if the attribute group was
     * an unacceptable index.
     */
    public byte getAttributeType(byte sourceGroup, int groupNum, String attrname) throws AttributeGroupException {
        PIIAttributeGroup group = getAttributeGroup(sourceGroup, groupNum);
        
        if (group == null)
            throw new AttributeGroupException("No group found of type " + sourceGroup);
        else {
            return group.getAttributeType(attrname);
        }
    }
    
    /** Convenience method that calls {@link #getAttribute(byte, int, String)}
     * for a group index of 0. */
    public PIIAttribute getAttribute(byte group, String attrname) throws AttributeGroupException {
        return getAttribute(group, 0, attrname);
    }
    
    
    /** Retrieves the native representation of the attribute as a {@link PIIAttribute} object.
     * @param sourceGroup The origin of the attribute. One of the IPP_ATTR_GROUP
     *  attribute types, such as IPP_ATTR_GROUP_OPERATION, IPP_ATTR_GROUP_PRINTER,
     *  and so forth.
     * @param groupNum The number of the group, for those group types that can
     * have multiple groups for a given type (e.g. IPP_ATTR_GROUP_JOB).  Zero
     * is the lowest acceptable group value.
     * @param attrname Name of the attribute for which the {@link PIIAttribute}
     * is desired.
     * @throws AttributeGroupException Thrown if the attribute group was
     * an unacceptable index.
     * @return The PIIAttribute object that represents the attribute.  If the
     * attribute doesn't exist in the specified group, then <code>null</code>
     * is returned.
     */
    public PIIAttribute getAttribute(byte sourceGroup, int groupNum, String attrname)
            throws AttributeGroupException {
        // Unlike the value and type lookups, this tests for a present group first, but the outcome
        // is the same: a missing group throws AttributeGroupException.
        PIIAttributeGroup group = getAttributeGroup(sourceGroup, groupNum);
        
        if (group != null) {
            return group.getAttribute(attrname);
        } else {
            throw new AttributeGroupException("No group found of type " + sourceGroup);
        }
    }
    
    /** Sets the destination address.
     * @param u The IPP listener location, in URI format (e.g. http://[host]:port/).
     */
    public void setPrinterURI(String u) {
        // The URI is not checked here; openIPPConnection passes it to HttpRequest2 as the POST
        // target.
        printerURI = u;
    }
    
    /**
     * Specifies whether SSL errors should be ignored. This method can be called 
     * to change the default setting, which is specified in the application configuration.
     * @param trustAllSSLCerts Specifies whether SSL errors should be ignored.
     */
    public void setTrustAllSSLCerts(boolean trustAllSSLCerts) {
        // Overrides the value init copied from ServerSettings; it takes effect at the next
        // openIPPConnection.
        this.trustAllSSLCerts = trustAllSSLCerts;
    }
    
    /** Convenience method that calls {@link #setAttributeValue(byte, int, String, byte, String, boolean)}
     * for a group index of 0. */
    public boolean setAttributeValue(byte sourceGroup, String attrName, byte attrType, String val, boolean setif)
            throws AttributeException, AttributeGroupException {
        return setAttributeValue(sourceGroup, 0, attrName, attrType, val, setif);
    }
    
    /** Convenience method that calls {@link #setAttributeValue(byte, int, String, byte, byte[], boolean)}
     * for a group index of 0. */
    public boolean setAttributeValue(byte sourceGroup, String attrName, byte attrType, byte[] val, boolean setif)
            throws AttributeException, AttributeGroupException {
        return setAttributeValue(sourceGroup, 0, attrName, attrType, val, setif);
    }

    /** Convenience method that calls {@link #setAttributeValue(byte, int, String, byte, byte[], boolean)}
     * with the String value converted to a byte[].  Text and name values are converted
     * using {@link #DEFAULT_ATTRIBUTE_ENCODING}; other values use the platform's default charset.
     * <br>NOTE: If conversion of 'val' with {@link #DEFAULT_ATTRIBUTE_ENCODING} fails, the
     * platform's default charset is used instead.
     */
    public boolean setAttributeValue(byte sourceGroup, int groupNum, String attrName, byte attrType, String val, boolean setif)
            throws AttributeException, AttributeGroupException {
        
        try {
            // Only the four text and name type codes are encoded with DEFAULT_ATTRIBUTE_ENCODING.
            // Every other type, and these four if that charset is unsupported, falls out of the
            // switch to the default-charset call below. A null val stays null on both paths.
            switch (attrType) {
                // text and name value types, with or without language
                case 0x35:
                case 0x41:
                case 0x36:
                case 0x42:
                    return setAttributeValue(sourceGroup, groupNum, attrName, attrType, val == null ? null : val.getBytes(DEFAULT_ATTRIBUTE_ENCODING), setif);
            }
        }
        catch (UnsupportedEncodingException uee) {}
        
        // Reached for non-text types, or after the UnsupportedEncodingException above was
        // swallowed. String.getBytes() with no argument uses the platform default charset.
        return setAttributeValue(sourceGroup, groupNum, attrName, attrType, val == null ? null : val.getBytes(), setif);
    }
    
    /** Sets the attribute value for the given name within the given group.
     * <br>NOTE: Overwrites previous values if they exist and setif is true..
     * @param sourceGroup The origin of the attribute. One of the IPP_ATTR_GROUP
     *  attribute types, such as IPP_ATTR_GROUP_OPERATION, IPP_ATTR_GROUP_PRINTER,
     *  and so forth.
     * @param groupNum The number of the group, for those group types that can
     * have multiple groups for a given type (e.g. IPP_ATTR_GROUP_JOB).  Zero
     * is the lowest acceptable group value.
     * @param attrName Name of the attribute whose value will be set.
     * @param attrType The value type of the contents of the val parameter.
     * @param val The value of the attribute to be set.
     * @param setif Specifies the method behavior.  <code>true</code> sets the
     * attribute if it does not exist, or changes the value if it does exist;
     * <code>false</code> adds the value as one more value of an existing attribute
     * (so repeated calls build a 1setOf, as for page-ranges).
     * @throws AttributeGroupException Thrown if the AttributeGroup specified
     * by the sourceGroup and groupNum parameters was unacceptable.
     * @throws AttributeException Thrown if the attribute is for some reason
     * incorrectly formatted or otherwise invalid.
     */
    public boolean setAttributeValue(byte sourceGroup, int groupNum, String attrName, byte attrType,
                byte[] val, boolean setif) throws AttributeException, AttributeGroupException {
        // Group types 0x00 to 0x07 are accepted here, a range one wider than the 0x01 to 0x07 that
        // construct keeps when parsing.
        if (sourceGroup < 0x00 || sourceGroup > 0x07) {
            throw new AttributeGroupException("Attribute group out of bounds!");
        }

        // Type codes outside 0x10 to 0x4A are refused before any group is created, so a rejected
        // call never leaves an empty group behind.
        if (attrType < 0x10 || attrType > 0x4A) {
            throw new AttributeException("Attribute type unsupported!");
        }

        // The caller's groupNum is used as given, with no counter as in construct. A caller can
        // therefore create group 2 of a type without groups 0 and 1, but
        // getFormattedAttributeValuesInGroup stops at the first missing number and would not reach
        // it.
        PIIAttributeGroup group = getAttributeGroup(sourceGroup, groupNum);
        if (group == null) {
            // no group exists for the specified group type and number.  Create a
            // new group of the specified type and add the new attribute to that group.
            group = new PIIAttributeGroup(sourceGroup);
            // The new group is stored under the same key that later lookups build, and appended to
            // orderedGroups, so it is serialized after every existing group.
            String groupHash = getGroupHash(sourceGroup, groupNum);
            groups.put(groupHash, group);
            
            // now add it to the orderedGroups list
            orderedGroups.add(group);
        }
        
        // setif is passed through to the group, which decides whether to replace or append; the
        // boolean result comes from the group.
        return group.setAttributeValue(attrName,attrType,val,setif);
    }
    
    /** Set the RequestID for this operation. The request ID occupies the four
     * bytes right after the operation ID or status.
     * @param id The request ID, as a native integer.
     */
    public void setRequestID(int id) {
        requestID = id;
    }
    
    /** Sets the operation id for this transport. Use this function to
     * specify the IPP operation that will be attempted with this request. When
     * this object has been constructed via IPP request or response data,
     * this method is typically not used.
     * @param o One of the IPP operations specified in the {@link IPPConstants}
     * class, with names of the form IPP_OP_XXXX.
     */
    public void setOperationID(short o) {
        // Not range-checked here. Only construct bounds operation IDs, and validate rejects just
        // 0.
        operationID = o;
    }
    
    /** Sets the IPP response status code for this transaction.
     * @param s Short integer representing the IPP status code. */
     public void setStatus(short s) {
        status = s;
     }
    
    /** Sets the raw print data.  Conversion of print data from a file to raw
     * bytes is expected to be done by the caller before calling this method.
     * @param p Byte array containing the raw bytes of the print job.
     */
    public void setPrintData(byte[] p) {
        // The array is stored as given, and streamPrintJobSize is left unchanged.
        printData = p;
    }
    
    /**
     * Validate to see if IPP request contain enough data to perform operation.
     * @return Whether valid.
     */
    public boolean validate() {
        try {
            // Checks run in order, and the first failure is logged and returns false: nonzero
            // operation ID, nonzero request ID, then attributes-charset,
            // attributes-natural-language and printer-uri in group type 1, number 0.
            if (operationID == 0) {
                PiiUtility.log("Error -- there is no operation ID!");
                return false;
            }
            if (requestID == 0) {
                PiiUtility.log("Error -- there is no request ID!");
                return false;   
            }
            // getAttributeValue yields null when the group lacks the attribute, and a PIIException
            // from any of these lookups is caught below and also yields false.
            if (getAttributeValue((byte) 1, 
                "attributes-charset") == null) {
                    
                PiiUtility.log("Error -- there is no attributes-charset setting.");
                return false;
            }
            if (getAttributeValue((byte) 1, 
                "attributes-natural-language") == null) {
                    
                PiiUtility.log("Error -- there is no attributes-natural-language setting.");
                return false;
            }
            
            if (getAttributeValue((byte) 1, 
                "printer-uri") == null) {
                    
                PiiUtility.log("Error -- there is no printer-uri settings.");
                return false;
            }
        } catch (PIIException e) {
            return false;
        }
        
        return true;
    }
    
    /**Set the socket timeout (in ms) for this IPPTransport object.**/
    public void setTimeOut(int timeout){
        // Used as both the connect and the read timeout of the next HttpRequest2 built by
        // openIPPConnection; until this is called the value is 60,000 ms.
        this.timeOut = timeout;
    }
    
    /**
     * Opens the HTTP connection that carries this IPP request and sends the
     * IPP-formatted data.  This method should be called before writing the print
     * job into this IPPTransport using writeIPPConnection.
     * Chunked transfer is turned off for the HTTP request.
     * @param printJobSize The size of the print job in bytes.
     * @throws PIIException Thrown if this IPPTransport is not a request or
     * fails validation.
     */
    public synchronized void openIPPConnection(int printJobSize) throws PIIException {
        // Only request transports may send. This check comes before validate, so a response is
        // refused even if its attributes would pass.
        if (!bRequest){      
            throw new PIIStreamException("IPP Response attempting to open request stream - not permitted.");
        }
        if (!validate()) {
            throw new PIIException("IPP Request failed validation!");
        }
        
        // close the connection if there is already one open
        if (outputStream != null) {
            // A previous connection on this object is discarded before a new one is built, and
            // close errors are ignored so reopening always proceeds.
            try { outputStream.close(); } catch (Throwable t) {}
            try {outputStream = null;} catch (Throwable t) {}
        }
        
        // Releases any earlier HttpRequest2 before the field is replaced by a new client.
        HttpClientUtil.release(httpClient);
        
        try {
            // The IPP header and groups are serialized once and become the start of the POST body;
            // the print job follows through writeIPPConnection.
            byte[] ippBytes = getIPPFormattedData();
            httpClient = new HttpRequest2(this.printerURI, ippBytes);
            httpClient.setMethod("POST");
            httpClient.setUserAgent(AppContext.getInstance().getPocDescription());
            httpClient.setContentType("application/ipp");
            httpClient.setPrintJobSize(printJobSize);
            httpClient.setConnectTimeout(timeOut);
            httpClient.setReadTimeout(timeOut);
            httpClient.setRetryCount(2);
            // Buffering is on only when the IPP bytes plus the job total less than 64 MiB.
            // Example: 2,000 IPP bytes and a 10,000,000-byte job total 10,002,000, so buffering is
            // on; a 70,000,000-byte job turns it off.
            httpClient.setBufferingEnabled(ippBytes.length + printJobSize < 64 * 1024 * 1024); //64MB max
            httpClient.setTrustAllCerts(trustAllSSLCerts);
            httpClient.setUseProxy(enableProxy);
            
            // turn off chunked transfer
            httpClient.setChunkedTransfer(false);
            
            // now open up the output stream
            outputStream = httpClient.getOutputStream();
            // The stream is flushed right away. writeIPPConnection and closeIPPConnection both
            // require outputStream and httpClient to be non-null, which holds only once this point
            // is reached.
            outputStream.flush();
        } catch (Exception ex) {
            // Any failure is logged, outputStream is cleared and the half-built client released,
            // and the error is rethrown as an unchecked RuntimeException rather than a
            // PIIException, so callers catching only PIIException will not see it.
            PiiUtility.log("openIPPConnection failed: " + ex.getMessage());
            try { outputStream = null; } catch (Exception e) {}
            HttpClientUtil.release(httpClient);

            throw new RuntimeException("Exception thrown: " + ex.getMessage());
        }
    }
    
    /**
     * write printdata to an opened IPP socket
     * @param printData
     * @throws PIIStreamException
     */
    public void writeIPPConnection(byte[] printData)throws PIIStreamException{
        writeIPPConnection(printData, 0, printData.length);
    }

    /**
     * write printdata to an opened IPP socket
     * @param printData
     * @param offset
     * @param len
     * @throws PIIStreamException
     */
    public synchronized void writeIPPConnection(byte[]printData,int offset,int len)throws PIIStreamException {
        // outputStream is set only by a successful openIPPConnection and cleared by
        // closeIPPConnection, so writing before opening or after closing fails here.
        if (httpClient == null || outputStream == null){
            throw new PIIStreamException("Connection uninitialized!");
        }
        try{
            // just write the data to the stream 
            outputStream.write(printData, offset, len);
            // Each chunk is flushed right after it is written; offset and len follow the usual
            // OutputStream.write rules.
            outputStream.flush();
        }
        catch(IOException e){
            PiiUtility.log("Send print job data failed: " + e.getMessage());
            // I/O failures are logged and turned into PIIStreamException. The connection fields
            // are not cleared, so the caller still has to close or reopen.
            throw new PIIStreamException("IOException occurred: " + e.getMessage());
        }
    }

    /**
     * Ends the send started by openIPPConnection and returns the server's reply parsed as a
     * response IPPTransport. The body is flushed and finished, and the response read, before the
     * output stream is closed and the client released. Flush and finish errors are only logged, so
     * the response is still read.
     */
    public synchronized IPPTransport closeIPPConnection() 
            throws BadIPPDataException, BadIPPOperationException, BadIPPVersionException, PIIStreamException{
        if (httpClient == null || outputStream == null) {
            throw new PIIStreamException("Connection uninitialized!");
        }
        
        try {
            try {
                outputStream.flush();
            } catch (Throwable t) {
                PiiUtility.log("closeIPPConnection() caught throwable: " + t.getClass().getName() + " - " + t.getMessage());
            }
            try {
                httpClient.finish();
            } catch (Exception e) {
                PiiUtility.log("In closeIPPConnection(), caught Exception: " + e.getClass().getName() + " - " + e.getMessage());
            }
            // The response body is read while the client is still held; HttpClientUtil.release
            // runs only afterward.
            byte[] response = httpClient.getResponseBody();
            
            PiiUtility.log("In IPPTransport.closeIPPConnection(), we read a response of length: " + response.length);
            
            // close the output stream
            try {
                // After this, outputStream is null, so further writes fail until openIPPConnection
                // is called again.
                outputStream.close();
            } catch (Exception e) {}
            try {
                outputStream = null;
            } catch (Exception e){}
            HttpClientUtil.release(httpClient);
            
            // parse the response:
            // (1) Try without stripping off the HTTP response header
            // (2) If that fails, strip off the HTTP response header
            //     before instantiating IPPTransport.
            
            IPPTransport ippResponse = null;
            // The body is first parsed as raw IPP. If that throws anything,
            // HttpClientUtil.unwrapResponse strips the HTTP header and the second parse's
            // exceptions go to the caller. The (boolean, byte[]) constructor is used, so any
            // trailing bytes land in the response's printData.
            try {
                ippResponse = new IPPTransport(false, response);
            } catch (Exception e) {
                ippResponse = new IPPTransport(false, HttpClientUtil.unwrapResponse(response));
            }
            
            return ippResponse;
        }
        catch (IOException ioe) {
        	// An IOException from reading or from either parse is converted to PIIStreamException,
        	// while the BadIPP exceptions from the second parse pass through unchanged.
        	PiiUtility.log(ioe.toString());
            throw new PIIStreamException("IOException occurred: " + ioe.getMessage());
        }
    }
    
    /** Returns the attribute group for the given type and number.
     * @param sourceGroup Specifies the origin group of the requested attribute.
     * @param groupNum Specifies the relative order in which the attribute group
     * exists within the complete set of the requested attribute groups.
     * @return The PIIAttributeGroup object specified by the arguments, or 
     * <code>null</code> if no such attribute group exists.
     */
    private PIIAttributeGroup getAttributeGroup(byte sourceGroup, int groupNum) {
        // Keys are built the same way as during parsing and in setAttributeValue, so a lookup
        // matches only a group stored under the same type and number.
        String groupHash = getGroupHash(sourceGroup, groupNum);
        return groups.get(groupHash);
    }
    
    /** Indicates if this is a request or a response.
     * @return True if this is a request.
     */
    public boolean isRequest() {
        return bRequest;
    }
    
    /** Convenience method that calls {@link #getAttributeNamesInGroup(byte, int)}
     * for a group index of 0. */
    public String[] getAttributeNamesInGroup(byte sourceGroup) throws AttributeGroupException {
        return getAttributeNamesInGroup(sourceGroup, 0);
    }
    
    /** Returns the names of all the attributes contained in the specified group.
     * @param sourceGroup Specifies the origin group of the requested attribute.
     * @param groupNum Specifies the relative order in which the attribute group
     * exists within the complete set of the requested attribute groups.
     * @return A set of the names of the attributes that exist in the
     * specified group.
     * @throws AttributeGroupException An AttributeGroupException is thrown if 
     * the attribute group specified by the sourceGroup and groupNum arguments 
     * doesn't exist.
     */
    public String[] getAttributeNamesInGroup(byte sourceGroup, int groupNum) throws AttributeGroupException {
        PIIAttributeGroup group = getAttributeGroup(sourceGroup, groupNum);
        
        if (group == null)
            throw new AttributeGroupException("Attribute group not found!");
        
        String[] attrs = null;
        
        try {
            // A group with no attributes makes getAttributeNames throw AttributeException, which
            // is rethrown as AttributeGroupException so callers handle a single exception type.
            attrs = group.getAttributeNames();
        }
        catch (AttributeException ae) {
            // no attributes seem to exist in the group.
            throw new AttributeGroupException("There are no attributes in the specified group!");
        }
        
        return attrs;
    }
    
    /** Returns the set of group types contained in this IPP transport. Each
     * type will have only one representative byte (e.g. for 3 operation
     * attribute groups, the return array will contain the operation group
     * type only once).
     * @return All the group types that describe the attribute groups
     * that exist in this IPP transport.
     */
    public byte[] getGroupTypes() {
        // Example: groups of types 1, 2 and 2 give nNumGroups 3 and return {1, 2} or {2, 1}, since
        // the order follows HashMap key iteration and is not fixed.
        final int nNumGroups = groups.size();
        
        if (nNumGroups < 1) {
            return new byte[] {};
        }
        
        // tracks which group types have already been added
        boolean[] bFound = new boolean[] { false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false };
        // bFinal is sized for the case where every group has a distinct type, then trimmed to
        // nIndex entries at the end; bFound has 16 slots indexed by the type value.
        byte[] bFinal = new byte[nNumGroups];
        byte bType;
        int nIndex = 0;
        for (String groupHash: groups.keySet()) {
            bType = (byte)groups.get(groupHash).getType();
            
            // only add each group once
            if (!bFound[bType]) {
                bFinal[nIndex] = bType;
                bFound[bType] = true;
                nIndex++;
            }
        }
        
        byte[] bReturn = new byte[nIndex];
        System.arraycopy(bFinal, 0, bReturn, 0, nIndex);
        
        return bReturn;
    }
    
    /** Returns the groups that have been set in this IPPTransport object.
     */
    public Map<String, PIIAttributeGroup> getGroups() {
        // The live map is returned, not a copy. Changes made through it affect lookups here but
        // not orderedGroups, and so not getIPPFormattedData.
        return groups;
    }
    
    /** Returns the name of the attribute at the specified position in the attribute
     * group with the specified position. 
     * @param groupPosition Specifies the relative order in which the attribute group
     * exists within the complete set of the attribute groups. Note: this function
     * starts at 1st position (i.e. groupPosition is 1-based).
     * @param attributePosition Specifies the position (index) of the requested 
     * attribute within the specified attribute group.
     * @return The name of the requested attribute, or <code>null</code> if the
     * attribute or attribute group is not found.
     */
    public String getAttributeName(int groupPosition, int attributePosition) {
        // make sure the groupnumber is within bounds
        if (groupPosition > orderedGroups.size()) {
            // Only the upper bound is checked, and positions are 1-based, so callers must pass at
            // least 1. Example: with three groups, position 3 maps to orderedGroups index 2 and
            // position 4 returns null.
            return null;
        }
        
        // get the attribute group at the requested position
        PIIAttributeGroup attributeGroup = orderedGroups.get(groupPosition-1);
        if (attributeGroup == null) {
            return null;
        }
        
        // get the attribute at the appropriate position
        PIIAttribute attribute = attributeGroup.getAttributeAt(attributePosition);
        // attributePosition is passed straight to getAttributeAt, whose own indexing rules apply,
        // and a null from it yields null here.
        if (attribute == null) {
            return null;
        }
        String attributeName = attribute.getAttributeName();
        
        return attributeName;
    }
    
    /** Returns the PIIAttribute object at the specified position in the attribute
     * group with the specified position. 
     * @param groupPosition Specifies the relative order in which the attribute group
     * exists within the complete set of the attribute groups. Note: this function
     * starts at 1st position (i.e. groupPosition is 1-based).
     * @param attributePosition Specifies the position (index) of the requested 
     * attribute within the specified attribute group.
     * @return The requested PIIAttribute object, or <code>null</code> if the
     * attribute or attribute group is not found.
     */
    public PIIAttribute getAttribute(int groupPosition, int attributePosition) {
        // make sure the groupnumber is within bounds
        if (groupPosition > orderedGroups.size()) {
            // Same lookup as getAttributeName, with the same 1-based group position, but this
            // returns the attribute object itself rather than its name.
            return null;
        }
        
        // get the attribute group at the requested position
        PIIAttributeGroup attributeGroup = orderedGroups.get(groupPosition-1);
        if (attributeGroup == null) {
            return null;
        }
        
        // get the attribute at the appropriate position
        PIIAttribute attribute = attributeGroup.getAttributeAt(attributePosition);
        if (attribute == null) {
            return null;
        }
        
        return attribute;
    }
    
    /** Convenience method for getting the hash key to be used in looking up
     * an attribute in the hash keys for the {@link #groups} attribute. The
     * format for the hash key is the group type followed by the 4 bytes
     * representing the group number, least significant byte first. So a group
     * type of 0x02 and group number of 500 would be represented as
     * [0x02 0xF4 0x01 0x00 0x00].
     * @param groupType The local representation of the group type.
     * @param groupNum The sequential number of the requested group, based
     * on the number of groups that exist for the particular group type.
     * So if the requested group is the 2nd job group created, the group
     * number would be 1.
     * @return The hash key that can be used to access the group
     * attribute within the {@link #groups} member variable.
     */
    private String getGroupHash(byte groupType, int groupNum) {
        // Byte 0 is the type and bytes 1 to 4 are the group number, least significant byte first.
        // Example: type 0x04 with number 1 gives {0x04, 0x01, 0x00, 0x00, 0x00}.
        byte[] hashKey = new byte[5];
        hashKey[0] = groupType;
        hashKey[1] = (byte)(groupNum >> 0);
        hashKey[2] = (byte)(groupNum >> 8);
        hashKey[3] = (byte)(groupNum >> 16);
        hashKey[4] = (byte)(groupNum >> 24);
        // The five bytes are turned into a String with the platform default charset, and that
        // String is the key used in the groups map.
        return new String(hashKey);
    }
    
    /**
     * Get a list of values from a group.
     * 
     * @param groupType Group type.
     * @return List of values.
     */
    public List<String> getFormattedAttributeValuesInGroup(byte groupType) {
        List<String> values = new ArrayList<String>();
        // search all attribute group with specified group id
        String useEncoding = PiiUtility.getAttributeEncoding(this);
        PIIAttributeGroup group = null;
        String groupHash = null;
        int groupNum = 0;
        // Group numbers are probed from 0 upward until the first missing key, so values come from
        // groups 0, 1, 2 and so on of this type, in number order. A type with no group 0 yields an
        // empty list.
        while (true) {
            groupHash = getGroupHash(groupType, groupNum++);
            group = groups.get(groupHash);
            if (group != null) {
                // get all values from the group
                values.addAll(group.getFormattedAttributeValuesInGroup(useEncoding));
            } else {
                break;
            }
        }

        return values;
    }
}
