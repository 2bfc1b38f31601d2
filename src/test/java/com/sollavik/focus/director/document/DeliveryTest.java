/*
 * Sends jobs through DocumentDispatcher3 to local servers on loopback ports, each speaking one
 * device protocol: LPD, raw socket, a directory, IPP over HTTP, or the docapi HTTP interface.
 * Every print() overload ends in the seven-argument one. It registers a new printer for each job,
 * writes the given bytes as the spool file, adds and submits the job, then polls the job list
 * until a final status. Each server records what it receives in a thread-safe list, and the test
 * compares that with DATA and with the job's final fields. nextJobId is static and shared by every
 * test, giving each job and printer a name not used before in the run.
 */
package com.sollavik.focus.director.document;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sollavik.focus.common.DocumentInfo;
import com.sollavik.focus.common.PJAFileWriterLocator;
import com.sollavik.focus.common.config.Config;
import com.sollavik.focus.common.config.ConfigSettings;
import com.sollavik.focus.common.destination.DestinationFactory;
import com.sollavik.focus.common.destination.DestinationList;
import com.sollavik.focus.common.destination.Printer;
import com.sollavik.focus.common.filter.JobIdFilter;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.function.ToIntFunction;
import java.util.zip.DeflaterOutputStream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Jobs the Director holds, submitted to DocumentDispatcher3 as the RMI submitPrintJob does, and
 * received by local stand-ins for each kind of printer.
 */
class DeliveryTest {

	@TempDir
	static File dir;
	/**
	 * Gives each job its id and each new printer its name, so no two jobs in a run share a
	 * printer.
	 */
	static int nextJobId = 7001;
	/**
	 * The UTF-8 bytes include non-ASCII letters, so any charset conversion on the way to the
	 * printer makes the byte comparisons fail.
	 */
	static final byte[] DATA = "%!PS\nthe job's bytes \u00e6\u00f8\u00e5\n".getBytes(StandardCharsets.UTF_8);

	@BeforeAll
	static void director() throws Exception {
		new File(dir, "Director.properties").createNewFile();
		System.setProperty("vm.name", "DirectorCore");
		System.setProperty("working.directory.path", dir.getPath());
		// Spool files, and the data files of every job, are created in the temporary directory.
		Config.getService().setString(ConfigSettings.printJobDir, dir.getPath());
		Config.getService().setString(ConfigSettings.printLogUrl, "http://127.0.0.1:9/PrintLog");
	}

	/** Spools the data as a new job for the device, submits it and waits for a final status. */
	static DocumentInfo print(String device, byte[] data, int copies, short compression) throws Exception {
		// The shorter overloads default to network auth "NONE", the name "report.ps" and
		// encryption type 0.
		return print(device, "NONE", data, copies, compression);
	}

	static DocumentInfo print(String device, String networkAuth, byte[] data, int copies, short compression) throws Exception {
		return print(device, networkAuth, "report.ps", data, copies, compression);
	}

	static DocumentInfo print(String device, String networkAuth, String documentName, byte[] data, int copies, short compression) throws Exception {
		return print(device, networkAuth, documentName, data, copies, compression, (short) 0);
	}

	static DocumentInfo print(String device, String networkAuth, String documentName, byte[] data, int copies, short compression, short encryption) throws Exception {
		Printer printer = DestinationFactory.createPrinter(device);
		printer.device = device;
		printer.networkAuth = networkAuth;
		printer.sollavikName = "printer" + nextJobId;
		// Registered under a fresh name for every job, so earlier jobs and their printers do not
		// affect this one.
		DestinationList.getInstance().replaceDestination(printer.sollavikName, printer);
		DocumentInfo job = new DocumentInfo();
		job.jobId = nextJobId++;
		job.sollavikID = printer.sollavikName;
		job.documentName = documentName;
		job.userEmail = "ann@example.com";
		job.copiesRequested = (short) copies;
		job.compressionType = compression;
		job.encryptionType = encryption;
		// The bytes are stored as they are; compressionType and encryptionType only tell the
		// dispatcher how to read them.
		Files.write(job.getDataFile().toPath(), data);
		// The job must be in the job list before submit, which is given only its id.
		PJAFileWriterLocator.getInstance().addJob(job, true, true);
		DocumentDispatcher3.getInstance().submit(job.jobId);
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			// The job is read again on each pass, so the returned object carries the final status
			// and copy counts. After 30 s the last state read is returned, whatever its status.
			job = PJAFileWriterLocator.getInstance().getJob(new JobIdFilter(job.jobId));
			if (job.status == DocumentInfo.STATUS_PRINTED || job.status == DocumentInfo.STATUS_PRINTER_ERROR) {
				break;
			}
			Thread.sleep(100);
		}
		return job;
	}

	/** A free port (from the ephemeral range, above 32767, where a port read as a short broke). */
	static ServerSocket listen() throws Exception {
		return new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
	}

	/** An IPP response with the given status: the charset, printer-is-accepting-jobs = true and the given text printer attributes (name, value, ...). */
	static byte[] ippAnswer(int requestId, int status, String... printerAttributes) throws IOException {
		ByteArrayOutputStream answer = new ByteArrayOutputStream();
		// The fields are big-endian: version 1.1, status, request id, then group 1 with
		// attributes-charset (tag 0x47, an 18-byte name, the 5-byte "utf-8").
		DataOutputStream a = new DataOutputStream(answer);
		a.writeShort(0x0101);
		a.writeShort(status);
		a.writeInt(requestId);
		a.write(1);
		a.write(0x47);
		a.writeShort(18);
		a.writeBytes("attributes-charset");
		a.writeShort(5);
		a.writeBytes("utf-8");
		// Group 4 holds the printer attributes: printer-is-accepting-jobs as a one-byte boolean
		// (tag 0x22) set to 1.
		a.write(4);
		a.write(0x22);
		a.writeShort(25);
		a.writeBytes("printer-is-accepting-jobs");
		a.writeShort(1);
		a.write(1);
		// Arguments come in name/value pairs, each sent as textWithoutLanguage (0x41). writeBytes
		// keeps only the low byte of each char, so names and values must be ASCII.
		for (int i = 0; i < printerAttributes.length; i += 2) {
			a.write(0x41);
			a.writeShort(printerAttributes[i].length());
			a.writeBytes(printerAttributes[i]);
			a.writeShort(printerAttributes[i + 1].length());
			a.writeBytes(printerAttributes[i + 1]);
		}
		a.write(3);
		return answer.toByteArray();
	}

	static String line(InputStream in) throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		// Reads up to the LF and drops it, then decodes the bytes as UTF-8.
		for (int c; (c = in.read()) != '\n';) {
			b.write(c);
		}
		return b.toString(StandardCharsets.UTF_8);
	}

	@Test
	void lprJobReachesTheLpdWithItsControlAndDataFile() throws Exception {
		// Keeps arrival order, so the first key is the first file the LPD client sent.
		Map<String, byte[]> files = new LinkedHashMap<>();
		List<String> queue = new CopyOnWriteArrayList<>();
		try (ServerSocket lpd = listen()) {
			new Thread(() -> {
				// RFC 1179 receive-job: 02 queue LF, then 02 (control) / 03 (data) "count name" LF, bytes, 00
				try (Socket s = lpd.accept()) {
					DataInputStream in = new DataInputStream(s.getInputStream());
					OutputStream ack = s.getOutputStream();
					// Drops the command byte, reads the queue name, and acknowledges each step
					// with a 0 byte, as the client waits for it.
					in.read();
					queue.add(line(in));
					ack.write(0);
					// Each subcommand header is "count name"; exactly count bytes follow, then the
					// closing 0 byte, which is read and acknowledged.
					while (files.size() < 2) {
						in.read();
						String[] header = line(in).split(" ");
						ack.write(0);
						byte[] content = new byte[Integer.parseInt(header[0])];
						in.readFully(content);
						in.read();
						files.put(header[1], content);
						ack.write(0);
					}
				} catch (Exception e) {
				}
			}).start();
			DocumentInfo job = print("lpr://127.0.0.1:" + lpd.getLocalPort() + "/text", DATA, 1, (short) 0);

			assertEquals(DocumentInfo.STATUS_PRINTED.shortValue(), job.status);
			assertEquals(List.of("text"), queue);
			String[] names = files.keySet().toArray(new String[0]);
			// The control file must come first (cfA…) and carry a P line with the user's email and
			// an l line naming the data file.
			assertTrue(names[0].startsWith("cfA") && names[1].startsWith("dfA"), files.keySet().toString());
			String control = new String(files.get(names[0]), StandardCharsets.UTF_8);
			assertTrue(control.contains("\nPann@example.com\n") && control.contains("\nl" + names[1] + "\n"), control);
			assertArrayEquals(DATA, files.get(names[1]));
		}
	}

	@Test
	void lprControlFileCountIsInBytesForANonAsciiName() throws Exception {
		List<String> controls = new CopyOnWriteArrayList<>();
		try (ServerSocket lpd = listen()) {
			new Thread(() -> {
				try (Socket s = lpd.accept()) {
					DataInputStream in = new DataInputStream(s.getInputStream());
					OutputStream ack = s.getOutputStream();
					in.read();
					line(in);
					ack.write(0);
					in.read();
					// The name "rapport æøå.ps" is 14 characters but 17 UTF-8 bytes. Only a count
					// in bytes leaves the closing 0 as the next byte read, which is appended as
					// "0".
					byte[] control = new byte[Integer.parseInt(line(in).split(" ")[0])];
					ack.write(0);
					in.readFully(control);
					controls.add(new String(control, StandardCharsets.UTF_8) + in.read());
				} catch (Exception e) {
				}
			}).start();
			print("lpr://127.0.0.1:" + lpd.getLocalPort() + "/text", "NONE", "rapport \u00e6\u00f8\u00e5.ps", DATA, 1, (short) 0);

			// the control file ends with its last line, and the 0 byte that closes it follows
			assertTrue(controls.get(0).contains("\nNrapport \u00e6\u00f8\u00e5.ps\n") && controls.get(0).endsWith("\n0"), controls.toString());
		}
	}

	@Test
	void jobHeldWhileItsPrinterIsBusyIsNotSent() throws Exception {
		CountDownLatch release = new CountDownLatch(1);
		List<Socket> connections = new CopyOnWriteArrayList<>();
		try (ServerSocket lpd = listen()) {
			// Each accepted connection is recorded and kept open until the latch is released, so
			// the printer stays busy with the first job.
			new Thread(() -> {
				try {
					while (true) {
						try (Socket s = lpd.accept()) {
							connections.add(s);
							release.await();
						}
					}
				} catch (Exception e) {
				}
			}).start();
			Printer printer = DestinationFactory.createPrinter("lpr://127.0.0.1:" + lpd.getLocalPort() + "/text");
			printer.device = "lpr://127.0.0.1:" + lpd.getLocalPort() + "/text";
			printer.sollavikName = "busy" + nextJobId;
			DestinationList.getInstance().replaceDestination(printer.sollavikName, printer);
			DocumentInfo[] jobs = new DocumentInfo[2];
			// Both jobs go to the same printer one after the other, so the second has to wait for
			// the first.
			for (int i = 0; i < 2; i++) {
				jobs[i] = new DocumentInfo();
				jobs[i].jobId = nextJobId++;
				jobs[i].sollavikID = printer.sollavikName;
				jobs[i].copiesRequested = 1;
				Files.write(jobs[i].getDataFile().toPath(), DATA);
				PJAFileWriterLocator.getInstance().addJob(jobs[i], true, true);
				DocumentDispatcher3.getInstance().submit(jobs[i].jobId);
			}
			// Waits up to 10 s for the first job's connection to arrive.
			for (int i = 0; i < 100 && connections.isEmpty(); i++) {
				Thread.sleep(100);
			}
			// the second job waits for the printer; the user holds it, then the first job ends
			PJAFileWriterLocator.getInstance().changeStatus(jobs[1].jobId, DocumentInfo.STATUS_HELD);
			release.countDown();
			// Gives the dispatcher 2 s after the first job ends, in which it would have opened a
			// second connection for the held job.
			Thread.sleep(2000);

			assertEquals(1, connections.size());
			assertEquals(DocumentInfo.STATUS_HELD.shortValue(), PJAFileWriterLocator.getInstance().getJob(new JobIdFilter(jobs[1].jobId)).status);
		}
	}

	@Test
	void rawSocketPrinterReceivesEachCopy() throws Exception {
		List<byte[]> received = new CopyOnWriteArrayList<>();
		try (ServerSocket printer = listen()) {
			new Thread(() -> {
				try {
					while (true) {
						// Each connection carries one copy, read until the sender closes it.
						try (Socket s = printer.accept()) {
							received.add(s.getInputStream().readAllBytes());
						}
					}
				} catch (Exception e) {
				}
			}).start();
			DocumentInfo job = print("raw://127.0.0.1:" + printer.getLocalPort(), DATA, 2, (short) 0);

			assertEquals(DocumentInfo.STATUS_PRINTED.shortValue(), job.status);
			assertEquals(2, received.size());
			assertArrayEquals(DATA, received.get(0));
			assertArrayEquals(DATA, received.get(1));
			// Two copies were completed while printCount went up only once, so printCount counts
			// print runs, not copies.
			assertEquals(2, job.copiesCompleted);
			assertEquals(1, job.printCount);
		}
	}

	@Test
	void printerRefusingTheConnectionEndsInPrinterError() throws Exception {
		int closedPort;
		// The port is found free and closed again, so nothing listens there and the connection is
		// refused.
		try (ServerSocket s = listen()) {
			closedPort = s.getLocalPort();
		}
		DocumentInfo job = print("raw://127.0.0.1:" + closedPort, DATA, 1, (short) 0);

		assertEquals(DocumentInfo.STATUS_PRINTER_ERROR.shortValue(), job.status);
		assertEquals(0, job.printCount);
	}

	@Test
	void fileDestinationGetsTheDecompressedJob() throws Exception {
		File out = new File(dir, "out");
		out.mkdir();
		ByteArrayOutputStream zlib = new ByteArrayOutputStream();
		try (DeflaterOutputStream z = new DeflaterOutputStream(zlib)) {
			z.write(DATA);
		}
		// compression type 3 (zlib) is undone on the spool file before the job is written
		DocumentInfo job = print("file://" + out.getPath(), zlib.toByteArray(), 1, (short) 3);

		assertEquals(DocumentInfo.STATUS_PRINTED.shortValue(), job.status);
		// The file destination writes the job to <data file name>.OUT in its directory, with the
		// zlib data inflated back to DATA.
		assertArrayEquals(DATA, Files.readAllBytes(new File(out, job.getDataFileName() + ".OUT").toPath()));
		assertEquals(1, job.copiesCompleted);
	}

	@Test
	void ippPrintJobArrivesAtTheIppPrinter() throws Exception {
		List<Integer> operations = new CopyOnWriteArrayList<>();
		List<byte[]> documents = new CopyOnWriteArrayList<>();
		HttpServer printer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		printer.createContext("/ipp/print", exchange -> {
			// The whole body is read first. The version is skipped, then the operation and request
			// id are kept for the answer.
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(exchange.getRequestBody().readAllBytes()));
			in.readShort();
			int operation = in.readShort();
			int requestId = in.readInt();
			// attribute groups up to the end-of-attributes tag (3); the document follows
			for (int tag; (tag = in.read()) != 3 && tag != -1;) {
				// Tags 0x0F and below mark groups and have no length fields; a value tag is
				// followed by a length-prefixed name and a length-prefixed value.
				if (tag > 0x0F) {
					in.skipBytes(in.readShort());
					in.skipBytes(in.readShort());
				}
			}
			operations.add(operation);
			// Everything after the end tag is the document, which is empty for
			// Get-Printer-Attributes.
			documents.add(in.readAllBytes());
			byte[] answer = ippAnswer(requestId, 0); // successful-ok
			exchange.getResponseHeaders().add("Content-Type", "application/ipp");
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		printer.start();
		try {
			DocumentInfo job = print("ipp://127.0.0.1:" + printer.getAddress().getPort() + "/ipp/print", DATA, 1, (short) 0);

			assertEquals(DocumentInfo.STATUS_PRINTED.shortValue(), job.status);
			assertEquals(List.of(0x0B, 0x02), operations); // Get-Printer-Attributes, then Print-Job
			// Index 1 is the Print-Job, the second operation received.
			assertArrayEquals(DATA, documents.get(1));
		} finally {
			printer.stop(0);
		}
	}

	/**
	 * An IPP printer that keeps the operations and answers each with the status that the operations so far
	 * (this one last) give, and with the given printer attributes.
	 */
	static HttpServer ippPrinter(List<Integer> operations, ToIntFunction<List<Integer>> status, String... printerAttributes) throws IOException {
		HttpServer printer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		printer.createContext("/ipp/print", exchange -> {
			// Reads only the header from the stream, and drains the rest of the body before
			// answering.
			DataInputStream in = new DataInputStream(exchange.getRequestBody());
			in.readShort();
			operations.add((int) in.readShort());
			// The status function sees the list with the current operation already appended.
			byte[] answer = ippAnswer(in.readInt(), status.applyAsInt(operations), printerAttributes);
			exchange.getRequestBody().readAllBytes();
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		printer.start();
		return printer;
	}

	@Test
	void ippPrinterRefusingEveryFurtherCopyEndsTheJobInPrinterError() throws Exception {
		List<Integer> operations = new CopyOnWriteArrayList<>();
		// the first Print-Job is taken; every later one is answered server-error-busy
		HttpServer printer = ippPrinter(operations, done -> done.get(done.size() - 1) == 0x02
				&& done.stream().filter(o -> o == 0x02).count() > 1 ? 0x0507 : 0);
		try {
			DocumentInfo job = print("ipp://127.0.0.1:" + printer.getAddress().getPort() + "/ipp/print", DATA, 2, (short) 0);
			// the refused copy is sent again with a growing delay, about 45 s in all
			for (long end = System.currentTimeMillis() + 40000; job.status != DocumentInfo.STATUS_PRINTER_ERROR && System.currentTimeMillis() < end;) {
				Thread.sleep(100);
				job = PJAFileWriterLocator.getInstance().getJob(new JobIdFilter(job.jobId));
			}

			assertEquals(DocumentInfo.STATUS_PRINTER_ERROR.shortValue(), job.status);
			// printCount stays 0 even though the first copy was accepted.
			assertEquals(0, job.printCount);
		} finally {
			printer.stop(0);
		}
	}

	@Test
	void encryptedJobThatCannotBeDecryptedIsNotSentToAFocusPrinterWithoutEncryption() throws Exception {
		List<Integer> operations = new CopyOnWriteArrayList<>();
		// The make-and-model marks the printer as a Focus printer; it advertises no encryption
		// support.
		HttpServer printer = ippPrinter(operations, done -> 0, "printer-make-and-model", "SollaVik Focus 2.2 (2.2.0.aa)");
		try {
			// no RSA key here decrypts the job's password
			DocumentInfo job = print("ipp://127.0.0.1:" + printer.getAddress().getPort() + "/ipp/print", "NONE", "report.ps", DATA, 1, (short) 0, (short) 2);

			assertEquals(DocumentInfo.STATUS_PRINTER_ERROR.shortValue(), job.status);
			assertEquals(List.of(0x0B), operations); // no Print-Job
			// The job keeps its encryption type 2 and is never sent with it removed.
			assertEquals(2, job.encryptionType);
		} finally {
			printer.stop(0);
		}
	}

	@Test
	void jobThatCannotBeEncryptedIsNotSentToAFocusPrinterRequiringEncryption() throws Exception {
		List<Integer> operations = new CopyOnWriteArrayList<>();
		HttpServer printer = ippPrinter(operations, done -> 0, "printer-make-and-model", "SollaVik Focus 2.2 (2.2.0.aa)",
				"pon-encryption-supported", "2", "pon-encryption-public-key", "0102"); // not an RSA key
		try {
			DocumentInfo job = print("ipp://127.0.0.1:" + printer.getAddress().getPort() + "/ipp/print", DATA, 1, (short) 0);

			assertEquals(DocumentInfo.STATUS_PRINTER_ERROR.shortValue(), job.status);
			assertEquals(List.of(0x0B), operations);
			// The job is left unencrypted, and its spool file still holds DATA unchanged.
			assertEquals(0, job.encryptionType);
			assertArrayEquals(DATA, Files.readAllBytes(job.getDataFile().toPath()));
		} finally {
			printer.stop(0);
		}
	}

	@Test
	void docApiDeviceTakesTheJobWithThePrintersCredentialsAndReportsItDone() throws Exception {
		List<String> requests = new CopyOnWriteArrayList<>();
		List<byte[]> documents = new CopyOnWriteArrayList<>();
		HttpServer device = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		device.createContext("/", exchange -> {
			// Records the path, the query and the Authorization header of every request to the
			// device.
			requests.add(exchange.getRequestURI().getPath() + "?" + exchange.getRequestURI().getQuery() + " "
					+ exchange.getRequestHeaders().getFirst("Authorization"));
			documents.add(exchange.getRequestBody().readAllBytes());
			// A DocPrint request is answered with reference R1; any other request gets a DocStatus
			// answer with statusCode 1.
			byte[] answer = (exchange.getRequestURI().getPath().endsWith("DocPrint")
					? "<DocPrintResponse returnCode=\"0\" jobReferenceID=\"R1\"/>"
					: "<DocStatusResponse returnCode=\"0\" statusCode=\"1\"/>").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		device.start();
		try {
			String basic = "Basic " + Base64.getEncoder().encodeToString("ann:secret".getBytes(StandardCharsets.UTF_8));
			// The assertions below show how the network auth "KEY1;ann:secret@" is used: KEY1 goes
			// out as the authKey query value and ann:secret as the Basic credentials.
			DocumentInfo job = print("docapi://127.0.0.1:" + device.getAddress().getPort() + "/api", "KEY1;ann:secret@", DATA, 1, (short) 0);

			assertEquals(DocumentInfo.STATUS_PRINTED.shortValue(), job.status);
			assertTrue(requests.get(0).startsWith("/api/DocPrint?authKey=KEY1&jobName=report.ps") && requests.get(0).endsWith(basic), requests.get(0));
			assertArrayEquals(DATA, documents.get(0));
			// The second request asks for status using the reference R1 from the DocPrint answer,
			// with the same key and credentials.
			assertEquals("/api/DocStatus?authKey=KEY1&jobReferenceID=R1 " + basic, requests.get(1));
		} finally {
			device.stop(0);
		}
	}
}
