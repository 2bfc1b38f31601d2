package com.sollavik.focus.director.document;

import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Sends files to one LPR server using the RFC 1179 line printer protocol. Each submitted file gets
 * its own LprSendThread, and pendingJobs and lock let the submitting thread wait for it.
 */
public class LprClient {
	private int sequence;
    private String      host;
    private int         port;
    private String      username;
    // queue of jobs this client needs to process
    List<String> pendingJobs;  
    // lock used to signal that a job has been completed
    Object lock; 
    
    private String      localHostName;
    private String      documentName;
    private String      pages;
    private String      controlLength;
    private String      controlFile;
    private int         timeoutMillis;
    private boolean     formatted;
    private boolean     postscript;
    private boolean     dvi;
    private boolean     cifPlot;
    private boolean     documentNameSet;
    private boolean     banner;
    private LprJob      listener;
    final LprJob job;  // link back to parent class
    
    // range of source ports used when connecting to the printer
    private final int lowestPort = 721;   
    private final int highestPort = 731;
    /**
     * Advanced on every connection attempt, so each attempt uses a different source port from the
     * range.
     */
    private int nextPort = 721;


   /**
    * Creates a new instance of LprClient
    */
    public LprClient ( LprJob job, String host, int port, String user ) {
        this.job = job;
        sequence = 0;

        // These defaults stay when the constructor gets a null host or user. The port argument
        // always replaces 515.
        this.port = 515;
        username = "nobody";

        // This Lists will be the queue of jobs this client
        // needs to process.
        pendingJobs = Collections.synchronizedList( new ArrayList<String>() );
        lock        = new Object();

        localHostName = null;
        documentName = "";
        pages  = null;

        timeoutMillis = 30000;

        formatted  = false;
        postscript = false;
        dvi        = false;
        cifPlot    = false;

        documentNameSet = false;
        banner = false;

        listener = null;

        setHost ( host );
        setUsername ( user );
        setPort ( port );

        try {
            // The upper-cased local name goes into the H line and the control and data file names.
            // If it cannot be resolved, the username is used in the file names and no H line is
            // written.
            localHostName = InetAddress.getLocalHost ( ).getHostName ( ).toUpperCase ( );
        } catch ( Exception except ) {
            Logger.log ( Level.FINE, "LPR:  Can't resolve hostname!" );
            localHostName = null;
        }
    }

   /**
    * Length of the host name must be less than 32 characters
    */
    public void setHost ( String host ) {
        if ( host == null ) {
            return;
        }
        // Names of 32 characters or more are cut to their first 30.
        if ( host.length ( ) < 32 ) {
            this.host = host;
        } else {
            this.host = host.substring ( 0, 30 ) ;
        }
    }

    public void setPort ( int port )  {
        this.port = port;
    }

   /**
    * Length of the user name must be less than 32 characters
    */
    public void setUsername ( String user ) {
        if ( user == null ) {
            return;
        }
        // Control characters are removed first so the name cannot break a control-file line. The
        // same length rule as setHost applies.
        user = stripControlChars ( user );
        if ( user.length ( ) < 32 ) {
            this.username = user;
        } else {
            this.username = user.substring ( 0, 30 );
        }
    }

    public void setListener ( LprJob listener ) {
    	this.listener = listener;
    }

   /**
    * Set one of: postscript flag, formatted flag, dvi flag or cifplot flag
    */
    public void setPostscript ( boolean format ) {
        // Postscript and formatted exclude each other. Turning one on clears the other; turning
        // one off leaves the other unchanged.
        postscript = format;
        if ( postscript ) {
            formatted = false;
        }
    }

   /**
    * Set one of: postscript flag, formatted flag, dvi flag or cifplot flag
    */
    public void setFormatted ( boolean format ) {
        formatted = format;
        if ( formatted ) {
            postscript = false;
        }
    }

   /**
    * Length of the document name must be less than 100 characters
    */
    public void setDocumentName ( String docName ) {
        if (docName == null) {
            return;
        }

        docName = stripControlChars ( docName );
        // Names of 100 characters or more are cut to their first 98.
        if ( docName.length ( ) < 100 ) {
            this.documentName = docName;
        } else {
            this.documentName = docName.substring ( 0, 98 );
        }
        documentNameSet = true;
    }

    public void setBanner ( boolean bn ) {
        this.banner = bn;
    }

    public void setPages ( String pages ) {
        this.pages = pages;
    }


   /**
    * Submit a file to be printed.
    * Note that the control and data messages will also be sent as a 
    * side effect of this function.
    * Returns a string to be used as the id for the LprSendThread
    */
    public String submitFile ( String queue, String docName ) {
        byte[] data;

        // The whole document is read into memory before sending. Each read is copied into its own
        // array because block is reused, then the pieces are joined into one array of exactly
        // total bytes.
        if ( job.dataFile.exists ( ) ) {
            try {
        		InputStream ins = job.job.getDataStream ( );
            	List <byte[] > blocks;
            	byte[] block; 
            	
    			blocks = new ArrayList<byte[] > ( );
    			block = new byte[1024];
    			int read;
    			int total = 0;
    			while ( -1 != ( read = ins.read ( block ))) {
    				byte[] blk = new byte[read];
    				System.arraycopy ( block, 0, blk, 0, read );
    				blocks.add ( blk );
    				total += read;
    			}
    			ins.close ( );
    			data = new byte[total];
    			int offset = 0;
    			for ( int current = 0; current < blocks.size ( ); current++ ) {
    				byte[] blk = blocks.get ( current );
    				System.arraycopy ( blk, 0, data, offset, blk.length );
    				offset += blk.length;
    			}
                // The thread's constructor registers the job id in pendingJobs before start, so
                // waitForJob called with the returned id cannot miss it.
                LprSendThread ls = new LprSendThread ( this, queue, data,
                        docName, listener );
                ls.start ( );

                // Return a token for the print job.  This will be
                // returned to the calling thread, so it can call
                // waitForJob ( <token> )
                return ls.getJobId ( );

            } catch ( Exception e ) {
                Logger.log ( Level.FINE, "error while printing file: " + job.dataFile.getName ( ) +
                        "\n" + e.getMessage ( ) );
            }
        } else {
            Logger.log ( Level.FINE, "file: " + job.dataFile.getName ( ) + " not found.");
        }
        // Null means no send thread was started: either the file is missing or reading it failed.
        return null;
    }

    // This function will block until the specified job is complete.
    // It is implemented by waiting on the LprClient lock.
    public void waitForJob ( String lprJobId ) {

        // Polls pendingJobs using 50 ms timed waits, so a notifyAll sent between the contains
        // check and wait delays the return by at most 50 ms. A null or unknown id returns at once.
        // An exception such as an interrupt also ends the wait.
        try {
            // only unblock if the job when the client
            // has seen it as done and signaled the lock.
            while ( pendingJobs.contains ( lprJobId ) ) {

                synchronized ( lock ) {
                    // wait for job to be completed or this blocking amount of time
                    // to error out, whichever comes first.
                    lock.wait ( 50 );
                }
            }
        } catch (Exception e) {
            Logger.log ( Level.FINER, "Exception caught: " + e.getMessage( ) );
        }
    }


   /*
    * internal functions
    */

    // Returns true for success, otherwise return false
   /* 
    * This function puts everything together to connect to the
    * LPR server, send control and data, then reads the success code
    * from the server at the end.  If data mode = 1, then data holds the
    * byte array data.  If data mode = 2, then character array text holds 
    * the text data.
    */
   final boolean sendJob ( String queue, 
                           String documentName,
                           byte [] data,
                           char [] text,
                           int dataMode,
                           String jobId ) {

	    // open socket
	    Socket socket = openSocket();
	    //return false if socket open fails
	    if (socket == null) {
	        return false;
	    }
	    
	    // socket was opened, continue
	    boolean success = true;
	    // Must run before the writes below, because it sets controlFile and controlLength, which
	    // are used when sending the control file.
	    buildControlFile( documentName, jobId );
	    // This is the count sent in the data-file header. Mode 1 counts the byte array; otherwise
	    // the char array is counted.
	    String dataLength = String.valueOf(dataMode == 1 ? data.length : text.length);
	
	    InputStream in = null;
	    OutputStream out = null;
	    try {
	        in = socket.getInputStream();
	        out = socket.getOutputStream();
                Logger.log ( Level.FINE, "processing jobid: " + jobId + " queue: " + queue );
	        // receiving job
	        out.write(2); // 0x02
	        // Receive-job command: 0x02, then the queue name and a newline. The server accepts
	        // with a single 0 byte. Every step below reads one such byte, and any other byte or
	        // end of stream marks the job failed.
	        out.write((queue + "\n").getBytes()); 
	        out.flush();
	        if (in.read() != 0) { // must be 0x00
	            success = false;
	            Logger.log ( Level.FINE, "Error while start printing on queue " + queue );
	        } else {
	            Logger.log ( Level.FINER, "LPR printer responded with OK (1)." );
	        }
	
	         // send control file
	        out.write(2); // 0x02
	        // Receive-control-file subcommand (0x02 above): the count, a space, the name "cfA"
	        // plus the three-digit id plus the host, then a newline.
	        out.write(controlLength.getBytes());
	        if (localHostName != null) {
	        	out.write((" " + "cfA" + jobId + localHostName + "\n").getBytes());
	        } else { 
	            if (this.username != null) {
	            	out.write((" " + "cfA" + jobId + this.username + "\n").getBytes());
	            } else {
	            	out.write((" " + "cfA" + jobId + "anonymous" + "\n").getBytes());
	            }
	        }
	        out.flush();
	        if (in.read() != 0) {
	            success = false;
	            Logger.log ( Level.FINE, "Error while start sending control file" );
	        } else {
	        	Logger.log ( Level.FINER, "LPR printer responded with OK (2)." );
	        }
	
	        // The control file contents are followed by one 0 byte that ends the transfer.
	        out.write(controlFile.getBytes());
	        out.write(0);
	        out.flush();
	        if (in.read() != 0) {
	            success =  false;
	            Logger.log ( Level.FINE, "Error while sending control file" );
	        } else {
	            Logger.log ( Level.FINER, "LPR printer responded with OK (3)." );
	        }
	
	        // send data file
	        out.write(3); // 0x03
	        // Receive-data-file subcommand (0x03 above), with the same layout as the control-file
	        // header but a "dfA" name.
	        out.write(dataLength.getBytes());
	        if (localHostName != null) {
	        	out.write((" " + "dfA" + jobId + localHostName + "\n").getBytes());
	        } else {
	            if (this.username != null) {
	            	out.write((" " + "dfA" + jobId + this.username + "\n").getBytes());
	            } else {
	            	out.write((" " + "dfA" + jobId + "anonymous" + "\n").getBytes());
	            }
	        }
	        out.flush();
	        if (in.read() != 0) {
	            success = false;
	            Logger.log ( Level.FINE, "Error while start sending data file" );
	        } else {
	        	Logger.log ( Level.FINER, "LPR printer responded with OK (4)." );
	        }
	
	        if (dataMode == 1) {
	        	
                            Logger.log(Level.FINER, "processing job data, mode 1.  dfA1.length: " + data.length);
	        	out.write(data);
	        } else {
                            Logger.log(Level.FINER, "processing job data, mode 2.  dfA2.length: " + text.length);
	        	out.write(new String(text).getBytes());
	        }
	        // A terminating 0 byte follows the data, just as after the control file.
	        out.write(0);
	
	        out.flush();
	        if (in.read() != 0) {
	            success =  false;
	            Logger.log ( Level.FINE, "Error while sending data file" );
	        } else {
	            Logger.log ( Level.FINER, "LPR printer responded with OK (5)." );
	        }
	
	        closeQuietly ( socket, in, out );
	
	    } catch (Exception error) {
	        success = false;
	        Logger.log ( Level.FINE, "While sending LPR document, caught exception: " + error.getMessage( ) );
	    } finally {
	        closeQuietly ( socket, in, out );
	    }
    
	    return success;
	}

    /*
     * openSocket()
     * Open socket from a source port in the range 721 - 731,
     * falling back to any free source port.
     */
    private Socket openSocket ( ) {
        // try bottom of range up to top of range
        for (int i = this.lowestPort; i <= this.highestPort; i++ ) {
            // Eleven attempts are made, each from the next source port of the 721-731 range that
            // LPR servers expect. Port 0 then lets the system pick any free port.
            Socket socket = connectOnPort ( nextClientPort() );
            if ( socket != null ) {
                return socket;
            }
        }
        return connectOnPort ( 0 );
    }


    /*
     * connectOnPort()
     * Opens the socket for a particular source port.
     * Returns the socket if able to connect
     * Returns null if not succesful
     */
    private Socket connectOnPort ( int clientPort ) {
        Socket socket = null;
        try {
	
            Logger.log ( Level.FINER, "Attempting to connect to: " + host + ":" + port + " using client port: " + clientPort );
            socket = new Socket();
            // Every in.read in sendJob waits at most 30 s. A timeout throws, and the job then
            // counts as failed.
            socket.setSoTimeout ( this.timeoutMillis );
            // useful, allow quick rebinding to this address/port while in TIME_WAIT state.
            socket.setReuseAddress(true); 
            InetSocketAddress inetSocketAddress = new InetSocketAddress( clientPort );
            InetSocketAddress remoteInetSocketAddress = new InetSocketAddress(
            		InetAddress.getByName(this.host), this.port);
            // Reuse-address is set before bind, where it takes effect. Binding a local port below
            // 1024 commonly needs privileges; a failure here returns null so the caller tries the
            // next port.
            socket.bind(inetSocketAddress);
            socket.connect(remoteInetSocketAddress);
            return socket;
	
        } catch ( Exception error ) {
            Logger.log ( Level.FINER, "While connecting to LDP server at " +
            		host + ":" + port + 
                    ", caught: " + error.getClass ( ).getName ( ) +
                    " - " + error.getMessage ( ) );
            closeQuietly ( socket, null, null );
            return null;
        }

    }

    
    /*
     * nextClientPort()
     * Returns the next source port to be used in the range
     * this.lowestPort to this.highestPort inclusive
     */
    private int nextClientPort() {
        int port = nextPort++;
        if (nextPort > highestPort) {
            nextPort = lowestPort;
            port = nextPort;
        }
        return port;
    }
    
    
    /*
     * closeQuietly()
     * Function to close all objects used in processing a print job.
     * They are all wrapped in a exception handler so that their closures
     * are all attempted.
     */
    private void closeQuietly ( Socket socket, InputStream in, OutputStream out ) {
        // Each close is guarded on its own so one failure does not stop the rest. sendJob calls
        // this twice, and any exception from the repeat call is ignored.
        try { 
        	out.close(); 
        } catch(Exception ignore) { 
        	;
        }
        try { 
        	in.close(); 
        } catch(Exception ignore) { 
        	;
        }
        try { 
        	socket.shutdownOutput(); 
        } catch(Exception ignore) { 
        	;
        }
        try { 
        	socket.shutdownInput();
        } catch(Exception ignore) { 
        	;
        }
        try { 
        	socket.close();
        } catch(Exception ignore) { 
        	;
        }
    }
    
    /**
     * Example with id "001", user "bob", host "PC", document name "doc" and 3 pages:
     * "HPC\nJdoc\nPbob\nNdoc\nxpages3\nldfA001PC\nUdfA001PC\n".
     */
    private void buildControlFile ( String documentName, String jobId ) {

        controlFile = "";
        // The same name sendJob gives the data file
        String dataFileName = "dfA" + jobId + (localHostName != null ? localHostName : this.username);
        // Must always have a host id
        if (localHostName != null)
            controlFile = controlFile + "H" + localHostName + "\n";

        // User recommended but optional
        if (this.documentName != null)
            controlFile = controlFile + "J" + this.documentName + "\n"; // Work name

        // Must always have a user id
        if (username != null)
            controlFile = controlFile + "P" + username + "\n";

        // User recommended but optional
        if (documentName != null)
            controlFile = controlFile + "N" + stripControlChars( documentName ) + "\n";

        // User recommended but optional
        if (this.pages != null)
            controlFile = controlFile + "xpages" + this.pages + "\n";

        // must always have one of 'f', 'l', 'o', 'c' or 'd'
        if (formatted)
            controlFile = controlFile + "f";   // format
        else if (postscript)
            controlFile = controlFile + "o";   // postscript
	else if (cifPlot)
            controlFile = controlFile + "c";   // cifplot
	else if (dvi)
            controlFile = controlFile + "d";   // dvi
	else
            controlFile = controlFile + "l";   // literal

        controlFile = controlFile + dataFileName + "\n";
        // This may also request unlink after printing.
        controlFile = controlFile + "U" + dataFileName + "\n";

	// sendJob sends this as the count in the control-file header.
	controlLength = String.valueOf ( controlFile.getBytes ( ).length );

	Logger.log( Level.FINER, "Control file: " + controlFile );
    }

    /*
     * nextJobId
     * Returns the next job id to be used as the identifier for the job
     */
    final String nextJobId( ) {
    	// Ids run "001" to "999", then "000", then start over. A new client's first id is "001".
    	this.sequence++;
    	// reset seq to 0 to reuse ids
        if ( this.sequence > 999 ) {
            this.sequence = 0;
        }
        return padLeft( String.valueOf( this.sequence ), 3, "0" );
    }

    /* 
     * padLeft
     * pads a string <code>input</code> on the left with n <code>pad</code> 
     * to a total length of <code>length</code>
     */
    private String padLeft( String input, int length, String pad) {
        // Pads on the left to at least length, so ("7", 3, "0") gives "007". Longer input is
        // returned unchanged.
        while (input.length() < length) {
            input = pad + input;
        }
        return input;
    }

    /*
     * stripControlChars
     * removes control characters (line breaks, NUL, ...) so that a value
     * stays within a single line of the LPR control file
     */
    private static String stripControlChars( String input ) {
        // \p{Cntrl} matches the ASCII control characters 0x00-0x1F and 0x7F, which include CR, LF
        // and NUL.
        return input.replaceAll( "\\p{Cntrl}", "" );
    }

}
