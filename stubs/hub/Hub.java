/*
 * Stand-in for the vendor's print hub (the remote listener the Director's collector polls). It is
 * not that program: it serves the FAPI calls the collector makes from a folder of job files, in the
 * forms this tree's parsers read (CheckJobs and RegisterClient "?key=value" replies, the GetJobs job
 * list that PrintJobXmlHandler reads, raw job data, DeleteJob's XML reply).
 *
 *   java stubs/hub/Hub.java DIR PORT
 *
 * Listens on 127.0.0.1:PORT (0 = a free port) and prints "Hub stand-in on http://127.0.0.1:PORT",
 * then one line per request. Each subfolder of DIR is a printer (its name is the Director's printer
 * name or number) and each file in it a job for that printer; the file name is the job name and the
 * file holds the job's data. A job file of length 0 is listed but its data is missing.
 * A properties file NAME.attrs beside job file NAME gives the job's attributes: each line
 * "element=value" becomes an element of its JobInfo (jobOwner, which is "hub" unless given,
 * jobRecipient, jobRecipientPassword (the release code, Base64), jobPrivacy, jobPrivacyRequired,
 * jobPrivacyReference, pon-ext-killsignal, any pon-ext-*...).
 *   CheckJobs       the number of jobs for the printers asked about (printerURI "/A;/B;")
 *   GetJobs         those jobs; each file gets a job ID when first listed
 *   GetJobData      the job's bytes, from resumePoint when a resume is asked for
 *   DeleteJob       deletes the job's file (and its .attrs)
 *   RegisterClient  held until a job file of a new name is added for the printer, or until its timeout (ms)
 * Point the Director's remote listener at it with SSL off and the same port for CheckJobs.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.Executors;

public class Hub {
	static File dir;
	static final Map<File, Integer> ids = new HashMap<>();
	static int nextId = 1001;

	public static void main(String[] args) throws Exception {
		dir = new File(args[0]);
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[1])), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", exchange -> {
			try {
				answer(exchange);
			} catch (Exception e) {
				System.out.println("  failed: " + e);
				exchange.sendResponseHeaders(500, -1);
			}
			exchange.close();
		});
		server.start();
		System.out.println("Hub stand-in on http://127.0.0.1:" + server.getAddress().getPort());
	}

	/** The job files of the printers named in printerURI, by job ID. */
	static synchronized Map<Integer, File> jobs(String printerUri) {
		Map<Integer, File> jobs = new LinkedHashMap<>();
		for (String printer : String.valueOf(printerUri).split(";")) {
			File[] files = new File(dir, printer.replaceFirst("^/", "")).listFiles(f -> f.isFile() && !f.getName().endsWith(".attrs"));
			if (printer.replaceFirst("^/", "").isEmpty() || files == null)
				continue;
			Arrays.sort(files);
			for (File file : files)
				jobs.put(ids.computeIfAbsent(file, f -> nextId++), file);
		}
		return jobs;
	}

	static synchronized File job(int id) {
		for (Map.Entry<File, Integer> e : ids.entrySet())
			if (e.getValue() == id && e.getKey().isFile())
				return e.getKey();
		return null;
	}

	static void answer(HttpExchange exchange) throws Exception {
		Map<String, String> form = new LinkedHashMap<>();
		for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				form.put(pair.substring(0, eq), pair.substring(eq + 1));
		}
		String function = form.get("fcsAPIfunc");
		Map<String, String> shown = new LinkedHashMap<>(form);
		shown.remove("password");
		System.out.println(function + " " + shown);
		String text;
		if ("CheckJobs".equals(function)) {
			text = "?return_code=0?num_jobs=" + jobs(form.get("printerURI")).size();
		} else if ("RegisterClient".equals(function)) {
			Set<File> before = new HashSet<>(jobs(form.get("printerURI")).values());
			long end = System.currentTimeMillis() + Long.parseLong(form.getOrDefault("timeout", "60000"));
			while (before.containsAll(jobs(form.get("printerURI")).values()) && System.currentTimeMillis() < end)
				Thread.sleep(500);
			Set<File> added = new HashSet<>(jobs(form.get("printerURI")).values());
			added.removeAll(before);
			text = "?return_code=0?num_jobs=" + added.size();
		} else if ("GetJobs".equals(function)) {
			StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n<GetJobs SWVer=\"2.2AA\" returnCode=\"0\">");
			Map<Integer, File> jobs = jobs(form.get("printerURI"));
			xml.append("<numJobs>").append(jobs.size()).append("</numJobs>");
			for (Map.Entry<Integer, File> job : jobs.entrySet()) {
				File file = job.getValue();
				Properties attrs = new Properties();
				attrs.setProperty("jobOwner", "hub");
				File attrFile = new File(file.getPath() + ".attrs");
				if (attrFile.isFile())
					try (FileReader reader = new FileReader(attrFile, StandardCharsets.UTF_8)) {
						attrs.load(reader);
					}
				xml.append("<JobInfo><jobID>").append(job.getKey()).append("</jobID><printAlias>").append(file.getParentFile().getName())
						.append("</printAlias><jobName>").append(escape(file.getName())).append("</jobName><jobSize>")
						.append(file.length() / 1024.0).append("</jobSize><timeAtCreation>").append(file.lastModified()).append("</timeAtCreation>");
				for (String name : attrs.stringPropertyNames())
					xml.append('<').append(name).append('>').append(escape(attrs.getProperty(name))).append("</").append(name).append('>');
				xml.append("</JobInfo>");
			}
			text = xml.append("</GetJobs>").toString();
		} else if ("GetJobData".equals(function) || "DeleteJob".equals(function)) {
			File file = job(Integer.parseInt(form.getOrDefault("jobID", "0")));
			if (file == null) {
				text = error(function, "FCS9990", "No such job.");
			} else if ("DeleteJob".equals(function)) {
				Files.deleteIfExists(new File(file.getPath() + ".attrs").toPath());
				text = Files.deleteIfExists(file.toPath()) ? "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n<DeleteJob returnCode=\"0\"/>"
						: error(function, "FCS9991", "Job already deleted.");
			} else if (file.length() == 0) {
				text = error(function, "FCS9992", "The job's data is missing.");
			} else {
				byte[] data = Files.readAllBytes(file.toPath());
				int from = Integer.parseInt(form.getOrDefault("resumePoint", "0"));
				exchange.sendResponseHeaders(200, data.length - from);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(data, from, data.length - from);
				}
				return;
			}
		} else {
			text = error(String.valueOf(function), "FCS9999", "Unknown function.");
		}
		byte[] reply = text.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, reply.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(reply);
		}
	}

	static String error(String function, String code, String message) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n<" + function + " returnCode=\"" + code + "\" errorText=\"" + message + "\"/>";
	}

	static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
