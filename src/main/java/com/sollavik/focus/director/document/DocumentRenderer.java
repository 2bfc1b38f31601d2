/*
 * Turns a document's data into print-ready output by running an external rendering application.
 * Both public methods first copy the document's data stream into a ".TMP" file beside the data
 * file. They then launch the application on that file, read its standard output while a
 * StreamPumpThread collects its error output, and treat any error text as failure.
 * renderDirectlyToPrinter adds "/direct" and throws the output away. renderDocumentToFile gzips
 * the output into a ".TMP.OUT" file, swaps it in for the data file, marks the document print-ready
 * and saves it through PJAFileWriterLocator. Both return at once when the data is already
 * print-ready.
 */
package com.sollavik.focus.director.document;

import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.DocumentInfo;
import com.sollavik.focus.common.PJAFileWriterLocator;
import com.sollavik.focus.common.ServerSettings;
import com.sollavik.focus.common.destination.Destination;
import com.sollavik.focus.common.destination.RenderingPrinter;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.util.FileUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Renders document data to print-ready format.
 */
public class DocumentRenderer {

	/**
	 * 15 x 60 x 1000 = 900000 ms; this bounds how long either render waits for the error-stream
	 * pump to finish.
	 */
	private static final long FIFTEEN_MINUTES = 900000;
	private DocumentInfo documentInfo = null;
	private Destination dest = null;
	
	/**
	 * Constructor
	 * @param inDocInfo
	 * @param inDest
	 */
	public DocumentRenderer(DocumentInfo inDocInfo, Destination inDest) {
		this.documentInfo = inDocInfo;
		// A null inDest falls back to the document's own destination, which may itself be null;
		// the render methods check for that before doing any work.
		this.dest = ((inDest == null) ? inDocInfo.getDestination() : inDest);
	}

	/**
	 * Renders the print job data by launching the rendering application in direct mode.
	 * @throws Exception
	 */
	public void renderDirectlyToPrinter() throws Exception {
		
		// Rendering is allowed only when the process runs as the director core or the director
		// GUI.
		if (AppContext.isDirectorCore() == false && AppContext.isDirectorGui() == false) {
			Logger.log(Level.WARNING, "This server cannot render print job data!");
			throw new Exception("This server cannot render print job data!");
		}

		if (dest == null) {
			Logger.log(Level.WARNING, "Destination is null?!  Cannot render document!");
			throw new Exception("Destination is null; cannot render document!");
		}
		
		// Document data already in print-ready format; there is nothing to render.
		if (documentInfo.dataType == DocumentInfo.DATA_TYPE_PRINT_READY) {
			// Returns before any file is touched or any process is launched.
			return;
		}

		// Check the path and make sure it exists.
		checkDirectory(ServerSettings.getPrintJobDirectory());

		File jobfile = documentInfo.getDataFile();

		Logger.log(Level.FINER, "rendering document from file: " + documentInfo.getDataFileName());						
		Logger.log(Level.FINER, "absolute path: " + jobfile.getAbsolutePath());										
		Logger.log(Level.FINER, "printer device: " + dest.device);			
		Logger.log(Level.FINER, "print job document name: " + documentInfo.documentName);

		// Regenerate the raw data file from the print file and compressed blob
		InputStream inJobData = documentInfo.getDataStream();

		OutputStream out = null;
		// For a data file "/jobs/123.dat" the copy goes to "/jobs/123.dat.TMP", which is the path
		// handed to the rendering application.
		String filenamePlusTMP = jobfile.getAbsolutePath() + ".TMP";

		Object anyException = null;

		File tmpFileInWork = new File(filenamePlusTMP);	    

		// Always attempt to clean-up previously created data TMP file.
		FileUtil.deleteFile(tmpFileInWork);        

		// The data is copied in 256-byte chunks; a failure is kept and rethrown only after both
		// streams have been closed.
		try {
			// Regenerate the raw data file
			byte[] bytes = new byte[256];
			int read = 0;
			out = new BufferedOutputStream(new FileOutputStream(filenamePlusTMP));
			while ( -1 != (read = inJobData.read(bytes)) ) {
				out.write(bytes, 0, read);
			}
		} catch(Exception e) {
			Logger.log(Level.FINER, "While generating raw data file, caught exception; " + e.getClass().getName() + ": " + e.getMessage());							
			anyException = e; // we'll burp this up later...
		} finally {
			try {
				if(out != null)
					out.close();
			} catch(Exception noze) {
				// A close failure is kept only when no earlier error exists, so the first error is
				// the one rethrown.
				if (anyException == null)
					anyException = noze; // a failed close leaves the TMP file short
			}

			try {
				if(inJobData != null)
					inJobData.close();
			} catch(Exception noze) { }
		}
		if (anyException != null) {
			throw (Exception)anyException;
		}

		// Assign the destination to the job if it has none.
		if (documentInfo.getAssignedDestination() == null) {
			// An existing destination assignment is left unchanged.
			documentInfo.setDestination(this.dest);
		}

		Logger.log(Level.FINE, "Launching rendering application...");

		InputStream cmdResponseStream = null;
		InputStream cmdErrorStream = null;
		ByteArrayOutputStream errorResponse = new ByteArrayOutputStream();
		StreamPumpThread errorGrabber = null;

		// true adds the "/direct" argument, so the application is asked to print itself rather
		// than return data to keep.
		final InputStream[] raOutputStreams = getRAOutputStreams(filenamePlusTMP, true);
		cmdResponseStream = new BufferedInputStream(raOutputStreams[0]);
		cmdErrorStream = new BufferedInputStream(raOutputStreams[1]);
		// Error output is drained on its own thread so that it is read at the same time as
		// standard output, not after it.
		errorGrabber = new StreamPumpThread(this, cmdErrorStream, errorResponse);
		errorGrabber.start();

		try {
			// Standard output is read and discarded until end of stream, which lets the
			// application run to the end of its output.
			byte[] bytes = new byte[256];
			while (-1 < cmdResponseStream.read(bytes) );
		} catch(Exception e) {
			Logger.log(Level.FINER, "While reading data from rendering application, caught exception; " + e.getClass().getName() + ": " + e.getMessage());							
			anyException = e; // we'll burp this up later...
		} finally {
			try {
				if (null != cmdResponseStream) {
					cmdResponseStream.close();
				}
			} catch(Exception schlump) { }
		}
		if (anyException != null) {
			throw (Exception)anyException;
		}

		// wait for output stream grabbers to finish...
		long timeoutTime = System.currentTimeMillis();
		// Polls every 250 ms for at most FIFTEEN_MINUTES, about 3600 polls; an interrupt during
		// the sleep is ignored and polling goes on.
		while (!errorGrabber.isFinished() && (System.currentTimeMillis()-timeoutTime) < FIFTEEN_MINUTES) {
			try {
				Thread.sleep(250);
			} catch(InterruptedException noze) { }
		}

		try {
			// An unfinished pump means the time limit ran out; the TMP file is removed and
			// rendering fails.
			if (!errorGrabber.isFinished()) {
				Logger.log(Level.WARNING, "Docoument renderer timed out!");
				FileUtil.deleteFile(tmpFileInWork);        
				throw new Exception("Rendering application timed out; rendering incomplete!");
			} else {
				// Any text the application wrote to its error stream makes the render fail, even a
				// mere warning.
				String iPrintDocResponse = errorResponse.toString();
				if (isErrorResponse(iPrintDocResponse)) {
					Logger.log(Level.WARNING, "Document renderer reports: " + iPrintDocResponse);
					if (iPrintDocResponse.length() > 0) {
						FileUtil.deleteFile(tmpFileInWork);        
						throw new Exception("Exception reported by rendering application: " + iPrintDocResponse);
					}
				}
			}
		} finally {
			try {
				if(cmdErrorStream != null)
					cmdErrorStream.close();
			} catch(Exception schlump) { }
		}
		// On success only the TMP copy is removed; nothing rendered is kept in direct mode.
		FileUtil.deleteFile(tmpFileInWork);        
	}

	/**
	 * Null and "" count as no error; any other text counts as an error.
	 */
	private boolean isErrorResponse(String iPrintDocResponse) {
		if (iPrintDocResponse == null) {
			return false;
		} else if (iPrintDocResponse.length() == 0) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Renders the print job data to print-ready format. When done, writes the output from the rendering operation to
	 * the regular data file, replacing the input file data with new print-ready data.
	 * @throws Exception
	 */
	public void renderDocumentToFile() throws Exception {
		
		if (AppContext.isDirectorCore() == false && AppContext.isDirectorGui() == false) {
			Logger.log(Level.WARNING, "This server cannot render print job data!");
			throw new Exception("This server cannot render print job data!");
		}

		if (dest == null) {
			Logger.log(Level.WARNING, "Destination is null?!  Cannot render document!");
			throw new Exception("Destination is null; cannot render document!");
		}

		// Document data already in print-ready format; there is nothing to render.
		if (documentInfo.dataType == DocumentInfo.DATA_TYPE_PRINT_READY) {
			return;
		}

		// Check the path and make sure it exists.
		checkDirectory(ServerSettings.getPrintJobDirectory());
		File jobfile = documentInfo.getDataFile();

		Logger.log(Level.FINER, "rendering document from file: " + documentInfo.getDataFileName());						
		Logger.log(Level.FINER, "absolute path: " + jobfile.getAbsolutePath());										
		Logger.log(Level.FINER, "printer device: " + dest.device);			
		Logger.log(Level.FINER, "print job document name: " + documentInfo.documentName);

		// This is the data file path, used both as the source of the ".BAK" backup and as the
		// target of the rendered output.
		final String dataFilePathLessSecondLevelExtension = jobfile.getAbsolutePath();
		// Appended after ".TMP", so "/jobs/123.dat" renders into "/jobs/123.dat.TMP.OUT".
		final String secondLevelExtensionToAdd = ".OUT";

		// Regenerate the raw data file from the print file and compressed blob
		InputStream inJobData = documentInfo.getDataStream();

		OutputStream out = null;
		String filenamePlusTMP = jobfile.getAbsolutePath() + ".TMP";

		Object anyException = null;

		File tmpFileInWork = new File(filenamePlusTMP);	    

		// Always attempt to clean-up previously created data TMP file.
		FileUtil.deleteFile(tmpFileInWork);        

		try {
			// Regenerate the raw data file
			byte[] bytes = new byte[256];
			int read = 0;
			out = new BufferedOutputStream(new FileOutputStream(filenamePlusTMP));
			while ( -1 != (read = inJobData.read(bytes)) ) {
				out.write(bytes, 0, read);
			}
		} catch(Exception e) {
			Logger.log(Level.FINER, "While generating raw data file, caught exception; " + e.getClass().getName() + ": " + e.getMessage());							
			anyException = e; // we'll burp this up later...
		} finally {
			try {
				if(out != null)
					out.close();
			} catch(Exception noze) {
				if (anyException == null)
					anyException = noze; // a failed close leaves the TMP file short
			}

			try {
				if(inJobData != null)
					inJobData.close();
			} catch(Exception noze) { }
		}
		if (anyException != null) {
			throw (Exception)anyException;
		}

		// Assign the destination to the job if it has none.
		if (documentInfo.getAssignedDestination() == null) {
			documentInfo.setDestination(this.dest);
		}

		Logger.log(Level.FINE, "Launching rendering application...");

		InputStream cmdResponseStream = null;
		InputStream cmdErrorStream = null;
		ByteArrayOutputStream errorResponse = new ByteArrayOutputStream();
		StreamPumpThread errorGrabber = null;

		// false leaves out "/direct", so the rendered data comes back on standard output.
		final InputStream[] raOutputStreams = getRAOutputStreams(filenamePlusTMP, false);
		cmdResponseStream = new BufferedInputStream(raOutputStreams[0]);
		cmdErrorStream = new BufferedInputStream(raOutputStreams[1]);
		errorGrabber = new StreamPumpThread(this, cmdErrorStream, errorResponse);
		errorGrabber.start();

		// Write output of rendering program to the compressed output file.
		OutputStream respFileOut = new GZIPOutputStream(new FileOutputStream(new File(filenamePlusTMP + secondLevelExtensionToAdd)), 32*1024);
		// Counts uncompressed bytes as received from the application, not the gzip size on disk.
		int outputFileBytesWritten = 0;
		try {
			byte[] bytes = new byte[8192];
			int read = 0;
			while ( -1 != (read = cmdResponseStream.read(bytes)) ) {
				respFileOut.write(bytes, 0, read);
				outputFileBytesWritten += read; // Count the bytes received from the rendering application
			}
		} catch(Exception e) {
			Logger.log(Level.WARNING, "Rendering has failed!  Caught Exception: " + e.getMessage());							
			anyException = e; // we'll burp this up later...
			// On a read failure the error stream is closed here as well.
			try {
				if(cmdErrorStream != null)
					cmdErrorStream.close();
			} catch(Exception schlump) { }
		} finally {
			try {
				if (null != cmdResponseStream) {
					cmdResponseStream.close();
				} 
			} catch(Exception schlump) { }
			try {
				if (null != respFileOut) {
					// Closing the gzip stream writes its final bytes, so a failure here means an
					// incomplete output file and is kept as the error.
					respFileOut.close();
				}
			} catch(Exception schlump) {
				Logger.log(Level.WARNING, "Rendering has failed!  Caught Exception while closing output: " + schlump.getMessage());
				if (anyException == null) {
					anyException = schlump; // we'll burp this up later...
				}
			}

			Logger.log(Level.FINE, "Received: " + outputFileBytesWritten + " bytes of rendered data from rendering application.");
		}
		if (anyException != null) {
			throw (Exception)anyException;
		}

		// wait for output stream grabbers to finish...
		long timeoutTime = System.currentTimeMillis();
		while (!errorGrabber.isFinished() && (System.currentTimeMillis()-timeoutTime) < FIFTEEN_MINUTES) {
			try {
				Thread.sleep(250);
			} catch(InterruptedException noze) { }
		}

		try {
			// Any error text removes both the TMP input and the ".OUT" output before failing.
			String iPrintDocResponse = errorResponse.toString();
			if (isErrorResponse(iPrintDocResponse)) {
				Logger.log(Level.WARNING, "Document renderer reports: " + iPrintDocResponse);
				if (iPrintDocResponse.length() > 0) {
					FileUtil.deleteFile(tmpFileInWork);        
					FileUtil.deleteFile(new File(tmpFileInWork.getAbsolutePath() + secondLevelExtensionToAdd));        
					throw new Exception("Exception reported by rendering application: " + iPrintDocResponse);
				}
			}
		} finally {
			try {
				if(cmdErrorStream != null) {
					cmdErrorStream.close();
				}
			} catch(Exception schlump) { }
		}

		FileUtil.deleteFile(tmpFileInWork);        

		// The swap keeps the old data as ".BAK" while the output is moved into place. If the move
		// fails, the output is copied and then deleted, and the backup is dropped at the end.
		FileUtil.moveFile(new File(dataFilePathLessSecondLevelExtension), new File(dataFilePathLessSecondLevelExtension + ".BAK"));
		if (!FileUtil.moveFile(new File(filenamePlusTMP + secondLevelExtensionToAdd), new File(dataFilePathLessSecondLevelExtension))) {
			FileUtil.copyFile(new File(filenamePlusTMP + secondLevelExtensionToAdd), new File(dataFilePathLessSecondLevelExtension));
			FileUtil.deleteFile(new File(filenamePlusTMP + secondLevelExtensionToAdd));
		}
		FileUtil.deleteFile(new File(dataFilePathLessSecondLevelExtension + ".BAK"));

		Logger.log(Level.FINE, "... rendering is complete.");

		// mark the data as print-ready
		documentInfo.dataType = com.sollavik.focus.common.DocumentInfo.DATA_TYPE_PRINT_READY;
		// update the job info
		documentInfo.compressionType	= (short)((respFileOut instanceof GZIPOutputStream) ? 2 : 0);
		// The new file is gzip-compressed and unencrypted; compression type 2 is set just above
		// because respFileOut is always a GZIPOutputStream.
		documentInfo.encryptionType 	= (short)0;

		// Saves the changed data type, compression and encryption fields of the document.
		PJAFileWriterLocator.getInstance().updateJob(documentInfo, true, true, true);
	}

	/**
	 * A null or empty path is skipped. A missing directory is created with its parents, and a
	 * failure to create it is only logged.
	 */
	private void checkDirectory(String directoryPath) {
		if (directoryPath != null && directoryPath.length() > 0) {
			File file = new File(directoryPath);
			if (!file.exists()) {
				Logger.log(Level.CONFIG, "Print job directory "+directoryPath+" does not exist.");
				if (file.mkdirs())
					Logger.log(Level.CONFIG, "Print job directory created.");
				else
					Logger.log(Level.CONFIG, "Print job directory NOT created.");
			}
			file = null;
		}
	}

	// Launches the rendering application and returns its output and error streams.
	private InputStream[] getRAOutputStreams(final String inPathToDataFile, boolean inAsSoonAsPossible) throws Exception {

		try {
			// The application is looked up by data type; when none is found, the exception names
			// the type, or "*unknown*" if the name lookup itself fails.
			final String renderPath = RenderingPrinter.findRenderingAppPath(documentInfo.dataType);
			if (renderPath == null) {
				String dataType = "*unknown*";
				try {
					dataType = (String)DocumentInfo.DATA_TYPE_NAMES.get(new Short(documentInfo.dataType));
				} catch (Exception schlump) {
				}
				throw new Exception("Unable to locate Rendering Application for data type: " + dataType + " (internal data type: " + documentInfo.dataType + ")");
			}
			
			// Direct devices lose their protocol prefix before being passed as the device
			// argument.
			String device = dest.isDirectDevice() ? Destination.stripProtocol(dest.device) : dest.device;
			final String[] renderArguments = null;
			final String[] args;
			if (inAsSoonAsPossible) {
				// Each argument is wrapped in double quotes; the order is application, data file,
				// device, then "/direct" when asked for.
				args = new String[]{"\"" + renderPath + "\"", "\"" + inPathToDataFile + "\"", "\"" + device + "\"", "\"/direct\""};
			} else {
				args = new String[]{"\"" + renderPath + "\"", "\"" + inPathToDataFile + "\"", "\"" + device + "\""};
			}

			if (AppContext.getLogLevel().isAtLeast(Level.FINER)) {
				Logger.log(Level.FINER, "Rendering Application argument order: appPath fileName device [/direct]");
				for(int i=0; i<args.length; i++) {
					Logger.log(Level.FINER, "Rendering Application argument: " + args[i]);
				}
			}
			InputStream[] osStreams = new InputStream[2];
			// Only the two output streams leave this method, so callers judge the result by the
			// error text and not by an exit code.
			Process p = Runtime.getRuntime().exec(args);
			osStreams[0] = p.getInputStream();
			osStreams[1] = p.getErrorStream();
			return osStreams;

		} catch(IOException ice) {
			Logger.log(Level.FINE, "In DocumentRenderer.getRAOutputStreams(), caught ioexception: " + ice.getMessage());
			throw ice;
		} catch(Exception e) {
			Logger.log(Level.FINE, "In DocumentRenderer.getRAOutputStreams(), caught exception: " + e.getMessage());
			throw e;
		} catch(Throwable noze) {
			Logger.log(Level.FINE, "In DocumentRenderer.getRAOutputStreams(), caught throwable: " + noze.getMessage());
			throw new Exception(noze.getMessage());
		}

	}


}
