/*
 * Rewrites a file through a subclass's process() step, which reads sourceStream and writes
 * targetStream, a temporary file named after the source with ".tmp" added. The constructor opens
 * the source and run() opens the target. run() then closes both streams, and only if process() and
 * closing succeeded does it delete the source and rename the temporary file over it. Exceptions
 * are logged, kept in lastException and cause the temporary file to be deleted.
 */
package com.sollavik.focus.common.util;

import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Base class for transforming a file in place.
 * 
 * Subclasses implement process(), which reads from the source stream and writes
 * to the target stream.  The target is a temporary file next to the source
 * (source name + ".tmp"); run() replaces the source file with it on success.
 * 
 * run() returns a value that indicates success/failure.
 */
public abstract class FileRewriter
{
    protected File sourceFile;
    protected File tempFile;
    protected InputStream sourceStream;
    protected OutputStream targetStream;
    /**
     * Used for both file stream buffers and as copyStream()'s chunk size.
     */
    protected int bufferSize = 32*1024;
    /**
     * Holds the most recent failure from run() or closeStreams(). run() compares it before and
     * after closing to detect a close failure.
     */
    protected Exception lastException = null;
    
    protected FileRewriter(File initSourceFile) throws FileNotFoundException
    {
        sourceFile = initSourceFile;
        tempFile = new File(initSourceFile.getAbsolutePath() + ".tmp");
        // The source is opened only here and run() closes it, so each instance can run once.
        openSource();
    }

    private void openSource() throws FileNotFoundException
    {
        sourceStream = new BufferedInputStream(new FileInputStream(sourceFile), bufferSize);
    }

    private void openTarget() throws FileNotFoundException
    {
        targetStream = new BufferedOutputStream( new FileOutputStream(tempFile), bufferSize);
    }
    
    protected abstract void process() throws Exception;

    /**
     * Copies in bufferSize chunks until read() returns -1. It neither flushes nor closes either
     * stream; run() does that through closeStreams().
     */
    public void copyStream(InputStream in, OutputStream out) throws IOException
    {
        byte[] buffer = new byte[bufferSize];
        int len;
        
        while(-1 != (len = in.read(buffer)))
        {
            out.write(buffer, 0, len);
        }
    }

    public boolean run()
    {
        boolean success = true; 
        try
        {
            openTarget();
            process();
            // Closing flushes the buffered target, so a write failure can surface only here.
            // closeStreams() records that failure rather than throwing it, and a changed
            // lastException reveals it.
            Exception previousException = lastException;
            closeStreams();
            if (lastException != previousException) {
                throw lastException;
            }
            success = replaceSourceWithTemp();
        }
        catch (Exception ex)
        {
            Logger.log(Level.FINER, ex.getMessage(), ex);
            lastException = ex;
            success = false;
            // Closes whatever process() left open so the temporary file can be deleted. If the
            // streams were already closed they are null and this does nothing.
            closeStreams();
            tempFile.delete();
        }
        return success;
    }
    
    protected boolean replaceSourceWithTemp()
    {
        // Returns false without renaming if the source cannot be deleted; otherwise the result of
        // renameTo decides success.
        if(sourceFile.delete())
        {
            return tempFile.renameTo(sourceFile);
        }
        return false;
    }

    public void closeStreams()
    {
        try {
            if(sourceStream != null) {
                sourceStream.close();
            }
            if(targetStream != null) {
                targetStream.close();
            }
        }
        catch (Exception ex) {
            Logger.log(Level.FINER, ex.getMessage(), ex);
            lastException = ex;
        }
        finally {
            // Both references are cleared even when a close throws, so later calls, including the
            // one from finalize(), do nothing.
            sourceStream = null;
            targetStream = null;
        }
    }

    @Override
    protected void finalize()
    {
        closeStreams();
    }
}
