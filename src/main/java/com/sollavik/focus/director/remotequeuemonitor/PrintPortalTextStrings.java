package com.sollavik.focus.director.remotequeuemonitor;

import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.PropertiesResourceBundle;
import com.sollavik.focus.common.config.Config;
import com.sollavik.focus.common.config.ConfigSettings;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.util.FileUtil;
import com.sollavik.focus.common.util.LocaleUtil;
import com.sollavik.focus.director.settings.PrintingPortalXMLFetcher;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Holds the text strings shown on the Print Portal web pages, per locale.
 * Defaults come from the resource bundle and may be overridden by a strings file on disk.
 */
public class PrintPortalTextStrings
{
	private Map<String, Map<String, String>> stringsByLocale	= null;
	private static PrintPortalTextStrings	instance	= null;
	/**
	 * This list is shared and static. putString adds new locales to it, so the later delete-all
	 * calls cover those locales too.
	 */
	private static List<String> localeCodes = null;
	static {
		localeCodes = LocaleUtil.getLocaleKeys();
	}
	private static final char EQUALS_SIGN = '=';

	// Loads the defaults from the resource bundle for each locale, then overrides them
	// with the strings file on disk, if there is one.
	protected PrintPortalTextStrings()
	{
		stringsByLocale = Collections.synchronizedMap(new HashMap<String, Map<String, String>>());
		
		// for each locale, we will load a map of string keys to string values.
		for (String localeAbbrev : localeCodes) {
			Map<String, String> localeMap = Collections.synchronizedMap(new HashMap<String, String>());
			Locale locale = null;
			
			// With the feature on, "fr_CA" yields the locale fr/CA. With it off, every code loads
			// the default-locale bundle.
			if (PrintingPortalXMLFetcher.isFeatureEnabled()){
				String language = LocaleUtil.getLanguage(localeAbbrev);
				String country = LocaleUtil.getCountry(localeAbbrev);
				locale = new Locale(language, country);
			} else {
				locale = LocaleUtil.DEFAULT;
			}

			Logger.log(Level.FINER, "Processing RQM strings for locale: " + locale.getDisplayName());
			// get a bundle of defaults here:
			PropertiesResourceBundle b = (PropertiesResourceBundle) PropertiesResourceBundle.getBundle(
					"com.sollavik.focus.director.remotequeuemonitor.RQMStringsBundleUnicode", locale);
			
			for (String key : b.keySet()) {
				String value = b.getString(key);
				Logger.log(Level.FINER, "key: "+ key + " - value: "+ value);
				localeMap.put(key, value);
			}
			
			// now we read the bundle info from the corresponding properties file on disk:
			// if this is the first time we are ever saving out the values, we might not have a file to read!
			try {
				// Values from disk replace the bundle defaults key by key. If the file is missing
				// or unreadable, the exception is caught and only the defaults stay, because
				// loadStrings returns nothing on failure.
				localeMap.putAll(loadStrings(localeAbbrev));			
			} catch (Exception ex) {
				Logger.log(Level.FINER,
						"While reading text strings file for language: " +
						localeAbbrev + "; caught exception: " + ex.getClass().getName() + ": " +
						ex.getMessage());
				Logger.log(Level.FINER, "Using default values for Remote Queue Monitor strings for language: " + localeAbbrev);
			}
			
			stringsByLocale.put(localeAbbrev, localeMap);
		}
	}
	

	/**
	 * Lazily created, and synchronized so only one instance is built.
	 */
	public synchronized static PrintPortalTextStrings getInstance()
	{
		if( instance == null )
			instance = new PrintPortalTextStrings();
		return instance;
	}

	/**
	 * Set a property for this locale
	 */
	public synchronized void putString(String locale, String key, String value) {
		// A locale not seen before gets an empty map here, with no bundle defaults.
		if (stringsByLocale.get(locale) == null) {
			// create the root hash map for this locale to the strings map
			Map<String, String> map = new HashMap<String, String>();
			stringsByLocale.put(locale, map);
			localeCodes.add(locale);
		}
		stringsByLocale.get(locale).put(key, value);
	}

	/**
	 * Retrieve the string for this locale based on key.
	 */
	public synchronized String getString(String locale, String key) {
		// Never returns null. An unknown locale, a null key or a missing key all give "".
		Map<String, String> localeMap = stringsByLocale.get(locale);
		if (localeMap == null) {
			return "";
		}
		if (key == null) {
			return "";
		}
		
		String theString = localeMap.get(key);
		return theString != null ? theString : "";
	}

	/**
	 * Rebuilds everything from the bundle and disk, so strings set through putString but not saved
	 * are lost.
	 */
	public static synchronized void reset() {
		Logger.log(Level.FINER, "PrintPortalTextStrings.reset() has been called.");
		instance = null;
		instance = new PrintPortalTextStrings();
	}
	
	/*
	 * 	Load all the strings for this locale. if any are missing the defaults will be used
	 * 
	 */
	private synchronized Map<String, String> loadStrings(String locale) throws IOException {
		Map<String, String> localeMap = Collections.synchronizedMap(new HashMap<String, String>());

		Reader in = null;
		try
		{
			File file = getStringsFile(locale);
			in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8" ), 32768);
	
			char[] buffer = new char[4096];
			// Reading stops at end of file (0) or at a line that fills the 4096-char buffer (-1).
			// In the second case the rest of the file is not read.
			for( int lineNum = 0, lineLen; 0 < (lineLen = readLine(in, buffer)); lineNum++ )
			{
				// No comment lines or whitespace are allowed!!!
				
				if (buffer[lineLen-1] == '\n') {
					buffer[lineLen-1] = '\0';
					buffer[lineLen-2] = '\0';
					lineLen -= 2;
				}
	
				String strLine	= new String(buffer, 0, lineLen);
				if (isBlankLine(strLine))
		            continue;
	
				// now get the key and value.
				String key = getKeyPart(strLine);
				// The value is the rest of the line after the key, with leading whitespace and '='
				// characters skipped. "Title = Hello" gives key "Title" and value "Hello". No
				// escape sequences are processed.
				String value = getValuePart( strLine.substring(key.length()));
	
				localeMap.put(key, value);
			}
			
			in.close();
			
		}
		catch( IOException e )
		{
			Logger.log(Level.FINER, "While reading properties file for locale " + locale + 
					" caught IOException: " + 
					e.getClass().getName() + ": " + e.getMessage());
			// Rethrown so the constructor falls back to the defaults for this locale.
			throw e; // rethrow it
		}
		finally
		{
			if( in != null ) {
				try { in.close(); } catch( Throwable cleanupException ) { }
				in = null;
			}
		}

		return localeMap;
	}
	
	/**
	 * For "fr_CA", looks for PrintPortalTextStrings_fr_CA.properties in the data directory.
	 * Failing that, it looks for PrintPortalTextStrings_fr.properties in the working directory and
	 * renames it to the new name. The returned path may not exist.
	 */
	private static File getStringsFile(String locale) {
		String filename = locale;
		if (filename == null || filename.length() == 0) {
			filename = "en_US";
		}
		// check the directory for the new file name first:
		filename = "PrintPortalTextStrings_" + filename + "." + "properties";
		File file = new File(AppContext.getDataDirectory(), filename);
		if (file.exists()) {
			return file;
		}
		
		// was there no file in the new directory?:
		if (locale.indexOf("_") > -1) {
			// an older file named by language only may still be in the working directory;
			// if so, move it to the new name.
			String lang = locale.substring(0, locale.indexOf("_"));
			String filename2 = "PrintPortalTextStrings_" + lang + "." + "properties";
			File file2 = new File(AppContext.getWorkingDirectory(), filename2);
			if (file2.exists()) {
				// The rename result is not checked. The new path is returned either way.
				file2.renameTo(file);
				return new File(AppContext.getDataDirectory(), filename);
			}
		}
	
		// if no file found at all, we will return a file that does not exist.
		// (let the client deal with the situation)
		return new File(AppContext.getDataDirectory(), filename);
	}

	
	public static boolean deleteAllStringFiles() {
		boolean allDeleted = true;
		for (String locale : localeCodes) {
			allDeleted &= deleteStringFile(locale);
		}
		return allDeleted;
	}

	public static boolean deleteStringFile(String locale) {
		// Two attempts, 250 ms apart. Returns false only if the file still exists after both.
		for( int numberAttempts = 0; numberAttempts < 2; numberAttempts++ )
		{
			File file = getStringsFile(locale);
			FileUtil.deleteFile(file);
			if( !file.exists() )
				return true;
	
			Logger.log(Level.FINER, "Attempt " + (numberAttempts+1) + " to delete text string file " +
					file.getName() + " in directory " + AppContext.getDataDirectory() + " failed.");
	
			System.gc();
	
			try
			{
				Thread.sleep( 250L );
			}
			catch( InterruptedException e ) { }
		}
		return false;
	}
	
	/**
	 * Delete logo files for all locales
	 */
	public boolean deleteAllLogos() {
		boolean allDeleted = true;
		for (String locale : localeCodes) {
			allDeleted &= deleteLogo(locale);
		}
		return allDeleted;
	}

	/**
	 * Delete the file containing the graphic for the logo for this locale
	 */
	public boolean deleteLogo(String locale)
	{
		// Same retry pattern as deleteStringFile: two attempts, 250 ms apart.
		for( int numberAttempts = 0; numberAttempts < 2; numberAttempts++ )
		{
			File logoFile = getLogoFile(locale);
			if( logoFile == null )
				return true;
			if( logoFile.exists() )
				FileUtil.deleteFile(logoFile);
			if( !logoFile.exists() )
				return true;

			Logger.log(Level.FINER, "Attempt " + (numberAttempts+1) + " to delete logo file " +
					logoFile.getName() + " in directory " + AppContext.getDataDirectory() + " failed.");

			System.gc();

			try
			{
				Thread.sleep( 250L );
			}
			catch( InterruptedException e ) { }
		}
		return false;
	}
	
	private File getLogoFile(String locale) {
		String filename = locale;
		if (filename == null || filename.length() == 0) {
			filename = "en_US";
		}
		String logoFilename = getString(filename, "CorporateLogoFilename");
		if (logoFilename == null || logoFilename.length() == 0)
			return null;
		File logoFile = new File(AppContext.getDataDirectory(), logoFilename);
		return logoFile;
	}

	/**
	 * Reads one line, including its newline, into the buffer without allocating a string.
	 * @param in the reader to read from
	 * @param buffer the buffer to fill
	 * @return the number of characters read, or -1 if the buffer was filled
	 */
	private static int readLine(Reader in, char buffer[])
	{
		// On an IOException, the characters read so far are returned, so 0 ends the loader's loop.
		int i = 0;
		int c;
		try {
			while(-1 != (c=in.read()) ) {
				buffer[i++] = (char) c;
				if( c == '\n' || i == buffer.length )
					break;
			}
		} catch (IOException e ) {
			return i;
		}
		// Returns -1 whenever the buffer fills, even if the last character read was the newline.
		return  ( i == buffer.length )? -1 : i;
	}

	private String getValuePart(String key)
	{
		int	i = 0, n = key.length();
		for( ; i < n; i++ )
		{
			char	c = key.charAt(i);
			if( !Character.isWhitespace(c) && c != EQUALS_SIGN )
				break;
		}
		return (i < n)? key.substring(i) : "";
	}
	
	/**
	 * The key runs from the first non-whitespace character up to the next whitespace or '='.
	 */
	private String getKeyPart(String lineText)
	{
		int	i = 0, j = 0;

		int n = lineText.length();
		for( ; i < n; i++ ) // trim whitespace from front
			if( !Character.isWhitespace(lineText.charAt(i)) )
				break;
		j = i; // startIndex of key ends here;

		while( j < n )
		{
			char	c = lineText.charAt(j);
			if( Character.isWhitespace(c) || c == EQUALS_SIGN )
				break;
			j++;
		}
		return lineText.substring(i, j);
	}

	
	private boolean isBlankLine (String lineText)
	{
		int	i = 0;
		int n = lineText.length();
		for( ; i < n; i++ ) // trim whitespace from front
			if( !Character.isWhitespace(lineText.charAt(i)) )
				break;
		return (i == n);
	}

	
	/*
	 *  Save out all the strings
	 */
	public synchronized boolean saveAll() {
		boolean allSaved = true;
		
		for (String locale : stringsByLocale.keySet()) {
			Map<String, String> localeMap = stringsByLocale.get(locale);
			allSaved &= saveLocale(locale, localeMap);
		}
		
		return allSaved;
	}
	
	/*
	 * Write the strings for this locale to the strings file for this locale.
	 */
	private boolean saveLocale(String locale, Map<String, String> map) {
		// Is the server enabled?
		boolean isDisabled = false;
		try {
			// If the setting can't be read, the server is treated as enabled and saving goes
			// ahead.
			isDisabled = !Config.getService().getBoolean( ConfigSettings.enableLocalPort );
		} catch (Throwable e) {
			isDisabled = false;
		}
		if (isDisabled) {
			Logger.log( Level.FINER,
					"In PrintPortalTextStrings.save(), we will suppress creating the " +
					"PrintPortalTextStrings because the RQM Server is disabled." );
			// A disabled server writes nothing but still reports success.
			return true;
		}
		
		// Is this locale currently saved as a "preferred" locale? If not, we shouldn't even be
		// trying to save out strings from this.
		if (LocaleUtil.isPreferredLocale(locale)) { // returns true if this locale is preferred.
			Logger.log(Level.FINER, "in PrintPortalTextStrings.save( " + locale + " ), this locale is enabled.");
			Writer out = null;
			try {
				File file = getStringsFile(locale);
				// The old file is deleted first, then the name is resolved again in case a legacy
				// file gets moved into place.
				if (file.exists()) {
					FileUtil.deleteFile(file);
					file = getStringsFile(locale);
				}
				// Each failed write is retried after 250 ms. The tenth failure returns false.
				for( int numberAttempts = 0; numberAttempts < 10; numberAttempts++ ) {
					try {
						out = new BufferedWriter(new OutputStreamWriter( new FileOutputStream( file ), "UTF-8" ), 32768);

						// go through all the keys of the strings map for this locale and write them out:
						Set<String> keys = new TreeSet<String>(map.keySet());
						for (String key : keys) {
							String value = map.get(key);
							// Written as key=value with "\r\n", the form loadStrings reads back.
							// Values are not escaped, so a value containing a newline would split
							// into another line.
							out.write(key + EQUALS_SIGN + value + "\r\n");
						}
						out.close();
						out = null;

					} catch( Exception e ) {
						Logger.log(Level.FINER, "Unable to save properties file to: " + AppContext.getDataDirectory() +
								File.separator + file.getName());
						Logger.log(Level.FINER, "While saving properties file, caught Exception: " +
								e.getClass().getName() + ": " + e.getMessage());
						if (numberAttempts < 9) {
							try {
								Thread.sleep( 250L );
							} catch( InterruptedException ex ) { }
							continue;
						} else {
							return false;
						}
					}
				}
				// Success means the file exists after writing.
				return file.exists();
			} finally {
				if( out != null ) {
					try { out.close(); } catch( Throwable cleanupException ) { }
					out = null;
				}
			}
		}
		else {
			Logger.log(Level.FINER, "in PrintPortalTextStrings.save( " + locale + " ), this locale is NOT enabled.");
		}
		return true;
	}	

}
