/*
 * Stand-in for a Print Valet release keypad (a device): speaks the keypad side of the protocol the
 * Director's release stations use. It prints each screen it is sent (0x0B + 2 x 16 characters) and
 * types keys as ASCII: digits as text, OK = CR (TCP) or CR LF (serial), MENU = A, LANG = /,
 * BACK = *, HELP = -, CANCEL = +, CLEAR = . ; one key every 500 ms, as a person would.
 *
 *   java stubs/keypad/Keypad.java PORT [KEY ...]    TCP: waits for the Director on 127.0.0.1:PORT
 *   java stubs/keypad/Keypad.java PTY  [KEY ...]    serial: the far end of a socat pseudo-terminal
 *
 * Keys come from the arguments (e.g. OK 1234 OK), then from standard input, one line per key group.
 */
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.*;

public class Keypad {
	static final Map<String, String> KEYS = Map.of("MENU", "A", "LANG", "/", "BACK", "*", "HELP", "-", "CANCEL", "+", "CLEAR", ".");

	public static void main(String[] args) throws Exception {
		boolean tcp = args[0].matches("\\d+");
		InputStream in;
		OutputStream out;
		if (tcp) {
			Socket s = new ServerSocket(Integer.parseInt(args[0]), 1, InetAddress.getLoopbackAddress()).accept();
			in = s.getInputStream();
			out = s.getOutputStream();
		} else {
			in = new FileInputStream(args[0]);
			out = new FileOutputStream(args[0]);
		}
		String ok = tcp ? "\r" : "\r\n";
		Thread screens = new Thread(() -> readScreens(in));
		screens.setDaemon(true);
		screens.start();
		Thread.sleep(3000);
		List<String> script = new ArrayList<>(Arrays.asList(args).subList(1, args.length));
		BufferedReader stdin = new BufferedReader(new InputStreamReader(System.in));
		for (String line = null; !script.isEmpty() || (line = stdin.readLine()) != null; line = null) {
			for (String key : line == null ? List.of(script.remove(0)) : Arrays.asList(line.trim().split("\\s+"))) {
				if (key.equals("OK"))
					type(out, ok);
				else if (KEYS.containsKey(key))
					type(out, KEYS.get(key));
				else
					for (char c : key.toCharArray())
						type(out, String.valueOf(c));
			}
		}
		Thread.sleep(2000);
	}

	static void type(OutputStream out, String key) throws IOException {
		out.write(key.getBytes(StandardCharsets.US_ASCII));
		out.flush();
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
		}
	}

	// Prints each new screen as [first line|second line]; the Director resends the screen as a keep-alive.
	static void readScreens(InputStream in) {
		StringBuilder screen = new StringBuilder();
		String last = null;
		try {
			for (int b; (b = in.read()) != -1; ) {
				if (b == 0x0B || b == 0x14) {
					screen.setLength(0);
					continue;
				}
				screen.append((char) b);
				if (screen.length() == 32 && !screen.toString().equals(last)) {
					last = screen.toString();
					System.out.println("[" + last.substring(0, 16) + "|" + last.substring(16) + "]");
				}
			}
		} catch (IOException e) {
		}
	}
}
