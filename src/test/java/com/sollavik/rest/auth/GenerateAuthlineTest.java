/*
 * Drives GenerateAuthline's interactive main through a replaced System.in and System.out and
 * checks that the last line it prints parses back through AuthLineUtils. It also checks that every
 * AuthScheme's toAuthLineData round-trips through retrieveAuthLine to the same class and the same
 * text.
 */
package com.sollavik.rest.auth;

import static org.junit.jupiter.api.Assertions.*;

import com.sollavik.rest.auth.bo.*;
import com.sollavik.rest.auth.util.AuthLineUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.List;

import org.junit.jupiter.api.Test;

class GenerateAuthlineTest {

	/**
	 * Runs main once on the given keystrokes and returns its last printed line, which is where the
	 * generated auth line or the final prompt is expected.
	 */
	private static String run(String input) throws Exception {
		InputStream in = System.in;
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// System.in and System.out are JVM-wide, so they are restored in finally even when main
		// throws; otherwise later tests would read and print through these buffers.
		try {
			System.setIn(new ByteArrayInputStream(input.getBytes()));
			System.setOut(new PrintStream(buf, true));
			GenerateAuthline.main(new String[0]);
		} finally {
			System.setIn(in);
			System.setOut(out);
		}
		// Splitting on "\n" and trimming each line also copes with "\r\n" line endings.
		String[] lines = buf.toString().trim().split("\n");
		return lines[lines.length - 1].trim();
	}

	@Test
	void basicLineIsGeneratedAndParsesBack() throws Exception {
		// Menu choice 1, then user name and password; the line printed last must parse to a
		// UsernamePasswordBasic holding exactly these credentials.
		AuthScheme parsed = AuthLineUtils.getInstance().retrieveAuthLine(run("1\nuser\npass\n"));
		assertTrue(((UsernamePasswordBasic) parsed).matches("user", "pass"));
		// end of input ends the menu instead of asking again forever
		assertEquals("What? Try that again", run("x\n"));
	}

	@Test
	void everyAuthLineParsesBackToItsScheme() {
		List<AuthScheme> schemes = List.of(new UsernamePasswordBasic("u", "p"), new ClientSWKeyAuthScheme("KEY"),
				new PonSiteAuth("uid", "auth", "a@b"), CpsAdminAuth.fromUsernamePasswordAccessKey("u", "p", "k"),
				new OAuthBearer("tok"), new PdsSerialNumberAuth("SN1"), new OtherAuthScheme("Digest x"));
		for (AuthScheme scheme : schemes) {
			String line = scheme.toAuthLineData();
			AuthScheme parsed = AuthLineUtils.getInstance().retrieveAuthLine(line);
			// Comparing classes with assertSame demands the exact scheme, not just any AuthScheme;
			// the line itself is the failure message.
			assertSame(scheme.getClass(), parsed.getClass(), line);
			// Equal text after parsing shows that no field was lost or altered in either
			// direction.
			assertEquals(line, parsed.toAuthLineData());
		}
		// A null line must give null rather than throw.
		assertNull(AuthLineUtils.getInstance().retrieveAuthLine(null));
		// a site auth with a single colon is taken whole as the site UID
		assertEquals("uid:auth", PonSiteAuth.fromAuthLineData("uid:auth").getSiteUid());
	}
}
