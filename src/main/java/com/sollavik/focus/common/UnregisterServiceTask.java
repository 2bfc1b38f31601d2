package com.sollavik.focus.common;

import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;

import java.io.IOException;

import javax.jmdns.ServiceInfo;

/**
 * Task which communicates with JmDNS in order to remove a service registration.
 */
final class UnregisterServiceTask implements Runnable {

    final ZeroConfManager zeroConfManager;
    final ServiceInfo serviceInfo;

    /**
     * Constructor.
     * 
     * @param zeroConfManager
     * @param serviceInfo
     */
    UnregisterServiceTask(ZeroConfManager zeroConfManager, ServiceInfo serviceInfo) {
        this.zeroConfManager = zeroConfManager;
        this.serviceInfo = serviceInfo;
    }

    /*
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        // A null serviceInfo is logged and skipped. This means the catch below runs only after
        // unregisterService was attempted, with serviceInfo non-null. The manager itself is not
        // null-checked.
        try {
            // Check for a null service info object
            if (this.serviceInfo == null) {
                Logger
                        .log(Level.FINE, "Ignoring request to unregister null service.");
            }
            else {
                this.zeroConfManager.getJmDNS().unregisterService(this.serviceInfo);
            }
        }
        catch (IOException ioe) {
            Logger.log(Level.FINE, "While attempting to unregister service with name: "
                    + this.serviceInfo.getName() + ", caught IOException: "
                    + ioe.getClass().getName() + " - " + ioe.getMessage());
        }
    }
}
