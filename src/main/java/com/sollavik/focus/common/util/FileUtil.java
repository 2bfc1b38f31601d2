/*
 * Static file and formatting helpers. Deleting and moving report failure as false, while copying
 * lets the IOException through. The three formatters share one routine that picks the unit prefix.
 */
package com.sollavik.focus.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.GZIPInputStream;

/**
 * File operations that report success instead of throwing.
 */
public class FileUtil
{
	/**
	 * True when the file is gone afterwards (also when there was none).
	 */
	public static boolean deleteFile(File file)
	{
		// A null or missing file counts as deleted; a directory that still holds files cannot be
		// deleted and gives false.
		return file == null || !file.exists() || file.delete();
	}

	/**
	 * Copies the file, replacing the target; a failure to read or write throws.
	 */
	public static boolean copyFile(File from, File to) throws IOException
	{
		Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
		// Never false: a failure leaves by the exception instead.
		return true;
	}

	/**
	 * Moves (renames) the file, replacing the target.
	 */
	public static boolean moveFile(File from, File to)
	{
		try {
			// A missing source or a non-empty target directory, for example, gives false.
			Files.move(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public static boolean deleteFileAt(String path)
	{
		return deleteFile(new File(path));
	}

	public static boolean deleteFileInDir(String dir, String name)
	{
		return deleteFile(new File(dir, name));
	}

	public static boolean moveFilePaths(String from, String to)
	{
		return moveFile(new File(from), new File(to));
	}

	/**
	 * True for a Windows network path such as \\server\share\file (or //server/share/file).
	 */
	public static boolean isUncPath(String path)
	{
		return path != null && (path.startsWith("\\\\") || path.startsWith("//"));
	}

	/**
	 * The byte order mark character that starts a text in a Unicode encoding ("utf-8",
	 * "UTF-16LE", ...), or "" for any other encoding.
	 */
	public static String getByteOrderMark(String encoding)
	{
		// Case, hyphens and underscores are dropped before matching, so "UTF_16LE" becomes
		// "utf16le", and "ISO-8859-1" gives no mark.
		String e = (encoding == null) ? "" : encoding.toLowerCase().replace("-", "").replace("_", "");
		return e.startsWith("utf8") || e.startsWith("utf16") || e.startsWith("utf32") ? "\uFEFF" : "";
	}

	/**
	 * The number of bytes the gzip file holds once uncompressed, or 0 when it cannot be read.
	 */
	public static long getUncompressedSize(File file)
	{
		try (InputStream in = new GZIPInputStream(new FileInputStream(file), 32768)) {
			long size = 0;
			byte[] buf = new byte[32768];
			// The whole stream is read and counted rather than trusting the gzip trailer, which
			// keeps only the low 32 bits of the size; an empty file also gives 0.
			for (int n; (n = in.read(buf)) != -1; )
				size += n;
			return size;
		} catch (IOException e) {
			return 0;
		}
	}

	/**
	 * Each unit starts strictly above its threshold, so 1000 ns prints "1000 ns" and 1500000 ns
	 * prints "1.500 ms".
	 */
	public static String formatDuration(long nanoseconds)
	{
		if (nanoseconds < 0)
			return " *unknown*";
		if (nanoseconds > 1000L * 1000 * 1000)
			return String.format("%.3f s", nanoseconds / (1000 * 1000 * 1000.0));
		if (nanoseconds > 1000L * 1000)
			return String.format("%.3f ms", nanoseconds / (1000 * 1000.0));
		if (nanoseconds > 1000)
			return String.format("%.3f \u03BCs", nanoseconds / 1000.0);
		return nanoseconds + " ns";
	}

	/**
	 * With isSI false, 1536 prints "1.500 KiB"; with isSI true it prints "1.536 KB".
	 */
	public static String formatByteSize(long size, boolean isSI)
	{
		return formatBytes(size, isSI, "B");
	}

	public static String formatByteRate(long bytes, long nanoseconds, boolean isSI)
	{
		// Bytes per second: 3000000 bytes in 2000000000 ns give 1500000 B/s, printed "1.500 MB/s"
		// with isSI true; zero nanoseconds give an infinite rate.
		return formatBytes(bytes / (nanoseconds / 1000.0 / 1000.0 / 1000.0), isSI, "B/s");
	}

	/**
	 * Values at or below the base print in plain units, without a prefix or "i".
	 */
	private static String formatBytes(double value, boolean isSI, String unit)
	{
		double base = isSI ? 1000 : 1024;
		String prefixes = "KMGTP";
		int power = 0;
		// Climbs while the value exceeds the next power of the base and stops at P: 2000000 with
		// base 1000 stops at power 2 and prints "2.000 MB", and 1024 with base 1024 stays
		// "1024.000 B".
		while (power < prefixes.length() && value > Math.pow(base, power + 1))
			power++;
		String prefix = (power == 0) ? "" : prefixes.charAt(power - 1) + (isSI ? "" : "i");
		return String.format("%.3f %s%s", value / Math.pow(base, power), prefix, unit);
	}
}
