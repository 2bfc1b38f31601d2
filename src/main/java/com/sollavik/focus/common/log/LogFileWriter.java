/*
 * Appends log records to a file as raw bytes. Each write is either UTF-8 text or 8-byte blocks
 * passed through TripleLayerCipher, chosen once from configuration when the writer is built. The
 * constructor runs init, which reads the encryption setting, opens the file in append mode behind
 * an unflushed buffer, and writes a three-line header only into an empty or new file. Every public
 * write goes through the private write(String), so the header and the records share one encoding
 * path. Callers must flush or close before buffered data reaches the disk.
 */
package com.sollavik.focus.common.log;

import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.config.Config;
import com.sollavik.focus.common.config.ConfigSettings;
import com.sollavik.focus.common.crypto.TripleLayerCipher;
import com.sollavik.focus.exceptions.ConfigKeyException;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Arrays;

public class LogFileWriter
{
   /**
    * Opened once by init in append mode with autoflush off; finalize checks it for null before
    * closing.
    */
   private PrintStream  outputStream;
   /**
    * Set in init before the header is written, so a new encrypted log gets an encrypted header as
    * well.
    */
   private boolean      logEncrypted = false;

   /**
    * 	Create the LogFileWriter with the given filename.  The content will
    * 	be appended to the log file (not overwritten); this means that the header
    * 	will be written only if there is no content in the existing file.
    *
    * @param filename the name of the file to open/create for appending
    *
    * @throws IOException
    */
   public LogFileWriter(String filename)
         throws IOException
   {
      init(filename);
   }
   
   /**
    * 	Write the header information to the outputStream.  This includes separator lines
    * 	and the information returned from the getLogCopyrightStatement method.
    *
    * @throws IOException
    */
   private void writeHeader()
         throws IOException
   {
      // Separator lines always end in CRLF, whatever the platform.
      write("=========================\r\n");
      write(this.getLogCopyrightStatement()+"\r\n");
      write("=========================\r\n");
   }
   
   /**
    * 	Return a copyright and version statement for this application.
    *
    * @return the copyright and version statement for this application
    */
   private String getLogCopyrightStatement()
   {
      String ver = null;
      
      // A director core gets the getPdsName prefix and a listener core the getPdhName prefix, each
      // followed by the full version and a space; any other role gets only the looked-up statement
      // text.
      if (AppContext.isDirectorCore())
         ver = AppContext.getPdsName() + " " + AppContext.getInstance().getFullVersion() + " ";
      else if (AppContext.isListenerCore())
         ver = AppContext.getPdhName() + " " + AppContext.getInstance().getFullVersion() + " ";
      else
         ver = "";
      return(ver + AppContext.getString("LogCopyrightStatement"));
   }
   
   /**
    * 	Set up the PrintStream to use the given filename and write the header to the output
    * 	stream if and only if no prior content exists in the file.
    *
    * @param filename the name of the file to open for appending
    *
    * @throws IOException
    */
   private void init(String filename)
         throws IOException
   {
      
      // find out if we should encrypt the log file
      try {
         // A missing key leaves encryption off; any other failure calls
         // AppContext.shutdown(false), and init still goes on to open the file.
         this.logEncrypted = Config.getService().getBoolean(ConfigSettings.logEncrypted);
      } catch (ConfigKeyException ce) {
         // do nothing, leave as false
      } catch (Throwable t) {
         AppContext.shutdown(false);
      }
      
      // File.length() returns 0 both for an empty file and for one that does not exist yet, so
      // either case gets the header.
      File logFile = new File(filename);
      
      // Determine if there is any content to the logfile.  If not, write the header.
      if (logFile.length() == 0) {
         // there is no content; this is a new file
         this.outputStream = new PrintStream(new BufferedOutputStream(new FileOutputStream(filename,true /* append */)),false /* no autoflush */);
         // write the header information
         this.writeHeader();
      } else {
         // there is content; don't write the header
         this.outputStream = new PrintStream(new BufferedOutputStream(new FileOutputStream(filename,true /* append */)),false /* no autoflush */);
      }
   }
   
   /**
    * 	Write a record to the outputstream.
    *
    * @param record the record to written
    *
    * @throws IOException
    */
   public void write(LogRecord record)
         throws IOException
   {

      String output = record.outputRecord();
      write(output);
   }
   
   /**
    * 
    * @param s the string to write to output
    * @throws IOException 
    */
   private void write(String s) throws IOException
   {

      if (this.logEncrypted) {
         // The encrypted branch encodes with the platform default charset, while the plain branch
         // below always uses UTF-8.
         writeEncrypted(s.getBytes());

      }
      else {
         this.outputStream.write(s.getBytes("utf-8"));
      }
   }
   
   /**
    * 	Write an encrypted stream to the outputFile, in blocks of 8 bytes.
    * 	<p>
    * 	Should be called whenever a write to outputStream is to be made.
    *
    * @param inputData the byte array of data to encrypt
    *
    * @throws IOException
    */
   private void writeEncrypted(byte[] inputData)
         throws IOException
   {
      TripleLayerCipher tripleAlgo = new TripleLayerCipher();
      // The cipher is fed whole 8-byte blocks, and buf is reused for every block.
      byte[] buf = new byte[8];
      ByteArrayInputStream pipedStream = new ByteArrayInputStream(inputData);
      
      // read returns -1 only once the input is drained. Its byte count is ignored, so a short
      // final block is encrypted with trailing zeros: a 20-byte record is encrypted as 8, 8, then
      // 4 data bytes plus 4 zeros.
      while (-1 != pipedStream.read(buf)) {
         this.outputStream.write(tripleAlgo.encrypt(buf));
         // Clearing the buffer after each block is what supplies those zero pad bytes.
         Arrays.fill(buf, (byte)0);
      }
   }
   
   /**
    * 	Write buffered output to the file.
    */
   public void flush()
   {
      // Because autoflush is off, records written since the last flush stay in memory until this
      // method or close is called.
      this.outputStream.flush();
   }

   /**
    * 	Close the outputStream.
    */
   public void close()
   {
      this.outputStream.close();
   }
   
   /**
    * 	Called to clean up resources at finalization.  Will close the outputStream.
    */
   @Override
   protected void finalize()
   {
      if (this.outputStream != null)
         close();
   }
   
} // end public class LogFileWriter
