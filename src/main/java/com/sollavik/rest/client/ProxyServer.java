/*
 * Normalizes a proxy address and its credentials before they are used to attach a proxy. update
 * adds an http scheme when none is given, parses the address as a URL, moves any user info
 * embedded in it into username and password, and stores the URL rebuilt without that user info. A
 * username of the form DOMAIN\USER is then split into domain and user. The setters overwrite
 * fields directly and do no parsing.
 */
package com.sollavik.rest.client;

import java.net.MalformedURLException;
import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ProxyServer simple class holding the proxy settings
 *
 */
public class ProxyServer {
    private static final Logger LOGGER = LoggerFactory.getLogger(ProxyServer.class);

    private URL addressUrl = null;
    /**
     * Kept exactly as passed; a port written in the address stays inside addressUrl instead.
     */
    private int port = -1;
    private String username = null;
    private String password = null;
    private String domain = null;

    /**
     * constructor, builds the Url
     * 
     * @param address
     * @param port
     * @param username
     * @param password
     * @throws MalformedURLException
     */
    public ProxyServer(String address, int port, String username, String password) throws MalformedURLException {
        update(address, port, username, password);
    }

    /**
     * parses full address so we can turn into URL
     * 
     * @param address
     * @param port
     * @param username
     * @param password
     * @throws MalformedURLException
     */
    public void update(String address, int port, String username, String password) throws MalformedURLException {
        // Argument credentials are stored first so user info in the address can override them.
        this.port = port;
        this.username = username;
        this.password = password;

        if (address.indexOf("://") == -1) {
            address = "http://" + address;
        }

        // create URL from input
        try {
            this.addressUrl = new URL(address);
        } catch (MalformedURLException mue) {
            LOGGER.error("invalid proxy data", mue);
            throw (mue);
        }

        // pull it back apart
        String address2 = addressUrl.getProtocol() + "://";
        int index = addressUrl.getAuthority().indexOf("@");
        if (index != -1) {
            address2 += addressUrl.getAuthority().substring(index + 1);
        } else {

            address2 += addressUrl.getAuthority();
        }
        if (addressUrl.getFile() != null) {
            address2 += addressUrl.getFile();
        }
        if (addressUrl.getQuery() != null) {
            address2 += addressUrl.getQuery();
        }

        // see if is userInfo there, and parse out
        if (addressUrl.getUserInfo() == null || addressUrl.getUserInfo().equals("")) {
            // can just turn back to proxy with the url we have
        } else {
            {
                // Without a colon only the username is replaced and the password argument stays.
                // With a colon, the text before the first colon becomes the username and the rest,
                // including any further colons, the password; both are trimmed.
                String userPass = addressUrl.getUserInfo();
                int colon = userPass.indexOf(":");
                if (colon == -1) {
                    this.username = userPass.trim();
                } else {
                    this.username = userPass.substring(0, colon).trim();
                    this.password = userPass.substring(colon + 1).trim();
                }
            }
        }

        // write it back out
        try {
            this.addressUrl = new URL(address2);
        } catch (MalformedURLException e) {
            LOGGER.error("problems rewritting url", e);
            throw (e);
        }

        // see if username is DOMAIN\USERNAME and separate
        if (this.username != null) {
            int domainSeparator = this.username.indexOf("\\");
            if (domainSeparator > 0) {
                this.domain = this.username.substring(0, domainSeparator);
                if (this.username.length() > (domainSeparator + 1)) {
                    this.username = this.username.substring(domainSeparator + 1);
                }
            }
        }

    }

    public URL getAddressUrl() {
        return addressUrl;
    }

    public void setAddressUrl(URL addressUrl) {
        this.addressUrl = addressUrl;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }
}
