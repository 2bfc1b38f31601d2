/*
 * Sends a print job's data stream to a network device over a plain TCP socket. writeJobData takes
 * the host and port from the destination's device string and opens the socket. It then reads the
 * job stream in blocks of the configured buffer size and passes each block to writeWithTimeout,
 * which runs the write on a single-worker executor and waits up to the socket timeout. Progress is
 * logged and reported to the task listener at most about once per logging interval, and
 * interruption is checked after every block. stopNicely closes the socket, which makes a write
 * blocked on it fail.
 */
package com.sollavik.focus.director.document;

import com.sollavik.focus.common.ServerSettings;
import com.sollavik.focus.common.destination.Destination;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.task.TaskListener;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class RawPrinterDocument extends PrintDocument {

	/**
	 * Set by writeJobData. stopNicely and the interruption path close it and set it to null, and
	 * it is null before any transmission starts.
	 */
	private Socket socket = null;
	private final ExecutorService writeExecutor;
	
	public  RawPrinterDocument(final int jobId, final Destination destination, final TaskListener taskListener) {
		
		super(jobId, destination, taskListener);
		
		// There is one worker per document. Each block's write is submitted and waited on before
		// the next read, so blocks reach the socket in read order. The worker ends after 60 seconds
		// idle and is recreated when a block is submitted.
		this.writeExecutor = new ThreadPoolExecutor(0, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

	}

	/**
	 * Sends the whole job stream once. On success it increments copiesCompleted and replaces
	 * fileSize with the kilobytes actually sent. Exceptions are logged and rethrown, and once the
	 * try is entered the finally block closes the input, flushes, pauses 50 ms, then closes the
	 * output and the socket.
	 */
	@Override
	protected void writeJobData() throws Exception
	{
		Logger.log(Level.FINER, "Transmitting RAW print job: " + job.jobId);
		final long startTime = System.currentTimeMillis();
		long lastTime=startTime;
		String deviceHost = this.getDeviceAddress();
		int devicePort = this.getDevicePort();
		socket = new Socket( deviceHost, devicePort);
		// Create Output Stream used to write the document data to the
		// device.
		OutputStream out = new BufferedOutputStream(socket.getOutputStream());
		long totalBytesWritten = 0;
		int  sinceLastLog = 0;
		// Flooring the buffer size at 1 keeps the buffer non-empty and the division below nonzero.
		// fileSize is in kilobytes, so a 1,000,000 KB file with an 8192-byte buffer gives
		// 1,024,000,000 / 8192 / 1000 = 125 blocks between checks, while a 100 KB file gives
		// 0.0125, which truncates to 0 and is raised to 1.
		int outputBufferSize = Math.max(1, ServerSettings.getPrintJobOutputBufferSize() );
		// Number of blocks between checks of the logging interval.
		int logUpdateEvery = Math.max(1, (int)(((job.fileSize*1024.0)/outputBufferSize)/1000));
		// The interval and the socket timeout are both floored at 5000 ms, so a configured 0 or
		// negative value still gives 5 seconds. This also means writeWithTimeout always gets a
		// positive timeout from here.
		int totalLogTimeMs = Math.max(5000, ServerSettings.getPrintJobOutputLoggingInterval() );
		final int timeOutValue=Math.max(5000, ServerSettings.getPrintJobOutputSocketTimeout() );
		InputStream is = job.getDataStream();

		try {
			byte[] buffer = new byte[ outputBufferSize ];
			Logger.log(Level.FINER, "Transmitting RAW print job: " + job.jobId + "; data transfer loop starting...");
			int bytesRead;
			// read returns -1 only at end of stream, and any non-negative count, even 0, is still
			// written.
			while (-1 != (bytesRead = is.read(buffer)) ) {
				writeWithTimeout(out, buffer, bytesRead, timeOutValue);

				totalBytesWritten += bytesRead;	
				updateDispatchTime();
				// The counter is compared before it is incremented, so with logUpdateEvery = 1 the
				// time check runs on every second block: 0 is not >= 1, then 1 is.
				if(sinceLastLog++ >= logUpdateEvery) {
					sinceLastLog = 0;
					if(elapsedMillis(lastTime) > totalLogTimeMs) {
						Logger.log(Level.FINE, "Transmission of RAW print job " + job.jobId
								+ " is continuing; current transmission block size: "
								+ bytesRead + " bytes - " + totalBytesWritten + " total bytes transmitted so far.");
						lastTime = System.currentTimeMillis();
						if(taskListener != null) {
							taskListener.taskUpdate(this);
						}
					}
				}
				// Closing and nulling out and socket here keeps the finally block from flushing or
				// closing them again. The thrown IOException then passes through the IOException
				// handler below.
				if(isInterrupted()) {
					if (out != null) try {out.close();} catch (Throwable zz) {};
					out = null;
					if (socket != null) try {socket.close();} catch (Throwable zz) {}
					socket = null;
					throw new IOException("Printing is interrupted.");
				}
			}
			//End of  While..
			Logger.log(elapsedMillis(startTime) > totalLogTimeMs ? Level.FINE : Level.FINER, "Transmission of RAW print job " + job.jobId
					+ " is complete - " + totalBytesWritten + " bytes transmitted - elapsed time " + elapsedMillis(startTime) + " ms");
			
			// Reached only when the stream was read to its end with no exception.
			job.copiesCompleted++;
			// Example: 3072 bytes sent gives fileSize 3.0.
			job.fileSize = totalBytesWritten / 1024.0;
			updateDispatchTime();
		} catch(IOException e) {
			Logger.log(Level.FINE, "While transmitting RAW print job " + job.jobId + ", caught IOException: " + e.getClass().getName() + " - " + e.getMessage() );
			throw e;
		} catch (Exception ee) {
			Logger.log(Level.FINE, "While transmitting RAW print job " + job.jobId + ", caught Exception: " + ee.getClass().getName() + " - " + ee.getMessage() );
			throw ee;
		} finally {
			// Each cleanup step swallows its own failure so the later steps still run. The flush
			// comes before close so bytes still held in the BufferedOutputStream are pushed to the
			// socket.
			if (is != null) try { is.close(); } catch (Throwable zz) {}
			if (out != null) try {out.flush();} catch (Throwable zz) {};
			try {Thread.sleep(50);} catch (Throwable zz) {};			
			if (out != null) try {out.close();} catch (Throwable zz) {};
			if (socket != null) try {socket.close();} catch (Throwable zz) {}
			Logger.log(Level.FINER, "... job transmission for job ID: " + job.jobId + "; end of finally block.");
		}
		Logger.log(Level.FINER, "... print job transmission complete, job ID: " + job.jobId );

	}

	/*
	 * Reads the port after the last ':' of the device URI; falls back to 9100.
	 */
	private int getDevicePort()
	{
		Logger.log(Level.FINER, "This is getDevicePort()...");
		String printerURI = this.destination.device;
		String strPort = "";
		int port = 9100;

		Logger.log(Level.FINER, "... printerURI is: " + printerURI);
		
		if ( printerURI.toLowerCase().startsWith("raw://") ) {
			printerURI = printerURI.substring(6);
		} else if ( printerURI.toLowerCase().startsWith("tcp://") ) {
			printerURI = printerURI.substring(6);
		}
		
		if(printerURI.lastIndexOf(":") != -1) {
			strPort = printerURI.substring(printerURI.lastIndexOf(":") + 1);
		}
		
		Logger.log(Level.FINER, "... port string is: " + strPort);
		    
		try {
			port = Integer.parseInt(strPort);
		} catch ( Exception e) {
			Logger.log(Level.FINER, "... reporting 9100 due to parsing error.");
			return 9100;
		}
		
		Logger.log(Level.FINER, "... reporting: " + port);
		
		return port;
	}

	
	private String getDeviceAddress(){
		Logger.log(Level.FINER, "This is getDeviceAddress()...");
		String printerURI = this.destination.device;
		String addr;
		String port="";
		Logger.log(Level.FINER, "... printerURI is: " + printerURI);
		
		if ( printerURI.toLowerCase().startsWith("raw://") ) {
			printerURI = printerURI.substring(6);
		} else if ( printerURI.toLowerCase().startsWith("tcp://") ) {
			printerURI = printerURI.substring(6);
		}
		
		int subloc=printerURI.lastIndexOf(":");
		if(subloc!=-1) {
			addr=printerURI.substring(0,subloc);
		} else {
			addr=printerURI;
		}
		        
		Logger.log(Level.FINER, "... address string is: " + addr);

		return addr;
	}
	    
	  /**
	   * Closing the socket first makes a write blocked on it fail, so the transfer loop ends
	   * before the superclass stop logic runs.
	   */
	  @Override
	  public void stopNicely() {
	        if (socket != null) {
	          try {socket.close();} catch (Throwable zz) {}
	          try {socket = null;} catch (Throwable zz) {}
	        }
	        super.stopNicely();
	      }

	    
	  // Writes on the executor thread so a stalled device cannot block past the timeout.
	  private void writeWithTimeout(OutputStream out, final byte[] buffer, int length, int timeout)
	  throws IOException {  
		  Level level = Level.TRACE;
		  // A positive timeout submits the write to the executor. Because there is a single worker
		  // and a queue, a write still running after a timeout delays any later submission.
		  if (timeout > 0) {
			  Logger.log(level, "This is doWriteWithTimeout( " + timeout + " )...");

			  WriteRunnable writeRunnable = new WriteRunnable(this, out, buffer, length);
			  Future<?> writeThread = writeExecutor.submit(writeRunnable);
			  Logger.log(level, "WriteRunnable has been submitted...");
			  try {
				  // Waits at most timeout ms. The three exceptions below are only logged, and the
				  // outcome is decided by the runnable's flags afterwards. A timed-out write is
				  // not cancelled and keeps running on the worker.
				  writeThread.get(timeout, TimeUnit.MILLISECONDS);
			  } catch (InterruptedException e) {
				  Logger.log(Level.FINE, "While writing data for RAWPrinterDocument( " + job.jobId + " ) to device: " + getDeviceAddress() + ", caught InterruptedException!");
			  } catch (ExecutionException e) {
				  Logger.log(Level.FINE, "While writing data for RAWPrinterDocument( " + job.jobId + " ) to device: " + getDeviceAddress() + " ), caught ExecutionException - " + e.getMessage());
			  } catch (TimeoutException e) {
				  Logger.log(Level.FINE, "While writing data for RAWPrinterDocument( " + job.jobId + " ) to device: " + getDeviceAddress() + " ), caught TimeoutException - " + e.getMessage());
			  }
				  
			  // The flag is false after a timeout or an interrupted wait, so either case reports a
			  // timeout.
			  if (!writeRunnable.isCompleted()) {
				  Logger.log(level, "... doWriteWithTimeout() is completing abnormally - throwing IOException!");
				  throw new IOException("Socket Write Timed Out!");
			  }
			  // The write finished but threw, which WriteRunnable records as not succeeded.
			  if (!writeRunnable.isSucceeded()) {
				  Logger.log(level, "... doWriteWithTimeout() did not complete successfully - throwing IOException!");
				  throw new IOException("Socket Write Failed!");
			  }
			  Logger.log(level, "... doWriteWithTimeout() is completing normally.");
		  } else {
			  // With a timeout of zero or less, the write runs on the calling thread with no time
			  // limit.
			  Logger.log(level, "This is doWriteWithTimeout( 0 )...");
			  try {
				  out.write(buffer, 0, length);
				  Logger.log(level, "... doWriteWithTimeout() is completing normally.");
			  } catch(IOException ioe) {
				  Logger.log(level, "... doWriteWithTimeout() is completing abnormally - throwing IOException!");
				  throw ioe;
			  }
		  }
	  }
}
