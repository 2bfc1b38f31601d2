package com.sollavik.focus.director;

import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.ProxySettings;
import com.sollavik.focus.common.ServerSettings;
import com.sollavik.focus.common.config.ConfigSettings;
import com.sollavik.focus.common.destination.Printer;
import com.sollavik.focus.common.destination.PrinterMap;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.util.HostResolver;
import com.sollavik.focus.common.webserver.ProxyDiscovery;
import com.sollavik.ponmon.client.PonmonClient;
import com.sollavik.ponmon.common.enums.State;
import com.sollavik.ponmon.rest.pojo.BulkUpdateStatusPojo;
import com.sollavik.ponmon.rest.pojo.PrinterStatusPojo;
import com.sollavik.ponmon.rest.pojo.SystemStatusPojo;
import com.sollavik.rest.client.ProxyServer;
import com.sollavik.rest.client.RestClientException;
import com.sollavik.rest.common.CommonStatusCodes;
import com.sollavik.rest.common.pojo.AbstractRestStatus;
import com.sollavik.rest.common.pojo.RestStatus;
import com.sollavik.serialnumber.SerialNumber;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

/**
 * Timer task that sends this server's status to the QoS server. It resends only when the interval
 * has passed or something reported has changed. The last* fields hold what the previous report
 * used.
 */
public class QoSReportTask extends TimerTask {

	/**
	 * Zero makes the first interval check due, because the elapsed time then equals the current
	 * clock value.
	 */
	private long lastReportTime = 0;
	private short lastReportedStatus = -1; // will never match that setting!
	private String lastQoSURL = null; // will never match that setting!
	/**
	 * Null means the last report went without a proxy. proxyDiffers treats null on both sides as
	 * unchanged.
	 */
	private ProxyServer lastProxyServer = null;
	private boolean lastPrinterReporting = false;
	
	/**
	 * While set, every run reports, and the status sent is Stopped instead of Processing.
	 */
	private boolean stopped = false;
	
	public QoSReportTask() {
	}
	
	public void setStopped(boolean s) {
		stopped = s;
	}
	
	public void run() {
		
		// When the feature is off, the saved state is cleared so that turning it back on forces an
		// immediate report.
		if (ServerSettings.getEnableQoSFeature() == true) {
			
			//	If the server has been stopped, OR
			//	the configured update interval has elapsed, OR
			//	the current status reported by the server is different from the
			//	status we previously reported, OR
			//	the configured QoS server URL has changed from the value we used
			//	for our last status report, OR
			//	the proxy settings for that URL have changed, OR
			//	the setting of the printer status reporting toggle has changed
			//	since the last time we issued a status update, then
			//	re-deliver the status update to the QoS server.  Printer
			//	information is only sent to the QoS server if the toggle is set,
			//	so if there has been a change we want to report, we need to do so.
			if (stopped || isUpdateIntervalElapsed() == true || statusChanged() == true || urlChanged() == true || 
				proxyChanged() == true || printerReportingChanged() == true) {
				//	We can only send the status if we are configured with a
				//	valid software key / serial number.
				String swSerialNumber = ServerSettings.getSoftwareSerialNumber();
				// An invalid or missing key also clears the saved state, so the first run with a
				// valid key reports at once.
				if (isSerialNumberValid(swSerialNumber) == true) {
					
					Logger.log(Level.FINE, "QoS status reporting - about to issue status update.");
					
					String url = ServerSettings.getQoSURL();
					String swSN = ServerSettings.getSoftwareSerialNumber();
										
					// The proxy is resolved on every run because proxy settings or the PAC answer
					// may change. The object is kept for proxyChanged to compare later.
					ProxyServer ps = buildProxyServer(url);
					
					boolean includePrinterData = ServerSettings.getEnablePrinterStatusReporting();
					
					boolean ignoreCertChain = false;
					//	Ignore cert chain status for all HTTPS communication with
					//	QoS server if either SSL cert trust option is enabled:
					if (ServerSettings.getTrustAllPTSSSLCertificates() || ServerSettings.getTrustAllSSLCertificates()) {
						ignoreCertChain = true;
					}
					
					Logger.log(logLevel(), "Constructing PONMonClient object using arguments: " + url + ", " + swSN + ", " + (ignoreCertChain ? "true, " : "false, ") + 
							(ps == null ? "null" : ps.getAddressUrl().toExternalForm()));
					PonmonClient ponmonClient = new PonmonClient(url, swSN, ignoreCertChain, ps);
		
					Logger.log(logLevel(), "... PONMonClient object constructed.");
					
					BulkUpdateStatusPojo request = new BulkUpdateStatusPojo();
					SystemStatusPojo systemStatus = new SystemStatusPojo();
					systemStatus.setSystemId(ServerSettings.getSoftwareSerialNumber());
					
					short statusValue = getStatusValue();
					Logger.log(logLevel(), "Reporting QoS server status value: " + statusValue);
					
					systemStatus.setState(statusValue);
					request.getSystems().add(systemStatus);
					
					//	If the subfeature of including mapped printer status
					//	reporting with QoS status reporting is enabled, then we
					//	need to attach an entry for each configured printer.
					//	If no printers are configured, no entries are attached.
					if (includePrinterData) {
						PrinterMap pm = new PrinterMap(true);
						List<Printer> printers = new ArrayList<Printer> (pm.getPrinters().values());
						if (printers.isEmpty() == true) {
							Logger.log(logLevel(), "QoS status report will NOT include printer information - no printers have been configured.");
						} else {
							Logger.log(logLevel(), "QoS status report will include printer information - " + printers.size() + " printers configured.");
						}
						for (Printer p : printers) {
							PrinterStatusPojo pStatus = new PrinterStatusPojo();
							try {
								// A printer whose number does not parse as a decimal long is
								// logged and skipped. The report may then carry fewer entries than
								// the count logged above.
								pStatus.setPrinterId(Long.parseLong(p.sollavikNumber));
								request.getPrinters().add(pStatus);
							} catch (NumberFormatException nfe) {
								Logger.log(Level.CONFIG, "While constructing QoS status report request, " +
										"encountered unexpected Contoso Number value: " +
										p.sollavikNumber + " (" + p.sollavikName + "); " +
										"cannot report status for this destination.");
							}
						}
					} else {
						Logger.log(logLevel(), "QoS status report will NOT include printer information - subfeature is disabled.");
					}
					
					RestStatus response = null;
					try {
						Logger.log(logLevel(), "QoS Status report ready to transmit...");
						response = ponmonClient.bulkUpdateStatus(request);
						Logger.log(logLevel(), "... QoS status report transmitted.");
					} catch (RestClientException rce) {
						//	Need to pluck a status value out of the RestStatus which
						//	is attached to the RestClientException
						AbstractRestStatus ars = rce.getRestStatus();
						// A failed call still yields a status code when the exception carries a
						// RestStatus. Otherwise response stays null and the run is logged as
						// getting no response.
						if (ars instanceof RestStatus) {
							response = (RestStatus)ars;
						}					
					}					
					
					CommonStatusCodes ccResponse = null;
					if (response != null) ccResponse = CommonStatusCodes.fromCode(response.getStatusCode());
					if (ccResponse == null) {
						Logger.log(Level.FINE, "QoS status report request did not obtain any " +
								"response from QoS server" + (isDefaultQoSURL(url) ? (" at URL: " + url) : "") + "; is the QoS server running?");
					} else {
						if (ccResponse == CommonStatusCodes.OK) {
							Logger.log(Level.FINE, "QoS status report successfully delivered.");
						} else {
							Logger.log(Level.FINE, "QoS status report request obtained response " +
									"status code value: " + ccResponse.getStatusCode() + " with message: " + ccResponse.getStatusMessage());
						}
					}
					// State is recorded whether or not delivery succeeded. A failed report is not
					// resent until the interval passes or something changes.
					lastReportTime = System.currentTimeMillis();
					lastReportedStatus = statusValue;
					lastQoSURL = url;
					lastProxyServer = ps;
					lastPrinterReporting = includePrinterData;
				} else {
					Logger.log(logLevel(), "QoS status reporting enabled but not possible - Serial " +
							"Number not set or is invalid - skipping update.");
					reset();
				}
			} else {
				Logger.log(logLevel(), "QoS status update not required at this time.");
			}
		} else {
			Logger.log(logLevel(), "QoS status reporting feature disabled - skipping update.");
			reset();
		}
	}
	
	private Level logLevel() {
		
		return (AppContext.getInstance().isDev() ? Level.FINER : Level.FINER);
	}
	
	private boolean isDefaultQoSURL(String qosURL) {
		String defaultValue = (String) ConfigSettings.qosUrl.defaultValue;
		if (defaultValue.equals(qosURL)) {
			return true;
		}
		return false;
	}
		
	/**
	 * The setting is in minutes, so 5 gives 300000 ms. The comparison is strict, so a run landing
	 * exactly on the boundary waits for the next tick.
	 */
	public boolean isUpdateIntervalElapsed() {
		boolean isDue = false;
				
		long desiredInterval = ServerSettings.getQoSUpdateInterval() * 1000 * 60;
		long currMillis = System.currentTimeMillis();
		long millisElapsed = currMillis - lastReportTime;
		if (millisElapsed > desiredInterval) isDue = true;
		
		return isDue;
	}
	
	/**
	 * Null, empty and the literal "NONE" are rejected before SerialNumber.verify is called.
	 */
	public boolean isSerialNumberValid(String swSerialNumber) {
		boolean valid = false;
		
		if (swSerialNumber != null && swSerialNumber.length() != 0) {
			if (!swSerialNumber.equals("NONE")) {
				valid = SerialNumber.verify(swSerialNumber);
			}
		}
		
		return valid;
	}
	
	/**
	 * Only two states are ever reported: Stopped after setStopped(true), Processing otherwise.
	 */
	private short getStatusValue() {
		short value = stopped ? State.Stopped.getId() : State.Processing.getId();
		return value;
	}
	
	private boolean statusChanged() {
		boolean different = false;
		short statusValue = getStatusValue();
		
		if (lastReportedStatus != statusValue) {
			different = true;
		}
		return different;
	}
		
	/**
	 * After reset lastQoSURL is null, so any non-null current URL counts as changed.
	 */
	private boolean urlChanged() {
		boolean changed = false;
		
		String currURL = ServerSettings.getQoSURL();
		if (currURL.equals(lastQoSURL) == false) {
			changed = true;
		}
		return changed;
	}
	
	/**
	 * The proxy for the last URL is rebuilt from the current proxy settings. This detects settings
	 * changes, while urlChanged covers a new URL.
	 */
	private boolean proxyChanged() {
		boolean changed = false;
		
		changed = proxyDiffers(lastQoSURL);
		
		return changed;
	}
	
	/**
	 * Two proxies match only when address, user, password and port are all equal. A proxy present
	 * on one side only counts as different.
	 */
	private boolean proxyDiffers(String url) {
		boolean differs = false;
		
		ProxyServer currPS = buildProxyServer(url);
		if (lastProxyServer == null && currPS == null) {
			differs = false;
		} else if (lastProxyServer == null && currPS != null) {
			differs = true;
		} else if (lastProxyServer != null && currPS == null) {
			differs = true;
		} else {
			String lastAddr = lastProxyServer.getAddressUrl().toExternalForm();
			String currAddr = currPS.getAddressUrl().toExternalForm();
			if (lastAddr.equals(currAddr)) {
				String lastUser = lastProxyServer.getUsername();
				String currUser = currPS.getUsername();
				if (lastUser.equals(currUser)) {
					String lastPass = lastProxyServer.getPassword();
					String currPass = currPS.getPassword();
					if (lastPass.equals(currPass)) {
						int lastPort = lastProxyServer.getPort();
						int currPort = currPS.getPort();
						if (lastPort != currPort) {
							differs = true;
						}
					} else {
						differs = true;
					}
				} else {
					differs = true;
				}
			} else {
				differs = true;
			}
		}
		
		return differs;
	}
	
	private boolean printerReportingChanged() {
		boolean changed = false;
		
		boolean currPrinterReporting = ServerSettings.getEnablePrinterStatusReporting();
		if (lastPrinterReporting != currPrinterReporting) {
			changed = true;
		}
		
		return changed;
	}
	
	/**
	 * Restores the initial values so the next enabled run reports immediately.
	 * lastPrinterReporting is left as it is.
	 */
	public void reset() {
		lastReportTime = 0;
		lastReportedStatus = -1;
		lastQoSURL = null;
		lastProxyServer = null;
	}
	
	/**
	 * Returns null when the HTTP proxy is off, when the PAC lookup gives nothing or DIRECT, or
	 * when building the ProxyServer fails.
	 */
	private ProxyServer buildProxyServer(String qosURL) {
		
		ProxyServer ps = null;
		
		ProxySettings proxySettings = new ProxySettings();
		proxySettings.loadSettings();
		if (proxySettings.isHttpProxyEnabled()) {
			if (proxySettings.isBypassLocal()) {
				//	We have been configured to use a proxy server defined in a PAC file
				HostResolver resolver = new HostResolver(qosURL);
				String foundProxy = ProxyDiscovery.getInstance().findProxyForURL(resolver.getUrlString(), resolver.getHost());
				String matchingProxy = foundProxy;
				if (matchingProxy != null) {
					// DIRECT means this URL is reached without a proxy.
					if (matchingProxy.equals("DIRECT")) {
						matchingProxy = null;
					} else {
						HostResolver resolv = new HostResolver(matchingProxy);
						
						int port = resolv.getPort();
						//	If port wasn't explicitly configured in PAC file, default to 80 for HTTP
						if (port == -1) {
							port = 80;
						}
						
						try {
							// Proxies found through PAC carry an empty user name and password.
							ps = new com.sollavik.rest.client.ProxyServer(resolv.getHost(), port, "", "");
						} catch (MalformedURLException mue) {
							Logger.log(Level.WARNING, "While attempting to construct ProxyServer object, " +
									"caught MalformedURLException: " + mue.getClass().getName() + " - " + mue.getMessage());
						}
					}
				}
			} else {
				try {
					ps = new com.sollavik.rest.client.ProxyServer(proxySettings.getProxyHost(), proxySettings.getProxyPort(), 
							proxySettings.getProxyUser(), proxySettings.getProxyPassword());
				} catch (MalformedURLException mue) {
					Logger.log(Level.WARNING, "While attempting to construct ProxyServer object, " +
							"caught MalformedURLException: " + mue.getClass().getName() + " - " + mue.getMessage());
				}
			}
		}
		
		return ps;
	}

}
