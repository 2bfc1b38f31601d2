/*
 * Builds the reply to a server status request, either as a plain key=value string or as an XML
 * document. The XML form collects uptime, job counts, the next job ID, the local address, and the
 * configured port and thread-pool settings. It then appends a report that it gets by reflection
 * from a settings class, chosen by which core is running. Each optional section has its own try
 * block, so a failure there drops only that section and the document still closes properly. Both
 * process methods leave their result in responseString rather than returning it.
 */
package com.sollavik.focus.common.commands;

import com.sollavik.focus.common.AdminCredentials;
import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.ServerSettings;
import com.sollavik.focus.common.PJAFileWriterLocator;
import com.sollavik.focus.common.config.Config;
import com.sollavik.focus.common.config.ConfigSettings;
import com.sollavik.focus.common.webserver.WebServerControl;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class GetServerStatusCommand extends FocusCommand  {

	/**
	 * Because this is final and true, the guard near the end of processXML always runs the
	 * reflective settings report.
	 */
	private final boolean paranoid = true;
	
	public GetServerStatusCommand() {
		super();
	}

	public GetServerStatusCommand(AdminCredentials endUserCredentials) {
		super(endUserCredentials);
	}
	
	/**
	 * The job commands choose between two authenticator types depending on context; this command
	 * always supplies the same one.
	 */
	@Override
	protected CommandAuthenticator getCommandAuthenticator() {
		return new AlwaysOKCommandAuthenticator(this);
	}
	
	@Override
	protected void processPlain() {
		// The plain reply is the literal return_code=0 followed by whatever appendParameter
		// produces for the total job count; the code is never anything but 0 here.
		StringBuilder sb = new StringBuilder(1024);
		
		sb.append("return_code");
		sb.append("=");
		sb.append("0");

		sb.append(appendParameter("job_count", Integer.toString(getJobCount())));
		
		responseString = sb.toString();
	}
	
	@Override
	protected void processXML() {
		
		StringBuilder sb = new StringBuilder(1024*4);
		
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\" standalone=\"yes\"?>"); sb.append("\r\n");
		// The root element is named after commandName and carries the server version attribute and
		// a responseCode that is always "0", even when later sections are dropped.
		sb.append("<"); sb.append(commandName);
		sb.append(" ");sb.append(getServerVersionAttribute());sb.append(" ");
		sb.append("responseCode");sb.append("=");sb.append("\""); sb.append("0"); sb.append("\"");
		sb.append(">");
		
		sb.append("\r\n");
		
		sb.append(" ");sb.append(" ");
		sb.append("<"); sb.append("uptime"); sb.append(">");
		// Uptime is written exactly as the WebServerControl singleton returns it, with no
		// formatting.
		sb.append(WebServerControl.getInstance().getUptime());
		sb.append("<"); sb.append("/"); sb.append("uptime"); sb.append(">");
		sb.append("\r\n");
		
		sb.append(" ");sb.append(" ");
		sb.append("<"); sb.append("currentJobs"); sb.append(">");
		sb.append("\r\n");

		// Each count is a separate query to the locator, and the total is not computed as cc + nc,
		// so the three values can come from slightly different moments if jobs change state
		// between the calls.
		int cc = getJobCount(true);
		int nc = getJobCount(false);
		int n = getJobCount();
		
		sb.append(" ");sb.append(" ");sb.append(" ");sb.append(" ");
		sb.append("<"); sb.append("completedJobCount");sb.append(">");
		sb.append(cc);
		sb.append("<"); sb.append("/"); sb.append("completedJobCount"); sb.append(">");
		sb.append("\r\n");

		sb.append(" ");sb.append(" ");sb.append(" ");sb.append(" ");
		sb.append("<"); sb.append("notCompletedJobCount"); sb.append(">");
		sb.append(nc);
		sb.append("<"); sb.append("/"); sb.append("notCompletedJobCount"); sb.append(">");
		sb.append("\r\n");

		sb.append(" ");sb.append(" ");sb.append(" ");sb.append(" ");
		sb.append("<"); sb.append("totalJobCount"); sb.append(">");
		sb.append(n);
		sb.append("<"); sb.append("/"); sb.append("totalJobCount"); sb.append(">");
		sb.append("\r\n");

		sb.append(" ");sb.append(" ");
		sb.append("<"); sb.append("/"); sb.append("currentJobs"); sb.append(">");
		sb.append("\r\n");

		sb.append(" ");sb.append(" ");
		sb.append("<"); sb.append("nextJobID"); sb.append(">");
		// Any failure reading the next job ID still produces the element, holding *unknown*
		// instead of a number.
		try {
			sb.append(Config.getService().getInt(ConfigSettings.nextJobId));
		} catch (Throwable t) {
			sb.append("*unknown*");
		}
		sb.append("<"); sb.append("/"); sb.append("nextJobID"); sb.append(">");
		sb.append("\r\n");
		
		// If the local host cannot be resolved, this stays null and the whole localIPAddress
		// element is left out.
		InetAddress Localhost = null;
		try {
	        Localhost = InetAddress.getLocalHost();
		} catch (UnknownHostException e) {
			
		}
        
        if (Localhost != null) {
    		sb.append(" ");sb.append(" ");
    		sb.append("<"); sb.append("localIPAddress"); sb.append(">");
    		// On a listener core the element is present, but its value is replaced with the word
    		// suppressed.
    		if (AppContext.isListenerCore()) {
    			sb.append("suppressed");
    		} else {
    			sb.append(Localhost.getHostAddress());
    		}
    		sb.append("<"); sb.append("/"); sb.append("localIPAddress"); sb.append(">");
    		sb.append("\r\n");
        }

        // All six port settings are read before anything is appended, so a failure while reading
        // them leaves out both ippPorts and threadPool, with no half-written element.
        try {
			ConfigSettings s = Config.getService();
			
			boolean defaultEnabled = s.getBoolean(ConfigSettings.defaultPortEnabled);
			int defaultPort = s.getInt(ConfigSettings.defaultPort);
			boolean active1 = s.getBoolean(ConfigSettings.port1Active);
			int port1 = s.getInt(ConfigSettings.port1);
			boolean active2 = s.getBoolean(ConfigSettings.port2Active);
			int port2 = s.getInt(ConfigSettings.port2);
			
			sb.append(" ");sb.append(" ");
			sb.append("<"); sb.append("ippPorts"); sb.append(">");
			sb.append("\r\n");
			
			sb.append(" ");sb.append(" ");sb.append(" ");sb.append(" ");
			// Three fixed entries are always written: index 0 is the default port and 1 and 2 are
			// the extra ports. Each reports its number and flag even when inactive.
			sb.append("<"); sb.append("port portIndex=\"0\""); sb.append(">");
			sb.append("\r\n");
			sb.append(" ");sb.append(" ");sb.append(" ");sb.append(" ");sb.append(" ");sb.append(" ");
			sb.append("<"); sb.append("tcpPort"); sb.append(">");
			sb.append(defaultPort);
			sb.append("<"); sb.append("/"); sb.append("tcpPort"); sb.append(">");
			sb.append("\r\n");		
			sb.append(" ");sb.append(" ");sb.append(" ");sb.append(" ");sb.append(" ");sb.append(" ");
			sb.append("<"); sb.append("active"); sb.append(">");
			// Boolean.toString yields exactly true or false, so the active elements hold only
			// those two words.
			sb.append(Boolean.toString(defaultEnabled).trim());
			sb.append("<"); sb.append("/"); sb.append("active"); sb.append(">");
			sb.append("\r\n");
			sb.append(" ");sb.append(" ");sb.append(" ");sb.append(" ");
			sb.append("<"); sb.append("/"); sb.append("port"); sb.append(">");
			sb.append("\r\n");

			sb.append(" ");sb.append(" ");sb.append(" ");sb.append(" ");
			sb.append("<"); sb.append("port portIndex=\"1\""); sb.append(">");
			sb.append("\r\n");
			sb.append(" ");sb.append(" ");sb.append(" ");sb.append(" ");sb.append(" ");sb.append(" ");
			sb.append("<"); sb.append("tcpPort"); sb.append(">");
			
			sb.append(port1);
			sb.append("<"); sb.append("/"); sb.append("tcpPort"); sb.append(">");
			sb.append("\r\n");		
			sb.append(" ");sb.append(" ");sb.append(" ");sb.append(" ");sb.append(" ");sb.append(" ");
			sb.append("<"); sb.append("active"); sb.append(">");
			sb.append(Boolean.toString(active1).trim());
			sb.append("<"); sb.append("/"); sb.append("active"); sb.append(">");
			sb.append("\r\n");
			sb.append(" ");sb.append(" ");sb.append(" ");sb.append(" ");
			sb.append("<"); sb.append("/"); sb.append("port"); sb.append(">");
			sb.append("\r\n");

			sb.append(" ");sb.append(" ");sb.append(" ");sb.append(" ");
			sb.append("<"); sb.append("port portIndex=\"2\""); sb.append(">");
			sb.append("\r\n");
			sb.append(" ");sb.append(" ");sb.append(" ");sb.append(" ");sb.append(" ");sb.append(" ");
			sb.append("<"); sb.append("tcpPort"); sb.append(">");
			
			sb.append(port2);
			sb.append("<"); sb.append("/"); sb.append("tcpPort"); sb.append(">");
			sb.append("\r\n");		
			sb.append(" ");sb.append(" ");sb.append(" ");sb.append(" ");sb.append(" ");sb.append(" ");
			sb.append("<"); sb.append("active"); sb.append(">");
			sb.append(Boolean.toString(active2).trim());
			sb.append("<"); sb.append("/"); sb.append("active"); sb.append(">");
			sb.append("\r\n");
			sb.append(" ");sb.append(" ");sb.append(" ");sb.append(" ");
			sb.append("<"); sb.append("/"); sb.append("port"); sb.append(">");
			sb.append("\r\n");

			sb.append(" ");sb.append(" ");
			sb.append("<"); sb.append("/"); sb.append("ippPorts"); sb.append(">");
			sb.append("\r\n");
			
			// The thread-pool values are read before their element opens. A failure here drops
			// threadPool alone, and the ippPorts block already appended stays.
			int minThreads = ServerSettings.getMinThreads();
			int maxThreads = ServerSettings.getMaxThreads();
			int socketBacklog = ServerSettings.getServerSocketBacklog();
			int timeout = ServerSettings.getSocketTimeout();
			int shutdelay = ServerSettings.getSocketShutdownDelay();
			
			sb.append(" ");sb.append(" ");
			sb.append("<"); sb.append("threadPool"); sb.append(">");
			sb.append("\r\n");
			
			sb.append(" ");sb.append(" ");sb.append(" ");sb.append(" ");
			sb.append("<"); sb.append("minimum"); sb.append(">");
			sb.append(minThreads);
			sb.append("<"); sb.append("/"); sb.append("minimum"); sb.append(">");
			sb.append("\r\n");
			
			sb.append(" ");sb.append(" ");sb.append(" ");sb.append(" ");
			sb.append("<"); sb.append("maximum"); sb.append(">");
			sb.append(maxThreads);
			sb.append("<"); sb.append("/"); sb.append("maximum"); sb.append(">");
			sb.append("\r\n");
			
			sb.append(" ");sb.append(" ");sb.append(" ");sb.append(" ");
			sb.append("<"); sb.append("socketBacklog"); sb.append(">");
			sb.append(socketBacklog);
			sb.append("<"); sb.append("/"); sb.append("socketBacklog"); sb.append(">");
			sb.append("\r\n");
			
			sb.append(" ");sb.append(" ");sb.append(" ");sb.append(" ");
			sb.append("<"); sb.append("timeout"); sb.append(">");
			sb.append(timeout);
			sb.append("<"); sb.append("/"); sb.append("timeout"); sb.append(">");
			sb.append("\r\n");

			sb.append(" ");sb.append(" ");sb.append(" ");sb.append(" ");
			sb.append("<"); sb.append("socketShutdownDelay"); sb.append(">");
			sb.append(shutdelay);
			sb.append("<"); sb.append("/"); sb.append("socketShutdownDelay"); sb.append(">");
			sb.append("\r\n");

			sb.append(" ");sb.append(" ");
			sb.append("<"); sb.append("/"); sb.append("threadPool"); sb.append(">");
			sb.append("\r\n");
		} catch (Throwable e1) {
			// something went wrong with the configuration load so don't report it
		}
		
		if (paranoid) {
			
			try {
				
				Class<?> settingsType = null;
				Constructor<?> settingsConstructor;
				Object obj;
				Method settingsPrinterCount;
				String result;
				
				// A director core loads DirectorSettings; every other context loads
				// ListenerSettings.
				if (AppContext.isDirectorCore()) {
					settingsType = Class.forName("com.sollavik.focus.director.settings.DirectorSettings");
				} else {
					settingsType = Class.forName("com.sollavik.focus.listener.settings.ListenerSettings");
				}
				// The chosen class must have a public no-argument constructor, a no-argument load
				// method, and getServerStatusReport(boolean). load is invoked on the new instance
				// before the report is requested.
				settingsConstructor = settingsType.getConstructor((Class[])null);
				Method settingsLoad = settingsType.getMethod("load", (Class[])null);
				obj = settingsConstructor.newInstance((Object[])null);
				settingsLoad.invoke(obj, (Object[])null);
				settingsPrinterCount = settingsType.getMethod("getServerStatusReport", boolean.class);
				// The report is requested with true and appended unchanged as an XML fragment
				// inside the root element. Any throwable along this path is swallowed, and the
				// report is simply absent.
				result = (String)settingsPrinterCount.invoke(obj, new Boolean(true));
				
				sb.append(result);
			
			} catch (Throwable t) {
				
			}
		}
		
		// The closing tag is written after every optional section, so the root element is closed
		// whatever was dropped.
		sb.append("<"); sb.append("/"); sb.append(commandName); sb.append(">");
		
		// set the responseString
		responseString = sb.toString();
		
	}
	
	/**
	 * Both process methods get counts only through these two delegates to the PJAFileWriterLocator
	 * singleton, so overriding them changes both reply formats.
	 */
	protected int getJobCount() {
		return PJAFileWriterLocator.getInstance().getJobCount();
	}
	
	protected int getJobCount(boolean completed) {
		return PJAFileWriterLocator.getInstance().getJobCount(completed);
	}
	
	/**
	 * This command adds no parameters of its own: the request is just the common header from
	 * initializeRequestStringBuilder, built after setCommandID, logged, then returned.
	 */
	public String getRequestString()
	{
		setCommandID();
		StringBuilder sb = initializeRequestStringBuilder();

		logRequestString(sb.toString());
		
		return sb.toString();
	}
}
