/*
 * Sends one HTTP request over a plain or TLS socket, writing the request line, headers and body by
 * hand, then parses the status line and headers of the reply. The setters fill fields that execute
 * and writeRequest read. execute connects directly, through a proxy, or through a TLS tunnel,
 * writes the request, optionally streams bulkInput, and, when synchronous, reads the response head
 * and loops on redirects or on a 404 from a secure1 host. With execute(false) the method returns
 * right after sending and leaves pendingResponse set; every response getter goes through
 * ensureConnected, which calls finalizePendingConnection to read the head before any body is read
 * from the same socket. statusCode, contentLength, contentEncoding and charset are shared fields,
 * and contentEncoding also decides whether later outgoing bodies are gzipped.
 */
package com.sollavik.focus.tools.common.httpClient;

import com.sollavik.focus.tools.common.Rfc822Header;
import com.sollavik.focus.tools.common.SSLClientSocketFactory;
import com.sollavik.focus.tools.common.SSLTunnelSocketFactory;
import com.sollavik.focus.tools.common.ServerSettings;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.util.Base64Codec;
import com.sollavik.focus.tools.common.util.UrlParser;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.zip.GZIPOutputStream;

/**
 * This class implements a rudimentary HTTP Client using raw Sockets.
 */
public class HttpClientSocket extends HttpHelper implements HttpTransport {

  /**
   * Defaults to POST; writeRequest sends the request body only when the upper-cased method equals
   * POST.
   */
  private String                 method                = "POST";
  private String                 httpVersion           = "HTTP/1.1";
  private String                 url                   = "";
  /**
   * A null body selects writeRequest's header-only branch, where Content-Length comes from
   * bulkLength alone.
   */
  private byte[]                 requestBody           = new byte[0];

  private String                 userAgent             = null;
  private String                 username              = null;
  private String                 password              = null;

  /**
   * In milliseconds; used for connect calls and as the first read timeout of new sockets, which
   * execute replaces with readTimeout once connected.
   */
  private int                    connectTimeout        = 15000;
  private int                    readTimeout           = 15000;

  /**
   * Taken from the last response's Content-Length header; it keeps its earlier value when the
   * header is absent and becomes 0 when the header is not a number.
   */
  private int                    contentLength         = 0;
  private boolean                useProxyConfig        = true;
  private ServerSettings         proxyConfig           = null;
  /**
   * Codes used throughout: 0 for none, identity or unknown, 1 for deflate, 2 for gzip; set from
   * responses and read by writeRequest and getRequestBodyStream to gzip outgoing data.
   */
  private int                    contentEncoding       = 0;
  private String                 contentType           = mimeTypes[0];

  private String                 proxyHost             = mimeTypes[0];
  private int                    reserved              = 0;

  /**
   * Index into contentEncodings for the Accept-Encoding header; 0 suppresses the header.
   */
  private int                    acceptEncoding        = 2;
  private boolean                keepAlive             = false;
  /**
   * When non-null it is written verbatim as the Authorization header, taking precedence over basic
   * credentials.
   */
  private String                 authorization         = null;
  private boolean                trustAllCertificates  = false;

  private final boolean          enabled               = true;

  /**
   * The single connection; execute replaces it on each pass of its loop, and all response getters
   * read from it.
   */
  private Socket                 socket                = null;
  /**
   * Copied to the socket after the request header; it can only be re-sent from the start on a
   * redirect or retry if it supports mark and reset.
   */
  private InputStream            bulkInput             = null;
  /**
   * Added into every Content-Length value that writeRequest writes; setRetryCount assigns it.
   */
  private int                    bulkLength            = 0;
  /**
   * execute(false) leaves finalized false and pendingResponse true; finalizePendingConnection
   * reads the response head and flips both.
   */
  private boolean                finalized             = false;
  private boolean                pendingResponse       = false;
  private long                   timestamp             = 0;
  /**
   * Created lazily by getRequestBodyStream and cleared on each new connection so it never wraps a
   * closed socket.
   */
  private OutputStream           bodyOutputStream      = null;

  private Throwable              lastError;

  private int                    statusCode            = 0;                                       // initializing
                                                                                                   // to
                                                                                                   // zero,
                                                                                                   // not
                                                                                                   // known.
  private String                 errorMessage          = null;
  private String                 proxyRealm            = null;
  /**
   * Assigned only when a Content-Type carries charset=, so a value from an earlier response
   * remains otherwise; getCharset falls back to utf-8 when null.
   */
  private String                 charset               = null;
  /**
   * Copied from proxyConfig.isActive() only when useProxyConfig is true, so otherwise it keeps its
   * previous value, initially false; it selects the tunnel factory, the proxy connect and the
   * absolute-form request line.
   */
  private boolean                usingProxy            = false;
  /**
   * When set, writeRequest dumps each request header block to request.txt; logResponseHeaders
   * likewise dumps each response head to res_hdrs.txt. Both files are overwritten each time.
   */
  private boolean                logRequests           = false;
  private boolean                logResponseHeaders    = false;

  // ----------------------------------------------------------------------------
  /**
   * Create a new HttpClientSocket where the target URL and a form will be
   * provided later.
   */
  // ----------------------------------------------------------------------------
  public HttpClientSocket() {
  } // end of constructor I

  // ----------------------------------------------------------------------------
  /**
   * Create a new HttpClientSocket where target URL and form are provided.
   * 
   * @param url the target URL
   * @param form the form
   */
  // ----------------------------------------------------------------------------
  public HttpClientSocket(String url, String form) {
    this.url = url;
    if (form == null) {
      requestBody = null;
    }
    else {
      // getBytes uses the platform default charset.
      requestBody = form.getBytes();
    }
  } // end of constructor II

  @Override
  public int getStatusCode() {
    return statusCode;
  }

  @Override
  public String getReasonPhrase() {
    return errorMessage;
  }

  @Override
  public int getCompression() {
    return contentEncoding;
  }

  @Override
  public void setAcceptEncoding(int encoding) {
    acceptEncoding = encoding;
  }

  @Override
  public int getContentLength() {
    return contentLength;
  }

  @Override
  public void setContentType(String contentType) {
    this.contentType = contentType;
  }

  @Override
  public void setPassword(String password) {
    this.password = password;
  }

  @Override
  public void setUseProxy(boolean use) {
    useProxyConfig = use;
  }

  @Override
  public void setUrl(String url) {
    this.url = url;
  }

  @Override
  public void setContent(String form) {
    requestBody = form.getBytes();
  }

  @Override
  public void setConnectTimeout(int milliseconds) {
    connectTimeout = milliseconds;
  }

  @Override
  public void setUsername(String username) {
    this.username = username;
  }

  @Override
  public void setUserAgent(String agent_string) {
    userAgent = agent_string;
  }

  @Override
  public void setMethod(String method) {
    // Names not in httpMethods are ignored and the previous method stays in effect.
    if (httpMethods.contains(method)) {
      this.method = method;
    }
  }

  @Override
  public void setProxySettings(ServerSettings serverSettings) {
    proxyConfig = serverSettings;
  }

  @Override
  public void setRetryCount(int count) {
    // The count is stored in bulkLength, so it is added to every Content-Length that writeRequest
    // writes.
    bulkLength = count;
  }

  @Override
  public void setTrustAllCertificates(boolean trustAllCertificates) {
    this.trustAllCertificates = trustAllCertificates;
  }

  @Override
  public void execute() {
    // Runs synchronously: the response head is read and redirects are followed before this
    // returns.
    execute(true);
  }

  // ----------------------------------------------------------------------------
  /**
   * Send the HTTP request to the remote server.
   * 
   * This implementation uses a socket instead of connecting via URL or
   * HttpURLConnection objects.
   */
  // ----------------------------------------------------------------------------
  public void execute(boolean fully_synchronous) {

    // Clears the per-call status, but contentLength, contentEncoding and charset keep their values
    // until a new response overwrites them.
    finalized = false;
    pendingResponse = false;
    statusCode = 0;
    errorMessage = null;

    String proxyHostName = null;
    int proxyPort = 0;

    if (useProxyConfig) {
      // Without supplied settings an inactive ServerSettings is created and kept, so usingProxy
      // becomes false.
      if (proxyConfig == null) {
        proxyConfig = new ServerSettings();
        proxyConfig.deactivate();
      }

      usingProxy = proxyConfig.isActive();

      proxyHostName = proxyConfig.getHost();
      proxyPort = proxyConfig.getPort();

    }

    try {

      UrlParser parser = new UrlParser(url);

      // mark the bulk data stream now so it can be reset to here
      if (bulkInput != null && bulkInput.markSupported()) {
        // Marked once, before the loop, with an unlimited read limit so that the reset at the top
        // of every pass rewinds to the same start.
        bulkInput.mark(Integer.MAX_VALUE);
      }

      String uriHostName;
      int uriHostPort;

      int redirectCount = 0;

      // Each pass makes one connection, sends one request and reads one response head; it ends by
      // break on 200, an unhandled status or exhausted redirects, by the asynchronous return, or
      // by an exception.
      while (true) {
        // trace it...
        Logger.log(Level.FINE, "HttpClientSocket attempting to connect to: " + parser.toString());

        // Closes a socket left from an earlier pass, such as a redirect or a secure2 retry, or
        // from an earlier execute call.
        if (socket != null) {
          Logger.log(Level.FINE, "HttpClientSocket is closing old Client Socket instance... ");
          try {
            socket.close();
          }
          catch (Throwable t) {}

          socket = null;
          Logger.log(Level.FINE, "... closed.");
        }

        // Dropped so getRequestBodyStream builds a fresh wrapper around the new socket's output
        // stream.
        bodyOutputStream = null;

        // reset bulk data stream
        if (bulkInput != null && bulkInput.markSupported()) {
          bulkInput.reset();
        }

        String host = parser.host();
        // An empty parsed host makes the whole url string the name to resolve, while uriHostName
        // still holds the parser's host.
        if (host.length() == 0) {
          host = url;
        }
        uriHostName = parser.host();
        uriHostPort = parser.port();
        // With no explicit port, https gets 443 and anything else 80, the same defaults
        // writeRequest uses.
        if (uriHostPort == -1) {
          if (parser.scheme().startsWith("https")) {
            uriHostPort = 443;
          }
          else {
            uriHostPort = 80;
          }
        }

        if (parser.scheme().startsWith("https")) {
          // HTTPS through a proxy uses a tunnel factory built from the proxy host, the port as a
          // string, and the proxy settings.
          if (usingProxy) { // use SSLTunnelSocketFactory to create one
            SSLTunnelSocketFactory factory = new SSLTunnelSocketFactory(proxyHostName,
                Integer.toString(proxyPort), proxyConfig);
            factory.setTrustAllCertificates(trustAllCertificates);
            socket = factory.createSocket(uriHostName, uriHostPort);
          }
          else {
            SSLClientSocketFactory factory = new SSLClientSocketFactory();
            factory.setTrustAllCertificates(trustAllCertificates);
            // Each resolved address is tried in order; failures before the last are printed and
            // skipped, and a failure on the last is rethrown.
            InetAddress[] iNetAddresses = InetAddress.getAllByName(host);

            for (int addresses = 0; addresses < iNetAddresses.length; addresses++) {
              try {
                socket = factory.createSocket(iNetAddresses[addresses], uriHostPort);
                if (socket != null && socket.isConnected()) {
                  break;
                }
              }
              catch (Exception exc) {
                System.out.println("While attempting to connect to URL " + parser.toString()
                    + ", caught Exception: " + exc.getClass().getName() + " - " + exc.getMessage());

                if (addresses >= iNetAddresses.length - 1) {
                  throw exc; // pass this up
                }
              }
            } // for each addressed

            // Covers the case where every address gave a null or unconnected socket without
            // throwing.
            if (socket == null || !socket.isConnected()) {

              throw new ConnectException("Unable to connect to URL " + parser.toString());
            }
          }

          // Temporary; the readTimeout assignment after the connection branches replaces it.
          socket.setSoTimeout(connectTimeout);

        }
        else if (usingProxy) { // if using proxy then use that regardless

          // Plain HTTP through a proxy connects to the proxy rather than the target; writeRequest
          // then puts the full URL into the request line.
          socket = createUnconnectedSocket();

          InetSocketAddress socketAddress = new InetSocketAddress(proxyHostName, proxyPort);
          socket.connect(socketAddress, connectTimeout);

        }
        else { // if not using a proxy, see if IP address works

          Logger.log(Level.FINE, "Attempting to resolve URL for name: |" + host + "|");

          InetAddress[] iNetAddresses = null;
          try {
            // Name lookup falls back from getAllByName to a single getByName, and then to an empty
            // array when both fail.
            iNetAddresses = InetAddress.getAllByName(host);
          }
          catch (Throwable t) {
            iNetAddresses = new InetAddress[1];
            try {
              InetAddress addr = InetAddress.getByName(host);
              iNetAddresses[0] = addr;
            }
            catch (Throwable t1) {
              Logger.log(Level.FINE, "HttpClientSocket was unable to resolve address for URL: |"
                  + host + "|");
              iNetAddresses = new InetAddress[0];
            }
          }

          Logger.log(Level.FINE, "Got " + iNetAddresses.length + " addresses for URL: " + host);

          // With no resolved addresses, a connect is tried with the trimmed host name string
          // itself.
          if (iNetAddresses.length == 0) {
            host = host.trim();

            Logger.log(Level.FINE, "Attempting to connect to: " + host);

            socket = createUnconnectedSocket();
            try {
              InetSocketAddress b_socketAddress = new InetSocketAddress(host, uriHostPort);
              socket.connect(b_socketAddress, connectTimeout);

              if (socket.isConnected()) {
                break;
              }
            }
            catch (Exception exc) {
              Logger.log(Level.FINE, "While attempting to connect to URL " + parser.toString()
                  + ", caught Exception: " + exc.getClass().getName() + " - " + exc.getMessage());
              throw exc;
            }
          }
          else {
            // Addresses are tried in order; a successful connect breaks out of this for loop with
            // the socket still open.
            for (int addresses = 0; addresses < iNetAddresses.length; addresses++) {
              String t_ip = iNetAddresses[addresses].getHostAddress();

              Logger.log(Level.FINE, "Attempting to connect to: " + t_ip);

              socket = createUnconnectedSocket();
              try {
                InetSocketAddress b_socketAddress = new InetSocketAddress(t_ip, uriHostPort);
                socket.connect(b_socketAddress, connectTimeout);

                if (socket.isConnected()) {
                  break;
                }
              }
              catch (Exception exc) {
                System.out.println("While attempting to connect to URL " + parser.toString()
                    + ", caught Exception: " + exc.getClass().getName() + " - " + exc.getMessage());

                // The last address failed, so the socket is closed and the exception goes to the
                // outer IOException or Throwable handler.
                if (addresses >= iNetAddresses.length - 1) {
                  // no more addresses to try

                  if (socket != null) {
                    try {
                      socket.close();
                    }
                    catch (Throwable t) {}
                  }
                  socket = null;
                  throw exc; // pass this up
                }
              }
              // Reached after a failed attempt on an earlier address or when connect returned
              // without being connected; the socket is discarded before the next address.
              if (socket != null) {
                try {
                  socket.close();
                }
                catch (Throwable t) {}
              }
              socket = null;
            }
          }

          if (socket == null || !socket.isConnected()) {
            throw new ConnectException("Unable to connect to URL " + parser.toString());
          }
        }

        // Governs every response read from here on; readLine2 treats a timeout as the end of the
        // line.
        socket.setSoTimeout(readTimeout);

        Logger.log(Level.FINE, "Allocated new Client Socket!");

        Logger.log(Level.FINE, "Transmitting initial http request...");
        // write the http header and form and bulk data to the socket
        writeRequest(parser, proxyConfig, requestBody, socket.getOutputStream());
        Logger.log(Level.FINE, "... transmitted.");

        // Bulk bytes go through getRequestBodyStream, so they are gzipped when contentEncoding is
        // 2 and buffered otherwise.
        if (bulkInput != null) {

          Logger.log(Level.FINE, "About to transmit bulk data stream...");
          copyStreams(bulkInput, getRequestBodyStream());
          getRequestBodyStream().flush();
          Logger.log(Level.FINE, "... bulk data stream transmission complete.");
        }

        finalized = false;
        pendingResponse = true;

        // This return bypasses the state updates at the end of the method, leaving finalized false
        // and pendingResponse true for finalizePendingConnection to read the response later.
        if (!fully_synchronous) {
          return;
        }

        InputStream istrm;

        Logger.log(Level.FINE, "About to connect to socket input stream...");
        istrm = socket.getInputStream();
        Logger.log(Level.FINE, "... connected.");

        // read and parse the http status line
        String line;

        Logger.log(Level.FINE, "HttpClientSocket is about to read HTTP response line...");

        line = readLine2(istrm);

        Logger.log(Level.FINE, "... read complete.");

        StringTokenizer tokens = new StringTokenizer(line, " ");
        // For "HTTP/1.1 200 OK" the tokens are "HTTP/1.1", "200" and "OK"; a line with fewer than
        // two tokens, such as a blank one, gets one more read before the response is rejected.
        if (tokens.countTokens() < 2) {
          // was there just a blank line? try another one
          line = readLine2(istrm);
          tokens = new StringTokenizer(line, " ");
        }
        if (tokens.countTokens() < 2) {
          throw new IOException("Unparsable HTTP response: " + line);
        }

        // skip the HTTP version
        tokens.nextToken();

        String httpResponseCode = tokens.nextToken();
        // A non-numeric code throws NumberFormatException, which the Throwable handler only
        // prints, leaving statusCode at 0.
        statusCode = Integer.parseInt(httpResponseCode);

        Rfc822Header httpHeader = new Rfc822Header(istrm);

        // get content length:
        try {
          // Only assigned when the header is present.
          String contentLengthS = httpHeader.getValue("content-length");
          if (contentLengthS != null) {
            contentLength = Integer.parseInt(contentLengthS);
          }
        }
        catch (NumberFormatException nfe) {
          contentLength = 0;
        }
        // get content encoding:
        String contentEncodingS = httpHeader.getValue("content-encoding");
        // Compared without case, so "GZIP" maps to 2 and "Deflate" to 1; any other value maps to
        // 0.
        if (contentEncodingS == null) {
          contentEncoding = 0;
        }
        else {
          if (contentEncodingS.equalsIgnoreCase("deflate")) {
            contentEncoding = 1;
          }
          else if (contentEncodingS.equalsIgnoreCase("gzip")) {
            contentEncoding = 2;
          }
          else if (contentEncodingS.equalsIgnoreCase("identity")) {
            contentEncoding = 0;
          }
          else {
            contentEncoding = 0;
          }
        }

        // For "text/html; charset=ISO-8859-1; x=y" the text after the 8-character "charset=" is
        // "ISO-8859-1; x=y", which is cut at the semicolon and trimmed to "ISO-8859-1".
        String type = httpHeader.getValue("content-type");
        if (type != null && type.indexOf("charset=") > -1) {
          String characterEncoding = type.substring(type.indexOf("charset=") + 8);
          if (characterEncoding.indexOf(";") > -1) {
            characterEncoding = characterEncoding.substring(0, characterEncoding.indexOf(";"));
          }
          characterEncoding = characterEncoding.trim();
          charset = characterEncoding;
        }

        // Writes the status line and every header to res_hdrs.txt in the working directory; write
        // errors are ignored.
        if (logResponseHeaders) {
          OutputStream outStream = null;
          try {
            File outFile = new File("res_hdrs.txt");
            outStream = new FileOutputStream(outFile);
            String httpLine = line;

            outStream.write(httpLine.getBytes());
            outStream.write("\r\n".getBytes());
            Iterator headers = httpHeader.keySet().iterator();
            while (headers.hasNext()) {
              String key = (String) headers.next();
              String value = httpHeader.getValue(key);
              outStream.write((key + ": " + value + "\r\n").getBytes());
            }
          }
          catch (FileNotFoundException ex) {
          }
          catch (IOException ex) {
          }
          finally {
            if (outStream != null) {
              try {
                outStream.close();
              }
              catch (Throwable t) {}
            }
          }
        }

        // Success ends the loop with the socket still open so the getters can read the body.
        if (statusCode == HttpURLConnection.HTTP_OK) {
          break;

        }
        else if (statusCode == HttpURLConnection.HTTP_NOT_FOUND) {
          // A 404 from a host ending in the secure1 domain is retried once against the matching
          // secure2 host; a 404 from any other host ends the loop with 404 as the status.
          String o_scheme = parser.scheme();
          String o_hostname = parser.host();

          if (o_hostname.endsWith("secure1.print-service.example")) {
            String t_secJobsUri;
            // the job went to server "secure1" and an HTTP 404 has come
            // back, so try server "secure2":
            cleanup(socket);

            // strip out the secure1 and fill in secure2:
            String o_prefix = o_hostname.substring(0, o_hostname.indexOf("secure1"));
            // The 7 skips the length of "secure1": for host "x.secure1.y" the prefix is "x.", the
            // suffix ".y" and the new host "x.secure2.y".
            String o_suffex = o_hostname.substring(o_hostname.indexOf("secure1") + 7);
            StringBuilder s_b = new StringBuilder(128);
            s_b.append(o_scheme);
            s_b.append("://");
            s_b.append(o_prefix);
            s_b.append("secure2");
            s_b.append(o_suffex);
            t_secJobsUri = s_b.toString();

            // The next pass connects to this URL, which is built from the scheme and rewritten
            // host only.
            parser = new UrlParser(t_secJobsUri);

          }
          else if (o_hostname.endsWith("secure2.print-service.example")) {
            // don't bother
            break;
          }
          else {
            // break out and return the failed HTTPcode
            break;
          }
        }
        else if (statusCode == HttpURLConnection.HTTP_MOVED_PERM
            || statusCode == HttpURLConnection.HTTP_MOVED_TEMP
            || statusCode == HttpURLConnection.HTTP_SEE_OTHER) {

          // if possible, just redirect to the given address
          if (redirectCount++ < 15) {
            // redirectCount++ < 15 holds for counts 0 through 14, so at most 15 redirects are
            // followed and the next 3xx ends the loop with that status.
            closeSocket(socket);

            String name;
            String sValue;

            Iterator iter = httpHeader.keySet().iterator();
            while (iter.hasNext()) {
              Object nextElement = null;
              name = null;
              try {
                nextElement = iter.next();
                name = (String) nextElement;
              }
              catch (ClassCastException cce) {}

              List value = null;
              try {
                if (name != null) {
                  value = httpHeader.getValues(name);
                }
              }
              catch (ClassCastException cce) {}

              if (value != null) {
                try {
                  sValue = (String) value.get(0);
                }
                catch (Exception e) {}
              }
            }

            // Any failure reading the header leaves redirectAddress null.
            String redirectAddress = null;
            try {
              redirectAddress = httpHeader.getValue("location");
            }
            catch (Exception e) {}

            // Without a Location header the same request is repeated after 50 ms, and each repeat
            // counts against the redirect limit.
            if (redirectAddress == null) {
              try {
                Thread.sleep(50); // let's sleep for 50ms
              }
              catch (InterruptedException ie) {

              }
            }
            else {
              Logger.log(Level.FINE, "HttpClientSocket is being redirected to: "
                  + redirectAddress);
              // check to see if this is a redirect with no server info
              if (redirectAddress.startsWith("/")) {
                UrlParser redirectParser = parser;
                String redirectUrl = redirectParser.scheme() + "://";
                String hostname = redirectParser.host();
                int port = redirectParser.port() != -1 ? redirectParser.port()
                    : (redirectParser.scheme().equals("https") ? 443 : 80);
                parser = new UrlParser(redirectUrl + hostname + ":" + port + redirectAddress);
              }
              else {
                // An absolute Location replaces the whole target and may change scheme, host or
                // port.
                parser = new UrlParser(redirectAddress);
              }
            }

          }
          else {
            break;
          }
        }
        else {
          // Any other status closes the connection and ends the loop; statusCode keeps the
          // received code.
          socket.close();
          break;
        }
      }
    }
    catch (IOException ex) {
      System.out.println("HttpClientSocket caught IOException: "
          + ex.getClass().getName() + " - " + ex.getMessage());

      String t_msg = ex.getMessage();
      // When the message contains "Proxy returns", 14 characters (the 13-character marker plus
      // one) are skipped and characters 10 to 12 of the rest are parsed as the status; a
      // non-numeric result leaves statusCode unchanged. Other messages go to errorMessage for
      // getReasonPhrase.
      int t_int = t_msg == null ? -1 : t_msg.indexOf("Proxy returns");
      if (t_int > -1) {
        String t_str = t_msg.substring(t_int + 14).substring(10, 13);
        try {
          statusCode = Integer.parseInt(t_str);
        }
        catch (NumberFormatException nfe) {
        }
      }

      else {
        errorMessage = ex.getMessage();
      }

    }
    catch (Throwable tr) {

      // Other throwables, including a non-numeric status code, are only printed, so errorMessage
      // stays null.
      System.out.println("Caught throwable: " + tr.getClass().getName() + ": "
          + tr.getMessage());
    }

    // Reached after a synchronous run or any failure; marking the head as read stops
    // ensureConnected from trying to parse it again.
    pendingResponse = false;
    finalized = true;

  } // end of method

  // ----------------------------------------------------------------------------
  /**
   * Create a Socket without connecting it.
   * 
   * @return The new unconnected Socket.
   */
  // ----------------------------------------------------------------------------
  private Socket createUnconnectedSocket() {
    // Requests 4194304-byte (4 MiB) send and receive buffers and the connect timeout before
    // connecting; if setting an option fails, the socket keeps the system default for it.
    Socket s = new Socket();

    try {
      s.setReceiveBufferSize(4194304);
      s.setSendBufferSize(4194304);
      s.setSoTimeout(connectTimeout);
    }
    catch (SocketException se) {
    }

    return s;
  } // end of method createUnconnectedSocket

  // ------------------------------------------------------------------------------------
  /**
   * Write an HTTP request to the given URL.
   * 
   * @param url    The URL which defines the HTTP server to be contacted.
   * @param chunk  The request body to be transmitted via HTTP.
   * @param output The output stream to write to.
   */
  // ------------------------------------------------------------------------------------
  private void writeRequest(UrlParser url, ServerSettings serverSettings, byte[] chunk,
      OutputStream output) throws IOException {
    // These locals hold the proxy credentials and shadow the fields; this.username and
    // this.password are used for the Authorization header further down.
    String username = null, password = null;
    if (serverSettings != null) {
      username = serverSettings.getUsername();
      password = serverSettings.getPassword();
    }

    String scheme = url.scheme();
    String host = url.host();
    // The https test and default ports match those used in execute.
    boolean usingSSL = scheme.startsWith("https");
    int port = url.port();
    if (port == -1) {
      port = usingSSL ? 443 : 80;
    }

    String path = url.path();
    // An empty path becomes "/" so the request line always has a target.
    if (path.length() == 0) {
      path = "/";
    }

    String query = url.query();

    StringBuilder builder = new StringBuilder(512);

    builder.append(method.toUpperCase().trim());
    // if using a proxy, you need the scheme, host, port, and path.
    if (usingProxy && !usingSSL) {
      builder.append(" ");
      builder.append(scheme);
      builder.append("://");
      builder.append(host);
      builder.append(":");
      builder.append(port);
      builder.append(path);
    }
    else {
      builder.append(" ");
      builder.append(path);
    }
    // now add the query string
    if (query != null) {
      builder.append("?");
      builder.append(query);
    }
    builder.append(" ");
    builder.append(httpVersion);
    builder.append("\r\n");

    // A built-in agent string replaces a null userAgent, so a User-Agent header is always written.
    String agent = userAgent == null ? "POC PDS 2.6AA" : userAgent;

    if (agent != null) {
      builder.append("User-Agent: ");
      builder.append(agent);
      builder.append("\r\n");
    }

    builder.append("Content-Type: ");
    // A null or empty contentType falls back to text/html in the header, though the POST length
    // and body logic below still call methods on contentType itself.
    if (contentType != null && contentType.length() > 0) {
      builder.append(contentType);
    }
    else {
      builder.append("text/html");
    }
    builder.append("\r\n");
    // Proxy-Connection and Proxy-Authorization are written only for plain HTTP through a proxy;
    // every other request gets a Connection header instead.
    if (usingProxy && !usingSSL) {

      if (keepAlive) {
        builder.append("Proxy-Connection: keep-alive");
      }
      else {
        builder.append("Proxy-Connection: close");
      }

      builder.append("\r\n");

      // Basic proxy credentials are sent when either the username or the password is non-empty.
      if ((username != null && username.length() > 0)
          || (password != null && password.length() > 0)) {

        builder.append("Proxy-Authorization: ");
        builder.append("Basic ");
        builder.append(encodeBasicAuth(username, password));
        builder.append("\r\n");
      }
    }
    else {

      if (keepAlive) {
        builder.append("Connection: keep-alive");
      }
      else {
        builder.append("Connection: close");
      }

      builder.append("\r\n");

    }

    builder.append("Host: ");
    builder.append(host);
    builder.append("\r\n");

    // Written only when acceptEncoding is non-zero, with the name at that index in
    // contentEncodings.
    if (acceptEncoding != 0) {
      builder.append("Accept-Encoding: ");
      builder.append(contentEncodings[acceptEncoding]);
      builder.append("\r\n");
    }

    // A preset authorization string wins; otherwise basic credentials from the fields are sent
    // when either is non-empty.
    if (authorization == null) {
      if ((this.username != null && this.username.length() > 0)
          || (this.password != null && this.password.length() > 0)) {

        builder.append("Authorization: ");
        builder.append("Basic ");
        builder.append(encodeBasicAuth(this.username, this.password));
        builder.append("\r\n");
      }
    }
    else {

      builder.append("Authorization: ");
      builder.append(authorization);
      builder.append("\r\n");
    }

    if (chunk != null) {
      byte[] content = chunk;

      // identity is the default, so it's treated as a 'no compression' case
      if (contentEncoding == 2) {
        builder.append("Content-Encoding: ");
        builder.append(contentEncodings[contentEncoding]);
        builder.append("\r\n");

        ByteArrayInputStream bais = new ByteArrayInputStream(chunk);
        ByteArrayOutputStream compressedContent = new ByteArrayOutputStream();
        OutputStream gzos = new GZIPOutputStream(compressedContent, 32768);

        try {
          int len = 0;
          final int blocksize = 1024; // copy in chunks of 1KB
          byte[] buffer = new byte[blocksize];
          while ((-1 != (len = bais.read(buffer)))) {
            gzos.write(buffer, 0, len);
          }
        }
        finally {
          if (bais != null) {
            bais.close();
          }
          bais = null;

          if (gzos != null) {
            // Closing the gzip stream writes its trailer, so toByteArray must come after this
            // close to hold a complete gzip body.
            gzos.close();
          }
          gzos = null;
        }
        content = compressedContent.toByteArray();
        compressedContent = null;
      }

      builder.append("Content-Length: ");
      // For a POST of a 10-byte form with bulkLength 0 the length is 12, covering the trailing
      // CRLF written after the body; with application/ipp it is 10; any other method sends
      // bulkLength only, because no body is written.
      if (method.toUpperCase().equals("POST")) {

        if (contentType.equalsIgnoreCase("application/ipp")) {

          builder.append(content.length + bulkLength);
        }
        else {

          builder.append(content.length + bulkLength + 2);
        }
      }
      else {
        builder.append(bulkLength);
      }

      builder.append("\r\n");
      builder.append("\r\n");

      // The dump holds the whole header block, not just the request line.
      if (logRequests) {
        saveRequestToFile(builder.toString());
      }

      // write request header; only the request line is logged, the headers may carry credentials
      Logger.log(Level.FINE, "Writing http request: " + builder.substring(0, builder.indexOf("\r\n")));

      // Header bytes use the platform default charset.
      output.write(builder.toString().getBytes());

      Logger.log(Level.FINE, "... written.");

      // ONLY write the content if method is POST
      if (method.toUpperCase().equals("POST")) {
        // write request body
        output.write(content);

        if (!contentType.equalsIgnoreCase("application/ipp")) {
          output.write("\r\n".getBytes()); // only write extra CR LF if MIME
          // encoded form
        }
      }
      content = null;
    }
    else {
      // With no in-memory body, only the length of the bulk data that execute copies afterwards is
      // announced.
      builder.append("Content-Length: ");
      builder.append(bulkLength);
      builder.append("\r\n");

      builder.append("\r\n");

      if (logRequests) {
        saveRequestToFile(builder.toString());
      }

      // write request header; only the request line is logged, the headers may carry credentials
      Logger.log(Level.FINE, "Writing http request: " + builder.substring(0, builder.indexOf("\r\n")) + "...");

      output.write(builder.toString().getBytes());
      Logger.log(Level.FINE, "... written.");
    }

    // Flushes so the request is fully sent before execute copies bulk data or reads the response.
    output.flush();
  } // end of method writeRequest

  /**
   * Overwrites request.txt in the working directory; any I/O error is ignored.
   */
  private void saveRequestToFile(String request) {

    OutputStream outStream = null;
    try {
      File outFile = new File("request.txt");
      outStream = new FileOutputStream(outFile);
      outStream.write(request.getBytes());
    }
    catch (FileNotFoundException ex) {
    }
    catch (IOException ex) {
    }
    finally {
      if (outStream != null)
        try {
          outStream.close();
        }
        catch (Throwable t) {}
    }

  } // saveRequestToFile

  /**
   * A null part becomes empty, so username "a" with a null password encodes "a:".
   */
  private String encodeBasicAuth(String username, String password) {
    StringBuilder builder = new StringBuilder(32);
    if (username != null) {
      builder.append(username);
    }
    builder.append(":");
    if (password != null) {
      builder.append(password);
    }

    return Base64Codec.encode(builder.toString());
  }

  // ----------------------------------------------------------------------------
  /**
   * Read a line from an input stream.
   * 
   * @param in The input stream
   * @return The string.
   */
  // ----------------------------------------------------------------------------
  public static String readLine2(InputStream in) {

    int current;
    StringBuilder line = new StringBuilder(64);
    try {
      while (true) {
        // Each byte is narrowed to a signed byte before the checks. CR ends the line and the
        // following byte is discarded as its LF; end of stream also ends it, and a bare LF is kept
        // as text. For "HTTP/1.1 200 OK\r\n" this returns "HTTP/1.1 200 OK", and after a read
        // timeout it returns what was read so far.
        current = (int) ((byte) in.read());

        if (current == 13) { // carriage return
          in.read(); // eat the LF
          break;
        }
        else if (current < 0) {
          break;
        }
        line.append((char) current);
      }
    }
    catch (SocketTimeoutException ste) {
    } // eat the exception

    catch (Exception e) {
    }

    return line.toString();
  } // end of method readLine2

  // ----------------------------------------------------------------------------
  /**
   * Close the given socket.
   * 
   * @param s The socket to close.
   */
  // ----------------------------------------------------------------------------
  public static void closeSocket(Socket s) {
    // A null socket is a no-op, and errors from close are swallowed.
    if (s == null) {
      return;
    }

    try {
      s.close();
    }
    catch (Throwable t) {
    }

    try {
      s = null;
    }
    catch (Throwable t) {
    }
  } // end of method closeSocket

  @Override
  public void setStreaming(boolean streaming) {
    // Turns the request-header dump to request.txt on or off; execute's synchronous mode is
    // unaffected.
    logRequests = streaming;
  } // setStreaming

  @Override
  public void setAsync(boolean async) {
    // Turns the response-header dump to res_hdrs.txt on or off; whether execute waits for the
    // reply is chosen only by its argument.
    logResponseHeaders = async;
  } // setAsync

  @Override
  public void setBody(byte[] body) {
    requestBody = body;
  } // setBody(byte[])

  @Override
  public void setReadTimeout(int timeout) {
    readTimeout = timeout;
  } // setReadTimeout

  @Override
  public void setKeepAlive(boolean keep) {
    keepAlive = keep;
  } // setKeepAlive

  /**
   * Finishes an execute(false) call by parsing the status line and headers exactly as execute
   * does, but without following redirects or retrying a 404; a non-numeric status code propagates
   * to the caller here.
   */
  public void finalizePendingConnection() throws IOException {
    Logger.log(Level.FINE, "This is HttpClientSocket.finalizePendingConnection().");
    // Requires a connected socket, so calling before execute fails with an IOException.
    if (socket == null || !socket.isConnected()) {
      throw new IOException("Not Connected");
    }

    if (finalized == true) {
      return;
    }

    // When the head was neither read nor pending, nothing is read and the flags stay as they are.
    if (pendingResponse) {

      InputStream istrm;

      Logger.log(Level.FINE, "About to connect to socket input stream...");
      istrm = socket.getInputStream();
      Logger.log(Level.FINE, "... connected.");

      // read and parse the http status line
      String line;

      Logger.log(Level.FINE, "HttpClientSocket is about to read HTTP response line...");

      line = readLine2(istrm);

      Logger.log(Level.FINE, "... read complete.");

      StringTokenizer tokens = new StringTokenizer(line, " ");
      if (tokens.countTokens() < 2) {
        // was there just a blank line? try another one
        line = readLine2(istrm);
        tokens = new StringTokenizer(line, " ");
      }
      if (tokens.countTokens() < 2) {
        throw new IOException("Unparsable HTTP response: " + line);
      }

      // skip the HTTP version
      tokens.nextToken();

      String httpResponseCode = tokens.nextToken();
      statusCode = Integer.parseInt(httpResponseCode);

      Rfc822Header httpHeader = new Rfc822Header(istrm);

      // get content length:
      try {
        String contentLengthS = httpHeader.getValue("content-length");
        if (contentLengthS != null) {
          contentLength = Integer.parseInt(contentLengthS);
        }
      }
      catch (NumberFormatException nfe) {
        contentLength = 0;
      }
      // get content encoding:
      String contentEncodingS = httpHeader.getValue("content-encoding");
      if (contentEncodingS == null) {
        contentEncoding = 0;
      }
      else {
        if (contentEncodingS.equalsIgnoreCase("deflate")) {
          contentEncoding = 1;
        }
        else if (contentEncodingS.equalsIgnoreCase("gzip")) {
          contentEncoding = 2;
        }
        else if (contentEncodingS.equalsIgnoreCase("identity")) {
          contentEncoding = 0;
        }
        else {
          contentEncoding = 0;
        }
      }

      String type = httpHeader.getValue("content-type");
      if (type != null && type.indexOf("charset=") > -1) {
        String characterEncoding = type.substring(type.indexOf("charset=") + 8);
        if (characterEncoding.indexOf(";") > -1) {
          characterEncoding = characterEncoding.substring(0, characterEncoding.indexOf(";"));
        }
        characterEncoding = characterEncoding.trim();
        charset = characterEncoding;
      }

      if (logResponseHeaders) {
        OutputStream outStream = null;
        try {
          File outFile = new File("res_hdrs.txt");
          outStream = new FileOutputStream(outFile);
          String httpLine = line;

          outStream.write(httpLine.getBytes());
          outStream.write("\r\n".getBytes());
          Iterator headers = httpHeader.keySet().iterator();
          while (headers.hasNext()) {
            String key = (String) headers.next();
            String value = httpHeader.getValue(key);
            outStream.write((key + ": " + value + "\r\n").getBytes());
          }
        }
        catch (FileNotFoundException ex) {
        }
        catch (IOException ex) {
        }
        finally {
          if (outStream != null) {
            try {
              outStream.close();
            }
            catch (Throwable t) {}
          }
        }
      }

      // Set only after the head is fully parsed, so a failure above lets a later call try again.
      finalized = true;
      pendingResponse = false;
    }

  }

  public String getCharset() throws IOException {
    ensureConnected();
    if (charset == null) {
      return "utf-8";
    }
    return charset;
  }

  @Override
  public String getResponseText() throws IOException {
    ensureConnected();
    byte[] body = getResponseBytes();
    try {
      // An unknown charset name falls back to the platform default charset.
      return new String(body, getCharset());
    }
    catch (UnsupportedEncodingException uee) {
      return new String(body);
    }
  }

  @Override
  public InputStream getResponseStream() throws IOException {
    ensureConnected();
    // The raw socket stream is returned undecoded, even for a compressed response; only
    // getResponseBytes decompresses.
    return socket.getInputStream();
  }

  public OutputStream getRequestBodyStream() throws IOException {
    if (socket == null) {
      throw new IOException("Not Connected");
    }
    // Created once per connection: a gzip wrapper when contentEncoding is 2, otherwise a buffered
    // stream with a 32768-byte buffer, so data reaches the socket only when it is flushed.
    if (bodyOutputStream == null) {
      if (contentEncoding == 2) {
        bodyOutputStream = new GZIPOutputStream(socket.getOutputStream(), 32768);
      }
      else {
        bodyOutputStream = new BufferedOutputStream(socket.getOutputStream(), 32768);
      }
    }
    return bodyOutputStream;
  }

  @Override
  public void setRequestStream(InputStream input) {
    bulkInput = input;
  }

  @Override
  public byte[] getResponseBytes() throws IOException {
    ensureConnected();

    // Codes 1 and 2 are decompressed after reading; contentLength is passed to readBytes in both
    // branches.
    if (getCompression() == 1 || getCompression() == 2) {
      return decompress(readBytes(socket.getInputStream(), contentLength), getCompression());
    }
    else {
      return readBytes(getResponseStream(), contentLength);
    }
  }

  /**
   * Guards every response getter: it fails when there was never a socket and reads a pending
   * response head first.
   */
  private void ensureConnected() throws IOException {
    if (socket == null) {
      throw new IOException("Not Connected");
    }

    if (finalized == false) {
      finalizePendingConnection();
    }
  }

  @Override
  public void disconnect() {
    // Closes the socket without reading any remaining response data.
    closeSocket(socket);
  }

  @Override
  public Throwable getError() {
    return lastError;
  }

} // end of class HttpClientSocket
