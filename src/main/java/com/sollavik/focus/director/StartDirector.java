/*
 * Starts and runs the director process as one non-daemon thread, kept as a lazily created
 * singleton. The constructor sets process-wide properties, registers four RMI services on a
 * loopback registry and starts three helper threads. run() then finishes startup, schedules the
 * recurring timer tasks and waits for the windingDown flag. Shutdown is a handshake between three
 * volatile flags: shutdown() sets windingDown and waits for shutdownComplete, while run() cancels
 * the timer, sets stopped and calls finishShutdown(), which tears down the subsystems in order and
 * sets shutdownComplete. Licence checks keep a static count of failures in a row, and the
 * collector thread is replaced under collectorLock whenever it has to be recreated.
 */
package com.sollavik.focus.director;

import com.sollavik.focus.common.AdminCredentials;
import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.DocumentInfo;
import com.sollavik.focus.common.JNIWindows;
import com.sollavik.focus.common.JNIWindowsNT;
import com.sollavik.focus.common.PJAFileWriterLocator;
import com.sollavik.focus.common.ServerSettings;
import com.sollavik.focus.common.ZeroConfManager;
import com.sollavik.focus.common.config.Config;
import com.sollavik.focus.common.config.ConfigSettings;
import com.sollavik.focus.common.crypto.CryptoSupport;
import com.sollavik.focus.common.destination.BoundDestination;
import com.sollavik.focus.common.destination.DestinationList;
import com.sollavik.focus.common.destination.Printer;
import com.sollavik.focus.common.filter.StatusFilter;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.pts.ImprintTransaction;
import com.sollavik.focus.common.pts.LicensingTransaction;
import com.sollavik.focus.common.pts.PingPtsTask;
import com.sollavik.focus.common.pts.PtsAuthTokenSeed;
import com.sollavik.focus.common.pts.ServerConfigTransaction;
import com.sollavik.focus.common.ProxySettings;
import com.sollavik.focus.common.rmi.ConfigServiceImpl;
import com.sollavik.focus.common.rmi.LogServiceImpl;
import com.sollavik.focus.common.rmi.RmiSecurityManager;
import com.sollavik.focus.common.task.AsynchronousDispatcher;
import com.sollavik.focus.common.webserver.WebServer;
import com.sollavik.focus.director.release.ReleaseManager;
import com.sollavik.focus.director.rmi.CollectorImpl;
import com.sollavik.focus.director.rmi.PrintingSystemImpl;
import com.sollavik.focus.director.settings.DirectorSettings;
import com.sollavik.focus.director.settings.PrintValet;
import com.sollavik.focus.exceptions.ConfigKeyException;
import com.sollavik.focus.exceptions.PTSException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.security.Security;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Timer;

/**
 * Extends Thread so that the body of run() is the director's lifetime. It is created through
 * getInstance() and started by main(), and because it is non-daemon it keeps the JVM alive until
 * run() returns.
 */
public final class StartDirector extends Thread
{
	// /////////////////////////////////////////////////////////////////////////////
	// S T A T I C
	//
	private static long licenseFailures = 0;
	/**
	 * Set by getInstance() only after the constructor returns, so code that runs inside the
	 * constructor must use this instance and not uniqueInstance.
	 */
	private static StartDirector uniqueInstance;

	// /////////////////////////////////////////////////////////////////////////////
	// M E M B E R
	//
	CollectorThread collectorThread = null;
	/**
	 * Guards creation and replacement of collectorThread in getCollectorThread() and
	 * replaceCollectorThread().
	 */
	private Object collectorLock = new Object();
	ConfigSettings config;
	private Thread maintenanceThread;
	/**
	 * Default RMI registry port; registerRmiServices() replaces it with the configured value
	 * before it is used, and buildRmiUrl() reads it afterwards.
	 */
	private int ipcPort = 4999;
	/**
	 * Set by shutdown() and polled every 500 ms by run(); volatile because it is written and read
	 * on different threads.
	 */
	volatile boolean windingDown = false;
	/**
	 * Set by run() once the timer is cancelled; finishShutdown() waits on it.
	 */
	private volatile boolean stopped = false;
	/**
	 * Set last in finishShutdown(); shutdown() and the shutdown hook in main() read it to tell
	 * whether teardown has finished.
	 */
	private volatile boolean shutdownComplete = false;
	boolean restartPending = false;
	int retryCount = 0;
	/**
	 * Static and null until initializeReleaseManagerList2() runs; finishShutdown() checks for
	 * null, but findReleaseManager() does not.
	 */
	static List<ReleaseManager> releaseManagers = null;
	private ConfigServiceImpl configService = null;
	private CollectorImpl collectorService = null;
	private PrintingSystemImpl printingSystemService = null;
	private LogServiceImpl logService = null;
	WebServer webServer = null;

	/**
	 * Created in run(); all scheduled tasks share its single background thread.
	 */
	Timer timer = null;

	/*****************************************************************************
	 * Protected constructor.
	 ****************************************************************************/

	protected StartDirector()
	{
		// System properties are set before any RMI or network object is created, because the JVM
		// reads some of them only once, on first use.
		System.setProperty("vm.name", "DirectorCore");
		// RMI stubs exported from here advertise the loopback address, which matches the host that
		// buildRmiUrl() uses for unbinding.
		System.setProperty("java.rmi.server.hostname", "127.0.0.1");
		System.setProperty("java.net.preferIPv4Stack", "true");

		// workaround for Netty epoll bug
		System.setProperty("org.jboss.netty.epollBugWorkaround", "true");

		this.setName("DirectorCore");
		// Non-daemon, so the JVM does not exit while run() is still waiting for windingDown.
		this.setDaemon(false);

		// Installed before the RMI registry is created in registerRmiServices(), so every remote
		// call is subject to this manager.
		System.setSecurityManager(new RmiSecurityManager());

		// These values are read only so that they can be logged below.
		Properties p = System.getProperties();
		String javaVersion = p.getProperty("java.version");
		String javaHome = p.getProperty("java.home");
		String javaExtDirs = p.getProperty("java.ext.dirs");
		String javaRuntimeVersion = p.getProperty("java.runtime.version");
		String sunBootLibraryPath = p.getProperty("sun.boot.library.path");
		String javaClassPath = p.getProperty("java.class.path");
		String workingDirectoryPath = p.getProperty("working.directory.path");
		String userName = p.getProperty("user.name");

		try
		{
			// If configuration cannot be loaded, only a console message is printed and config
			// stays null; the later steps read it anyway.
			config = Config.getService();
		}
		catch (Throwable t)
		{
			System.out.println("Unable to access configuration file!  This software cannot operate!");
		}

		Logger.log(Level.FINE, "java.version: " + javaVersion);
		Logger.log(Level.FINER, "java.home: " + javaHome);
		Logger.log(Level.FINER, "java.ext.dirs: " + javaExtDirs);
		Logger.log(Level.FINER, "java.runtime.version: " + javaRuntimeVersion);
		Logger.log(Level.FINER, "sun.boot.library.path: " + sunBootLibraryPath);
		Logger.log(Level.FINER, "java.class.path: " + javaClassPath);
		Logger.log(Level.FINER, "working.directory.path: " + workingDirectoryPath);
		Logger.log(Level.FINER, "user.name: " + userName);
		Logger.log(Level.FINER, "sun.net.inetaddr.ttl: " + System.getProperty("sun.net.inetaddr.ttl"));
		Logger.log(Level.FINER, "networkaddress.cache.ttl: " + Security.getProperty("networkaddress.cache.ttl"));

		// The three registry values are only logged; nothing else in this class uses them.
		String installPath = JNIWindows.getRegistryKey("Software\\SollaVik Corporation\\Print Delivery Station", "InstallPath");
		String logFileDirectory = JNIWindows.getRegistryKey("Software\\SollaVik Corporation\\Print Delivery Station", "LogDirectory");
		String versionFromRegistry = JNIWindows.getRegistryKey("Software\\SollaVik Corporation\\Print Delivery Station", "SoftwareVersion");

		Logger.log(Level.FINER, "Registry value - InstallPath: " + installPath);
		Logger.log(Level.FINER, "Registry value - LogDirectory: " + logFileDirectory);
		Logger.log(Level.FINER, "Registry value - SoftwareVersion: " + versionFromRegistry);

		Logger.log(Level.FINE, "This is " + AppContext.getInstance().getProductCode() + " " + AppContext.getInstance().getFullVersion());

		// Registration happens before the kill-switch check, so even a disabled install briefly
		// exposes its services before shutdown() unbinds them.
		registerRmiServices();

		try
		{
			// When the kill switch is on, shutdown() runs its wait and then the process exits with
			// status 0. A missing key throws ConfigKeyException, which is ignored, so the director
			// starts normally.
			if (config.getBoolean(ConfigSettings.killSwitch))
			{
				String serial = ServerSettings.getSoftwareSerialNumber();
				String msg = "This software has been forcibly disabled.  Please contact Customer Support at www.acme.example for further information.  (Serial Number: " + serial + ")";
				Logger.log(Level.SEVERE, msg);
				shutdown();
				System.exit(0);
			}
		}
		catch (ConfigKeyException cke)
		{
			// key may not exist, do nothing
		}

		// check that the crypto provider is installed
		if (!CryptoSupport.getInstance().providerInstalled)
			Logger.log(Level.INFO, "Unable to initialize encryption subsystem.  Could not locate crypto library.");

		// Called only for its side effect of creating the destination list singleton before the
		// worker threads below use it.
		DestinationList.getInstance();

		// Three helpers are started: a daemon thread that rebinds destinations, a non-daemon
		// thread that initializes the job file writer, and a lowest-priority thread that seeds
		// secure random numbers. Each is given this instance.
		Thread t1 = new DirectorWorkerThread(this);
		t1.setDaemon(true);
		t1.setName("RebindDestinationsThread");
		t1.start();

		Thread t2 = new DelayedInitThread(this);
		t2.setName("PJAFileWriterInit");
		t2.start();

		Thread t3 = new DelayedRandomInitThread(this);
		t3.setPriority(Thread.MIN_PRIORITY);
		t3.setName("SecureRandomSeeder");
		t3.start();
	}

	/*****************************************************************************
	 * Registers the RMI services.
	 ****************************************************************************/

	private void registerRmiServices()
	{
		// Up to 100 attempts with a 50 ms pause after each failure, which gives roughly 5 seconds
		// before the process is shut down. The registry reference is kept across attempts, so a
		// registry created on the first try is reused and only the four rebinds are repeated.
		int tries = 0;
		boolean servicesRegistered = false;

		Registry rmiRegistry = null;

		// Try for up to 5 seconds to start the RMI Registry
		while ((!servicesRegistered) && (tries++ < 100))
		{
			try
			{
				ipcPort = config.getInt(ConfigSettings.ipcPort);
				Logger.log(Level.FINER, "IPCPort: " + ipcPort);

				// Reuse an existing RMI registry if a new one cannot be created
				if (rmiRegistry == null)
				{
					try
					{
						// If creating the registry fails, for example because another process
						// already holds the port, the code falls back to a reference to the
						// registry already listening there.
						rmiRegistry = LocateRegistry.createRegistry(ipcPort);
					}
					catch (RemoteException re1)
					{
						rmiRegistry = LocateRegistry.getRegistry(ipcPort);
					}
				}

				// Configuration service
				rmiRegistry.rebind("FocusDirectorConfigService", getConfigService());
				Logger.log(Level.FINER, "ConfigService RMI object registered.");

				// Collector service
				rmiRegistry.rebind("FocusCollector", getCollector());
				Logger.log(Level.FINER, "Collector RMI object registered.");

				// PrintingSystem service
				rmiRegistry.rebind("FocusPrintingSystem", getPrintingSystem());
				Logger.log(Level.FINER, "PrintingSystem RMI object registered.");

				// LogService service
				rmiRegistry.rebind("FocusDirectorLogService", getLogService());
				Logger.log(Level.FINER, "LogService RMI object registered.");

				// If we made it here then all services registered successfully
				servicesRegistered = true;
			}
			catch (RemoteException re2)
			{
				// A partial registration is undone so that the next attempt starts from a clean
				// set of names; errors during unbinding are swallowed.
				unbindRmiServices();
			}
			catch (Throwable t)
			{
				// Any other failure, such as a missing ipcPort key, is only logged, and the loop
				// retries.
				Logger.log(Level.FINE, t.getMessage());
			}

			if (!servicesRegistered)
			{
				try
				{
					Thread.sleep(50);
				}
				catch (java.lang.InterruptedException ie)
				{
				}
			}
		}

		// If we were not able to start some RMI services, the software cannot run
		if (!servicesRegistered)
		{
			// After all retries have failed, the process is shut down, because clients reach the
			// director only through these four names.
			Logger.log(Level.SEVERE, "Unable to start RMI servers!  This softare cannot operate!");
			AppContext.shutdown(false);
		}
	}

	// /////////////////////////////////////////////////////////////////////////////

	private ConfigServiceImpl getConfigService() throws RemoteException
	{
		// The four getters create their service object on first call and return the same one
		// afterwards, so a retry in registerRmiServices() rebinds existing objects instead of
		// exporting new ones.
		if (this.configService == null)
			this.configService = new ConfigServiceImpl();
		return this.configService;
	}

	// /////////////////////////////////////////////////////////////////////////////

	private CollectorImpl getCollector() throws RemoteException
	{
		if (this.collectorService == null)
			this.collectorService = new CollectorImpl();
		return this.collectorService;
	}

	// /////////////////////////////////////////////////////////////////////////////

	private PrintingSystemImpl getPrintingSystem() throws RemoteException
	{
		if (this.printingSystemService == null)
			this.printingSystemService = new PrintingSystemImpl();
		return this.printingSystemService;
	}

	// /////////////////////////////////////////////////////////////////////////////

	private LogServiceImpl getLogService() throws RemoteException
	{
		if (this.logService == null)
			this.logService = new LogServiceImpl();
		return this.logService;
	}

	// /////////////////////////////////////////////////////////////////////////////

	private void unbindRmiServices()
	{
		try
		{
			// Each unbind builds a URL from the current ipcPort; the first failure skips the
			// remaining names, because one catch wraps all four.
			Naming.unbind(buildRmiUrl("FocusDirectorConfigService"));
			Naming.unbind(buildRmiUrl("FocusCollector"));
			Naming.unbind(buildRmiUrl("FocusPrintingSystem"));
			Naming.unbind(buildRmiUrl("FocusDirectorLogService"));
		}
		catch (Exception e)
		{
			// Ignore any errors here!
		}
	}

	// /////////////////////////////////////////////////////////////////////////////

	private String buildRmiUrl(String serviceName)
	{
		return "//127.0.0.1:" + ipcPort + "/" + serviceName;
	}

	/*****************************************************************************
	 * Final initialization (second phase).
	 ****************************************************************************/

	private void initializeStartup2()
	{
		// A version below the minimum is only logged here, but it also stops the collector from
		// being started further down.
		if (AppContext.getInstance().isOlderThanMinimum())
		{
			Logger.log(Level.SEVERE, "This software has expired; a newer version may be available at www.acme.example.");
		}
		else if (AppContext.getInstance().isUpgradeAvailable())
		{
			Logger.log(Level.SEVERE, "A new version of this software is available; please visit www.acme.example.");
		}

		// Proxy settings are loaded before any transaction with the remote service, so those
		// transactions can already use them.
		loadProxySettings();

		// Conditionally execute an Imprint transaction.
		if (ImprintTransaction.getCallerMethodName())
		{
			ImprintTransaction j = new ImprintTransaction();
			try
			{
				Logger.log(Level.FINER, "Starting Imprint transaction...");
				j.doTransaction2();
				Logger.log(Level.FINER, "... Imprint transaction completed successfully.");
			}
			catch (PTSException e)
			{
				Logger.log(Level.SEVERE, AppContext.getFormattedString("EventLogImprintErr").toString());
				Logger.log(Level.FINER, e.getMessage());
			}
		}

		PtsAuthTokenSeed tokenSeed = null;

		// At most three tries to get a usable token seed. A fresh PtsAuthTokenSeed is built each
		// pass to reread its state; an expired or empty one triggers updateTokenSeed() and a 500
		// ms pause, and a valid one ends the loop.
		for (int loop = 0; loop < 3; loop++)
		{
			tokenSeed = new PtsAuthTokenSeed();

			if (tokenSeed.isExpired2() || tokenSeed.isEmpty())
			{
				Logger.log(Level.FINE, "During initializeStartup(), the PTSAuthTokenSeed is expired or invalid; we will attempt to get a new one.");

				// The update only takes effect on the next pass, when a new seed object is built.
				// After the third failed pass the loop ends without rereading, and the check below
				// uses that last object.
				tokenSeed.updateTokenSeed();

				try
				{
					Thread.sleep(500);
				}
				catch (Throwable t)
				{
				}

				continue;
			}
			else
			{
				if (loop == 0)
					Logger.log(Level.FINE, "Existing PTSAuthTokenSeed still valid.  This software will be able to use Enhanced Authentication!");
				else
					Logger.log(Level.FINE, "Valid PTSAuthTokenSeed value has been obtained.  This software will be able to use Enhanced Authentication!");

				tokenSeed.logState((AppContext.getInstance().isDev()) ? Level.FINE : Level.FINER);

				break;
			}
		}

		// The loop always leaves a seed object, so this check only reports whether the last one
		// read is usable; startup goes on either way.
		if (tokenSeed == null || tokenSeed.isExpired2() || tokenSeed.isEmpty())
		{
			Logger.log(Level.FINE, "Unable to get a valid PTSAuthTokenSeed value!  This software cannot use Enhanced Authentication!");
		}

		Logger.log(Level.FINER, "Starting initialization.");

		// The print job directory is created only when the configuration flag is set.
		if (AppContext.getInstance().isConfigFlagSet())
		{
			ensurePrintJobDirectory();
		}

		ZeroConfManager.startListenerAsync();

		try
		{
			// Called first so that a collector thread exists, created after a wait of up to 500 ms
			// if needed, whether or not it is started below.
			getCollectorThread();

			// only start the collector if software is not in an expired state
			if (!AppContext.getInstance().isOlderThanMinimum())
			{
				// Start the Collector if enabled
				if (config.getBoolean(ConfigSettings.runService))
				{
					// The collector starts only when the version is not below the minimum and the
					// runService setting is true. A missing key is logged at FINER and leaves it
					// stopped.
					collectorThread.startRunning();
				}
			}
		}
		catch (com.sollavik.focus.exceptions.ConfigKeyException ck)
		{
			Logger.log(Level.FINER, ck.getMessage());
		}
		catch (Throwable other_ex)
		{
			// Any other failure while preparing or starting the collector shuts the process down.
			AppContext.shutdown(false);
		}

		// Document maintenance runs on its own thread at priority 4, just below normal priority.
		maintenanceThread = new Thread(new DocumentMaintenance(), "DocumentMaintenance");
		maintenanceThread.setPriority(4);
		maintenanceThread.start();

		if (AutoPrintingThread.getInstance().isAutomatic())
		{
			// Up to five starts, each followed by a 500 ms wait before checking isAlive(). After a
			// failed check there is a further 1000 ms pause, so five failures take about 7.5
			// seconds; the log text marks the fifth attempt (i == 4) as final.
			for (int i = 0; i < 5; i++)
			{
				Logger.log(Level.FINE, "Starting AutoPrintingThread...");

				// start running auto-release print jobs
				AutoPrintingThread.getInstance().startAutoPrinting();

				try
				{
					Thread.sleep(500);
				}
				catch (java.lang.InterruptedException ie)
				{
				}

				if (AutoPrintingThread.getInstance().isAlive())
				{
					Logger.log(Level.FINE, "... AutoPrintingThread started OK.");
					break;
				}

				Logger.log(Level.FINE, "... could not start AutoPrintingThread" + ((i < 4) ? "; will retry." : "."));

				try
				{
					Thread.sleep(1000);
				}
				catch (java.lang.InterruptedException ie)
				{
				}
			}
		}
		else
		{
			Logger.log(Level.FINE, "Printing type is not automatic; the AutoPrintingThread will not be started at this time.");
		}

		// Service advertising starts last, after the collector and the printing threads are
		// running.
		if (ServerSettings.getEnableZeroConfAdvertizingFeature())
		{
			ZeroConfManager.getInstance().advertiseService();
		}
	}

	// ////////////////////////////////////////////////////////////////////////

	private void loadProxySettings()
	{
		try
		{
			Properties p = new Properties();
			// Settings come from PDSProxy.properties in the data directory. A missing file throws
			// FileNotFoundException, which the IOException handler takes as nothing to load.
			File propertiesFile = new File(AppContext.getDataDirectory(), "PDSProxy.properties");
			InputStream is = new FileInputStream(propertiesFile);
			p.load(is);
			// After a successful load the file is renamed to .bak, so the same settings are
			// applied once and not again on the next start.
			is.close();

			// Make a Backup copy as well as deleting the original file
			propertiesFile.renameTo(new File(AppContext.getDataDirectory(), "PDSProxy.properties.bak"));

			// These defaults apply to any key that is absent from the file.
			boolean ProxyEnable = false;
			boolean AutoProxyDiscovery = false;
			String ProxyURL = "proxy";
			int ProxyPort = 80;
			String ProxyUser = "username";
			String ProxyPassword = "password";

			// Keys are matched by prefix, so "ProxyPort2" also sets the port. If several keys
			// share a prefix, the one iterated last wins, and the iteration order of Properties is
			// not defined.
			Iterator<?> i = p.keySet().iterator();
			while (i.hasNext())
			{
				String key = (String) i.next();
				String value = (String) p.get(key);
				if (key.startsWith("ProxyEnable"))
					ProxyEnable = value.equalsIgnoreCase("true");
				else if (key.startsWith("AutoProxyDiscovery"))
					AutoProxyDiscovery = value.equalsIgnoreCase("true");
				else if (key.startsWith("ProxyURL"))
					ProxyURL = value;
				else if (key.startsWith("ProxyPort"))
				{
					try
					{
						// A port that is not a number leaves the previous value, 80 by default.
						ProxyPort = Integer.parseInt(value);
					}
					catch (NumberFormatException e)
					{
					}
				}
				else if (key.startsWith("ProxyUser"))
					ProxyUser = value;
				else if (key.startsWith("ProxyPassword"))
					ProxyPassword = value;
			}

			ProxySettings proxySettings = new ProxySettings();
			proxySettings.setHttpProxyEnabled(ProxyEnable);
			// The AutoProxyDiscovery value is stored as the bypass-local option.
			proxySettings.setBypassLocal(AutoProxyDiscovery);
			proxySettings.setProxyHost(ProxyURL);
			proxySettings.setProxyPort(ProxyPort);
			proxySettings.setProxyUser(ProxyUser);
			proxySettings.setProxyPassword(ProxyPassword);
			proxySettings.saveSettings();

		}
		catch (IOException e)
		{
			// There was nothing to load
		}
	}

	/*****************************************************************************
	 * Checks the software license with the PTS.
	 ****************************************************************************/

	public static synchronized void checkSoftwareLicense()
	{
		// Synchronized on the class, so concurrent checks cannot interleave updates to
		// licenseFailures or requestCount. While failures stay below five, messages go out at
		// SEVERE; from the fifth failure on they drop to FINER.
		Logger.log(levelForFailures(licenseFailures), "Checking software license...");

		// Conditionally execute an Imprint transaction.
		if (ImprintTransaction.getCallerMethodName())
		{
			ImprintTransaction j = new ImprintTransaction();
			try
			{
				Logger.log(Level.FINER, "Starting Imprint transaction...");
				j.doTransaction2();
				Logger.log(Level.FINER, "... Imprint transaction completed successfully.");
			}
			catch (PTSException e)
			{
				Logger.log(Level.SEVERE, AppContext.getFormattedString("EventLogImprintErr").toString());
				Logger.log(Level.FINER, "While performing Imprint transaction, caught exception: " + e.getClass().getName() + ": " + e.getMessage());
			}
		}

		// The licence transaction runs whether or not the Imprint transaction above succeeded.
		LicensingTransaction t = new LicensingTransaction();

		try
		{
			t.doTransaction2();

			// Checked before the counter is reset, so the "finally succeeded" message appears only
			// when at least five failures came before this success.
			if (hasRepeatedFailures(licenseFailures))
				Logger.log(Level.SEVERE, "Software licensing check finally succeeded:  software license OK.");
			else
				Logger.log(Level.SEVERE, "... software license OK.");

			// requestCount is 1 after a success and 0 after any failure.
			LicensingTransaction.requestCount = 1;
			licenseFailures = 0;

		}
		catch (PTSException e)
		{
			// A failure raises the count first, so the fourth failure is still logged at SEVERE
			// and the fifth at FINER.
			licenseFailures++;

			// A non-empty return code means the service answered and refused, so the stored
			// licence serial is cleared. An empty code is taken as no reply, and the serial is
			// kept.
			if (t.getReturnCode().length() > 0)
			{
				Logger.log(levelForFailures(licenseFailures), "Licensing transaction did not complete successfully.");
				clearLicenseToken();
			}
			else
			{
				Logger.log(levelForFailures(licenseFailures), "Licensing transaction did not complete successfully.  Please check Internet connectivity.");
			}

			if (e.getMessage() != null && e.getMessage().length() > 0)
				Logger.log(levelForFailures(licenseFailures), e.getMessage());

			// Independent of the return code, 72 whole hours since the stored success timestamp
			// also clear the serial.
			if (hoursSinceLicenseSuccess() >= 72)
			{
				Logger.log(Level.SEVERE, "Due to repeated licensing transaction failure, this software cannot operate!");
				clearLicenseToken();
			}

			LicensingTransaction.requestCount = 0;
		}
		catch (Throwable other_ex)
		{
			// Any unexpected error resets requestCount and shuts the process down.
			LicensingTransaction.requestCount = 0;

			AppContext.shutdown(false);
		}
	}

	private static Level levelForFailures(long failures)
	{
		// For example, 3 failures give SEVERE and 6 give FINER; the switch happens at 5.
		return (hasRepeatedFailures(failures)) ? Level.FINER : Level.SEVERE;
	}

	private static boolean hasRepeatedFailures(long failures)
	{
		// Five is the threshold: failures >= 5 count as repeated.
		int numOfAllowedFailures = 5;
		return (failures >= numOfAllowedFailures);
	}

	private static void clearLicenseToken()
	{
		try
		{
			// Writing "NONE" replaces the serial number; a failure to write is ignored.
			Config.getService().setString(ConfigSettings.directorSerialNumber, "NONE");
		}
		catch (Throwable t)
		{
		}
	}

	private static long hoursSinceLicenseSuccess()
	{
		long lastTimestamp = Long.MIN_VALUE;

		try
		{
			// A missing or unparsable timestamp leaves the starting value in place.
			lastTimestamp = Long.parseLong(Config.getService().getString(ConfigSettings.ptsTimestamp));
		}
		catch (Throwable t)
		{
		}

		// Integer division truncates to whole hours; for example, 259,200,000 ms gives exactly 72.
		long hours = (System.currentTimeMillis() - lastTimestamp) / (1000 * 3600);

		return hours;
	}

	/*****************************************************************************
	 * Ensures that the print job directory specified in the configuration (if any) exists.
	 ****************************************************************************/

	public void ensurePrintJobDirectory()
	{
		try
		{
			// Any failure while reading the setting or creating the directory shuts the process
			// down.
			createPrintJobDirectory(ServerSettings.getPrintJobDirectory());
		}
		catch (Throwable e)
		{
			AppContext.shutdown(false);
		}
	}

	// /////////////////////////////////////////////////////////////////////////////

	private void createPrintJobDirectory(String directoryName)
	{
		// A null or empty name means no directory is configured, and nothing is done.
		if ((directoryName != null) && (directoryName.length() > 0))
		{
			File directory = null;
			directory = new File(directoryName);

			if (!directory.exists())
			{
				Logger.log(Level.CONFIG, "Print job directory " + directoryName + " does not exist.");
				// mkdirs() also creates missing parent directories. A failed creation is only
				// logged, and startup goes on.
				if (directory.mkdirs())
					Logger.log(Level.CONFIG, "Print job directory created.");
				else
					Logger.log(Level.CONFIG, "Print job directory NOT created.");
			}
			directory = null;
		}
	}

	/*****************************************************************************
	 * Main method, schedules all the tasks.
	 ****************************************************************************/

	@Override
	public void run()
	{
		Logger.log(Level.FINER, "This is StartDirector.run().");

		// Startup finishes before any timer task is scheduled, so the tasks never see a
		// half-initialized director.
		initializeStartup2();

		// A daemon timer thread does not keep the JVM alive. All tasks run one after another on
		// this one thread, so a slow task delays the rest.
		timer = new Timer(true);

		LicenseDisableTimerTask ldtt = new LicenseDisableTimerTask(this);
		DirectorStatusReporter rmctt = new DirectorStatusReporter(this);
		JobCountReporter jcr = new JobCountReporter(this);
		PingPTSTimerTask papt = new PingPTSTimerTask(this);
		PrintValetTimerTask pvtt = new PrintValetTimerTask(this);
		CollectorCheckTimerTask cctt = new CollectorCheckTimerTask(this);

		// startup delay: 5 seconds
		// repeat every 5 seconds
		ServiceCheckTimerTask sctt = new ServiceCheckTimerTask(this);

		// startup delay: 1 second
		// repeat every 5 seconds
		RQMServerTimerTask rqmtt = new RQMServerTimerTask(this);

		// Quality of Service Report
		QoSReportTask qosTask = new QoSReportTask();

		// Each call takes an initial delay and a period in ms. Most tasks run every second; the
		// ping task first runs after 5 minutes and every 5 minutes after that.
		timer.schedule(ldtt, 1000, 1000);
		timer.schedule(rmctt, 1000, 1000);
		timer.schedule(jcr, 1000, 1000);
		timer.schedule(papt, 300000, 300000);
		timer.schedule(pvtt, 1000, 1000);
		timer.schedule(cctt, 500, 1000);
		timer.schedule(sctt, 5000, 5000);
		timer.schedule(rqmtt, 1000, 5000);
		timer.schedule(qosTask, 1000, 5000);

		Logger.log(Level.FINER, "StartDirector.run() waiting for windingDown signal.");

		// Polls every 500 ms, so run() notices shutdown() up to half a second late. It reads
		// uniqueInstance, which main() has set by the time this thread runs.
		while (!uniqueInstance.windingDown)
		{
			try
			{
				Thread.sleep(500);
			}
			catch (Throwable other_ex)
			{
			}
		}

		Logger.log(Level.FINER, "StartDirector.run() received windingDown signal.");

		if (timer != null)
		{
			// Cancelling stops all scheduled tasks before teardown begins, so none of them runs
			// against subsystems that are being closed.
			timer.cancel();
		}

		// Set before finishShutdown(), so that method's wait for stopped ends on its first check
		// when it is called from here.
		uniqueInstance.stopped = true;

		Logger.log(Level.FINER, "StartDirector.run() has set the stopped value to: " + uniqueInstance.stopped);

		// Perform the remaining shutdown work now that the timer has been cancelled.
		finishShutdown();
	}

	/*****************************************************************************
	 * Initializes the list of ReleaseManager objects.
	 ****************************************************************************/

	final void initializeReleaseManagerList2()
	{
		Logger.log(Level.FINEST, "This is initializeReleaseManagerList().");

		// Replaces any existing list with an empty one; managers added before this call are
		// dropped.
		releaseManagers = new ArrayList<ReleaseManager>();
	}

	/*****************************************************************************
	 * Find a ReleaseManager on the specified queue name.
	 * 
	 * @param queueName
	 *            the name of the queue to find a release manager on
	 * @return the ReleaseManager
	 ****************************************************************************/

	final ReleaseManager findReleaseManager(String queueName)
	{
		// Linear search that returns the first manager whose queue name matches exactly, or null.
		// The list must have been initialized first.
		for (ReleaseManager rmi : releaseManagers)
		{
			if (rmi.getQueueName().equals(queueName))
			{
				return rmi;
			}
		}

		return null;
	}

	/*****************************************************************************
	 * Creates a ReleaseManagerInfo object from the specified index.
	 * 
	 * @param index
	 *            the index used to create the ReleaseManagerInfo object
	 * @return the ReleaseManagerInfo object
	 ****************************************************************************/

	ReleaseManagerInfo createValetHandle(int index)
	{
		// Wraps this director and the given index in a new info object; nothing is looked up here.
		return new ReleaseManagerInfo(this, index);
	}

	/*****************************************************************************
	 * Finds a ReleaseManagerInfo object with the specified queue name.
	 * 
	 * @param queueName
	 *            the name of the queue used to find the ReleaseManagerInfo object
	 * @return the ReleaseManagerInfo object
	 ****************************************************************************/

	final ReleaseManagerInfo findPrintValet(final String queueName)
	{
		try
		{
			// Settings are reloaded from configuration on each call. The result carries no settings
			// object, and any failure yields null.
			DirectorSettings settings = new DirectorSettings();

			settings.printValetList.load();

			// The first entry whose port name equals queueName exactly, case included, is used; a
			// missing name gives null.
			for (Object item : settings.printValetList.getEntries())
			{
				PrintValet valet = (PrintValet) item;

				if (valet.portName.equals(queueName))
				{
					final ReleaseManagerInfo rmi = new ReleaseManagerInfo(this);

					rmi.running = valet.enabled;
					rmi.portName = valet.portName;
					rmi.defaultLanguage = valet.defaultLanguage;
					rmi.settings = null;

					return rmi;
				}
			}
		}
		catch (Throwable t)
		{
			// do nothing
		}

		return null;
	}

	/*****************************************************************************
	 * Returns true if a license check is due.
	 ****************************************************************************/

	final boolean isLicenseCheckDue()
	{
		// If the stored timestamp cannot be read, the current time is written in its place. The
		// check then counts as not due for 24 hours unless the token seed has expired.
		long lastTimestamp = 0;

		try
		{
			lastTimestamp = Long.parseLong(Config.getService().getString(ConfigSettings.ptsTimestamp));
		}
		catch (Throwable t)
		{
			lastTimestamp = System.currentTimeMillis();
			Config.getService().storeString(ConfigSettings.ptsTimestamp, Long.toString(lastTimestamp));
		}

		// Due after 86,400,000 ms (24 hours) since the last stored success, or at any time the
		// token seed has expired.
		return ((System.currentTimeMillis() - lastTimestamp) >= (1000 * 3600 * 24)) || (new PtsAuthTokenSeed().isExpired2());
	}

	/*****************************************************************************
	 * Dispatches a PTS ping task.
	 ****************************************************************************/

	final void dispatchRegistrationTask()
	{
		// The ping runs on the shared asynchronous dispatcher, so the caller does not wait for it.
		AsynchronousDispatcher.getInstance().dispatch(new PingPtsTask(null));
	}

	/*****************************************************************************
	 * Attempt to re-bind all printers that are not bound.
	 ****************************************************************************/

	final void rebindDestinations()
	{
		DirectorSettings settings = new DirectorSettings();

		try
		{
			// A missing key ends the rebind pass quietly. Any other load failure shuts the process
			// down.
			settings.load();
		}
		catch (ConfigKeyException ck)
		{
			// key missing;
			return;
		}
		catch (Throwable t)
		{
			AppContext.shutdown(false);
		}

		// Without administrator credentials no rebind can be attempted, so the pass ends here.
		AdminCredentials creds = createAdminCredentials(settings);

		if (creds == null)
			return;

		boolean needToSave = false;

		// Every printer is tried in turn, and the settings are saved once at the end if any
		// destination changed.
		for (Printer p : settings.printerMap.getPrinters().values())
		{
			if (rebindDestination(p, creds, settings))
				needToSave = true;
		}

		try
		{
			// A failed save shuts the process down.
			if (needToSave)
				settings.save();
		}
		catch (Throwable t)
		{
			AppContext.shutdown(false);
		}
	}

	// //////////////////////////////////////////////////////////////////

	private AdminCredentials createAdminCredentials(final DirectorSettings settings)
	{
		// Credentials are built only when hasNoValidCredentials() returns true; otherwise null is
		// returned.
		if (hasNoValidCredentials(settings))
			return new AdminCredentials(settings.administratorID, settings.administratorPassword);
		return null;
	}

	private boolean hasNoValidCredentials(final DirectorSettings settings)
	{
		// Returns true when AdminCredentials.isBlank reports that the ID and password are not
		// blank.
		return !AdminCredentials.isBlank(settings.administratorID, settings.administratorPassword);
	}

	// //////////////////////////////////////////////////////////////////

	private boolean rebindDestination(BoundDestination bd, AdminCredentials creds, DirectorSettings settings)
	{
		Logger.log(Level.FINER, "Checking destination with name: " + bd.sollavikName);

		// A destination is skipped only when it is both bound and holds a valid printer number;
		// either condition alone leads to a rebind.
		if (bd.bound)
			if (bd.hasValidPrinterNumber())
		{
			// Destination is in good standing as is.

			Logger.log(Level.FINER, "Destination has a valid Acme number and it is already bound.");

			return false;
		}

		// The type is always "LPR"; it is logged and passed to verifySerialNumber().
		String type = "LPR";

		Logger.log(Level.FINE, "Destination rebind is required, type: " + type);
		Logger.log(Level.FINE, "Destination name: " + bd.sollavikName);

		if (creds != null)
		{
			String id = bd.getPrinterIdentifier();
			Logger.log(Level.FINE, "Destination ID: " + id);

			// Up to five attempts, each with a freshly built transaction carrying the encryption
			// settings, the serial number and this destination's options. A 2.5 s pause follows
			// every failed attempt, the last one included, so a destination that keeps failing
			// takes at least 12.5 s.
			for (int i = 0; i < 5; i++)
			{
				ServerConfigTransaction t = new ServerConfigTransaction();

				t.setPrinterAlias(id);

				t.setHandler(creds);

				t.setCryptoPolicy(settings.encryptionPolicy);
				t.setKeyAlgorithm(settings.encryptionAlgorithmID);
				t.setPublicKey(settings.rsaPublicKeyString);
				t.setPrivateKey(settings.rsaPrivateKeyString);
				t.setKeypairTimestamp(settings.rsaKeyPairTimestamp);
				t.setPrivateKeyFormat(settings.rsaPrivateKeyFormat);
				t.setSerialNumber(settings.getDirectorSerialNumber());

				t.setPrinterFunction("MODIFY");

				t.verifySerialNumber(type);

				t.setPrivacyLevel(bd.privacyPrintingScheme);
				t.setAnonymityLevel(bd.anonymityLevel);

				t.setBindingType(bd.bindingType);
				t.setDuplexingType(bd.duplexing);
				t.processPrinterData2(bd.isColour);

				try
				{
					t.doTransaction2();

					// Only the return code "0" counts as success; any other code is logged and
					// retried.
					if (t.getReturnCode().equals("0"))
					{
						Logger.log(Level.FINE, "Destination rebind success!");

						bd.bound = true;

						// A null printer number from the reply keeps the existing number.
						if (t.getPrinterNumber() != null)
							bd.sollavikNumber = t.getPrinterNumber();

						return true;
					}

					Logger.log(Level.FINE, "Destination rebind failed with code: " + t.getReturnCode());
				}
				catch (PTSException pe)
				{
					Logger.log(Level.FINE, "Destination rebind did not succeed; transaction may be retried.  Exception: " + pe.getMessage());
				}
				catch (Exception e)
				{
					Logger.log(Level.FINE, "Caught exception: " + e.getClass().getName() + ": " + e.getMessage());
				}

				try
				{
					Thread.sleep(2500);
				}
				catch (InterruptedException ie)
				{
				}
			}

			Logger.log(Level.FINE, "Destination rebind failed after all retries.");
		}
		else
		{
			Logger.log(Level.FINE, "Could not attempt rebind because no administrator credentials are available.");
		}

		// false means nothing changed, so the caller has no reason to save.
		return false;
	}

	// /////////////////////////////////////////////////////////////////////////////

	public static synchronized StartDirector getInstance()
	{
		// Because this method is synchronized, the whole constructor, including RMI registration
		// and any kill-switch shutdown, runs while the class lock is held.
		if (uniqueInstance == null)
		{
			uniqueInstance = new StartDirector();
		}

		return uniqueInstance;
	}

	// /////////////////////////////////////////////////////////////////////////////

	public CollectorThread getCollectorThread()
	{
		synchronized (collectorLock)
		{
			// Waits up to 10 × 50 ms = 500 ms for a collector thread to appear, and creates one if
			// none has. The lock is held during the wait.
			int i = 0;

			// wait up to 10 times for the collector thread to be created
			while (i < 10 && collectorThread == null)
			{
				try
				{
					Thread.sleep(50);
				}
				catch (InterruptedException ie)
				{
				}

				i++;
			}

			// The replacement is created but not started; callers start it with startRunning().
			if (collectorThread == null)
				replaceCollectorThread();

			return collectorThread;
		}
	}

	final void replaceCollectorThread()
	{
		// Holding collectorLock means two callers cannot both replace the thread at once.
		synchronized (collectorLock)
		{
			// If an old CollectorThread exists, make it exit before replacing it.
			if (collectorThread == null)
			{
				collectorThread = new CollectorThread();
			}
			else
			{
				// The old thread is told to wind down before the reference is overwritten, so two
				// collectors do not keep working.
				collectorThread.windingDown = true;

				// Only a sleeping collector is interrupted, and it then gets 500 ms to notice
				// windingDown before the replacement is created.
				if (collectorThread.getIsSleeping())
				{
					try
					{
						collectorThread.interrupt();
					}
					catch (Throwable ix)
					{
					}

					// give the old thread a chance to "wake up".
					try
					{
						Thread.sleep(500);
					}
					catch (InterruptedException ie)
					{
					}
				}

				// The new thread is not started here.
				collectorThread = new CollectorThread();
			}
		}
	}

	// /////////////////////////////////////////////////////////////////////////////

	public boolean ensureCollectorRunning()
	{
		// A collector that has exited is replaced first, because a finished Thread cannot be
		// started again.
		if (getCollectorThread().hasExited())
		{
			replaceCollectorThread();
		}

		boolean started = false;

		try
		{
			// Any error while starting is reported as false.
			started = getCollectorThread().startRunning();
		}
		catch (Throwable t)
		{
			started = false;
		}

		return started;
	}

	// /////////////////////////////////////////////////////////////////////////////
	// METHOD: collectorHasStopped()
	//
	protected void collectorHasStopped()
	{
		// Replacing here means the next getCollectorThread() returns a new, unstarted thread
		// instead of the stopped one.
		Logger.log(Level.FINER, "CollectorThread has called collectorHasStopped()");
		replaceCollectorThread();
	}

	/*****************************************************************************
	 * Handle a service stop event.
	 ****************************************************************************/

	public final void stopServiceEvent()
	{
		// Runs the same wait-based shutdown as the kill switch; it returns after teardown finishes
		// or after 15 s.
		Logger.log(Level.SEVERE, "Got stop service event; shutting down.");
		shutdown();
	}

	/*****************************************************************************
	 * Shutdown the Collector.
	 * 
	 * @param id
	 *            the id of the Collector
	 ****************************************************************************/

	void shutdownCollector(final int id)
	{
		// The id is only logged; the current collector is always the one stopped.
		Logger.log(Level.FINE, "DirectorCore got shutdownCollector request, id: " + id);

		// windingDown is set before the interrupt, so a sleeping collector sees the flag when it
		// wakes.
		getCollectorThread().windingDown = true;

		try
		{
			getCollectorThread().interrupt();
		}
		catch (Throwable t)
		{
		}
	}

	/*****************************************************************************
	 * Shutdown this instance of the Director.
	 ****************************************************************************/

	final void shutdown()
	{
		Logger.log(Level.FINER, "This is StartDirector.shutdown().");

		// The local listener is stopped before windingDown is set.
		LocalListenerManager.getInstance().stopListener();

		// Set the winding down flag so that the director stops processing. This instance, not
		// uniqueInstance, which is still null when the constructor calls this.
		windingDown = true;

		// Stall while the other threads finish what they need to.
		for (int i = 0; i < 60; i++)
		{
			// Waits up to 60 × 250 ms = 15 s for finishShutdown() on the run() thread to set
			// shutdownComplete.
			if (shutdownComplete)
			{
				break;
			}

			// Pause for 250ms
			try
			{
				Thread.sleep(250);
			}
			catch (Throwable t)
			{
			}
		}
		Logger.log(Level.FINER, "uniqueInstance.shutdownComplete is true.");
	}

	// /////////////////////////////////////////////////////////////////////////////

	private void finishShutdown()
	{
		Logger.log(Level.FINER, "Waiting for StartDirector.run() to finish...");

		// Stall while the other threads finish what they need to.
		for (int i = 0; i < 40; i++)
		{
			// Waits up to 40 × 250 ms = 10 s for stopped; when called from run() it is already
			// true.
			if (uniqueInstance.stopped)
			{
				break;
			}

			// Pause for 250ms
			try
			{
				Thread.sleep(250);
			}
			catch (Throwable t)
			{
			}
		}

		Logger.log(Level.FINER, "... StartDirector.run() has finished (stopped is: " + uniqueInstance.stopped + "), continuing with shutdown.");

		// -----------------------------------------------
		// START Shutdown post StartDirector.run() actions
		// =-----------------------------------------------

		if (ServerSettings.getEnableQoSFeature())
		{
			// The final QoS report is sent synchronously, marked as stopped, on this thread,
			// because the timer that ran the periodic reports has been cancelled.
			Logger.log(Level.FINE, "About to transmit final QoS Report...");
			QoSReportTask qosTask = new QoSReportTask();
			qosTask.setStopped(true);
			qosTask.run();
			Logger.log(Level.FINE, "... final QoS Report transmitted.");
		}

		// Each manager is shut down on its own, so an error in one does not stop the rest.
		if (releaseManagers != null)
		{
			Logger.log(Level.SEVERE, "About to shutdown all ReleaseManagers.");

			for (ReleaseManager rm : releaseManagers)
			{
				try
				{
					if (rm != null)
					{
						Logger.log(Level.FINE, "About to shutdown a ReleaseManager on port: " + rm.getQueueName());
						rm.shutdown();
					}
				}
				catch (Throwable e)
				{
				}
			}

			Logger.log(Level.SEVERE, "All ReleaseManagers shut down.");
		}

		// The collector is stopped after the release managers.
		shutdownCollector(0);

		Logger.log(Level.FINER, "About to shut down ZeroConfManager.");
		ZeroConfManager.getInstance().reset();
		Logger.log(Level.FINER, "ZeroConfManager shut down.");

		// Configuration is saved before logging closes, so the messages above are still recorded.
		Config.getService().save();
		// The writer waits up to 5 seconds between writes; the process may end before that.
		Config.getInstance().flush();
		Logger.log(Level.FINER, "Config system shut down.");

		// The native status calls are made only when the native library loaded.
		if (JNIWindows.libraryOK)
		{
			JNIWindows.newJobReceived(false);
			JNIWindows.reportDirectorStatus(false);
		}
		Logger.log(Level.FINER, "JNIWindows final status values set.");

		Logger.log(Level.SEVERE, "Shutting down logging subsystem; this is our last message.  Goodbye.");
		Logger.flush();
		// Nothing logged after this point is recorded.
		Logger.close();

		try
		{
			// The RMI names are removed only after everything else has stopped.
			unbindRmiServices();
		}
		catch (Throwable t)
		{
		}

		// Set before the service stop, so the waiting shutdown() or shutdown hook sees that
		// teardown is done.
		shutdownComplete = true;

		// Stop any WindowsNT Services before exiting
		JNIWindowsNT.stopService("Print Delivery Station");
	}

	/*****************************************************************************
	 * Gets the number of jobs with the new-job status.
	 * 
	 * @return the number of jobs
	 ****************************************************************************/

	final int getJobCount()
	{
		try
		{
			// Counts jobs whose status is the new-job status; any exception gives 0.
			return PJAFileWriterLocator.getInstance().getJobs(new StatusFilter(DocumentInfo.newJobStatus.shortValue()), false).size();
		}
		catch (Exception ex)
		{
			return 0;
		}
	}

	/*****************************************************************************
	 * Stub main method to start the StartDirector thread.
	 * 
	 * @param args
	 *            the command-line arguments (unused)
	 ****************************************************************************/

	public static void main(String[] args)
	{
		// Where no service manager sends the stop event, the end of the process (SIGTERM) is
		// handled as one, so the shutdown sequence runs before the JVM exits, unless it has run.
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			// Reads the singleton at hook time. Nothing happens if the director was never created
			// or has already finished its shutdown.
			StartDirector director = uniqueInstance;
			if (director != null && !director.shutdownComplete)
				director.stopServiceEvent();
		}, "DirectorShutdown"));

		// Creates the singleton, which runs the whole constructor, and then starts run() on the
		// new thread.
		StartDirector.getInstance().start();
	}
}
