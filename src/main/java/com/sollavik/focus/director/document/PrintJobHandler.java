package com.sollavik.focus.director.document;

import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.DocumentInfo;
import com.sollavik.focus.common.JNIWindows;
import com.sollavik.focus.common.destination.Destination;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.task.TaskListener;
import com.sollavik.focus.common.util.FileUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;
import javax.print.attribute.AttributeSet;
import javax.print.attribute.HashDocAttributeSet;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.JobImpressions;
import javax.print.attribute.standard.JobMediaSheets;
import javax.print.attribute.standard.JobName;
import javax.print.attribute.standard.RequestingUserName;

public class PrintJobHandler extends PrintDocument
{
	public PrintJobHandler(int executorID, Destination dest, TaskListener listener)
	{
		super(executorID, dest, listener);
	}


	/**
	 * Branches in order: a native format is sent raw; a queue device supporting the format is
	 * rendered, either directly or to a file that is then sent; anything else is sent raw anyway.
	 */
	@Override
	protected void writeJobData() throws Exception
	{
		// Do (or attempt to do ...) what's requested

		// Does this device natively support the job's output data type?
		if (destination.isNativelySupportedFormat(job.dataType))
		{
			// Yes, so just ship the data as-is
			writeToDevice();
		}
		else
		{
			// No, so convert the job's data to a data type that is supported
			// by the destination device, if this is a queue device

			if (destination.isQueueDevice() && destination.supportsFormat(job.dataType))
			{
				// This device is a queue type device that can accept this type of document
				//
				if (destination.isDirectDevice())
				{
					// Render directly to this device 
					//
					DocumentRenderer renderer = new DocumentRenderer(job, destination);

					renderer.renderDirectlyToPrinter();
					job.copiesCompleted++;
				}
				else
				{
					// Render the document to a file first
					//
					DocumentRenderer renderer = new DocumentRenderer(job, destination);

					renderer.renderDocumentToFile();

					// Now deliver normally
					//
					writeToDevice();
				}
			}
			else
			{
				// This device cannot handle this data type, attempt to deliver anyway
				//
				Logger.log(Level.FINER, "Delivering print job data of type: " + job.dataType + " to device: " + destination.device);

				writeToDevice();
			}
		}
	}


	/**
	 * Device kinds are tested in fixed order (file, parallel/port, Windows spooling, UNC, then
	 * javax.print), and the first match decides the route.
	 */
	private void writeToDevice() throws Exception
	{
		// Log where the job data comes from
		if (AppContext.getInstance().isConfigFlagSet())
		{
			Logger.log(Level.FINER, "printing job from file: " + job.getDataFileName());
			Logger.log(Level.FINER, "absolute path: " + dataFile.getAbsolutePath());
		}
		else
		{
			Logger.log(Level.FINER, "printing by streaming job data from remote server, jobID: " + job.jobId);
		}
		Logger.log(Level.FINER, "printing to printer at device: " + destination.device);
		Logger.log(Level.FINER, "print job document name: " + job.documentName);


		// Open the file stream and the appropriate printer port,
		// then copy data between them...
		InputStream input = job.getDataStream();
		// Stays 0 on the javax.print route, which prints from the stream without copying it, so
		// fileSize is reported as 0 there.
		long totalBytes = 0;

		// Are we printing to a temporary file (destination is a local folder)?
		OutputStream output = null;
		if (destination.isFileDevice())
		{
			Logger.log(Level.FINER, "Handling as output to file.");

			// Build up the file under a temporary name, then rename it,
			// so an incomplete file is never picked up.
			String deviceName = Destination.stripProtocol(destination.device);

			File deviceAsFile = new File(deviceName);

			String filePath = null;
			// For a directory "/out" and job file "job42" the output is "/out/job42.OUT", written
			// first as "/out/job42.OUT.TMP".
			if (deviceAsFile.isDirectory())
			{
				// Then use the name of incoming data and append ".out" ...
				filePath = deviceName + File.separator + job.getDataFileName() + ".OUT";
			}
			else
			{
				// Construct a name using the provided output specification ... 
				filePath = deviceName;

				// If a file with this name already exists, then it is usable, but we should clean it out ... 
				FileUtil.deleteFile(new File(filePath));
			}

			String tmpName = filePath + ".TMP";
			Logger.log(Level.FINER, "Writing print job to: " + tmpName);

			output = new BufferedOutputStream(new FileOutputStream(tmpName));

			// Wrap the copying in exception handling code...
			// Be sure to close any open file handles we opened here!
			try
			{
				totalBytes = copyStream(input, output);


				// Close both streams ...
				try { if (input != null) { input.close(); } } catch (Exception ec) { }
				try { if (output != null) { output.close(); } } catch (Exception ec) { }

				updateDispatchTime();

				// OK, we've copied the data to the intermediate file, now rename it to the final name we want!
				File tmpFile = new File(tmpName);
				File fnlFile = new File(filePath);

				// an existing target is replaced
				if (!FileUtil.moveFile(tmpFile, fnlFile))
				{
					throw new IOException("Unable to rename " + tmpName + " to " + filePath);
				}
				tmpFile = null;
				fnlFile = null;

				// Increment number of copies printed to our destination
				job.copiesCompleted++;
				// fileSize is in KiB: 5120 bytes gives 5.0.
				job.fileSize = totalBytes / 1024.0;
				Logger.log(Level.FINEST, "... wrote the bytes");
				Logger.log(Level.FINEST, "... updated the print job (number of copies)");
			}
			catch (IOException exc)
			{
				Logger.log(Level.FINE, "Caught IOException: " + exc.getMessage());
				throw exc;
			}
			finally
			{
				try { if (input != null) { input.close(); } } catch (Exception ec) { }
				try { if (output != null) { output.close(); } } catch (Exception ec) { }
			}

			Logger.log(Level.FINER, "... printing done to device: " + destination.device);
		}
		else
			// Are we printing to a local LPT or COM (or USB / JetDirect emulation) port?
				if (destination.isParallelDevice())
				{
					Logger.log(Level.FINER, "Handling as output to local LPT, COM or USB port.");

					// Wrap the entire I/O section in anti-exception handling code...
					// Be sure to close any open file handles we opened here!
					try
					{

						// Open a stream to the printer; on non-Windows systems, failures on
						// USB ports are retried after loading the usblp module
						int maxAttempt = AppContext.isWindows() ? 1 : 3;

						for (int attempt = 0; attempt < maxAttempt; attempt++)
						{
							// Close a stream opened on a previous attempt
							if (output != null) 
							{
								try
								{
									output.close();
								}
								catch (Exception ex)
								{
								}
							}

							try 
							{
								output = new BufferedOutputStream(new FileOutputStream(destination.device));
								break;
							} 
							catch (IOException exc) 
							{
								Logger.log(Level.FINE, "Connecting to output device " + destination.device + ", caught IOException: " + exc.getMessage());

								// Rethrows at once on Windows, for any device other than
								// /dev/usb/lp, or on the last attempt; otherwise usblp is loaded
								// and the open is retried, at most twice.
								if (AppContext.isWindows() || !destination.isPortDevice("/dev/usb/lp") || attempt >= (maxAttempt - 1))
								{
									if (!AppContext.isWindows())
									{
										Logger.log(Level.FINE, "All local retries failed!");
									}

									throw exc;
								}

								try
								{
									String [] modprobeCommand = { "modprobe", "usblp" };
									// modprobe is not waited for and its failures are ignored; the
									// fixed 5000 ms sleep below is the only wait before retrying.
									Runtime.getRuntime().exec(modprobeCommand);
								}
								catch (Throwable e)
								{
								}

								// Allow some time to elapse before retrying
								try {Thread.sleep(1000 * 5);} catch (InterruptedException ex){ }
							}
						}

						// Now, Copy the bytes
						totalBytes = copyStream(input, output);

						// Close both streams ...
						try { if (input != null) { input.close(); } } catch (Exception ec) { }
						try { if (output != null) { output.close(); } } catch (Exception ec) { }

						updateDispatchTime();

						// Increment number of copies printed to our destination
						job.copiesCompleted++;
						job.fileSize = totalBytes / 1024.0;
						Logger.log(Level.FINEST, "... wrote the bytes");
						Logger.log(Level.FINEST, "... updated the print job (number of copies)");
					}
					catch (IOException exc)
					{
						Logger.log(Level.FINE, "Caught IOException: " + exc.getMessage());
						throw exc;
					}
					finally
					{
						try { if (input != null) { input.close(); } } catch (Exception ec) { }
						try { if (output != null) { output.close(); } } catch (Exception ec) { }
					}

					Logger.log(Level.FINER, "... printing done to device: " + destination.device);
				}
				else
					// Are we running on Windows and handling a print queue-type device?
					// Only spool data locally if the service option is set
					if (AppContext.isWindows() && JNIWindows.libraryOK && AppContext.getInstance().isConfigFlagSet())
					{
						Logger.log(Level.FINER, "Handling as output to local or network printer; local data spooling permitted.");

						// Perform printing through JNIWindows interface, from a temporary copy of the data on disk

						// Wrap the entire I/O section in anti-exception handling code...
						// Be sure to close any open file handles we opened here!
						try {


							// The spool copy sits next to the job data file with ".tmp" appended,
							// and is deleted right after submission whatever the result.
							String tmpPath = dataFile.getAbsolutePath() + ".tmp";

							// Now, Copy the bytes
							output = new BufferedOutputStream(new FileOutputStream(tmpPath));
							totalBytes = copyStream(input, output);

							// Close both streams ...
							try { if (input != null) { input.close(); } } catch (Exception ec) { }
							try { if (output != null) { output.close(); } } catch (Exception ec) { }

							updateDispatchTime();
							// Now, spool the file to JNIWindows for use
							// with winspool.drv

							// Generate the printout name ...
							String jobName = null;
							// encodedJobInfo must not be null; when non-empty it replaces the
							// document name as the job name.
							if (job.encodedJobInfo.length() == 0)
							{
								jobName = job.documentName;
							}
							else
							{
								jobName = job.encodedJobInfo;
							}

							// One copy per call: sendDocument sends each copy separately.
							int result = JNIWindows.submitPrintJob(destination.device, tmpPath, "RAW", jobName, 1);
							Logger.log(Level.FINE, "... printing to printer reports result code: " + result);

							// Now, remove the local disk file we created as the spooled data
							Logger.log(Level.FINEST, "About to delete temp file: " + tmpPath);
							FileUtil.deleteFile(new File(tmpPath));

							// A non-zero spooler result is raised only after the temporary file is
							// gone, so no spool copy remains either way.
							if (result != 0)
							{
								throw new IOException("Printer Error: " + result);
							}

							// Increment number of copies printed to our destination
							job.copiesCompleted++;
							job.fileSize = totalBytes / 1024.0;
							Logger.log(Level.FINEST, "... wrote the bytes");
							Logger.log(Level.FINEST, "... updated the print job (number of copies)");

						} catch ( Exception e ) {
							Logger.log(Level.FINE, "Caught Exception: " + e.getMessage());
							throw e;
						} finally {

							try { if (input != null) { input.close(); } } catch (Exception ec) { }
							try { if (output != null) { output.close(); } } catch (Exception ec) { }

						}

						Logger.log(Level.FINER, "... printing done to device: " + destination.device);
					}
					else
						if (destination.isUncDevice())
						{
							try 
							{
								if (AppContext.isWindows() && JNIWindows.libraryOK)
								{
									// On Windows the UNC path is opened directly as a file and the
									// data is written to it.
									output = new BufferedOutputStream(new FileOutputStream(destination.device));
									totalBytes = copyStream(input, output);


									// Close both streams ...
									try { if (input != null) { input.close(); } } catch (Exception ec) { }
									try { if (output != null) { output.close(); } } catch (Exception ec) { }

									updateDispatchTime();

									// Increment number of copies printed to our destination
									job.copiesCompleted++;
									job.fileSize = totalBytes / 1024.0;
									Logger.log(Level.FINEST, "... wrote the bytes");
									Logger.log(Level.FINEST, "... updated the print job (number of copies)");
								}
								else
								{
									Logger.log(Level.FINE, "Not possible - this is a Windows-only version of the software!");
									throw new IOException("Windows Software running on non-Windows OS!");
								}

							}
							catch (IOException exc)
							{
								Logger.log(Level.FINE, "Caught IOException: " + exc.getMessage());
								throw exc;
							}
							finally
							{
								try { if (input != null) { input.close(); } } catch (Exception ec) { }
								try { if (output != null) { output.close(); } } catch (Exception ec) { }
							}

							Logger.log(Level.FINER, "... printing done to device: " + destination.device);
						}
						else
						{
							Logger.log(Level.FINER, "Printing via javax.print package.");

							// If we've gotten to this point, we've been asked to print but haven't got any "built-in"
							// methods of doing so.  Do what our Java Print Service configuration tells us we should do!
							try
							{
								PrintService theService = findPrintService(destination.device);

								if (theService == null)
								{
									Logger.log(Level.INFO, "Failed to locate print service with name: " + destination.device);
									throw new PrintException("Unknown printer local name: " + destination.device);
								}


								// Determine what kind of printer we have
								String mimeType = DocumentInfo.mimeTypes.get(new Short(job.dataType));
								// A data type with no MIME mapping gives null, which makes the
								// DocFlavor constructor throw; the Throwable handler below turns
								// that into an Exception.
								Logger.log(Level.FINER, "Handling output format: " + job.dataType + "; mime type: " + mimeType);

								DocFlavor docFlavor = new DocFlavor.INPUT_STREAM(mimeType);
								HashDocAttributeSet docAttr = new HashDocAttributeSet();
								SimpleDoc doc = new SimpleDoc(input, docFlavor, docAttr);

								PrintRequestAttributeSet prntAttr = new HashPrintRequestAttributeSet();
								prntAttr.add(new JobName(((job.encodedJobInfo.length() == 0) ? job.documentName : job.encodedJobInfo), null));
								prntAttr.add(new RequestingUserName(resolveUserName(), null));

								// Both attributes reject negative page counts with
								// IllegalArgumentException; zero is accepted.
								prntAttr.add(new JobImpressions(job.pages));
								prntAttr.add(new JobMediaSheets(job.pages));

								DocPrintJob prntJob = theService.createPrintJob();

								prntJob.print(doc, prntAttr);

								updateDispatchTime();

								// Increment number of copies printed to our destination
								job.copiesCompleted++;
								job.fileSize = totalBytes / 1024.0;
								Logger.log(Level.FINEST, "... wrote the bytes");
								Logger.log(Level.FINEST, "... updated the print job (number of copies)");
							}
							catch (PrintException exc)
							{
								Logger.log(Level.FINE, "Caught PrintException: " + exc.getClass().getName() + "; " + exc.getMessage());
								throw exc;
							}
							catch (Throwable t)
							{
								// Any failure other than PrintException is rethrown as an
								// Exception naming the original class and message.
								throw new Exception("While printing, caught throwable: " + t.getClass().getName() + ": " + t.getMessage());
							}
							finally
							{
								// Be sure to close the stream we don't need any more ...
								try { if (input != null) { input.close(); } } catch (Exception ec) { }
								try { if (output != null) { output.close(); } } catch (Exception ec) { }
							}

							Logger.log(Level.FINER, "... printing done to device: " + destination.device);
						}
	}


	// Moves data from one stream to another ... 
	// NOTE: Callers are responsible for closing input and output streams!
	private long copyStream(InputStream input, OutputStream output) throws IOException 
	{
		// Copies in 256-byte reads, refreshes the dispatch time along the way, and stops with an
		// IOException if the thread is interrupted.
		int readStatus = 0;
		byte[] buffer = new byte[256];
		long totalBytes = 0;

		int bytesProcessed = 0;
		Logger.log(Level.FINEST, "... about to write bytes");
		while (-1 != (readStatus = input.read(buffer))) {
			output.write(buffer, 0, readStatus);
			totalBytes += readStatus;
			bytesProcessed += readStatus;
			// Counted in bytes, not reads, since read() may return fewer than 256; with full reads
			// the dispatch time is refreshed every 16 reads.
			if (bytesProcessed >= 4096) {
				bytesProcessed = 0;
				updateDispatchTime();
			}

			// Has this thread been interrupted?
			if ( isInterrupted () ) {
				// Checked after each chunk is written; throwing here lets each caller's catch and
				// finally blocks close both streams.
				throw new IOException ("Printing has been interrupted.");
			}
		}
		Logger.log(Level.FINEST, "... processed: " + totalBytes + " bytes.");

		return totalBytes;
	}


	/**
	 * Null flavor and attributes list every service; the first exact, case-sensitive name match
	 * wins, and null means none was found.
	 */
	private PrintService findPrintService(String localName)
	{
		PrintService result = null;

		// Look up all available print services
		DocFlavor flavor = null;
		AttributeSet set = null;
		PrintService[] service = PrintServiceLookup.lookupPrintServices(flavor, set);

		if (service != null)
		{
			int maxLoop = service.length;

			for(int indx = 0; indx < maxLoop; indx++)
			{
				if (service[indx] != null)
				{
					if (service[indx].getName().equals(localName))
					{
						result = service[indx];
						break;
					}
				}
			}
		}

		return result;
	}


	private String resolveUserName()
	{
		// Order: email, then user URL when the email is empty; a non-empty "pon-ext-networkLogin"
		// attribute overrides both.
		String userName = job.userEmail;
		if (userName == null  ||  userName.length() == 0)
		{
			userName = job.userUrl;
		}

		String failSafeUserName = job.getExtension("pon-ext-networkLogin");
		if (failSafeUserName != null  &&  failSafeUserName.length() > 0)
		{
			userName = failSafeUserName;
		}

		// The name is trimmed, so userUrl must not be null when the email is empty and no login
		// attribute is set.
		userName = userName.trim();

		return userName;
	}

}
