/*
 * Exposes control of the web server over RMI. Each remote call fetches the shared WebServerControl
 * instance and passes its arguments through unchanged, returning that object's result. This class
 * keeps no state of its own, so every caller acts on the same server set.
 */
package com.sollavik.focus.common.rmi;

import com.sollavik.focus.common.webserver.WebServerControl;

import java.rmi.RemoteException;

public class IppServiceImpl extends FocusRMIService implements IppService {

    public IppServiceImpl() throws RemoteException {
    }

    public void startRunning(int port, boolean useSSL) {
        WebServerControl wsc = WebServerControl.getInstance();
        wsc.startRunning(port, useSSL);
    }
    
    public void stopRunning(int port) {
        WebServerControl wsc = WebServerControl.getInstance();
        wsc.stopRunning(port);
    }
    
    public void stopAll() {
        WebServerControl wsc = WebServerControl.getInstance();
        wsc.stopAll();
    }
    
    public boolean startAll() {
        WebServerControl wsc = WebServerControl.getInstance();
        return wsc.startAll();
    }
    
    public boolean isRunning(int port) {
        WebServerControl wsc = WebServerControl.getInstance();
        return wsc.isRunning(port);
    }
    
    public boolean isRunning() {
        WebServerControl wsc = WebServerControl.getInstance();
        return wsc.isRunning();
    }
    
}
