/*
 * Starts the Director's web listener once for the class, on a port found free by briefly opening a
 * ServerSocket, after pointing the configuration at a temporary directory with one destination
 * whose URL path is "office". Some tests post hand-built IPP requests or FAPI form bodies through
 * HttpURLConnection and parse the answers with IPPTransport. Others feed HTTP chunks straight to
 * FapiRequestDecoder4 or IppRequestDecoder4 to check how fields are reassembled across chunk
 * boundaries. All tests share the static directory and port, the Config and DestinationList
 * singletons, and the job list in PJAFileWriterLocator. ipp() and post() read port, so they only
 * work after startServer has set it.
 */
package com.sollavik.focus.common.webserver;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sollavik.focus.common.DocumentInfo;
import com.sollavik.focus.common.PJAFileWriterLocator;
import com.sollavik.focus.common.config.Config;
import com.sollavik.focus.common.destination.DestinationList;
import com.sollavik.focus.common.filter.JobIdFilter;
import com.sollavik.focus.common.pii.IPPTransport;
import com.sollavik.focus.common.pii.PIIItem;
import com.sollavik.focus.common.pii.PiiUtility;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.zip.GZIPOutputStream;

import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.handler.codec.http.DefaultHttpChunk;
import org.jboss.netty.handler.codec.http.DefaultHttpRequest;
import org.jboss.netty.handler.codec.http.HttpChunk;
import org.jboss.netty.handler.codec.http.HttpMethod;
import org.jboss.netty.handler.codec.http.HttpVersion;
import org.jboss.netty.handler.codec.http.multipart.Attribute;
import org.jboss.netty.handler.codec.http.multipart.DefaultHttpDataFactory;
import org.jboss.netty.handler.codec.http.multipart.DiskAttribute;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Director's web listener on a free local port: IPP requests built by hand, and FAPI over HTTP. */
class WebServerTest {

	@TempDir
	static File dir;
	/**
	 * Set in startServer before any request is made; ipp() puts it into printer-uri and post()
	 * into the request URL.
	 */
	static int port;

	@BeforeAll
	static void startServer() throws Exception {
		new File(dir, "Director.properties").createNewFile();
		File spool = new File(dir, "spool");
		spool.mkdirs();
		// Both properties are set before the first Config.getInstance() call below, so any lookup
		// of them while the singleton is being created sees this directory.
		System.setProperty("vm.name", "DirectorCore");
		System.setProperty("working.directory.path", dir.getPath());
		Config config = Config.getInstance();
		config.setSetting("PrintJobDir", spool.getPath());
		config.setSetting("NumOfPrinters", "1");
		// The URL path "office" is the path every request below posts to, and it is what the
		// printer-name and sollavikID assertions expect.
		config.setSetting("PrinterURL0", "office");
		config.setSetting("PrinterName0", "lpr://127.0.0.1/office");
		config.setSetting("EnableFAPIServer", "true");
		// The destination list is rebuilt after the settings are written, so it picks up printer
		// 0.
		DestinationList.getInstance().reinitialize();
		// Port 0 lets the system choose a free port; the socket is closed at once so the web
		// server can bind that same port.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		// isRunning confirms the listener is up before any test posts to it.
		WebServerControl.getInstance().startRunning(port, false);
		assertTrue(WebServerControl.getInstance().isRunning(port));
	}

	@AfterAll
	static void stopServer() {
		WebServerControl.getInstance().stopRunning(port);
	}

	/** An IPP request header, the operation group with charset, language and printer-uri, then the end tag. */
	private static ByteArrayOutputStream ipp(int version, int operation, int requestId, String extraAttributes) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The version goes into the high half and the operation into the low half: version 0x0101
		// with operation 2 gives 0x01010002.
		out.write(PiiUtility.int2ByteArray((version << 16) | operation));
		out.write(PiiUtility.int2ByteArray(requestId));
		// Tag 1 opens the operation-attributes group. IPP requires charset and natural language to
		// come first in that group.
		out.write(1);
		attribute(out, 0x47, "attributes-charset", "utf-8");
		attribute(out, 0x48, "attributes-natural-language", "en-us");
		attribute(out, 0x45, "printer-uri", "ipp://127.0.0.1:" + port + "/office");
		// Despite its parameter name, the string becomes the job-name value, sent with the
		// nameWithoutLanguage tag 0x42.
		if (extraAttributes != null) {
			attribute(out, 0x42, "job-name", extraAttributes);
		}
		// Tag 3 ends the attributes; callers append any document bytes directly after it.
		out.write(3);
		return out;
	}

	/**
	 * Each length is written as a zero high byte followed by String.length(), so it is correct
	 * only for ASCII names and values shorter than 256 characters.
	 */
	private static void attribute(ByteArrayOutputStream out, int tag, String name, String value) {
		out.write(tag);
		out.write(0);
		out.write(name.length());
		out.writeBytes(name.getBytes());
		out.write(0);
		out.write(value.length());
		out.writeBytes(value.getBytes());
	}

	private static byte[] post(String path, String contentType, byte[] body, int chunkLength) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", contentType);
		// A positive chunkLength switches to chunked transfer encoding with chunks of that size; 0
		// sends the body with a fixed length.
		if (chunkLength > 0) {
			c.setChunkedStreamingMode(chunkLength);
		}
		try (OutputStream o = c.getOutputStream()) {
			o.write(body);
		}
		// The status is checked first, so a failed request stops the test with the status code
		// instead of an exception from getInputStream.
		assertEquals(200, c.getResponseCode());
		try (InputStream in = c.getInputStream()) {
			return in.readAllBytes();
		}
	}

	private static IPPTransport postIpp(ByteArrayOutputStream request) throws Exception {
		return new IPPTransport(false, post("/office", "application/ipp", request.toByteArray(), 0));
	}

	@Test
	void printJobIsStoredWithItsBytesAndListed() throws Exception {
		// An IPP 1.1 Print-Job (operation 2) with request id 7; the document bytes follow the end
		// tag in the same body.
		ByteArrayOutputStream request = ipp(0x0101, 2, 7, "report.txt");
		byte[] document = "%!PS hello printer\n".getBytes();
		request.write(document);

		IPPTransport response = postIpp(request);
		// Status 0 is successful-ok, and the request id must be echoed back unchanged.
		assertEquals(0, response.getStatus());
		assertEquals(7, response.getRequestID());
		// Group tag 2 is the job-attributes group; job-id's raw bytes are turned back into an int
		// to find the spooled job.
		PIIItem[] jobId = response.getAttributeValue((byte) 2, "job-id");
		assertNotNull(jobId);

		DocumentInfo job = PJAFileWriterLocator.getInstance().getJob(new JobIdFilter(PiiUtility.byteArray2int((byte[]) jobId[0].getData())));
		assertNotNull(job, "the job is in the Director's job list");
		assertEquals("report.txt", job.documentName);
		assertEquals("office", job.sollavikID);
		// The spool data file must hold exactly the bytes after the end tag, with no part of the
		// IPP header.
		assertArrayEquals(document, Files.readAllBytes(job.getDataFile().toPath()));
	}

	@Test
	void getPrinterAttributesDescribesTheDestination() throws Exception {
		// IPP 2.0 Get-Printer-Attributes (operation 11) with no job name.
		IPPTransport response = postIpp(ipp(0x0200, 11, 8, null));
		assertEquals(0, response.getStatus());
		assertEquals("office", new String((byte[]) PiiUtility.getPrinterAttribute(response, "printer-name")[0].getData()));
		assertEquals(9, PiiUtility.getPrinterAttribute(response, "operations-supported").length);
	}

	@Test
	void unsupportedVersionGetsVersionNotSupported() throws Exception {
		// Version 3.0 is refused with status 0x0503, and the request id is still echoed.
		IPPTransport response = postIpp(ipp(0x0300, 2, 9, null));
		assertEquals(0x0503, response.getStatus());
		assertEquals(9, response.getRequestID());
	}

	@Test
	void fapiCommandInAChunkedFormBodyIsAnswered() throws Exception {
		byte[] body = "clientSWName=PDS&fcsAPIfunc=GetServerStatus".getBytes();
		// The body is sent in 5-byte chunks, so the field names and values are cut apart in the
		// middle.
		String reply = new String(post("/office", "application/x-www-form-urlencoded", body, 5), "utf-8");
		assertTrue(reply.contains("<GetServerStatus") && reply.contains("responseCode=\"0\""), reply);
	}

	@Test
	void fapiFieldsSplitAcrossChunksAreDecoded() throws Exception {
		DefaultHttpRequest request = new DefaultHttpRequest(HttpVersion.HTTP_1_1, HttpMethod.POST, "/office");
		request.setChunked(true);
		// With DefaultHttpDataFactory(false) the decoded fields are kept in memory.
		FapiRequestDecoder4 decoder = new FapiRequestDecoder4(new DefaultHttpDataFactory(false), request);
		byte[] body = "clientSWName=PDS&fcsAPIfunc=GetServerStatus".getBytes();
		// The 43-byte body gives nine chunks at offsets 0, 5, … 40; the last chunk is min(5, 3) =
		// 3 bytes.
		for (int i = 0; i < body.length; i += 5) {
			decoder.offer(new DefaultHttpChunk(ChannelBuffers.wrappedBuffer(body, i, Math.min(5, body.length - i))));
		}
		// The last chunk marks the end of the body, which completes the final field even though it
		// has no trailing "&".
		decoder.offer(HttpChunk.LAST_CHUNK);
		assertEquals(2, decoder.getHttpDatas().size());
		assertEquals("PDS", ((Attribute) decoder.getHttpData("clientSWName")).getValue());
		assertEquals("GetServerStatus", ((Attribute) decoder.getHttpData("fcsAPIfunc")).getValue());
	}

	@Test
	void ippHeaderSplitAcrossChunksIsKeptWhole() throws Exception {
		DefaultHttpRequest request = new DefaultHttpRequest(HttpVersion.HTTP_1_1, HttpMethod.POST, "/office");
		request.setChunked(true);
		// This field is static, so it sends disk attribute files into the spool directory for the
		// whole JVM.
		DiskAttribute.baseDirectory = new File(dir, "spool").getPath();
		IppRequestDecoder4 decoder = new IppRequestDecoder4(new DefaultHttpDataFactory(false), request);
		byte[] header = ipp(0x0101, 2, 11, "split.txt").toByteArray();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		body.write(header);
		body.write("%!PS chunked\n".getBytes());
		byte[] bytes = body.toByteArray();
		// With 6-byte chunks, the IPP header ends in the middle of a chunk, so the decoder has to
		// join the pieces before it finds the end tag.
		for (int i = 0; i < bytes.length; i += 6) {
			decoder.offerChunk(new DefaultHttpChunk(ChannelBuffers.wrappedBuffer(bytes, i, Math.min(6, bytes.length - i))));
		}
		decoder.offerChunk(HttpChunk.LAST_CHUNK);
		// The ipp_request attribute must hold exactly the header bytes, up to and including the
		// end tag, without the document.
		assertArrayEquals(header, ((Attribute) decoder.getFirstData("ipp_request")).get());
		decoder.destroy();
	}

	@Test
	void getJobDataOfACompressedJobSendsItDecodedAndLeavesNoDecodedCopy() throws Exception {
		byte[] document = "%!PS gzip job\n".getBytes();
		DocumentInfo job = new DocumentInfo();
		job.jobId = 9101;
		job.sollavikID = "office";
		// The data file is gzipped, and a release code is set that the request below must match.
		job.compressionType = 2; // gzip
		job.setDeliverToPassword("1234".getBytes());
		try (OutputStream z = new GZIPOutputStream(new FileOutputStream(job.getDataFile()))) {
			z.write(document);
		}
		PJAFileWriterLocator.getInstance().addJob(job, true, true);

		// The reply must be the decoded document, not the gzip bytes stored in the spool.
		byte[] reply = post("/office", "application/x-www-form-urlencoded", "fcsAPIfunc=GetJobData&jobID=9101&releaseCode=1234".getBytes(), 0);
		assertArrayEquals(document, reply);
		File[] left = null;
		// Polls up to 50 times at 100 ms, about 5 s, because the decoded temporary copy may be
		// deleted only after the reply has been sent; the loop's update part both counts and
		// sleeps.
		for (int i = 0; i < 50 && (left == null || left.length > 0); i++, Thread.sleep(100)) {
			left = new File(System.getProperty("java.io.tmpdir")).listFiles((d, name) -> name.startsWith("GetJobData-9101-"));
		}
		assertEquals(0, left.length);
	}

	@Test
	void pwcClientGetsCompressionFromVersion15BuildDn() {
		// Only "1.5dm" is below the compression threshold; "1.5dn" and any later version such as
		// "1.6aa" report support.
		assertFalse(new UserAgentInfo("poc pwc 1.5dm").isCompressionSupported());
		assertTrue(new UserAgentInfo("poc pwc 1.5dn").isCompressionSupported());
		assertTrue(new UserAgentInfo("poc pwc 1.6aa").isCompressionSupported());
	}
}
