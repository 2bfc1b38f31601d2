/*
 * Serves HTTP requests on one web-server port and splits them by Content-Type into IPP printing
 * requests and Focus API form requests. messageReceived takes each request head and any following
 * HttpChunks and feeds them to an IppRequestDecoder4 or FapiRequestDecoder4. Once the body is
 * complete it calls processIppRequest or processFapiRequest, which authenticate, dispatch on the
 * IPP operation number or the fcsAPIfunc parameter, and build the reply. Most Focus API handlers
 * append text to responseBuffer, and the dispatcher sends that text once. GetJobData streams a
 * file instead, and a successful RegisterClient leaves the connection open without a reply. Read
 * and write timeouts are swapped in the pipeline around each request, and decoders are released
 * between requests, on close and on error.
 */
package com.sollavik.focus.common.webserver;

import static org.jboss.netty.handler.codec.http.HttpHeaders.Names.CONTENT_LENGTH;
import static org.jboss.netty.handler.codec.http.HttpHeaders.Names.CONTENT_TYPE;

import com.sollavik.focus.common.AdminCredentials;
import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.DocumentHelper;
import com.sollavik.focus.common.DocumentInfo;
import com.sollavik.focus.common.ServerSettings;
import com.sollavik.focus.common.ValidationCache;
import com.sollavik.focus.common.commands.AlertPeerCommand;
import com.sollavik.focus.common.commands.CancelJobCommand;
import com.sollavik.focus.common.commands.CheckJobsCommand;
import com.sollavik.focus.common.commands.DeleteJobCommand;
import com.sollavik.focus.common.commands.FocusCommand;
import com.sollavik.focus.common.commands.GetJobCommand;
import com.sollavik.focus.common.commands.GetJobDataCommand;
import com.sollavik.focus.common.commands.GetJobsCommand;
import com.sollavik.focus.common.commands.GetResynchTimestampCommand;
import com.sollavik.focus.common.commands.GetServerStatusCommand;
import com.sollavik.focus.common.commands.HoldJobCommand;
import com.sollavik.focus.common.commands.JobCommand;
import com.sollavik.focus.common.commands.JobsCommand;
import com.sollavik.focus.common.commands.NotifyPeerCommand;
import com.sollavik.focus.common.commands.ReleaseJobCommand;
import com.sollavik.focus.common.commands.ReplicateClientCommand;
import com.sollavik.focus.common.commands.ReplicateJobsCommand;
import com.sollavik.focus.common.commands.ReplicateJobsCommand.XMLParserHandler;
import com.sollavik.focus.common.commands.UpdateJobCommand;
import com.sollavik.focus.common.config.Config;
import com.sollavik.focus.common.config.ConfigSettings;
import com.sollavik.focus.common.destination.Destination;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.notification.NotificationClient;
import com.sollavik.focus.common.notification.NotificationConnection;
import com.sollavik.focus.common.notification.NotificationConnector;
import com.sollavik.focus.common.notification.NotificationRegistry;
import com.sollavik.focus.common.pii.AttributeException;
import com.sollavik.focus.common.pii.AttributeGroupException;
import com.sollavik.focus.common.pii.BadIPPDataException;
import com.sollavik.focus.common.pii.BadIPPOperationException;
import com.sollavik.focus.common.pii.BadIPPVersionException;
import com.sollavik.focus.common.pii.IPPTransport;
import com.sollavik.focus.common.pii.PIIException;
import com.sollavik.focus.common.pii.PiiUtility;
import com.sollavik.focus.common.pts.AuthenticateTokenTransaction;
import com.sollavik.focus.common.user.UserAccount;
import com.sollavik.focus.common.user.UserList;
import com.sollavik.focus.common.util.Base64Codec;
import com.sollavik.focus.common.util.FileUtil;
import com.sollavik.focus.common.util.HostResolver;
import com.sollavik.focus.common.util.XmlUtil;
import com.sollavik.focus.common.webserver.ipp.CancelJobRequest;
import com.sollavik.focus.common.webserver.ipp.GetJobAttributesRequest;
import com.sollavik.focus.common.webserver.ipp.GetJobsRequest;
import com.sollavik.focus.common.webserver.ipp.GetPrinterAttributesRequest;
import com.sollavik.focus.common.webserver.ipp.HoldJobRequest;
import com.sollavik.focus.common.webserver.ipp.IdGenerator;
import com.sollavik.focus.common.webserver.ipp.PrintJobRequest;
import com.sollavik.focus.common.webserver.ipp.PrintUriRequest;
import com.sollavik.focus.common.webserver.ipp.ReleaseJobRequest;
import com.sollavik.focus.common.webserver.ipp.ValidateJobRequest;
import com.sollavik.focus.exceptions.ConfigKeyException;
import com.sollavik.focus.exceptions.WrongIPPOperationException;
import com.sollavik.serialnumber.SerialNumber;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelConfig;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.DefaultFileRegion;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.jboss.netty.channel.socket.nio.NioSocketChannelConfig;
import org.jboss.netty.handler.codec.http.DefaultHttpResponse;
import org.jboss.netty.handler.codec.http.HttpChunk;
import org.jboss.netty.handler.codec.http.HttpHeaders;
import org.jboss.netty.handler.codec.http.HttpMethod;
import org.jboss.netty.handler.codec.http.HttpRequest;
import org.jboss.netty.handler.codec.http.HttpResponse;
import org.jboss.netty.handler.codec.http.HttpResponseStatus;
import org.jboss.netty.handler.codec.http.HttpVersion;
import org.jboss.netty.handler.codec.http.multipart.Attribute;
import org.jboss.netty.handler.codec.http.multipart.DefaultHttpDataFactory;
import org.jboss.netty.handler.codec.http.multipart.DiskAttribute;
import org.jboss.netty.handler.codec.http.multipart.DiskFileUpload;
import org.jboss.netty.handler.codec.http.multipart.HttpDataFactory;
import org.jboss.netty.handler.codec.http.multipart.InterfaceHttpData;
import org.jboss.netty.handler.codec.http.multipart.InterfaceHttpData.HttpDataType;
import org.jboss.netty.handler.ssl.SslHandler;
import org.jboss.netty.handler.stream.ChunkedFile;
import org.jboss.netty.handler.timeout.ReadTimeoutException;
import org.jboss.netty.handler.timeout.ReadTimeoutHandler;
import org.jboss.netty.handler.timeout.WriteTimeoutException;
import org.jboss.netty.handler.timeout.WriteTimeoutHandler;
import org.jboss.netty.util.CharsetUtil;
import org.jboss.netty.util.Timer;
import org.xml.sax.SAXException;

/**
 * Netty upstream handler that keeps the state of the connection it serves in fields between
 * messages: the current request head, whether body chunks are still arriving, which decoder is
 * active, and the text of the reply being built.
 */
public class WebRequestHandler extends SimpleChannelUpstreamHandler {

    /**
     * Built once when the class loads, from the localized FAPIBadRequest attributes. Handlers
     * append it when the context or request is missing, when a listener core gets a blank printer
     * path in GetJobs, and when client registration calls arrive somewhere other than a listener
     * core.
     */
    private static String badRequestXml = 
    		"<?xml version=\"1.0\" encoding=\"utf-8\" standalone=\"yes\"?>\r\n" 
    				+ "<BadRequest " +
    		AppContext.getLocalizedObject("FAPIBadRequest").getAttributes() + " />";
        
	/**
	 * Head of the request being handled. It is set from the first message of each request and read
	 * by later chunks, by both process methods, and by the response writers, which take the
	 * protocol version and Connection header from it.
	 */
	private HttpRequest httpRequest = null;
	/**
	 * True between a chunked request head and its last chunk. While it is true, every incoming
	 * message is cast to HttpChunk and fed to the active decoder instead of being treated as a new
	 * request.
	 */
	private boolean receivingChunks = false;
        
    // Use this StringBuilder object to construct responses to be issued when
    // we get a complete request...
    private StringBuilder responseBuffer = new StringBuilder();
	/**
	 * Given to each IPP decoder. Parts up to 1 MB stay in memory and larger ones go to disk, which
	 * is why processIppRequest checks isInMemory on the data segment and may get a file back.
	 */
	private static final HttpDataFactory memoryDataFactory = 
			new DefaultHttpDataFactory(1048576L); 
			// Memory up to 1 MB, disk beyond
	private static final HttpDataFactory diskDataFactory =
			new DefaultHttpDataFactory(false); // Memory only

	/**
	 * Listening port. It is used to find this server in WebServerControl, to check on every
	 * message that the port is still running, in log text, and when notification clients are
	 * registered or removed.
	 */
	private int port = 0;    	
	/**
	 * Gates the RegisterClient, DeRegisterClient, AlertPeer and ReplicateClient calls; when it is
	 * false they answer with the localized not-supported text.
	 */
	private boolean fapiAllowed;
	/**
	 * Chosen from Content-Type at each request head and kept for the whole request, so that later
	 * chunks go to the same kind of decoder.
	 */
	private boolean isIppRequest = false;
	/**
	 * Parsed User-Agent of the connection, built lazily by getClientInfo and cleared when the
	 * channel opens or closes.
	 */
	private UserAgentInfo clientInfo = null;
	
	/**
	 * Count of request heads seen on this connection; it is only reported in the close log.
	 */
	private volatile long requestCount = 0;
	/**
	 * Time of the connection's first message, or -1 before that. Because it is set only once per
	 * connection, the timeout reset that follows the -1 check in messageReceived also runs only
	 * once per connection.
	 */
	private volatile long requestStartNanos = -1;
	/**
	 * These remote endpoint details are filled on first use by the getRemote helpers and
	 * getClientDescription, so log calls do not query the channel each time.
	 */
	private volatile InetAddress remoteAddress = null;
	private volatile String clientDescription = null;
	private volatile String remoteHostAddress = null;
	private volatile int remotePort = 0;

	/**
	 * Shared timer from WebServerControl on which every ReadTimeoutHandler and WriteTimeoutHandler
	 * created by this handler is built.
	 */
	private Timer timer = null;
	
	/**
	 * Authentication scheme chosen for the current request. The auth checks set it, and
	 * sendHttpResponse reads it to pick the WWW-Authenticate challenge of a 401.
	 */
	private String authType = null;
	
	/**
	 * When true, log messages, responses and some stack traces are also printed to standard
	 * output.
	 */
	private boolean debugEnabled = false; 
	
	/**
	 * Decoder of the current IPP request. It is non-null while such a request is in progress and
	 * is destroyed to remove any temp files it wrote.
	 */
	private IppRequestDecoder4 ippDecoder;
	/**
	 * Decoder of the current Focus API request. It is kept after processing and cleaned up at the
	 * next request head, on close or on error.
	 */
	private FapiRequestDecoder4 fapiDecoder;
	
	static {
		// Netty's disk-backed uploads and attributes are told not to register temp files for
		// delete-on-exit, so files are removed only by the destroy, cleanUp and delete calls made
		// in this class.
		DiskFileUpload.deleteOnExitTemporaryFile = false; 
		DiskFileUpload.baseDirectory = null; // System temp directory
		DiskAttribute.deleteOnExitTemporaryFile = false; 
		DiskAttribute.baseDirectory = null; // System temp directory
		DiskFileUpload.deleteOnExitTemporaryFile = false; 
		DiskFileUpload.baseDirectory = null;
		DiskAttribute.deleteOnExitTemporaryFile = false; 
		DiskAttribute.baseDirectory = null;
	}   
	
    /**
     * Stores the port and the FAPI flag and fetches the shared timer. It also sets
     * DiskAttribute.baseDirectory, a static shared by every handler, to the print job directory,
     * so disk-cached attributes land there instead of in the directory chosen by the static block.
     */
    public WebRequestHandler(int thePort, boolean fapiAllowed) {
    	this.port = thePort;
    	timer = WebServerControl.getInstance().getTimer();
        this.fapiAllowed = fapiAllowed;
        DiskAttribute.baseDirectory = ServerSettings.getPrintJobDirectory();
	}
	
    /**
     * Registers the channel with the server for this port, if one is found, so that server can
     * track its open channels. It then clears per-connection state left over from any earlier use
     * of this handler.
     */
    @Override
    public void channelOpen(ChannelHandlerContext ctx, ChannelStateEvent e) {
    	BaseWebServer server = WebServerControl.getInstance().getHandler(this.port);
		if (server != null) {
			server.addChannel(e.getChannel());
		}
		clientInfo = null;
		this.receivingChunks = false;
    }

    /**
     * Releases the active decoder's temp files, logs a summary at FINE, and resets the
     * per-connection fields. The response buffer is emptied and then dropped, so no reply can be
     * built on this handler after close.
     */
    @Override
    public void channelClosed(ChannelHandlerContext ctx, ChannelStateEvent e) {
    	// make sure we don't leave tempfile residue
    	if (this.ippDecoder != null) {
    		ippDecoder.destroy();
    	} else if (this.fapiDecoder != null) {
    		this.fapiDecoder.cleanUp();
    	}
    	
    	// The summary is built only when FINE logging is on, which avoids string work on every
    	// close otherwise.
    	if (AppContext.getLogLevel().isAtLeast(Level.FINE)) {
    		StringBuilder sb = new StringBuilder(256);
    		sb.append("IppServerHandler4( ").append(this.port)
			.append(" ) about to shut down client ")
			.append(getClientDescription(ctx)).append(" after handling ")
			.append(this.requestCount).append(" request")
			.append((requestCount == 1 ? "" : "s"))
			.append("; elapsed time so far: ")
			.append(elapsedTimeText()).append(".");
    		Logger.log(Level.FINE, sb.toString());
		}
    	
    	this.httpRequest = null;
    	this.receivingChunks = false;
    	this.requestCount = 0;
    	this.requestStartNanos = -1;
    	this.clientDescription = null;
    	this.clientInfo = null;
        this.responseBuffer.setLength(0);
        this.responseBuffer = null;
    }

    /**
     * Picks the largest unit the value strictly exceeds. For example, 2,500,000 ns is over one
     * million and prints "2.500 ms", 1,500 ns prints "1.500 us", 999 ns prints "999 ns", and
     * exactly 1,000,000 ns prints "1000.000 us".
     */
    private String elapsedTimeText() {
    	long nanos = elapsedNanos();
    	if (nanos < 0) {
    		return " *unknown*";
    	} else if (nanos > (1000L*1000L*1000L)) {
    		return String.format("%.3f s", (double)nanos/(1000.0*1000.0*1000.0));
    	} else if (nanos > 1000L*1000L) {
    		return String.format("%.3f ms", (double)nanos/(1000.0*1000.0));
    	} else if (nanos > 1000L) {
    		return String.format("%.3f us", (double)nanos/1000.0);
    	} else {
    		return nanos + " ns";
    	}
	}

	/**
	 * Nanoseconds since the connection's first message, or 0 if no message has arrived yet.
	 */
	private long elapsedNanos() {
		return		(this.requestStartNanos > 0) ?
				(System.nanoTime() - this.requestStartNanos) : 0L; 
	}
    
	/**
	 * Entry point for each inbound message. A request head releases anything left from the
	 * previous request, picks IPP or Focus API by Content-Type and builds the matching decoder. A
	 * chunked request then waits for its chunks; any other request is processed at once. Each
	 * chunk is offered to the decoder, and the last one triggers processing. A decoder error is
	 * answered with an error text, and the connection is then closed.
	 */
	@Override
	public void messageReceived(ChannelHandlerContext context,
			MessageEvent event) throws AttributeException,
			AttributeGroupException, FapiRequestDecoder4.NotEnoughDataDecoderException,
			IppRequestDecoder4.NotEnoughDataDecoderException,
			ConfigKeyException, WrongIPPOperationException, IOException,
			URISyntaxException, ParserConfigurationException, SAXException {
		
		// This is checked on every message, so a port that is stopped while a connection stays
		// open refuses further work on that connection.
		if (!WebServerControl.getInstance().isRunning(this.port)) {
			// Ignore requests on a port that has been shut down.
			context.getChannel().close();
			return;
		}
		// On the first message of a connection, both timeouts are replaced with zero-duration
		// handlers, which in Netty means no timeout, so a slow upload is not cut off while the
		// request is being read.
		if (this.requestStartNanos < 0) {
			this.requestStartNanos = System.nanoTime();
			setReadTimeout(context, 0, TimeUnit.SECONDS);
			setWriteTimeout(context, 0, TimeUnit.SECONDS);
		}
		
		// While receivingChunks is set, each message is a body piece of the request whose head
		// arrived earlier.
		if (this.receivingChunks) {
			HttpChunk chunk = (HttpChunk) event.getMessage();
			if (this.isIppRequest) {
				try {
					// offerChunk feeds the body bytes into the decoder; an
					// ErrorDataDecoderException means the body cannot be parsed.
					this.ippDecoder.offerChunk(chunk);
				} catch (IppRequestDecoder4.ErrorDataDecoderException e) {

					Logger.log(Level.FINE, "While decoding incoming IPP "
							+ "request from client "
							+ getClientDescription(context)
							+ ", caught Exception: "
							+ e.getClass().getName() + " - " + e.getMessage());
					// The stack trace is captured into a string so that it can be written through
					// the same logger at FINER.
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					PrintStream ps = new PrintStream(baos);
					e.printStackTrace(ps);
					Logger.log(Level.FINER, baos.toString());				
					responseBuffer.append("Error: " + e.getClass().getName() 
							+ " - " + e.getMessage());
			        // The error text goes out as a plain-text 200 with forced close, and the
			        // channel is also closed directly. Clearing receivingChunks keeps any stray
			        // message from being taken as a chunk.
			        sendBufferedResponseWithClose(context, true);
			        Channels.close(event.getChannel());
					this.receivingChunks = false;
					return;
				}

		        // On the last chunk, the read timeout stays disabled while the request is
		        // processed. The decoder is then destroyed and dropped, so its files are removed
		        // and the next head starts fresh.
		        if (chunk.isLast()) {
		        	setReadTimeout(context, 0, TimeUnit.SECONDS);
		        	processIppRequest(context);
		            this.receivingChunks = false;
		            this.ippDecoder.destroy(); // this will delete files
		            this.ippDecoder = null;
		        }
			} else { // this is a Focus REST API request
				try {
					// Focus API chunks go to offer on the decoder that was built when the request
					// head arrived.
					fapiDecoder.offer(chunk);
				} catch (FapiRequestDecoder4.ErrorDataDecoderException e) {
					Logger.log(Level.FINE, "While decoding incoming Focus API "
							+ "request, caught Exception: "
							+ e.getClass().getName() + " - " + e.getMessage());						
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					PrintStream ps = new PrintStream(baos);
					e.printStackTrace(ps);
					Logger.log(Level.FINER, baos.toString());
					responseBuffer.append("Error: " + e.getClass().getName() 
							+ " - " + e.getMessage());
			        sendBufferedResponseWithClose(context, true);
			        Channels.close(event.getChannel());
					this.receivingChunks = false;
					return;
				}

		        // Unlike the IPP branch, the Focus API decoder is not released here after
		        // processing; cleanUp runs at the next request head, on close or on error.
		        if (chunk.isLast()) {
			        setReadTimeout(context, 0, TimeUnit.SECONDS);
		        	processFapiRequest(context);
		            this.receivingChunks = false;
		        }
			}
		} else {
			// A new request head. The count is bumped, and any decoder left by an earlier request
			// on this connection is released before the new one is built.
			requestCount++;
			// Clean up from last time...
			if (ippDecoder != null) {
				ippDecoder.destroy();
				ippDecoder = null;
			} else if (fapiDecoder != null) {
				fapiDecoder.cleanUp();
				fapiDecoder = null;
			}
			
			// From here on, this head is the reference for all later chunks, processing and
			// response headers of the request.
			httpRequest = (HttpRequest) event.getMessage();

            // Any Content-Type that contains application/ipp in any case marks an IPP request; for
            // example, "Application/IPP; x=y" counts. A missing or different type means a Focus
            // API request.
            String ct = httpRequest.headers().get("Content-Type");
            if (ct == null) {
            	isIppRequest = false;
            } else {
            	isIppRequest = (ct.toLowerCase().indexOf("application/ipp") > -1);
            }
            
            // IPP requests use the factory with the 1 MB memory threshold, and Focus API requests
            // use the other factory.
            if (isIppRequest) {
				try {
					ippDecoder = new IppRequestDecoder4(memoryDataFactory,
							this.httpRequest);
				} catch (IppRequestDecoder4.ErrorDataDecoderException e) {
					Logger.log(Level.FINE, "While decoding incoming IPP "
							+ "request from client "
							+ getClientDescription(context)
							+ ", caught Exception: "
							+ e.getClass().getName() + " - " + e.getMessage());
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					PrintStream ps = new PrintStream(baos);
					e.printStackTrace(ps);
					Logger.log(Level.FINER, baos.toString());									
					responseBuffer.append("Error: " + e.getClass().getName()
							+ " - " + e.getMessage());
			        sendBufferedResponseWithClose(context, true);
			        Channels.close(event.getChannel());
					return;
				} catch (IppRequestDecoder4.IncompatibleDataDecoderException e) {
					Logger.log(Level.FINE, "While decoding incoming IPP "
							+ "request from client "
							+ getClientDescription(context)
							+ ", caught Exception: "
							+ e.getClass().getName() + " - " + e.getMessage());
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					PrintStream ps = new PrintStream(baos);
					e.printStackTrace(ps);
					Logger.log(Level.FINER, baos.toString());									
					responseBuffer.append("Error: " + e.getClass().getName()
							+ " - " + e.getMessage());
			        sendBufferedResponseWithClose(context, true);
			        Channels.close(event.getChannel());
					return;
				}
			} else { // this is a Focus REST API request
				try {
					fapiDecoder = new FapiRequestDecoder4(
							diskDataFactory, this.httpRequest);
				} catch (FapiRequestDecoder4.ErrorDataDecoderException e) {
					Logger.log(Level.FINE, "While decoding incoming Focus API "
							+ "request, caught Exception: "
							+ e.getClass().getName() + " - " + e.getMessage());						
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					PrintStream ps = new PrintStream(baos);
					e.printStackTrace(ps);
					Logger.log(Level.FINER, baos.toString());									
					responseBuffer.append("Error: " + e.getClass().getName()
							+ " - " + e.getMessage());
			        sendBufferedResponseWithClose(context, true);
			        Channels.close(event.getChannel());
					return;
				}
			}
			
            // A chunked request only arms receivingChunks here; processing waits until the last
            // chunk arrives.
            if (this.httpRequest.isChunked()) {
                this.receivingChunks = true;

            } else {
				// Logs the request line at FINE once for each non-chunked request; chunked
				// requests are not logged here.
				if (AppContext.getLogLevel().isAtLeast(Level.FINE)) {

					HttpMethod method = this.httpRequest.getMethod();
					HttpVersion protoVer = this.httpRequest
							.getProtocolVersion();
					String uri = this.httpRequest.getUri();

					// The version comes first in this text, for example "HTTP/1.1 POST /lab1".
					String requestLine = protoVer.getText() + " "
							+ method.getName() + " " + uri;

					StringBuilder sb = new StringBuilder(256);

					sb.append("Port ").append(this.port).append(" handling request from ")
							.append(getClientDescription(context)).append(" ")
							.append(requestLine);

					Logger.log(Level.FINE, sb.toString());
					
					if (this.debugEnabled) {
						System.out.println(sb.toString());
					}

				}
            	
				// Before processing, the read timeout is disabled again and the thread sleeps for
				// the configured socket shutdown delay if that delay is positive. An interruption
				// of the sleep is swallowed.
				if (this.isIppRequest) {
					setReadTimeout(context, 0, TimeUnit.SECONDS);
					int sleepMillis = ServerSettings.getSocketShutdownDelay();
					if (sleepMillis > 0) {
						try {
							Thread.sleep(sleepMillis);
						} catch (Throwable t) { }
					}
				
					// The IPP decoder is destroyed right after processing and set to null, so
					// close or the next request head will not destroy it again.
					processIppRequest(context);
					ippDecoder.destroy(); // this will delete files
					ippDecoder = null;
				} else { // this is a Focus REST API request
					setReadTimeout(context, 0, TimeUnit.SECONDS);
					int sleepMillis = ServerSettings.getSocketShutdownDelay();
					if (sleepMillis > 0) {
						try {
							Thread.sleep(sleepMillis);
						} catch (Throwable t) { }
					}
				
					// The Focus API decoder is cleaned up and dropped after a non-chunked request
					// has been processed.
					processFapiRequest(context);
					fapiDecoder.cleanUp();
					fapiDecoder = null;
				}
            }
		}
	}
	
	/**
	 * Runs once the IPP body is complete. It copies the HTTP headers into a map, builds an
	 * IPPTransport from the ipp_request part and the optional ipp_request_data part, resolves the
	 * target printer to a Destination to decide on authentication, and hands the transport to the
	 * request class for its operation number. Every path sends one reply: an IPP-encoded answer, a
	 * plain-text error, or a 401. Version, operation and data exceptions become IPP error replies
	 * built from the raw request bytes.
	 */
	private void processIppRequest(ChannelHandlerContext context) 
			throws AttributeException, AttributeGroupException,
			IppRequestDecoder4.NotEnoughDataDecoderException, 
			WrongIPPOperationException, IOException {
		// Handles a request from an IPP client: collects the HTTP headers,
		// reads the IPP request segment and the optional DATA segment (in
		// memory or cached to disk) and dispatches on the IPP operation.
		Logger.log(Level.FINEST, "This is processIPPRequest().");
		
		// s_IPP holds the parsed request and r_IPP the reply. ipp_content keeps the raw request
		// bytes so that the catch blocks can still read the version, operation and request id from
		// them.
		IPPTransport r_IPP = null;
		IPPTransport s_IPP = null;
		byte[] ipp_content = null;
		
		try {
			
			// Each header name maps to the value returned by get, so a header sent several times
			// keeps only its first value. The extra keys HttpMethod and HttpURI are added for the
			// request classes and the auth checks.
			Map<String, String> map = new HashMap<String, String>();
			for (String name : this.httpRequest.headers().names()) {
				if (this.httpRequest.headers().get(name) != null) {
					map.put(name, 
							this.httpRequest.headers().get(name));
				}
			}
			map.put("HttpMethod", httpRequest.getMethod().toString());
			map.put("HttpURI", httpRequest.getUri());

			if (AppContext.getLogLevel().isAtLeast(Level.FINER)) {
				Logger.log(Level.FINER, "Incoming IPP Request includes these "
						+ "HTTP Headers:");
				String name;
				String value;
		
				// The Authorization value is replaced by asterisks before it is logged.
				for (String key: map.keySet()) { 
					value = "Authorization".equalsIgnoreCase(key) ? "********" : map.get(key);
					name = key;
					Logger.log(Level.FINER, name + " : " + value );
				}
			}

			// Get the IPP Payload - IPP File Upload data part...
			InterfaceHttpData data = this.ippDecoder
					.getFirstData("ipp_request");
			// Without the ipp_request part there is nothing to parse, so a plain-text error is
			// sent. The caller still destroys the decoder afterwards.
			if (data == null) {
				Logger.log(Level.FINE, "processIPPRequest() did not get "
						+ "IPP request segment?!  HttpRequest was: "
						+ httpRequest.toString());
				responseBuffer.append("Unable to read IPP request segment!");
				sendBufferedResponseWithClose(context, false);
				Logger.log(Level.FINEST, "processIPPRequest() is exiting.");
				return;
			}
			
			Logger.log(Level.FINER, "processIPPRequest() got IPP request "
					+ "segment.");
			
			// Only an Attribute part carries the request bytes; any other data type goes to the
			// else branch at the end and gets a plain-text error.
			if (data instanceof Attribute) {
				ipp_content = ((Attribute) data).get();
				Logger.log(Level.FINER, "IPP request segment length: " +
						ipp_content.length);
				
				Logger.log(Level.FINER, "IPP request segment: " + 
						new String(ipp_content));
				
				// construct the s_IPP transport object...
				File ippDataFile = null;
				// Set only when the data segment is cached to disk. For example, a 300-byte
				// request segment with a 5,000,000-byte data file gives PrintJobRequest a size of
				// 5,000,300.
				long ipp_data_file_size = 0;
				InterfaceHttpData data2 = this.ippDecoder
						.getFirstData("ipp_request_data");
				// A missing ipp_request_data part means the request carries no document data, so
				// the transport is built from the request bytes alone.
				if (data2 == null) {
					// this is not a Print Job
					Logger.log(Level.FINER, "IPP request does not have a "
							+ "DATA segment - so probably not IPP_PRINT_JOB.");
					s_IPP = new IPPTransport(true, ipp_content);
				} else { // this is a Print Job
					Logger.log(Level.FINER, "IPP has a DATA segment - so "
							+ "probably IPP_PRINT_JOB.");
					// The data part must also be an Attribute; anything else gets a plain-text
					// reply, and the method returns before any operation runs.
					if (data2.getHttpDataType() != HttpDataType.Attribute) {
						Logger.log(Level.FINER, "Unexpected HttpDataType "
								+ "encountered in incoming IPP request, type: "
								+ data2.getHttpDataType().toString());
						responseBuffer.append("Unexpected HttpDataType "
								+ "encountered in incoming IPP request, type: "
								+ data.getHttpDataType().toString());
						sendBufferedResponseWithClose(context, false);
						return;
					}
					Attribute dataAttr = (Attribute) data2;
					// data might be in memory - or cached to disk
					if (dataAttr.isInMemory()) {

						// For in-memory data, the decoder's temp file is cleaned up at once,
						// because the bytes are wrapped in a stream and nothing on disk is needed.
						this.ippDecoder.cleanUpTempFile();

						byte[] ipp_data_bytes = dataAttr.get();
						InputStream ipp_data_stream = 
								new ByteArrayInputStream(ipp_data_bytes);
						
						s_IPP = new IPPTransport(true, ipp_content, 
								ipp_data_stream, ipp_data_bytes.length);
					} else {
						// For disk-cached data, the transport reads from the file itself. In the
						// print-job case, the file is deleted right after handle() returns.
						ippDataFile = dataAttr.getFile();
						Logger.log(Level.FINER, "IPP Data Segment cached to "
								+ "disk file: " + ippDataFile.getName() 
								+ " - length: " + ippDataFile.length());
						ipp_data_file_size = ippDataFile.length();
						s_IPP = new IPPTransport(true, ipp_content, 
								ippDataFile);
					}
					Logger.log(Level.FINER, "IPPTransport object constructed.");
				}
				// The request URI is joined to a fixed local base so that HostResolver can parse
				// its path and query; the host part never comes from the client.
				HostResolver hostResolver = new HostResolver("http://127.0.0.0"
						+ this.httpRequest.getUri());
				String userAgent = this.httpRequest.headers().get("User-Agent");
				Logger.log(Level.FINER, "Incoming IPP Request includes "
						+ "UserAgent string: " + userAgent);
				// The printer name comes from the request's printer URI resolved against the
				// request path. If turning it into a printer number throws PIIException, printerID
				// stays null, no destination is looked up, and no authentication is required.
				String printerUri = 
						IdGenerator.extractPrinterUri(s_IPP);	
				String printerName = IdGenerator.resolvePrinterName(
						s_IPP, hostResolver, printerUri);
				
				String printerID = null;
				try {
					printerID = Destination.normalizePrinterNumber(
							IdGenerator.extractPrinterNumber(printerName));
				} catch (PIIException e1) {
					Logger.log(Level.FINE, "While parsing incoming IPP Request,"
							+ " caught PIIException: " + e1.getMessage());
				}
				Destination destination = null;
				if (printerID != null) {
					destination = IdGenerator.findDestination(printerID);
				}
				
				// Authentication runs only for a known destination whose configured type is not
				// NONE. A request for an unknown printer goes on to its operation handler without
				// any check.
				boolean authRequired = (destination == null) ? false : 
						isAuthRequired(destination);
				if (authRequired) {
					try {
						// A failed check, or any Throwable while checking, gives a 401. authType
						// is set first so that the 401 carries the matching challenge.
						if (!checkDestinationAuth(destination, map)) {
							this.authType = 
									destination.ippServerAuthenticationType
									.toString();
							sendUnauthorized(context);
							return;
						}
					} catch (Throwable t) {
						String msg = "In processIPPRequest(), caught Throwable: "
								+ t.getClass().getName() + " - " + t.getMessage();
						Logger.log(Level.FINE, msg);
						if (debugEnabled) {
							System.out.println(msg);
						}
						this.authType = 
								destination.ippServerAuthenticationType
								.toString();
						sendUnauthorized(context);
						return;
					}
				}
				// Both values are computed once here and passed into every operation branch below.
				String clientDesc = getClientDescription(context);
				UserAgentInfo clientInfo2 = getClientInfo();
				// The IPP operation id picks the handler class, and each handle() returns the
				// reply transport. An id with no case gets a reply that echoes the request id and
				// carries utf-8 charset and en-us language attributes.
				switch (s_IPP.getOperationID()) {
					case 2:
					Logger.log(Level.FINE,
							"For " + clientDesc + ", operation is IPPOP_PRINT_JOB.");
					// The remote address and the combined segment size are passed only to this
					// operation.
					r_IPP = new PrintJobRequest(map, s_IPP, hostResolver,
							getRemoteAddress2(context),
							(ipp_data_file_size + (long)(ipp_content.length)),
							true, clientInfo2).handle();
						Logger.log(Level.FINER, "IPPOP_PRINT_JOB has been "
								+ "handled.");
					// The disk copy of the print data is deleted once the print job has been
					// handled; other operations never have a data file.
					if (ippDataFile != null) {
						FileUtil.deleteFile(ippDataFile);
							ippDataFile = null;
						}
						Logger.log(Level.FINER, "IPPOP_PRINT_JOB lingering "
								+ "resources (if any) cleaned up.");
					break;
					case 3:
					Logger.log(Level.FINE,
							"For " + clientDesc + ", operation is IPPOP_PRINT_URI.");
					r_IPP = new PrintUriRequest(map, s_IPP, hostResolver, 
								getRemoteAddress2(context), clientInfo2).handle();
					break;
					case 4:
					Logger.log(Level.FINE,
							"For " + clientDesc + ", operation is IPPOP_VALIDATE_JOB.");
					r_IPP = new ValidateJobRequest(map, s_IPP, hostResolver,
							clientInfo2).handle();
					break;
					case 8:
					Logger.log(Level.FINE,
							"For " + clientDesc + ", operation is IPPOP_CANCEL_JOB.");
					r_IPP = new CancelJobRequest(map, s_IPP, hostResolver,
							clientInfo2).handle();
					break;
					case 9:
					Logger.log(Level.FINE,
							"For " + clientDesc + ", operation is IPPOP_GET_JOB_ATTRS.");
					r_IPP = new GetJobAttributesRequest(map, s_IPP, hostResolver,
							clientInfo2).handle();
					break;
					case 10:
					Logger.log(Level.FINE,
							"For " + clientDesc + ", operation is IPPOP_GET_JOBS.");
					r_IPP = new GetJobsRequest(map, s_IPP, hostResolver,
							clientInfo2).handle();
					break;
					case 11:
					Logger.log(Level.FINE,
							"For " + clientDesc + ", operation is "
							+ "IPPOP_GET_PRINTER_ATTRIBUTES.");
					r_IPP = new GetPrinterAttributesRequest(map, s_IPP, hostResolver,
							clientInfo2).handle();
					break;
					case 12:
					Logger.log(Level.FINE,
							"For " + clientDesc + ", operation is IPPOP_HOLD_JOB.");
					r_IPP = new HoldJobRequest(map, s_IPP, hostResolver,
							clientInfo2).handle();
					break;
					case 13:
					Logger.log(Level.FINE,
							"For " + clientDesc + ", operation is IPPOP_RELEASE_JOB.");
					r_IPP = new ReleaseJobRequest(map, s_IPP, hostResolver, 
							clientInfo2).handle();
					break;
					default:
					Logger.log(Level.FINE,
							"For " + clientDesc + ", operation is unsupported - IPPOperationID value: " 
							+ s_IPP.getOperationID());

					// handle an unsupported operation response
					r_IPP = new IPPTransport(false);
					// The status is set first, and the request id is echoed so that the client can
					// match the reply to its request.
					r_IPP.setStatus((short) 1281);
					r_IPP.setRequestID(s_IPP.getRequestID());
					r_IPP
							.setAttributeValue((byte) 1,
									"attributes-charset",
									(byte) 71, "utf-8",
									false);
					r_IPP.setAttributeValue((byte) 1,
							"attributes-natural-language",
							(byte) 72, "en-us", false);
					break;

				}
				// The reply is encoded to IPP bytes and sent as application/ipp with HTTP status
				// 200. Whether the connection closes depends on the request's Connection header
				// and HTTP version.
				ChannelBuffer rb = ChannelBuffers.wrappedBuffer(
						r_IPP.getIPPFormattedData());
				sendBufferResponseWithClose(context, false, rb,
						"application/ipp");
				Logger.log(Level.FINER, "... wrote response to " + clientDesc
					+ " for operation " 
					+ IdGenerator.getOperationName(s_IPP.getOperationID()));
		        
			} else { 
				String msg =
					"For " + getClientDescription(context) 
					+ ", unexpected HttpDataType encountered in incoming IPP request, type: " 
					+ data.getHttpDataType().toString();
				Logger.log(Level.FINER, msg);
				responseBuffer.append(msg);
				sendBufferedResponseWithClose(context, false);
			}
		} catch (BadIPPVersionException ex) {
			// The version is read straight from the raw bytes, because the transport could not be
			// built. Each byte is logged as two hex digits; for example, major 2 and minor 0 log
			// as "02 00".
			short ipp_version = 
					PiiUtility.getVersion(ipp_content);
			byte ipp_major_version = 
					PiiUtility.getMajorVersion(ipp_version);
			byte ipp_minor_version =
					PiiUtility.getMinorVersion(ipp_version);
			String errText = String.format(
					"For %1$s, unsupported IPP version encountered in "
					+ "incoming IPP request, value: %2$02X %3$02X ",
					getClientDescription(context), 
					ipp_major_version, ipp_minor_version);
			Logger.log(Level.FINE, errText);
			
			int request_id =
					PiiUtility.getRequestID(ipp_content);
			// handle an unsupported version response
			r_IPP = new IPPTransport(false);
			r_IPP.setStatus((short) 1283);
			r_IPP.setRequestID(request_id);
			r_IPP.setAttributeValue((byte) 1,
					"attributes-charset",
					(byte) 71, "utf-8", false);
			r_IPP.setAttributeValue((byte) 1,
					"attributes-natural-language",
					(byte) 72, "en-us", false);
			
			// The formatted reply is built only when FINER logging is on, because formatting every
			// attribute is costly.
			Level level = Level.FINER;
	    	if (AppContext.getLogLevel().isAtLeast(level)) {
	        	Logger.log(level, "Transmitting IPP/" +
	        			PiiUtility.formatVersion(r_IPP.getVersion()) +
	        			" response as follows: \r\n" +
	        			PiiUtility.formatAttributeValues(r_IPP));
	    	}

	        ChannelBuffer rb = ChannelBuffers.wrappedBuffer(
	                r_IPP.getIPPFormattedData());
	        sendBufferResponseWithClose(context, false, rb,
	        		"application/ipp");
		} catch (BadIPPOperationException ex) {
			// The operation is logged as four hex digits; for example, 26 logs as "001A".
			short op = 
					PiiUtility.getOperationID(ipp_content);
			String errText = String.format(
					"For %1$s, unsupported IPP operation encountered in "
					+ "incoming IPP request, value: %2$04X",
					getClientDescription(context), op);
			Logger.log(Level.FINE, errText);			
			int request_id =
					PiiUtility.getRequestID(ipp_content);
			// handle an unsupported operation response
			r_IPP = new IPPTransport(false);
			r_IPP.setStatus((short) 1281);
			r_IPP.setRequestID(request_id);
			r_IPP.setAttributeValue((byte) 1,
					"attributes-charset",
					(byte) 71, "utf-8", false);
			r_IPP.setAttributeValue((byte) 1,
					"attributes-natural-language",
					(byte) 72, "en-us", false);
			
			Level level = Level.FINER;
	    	if (AppContext.getLogLevel().isAtLeast(level)) {
	        	Logger.log(level, "Transmitting IPP/" +
	        			PiiUtility.formatVersion(r_IPP.getVersion()) +
	        			" response as follows: \r\n" +
	        			PiiUtility.formatAttributeValues(r_IPP));
	    	}

	        ChannelBuffer rb = ChannelBuffers.wrappedBuffer(
		                r_IPP.getIPPFormattedData());
		    sendBufferResponseWithClose(context, false, rb,
		        		"application/ipp");
		} catch (BadIPPDataException ex) {
			// The request id is still taken from the raw bytes so that the client can match the
			// bad-request reply.
			String msg = String.format(
					"For %1$s, unable to parse incoming IPP request - bad request.",
					getClientDescription(context));
			Logger.log(Level.FINE, msg);
			int request_id = PiiUtility.getRequestID(ipp_content);
			r_IPP = new IPPTransport(false);
			r_IPP.setStatus((short) 1024);
			r_IPP.setRequestID(request_id);
			r_IPP.setAttributeValue((byte) 1,
					"attributes-charset",
					(byte) 71, "utf-8", false);
			r_IPP.setAttributeValue((byte) 1,
					"attributes-natural-language",
					(byte) 72, "en-us", false);
			
			Level level = Level.FINER;
	    	if (AppContext.getLogLevel().isAtLeast(level)) {
	        	Logger.log(level, "Transmitting IPP/" +
	        			PiiUtility.formatVersion(r_IPP.getVersion()) +
	        			" response as follows: \r\n" +
	        			PiiUtility.formatAttributeValues(r_IPP));
	    	}

	        ChannelBuffer rb = ChannelBuffers.wrappedBuffer(
	                r_IPP.getIPPFormattedData());
	        sendBufferResponseWithClose(context, false, rb,
	        		"application/ipp");
		}

		Logger.log(Level.FINEST, "processIPPRequest() is exiting.");
		return;
	}

	/**
	 * Returns true when the request headers satisfy the destination's ippServerAuthenticationType.
	 * NONE passes. Basic accepts a local user's password or, when PON member auth for IPP is on,
	 * complete credentials that ValidationCache approves both in general and for the request path.
	 * Digest is decided by DigestAuthorization.authorize on the header map. A null destination
	 * passes, a null map fails, and any other type fails.
	 */
	private boolean checkDestinationAuth(Destination destination,
			Map<String, String> requestHeaders) {

		boolean result = false;

		if (destination == null) {
			result = true;
		} else if (requestHeaders == null) {
			result = false;
		} else {
			// authType is recorded here so that a later 401 names the same scheme.
			this.authType = destination.ippServerAuthenticationType.toString();
			if ("NONE".equalsIgnoreCase(this.authType)) {
				result = true;
			} else if ("Basic".equalsIgnoreCase(this.authType)) {
				// parseAuthorization reads the Authorization header; a null result fails the
				// check.
				AdminCredentials adminCredentials = AuthorizationUtilities
						.parseAuthorization(requestHeaders.get("Authorization"));
				if (adminCredentials == null) {
					result = false;
				} else if (new UserList().checkPassword(
						adminCredentials.userName, adminCredentials.password)) {
					result = true;
				} else {
					// The fallback needs all four conditions: the setting is on, the credentials
					// are complete, the cache has a validation, and the cache has a validation for
					// the path from extractRequestPath, for example "lab1" for "/lab1?x=1".
					if (ServerSettings.getEnablePONMemberAuthForIPP()
							&& (adminCredentials.isComplete())
							&& ValidationCache.getInstance().isValid(
									adminCredentials)
							&& ValidationCache.getInstance().isValid(
									adminCredentials,
									extractRequestPath(this.httpRequest))) {
						result = true;
					} else {
						result = false;
					}
				}
			} else if ("Digest".equalsIgnoreCase(this.authType)) {
				if (DigestAuthorization.authorize(requestHeaders)) {
					result = true;
				} else {
					result = false;
				}
			}
		}

		return result;
	}

	/**
	 * Applies the Focus API authentication mode from server settings to the request headers. Basic
	 * accepts a user whose credentials pass checkCredentials for the "API Integration" class, with
	 * the same ValidationCache fallback as IPP but under the FAPI setting. Digest is verified
	 * here. A null mode or null header map fails.
	 */
	private boolean checkFapiAuth(String authMode,
			Map<String, String> requestHeaders) {

		boolean result = false;

		if (authMode == null || requestHeaders == null) {
			result = false;
		} else {
			this.authType = authMode;
			if ("NONE".equalsIgnoreCase(this.authType)) {
				result = true;
			} else if ("Basic".equalsIgnoreCase(this.authType)) {
				AdminCredentials adminCredentials = AuthorizationUtilities
						.parseAuthorization(requestHeaders.get("Authorization"));
				if (adminCredentials == null) {
					result = false;
				} else if (new UserList().checkCredentials(
						adminCredentials.userName, adminCredentials.password,
						"API Integration")) {
					result = true;
				} else {
					if (ServerSettings.getEnablePONMemberAuthForFAPI()
							&& (adminCredentials.isComplete())
							&& ValidationCache.getInstance().isValid(
									adminCredentials)
							&& ValidationCache.getInstance().isValid(
									adminCredentials,
									extractRequestPath(this.httpRequest))) {
						result = true;
					} else {
						result = false;
					}
				}
			} else if ("Digest".equalsIgnoreCase(this.authType)) {
				// For Digest, the header is parsed into a DigestAuthorization, and an empty
				// response field fails. The named account must exist and belong to the "API
				// Integration" class. The digest is then verified with the HttpMethod value from
				// the map and the stored password.
				String authHeader = requestHeaders.get("Authorization");
				if (authHeader == null) {
					result = false;
				} else {
					DigestAuthorization stagedAuth = new DigestAuthorization(
							authHeader);
					if (stagedAuth == null || stagedAuth.response == null
							|| stagedAuth.response.length() == 0) {
						result = false;
					} else {
						String httpMethod = requestHeaders.get("HttpMethod");
						// the entity body is taken as empty
						String entityBody = "";
						UserList userList = new UserList();
						UserAccount account = userList
								.getUser(stagedAuth.userName);
						if (account == null) {
							result = false;
						} else {
							String pwd = account.password;
							String ctrlClass = account.className;
							if (!ctrlClass.equals("API Integration")) {
								result = false;
							} else {
								if (stagedAuth.verify(httpMethod, entityBody,
										pwd)) {
									result = true;
								} else {
									result = false;
								}
							}
						}
					}
				}
			}
		}

		return result;
	}

	/**
	 * Returns the URI path without one leading slash, or null when the path is empty or the URI
	 * cannot be parsed. For example, "/lab1/q?x=1" gives "lab1/q".
	 */
	private static String extractRequestPath(HttpRequest req) {

		String result = null;

		URI uri = null;

		try {
			uri = new URI(req.getUri());
			String path = uri.getPath();
			if (path.length() > 0) {
				result = path
						.substring((path.charAt(0) == '/') ? 1 : 0);
			}
		} catch (URISyntaxException e) {
			Logger.log(
					Level.FINER,
					"While attempting to parse incoming HttpRequest, caught "
							+ "URISyntaxException: " + e.getMessage());
		}

		return result;
	}

	/**
	 * Sends a 401 with a short plain-text body. sendHttpResponse adds the WWW-Authenticate
	 * challenge from authType, so authType must be set before this call.
	 */
	private void sendUnauthorized(ChannelHandlerContext context) {

		sendHttpResponse(context, false, 
				ChannelBuffers.wrappedBuffer("401 Unauthorized".getBytes()), 
				null, HttpResponseStatus.UNAUTHORIZED);
	}
	
	/**
	 * Caches the peer's InetAddress on the first call. The value stays null when the channel's
	 * remote address is not an InetSocketAddress, and it is then looked up again on the next call.
	 */
	private InetAddress getRemoteAddress2(ChannelHandlerContext ctx) {
		if (this.remoteAddress == null) {
			this.remoteAddress = null;
			SocketAddress socketAddress = ctx.getChannel().getRemoteAddress();
			if (socketAddress instanceof InetSocketAddress) {
				this.remoteAddress = 
						((InetSocketAddress)socketAddress).getAddress();
			}
		}
		return remoteAddress;
	}
    
	/**
	 * Reads the peer port from the channel while the stored value is 0, and returns 0 for an
	 * address that is not IP-based.
	 */
	private int getRemotePort(ChannelHandlerContext ctx) {
		if (this.remotePort == 0) {
			SocketAddress socketAddress = ctx.getChannel().getRemoteAddress();
			if (socketAddress instanceof InetSocketAddress) {
				return ((InetSocketAddress)socketAddress).getPort();
			} else {
				this.remotePort = 0;
			}
		}
		return this.remotePort;
	}
    
	private String getRemoteHostAddress(ChannelHandlerContext ctx) {
		if (this.remoteHostAddress == null) {
			this.remoteHostAddress = getRemoteAddress2(ctx).getHostAddress();
		}
		return remoteHostAddress;
	}
	
	private String getClientDescription(ChannelHandlerContext ctx) {
		if (this.clientDescription == null) {
			StringBuilder sb = new StringBuilder(64);
			sb.append(getRemoteHostAddress(ctx)).append(":")
			.append(getRemotePort(ctx));
			this.clientDescription = sb.toString();
		}
		return this.clientDescription;
	}
	 
	/**
	 * Runs when a Focus API body is complete. It copies headers into a map for authentication,
	 * checks that the API is enabled and the client is authorized, reads the fcsAPIfunc parameter,
	 * and calls the matching handler, which appends its reply to responseBuffer. The buffered text
	 * is then sent once. GetJobData and RegisterClient return early because they send or hold the
	 * connection themselves. A disabled API gets the localized not-enabled text.
	 */
	private void processFapiRequest(ChannelHandlerContext context)
			throws FapiRequestDecoder4.NotEnoughDataDecoderException, ConfigKeyException,
			IOException, URISyntaxException, ParserConfigurationException,
			SAXException {
		Logger.log(Level.FINEST, "This is processFAPIRequest().");

		// to handle the request from the Focus REST API client
		// get the incoming request's header values as a Map collection
		Map<String, String> map = new HashMap<String, String>();
		for (String name : this.httpRequest.headers().names()) {
			if (this.httpRequest.headers().get(name) != null) {
				map.put(name, this.httpRequest.headers().get(name));
			}
		}
		// Only HttpMethod is added here, and the Digest check in checkFapiAuth reads it from this
		// map.
		map.put("HttpMethod", httpRequest.getMethod().toString());

		if (AppContext.getLogLevel().isAtLeast(Level.FINER)) {
			Logger.log(Level.FINER, "Incoming FAPI Request includes these "
					+ "HTTP Headers:");
			String name;
			String value;

			for (String key : map.keySet()) {
				value = "Authorization".equalsIgnoreCase(key) ? "********" : map.get(key);
				name = key;
				Logger.log(Level.FINER, name + " : " + value);
			}
		}
		// get the incoming request as a key=value stream from the Request
		// body
		// interpret the Focus REST API message as needed

		if (isFapiEnabled()) {

			// When the configured type is not NONE, checkFapiAuth must pass. A failure or any
			// Throwable sends a 401 and skips the function.
			if (isFapiAuthRequired()) {
				try {
					if (!checkFapiAuth(
							ServerSettings.getFAPIServerAuthenticationType(),
							map)) {
						this.authType = ServerSettings
								.getFAPIServerAuthenticationType();
						sendUnauthorized(context);
						return;
					}
				} catch (Throwable t) {
					String msg = "In processFAPIRequest(), caught Throwable: "
							+ t.getClass().getName() + " - " + t.getMessage();
					Logger.log(Level.FINE, msg);
					if (debugEnabled) {
						System.out.println(msg);
					}
					this.authType = ServerSettings
							.getFAPIServerAuthenticationType();
					sendUnauthorized(context);
					return;
				}
			}
			
			// For a POST without a path component, log the query keys
			// taken from the POST data
			if (AppContext.getLogLevel().isAtLeast(Level.FINE)
					&& httpRequest.getUri().length() <= 1
					&& this.fapiDecoder.getMethod().equals(HttpMethod.POST)) {
				// Builds name=value pairs joined by "&" from the in-memory attributes. Any name
				// that contains "password" or equals clientAuthToken is masked; for example,
				// userName=a and password=b log as "userName=a&password=********", in the
				// decoder's order.
				StringBuilder sb = new StringBuilder();
				List<InterfaceHttpData> datas = this.fapiDecoder.getHttpDatas();
				for (InterfaceHttpData data: datas) {
					if (data instanceof Attribute) {
						Attribute attribute = (Attribute)data;
						if (attribute.isInMemory()) {
							String paramName = data.getName();
							boolean secret = paramName.toLowerCase().contains("password")
									|| paramName.equalsIgnoreCase("clientAuthToken");
							sb.append(paramName);
							sb.append("=");
							sb.append(secret ? "********" : attribute.getValue());
							sb.append("&");
						}
					}
				}
				String query = sb.toString();
				// Drops the trailing "&" that the loop leaves after the last pair.
				if (query.endsWith("&")) {
					query = query.substring(0, query.length() - 1);
				}
				Logger.log(Level.FINE, "From POST body, obtained query: " + query);
			}

			String userAgent = this.httpRequest.headers().get("User-Agent");
			Logger.log(Level.FINER, "Incoming IPP Request includes UserAgent "
					+ "string: " + userAgent);
			
			String clientDesc = this.getClientDescription(context);
			InterfaceHttpData fapiFunc = null;
			// When the decoder has no fcsAPIfunc value, the name becomes "Unknown", which matches
			// no branch below and gets the unknown-request error.
			fapiFunc = this.fapiDecoder.getHttpData("fcsAPIfunc");
			String fapiFunctionName;
			if (fapiFunc == null) {
				fapiFunctionName = "Unknown";
				Logger.log(Level.FINER, "Unable to obtain fcsAPIfunc from "
						+ "incoming request from client " + clientDesc 
						+ " - request type is Unknown.");
			} else {
				fapiFunctionName = ((Attribute)fapiFunc).getValue(); 
				Logger.log(Level.FINER, "For incoming request from client " 
				+ clientDesc + ", fcsAPIfunc is: " 
						+ fapiFunctionName);
			}
			
			if (this.debugEnabled) {
				System.out.println("fapiFunctionName is: " 
						+ fapiFunctionName);
			}
			// Names are matched case-insensitively. Each branch appends to responseBuffer and
			// falls through to the single send at the end, except for the early returns below.
			if (fapiFunctionName.equalsIgnoreCase("CheckJobs")) { 
				// this is a CheckJob request
				processCheckJobsRequest(context);
			} else if (fapiFunctionName.equalsIgnoreCase("GetServerStatus")) {
				// this is a request for status of this Focus REST API Server
				processGetServerStatusRequest2(context);
			} else if (fapiFunctionName.equalsIgnoreCase("GetJobs")) { 
				// fapiFunction is GetJobs 
				processGetJobsRequest2(context);
			} else if (fapiFunctionName.equalsIgnoreCase("DeleteJob")) {
				processDeleteJobRequest(context);
			} else if (fapiFunctionName.equalsIgnoreCase("GetJobData")) {
				// GetJobData writes its own response, either streamed file data or a buffered
				// error, so it returns before the shared send.
				processGetJobDataRequest(context);
				Logger.log(Level.FINE, "Completed processing " 
						+ fapiFunctionName + " request for client " 
						+ clientDesc);
				return;
			} else if (fapiFunctionName.equalsIgnoreCase("GetJob")
					|| fapiFunctionName.equalsIgnoreCase("GetJobAttributes")) {
				processGetJobRequest(context);
			} else if (fapiFunctionName.equalsIgnoreCase("NotifyPeer")) {
				processNotifyPeerRequest2(context);
			} else if (fapiFunctionName.equalsIgnoreCase("ReplicateJob")) {
				processReplicateJobRequest(context);
			} else if (fapiFunctionName.equalsIgnoreCase("ReplicateJobs")) {
				processReplicateJobsRequest2(context);
			} else if (fapiFunctionName.equalsIgnoreCase("ClusterResynch")) {
				processClusterResynchRequest2(context);				
			} else if (fapiFunctionName.equalsIgnoreCase("GetResynchTimestamp")) {
				processGetResynchTimestampRequest2(context);
			} else if (fapiFunctionName.equalsIgnoreCase("ReleaseJob")) {
				processReleaseJobRequest(context);
			} else if (fapiFunctionName.equalsIgnoreCase("CancelJob")) {
				processCancelJobRequest(context);
			} else if (fapiFunctionName.equalsIgnoreCase("HoldJob")) {
				processHoldJobRequest(context);
			} else if (fapiFunctionName.equalsIgnoreCase("UpdateJob")) {
				processUpdateJobRequest(context);
			} else if (fapiFunctionName.equalsIgnoreCase("RegisterClient")) {
				// On success, the registration keeps the connection open: both timeouts are set to
				// zero so the connection is not closed when idle, and no response is written here.
				// On failure, the buffered error is sent.
				if (processRegisterClientRequest2(context)) {
					setReadTimeout(context, 0, TimeUnit.MILLISECONDS);
		        	setWriteTimeout(context, 0, TimeUnit.MILLISECONDS);
		        	String msg = "processRegisterClientRequest() returned OK!";
					Logger.log(Level.FINER, msg);
					if (debugEnabled) {
						System.out.println(msg);
					}
					Logger.log(Level.FINE, "Completed processing " 
							+ fapiFunctionName + " request for client " 
							+ clientDesc + " - OK");
					// we don't want to close!
					return;
				} else {
					String msg = "processRegisterClientRequest() returned not OK!";
					Logger.log(Level.FINER, msg);
					if (debugEnabled) {
						System.out.println(msg);
					}
					Logger.log(Level.FINE, "Completed processing " 
						+ fapiFunctionName + " request for client " 
						+ clientDesc + " - not OK");
					sendBufferedResponse(context);
					return;
				}
			} else if (fapiFunctionName.equalsIgnoreCase("DeRegisterClient")) {
				processDeRegisterClientRequest2(context);
			} else if (fapiFunctionName.equalsIgnoreCase("AlertPeer")) {
				processAlertPeerRequest2(context);
			} else if (fapiFunctionName.equalsIgnoreCase("ReplicateClient")) {
				processReplicateClientRequest2(context);
			} else if (fapiFunctionName.equalsIgnoreCase("FetchJob")) {
				// FetchJob is recognized but answered with the unsupported-request error.
				sendUnsupportedRequestError (context);
			} else { // fapiFunctionName is unknown or was not present
				sendUnknownRequestError(context);
			}
			Logger.log(Level.FINE, "Completed processing " + fapiFunctionName 
					+ " request for client " + clientDesc);
			sendBufferedResponse(context);
        } else {
            Logger.log(Level.FINER, "Focus API is not enabled!  Returning "
            		+ "'not supported' response.");         	
            String text = 
            		AppContext.getLocalizedObject("FAPINotEnabled").getText();
            responseBuffer.append(text);
            sendBufferedResponse(context);
        }
	}

	/**
	 * Reads enableFapiServer from the config service; any exception, including a missing key,
	 * counts as disabled.
	 */
	private boolean isFapiEnabled() {
		boolean result = false;
		
		try {
			result = Config.getService().getBoolean(ConfigSettings.enableFapiServer);
		} catch (ConfigKeyException e) {
			result = false;
		} catch (Throwable t) {
			result = false;
		}
		
		return result;
	}
	
	/**
	 * Returns the named parameter's value, or null when it is absent. A disk-backed attribute has
	 * its temp file deleted right after its value is read.
	 */
	private String getFapiParameter(String paramName) 
			throws FapiRequestDecoder4.NotEnoughDataDecoderException, IOException {
		InterfaceHttpData param = this.fapiDecoder.getHttpData(paramName);
        if (param == null) {
        	return null;
        } else if (param instanceof DiskAttribute) {
        	// The value is read before delete, because deleting the attribute removes the file
        	// that holds it.
        	DiskAttribute disk = (DiskAttribute)param;
        	String val = disk.getValue();
        	disk.delete();
        	return val;
        } else {
        	return (param == null) ? null : ((Attribute)param).getValue();
        }
	}
	
	/**
	 * Builds a CheckJobsCommand. The printer comes from the printerURI parameter, which
	 * JobsCommand.getPrinterURIs may split into several, or else from the URL path without its
	 * leading slash, so "/lab1" gives "lab1". jobScanWait is read only on a director core; a
	 * missing or unparsable value keeps -1.
	 */
	private void processCheckJobsRequest(ChannelHandlerContext context)
			throws FapiRequestDecoder4.NotEnoughDataDecoderException, IOException,
			URISyntaxException {
		URI uri = new URI(this.httpRequest.getUri());
		String printerUri = null;
		String[] printerURIs = null;
		
		printerUri = getFapiParameter("printerURI");
		if (printerUri == null || printerUri.length() == 0) {
			
			String path = uri.getPath();
			if (path.length() > 0) {
				printerUri = path.substring((path.charAt(0) == '/') ? 1 : 0);
			} else {
				printerUri = "";
			}
	        printerURIs = new String[]{printerUri};
		} else {
	        printerURIs = JobsCommand.getPrinterURIs(printerUri);
		}
        // On a listener core, an empty printer or "/" gets the localized missing-URI text and no
        // command runs.
        if ((printerUri.length() == 0 || printerUri.equals("/"))
                && AppContext.isListenerCore()) {
        	String s = AppContext.getLocalizedObject("FAPIMissingURIorPath").getText();
        	responseBuffer.append(s);
			return;
		}

		int jobScanWait = -1;
		if (AppContext.isDirectorCore()) {
			String param = getFapiParameter("jobScanWait");
			if (param != null) {
				try {
					jobScanWait = Integer.parseInt(param);
				} catch (NumberFormatException e) {
					Logger.log(Level.FINER,
							"Unable to parse jobScanWait - using default of -1.");
				}
			}
		}
		
        CheckJobsCommand command = new CheckJobsCommand();
        command.setPrinterName(printerUri);
        command.setPrinterURIs(printerURIs);
        command.setJobScanWait(jobScanWait);
        responseBuffer.append(command.getCommandResponse());
	}

	/**
	 * Builds the command through buildCommand. That method appends its own error text before it
	 * returns null, so a null command leaves that text in the buffer for the dispatcher to send.
	 */
	private void processGetServerStatusRequest2(ChannelHandlerContext context) 
			throws FapiRequestDecoder4.NotEnoughDataDecoderException, ConfigKeyException,
			IOException, ParserConfigurationException, SAXException {
		Logger.log(Level.FINEST, "This is processGetServerStatusRequest()");

		FocusCommand command;
		try {
			command = (FocusCommand) buildCommand(GetServerStatusCommand.class,
					new HostResolver("http://127.0.0.1"
							+ this.httpRequest.getUri()));
			if (command == null)
				return;
		} catch (ClassNotFoundException ec) {
			Logger.log(Level.FINER, ec.getMessage(), ec);

			return;
		}
		responseBuffer.append(command.getCommandResponse());
	}
	
	/**
	 * Reads the full set of GetJobs parameters and configures a GetJobsCommand. The printer is
	 * resolved as in CheckJobs, and a blank printer on a listener core gets badRequestXml. For a
	 * client that clientIsPDH does not recognize, the userName is treated as a director id, and
	 * checkDirectorCommunication2 may replace the printer list with the one that director
	 * reported.
	 */
	private void processGetJobsRequest2(ChannelHandlerContext context) 
			throws FapiRequestDecoder4.NotEnoughDataDecoderException, ConfigKeyException,
			IOException, URISyntaxException, ParserConfigurationException,
			SAXException {
		Logger.log(Level.FINER, "This is processGetJobsRequest().");
	
		String printerUri = null;
		String[] printerURIs = null;
		if (context == null || this.httpRequest == null) {
			// then we have a bad request
			responseBuffer.append(badRequestXml);
			return;
		}
		printerUri = getFapiParameter("printerURI");
		if (printerUri == null || printerUri.length() == 0) {
            URI uri = new URI(this.httpRequest.getUri());
            String path = uri.getPath();
            if (path.length() > 0) {
                printerUri = path.substring((path.charAt(0) == '/') ? 1 : 0);
            } else {
                printerUri = "";
            }
            printerURIs = new String[]{printerUri};
		} else {
	        printerURIs = JobsCommand.getPrinterURIs(printerUri);
		}
        if ((printerUri.length() == 0 || printerUri.equals("/")) 
                && AppContext.isListenerCore()) {
			// then we have a bad request
			responseBuffer.append(badRequestXml);
			return;
		} else {
			String clientSWVer = getFapiParameter("clientSWVer");
			
			String clientSWName = getFapiParameter("clientSWName");

			String userName = getUserName();
			
			String password = getFapiParameter("password");
				
			String endUserName = getFapiParameter("endUserName");
			
			String endUserPassword = getFapiParameter("endUserPassword");
			
			String jobOwner = getFapiParameter("jobOwner");
					
			String jobRecipient = getFapiParameter("jobRecipient");
			
			String whichJobs = getFapiParameter("whichJobs");
			
			String myJobs = getFapiParameter("myJobs");
			
			String limit = getFapiParameter("limit");
			
			String sortField = getFapiParameter("sortField");
			
			String releaseCode = getFapiParameter("releaseCode");
			
			String clientSerialNumber = getFapiParameter("clientSerialNumber");
					
			String clientAuthToken = getFapiParameter("clientAuthToken");
			
			String clientHashFunction = getFapiParameter("clientHashFunction");
			
			String strTimeout = getFapiParameter("timeout");
			// timeout defaults to 1 when it is absent or unparsable, since parseInt(null) also
			// throws. It is passed to the command only when the parameter was present, but the
			// value always reaches checkDirectorCommunication2.
			int timeoutValue = 1;
			try {
				timeoutValue = Integer.parseInt(strTimeout);
			}
			catch (NumberFormatException ne) {}
					
			String strJobScanWait = getFapiParameter("jobScanWait");
			int jobScanWait = -1;
			if (strJobScanWait != null) {
				try {
					jobScanWait = Integer.parseInt(strJobScanWait);
				} catch (NumberFormatException e) {
					Logger.log(Level.FINER,
							"Unable to parse jobScanWait - using default of -1.");
				}
			}
			
			// jobAge defaults to 0. A missing parameter also lands in the catch, because
			// parseInt(null) throws NumberFormatException, and is logged at FINER.
			String strJobAge = getFapiParameter("jobAge");
			int jobAge = 0;
			try {
				jobAge = Integer.parseInt(strJobAge);
			} catch (NumberFormatException e) {
				Logger.log(Level.FINER,
						"Unable to parse jobAge - using default of 0.");
			}
		
			GetJobsCommand command = new GetJobsCommand();
			command.setCredentials(new AdminCredentials(userName, 
			        password));

            command.setClientSWVer(clientSWVer);
            command.setClientSWName(clientSWName);

            // The director check runs only after the client software name and version are set,
            // because clientIsPDH decides from them.
            if (!command.clientIsPDH()) {
                String[] printerUriList =
                        checkDirectorCommunication2(userName, printerUri,
                                timeoutValue);

                if (printerUriList != null) {
                    printerURIs = printerUriList;
                }
            }
			
			command.setPrinterName(printerUri);
			command.setPrinterURIs(printerURIs);
			
			command.setJobOwner(jobOwner);
			
			command.setJobRecipient(jobRecipient);
			
			// End-user credentials need both a name and a password; otherwise the caller's own
			// credentials are used in their place.
			if (endUserName != null && endUserPassword != null) {
				command.setEndUserCredentials(new AdminCredentials(endUserName, 
						endUserPassword));
			}else {
				command.setEndUserCredentials(new AdminCredentials(userName, 
				        password));
			}
			
			if (releaseCode != null) {
				command.setReleaseCode(releaseCode);
			}
			
			if (whichJobs != null) {
				command.setWhichJobs(whichJobs);
			}
			
			if (myJobs != null) {
				command.setMyJobs(myJobs);
			}
			
			if (limit != null) {
				command.setLimit(limit);
			}
			
			if (strTimeout != null) {
				command.setTimeout(timeoutValue);
			}
			
			command.setJobScanWait(jobScanWait);

			command.setJobAge(jobAge);

			if (sortField != null) {
				command.setSortField(sortField);
			}
					
			if (clientSerialNumber != null) {
				command.setClientSerialNumber(clientSerialNumber);
			}
			
			if (clientAuthToken != null) {
				command.setClientAuthToken(clientAuthToken);
			}
			
			if (clientHashFunction != null) {
				command.setClientHashFunction(clientHashFunction);
			}
											
			responseBuffer.append(command.getCommandResponse());
		
			Logger.log(Level.FINER, "processGetJobsRequest() has completed.");

		}
	}
	
    /**
     * Delegates to buildCommand for DeleteJobCommand. On a null command or a missing class,
     * nothing more is appended, so the reply is whatever buildCommand wrote, possibly nothing.
     */
    private void processDeleteJobRequest(ChannelHandlerContext context)
    		throws FapiRequestDecoder4.NotEnoughDataDecoderException, ConfigKeyException,
    		IOException, ParserConfigurationException, SAXException {

        FocusCommand command;
        try {
            command = (FocusCommand) buildCommand(DeleteJobCommand.class,
                    new HostResolver("http://127.0.0.1"
                            + this.httpRequest.getUri()));
            if (command == null) {
                return;
            }
        } catch (ClassNotFoundException ec) {
            Logger.log(Level.FINER, ec.getMessage(), ec);
            return;
        }

        responseBuffer.append(command.getCommandResponse());

	}
	
    /**
     * Sends the print data of a job. After buildCommand, it reads resumeDownload and resumePoint
     * to choose the start, decides between raw and decompressed data, asks the command for a
     * DataTransferObject, and streams the file it names. Every path writes its own response, so
     * the dispatcher returns without sending. An exception while streaming is logged and rethrown,
     * and Netty then passes it to exceptionCaught, which closes the channel.
     */
    private void processGetJobDataRequest(ChannelHandlerContext context)
            throws FapiRequestDecoder4.NotEnoughDataDecoderException, ConfigKeyException,
                IOException, ParserConfigurationException, SAXException {

        FocusCommand command;
        try {
            command = (FocusCommand) buildCommand(GetJobDataCommand.class,
                    new HostResolver("http://127.0.0.1"
                            + this.httpRequest.getUri()));
            if (command == null) {
                sendBufferedResponse(context);
                return;
            }
        } catch (ClassNotFoundException ec) {
            Logger.log(Level.FINER, ec.getMessage(), ec);
            String text = 
            		AppContext.getLocalizedObject("FAPIProcessingError").getText();
            responseBuffer.append(text);
            sendBufferedResponse(context);
            return;
        }
        
        String resumeDownload = getFapiParameter("resumeDownload");
        
        String resumePoint = getFapiParameter("resumePoint");
        
        boolean boolResumeDownload = false;
        // Boolean.valueOf gives true only for "true" in any letter case, so "1" or "yes" mean no
        // resume.
        if(resumeDownload != null) {
        	try {
				boolResumeDownload = Boolean.valueOf(resumeDownload);
        	} catch (Exception e) {
        		// ignore
        	}
        }
        long lngResumePoint = 0;
        // An unparsable resumePoint stays 0, which means from the start; for example, "1048576"
        // starts after the first 1,048,576 bytes.
        if(resumePoint != null) {
        	try {
        		lngResumePoint = Long.parseLong(resumePoint);
        	} catch (Exception e) {
        		// ignore
        	}
        }
        
        ((GetJobDataCommand)command).setPartialInfo(boolResumeDownload, lngResumePoint);
        
        // The dataFormat parameter is either absent (decompressed data) or
        // "raw" (original data as spooled). When it is absent and legacy XOA
        // handling is forced, a client whose clientSWVer is not a supported
        // XOA agent receives raw data.
        boolean bRawDataFormat = false;
        // Any dataFormat value other than "raw", in any case, chooses decompressed data.
        String strDataFormat = getFapiParameter("dataFormat");
        if (strDataFormat == null) {
        	if (!bRawDataFormat && ServerSettings.getForceDecompressedDataForLegacyXOA()) {
        		String strClientSWVer = getFapiParameter("clientSWVer");
        		if (strClientSWVer != null && strClientSWVer.length() > 0) {
        			bRawDataFormat = !UserAgentInfo.isSupportedAgent("XOA", strClientSWVer);        			
        		}
        	}
        } else {
        	bRawDataFormat = strDataFormat.equalsIgnoreCase("raw");
        }
        ((GetJobDataCommand)command).setDataFormatRaw(bRawDataFormat);
       
        try {            
			GetJobDataCommand.DataTransferObject dto = 
                	((GetJobDataCommand)command).getDataTransferObject();
            if (dto == null) {
            	String s = 
            			AppContext.getLocalizedObject("FAPIProcessingError").getText();
            	responseBuffer.append(s);
    			sendBufferedResponse(context);
            	return;
            }
            String errorMsg = dto.getErrorString();
            if (errorMsg == null) {
            	DocumentInfo docInfo = 
            			((GetJobDataCommand)command).getDocumentInfo();
            	// A compressionType of 0 counts as uncompressed, and any other value counts as
            	// compressed.
            	boolean isDataCompressed = (docInfo == null) ? false :
            			(docInfo.compressionType != 0 ? true : false);
            	// When the stored data is compressed, raw format was chosen and the command allows
            	// on-the-fly decompression, the file is gunzipped while streaming; otherwise the
            	// file is sent as it is.
            	if (isDataCompressed && bRawDataFormat && 
           				((GetJobDataCommand)command).getUseOnTheFlyDecompression()) {
            		streamDecompressedFileData(context, dto.getDataFile(), 
            				lngResumePoint, dto.getDataType());
    				return;
    			} else {
    				short dataType = dto.getDataType();
    				// For a compressed or encrypted document, the type passed on is
    				// DECOMPRESSED_DATA_TYPE instead of the type the transfer object reports.
    				if (docInfo != null && (docInfo.compressionType != 0 || docInfo.encryptionType != 0)) {
    					dataType = DocumentInfo.DECOMPRESSED_DATA_TYPE;
    				}
    				streamFileData(context, dto.getDataFile(), lngResumePoint, dataType);
    				if (docInfo != null && !dto.getDataFile().equals(docInfo.getDataFile())) {
    					// the decoded copy the command wrote; the file opened for sending keeps its data
    					dto.getDataFile().delete();
    				}
    				return;
    			}
            } else {
				responseBuffer.append(errorMsg);
				sendBufferedResponse(context);
            }
        } catch (Exception e) {
        	// The rethrow lets Netty route the failure to exceptionCaught, which cleans up the
        	// decoders and closes the channel.
        	Logger.log(Level.FINE, "While streaming data for GetJobData "
        		+ "request, caught Exception: " + e.getClass().getName() 
        		+ " - " + e.getMessage());
        	throw e;
        }
    }

	/**
	 * Delegates to buildCommand for GetJobCommand, which serves both the GetJob and
	 * GetJobAttributes function names.
	 */
	private void processGetJobRequest(ChannelHandlerContext context) 
			throws FapiRequestDecoder4.NotEnoughDataDecoderException, ConfigKeyException,
			IOException, ParserConfigurationException, SAXException {

		FocusCommand command;
		try {
			command = (FocusCommand) buildCommand(GetJobCommand.class,
					new HostResolver("http://127.0.0.1"
							+ this.httpRequest.getUri()));
			if (command == null) {
				return;
			}
		} catch (ClassNotFoundException ec) {
			Logger.log(Level.FINER, ec.getMessage(), ec);
			return;
		}

		responseBuffer.append(command.getCommandResponse());

	}
	
	/**
	 * Passes every body parameter to a DocumentInfo, logs its details, and runs a
	 * NotifyPeerCommand with the caller's credentials and whichever enhanced-auth fields were
	 * sent.
	 */
	private void processNotifyPeerRequest2(ChannelHandlerContext context) 
			throws FapiRequestDecoder4.NotEnoughDataDecoderException, IOException {
		
		Logger.log(Level.FINEST, "This is processNotifyPeerRequest().");

		if (context == null || this.httpRequest == null) {
			// then we have a bad request
			responseBuffer.append(badRequestXml);
			return;
		}
		
		Map<String, String> map = collectFapiParameters();
		
		DocumentInfo documentInfo = new DocumentInfo(map);
		Logger.log(Level.FINER, "The DocumentInfo object is created.");
		documentInfo.logDetails(Level.FINER);
		
		String userName = getUserName();
			
		String password = getFapiParameter("password");
			
		String clientSerialNumber = getFapiParameter("clientSerialNumber");
				
		String clientAuthToken = getFapiParameter("clientAuthToken");
				
		String clientHashFunction = getFapiParameter("clientHashFunction");
		
		NotifyPeerCommand command = new NotifyPeerCommand();
		command.setDocumentInfo(documentInfo);
		command.setCredentials(new AdminCredentials(userName, 
				password));
		
		if (clientSerialNumber != null) {
			command.setClientSerialNumber(clientSerialNumber);
		}

		if (clientAuthToken != null) {
			command.setClientAuthToken(clientAuthToken);
		}

		if (clientHashFunction != null) {
			command.setClientHashFunction(clientHashFunction);
		}
		
		responseBuffer.append(command.getCommandResponse());
		
	}
	
	/**
	 * Parses the User-Agent header only while no value is cached, so a later request on the same
	 * connection reuses the first request's client info.
	 */
	private UserAgentInfo getClientInfo() {
	    if (this.clientInfo == null) {
	        String ua = this.httpRequest.headers().get("User-Agent");
	        this.clientInfo = new UserAgentInfo(ua);
	    }
	    return this.clientInfo;
	}

	/**
	 * Tries the parameter spellings in order and falls back to an empty string. For a PDH client
	 * that uses legacy authentication, the name is replaced by the server's software serial number
	 * unless the enhanced cluster policy is Always. Modern PDH clients and all other clients keep
	 * the name they sent.
	 */
	private String getUserName() 
			throws FapiRequestDecoder4.NotEnoughDataDecoderException, IOException {
		// Accepts "userName", "username" or "user_name"
	    String userName = null;
		userName = getFapiParameter("userName");
		if (userName == null) {
			userName = getFapiParameter("username");
		}
		if (userName == null) {
			userName = getFapiParameter("user_name");
		}
		if (userName == null) userName = "";
		Logger.log(Level.FINER, "From incoming request, obtained userName "
				+ "value: " + userName);

		UserAgentInfo clientInfo2 = getClientInfo();
		
		if (clientInfo2 == null) {
		    Logger.log(Level.FINER, "Unable to determine details of the "
		            + "remote IppClient; using standard logic for userName.");
		} else { // we know more about the client
		    if (clientInfo2.isPdhClient()) {
		        if (clientInfo2.usesLegacyPdhAuth()) {
		            if (!ServerSettings
		                    .isEnhancedClusterAuthenticationPolicyAlways()) {
		                Logger.log(Level.FINER, 
		                        "Handling request from legacy PDH client; "
		                        + "allowing use of cluster Serial Number as userName.");
		                userName = ServerSettings.getSoftwareSerialNumber();
		            } else {
		                Logger.log(Level.FINER, 
		                        "Handling request from legacy PDH client; "
		                        + "cluster authentication policy does not allow that client "
		                                + "to communicate.");
		            }
		        } else {
		            Logger.log(Level.FINER, 
		                    "Request is from a modern PDH; no need to "
		                            + "override the userName from the request.");
		        }
		    } else {
		        Logger.log(Level.FINER, "Request is not from PDH; the "
		                + "userName value will be used as obtained.");
		    }
		}
		
		return userName;
	}
	
	/**
	 * Accepts one replicated job from a cluster peer and is refused on a Director. Authorization
	 * tries the client token first, then the cluster userName and password. On success, a listener
	 * core queues a ReplicateJobRunnable and replies with returnCode 0 without waiting; any other
	 * core returns only the XML declaration. A failed check gives permission-denied XML.
	 */
	private void processReplicateJobRequest(ChannelHandlerContext context)
			throws FapiRequestDecoder4.NotEnoughDataDecoderException, IOException {
		
		if (context == null || this.httpRequest == null) {
			// then we have a bad request
			responseBuffer.append(badRequestXml);
			return;
		}
		
		// not supported on the Director
		if (AppContext.isDirector()) {
			// The error is appended to the buffer like other replies, and the dispatcher sends it.
			sendUnsupportedRequestError(context);
		} else {
			StringBuilder xml = new StringBuilder(128);
			xml.append("<?xml version=\"1.0\" encoding=\"utf-8\" standalone=\"yes\"?>\r\n");
			
			DocumentInfo documentInfo = new DocumentInfo(
					collectFapiParameters());
			documentInfo.logDetails(Level.FINER);
			
			String userName = getUserName();			
			
			String password = getFapiParameter("password");
				
			String clientSerialNumber = getFapiParameter("clientSerialNumber");
					
			String clientAuthToken = getFapiParameter("clientAuthToken");
					
			String clientHashFunction = getFapiParameter("clientHashFunction");
			
			// The token is tried only when the policy is not Never and all three token fields are
			// set. The password is tried only when the token did not succeed and the policy is not
			// Always. So under Always a failed token is final, and under Never the token is never
			// tried.
			boolean authorized = false;
			
			// If enhanced secure authentication is not disabled and
			// we have the supporting parameters to invoke enhanced secure
			// authentication, try that first...
			if (!(ServerSettings.getEnhancedClusterAuthenticationPolicy()
					.equals("Never")) && 
					FocusCommand.areEnhancedClientAuthenticationParametersSet(
						clientSerialNumber, clientAuthToken, clientHashFunction))
			{
				// try to authenticate with enhanced security...
				if (AuthenticateTokenTransaction.authenticate(clientSerialNumber, clientAuthToken, clientHashFunction)) {
					authorized = true;
				} 
			}
			
			// If enhanced secure authentication has failed to authorize the request,
			// and if enhanced secure retries are allowed...
			if (!authorized && !(ServerSettings
					.getEnhancedClusterAuthenticationPolicy()
					.equals("Always"))) {
				// try to validate the userName and password...
				if (FocusCommand.validateClusterCredentials(
							new AdminCredentials(userName, password))) {
					authorized = true;
				}								
			}
			
			if (authorized) {
				boolean synchronousRegistration = false;
				// if this is running on the Listener Core...
				if (AppContext.isListenerCore()) {
					ReplicateJobRunnable replicateJobRunnable = 
						new ReplicateJobRunnable(this, documentInfo);
					if (synchronousRegistration) {
						Logger.log(Level.FINE, "About to execute ReplicateJobRunnable for job ID: " + 
								documentInfo.jobId + " SYNCHRONOUSLY");
						replicateJobRunnable.run();
						Logger.log(Level.FINE, "Synchronous execution of ReplicateJobRunnable for " +
								"job ID: " + documentInfo.jobId + " has completed.");
						xml.append(replicateJobRunnable.getResult());
					} else {
						// The task runs on the shared executor, so returnCode 0 means the job was
						// accepted, not that replication has finished.
						WebServerControl.getInstance().getExecutor().submit(
								replicateJobRunnable);
						xml.append("<ReplicateJob ").append(
								FocusCommand.getServerVersionAttribute()).append(
								" returnCode=\"0\" />");
					}
				}
			} else {
				FocusCommand.addErrorResponseXML("ReplicateJob", "FAPIPermissionDenied", xml);
			}
			responseBuffer.append(xml.toString());
		}
	}
	
	/**
	 * Accepts a batch of job descriptions as XML text in the fapiString parameter. After the same
	 * token-then-password authorization as ReplicateJob, it copies the text into a buffer, gunzips
	 * it when Content-Encoding names gzip, and parses it into DocumentInfo objects. On a listener
	 * core it aborts any running ReplicateJobsCommand and queues a new ReplicateJobsRunnable. A
	 * read or parse exception, including a missing fapiString, gives bad-request XML.
	 */
	private void processReplicateJobsRequest2(ChannelHandlerContext context)
			throws FapiRequestDecoder4.NotEnoughDataDecoderException, IOException {
		
		Logger.log(Level.FINER, "This is processReplicateJobsRequest().");
		
		if (context == null || this.httpRequest == null) {
			// then we have a bad request
			Logger.log(Level.FINER, "processReplicateJobsRequest() - bad "
					+ "requestURL or queryKeys; returning error message.");
			responseBuffer.append(badRequestXml);
			return;
		}
		
		// not supported on the Director
		if (AppContext.isDirector()) {
			sendUnsupportedRequestError(context);
		} else {
			String userName = getUserName();			
			
			String password = getFapiParameter("password");
			
			if (userName != null && password != null) {
				Logger.log(Level.FINER, "processReplicateJobsRequest() got "
						+ "the userName and password - OK." );
			} else {
				Logger.log(Level.FINER, "processReplicateJobsRequest() did "
						+ "not get the userName and/or password?!");
			}
				
			String clientSerialNumber = getFapiParameter("clientSerialNumber");
					
			String clientAuthToken = getFapiParameter("clientAuthToken");
					
			String clientHashFunction = getFapiParameter("clientHashFunction");
			
			StringBuilder xml = new StringBuilder(64);
			xml.append("<?xml version=\"1.0\" encoding=\"utf-8\" standalone=\"yes\"?>\r\n");
			boolean authorized = false;
			
			// If enhanced secure authentication is not disabled 
			// and we have the supporting parameters to invoke enhanced secure
			// authentication, try that first...
			if (!(ServerSettings.getEnhancedClusterAuthenticationPolicy()
					.equals("Never")) && 
					FocusCommand.areEnhancedClientAuthenticationParametersSet(
						clientSerialNumber, clientAuthToken, clientHashFunction))
			{
				// try to authenticate with enhanced security...
				if (AuthenticateTokenTransaction.authenticate(clientSerialNumber, clientAuthToken, clientHashFunction)) {
					authorized = true;
				} 
			}
			
			// If enhanced secure authentication has failed to authorize the request,
			// and if enhanced secure retries are allowed...
			if (!authorized && !(ServerSettings
					.getEnhancedClusterAuthenticationPolicy()
					.equals("Always"))) {
				// try to validate the userName and password...
				if (FocusCommand.validateClusterCredentials(
							new AdminCredentials(userName, password))) {
					authorized = true;
				}								
			}

			if (authorized)
			{
				XMLParserHandler parserHandler = new XMLParserHandler();
				try {
					Logger.log(Level.FINE, "processReplicateJobsRequest() is "
							+ "about to read and parse the XML...");
					// The XML arrives as a form parameter, and it is encoded back to UTF-8 bytes
					// to be copied and parsed.
					String xmlText = getFapiParameter("fapiString");
					InputStream inStream = 
							new ByteArrayInputStream(xmlText.getBytes("utf-8"));
					if (debugEnabled) {
						System.out.println("Got a fapiString of length: " + xmlText.length());
					}
					
					ByteArrayOutputStream xmlRequestStream = 
							new ByteArrayOutputStream(32768);
					
					// check the Content-Length and whether the data is gzipped
					long contentLength = 0;
					// Content-Length is taken from the HTTP header, so it is the whole body
					// length, and it bounds the copy below. An absent or bad header leaves 0,
					// which removes the bound.
					String clc = 
							this.httpRequest.headers().get("Content-Length");
					try {
						contentLength = Long.parseLong(clc);
					} catch (NumberFormatException nfe) {}
					
					String cec = 
							this.httpRequest.headers().get("Content-Encoding");
					String compressionLevel = null;
					if (cec != null && cec.toLowerCase().indexOf("gzip") > -1) {
						compressionLevel = "gzip";
					} 
					
					int can = 0;
					int bytesRead = 0;
					byte b[] = new byte[1024]; //1K
					// Copies in 1,024-byte reads and stops at end of stream, once the count
					// reaches contentLength, or when the text so far ends with CRLF CRLF. For
					// example, 3,000 bytes with a Content-Length of 2,500 stop after the third
					// read, at 3,000, with all three blocks copied.
					while(-1!=(bytesRead=inStream.read(b))) {
						xmlRequestStream.write(b, 0, bytesRead);
						can += bytesRead;
						if((contentLength > 0) && (can >= contentLength)) {
							break;
						}
						xmlText = xmlRequestStream.toString();
						if(xmlText.endsWith("\r\n\r\n")) {
							break;
						}
					}
					
					InputStream inputStream = null;
					// The copied bytes are gunzipped only when the Content-Encoding header
					// mentions gzip.
					if ("gzip".equalsIgnoreCase(compressionLevel)) {
						inputStream = 
								new GZIPInputStream(
										new ByteArrayInputStream(
												xmlRequestStream
												.toByteArray()));
					} else {
						inputStream = new ByteArrayInputStream(
												xmlRequestStream
												.toByteArray());
					}
					XmlUtil.parse(inputStream, parserHandler);

					List<DocumentInfo> docList =
							parserHandler.getDocumentInfoList();
					Logger.log(Level.FINE, "... processReplicateJobsRequest()"
							+ " has read and parsed the XML; job list size: " +	
									docList.size());
					
					xml.append("<ReplicateJobs ")
							.append(FocusCommand.getServerVersionAttribute())
							.append(" returnCode=\"0\" />");
					
					// if this is running on the Listener Core...
					if (AppContext.isListenerCore()) {
						ReplicateJobsCommand parentCommand = 
								WebServerControl.getInstance()
								.getReplicateJobsCommand();
						// Only one bulk replication runs at a time here: a command that is still
						// running is aborted before the new batch is queued.
						if (parentCommand != null && parentCommand.isRunning()) {
							Logger.log(Level.FINE, "Found previous ReplicateJobsCommand; "
									+ "will abort and restart a new one.");
							parentCommand.abort();
							parentCommand = null;
						} else {
							Logger.log(Level.FINE, "Previous ReplicateJobsCommand not found - OK.");
						}

						Logger.log(Level.FINE, "About to submit ReplicateJobsRunnable "
								+ "for processing for list of size: " + docList.size());
						ReplicateJobsRunnable replicateJobsRunnable = 
								new ReplicateJobsRunnable(this, docList);
						WebServerControl.getInstance().getExecutor()
								.submit(replicateJobsRunnable);
					}
				} catch (Exception se) {
					String msg = "While processing ReplicateJobs request, "
							+ "caught exception: " + se.getClass().getName() 
							+ ": " + se.getMessage();
					Logger.log(Level.FINE, msg);
					if (debugEnabled) {
						System.out.println(msg);
					}
					FocusCommand.addErrorResponseXML("ReplicateJobs", "FAPIBadRequest", xml);
				}
			} else {
				FocusCommand.addErrorResponseXML("ReplicateJobs", "FAPIPermissionDenied", xml);
			}
			String msg = 
					"processReplicateJobs is returning response: " + xml.toString();
			Logger.log(Level.FINE, msg);
			responseBuffer.append(xml.toString());
		}
	}
	
	/**
	 * Authorizes the peer the same way as ReplicateJob, then replies with returnCode 0 and, on a
	 * listener core, queues a ClusterResynchRunnable on the shared executor. A failed check gives
	 * permission-denied XML.
	 */
	private void processClusterResynchRequest2(ChannelHandlerContext context) 
			throws FapiRequestDecoder4.NotEnoughDataDecoderException, IOException {
		Logger.log(Level.FINER, "This is processClusterResynchRequest()");
		
		String userName = getUserName();			
		
		String password = getFapiParameter("password");
	
		String clientSerialNumber = getFapiParameter("clientSerialNumber");
				
		String clientAuthToken = getFapiParameter("clientAuthToken");
				
		String clientHashFunction = getFapiParameter("clientHashFunction");
	
		boolean authorized = false;
		
		// If enhanced secure authentication is not disabled and we have the
		// supporting parameters to invoke enhanced secure
		// authentication, try that first...
		if (!(ServerSettings
				.getEnhancedClusterAuthenticationPolicy().equals("Never"))
				&& 
				FocusCommand.areEnhancedClientAuthenticationParametersSet(
					clientSerialNumber, clientAuthToken, clientHashFunction)) {
			// try to authenticate with enhanced security...
			if (AuthenticateTokenTransaction.authenticate(clientSerialNumber,
					clientAuthToken, clientHashFunction)) {
				authorized = true;
			}
		}
		
		// If enhanced secure authentication has failed to authorize the request,
		// and if enhanced secure retries are allowed...
		if (!authorized && 
				!(ServerSettings.getEnhancedClusterAuthenticationPolicy()
						.equals("Always"))) {
			// try to validate the userName and password...
			if (FocusCommand.validateClusterCredentials(new AdminCredentials(
					userName, password))) {
				authorized = true;
			}
		}

		StringBuilder xml = new StringBuilder(128);
		xml.append("<?xml version=\"1.0\" encoding=\"utf-8\" standalone=\"yes\"?>\r\n");

		if (authorized) {
			// Write out a successful XML response and spawn the task
			xml.append("<ClusterResynch ").append(
					FocusCommand.getServerVersionAttribute()).append(
					" returnCode=\"0\" />");
	
			// if this is running on the Listener Core...
			if (AppContext.isListenerCore()) {
				WebServerControl.getInstance().getExecutor().submit(
						new ClusterResynchRunnable(this));
			}
		} else {
			FocusCommand.addErrorResponseXML("ClusterResynch", "FAPIPermissionDenied", xml);
		}
		
		responseBuffer.append(xml.toString());
	}
	
	/**
	 * Unlike the similar handlers, a missing command class here appends the generic unknown-error
	 * XML.
	 */
	private void processGetResynchTimestampRequest2(ChannelHandlerContext context) 
			throws FapiRequestDecoder4.NotEnoughDataDecoderException, ConfigKeyException,
			IOException, ParserConfigurationException, SAXException {
		Logger.log(Level.FINEST, "This is processGetResynchTimestampRequest()");

		FocusCommand command;
		try {
			command = (FocusCommand) buildCommand(GetResynchTimestampCommand.class,
					new HostResolver("http://127.0.0.1"
							+ this.httpRequest.getUri()));
			if (command == null)
				return;
		} catch (ClassNotFoundException ec) {
			Logger.log(Level.FINER, ec.getMessage(), ec);

			responseBuffer.append(buildUnknownErrorXml());
			return;
		}
		responseBuffer.append(command.getCommandResponse());
	}
	
	
	/**
	 * Delegates to buildCommand for ReleaseJobCommand; outputPort and clientSWName are URL-decoded
	 * and applied only when they are non-empty.
	 */
	private void processReleaseJobRequest(ChannelHandlerContext context) 
			throws FapiRequestDecoder4.NotEnoughDataDecoderException, ConfigKeyException,
			IOException, ParserConfigurationException, SAXException {

		FocusCommand command;
		try {
			command = (FocusCommand) buildCommand(ReleaseJobCommand.class,
					new HostResolver("http://127.0.0.1"
							+ this.httpRequest.getUri()));
			if (command == null)
				return;
		} catch (ClassNotFoundException ec) {
			Logger.log(Level.FINER, ec.getMessage(), ec);
			String text = 
					AppContext.getLocalizedObject("FAPIProcessingError").getText();
			responseBuffer.append(text);
			return;
		}

        String outputPort = getFapiParameter("outputPort");
        if (outputPort != null && outputPort.length() > 0) {
        	((ReleaseJobCommand) command).setOutputPort(
        			FocusCommand.safeURLDecoder(outputPort));
        }

        String clientSWName = getFapiParameter("clientSWName");
        if (clientSWName != null && clientSWName.length() > 0) {
        	((ReleaseJobCommand) command).setClientSWName(
        			FocusCommand.safeURLDecoder(clientSWName));
        }

        responseBuffer.append(command.getCommandResponse());
	}
	
	private void processCancelJobRequest(ChannelHandlerContext context) 
			throws FapiRequestDecoder4.NotEnoughDataDecoderException, ConfigKeyException,
			IOException, ParserConfigurationException, SAXException {

		FocusCommand command;
		try {
			command = (FocusCommand) buildCommand(CancelJobCommand.class,
					new HostResolver("http://127.0.0.1"
							+ this.httpRequest.getUri()));
			if (command == null)
				return;
		} catch (ClassNotFoundException ec) {
			Logger.log(Level.FINER, ec.getMessage(), ec);
			String text = 
					AppContext.getLocalizedObject("FAPIProcessingError").getText();
			responseBuffer.append(text);
			return;
		}

		responseBuffer.append(command.getCommandResponse());

	}

	/**
	 * Delegates to buildCommand for HoldJobCommand; a missing class appends the localized
	 * processing-error text.
	 */
	private void processHoldJobRequest(ChannelHandlerContext context) 
			throws FapiRequestDecoder4.NotEnoughDataDecoderException, ConfigKeyException,
			IOException, ParserConfigurationException, SAXException {

		HoldJobCommand command;
		try {
			command = (HoldJobCommand) buildCommand(HoldJobCommand.class,
					new HostResolver("http://127.0.0.1"
							+ this.httpRequest.getUri()));
			if (command == null)
				return;
		} catch (ClassNotFoundException ec) {
			Logger.log(Level.FINER, ec.getMessage(), ec);
			String text = 
					AppContext.getLocalizedObject("FAPIProcessingError").getText();
			responseBuffer.append(text);			
			return;
		}

		responseBuffer.append(command.getCommandResponse());

	}

	/**
	 * Delegates to buildCommand for UpdateJobCommand, then hands over every body parameter as
	 * well.
	 */
	private void processUpdateJobRequest(ChannelHandlerContext context) 
			throws FapiRequestDecoder4.NotEnoughDataDecoderException, ConfigKeyException,
			IOException, ParserConfigurationException, SAXException {

		UpdateJobCommand command;
		try {
			command = (UpdateJobCommand) buildCommand(UpdateJobCommand.class,
					new HostResolver("http://127.0.0.1"
							+ this.httpRequest.getUri()));
			if (command == null)
				return;
		} catch (ClassNotFoundException ec) {
			Logger.log(Level.FINER, ec.getMessage(), ec);
			String text = 
					AppContext.getLocalizedObject("FAPIProcessingError").getText();
			responseBuffer.append(text);
			return;
		}
		// UpdateJob takes all request parameters as its query keys
		command.setQueryKeys(collectFapiParameters());

		responseBuffer.append(command.getCommandResponse());

	}

	/**
	 * Registers the caller for job notifications, and only a listener core with fapiAllowed
	 * accepts it. The user name must verify as a serial number when that setting requires it, the
	 * printer must be present, the timeout is raised to at least the minimum, and subscriptionType
	 * must parse. A NotificationClient bound to this channel context is then added if
	 * notifications are enabled, and outside promiscuous mode subscription tasks are queued.
	 * Returns true only after all checks pass.
	 */
	private boolean processRegisterClientRequest2(ChannelHandlerContext context) 
			throws FapiRequestDecoder4.NotEnoughDataDecoderException, IOException, URISyntaxException {
		
		String clientID = getRemoteHostAddress(context);
		int remotePort = getRemotePort(context);
		String logMsg = "Handling a processRegisterClientRequest() for client "
				+ getClientDescription(context); 
		Logger.log(Level.FINER, logMsg);
		if (debugEnabled) {
			System.out.println(logMsg);
		}

		boolean retValue = false;

		if (AppContext.isListenerCore()) {
			if (this.fapiAllowed) {
				String userName = getFapiParameter("username");
				if (userName == null) {
					userName = getFapiParameter("userName");
				}
				if (userName == null) {
					userName = getFapiParameter("user_name");
				}
				
				// Unlike getUserName, the spellings are tried starting with "username", and no PDH
				// serial-number override applies.
				if (ServerSettings.getRequireSerialNumberForNotificationClientID()
						&& !SerialNumber.verify(userName)) {
					// then fail the request since the userName is not a
					// serial number...
	            	String text = 
	            			AppContext.getLocalizedObject("FAPIPermissionDenied").getText();
	            	responseBuffer.append(text);
					return false;
				}

		        // Printer resolution matches the other handlers: the printerURI parameter, which
		        // may list several printers, or else the URL path without its leading slash.
		        URI uri = new URI(httpRequest.getUri());
		        String printerUri = null;
				String[] printerURIs = null;
		        printerUri = getFapiParameter("printerURI");
		        
		        if(printerUri == null || printerUri.length() == 0) {
		            String path = uri.getPath();
		            if (path.length() > 0) {
		                printerUri = path.substring((path.charAt(0) == '/') ? 1 : 0);
		            } else {
		                printerUri = "";
		            }
		            printerURIs = new String[]{printerUri};
		        } else {
		        	printerURIs = JobsCommand.getPrinterURIs(printerUri);
		        }
		        if ((printerUri.length() == 0 || printerUri.equals("/")) 
		                && AppContext.isListenerCore()) {
		        	String s = AppContext.getLocalizedObject("FAPIMissingURIorPath").getText();
		        	responseBuffer.append(s);
					return false;
				} // else proceed

				String duration = getFapiParameter("timeout");
				// timeout defaults to NotificationConnection.defaultTimeout when it is absent or
				// unparsable, and it is then raised to minimumTimeout; for instance, if the
				// minimum were 30, a request of "5" would become 30.
				int secsDuration = NotificationConnection.defaultTimeout;
				try {
					secsDuration = Integer.parseInt(duration);
				} catch (NumberFormatException ce) {}
				if (secsDuration < NotificationConnection.minimumTimeout) {
					secsDuration = NotificationConnection.minimumTimeout;
				}

				String subscrType = getFapiParameter("subscriptionType");
				List<DocumentHelper.JOB_TYPE> nativeSubscriptionTypes = null;
				nativeSubscriptionTypes = DocumentHelper.parseJobTypes(subscrType);
				if (nativeSubscriptionTypes == null) {
					responseBuffer.append(
							buildErrorXml("RegisterClient", "subscriptionType"));
					return false;
				}

				String notifyOnSubscribeOption = getFapiParameter("notifyOnSubscribe"); 
				// An absent or empty notifyOnSubscribe means enabled; otherwise only "1" enables
				// it, so "0", "true" or "yes" all disable it.
				boolean notifyOnSubscribe = 
					(notifyOnSubscribeOption == null || notifyOnSubscribeOption.length() == 0) ?
							true : "1".equals(notifyOnSubscribeOption);
				
			// The client keeps the channel context and this port, and it stays in the registry
			// until it is removed by deregistration or by exceptionCaught.
			if (WebServerControl.getInstance().isNotificationEnabled()) {
				NotificationClient client = new NotificationClient(userName,
						printerURIs, nativeSubscriptionTypes,
						secsDuration, clientID, remotePort, 
						context, this.port);
				client.setEnabled(notifyOnSubscribe);
                WebServerControl.getInstance().getNotificationRegistry().addClient(client);
			}
				
				// In promiscuous mode no subscription tasks are queued. Otherwise peers are told
				// about the subscription when job replication is enabled, and a client
				// subscription task runs in either case.
				if (!ServerSettings.getPromiscuousMode()) {
					if (isReplicationEnabled()) {
						if (this.debugEnabled) {
							AppContext.logDebug("In processRegisterClientRequest(), " + 
									"getEnableReplication() is true.");
						}
						WebServerControl.getInstance().getExecutor().submit(
							new PeerSubscriptionRunnable(userName, printerUri, 
									secsDuration, "add"));
					} else {
						if (this.debugEnabled) {
							AppContext.logDebug("In processRegisterClientRequest(), " + 
									"getEnableReplication() is false.");
						}
					}
					WebServerControl.getInstance().getExecutor().submit(
							new ClientSubscriptionRunnable(userName, printerUri, 
									secsDuration, "add"));
				}
				retValue = true;
			} else {
            	String text = 
            			AppContext.getLocalizedObject("FAPICommandNotSupported").getText();
            	responseBuffer.append(text);
				retValue = false;
			}
		} else {
			responseBuffer.append(badRequestXml);
			retValue = false;
		}
		return retValue;
	}

	/**
	 * Any failure reading the config falls back to the setting's declared default value.
	 */
	private boolean isReplicationEnabled() {
		boolean result = false;
		try {
			result = Config.getService().getBoolean(ConfigSettings.enableJobReplication);
		} catch (Throwable t) {
			result = (Boolean)ConfigSettings.enableJobReplication.defaultValue;
		}
		return result;
	}

	/**
	 * Mirrors registration with the same listener-core and fapiAllowed gate and the same printer
	 * checks. It removes the notification clients for the user name and, outside promiscuous mode,
	 * queues "remove" tasks with a duration of 0. The reply is "return_code=0". The user name is
	 * not checked against a serial number here.
	 */
	private void processDeRegisterClientRequest2(ChannelHandlerContext context) 
			throws FapiRequestDecoder4.NotEnoughDataDecoderException, IOException,
			URISyntaxException {

		String logMsg = 
				"Handling a processDeRegisterClientRequest() for client "
				+ getClientDescription(context);
		Logger.log(Level.FINE, logMsg);
		if (debugEnabled) {
			System.out.println(logMsg);
		}

		if (AppContext.isListenerCore()) {
			if (this.fapiAllowed) {
				String userName = getFapiParameter("username");
				if (userName == null) {
					userName = getFapiParameter("userName");
				}
				if (userName == null) {
					userName = getFapiParameter("user_name");
				}

		        URI uri = new URI(this.httpRequest.getUri());
		        String printerUri = null;
				String[] printerURIs = null;
		        printerUri = getFapiParameter("printerURI");
		        
		        if(printerUri == null || printerUri.length() == 0) {
		            String path = uri.getPath();
		            if (path.length() > 0) {
		                printerUri = path.substring((path.charAt(0) == '/') ? 1 : 0);
		            } else {
		                printerUri = "";
		            }
		            printerURIs = new String[]{printerUri};
		        } else {
		        	printerURIs = JobsCommand.getPrinterURIs(printerUri);
		        }
		        if ((printerUri.length() == 0 || printerUri.equals("/")) 
		                && AppContext.isListenerCore()) {
		        	String s = AppContext.getLocalizedObject("FAPIMissingURIorPath").getText();
		        	responseBuffer.append(s);
					return;
				} // else proceed
					
				Logger.log(Level.FINER, 
						"Received DeRegisterClientRequest with printerURI: " 
							+ printerUri);
				
                // Removal is keyed by the user name only, while the printer URI is used only for
                // the subscription tasks below.
                WebServerControl.getInstance().getNotificationRegistry().removeClient(userName);

				if (!ServerSettings.getPromiscuousMode()) {
		    		if (isReplicationEnabled()) {
						WebServerControl.getInstance().getExecutor().submit(
								new PeerSubscriptionRunnable(userName, printerUri, 
								0, "remove"));
		    		}
					WebServerControl.getInstance().getExecutor().submit(
						new ClientSubscriptionRunnable(userName, printerUri, 
						0, "remove"));
				}
				responseBuffer.append("return_code=0");
			} else {	
            	String text = 
            			AppContext.getLocalizedObject("FAPICommandNotSupported").getText();
            	responseBuffer.append(text);
            }
		} else {
			responseBuffer.append(badRequestXml);
		}
	}

	/**
	 * Forwards an alert between cluster members through AlertPeerCommand. It is accepted only on a
	 * listener core with fapiAllowed, and the timeout is 0 when it is absent or unparsable.
	 * Enhanced-auth fields are set only when they are non-empty.
	 */
	private void processAlertPeerRequest2(ChannelHandlerContext context) 
			throws FapiRequestDecoder4.NotEnoughDataDecoderException, IOException {
		
		String logMsg = "Handling a processAlertPeerRequest()."; 
		Logger.log(Level.FINE, logMsg);
		if (debugEnabled) {
			System.out.println(logMsg);
		}
		
		if (AppContext.isListenerCore()) {
			if (this.fapiAllowed) {

				// In promiscuous mode the reply is "return_code=0" at once, without reading any
				// parameters.
				if (ServerSettings.getPromiscuousMode()) {
					responseBuffer.append("return_code="
							+ 0
							);
					return;
				}

				String userName = getUserName();

				String password = getFapiParameter("password");

				String clientIDparam = getFapiParameter("clientID");
 
                String printerUri = getFapiParameter("printerURI");
				
				String duration = getFapiParameter("timeout");
				int secsDuration = 0;
				try {
					secsDuration = Integer.parseInt(duration);
				} catch (NumberFormatException ce) {	
				}
				
				String action = getFapiParameter("action");
				
				String strClientSerialNumber = getFapiParameter("clientSerialNumber");
					
				String strClientAuthToken = getFapiParameter("clientAuthToken");
					
				String strClientHashFunction = getFapiParameter("clientHashFunction");

				AlertPeerCommand command = 
						new AlertPeerCommand(clientIDparam, printerUri, action);
				command.setCredentials(new AdminCredentials(userName, password));
				command.setTimeout(secsDuration);
				
				if(strClientSerialNumber != null && strClientSerialNumber.length() > 0)
					command.setClientSerialNumber(strClientSerialNumber);
				if(strClientAuthToken != null && strClientAuthToken.length() > 0)
					command.setClientAuthToken(strClientAuthToken);
				if(strClientHashFunction != null && strClientHashFunction.length() > 0)
					command.setClientHashFunction(strClientHashFunction);
				
				responseBuffer.append(command.getCommandResponse());
            } else {
            	String text = 
            			AppContext.getLocalizedObject("FAPICommandNotSupported").getText();
            	responseBuffer.append(text);
			}
        } else {
        	responseBuffer.append(badRequestXml);
        }
			}

	/**
	 * Works like AlertPeer but through ReplicateClientCommand. Only when the command's reply is
	 * exactly "return_code=0", in any case, is a ClientSubscriptionRunnable queued with the same
	 * client id, printer, timeout and action.
	 */
	private void processReplicateClientRequest2(ChannelHandlerContext context) 
			throws FapiRequestDecoder4.NotEnoughDataDecoderException, IOException {
		
		String logMsg = "Handling a processReplicateClientRequest().";
		Logger.log(Level.FINE, logMsg);
		if (debugEnabled) {
			System.out.println(logMsg);
		}
				
		if (AppContext.isListenerCore()) {
			if (this.fapiAllowed) {
		
				if (ServerSettings.getPromiscuousMode()) {
					responseBuffer.append("return_code="
							+ 0
							);
					return;
				}

				String userName = getUserName();

				String password = getFapiParameter("password");

				String clientIDparam = getFapiParameter("clientID");

				String printerUri = getFapiParameter("printerURI");

				String duration = getFapiParameter("timeout");
				int secsDuration = 0;
				try {
					secsDuration = Integer.parseInt(duration);
				} catch (NumberFormatException ce) {}

				String action = getFapiParameter("action");
				
				String strClientSerialNumber = getFapiParameter("clientSerialNumber");
				
				String strClientAuthToken = getFapiParameter("clientAuthToken");
				
				String strClientHashFunction = getFapiParameter("clientHashFunction");

				ReplicateClientCommand command = 
						new ReplicateClientCommand(clientIDparam, printerUri, 
								action);
				command.setCredentials(new AdminCredentials(userName, password));
				command.setTimeout(secsDuration);
				
				if(strClientSerialNumber != null && strClientSerialNumber.length() > 0)
					command.setClientSerialNumber(strClientSerialNumber);
				if(strClientAuthToken != null && strClientAuthToken.length() > 0)
					command.setClientAuthToken(strClientAuthToken);
				if(strClientHashFunction != null && strClientHashFunction.length() > 0)
					command.setClientHashFunction(strClientHashFunction);

				String sResponse = command.getCommandResponse();
				
				// The subscription runs only after the command reported success, and the command's
				// reply is passed back unchanged in every case.
				if(sResponse.equalsIgnoreCase("return_code=0")) {
					WebServerControl.getInstance().getExecutor().submit(
							new ClientSubscriptionRunnable(clientIDparam, printerUri, 
							secsDuration, action));
				}
				
				responseBuffer.append(sResponse);
            } else {
				String text = 
						AppContext.getLocalizedObject("FAPICommandNotSupported").getText();
            	responseBuffer.append(text);            	
            }
        } else {
        	responseBuffer.append(badRequestXml);
        }
    }

	/**
	 * Appends the error XML only; processFapiRequest sends it.
	 */
	private void sendUnknownRequestError(ChannelHandlerContext context) {
		responseBuffer.append(FocusCommand.formatErrorResponseXML("UnknownRequest", "FAPIUnknownFAPICommand"));
	}
	
	private void sendUnsupportedRequestError(ChannelHandlerContext context) {
		responseBuffer.append(FocusCommand.formatErrorResponseXML("UsupportedRequest", "FAPICommandNotSupported"));
	}

	// Collects the attribute values of the request as name -> value
	private Map<String, String> collectFapiParameters()
			throws FapiRequestDecoder4.NotEnoughDataDecoderException, IOException {
		
		// Only Attribute parts are collected, so other parts such as file uploads are skipped. If
		// a name repeats, the later value replaces the earlier one.
		Map <String,String> map = new HashMap<String,String>();
				
		for (InterfaceHttpData d : this.fapiDecoder.getHttpDatas()) {
			String valueStr = null;
			if (d.getHttpDataType().equals(HttpDataType.Attribute)) {
				valueStr = ((Attribute)d).getValue();
				map.put(d.getName(), valueStr);
			} 
			if (debugEnabled) {
				String msg = "Got an InterfaceHttpData with name: " + d.getName() 
					+ " - type: " + d.getHttpDataType() + " - value: " + valueStr;
				Logger.log(Level.FINER, msg);
				if (debugEnabled) {
					System.out.println(msg);
				}
			}
		}

		return map;
	}
	
	/**
	 * Replaces the pipeline handler named "readtimeout" with a new one of this duration, which
	 * also restarts its countdown. A duration of zero disables the timeout. Netty's replace throws
	 * if no handler has that name.
	 */
	void setReadTimeout(ChannelHandlerContext context, 
			long duration, TimeUnit unit) {
		Logger.log(Level.FINEST, "For client " + getClientDescription(context)
				+ ", setting socket read timeout to: " + duration + " "
				+ unit.name());
		context.getPipeline().replace("readtimeout", "readtimeout", 
				new ReadTimeoutHandler(this.timer, duration, unit));
	}

	final void setWriteTimeout(ChannelHandlerContext context, 
			long duration, TimeUnit unit) {
		Logger.log(Level.FINEST, "For client " + getClientDescription(context)
				+ ", setting socket write timeout to: " + duration + " "
				+ unit.name());
		context.getPipeline().replace("writetimeout", "writetimeout", 
				new WriteTimeoutHandler(this.timer, duration, unit));
	}

	/**
	 * Sends and clears the buffer as plain text, keeping the connection open unless the request
	 * asks for it to close.
	 */
	private void sendBufferedResponse(ChannelHandlerContext context) {
		sendBufferedResponseWithClose(context, false);
	}
	
	/**
	 * Encodes the buffered text as UTF-8 and clears the buffer before sending, so the next request
	 * starts with an empty buffer.
	 */
	private void sendBufferedResponseWithClose(ChannelHandlerContext context, 
			boolean forceClose) {
		ChannelBuffer rb = ChannelBuffers.copiedBuffer(
				responseBuffer.toString(), CharsetUtil.UTF_8);
		responseBuffer.setLength(0);
		sendBufferResponseWithClose(context, forceClose, rb, null);
	}
    
	private void sendBufferedResponseOfType(ChannelHandlerContext context, 
			String responseType) {
		sendBufferedResponseOfTypeWithClose(context, false, responseType);
	}

	private void sendBufferedResponseOfTypeWithClose(
			ChannelHandlerContext context, boolean forceClose,
			String responseType) {
		ChannelBuffer rb = ChannelBuffers.copiedBuffer(
				responseBuffer.toString(), CharsetUtil.UTF_8);
		responseBuffer.setLength(0);
		sendBufferResponseWithClose(context, forceClose, rb, responseType);
	}

	private void sendBufferResponse(ChannelHandlerContext context, 
			ChannelBuffer rb, String responseType) {
		sendBufferResponseWithClose(context, false, rb, responseType);
	}
	
	private void sendBufferResponseWithClose(ChannelHandlerContext context, 
			boolean forceClose, ChannelBuffer rb, String responseType) {
		sendHttpResponse(context, forceClose, rb, responseType, HttpResponseStatus.OK);
	}
	
    /**
     * Writes one complete response. The connection closes when forced, when the request sent
     * "Connection: close", or for HTTP/1.0 without keep-alive; so HTTP/1.0 with no Connection
     * header closes, and HTTP/1.1 with none stays open. A 401 gets a challenge for authType.
     * Afterwards, the read timeout becomes the configured socket timeout and the write timeout
     * becomes 15 seconds.
     */
    private void sendHttpResponse(ChannelHandlerContext context, boolean forceClose,
    		ChannelBuffer cb, String responseType,
    		HttpResponseStatus responseStatus) {
		// Decide whether to close the connection or not.
		boolean close = forceClose ||
            HttpHeaders.Values.CLOSE.equalsIgnoreCase(this.httpRequest
					.headers().get(HttpHeaders.Names.CONNECTION))
            || (this.httpRequest.getProtocolVersion()
            .equals(HttpVersion.HTTP_1_0) && !HttpHeaders.Values.KEEP_ALIVE
            .equalsIgnoreCase(this.httpRequest.headers().get(
            		HttpHeaders.Names.CONNECTION)));

        // Build the response object.
        HttpResponse response = 
        		new DefaultHttpResponse(this.httpRequest.getProtocolVersion(), 
        				responseStatus);
        
        response.setContent(cb);
        // A null type means the buffered text replies, which go out as UTF-8 plain text.
        if (responseType == null) {
        	response.headers().set(CONTENT_TYPE, "text/plain; charset=UTF-8");
        } else {
            response.headers().set(CONTENT_TYPE, responseType);
        	
        }
		
        // IF the status was UNAUTHORIZED, then add the WWW-Authenticate 
        // header value. 
        if (responseStatus == HttpResponseStatus.UNAUTHORIZED) {
			// The realm text depends on whether this process runs as a Director.
			String realm = 
					AppContext.isDirector() ? "SollaVik PDS" : "SollaVik PDH";
			if ("Basic".equalsIgnoreCase(this.authType)) {
				response.headers().set("WWW-Authenticate",
						"Basic realm=\"" + realm + "\"");
			} else if ("Digest".equalsIgnoreCase(this.authType)) {
				// create the WWW-Authenticate header to return
				// with the 401 Unauthorized
				String nonce = null;
				// Up to 100 nonces are generated until NonceRegistry reserves one. If none is
				// reserved, the 401 becomes a 500 with no challenge header.
				boolean got = false;
				int cnt = 100;
				while (cnt-- > 0 && !got) {
					nonce = DigestAuthorization.generateNonce();
					if (NonceRegistry.getInstance().reserve(nonce,
							"00000000")) {
						got = true;
					}
				}
				if (got) {
					String opaque = DigestAuthorization.generateOpaque();
					response.headers().set(
							"WWW-Authenticate",
							"Digest realm=\"" + realm + "\"," + "qop=\""
									+ "auth" + "\"," + "nonce=\"" + nonce
									+ "\"," + "opaque=\"" + opaque + "\"");
				} else {
					Logger.log(Level.WARNING,
							"Unable to create nonce value for "
									+ "Digest Authentication?!");
					response.setStatus(HttpResponseStatus.INTERNAL_SERVER_ERROR);
				}
			}
        }

        // Add 'Content-Length' header only for a keep-alive connection.
        if (!close) 
        { 
        	// Check about forcing connection close for just PWC
        	if (ServerSettings.getForceConnectionCloseForPWC() &&
        			getClientInfo().isPwcClient() && 
        			responseStatus != HttpResponseStatus.UNAUTHORIZED)
        	{
        		// When the PWC setting is on, a PWC client gets a close instead of a
        		// Content-Length for every reply except a 401.
        		close = true;
        	} else {
		        response.headers().set(CONTENT_LENGTH, 
		        		String.valueOf(cb.readableBytes()));
        	}
        }

		if (this.debugEnabled) {
			System.out.println("Writing response: " + response.toString());
		}
        // Write the response.
        ChannelFuture future = context.getChannel().write(response);

        // Close the connection after the write operation is done if necessary.
        if (close) {
            // The close listener fires only after the write completes, so the body is not cut off.
            future.addListener(ChannelFutureListener.CLOSE);
        }
        // These timeouts limit how long the connection can sit idle until the next request.
        // messageReceived disables them again on the connection's first message and before
        // processing each request.
        setReadTimeout(context, ServerSettings.getSocketTimeout(),
				TimeUnit.MILLISECONDS);
		setWriteTimeout(context, 15, TimeUnit.SECONDS);
    }

    /**
     * Sends a file from startPosition with Content-Length set to the remaining bytes; for example,
     * a 10,000-byte file from 4,000 sends 6,000. A remainder over 67,076,096 bytes (64 MiB less 32
     * KiB) is read and written in buffers with pacing. Over SSL the file goes out as 32 KiB
     * ChunkedFile pieces, and otherwise as a zero-copy DefaultFileRegion. A listener on the last
     * write releases the file, and the channel closes afterwards when the request asked.
     */
    private void streamFileData (ChannelHandlerContext context, File dataFile, 
    		long startPosition, short dataType)
    		throws IOException {
		// Decide whether to close the connection or not.
		boolean close = HttpHeaders.Values.CLOSE
				.equalsIgnoreCase(this.httpRequest.headers().get(
						HttpHeaders.Names.CONNECTION))
				|| (this.httpRequest.getProtocolVersion().equals(
						HttpVersion.HTTP_1_0) && !HttpHeaders.Values.KEEP_ALIVE
						.equalsIgnoreCase(this.httpRequest
								.headers()
								.get(HttpHeaders.Names.CONNECTION)));

		// Build the response object.
		HttpResponse response = new DefaultHttpResponse(    		
				this.httpRequest.getProtocolVersion(), HttpResponseStatus.OK);

		if (DocumentHelper.FORMAT_MIME_TYPES.containsKey(dataType)) {
		}
		response.headers().set(CONTENT_TYPE, "application/octet-stream");
        long dataLength = dataFile.length();
        HttpHeaders.setContentLength(response, dataLength - startPosition);

        ChannelConfig config = context.getChannel().getConfig(); 
        if (config instanceof NioSocketChannelConfig) {
                NioSocketChannelConfig nioConfig = (NioSocketChannelConfig)config;
                // The high and low write-buffer marks are 3/4 and 1/2 of the configured TCP buffer
                // size, so 8 MB gives 6,291,456 and 4,194,304 bytes. isWritable turns false above
                // the high mark.
                nioConfig.setWriteBufferHighWaterMark(ServerSettings.getTcpServerBufferSizeMB() * 1024 * 1024 * 3 / 4);
                nioConfig.setWriteBufferLowWaterMark(ServerSettings.getTcpServerBufferSizeMB() * 1024 * 1024 / 2);
        } 

        // Write the initial line and the header.
        context.getChannel().write(response);

        // Write the content.
        ChannelFuture sendFileFuture = null;
        // Only this buffered branch paces or skips bytes by reading them; the other two branches
        // hand Netty the start offset directly.
        if (dataLength - startPosition > (64L * 1024 * 1024) - (32 * 1024)) {
        	// The buffer is the configured pacing size, but never less than 1,024 bytes.
        	int swmBufferSize = ServerSettings.getDownloadPacingBufferSize();
        	int swmBufferSize2 = 1024;
        	swmBufferSize = Math.max(swmBufferSize, swmBufferSize2);
            FileInputStream inputStream = null;
            InputStream dataInputStream = null;
        	try {
        		inputStream = new FileInputStream(dataFile);
        		dataInputStream = new BufferedInputStream(inputStream, swmBufferSize);
        	} catch (FileNotFoundException fdne) {
        		// could not open a stream so the FocusCommand response is:
    			responseBuffer.append(
    					FocusCommand.formatErrorResponseXML(
    							stripCommandSuffix("GetJobData"), "FAPIProcessingError"));
    			sendBufferedResponseOfType(context,"application/xml");
    			return;
        	}
        	Logger.log((startPosition > 0) ? Level.FINE : Level.FINER,
        			"About to stream bulk print job data to remote client "
        			+ "starting at position " + startPosition);
        	long bulkStartNanos = System.nanoTime();
            long totalBytesRead = 0;
        	byte[] buffer = new byte[swmBufferSize];
        	int readLen = buffer.length;
        	int buffLen = buffer.length;
        	boolean finished = false;
        	UserAgentInfo clientInfo2 = 
        			(ServerSettings.getEnableDownloadPacingFeature()) ? 
        					getClientInfo() : null;
        	int delayMS = ServerSettings.getDownloadPacingDelayMS();
        	if (delayMS < 0) {
        		delayMS = 0;
        	}
        	try {
        		// Skips startPosition bytes by reading them into the buffer, with the last read
        		// trimmed to land exactly on it. A 4,096-byte buffer with a start of 10,000 reads
        		// 4,096, 4,096 and then 1,808 bytes. Reaching end of file stops the skip early.
        		if (totalBytesRead < startPosition && startPosition > 0) {
        			Logger.log(Level.FINE, 
        					"Skipping initial " + startPosition + " bytes...");
        			while (totalBytesRead < startPosition) {
        				readLen = buffer.length;
        				if (totalBytesRead + readLen >= startPosition) {
        					readLen = (int)(startPosition - totalBytesRead);
        				}
        				int skipped = dataInputStream.read(buffer, 0, readLen);
        				if (skipped == -1) {
        					break;
        				}
        				totalBytesRead += skipped;
        			}
        			if (startPosition > 0) {
        				Logger.log(Level.FINE, "... initial " + 
        						startPosition + " bytes skipped.");
        			}
        		} else {
        			Logger.log(Level.FINER, "Transmitting from beginning of data file.");
        		}
        		Logger.log((startPosition > 0) ? Level.FINE : Level.FINER,
        				"Transmitting remaining print job data data...");
        		// Each block is copied into a new channel buffer, because the array is reused by
        		// the next read while the write may still be queued.
        		while (!finished) {
        			buffLen = dataInputStream.read(buffer, 0, buffer.length);
        			if(buffLen == -1) {
        				Logger.log(Level.FINEST,
        						"Detected end of print job data stream; done!");
        				finished = true;
        				break;
        			}
        			totalBytesRead += buffLen;
        			// pacing applies when enabled or before Windows Vista
        			if (ServerSettings.getEnableDownloadPacingFeature() || 
        					!AppContext.isWindowsVistaOrLater()) {
	        			// When the channel is writable, only PDH or unidentified clients are
	        			// delayed, and only on Windows before Vista. When it is not writable, the
	        			// loop polls every 25 ms until Netty reports it writable again or 30
	        			// seconds pass, and then writes anyway.
	        			if (context.getChannel().isWritable()) {
	        				// Throttle only PDH clients or clients not identified
	        				if (clientInfo2 == null || clientInfo2.isPdhClient()) {
		        				// Do not throttle on this side if on Vista or later...
		        				if (!AppContext.isWindowsVistaOrLater()) {
		        					if (delayMS > 0) {
			        					try {
			        						Thread.sleep(delayMS);
			        					} catch (Throwable t) {
			        						// don't care that much...
			        					}
		        					}
		        				} // else don't throttle...
	        				}
	        			} else {
	        				long waitStart = System.currentTimeMillis();
	        				while (!context.getChannel().isWritable()) {
	        					long waitDuration = System.currentTimeMillis() - waitStart;
	        					if (waitDuration >= 30000L) {
	        						break;
	        					}
	        					try {
	        						Thread.sleep(25);
	        					} catch (Throwable t) {
	        						// don't care that much...
	        					}
	        				}
	        			}
        			}
        			sendFileFuture = 
        					context.getChannel().write(
        							ChannelBuffers.copiedBuffer(buffer,0,buffLen));
        		}
        	} catch (Throwable t) {
        		// On any error, both streams are closed here; otherwise they are passed to
        		// BulkStreamCompletionListener together with the start time and file length.
        		Logger.log(Level.FINER, "While streaming bulk print job data "
        				+ "to remote client, caught Throwable: "
        				+ t.getClass().getName() + " - " + t.getMessage());
        		if (dataInputStream != null) {
        			try {
        				dataInputStream.close();
        			} catch (Throwable t2) {
        				// ignore
        			}
        		}
        		if (inputStream != null) {
        			try {
        				inputStream.close();
        			} catch (Throwable t2) {
        				// ignore
        			}
        		}
        	}
        	// The listener is attached only to the future of the last write. When nothing was
        	// written, for example when the start is at or past the end of the file, no listener
        	// and no close are attached.
        	if (sendFileFuture != null) {
        		sendFileFuture.addListener(new BulkStreamCompletionListener(this, 
        				dataInputStream, inputStream, bulkStartNanos, dataLength, context));
        	}
        } else if (context.getChannel().getPipeline().get(SslHandler.class) != null) {
        	// The file is opened read-only here and handed with its range to ChunkedFile, which
        	// Netty writes through a ChunkedWriteHandler; RandomAccessFileCloseListener receives
        	// the file once the write completes.
        	RandomAccessFile raf = null;
        	try {
        		raf = new RandomAccessFile(dataFile, "r");
        	} catch (FileNotFoundException fnfe) {
        		// could not open a file?!  The FocusCommand response is:
    			responseBuffer.append(
    					FocusCommand.formatErrorResponseXML(
    							stripCommandSuffix("GetJobData"), "FAPIProcessingError"));
    			sendBufferedResponseOfType(context,"application/xml");
    			return;
        	}
        	// Cannot use zero-copy with HTTPS
        	Logger.log((startPosition > 0) ? Level.FINE : Level.FINER,
        			"About to stream bulk print job data to remote client "
        			+ "starting at position " + startPosition);
        	sendFileFuture = context.getChannel().write(
                    new ChunkedFile(raf, startPosition, dataLength - startPosition, 32 * 1024));
        	sendFileFuture.addListener(new RandomAccessFileCloseListener(this, raf, context));
        } else {
        	RandomAccessFile raf = null;
        	try {
        		raf = new RandomAccessFile(dataFile, "r");
        	} catch (FileNotFoundException fnfe) {
        		// could not open a file?!  The FocusCommand response is:
    			responseBuffer.append(
    					FocusCommand.formatErrorResponseXML(
    							stripCommandSuffix("GetJobData"), "FAPIProcessingError"));
    			sendBufferedResponseOfType(context,"application/xml");
    			return;
        	}
        	// No encryption - use zero-copy.
        	Logger.log((startPosition > 0) ? Level.FINE : Level.FINER,
        			"About to stream bulk print job data to remote client "
        			+ "starting at position " + startPosition);
        	// The region covers the same range, and FileRegionCompletionListener receives both the
        	// region and the file once the write completes.
        	DefaultFileRegion region = new DefaultFileRegion(raf.getChannel(), 
        			startPosition, dataLength - startPosition);
        	sendFileFuture = context.getChannel().write(region);
        	sendFileFuture.addListener(new FileRegionCompletionListener(this, region, raf, context));
        }

        // Close the connection when the whole content is written out.
        if (close && sendFileFuture != null) {
            // The close is queued after the listeners that release the file, on the future of the
            // last write.
            sendFileFuture.addListener(ChannelFutureListener.CLOSE);
        }
    }

    /**
     * Streams a gzip file decompressed. It first reads the whole file to learn the decompressed
     * size for Content-Length, and fails with error XML when that size is 0 or less. It then opens
     * a GZIPInputStream with a 32 KiB buffer, sends the header, skips startPosition decompressed
     * bytes, and writes the rest in buffers with the same pacing as streamFileData. For example, a
     * 50,000-byte decompressed size from position 20,000 sends 30,000 bytes.
     */
    private void streamDecompressedFileData (ChannelHandlerContext context, File dataFile, 
    		long startPosition, short dataType)
    		throws IOException {
		// Decide whether to close the connection or not.
		boolean close = HttpHeaders.Values.CLOSE
				.equalsIgnoreCase(this.httpRequest.headers().get(
						HttpHeaders.Names.CONNECTION))
				|| (this.httpRequest.getProtocolVersion().equals(
						HttpVersion.HTTP_1_0) && !HttpHeaders.Values.KEEP_ALIVE
						.equalsIgnoreCase(this.httpRequest
								.headers()
								.get(HttpHeaders.Names.CONNECTION)));

		// Build the response object.
		HttpResponse response = new DefaultHttpResponse(    		
				this.httpRequest.getProtocolVersion(), HttpResponseStatus.OK);

		if (DocumentHelper.FORMAT_MIME_TYPES.containsKey(dataType)) {
		}
		response.headers().set(CONTENT_TYPE, "application/octet-stream");
		
		Logger.log(Level.FINER, "Getting print job decompressed data size... ");
		long startNanos = System.nanoTime();
	    // Getting the size means decompressing the whole file once before any byte is sent, which
	    // is why the time and rate are logged.
	    long decompressedSize = 
	    		FileUtil.getUncompressedSize(dataFile);
	    long finishNanos = System.nanoTime();
	    if (decompressedSize <= 0) {
	    	// unable to handle decompression before streaming - bail out...
	    	Logger.log(Level.FINER, "Unable to get print job decompressed "
	    			+ "data size?!  (File name: " + dataFile.getName() + ")");    	
    		responseBuffer.append(
    				FocusCommand.formatErrorResponseXML(
    						stripCommandSuffix("GetJobData"), "FAPIProcessingError"));
			sendBufferedResponseOfType(context,"application/xml");
			return;
	    }
		Logger.log(Level.FINER, "... print job decompressed data size: "
				+ FileUtil.formatByteSize(decompressedSize, true) + " (" + 
				decompressedSize + " bytes) ; elapsed time: " 
				+ FileUtil.formatDuration(finishNanos - startNanos) 
				+ "; processing speed: " + 
				FileUtil.formatByteRate(decompressedSize, finishNanos - startNanos, true));
    	FileInputStream inputStream = null;
        InputStream dataInputStream = null;
    	try {
    		inputStream = new FileInputStream(dataFile);
    		// Here startPosition counts decompressed bytes, not bytes of the compressed file.
    		dataInputStream = new GZIPInputStream(inputStream, 32768);
    	} catch (FileNotFoundException fdne) {
    		// could not open a stream so the FocusCommand response is:
			responseBuffer.append(
					FocusCommand.formatErrorResponseXML(
							stripCommandSuffix("GetJobData"), "FAPIProcessingError"));
			sendBufferedResponseOfType(context,"application/xml");
			return;
    	}
		Logger.log(Level.FINER, "Setting Content-Length to: " + (decompressedSize - startPosition));
		// The header is written only after the size and the stream are known to be usable, so the
		// error paths above can still send XML.
		HttpHeaders.setContentLength(response, decompressedSize - startPosition);

        ChannelConfig config = context.getChannel().getConfig(); 
        if (config instanceof NioSocketChannelConfig) {
                NioSocketChannelConfig nioConfig = (NioSocketChannelConfig)config;
                nioConfig.setWriteBufferHighWaterMark(ServerSettings.getTcpServerBufferSizeMB() * 1024 * 1024 * 3 / 4);
                nioConfig.setWriteBufferLowWaterMark(ServerSettings.getTcpServerBufferSizeMB() * 1024 * 1024 / 2);
        } 

        // Write the initial line and the header.
        context.getChannel().write(response);

        // Write the content.
        ChannelFuture sendFileFuture = null;
    	Logger.log((startPosition > 0) ? Level.FINE : Level.FINER,
    			"About to stream decompressed print job data to remote client "
    			+ "starting at position " + startPosition);
        long totalBytesRead = 0;
        long bulkStartNanos = System.nanoTime();
    	byte[] buffer = new byte[ServerSettings.getDownloadPacingBufferSize()];
    	int readLen = buffer.length;
    	boolean finished = false;
    	UserAgentInfo clientInfo2 = 
    			(ServerSettings.getEnableDownloadPacingFeature()) ? 
    					getClientInfo() : null;
    	int delayMS = ServerSettings.getDownloadPacingDelayMS();
    	if (delayMS < 0) {
    		delayMS = 0;
    	}
    	try {
    		while (!finished) {
        		if (totalBytesRead < startPosition && startPosition > 0) {
        			Logger.log(Level.FINE, 
        					"Skipping initial " + startPosition + " bytes...");
        		}
        		// The skip loop sits inside the send loop, but it does nothing once totalBytesRead
        		// reaches startPosition, so bytes are only skipped on the first pass.
        		while (totalBytesRead < startPosition) {
        			readLen = buffer.length;
        			if (totalBytesRead + readLen >= startPosition) {
        				readLen = (int)(startPosition - totalBytesRead);
        			}
    				int skipped = dataInputStream.read(buffer, 0, readLen);
    				if (skipped == -1) {
    					break;
    				}
    				totalBytesRead += skipped;
        		}
        		if (startPosition > 0) {
	        		Logger.log(Level.FINE, "... initial " + 
	        				startPosition + " bytes skipped.");
        		}
        		Logger.log((startPosition > 0) ? Level.FINE : Level.FINER,
        				"Transmitting remaining decompressed print job data data...");
				int buffCount = dataInputStream.read(buffer, 0, buffer.length);
    			if(buffCount == -1) {
    				Logger.log(Level.FINEST,
    						"Detected end of decompressed print job data stream; done!");
    				finished = true;
    				break;
    			}
				totalBytesRead += buffCount;
    			if (ServerSettings.getEnableDownloadPacingFeature() || 
    					!AppContext.isWindowsVistaOrLater()) {
	    			if (context.getChannel().isWritable()) {
	    				// Throttle only PDH clients or clients not identified
	    				if (clientInfo2 == null || clientInfo2.isPdhClient()) {
		    				// Do not throttle on this side if on Vista or later...
		    				if (!AppContext.isWindowsVistaOrLater()) {
		    					if (delayMS > 0) {
		        					try {
		        						Thread.sleep(delayMS);
		        					} catch (Throwable t) {
		        						// don't care that much...
		        					}
		    					}
		    				} // else don't throttle...
	    				}
	    			} else {
	    				long waitStart = System.currentTimeMillis();
	    				while (!context.getChannel().isWritable()) {
	    					long waitDuration = System.currentTimeMillis() - waitStart;
	    					if (waitDuration >= 30000L) {
	    						break;
	    					}
	    					try {
	    						Thread.sleep(25);
	    					} catch (Throwable t) {
	    						// don't care that much...
	    					}
	    				}
	    			}
    			}
    			sendFileFuture = 
    					context.getChannel().write(
    							ChannelBuffers.copiedBuffer(buffer,0,buffCount));
    		}
    	} catch (Throwable t) {
    		Logger.log(Level.FINER, "While streaming decompressed print job data "
    				+ "to remote client, caught Throwable: "
    				+ t.getClass().getName() + " - " + t.getMessage());
    		if (dataInputStream != null) {
    			try {
    				dataInputStream.close();
    			} catch (Throwable t2) {
    				// ignore
    			}
    		}
    		if (inputStream != null) {
    			try {
    				inputStream.close();
    			} catch (Throwable t2) {
    				// ignore
    			}
    		}
    	}
    	// totalBytesRead includes the skipped bytes, so the logged count is the decompressed bytes
    	// read, not only those written.
    	Logger.log(Level.FINER, "... streamed decompressed print job data - COMPLETE - "
    			+ "total bytes written to channel: " + totalBytesRead);
    	if (sendFileFuture != null) {
	        sendFileFuture.addListener(new DecompressedStreamCompletionListener(this, 
	        		dataInputStream, inputStream, bulkStartNanos, decompressedSize, context));
    	}
    	
        // Close the connection after the write operation is done if necessary.
        if (close && sendFileFuture != null) {
            sendFileFuture.addListener(ChannelFutureListener.CLOSE);
        }
    }
    
    /**
     * Handles any exception in the pipeline for this connection, including ones thrown from
     * messageReceived. Read and write timeouts and PIIExceptions are only logged. Any other cause
     * is logged with its text capped at 512 characters, and on a listener core the notification
     * clients tied to this port and context are removed. In every case the active decoders are
     * cleaned up and the channel is closed.
     */
    @Override
    public void exceptionCaught(ChannelHandlerContext context, 
    		ExceptionEvent event) {

    	if (event.getCause() instanceof ReadTimeoutException) {
    		String msg = "IppServerHandler4( " + this.port + " ) handling client " +
    				getClientDescription(context) + 
    				" encountered Read Timeout - the communication channel will be closed.";
    		Logger.log(Level.FINER, msg);
    		if (debugEnabled) {
    			System.out.println(msg);
    		}
    	} else if (event.getCause() instanceof WriteTimeoutException) {
    		String msg = "IppServerHandler4( " + this.port + " ) handling client " +
    				getClientDescription(context) + 
    				" encountered Write Timeout - the communication channel will be closed.";
    		Logger.log(Level.FINER, msg);
    		if (debugEnabled) {
    			System.out.println(msg);
    		}
    	} else if (event.getCause() instanceof PIIException) {
    		// long messages are truncated to 512 characters
    		String errorMsg = event.getCause().getMessage();
    		// For example, a 600-character message keeps its first 512 characters and gets "..."
    		// appended.
    		if (errorMsg.length() > 512) {
    			errorMsg = errorMsg.substring(0, 512) + "...";
    		}
    		String s = "IppServerHandler4( " + this.port + " ) handling client " +
    				getClientDescription(context) + " has encountered PIIException: " + 
    				event.getCause().getClass().getName() + " - " 
    				+ errorMsg; 
    		Logger.log(Level.FINE, s);
    		if (debugEnabled) {
    			System.out.println(s);
    			event.getCause().printStackTrace();
    		}
    	} else {	
    		Level level = Level.FINE;
    		
    		String errorMsg = event.getCause().getMessage();
    		// A cause with no message is logged at FINER instead of FINE.
    		if (errorMsg == null) {
    			errorMsg = "<no text>";
    			level = Level.FINER;
    		} else if (errorMsg.length() > 512) {
        		errorMsg = errorMsg.substring(0, 512) + "...";
    		}
    		

    		String msg = "IppServerHandler4( " + this.port + " ) handling client " +
    				getClientDescription(context) + " has encountered ExceptionEvent: " + 
    				event.getCause().getClass().getName() + " - " 
    				+ errorMsg; 
    		Logger.log(level, msg);
    		if (debugEnabled) {
    			System.out.println(msg);
    			event.getCause().printStackTrace();
    		}
    		
    		// The dumped bytes come from the message text, possibly already cut to 512 characters;
    		// a 25-byte message gives lines of 10, 10 and 5 bytes.
    		if (event.getCause() instanceof IllegalArgumentException) {

				// At FINER, log the message bytes in hex, 10 per line
				Level level2 = Level.FINER;
				if (AppContext.getLogLevel().isAtLeast(level2)) {
					Logger.log(level2, "Raw data from client " + 
							getClientDescription(context) + " begin...");
					byte[] rawData = errorMsg.getBytes(); 
					int incr = 10;
					for (int i=0; i < rawData.length; i=i+incr) {
						int start = i;
						int end = (i+incr < rawData.length) ? (i+incr) : rawData.length;
						StringBuilder sb = new StringBuilder();
						sb.append("Raw data from client " +
								getClientDescription(context));
						for (int j=start;j<end;j++) {
							sb.append(String.format(" %1$02X",rawData[j]));
						}
						Logger.log(level2,sb.toString());
					}
					Logger.log(level2, "Raw data from client " + 
							getClientDescription(context) + " end.");
				}
			}

            // Remove any notification clients registered through this
            // connector.
			if (AppContext.isListenerCore()) {
				if (this.debugEnabled) {
					System.out.println("Before cleanup, num clients: "
							+ WebServerControl.getInstance()
									.getNotificationRegistry()
									.getClientCount());
				}
				// The registry may be null, so its removal is guarded, but the debug prints above
				// and below read it directly.
				NotificationRegistry reg = 
							WebServerControl.getInstance()
							.getNotificationRegistry();
				if (reg != null) {
                    reg.removeClientsForConnector2(
                            new NotificationConnector(this.port,context));
				}
				if (this.debugEnabled) {
					System.out.println("After cleanup, num clients: "
							+ WebServerControl.getInstance()
									.getNotificationRegistry()
									.getClientCount());
				}
			}
    	}

		// The temp files of an unfinished request are released before the channel closes.
		if (ippDecoder != null) {
			if (debugEnabled) {
				System.out.println("Calling ippRequestDecoder.cleanFiles()...");
			}
			ippDecoder.destroy(); // this will delete files
			if (debugEnabled) {
				System.out.println("... called.");
			}
		}
		if (fapiDecoder != null) {
			fapiDecoder.cleanUp();
		}
		
		// close the connection
		Channel channel = context.getChannel();
		// Falls back to the event's channel if the context has none.
		if (channel != null) {
			channel.close();
		} else {
			event.getChannel().close();
		}
    }

	/**
	 * Registers or refreshes a Director in ReplicationManager. directorID must verify as a serial
	 * number, or null is returned. printerUri may be Base64 XML, which DestinationParser turns
	 * into destinations, or a list handed to JobsCommand.getPrinterURIs. A new Director is
	 * registered with its destinations and timeout; a known one gets its list replaced. Both are
	 * marked active and mapped to the listener id, and the reported printer names are returned.
	 * Exceptions are logged and rethrown; any other Throwable shuts the application down.
	 */
	private String[] checkDirectorCommunication2(String directorID,
			String printerUri, int timeoutValue) 
					throws ConfigKeyException, IOException, ParserConfigurationException, SAXException {
		Logger.log(Level.FINEST, "This is checkDirectorCommunication()...");

		if (directorID == null || directorID.length() == 0) {
			return null;
		}

		if (printerUri == null || printerUri.length() == 0) {
			return null;
		}
		String[] printerURIs = null;

		String originalPrinterUri = printerUri;
		String decodedPrinterInfo = "";
		// The value is Base64-decoded and used only if the result starts with the XML declaration;
		// a decode failure or any other text keeps the original value.
		try {
			decodedPrinterInfo = Base64Codec.decode(printerUri);
			if (decodedPrinterInfo.startsWith("<?xml version=\"1.0\" encoding=\"utf-8\" standalone=\"yes\"?>")) {
				printerUri = decodedPrinterInfo;
			}
		} catch (Exception e) {
			// Do nothing
		}

		Logger.log(Level.FINER, "Looks like useful data; directorID: " + 
				directorID + " and printerURI: " + printerUri);
		try {
			if (SerialNumber.verify(directorID)) {
				Logger.log(Level.FINE, "A Director is communicating... "
						+ "serial number: " + directorID);
				// check if the serial number is in the map
				DirectorEntry entry = (DirectorEntry) ReplicationManager.getInstance()
						.getDirectors().get(directorID);

				// A first-time Director has its destinations built from the XML or the plain list
				// and is then registered with its timeout value.
				if (entry == null) { // this Director performs its first-time introduction
					Logger.log(Level.FINER, "This is a new Director; "
							+ "adding to list...");
					List<Destination> list = new ArrayList<Destination>();
					if (printerUri == null) {
						printerURIs = null;
					} else if (printerUri.startsWith
							("<?xml version=\"1.0\" encoding=\"utf-8\" standalone=\"yes\"?>"))
					{
						Logger.log(Level.FINER, "Director reported using XML...");
						DestinationParser parser = new DestinationParser();
						XmlUtil.parse(new ByteArrayInputStream(printerUri.getBytes()), parser);
						Logger.log(Level.FINER, 
								"... we parsed some destinations: " 
										+ parser.getDestinations().size());
						list = parser.getDestinations();
						int sz = list.size();
						String[] strList = new String[sz];
						for (int i=0; i < sz; i++) {
							strList[i] = list.get(i).sollavikName;
						}
						printerURIs = strList;
					} else {
						Logger.log(Level.FINER, "Director did not use XML to report.");
				        String[] printerUriList = JobsCommand.getPrinterURIs(originalPrinterUri);
				        printerURIs = printerUriList;
				        int sz = printerUriList.length;
				        for (int i=0; i < sz; i++) {
				        	Logger.log(Level.FINER, "Adding printer to this Director's list: " + 
				        			printerUriList[i]);
				        	list.add(Destination.createFromPrinterName(printerUriList[i]));
				        	Logger.log(Level.FINER, "... added printer to the list.");
				        }
					}
					ReplicationManager.getInstance().registerDirector(
							directorID, list, timeoutValue);
					ReplicationManager.getInstance().markActive(directorID);
					Logger.log(Level.FINER,
							"... added Director to the list.");

				} else { // this is a Director we already know...
					// For a known Director, the XML form replaces the destination list outright,
					// and the plain form clears it and adds each printer again.
					Logger.log(Level.FINER, "We already know this Director.");
					if (printerUri == null) {
						printerURIs = null;
					} else if (printerUri.startsWith
							("<?xml version=\"1.0\" encoding=")) {
						Logger.log(Level.FINER, "Director reported using XML...");
						DestinationParser parser = new DestinationParser();
						XmlUtil.parse(new ByteArrayInputStream(printerUri.getBytes()), parser);
						Logger.log(Level.FINER, 
								"... we parsed some destinations: " 
										+ parser.getDestinations().size());
						List<Destination> list = parser.getDestinations();
						entry.destinations = list;
						int sz = list.size();
						String[] strList = new String[sz];
						for (int i=0; i < sz; i++) {
							strList[i] = list.get(i).sollavikName;
						}
						printerURIs = strList;
					} else {
						Logger.log(Level.FINER, "Director did not use XML to report.");
				        String[] printerUriList = JobsCommand.getPrinterURIs(originalPrinterUri);
				        printerURIs = printerUriList;
				        
						entry.destinations.clear();
						
				        int sz = printerUriList.length;
				        for (int i=0; i < sz; i++) {
				        	if (entry.containsPrinter(printerUriList[i])) {
				        		Logger.log(Level.FINER, "We already know this printer: " + 
					        			printerUriList[i]);				        		
				        	} else {
					        	Logger.log(Level.FINER, "Adding printer to this Director's list: " + 
					        			printerUriList[i]);
					        	entry.destinations.add(Destination.createFromPrinterName(printerUriList[i]));
					        	Logger.log(Level.FINER, "... added printer to the list.");
				        	}
				        }

					}
					ReplicationManager.getInstance().markActive(directorID);
				}
                // If there is an installed Listener, make sure it is mapped
                String listenerID = Config.getService().getString(ConfigSettings.listenerId);
                ReplicationManager.getInstance().updateListenerId(directorID, 
                            listenerID);
			} else { // the Director's identity is fake or incorrect
				// The log level is raised to FINE only in development mode.
				Logger.log(AppContext.getInstance().isDev() ? Level.FINE : Level.FINER, 
						"The directorID did not verify as a valid serial number.");
				printerURIs = null;
			}
		} catch (Exception e) {
			Logger.log(Level.FINE, "Caught exception: " + e.getClass().getName() + ": " 
							+ e.getMessage());
			throw e;
		} catch (Throwable t) {
			// Any Throwable that is not an Exception, such as an Error, shuts the application
			// down; the method then returns whatever printer list was built.
			AppContext.shutdown(false);
		}

		Logger.log(Level.FINEST, "... checkDirectorCommunication() is exiting.");
		return printerURIs;
	}
	
	/**
	 * Any type other than NONE, in any letter case, requires authentication; the type's own text
	 * is compared.
	 */
	private boolean isAuthRequired(Destination printerObj) {
		boolean result = 
			(printerObj.ippServerAuthenticationType.toString()
					.equalsIgnoreCase("NONE")) 
							? false : true;
		return result;
	}

	/**
	 * Any configured Focus API authentication type other than NONE, in any letter case, requires a
	 * check.
	 */
	private boolean isFapiAuthRequired() {
		boolean result = 
			(ServerSettings.getFAPIServerAuthenticationType()
					.equalsIgnoreCase("NONE")) 
							? false : true;
		return result;
	}
	
	/**
	 * Shared setup for the Focus API job commands. It reads the common parameters, validates jobID
	 * and PTID, lets a Director's report update its entry, resolves the printer from printerURI or
	 * the URL path, rejects unknown printers, and builds the command by reflection. A PTID uses
	 * the (String, AdminCredentials) constructor, a valid jobID uses (String, Integer), and
	 * otherwise the no-argument constructor is used. Errors append XML or text and return null.
	 */
	private FocusCommand buildCommand(Class<?> clas, HostResolver hostResolver) 
    		throws FapiRequestDecoder4.NotEnoughDataDecoderException, ConfigKeyException, 
    		IOException, ParserConfigurationException, SAXException,
    		ClassNotFoundException {
		String clientSWName = getFapiParameter("clientSWName");

        String clientSWVer = getFapiParameter("clientSWVer");

        String printerUri = getFapiParameter("printerURI");
            
        String userName = getUserName();

		String password = getFapiParameter("password");

		String endUserName = getFapiParameter("endUserName");

		String endUserPassword = getFapiParameter("endUserPassword");

		String clientSerialNumber = getFapiParameter("clientSerialNumber");

		String clientAuthToken = getFapiParameter("clientAuthToken");

		String clientHashFunction = getFapiParameter("clientHashFunction");

		String ptid = getFapiParameter("PTID");
		if (ptid == null) {
			ptid = getFapiParameter("ptid");
		}

		String strTimeout = getFapiParameter("timeout");
		int timeoutValue = 0;
		if (strTimeout !=  null) {
			try {
				timeoutValue = Integer.parseInt(strTimeout);
			} catch (NumberFormatException ne) {
			}
		}
		
		String strJobId = getFapiParameter("jobID");
		// jobID starts at INVALID_JOB_ID, so an absent parameter leads to the PTID or no-argument
		// constructor. A non-numeric value such as "12a" returns a jobID bad-parameter error.
		Integer jobID = JobCommand.INVALID_JOB_ID;	// safe invalid value
		if (strJobId != null) {
			try {
				jobID = new Integer(strJobId);
			} catch (NumberFormatException ne) {
				Logger.log(Level.FINER,
				"badParameterInRequest response - could not parse jobID");
				responseBuffer.append(buildErrorXml(getSimpleClassName(clas), "jobID"));
				return null;
			}
		}
		
		String releaseCode = getFapiParameter("releaseCode");
		
		String strJobScanWait = getFapiParameter("jobScanWait");
		int jobScanWait = -1;
		if (strJobScanWait != null) {
			try {
				jobScanWait = Integer.parseInt(strJobScanWait);
			} catch (NumberFormatException e) {
				Logger.log(Level.FINER,
						"Unable to parse jobScanWait - using default of -1.");
			}
		}
		
		Logger.log(Level.FINER, "preProcess... printerURI is: " + printerUri);
		// A PTID sent with an empty value is a bad parameter, while an absent PTID is fine.
		if (ptid != null && ptid.length() == 0) {
			Logger.log(Level.FINER,
					"badParameterInRequest response - PTID present "
							+ "but empty?!");
			responseBuffer.append(buildErrorXml(getSimpleClassName(clas), "PTID"));
			return null;
		}

		if (printerUri != null) {
			// only the side effect is needed here
			checkDirectorCommunication2(userName, printerUri, timeoutValue);
		}
		// When printerURI is absent or empty, the URL path without its leading slash stands in, so
		// "/lab1" gives "lab1".
		if (printerUri == null || printerUri.length() == 0) {
			String path = hostResolver.getPath();
			if (path.length() > 0) {
				printerUri = path.substring((path.charAt(0) == '/') ? 1 : 0);
			} else {
				printerUri = "";
			}
		}
		if (AppContext.getLogLevel().isAtLeast(Level.FINER)) {
			Logger.log(Level.FINER, "preProcess... printerURI is: " + printerUri);
		}
		if (printerUri != null && printerUri.length() != 0
				&& !printerUri.equals("/")) {
			// A printer that is non-empty and not "/" must resolve to a destination; otherwise the
			// unknown-URI error names the command without its suffix, for example "ReleaseJob".
			if (IdGenerator.findDestination(printerUri) == null) {
				Logger.log(Level.FINER, "unknownURI response");
				responseBuffer.append(buildUnknownUriError(getSimpleClassName(clas)));
				return null;
			}
		}

		AdminCredentials endUserCredentials = null;
		if (endUserName != null && endUserPassword != null) {
			endUserCredentials = new AdminCredentials(endUserName, endUserPassword);
		}

		FocusCommand command = null;
		if (AppContext.getLogLevel().isAtLeast(Level.FINEST)) {
			Logger.log(Level.FINEST, "About to construct FocusCommand object.");
		}
		try {
			// With the PTID constructor, the printer is set only through setPrinterURI, and only
			// on JobCommand subclasses.
			if (ptid != null && ptid.length() != 0) {
				command = (FocusCommand) clas.getConstructor(String.class,
						AdminCredentials.class).newInstance(ptid,
						new AdminCredentials(userName, password));
                if (command instanceof JobCommand) {
                    ((JobCommand)command).setPrinterURI(printerUri);
                }
			} else if (jobID != null && !jobID.equals(JobCommand.INVALID_JOB_ID)) {
				// The jobID constructor takes the resolved printer and the job number, and
				// credentials are set afterwards.
				command = (FocusCommand) clas.getConstructor(String.class,
						Integer.class).newInstance(printerUri,jobID);
				command.setCredentials(new AdminCredentials(userName, password));
			} else {
				command = (FocusCommand) clas.getConstructor((Class<?>[])null).newInstance(
						(Object[])null);
				command.setCredentials(new AdminCredentials(userName, password));
			}
			if (clientSWName != null) {
				command.setClientSWName(FocusCommand.safeURLDecoder(clientSWName));
			}
            if (clientSWVer != null) {
                command.setClientSWVer(
                		FocusCommand.safeURLDecoder(clientSWVer));
            }
			if (endUserCredentials != null) {
				command.setEndUserCredentials(endUserCredentials);
			} else {
				command.setEndUserCredentials(new AdminCredentials(userName, password));
			}
			if (timeoutValue > 0) {
				command.setTimeout(timeoutValue);
			}
			if (releaseCode != null) {
				command.setReleaseCode(FocusCommand.safeURLDecoder(releaseCode));
			}
			command.setJobScanWait(jobScanWait);
			if (clientSerialNumber != null) {
				command.setClientSerialNumber(clientSerialNumber);
			}
			if (clientAuthToken != null) {
				command.setClientAuthToken(clientAuthToken);
			}
			if (clientHashFunction != null) {
				command.setClientHashFunction(clientHashFunction);
			}
            return command;
		} catch (NoSuchMethodException e) {
			Logger.log(Level.FINER, e.getMessage(), e);
			String text = 
					AppContext.getLocalizedObject("FAPIProcessingError").getText();
			responseBuffer.append(text);
			return null;
		} catch (InstantiationException e) {
			Logger.log(Level.FINER, e.getMessage(), e);
			String text = 
					AppContext.getLocalizedObject("FAPIProcessingError").getText();
			responseBuffer.append(text);
			return null;

		} catch (IllegalAccessException e) {
			Logger.log(Level.FINER, e.getMessage(), e);
			String text = 
					AppContext.getLocalizedObject("FAPIProcessingError").getText();
			responseBuffer.append(text);
			return null;

		} catch (InvocationTargetException e) {
			Logger.log(Level.FINER, e.getMessage(), e);
			String text = 
					AppContext.getLocalizedObject("FAPIProcessingError").getText();
			responseBuffer.append(text);
			return null;
		}
	}

	/**
	 * Returns the text after the last dot of the class name, for example "GetJobCommand"; a nested
	 * class keeps its "Outer$Inner" form.
	 */
	private String getSimpleClassName(Class<?> clas) {
		return clas.getName().substring(
				clas.getName().lastIndexOf(".") + 1);
	}
	
	private String buildUnknownErrorXml() {
		return FocusCommand.formatErrorResponseXML("UnknownError", "FAPIProcessingError");
	}
	
	/**
	 * Keeps the localized FAPIBadParameter attribute text from its second character up to, but not
	 * including, its last quote, then appends the parameter name and a closing quote. If the
	 * attributes read xmsg="Bad: ", the result for jobID is <Name msg="Bad: jobID." />.
	 */
	private String buildErrorXml(String simpleName, String message) {
		
		String temp = AppContext.getLocalizedObject("FAPIBadParameter").getAttributes();
		String mapkey = "\"";
		if (temp.lastIndexOf(mapkey) > -1) {
			temp = temp.substring(1, temp.lastIndexOf(mapkey));
		}

		StringBuilder xml = new StringBuilder(128);

		xml.append("<?xml version=\"1.0\" encoding=\"utf-8\" standalone=\"yes\"?>\r\n");
		xml.append("<").append(simpleName).append(" ")
		.append(temp).append(message).append(".\" />");
		
		return xml.toString();
	}
		
	private String buildUnknownUriError(String simpleName) {
		return FocusCommand.formatErrorResponseXML(
				stripCommandSuffix(simpleName), "FAPIUnknownURI");
	}

	/**
	 * Cuts at the last occurrence of "Command", so "GetJobDataCommand" becomes "GetJobData", and
	 * names without that suffix pass unchanged.
	 */
	private String stripCommandSuffix(String simpleName) {
		if (simpleName.endsWith("Command")) {
			return simpleName.substring(0, simpleName.lastIndexOf("Command"));
		} else {
			return simpleName;
		}
	}
	
}
