/*
 * Writes a gzipped job file at the path DocumentInfo.getDataFile gives, with compressionType 2,
 * and reads it back through getDataStream. The first single-byte read must return '%', the first
 * uncompressed byte. readAllBytes must then return exactly the rest, so the one-byte read may
 * neither skip nor repeat data.
 */
package com.sollavik.focus.common.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sollavik.focus.common.DocumentInfo;
import com.sollavik.focus.common.config.Config;
import com.sollavik.focus.common.config.ConfigSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.GZIPOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Reading a spooled job's data as the senders do, through DocumentInfo.getDataStream. */
class DocumentFileInputStreamTest {

	@TempDir
	static File dir;

	@Test
	void firstSingleByteReadReturnsTheFirstByteOfTheGzippedJob() throws Exception {
		new File(dir, "Director.properties").createNewFile();
		System.setProperty("vm.name", "DirectorCore");
		System.setProperty("working.directory.path", dir.getPath());
		// The job file then lands in the temporary directory.
		Config.getService().setString(ConfigSettings.printJobDir, dir.getPath());
		DocumentInfo job = new DocumentInfo();
		job.jobId = 4321;
		job.compressionType = 2;
		try (GZIPOutputStream out = new GZIPOutputStream(new FileOutputStream(job.getDataFile()))) {
			out.write("%PDF-1.4".getBytes());
		}

		try (InputStream in = job.getDataStream()) {
			assertEquals('%', in.read());
			assertArrayEquals("PDF-1.4".getBytes(), in.readAllBytes());
		}
	}
}
