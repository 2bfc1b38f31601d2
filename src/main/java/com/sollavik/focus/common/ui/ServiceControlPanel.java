/*
 * A Swing frame base for a service's control window. The constructor reads the user locale from
 * RMIAccessConfig and applies the look and feel. While enforceServiceRunning is set, it also
 * checks the matching Windows service, offers to start it, and exits the process if the user
 * declines or the start fails. Subclasses supply initGUI, loadConfig and shutdownChildren. Once
 * initGUITimer runs, their actionPerformed is called every second. Images are looked up first as
 * an ".img" file in the data directory and then as a class resource; the heartbeat GIFs are
 * decoded, resized to the animation panel and re-encoded.
 */
package com.sollavik.focus.common.ui;

import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.JNIWindowsNT;
import com.sollavik.focus.common.RMIAccessConfig;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.task.AsynchronousDispatcher;
import com.sollavik.focus.common.util.LocaleUtil;
import com.sollavik.focus.common.webserver.HttpClientUtil;
import com.madgag.gif.fmsware.AnimatedGifEncoder;
import com.madgag.gif.fmsware.GifDecoder;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.Timer;

public abstract class ServiceControlPanel extends JFrame implements ActionListener{

	private static final long serialVersionUID = 1L;

	//Constants
	public static final int TITLE_PANEL_WIDTH = 291;
	public static final int TITLE_PANEL_HEIGHT = 65;
	public static final int ANIMATION_PANEL_WIDTH = 291;
	public static final int ANIMATION_PANEL_HEIGHT = 30;

	/**
	 * Base names for the heartbeat images: the ".img" name is tried in the data directory and the
	 * ".gif" name as a resource.
	 */
	protected static final String ACTIVE_FRAME = "HeartBeat";
	protected static final String INACTIVE_FRAME = "HeartBeatFlat";

	/**
	 * While false, getScaledAnimatedGIF never raises short frame delays, so they pass through
	 * getDelay unchanged.
	 */
	static final boolean ENFORCE_DELAY_FLOOR  = false;

	/**
	 * When the floor is enforced, a delay below FRAME_DELAY_FLOOR becomes MIN_FRAME_DELAY if it is
	 * also below that, otherwise FRAME_DELAY_FLOOR; for example 30 becomes 50 and 70 becomes 100.
	 */
	static final int MIN_FRAME_DELAY     = 50;
	static final int FRAME_DELAY_FLOOR    = 100;

	protected static final String DIRECTOR_ICON = "director_down";
	protected static final String LISTENER_ICON = "listener_down";

	protected static final int BUTTON_WIDTH = 70;
	protected static final int BUTTON_ICON_SIZE = 20;

	//Declare Swing Controls
	protected Timer updateGUITimer;

	protected String version;

	protected AnimationPanel animPanel;

	public JRadioButton startRadio;
	public JRadioButton stopRadio;

	protected ImageIcon upIcon;
	protected ImageIcon downIcon;

	/**
	 * Static and evaluated once when the class loads, so its value applies to every panel built
	 * afterwards; clearing it skips the service check.
	 */
	protected static boolean enforceServiceRunning = AppContext.isWindows();

	// Default Constructor
	protected ServiceControlPanel(){

		setVisible(false);
		//Set the user's locale
		String userLocaleString = "en_US";
		try{
			userLocaleString = RMIAccessConfig.getInstance().getProperty("UserLocaleCode");
			if(userLocaleString == null || userLocaleString.length() == 0){
				userLocaleString = "en_US";
				RMIAccessConfig.getInstance().setProperty("UserLocaleCode",userLocaleString);
			}
		}catch (Throwable e) {
		// ignore
		}
		AppContext.setLocale(LocaleUtil.getLocale(userLocaleString));

		UIUtilities.applyLookAndFeel();

		// Director core or GUI selects the station service and its texts; anything else selects
		// the hub service.
		boolean isPds = AppContext.isDirectorCore() || AppContext.isDirectorGui();
		String serviceName = isPds ? "Print Delivery Station" : "Print Delivery Hub";
		String appName = isPds ? AppContext.getPdsName() : AppContext.getPdhName();    

		// Any service status other than 1 leads to the prompt.
		if (enforceServiceRunning && JNIWindowsNT.getServiceStatus(serviceName) != 1) {
			String msg = null;
			String errMsg = null;
			String iconResourceName = null;
			byte[] imageContents = null;
			if (isPds){
				msg = AppContext.getFormattedString("DirectorServiceNotRunning");
				errMsg = AppContext.getFormattedString("CouldNotStartDirectorService");
				iconResourceName = DIRECTOR_ICON;
			} else {
				msg = AppContext.getFormattedString("ListenerServiceNotRunning");
				errMsg = AppContext.getFormattedString("CouldNotStartListenerService");
				iconResourceName = LISTENER_ICON;
			}

			// This local shadows the upIcon field, which stays unset here.
			ImageIcon upIcon = null;
			if (isPds){
				upIcon = getImageIcon(iconResourceName+".img", iconResourceName+".png");
			} else {
				upIcon = getImageIcon(iconResourceName+".img", iconResourceName+".png");
			}
			// An invisible frame parents the dialogs so they can carry the icon before this frame
			// is shown.
			JFrame bogusParentFrame = new JFrame();
			if (upIcon != null) {
				bogusParentFrame.setIconImage(upIcon.getImage());
			}

			int ret = new MessageDialog(bogusParentFrame, upIcon, msg, appName, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE).showAndWait();

			if (ret == JOptionPane.YES_OPTION) {
				InProgressDialog dialog = new InProgressDialog(this, AppContext.getString("StartingServiceWaitMessage"));
				// The task starts the service on a dispatcher thread while the wait dialog is
				// shown.
				StartupServiceTask task = new StartupServiceTask(dialog, serviceName);
				AsynchronousDispatcher.getInstance().dispatch(task);
				dialog.setVisible(true);
				try {
					// Waits at most the task's timeout, taken as absolute so a negative value
					// still gives a bounded wait; an interrupt just falls through to the status
					// check.
					task.join(Math.abs(task.getTimeout()));
				} catch (InterruptedException ie) {}

				// any status other than 3 means the service could not be started
				if (task.getStatus() != 3) {
					JOptionPane.showMessageDialog(bogusParentFrame, errMsg, appName, JOptionPane.ERROR_MESSAGE);
					System.exit(0);
				}
			} else {
				// Declining the offer to start the service ends the process before any GUI is
				// built.
				System.exit(0);
			}
		}

	}

	// Starts the timer that fires actionPerformed once a second.
	public void initGUITimer(){
		updateGUITimer = new Timer(1000, this);
		// A zero initial delay makes the first tick fire at once, and coalescing merges ticks that
		// pile up while the event thread is busy.
		updateGUITimer.setInitialDelay(0);
		updateGUITimer.setCoalesce(true);
		updateGUITimer.start();
	}

	/**
	 * Initialize the GUI.
	 */
	protected abstract void initGUI();

	protected abstract void loadConfig();

	protected abstract boolean shutdownChildren();

	/**
	 * On close, shutdownChildren decides: false restores the cursor and returns before super, so
	 * the default close operation never runs and the window stays. True hides the window, shuts
	 * down the context and exits.
	 */
	protected void processWindowEvent(WindowEvent e) {
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			if (!shutdownChildren()) {
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				setVisible(true);
				return;
			}
			setVisible(false);
			AppContext.shutdown(true);
			System.exit(0);
		}

		super.processWindowEvent(e);
	}

	protected void initAnimPanel() {
		animPanel = new AnimationPanel();
		animPanel.setPreferredSize(new Dimension(ANIMATION_PANEL_WIDTH, ANIMATION_PANEL_HEIGHT));
		long delay = System.nanoTime();

		ImageIcon startIcon, stopIcon;
		// The scaled animation is tried first; if decoding or scaling yields null, the unscaled
		// icon from the same lookup is used.
		startIcon = getScaledAnimatedGIF(getImageIconInputStream(ACTIVE_FRAME+".img", ACTIVE_FRAME+".gif"), ANIMATION_PANEL_WIDTH, ANIMATION_PANEL_HEIGHT);
		if (startIcon == null){
			startIcon = getImageIcon(ACTIVE_FRAME+".img", ACTIVE_FRAME+".gif");
		}
		stopIcon = getScaledAnimatedGIF(getImageIconInputStream(INACTIVE_FRAME+".img", INACTIVE_FRAME+".gif"), ANIMATION_PANEL_WIDTH, ANIMATION_PANEL_HEIGHT);
		if (stopIcon == null){
			stopIcon = getImageIcon(INACTIVE_FRAME+".img", INACTIVE_FRAME+".gif");
		}

		animPanel.setActiveIcon(startIcon);
		animPanel.setInactiveIcon(stopIcon);

		animPanel.start();
	}

	/**
	 * Reads the data-directory file fully into an ImageIcon. A file that cannot form an image or
	 * reports no size is discarded. The fallback is resolved by getClass().getResource, so a
	 * relative name is looked up in the runtime subclass's package.
	 */
	protected ImageIcon getImageIcon(String fileName, String defaultFileName) {
		ImageIcon ic = null; 
		String dataDir = AppContext.getDataDirectory();

		InputStream is = null;

		try {
			is = new BufferedInputStream(new FileInputStream(new File(dataDir, fileName)), 32768);	
		} catch (Exception ie) {
			//Ignore. It just means that someone has not customized their Director GUI at the time we check.
		}

		if (is != null) {
			try {
				ic = new ImageIcon(HttpClientUtil.readFully(is));
			} catch (Exception e) {
				//Ignore
			}

			if (ic == null){
				Logger.log(Level.FINE, "File exists but an image could not be constructed from it; file name: " + fileName);
			}
			else {
				if (isValidSize(ic)) {
					Logger.log(Level.FINER, "ImageIcon created from disk file; height: " + ic.getIconHeight() + ", width: " + ic.getIconWidth());
				}
				else {
					Logger.log(Level.FINE, "File exists but data does not appear to be a valid image; file name: " + fileName);
					ic = null;
				}
			}
		}

		if(ic == null || !isValidSize(ic)) {
			try {
				is = getClass().getResource(defaultFileName).openStream();
			} catch (Exception ie) {
				//Ignore
			}

			try {
				ic = new ImageIcon(HttpClientUtil.readFully(is));
			} catch (Exception e) {
				//Ignore
			}

			Logger.log(Level.FINER, isValidSize(ic) ? " using default image." : " unable to create image!");
		}

		if (is != null) {
			try{
				is.close();
			}
			catch (Throwable t) {
			// ignore
			}
		}

		return ic;
	}

	/**
	 * Returns an open stream from the data-directory file or, failing that, the class resource;
	 * null if neither opens. Closing it is left to the caller.
	 */
	protected InputStream getImageIconInputStream(String fileName, String defaultFileName) {
		BufferedInputStream bis = null;
		String dataDir = AppContext.getDataDirectory();

		try {
			bis = new BufferedInputStream(new FileInputStream(new File(dataDir, fileName)), 32768);	
		} catch (Exception ie) {
			//Ignore. It just means that someOne has not customized their Director GUI at the time we check.
		}

		if(bis == null) {
			try {
				URL url = getClass().getResource(defaultFileName);
				bis = new BufferedInputStream(url.openStream(), 32768);
			} catch (Exception ie) {
				//Ignore
			}
		}

		return bis;
	}

	protected boolean isValidSize(ImageIcon image) {
		// ImageIcon reports -1 for width and height when its image failed to load.
		return (image.getIconHeight() != -1 && image.getIconWidth() != -1);
	}

	/**
	 * Non-positive targets return the icon unchanged. Otherwise it keeps the aspect ratio: if the
	 * source is relatively narrower, height is fixed and width derived (negative width in
	 * getScaledInstance); otherwise the reverse. For example, 100x50 into 291x30 gives 60x30.
	 */
	protected ImageIcon getScaledImageIcon(ImageIcon resized, int w, int h) {
		if (w <= 0 || h <= 0) {
			return resized;
		}
 
		ImageIcon sImg;
		int oh = resized.getIconHeight();
		int ow = resized.getIconWidth();
		double oar = (double)ow/oh; //original aspect ratio = width/height
		double nar = (double)w/h; //new aspect ratio = width/height
 
		if (ow == w && oh == h) {
			return resized; //current dimensions match requested dimensions, don't scale
		}
		if (oar <= nar) { 
			Image scaled = resized.getImage().getScaledInstance(-w,h,Image.SCALE_SMOOTH);//scaled instance with updated width
			sImg = new ImageIcon(scaled);
		} else{
			Image scaled = resized.getImage().getScaledInstance(w,-h,Image.SCALE_SMOOTH);//scaled instance with updated height
			sImg = new ImageIcon(scaled);
		}
		return sImg;
	}

	//Note: the frames are decoded, scaled and re-encoded here, then the encoded bytes are read back
	//into a new ImageIcon.
	protected ImageIcon getScaledAnimatedGIF(InputStream codedIS, int newWidth, int newHeight) {
		byte[] data = null; 

		try {
			data = HttpClientUtil.readFully(codedIS);
		} catch (IOException ioe) {
			Logger.log(Level.FINER, "While reading image file bytes from InputStream, encountered IOException: " + ioe.getClass().getName() + " - " + ioe.getMessage());
			return null;
		}

		if (data.length == 0) {
			Logger.log(Level.FINER, "Unable to read image file bytes from InputStream - no data read.");
			return null;
		}

		GifDecoder decoder = new GifDecoder();
		int retval = decoder.read(new ByteArrayInputStream(data));

		// 0 means the image was read successfully
		if (retval == 0) {
			int numFrames = decoder.getFrameCount();

			if (numFrames == 0) {
				Logger.log(Level.FINER, "No frames in the image - maybe not a GIF!");
				return null;
			}
			else if (numFrames == 1) {
				// A single frame goes through getScaledImageIcon and keeps its aspect ratio,
				// unlike the multi-frame path below, which stretches each frame to exactly toWidth
				// by toHeight.
				return getScaledImageIcon(new ImageIcon(decoder.getImage()), newWidth, newHeight);
			}

			Logger.log(Level.FINER, "Image has: " + numFrames + " frame" + (numFrames == 1 ? "" : "s"));

			int origWidth = decoder.getImage().getWidth();
			int origHeight = decoder.getImage().getHeight();
			int baseDelay = decoder.getDelay(0);
			boolean encodeOrig = false;
			int toWidth = 0;
			int toHeight = 0;

			// Target size: no positive value keeps the original, and one negative value is derived
			// from the original ratio. For example, 200x40 with -1x30 gives 150x30, and with
			// 291x-1 gives 291x58.
			if (newWidth <= 0 && newHeight <= 0) {
				//Caller did not supply any new dimension - just use original image dims
				toWidth = origWidth;
				toHeight = origHeight;
			}
			else if (newWidth < 0 || newHeight < 0){
				//Caller supplied an illegal neg value (i.e., one neg entry, one positive entry)
				//use proper dim and calc other dim based on ratio of original (keeps ratio)

				double originalAR = (double)Math.abs(origWidth) / Math.abs(origHeight);
				if (newWidth < 0 ) {
					toWidth = (int)Math.floor(originalAR * newHeight);
					toHeight = newHeight;
				}
				else {
					toWidth = newWidth;
					toHeight = (int)(newWidth / originalAR);
				}
			}
			else{//neither dimension is neg
				toWidth = newWidth;
				toHeight = newHeight;
			}

			// Matching sizes return the original bytes, which keeps their own frame delays and
			// looping.
			if (origWidth == toWidth && origHeight == toHeight) {
				//Requested sizes match size of original file - no reason to re-encode.
				return new ImageIcon(data);
			}

			//size is not same as original - need to scale

			AnimatedGifEncoder encoder = new AnimatedGifEncoder();
			encoder.setQuality(10);

			//Frame delays pass through getDelay so subclasses can adjust the pacing
			int sleepTimeBase = getDelay(baseDelay);
			if (ENFORCE_DELAY_FLOOR  && sleepTimeBase < FRAME_DELAY_FLOOR) {
				sleepTimeBase = (sleepTimeBase < MIN_FRAME_DELAY) ? MIN_FRAME_DELAY : FRAME_DELAY_FLOOR;
			} 

			// Sets the delay for the first frame from frame 0's delay, raised by the floor only
			// when it is enforced.
			encoder.setDelay(sleepTimeBase);

			ByteArrayOutputStream bos = new ByteArrayOutputStream();

			encoder.start(bos);
			// A repeat count of 0 makes the encoded GIF loop indefinitely.
			encoder.setRepeat(0);

			for (int i = 0; i < numFrames; ++i) {
				BufferedImage image = decoder.getFrame(i);
				int n = decoder.getDelay(i);

				if (encodeOrig) {
					encoder.addFrame(image);
				}
				else {
					// Each frame is drawn stretched into a fresh ARGB image of the target size.
					BufferedImage scaledImage = new BufferedImage(toWidth, toHeight, BufferedImage.TYPE_INT_ARGB);
					Graphics2D g = (Graphics2D) scaledImage.getGraphics();
					g.drawImage(image, 0, 0, toWidth, toHeight, null);
					g.dispose();
					encoder.addFrame(scaledImage);
				}

				// The encoder applies the delay set before each addFrame. These per-frame values
				// come from getDelay alone, without the floor.
				sleepTimeBase = getDelay(n);
				encoder.setDelay(sleepTimeBase);
			}

			encoder.finish();

			ImageIcon newImage = null;

			try {
				// The finished GIF bytes are copied out of the buffer and handed to ImageIcon.
				newImage = new ImageIcon(HttpClientUtil.readFully(new ByteArrayInputStream(bos.toByteArray())));
			} catch (IOException ioe) {
				Logger.log(Level.FINER, "While finalizing scaled animated GIF, caught IOException: " + ioe.getClass().getName() + " - " + ioe.getMessage());
			}

			return newImage;

		}

		Logger.log(Level.FINER, "Unable to read graphic from supplied InputStream; resultCode: " + retval);

		return null;
	}

	/**
	 * Identity hook: subclasses override it to change animation pacing, since every frame delay
	 * passes through here.
	 */
	protected int getDelay(int n) {
		int sleepTimeBase = n;
		return sleepTimeBase;
	}

	/**
	 * Every paint packs the frame and centres it before painting. Exceptions from either step are
	 * swallowed so painting is not interrupted.
	 */
	public void paint(Graphics g) {
		try {
			pack();
			UIUtilities.centerWindow(this);
		}
		catch (Exception e) {
		// ignore
		}
		try {
			super.paint(g);
		}
		catch (Exception e) {
		// ignore
		}
	}
}
