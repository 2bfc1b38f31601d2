package com.sollavik.focus.director;

import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.CollectorListener;
import com.sollavik.focus.common.DocumentInfo;
import com.sollavik.focus.common.PJAFileWriterLocator;
import com.sollavik.focus.common.RemoteListenerSettings;
import com.sollavik.focus.common.RemoteListenerSettingsList;
import com.sollavik.focus.common.ServerSettings;
import com.sollavik.focus.common.XmppClient;
import com.sollavik.focus.common.commands.GetJobDataTask;
import com.sollavik.focus.common.config.Config;
import com.sollavik.focus.common.config.ConfigSettings;
import com.sollavik.focus.common.crypto.Md5Hasher;
import com.sollavik.focus.common.destination.BoundDestination;
import com.sollavik.focus.common.destination.Destination;
import com.sollavik.focus.common.destination.DestinationList;
import com.sollavik.focus.common.destination.FocusServer;
import com.sollavik.focus.common.filter.DeliverToExactFilter;
import com.sollavik.focus.common.filter.JobIdFilter;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.notification.NotificationConnection;
import com.sollavik.focus.common.notification.NotificationConnectionListener;
import com.sollavik.focus.common.pts.ServerReportTask;
import com.sollavik.focus.common.task.AsynchronousDispatcher;
import com.sollavik.focus.common.task.AsynchronousTask;
import com.sollavik.focus.common.webserver.HttpRequest2;
import com.sollavik.focus.common.webserver.util.IdGenerator;
import com.sollavik.focus.director.document.DocumentDispatcher3;
import com.sollavik.focus.exceptions.ConfigKeyException;
import com.sollavik.serialnumber.SerialNumber;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

/***
 * This class runs in its own thread.  This thread is responsible for
 * polling each specified remote listener to get any available messages.
 *
 */
public class CollectorThread extends Thread implements CollectorListener, NotificationConnectionListener, CallableListener {

	// minutes
	private static final int DEFAULT_POLLING_INTERVAL = 10;

	// minutes; used when the notification connection reports a failure
	private static final int FALLBACK_POLLING_INTERVAL = 2;

	private String serialNumber;
	/**
	 * In minutes. handleMessage may lower it to FALLBACK_POLLING_INTERVAL until the next
	 * configuration reload.
	 */
	private int pollingInterval = DEFAULT_POLLING_INTERVAL;

	// milliseconds since Jan 1, 1970
	private long startTime = 0;

	// used to track the last time that the Collector reported status
	volatile long lastStatusUpdate = 0;

	// object on which the CollectorThread can "sleep"
	private Object synchronizationObject = new Object();

	// notified when the run() method exits
	private Object shutdownSyncObject = new Object();

	public volatile boolean windingDown = false;

	/**
	 * Starts true and is cleared only after a wait, so it stays true through the first scan after
	 * run() starts. A notify sent during that scan wakes no one.
	 */
	volatile boolean isSleeping = true;

	private volatile boolean isRunning = false;

	// this is set to false after construction, and set to true when
	// the run() method exits
	private volatile boolean hasExited = false;

	private RemoteListenerSettingsList remoteListenerList = null;

	/**
	 * Static, so every CollectorThread instance shares one XMPP client list.
	 */
	private static volatile List<XmppClient> xmppClientList = null;

	private static final boolean useReconnectionManager = true;

	// in milliseconds
	private static final int checkXMPPListenerTaskInterval = (1000 * 30);

	ExecutorService triggerRescanExecutor = null;

	private ExecutorService xmppServerConnectionExecutor = null;

	private boolean abortDownload = false;
	private String releaseCode = null;
	// a release code sent during a scan, taken up at the start of the next cycle
	private volatile String deferredReleaseCode = null;
	private boolean forceRescan = false;

	private static boolean restartCollectorThreadEnabled = false;

	private static final boolean enableReprintForReleaseCommand = true;

	private AsynchronousTask activeTask = null;

	private boolean automaticPollingEnabled = true;

	private boolean spoolLocally = true;

	private boolean enableNotificationConnection = false;

	private List<NotificationConnection> notificationConnectionList = null;

	private volatile boolean notificationIndicatesJobAvailable = false;

	private static final boolean enableRemoteListenerFallback = true;

	public static final int DEFAULT_WAIT_INTERVAL = 5000;
	private static final int BASE_WAIT_INTERVAL = 250;

	private static final long MINIMUM_FREE_SPACE = 10 * 1024 * 1024;
	private static final long UNKNOWN_DISK_SPACE_AVAILABLE = -1;

	private ExecutorService pdhExecutor = null;

	private static final int NUM_PDH_TRANSACTION_THREADS = 5;

	// will be set true if Notification Connection triggers a Scan
	// while processing previous Rescan request
	volatile boolean additionalScanTriggered = false;

	private volatile boolean additionalJobsIndicated = false;
	private boolean anyJobsFound = false;

	private int retryCount = 0;

	// thresholds on retryCount that select progressively longer waits
	// before the next check
	private static final int FAST_RETRY_LIMIT = 10;

	private static final int SLOW_RETRY_LIMIT = 20;

	private static final int MAX_RETRY_LIMIT = 100;

	/***
	 * constructor
	 */
	protected CollectorThread() {

		Logger.log(Level.FINER, "CollectorThread constructor called.  vm.name is: " + AppContext.getVmName());
		if (AppContext.getLogLevel().isAtLeast(Level.FINER)) {
			Logger.logStackTrace(Level.FINER, null);
		}

		pdhExecutor = getPDHExecutor();

		triggerRescanExecutor = Executors.newSingleThreadExecutor();

		// Up to four XMPP connect or disconnect tasks run at once; further tasks queue.
		xmppServerConnectionExecutor = Executors.newFixedThreadPool( 4, new XmppThreadFactory() );

		// Daemon status must be set before start(). It lets the JVM exit without waiting for this
		// loop.
		setDaemon( true );

		setName( "CollectorThread" );

		loadConfiguration();

		notificationConnectionList = Collections.synchronizedList( new ArrayList<NotificationConnection>() );

		Logger.log(Level.FINER, "CollectorThread constructor finishing.");
	}

	/***
	 * Loads or reloads our configuration.  Called when the Director is started
	 * in order to initialize and additionally when a config change occurs.
	 */
	private synchronized void loadConfiguration() {
		// Also runs at the end of every run() cycle, so edited settings take effect on the next
		// cycle. Any fallback pollingInterval is replaced by the configured pollingRate.
		try {

			ConfigSettings config = Config.getService();

			// get the polling interval...
			pollingInterval = config.getInt( ConfigSettings.pollingRate );
			serialNumber = config.getString( ConfigSettings.directorSerialNumber );

			//load the remote listener settings
			remoteListenerList = new RemoteListenerSettingsList( true );

			automaticPollingEnabled = config.getBoolean( ConfigSettings.automaticPollingEnabled );

			spoolLocally = config.getBoolean( ConfigSettings.spoolLocally);

			// we'll only use Client Notifications if at least one of the Listeners is enabled
			// for client notifications
			for( RemoteListenerSettings settings : remoteListenerList.getSettings() ) {
				// Counts listeners with client notifications even when the listener itself is
				// disabled. startRegisterClientListeners() skips the disabled ones.
				if (settings.clientNotificationEnabled == true) {
					enableNotificationConnection = true;
					break;
				}
			}

		} catch (ConfigKeyException cke) {
			Logger.log(Level.FINER, "During loadConfiguration, caught exception: " + cke.getMessage(), cke);
			AppContext.shutdown( false );
		} catch (Throwable t) {
			// Any configuration failure shuts the application down, including one during a reload
			// from run().
			AppContext.shutdown( false );
		}
	}

	/***
	 * Returns the maximum size in bytes of a print job that will be downloaded,
	 * or -1 if the limit is disabled.
	 */
	private long getMaxAllowedPrintJobSize() {
		// The limit is configured in megabytes, so 50 gives 52,428,800 bytes.
		return ( (ServerSettings.getEnableMaxJobSizeLimit()) ? ServerSettings.getMaxJobSizeLimit() * 1024 * 1024 : -1 );
	}


	/***
	 * Returns an ExecutorService instance for our Callables.
	 */
	private ExecutorService getPDHExecutor() {

		// the 'executor' is lazy-loaded.
		if (pdhExecutor == null) {
			// Core and maximum sizes are both 5 on an unbounded queue, so at most five hub
			// transactions run at once and the rest wait. The 10-second keep-alive has no effect
			// because the pool never grows past its core size.
			pdhExecutor = new ThreadPoolExecutor( NUM_PDH_TRANSACTION_THREADS,
											NUM_PDH_TRANSACTION_THREADS,
											10L,
											TimeUnit.SECONDS,
											new LinkedBlockingQueue<Runnable>() );
		}

		return pdhExecutor;
	}


	/***
	 * Sets the lastUpdate time.  This is called by the logic that
	 * successfully communicates with the remote listener.
	 */
	private void setLastStatusUpdate( long currentTime ) {
		lastStatusUpdate = currentTime;
	}


	/**
	 * Returns true if a local listener, XMPP client or notification connection
	 * is up, or if the time between the last update and the current
	 * time is less than 3x the polling interval; else returns false.
	 */
	public boolean isCommunicationUp() {

		long start = System.nanoTime();
		long finish = 0;

		// Winding down always reports communication as down, even while a listener is still
		// connected.
		if (windingDown) {
			Logger.log(Level.FINER, "isCommunicationUp() returning false because windingDown is true.");
			return false;
		}

		if (LocalListenerManager.getInstance().isListenerEnabled()) {
			Logger.log(Level.FINEST, "isCommunicationUp() returning true because LocalListener is running.");
			return true;
		}

		// if we have an active and authenticated XMPP connection, then let's report true.
		if (xmppClientList != null && xmppClientList.size() > 0) {
			for( XmppClient connection : xmppClientList) {
				if( connection.isConnected() &&
					connection.isAuthenticated() ) {
					Logger.log(Level.FINEST, "isCommunicationUp() returning true because an XMPPClient is connected.");
					return true;
				}
			}
		}

		if( enableNotificationConnection &&
			notificationConnectionList.size() != 0 ) {
			for( NotificationConnection connection : notificationConnectionList) {
				if (connection.isConnected()) {
					Logger.log(Level.FINEST, "isCommunicationUp() returning true becasue a NotificationConnection is connected.");
					return true;
				}
			}
		}

		// 0 means no contact since startRunning, restart or stopRunning reset it.
		if( lastStatusUpdate == 0 ) {
			Logger.log(Level.FINER, "isCommunicationUp() returning false because lastStatusUpdate is null.");

			finish = System.nanoTime();
			Logger.log(Level.FINEST, "isCommunicationUp() returning false because lastStatusUpdate is null; elapsed time: " + (finish - start) + " ns");
			return false;
		}

		// otherwise return true only if we've had communication in the
		// last 3 polling cycles
		int pollMilliSeconds = (pollingInterval * 1000 * 60 );

		// pollMilliSeconds is an int. A pollingInterval of 10 gives 600,000 ms, so contact within
		// the last 1,800,000 ms counts as up.
		boolean recentCommunication = ( ((lastStatusUpdate + (3 * pollMilliSeconds)) > System.currentTimeMillis() ));
		Logger.log(Level.FINEST, "isCommunicationUp() returning value based on times: " + recentCommunication);

		finish = System.nanoTime();
		Logger.log(Level.FINEST, "isCommunicationUp() returning value based on times; elapsed time: " + (finish - start) + " ns");
	    return recentCommunication;
	}


	/***
	 * Returns <code>true</code> if the collector thread must be restarted
	 * in order to retry communications; else returns false.
	 */
	public boolean restartSuggested() {

		if (restartCollectorThreadEnabled == false) {
			return false;
		}

		// minimum time between successive restarts is 15 minutes (or 3 polling cycles)
		long restartTimePeriod = Math.max((pollingInterval * 3 * 60 * 1000), (15 * 60 * 1000));

		// With a pollingInterval of 10, restartTimePeriod is max(1,800,000, 900,000) ms, or 30
		// minutes; at 2 minutes the 15-minute floor wins. startTime is set when run() begins and
		// reset to 0 by stopRunning, so no restart is suggested before the thread runs or within
		// the first period after it starts.
		if (automaticPollingEnabled == false) {
			return false;
		} else if ((startTime <= 0) ||
			(System.currentTimeMillis() <= (startTime + restartTimePeriod))) {
			return false;
		} else if( lastStatusUpdate == 0 ) {
			Logger.log(Level.FINEST, "restartSuggested() returning true because lastStatusUpdate is null.");
			return true;
		}

		long maxTime = lastStatusUpdate + restartTimePeriod;

		boolean result = ( System.currentTimeMillis() > maxTime );
		Logger.log(Level.FINEST, "restartSuggested() returning value based on times: " + result);

	    return result;
	}



	/***
	 * Starts the CollectorThread.  Returns <code>true</code> to indicate that
	 * the Collector had been started successfully.
	 */
	public synchronized boolean startRunning() {
		Logger.log(Level.FINER, "CollectorThread.startRunning() starting...");

		// Cleared so isCommunicationUp() and restartSuggested() measure from this start. It is set
		// again only when an XMPP start succeeds or a hub answers.
		lastStatusUpdate = 0;

		if (SerialNumber.verify( ServerSettings.getSoftwareSerialNumber() ) == false) {
			String message = "Invalid serial number; this software cannot operate.";
			Logger.log( Level.WARNING, message );
			return false;
		}

		// set the value of "Run Service" to "true"
		try
		{
			if ( Config.getService().getBoolean( ConfigSettings.runService ) == false ) {
				Config.getService().setBoolean( ConfigSettings.runService, true );
			}
		}
		catch (Throwable t)
		{
			AppContext.shutdown( false, t );
		}


		// load the configuration
		loadConfiguration();

		// start the Collector Thread if its not already running...
		try
		{
			windingDown  = false;

			if( enableNotificationConnection ) {
				// startRegisterClientListeners() returns true on every path, including when no
				// connection was started or automatic polling is off.
				if( !startRegisterClientListeners() ) {
					String output = "Unable to start NotificationConnection connections - communications not established!";
					Logger.log(Level.INFO, output);
					return false;
				}
			}


			if( Config.getService().getBoolean( ConfigSettings.enableXmppListener ) &&
				this.restartXMPPListenersRequired() ) {
				// we'll only attempt to restart if need be
				if( !startXMPPListeners() ) {
					String output = "Unable to start XMPP Client - communications not established!";
					Logger.log(Level.FINE, output);
					return false;
				} else {
					lastStatusUpdate = System.currentTimeMillis();
				}
			}


			// make sure the local listener is running
			if ( Config.getService().getBoolean( ConfigSettings.localComm ) ) {
				LocalListenerManager.getInstance().startListener();
			} else {
				// make sure the local listener is shutdown
				LocalListenerManager.getInstance().stopListener();
			}


			// A Thread can be started only once. If this thread already ran and ended, start()
			// throws IllegalThreadStateException and this returns false, so a stopped collector
			// cannot be restarted through this object.
			if( !this.isAlive() ) {
				try {
					this.start();
				} catch( Throwable t ) {
					Logger.log(Level.FINER, "While attempting to start CollectorThread, caught Throwable: " + t.getClass().getName() + " - " + t.getMessage() );
					return false;
				}
			}

		} catch (ConfigKeyException cke) {
			// A missing config key here is only logged, and startRunning still reports success.
			Logger.log(Level.FINER, "During startRunning, caught exception: " + cke.getMessage(), cke);
		} catch (Throwable t) {
			AppContext.shutdown( false, t );
		}

		Logger.log(Level.FINER, "startRunning() succeeded.");
		return true;

	}

	/***
	* Stops the CollectorThread
	**/
 	public synchronized void stopRunning() {
 		Logger.log(Level.FINER, "CollectorThread.stopRunning()");
		// Set first so loops in run() and getRemoteFiles() stop at their next check while the
		// listeners below are shut down.
		windingDown = true;

		// set the value of "Run Service" to "false"
		try
		{
			Config.getService().setBoolean( ConfigSettings.runService, false );
		}
		catch (Throwable t)
		{
		}

		lastStatusUpdate = 0;

		try {
			if( activeTask != null ) {
				activeTask.interrupt();
			}
		} catch( Throwable t ) {
		}


		stopXMPPListeners();

		// interrupt the RegisterClient waits
		if (enableNotificationConnection) {
			stopRegisterClientListeners();
		}

		getPDHExecutor().shutdown();
		try {
			// Waits up to 5 seconds for running hub calls, then interrupts them with
			// shutdownNow().
			if( !getPDHExecutor().awaitTermination( 5000, TimeUnit.MILLISECONDS ) ) {
				getPDHExecutor().shutdownNow();
			}
		} catch( InterruptedException ie ) {
			/* ignore */
		}
		// Nulled so the next getPDHExecutor() call builds a new pool. A call from the run thread
		// between shutdown() and this line gets RejectedExecutionException, which run() logs for
		// that listener.
		pdhExecutor = null;


		// wake the thread from its sleep
		try {
			synchronized( synchronizationObject ) {
				synchronizationObject.notifyAll();
			}
		} catch( Throwable t) {
		}

		Logger.log(Level.INFO, "Stopping Local Listener." );
		LocalListenerManager.getInstance().stopListener();
		Logger.log(Level.INFO, "Local Listener has stopped." );

		Logger.log(Level.FINER, "Waiting for CollectorThread to exit..." );

		// The timed wait keeps this from blocking forever, either when run() notifies between the
		// hasExited() check and the wait, or when the thread never exits.
		if( !hasExited() ) {
			try {
				synchronized( shutdownSyncObject ) {
					shutdownSyncObject.wait(5000);
				}
			} catch( InterruptedException ie ) {
				/* not an error, move on. */
			}
		}

		if( hasExited() ) {
			Logger.log(Level.FINER, "... CollectorThread has exited." );
		} else {
			Logger.log(Level.FINER, "... CollectorThread has not exited but it doesn't matter; it will be shut down forcibly by StartDirector." );
		}

		// Reset so restartSuggested() returns false until run() starts again.
		startTime = 0;
	}

	/***
	 * Restarts the collector thread.
	 */
	public boolean restart()
	{
 		Logger.log(Level.FINER, "This is CollectorThread.restart().");

		try {
			if( activeTask != null ) {
				activeTask.interrupt();
			}
		} catch( Throwable t ) {
		}

		// stop the LocalListener if it's no longer enabled per the Config.localComm setting
		if (LocalListenerManager.getInstance().isListenerEnabled()) {
			try {
				if (Config.getService().getBoolean(ConfigSettings.localComm) == false) {
					LocalListenerManager.getInstance().stopListener();
				}
			} catch( ConfigKeyException cke  ) {

			}
		}


		// interrupt the RegisterClient waits
		if (enableNotificationConnection) {

			stopRegisterClientListeners();
		}

		boolean wasEnabled = false;

		try {
			wasEnabled = Config.getService().getBoolean(ConfigSettings.enableXmppListener);
		} catch( Throwable t ) { /* ignore for now */}

		// if restart is not required, we don't stop the XMPP listeners.
		boolean required = restartXMPPListenersRequired();
		// required is evaluated against the clients already in place, before the configuration is
		// reloaded. XMPP is stopped when the clients no longer match or XMPP is disabled. It is
		// started again below only when it is both required and enabled.
		if( required || !wasEnabled ) {
			// disconnect any XMPP thread connections...
			stopXMPPListeners();
		}

		getPDHExecutor().shutdown();
		try {
			if( !getPDHExecutor().awaitTermination( 5000, TimeUnit.MILLISECONDS ) ) {
				getPDHExecutor().shutdownNow();
			}
		} catch( InterruptedException ie ) {
			/* ignore */
		}
		pdhExecutor = null;


		// A failed serial check here stops the collector fully, whereas startRunning() only
		// refuses to start.
		if (SerialNumber.verify( ServerSettings.getSoftwareSerialNumber() ) == false) {
			String message = "Invalid serial number; this software cannot operate.";
			Logger.log(Level.WARNING, message );

			stopRunning();
			return false;
		}

		// make sure the 'run service' flag remains set to true...
		try
		{
			ConfigSettings config = Config.getService();
			if ( config.getBoolean( ConfigSettings.runService ) == false ) {
				config.setBoolean( ConfigSettings.runService, true );
				// The configuration is reloaded only when the flag had to be changed.
				config.load();
			}
		}
		catch (Throwable t)
		{
			AppContext.shutdown( false, t );
		}

		// reset the time stamp
		lastStatusUpdate = 0;

		// reload remote listener settings etc....
		loadConfiguration();


		// needs to happen prior to starting the XMPPClient Listeners.
		if (enableNotificationConnection) {
			if( !startRegisterClientListeners() ) {
				String output = "Unable to start NotificationConnection connections - communications not established!";
				Logger.log(Level.INFO, output);
				return false;
			}
		}


		// finally, restart the xmpp listeners if they were enabled, and
		// are required...
		if( required && wasEnabled ) {
			if( !startXMPPListeners() ) {
				String message = "Unable to start XMPP Client - communications not established!";
				Logger.log(Level.FINE, message );
				return false;
			} else {
				lastStatusUpdate = System.currentTimeMillis();
			}
		}

		// re-start the HTTP listener
		try
		{
			// make sure the local listener is running
			if ( Config.getService().getBoolean( ConfigSettings.localComm ) ) {
				LocalListenerManager.getInstance().startListener();
			} else {
				// make sure the local listener is shutdown
				LocalListenerManager.getInstance().stopListener();
			}
		}
		catch (Throwable t)
		{
		}


		try {
			// wake the collector thread if it is waiting
			synchronized( synchronizationObject ) {
				synchronizationObject.notifyAll();
			}
		} catch( Throwable t ) {
		}

		return true;
	}

	/***
	 * Starts one NotificationConnection per enabled remote listener that
	 * supports client notifications.
	 */
	private synchronized boolean startRegisterClientListeners() {

		Logger.log(Level.FINER, "This is startRegisterClientListeners().");

		if (automaticPollingEnabled == false) {
			Logger.log( Level.CONFIG, "Skipping starting RegisterClient Listeners - automatic polling is disabled." );
			return true;
		}

		for(RemoteListenerSettings settings : new ArrayList<RemoteListenerSettings>(remoteListenerList.getSettings())) {

			if( !settings.enabled || !settings.clientNotificationEnabled ) {
				continue;
			}

			// Every listener registers for the same destination set, because this list does not
			// depend on the listener.
			List<Destination> allDestinations = DestinationList.getInstance().getDestinations();

			boolean buildListener = false;
			StringBuilder suppressed = new StringBuilder();

			for( Destination dst : allDestinations ) {

				// don't create a NotificationConnection for FocusServers
				if (dst instanceof FocusServer) {
					Logger.log(Level.FINER, "No NotificationConnection required for this FocusServer.");
					continue;
				}

				if( dst instanceof BoundDestination ) {

					// only register for the 'bound' destinations that are not shared
					BoundDestination bo = (BoundDestination)dst;
					// A true result from buildEncryptionSupportedList() marks the destination as
					// shared, and shared bound destinations get no notification connection.
					if (bo.buildEncryptionSupportedList() == true) {
						Logger.log(Level.FINER, "This destination is 'shared': " + bo.sollavikName + "; no NotificationConnection is required for it at this time.");
						continue;
					}
					Logger.log(Level.FINER, "This destination is not 'shared': " + bo.sollavikName + "; we will establish a NotificationConnection for it.");
					// sollavikName must be non-empty, because charAt(0) throws on an empty name.
					// Each destination adds "/name;" and, with a valid number, "/number;", so name
					// Lobby with number 42 gives "/Lobby;/42;".
					if( bo.sollavikName.charAt(0) != '/' ) {
						suppressed.append("/");
					}
					suppressed.append(bo.sollavikName);
					suppressed.append(";");

					if (bo.hasValidPrinterNumber()) {
						suppressed.append("/");
						suppressed.append(bo.sollavikNumber);
						suppressed.append(";");
					}

					buildListener = true;

				} else {
					Logger.log(Level.FINER, "This destination is not 'bound': " + dst.sollavikName + "; we will establish a NotificationConnection for it.");
					if( dst.sollavikName.charAt(0) != '/' ) {
						suppressed.append("/");
					}
					suppressed.append(dst.sollavikName);
					suppressed.append(";");

					if (dst.hasValidPrinterNumber()) {
						suppressed.append("/");
						suppressed.append(dst.sollavikNumber);
						suppressed.append(";");
					}

					buildListener = true;
				}

			}


			String listenerURL = null;
			int index = -1;

			if (settings.checkJobsEnabled) {
				listenerURL = settings.getCheckJobsUrl();
			} else {
				listenerURL = settings.getBaseUrl();
			}

			// see if a previous one is present for this RemoteListener URL,
			// and if so remove the one that's already in place
			index = getRegisterConnectionListIndex( listenerURL );
			// The old connection for this URL is stopped and removed even when no new one is built
			// below. It gets no DeRegisterClient call here, unlike in
			// stopRegisterClientListeners().
			if( index != -1 ) {
				Logger.log(Level.FINER, "We already have a NotificationConnection to this RemoteListener - we will stop the old connection before creating a new connection." );
				NotificationConnection connection = notificationConnectionList.remove( index );
				connection.stop();
			}

			if( buildListener ) {

				String printerURI = suppressed.toString();

				long lingerInterval = settings.clientNotificationInterval;
				// Intervals below NotificationConnection.minimumTimeout are raised to it.
				if (lingerInterval < NotificationConnection.minimumTimeout) {
					lingerInterval = NotificationConnection.minimumTimeout;
				}

				Logger.log(Level.FINER, "Constructing NotificationConnection using values:");
				Logger.log(Level.FINER, "  - listenerURL: " + listenerURL);
				Logger.log(Level.FINER, "  - printerURI: " + printerURI);
				Logger.log(Level.FINER, "  - timeout: " + lingerInterval);

				NotificationConnection connection = new NotificationConnection( serialNumber, settings, printerURI, lingerInterval, this );
				connection.start();

				String output = "NotificationConnection( " + listenerURL + " ) has been initiated.";
				Logger.log( Level.FINER, output );

				notificationConnectionList.add( connection );

			} else {
				Logger.log(Level.FINER, "No 'exclusive' destinations detected - no NotificationConnection() required at this time." );
			}
		}


		if( notificationConnectionList.size() == 0 ) {
			// the Director keeps working without a NotificationConnection
			Logger.log(Level.CONFIG, "Unable to start RegisterClient Listeners - no enabled Remote Listener or no 'exclusive' bound destinations found." );
		} else {
			Logger.log(Level.FINER, "startRegisterClientListeners has started: " + notificationConnectionList.size() + " RegisterClient Listeners." );
		}
		return true;
	}


	/***
	 * Returns the index in notificationConnectionList at
	 * which a NotificationConnection exists for the RemoteListener URL
	 * specified in <code>listenerURL</code>.  If no list and/or
	 * connection is found, -1 is returned.
	 *
	 * @param listenerURL
	 */
	private int getRegisterConnectionListIndex( String listenerURL ) {

		if( notificationConnectionList == null ||
			notificationConnectionList.size() == 0 ) {
			return -1;
		}

		for( int i=0; i < notificationConnectionList.size(); i++ ) {
			if( notificationConnectionList.get(i).getConnectionUrl().equals( listenerURL ) ) {
				return i;
			}
		}

		return -1;
	}


	/**
	 * Stops any existing NotificationConnections and de-registers them.
	 */
	private boolean stopRegisterClientListeners() {

		if( notificationConnectionList == null ||
			notificationConnectionList.size() == 0 ) {
			return true;
		}

		for( NotificationConnection rc : notificationConnectionList ) {
			if( rc.isRunning() ) {

				Logger.log(Level.FINER, "Stopping RegisterClient Listener at serverURL: " + rc.getConnectionUrl() );
				rc.stop();
				Logger.log(Level.FINER, "Waiting for RegisterClient Listener to stop..." );

				// wait up to 15 seconds for the connection to close
				int i = 0;
				try {
					// Waits at most 60 × 250 ms = 15 seconds per connection, and interrupts during
					// the sleeps are ignored.
					for( i=0; i<60 && rc.isConnected(); i++ ) {
						Logger.log(Level.FINEST, "... waiting... " );
						try {
							Thread.sleep(250);
						} catch( InterruptedException ie ) {}
					}
				} catch( Throwable t ) { /* ignore, and continue...*/ }

				Logger.log(Level.FINER, "... RegisterClient Listener has stopped, serverURL: " + rc.getConnectionUrl() );
			}

			// DeRegisterClient is sent for every connection in the list, whether or not it was
			// running.
			deRegisterClientListener( rc );
		}

		// enableNotificationConnection is left as it is, so a later restart rebuilds connections
		// from the settings.
		notificationConnectionList.clear();


		return true;
	}


	/***
	 * Issues the DeRegisterClient call to the specified remote listener.
	 *
	 * @param connection
	 */
	private boolean deRegisterClientListener( NotificationConnection connection ) {

		Logger.log(Level.FINER, "This is deRegisterClientListener()." );

		String listenerURL = connection.getConnectionUrl();
		String printerURI  = connection.getPrinterUri();

		Logger.log(Level.FINE, "About to make DeRegisterClient call... " );
		Logger.log(Level.FINER, "DeRegisterClient call is using listenerURL: " + listenerURL + " and printerURI: " + printerURI );

		try
		{
			HttpRequest2 request = new HttpRequest2( listenerURL, getDeRegisterClientRequest( printerURI ) );

			if( connection.getServer().networkGatewayEnabled ) {
				request.setUsername( connection.getServer().networkGatewayUsername );
				request.setPassword( connection.getServer().networkGatewayPassword );
			}

			request.setTrustAllCerts( connection.getServer().trustAllCerts );

			request.execute();

			// 200 is success...
			int httpResult = request.getResponseCode();
			// Any response code or exception is only logged, and the method returns true on every
			// path.
			if ( httpResult == 200 ) {
				Logger.log(Level.FINE, "Successfully completed DeRegisterClient call." );
			} else {
				Logger.log(Level.FINE, "While calling DeRegisterClient, received unexpected HTTP response code: " + httpResult );
			}

			// disconnect
			request.close();

		} catch( Throwable t ) {
			Logger.log(Level.FINE, "While attempting to DeRegisterClient, caught Throwable: " + t.getClass().getName() + " - " + t.getMessage() );
		}


		Logger.log(Level.FINER, "deRegisterClientListener() is exiting.");
		return true;
	}


	/***
	 * Returns the 'DeRegisterClient' request string.
	 *
	 * @param printerUri
	 */
	private String getDeRegisterClientRequest( String printerUri ) {
		String request = "fcsAPIfunc=DeRegisterClient&clientSWVer=" +
						 AppContext.getInstance().getFullVersion() +
						 "&username=" + serialNumber +
						 "&printerURI=" + printerUri;

		return request;
	}


	/***
	 * Starts the XMPP connectivity threads, one per destination (two if
	 * the SollaVik name is used as well).
	 *
	 * Returns <code>true</code> if at least one connection has been
	 * established.  Returns <code>false</code> if unable to do so.
	 */
	final boolean startXMPPListeners() {
		Logger.log(Level.FINER, "This is CollectorThread.startXMPPListeners()." );
		boolean ret = false;


		ConfigSettings config = Config.getService();

		// These values apply only when a config read throws. The four reads share one try, so a
		// failure on a later key keeps the values already read and leaves the rest at their
		// defaults.
		String defaultHost = "msgc2.vendor.example";
		int defaultPort = 5222;
		String defaultPassword = "password";
		boolean usePrinterNames = false;


		try {
			defaultHost = config.getString( ConfigSettings.xmppListenerServerName );
			defaultPort = config.getInt( ConfigSettings.xmppListenerServerPort );
			defaultPassword = config.getString( ConfigSettings.xmppPassword );

			usePrinterNames = config.getBoolean( ConfigSettings.xmppClientUseSollavikName );
		} catch( ConfigKeyException cke ) {
			/* ignore, and default values set above */
		}


		// allocate our list of XMPPConnections...
		if( xmppClientList == null ) {
			Logger.log(Level.FINER, "xmppClientList is null, so we'll allocate something here..." );
			xmppClientList = Collections.synchronizedList( new ArrayList<XmppClient>() );
		} else {
			Logger.log(Level.FINER, "xmppClientList isn't null, so we'll just clear() it here..." );

			xmppClientList.clear();
		}

		List<XmppConnectTask> futureTasks = new ArrayList<XmppConnectTask>();

		for ( Destination d : DestinationList.getInstance().getDestinations() ) {

			String id = d.sollavikNumber;
			String password = getXMPPPrinterPassword( id, defaultPassword );
			XmppClient conn = null;

			conn = new XmppClient( defaultHost, defaultPort, id, password, this );

			if( useReconnectionManager ) {
				conn.setReconnectionAllowed( true );
			}

			XmppConnectTask connectionTask = new XmppConnectTask( this, conn );
			futureTasks.add( connectionTask );
			xmppServerConnectionExecutor.submit( connectionTask );

			// Clients are added before their connect tasks finish, so the list size counts
			// attempts, not live connections. restartXMPPListenersRequired() compares against this
			// count.
			xmppClientList.add( conn );


			if( usePrinterNames ) {
				id = d.sollavikName;
				password = getXMPPPrinterPassword( id, defaultPassword );
				conn = null;
				conn = new XmppClient( defaultHost, defaultPort, id, password, this );

				if( useReconnectionManager ) {
					conn.setReconnectionAllowed( true );
				}

				connectionTask = new XmppConnectTask( this, conn );
				futureTasks.add( connectionTask );
				xmppServerConnectionExecutor.submit( connectionTask );

				xmppClientList.add( conn );
			}
		}

		// wait up to 15 seconds (30 half-second waits) for at least one
		// of the connect tasks to report an established connection, or
		// for all of them to finish
		int count = 0;
		int attempts = 30;
		boolean complete = false;
		while( count < attempts && !complete ) {
			int cnt = 0;
			for( XmppConnectTask xt : futureTasks ) {
				if( xt.isFinished() ) {
					cnt++;

					if( xt.isConnected() ) {
						ret = true;
						complete = true;
						break;
					}
				}

				// Checked inside the for loop, so an empty futureTasks list never sets complete.
				// With no destinations the outer loop runs all 30 rounds (about 15 seconds) and
				// ret stays false.
				if( cnt == futureTasks.size() ) {
					complete = true;
				}
			}

			// wait for a half second before looping back
			try {
				// Sleeps even after complete is set, so a successful start still takes at least
				// 500 ms. Connect tasks still running when the 30 rounds end keep running in
				// xmppServerConnectionExecutor.
				Thread.sleep(500);
			} catch( InterruptedException ie ) { /* ignore */ }

			count++;
		}

		if( !ret ) {
			Logger.log(Level.FINE, "While attempting to connect to XMPP Server, unable to start any connections.  Is the XMPP Service running?" );
			// Disconnects every client created above, including any whose connect task is still
			// running, and empties the shared list. A later restartXMPPListenersRequired() then
			// sees a size mismatch whenever destinations exist.
			purgeXMPPClientList();
		}

		Logger.log(Level.FINER, "About to exit startXMPPListeners(); xmppClientList.size(): " + xmppClientList.size() );

		return ret;
	}


	private void purgeXMPPClientList() {

		if( xmppClientList == null ) {
			return;
		}

		Iterator<XmppClient> itr = xmppClientList.iterator();
		while(itr.hasNext()){
			XmppClient connection = itr.next();
			if( connection != null ) {
				connection.disconnect();
			}
		}
		xmppClientList.clear();


	}

	/***
	 * Returns <code>true</code> if the XMPPClient listeners no longer
	 * match the configured destinations and must be restarted.
	 */
	final boolean restartXMPPListenersRequired() {

		// A restart is required when the client count differs from the destination count, or when
		// some destination's number (or name, when sollavik names are used) has no client with
		// that account id. The count is doubled when sollavik names are used, so 3 destinations
		// need 6 clients. A null list with no destinations needs no restart. An allocated but
		// empty list with no destinations passes every check and also returns false.
		List<Destination> destinations = DestinationList.getInstance().getDestinations();
		int size = destinations.size();

		Logger.log(Level.FINER, "Determining whether we need to restart our XMPPClient Listeners.");

		boolean usePrinterNames = false;

		try {
			usePrinterNames = Config.getService().getBoolean( ConfigSettings.xmppClientUseSollavikName );
		} catch( Throwable t ) { /* ignore for now */}


		if (usePrinterNames) {
			Logger.log(Level.FINER, "DestinationList size: " + size + " **Reminder** 2 XMPPClient Listeners are required for each Destination.");
		} else {
			Logger.log(Level.FINER, "DestinationList size: " + size);
		}


		if( size == 0 &&
			xmppClientList == null ) {
			Logger.log(Level.FINER, "xmppClientList is empty.");
			Logger.log(Level.FINER, "Restart of XMPP Client Listeners not required at this time.");
			return false;
		}

		if( size > 0 &&
			xmppClientList == null ) {
			Logger.log(Level.FINER, "XMPPClientList is empty!");
			Logger.log(Level.FINER, "Restart of XMPP Client Listeners required!");
			return true;
		}

		if( size == 0 &&
			xmppClientList.size() > 0 ) {
			Logger.log(Level.FINER, "XMPPClientList size: " + xmppClientList.size() );
			Logger.log(Level.FINER, "Restart of XMPP Client Listeners required!");
			return true;
		}

		Logger.log(Level.FINER, "XMPPClientList size: " + xmppClientList.size() );

		if (usePrinterNames) {

			// two listeners per destination
			if( (size * 2) != xmppClientList.size() ) {
				Logger.log(Level.FINER, "DestinationList size differs from XMPPClientList size!");
				Logger.log(Level.FINER, "Restart of XMPPClient Listeners required!");
				return true;
			}

		} else {
			if( size != xmppClientList.size() ) {
				Logger.log(Level.FINER, "DestinationList size differs from XMPPClientList size!");
				Logger.log(Level.FINER, "Restart of XMPPClient Listeners required!");
				return true;
			}
		}


		// the sizes are the same; check that the XMPPClient id's match the Destination id's.
		Logger.log(Level.FINER, "Checking for active XMPPClient for Destinations - by SollavikNumber.");
		for( Destination dst : DestinationList.getInstance().getDestinations() ) {

			boolean match = false;

			Logger.log(Level.FINER, "Searching for xmppClient for Destination with ID: " + dst.sollavikNumber);

			for( XmppClient client : xmppClientList ) {
				if( client.getAccountId().equals( dst.sollavikNumber ) ) {
					match = true;
					break;
				}
			}

			if( !match ) {
				Logger.log(Level.FINER, "Did not find active XMPPClient for Destination with ID: " + dst.sollavikNumber);
				Logger.log(Level.FINER, "Restart of XMPPClient Listeners required!");
				return true;
			}
		}

		if (usePrinterNames) {

			Logger.log(Level.FINER, "Checking for active XMPPClient for Destinations - by SollavikName.");
			for( Destination dst : DestinationList.getInstance().getDestinations() ) {

				boolean match = false;

				Logger.log(Level.FINER, "Searching for xmppClient for Destination with ID: " + dst.sollavikName);

				for( XmppClient client : xmppClientList ) {
					if( client.getAccountId().equals( dst.sollavikName ) ) {
						match = true;
						break;
					}
				}

				if( !match ) {
					Logger.log(Level.FINER, "Did not find active XMPPClient for Destination with ID: " + dst.sollavikName);
					Logger.log(Level.FINER, "Restart of XMPPClient Listeners required!");
					return true;
				}
			}

		}

		Logger.log(Level.FINER, "Restart of XMPPClient Listeners not required at this time.");
		return false;
	}


	/***
	 * Returns the PRINTER password to be used for the XMPPClient
	 * connection
	 *
	 * @param printerName
	 * @param password
	 */
	private String getXMPPPrinterPassword( String printerName, String password ) {
		// The per-printer password is the 32-character hex MD5 of the serial number, printer id
		// and configured password joined with ':'. Changing the serial number or the configured
		// password changes every derived password.
		return Md5Hasher.md5Hex( ServerSettings.getSoftwareSerialNumber() + ":" + printerName + ":" + password );
	}


	/***
	 * Disconnects any existing XMPP connections, retrying up to 5 times
	 * for connections that could not be stopped.
	 */
	private void stopXMPPListeners() {

		if( xmppClientList != null ) {
			Logger.log(Level.FINER, "Stopping XMPPListener(s)." );
		} else {
			Logger.log(Level.FINER, "XMPPClientList is null, so no XMPPListeners to stop." );
			return;
		}

		int attempts = 5;

		for( int i=0; i<attempts; i++ ) {

			// Each round submits a fresh disconnect task for every client still in the list. Tasks
			// from an earlier round may still be running alongside them.
			List<XmppSessionTask> futureTasks = new ArrayList<XmppSessionTask>();

			for( XmppClient connection : xmppClientList ) {
				XmppSessionTask disconnectTask = new XmppSessionTask( this, connection );
				futureTasks.add( disconnectTask );
				xmppServerConnectionExecutor.submit( disconnectTask );
			}


			int cnt = 0;
			int count = 0;

			// wait up to 15 seconds (30 half-second waits) for all
			// disconnect tasks to finish
			while( count < 30 && cnt == 0 ) {
				int y = 0;

				for( XmppSessionTask connectTask : futureTasks ) {
					if( connectTask.isFinished() ) {
						y++;
					}
				}

				// An empty client list finishes at once, because 0 finished tasks equals the size
				// of the empty task list. When every task has finished, the loop exits without
				// sleeping.
				if( y == futureTasks.size() ) {
					cnt = 1;
				} else {
					// wait for a half second before looping back
					try {
						Thread.sleep(500);
					} catch( InterruptedException ie ) { /* ignore */ }
				}

				count++;
			}

			if( cnt != 0 ) {
				Logger.log(Level.FINER, "XMPPListener(s) stopped." );
				break;
			}

			Logger.log(Level.FINE, "While attempting to stop XMPPListener(s), could not stop one or more of them." );

			for( XmppSessionTask connectTask : futureTasks ) {
				if( connectTask.isFinished() ) {
					// Only clients whose disconnect finished are dropped, so the next round
					// retries just the lingering ones.
					xmppClientList.remove( connectTask.getConnection() );
				} else {
					Logger.log(Level.FINE, "Unable to stop XMPPListener for account ID: " + connectTask.getConnection().getAccountId() );
				}
			}

			Logger.log(Level.FINE, "Count of XMPPListeners that couldn't be stopped: " + xmppClientList.size() );

			if( i < (attempts - 1) ) {
				Logger.log(Level.FINE, "We will retry to disconnect those lingering XMPPListener connections." );
			} else {
				Logger.log(Level.FINE, "All XMPPListener disconnection attempts used up." );
			}

		}

		// Cleared after the last round even if some clients never finished disconnecting. Those
		// clients are no longer tracked.
		xmppClientList.clear();
	}



	/***
	 * Method to determine if the collector thread is running
	 */
	public boolean isRunning() {
		return isRunning;
	}


	/**
	 * runService decides the action. When it is true, a running collector restarts and a stopped
	 * one starts; when it is false, a running collector stops. Any exception is swallowed.
	 */
	public void processConfigChange() {

		Logger.log(Level.FINER, "This is CollectorThread.processConfigChange().");

		try {
			if ( Config.getService().getBoolean( ConfigSettings.runService ) ) {
				if ( isRunning() ) {
					restart();
				} else {
					startRunning();
				}
			} else {
				if ( isRunning() ) {
					stopRunning();
				}
			}
		}
		catch ( Throwable t )
		{
		}

	}



	/***
	 * Main processing method - implements our CollectorThread algorithm.
	 */
	@Override
	public void run() {

		Logger.log(Level.INFO, "Ready to collect documents from Remote Listener." );


		// Daemon timer: XmppReconnectTask first runs after 30 seconds and then every 30 seconds,
		// until the loop exits and cancels it.
		Timer timer = new Timer( true );
		timer.schedule(new XmppReconnectTask( this ), checkXMPPListenerTaskInterval, checkXMPPListenerTaskInterval);

		// restartSuggested() measures its first restart period from here.
		startTime = System.currentTimeMillis();

		isRunning = true;
		hasExited = false;


		// loop until we are told to stop running
		while ((windingDown == false) && (AppContext.getInstance().isOlderThanMinimum() == false)) {

			Logger.log(Level.FINEST, "top of while loop in CollectorThread.run()" );

			abortDownload = false;

			// Takes a snapshot of the notification flag before clearing it, so a notification that
			// arrives during this scan sets it again and is seen by the next cycle instead of
			// being lost. While the snapshot is true, CheckJobs is skipped and GetJobs is called
			// directly, because the hub has already said that jobs exist.
			additionalJobsIndicated = notificationIndicatesJobAvailable;
			anyJobsFound = false;

			additionalScanTriggered = false;

			if( deferredReleaseCode != null ) {
				setReleaseCode(deferredReleaseCode);
				deferredReleaseCode = null;
			}

			// clear this value because we don't want to restart the
			// scan immediately...we're gonna process what we know
			// first before we restart
			notificationIndicatesJobAvailable = false;


			if( (automaticPollingEnabled) ||
				(demandPollRequested()) ) {

				Logger.log(Level.FINER, "Attempting communication with Remote Listener(s).");

				// work on a copy so the settings list can change underneath us
				final List<RemoteListenerSettings> settingsList = new ArrayList<RemoteListenerSettings>(remoteListenerList.getSettings());

				for ( RemoteListenerSettings currentRemote : settingsList) {

					// don't access the listener if it is not enabled.
					if ( currentRemote.enabled ) {
						Logger.log(Level.FINE, "This Remote Listener is enabled: " + currentRemote.getBaseUrl() );

						// The finally below clears forceRescan and releaseCode after every enabled
						// listener, whether it succeeded or threw. So only the first enabled
						// listener in a cycle is polled on demand, and later ones run as ordinary
						// polls.
						try
						{
							if ( currentRemote.checkJobsEnabled && !additionalJobsIndicated ) {
								Logger.log(Level.FINE, "Using CheckJobs Service to determine job availability." );

								int result = checkAvailableJobs( currentRemote );

								// 0 means the CheckJobs call failed. Only then is the port-80 copy
								// tried, and its result replaces result for the download decision
								// below.
								if (result == 0) {

									// attempt to use the fallback port as well.
									if (isCheckJobsFallbackPossible(currentRemote)) {
										RemoteListenerSettings checkJobsFallback = getCheckJobsFallback( currentRemote );
										Logger.log(Level.FINE, "About to try Check Jobs Service using fallback URL: " + checkJobsFallback.getBaseUrl() );
										result = checkAvailableJobs( checkJobsFallback );

										if( (result != 0) &&
											(result != 4) ) {
											if (result == 3) {
												anyJobsFound = true;
											} else if (result == 2) {
												// A hub reporting no jobs clears the network
												// backoff.
												retryCount = 0;
											}
											lastStatusUpdate = System.currentTimeMillis();
										}
									}
								} else if (result != 4) {
									if (result == 3) {
										anyJobsFound = true;
									} else if (result == 2) {
										retryCount = 0;
									}
									lastStatusUpdate = System.currentTimeMillis();
								}

								// get the jobs if some are available, or if Check Jobs failed
								if ( result == 0 || result == 3 ) {
									if( getRemoteFiles( currentRemote ) ) {

										lastStatusUpdate = System.currentTimeMillis();

									} else if (isRemoteListenerFallbackPossible( currentRemote )) {
										RemoteListenerSettings fallback = getRemoteListenerFallback( currentRemote );

										if( getRemoteFiles( fallback ) ) {
											Logger.log(Level.FINE, "Remote Listener communication succeeded using fallback URL: " + fallback.getBaseUrl() );

											lastStatusUpdate = System.currentTimeMillis();
										}
									}
								}

							} else {
								Logger.log(Level.FINE, "Using GetJobs to determine job availability.");

								if( getRemoteFiles( currentRemote ) ) {

									lastStatusUpdate = System.currentTimeMillis();

								} else {
									// try the fallback method
									if (isRemoteListenerFallbackPossible( currentRemote )) {
										RemoteListenerSettings fallback = getRemoteListenerFallback( currentRemote );

										if( getRemoteFiles( fallback ) ) {
											Logger.log(Level.FINE, "Remote Listener communication succeeded using fallback URL: " + fallback.getBaseUrl() );

											lastStatusUpdate = System.currentTimeMillis();
										}
									}
								}
							}


						} catch( Exception e ) {
							Logger.log(Level.FINE, "Caught exception attempting Listener or Check Jobs Communications: " + e.getMessage() );
						} finally {

							// restore the demand poll flag
							resetDemandPollRequested();

						}
					} else {
						Logger.log(Level.FINER, "This Remote Listener is not enabled: " + currentRemote.hostAddress );
					}

					// exit from "for" if shutdown is called
					if ( windingDown == true ) {
						break;
					}

				}

				settingsList.clear();

				if( additionalJobsIndicated && !anyJobsFound ) {
					// the follow-up check is scheduled by the wait logic below
				}

			}
			else
			{
				Logger.log(Level.FINE, "Skipping communications; OnDemandPollingOnly is enabled but no request to poll was received." );
			}

			// wait for the user-specified polling interval...
			try
			{
				// mark 'sleep' flag
				isSleeping = true;

				// determine the sleep interval in seconds - 60 minutes when automatic polling is off
				int interval = ( automaticPollingEnabled ? (pollingInterval*60) : (1*60*60) );

				int secondaryInterval = 15;
				int tertiaryInterval = 60;

				String waitMessage = null;


				// interval is in seconds. A pollingInterval of 10 gives 600 seconds, and with
				// automatic polling off the thread wakes hourly (3600 seconds) unless notified.
				// The branches below override it in priority order: a rescan requested during the
				// scan gives 15 s, notified but nothing found gives 60 s, retryCount 1–9 gives 60
				// s, 10–19 gives 180 s, 20–99 gives 600 s, and otherwise communication down gives
				// 60 s. At 100 or more the normal interval applies again.
				if( additionalScanTriggered ) {
					waitMessage = "While processing/downloading jobs, received notification of additional jobs; another check will be scheduled.";
					interval = secondaryInterval;
				}
				else if( additionalJobsIndicated &&
						 !anyJobsFound ) {
					waitMessage = "Received notification of additional jobs; another check will be scheduled.";
					interval = tertiaryInterval;
				}
				else if( retryCount > 0 && retryCount < FAST_RETRY_LIMIT ) {
					waitMessage = "While processing/downloading jobs, encountered network problems; another check will be scheduled shortly.";
					interval = tertiaryInterval;
				}
				else if( retryCount > 0 && retryCount < SLOW_RETRY_LIMIT ) {
					waitMessage = "While processing/downloading jobs, encountered network problems; another check will be scheduled momentarily.";
					interval = tertiaryInterval * 3;
				}
				else if( retryCount > 0 && retryCount < MAX_RETRY_LIMIT ) {
					waitMessage = "While processing/downloading jobs, encountered network problems; another check will be scheduled.";
					interval = tertiaryInterval * 10;
				}
                else if( isCommunicationUp() == false ) {
					waitMessage = "While processing/downloading jobs, determined that communication is not up; another check will be scheduled.";
					interval = tertiaryInterval;
                }


				if (waitMessage != null) {
					Logger.log(Level.FINE, waitMessage );
				}

				if( windingDown == false ) {

					String output = "CollectorThread sleeping for: " + interval + " seconds.";
					Logger.log(Level.FINE, output );

					synchronized( synchronizationObject ) {
						// The wait ends early on notifyAll from triggerRescan, restart or
						// stopRunning, and any early wake simply starts the next cycle. interval *
						// 1000 is int arithmetic, so interval must stay below 2,147,484 seconds (a
						// pollingInterval of about 35,791 minutes). Past that the product goes
						// negative and wait() throws IllegalArgumentException, which only
						// InterruptedException's catch follows.
						synchronizationObject.wait( (interval * 1000) );
					}
				}

				// clear the sleep flag
				isSleeping = false;

			}
			catch (InterruptedException e)
			{
				// clear the sleep flag
				isSleeping = false;

				Logger.log(Level.FINE, "CollectorThread sleep was interrupted." );

				Logger.log(Level.FINER, "CollectorThread interrupted value is: " + interrupted() );

				// Get out of here quickly...
				if ( windingDown == true ) {
					break;
				}

			}

			// Get out of here immediately...
			if ( windingDown == true ) {
				break;
			}

			// reload the config so that configuration changes take effect
			loadConfiguration();
		}

		Logger.log(Level.FINE, "CollectorThread main loop exited." );

		timer.cancel();

		stopXMPPListeners();

		stopRegisterClientListeners();

		LocalListenerManager.getInstance().stopListener();


		// True here when the loop ended because the build is older than the minimum rather than
		// through stopRunning().
		if( AppContext.getInstance().isOlderThanMinimum() ) {
            String message = "This software has expired; a newer version may be available at www.vendor.example.";
			Logger.log(Level.SEVERE, message );
		}

		Logger.log(Level.INFO, "No longer collecting documents from Remote Listener(s)." );

		// Set before notifying, so a stopRunning() that wakes sees hasExited() true. All listeners
		// have already been stopped by this point.
		hasExited = true;
		isRunning = false;

		synchronized( shutdownSyncObject ) {
			shutdownSyncObject.notifyAll();
		}

		StartDirector.getInstance().collectorHasStopped();
	}


	/***
	 * Returns <code>true</code> if the CollectorThread has exited its
	 * runnable 'while' loop.
	 */
	public boolean hasExited() {
		return hasExited;
	}

	/***
	 * Returns <code>true</code> if the parameter Remote Listener is
	 * such that a 'fallback' Check Jobs attempt can be made to the same hub on
	 * port 80
	 *
	 * @param currentRemote
	 */
	private boolean isCheckJobsFallbackPossible( RemoteListenerSettings currentRemote ) {

		if (currentRemote == null) {
			return false;
		}

		// hostAddress must be non-null, because isSollaVik() calls endsWith on it.
		return isSollaVik( currentRemote.hostAddress ) &&
			   currentRemote.checkJobsEnabled &&
			   (currentRemote.checkJobsPort != 80);
	}


	/***
	 * Returns a copy of the parameter RemoteListenerSettings with the
	 * Check Jobs port set to 80.
	 *
	 * @param currentRemote
	 */
	private RemoteListenerSettings getCheckJobsFallback( RemoteListenerSettings currentRemote ) {

		if (currentRemote == null) {
			return null;
		}

		// Only the fields listed are copied. Anything else on the new settings object keeps its
		// constructor default.
		RemoteListenerSettings fallback = new RemoteListenerSettings();

		fallback.hostAddress = currentRemote.hostAddress;
		fallback.hostPort = currentRemote.hostPort;
		fallback.useSSL = currentRemote.useSSL;
		fallback.trustAllCerts = currentRemote.trustAllCerts;
		fallback.password = currentRemote.password;
		fallback.checkJobsEnabled = currentRemote.checkJobsEnabled;
		fallback.checkJobsPort = 80;
		fallback.networkGatewayEnabled = currentRemote.networkGatewayEnabled;
		fallback.networkGatewayUsername = currentRemote.networkGatewayUsername;
		fallback.networkGatewayPassword = currentRemote.networkGatewayPassword;


		return fallback;
	}

	/***
	 * Returns <code>true</code> if the parameter Remote Listener is
	 * such that a 'fallback' attempt can be made to the same hub on
	 * port 80
	 *
	 * @param currentRemote
	 */
	private boolean isRemoteListenerFallbackPossible( RemoteListenerSettings currentRemote ) {

		if (currentRemote == null) {
			return false;
		}

		return isSollaVik( currentRemote.hostAddress ) &&
			!currentRemote.useSSL &&
			(currentRemote.hostPort != 80);
	}
	/***
	 * Returns <code>true</code> if the host name is that of one of the vendor's servers
	 *
	 * @param hostAddress
	 */
	private boolean isSollaVik( String hostAddress ) {
		// A suffix test: the pattern must appear at the end of the host name.
		return (hostAddress.endsWith( ".securehub.example" ) ||
				hostAddress.endsWith( ".vendor.example" ));
	}


	/***
	 * Returns a copy of the parameter RemoteListenerSettings using plain
	 * HTTP on port 80.
	 *
	 * @param currentRemote
	 */
	private RemoteListenerSettings getRemoteListenerFallback( RemoteListenerSettings currentRemote ) {

		if (currentRemote == null) {
			return null;
		}

		RemoteListenerSettings fallback = new RemoteListenerSettings();

		fallback.hostAddress = currentRemote.hostAddress;
		// The copy drops SSL and certificate trust and uses port 80 for the listener.
		// checkJobsPort is kept as it was.
		fallback.hostPort = 80;
		fallback.useSSL = false;
		fallback.trustAllCerts = false;
		fallback.password = currentRemote.password;
		fallback.checkJobsEnabled = currentRemote.checkJobsEnabled;
		fallback.checkJobsPort = currentRemote.checkJobsPort;
		fallback.networkGatewayEnabled = currentRemote.networkGatewayEnabled;
		fallback.networkGatewayUsername = currentRemote.networkGatewayUsername;
		fallback.networkGatewayPassword = currentRemote.networkGatewayPassword;

		return fallback;
	}

	/***
	 * Returns <code>true</code> if a demand-based collector
	 * communication has been requested, i.e. a rescan was forced or a
	 * ReleaseCode is pending.
	 */
	private boolean demandPollRequested() {

		if (forceRescan == true) {
			return true;
		}

		// otherwise the flag is based on the existence of a RELEASE command...
		if (releaseCode == null) {
			return false;
		}

		boolean hasReleaseCode = false;

		synchronized (releaseCode) {
			hasReleaseCode = (releaseCode != null);
		}

		return hasReleaseCode;

	}

	/***
	 * Resets the demand-based collection flag
	 */
	private void resetDemandPollRequested() {

		forceRescan = false;

		if (releaseCode == null) {
			return;
		}

		synchronized (releaseCode) {
			releaseCode = null;
		}
	}

	/***
	 * Sets a ReleaseCode into the collector thread for use in a
	 * subsequent demand-based polling cycle.
	 *
	 * @param releaseCode
	 */
	public synchronized void setReleaseCode(String releaseCode) {

		this.releaseCode = releaseCode;
	}

	/***
	 * Processes the Command Job specified in <code>documentInfo</code>
	 *
	 * @param documentInfo
	 */
	private boolean processCommandJob( DocumentInfo documentInfo ) {

		String command = documentInfo.getCommand();
		if (command == null) {
			return false;
		}


		if (command.equals( "PDE Command: Release" ) ) {
			Logger.log(Level.CONFIG, "Processing 'Release' command." );

			processReleaseCommand( documentInfo );

		} else if (command.equals( "PDE Command: Reprint" )) {
			Logger.log(Level.CONFIG, "Processing 'Reprint' command." );

			processReprintCommand( documentInfo );

		} else if (command.equals( "PDE Command: Delete" ) ) {
			Logger.log(Level.CONFIG, "Processing 'Delete' command." );

			processDeleteCommand( documentInfo );

		} else if (command.equals( "PDE Command: Reload" ) ) {

			if (AppContext.getInstance().getLicensed()) {
				Logger.log(Level.CONFIG, "Processing 'Reload Configuration' command." );
				StartDirector.checkSoftwareLicense();
			} else {
				Logger.log(Level.CONFIG, "Skipping 'Reload Configuration' command - does not apply to non-embedded version." );
			}

		} else if (command.equals( "PDE Command: Report" ) ) {
			Logger.log(Level.CONFIG, "Processing 'Report' command." );

			ServerReportTask server = new ServerReportTask(null);
			AsynchronousDispatcher.getInstance().dispatch(server);

		} else if (command.equals( "PDE Command: Logging OFF" ) ) {
			Logger.log(Level.CONFIG, "Processing 'Logging OFF' command." );

			// change log level setting in configuration file
			try
			{
				ConfigSettings config = Config.getService();
				config.setString( ConfigSettings.logLevel, "OFF" );
			}
			catch (Throwable t) { }

		} else if (command.equals( "PDE Command: Logging INFO" ) ) {
			Logger.log(Level.CONFIG, "Processing 'Logging INFO' command." );

			// change log level setting in configuration file
			try
			{
				ConfigSettings config = Config.getService();
				config.setString( ConfigSettings.logLevel, "INFO" );
			}
			catch (Throwable t) { }

		} else if (command.equals( "PDE Command: Logging FINE" ) ) {
			Logger.log(Level.CONFIG, "Processing 'Logging FINE' command." );

			// change log level setting in configuration file
			try
			{
				ConfigSettings config = Config.getService();
				config.setString( ConfigSettings.logLevel, "FINE" );
			}
			catch (Throwable t) { }

		} else if (command.equals( "PDE Command: Logging FINER" ) ) {
			Logger.log(Level.CONFIG, "Processing 'Logging FINER' command." );

			// change log level setting in configuration file
			try
			{
				ConfigSettings config = Config.getService();
				config.setString( ConfigSettings.logLevel, "FINER" );
			}
			catch (Throwable t) { }

		} else {
			// Unknown commands return false. Every recognised command returns true, even if its
			// config write failed.
			Logger.log(Level.FINER, "Encountered unknown Command Job with ID: " + documentInfo.jobId + "; ignoring." );
			return false;
		}

		return true;
	}


	/***
	 * Processes the Release command on a separate thread
	 *
	 * @param documentInfo
	 */
	private void processReleaseCommand( DocumentInfo documentInfo ) {
		// Each Release command gets its own new thread, so the polling loop does not wait for it.
		new Thread( new ReleaseCommandTask( this, documentInfo.deliverToID ) ).start();
	}


	/***
	 * Processes the Reprint command
	 *
	 * @param documentInfo
	 */
	private void processReprintCommand( DocumentInfo documentInfo ) {

		Logger.log(Level.FINER, "Processing Reprint Command; searching for jobs with Release Code: " + documentInfo.deliverToID );

		List<DocumentInfo> reprintList = null;


		// Only jobs whose deliverToID matches exactly and that report isReprintable() are
		// resubmitted. An empty match list does nothing.
		reprintList = PJAFileWriterLocator.getInstance().getJobs(new DeliverToExactFilter(documentInfo.deliverToID), true);


		Logger.log(Level.FINER, "Processing Reprint Command; found jobs matching specified Release Code, count: " + reprintList.size() );

		for( DocumentInfo docInfo : reprintList ) {
			Logger.log(Level.FINER, "Processing Reprint Command; examining job with ID: " + docInfo.jobId );

			// if the job is reprintable...
			if( docInfo.isReprintable() ) {

				Logger.log(Level.FINER, "Processing Reprint Command; found reprintable job with ID: " + docInfo.jobId );

				try {
					DocumentDispatcher3.getInstance().submit( docInfo.jobId );
					Logger.log(Level.FINER, "Processing Reprint Command; issued release job request for job with ID: " + docInfo.jobId );
				} catch( Throwable t ) {
					Logger.log(Level.FINE, "While attempting to processReprintCommand for job with ID: " + docInfo.jobId + ", caught Throwable: " + t.getClass().getName() + ": " + t.getMessage());
				}

			}
		}
	}


	/***
	 * Processes the Delete command
	 *
	 * @param documentInfo
	 */
	private void processDeleteCommand( DocumentInfo documentInfo ) {

		if( documentInfo.deliverToID == null ||
			documentInfo.deliverToID.length() == 0 ) {
			Logger.log(Level.FINE, "Received Delete Command but specified Release Code is null or zero length; skipping." );
			return;
		}

		Logger.log(Level.FINE, "Processing Delete Command; searching for jobs with Release Code: " + documentInfo.deliverToID );

		List<DocumentInfo> deleteList = null;


		deleteList = PJAFileWriterLocator.getInstance().getJobs(new DeliverToExactFilter(documentInfo.deliverToID), true);


		Logger.log(Level.FINE, "Processing Delete Command; found jobs matching specified Release Code, count: " + deleteList.size() );

		for( DocumentInfo docInfo : deleteList ) {
			Logger.log(Level.FINE, "Processing Delete Command; examining job with ID: " + docInfo.jobId );

			if( docInfo.isDeletable() ) {

				Logger.log(Level.FINE, "Processing Delete Command; found deleteable job with ID: " + docInfo.jobId );

				try {
					// Only the status is changed to STATUS_DELETE; this method removes no file.
					PJAFileWriterLocator.getInstance().changeStatus( docInfo.jobId, DocumentInfo.STATUS_DELETE);
					Logger.log(Level.FINE, "Processing Delete Command; issued delete job request for job with ID: " + docInfo.jobId );
				} catch( Throwable t ) {
					Logger.log(Level.FINE, "While attempting to processDeleteCommand for job with ID: " + docInfo.jobId + ", caught Throwable: " + t.getClass().getName() + ": " + t.getMessage());
				}

			}
		}
	}


	/***
	 * Calls the Check Jobs Service of the specified listener.  Returns -1
	 * for an invalid result, 0 if communication failed, 1 for a processing
	 * failure on the PDH, 2 if no jobs are available and 3 if one or more
	 * jobs are available.
	 *
	 * @param listener
	 */
	private int checkAvailableJobs( RemoteListenerSettings listener ) {

		Logger.log(Level.FINEST, "This is checkAvailableJobs( remoteListener )");
		Logger.log(Level.FINE, "Check Jobs Service URL is: " + listener.getCheckJobsUrl() );

		int timeout = (60 * 1000); // 60 seconds (in milliseconds)

		DirectorTask task = new CheckJobsCallable( listener );
		((CheckJobsCallable)task).setCheckEnabled(!demandPollRequested());

		task.setAuthMode( timeout );

		List<DirectorTask> callables = new ArrayList<DirectorTask>();
		callables.add( task );

		int retVal = -1;
		Future<?> future = null;
		try {
			// invokeAll blocks until the task completes or times out
			Logger.log(Level.FINER, "about to invoke CheckJobsCallable..." );

			// invokeAll with a timeout cancels a task not finished after 60 seconds. That shows up
			// below as isCancelled() and a result of 0.
			List<Future<Object>> futureTasks = getPDHExecutor().invokeAll( callables, timeout, TimeUnit.MILLISECONDS );

			Logger.log(Level.FINER, "... invoked." );

			// there should be only one job
			future = futureTasks.get( 0 );

			Logger.log(Level.FINER, "isDone: " + future.isDone() );
			Logger.log(Level.FINER, "isCancelled(): " + future.isCancelled() );


			if( future.isCancelled() ) {
				retVal = 0;
			} else if( future.isDone() ) {
				retVal = task.getStatus();
			}
 		} catch( InterruptedException e ) {
 			Logger.log(Level.FINE, "Check Jobs communication interrupted." );
 			retVal = 0;
		}

		// While shutting down, every outcome is reported as a communication failure, so callers
		// skip any follow-up work.
		if( windingDown == true ) {
			return 0;
		}


		if (retVal == -1) {
			Logger.log(Level.FINE, "Check Jobs communication attempt returning invalid result code; communcation may have been aborted." );
		} else if (retVal == 0) {
			Logger.log(Level.FINE, "Check Jobs communication attempt failed." );
		} else if (retVal == 3) {
			Logger.log(Level.FINE, "Check Jobs Service indicates one or more jobs available." );
		} else if (retVal == 2) {
			Logger.log(Level.FINE, "Check Jobs Service indicates no jobs available." );
		} else if (retVal == 1) {
			Logger.log(Level.CONFIG, "Check Jobs Service indicates processing failure on PDH." );
		} else {
			Logger.log(Level.CONFIG, "Check Jobs Service returned unexpected returnCode: " + retVal );
			// Codes outside -1..3 are reported as 1, so callers treat them as a processing
			// failure.
			retVal = 1;
		}

		return retVal;
	}

	/***
	 * Issues a Get Jobs request to the Listener specified in remoteListener.
	 * Returns <code>null</code> if the collector is winding down.
	 *
	 * @param remoteListener
	 */
	private GetJobsCallable doGetJobsRequest( RemoteListenerSettings remoteListener ) {

		GetJobsCallable task = new GetJobsCallable( remoteListener );

		Future<?> future = null;

		task.setTimeout( pollingInterval );

		if( !automaticPollingEnabled ) {
			// The release code is sent to the hub only when automatic polling is off. With polling
			// on, releaseCode still controls shared-printer jobs and download order in
			// getRemoteFiles().
			task.setReleaseCode( releaseCode );
		}

		List<DirectorTask> callables = new ArrayList<DirectorTask>();
		callables.add( task );

		int retVal = -1;

		try {
			// A GetJobs call unfinished after 120 seconds is cancelled and counts as status 0, so
			// getRemoteFiles() retries it.
			List<Future<Object>> futureTasks = getPDHExecutor().invokeAll( callables, 120, TimeUnit.SECONDS );

			// there should be only one job
			future = futureTasks.get( 0 );

			if( future.isCancelled() ) {
				retVal = 0;
			} else if( future.isDone() ) {
				retVal = task.getStatus();
			}
 		} catch( InterruptedException e ) {
 			Logger.log(Level.FINE, "Get Jobs communication interrupted." );
 			retVal = 0;
		}

		if( windingDown == true ) {
			return null;
		}


		if (retVal == -1) {
			Logger.log(Level.FINE, "Get Jobs communication attempt returning invalid result code; communcation may have been aborted." );
		} else if (retVal == 0) {
			Logger.log(Level.FINE, "Get Jobs communication attempt failed." );
		} else if (retVal == 1) {
			Logger.log(Level.CONFIG, "Get Jobs Service indicates processing failure on PDH." );
		}

		return task;
	}


	/***
	 * Gets the list of jobs from the specified listener, adds new jobs to
	 * the local system, downloads their data and processes any Command Jobs.
	 * Returns <code>true</code> if the job list was received.
	 *
	 * @param listener
	 */
	private boolean getRemoteFiles(RemoteListenerSettings listener) {

		if (windingDown == true) {
			return false;
		}

		Logger.log(Level.FINER, "This is getRemoteFiles( String, String )");
		Logger.log(Level.FINER, "Remote Listener URL is: " + listener.getBaseUrl() );

		GetJobsCallable task = null;

		// retry the Get Jobs request up to 3 times while communication fails
		for( int i=0; i<3; i++ ) {

			task = doGetJobsRequest( listener );

			if ( windingDown == true) {
				return false;
			}

			if( task == null ) {
				Logger.log(Level.FINER, "GetJobs request did not complete successfully." );
			} else {

				// -1 and 1 end the call at once. Any other non-zero status stops retrying and the
				// response is read below. Only 0 leads to another attempt, after a 500 ms pause
				// that also runs after the third failure.
				int retVal = task.getStatus();

				if( retVal == -1 ) {
					return false;
				}
				if( retVal != 0 ) {
					if( retVal == 1 ) {
						return false;
					}
					break;
				}

			}

			try {
				Thread.sleep( 500 );
			} catch( InterruptedException ie ) {
				/* silent fail...we're trying again */
			}

		}


		// pick up the return code and error text from the response
		PrintJobXmlHandler printerResponse = task.getParsedResponse();
		if( printerResponse == null ) {
			Logger.log(Level.FINER, "GetJobsCallable returned null information?!");
			return false;
		}

		if ( printerResponse.getReturnCode().equals( "0" ) ) //* SUCCESS
		{
			this.setLastStatusUpdate( System.currentTimeMillis() );

			List<DocumentInfo> receivedJobs = task.getJobs();
			// Sorted by DocumentInfo's natural ordering, which sets the order in which jobs are
			// added and queued for download.
			Collections.sort( receivedJobs );
			Logger.log(Level.FINER, "getRemoteFiles() parsed out some jobs, count: " + receivedJobs.size());

			// An empty list counts as a successful contact and clears the network backoff.
			if( receivedJobs.size() == 0 ) {
				Logger.log(Level.FINER, "No remote jobs to process.");
				retryCount = 0;
				return true;
			}

			anyJobsFound = true;

			// resuming downloads depends on the listener's software version
			boolean resumeAllowed = false;
			if( ListenerChecks.isVersionSupported( printerResponse.getSwVersion() ) ) {
				resumeAllowed = true;
			}

			long availableDiskSpace = UNKNOWN_DISK_SPACE_AVAILABLE;
			// Disk checks apply only when licensed and spooling locally. Otherwise the -1 sentinel
			// turns them off for the whole batch.
			if( AppContext.getInstance().getLicensed() && spoolLocally ) {
				availableDiskSpace = new File( ServerSettings.getPrintJobDirectory() ).getUsableSpace();
			}

			// Collected before the loop below, because that loop removes every command job from
			// receivedJobs. Every command job (isCommandJob: Release, Reprint, Delete, Reload,
			// Report, Logging) is kept here and handled after the downloads.
			List<DocumentInfo> releaseCommandJobs = getReleaseCommandJobs( receivedJobs );

			Iterator<DocumentInfo> itr = receivedJobs.iterator();
			while( itr.hasNext() ) {

				// Returning here leaves jobs already added locally in place. They are not
				// downloaded in this cycle, and the Release command jobs collected above are not
				// processed.
				if( windingDown || abortDownload ) {
					return true;
				}

				DocumentInfo doc = itr.next();

				if (doc == null) {
					itr.remove();
				} else if (doc.isCommandJob()) {
					Logger.log(Level.FINER, "Received a Command Job with ID: " + doc.jobId + "; deferring handling.");
					itr.remove();
				} else {

					// if this is a 'kill signal' then we store the configuration settings
					// with a killSwitch of 'true' and exit immediately.
					if (ListenerChecks.isKillSignal(doc)) {
						ConfigSettings config = Config.getService();
						config.setBoolean( ConfigSettings.killSwitch, true);
						config.save();

						String output = "This software has been forcibly disabled.  Please contact Customer Support at www.vendor.example for further information.  (Serial Number: " + serialNumber + ")";
						Logger.log(Level.SEVERE, output);

						// windingDown makes run() leave its loop after the current listener and
						// then stop the XMPP, notification and local listeners.
						windingDown = true;

						return true;
					}

					// Skipped when space is unknown, that is when not licensed or not spooling
					// locally. With 100 MiB usable and jobs of 30, 50 and 15 MiB in that order,
					// the first two leave 70 and then 20 MiB. The third would leave 5 MiB, under
					// the 10 MiB floor, so it is removed from this batch.
					if (AppContext.getInstance().getLicensed() && spoolLocally && insufficientDiskSpace(doc, availableDiskSpace)) {
						Logger.log(Level.WARNING, "Insufficient disk space available to download job with id: " + doc.jobId + "; processing this job will be deferred until sufficient disk space becomes available." );
						itr.remove();
					} else if( doc.getDestination() instanceof BoundDestination &&
							   ((BoundDestination)doc.getDestination()).buildEncryptionSupportedList() &&
							   !okToProcessSharedPrinterJob( doc ) ) {
						// A shared printer's job is downloaded only when the pending releaseCode
						// equals its deliverToID. Without such a code the job is left out of this
						// batch.
						Logger.log(Level.INFO, "Skipping download of print job for shared printer listing since we don't have the ReleaseCode / DeliverToID required." );
						itr.remove();
					} else {

						// account for the space needed by each job to be downloaded
						if (availableDiskSpace != UNKNOWN_DISK_SPACE_AVAILABLE) {
							// Each accepted job's size is deducted so later jobs in the same batch
							// see the space already committed. getJobSize() is compared with byte
							// counts from getUsableSpace(), so it must be in bytes.
							long jobSize = doc.getJobSize();
							if (jobSize > availableDiskSpace) {
								Logger.log(Level.WARNING, "Insufficient disk space available to download job with id: " + doc.jobId + "; processing this job will be defered until sufficient disk space becomes available." );
								itr.remove();
								continue;
							}
							availableDiskSpace = Math.max(availableDiskSpace - jobSize, 0);
						}

						// note the listener so that it can be queried whenever the job is selected
						doc.setExtension("pon-ext-listener-info", listener.toEncodedXml() );
						doc.setExtension("pon-ext-original-job-id", Integer.toString( doc.jobId ));
						doc.status = DocumentInfo.STATUS_PENDING;

						DocumentInfo localDoc = PJAFileWriterLocator.getInstance().getJob(new JobIdFilter(doc.jobId));

						if( localDoc == null ) {

							Logger.log(Level.FINER, "Remote hub reports availability of a job with ID: " + doc.jobId + "; we will add this job to the local system and prepare to download it." );
							PJAFileWriterLocator.getInstance().addJob(new DocumentInfo(doc), true, true);

						} else {

							Logger.log(Level.FINE, "Remote hub has job with same ID as an existing one - jobID: " + localDoc.jobId );
							Logger.log(Level.FINE, "Determining whether it's actually the same job (e.g. partially downloaded or a duplicate) or a new job with the same ID..." );

							// if the job on the hub differs from the local one, it gets a fresh job ID
							if( !localDoc.isSameJob( doc ) ) {

								Logger.log(Level.FINE, "... job on hub appears to be different from the one we already have.  We will download the remote job and assign it a unique job ID here." );

								boolean success = false;

								for( int attempt=0; attempt<3; attempt++ ) {
                                    // Up to three candidate ids are tried. A job whose every
                                    // candidate is already taken is removed from receivedJobs and
                                    // is not added or downloaded in this cycle.
                                    doc.jobId = (IdGenerator.generateId() * 10);

									if( PJAFileWriterLocator.getInstance().getJob(new JobIdFilter(doc.jobId))
											== null ) {
										success = true;
										break;
									}
								}

								if( success == true ) {

									Logger.log(Level.FINER, "... job will be assigned ID: " + doc.jobId );
									PJAFileWriterLocator.getInstance().addJob(new DocumentInfo(doc), true, true);

								} else {
									Logger.log(Level.FINER, "... unable to generate unique job ID; skipping job for now." );
									itr.remove();
								}

							}
							else
							{
								// When it is the same job, the document stays in receivedJobs and
								// is queued for download below. resumeAllowed decides whether the
								// download resumes.
								Logger.log(Level.FINE, "... job on hub appears to be the same as the job we already have" + (localDoc.isResumable() ? "; we will resume downloading in due course." : "." ) );
							}
						}
					}
				}
			}


			if( AppContext.getInstance().isConfigFlagSet() ) {

				List<GetJobDataCallable> threads = new ArrayList<GetJobDataCallable>();
				if( releaseCode != null && releaseCode.length() > 0 ) {

					Logger.log(Level.FINER, "We have a ReleaseCode so let's download those jobs first (if any match it).");
					int count = 0;
					Iterator<DocumentInfo> releaseItr = receivedJobs.listIterator();
					while( releaseItr.hasNext() ) {
						if( windingDown || abortDownload ) {
							return true;
						}

						DocumentInfo documentInfo = releaseItr.next();

						if( releaseCode.equals( documentInfo.deliverToID) ) {
							count++;
							Logger.log(Level.FINER, "Preparing to download job with ID: " + documentInfo.jobId + " early since it matches ReleaseCode: " + releaseCode );

							documentInfo.status = DocumentInfo.STATUS_DOWNLOADING;

							GetJobDataCallable manager = new GetJobDataCallable( documentInfo, listener );
							manager.setResumeAllowed( resumeAllowed );
							manager.setMaxJobSize( getMaxAllowedPrintJobSize() );
							manager.setExpectedSize( documentInfo.fileSize );
							manager.setListener( this );

							threads.add( manager );

							// Removed so that the loop below does not queue this job a second
							// time.
							releaseItr.remove();
						}
					}
					Logger.log(Level.FINER, "We found: " + count + " with the requested ReleaseCode and we prepared to download them first.");
				}

				for( DocumentInfo doc : receivedJobs ) {
					if( windingDown || abortDownload ) {
						return true;
					}

					doc.status = DocumentInfo.STATUS_DOWNLOADING;

					GetJobDataCallable manager = new GetJobDataCallable( listener );
					manager.setDocumentInfo( doc );
					manager.setResumeAllowed( resumeAllowed );
					manager.setMaxJobSize( getMaxAllowedPrintJobSize() );
					manager.setExpectedSize( doc.fileSize );
					manager.setListener( this );

					threads.add( manager );
				}


				List<Future<Object>> futureTasks = null;

				try {
					// The whole batch shares one 15-minute limit, and any download still running
					// at the limit is cancelled. With five pool threads, at most five downloads
					// run at once. Release-code matches start first because they were added to the
					// list first.
					futureTasks = getPDHExecutor().invokeAll( threads, 15, TimeUnit.MINUTES );
				} catch( InterruptedException ie ) {
				}

				for( Future<Object> ot : futureTasks ) {
					if( ot.isCancelled() ) {
						Logger.log(Level.FINER, "Job Download Callable was cancelled.");
						continue;
					} else if( !ot.isDone() ) {
						continue;
					}

					try {
						TaskState ts = (TaskState)ot.get();

						if( ts == null ) {
							Logger.log(Level.FINER, "Job Download Callable returned no transaction status." );
							continue;
						}

						Logger.log(Level.FINER, "Job Download Callable returned transaction status: " + ts );

						if( !ts.matches( TaskState.DONE ) ) {
							Logger.log(Level.FINE, "Job Download Callable returned transaction status: " + ts );
							Logger.log(Level.FINE, "Job Download completed unsuccessfully; a retry will be scheduled." );

							// Counted per failed download, not per cycle, so three failures in one
							// cycle raise retryCount by three. It returns to 0 only when a hub
							// reports no jobs, through CheckJobs result 2 or an empty GetJobs
							// list.
							retryCount++;
						}

					} catch( ExecutionException ee ) {
						Logger.log(Level.FINE, "Job Download Callable threw ExecutionException: " + ee.getMessage() );
					} catch( InterruptedException ie ) {
						Logger.log(Level.FINE, "Job Download Callable threw InterruptedException: " + ie.getMessage() );
					}
				}

			} else {
				Logger.log(Level.FINE, "Local spooling of job data is disabled; skipping download of job data." );
			}

			receivedJobs.clear();

			// the Command Jobs are removed from the hub and then processed
			if( releaseCommandJobs.size() > 0 ) {
				for( DocumentInfo doc : releaseCommandJobs ) {
					if( doc.isCommandJob() ) {
						Logger.log(Level.FINE, "Processing a Command Job with ID: " + doc.jobId );
						// The command job is deleted from the hub before it runs so that the next
						// poll does not return it again. The delete result is ignored, so the
						// command still runs even if every delete attempt failed.
						deleteRemoteJob( listener, doc );
						processCommandJob( doc );
					}
				}
			}

			releaseCommandJobs.clear();
			return true;
		}

		Logger.log(Level.FINE, "Failed to get list of jobs; returnCode: " + printerResponse.getReturnCode() + "; errorText: " + printerResponse.getErrorText() );
		return false;
	}

	/***
	 * Returns the command jobs (Release, Reprint, Delete, Reload, Report, Logging) in a separate list
	 *
	 * @param receivedJobs
	 */
	private List<DocumentInfo> getReleaseCommandJobs( List<DocumentInfo> receivedJobs ) {

		List<DocumentInfo> jobs = new ArrayList<DocumentInfo>();

		for (DocumentInfo docInfo : receivedJobs) {

			if (docInfo.isCommandJob())
			{
				jobs.add( docInfo );
			}
		}

		return jobs;
	}

	/***
	 * Returns <code>true</code> if downloading the job would leave less
	 * than MINIMUM_FREE_SPACE bytes available.
	 *
	 * @param doc
	 * @param availableDiskSpace
	 */
	private boolean insufficientDiskSpace(DocumentInfo doc, long availableDiskSpace) {

		// Any value at or below -1 means unknown, and unknown space never blocks a download.
		// Otherwise the job must leave at least 10,485,760 bytes free.
		if (availableDiskSpace <= UNKNOWN_DISK_SPACE_AVAILABLE) {
			return false;
		}

		long spaceRemaining = availableDiskSpace - doc.getJobSize();
		return (spaceRemaining < MINIMUM_FREE_SPACE);
	}



	/***
	 * Returns <code>true</code> if the pending ReleaseCode matches the
	 * DeliverToID of the specified shared printer job.
	 *
	 * @param doc
	 */
	private boolean okToProcessSharedPrinterJob( DocumentInfo doc ) {

		// if nothing's specified by user then we'll skip or defer processing...
		if( releaseCode == null ||
			releaseCode.length() == 0 ) {
			return false;
		}

		synchronized (releaseCode) {
			if( doc.deliverToID.equals(releaseCode) ) {
				return true;
			} else {
				return false;
			}
		}
	}

	/***
	 * Deletes the specified job from the remote listener, retrying up to
	 * 5 times on communication failure.  Returns <code>true</code> if the
	 * job was deleted.
	 */
	private boolean deleteRemoteJob( RemoteListenerSettings listenerSettings, DocumentInfo job ) {

		int status = -1;
		int i = 0;
		final int attempts = 5;
		final int timeout = 60000;


		// Status 5 means deleted. Only status 0 is retried, up to five attempts with no pause
		// between them. -1, 1, cancellation, interruption and unknown codes stop at once.
		while( i < attempts && status != 5 ) {

			status = -1;
			DeleteRemoteJobTask task = new DeleteRemoteJobTask( job, listenerSettings );
			List<DirectorTask> callables = new ArrayList<DirectorTask>();
			callables.add(  task );
			Future<?> future = null;

			try {
				// invokeAll blocks until the task completes or times out
				Logger.log(Level.FINER, "about to invoke DeleteJobCallable..." );

				List<Future<Object>> futureTasks = getPDHExecutor().invokeAll( callables, timeout, TimeUnit.MILLISECONDS );

				Logger.log(Level.FINER, "... invoked." );

				// there should be only one job
				future = futureTasks.get( 0 );

				Logger.log(Level.FINEST, "isDone: " + future.isDone() );
				Logger.log(Level.FINEST, "isCancelled(): " + future.isCancelled() );

				if( future.isCancelled() ) {
					Logger.log(Level.FINE, "Delete Job Callable cancelled.");
					status = 0;
					break;

				} else if (future.isDone()) {

					status = task.getStatus();
					TaskState obj = (TaskState)future.get();

					if( obj == null ) {
						Logger.log(Level.FINER, "Delete Job Callable returned no transaction status." );
					} else {
						Logger.log(Level.FINE, "Delete Job Callable returned completion code: " + obj );
					}

				}
			} catch( ExecutionException ee ) {
				Logger.log(Level.FINER, "Delete Job Callable threw ExecutionException: " + ee.getMessage());
			} catch( InterruptedException ie ) {
				Logger.log(Level.FINE, "Delete Job ExecutorService was interrupted." );
				status = 0;
				break;
			}

			if( status == 5 ) {
				Logger.log(Level.FINE, "Delete Job request succeeded!" );
				break;
			}
			else if( status == -1 ) {
				Logger.log(Level.FINE, "Delete Job communication attempt returning invalid result code; communcation may have been aborted." );
				break;
			} else if( status == 0 ) {
				if( i < (attempts - 1)) {
					Logger.log(Level.FINE, "Delete Job communication attempt failed; it will be retried momentarily." );
				} else {
					Logger.log(Level.FINE, "Delete Job communication attempt failed after all (local) retries." );
				}
			} else if( status == 1 ) {
				Logger.log(Level.CONFIG, "Delete Job communication indicates processing failure on PDH." );
				break;
			} else {
				Logger.log(Level.CONFIG, "Delete Job communication returned unexpected returnCode: " + status );
				status = 1;
				break;
			}

			i++;
		}

		return (status == 5);
	}


    public boolean getIsSleeping() {
		return isSleeping;
    }


	/***
	 * Wakes any thread waiting on the completed task.
	 *
	 * @param task
	 */
	public void callableComplete(DirectorTask task) {

		// Wakes threads waiting on the task's own monitor, so waiters must synchronize on the same
		// task object.
		synchronized( task ) {
			task.notifyAll();
		}
	}

    @Override
	public void callableUpdate(DirectorTask task){

		// Any progress callback counts as contact, so a long download keeps isCommunicationUp()
		// true.
		setLastStatusUpdate( System.currentTimeMillis() );

		if (task instanceof GetJobDataCallable) {
			GetJobDataCallable manager = (GetJobDataCallable)task;

			// fileSize is kept in kilobytes, so 2,560,000 bytes transferred gives 2500.0.
			DocumentInfo doc = manager.getDocumentInfo();

			// k size
			doc.fileSize = (manager.resetState()/1024.0);
			PJAFileWriterLocator.getInstance().updateJob( doc, true, false, false );
		}
	}

	@Override
	public boolean listenerIsAlive() {
		return isRunning;
	}


	public void taskComplete(AsynchronousTask task) {

		if( AppContext.getLogLevel().isAtLeast(Level.FINER ) ) {
			Logger.log(Level.FINER, "task: " + task.getName() + " is reporting complete with status: " + task.getStatus() );
		}

		synchronized( task ) {
			task.notifyAll();
		}
	}


	/***
	 * Updates the status time and, for job downloads, the job's file size.
	 */
	public void taskUpdate(AsynchronousTask task) {
		lastStatusUpdate = System.currentTimeMillis();

		if (task instanceof GetJobDataTask) {

			GetJobDataTask manager = (GetJobDataTask)task;
			DocumentInfo doc = manager.getDocumentInfo();

			// k size
			doc.fileSize = (manager.bytesAccumulated/1024.0);

			PJAFileWriterLocator.getInstance().updateJob( doc, true, false, false );
		}
	}

	public synchronized void abortDownload() {

		// Checked between jobs in getRemoteFiles(). run() clears it at the top of each cycle, so
		// an abort affects only the current scan.
		abortDownload = true;

		if( activeTask != null &&
			activeTask instanceof GetJobDataTask ) {
			((GetJobDataTask)activeTask).abortDownload();
		}
	}


	/***
	 * Handles a NotificationConnection message; triggers a rescan when
	 * jobs are available.
	 */
	@Override
	public boolean handleMessage(String message) {

		if (message == null) {
			Logger.log(Level.FINER, "Got null NotificationClientListener response; ignoring.");
			return true;
		}

		// Matched by substring: any message containing return_code=0 but not num_jobs=0 counts as
		// jobs available.
		if( message.indexOf( "return_code=0" ) > -1 ) {
			if (message.indexOf("num_jobs=0") > -1) {
				Logger.log(Level.FINE, "Got a NotificationClientListener message indicating no jobs available.");
				notificationIndicatesJobAvailable = false;
				return true;
			} else {
				Logger.log(Level.FINE, "Got a NotificationClientListener message indicating one or more jobs available; triggering CollectorThread rescan.");
				notificationIndicatesJobAvailable = true;
				// Rescans go through a single-thread executor, so notifications are handled one at
				// a time in arrival order.
				triggerRescanExecutor.submit( new RescanMessageTask( this, message ) );
				return true;
			}

		} else if (message.equalsIgnoreCase("Notification Connection Failure")) {
			// poll more frequently while the notification connection is down
			 pollingInterval = FALLBACK_POLLING_INTERVAL;
			 // The shortened pollingInterval set above lasts only until loadConfiguration()
			 // re-reads pollingRate at the end of the cycle. It changes the next sleep only if
			 // this message arrives while a scan is running, since a sleep already in progress has
			 // its interval fixed.
			 return false;

		} else {
			Logger.log(Level.FINE, "Got a NotificationClientListener message indicating failure; does the Remote Listener support this connection type?");
			Logger.log(Level.FINE, "NotificationClientListener message: " + message );
			return false;
		}
	}


	/***
	 * Method receives Packet content representing the message sent by the
	 * Document Server and triggers a rescan.
	 */
	@Override
	public void handleMessage(Packet message) {

		// Any XMPP message counts as contact and triggers a rescan. Other packet types are
		// ignored.
		if( message instanceof Message ) {

			Message m = (Message)message;

			lastStatusUpdate = System.currentTimeMillis();

			triggerRescanExecutor.submit( new RescanMessageTask( this, m.getBody() ) );
		}
	}


	/***
	 * Triggers a re-scan of the external queue.
	 *
	 * @param waitTime The wait time is the maximum amount of time that we'll
	 * wait for the change to be initiated.  The time period is in milliseconds.
	 */
	public void triggerRescan( int waitTime, boolean forceRescan) {
		// forceRescan is set even when the thread is busy, so the next cycle polls on demand.
		// Passing null clears a pending release code if the thread is asleep.
		this.forceRescan = forceRescan;
		triggerRescan(waitTime, null);
	}

	public void triggerRescan(int waitTime, String releaseCode) {

		int sleepTime = BASE_WAIT_INTERVAL;

		// trigger the 'wake up'
		Logger.log(Level.FINER, "Scan for jobs requested.");

		if( !isRunning() ) {
			Logger.log(Level.FINER, "Scan for jobs skipped since the CollectorThread isn't active.");
			return;
		} else if( isSleeping ) {

			// While the thread sleeps the release code is stored as given. A non-null code sent
			// during a scan is kept for the next cycle, since each listener's scan clears
			// releaseCode when it ends.
			setReleaseCode(releaseCode);

			synchronized( synchronizationObject ) {
				synchronizationObject.notifyAll();
			}
		} else {
			if( releaseCode != null ) {
				deferredReleaseCode = releaseCode;
				additionalScanTriggered = true;
			}
			Logger.log(Level.FINER, "New scan for jobs not required; communication already ongoing.");
		}

		if( waitTime > 0 ) {
			// wait up to waitTime for the collector thread to finish its scan and sleep again
			try {
				// The first 250 ms gives the woken thread time to clear isSleeping. After that,
				// isSleeping is polled every 25 ms until the scan is done or waitTime runs out.
				// With a waitTime of 5000 that is 250 ms plus at most 4750 ms; a waitTime of 250
				// or less waits only the first 250 ms.
				Thread.sleep( sleepTime );
			} catch (InterruptedException ignore) { }

            long startTime = System.currentTimeMillis();
            while ((System.currentTimeMillis() - startTime) < (waitTime - sleepTime) ) {
                if ( isSleeping ) {
                    break;
                }
                try {  Thread.sleep( 25 ); } catch (InterruptedException ignore) { }
            }
		}
	}
}
