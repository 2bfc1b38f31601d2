/*
 * Deletes the temporary file behind a multipart upload attribute, retrying for up to ten minutes.
 * Each attempt first finishes an incomplete attribute by adding an empty final chunk. It stops if
 * the decoder reports no file, and otherwise deletes the file, stopping once that succeeds.
 */
package com.sollavik.focus.common.webserver;

import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.util.FileUtil;

import java.io.IOException;

import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.handler.codec.http.multipart.Attribute;

final class TempFileDeleter implements Runnable
{
    final IppRequestDecoder4 decoder;
    final Attribute attribute;
    
    TempFileDeleter( IppRequestDecoder4 decoder, Attribute attribute )
    {
        this.decoder = decoder;
        this.attribute = attribute;
    }

    @Override public void run()
    {
        // Retry up to 120 times, 5 seconds apart, until the temp file is completed and deleted
        for( int x = 0; x < 120; x++ )
        {
            try
            {
                if( !attribute.isCompleted() )
                {
                    if( decoder.verbose ) System.out.println( "Completing temp file." );
                    // An empty buffer with the last flag set ends the attribute without adding any
                    // data.
                    attribute.addContent( ChannelBuffers.EMPTY_BUFFER, true );
                }
                
                // If there is no file, there is nothing to delete, so the loop ends at once
                // without sleeping.
                if( !decoder.attributeFileExists( attribute ) )
                {
                    break;
                }
                
                if( decoder.verbose ) System.out.println( "About to delete file with name: " + attribute.getFile().getName() );
                if( FileUtil.deleteFile( attribute.getFile() ) )
                {
                    final String msg = "Deleted temp file ok!";
                    Logger.log( Level.FINEST, msg );
                    if( decoder.verbose ) System.out.println( msg );
                    break;
                }
            }
            catch( IOException ex )
            {
            }
            catch( Throwable th )
            {
                if( attribute == null )
                {
                    break;
                }
            }
            
            try
            {
                // In the worst case this waits 120 × 5 s = 600 seconds. An interrupt is swallowed,
                // so the loop continues.
                Thread.sleep( 5000 );
            }
            catch( Throwable ignore )
            {
            }
        }
    }
}
