/*
 * Supplies resource bundle entries from a UTF-8 properties file named after the concrete subclass,
 * falling back to the subclass's built-in defaults. getContents loads the table once and caches it
 * in a field. getText reads through the bundle's lookup, which draws on that table, and turns a
 * missing key into null.
 */
package com.sollavik.focus.tools.common;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ListResourceBundle;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.Set;

public abstract class PropertyFileBundle extends ListResourceBundle
{
   private Object[][] contents = null;
   
   protected abstract Object[][] getDefaultContents();
   
   /*
    * (non-Javadoc)
    * @see java.util.ListResourceBundle#getContents()
    */
   public Object[][] getContents()
   {
      // Loaded once; later calls return the cached array, including the default contents after a
      // failure.
      if( contents == null )
      {
         String className = getClass().getSimpleName();
         String filename = className + ".properties";
         
         // A relative name resolves against the subclass's package, so a subclass named Messages
         // reads Messages.properties beside its class file.
         InputStream in = getClass().getResourceAsStream( filename );
         if( in == null )
            contents = getDefaultContents();
         else
         {
            try
            {
               Properties table = new Properties();
               table.load( new InputStreamReader( in, "UTF-8" ) );
               in.close();
               
               // Each property becomes a {key, value} row, in the order of the Properties key set
               // rather than the file.
               Object[][] loaded = new Object[ table.size() ][ 2 ];
               int index = 0;
               Set<Object> keys = table.keySet();
               for( Object key: keys )
               {
                  Object value = table.get( key );
                  loaded[ index ][ 0 ] = key;
                  loaded[ index++ ][ 1 ] = value;
               }
               contents = loaded;
            }
            catch( UnsupportedEncodingException exc )
            {
               System.err.println( "While loading data from " + filename + 
                     ", caught UnsupportedEncodingException: " +
                     exc.getClass().getName() + " - " + exc.getMessage() );
               contents = getDefaultContents();
            }
            catch( IOException exc )
            {
               System.err.println( "While loading data from " + filename + 
                     ", caught IOException: " +
                     exc.getClass().getName() + " - " + exc.getMessage() );
               contents = getDefaultContents();
            }
            finally
            {
               // Closes the stream again on every path, including after an error, and ignores any
               // close failure.
               if( in != null ) try { in.close(); } catch( Throwable unused ) {}
            }
         }
      }
      return contents;
   }
   
   /**
    * Returns the text of a resource from this bundle.
    * 
    * @param key Name of the string to get from the resource bundle
    * @return The value of the string, or null if there is no such
    *         resource item
    */
   public String getText( String key )
   {
      try
      {
         // A key absent from the table throws MissingResourceException, which the catch below
         // turns into null.
         Object value = getObject( key );
         if( value instanceof LabeledValue )
            return ((LabeledValue)getObject( key )).toString();
         else
            return value.toString();
      }
      catch( MissingResourceException exc )
      {
         return null;
      }
   }
}
