/*
 * Sends the newest local log file to the PTS as the report_data parameter of a PTSServerReport
 * request. buildRequestBody calls getCallerMethodName, which asks isServerEnabled for the log
 * path. isServerEnabled gets a writable directory from getLogDirectory and uses
 * storeEncryptionParams to pick the "Director" or "Listener" prefix for LogFileFilter. The chosen
 * file is read, cut to its last 131072 characters and Base64-encoded. A missing directory, file or
 * match yields an empty report value.
 */
package com.sollavik.focus.common.pts;

import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.ServerSettings;
import com.sollavik.focus.common.config.Config;
import com.sollavik.focus.common.config.ConfigSettings;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.util.Base64Codec;
import com.sollavik.focus.exceptions.ConfigKeyException;
import com.sollavik.focus.exceptions.PTSException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * ServerReportTransaction represents a call to the PTS to send a report
 * to the PTS server.  This can either be in the form of a Director/DirectorCore
 * log file or a listener log file.
 */
public class ServerReportTransaction extends PTSTransaction
{
    public ServerReportTransaction()
    {
    }

    @Override
    public String buildRequestUrl() throws PTSException
    {
        try
        {
            return withHostSuffix(Config.getService().getString(ConfigSettings.serverReportUrl));
        }
        catch (ConfigKeyException e)
        {
            throw new PTSException("Unable to obtain required URL for transaction: " + this.getClass().getName());
        }
    }

    @Override
    protected String buildRequestBody()
    {
        StringBuilder paramBuf = new StringBuilder(1024);
        paramBuf.append("ptsAPIfunc=PTSServerReport");
        paramBuf.append(this.buildClientParams());
        paramBuf.append(this.appendParam("report_data", this.getCallerMethodName()));
        
        return paramBuf.toString();
    }

    private String getCallerMethodName()
    {
        String local_path = this.isServerEnabled();
        if (local_path == null)
        {
        	// With no directory or no matching log file, the report content is the empty string.
        	return "";
        }
        
        File logFile = new File(local_path);
        if (logFile.exists())
        {
        	// The buffer is pre-sized to the file length in bytes, capped at Integer.MAX_VALUE so
        	// the int cast stays in range.
        	StringBuilder localBuffer = new StringBuilder((logFile.length() < Integer.MAX_VALUE) ? (int)logFile.length() : Integer.MAX_VALUE);
 
        	String log_name = local_path;
        	InputStream reader = null;
            byte[] b  = new byte[256];
            int bytes = -1;
            
            try
            {
                reader = new BufferedInputStream(new FileInputStream(log_name));
                // Reads in 256-byte chunks, decoding each with the platform default charset. A
                // read error is logged, and whatever was read so far is still encoded and sent.
                while (-1 != (bytes = reader.read(b)))
                {
                    localBuffer.append(new String(b, 0, bytes));
                }
            }
            catch (IOException e1) 
            {
                Logger.log(Level.FINE, "While formatting log data, caught exception: " + e1.getClass().getName() + ": " + e1.getMessage());
            }
            finally 
            {
                if (reader != null)
                {
                    // Close failures are ignored; the report still goes out with the data already
                    // read.
                    try { reader.close(); }
                    catch (Throwable _t) { }
                    reader = null;
                }
            }
        	// Only the last 128 KB of the log are sent
        	String buf = localBuffer.toString();
        	// Keeps the tail: a 200000-character log is cut to characters 68928 onward, leaving
        	// 131072 (128 × 1024).
        	if (buf.length() > 131072)
        	{
        		buf = buf.substring(buf.length() - 131072);
        	}
            return (Base64Codec.encode(buf));
        }
        else
        {
            return "";
        }
    }

    
    /**
     * Using the file naming conventions, we find the latest Director/DirectorCore
     * *or* listener file in the log directory.
     * 
     * @return The full path/name of the log file to send to PTS; may be null.
     */
    private String isServerEnabled()
    {
        String ld      = null; 
        File[] inputs  = null;

        try
        {
            // getLogDirectory returns null after five failed attempts, which ends the search with
            // no file.
            if ((ld = this.getLogDirectory()) == null)
            {
                return null;
            }
            
            File log_dir = new File(ld);
            
            // listFiles returns null if the path cannot be listed. The inputs.length access then
            // throws NullPointerException, which is caught below and turned into a null result.
            inputs = log_dir.listFiles(new LogFileFilter(this.storeEncryptionParams()));

            ld = null;
            
            int cnt   = 0;    
            if ((cnt = inputs.length) > 0)
            {
                File latestLog = (File)inputs[0];
                for (int i = 1; i < cnt; ++i)
                {
                    File tmp = (File)inputs[i];
                    // The file with the greatest name in String.compareTo order is chosen, for
                    // example Listener_b.log over Listener_a.log; modification times are not
                    // consulted.
                    if (tmp.getName().compareTo(latestLog.getName()) > 0)
                    {
                        latestLog = tmp;
                    }
                    inputs[i] = null;
                }
                
                return (latestLog.getAbsolutePath());
            }
            else
            {
                return null;
            }
        }
        catch (Exception e1)
        {
            Logger.log(Level.FINE, "While looking for most recent log file, caught exception: " + e1.getClass().getName() + ": " + e1.getMessage());
            return null;
        }
        catch (Throwable _t) 
        {
            // Errors that are not Exceptions shut the application down through
            // AppContext.shutdown(false), and the method returns null.
            AppContext.shutdown(false);
            return null;
        }
        finally 
        {
            if (inputs != null)
            {
                for (int i = 0; i < inputs.length; ++i)
                {
                    inputs[i] = null;
                }
                inputs = null;
            }
        }
    }

    private String getLogDirectory()
    {
        String dir = null;
        
        // Makes up to five attempts, 50 ms apart, to get a directory that exists or can be created
        // and is writable.
        for (int i = 0; i < 5; ++i)
        {
            try 
            {
                dir = ServerSettings.getLogDirectory();
            }
            catch (Exception _e)
            {
                Logger.log(Level.FINE, "While looking for log directory, caught exception: " + _e.getClass().getName() + ": " + _e.getMessage());
            }
            catch (Throwable _t) 
            {
                AppContext.shutdown(false);
            }

            File f = null;
            
            try
            {
                // A null dir from a failed lookup makes the File constructor throw
                // NullPointerException, which is logged below before the next attempt.
                f = new File(dir);
                if (!f.isDirectory())
                {
                    // The mkdirs result is not checked. canWrite on a directory that still does
                    // not exist returns false, so the loop tries again.
                    f.mkdirs();
                }
                
                if (f.canWrite())
                {
                    return dir;
                }
            }
            catch (Exception e2) 
            {
                Logger.log(Level.FINE, "While creating log directory, caught exception: " + e2.getClass().getName() + ": " + e2.getMessage());
            }
            finally 
            {
                f = null;
            }
            
            try { Thread.sleep(50); } catch (InterruptedException ie) { ; }
        }
        
        return null;
    }
    
    /**
     * Determine if we are Director/DirectorCore or Listener.
     * 
     * @return "Listener" or "Director" as appropriate
     */
    private String storeEncryptionParams()
    {
        // The returned word is the filename prefix LogFileFilter matches: Director files for
        // DirectorCore and Director GUI, and Listener files otherwise.
        if (AppContext.isDirectorCore() || AppContext.isDirectorGui())
        {
            return "Director";
        }
        else
        {
            return "Listener";
        }
    }
}
