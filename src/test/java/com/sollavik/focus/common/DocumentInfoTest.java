/*
 * JUnit tests of DocumentInfo. One checks how status values map onto the is-predicates and the job
 * state, one that a copy's extensions are separate from the original's, and one takes a held job
 * through its PJA file, through its peer request parameters and through compressing its data file.
 * The last test sets the VM name, working directory and printJobDir before touching job files, so
 * every file it makes lands in the temporary directory.
 */
package com.sollavik.focus.common;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sollavik.focus.common.config.Config;
import com.sollavik.focus.common.config.ConfigSettings;

import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job status rules, and a job kept in the print job directory and sent to a peer. */
class DocumentInfoTest {

	/**
	 * Static, so JUnit creates one directory for the whole class; only the file test uses it.
	 */
	@TempDir
	static File dir;

	@Test
	void statusRulesAndTheirOtherNames() {
		DocumentInfo job = new DocumentInfo();
		job.status = DocumentInfo.NEW;
		assertTrue(job.isPrintable());
		assertTrue(job.isPausable());
		// A deleted job counts as completed, yet is neither printable nor deletable.
		job.status = DocumentInfo.STATUS_DELETED;
		assertFalse(job.isPrintable());
		assertFalse(job.isDeletable());
		assertTrue(job.isCompleted());
		// DocumentDispatcher3 marks a submitted job QUEUED; DocumentQueue2 takes only READY jobs.
		job.status = DocumentInfo.STATUS_QUEUED;
		// Passes only while QUEUED and READY hold the same value; giving them different values
		// makes this fail.
		assertTrue(job.status == DocumentInfo.STATUS_READY);
		// The release station's delete (h) is the delete DocumentMaintenance carries out.
		job.status = DocumentInfo.STATUS_DELETE_PENDING;
		// STATUS_PENDING_DELETE is a boxed number, so its shortValue is compared with the short
		// status.
		assertTrue(job.status == DocumentInfo.STATUS_PENDING_DELETE.shortValue() && job.isDeletePending());
		job.status = DocumentInfo.STATUS_PRINT_PENDING;
		assertTrue(job.isTransitionalStatus());
		// The job state is a numeric string, and print-pending must map to "5".
		assertEquals("5", job.getJobState());
	}

	@Test
	void aCopysExtensionsAreItsOwn() {
		DocumentInfo job = new DocumentInfo();
		job.setExtension("pon-ext-integratorData", "a=b");
		// The copy must not share the original's extension map; otherwise the original would read
		// "c=d" at the check below.
		DocumentInfo copy = job.copy();
		copy.setExtension("pon-ext-integratorData", "c=d");
		assertEquals("a=b", job.getExtension("pon-ext-integratorData"));
	}

	@Test
	void jobFilesAndPeerParametersKeepTheJob() throws Exception {
		System.setProperty("vm.name", "DirectorCore");
		System.setProperty("working.directory.path", dir.getPath());
		// An empty Director.properties is created first, so the config service finds a settings
		// file in the working directory.
		new File(dir, "Director.properties").createNewFile();
		// Job files are named by jobId inside this directory, as 42.PJA and 42.PJ below.
		Config.getService().setString(ConfigSettings.printJobDir, dir.getPath());

		DocumentInfo job = new DocumentInfo();
		job.jobId = 42;
		job.status = DocumentInfo.STATUS_HELD;
		job.documentName = "Report & summary";
		// The file check below requires this password not to appear as plain text in the PJA file.
		job.userPassword = "secret";
		job.setDeliverToPassword("1234".getBytes(StandardCharsets.UTF_8));
		job.setExtension("pon-ext-integratorData", "a=b");
		job.writePJAData(job.getPdaStream());
		assertTrue(new File(dir, "42.PJA").isFile());
		// Writing a new PJA must leave no 42.BAK behind.
		assertFalse(new File(dir, "42.BAK").exists());
		assertFalse(new String(Files.readAllBytes(job.getPjaFile().toPath())).contains("secret"));

		// The fresh object has only jobId set, so the PJA file is found by id alone.
		DocumentInfo read = new DocumentInfo();
		read.jobId = 42;
		read.readPJAData(read.getPdaStream());
		assertSameJob(job, read);

		// A NotifyPeer request: the decoder URL-decodes all but the raw values.
		Map<String, String> request = new HashMap<String, String>();
		// substring(1) drops the leading character of the parameter string, and the split is on
		// '&'. Each name ends at the first '=', so a value may itself contain '='.
		for (String pair : job.getFullRequestParameters().substring(1).split("&")) {
			String name = pair.substring(0, pair.indexOf('='));
			String value = pair.substring(name.length() + 1);
			// Raw attributes are kept as sent and the rest URL-decoded. "Report & summary"
			// therefore has to come out encoded, or its '&' would split the pair.
			request.put(name, DocumentInfo.isRawValueAttribute(name) ? value : decode(value));
		}
		// The map constructor must rebuild the same status, name, passwords and extension from the
		// request.
		assertSameJob(job, new DocumentInfo(request));

		// The data file is 42.PJ, and compressing it keeps its content.
		assertEquals(new File(dir, "42.PJ"), job.getDataFile());
		Files.write(job.getDataFile().toPath(), "page data".getBytes());
		// Compression must report success and leave gzip data at the same path, which
		// GZIPInputStream then reads back.
		assertTrue(job.compressDataFile((short) 2));
		try (InputStream in = new GZIPInputStream(Files.newInputStream(job.getDataFile().toPath()))) {
			assertEquals("page data", new String(in.readAllBytes()));
		}
		// getDataStream must return the uncompressed text even though the file on disk is now
		// gzip.
		try (InputStream in = job.getDataStream()) {
			assertEquals("page data", new String(in.readAllBytes()));
		}
	}

	/**
	 * The charset-name form of decode is the one that throws UnsupportedEncodingException.
	 */
	private static String decode(String value) throws UnsupportedEncodingException {
		return URLDecoder.decode(value, "UTF-8");
	}

	/**
	 * jobId is not compared, and the deliver-to password is compared by content.
	 */
	private static void assertSameJob(DocumentInfo expected, DocumentInfo actual) {
		assertEquals(expected.status, actual.status);
		assertEquals(expected.documentName, actual.documentName);
		assertEquals(expected.userPassword, actual.userPassword);
		assertArrayEquals(expected.getDeliverToPassword(), actual.getDeliverToPassword());
		assertEquals(expected.getExtension("pon-ext-integratorData"), actual.getExtension("pon-ext-integratorData"));
	}
}
