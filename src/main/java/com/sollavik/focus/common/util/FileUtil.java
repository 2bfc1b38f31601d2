package com.sollavik.focus.common.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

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
		return file == null || !file.exists() || file.delete();
	}

	public static boolean copyFile(File from, File to)
	{
		try {
			Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Moves (renames) the file, replacing the target.
	 */
	public static boolean moveFile(File from, File to)
	{
		try {
			Files.move(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
