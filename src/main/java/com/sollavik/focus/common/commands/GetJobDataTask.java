/*
 * Downloads one print job's data from a remote listener into a temporary file in the print job
 * directory, either through buffered streams or NIO channels depending on the job's expected size.
 * Expected size comes from originalFileSize in kilobytes, and bytesAccumulated is compared with it
 * to decide completion. A partial file from an earlier attempt can be resumed: its length is
 * counted up front, appended to, and reported to the listener in the request. Every outcome ends
 * by releasing the HTTP client and, once status is final or no retries remain, notifying the task
 * listener with taskComplete.
 */
package com.sollavik.focus.common.commands;

import com.sollavik.focus.common.AdminCredentials;
import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.DocumentInfo;
import com.sollavik.focus.common.PJAFileWriterLocator;
import com.sollavik.focus.common.RemoteListenerSettings;
import com.sollavik.focus.common.ServerSettings;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.task.AsynchronousTask;
import com.sollavik.focus.common.task.TaskListener;
import com.sollavik.focus.common.util.AsyncWriter;
import com.sollavik.focus.common.util.FileUtil;
import com.sollavik.focus.common.webserver.HttpClientUtil;
import com.sollavik.focus.common.webserver.HttpRequest2;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.zip.GZIPInputStream;

/**
 * Asynchronous task that runs one job-data download; run picks run_bufferedIO or run_ByteChannel,
 * and both share the same resume, validation and cleanup rules.
 */
public class GetJobDataTask extends AsynchronousTask  {
	private static final String TEMP_FILE_NAME = "tempfile.tmp";
	
	/**
	 * Size of the network read buffer and of each output stream buffer, in bytes.
	 */
	private static final int     	BUFFER_SIZE                  = ServerSettings.getFileTransferBufferSize();
	/**
	 * Threshold in bytes that run compares the expected download size against to choose between
	 * the two download paths.
	 */
	private static final int     	MAX_ZERO_COPY_TRANSFER_SIZE  = 67076096;        

	/**
	 * Set by abortDownload; both read loops check it after each chunk.
	 */
	private boolean				abortDownload  = false;
	/**
	 * Bytes held locally for this job, counting any bytes already in a resumed temp file, so it is
	 * compared directly with the full expected size.
	 */
	public long 				bytesAccumulated  = 0;
	/**
	 * Set when the response began with an XML declaration instead of job data.
	 */
	public boolean receivedNonJobData = false;
	
	private boolean allowResume = false;
	
	RemoteListenerSettings remoteListener;
	private boolean trustAllSSLCerts;
	private String userName;
	private String password;
	
	/**
	 * Kept as a field so closeConnection can release the request that run created.
	 */
	private HttpRequest2 httpClient = null;
	private DocumentInfo documentInfo = null;
	/**
	 * Same object as documentInfo; getTempFileName reads this reference.
	 */
	private DocumentInfo thisDocument;
	/**
	 * Expected job size in kilobytes; multiplied by 1024 to get the expected byte count.
	 */
	private double originalFileSize;
	
	/**
	 * Reflection handles cached by collectorIsAlive across calls, so each lookup is done once.
	 */
	Class<?> theClass = null;
	Method getInstance = null;
	Method isAlive = null;
	Object theInstance = null;
	
	public GetJobDataTask(TaskListener aTaskListener, RemoteListenerSettings aListenerUrl, boolean anAcceptAllCerts, String aUsername, String aPassword, DocumentInfo aDocumentInfo, double originalFileSize, boolean allowResume) {
		super(aTaskListener);
		
		// The job id doubles as the task id, so tasks for the same job share an id.
		taskID = aDocumentInfo.jobId;
		poolName = "GetJobDataTask";
		maxActiveCount = 10;
		
		timeout = 300000;
		retryNumber = 0;
		maxRetries = 0;

		status = 0;
		statusMessage = "";

		// set the name of each task so that we know which one 
		// is running when debugging
		setName( poolName + aDocumentInfo.jobId );

		remoteListener = aListenerUrl;
		trustAllSSLCerts = anAcceptAllCerts;
		userName = aUsername;
		password = aPassword;
		// Both document references are assigned the same instance.
		thisDocument = aDocumentInfo;
		this.documentInfo = aDocumentInfo;		
		this.originalFileSize = originalFileSize;
		
		this.allowResume = allowResume;
	}

	@Override
	public void run() {
		
		// Example: originalFileSize 100.0 gives 102400 expected bytes, which is below the
		// threshold, so the channel path runs; only sizes above the threshold use buffered IO, and
		// always without the async writer.
		if ((long)(originalFileSize*1024) > MAX_ZERO_COPY_TRANSFER_SIZE) {
			this.run_bufferedIO(false);
		} else {
			this.run_ByteChannel();
		}
		
	}
	
	/**
	 * 
	 * @param async	Boolean - if true, writes to local job file are buffered in a separate thread.
	 */
	private void run_bufferedIO(boolean async) {
		// Must run before any work is done, as the status handling later checks status == 2.
		this.initBeforeRun();
		
		Logger.log(Level.FINER, "This is GetJobDataTask.run_bufferedIO( "+async+" )");
		
		Logger.log(Level.FINER, "Starting get job data task.");
		
		// Truncating conversion: 2.5 KB gives 2560 expected bytes.
		long expectedBytes = (long)(originalFileSize*1024);
		long lastUpdateTime = 0;
		
		InputStream socketReader = null;
		File tempFile = null;
		OutputStream tempFileWriter = null;
		
		AsyncWriter asyncWriter = null;

		try {
			// byte buffer for reading job data from the network
			byte[] tempBuffer = new byte[BUFFER_SIZE];
			int bytesRead;
			boolean checkForRichErrorXML = true;
			int overflow = 0;
			// Sized to the XML declaration prefix, which is all the first-content check needs to
			// see.
			StringBuilder tempString = new StringBuilder("<?xml version=\"1.0\" encoding=".length());

			// The temp file name must be the same one getGetJobDataRequest measures, so the resume
			// offset sent to the listener matches the bytes appended here.
			tempFile = new File(getTempFileName());
			
			boolean appendMode = false;
			// Resuming needs both a partial status and an existing file; otherwise the file is
			// truncated and counting starts at zero.
			if (allowResume) {
				if (documentInfo.status == DocumentInfo.STATUS_PARTIAL.shortValue() && tempFile.exists()) {
					// allow document resume
					bytesAccumulated = tempFile.length();
					appendMode = true;
				}
			} 
			
			// Opened before the request is sent, so in append mode existing bytes are kept and new
			// ones follow them.
			tempFileWriter = new BufferedOutputStream(
					new FileOutputStream(tempFile, appendMode),
					BUFFER_SIZE);
			
			// If async IO selected, we run an additional thread to perform the local file writer;
			// thus, this thread is only responsible for the network reads.
			if (async) {
				// The async writer takes over writes to tempFileWriter; this thread then only
				// queues chunks and must call finish or abort before the stream is closed.
				asyncWriter = new AsyncWriter(tempFileWriter, 100);
				asyncWriter.start();
			}
			
			// Only the director records the downloading status in the job store.
			if (AppContext.isDirectorCore()) {
				documentInfo.status = DocumentInfo.STATUS_DOWNLOADING;
				PJAFileWriterLocator.getInstance().updateJob(documentInfo, true, true, false);
			}

			String requestString = getGetJobDataRequest();
			if(AppContext.getLogLevel().isAtLeast(Level.FINER))
				Logger.log(Level.FINER, "GetJobData Request string constructed, length: " + requestString.length());
			String transactionURL = remoteListener.getBaseUrl();
			if(AppContext.getLogLevel().isAtLeast(Level.FINER))
				Logger.log(Level.FINER, "transactionURL is: " + transactionURL);
			
			httpClient = new HttpRequest2(transactionURL, requestString);
			httpClient.setTrustAllCerts(trustAllSSLCerts);
			
			// Compression mode 2 is requested for compressed documents and then checked again on
			// the response at getCompression.
			if (documentInfo.isCompressed()) {
				httpClient.setCompression(2);
			} else {
				httpClient.setCompression(0);				
			}
			
			if (remoteListener.networkGatewayEnabled) {
				// set authentication
				httpClient.setUsername(remoteListener.networkGatewayUsername);
				httpClient.setPassword(remoteListener.networkGatewayPassword);
			} 
			httpClient.execute();
			
			// if the server responds with gzip content encoding, decompress the stream as we read from it.
			if (httpClient.getCompression() == 2) {
				socketReader = new GZIPInputStream(httpClient.getInputStream(), BUFFER_SIZE);
			} else {
				socketReader = new BufferedInputStream(httpClient.getInputStream(), BUFFER_SIZE);
			}
			
			byte[] asyncBuffer;
			
			Logger.log(Level.FINEST, "About to read from InputStream()..." );
			
			// read from the socket and write into the local file
			while (-1 != (bytesRead = socketReader.read( tempBuffer ))) {
				// The listener may send XML error data instead of job data, so the start of the
				// content is checked for an XML declaration at position 0.
				if (checkForRichErrorXML) {
					// Chunks are appended until there is enough text to compare with the
					// declaration prefix, so a declaration split across several short reads is
					// still detected.
					tempString.append(new String(tempBuffer,0,bytesRead));
					if (tempString.indexOf("<?xml version=\"1.0\" encoding=") == 0) {
						// Looks like we accidentally picked up some XML error content - we don't want to keep the job
						status = 4;
						// The client, writer and temp file are torn down before throwing, so the
						// catch block only has to handle status and job bookkeeping.
						HttpClientUtil.release(httpClient);
						if (asyncWriter != null) {
							try { asyncWriter.abort(); } catch(IOException ee) {}
						}
						try { tempFileWriter.close(); } catch(Throwable t) {}
						FileUtil.deleteFile(tempFile);
						Logger.log(Level.FINER, "Unexpected data encountered while downloading job with ID: " + documentInfo.jobId + " - " + tempString.toString());
						receivedNonJobData = true;
						throw new Exception("Did not receive job data!");
					} else if (tempString.length() > "<?xml version=\"1.0\" encoding=".length() || (bytesAccumulated > "<?xml version=\"1.0\" encoding=".length())) {
						// We now have received sufficient content and can stop vetting the results.
						checkForRichErrorXML = false;
						tempString = null;
					}
				}
				
				Logger.log(Level.FINEST, "Received job data bytes, count: "+bytesRead);
				bytesAccumulated += bytesRead;

				// Write job data to local file.
				if (asyncWriter == null) {
					tempFileWriter.write(tempBuffer,0,bytesRead);
				} else {
					// Create another buffer, and queue it up to the async writer.
					asyncBuffer = new byte[bytesRead];
					System.arraycopy(tempBuffer, 0, asyncBuffer, 0, bytesRead);
					asyncWriter.write(asyncBuffer);
				}
				
				// Send periodic updates while downloading.
				if (System.currentTimeMillis() - lastUpdateTime > 5000L) {
					updateDispatchTime();

					if (taskListener != null) {
						taskListener.taskUpdate(this);
					}

					// Stop downloading if the collector is no longer running.
					if (AppContext.isDirectorCore() && !collectorIsAlive()) {
						Logger.log(Level.FINE, "Aborting job data download; collector is not running?!");
						break;
					}
					lastUpdateTime = System.currentTimeMillis();
					System.gc();
				}

				if (abortDownload) {
					// The download was aborted - don't continue; the job file is deleted.
					status = 4;
					if (asyncWriter != null) {
						try { asyncWriter.abort(); } catch(IOException ee) {}
					}
					try { tempFileWriter.close(); } catch(Throwable t) {}
					FileUtil.deleteFile(tempFile);
					throw new Exception("Job data reception aborted!");
				}
				
				// The connection may be kept open after the last byte, so stop reading
				// once the entire file has been received.
				if (bytesAccumulated >= expectedBytes) {
					Logger.log(Level.FINER, "Job data download complete - received entire file.");
					break;
				}
				
			} // end of while reading from inputstream loop
			// Waits for queued chunks to be written before the underlying stream is closed.
			if (asyncWriter != null) {
				asyncWriter.finish();
			}
			try { tempFileWriter.close(); } catch(Throwable t) {}
			
			// Only update the transmitted size if it is not yet set, or on the director
			if (documentInfo.transmittedSize == 0 || AppContext.isDirectorCore()) { 
				documentInfo.transmittedSize = this.bytesAccumulated / 1024.0;
			}
			
			updateDispatchTime();
			if (taskListener != null) {
				taskListener.taskUpdate(this);
			}

			// A stream that ended early or a collector-based break reaches here short of the
			// target, and the exception routes it to the catch block's partial handling.
			if (bytesAccumulated < expectedBytes) {
				status = 4;
				throw new Exception("Did not receive entire job file!");
			}

			if (AppContext.isListenerCore()) {
			}
			
			// Mark the task complete unless its status was already changed.
			if (status == 2) {
				status = 3;
			}
		} catch (Exception e) {
			Logger.log(Level.FINE, "While processing GetJobDataTask, caught Exception: "+e.getClass().getName() + " - " + e.getMessage());
			if(asyncWriter != null) {
				try { asyncWriter.abort(); } catch(IOException ee) {}
			}
			if (tempFileWriter != null) {
				try { tempFileWriter.close(); }catch(Exception ex) { }
			}
			tempFileWriter = null;

			// Exact equality with the expected count means the data is complete despite the
			// exception, so the task is treated as successful.
			if ( bytesAccumulated == expectedBytes ) {
				// even with the exception, we have all the file data;
				// treat this the same as the success scenario.
				if (status == 2) {
					status = 3;
				}
			} else {
				// Part or none of the job data was received; mark the job as partial
				// so that it can be resumed later, or clean it up if resuming is not allowed.
				
				if (bytesAccumulated > 0) {
					// Handle case where we received partial job.
					Logger.log(Level.FINE, "GetJobDataTask has FAILED: " + e.getMessage() );
					Logger.log(Level.FINE, "Received " + bytesAccumulated + " out of " + (long)(originalFileSize*1024) + " bytes expected." );
					// With resume allowed, the temp file is kept on disk so a later task can
					// append to it.
					if (allowResume) {
						// Only the director processes the partial status update.
						if (AppContext.isDirectorCore()) {
							// Allow this partial job to be resumed later.
							documentInfo.status = DocumentInfo.STATUS_PARTIAL;
							PJAFileWriterLocator.getInstance().updateJob(documentInfo, true, true, false);
						}
						status = 4;
					} else {
						// Can't resume - blow file away and clean up collector complete
						if (tempFile != null) {
							FileUtil.deleteFile(tempFile);
						}
						// Only the director removes the job.
						if (AppContext.isDirectorCore()) {
							PJAFileWriterLocator.getInstance().removeJob(documentInfo.jobId, false, false);
						}
						status = 4;
					}
				} else {
					// Handle case where we didn't even receive a single byte.
					if (tempFile != null) {
						FileUtil.deleteFile(tempFile);
					}
					
					// Only the director removes the job.
					if (AppContext.isDirectorCore()) {
						PJAFileWriterLocator.getInstance().removeJob(documentInfo.jobId, false, false);
					}
					status = 4;
				}
			}
		} finally {
			// Ensures the async writer is stopped on every path before the stream it writes to is
			// closed.
			if (asyncWriter != null && !asyncWriter.isFinished()) {
				try { asyncWriter.finish(); } catch (IOException ee) {}
			}

			if (tempFileWriter != null) {
				try{ tempFileWriter.close(); } catch(Exception ex) { }
			}
			socketReader = null;
			tempFileWriter = null;
			tempFile = null;
			
			// Releasing here covers every exit, including the early releases in the XML-error
			// path.
			HttpClientUtil.release(httpClient);
			System.gc();
		}

		// With the constructor's retryNumber and maxRetries both 0, the first condition holds, so
		// the listener is notified after every run.
		if (taskListener != null && (retryNumber >= maxRetries || isFinalStatus())) {
			// update the task list manager
			taskListener.taskComplete(this);
		}
	}
	
	/**
	 * Job data download helper using NIO channels to read from the socket and write to the local file.
	 */
	private void run_ByteChannel() {
		this.initBeforeRun();
		
		Logger.log(Level.FINER, "This is GetJobDataTask.run_ByteChannel()");
		
		Logger.log(Level.FINER, "Starting get job data task.");
		
		// Same expected-byte rule as the buffered path.
		long expectedBytes = (long)(originalFileSize*1024);
		long lastUpdateTime = 0;

		File tempFile = null;
		ReadableByteChannel socketReader = null;
		WritableByteChannel tempFileWriter = null;
		
		// Unlike the buffered path, the output file is opened only after the request executes, so
		// a failed request never creates or truncates it.
		try {
			// the data already held from an earlier attempt is counted before the request is made
			tempFile = new File(getTempFileName());
			
			boolean appendMode = false;
			if (allowResume) {				
				if (documentInfo.status == DocumentInfo.STATUS_PARTIAL.shortValue() && tempFile.exists()) {
					// allow document resume
					bytesAccumulated = tempFile.length();
					appendMode = true;
				}
			} 

			String requestString = getGetJobDataRequest();
			if(AppContext.getLogLevel().isAtLeast(Level.FINER))
				Logger.log(Level.FINER, "GetJobData Request string constructed, length: " + requestString.length());
			String transactionURL = remoteListener.getBaseUrl();
			if(AppContext.getLogLevel().isAtLeast(Level.FINER))
				Logger.log(Level.FINER, "transactionURL is: " + transactionURL);
			httpClient = new HttpRequest2(transactionURL, requestString);
			httpClient.setTrustAllCerts(trustAllSSLCerts);
			
			if (documentInfo.isCompressed()) {
				httpClient.setCompression(2);
			} else {
				httpClient.setCompression(0);				
			}

			if (remoteListener.networkGatewayEnabled) {
				// set authentication
				httpClient.setUsername(remoteListener.networkGatewayUsername);
				httpClient.setPassword(remoteListener.networkGatewayPassword);
			} 
			httpClient.execute();
			
			tempFileWriter = Channels.newChannel(
						new BufferedOutputStream(new FileOutputStream(tempFile, appendMode), BUFFER_SIZE));
			
			if (AppContext.isDirectorCore()) {
				documentInfo.status = DocumentInfo.STATUS_DOWNLOADING;
				PJAFileWriterLocator.getInstance().updateJob(documentInfo, true, true, false);
			}
			
			// if the server responds with gzip content encoding, read the socket input stream
			// through a GZIPInputStream.
			if (httpClient.getCompression() == 2) {
				socketReader = Channels.newChannel(new GZIPInputStream(httpClient.getInputStream(), BUFFER_SIZE));
			} else {
				socketReader = Channels.newChannel(httpClient.getInputStream());
			}
			
			// byte buffer for reading job data from the network			
			ByteBuffer nioBuffer = ByteBuffer.allocate(BUFFER_SIZE);
			int bytesRead, overflow = 0;			
			boolean checkForRichErrorXML = true;
			StringBuilder tempString = new StringBuilder("<?xml version=\"1.0\" encoding=".length());
			
			Logger.log(Level.FINEST, "About to read from InputStream()..." );

			// read from the socket and write into the local file
			while (-1 != (bytesRead = socketReader.read( nioBuffer ))) {
				// Switches the buffer from filling to draining, limiting it to the bytes just
				// read.
				nioBuffer.flip();
				
				// The listener may send XML error data instead of job data, so the start of the
				// content is checked for an XML declaration at position 0.
				if (checkForRichErrorXML) {
					// copy the data out of the buffer to inspect it without consuming it
					nioBuffer.mark();
					byte[] tempBuffer = new byte[bytesRead];
					nioBuffer.get(tempBuffer,0,bytesRead);
					nioBuffer.reset();
					tempString.append(new String(tempBuffer,0,bytesRead));
					if (tempString.indexOf("<?xml version=\"1.0\" encoding=") == 0) {
						// Looks like we accidentally picked up some XML error content - we don't want to keep the job
						status = 4;
						HttpClientUtil.release(httpClient);
						try { tempFileWriter.close(); } catch(Throwable t) {}
						FileUtil.deleteFile(tempFile);
						Logger.log(Level.FINER, "Unexpected data encountered while downloading job with ID: " + documentInfo.jobId + " - " + tempString.toString());
						receivedNonJobData = true;
						throw new Exception("Did not receive job data!");
					} else if (tempString.length() > "<?xml version=\"1.0\" encoding=".length() || (bytesAccumulated > "<?xml version=\"1.0\" encoding=".length())) {
						// We now have received sufficient content and can stop vetting the results.
						checkForRichErrorXML = false;
						// Clearing the text also releases it before the reference is dropped.
						tempString.setLength(0);
						tempString = null;
					}
				}
				
				Logger.log(Level.FINEST, "Received job data bytes, count: "+bytesRead);
				bytesAccumulated += bytesRead;

				// write job data to local file
				overflow = bytesRead;
				while (overflow > 0) {
					overflow -= tempFileWriter.write(nioBuffer);
					nioBuffer.compact();
				}
				
				// Send periodic updates while downloading.
				if (System.currentTimeMillis() - lastUpdateTime > 5000L) {
					updateDispatchTime();

					if (taskListener != null) {
						taskListener.taskUpdate(this);
					}

					// Stop downloading if the collector is no longer running.
					if (AppContext.isDirectorCore() && !collectorIsAlive()) {
						Logger.log(Level.FINE, "Aborting job data download; collector is not running?!");
						break;
					}
					lastUpdateTime = System.currentTimeMillis();
					System.gc();
				}

				if (abortDownload) {
					// The download was aborted - don't continue; the job file is deleted.
					status = 4;
					try { tempFileWriter.close(); } catch(Throwable t) {}
					FileUtil.deleteFile(tempFile);
					throw new Exception("Job data reception aborted!");
				}
				
				// The connection may be kept open after the last byte, so stop reading
				// once the entire file has been received.
				if (bytesAccumulated >= expectedBytes) {
					Logger.log(Level.FINER, "Job data download complete - received entire file.");
					break;
				}
				
			}	// end of reading from NIO socket loop...
			
			// Logs only when the loop ended at end of stream rather than through a break.
			if ( bytesRead == -1 ) {
				Logger.log(Level.FINEST, "While downloading job data file, received signal that there is no more data available." );
			}
			
			// Only update the transmitted size if it is not yet set, or on the director
			if (documentInfo.transmittedSize == 0 || AppContext.isDirectorCore()) { 
				documentInfo.transmittedSize = this.bytesAccumulated / 1024.0;
			}
			
			updateDispatchTime();
			if (taskListener != null) {
				taskListener.taskUpdate(this);
			}

			// Closed before the size check so that the data is flushed whether or not the download
			// is complete.
			try { tempFileWriter.close(); } catch(Throwable t) {}

			if (bytesAccumulated < expectedBytes) {
				status = 4;
				throw new Exception("Did not receive entire job file!");
			}

			if (AppContext.isListenerCore()) {
			}
			
			// Mark the task complete unless its status was already changed.
			if (status == 2) {
				status = 3;
			}
		} catch (Exception e) {
			Logger.log(Level.FINE, "While processing GetJobDataTask, caught Exception: "+e.getClass().getName() + " - " + e.getMessage());

			// Same completeness rule as the buffered path: exactly the expected count means
			// success.
			if ( bytesAccumulated == expectedBytes ) {
				// we have all the file data; treat the same as the success situation.
				if (status == 2) {
					status = 3;
				}
			} else {
				// Part or none of the job data was received; mark the job as partial
				// so that it can be resumed later, or clean it up if resuming is not allowed.
				
				if (bytesAccumulated > 0) {
					// Handle case where we received partial job.
					Logger.log(Level.FINE, "GetJobDataTask has FAILED: " + e.getMessage() );
					Logger.log(Level.FINE, "Received " + bytesAccumulated + " out of " + (long)(originalFileSize*1024) + " bytes expected." );
					if (allowResume) {
						// Only the director processes the partial status update.
						if (AppContext.isDirectorCore()) {
							// Allow this partial job to be resumed later.
							documentInfo.status = DocumentInfo.STATUS_PARTIAL;
							PJAFileWriterLocator.getInstance().updateJob(documentInfo, true, true, false);
						}
						status = 4;
					} else {
						// Can't resume - blow file away and clean up collector complete
						if (tempFileWriter != null) {
							try{ tempFileWriter.close(); } catch(Exception ex) { }
						}
						tempFileWriter = null;
	
						if (tempFile != null) {
							FileUtil.deleteFile(tempFile);
						}
						
						// Only the director removes the job.
						if (AppContext.isDirectorCore()) {
							PJAFileWriterLocator.getInstance().removeJob(documentInfo.jobId, false, false);
						}
						status = 4;
					}
				} else {
					// Handle case where we didn't even receive a single byte.
					if (tempFileWriter != null) {
						try{ tempFileWriter.close(); } catch(Exception ex) { }
					}
					tempFileWriter = null;

					if (tempFile != null) {
						FileUtil.deleteFile(tempFile);
					}
					
					// Only the director removes the job.
					if (AppContext.isDirectorCore()) {
						PJAFileWriterLocator.getInstance().removeJob(documentInfo.jobId, false, false);
					}
					status = 4;
				}
			}
		} finally {
			if (tempFileWriter != null) {
				try{  tempFileWriter.close(); } catch(Exception ex) { }
			}
			socketReader = null;
			tempFileWriter = null;
			tempFile = null;

			HttpClientUtil.release(httpClient);
			
			// The collection is requested only after downloads larger than 1 MiB, e.g. 2,000,000
			// bytes.
			if (bytesAccumulated > 1024*1024) {
				System.gc();
			}
		}

		if (taskListener != null && (retryNumber >= maxRetries || isFinalStatus())) {
			taskListener.taskComplete(this);
		}
	}
	
	@SuppressWarnings("unchecked")
	private boolean collectorIsAlive() {
		if (AppContext.isDirectorCore()) {
			try {
				if (theClass == null)
					theClass = Class.forName("com.sollavik.focus.director.CollectorThread");
				// the collector is the one the Director holds
				Class<?> directorClass = Class.forName("com.sollavik.focus.director.StartDirector");
				if (getInstance == null)
					getInstance = directorClass.getMethod("getInstance", (Class[]) null);
				if (isAlive == null)
					isAlive = theClass.getMethod("isAlive", (Class[]) null);
				if (theInstance == null)
					theInstance = directorClass.getMethod("getCollectorThread", (Class[]) null).invoke(getInstance.invoke(null, (Object[]) null), (Object[]) null);
				
				if (theInstance == null) {
					return false;
				}
				
				return (Boolean)isAlive.invoke(theInstance, (Object[]) null);
			} catch (ClassNotFoundException e) {
				return false;
			} catch (NoSuchMethodException e) {
				return false;
			} catch (InvocationTargetException e) {
				return false;
			} catch (IllegalAccessException e) {
				return false;
			}			
		}
		return false;
	}

	public DocumentInfo getDocumentInfo() {
		return documentInfo;
	}

	/**
	 * Builds the GetJobData request for this job, adding standard credentials and enhanced
	 * authentication parameters as the listener's authentication policy requires.
	 */
	private String getGetJobDataRequest() {
		// build the command to send
		GetJobDataCommand theCommand = new GetJobDataCommand(documentInfo.getJobKey());
		
		if (FocusCommand.usesStandardAuthentication(remoteListener.authenticationPolicy)) {
			theCommand.setCredentials(new AdminCredentials(this.userName, this.password));
		}
		if (FocusCommand.usesEnhancedAuthentication(remoteListener.authenticationPolicy)) {
			theCommand.populateEnhancedAuthenticationParameters();
		}
		
		// Uses the same partial-status condition as the download paths, and the current temp file
		// length as the offset the listener should resume from.
		if (allowResume && documentInfo.status == DocumentInfo.STATUS_PARTIAL.shortValue()) {
			// tell the listener how many bytes we already have, so the download resumes after them
			theCommand.setPartialInfo(true, new File(getTempFileName()).length());				
		}
		
		String sendThis = theCommand.getRequestString();
		Logger.log(Level.FINER, "GetJobData request string constructed, length: " + sendThis.length());
		return sendThis;
	}

	/**
	 * Builds the temp file path from the document's temp base name when a job id is known, or from
	 * the fixed fallback name otherwise, inside the print job directory. If building the path
	 * throws, the bare fallback name is returned without any directory.
	 */
	public String getTempFileName () {
		try {
			String tempFileName = TEMP_FILE_NAME;

			if ( thisDocument != null && thisDocument.jobId != 0 ) {				
				tempFileName = thisDocument.getTempBaseName() + ".tmp";
				Logger.log(Level.FINER, "tempFile is: " + tempFileName);
			} else {
				if ( thisDocument == null ) {
					Logger.log(Level.FINER, "thisDocument is null?!");
				} else {
					Logger.log(Level.FINER, "jobID is 0?!");					
				}
			}
			tempFileName = ServerSettings.getPrintJobDirectory() + File.separator + tempFileName;

			Logger.log(Level.FINER, "using temp file name: " + tempFileName);
		
			return tempFileName;
		} catch (Throwable t) {
			Logger.log(Level.FINE, "While constructing tempFileName, caught throwable: " + t.getClass().getName() + ": " + t.getMessage());
			return TEMP_FILE_NAME;
		}
	}
	
	/**
	 * Releases the HTTP client of the current download; the read loop then sees the stream end or
	 * fail and follows its normal short-download handling.
	 */
	public void closeConnection() {
		HttpClientUtil.release(this.httpClient);
	}
	
	/*
	 * Used to cancel a download in progress.
	 */
	public synchronized void abortDownload() {
		abortDownload = true;
	}
}
