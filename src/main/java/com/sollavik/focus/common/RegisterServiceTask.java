package com.sollavik.focus.common;

import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;

import java.io.IOException;

import javax.jmdns.ServiceInfo;

/**
 * Task which communicates with JmDNS in order to register a service.
 */
final class RegisterServiceTask implements Runnable {

    final ZeroConfManager zeroConfManager;
    final ServiceInfo serviceInfo;

    /**
     * Constructor. Stores the Manager and Service Info objects for later reference.
     * 
     * @param zeroConfManager
     * @param serviceInfo
     */
    RegisterServiceTask(ZeroConfManager zeroConfManager, ServiceInfo serviceInfo) {
        this.zeroConfManager = zeroConfManager;
        this.serviceInfo = serviceInfo;
    }

    /*
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        try {
            // getJmDNS is called at run time, so the task uses whatever JmDNS instance the manager
            // holds then. An IOException is logged at FINE and dropped; other exceptions leave run
            // uncaught.
            this.zeroConfManager.getJmDNS().registerService(this.serviceInfo);
        }
        catch (IOException ioe) {
            Logger.log(Level.FINE, "While attempting to register service with name: "
                    + this.serviceInfo.getName() + ", caught IOException: "
                    + ioe.getClass().getName() + " - " + ioe.getMessage());
        }
    }
}
