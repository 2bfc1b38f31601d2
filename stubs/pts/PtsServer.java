/*
 * Stand-in for the vendor's transaction server (PTS), the licence and sign-in server that the
 * Director's common/pts transactions talk to with form POSTs. It is not that service: it answers
 * each request from the fields it got, in the PTS reply form "?key=value?key=value", and its
 * licence answer (PDSConfig) always refuses.
 *
 *   java stubs/pts/PtsServer.java PORT [USER PASSWORD [SECRET]]
 *
 * Listens on 127.0.0.1:PORT (0 = a free port) and prints "PTS stand-in on http://127.0.0.1:PORT",
 * then one line per request: the function name and the form (end_user_pwd left out).
 *   PTSImprint          gives the software a new UID (client_sw_uid)
 *   PTSServerConfig     checks USER/PASSWORD; a printer bind (ADD/MODIFY) gets a printer number,
 *                       DELETE gives it back; a server ping (no printer_alias) gets an auth token seed
 *   PTSAuthorize        checks USER/PASSWORD
 *   PTSAuthenticateToken accepts a hash of "serial:SECRET:seed" for a seed it handed out
 *   PTSPrintLog         records the job and acknowledges it with its PTID
 *   PTSServerReport     refuses a report without report data; else prints its line count and
 *                       last line (the Base64 log decoded) and acknowledges it
 *   PDSConfig           refuses
 */
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every request goes through the synchronized answer, so printers and nextNumber change one call
 * at a time. The seeds set only grows, and any seed ever issued keeps passing token checks,
 * whatever auth_token_ttl said. Every reply is HTTP 200, and a refusal shows only in its
 * return_code.
 */
public class PtsServer {
	static String user = "admin@example.org", password = "secret", secret = "";
	static final Map<String, String> printers = new HashMap<>(); // alias -> printer number
	static final Set<String> seeds = Collections.synchronizedSet(new HashSet<>());
	static long nextNumber = 300000000001L;

	public static void main(String[] args) throws Exception {
		if (args.length > 2) {
			user = args[1];
			password = args[2];
		}
		if (args.length > 3)
			secret = args[3];
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
		server.createContext("/", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			byte[] reply = answer(form(body)).getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/plain");
			exchange.sendResponseHeaders(200, reply.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(reply);
			}
		});
		server.start();
		System.out.println("PTS stand-in on http://127.0.0.1:" + server.getAddress().getPort());
	}

	/**
	 * Only values are URL-decoded, not keys.
	 */
	static Map<String, String> form(String body) {
		Map<String, String> form = new LinkedHashMap<>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return form;
	}

	static synchronized String answer(Map<String, String> form) throws java.io.IOException {
		String function = form.containsKey("ptsAPIfunc") ? form.get("ptsAPIfunc") : String.valueOf(form.get("apiFunc"));
		Map<String, String> shown = new LinkedHashMap<>(form);
		shown.remove("end_user_pwd");
		if (shown.containsKey("report_data"))
			shown.put("report_data", shown.get("report_data").length() + " chars");
		System.out.println(function + " " + shown);
		boolean member = user.equals(form.get("end_user_email")) && password.equals(form.get("end_user_pwd"));
		switch (function) {
		case "PDSConfig":
			return "?returnCode=PTS10003?errText=This software is not licensed to operate.";
		case "PTSImprint":
			return form.containsKey("client_sw_ver") ? "?return_code=0?client_sw_uid=" + UUID.randomUUID()
					: "?return_code=PTS10001?error_txt=Missing software version.";
		case "PTSAuthorize":
			return member ? "?return_code=0" : "?return_code=PTS20001?error_txt=Invalid member name or password.";
		case "PTSServerConfig":
			if (!member)
				return "?return_code=PTS20001?error_txt=Invalid member name or password.";
			String alias = form.get("printer_alias");
			if (alias == null) {
				String seed = Long.toHexString(new Random().nextLong());
				seeds.add(seed);
				SimpleDateFormat utc = new SimpleDateFormat("yyyyMMddHHmmss.SSS");
				utc.setTimeZone(TimeZone.getTimeZone("UTC"));
				return "?return_code=0?auth_token=" + seed + "?auth_token_timestamp=" + utc.format(new Date()) + "?auth_token_ttl=24";
			}
			String number = "DELETE".equals(form.get("printer_function")) ? printers.remove(alias)
					: printers.computeIfAbsent(alias, a -> a.matches("3\\d{11}") ? a : Long.toString(nextNumber++));
			return number == null ? "?return_code=PTS20002?error_txt=Printer is not bound: " + alias
					: "?return_code=0?printer_numeric_alias=" + number + "?printer_alias=" + alias;
		case "PTSAuthenticateToken":
			Matcher serial = Pattern.compile("<serialNumber>(.*?)</serialNumber>").matcher(String.valueOf(form.get("auth_material")));
			Matcher hash = Pattern.compile("<hashedToken[^>]*>(.*?)</hashedToken>").matcher(String.valueOf(form.get("auth_material")));
			if (serial.find() && hash.find())
				for (String seed : seeds)
					if (sha256(serial.group(1) + ":" + secret + ":" + seed).equalsIgnoreCase(hash.group(1)))
						return "?return_code=0";
			return "?return_code=PTS30001?error_txt=Invalid authentication token.";
		case "PTSPrintLog":
			return form.containsKey("job_id") ? "?return_code=0?PTID=" + form.getOrDefault("PTID", "")
					: "?return_code=PTS40001?error_txt=Missing job.";
		case "PTSServerReport":
			String report = form.getOrDefault("report_data", "");
			if (report.isEmpty())
				return "?return_code=PTS50001?error_txt=No report data.";
			String[] lines = new String(Base64.getMimeDecoder().decode(report), StandardCharsets.UTF_8).split("\r?\n");
			System.out.println("  report of " + lines.length + " lines, the last: " + lines[lines.length - 1]);
			return "?return_code=0";
		default:
			return "?return_code=PTS99999?error_txt=Unknown function: " + function;
		}
	}

	static String sha256(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)))
				hex.append(String.format("%02x", b));
			return hex.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
