/*
 * Chooses the ConfigSettings delegate for this process. The flag is computed once at class load
 * and is true in either core process; getService then returns the local delegate's instance, and
 * otherwise the remote one's.
 */
package com.sollavik.focus.common.config;

import com.sollavik.focus.common.AppContext;

import java.io.IOException;
import java.rmi.NotBoundException;

public class ConfigServiceLocator {

    // -------------------------------------------------------------------

    private static boolean remote = AppContext.isDirectorCore() || AppContext.isListenerCore();

    // -------------------------------------------------------------------

    public static ConfigSettings getService() throws IOException, NotBoundException {
        return ((remote ? LocalConfigDelegate.getInstance() : RemoteConfigDelegate.getInstance()));
    }
}
