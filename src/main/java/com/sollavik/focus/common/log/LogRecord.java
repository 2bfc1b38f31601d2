/*
 * Captures the time and the calling thread's name when constructed, not when printed. outputRecord
 * formats them with the level and message as CRLF-terminated text.
 */
package com.sollavik.focus.common.log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One log line: time, level, thread and message, with the stack trace of the throwable if any.
 */
public class LogRecord
{
	private final long time;
	private final Level level;
	private final String message;
	private final Throwable thrown;
	private final String threadName;

	public LogRecord(Level level, String message, Throwable thrown)
	{
		this.time = System.currentTimeMillis();
		this.level = level;
		this.message = message;
		this.thrown = thrown;
		this.threadName = Thread.currentThread().getName();
	}

	public String outputRecord()
	{
		StringBuilder sb = new StringBuilder();
		// A new SimpleDateFormat on each call, since that class keeps mutable state while
		// formatting.
		sb.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(time)));
		sb.append(' ').append(level.getName()).append(" [").append(threadName).append("] ");
		sb.append(message).append("\r\n");
		if (thrown != null) {
			StringWriter sw = new StringWriter();
			thrown.printStackTrace(new PrintWriter(sw));
			// Converts the trace to CRLF. Each "\n" becomes "\r\n", and the second replace turns
			// the "\r\r\n" made from an existing "\r\n" back into "\r\n".
			sb.append(sw.toString().replace("\n", "\r\n").replace("\r\r", "\r"));
		}
		return sb.toString();
	}
}
