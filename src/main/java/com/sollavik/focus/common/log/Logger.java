/*
 * Static front end that filters each message by the current level and passes it to one delegate,
 * chosen by the process role on first use. The level comes from setLevel if set, otherwise from
 * AppContext.getLogLevel, cached for five seconds. A process with none of the four roles uses
 * INFO. A per-thread busy flag drops logging done while a message is being handled. The file
 * delegate rolls to a new timestamped file past LogFileSize, prunes old files past LogTotalSize,
 * and falls back to standard error when a write fails.
 */
package com.sollavik.focus.common.log;

import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.config.Config;
import com.sollavik.focus.common.config.ConfigSettings;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/**
 * Process-wide logger. Messages at or above the configured LogLevel go to the log files in
 * LogDirectory in a core VM, to the core's log service in a GUI VM, and to the console otherwise
 * (at INFO, or the level set through setLevel).
 */
public final class Logger
{
	private static final long LEVEL_REFRESH_MILLIS = 5000;

	/**
	 * Once set, it overrides the configuration until setLevel(null) clears it.
	 */
	private static Level explicitLevel;
	private static Level configuredLevel;
	private static long levelReadAt;
	private static LogDelegate delegate;
	/** Set while this thread is inside the logger, so logging done by config reads is dropped. */
	private static final ThreadLocal<Boolean> busy = ThreadLocal.withInitial(() -> Boolean.FALSE);

	private Logger()
	{
	}

	public static void log(Level level, String msg)
	{
		log(level, msg, null);
	}

	public static void log(Level level, String msg, Throwable t)
	{
		// A null or OFF message level is never written. The busy check drops messages logged from
		// inside getLevel or a delegate on the same thread, which would otherwise recurse back
		// here.
		if (level == null || level == Level.OFF || busy.get())
			return;
		busy.set(Boolean.TRUE);
		try {
			Level current = getLevel();
			// A null level from the configuration drops the message.
			if (current == null || !current.isAtLeast(level))
				return;
			LogDelegate d = getDelegate();
			if (t == null)
				d.log(level, msg);
			else
				d.log(level, msg, t);
		} catch (Throwable ignored) {
			// logging never breaks the caller
		} finally {
			// Reset in finally, so the early return and caught exceptions above do not leave the
			// thread muted.
			busy.set(Boolean.FALSE);
		}
	}

	public static void logStackTrace(Level level, Throwable t)
	{
		// The message is t.toString(), or "null" when t is null; in that case the call takes the
		// no-throwable path.
		log(level, String.valueOf(t), t);
	}

	/**
	 * The level set through setLevel, else the configured LogLevel (read again every few seconds).
	 */
	public static synchronized Level getLevel()
	{
		if (explicitLevel != null)
			return explicitLevel;
		long now = System.currentTimeMillis();
		// The level is reread when the cache is older than 5000 ms. If it was read at time 0,
		// calls at 4000 or 5000 use the cached level, and a call at 5001 reads it again.
		if (configuredLevel == null || now - levelReadAt > LEVEL_REFRESH_MILLIS) {
			// Only the core and GUI VMs have settings to read; a tool started without a role
			// logs at INFO to the console.
			configuredLevel = hasRole() ? AppContext.getLogLevel() : Level.INFO;
			levelReadAt = now;
		}
		return configuredLevel;
	}

	public static synchronized void setLevel(Level level)
	{
		explicitLevel = level;
	}

	public static synchronized void flush()
	{
		if (delegate instanceof FileLogDelegate)
			((FileLogDelegate) delegate).flush();
	}

	public static synchronized void close()
	{
		if (delegate instanceof FileLogDelegate)
			((FileLogDelegate) delegate).close();
	}

	private static boolean hasRole()
	{
		return AppContext.isDirectorCore() || AppContext.isListenerCore() || AppContext.isDirectorGui() || AppContext.isListenerGui();
	}

	private static synchronized LogDelegate getDelegate()
	{
		if (delegate == null) {
			// The delegate is chosen once and kept; the core roles write files named after their
			// role.
			if (AppContext.isDirectorCore() || AppContext.isListenerCore())
				delegate = new FileLogDelegate(AppContext.isDirectorCore() ? "Director" : "Listener");
			else if (AppContext.isDirectorGui() || AppContext.isListenerGui()) {
				try {
					delegate = RemoteLogDelegate.getInstance();
				} catch (Throwable t) {
					// This console delegate is not stored, so each message tries the remote log
					// service again and goes to standard error meanwhile.
					return new ConsoleLogDelegate();
				}
			} else
				delegate = new ConsoleLogDelegate();
		}
		return delegate;
	}

	/** Writes to standard error; used where no core or log service is at hand. */
	private static class ConsoleLogDelegate implements LogDelegate
	{
		@Override
		public void log(Level level, String msg)
		{
			log(level, msg, null);
		}

		@Override
		public void log(Level level, String msg, Throwable t)
		{
			System.err.print(new LogRecord(level, msg, t).outputRecord());
		}
	}

	/**
	 * Writes records through LogFileWriter to files named prefix_yyyyMMdd_HHmmss.log, so that the
	 * names sort in time order. A file over LogFileSize starts a new one, and the oldest files go
	 * while all of them together exceed LogTotalSize.
	 */
	private static class FileLogDelegate implements LogDelegate
	{
		private final String prefix;
		private LogFileWriter writer;
		private File file;

		FileLogDelegate(String prefix)
		{
			this.prefix = prefix;
		}

		@Override
		public void log(Level level, String msg)
		{
			log(level, msg, null);
		}

		@Override
		public synchronized void log(Level level, String msg, Throwable t)
		{
			try {
				// A new file starts on the first record, and again once the current file exceeds
				// LogFileSize (524288 bytes when the setting can't be read). The record that
				// triggers the roll goes into the new file.
				if (file == null || file.length() > setting(ConfigSettings.logFileSize, 512 * 1024))
					open();
				else if (writer == null)
					writer = new LogFileWriter(file.getPath()); // after close(): the same file, appended
				writer.write(new LogRecord(level, msg, t));
				// Flushed after every record rather than left buffered.
				writer.flush();
			} catch (IOException e) {
				// On an I/O failure the record goes to standard error instead.
				System.err.print(new LogRecord(level, msg, t).outputRecord());
			}
		}

		private void open() throws IOException
		{
			close();
			File dir = directory();
			dir.mkdirs();
			// Milliseconds keep two files opened in the same second apart. The fixed-width fields
			// make name order match time order.
			String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS").format(new Date());
			file = new File(dir, prefix + "_" + stamp + ".log");
			writer = new LogFileWriter(file.getPath());
			// Pruning runs after the new file exists, so that file is counted and, being the
			// newest, is kept.
			trim(dir);
		}

		private File directory()
		{
			String name = ".";
			try {
				name = Config.getService().getString(ConfigSettings.logDirectory);
			} catch (Throwable t) {
			}
			// As the server report and the remote queue monitor read it: a relative name is
			// taken against the working directory.
			return new File(name);
		}

		private void trim(File dir)
		{
			// Null when the directory cannot be listed, in which case nothing is pruned.
			File[] logs = dir.listFiles((d, n) -> n.startsWith(prefix) && n.endsWith(".log"));
			if (logs == null)
				return;
			Arrays.sort(logs);
			long total = 0;
			for (File f : logs)
				total += f.length();
			long limit = setting(ConfigSettings.logTotalSize, 1024 * 1024);
			// Deletes the oldest files first while the total exceeds LogTotalSize (1048576 bytes
			// if unreadable), and always keeps the newest. With files of 600, 500 and 10 KiB and a
			// 1024 KiB limit, the total of 1110 drops to 510 after the first deletion, and the
			// loop stops.
			for (int i = 0; i < logs.length - 1 && total > limit; i++) {
				total -= logs[i].length();
				logs[i].delete();
			}
		}

		private static long setting(com.sollavik.focus.common.util.NamedItem item, long fallback)
		{
			try {
				// Any failure reading the config service gives the fallback. Values are compared
				// with file lengths, so they are in bytes.
				return Config.getService().getInt(item);
			} catch (Throwable t) {
				return fallback;
			}
		}

		synchronized void flush()
		{
			if (writer != null)
				writer.flush();
		}

		synchronized void close()
		{
			if (writer != null)
				writer.close();
			writer = null;
		}
	}
}
