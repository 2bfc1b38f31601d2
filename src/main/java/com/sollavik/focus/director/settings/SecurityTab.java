/*
 * Builds and runs a Swing panel for security settings: SSL trust, administrator credentials, a
 * serial number, data encryption with an RSA key pair, and a GUI password. buildLayout creates
 * every section panel, then reads config flags to choose which ones to stack vertically.
 * loadSettings copies a DirectorSettings object into the controls, and collectSettings writes them
 * back. validateSettings runs the checks, showing dialogs and focusing the offending field. The
 * key pair is held in private string fields, not in controls, and updateEncryptionControls derives
 * enabled states from those fields, the policy selection and whether the crypto provider is
 * installed. A one-second Swing timer reinstalls the provider and repeats that refresh.
 */
package com.sollavik.focus.director.settings;

import com.sollavik.focus.common.AdminCredentials;
import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.ServerSettings;
import com.sollavik.focus.common.Timestamp;
import com.sollavik.focus.common.config.Config;
import com.sollavik.focus.common.config.ConfigSettings;
import com.sollavik.focus.common.crypto.CryptoSupport;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.pts.AuthorizeTransaction;
import com.sollavik.focus.common.task.AsynchronousDispatcher;
import com.sollavik.focus.common.ui.ClipboardPopupListener;
import com.sollavik.focus.common.ui.EtchedTopLineBorder;
import com.sollavik.focus.common.ui.InProgressDialog;
import com.sollavik.focus.common.ui.UIUtilities;
import com.sollavik.focus.common.util.LocaleUtil;
import com.sollavik.focus.common.util.LocalizedStrings;
import com.sollavik.focus.exceptions.PTSException;
import com.sollavik.serialnumber.SerialNumber;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;

// Security settings tab of the director settings dialog
public class SecurityTab extends JPanel implements ActionListener {
	public static final long serialVersionUID = 1L;
	/**
	 * Fetched from DirectorSettings each time buildLayout runs, before any panel is created,
	 * because every create method reads its label texts through it.
	 */
	LocalizedStrings uistrings;
	
	// Create a private static instance of myself for the getInstance() method to return.
	private static SecurityTab instance = null;
	
	// periodically rechecks the encryption library and refreshes the controls
	protected Timer updateGUITimer;
	
	/**
	 * Read by verifyCredentials and isTrustAllSSLCerts only when ServerSettings enables the
	 * trust-all controls; otherwise the server's own setting applies.
	 */
	JCheckBox trustAllSSLCertsCheckBox;
	
	// see getSerialNumber
	JTextField serialNumberTextField;
	
	/**
	 * Key pair state lives in these fields rather than in a control. The string "NULL" marks "no
	 * key pair": confirmDeleteKeyPair writes it, loadSettings tests the timestamp for it, and
	 * isKeyPairConsistent and updateEncryptionControls check for it. collectSettings copies all
	 * four back unchanged.
	 */
	private String rsaPrivateKey;
	private String rsaPublicKey;
	/**
	 * Holds a Timestamp's string form, which is parsed again with new Timestamp(...) whenever the
	 * display text is formatted.
	 */
	private String rsaKeyPairTimestamp;
	/**
	 * Set from the key pair task's getKeyProvider after generation; a delete resets it to a fixed
	 * value alongside the "NULL" markers.
	 */
	private String rsaPrivateKeyFormat;
	
	// see getGUIPassword
	private JPasswordField GUIPasswordField, GUIPassword2Field;
    private JLabel GUIPasswordLabel, GUIPassword2Label;
    /**
     * Created lazily; reach it through getGUIPasswordCheckBox, which attaches
     * SecurityTabPasswordListener when it builds the box.
     */
    JCheckBox GUIPasswordCheckBox;
	
	// see getEncryptionAlgorithmID and getEncryptionPolicy
    private JLabel useDataEncryptionLabel;
    /**
     * Items are localized policy texts; LocaleUtil.getSecurityPolicyKey maps a selection back to a
     * key such as "Never" before it is stored or compared.
     */
    private JComboBox encryptionPolicyComboBox;
    private JLabel encryptionAlgorithmIDLabel;
    /**
     * Built lazily with only the algorithms ServerSettings enables; when it holds a single item it
     * is left off the panel and key sizes are left out of the timestamp text.
     */
    private JComboBox encryptionAlgorithmIDComboBox;
    /**
     * Key size, as CryptoSupport.getRsaKeySize reports it, of the key pair currently held.
     * isKeyLengthConsistent compares it with the size for the selected algorithm. It is zero after
     * a delete, so any nonzero size then mismatches.
     */
    private int configuredKeyLength = 0; 
	
    private JLabel rsaKeyPairLabel;
    /**
     * Display-only text with the key size and creation time, or a none text;
     * updateTimestampBackground turns it yellow when the held key's size no longer matches the
     * selected algorithm.
     */
    private JTextField rsaKeyPairTimestampField;
    private JButton generateKeyPair;
    private JButton deleteKeyPair;
    /**
     * The buttons are built from these actions, so enabling or disabling an action also updates
     * its button.
     */
    private Action generateKeyPairAction;
    private Action deleteKeyPairAction;
    
    /**
     * Read from config in buildLayout. It decides whether the library status label is added to the
     * panel and whether updateTimerState starts the timer.
     */
    boolean enableEncryptionLibraryStatusComponent = false; // default off

    private Icon encryptionLibraryIcon;
	/**
	 * updateEncryptionControls makes it visible on every refresh, but createEncryptionPanel adds
	 * it to the panel only when the status component is enabled.
	 */
	private JLabel dataEncryptionLibraryLabel;
	private JButton dataEncryptionLibraryCheckButton;
    
    // Administrator Credentials
    boolean enableCredentialsPanel=true;
    JLabel administratorIDLabel;
	/**
	 * administratorPasswordsMatch compares both password fields, but only the first one is stored
	 * by collectSettings and sent for verification.
	 */
	JTextField administratorIDField;
	JLabel administratorPassword1Label;
	JPasswordField administratorPassword1Field;
	JLabel administratorPassword2Label;
	JPasswordField administratorPassword2Field;
    
	/**
	 * Protected, so callers go through getInstance and share one tab.
	 */
	protected SecurityTab(){
		buildLayout();
	}

	/**
	 * Removes existing children first, so it can be called again to rebuild the tab. All five
	 * panels are built even when hidden, because loadSettings, collectSettings and the validation
	 * methods use their fields whichever sections are shown. If a config read throws, the flags
	 * after it keep the defaults set below, and so does the flag whose read failed.
	 */
	final void buildLayout() {
		
		this.removeAll();
		
		uistrings=DirectorSettings.getUIStrings();
		// The timer is created before the panels; updateTimerState and stopUpdateTimer null-check
		// it.
		createUpdateTimer();
		
		try {
			enableEncryptionLibraryStatusComponent = Config.getService().getBoolean(ConfigSettings.enableEncryptionLibraryStatusComponent);
		} catch (Throwable t) {
			
		}
		
		// Must follow the read above, because createEncryptionPanel uses
		// enableEncryptionLibraryStatusComponent to decide whether to add the status label.
		JPanel panel1 = createSecurityPanel();
		JPanel panel2 = createCredentialsPanel();
		JPanel pan = createSerialNumberPanel();
		JPanel panel3 = createEncryptionPanel();
		JPanel panel4 = createGuiPasswordPanel();

		boolean enableTrustAllCertsControls = true;
		// validateCredentials reads this field, so it is reset to its default before the config
		// read can change it.
		enableCredentialsPanel = true;
		boolean showLicensingPanel = true;
		
		boolean showEncryptionPanel = true;
		boolean showGuiPasswordPanel = true;
		try {
			enableTrustAllCertsControls = Config.getService().getBoolean(ConfigSettings.enableTrustAllCertsControls);
			enableCredentialsPanel = Config.getService().getBoolean(ConfigSettings.enableCredentialsPanel);
			showLicensingPanel = Config.getService().getBoolean(ConfigSettings.enableLicensingPanel);
			
			showEncryptionPanel = Config.getService().getBoolean(ConfigSettings.enableEncryptionPanel);
			showGuiPasswordPanel = Config.getService().getBoolean(ConfigSettings.enableGuiPasswordPanel);
		} catch (Throwable t) {
			// ignore configuration errors
		}
		
		// Add components to this tab.        
        this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
 
        // Glue goes before the first panel and after each shown one, so spare height is split
        // evenly between the gaps instead of collecting at the bottom.
        add(Box.createVerticalGlue());
        
        // display the security panel if TRUE
        if (enableTrustAllCertsControls) {
			add(panel1);
        	add(Box.createVerticalGlue());   
        }

        // display the administrator credentials panel if TRUE
        if (enableCredentialsPanel) {
			add(panel2);
        	add(Box.createVerticalGlue());
        }
        
        // display the serial number panel if TRUE
        if (showLicensingPanel) {
        	add(pan);
            add(Box.createVerticalGlue());
        }

        if (showEncryptionPanel) {
        	add(panel3);
            add(Box.createVerticalGlue());
        }

        if (showGuiPasswordPanel) {
            add(panel4);	// Panel 4 Contains The GUI Password Settings Section
            add(Box.createVerticalGlue());
        }
        
		// add a FocusListener to the tab
		addFocusListener(new SecurityTabFocusListener(this));

	}
	
	/**
	 * Creates the single shared tab on the first call and returns that same instance afterwards.
	 */
	public static SecurityTab getInstance() {
		if (instance == null) {
			instance = new SecurityTab();
		}
		return instance;
	}
	
	/**
	 * Wraps this tab in a SecurityTabUpdateTask and hands it to UIUtilities.runOnEventThread, so
	 * the update runs on the Swing event thread.
	 */
	public void runLater() {
		UIUtilities.runOnEventThread(new SecurityTabUpdateTask(this), true);
	}

	/**
	 * createEncryptionPanel calls this before it builds the generate and delete buttons from these
	 * actions. Create runs the entropy-seeded generator, and delete asks for confirmation first.
	 * In read-only config mode both actions start disabled. loadSettings disables them again
	 * because updateEncryptionControls can re-enable them.
	 */
	private void createKeyPairActions() {
		generateKeyPairAction = new AbstractAction(uistrings.getText("CreateButtonLabel")) {
			/**
			 * Unique id for this serializable object
			 */
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				generateRsaKeyPairFromRandom();
			}
		};
		deleteKeyPairAction = new AbstractAction(uistrings.getText("DeleteButtonLabel")) {
			/**
			 * Unique id for this serializable object
			 */
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				confirmDeleteKeyPair();
			}
		};
		if (Config.getService().isReadOnly()) {
			// enforce read only mode
			generateKeyPairAction.setEnabled(false);
			deleteKeyPairAction.setEnabled(false);
		}
	}
	
	/**
	 * Fires every 1000 ms with no initial delay, so starting it refreshes at once. Coalescing
	 * merges queued ticks if the event thread falls behind. The tab itself is the listener.
	 */
	protected void createUpdateTimer() {
		updateGUITimer = new Timer(1000, this);
		updateGUITimer.setInitialDelay(0);
		updateGUITimer.setCoalesce(true);
	}
	
	/**
	 * Timer callback, called each second while updateTimerState keeps the timer running. The
	 * provider is reinstalled before the refresh, so the controls reflect the state after
	 * reinstalling.
	 */
	@Override
	public void actionPerformed(ActionEvent arg0) {		
		
		// ensure that the encryption libraries remain installed:
		CryptoSupport.getInstance().reinstallProvider();
		
		// refresh the encryption controls
		updateEncryptionControls();
		
	}

	/**
	 * Returns with nothing changed unless the user picks Yes. A delete sets the key fields to the
	 * "NULL" markers, selects the Never policy and zeroes configuredKeyLength. Both
	 * isKeyPairConsistent and isKeyLengthConsistent then pass, and the delete action becomes
	 * disabled on refresh.
	 */
	public void confirmDeleteKeyPair() {
		
		if (JOptionPane.showConfirmDialog(DirectorSettingsDialog.getInstance(), uistrings.getText("ConfirmDeleteRSAKeyPair"),
				AppContext.getPdsName(), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
			return;

		// else delete it
		rsaPrivateKey = "NULL";
		rsaPublicKey = "NULL";
		rsaKeyPairTimestamp="NULL";
		rsaPrivateKeyFormat="Baltimore";
		rsaKeyPairTimestampField.setText("None");
		
		getEncryptionPolicyComboBox().setSelectedItem(LocaleUtil.getSecurityPolicyText("Never"));
		configuredKeyLength = 0;
		updateEncryptionControls();
	}

	/**
	 * Generates a key pair with no collected entropy (a null seed), sized for the selected
	 * algorithm. The task runs through the asynchronous dispatcher and is given the progress
	 * dialog. Its status and keys are read only after setVisible(true) returns. On success it
	 * records the new key, forces the policy to Optionally and refreshes the controls.
	 */
	public boolean generateRsaKeyPair() {
		// show a wait cursor while the key pair is generated
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		InProgressDialog inProgressDialog = new InProgressDialog(DirectorSettingsDialog.getInstance(), uistrings
				.getText("GeneratingKeyPairMessage"));

		RsaKeyPairTask keyPairTask = new RsaKeyPairTask(inProgressDialog, null);
		keyPairTask.setKeySize(CryptoSupport.getRsaKeySize(getEncryptionAlgorithmID()));
 
		AsynchronousDispatcher.getInstance().dispatch(keyPairTask);
		inProgressDialog.setVisible(true);

		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

		// status 4: the task failed
		if (keyPairTask.getStatus() == 4){
			return false;
		}
		//else
		configuredKeyLength = CryptoSupport.getRsaKeySize(getEncryptionAlgorithmID());
		rsaPrivateKey = keyPairTask.getPrivateKey();
		rsaPublicKey = keyPairTask.getPublicKey();
		rsaKeyPairTimestamp = keyPairTask.getKeyInfo();
		rsaPrivateKeyFormat = keyPairTask.getKeyProvider();

		rsaKeyPairTimestampField.setText(formatKeyLength(configuredKeyLength, new Timestamp(rsaKeyPairTimestamp)));
		
		// force the policy to optional:
		setEncryptionPolicy("Optionally");
		updateEncryptionControls();
		
		return true;
	}
	
	/**
	 * Same flow as generateRsaKeyPair, but it first gathers an entropy seed from the user and
	 * passes it to the task. A null seed returns false before any state changes. Unlike
	 * generateRsaKeyPair it leaves the encryption policy as selected, and it treats only status 3
	 * as success.
	 */
	public boolean generateRsaKeyPairFromRandom() {

		// Prompt for some event entropy
		byte[] entropy = CollectRandom.collectSeed(DirectorSettingsDialog.getInstance());
		if (entropy == null) {
			return false;
		}

		// show a wait cursor while the key pair is generated
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		InProgressDialog inProgressDialog = new InProgressDialog(DirectorSettingsDialog.getInstance(), uistrings
				.getText("GeneratingKeyPairMessage"));

		RsaKeyPairTask keyPairTask = new RsaKeyPairTask(inProgressDialog, entropy);
		keyPairTask.setKeySize(CryptoSupport.getRsaKeySize(getEncryptionAlgorithmID()));
		
		AsynchronousDispatcher.getInstance().dispatch(keyPairTask);
		inProgressDialog.setVisible(true);

		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

		// status 3: the task succeeded
		if (keyPairTask.getStatus() == 3) {
			configuredKeyLength = CryptoSupport.getRsaKeySize(getEncryptionAlgorithmID());
			rsaPrivateKey = keyPairTask.getPrivateKey();
			rsaPublicKey = keyPairTask.getPublicKey();
			rsaKeyPairTimestamp = keyPairTask.getKeyInfo();
			rsaPrivateKeyFormat = keyPairTask.getKeyProvider();

			rsaKeyPairTimestampField.setText(formatKeyLength(configuredKeyLength, new Timestamp(rsaKeyPairTimestamp)));
			
			updateEncryptionControls();

			return true;
		}
		return false;
	}

	/**
	 * A single row: the right-aligned label in column 0 and the left-aligned checkbox in column 1,
	 * both with 3-pixel insets.
	 */
	private JPanel createSecurityPanel() {

		GridBagLayout panel1GBL = new GridBagLayout();
		JPanel panel1=new JPanel(panel1GBL);
		GridBagConstraints c = new GridBagConstraints();
        JLabel trustAllSSLCertsLabel = new JLabel(DirectorSettings.getUIStrings().getText("TrustAllSSLCertsLabel"));
        
        trustAllSSLCertsCheckBox = new JCheckBox();

        panel1.setBorder(BorderFactory.createTitledBorder(new EtchedTopLineBorder(), DirectorSettings.getUIStrings().getText("LicensingServerSecurityTitle")));
        
        // prepare the layout parameters for the trustAllSSLCerts label & checkbox. 
		c.insets=new Insets(3,3,3,3);
       c.gridx=0;
        c.gridy=1;
        c.anchor=GridBagConstraints.EAST;
        panel1GBL.setConstraints(trustAllSSLCertsLabel, c);
        c.gridx=1;
        c.gridy=1;
        c.anchor=GridBagConstraints.WEST;
        panel1GBL.setConstraints(trustAllSSLCertsCheckBox, c);
        panel1.add(trustAllSSLCertsLabel);
        panel1.add(trustAllSSLCertsCheckBox);
        
        return panel1;

	}

	/**
	 * Three rows of right-aligned labels in column 1 and left-aligned fields in column 2, then the
	 * verify button spanning both columns on row 4. The fields are kept in members so that
	 * loadSettings, collectSettings and validateCredentials can reach them even when this panel is
	 * not shown.
	 */
	private JPanel createCredentialsPanel(){
		GridBagLayout panel2GBL = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		JPanel panel2  = new JPanel(panel2GBL);

		administratorIDLabel = new JLabel(uistrings.getText("AdministratorIDLabel"));
		administratorPassword1Label = new JLabel(uistrings.getText("AdministratorPasswordLabel"));
		administratorPassword2Label = new JLabel(uistrings.getText("ReEnterAdministratorPasswordLabel"));
		administratorIDField = new JTextField(35);
		administratorPassword1Field = new JPasswordField(35);
		administratorPassword2Field = new JPasswordField(35);
		JButton verifyCredentialsButton = new JButton(uistrings.getText("VerifyCredentialsLabel"));

		panel2.setBorder(BorderFactory.createTitledBorder(new EtchedTopLineBorder(), uistrings.getText("CredentialsLabel")));

		// lay out all the controls on the panel
		c=new GridBagConstraints();
		c.insets=new Insets(3,3,3,3);
		
		c.gridx=1;
		c.gridy=1;
		c.anchor=GridBagConstraints.EAST;
		panel2GBL.setConstraints(administratorIDLabel, c);
		c.gridx=2;
		c.gridy=1;
		c.anchor=GridBagConstraints.WEST;
		panel2GBL.setConstraints(administratorIDField, c);

		c.gridx=1;
		c.gridy=2;
		c.anchor=GridBagConstraints.EAST;
		panel2GBL.setConstraints(administratorPassword1Label, c);
		c.gridx=2;
		c.gridy=2;
		c.anchor=GridBagConstraints.WEST;
		panel2GBL.setConstraints(administratorPassword1Field, c);

		c.gridx=1;
		c.gridy=3;
		c.anchor=GridBagConstraints.EAST;
		panel2GBL.setConstraints(administratorPassword2Label, c);
		c.gridx=2;
		c.gridy=3;
		c.anchor=GridBagConstraints.WEST;
		panel2GBL.setConstraints(administratorPassword2Field, c);
			
		c.gridx=1;
		c.gridwidth=2;
		c.gridy=4;
		c.anchor=GridBagConstraints.CENTER;
		panel2GBL.setConstraints(verifyCredentialsButton, c);
		
		panel2.add(administratorIDLabel);
		panel2.add(administratorIDField);
		panel2.add(administratorPassword1Label);
		panel2.add(administratorPassword1Field);
		panel2.add(administratorPassword2Label);
		panel2.add(administratorPassword2Field);
		panel2.add(verifyCredentialsButton);
		
		// The listener is given this tab; server verification itself goes through
		// verifyCredentials.
		verifyCredentialsButton.addActionListener(new AdminCredentialsVerifyListener(this));
	
		return panel2;
	}

	/**
	 * Returns null when the authorize transaction succeeds, otherwise a message to show the user.
	 * The checkbox's trust-all choice is applied to the transaction only when ServerSettings
	 * enables that control. After success, non-null credentials are stored in the dialog's
	 * session.
	 */
	String verifyCredentials(AdminCredentials credentials ){
		String errMsg = null;
		AuthorizeTransaction t = new AuthorizeTransaction(credentials);
		
		try {
			if(ServerSettings.getEnableTrustAllCertsControls()){
				t.setTrustAllSSLCerts(trustAllSSLCertsCheckBox.isSelected());
			}
			
			t.doTransaction2();
			
			// hand the verified credentials to the session
			if(credentials != null) {DirectorSettingsDialog.getInstance().session.store(credentials);}
		} catch (PTSException exc) {
			String msg = exc.getMessage();
			if ( msg != null ){
				// Messages with this prefix are returned with the prefix removed, so "PTS ERROR:
				// Bad ID" becomes "Bad ID". Any other message is placed under the localized
				// communication error heading, after a blank line.
				String magicPrefix = "PTS ERROR: ";
				if ( msg.startsWith(magicPrefix) ){
					msg = msg.substring( magicPrefix.length() );
					errMsg = msg;
				} else {
					errMsg = AppContext.getFormattedString("PTSCommunicationErr").toString()+"\r\n\r\n"+ msg;
				}
			} else {
	            // With no exception message at all, only the localized communication error is
	            // returned.
	            msg = AppContext.getFormattedString("PTSCommunicationErr").toString();
	            errMsg = msg;
			}	
		}
		
		return errMsg;

	}
	
	/**
	 * Serial number entry can be switched off by config; if reading the flag throws, entry stays
	 * enabled. When entry is off, the field is not editable and gets neither the clipboard popup
	 * nor the key listener. In read-only config mode the obtain button is disabled.
	 */
	private JPanel createSerialNumberPanel() {
		GridBagLayout panGBL = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		JPanel pan = new JPanel(panGBL); 
		
		JLabel serialNumberLabel = new JLabel(uistrings.getText("SerialNumberLabel"));
		JButton helpButton = new JButton(uistrings.getText("ObtainSerialNumberButtonLabel"));

		pan.setBorder(BorderFactory.createTitledBorder(new EtchedTopLineBorder(), uistrings.getText("LicensingLabel")));
		serialNumberTextField = new JTextField(15);

		boolean enableSerialNumberEntry = true;
		try{
			enableSerialNumberEntry = Config.getService().getBoolean( ConfigSettings.enableSerialNumberEntry );	
		}catch (Throwable t) {
			// ignore configuration errors
		}

		serialNumberTextField.setEditable( enableSerialNumberEntry );
		if( enableSerialNumberEntry ){
			serialNumberTextField.addMouseListener(ClipboardPopupListener.getInstance());
			serialNumberTextField.addKeyListener( new SerialNumberKeyListener(this));
		}

		c.insets=new Insets(3,3,3,3);
		c.gridx=1;
		c.gridy=1;
		c.anchor=GridBagConstraints.EAST;
		panGBL.setConstraints(serialNumberLabel, c);
		
		c.gridx=2;
		c.gridy=1;
		c.anchor=GridBagConstraints.WEST;
		panGBL.setConstraints(serialNumberTextField, c);

		c.gridx=1;
		c.gridy=2;
		c.gridwidth=2;
		c.anchor=GridBagConstraints.CENTER;
		panGBL.setConstraints(helpButton, c);

		pan.add(serialNumberLabel);
		pan.add(serialNumberTextField);

		helpButton.addActionListener(new HelpLinkListener(this));

		if (Config.getService().isReadOnly()){
			// enforce read only mode
			helpButton.setEnabled(false);
		}

		return pan;
	}

	/**
	 * Cleans the field through UIUtilities, then upper-cases and trims whatever text remains.
	 * validateSettings, collectSettings and isSerialNumberEmpty all read the number this way.
	 */
	public String getSerialNumber() {
		UIUtilities.cleanTextField(serialNumberTextField);
		return serialNumberTextField.getText().toUpperCase().trim();
	}

	/**
	 * Grid rows are 0 for library status and the recheck button, 1 for a 10-pixel strut, 2 for
	 * policy, 3 for algorithm, 4 for the key pair text, and 5 for the create and delete buttons.
	 * Constraints are set for every component, but the status label is added only when config
	 * enables it, and the algorithm row only when more than one algorithm is offered.
	 */
	private JPanel createEncryptionPanel() {
		// these are the individual components on the panel
		GridBagLayout panelGBL = new GridBagLayout();
		JPanel panel = new JPanel(panelGBL);
		GridBagConstraints panelGBC = new GridBagConstraints();
		
		// "use data encryption" label
		useDataEncryptionLabel = new JLabel(uistrings.getText("UseDataEncryptionLabel"));
		
		// encryption algorithm combo box:
		encryptionAlgorithmIDLabel = new JLabel("Encryption Algorithm");

		// show whether the library is installed:
		if( CryptoSupport.getInstance().providerInstalled ){
			encryptionLibraryIcon = createOkIcon();
			dataEncryptionLibraryLabel = new JLabel("Data Encryption Library found.", encryptionLibraryIcon, SwingConstants.CENTER);
		}else{ 
			// start with a warning:
			encryptionLibraryIcon = UIManager.getIcon("OptionPane.warningIcon");
			dataEncryptionLibraryLabel = new JLabel("Data Encryption Library not found.", encryptionLibraryIcon, SwingConstants.CENTER );
		}
		dataEncryptionLibraryCheckButton = new JButton("Recheck");
		dataEncryptionLibraryCheckButton.setPreferredSize(new Dimension(65, 20));
		dataEncryptionLibraryCheckButton.setMargin(new Insets(0, 1, 0, 1));
		dataEncryptionLibraryCheckButton.setFont(new Font("tahoma", Font.PLAIN, 10));
		
		createKeyPairActions();
		generateKeyPair = new JButton(generateKeyPairAction);
		deleteKeyPair = new JButton(deleteKeyPairAction);

		// selections of algorithm, keysize and key generation date
		rsaKeyPairLabel = new JLabel(uistrings.getText("RSAKeyPairLabel"));
		
		
		// Made wider when the key size is shown before the date.
		rsaKeyPairTimestampField = new JTextField(hasMultipleAlgorithms() ?  23 : 15);
		// Must come after rsaKeyPairLabel is created, since that label's background is the normal
		// color. The call also builds the algorithm and policy combo boxes lazily, through
		// hasMultipleAlgorithms and getEncryptionPolicy.
		updateTimestampBackground();
		Border InnerBorder = BorderFactory.createEmptyBorder(1, 3, 1, 3);
		Border OuterBorder = BorderFactory.createEtchedBorder();
		CompoundBorder myBorder = BorderFactory.createCompoundBorder(OuterBorder, InnerBorder);

		rsaKeyPairTimestampField.setBorder(myBorder);
		
		panel.setBorder(BorderFactory.createTitledBorder(new EtchedTopLineBorder(), uistrings.getText("DataEncryptionLabel")));
		
		// lay out all the controls on the panel
		panelGBC.insets=new Insets(3,3,3,3);
		panelGBC.gridx=1;
		panelGBC.gridy=0;
		panelGBC.gridwidth=3;
		panelGBC.anchor=GridBagConstraints.EAST;
		panelGBL.setConstraints(dataEncryptionLibraryLabel, panelGBC);
		
		panelGBC.gridx=4;
		panelGBC.gridy=0;
		panelGBC.gridwidth=1;
		panelGBC.anchor=GridBagConstraints.WEST;
		panelGBL.setConstraints(dataEncryptionLibraryCheckButton, panelGBC);

		// fill amount
		Component fill1 = Box.createVerticalStrut(10);
		panelGBC.gridx=1;
		panelGBC.gridy=1;
		panelGBC.anchor=GridBagConstraints.EAST;
		panelGBL.setConstraints(fill1, panelGBC);
			
		// row
		panelGBC.gridx=1;
		panelGBC.gridy=2;
		panelGBC.gridwidth=1;
		panelGBC.anchor=GridBagConstraints.EAST;
		panelGBL.setConstraints(useDataEncryptionLabel, panelGBC);

		panelGBC.gridx=2;
		panelGBC.gridy=2;
		panelGBC.gridwidth=2;
		panelGBC.anchor=GridBagConstraints.WEST;
		panelGBL.setConstraints(getEncryptionPolicyComboBox(), panelGBC);

		// row 
		panelGBC.gridx=1;
		panelGBC.gridy=3;
		panelGBC.gridwidth=1;
		panelGBC.anchor=GridBagConstraints.EAST;
		// Weights and fill are reset here so the label rows keep their preferred sizes.
		panelGBC.weightx=0.0;
		panelGBC.weighty=0.0;
		panelGBC.fill=GridBagConstraints.NONE;
		panelGBL.setConstraints(encryptionAlgorithmIDLabel, panelGBC);

		panelGBC.gridx=2;
		panelGBC.gridy=3;
		panelGBC.gridwidth=3;
		panelGBC.anchor=GridBagConstraints.WEST;
		panelGBL.setConstraints(getEncryptionAlgorithmComboBox(), panelGBC);

		// row
		panelGBC.gridx=1;
		panelGBC.gridy=4;
		panelGBC.gridwidth=1;
		panelGBC.anchor=GridBagConstraints.EAST;
		panelGBL.setConstraints(rsaKeyPairLabel, panelGBC);

		panelGBC.gridx=2;
		panelGBC.gridy=4;
		panelGBC.gridwidth=3;
		// Horizontal fill stretches the key pair text across columns 2 to 4; row 5 sets fill back
		// to NONE so the buttons keep their natural size.
		panelGBC.fill=GridBagConstraints.HORIZONTAL;		
		panelGBL.setConstraints(rsaKeyPairTimestampField, panelGBC);
		
		// row
		
		panelGBC.gridx=2;
		panelGBC.gridy=5;
		panelGBC.gridwidth=1;
		panelGBC.fill=GridBagConstraints.NONE;
		panelGBL.setConstraints(generateKeyPair, panelGBC);

		panelGBC.gridx=3;
		panelGBC.gridy=5;
		panelGBL.setConstraints(deleteKeyPair, panelGBC);

		
		if (enableEncryptionLibraryStatusComponent) {
			panel.add(dataEncryptionLibraryLabel);
		}
		panel.add(fill1);
		panel.add(useDataEncryptionLabel);
		panel.add(getEncryptionPolicyComboBox());
		
		if( hasMultipleAlgorithms() ) {
			panel.add(encryptionAlgorithmIDLabel);
			panel.add(encryptionAlgorithmIDComboBox);
		}
		
		panel.add(rsaKeyPairLabel);
		panel.add(rsaKeyPairTimestampField);
		panel.add(generateKeyPair);
		panel.add(deleteKeyPair);
		// The recheck button is wired to SecurityTabResetListener, which is given this tab.
		dataEncryptionLibraryCheckButton.addActionListener(new SecurityTabResetListener(this));

    	return panel;
	}

    /**
     * Builds the algorithm combo box on the first call, so the answer depends on the
     * ServerSettings flags as they were at that moment.
     */
    private boolean hasMultipleAlgorithms() {
		return getEncryptionAlgorithmComboBox().getItemCount() > 1;
	}

	/**
	 * Yellow marks a held key whose size no longer matches the selected algorithm. For example,
	 * configuredKeyLength 2048, a newly selected algorithm of size 3072 and policy Optionally give
	 * yellow. With a single algorithm or policy Never, the label's background is used.
	 */
	final void updateTimestampBackground() {
		rsaKeyPairTimestampField.setBackground(
				( isKeyLengthConsistent() || ! hasMultipleAlgorithms() ) ? rsaKeyPairLabel.getBackground() : Color.yellow );
	}

	/**
	 * Loads ok_icon.png from beside this class and scales it smoothly to 32 by 32 pixels; each
	 * call builds a new icon.
	 */
	private ImageIcon createOkIcon() {
		return new ImageIcon(
				new ImageIcon(getClass().getResource("ok_icon.png")).getImage().getScaledInstance(32, 32, java.awt.Image.SCALE_SMOOTH));
	}

	/**
	 * With the provider installed, the policy box is enabled. When the selected item equals
	 * "Never", the algorithm, key pair and create controls are disabled. Delete is enabled only
	 * with a timestamp that is neither null nor "NULL". Without the provider, every encryption
	 * control is disabled and the timestamp background is reset. The status label and recheck
	 * button stay visible in both cases.
	 */
	public void updateEncryptionControls(){
		if (CryptoSupport.getInstance().providerInstalled) {
			dataEncryptionLibraryLabel.setIcon(createOkIcon());
			dataEncryptionLibraryLabel.setText("Data Encryption Library found.");
			dataEncryptionLibraryLabel.setVisible(true);
			dataEncryptionLibraryCheckButton.setVisible(true);

			useDataEncryptionLabel.setEnabled(true);
			getEncryptionPolicyComboBox().setEnabled(true);

			boolean disableKeyPair = getEncryptionPolicyComboBox().getSelectedItem().equals("Never");

			encryptionAlgorithmIDLabel.setEnabled( ! disableKeyPair );
			encryptionAlgorithmIDComboBox.setEnabled( ! disableKeyPair );
			rsaKeyPairLabel.setEnabled(! disableKeyPair );
			rsaKeyPairTimestampField.setEnabled(! disableKeyPair );

			updateTimestampBackground();

			generateKeyPairAction.setEnabled( ! disableKeyPair );
			boolean validKeyPair = ! disableKeyPair && rsaKeyPairTimestamp != null && ! rsaKeyPairTimestamp.equals("NULL");
			deleteKeyPairAction.setEnabled( validKeyPair );
		} else {
			dataEncryptionLibraryLabel.setIcon( UIManager.getIcon("OptionPane.warningIcon"));
			dataEncryptionLibraryLabel.setText("Data Encryption Library not found.");
			dataEncryptionLibraryLabel.setVisible(true);
			dataEncryptionLibraryCheckButton.setVisible(true);

			useDataEncryptionLabel.setEnabled(false);
			getEncryptionPolicyComboBox().setEnabled(false);
			encryptionAlgorithmIDLabel.setEnabled(false);
			encryptionAlgorithmIDComboBox.setEnabled(false);
			rsaKeyPairLabel.setEnabled(false);
			rsaKeyPairTimestampField.setEnabled(false);
			rsaKeyPairTimestampField.setBackground(rsaKeyPairLabel.getBackground());
			generateKeyPairAction.setEnabled(false);
			deleteKeyPairAction.setEnabled(false);
		}
	}
	
	
	/**
	 * Built on the first call. The entry for id 2 is always added, and each later id only when its
	 * ServerSettings flag, or both flags, are on, in the fixed order coded here. For example, with
	 * only the 256-bit AES and 2048-bit RSA flags on, the box holds ids 2, 5, 6 and 8. The
	 * listener is attached after filling, so adding items does not notify it.
	 */
	private JComboBox getEncryptionAlgorithmComboBox() {
		if (encryptionAlgorithmIDComboBox == null) {
			encryptionAlgorithmIDComboBox = new JComboBox();
			encryptionAlgorithmIDComboBox.setPrototypeDisplayValue("XXXXXXXXXXXXXXXXXXXXXXX");
			encryptionAlgorithmIDComboBox.addItem(CryptoSupport.getEncryptionName(2));
			if( ServerSettings.getEnable192BitAESKeys() )
				encryptionAlgorithmIDComboBox.addItem(CryptoSupport.getEncryptionName(4));
			if( ServerSettings.getEnable256BitAESKeys() )
				encryptionAlgorithmIDComboBox.addItem(CryptoSupport.getEncryptionName(5));
			if ( ServerSettings.getEnable2048BitRSAKeys() ) 
				encryptionAlgorithmIDComboBox.addItem(CryptoSupport.getEncryptionName(6));
			if( ServerSettings.getEnable192BitAESKeys() && ServerSettings.getEnable2048BitRSAKeys() )
				encryptionAlgorithmIDComboBox.addItem(CryptoSupport.getEncryptionName(7));
			if ( ServerSettings.getEnable256BitAESKeys() && ServerSettings.getEnable2048BitRSAKeys() )
				encryptionAlgorithmIDComboBox.addItem(CryptoSupport.getEncryptionName(8));
			if ( ServerSettings.getEnable3072BitRSAKeys() ) 
				encryptionAlgorithmIDComboBox.addItem(CryptoSupport.getEncryptionName(9));
			if( ServerSettings.getEnable192BitAESKeys() && ServerSettings.getEnable3072BitRSAKeys() )
				encryptionAlgorithmIDComboBox.addItem(CryptoSupport.getEncryptionName(10));
			if ( ServerSettings.getEnable256BitAESKeys() && ServerSettings.getEnable3072BitRSAKeys() )
				encryptionAlgorithmIDComboBox.addItem(CryptoSupport.getEncryptionName(11));
			if ( ServerSettings.getEnable4096BitRSAKeys() ) 
				encryptionAlgorithmIDComboBox.addItem(CryptoSupport.getEncryptionName(12));
			if( ServerSettings.getEnable192BitAESKeys() && ServerSettings.getEnable4096BitRSAKeys() )
				encryptionAlgorithmIDComboBox.addItem(CryptoSupport.getEncryptionName(13));
			if ( ServerSettings.getEnable256BitAESKeys() && ServerSettings.getEnable4096BitRSAKeys() )
				encryptionAlgorithmIDComboBox.addItem(CryptoSupport.getEncryptionName(14));
			encryptionAlgorithmIDComboBox.addActionListener(new EncryptionAlgorithmListener(this));
		}
		return encryptionAlgorithmIDComboBox;
	}

	/**
	 * Built on the first call with the localized Never, Optionally and Always texts in that order.
	 * The first addItem selects Never, so a fresh box starts at Never. The listener is added last,
	 * so filling the box does not notify it.
	 */
	private JComboBox getEncryptionPolicyComboBox() {
		if (encryptionPolicyComboBox == null) {
			encryptionPolicyComboBox = new JComboBox();
			encryptionPolicyComboBox.addItem(LocaleUtil.getSecurityPolicyText("Never"));
			encryptionPolicyComboBox.addItem(LocaleUtil.getSecurityPolicyText("Optionally"));
			encryptionPolicyComboBox.addItem(LocaleUtil.getSecurityPolicyText("Always"));
			encryptionPolicyComboBox.addItemListener(new SecurityTabItemListener(this));
		}
		return encryptionPolicyComboBox;
	}

	final JCheckBox getGUIPasswordCheckBox(){
		if (GUIPasswordCheckBox == null){
			GUIPasswordCheckBox = new JCheckBox();
			GUIPasswordCheckBox.addActionListener(new SecurityTabPasswordListener(this));
		}
		return GUIPasswordCheckBox;
	}

	/**
	 * Mirrors the checkbox onto both password fields and their labels. It needs
	 * createGuiPasswordPanel to have run, because the fields and labels are created there.
	 */
	final void updateGUIPasswordFieldsEnabled(){
		boolean selected = (getGUIPasswordCheckBox().isSelected());
		GUIPasswordField.setEnabled(selected);
		GUIPasswordLabel.setEnabled(selected);
		GUIPassword2Field.setEnabled(selected);
		GUIPassword2Label.setEnabled(selected);
	}
	
	/**
	 * Labels go in column 1, right-aligned; the checkbox and both password fields go in column 2,
	 * left-aligned. The fields are created here, so the GUI password getters and
	 * updateGUIPasswordFieldsEnabled only work after this has run.
	 */
	private JPanel createGuiPasswordPanel(){
		// these are the individual components on the panel
		GridBagLayout panel4GBL = new GridBagLayout();
		JPanel panel4  = new JPanel(panel4GBL);
		GridBagConstraints c = new GridBagConstraints();
		
		JLabel requireGUIPasswordLabel = new JLabel(uistrings.getText("RequireGUIPasswordLabel"));
		GUIPasswordLabel = new JLabel(uistrings.getText("GUIPasswordLabel"));
		GUIPasswordField = new JPasswordField(15);
		GUIPassword2Label = new JLabel(uistrings.getText("ReEnterGUIPasswordLabel"));
		GUIPassword2Field = new JPasswordField(15);
		getGUIPasswordCheckBox();

		panel4.setBorder(BorderFactory.createTitledBorder(new EtchedTopLineBorder(), uistrings.getText("GUIPasswordSectionLabel")));

		// lay out all the controls on the panel
		c.insets=new Insets(3,3,3,3);
		
		c.gridx=1;
		c.gridy=1;
		c.anchor=GridBagConstraints.EAST;
		panel4GBL.setConstraints(requireGUIPasswordLabel, c);
	
		// The anchor stays EAST from the row above until it is reset for column 2.
		c.gridx=1;
		c.gridy=2;
		panel4GBL.setConstraints(GUIPasswordLabel, c);

		c.gridx=1;
		c.gridy=3;
		panel4GBL.setConstraints(GUIPassword2Label, c);

		c.gridx=2;
		c.gridy=1;
		c.anchor=GridBagConstraints.WEST;
		panel4GBL.setConstraints(getGUIPasswordCheckBox(), c);

		c.gridx=2;
		c.gridy=2;
		panel4GBL.setConstraints(GUIPasswordField, c);

		c.gridx=2;
		c.gridy=3;
		panel4GBL.setConstraints(GUIPassword2Field, c);


		panel4.add(requireGUIPasswordLabel);
		panel4.add(GUIPasswordLabel);
		panel4.add(GUIPassword2Label);
		panel4.add(getGUIPasswordCheckBox());
		panel4.add(GUIPasswordField);
		panel4.add(GUIPassword2Field);
		
		return panel4;
	}
	
	
	/**
	 * Copies d into the controls and the key pair fields, then recomputes enabled states.
	 * Read-only config mode runs last and disables the editable controls, overriding anything
	 * updateEncryptionControls just enabled.
	 */
	public void loadSettings(DirectorSettings d) {
		trustAllSSLCertsCheckBox.setSelected(d.trustAllPTSSSLCertificates);
		serialNumberTextField.setText(d.getDirectorSerialNumber());
		GUIPasswordField.setText(d.guiPassword);
		GUIPassword2Field.setText(d.guiPassword);
		getGUIPasswordCheckBox().setSelected(d.requireGUIPassword);
		// If the stored algorithm's name is not in the box because its flag is off, the selection
		// stays where it was. configuredKeyLength still follows the stored id, so the timestamp
		// may then show yellow.
		getEncryptionAlgorithmComboBox().setSelectedItem(CryptoSupport.getEncryptionName(d.encryptionAlgorithmID));
		configuredKeyLength = CryptoSupport.getRsaKeySize(d.encryptionAlgorithmID); 
		getEncryptionPolicyComboBox().setSelectedItem(LocaleUtil.getSecurityPolicyText(d.encryptionPolicy)); 
		// The stored timestamp "NULL" means no key pair; d.rsaKeyPairTimestamp must not be null,
		// since equals is called on it.
		if (d.rsaKeyPairTimestamp.equals("NULL")) {
			rsaKeyPairTimestampField.setText(uistrings.getText("RSAKeyPairTimestampNone"));
			rsaKeyPairTimestamp = "NULL";
		}
		else {
			Timestamp ts = new Timestamp(d.rsaKeyPairTimestamp);
			rsaKeyPairTimestampField.setText(formatKeyLength(configuredKeyLength, ts)); 
			// Kept in the Timestamp's string form, which formatKeyLength and the generators parse
			// again later.
			rsaKeyPairTimestamp = ts.toString();
		}
		rsaPrivateKey = d.rsaPrivateKeyString;
		rsaPublicKey = d.rsaPublicKeyString;
		rsaPrivateKeyFormat = d.rsaPrivateKeyFormat;
		administratorIDField.setText(d.administratorID);
		administratorPassword1Field.setText(d.administratorPassword);
		administratorPassword2Field.setText(d.administratorPassword);
		
		updateGUIPasswordFieldsEnabled();
		updateEncryptionControls();

		if (Config.getService().isReadOnly()){
			// enforce read only mode
			serialNumberTextField.setEnabled(false);
			GUIPasswordField.setEnabled(false);
			GUIPassword2Field.setEnabled(false);
			getGUIPasswordCheckBox().setEnabled(false);
			getEncryptionPolicyComboBox().setEnabled(false);
			rsaKeyPairTimestampField.setEnabled(false);
			administratorIDField.setEnabled(false);
			administratorPassword1Field.setEnabled(false);
			administratorPassword2Field.setEnabled(false);
			generateKeyPairAction.setEnabled(false);
			deleteKeyPairAction.setEnabled(false);
		}
	}

	/**
	 * With several algorithms, the key size is put before the date. For example, 2048 gives "2048
	 * " plus the BitsLabel text, " - " and the localized date and time. With one algorithm, only
	 * the date and time are returned.
	 */
	private String formatKeyLength(int configuredKeyLength2, Timestamp timestamp) {

		if( hasMultipleAlgorithms() )
			return configuredKeyLength2 + " " + uistrings.getText("BitsLabel") + " - " +  timestamp.formatLocalizedDateTime();
		else 
			return timestamp.formatLocalizedDateTime();
	}

	/**
	 * Writes the controls and the held key pair back into d. An empty serial number is stored and
	 * shown as "NONE", which isSerialNumberEmpty also counts as empty. The policy is stored as its
	 * key, not its display text. Only the first admin password field is saved, and the two fields
	 * are compared by validateCredentials, not here.
	 */
	public void collectSettings(DirectorSettings d){  
		// the reverse of the loadSettings method
		
		Logger.log(Level.FINER, "This is SecurityTab.collect().");
		
		UIUtilities.cleanTextField(administratorIDField);
		UIUtilities.cleanTextField(administratorPassword1Field);
		UIUtilities.cleanTextField(administratorPassword2Field);

		// the trustAll SSL certificates property: 
		d.trustAllPTSSSLCertificates=trustAllSSLCertsCheckBox.isSelected();
					
		String serialNumber = getSerialNumber();
		serialNumber = serialNumber.trim();
		if (serialNumber == null || serialNumber.length() == 0) {
			serialNumber = "NONE";
			serialNumberTextField.setText( serialNumber );
		}
		d.setDirectorSerialNumber(serialNumber);
	
		d.requireGUIPassword=getGUIPasswordCheckBox().isSelected();
		d.guiPassword=getGUIPassword();
	
		d.encryptionAlgorithmID = getEncryptionAlgorithmID();
		d.encryptionPolicy = LocaleUtil.getSecurityPolicyKey(getEncryptionPolicy());
		d.rsaPrivateKeyString=rsaPrivateKey;
		d.rsaPublicKeyString=rsaPublicKey;
		d.rsaKeyPairTimestamp=rsaKeyPairTimestamp;
		d.rsaPrivateKeyFormat=rsaPrivateKeyFormat;
		d.administratorID=administratorIDField.getText().trim();
		d.administratorPassword=new String(administratorPassword1Field.getPassword());
		Logger.log(Level.FINEST, "SecurityTab.collect() returning adminID: " + d.administratorID);
		Logger.log(Level.FINER, "... SecurityTab.collect() is completing.");
	
	}

	// starts the update timer while the Advanced tab and this tab are visible,
	// otherwise stops it
	public void updateTimerState() {
		// The timer starts only when both tabs are visible and config enables the status
		// component; it stops when either tab is hidden, whatever that flag says.
		if(AdvancedSettingsTab.getInstance().isVisible() && this.isVisible()){
	        if (updateGUITimer != null && enableEncryptionLibraryStatusComponent) 
	        	updateGUITimer.start();
	    }else{
	        if (updateGUITimer != null) 
	        	updateGUITimer.stop();
	    }
	}

	/**
	 * Stops the timer regardless of visibility or config, unlike updateTimerState.
	 */
	public void stopUpdateTimer() {
		if(updateGUITimer!=null)
			updateGUITimer.stop();
	}

	/**
	 * cleanTextField runs on every call before the char array is copied into a String, so repeated
	 * calls in validateSettings each clean and read again.
	 */
	private String getGUIPassword(){
		UIUtilities.cleanTextField(GUIPasswordField);
		return new String(GUIPasswordField.getPassword());
	}

	private String getGUIPassword2(){
		UIUtilities.cleanTextField(GUIPassword2Field);
		return new String(GUIPassword2Field.getPassword());
	}

	/**
	 * Maps the selected display name back to its numeric id through CryptoSupport; a fresh box has
	 * its first entry selected.
	 */
	public int getEncryptionAlgorithmID() {
		return CryptoSupport.getEncryptionId((String)getEncryptionAlgorithmComboBox().getSelectedItem());
		}

	/**
	 * Returns the localized display text; callers that need a key convert it with
	 * LocaleUtil.getSecurityPolicyKey.
	 */
	public String getEncryptionPolicy() {
		return getEncryptionPolicyComboBox().getSelectedItem().toString();
	}
	
	// returns true if the combination of [ selected encr. policy, rsaPrivateKey ] is consistent, else returns false.
	private boolean isKeyPairConsistent(){ 
		// Policy Never passes with any key; any other policy needs a private key other than
		// "NULL".
		if( LocaleUtil.getSecurityPolicyKey(getEncryptionPolicy()).equals( "Never" ) || ! rsaPrivateKey.equals("NULL") )
			return true;
		else
			return false;
	}

	private boolean isKeyLengthConsistent() {
		// For example, a key made at 2048 bits followed by a switch to an algorithm whose
		// getRsaKeySize is 4096 gives false unless the policy is Never. After a delete,
		// configuredKeyLength is 0, so any non-Never policy mismatches until a new key is
		// generated.
		if( LocaleUtil.getSecurityPolicyKey(getEncryptionPolicy()).equals( "Never" ) || CryptoSupport.getRsaKeySize(getEncryptionAlgorithmID()) == configuredKeyLength ){
			return true;
		}
		else {
			return false;
		}
	}
	// returns true, if the current contents of the serialNumberTextField is 
	// valid, else, returns false.
	
	public boolean isSerialNumberValid(){
		// Runs SerialNumber.verify on the cleaned, upper-cased, trimmed number from
		// getSerialNumber.
		return SerialNumber.verify(getSerialNumber());
	}
	
	// Returns whether all SSL certificates should be trusted.
	public boolean isTrustAllSSLCerts(){
		// The checkbox counts only when ServerSettings enables the trust-all controls; otherwise
		// the server's stored choice is returned.
		if(ServerSettings.getEnableTrustAllCertsControls()) {
			return trustAllSSLCertsCheckBox.isSelected();
		} else {
			return ServerSettings.getTrustAllPTSSSLCertificates();
		}

	}

	/**
	 * Logs only the lengths of the two entries, not their text.
	 */
	private boolean administratorPasswordsMatch(){
		String pwd1 = new String(administratorPassword1Field.getPassword());
		String pwd2 = new String(administratorPassword2Field.getPassword());
		Logger.log(Level.FINER, "password 1 length is: "+pwd1.length());
		Logger.log(Level.FINER, "password 2 length is: "+pwd2.length());

		return pwd1.equals(pwd2);

	}

	private boolean isAdministratorPasswordLongEnough(){
		char[] password1 = administratorPassword1Field.getPassword();
		// Checks only the first field; for example, 5 characters fail and 6 pass. The second field
		// is checked separately by administratorPasswordsMatch.
		return password1.length >=6;
	}

	private boolean isAdministratorIDPresent(){
		return administratorIDField.getText().length()>0;
	}

	/**
	 * Sets the ID field text only; validation reads the field later.
	 */
	public void setAdministratorID( String id){
		administratorIDField.setText(id);
	}

	/**
	 * Fills both fields, so administratorPasswordsMatch passes for a value set this way.
	 */
	public void setAdministratorPassword( String password){
		administratorPassword1Field.setText(password);
		administratorPassword2Field.setText(password);
	}

	// validates the settings on this tab;
	// returns true if it is ok to proceed with saving or exiting 
	public boolean validateSettings(){
		// validate the serial number..

		if( ! isSerialNumberValid() && ! DirectorSettingsDialog.getInstance().getSettings().personality.equalsIgnoreCase("None") ){
			// Skipped entirely when the settings' personality is None. Only Yes (index 0) accepts
			// the invalid number and continues. No, or closing the dialog, returns to the serial
			// number field with its text selected.
			if( JOptionPane.showOptionDialog(DirectorSettingsDialog.getInstance(),AppContext.getFormattedString("SerialNumberValidationErr").toString(),
					AppContext.getPdsName(),JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, null, null) != 0){
				AdvancedSettingsTab.getInstance().selectTab(this);
				serialNumberTextField.requestFocus();
				serialNumberTextField.selectAll();
				return false;
			}
		}

		// If the user has selected a non-never data encryption policy
		// and has not yet generated a key pair, prompt warning.
		// Accepting the warning continues with the remaining checks.
		if( ! isKeyPairConsistent() ){
			// As with the serial number, only Yes (index 0) continues; any other answer focuses
			// the create button.
			if( JOptionPane.showOptionDialog(DirectorSettingsDialog.getInstance(),uistrings.getText("RSAPolicyKeypairMismatchErr"),
					AppContext.getPdsName(),JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, null, null) != 0){
				AdvancedSettingsTab.getInstance().selectTab(this);
				generateKeyPair.requestFocus();
				return false;
			}
		}
		
		// Otherwise if the user has selected a non-never data encryption policy, but has
		// changed the algorithm and not regenerated the key pair to match, prompt warning.
		// Accepting the warning continues with the remaining checks.
		else if( ! isKeyLengthConsistent() ){
			// Reached only when the key pair check passed, so at most one of the two key warnings
			// appears per validation.
			if( JOptionPane.showOptionDialog(DirectorSettingsDialog.getInstance(),uistrings.getText("RSAKeyLengthMismatchErr"),
					AppContext.getPdsName(),JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, null, null) != 0){
				AdvancedSettingsTab.getInstance().selectTab(this);
				generateKeyPair.requestFocus();
				return false;
			}
		}
		
		// if the require GUI password option is on and the password is too short,
		// then keep the DialogWindow open
		if( getGUIPasswordCheckBox().isSelected() && getGUIPassword().length() < 6) {
			// The minimum is 6 characters, the same as for the admin password.
			JOptionPane.showMessageDialog(this,uistrings.getText("GUIPasswordTooShortErr"), AppContext.getPdsName(),JOptionPane.ERROR_MESSAGE);
			AdvancedSettingsTab.getInstance().selectTab(this);
			GUIPasswordField.requestFocus();
			GUIPasswordField.selectAll();
			return false;
		}

		// display error message if the password and the re-typed password don't match
		if( getGUIPasswordCheckBox().isSelected() && ! getGUIPassword().equals( getGUIPassword2() )) {
			JOptionPane.showMessageDialog(this,uistrings.getText("GUIPasswordsMismatch"),AppContext.getPdsName(),JOptionPane.ERROR_MESSAGE);
			AdvancedSettingsTab.getInstance().selectTab(this);
			GUIPassword2Field.requestFocus();
			GUIPassword2Field.selectAll();
			return false;
		}

		// display error message if the password has leading or trailing whitespace
		if(!getGUIPassword().equals( getGUIPassword().trim() )){
			// Reached for any padded password, even with the require checkbox off, because this
			// check does not test the checkbox.
			JOptionPane.showMessageDialog(this, uistrings.getText("PasswordTrimErr"), AppContext.getPdsName(), JOptionPane.ERROR_MESSAGE);
			AdvancedSettingsTab.getInstance().selectTab(this);
			GUIPasswordField.requestFocus();
			GUIPasswordField.selectAll();
			return false;
		}
		
		//Validate the Credentials that the user has been working so hard to set up!
		if(!validateCredentials()){
			// validateCredentials has already shown its message and selected this tab.
			return false;
		}
		
		return true;
	}

	// validate the credentials  that the user has been working so hard to set up!
	final boolean validateCredentials(){
		// The ID, match and length checks run even when the credentials panel is hidden; only the
		// server round trip below depends on enableCredentialsPanel. Each failure warns, selects
		// this tab, focuses the field at fault and stops at the first problem.
		if ( ! isAdministratorIDPresent()){
			JOptionPane.showMessageDialog(DirectorSettingsDialog.getInstance(),uistrings.getText("InvalidAdminIDErr"),AppContext.getPdsName(),JOptionPane.WARNING_MESSAGE);
			AdvancedSettingsTab.getInstance().selectTab(this);
			administratorIDField.requestFocus();
			administratorIDField.selectAll();
			return false;
		}
		if(!administratorPasswordsMatch()){
			JOptionPane.showMessageDialog(DirectorSettingsDialog.getInstance(),uistrings.getText("AdminPasswordsMismatch"),AppContext.getPdsName(),JOptionPane.WARNING_MESSAGE);
			AdvancedSettingsTab.getInstance().selectTab(this);
			administratorPassword2Field.requestFocus();
			administratorPassword2Field.selectAll();
			return false;
		}
		// make sure the admin password is long enough
		if(!isAdministratorPasswordLongEnough()){
			JOptionPane.showMessageDialog(DirectorSettingsDialog.getInstance(),uistrings.getText("PasswordErr"),AppContext.getPdsName(),JOptionPane.WARNING_MESSAGE);
			AdvancedSettingsTab.getInstance().selectTab(this);
			administratorPassword1Field.requestFocus();
			administratorPassword1Field.selectAll();
			return false;
		}
		
		if (enableCredentialsPanel) {		
			AdminCredentials creds = new AdminCredentials(administratorIDField.getText(), new String(administratorPassword1Field.getPassword()));
			// Credentials already reported as verified skip the server call; otherwise a non-null
			// message from verifyCredentials blocks saving.
			if (!creds.isVerified()){  // if not yet verified, verify them now..
				// and if it does not authorize..
				String msg = verifyCredentials( creds );
				if( msg != null ){
					JOptionPane.showMessageDialog(DirectorSettingsDialog.getInstance(),msg,AppContext.getPdsName(),JOptionPane.ERROR_MESSAGE);
					AdvancedSettingsTab.getInstance().selectTab(this);
					return false;
				}
			}
		}
	return true;
	}

	/**
	 * Selects the given text in the policy box. Because the box is not editable, text that matches
	 * no item leaves the selection unchanged. Any exception, including one from a box that was
	 * never built, is swallowed.
	 */
	public void setEncryptionPolicy(String string) {
		try {
			encryptionPolicyComboBox.setSelectedItem( string );	
		} catch (Exception e) {
			
		}
		
	}

	public boolean isSerialNumberEmpty() {
		String sn = getSerialNumber();
		
		// Blank text and the "NONE" placeholder written by collectSettings both count as empty, in
		// any letter case.
		if( sn == null || sn.length() == 0 || sn.equalsIgnoreCase("NONE") )
				return true;
			// else
			return false;
	}
}
