/*
 * Filename filter that accepts names beginning with the given prefix and ending in ".log". Both
 * tests are case-sensitive, and the directory argument is ignored.
 */
package com.sollavik.focus.common.pts;

import java.io.File;
import java.io.FilenameFilter;

class LogFileFilter implements FilenameFilter
{
    private final String prefix;
    private final String logExtension = ".log";
    
    public LogFileFilter(String aPrefix) 
    {
        this.prefix = aPrefix;
    }

    @Override
    public boolean accept(File directory, String filename) 
    {
        return (filename.startsWith(this.prefix) && filename.endsWith(this.logExtension));
    }
}
