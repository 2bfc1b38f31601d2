/*
 * Stand-in for network printers (devices) the Director delivers to: an LPD (RFC 1179 receive-job),
 * a raw socket printer (9100-style) and a Document API device (DocPrint / DocStatus over HTTP).
 * Each job's data is written to OUTDIR as a file; the LPD also keeps the control file.
 *
 *   java stubs/printers/Printers.java OUTDIR LPD_PORT RAW_PORT DOCAPI_PORT
 *
 * Destinations: lpr://127.0.0.1:LPD_PORT/QUEUE, raw://127.0.0.1:RAW_PORT,
 * docapi://127.0.0.1:DOCAPI_PORT/ . For IPP use ippeveprinter (cups-ipp-utils).
 */
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * main binds all three listeners to loopback only. Each socket listener runs one thread that takes
 * connections one at a time, and all three share the jobs counter for file names.
 */
public class Printers {
	static Path out;
	static final AtomicInteger jobs = new AtomicInteger();

	public static void main(String[] args) throws Exception {
		out = Files.createDirectories(Paths.get(args[0]));
		InetAddress lo = InetAddress.getLoopbackAddress();
		ServerSocket lpd = new ServerSocket(Integer.parseInt(args[1]), 50, lo);
		ServerSocket raw = new ServerSocket(Integer.parseInt(args[2]), 50, lo);
		serve(lpd, true);
		serve(raw, false);
		HttpServer docApi = HttpServer.create(new InetSocketAddress(lo, Integer.parseInt(args[3])), 0);
		docApi.createContext("/DocPrint", ex -> {
			String ref = "job" + jobs.incrementAndGet();
			try (InputStream in = ex.getRequestBody()) {
				Files.copy(in, out.resolve(ref + ".docapi"));
			}
			answer(ex, "<DocPrintResponse returnCode=\"0\" jobReferenceID=\"" + ref + "\"/>");
		});
		docApi.createContext("/DocStatus", ex -> {
			String q = ex.getRequestURI().getQuery();
			String ref = q.replaceAll(".*jobReferenceID=([^&]*).*", "$1");
			// 1 = completed, for a job this device took; 2 = failed
			answer(ex, "<DocStatusResponse returnCode=\"0\" statusCode=\"" + (Files.exists(out.resolve(ref + ".docapi")) ? 1 : 2) + "\"/>");
		});
		docApi.start();
		System.out.println("LPD on " + args[1] + ", raw on " + args[2] + ", DocAPI on " + args[3] + "; jobs go to " + out);
	}

	static void answer(com.sun.net.httpserver.HttpExchange ex, String xml) throws IOException {
		byte[] b = xml.getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(200, b.length);
		ex.getResponseBody().write(b);
		ex.close();
	}

	static void serve(ServerSocket server, boolean lpd) {
		new Thread(() -> {
			while (true) {
				try (Socket s = server.accept()) {
					if (lpd) {
						receiveJob(s);
					} else {
						Files.copy(s.getInputStream(), out.resolve("job" + jobs.incrementAndGet() + ".raw"));
					}
				} catch (Exception e) {
					System.out.println("connection failed: " + e);
				}
			}
		}).start();
	}

	/** RFC 1179: 02 queue LF, then subcommands 02 (control file) / 03 (data file): "count name" LF, bytes, 00. */
	static void receiveJob(Socket s) throws IOException {
		DataInputStream in = new DataInputStream(s.getInputStream());
		OutputStream ack = s.getOutputStream();
		// Only the RFC 1179 receive-job command 02 is served; other daemon commands, such as queue
		// state, get no reply.
		if (in.read() != 2) {
			return;
		}
		String queue = line(in);
		ack.write(0);
		String prefix = "job" + jobs.incrementAndGet() + "-" + queue + "-";
		int sub;
		// The abort subcommand 01 ends this loop, and files already written stay.
		while ((sub = in.read()) == 2 || sub == 3) {
			String[] header = line(in).split(" ");
			ack.write(0);
			byte[] data = new byte[Integer.parseInt(header[0])];
			in.readFully(data);
			in.read(); // the closing 00
			Files.write(out.resolve(prefix + header[1]), data);
			ack.write(0);
		}
	}

	static String line(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int c; (c = in.read()) != '\n' && c != -1;) {
			b.write(c);
		}
		return b.toString(StandardCharsets.UTF_8);
	}
}
