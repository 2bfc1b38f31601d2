package com.sollavik.focus.director.document;

import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.DocumentInfo;
import com.sollavik.focus.common.ServerSettings;
import com.sollavik.focus.common.destination.Destination;
import com.sollavik.focus.common.destination.LRSQPrinter;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.util.FileUtil;
import com.sollavik.focus.common.util.NetworkUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

/**
 * Handles transmission of print job data directly to LRSQ drivers.<br>
 * <br>
 */
public class LrsqTransmitter
{
	private DocumentInfo jobInfo = null;
	private Destination destination = null;
	private String tempDirectory = null;
	private String rawDataFile = null;
	private String commandFile = null;


	/**
	 * Constructs but transmits nothing.
	 * 
	 * @param jobSpec   full specification of job; cannot be NULL
	 * @param dest      destination to transmit to, or NULL to use default / configured destination
	 */
	public LrsqTransmitter(DocumentInfo jobSpec, Destination dest)
	{
		jobInfo = jobSpec;
		// A null dest falls back to the job's default destination, which may itself be null;
		// transmit() rejects that case before any file is written.
		destination = (dest != null) ? dest : jobSpec.getDestination();
	}


	/**
	 * Performs direct transmission of job data.
	 * 
	 * @throws Exception  if an error occurs during data transmission
	 */
	public void transmit() throws Exception
	{
		InputStream procInput = null;
		InputStream procErr = null;

		// The finally block below deletes the raw data file and the command file on every exit
		// path, so a failed launch or a non-zero exit code leaves no temporary files behind.
		try
		{
			// Check that this server instance can do what's being asked ... 
			if (!AppContext.isDirectorCore() && !AppContext.isDirectorGui())
			{
				Logger.log(Level.WARNING, "This server cannot transmit LRSQ print job data!");
				throw new Exception("This server cannot transmit LRSQ print job data!");
			}

			if (destination == null)
			{
				Logger.log(Level.WARNING, "Destination is null?!  Cannot transmit LRSQ document!");
				throw new Exception("Destination is null; cannot transmit LRSQ document!");
			}


			// Make sure there's a temporary directory available 
			tempDirectory = ServerSettings.getTempFileDirectory();
			// A null or empty directory setting is passed over here; a missing directory is
			// created, and failure to create it stops the transmission.
			ensureTempDirectory(tempDirectory);


			// Copy the current document to a temporary file (required for interface with LRSQ program) 
			File srcFile = jobInfo.getDataFile();
			Logger.log(Level.FINER, "transmitting document from file: " + srcFile.getName());
			Logger.log(Level.FINER, "absolute path: " + srcFile.getAbsolutePath());
			Logger.log(Level.FINER, "printer device: " + destination.device);
			Logger.log(Level.FINER, "print job document name: " + jobInfo.documentName);

			InputStream input = jobInfo.getDataStream();
			OutputStream output = null;
			// For a source file "job42.dat" the copy becomes "<temp>/job42.dat.TMP"; any leftover
			// file with that name is removed first.
			rawDataFile = tempDirectory + File.separator + srcFile.getName() + ".TMP";
			FileUtil.deleteFile(new File(rawDataFile));

			try
			{
				// The buffer must hold at least one byte: read() into an empty array returns 0,
				// never -1, and the copy loop would never end.
				int chunkSize = Math.max(1, ServerSettings.getPrintJobOutputBufferSize());
				byte[] buffer = new byte[chunkSize];
				int readStatus = 0;

				output = new BufferedOutputStream(new FileOutputStream(rawDataFile));
				while (-1 != (readStatus = input.read(buffer)))
				{
					output.write(buffer, 0, readStatus);
				}

				output.flush();
				output.close();
			}
			catch (Exception ec)
			{
				Logger.log(Level.FINER, "While generating raw data file, caught exception; " + ec.getClass().getName() + ": " + ec.getMessage());
				throw ec;
			}
			finally
			{
				// Don't leave stream connections open ... 
				try { if (output != null) { output.close(); } } catch (Exception ec) { }
				try { if (input != null) { input.close(); } } catch (Exception ec) { }
			}

			Logger.log(Level.FINER, "While handling a job with ID: " + jobInfo.jobId + " LRSQDocumentHandler has generated a raw data file of size: " + new File(rawDataFile).length() + " bytes.");


			// Attempt to launch the LRSQ transport app ...
			if (jobInfo.getDestination() == null)
			{
				// The destination is only filled in when the job has none, so an existing one is
				// not overwritten.
				jobInfo.setDestination(destination);
			}
			Logger.log(Level.FINER, "Launching data transmission application...");
			Process lrsqTransportApp = launchTransmissionApp(rawDataFile);
			Logger.log(Level.FINER, "... data transmission application launched.");

			procInput = new BufferedInputStream(lrsqTransportApp.getInputStream());
			procErr = new BufferedInputStream(lrsqTransportApp.getErrorStream());

			// Read the process's available data in separate threads ...
			ByteArrayOutputStream processOutput = new ByteArrayOutputStream();
			// Both stdout and stderr are drained on their own threads while waitFor() blocks; if
			// either pipe filled up unread, the child could stall and waitFor() might never
			// return.
			StreamPump outPump = new StreamPump(this, procInput, processOutput);
			outPump.start();

			ByteArrayOutputStream errOutput = new ByteArrayOutputStream();
			StreamPump errPump = new StreamPump(this, procErr, errOutput);
			errPump.start();

			// Wait for everything to finish ...
			int returnCode = lrsqTransportApp.waitFor();

			// After the process exits, each pump gets up to 900000 ms (15 minutes), polled every
			// 250 ms, to reach end of stream.
			long startloop = System.currentTimeMillis();

			while (!outPump.isFinished() && (System.currentTimeMillis() - startloop) < 900000L)
			{
				try { Thread.sleep(250); } catch (InterruptedException ec) { }
			}

			// If the pump has not finished in time, its partial buffer is discarded and the output
			// is treated as absent.
			String stdOut = (outPump.isFinished()) ? processOutput.toString() : null;

			startloop = System.currentTimeMillis();

			while (!errPump.isFinished() && (System.currentTimeMillis() - startloop) < 900000L)
			{
				try { Thread.sleep(250); } catch (InterruptedException ec) { }
			}

			String stdErr = (errPump.isFinished()) ? errOutput.toString() : null;


			// Log what's happened 
			Logger.log(Level.FINE, "Data Transmission Application provided returnCode value: " + returnCode);
			if (stdOut != null  &&  stdOut.length() > 0)
			{
				Logger.log(Level.FINE, "Data Transmission Application reported: " + stdOut);
			}

			// A non-zero exit code fails the job; the exception text carries stdout, which is
			// "null" when it was not collected.
			if (returnCode != 0)
			{
				Logger.log(Level.INFO, "Data Transmission appears to have failed for job with ID: " + jobInfo.jobId);
				throw new Exception("Failure reported by data transmission application: " + stdOut);
			}
			else
			{
				Logger.log(Level.INFO, "Data Transmission appears to have succeeded for job with ID: " + jobInfo.jobId);

				// Even with exit code 0, any stderr text fails the job; whitespace alone counts as
				// content.
				if (hasContent(stdErr))
				{
					Logger.log(Level.WARNING, "Data transmission application reports the following error: " + stdErr);
					if (stdErr.length() > 0)
					{
						throw new Exception("Error reported by data transmission application: " + stdErr);
					}
					else
					{
						throw new Exception("Error reported by data transmission application (no error message obtained.)");
					}
				}
			}
		}
		finally
		{
			// Close the data streams ...
			try { if (procInput != null) { procInput.close(); } } catch (Exception ec) { }
			try { if (procErr != null) { procErr.close(); } } catch (Exception ec) { }


			// Remove the temporary files
			if (rawDataFile != null)
			{
				Logger.log(Level.FINE, "Cleaning up raw data file with name: " + rawDataFile);
				FileUtil.deleteFile(new File(rawDataFile));
			}

			if (commandFile != null)
			{
				Logger.log(Level.FINE, "Cleaning up LRSQ command file with name: " + commandFile);
				FileUtil.deleteFile(new File(commandFile));
			}
		}
	}


	/**
	 * Returns whether the given string contains data.<br>
	 * <br>
	 * @param str  a string to be checked; can be NULL
	 * @return  true the parameter is non-NULL and non-empty, else false -- whitespace does not count as "empty" data.
	 */
	private boolean hasContent(String str)
	{
		if (str == null) { return false; }

		if (str.length() == 0) { return false; }

		return true;
	}


	/**
	 * Creates tempDir and its parents when missing; a null or empty name does nothing, and an
	 * existing path is accepted as is.
	 */
	private void ensureTempDirectory(String tempDir) throws Exception
    {
		if (tempDir != null  &&  tempDir.length() > 0)
		{
			File theDir = new File(tempDir);

			// Does the directory need to be created?
			if (!theDir.exists())
			{
				Logger.log(Level.CONFIG, "Temp file directory " + tempDir + " does not exist.");

				if (!theDir.mkdirs())
				{
					Logger.log(Level.CONFIG, "Temp file directory NOT created.");
					throw new Exception ("Temp file directory does not exist and could not be created!");
				}

				Logger.log(Level.CONFIG, "Temp file directory created.");
			}

			theDir = null;
		}
    }


	/**
	 * Attempts to launch the LRSQ printing application
	 * @throws Exception  if the application cannot be located or started
	 */
	private Process launchTransmissionApp(String theDataFileName) throws Exception
	{
		// Exceptions are logged and rethrown unchanged; any other Throwable is rethrown as an
		// Exception that keeps only its message.
		try
		{
			// Determine the installation location of the data transmission application...
			String appInstallDirectory = LRSQPrinter.findInstallPath(jobInfo.dataType);

			// First, are we able to find the application's install location?
			if (appInstallDirectory == null)
			{
				String dataFmtName = "*unknown*";
				try
				{
					// Only used for the error message; a failed lookup leaves "*unknown*".
					dataFmtName = DocumentInfo.mimeTypes.get(new Short(jobInfo.dataType));
				}
				catch (Exception exc) { }

				throw new Exception("Unable to locate Data Transmission Application for data type: " + dataFmtName + " (internal data type: " + jobInfo.dataType + ")");
			}


			// Construct the LRSQ Command File ...
			commandFile = writeCommandFile(theDataFileName);
			if (commandFile == null)
			{
				Logger.log(Level.FINE, "Unable to construct LRSQ Command File!  Printing cannot succeed for job with ID: " + jobInfo.jobId);
				throw new Exception("Unable to construct LRSQ Command File for job with ID: " + jobInfo.jobId);
			}


			// With install dir C:\LRSQ and command file C:\tmp\lrsq42 this gives
			// "C:\LRSQ\nlrsq.exe" /parmfile:"C:\tmp\lrsq42".
			String cmdLine = "\"" + appInstallDirectory + File.separator + "nlrsq.exe\"" + " /parmfile:" + "\"" + commandFile + "\"";
			// On Windows, the whole command line is wrapped in an extra pair of quotes for cmd /C
			if (AppContext.isWindows())
			{
				cmdLine = "\"" + cmdLine + "\"";
			}

			Logger.log(Level.FINE, "Data Transmission Application command line generated: " + cmdLine);

			// Launch the app as a separate process
			ProcessBuilder pb = new ProcessBuilder("cmd", "/C", cmdLine);
			// The app is always started through cmd /C, whatever the platform.
			Process p = pb.start();
			
			return p;
		}
		catch (Exception exc)
		{
			Logger.log(Level.FINE, "While constructing/issuing data transmission application command, caught Exception: " + exc.getClass().getName() + " - " + exc.getMessage());
			throw exc;
		}
		catch (Throwable t)
		{
			Logger.log(Level.FINE,  "While constructing/issuing data transmission application command, caught Throwable: " + t.getClass().getName() + " - " + t.getMessage());
			throw new Exception(t.getMessage());
		}
	}


	/**
	 * Writes the LRSQ command file for the given data file.
	 * 
	 * @param dataFile  path of the raw data file to transmit
	 * @return  path of the command file, or NULL if it could not be created
	 */
	private String writeCommandFile(String dataFile)
	{
		// The result depends only on whether the file exists afterwards; an IOException is logged,
		// not thrown, and the caller sees a null result only when no file was created.
		File parmFile = null;
		OutputStreamWriter parms = null;
		String result = null;

		try
		{
			// Job ID 42 gives "lrsq42" in the temp directory; a second run for the same ID
			// overwrites that file.
			String jobId = "lrsq" +  jobInfo.jobId;
			parmFile = new File(tempDirectory, jobId);
			Logger.log(Level.FINE, "Constructing LRSQ Command File: " + parmFile.getPath());

			String encoding = "utf-8";
			parms = new OutputStreamWriter(new BufferedOutputStream(new FileOutputStream(parmFile)), encoding);

			String host = getHost();
			String queue = getQueue();
			int port = getPort();


			// The BOM goes first; every parameter line then starts with a space and ends in CRLF.
			parms.write(FileUtil.getByteOrderMark(encoding));

			// singleLine() keeps a CR or LF inside a value from starting a new line that would be
			// read as another parameter; a null value is written as "null".
			parms.write(" /filename:" + singleLine(jobInfo.documentName) + "\r\n");
			parms.write(" /s:" + singleLine(host) + "\r\n");
			parms.write(" /p:" + port + "\r\n");
			parms.write(" /queue:" + singleLine(queue) + "." + singleLine((jobInfo.userEmail.length() > 0) ? jobInfo.userEmail : jobInfo.userUrl) + "\r\n"); // Clients often don't provide email
			parms.write(" /file:" + singleLine(dataFile) + "\r\n");

			parms.flush();
			parms.close();
		}
		catch (IOException exc)
		{
			Logger.log(Level.WARNING, "While attempting to construct LPQR Command File, caught IOException: " + exc.getClass().getName() + " - " + exc.getMessage());
		}
		finally
		{
			if (parms != null)
			{
				// Make sure the file was closed correctly ... 
				try { parms.close(); } catch (Throwable t) { }
				parms = null;
			}
		}


		if (parmFile != null  &&  parmFile.exists())
		{
			result = parmFile.getPath();
		}

		return result;
	}


	/**
	 * Returns the given value with line breaks replaced by spaces, so that
	 * it occupies a single line of the LRSQ command file.
	 * 
	 * @param value  a value to be written; can be NULL
	 * @return  the value without CR or LF characters, or NULL if the value is NULL
	 */
	private String singleLine(String value)
	{
		if (value == null) { return null; }

		return value.replace('\r', ' ').replace('\n', ' ');
	}


	/**
	 * Returns the host a destination refers to.
	 * 
	 * @return  a host name or IP, never NULL
	 */
	private String getHost()
	{
		// "printhost:515/docs" gives "printhost", "printhost/docs" gives "printhost", and
		// "printhost" is returned unchanged.
		String result = null;

		String destAddr = destination.getDeviceAddress();

		// These values may be:
		//   <host_name>
		//   <host_name>/<queue_name>
		//   <host_name>:<port_num>/<queue_name>

		// Try to identify the component parts ...
		int divider1 = -1;
		int divider2 = -1;

		divider1 = destAddr.indexOf(":");
		if (divider1 > -1)
		{
			// Must have one delimiter for the port, and another later on for queue_name 
			result = destAddr.substring(0, divider1);
		}
		else
		{
			// Only possible choice remaining is there's a queue name ... 
			divider2 = destAddr.indexOf("/");
			if (divider2 > -1)
			{
				result = destAddr.substring(0, divider2);
			}
			else
			{
				// Only the hostname is specified ... 
				result = destAddr;
			}
		}

		return result;
	}


	/**
	 * Returns the queue name a destination refers to.
	 * 
	 * @return  a queue name, never NULL
	 */
	private String getQueue()
	{
		String result = null;

		String destAddr = destination.getDeviceAddress();

		// These values may be:
		//   <host_name>
		//   <host_name>/<queue_name>
		//   <host_name>:<port_num>/<queue_name>

		// Try to identify the queue name ... 
		int divider = -1;

		// The last slash is used, so "printhost:515/docs" gives "docs"; without a slash the
		// default "my_documents" is used.
		divider = destAddr.lastIndexOf("/");
		if (divider > -1)
		{
			result = destAddr.substring(divider + 1);
		}
		else
		{
			// Supply a default queue name if it's not specified ...
			result = "my_documents";
		}

		return result;
	}


	/**
	 * Returns the port number a destination refers to.
	 * 
	 * @return  an integer port number
	 */
	private int getPort()
	{
		int result = 0;

		String destAddr = destination.getDeviceAddress();

		// These values may be:
		//   <host_name>
		//   <host_name>/<queue_name>
		//   <host_name>:<port_num>/<queue_name>

		// Try to identify the port number ... 
		int divider1 = -1;
		int divider2 = -1;

		// "printhost:515/docs" and "printhost:515" both give 515; a non-numeric port throws
		// NumberFormatException, and without a colon the protocol's default port is used.
		divider1 = destAddr.indexOf(":");
		divider2 = destAddr.indexOf("/");

		// Get the port number...
		if (divider1 > -1)
		{
			// Dependent on whether there's a queue name following the port number ... 
			if (divider2 > -1)
			{
				result = Integer.parseInt(destAddr.substring(divider1 + 1, divider2));
			}
			else
			{
				result = Integer.parseInt(destAddr.substring(divider1 + 1));
			}
		}
		else
		{
			// Fall back on a default port number ...
			result = NetworkUtil.defaultPortForUrl(destination.getDeviceProtocol());
		}

		return result;
	}


}  // End of class LrsqTransmitter
