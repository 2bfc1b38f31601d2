/*
 * Advertises this server over multicast DNS as IPP services and browses the network for printers,
 * all through one lazily created JmDNS instance. refreshAdvertisement builds TXT property maps
 * from configuration and from each destination, compares them with the ServiceInfo objects kept in
 * registeredServices, and queues register or unregister tasks on a single-thread executor so they
 * run in the order they were issued. The advertising, listening and extraListening flags decide
 * who still needs JmDNS: unadvertizeAllServices and shutdownListener close it only when the other
 * side no longer uses it, and reset tears down both. The browse and resolve paths wait until JmDNS
 * or the listener has been up for three seconds before querying, so replies still in flight can
 * arrive.
 */
package com.sollavik.focus.common;

import com.sollavik.focus.common.config.Config;
import com.sollavik.focus.common.config.ConfigSettings;
import com.sollavik.focus.common.destination.Destination;
import com.sollavik.focus.common.destination.Destination.DUPLEXING_TYPE;
import com.sollavik.focus.common.destination.IPPPrinter;
import com.sollavik.focus.common.destination.DestinationList;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.util.DelimitedTokenizer;
import com.sollavik.focus.exceptions.ConfigKeyException;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;
import javax.jmdns.ServiceTypeListener;

/**
 * Singleton that both owns this server's advertisements and receives JmDNS service and type
 * events; apart from getInstance, advertiseService and refreshAdvertisement, its methods are not
 * synchronized.
 */
public class ZeroConfManager implements ServiceListener, ServiceTypeListener
{

	/**
	 * Formats allowed into the "pdl" TXT property; a destination's native formats outside this
	 * list are left out of its advertisement.
	 */
	private final static List<Short>	supportedPdlTypes	= new ArrayList<Short>();
	/**
	 * Created on first getInstance call and kept for the life of the class.
	 */
	private static ZeroConfManager		instance			= null;

	/**
	 * Null until getJmDNS first succeeds; set back to null once it is closed by reset,
	 * unadvertizeAllServices or shutdownListener.
	 */
	private JmDNS						jmDNS				= null;
	/**
	 * Set on every successful getJmDNS call, not only on creation, so the three-second waits keyed
	 * to it restart whenever getJmDNS is called again; reset to 0 on teardown.
	 */
	private long						jmDNSCreatedTime	= 0;
	/**
	 * A single worker thread, so queued register and unregister tasks run one at a time in
	 * submission order.
	 */
	private Executor					executor			= null;
	/**
	 * Maps service name to the ServiceInfo this manager believes is registered; updated as soon as
	 * a task is queued, not when it completes, and used both to detect changes and to find what to
	 * unregister.
	 */
	private Map<String, ServiceInfo>	registeredServices	= null;
	/**
	 * The enabled value from the previous refresh; a switch from false to true with otherwise
	 * unchanged properties triggers a fresh registration.
	 */
	private boolean						advertisingEnabled	= false;
	/**
	 * True while services are believed advertised; shutdownListener leaves JmDNS open while it is
	 * set.
	 */
	private boolean						advertising			= false;
	private boolean						listening			= false;
	/**
	 * Time the service listeners were added; resolveServiceUrl and the synchronous startListener
	 * wait until three seconds after it, and 0 means no wait is owed.
	 */
	protected long						listenerStartTime	= 0;
	/**
	 * Treated like listening when deciding whether JmDNS is still in use, and cleared together
	 * with it in shutdownListener.
	 */
	private boolean						extraListening		= false;
	/**
	 * Static, so shared by every caller; counts consecutive failed DNS tests, limits failure
	 * logging to the first five, and returns to 0 after a successful test.
	 */
	private static int					dnsFailureCount		= 0;
	/**
	 * Base service name used by the previous refresh; the old registration names are rebuilt from
	 * it so they can be found and removed after the configured name changes.
	 */
	private String						activeServiceName	= null;

	static
	{
		supportedPdlTypes.add(DocumentHelper.FORMAT_PDF);
		supportedPdlTypes.add(DocumentHelper.FORMAT_URF);
		supportedPdlTypes.add(DocumentHelper.FORMAT_PON_UNRENDERED);
	}

	protected ZeroConfManager()
	{
		// One executor per instance; every registration for this manager goes through it.
		executor = Executors.newSingleThreadExecutor();
		registeredServices = new HashMap<String, ServiceInfo>();
	}

	/**
	 * Synchronized, so two threads making the first call at the same time still get the same
	 * instance.
	 */
	public synchronized static ZeroConfManager getInstance()
	{
		if (instance == null)
		{
			instance = new ZeroConfManager();
		}

		return instance;
	}

	public static void startListenerAsync()
	{
		startListener(false);
	}

	/**
	 * With synchronous true, the call returns only after the listener has been up three seconds:
	 * started 1200 ms ago means a further sleep of 1800 ms. If initialization failed,
	 * listenerStartTime stays 0, the difference is large and there is no wait; an interrupt ends
	 * the wait early and is swallowed.
	 */
	public static void startListener(boolean synchronous)
	{
		if (synchronous)
		{
			Logger.log(Level.FINER, "Starting ZeroConf Listener...");
			ZeroConfManager.getInstance().initializeListener();
			Logger.log(Level.FINER, "... ZeroConf listener started.");
			if ((System.currentTimeMillis() - ZeroConfManager.getInstance().listenerStartTime) < 3000)
				try
				{
					Thread.sleep(3000 - (System.currentTimeMillis() - ZeroConfManager.getInstance().listenerStartTime));
				}
				catch (InterruptedException e)
				{
				}
		}
		else
		{
			// The asynchronous path hands the work to a separate named thread and returns at once.
			Thread zct = new ZeroConfToggleThread();
			zct.setName("ZeroConfListenerInitializer");
			zct.start();
		}
	}

	public synchronized void advertiseService()
	{
		Logger.log(
				Level.FINER,
				"ZeroConfManager.advertizeService() has been called in vm: "
						+ System.getProperty("vm.name"));

		// The work runs on a new thread so the caller is not blocked; the method lock is held only
		// while that thread is started.
		new Thread(new ZeroConfTask(this)).start();
	}

	/**
	 * Recomputes the desired advertisement and reconciles it with registeredServices. In
	 * director-core mode every destination gets two services, a plain one and a "universal"
	 * subtype one; otherwise a single service describes the host. An IOException clears all
	 * bookkeeping, a ConfigKeyException is ignored, and any other Throwable is only logged.
	 */
	final synchronized void refreshAdvertisement()
	{
		try
		{
			// Both the feature switch and the user setting must be on; when false, existing
			// registrations are removed below rather than refreshed.
			boolean enabled = ServerSettings.getEnableZeroConfAdvertizingFeature()
					&& ServerSettings.getEnableZeroConfAdvertizing();

			StringBuilder apis = new StringBuilder(32);
			// Stays 0 when local communication is off or no port is enabled; the API property is
			// then omitted and services are created with port 0.
			int rqmPortNo = 0;
			if (Config.getService().getBoolean(ConfigSettings.localComm))
			{
				int defaultPort = Config.getService().getInt(ConfigSettings.defaultPort);
				boolean defaultPortEnabled = Config.getService().getBoolean(ConfigSettings.defaultPortEnabled);
				boolean defaultPortSslEnabled = Config.getService().getBoolean(ConfigSettings.defaultPortSslEnabled);

				int port1 = Config.getService().getInt(ConfigSettings.port1);
				boolean port1Enabled = Config.getService().getBoolean(ConfigSettings.port1Active);
				boolean port1SslEnabled = Config.getService().getBoolean(ConfigSettings.port1SslEnabled);

				int port2 = Config.getService().getInt(ConfigSettings.port2);
				boolean port2Enabled = Config.getService().getBoolean(ConfigSettings.port2Active);
				boolean port2SslEnabled = Config.getService().getBoolean(ConfigSettings.port2SslEnabled);

				// The advertised port is the first enabled one in the order default port, port1,
				// port2.
				if (defaultPortEnabled)
				{
					rqmPortNo = defaultPort;
				}
				else
				{
					if (port1Enabled)
					{
						rqmPortNo = port1;
					}
					else
					{
						if (port2Enabled)
						{
							rqmPortNo = port2;
						}
					}
				}

				// Lists every enabled port as "scheme;port" entries joined by "~": default 631
				// without SSL plus port2 8443 with SSL gives "http;631~https;8443".
				if (defaultPortEnabled)
				{
					apis.append(defaultPortSslEnabled ? "https" : "http").append(";")
							.append(defaultPort);
				}
				if (port1Enabled)
				{
					if (apis.toString().length() > 0)
					{
						apis.append("~");
					}
					apis.append(port1SslEnabled ? "https" : "http").append(";")
							.append(port1);
				}
				if (port2Enabled)
				{
					if (apis.toString().length() > 0)
					{
						apis.append("~");
					}
					apis.append(port2SslEnabled ? "https" : "http").append(";")
							.append(port2);
				}
			}

			if (AppContext.isDirectorCore())
			{
				// A snapshot of clones of the IPP services already registered; each one matched to
				// a current destination is taken out of it, and whatever is left after the loop is
				// unregistered as an orphan.
				List<ServiceInfo> ippServices = findServicesByType("_ipp._tcp.local.");

				// Iterate through all configured destinations; register or
				// un-register ZeroConf records for each one.
				Iterator<Destination> i = DestinationList.getInstance().getDestinations()
						.iterator();
				while (i.hasNext())
				{
					// Java's built-in TreeMap implementation automatically
					// places the elements in key-sorted order, which makes the
					// toString() representation more pleasing to the eye.
					Map<String, String> props = new TreeMap<String, String>(new HashMap<String, String>());

					if (rqmPortNo != 0)
					{
						String propertyKey = "API";
						props.put(propertyKey, apis.toString());
					}

					String String = "Version";
					props.put(String, AppContext.getInstance().getFullVersion());

					String propertyKey = "note";
					props.put(propertyKey, Config.getService().getString(ConfigSettings.zeroConfNote));

					String = "Software_Name";
					String value = "Northwind PDS";
					props.put(String, value);

					propertyKey = "product";
					value = "(Northwind PDS)";
					props.put(propertyKey, value);

					String activeID = null;

					// Name used for the "universal" subtype registration.
					String activeUniversalID = null;

					Destination d = i.next();

					if (d != null)
					{
						Logger.log(
								Level.FINER,
								"ZeroConfManager is handling a destination with activeID: "
										+ d.getPrinterIdentifier());
						// The names are the configured base plus the printer identifier: base
						// "Office" and identifier "lp1" give "Office lp1" and, for the universal
						// record, "Office U lp1".
						activeID = buildServiceName(
								Config.getService().getString(ConfigSettings.zeroConfServiceName),
								d.getPrinterIdentifier());
						activeUniversalID = buildUniversalServiceName(
								Config.getService().getString(ConfigSettings.zeroConfServiceName),
								d.getPrinterIdentifier());

						propertyKey = "rp";
						props.put(propertyKey, d.getPrinterIdentifier());

						// Include an 'rp-alias' property when this printer's
						// alias is different from its identifier.
						if (!d.getPrinterIdentifier().equals(d.sollavikName))
						{
							String aliasPropertyKey = "rp-alias";
							props.put(aliasPropertyKey, d.sollavikName);
						}

						// Form and include a list of supported data formats
						// separated by commas, with no spaces.
						String supportedFormats = "";
						// Only natively supported formats that are also in supportedPdlTypes are
						// kept, mapped to MIME strings and comma-joined; with none left the
						// property is the empty string.
						Collection<Short> nativeFormats = d.getNativelySupportedFormats();
						for (Short formatId : nativeFormats)
						{
							if (isSupportedPdlType(formatId))
								supportedFormats += DocumentHelper.FORMAT_MIME_TYPES.get(formatId)
										+ ",";
						}
						// Drops the trailing comma the loop leaves behind, so "A,B," becomes
						// "A,B".
						if (supportedFormats.endsWith(","))
							supportedFormats = supportedFormats.substring(0, supportedFormats
									.length() - 1);

						Logger.log(
								Level.FINER,
								"ZeroConfManager is handling Printer: "
										+ d.sollavikName
										+ " - pdl: "
										+ supportedFormats);

						String formatListKey = "pdl";
						props.put(formatListKey, supportedFormats);

						props.put("Transparent", "F");
						props.put("txtvers", "1");
						props.put("qtotal", "1");
						props.put("priority", "25");
						// getLocalHost can throw UnknownHostException, an IOException, which lands
						// in the outer catch and clears all registration bookkeeping.
						props.put("ty", InetAddress.getLocalHost().getHostName());
						props.put("Binary", "T");
						props.put("Copies", "T");
						props.put("Color", d.isColour ? "T" : "F");
						// Duplex is advertised as "F" only for single-sided-only destinations;
						// every other duplexing type reports "T".
						props.put(
								"Duplex",
								d.duplexing == DUPLEXING_TYPE.SINGLE_SIDED_ONLY ? "F" : "T");
						props.put("TBCP", "F");

						// The URF and usb_CMD properties are added only when the destination
						// natively supports URF.
						if (nativeFormats.contains(DocumentHelper.FORMAT_URF))
						{
							if (d instanceof IPPPrinter)
							{
								IPPPrinter ippPrinter = ((IPPPrinter) d);
								// The printer's own URF attribute is used when present; otherwise
								// the fixed default string is advertised.
								String urf = (String) ippPrinter.getAttributes().get("URF");
								if (urf == null)
									props.put("URF", "W8,CP1,RS600,SRGB24");
								else
									props.put("URF", urf);

								String printerDeviceId = null;
								// The device ID is split on ';' and the first token starting with
								// "CMD:" is kept without that prefix: "MFG:X;CMD:PCL,PDF;MDL:Y"
								// yields "PCL,PDF"; with no such token the default list is used.
								String deviceId = (String) ippPrinter.getAttributes().get(
										"printer-device-id");
								if (deviceId != null && deviceId.length() > 0)
								{
									DelimitedTokenizer dt = new DelimitedTokenizer(";", deviceId);
									String token = null;

									while ((token = dt.next()) != null)
									{
										if (token.startsWith("CMD:"))
										{
											printerDeviceId = token;
											break;
										}
									}
								}
								if (printerDeviceId == null)
									props.put("usb_CMD", "PDF,URF");
								else
									props.put("usb_CMD", printerDeviceId.substring(4));
							}
							else
							{
								// Default URF values
								props.put("URF", "W8,CP1,RS600,SRGB24");
								props.put("usb_CMD", "PDF,URF");
							}
						}

						props.put(
								"Service_Name_Base",
								Config.getService().getString(ConfigSettings.zeroConfServiceName));
						props.put("UUID", d.getUuid());
						props.put("usb_MFG", "Northwind");
						props.put("usb_MDL", "Northwind");

						// The "air" property, which names the credentials a client must supply, is
						// added only for BASIC authentication.
						if (d.ippServerAuthenticationType == Destination.HTTP_AUTHENTICATION_TYPE.BASIC)
							props.put("air", "username,password");
					}

					// Outside the destination block, so the local port and scheme are added to
					// every destination's map whenever the local port is enabled.
					if (Config.getService().getBoolean(ConfigSettings.enableLocalPort))
					{
						String localPortProperty = "RQM_Port";
						String localPort = Config.getService().getString(ConfigSettings.localPort);
						props.put(localPortProperty, localPort);

						String localSchemeProperty = "RQM_Scheme";
						String localScheme = Config.getService().getBoolean(
								ConfigSettings.enableSslLocalPort) ? "https" : "http";
						props.put(localSchemeProperty, localScheme);
					}

					// Names are rebuilt from the previous base name; on the first refresh
					// activeServiceName is null, so nothing is looked up and the destination
					// counts as unregistered.
					String nameToUnadvertise = activeServiceName == null ? null
							: buildServiceName(activeServiceName, d.getPrinterIdentifier());
					String nameUniversalToUnadvertise = activeServiceName == null ? null
							: buildUniversalServiceName(activeServiceName, d.getPrinterIdentifier());

					ServiceInfo infoToUnregister = nameToUnadvertise == null ? null
							: registeredServices.get(nameToUnadvertise);
					ServiceInfo infoToUnregisterUniversal = nameUniversalToUnadvertise == null ? null
							: registeredServices.get(nameUniversalToUnadvertise);
					// The stored properties of the old registration, or an empty map when there is
					// none, for comparison with the freshly built props.
					Map<String, String> oldProps = getServiceProperties(nameToUnadvertise == null ? null
							: registeredServices.get(nameToUnadvertise));

					// This will remove the service from the current list, so
					// that in case it is not removed from the list below, we
					// don't do it again later.
					removeServiceFromList(infoToUnregister, ippServices);
					// The universal record is taken off the orphan list as well; otherwise it
					// would be unregistered again after the loop.
					removeServiceFromList(infoToUnregisterUniversal, ippServices);

					// This printer is not currently registered with ZeroConf.
					if (infoToUnregister == null)
					{
						// While disabled, activeServiceName is cleared only once nothing remains
						// registered.
						if (enabled)
						{
							// Registration is only queued on the executor, but registeredServices
							// is updated at once, so the map records intent before the network
							// work finishes.
							ServiceInfo info = createServiceInfo(activeID, rqmPortNo, props);
							Logger.log(
									Level.FINE,
									"Registering ZeroConf service with name: " + info.getName());
							registerService(info);
							registeredServices.put(info.getName(), info);
							ServiceInfo infoUniversal = createUniversalServiceInfo(activeUniversalID, rqmPortNo, props);
							Logger.log(
									Level.FINE,
									"Registering ZeroConf service with name: "
											+ infoUniversal.getName());
							registerService(infoUniversal);
							registeredServices.put(infoUniversal.getName(), infoUniversal);
							advertising = true;
						}
						else if (registeredServices.size() == 0)
						{
							this.activeServiceName = null;
							advertising = false;
						}
					}
					// This printer is already registered with ZeroConf.
					else
					{
						// Re-register or un-register.
						if (!Config.getService().getString(ConfigSettings.zeroConfServiceName).equals(activeServiceName)
								|| infoToUnregister.getPort() != rqmPortNo
								|| !enabled
								|| !oldProps.equals(props))
						{
							// Reached when the base name, port, enabled state or any property
							// differs; both old records are unregistered first, and
							// re-registration under the current names happens only if enabled.
							if (infoToUnregister != null)
							{
								Logger
										.log(
												Level.FINE,
												"Un-registering ZeroConf service with name: "
														+ infoToUnregister.getName());
								unregisterService(infoToUnregister);
								registeredServices.remove(infoToUnregister.getName());
							}
							if (infoToUnregisterUniversal != null)
							{
								Logger
										.log(
												Level.FINE,
												"Un-registering ZeroConf service with name: "
														+ infoToUnregisterUniversal.getName());
								unregisterService(infoToUnregisterUniversal);
								registeredServices.remove(infoToUnregisterUniversal.getName());
							}
							if (enabled)
							{
								ServiceInfo info = createServiceInfo(activeID, rqmPortNo, props);
								Logger.log(
										Level.FINE,
										"Re-registering ZeroConf service with name: "
												+ info.getName());
								registerService(info);
								registeredServices.put(info.getName(), info);
								ServiceInfo infoUniversal = createUniversalServiceInfo(activeUniversalID, rqmPortNo, props);
								Logger.log(
										Level.FINE,
										"Re-registering ZeroConf service with name: "
												+ infoUniversal.getName());
								registerService(infoUniversal);
								registeredServices.put(infoUniversal.getName(), infoUniversal);
								advertising = true;
							}
							else if (registeredServices.size() == 0)
							{
								this.activeServiceName = null;
								advertising = false;
							}
						}
						else
						{
							Logger.log(Level.FINER, "No change to ZeroConf information.");
							if (!enabled)
							{
								if (infoToUnregister != null)
								{
									Logger
											.log(
													Level.FINE,
													"Un-registering ZeroConf service with name: "
															+ infoToUnregister.getName());
									unregisterService(infoToUnregister);
									registeredServices.remove(infoToUnregister.getName());
								}
								if (infoToUnregisterUniversal != null)
								{
									Logger
											.log(
													Level.FINE,
													"Un-registering ZeroConf service with name: "
															+ infoToUnregisterUniversal.getName());
									unregisterService(infoToUnregisterUniversal);
									registeredServices.remove(infoToUnregisterUniversal.getName());
								}
								if (registeredServices.size() == 0)
								{
									this.activeServiceName = null;
									advertising = false;
								}
							}
							else
							{
								// Advertising is enabled and the printer
								// hasn't
								// changed since the last check; but it may
								// have changed on the network so check and make
								// sure that we show a network-enabled IP
								if (enabled != advertisingEnabled)
								{
									// The previous refresh ran with advertising disabled, so both
									// records are registered afresh even though the properties
									// match.
									ServiceInfo info = createServiceInfo(activeID, rqmPortNo, props);
									Logger.log(
											Level.FINE,
											"Now registering ZeroConf service with name: "
													+ info.getName());
									registerService(info);
									registeredServices.put(info.getName(), info);
									ServiceInfo infoUniversal = createUniversalServiceInfo(activeUniversalID, rqmPortNo, props);
									Logger.log(
											Level.FINE,
											"Now registering ZeroConf service with name: "
													+ infoUniversal.getName());
									registerService(infoUniversal);
									registeredServices.put(infoUniversal.getName(), infoUniversal);
									advertising = true;
								}
								else
								{
									try
									{
										String localAddress = java.net.InetAddress.getLocalHost().toString();
										if (localAddress.indexOf("127.0.0.1") == -1)
										{
											Logger
													.log(
															Level.FINER,
															"ZeroConf network heartbeat OK - Network is enabled.  Local address: "
																	+ localAddress);
										}
										else
										{
											Logger
													.log(
															Level.FINE,
															"ZeroConf network heartbeat error - Network is disconnected; resetting ZeroConf subsystem.  Local address: "
																	+ localAddress);
											// reset closes JmDNS, and clearing the map makes every
											// destination look unregistered, so the next refresh
											// registers everything from scratch.
											reset();
											registeredServices.clear();
										}
									}
									catch (Exception e)
									{
									}
								}
							}
						}
					}
					// Remembered for the next refresh's enabled-change check, which is why it is
					// set after the comparison above.
					advertisingEnabled = enabled;
					if (advertisingEnabled)
						Logger.log(Level.FINER, "active service name: " + activeServiceName);
					props = null;
					oldProps.clear();
					oldProps = null;
				}

				// All the ServiceInfo objects that still remain in this list
				// were previously registered with ZeroConf, but the destination
				// they relate to is not present in the current list of
				// destinations. Therefore we should un-register them with
				// ZeroConf.
				Iterator<ServiceInfo> it = ippServices.iterator();
				// Whatever remains was registered earlier for a destination that is no longer
				// configured.
				while (it.hasNext())
				{
					ServiceInfo si = it.next();
					if (si == null)
						continue;

					Logger
							.log(
									Level.FINE,
									"Un-registering ZeroConf service with name: "
											+ si.getName()
											+ " (the associated Printer is no longer configured in this PDS).");
					unregisterService(si);
					registeredServices.remove(si.getName());
				}

				// activeServiceName changes only after the loop, so every lookup inside the loop
				// uses the previous base name.
				activeServiceName = Config.getService().getString(ConfigSettings.zeroConfServiceName);
				if (registeredServices.size() > 0)
					advertising = true;
			}
			else
			{
				// Host mode advertises one service named by the configured base name, with a
				// software and product name of its own.
				String nameToAdvertize = Config.getService().getString(ConfigSettings.zeroConfServiceName);
				// Java's built-in TreeMap implementation automatically places
				// the elements in key-sorted order, which makes the toString()
				// representation more pleasing to the eye.
				Map<String, String> props = new TreeMap<String, String>(new HashMap<String, String>());

				if (rqmPortNo != 0)
				{
					String propertyKey = "API";
					props.put(propertyKey, apis.toString());
				}

				String version = "Version";
				props.put(version, AppContext.getInstance().getFullVersion());

				String propertyKey = "note";
				props.put(propertyKey, Config.getService().getString(ConfigSettings.zeroConfNote));

				String name = "Software_Name";
				String value = "Northwind PDH";
				props.put(name, value);

				propertyKey = "product";
				value = "(Northwind PDH)";
				props.put(propertyKey, value);

				// Looked up under the previous name; while activeServiceName is null the HashMap's
				// null key matches nothing, so the service counts as unregistered.
				ServiceInfo serviceInfo = registeredServices.get(activeServiceName);
				Map<String, String> oldProps = getServiceProperties(registeredServices.get(activeServiceName));

				if (serviceInfo == null)
				{
					if (enabled)
					{
						ServiceInfo info = createServiceInfo(nameToAdvertize, rqmPortNo, props);
						Logger.log(Level.FINE, "Registering ZeroConf service with name: " + info.getName());
						registerService(info);

						// Stored under the base name, so the next refresh can find it again
						// through activeServiceName.
						registeredServices.put(nameToAdvertize, info);
						this.activeServiceName = Config.getService().getString(ConfigSettings.zeroConfServiceName);
						advertising = true;
					}
				}
				else
				{
					// Re-register or un-register.
					if (!nameToAdvertize.equals(activeServiceName)
							|| serviceInfo.getPort() != rqmPortNo
							|| !enabled
							|| !oldProps.equals(props))
					{
						// Reached when the name, port, enabled state or properties changed; the
						// old record is removed before any new one is queued.
						if (serviceInfo != null)
						{
							unregisterService(serviceInfo);
							registeredServices.remove(serviceInfo.getName());
						}
						if (enabled)
						{
							ServiceInfo info = createServiceInfo(nameToAdvertize, rqmPortNo, props);
							Logger.log(Level.FINE, "Re-registering ZeroConf service with name: " + info.getName());
							registerService(info);
							registeredServices.put(nameToAdvertize, info);

							this.activeServiceName = Config.getService().getString(ConfigSettings.zeroConfServiceName);
							advertising = true;
						}
						else
						{
							this.activeServiceName = null;
							advertising = false;
						}
					}
					else
					{
						Logger.log(Level.FINER, "No change to ZeroConf information.");
						if (!enabled)
						{
							Logger.log(Level.FINE, "Un-registering ZeroConf service with name: " + serviceInfo.getName());
							unregisterService(serviceInfo);
							this.activeServiceName = null;
							advertising = false;
						}
						else
						{
							// Advertising is enabled and the printer hasn't
							// changed since the last check; but it may have
							// changed on the network so check and make sure
							// that we show a network-enabled IP
							if (enabled != advertisingEnabled)
							{
								// Advertising was off at the previous refresh, so the unchanged
								// service is registered again.
								Logger.log(Level.FINE, "ZeroConf now enabled; registering PDH.");
								ServiceInfo info = createServiceInfo(nameToAdvertize, rqmPortNo, props);
								registerService(info);
								registeredServices.put(nameToAdvertize, info);

								this.activeServiceName = Config.getService().getString(ConfigSettings.zeroConfServiceName);
								advertising = true;
							}
							else
							{
								try
								{
									// The same loopback heartbeat as in director-core mode; a
									// loopback address resets JmDNS and clears the map.
									String localAddress = java.net.InetAddress.getLocalHost().toString();
									if (localAddress.indexOf("127.0.0.1") == -1)
									{
										Logger
												.log(
														Level.FINER,
														"ZeroConf network heartbeat OK - Network is enabled.  Local address: "
																+ localAddress);
									}
									else
									{
										Logger
												.log(
														Level.FINE,
														"ZeroConf network heartbeat error - Network is disconnected; resetting ZeroConf subsystem.  Local address: "
																+ localAddress);
										reset();
										registeredServices.clear();
									}
								}
								catch (Exception e)
								{
								}
							}
						}
					}
				}
				advertisingEnabled = enabled;
				// Set whatever branch ran, so the next refresh looks up the registration under the
				// name configured now.
				this.activeServiceName = Config.getService().getString(ConfigSettings.zeroConfServiceName);
				if (registeredServices.size() > 0)
					this.advertising = true;
				props = null;
				oldProps.clear();
				oldProps = null;
			}
		}
		catch (java.io.IOException ioe)
		{
			// Failure logging is suppressed once five consecutive DNS tests have failed; all
			// registration state is then dropped, so the next refresh starts over.
			if (dnsFailureCount < 5)
				Logger.log(
						Level.FINE,
						"Failed to register service with ZeroConf: " + ioe.getMessage());
			registeredServices.clear();
			this.activeServiceName = null;
			advertising = false;
		}
		catch (ConfigKeyException e)
		{
			// There is no reasonable action we can take.
		}
		catch (Throwable t)
		{
			Logger.log(
					Level.FINE,
					"While initializing ZeroConf, caught throwable: "
							+ t.getClass().getName()
							+ ": "
							+ t.getMessage());
		}
	}

	/**
	 * Membership test on the static format list; the Short is matched by value.
	 */
	private boolean isSupportedPdlType(Short formatId)
	{
		if (supportedPdlTypes.contains(formatId))
			return true;

		return false;
	}

	/**
	 * Copies matching entries while holding the map's monitor; clones are returned so callers can
	 * prune the list without touching registeredServices.
	 */
	private List<ServiceInfo> findServicesByType(String type)
	{
		List<ServiceInfo> result = new ArrayList<ServiceInfo>();

		synchronized (registeredServices)
		{
			for (ServiceInfo si : registeredServices.values())
			{
				if (si.getType().equals(type))
					result.add((ServiceInfo) si.clone());
			}
		}

		return result;
	}

	/**
	 * Removes only the first entry whose name matches and does nothing for a null service or list.
	 */
	private void removeServiceFromList(ServiceInfo si, List<ServiceInfo> list)
	{
		if (si == null || list == null)
			return;

		ListIterator<ServiceInfo> li = list.listIterator();
		while (li.hasNext())
		{
			ServiceInfo csi = li.next();
			if (csi.getName().equals(si.getName()))
			{
				li.remove();
				return;
			}
		}
	}

	/**
	 * Queued rather than run here, so refreshAdvertisement does not block on the network.
	 */
	private void registerService(ServiceInfo info)
	{
		RegisterServiceTask registerTask = new RegisterServiceTask(this, info);
		executor.execute(registerTask);
	}

	private void unregisterService(ServiceInfo info)
	{
		UnregisterServiceTask registerTask = new UnregisterServiceTask(this, info);
		executor.execute(registerTask);
	}

	/**
	 * Base "Office" with printer "lp1" gives "Office lp1".
	 */
	private String buildServiceName(String baseName, String printerName)
	{
		return baseName + " " + printerName;
	}

	/**
	 * Base "Office" with printer "lp1" gives "Office U lp1", which keeps the universal record's
	 * name distinct from the plain one.
	 */
	private String buildUniversalServiceName(String baseName, String printerName)
	{
		return baseName + " U " + printerName;
	}

	/**
	 * Returns the shared JmDNS, creating it only after a DNS test succeeds and binding it to the
	 * first address of the configured interface when one is found. Every failure is rethrown as an
	 * IOException, and jmDNS stays null, so the next call tries again.
	 */
	final JmDNS getJmDNS() throws IOException
	{
		try
		{
			if (jmDNS == null)
			{
				if (testDnsResolution())
				{
					InetAddress localMachineAddress = null;
					try
					{
						String networkName = ServerSettings.getZeroConfBroadcastNetworkInterface();

						// "NONE" or null means no interface is configured, leaving the choice of
						// address to JmDNS.
						if (networkName != null && !networkName.equals("NONE"))
						{
							Logger.log(Level.FINER, "ZeroConfManager is using configured networkName: " + networkName);
							NetworkInterface ni = NetworkInterface.getByName(networkName);
							if (ni != null)
							{
								Enumeration<InetAddress> ieas = ni.getInetAddresses();
								if (ieas.hasMoreElements())
								{
									// Only the first address the interface enumerates is used,
									// whatever its address family.
									localMachineAddress = ieas.nextElement();
								}
							}
						}
						else
						{
							Logger.log(Level.FINER, "ZeroConf network interface name is not configured!");
						}

						if (localMachineAddress == null)
						{
							Logger.log(Level.FINER, "Unable to determine network interface / address to use with JmDNS!");
						}
						else
						{
							Logger.log(Level.FINER, "ZeroConfManager is using address with: ");
							Logger.log(Level.FINER, "  Host Address   : " + localMachineAddress.getHostAddress());
							Logger.log(Level.FINER, "  Host Name      : " + localMachineAddress.getHostName());
							Logger.log(Level.FINER, "  Host toString(): " + localMachineAddress.toString());
						}

						// If localMachineAddress is null, the choice of address is left to
						// JmDNS.create. A Throwable from create is logged and rethrown as an
						// IOException; jmDNS then stays null.
						jmDNS = JmDNS.create(localMachineAddress);
					}
					catch (Throwable t)
					{
						Logger.log(
								Level.FINER,
								"While initializing JmDNS instance, caught Throwable: "
										+ t.getClass().getName()
										+ " - "
										+ t.getMessage());
						throw new IOException(t.getMessage());
					}
				}
				else
				{
					// Thrown so that the catch below converts it into the IOException this method
					// declares.
					throw new Exception("DNS test failed!");
				}
			}
			// Runs on every successful call, including ones that reuse the existing instance.
			jmDNSCreatedTime = System.currentTimeMillis();
		}
		catch (Exception e)
		{
			if (dnsFailureCount < 5)
				Logger.log(
						Level.SEVERE,
						"Unable to initialize ZeroConf subsystem: " + e.getClass().getName());
			// IOExceptions are rethrown unchanged; anything else is wrapped, keeping only its
			// message.
			if (e instanceof IOException)
			{
				throw (IOException) e;
			}
			throw new IOException(e.getMessage());
		}
		return jmDNS;
	}

	/**
	 * Returns true only if both a remote name and the local host resolve. Each failure increments
	 * dnsFailureCount after testing it, so with the count at 4 the failure is logged and the count
	 * becomes 5; the next failure is silent and makes it 6. Success resets it to 0.
	 */
	private boolean testDnsResolution()
	{
		try
		{
			// Test DNS by resolving a remote host name and the local
			// machine's own name before initializing ZeroConf.

			Logger.log(Level.FINER, "Doing test resolve of www.northwind.example to confirm proper DNS operation before initializing ZeroConf.");
			InetAddress result = InetAddress.getByName("www.northwind.example");
			Logger.log(Level.FINER, "www.northwind.example resolves to: " + result.getHostAddress());

			String localName = java.net.InetAddress.getLocalHost().getHostName();
			Logger.log(Level.FINER, "Doing test resolve of the local machine's DNS name (" + localName + ") to confirm proper DNS operation before initializing ZeroConf.");
			result = InetAddress.getLocalHost();
			Logger.log(Level.FINER, localName + " resolves to: " + result.getHostAddress());

			dnsFailureCount = 0;
			return true;
		}
		catch (UnknownHostException uhe)
		{
			if (dnsFailureCount++ < 5)
				Logger
						.log(
								Level.SEVERE,
								"Unable to resolve www.northwind.example due to an apparent DNS failure: "
										+ uhe.getClass().getName());
		}
		catch (Throwable t)
		{
			if (dnsFailureCount++ < 5)
				Logger
						.log(
								Level.SEVERE,
								"Caught throwable while resolving www.northwind.example: "
										+ t.getClass().getName()
										+ ": "
										+ t.getMessage());
		}

		return false;
	}

	/**
	 * Does nothing unless advertising. JmDNS is closed only when no listener uses it. The
	 * reference is dropped only then, so the next getJmDNS() creates a new instance.
	 */
	public void unadvertizeAllServices()
	{

		if (advertising)
		{
			try
			{
				getJmDNS().unregisterAllServices();
				registeredServices.clear();
				activeServiceName = null;
				advertising = false;

				if (!listening && !extraListening)
					jmDNS.close();
			}
			catch (IOException ioe)
			{
				Logger.log(
						Level.FINER,
						"In unadvertizeAllServices, caught IOException: "
								+ ioe.getClass().getName()
								+ " - "
								+ ioe.getMessage());
			}
			if (!listening && !extraListening)
			{
				jmDNS = null;
				jmDNSCreatedTime = 0;
				listenerStartTime = 0;
			}
		}
	}

	/**
	 * Order matters: unadvertise, then stop listening, then close whatever instance is left. Each
	 * last step that runs nulls jmDNS, so the close here covers only the case where neither flag
	 * was set.
	 */
	public void reset()
	{
		if (advertising)
			unadvertizeAllServices();
		if (listening || extraListening)
			shutdownListener();
		try
		{
			if (jmDNS != null)
				jmDNS.close();
		}
		catch (IOException ioe)
		{
			Logger.log(
					Level.FINER,
					"While closing ZeroConf network connection, caught IOException: "
							+ ioe.getClass().getName()
							+ " - "
							+ ioe.getMessage());
		}
		jmDNS = null;
		jmDNSCreatedTime = 0;
		listenerStartTime = 0;
	}

	/**
	 * Returns a sorted copy of the service's TXT properties, or an empty map for null, so the
	 * equality check in refreshAdvertisement works on the first run too.
	 */
	private Map<String, String> getServiceProperties(ServiceInfo si)
	{
		Map<String, String> result = new TreeMap<String, String>(new HashMap<String, String>());

		if (si == null)
			return result;

		Enumeration<String> names = si.getPropertyNames();
		while (names.hasMoreElements())
		{
			String key = names.nextElement();
			// Each value is read through getPropertyString, so stored properties come back as
			// strings comparable with the props built during refresh.
			result.put(key, si.getPropertyString(key));
		}

		return result;
	}

	/**
	 * Creates a persistent IPP service with weight and priority 1; the properties are copied into
	 * a new map, so later edits to the caller's map do not change the ServiceInfo.
	 */
	private ServiceInfo createServiceInfo(String id, int rqmPortNo, Map<String, String> props)
	{
		return ServiceInfo.create(
				"_ipp._tcp.local.",
				id,
				rqmPortNo,
				1,
				1,
				true,
				new TreeMap<String, String>(new HashMap<String, String>(props)));
	}

	/**
	 * Same as createServiceInfo, but registered under the "universal" subtype.
	 */
	private ServiceInfo createUniversalServiceInfo(String id, int rqmPortNo, Map<String, String> props) {
		return ServiceInfo.create(
				"_ipp._tcp.local.",
				id,
				"universal",
				rqmPortNo,
				1,
				1,
				true,
				new TreeMap<String, String>(new HashMap<String, String>(props)));
	}

	/**
	 * Does nothing once listening. Because getJmDNS refreshes jmDNSCreatedTime just before the
	 * check, the sleep is almost always close to the full three seconds. The same four service
	 * types are watched that shutdownListener later removes, and listening becomes true only if
	 * every call succeeds.
	 */
	final void initializeListener()
	{
		if (!listening)
		{
			try
			{
				getJmDNS();
				if (System.currentTimeMillis() - jmDNSCreatedTime < 3000)
				{
					try
					{
						Thread.sleep(3000 - (System.currentTimeMillis() - jmDNSCreatedTime));
					}
					catch (Throwable t)
					{
					}
				}
				getJmDNS().addServiceListener("_ipp._tcp.local.", this);
				getJmDNS().addServiceListener("_http._tcp.local.", this);
				getJmDNS().addServiceListener("_printer._tcp.local.", this);
				getJmDNS().addServiceListener("_pdl-datastream._tcp.local.", this);
				listenerStartTime = System.currentTimeMillis();
				listening = true;
			}
			catch (IOException ioe)
			{
				Logger.log(
						Level.FINER,
						"In initializeListener, caught IOException: "
								+ ioe.getClass().getName()
								+ " - "
								+ ioe.getMessage());
			}
		}
	}

	/**
	 * JmDNS is closed and the reference dropped only when nothing is advertised.
	 * Both listening flags are cleared together.
	 */
	public void shutdownListener()
	{
		if (listening || extraListening)
		{
			try
			{
				// Removes the same four listeners that initializeListener added; if this fails,
				// the flags stay set.
				getJmDNS().removeServiceListener("_ipp._tcp.local.", this);
				getJmDNS().removeServiceListener("_http._tcp.local.", this);
				getJmDNS().removeServiceListener("_pdl-datastream._tcp.local.", this);
				getJmDNS().removeServiceListener("_printer._tcp.local.", this);
				listening = false;
				extraListening = false;
				if (!advertising)
					jmDNS.close();
			}
			catch (IOException ioe)
			{
				Logger.log(
						Level.FINER,
						"In shutdownListener, caught IOException: "
								+ ioe.getClass().getName()
								+ " - "
								+ ioe.getMessage());
			}
			if (!advertising)
			{
				jmDNS = null;
				jmDNSCreatedTime = 0;
			}
			listenerStartTime = 0;
		}
	}

	/**
	 * Starts the listener on demand, then tries the IPP, PDL-datastream and LPD service types in
	 * turn and returns the first URL found, or null. Each lookup may first wait out the
	 * three-second listener warm-up.
	 */
	public String resolvePrinterUrl(String printerName)
	{
		if (!listening)
		{
			initializeListener();
		}

		String result = resolveServiceUrl(printerName, "_ipp._tcp.local.");

		if (result != null)
			return result;

		result = resolveServiceUrl(printerName, "_pdl-datastream._tcp.local.");

		if (result != null)
			return result;

		result = resolveServiceUrl(printerName, "_printer._tcp.local.");

		return result;
	}

	public List<String> getPrinterList()
	{
		Logger.log(Level.FINER, "This is ZeroConfManager.getPrinterList().");

		// This will give enough time for the listener to "hear" any
		// advertisements that are still in flight, by waiting until 3 seconds
		// have passed since JmDNS was initialized.
		if (System.currentTimeMillis() - jmDNSCreatedTime < 3000)
		{
			long waitTime = 3000 - (System.currentTimeMillis() - jmDNSCreatedTime);
			try
			{
				Thread.sleep(waitTime);
			}
			catch (InterruptedException ex)
			{
			}
		}
		// A set, because one printer often advertises under several types; the names are then
		// sorted for a stable order.
		Set<String> result = new HashSet<String>();

		List<String> ippList = listServiceNames("_ipp._tcp.local.");
		result.addAll(ippList);

		List<String> pdlList = listServiceNames("_pdl-datastream._tcp.local.");
		result.addAll(pdlList);

		List<String> printerList = listServiceNames("_printer._tcp.local.");
		result.addAll(printerList);

		List<String> sortedResult = new ArrayList<String>(result);
		Collections.sort(sortedResult);

		Logger.log(Level.FINER, "ZeroConfManager.getPrinterList() is returning a list of size: " + sortedResult.size());

		return sortedResult;
	}

	private List<String> listServiceNames(String serviceType)
	{
		List<String> result = new ArrayList<String>();

		try
		{
			// Waits at most 50 ms per type, and skips services whose Software_Name equals the
			// fixed name this class writes into its own director-core advertisements.
			ServiceInfo[] infoResult = getJmDNS().list(serviceType, 50);

			for (ServiceInfo info : infoResult)
			{
				if (!"Northwind PDS".equals(info.getPropertyString("Software_Name")))
				{
					result.add(info.getName());
				}
			}
		}
		catch (IOException ioe)
		{
			Logger
					.log(
							Level.FINE,
							"While attempting to get service names for service type with name: "
									+ serviceType
									+ ", caught IOException: "
									+ ioe.getClass().getName()
									+ " - "
									+ ioe.getMessage());
		}

		return result;
	}

	private String resolveServiceUrl(String serviceName, String serviceType)
	{
		// Wait until the listener has been running for at least 3 seconds
		// before resolving.
		if ((System.currentTimeMillis() - listenerStartTime) < 3000)
			try
			{
				Thread.sleep(3000 - (System.currentTimeMillis() - listenerStartTime));
			}
			catch (InterruptedException e)
			{
			}

		ServiceInfo info = null;
		try
		{

			info = getJmDNS().getServiceInfo(serviceType, serviceName, 50);
		}
		catch (IOException ioe)
		{
			Logger
					.log(
							Level.FINE,
							"While attempting to resolve address for service with name: "
									+ serviceName
									+ ", caught IOException: "
									+ ioe.getClass().getName()
									+ " - "
									+ ioe.getMessage());
		}
		if (info == null)
			return null;
		// Only the first URL is used; its protocol is stripped and replaced according to the
		// service type.
		String[] urls = info.getURLs();

		String address = Destination.stripProtocol(urls[0]);
		String result = urls[0];
		if (serviceType.equals("_ipp._tcp.local."))
		{
			if ("Northwind PDS".equals(info.getPropertyString("Software_Name")))
			{
				// Services advertised by a PDS are not resolved.
				return null;
			}
			result = "ipp://" + address;
			String queueName = info.getPropertyString("rp");
			if (queueName != null && queueName.length() > 0)
				result += "/" + queueName;
		}
		else if (serviceType.equals("_pdl-datastream._tcp.local."))
			result = "tcp://" + address;
		else if (serviceType.equals("_printer._tcp.local."))
		{
			// The queue path comes from the advertised printer name (rp)
			// record where available; see getPrinterPath().
			result = "lpr://" + address + "/" + getPrinterPath(info);
		}
		return result;
	}

	/**
	 * Products whose name starts with one particular fixed prefix always get "lp"; otherwise the
	 * advertised rp queue is used, falling back to "lp" when it is absent.
	 */
	private String getPrinterPath(ServiceInfo info)
	{
		String product = info.getPropertyString("product");
		if (product != null && product.startsWith("(RICOH"))
			return "lp";

		String path = info.getPropertyString("rp");
		if (path != null)
			return path;

		return "lp";
	}

	@Override
	public void serviceAdded(ServiceEvent event)
	{
		// The name is reduced by removing a trailing "." plus the type: "Printer._ipp._tcp.local."
		// with type "_ipp._tcp.local." becomes "Printer".
		String name = event.getName();
		String type = event.getType();
		String subtype = event.getInfo().getSubtype();

		// The name may contain the type; strip it.
		if (name.endsWith("." + type))
			name = name.substring(0, name.length() - (type.length() + 1));
		if (!name.endsWith("."))
			name += "." + type;
	}

	@Override
	public void serviceRemoved(ServiceEvent event)
	{
		// The same suffix stripping as in serviceAdded.
		String name = event.getName();
		String type = event.getType();

		// The name may contain the type; strip it.
		if (name.endsWith("." + type))
			name = name.substring(0, name.length() - (type.length() + 1));
	}

	@Override
	public void serviceResolved(ServiceEvent event)
	{
		// Returns early for services with no Software_Name or with the same fixed software name
		// used by this class's director-core advertisements.
		String name = event.getName();
		String type = event.getType();
		ServiceInfo si = event.getInfo();
		String subtype = si.getSubtype();

		// The name may contain the type; strip it.
		if (name.endsWith("." + type))
			name = name.substring(0, name.length() - (type.length() + 1));

		if (si == null)
			return;

		String softwareName = si.getPropertyString("Software_Name");

		if (softwareName == null || softwareName.equals("Northwind PDS"))
			return;
	}

	@Override
	public void serviceTypeAdded(ServiceEvent event)
	{
		// Strips a trailing "." plus the type from the event name, the same way as the service
		// callbacks.
		String name = event.getName();
		String type = event.getType();

		if (name.endsWith("." + type))
			name = name.substring(0, name.length() - (type.length() + 1));
	}

	@Override
	public void subTypeForServiceTypeAdded(ServiceEvent event)
	{
		// The subtype is read from the event's info and the name has its type suffix stripped, as
		// in the other callbacks.
		String name = event.getName();
		String type = event.getType();

		String subtype = event.getInfo().getSubtype();

		if (name.endsWith("." + type))
			name = name.substring(0, name.length() - (type.length() + 1));
	}
}
