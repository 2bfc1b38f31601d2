/*
 * Modal Swing dialog that adds or edits one remote listener entry in a RemoteListenerTableModel,
 * plus a static helper that removes selected rows. The static addListener and editListener entry
 * points build the dialog and fill it through resetToDefaults or loadSettings. They then show it
 * again and again until the user cancels or presses OK with an endpoint that no other row already
 * uses. buildSettings turns widget state into a RemoteListenerSettings object for OK validation
 * and for both connection tests, and loadSettings moves an entry back into the widgets. A family
 * of update methods keeps enabled states in line with the master enable box, the SSL and
 * default-port boxes, the IP/DNS choice and the authentication scheme. The test buttons dispatch
 * GetJobsTask or CheckJobsTask asynchronously behind an InProgressDialog and then report the
 * outcome in a message box.
 */
package com.sollavik.focus.director.settings;

import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.RemoteListenerSettings;
import com.sollavik.focus.common.ServerSettings;
import com.sollavik.focus.common.config.Config;
import com.sollavik.focus.common.config.ConfigSettings;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.task.AsynchronousDispatcher;
import com.sollavik.focus.common.ui.ClipboardPopupListener;
import com.sollavik.focus.common.ui.EtchedTopLineBorder;
import com.sollavik.focus.common.ui.InProgressDialog;
import com.sollavik.focus.common.ui.IntegerRangeField;
import com.sollavik.focus.common.ui.NewIntegerRangeSpinner;
import com.sollavik.focus.common.ui.UIUtilities;
import com.sollavik.focus.common.util.DelimitedTokenizer;
import com.sollavik.focus.common.util.HostResolver;
import com.sollavik.focus.director.PrintJobXmlHandler;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;

/**
 * Widgets are kept as package-visible fields, so code in this package that holds the dialog, such
 * as the handler objects given this dialog, can reach them. Every widget field and both actions
 * are assigned during construction by createActions and layoutDialog. Because of that they are all
 * non-null once the constructor returns, including widgets whose panel or row is not shown.
 */
public class RemoteListenerDialog extends JDialog {
    public static final long serialVersionUID = 1L;

    /**
     * Looked up once when the class initializes. portErrorMessage is shared by both port fields
     * and by the two port cases in validateInput, and ipErrorMessage by the four octet fields.
     */
    static final String ipErrorMessage = DirectorSettings.getUIStrings().getText("BadIPErr");
    static final String portErrorMessage = DirectorSettings.getUIStrings().getText("BadPortErr");

    /**
     * The grid of main listener controls; createListenerPanel assigns it and createTopPanel places
     * it in the first cell of the top panel.
     */
    JPanel remoteListenerPanelette;
    
    JTextField directPortTextField;
    
    JCheckBox defaultDirectPortCheckBox;
    JLabel defaultDirectPortLabel;

    JLabel useSSLLabel;
    JCheckBox useSSLCheckBox;

    JLabel trustAllCertsLabel;
    JCheckBox trustAllCertsCheckBox;
    
    JPanel ipPanel;
    JLabel ipLabel;
    JTextField ip1TextField;
    JTextField ip2TextField;
    JTextField ip3TextField;
    JTextField ip4TextField;
    JLabel dnsLabel;
    JTextField dnsTextField;
    JRadioButton ipRadioButton;
    JRadioButton dnsRadioButton;
    
    JCheckBox enableRemoteListenerCheckBox;
    JLabel remoteListenerPasswordLabel;
    JPasswordField remoteListenerPasswordField;  
    
    JLabel remoteListenerAuthenticationSchemeLabel;
    JComboBox remoteListenerAuthenticationSchemeComboBox;
    
    JCheckBox enableNetworkGatewayCheckbox;
    JLabel networkGatewayUsernameLabel;
    JTextField networkGatewayUsernameField;
    JLabel networkGatewayPasswordLabel;
    JPasswordField networkGatewayPasswordField;
    JPanel networkGatewayPanel;
    
    JCheckBox enableCheckJobsCheckbox;
    JLabel enableCheckJobsLabel;
    JLabel checkJobsPortLabel;
    JTextField checkJobsPortTextField;
    JLabel checkJobsDefaultPortLabel;
    JCheckBox checkJobsPortUseDefaultCheckbox;
    JPanel checkJobsServicePanel;

    JCheckBox enableClientNotificationCheckBox;
    JLabel enableClientNotificationLabel;
    JLabel clientNotificationIntervalLabel;
    /**
     * Holds the client notification interval in whole seconds; buildSettings and loadSettings
     * convert to and from the millisecond value kept in the settings.
     */
    NewIntegerRangeSpinner clientNotificationIntervalSpinner;
    JLabel clientNotificationIntervalUnitsLabel;
    JPanel clientNotificationPanel;
    
    JButton testRemoteListenerButton;
    JButton testCheckJobsButton;

    /**
     * Result of the last showing: okAction sets JOptionPane.OK_OPTION and cancelAction sets 1. An
     * int field starts at 0, which is the value of OK_OPTION, so every path that closes the dialog
     * must set it. Closing the window is routed through cancelAction in processWindowEvent, so it
     * also reads as a cancel.
     */
    int buttonPressed;

    /**
     * The table the static entry points read for the duplicate check and then update; the dialog
     * itself only keeps the reference.
     */
    RemoteListenerTableModel model;

    /**
     * Row being edited: editListener stores the row it was given and addListener stores -1.
     */
    int editIndex;

    Action okAction;
    Action cancelAction;
    
    /**
     * Both flags are read once when the class initializes, so a later configuration change is not
     * seen by dialogs built afterwards. With trust-all off, its controls are never added to the
     * panel and buildSettings forces trustAllCerts to false. With the scheme off, its combo is not
     * shown, the policy is always "Standard", and that keeps the password field usable.
     */
    private static final boolean trustAllCertsSupported = ServerSettings.getEnableTrustAllCertsControls();
    private static final boolean authenticationSchemeSupported = ServerSettings.getEnableAuthenticationSchemeControls();
    
    /**
     * createActions must run before layoutDialog, because createButtonPanel builds the OK and
     * Cancel buttons from okAction and cancelAction, and with the order reversed they would be
     * built from null actions. The modal flag passed to super makes setVisible(true) block the
     * static callers until the dialog is disposed.
     */
    protected RemoteListenerDialog(DirectorSettingsDialog parent, RemoteListenerTableModel model) {
        super(parent, true);

        this.model = model;

        createActions();
        layoutDialog();

        setLocationRelativeTo(parent);

        // The size passed here is the one pack() computed at the end of layoutDialog.
        UIUtilities.keepWindowSize(getSize(), this);
        setResizable(true);
    }

    /**
     * Define a remote listener.
     * @param parent parent dialog
     * @param model model reference
     */
    public static void addListener(DirectorSettingsDialog parent, RemoteListenerTableModel model) {

        // One dialog per call, reused across the loop below so the values the user typed survive a
        // duplicate warning.
        RemoteListenerDialog dialog = new RemoteListenerDialog(parent, model);
        dialog.setTitle(DirectorSettings.getUIStrings().getText("AddRemoteListenerLabel"));

        dialog.editIndex = -1; // not used for ADD
        // Puts the widgets into the add-mode state: listener enabled, DNS mode, port 443 with Use
        // Default ticked and check jobs port 631.
        dialog.resetToDefaults();

        // Repeats until the user cancels or confirms an endpoint that no existing row uses.
        // setVisible blocks because the dialog is modal, and okAction only disposes after
        // validateInput passed, so reaching buildSettings means the current widget values have
        // been validated.
        do {
            dialog.setVisible(true);
            if (dialog.buttonPressed != JOptionPane.OK_OPTION) {
                return;
            }

            // Built again from the same widgets validateInput just read, so it carries the values
            // that passed validation.
            RemoteListenerSettings defined = dialog.buildSettings();

            // make sure this 'defined' listener doesn't match the endpoint of an existing entry
            
            boolean isDuplicate = false;

            // matchesEndpoint decides what counts as a clash; the first match shows the warning
            // and stops the scan.
            for (RemoteListenerSettings existingListener : model.getListeners()) {
                if (defined.matchesEndpoint(existingListener)) {
                    // The warning's owner is a new JFrame that is never shown, carrying the
                    // director_down.gif icon loaded relative to the DirectorSettingsDialog class.
                    ImageIcon icon = new ImageIcon(DirectorSettingsDialog.getInstance().getClass().getResource("director_down.gif"));
                    JFrame frame = new JFrame();
                    frame.setIconImage(icon.getImage());
                    JOptionPane.showMessageDialog(frame, DirectorSettings.getUIStrings().getText("DuplicateListenerErr"), AppContext.getPdsName(), JOptionPane.WARNING_MESSAGE);
                    isDuplicate = true;
                    break;
                }
            }

            // On a clash the loop shows the same disposed dialog again with the user's values
            // still in it, so only the clashing part needs changing.
            if (!isDuplicate) {
                model.addListener(defined);
                break;
            }

        } while (true);

    }

    /**
     * Edit a remote listener.
     * @param parent parent dialog
     * @param model model reference
     * @param editIndex identifies which remote listener to edit.
     */
    public static void editListener(DirectorSettingsDialog parent, RemoteListenerTableModel model, int editIndex) {

        // Same flow as addListener, except that the widgets start from the stored entry and the
        // result replaces that entry in place.
        RemoteListenerDialog dialog = new RemoteListenerDialog(parent, model);
        dialog.setTitle(DirectorSettings.getUIStrings().getText("EditRemoteListenerLabel"));

        dialog.editIndex = editIndex;

        // The stored entry is kept so the duplicate check can skip it; without the skip an
        // unchanged endpoint would always match its own row.
        RemoteListenerSettings original = model.getListener(editIndex);
        dialog.loadSettings(original);

        do {
            dialog.setVisible(true);
            if (dialog.buttonPressed != JOptionPane.OK_OPTION) {
                return;
            }

            RemoteListenerSettings defined = dialog.buildSettings();

            // make sure this 'defined' listener doesn't match the endpoint of an existing entry other than the edited item.

            boolean isDuplicate = false;

            for (RemoteListenerSettings existingSetting : model.getListeners()) {
                // The edited row is recognised by equals against the original object, which lets
                // the entry keep its own endpoint when saved.
                if (existingSetting.equals(original)) {
                    continue;
                }
                if (defined.matchesEndpoint(existingSetting)) {
                    ImageIcon icon = new ImageIcon(DirectorSettingsDialog.getInstance().getClass().getResource("director_down.gif"));
                    JFrame frame = new JFrame();
                    frame.setIconImage(icon.getImage());
                    JOptionPane.showMessageDialog(frame, DirectorSettings.getUIStrings().getText("DuplicateListenerErr"), AppContext.getPdsName(), JOptionPane.WARNING_MESSAGE);
                    isDuplicate = true;
                    break;
                }
            }

            if (!isDuplicate) {
                // Replaces the row at the same index, so the entry keeps its position in the
                // table.
                model.setListener(editIndex, defined);
                break;
            }

        } while (true);
    }

    /**
     * Delete a remote listener.
     * @param parent parent dialog
     * @param model model reference
     * @param rowsToDelete identifies which remote listeners to delete.
     */
    public static void deleteListeners(DirectorSettingsDialog parent, RemoteListenerTableModel model, int[] rowsToDelete) {
        // Rows are removed from the last array position down to the first. With ascending rows {1,
        // 3}, row 3 is removed first and row 1 second. Going upward instead, removing row 1 would
        // shift the old row 3 to index 2, and the second call would remove the wrong row.
        DirectorSettingsDialog.getInstance().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        for (int i = rowsToDelete.length - 1; i > -1; i--) {
            model.removeListener(rowsToDelete[i]);
        }
        DirectorSettingsDialog.getInstance().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    private void createActions() {

        // When validation fails the action returns without disposing, so the modal dialog stays
        // open. By then validateInput has already shown a warning and moved focus to the field to
        // correct.
        okAction = new AbstractAction(DirectorSettings.getUIStrings().getText("OKButtonLabel")) {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent ae) {

                if (!validateInput()) {
                    return;
                }

                buttonPressed = JOptionPane.OK_OPTION;
                // dispose hides the modal dialog, which lets the blocked setVisible call in
                // addListener or editListener return and read buttonPressed.
                dispose();
            }
        };

        cancelAction = new AbstractAction(DirectorSettings.getUIStrings().getText("CancelButtonLabel")) {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent ae) {
                // Any value other than OK_OPTION, which is 0, reads as a cancel to addListener and
                // editListener.
                buttonPressed = 1;
                dispose();
            }
        };

    }

    /**
     * Maps the numeric result of RemoteListenerSettings.validate() to a warning and moves focus to
     * the field to correct. Codes 1 to 4 are handled, and every other result, including 0, counts
     * as valid. The rules themselves live in validate(); this method only reports. It builds a
     * throwaway settings object, so calling it never changes the model.
     */
    final boolean validateInput() {

        RemoteListenerSettings settings = buildSettings();

        boolean ok = false;

        switch (settings.validate()) {
            case 1: // invalid host address
                JOptionPane.showMessageDialog(DirectorSettingsDialog.getInstance(), DirectorSettings.getUIStrings().getText("InvalidIPErr"), AppContext.getPdsName(), JOptionPane.WARNING_MESSAGE);
                // The host warning focuses whichever address input the radio choice made active:
                // the DNS field, or the first octet field with its text selected for overtyping.
                if (dnsRadioButton.isSelected()) {
                    dnsTextField.requestFocus();
                    dnsTextField.selectAll();
                } else {
                    ip1TextField.requestFocus();
                    ip1TextField.selectAll();
                }
                break;
                
            case 2: // invalid listener port
                // Both port cases reuse portErrorMessage, so the focused field tells the user
                // which port was rejected.
                JOptionPane.showMessageDialog(DirectorSettingsDialog.getInstance(), portErrorMessage, AppContext.getPdsName(), JOptionPane.WARNING_MESSAGE);
                directPortTextField.requestFocus();
                directPortTextField.selectAll();
                break;
                
            case 3: // invalid password
                JOptionPane.showMessageDialog(DirectorSettingsDialog.getInstance(), DirectorSettings.getUIStrings().getText("PasswordErr"), AppContext.getPdsName(), JOptionPane.WARNING_MESSAGE);
                remoteListenerPasswordField.requestFocus();
                remoteListenerPasswordField.selectAll();
                break;
                
            case 4: // invalid check jobs port
                JOptionPane.showMessageDialog(DirectorSettingsDialog.getInstance(), portErrorMessage, AppContext.getPdsName(), JOptionPane.WARNING_MESSAGE);
                checkJobsPortTextField.requestFocus();
                checkJobsPortTextField.selectAll();
                break;
                
            default:
                ok = true;
                break;
        }

        return ok;
    }

    /**
     * Creates a new settings object from the widgets' current values on each call and leaves the
     * model alone. Text fields pass through UIUtilities.cleanTextField before they are read. The
     * values are read whether or not their controls are enabled or shown, so a disabled field
     * still contributes its text.
     */
    private RemoteListenerSettings buildSettings() {

        RemoteListenerSettings settings = new RemoteListenerSettings();

        settings.enabled = enableRemoteListenerCheckBox.isSelected();

        // In IP mode the four octets are joined into a dotted string; in DNS mode the cleaned DNS
        // text is taken as it stands.
        if (ipRadioButton.isSelected()) {
            settings.hostAddress = getIpOrDnsAddress();
        } else {
            UIUtilities.cleanTextField(dnsTextField);
            settings.hostAddress = dnsTextField.getText();
        }

        // getDirectPort parses the field with Integer.valueOf, so text that is not a number throws
        // NumberFormatException here.
        settings.hostPort = getDirectPort();
        settings.useSSL = useSSLCheckBox.isSelected();
        // trustAllCerts is stored as true only when the feature flag is on and the box is ticked,
        // even if loadSettings selected the box earlier.
        settings.trustAllCerts = trustAllCertsSupported && trustAllCertsCheckBox.isSelected();
        settings.password = getPassword();
        // Without scheme support the policy is pinned to "Standard", the same value loadSettings
        // selects in that case.
        if (authenticationSchemeSupported) {
            settings.authenticationPolicy = getAuthenticationScheme();
        } else {
            settings.authenticationPolicy = "Standard";
        }
        settings.checkJobsEnabled = enableCheckJobsCheckbox.isSelected();
        settings.checkJobsPort = getCheckJobsPort();
        settings.clientNotificationEnabled = enableClientNotificationCheckBox.isSelected();
        // The spinner works in seconds and the settings in milliseconds: 60 seconds becomes 60 *
        // 1000 = 60000. loadSettings divides by 1000 to go back.
        int intervalInSeconds = clientNotificationIntervalSpinner.getIntValue();
        settings.clientNotificationInterval = intervalInSeconds * 1000;
        
        settings.networkGatewayEnabled = enableNetworkGatewayCheckbox.isSelected();
        settings.networkGatewayUsername = networkGatewayUsernameField.getText();
        // getPassword on a password field returns a char array, so a String is built from it; this
        // gateway password is not passed through cleanTextField, unlike the listener password.
        settings.networkGatewayPassword = new String(networkGatewayPasswordField.getPassword());
        
        return settings;
    }

    /**
     * Creates the OK and Cancel buttons from the two actions, so their labels and behaviour come
     * from createActions.
     */
    private JPanel createButtonPanel() {
        JPanel bottomPanel = new JPanel();

        JButton okButton = new JButton(okAction);
        JButton cancelButton = new JButton(cancelAction);

        bottomPanel.setLayout(new BoxLayout(bottomPanel, BoxLayout.X_AXIS));
        bottomPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        // Leading horizontal glue pushes both buttons to the right edge, with a 5-pixel gap
        // between them.
        bottomPanel.add(Box.createHorizontalGlue());
        bottomPanel.add(okButton);
        bottomPanel.add(Box.createRigidArea(new Dimension(5, 0)));
        bottomPanel.add(cancelButton);

        okButton.setDefaultCapable(true);
        // OK becomes the root pane's default button, so Enter in a field that does not consume it
        // runs okAction and therefore validation.
        getRootPane().setDefaultButton(okButton);

        return bottomPanel;
    }

    /**
     * Sets the add-mode defaults. Selecting a checkbox in code fires no ActionEvent, so each group
     * is followed by its update method to bring the dependent controls in line. With scheme
     * support the default scheme is "Enhanced", which leaves the password field disabled through
     * updatePasswordEnabled; without it the default is "Standard".
     */
    public void resetToDefaults() {
        // Enabled
        enableRemoteListenerCheckBox.setSelected(true);
        
        // Authentication Scheme
        remoteListenerAuthenticationSchemeComboBox.setSelectedItem(authenticationSchemeSupported ? "Enhanced" : "Standard");
        // Must follow the combo selection, because it reads the selected scheme and the combo's
        // enabled state.
        updatePasswordEnabled();
        
        // SSL
        useSSLCheckBox.setSelected(true);
        // Reads both the master enable box and the SSL box, so both must already be set.
        updateTrustAllCertsState();

        // Port
        directPortTextField.setText(Integer.toString(443));
        defaultDirectPortCheckBox.setSelected(true);
        // With Use Default ticked this writes 443 into the field again and disables it.
        updateDirectPortState();
        
        // IP/DNS
        dnsRadioButton.setSelected(true);
        // enableDnsFields also disables the four octet fields, so only the DNS input is editable
        // in the default mode.
        enableDnsFields();
        dnsTextField.requestFocus();

        // Network Gateway Authentication
        enableNetworkGatewayCheckbox.setSelected(false);
        networkGatewayUsernameField.setText("");
        networkGatewayPasswordField.setText("");
        // Clears and disables the gateway username and password, since the gateway box starts
        // unticked.
        updateNetworkGatewayFields();

        // CheckJobs Service
        checkJobsPortUseDefaultCheckbox.setSelected(true);
        // The text is set before the enable box; updateCheckJobsPortState below writes 631 again
        // while Use Default is ticked.
        checkJobsPortTextField.setText(Integer.toString(631));
        // Whether check jobs starts enabled comes from RemoteListenerSettings rather than from
        // this dialog.
        enableCheckJobsCheckbox.setSelected(RemoteListenerSettings.defaultCheckJobsEnabled());
        updateCheckJobsPortState();
        
        // Client Notification
        enableClientNotificationCheckBox.setSelected(RemoteListenerSettings.defaultClientNotificationEnabled());
        // Greys out the interval controls unless both the master box and the client notification
        // box are ticked.
        updateClientNotificationState();
    }

    /**
     * Update the enabled state of the network gateway authentication fields
     * to match whether or not the "Enable" checkbox is selected.
     */
    final void updateNetworkGatewayFields() {
        // Unlike the other groups, this one does not consult the master remote listener box; only
        // its own Enable box decides.
        boolean enabled = enableNetworkGatewayCheckbox.isSelected();
        networkGatewayUsernameLabel.setEnabled(enabled);
        networkGatewayUsernameField.setEnabled(enabled);
        networkGatewayPasswordLabel.setEnabled(enabled);
        networkGatewayPasswordField.setEnabled(enabled);
    }

    /**
     * Places three cells in one GridBag row: the listener field grid, a 25-pixel strut and the
     * Test button. The strut and button span two rows, while the field grid takes one.
     */
    private JPanel createTopPanel() {

        // One GridBagConstraints object is reused for every cell; GridBagLayout copies its values
        // at each setConstraints call, so later edits do not affect cells already set.
        GridBagConstraints gblConstraints = new GridBagConstraints();
        GridBagLayout gblLayout = new GridBagLayout();
        JPanel topPanel = new JPanel(gblLayout);
        // createListenerPanel assigns remoteListenerPanelette itself; the assignment here stores
        // the same panel again.
        remoteListenerPanelette = createListenerPanel();
        Component center = Box.createHorizontalStrut(25);
        testRemoteListenerButton = new JButton(DirectorSettings.getUIStrings().getText("TestListenerLabel"));
        testRemoteListenerButton.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED),
                BorderFactory.createEmptyBorder(5, 15, 5, 15)));
        topPanel.setBorder(BorderFactory.createTitledBorder(new EtchedTopLineBorder(), DirectorSettings.getUIStrings().getText("RemoteListenerLabel")));
        gblConstraints.insets = new Insets(0, 0, 0, 0);
        gblConstraints.gridwidth = 1;
        gblConstraints.gridx = 0;
        gblConstraints.gridy = 0;
        gblConstraints.anchor = GridBagConstraints.CENTER;
        gblLayout.setConstraints(remoteListenerPanelette, gblConstraints);
        gblConstraints.gridwidth = 1;
        // gridheight 2 set here stays in effect for the button as well, because the same
        // constraints object is reused.
        gblConstraints.gridheight = 2;
        gblConstraints.gridx = 1;
        gblConstraints.gridy = 0;
        gblConstraints.anchor = GridBagConstraints.CENTER;
        gblLayout.setConstraints(center, gblConstraints);
        gblConstraints.gridwidth = 1;
        gblConstraints.gridheight = 2;
        gblConstraints.gridx = 2;
        gblConstraints.gridy = 0;
        gblConstraints.anchor = GridBagConstraints.CENTER;
        gblLayout.setConstraints(testRemoteListenerButton, gblConstraints);
        topPanel.add(remoteListenerPanelette);
        topPanel.add(center);
        topPanel.add(testRemoteListenerButton);

        testRemoteListenerButton.addActionListener(new RemoteListenerTestAction(this));

        return topPanel;
    }

    /**
     * Builds the main listener grid. Counting rows from 0: enable 0, port 1, SSL 2, trust all 3,
     * IP 4, DNS 5, scheme 6, password 7, with the Use Default label and box in column 5.
     * Constraints are set for every widget, but the trust-all and scheme widgets are only added
     * when their flags are on, so such a row may stay empty.
     */
    private JPanel createListenerPanel() {
        GridBagConstraints gblConstraints = new GridBagConstraints();
        GridBagLayout gblLayout = new GridBagLayout();
        remoteListenerPanelette = new JPanel(gblLayout);
        JLabel label1 = new JLabel(DirectorSettings.getUIStrings().getText("EnableLabel"));
        defaultDirectPortLabel = new JLabel(DirectorSettings.getUIStrings().getText("UseDefaultLabel"));
        JLabel label2 = new JLabel(DirectorSettings.getUIStrings().getText("ListenerCommunicationPortLabel"));
        enableRemoteListenerCheckBox = new JCheckBox();
        ipLabel = new JLabel(DirectorSettings.getUIStrings().getText("ListenerIPAddressLabel"));
        dnsLabel = new JLabel(DirectorSettings.getUIStrings().getText("ListenerDNSNameLabel"));
        // Port field built with 1 and 65535 next to portErrorMessage; validate() still checks the
        // port when OK is pressed.
        directPortTextField = new IntegerRangeField(5, 5, portErrorMessage, "", 1, 65535);
        directPortTextField.addMouseListener(ClipboardPopupListener.getInstance());
        useSSLLabel = new JLabel(DirectorSettings.getUIStrings().getText("UseSSLLabel"));
        useSSLCheckBox = new JCheckBox();
        trustAllCertsLabel = new JLabel("Trust All SSL Certificates");
        trustAllCertsCheckBox = new JCheckBox();
        remoteListenerAuthenticationSchemeLabel = new JLabel("Authentication Scheme");
        remoteListenerAuthenticationSchemeComboBox = new JComboBox();
        // The prototype string sets the combo's width instead of measuring its items.
        remoteListenerAuthenticationSchemeComboBox.setPrototypeDisplayValue("XXXXXXXX");
        // These exact strings are compared by updatePasswordEnabled and chosen by resetToDefaults,
        // buildSettings and loadSettings. "Standard" is added first, so it is the selection until
        // another item is chosen.
        remoteListenerAuthenticationSchemeComboBox.addItem("Standard");
        remoteListenerAuthenticationSchemeComboBox.addItem("Enhanced");
        remoteListenerPasswordLabel = new JLabel(DirectorSettings.getUIStrings().getText("PasswordLabel"));
        remoteListenerPasswordField = new JPasswordField(10);
        defaultDirectPortCheckBox = new JCheckBox();
        dnsTextField = new JTextField(20);
        dnsTextField.addMouseListener(ClipboardPopupListener.getInstance());
        ipRadioButton = new JRadioButton();
        dnsRadioButton = new JRadioButton();
        // The group makes IP and DNS mutually exclusive. Each radio gets an item listener, and
        // ItemEvents also fire when setSelected changes a radio in code, unlike the ActionEvents
        // used on the checkboxes.
        ButtonGroup radioButtonGroup = new ButtonGroup();
        radioButtonGroup.add(ipRadioButton);
        radioButtonGroup.add(dnsRadioButton);

        ipRadioButton.addItemListener(new RemoteListenerDnsEnableHandler(this));

        dnsRadioButton.addItemListener(new RemoteListenerDnsDisableHandler(this));

        gblConstraints.insets = new Insets(1, 2, 1, 2);
        gblConstraints.gridx = 0;
        gblConstraints.gridy = 0;
        gblConstraints.anchor = GridBagConstraints.EAST;
        gblLayout.setConstraints(label1, gblConstraints);
        gblConstraints.gridx = 1;
        gblConstraints.gridy = 0;
        gblConstraints.anchor = GridBagConstraints.WEST;
        gblLayout.setConstraints(enableRemoteListenerCheckBox, gblConstraints);
        gblConstraints.gridwidth = 3;
        gblConstraints.gridx = 1;
        gblConstraints.gridy = 1;
        gblConstraints.anchor = GridBagConstraints.EAST;
        gblLayout.setConstraints(label2, gblConstraints);
        gblConstraints.gridwidth = 3;
        gblConstraints.gridx = 1;
        gblConstraints.gridy = 2;
        gblConstraints.anchor = GridBagConstraints.EAST;
        gblLayout.setConstraints(useSSLLabel, gblConstraints);
        gblConstraints.gridwidth = 1;
        gblConstraints.gridx = 4;
        gblConstraints.gridy = 2;
        gblConstraints.anchor = GridBagConstraints.WEST;
        gblLayout.setConstraints(useSSLCheckBox, gblConstraints);
        gblConstraints.gridwidth = 3;
        gblConstraints.gridx = 1;
        gblConstraints.gridy = 3;
        gblConstraints.anchor = GridBagConstraints.EAST;
        gblLayout.setConstraints(trustAllCertsLabel, gblConstraints);
        gblConstraints.gridwidth = 1;
        gblConstraints.gridx = 4;
        gblConstraints.gridy = 3;
        gblConstraints.anchor = GridBagConstraints.WEST;
        gblLayout.setConstraints(trustAllCertsCheckBox, gblConstraints);
        gblConstraints.gridwidth = 2;
        gblConstraints.gridx = 1;
        gblConstraints.gridy = 4;
        gblConstraints.anchor = GridBagConstraints.EAST;
        gblLayout.setConstraints(ipLabel, gblConstraints);
        gblConstraints.gridx = 1;
        gblConstraints.gridy = 5;
        gblConstraints.anchor = GridBagConstraints.EAST;
        gblLayout.setConstraints(dnsLabel, gblConstraints);
        gblConstraints.gridwidth = 3;
        gblConstraints.gridx = 1;
        gblConstraints.gridy = 6;
        gblConstraints.anchor = GridBagConstraints.EAST;
        gblLayout.setConstraints(remoteListenerAuthenticationSchemeLabel, gblConstraints);
        gblConstraints.gridwidth = 3;
        gblConstraints.gridx = 1;
        gblConstraints.gridy = 7;
        gblConstraints.anchor = GridBagConstraints.EAST;
        gblLayout.setConstraints(remoteListenerPasswordLabel, gblConstraints);
        gblConstraints.gridwidth = 1;
        gblConstraints.gridx = 3;
        gblConstraints.gridy = 4;
        gblConstraints.anchor = GridBagConstraints.EAST;
        gblLayout.setConstraints(ipRadioButton, gblConstraints);
        gblConstraints.gridx = 3;
        gblConstraints.gridy = 5;
        gblConstraints.anchor = GridBagConstraints.EAST;
        gblLayout.setConstraints(dnsRadioButton, gblConstraints);
        gblConstraints.gridwidth = 1;
        gblConstraints.gridx = 4;
        gblConstraints.gridy = 1;
        gblConstraints.anchor = GridBagConstraints.WEST;
        gblLayout.setConstraints(directPortTextField, gblConstraints);
        gblConstraints.gridwidth = 2;
        gblConstraints.gridx = 4;
        gblConstraints.gridy = 4;
        // createIpPanel builds its panel only once, so this call and the add further down get the
        // same instance; that is why the constraints set here apply to the component added later.
        gblLayout.setConstraints(createIpPanel(), gblConstraints);
        gblConstraints.gridwidth = 2;
        gblConstraints.gridx = 4;
        gblConstraints.gridy = 5;
        gblLayout.setConstraints(dnsTextField, gblConstraints);
        gblConstraints.gridwidth = 2;
        gblConstraints.gridx = 4;
        gblConstraints.gridy = 6;
        gblConstraints.anchor = GridBagConstraints.WEST;
        gblLayout.setConstraints(remoteListenerAuthenticationSchemeComboBox, gblConstraints);
        gblConstraints.gridwidth = 2;
        gblConstraints.gridx = 4;
        gblConstraints.gridy = 7;
        gblConstraints.anchor = GridBagConstraints.WEST;
        gblLayout.setConstraints(remoteListenerPasswordField, gblConstraints);
        gblConstraints.gridwidth = 1;
        gblConstraints.gridx = 5;
        gblConstraints.gridy = 0;
        gblConstraints.anchor = GridBagConstraints.CENTER;
        gblLayout.setConstraints(defaultDirectPortLabel, gblConstraints);
        gblConstraints.gridx = 5;
        gblConstraints.gridy = 1;
        gblLayout.setConstraints(defaultDirectPortCheckBox, gblConstraints);

        remoteListenerPanelette.add(label1);
        remoteListenerPanelette.add(enableRemoteListenerCheckBox);
        remoteListenerPanelette.add(label2);
        remoteListenerPanelette.add(directPortTextField);
        remoteListenerPanelette.add(defaultDirectPortLabel);
        remoteListenerPanelette.add(defaultDirectPortCheckBox);
        remoteListenerPanelette.add(useSSLLabel);
        remoteListenerPanelette.add(useSSLCheckBox);
        // Flagged widgets are still created and laid out, so the update methods and buildSettings
        // can use them whatever the flag.
        if (trustAllCertsSupported) {
            remoteListenerPanelette.add(trustAllCertsLabel);
            remoteListenerPanelette.add(trustAllCertsCheckBox);
        }
        remoteListenerPanelette.add(ipLabel);
        remoteListenerPanelette.add(dnsLabel);
        remoteListenerPanelette.add(ipRadioButton);
        remoteListenerPanelette.add(dnsRadioButton);
        remoteListenerPanelette.add(createIpPanel());
        remoteListenerPanelette.add(dnsTextField);
        if (authenticationSchemeSupported) {
            remoteListenerPanelette.add(remoteListenerAuthenticationSchemeLabel);
            remoteListenerPanelette.add(remoteListenerAuthenticationSchemeComboBox);
        }
        remoteListenerPanelette.add(remoteListenerPasswordLabel);
        remoteListenerPanelette.add(remoteListenerPasswordField);

        // Each checkbox and the combo get a handler object that receives this dialog. A JComboBox
        // also fires ActionEvents when setSelectedItem changes it in code, so selections made by
        // resetToDefaults and loadSettings reach the combo's handler too.
        enableRemoteListenerCheckBox.addActionListener(new RemoteListenerEnabledStatesHandler(this));

        defaultDirectPortCheckBox.addActionListener(new RemoteListenerDirectPortHandler(this));

        useSSLCheckBox.addActionListener(new RemoteListenerTrustAllCertsHandler(this));
        
        remoteListenerAuthenticationSchemeComboBox.addActionListener(new RemoteListenerPasswordHandler(this));
        
        return remoteListenerPanelette;
    }

    /**
     * Update the enabled state of the password field
     * based on whether the authentication scheme combo box is enabled
     * and its selection (specifically if the scheme is "Standard")
     */
    final void updatePasswordEnabled() {
        // The combo gets two items when it is created, so a selection is always present. With the
        // listener enabled and "Enhanced" chosen the result is false, and label and field are
        // disabled. With the listener off, updateEnabledStates has disabled the combo, so the
        // result is false whatever the scheme.
        String policy = (String)remoteListenerAuthenticationSchemeComboBox.getSelectedItem();
        boolean enabled = remoteListenerAuthenticationSchemeComboBox.isEnabled() && policy.equals("Standard");
        remoteListenerPasswordLabel.setEnabled(enabled);
        remoteListenerPasswordField.setEnabled(enabled);
    }

    /**
     * Builds the gateway group: Enable in row 0, username and password in rows 1 and 2 starting at
     * column 2. The Enable box's handler receives this dialog, and updateNetworkGatewayFields sets
     * the fields from that box.
     */
    private JPanel createNetworkGatewayPanel() {
        GridBagConstraints gblConstraints = new GridBagConstraints();
        GridBagLayout gblLayout = new GridBagLayout();
        networkGatewayPanel = new JPanel(gblLayout);
        enableNetworkGatewayCheckbox = new JCheckBox();
        JLabel label1 = new JLabel(DirectorSettings.getUIStrings().getText("EnableLabel"));
        networkGatewayUsernameLabel = new JLabel(DirectorSettings.getUIStrings().getText("UsernameLabel"));
        networkGatewayUsernameField = new JTextField(15);
        networkGatewayPasswordLabel = new JLabel(DirectorSettings.getUIStrings().getText("PasswordLabel"));
        networkGatewayPasswordField = new JPasswordField(15);

        // The titled etched border gives each group its heading; the same style is used for the
        // top, check jobs and client notification panels.
        networkGatewayPanel.setBorder(BorderFactory.createTitledBorder(new EtchedTopLineBorder(), DirectorSettings.getUIStrings().getText("NetworkGatewayAuthentication")));

        gblConstraints.insets = new Insets(1, 2, 1, 2);
        gblConstraints.gridwidth = 1;
        gblConstraints.gridx = 0;
        gblConstraints.gridy = 0;
        gblConstraints.anchor = GridBagConstraints.EAST;
        gblConstraints.weightx = 0;
        gblConstraints.weighty = 0;
        gblConstraints.fill = GridBagConstraints.NONE;
        gblLayout.setConstraints(label1, gblConstraints);
        gblConstraints.gridwidth = 1;
        gblConstraints.fill = GridBagConstraints.NONE;
        gblConstraints.weightx = 0;
        gblConstraints.gridx = 1;
        gblConstraints.gridy = 0;
        gblConstraints.anchor = GridBagConstraints.WEST;
        gblLayout.setConstraints(enableNetworkGatewayCheckbox, gblConstraints);
        gblConstraints.gridwidth = 1;
        gblConstraints.gridx = 2;
        gblConstraints.gridy = 1;
        gblConstraints.anchor = GridBagConstraints.EAST;
        gblLayout.setConstraints(networkGatewayUsernameLabel, gblConstraints);
        gblConstraints.gridwidth = 2;
        gblConstraints.gridx = 3;
        gblConstraints.gridy = 1;
        gblConstraints.anchor = GridBagConstraints.WEST;
        gblLayout.setConstraints(networkGatewayUsernameField, gblConstraints);
        gblConstraints.gridwidth = 1;
        gblConstraints.gridx = 2;
        gblConstraints.gridy = 2;
        gblConstraints.anchor = GridBagConstraints.EAST;
        gblLayout.setConstraints(networkGatewayPasswordLabel, gblConstraints);
        gblConstraints.gridwidth = 2;
        gblConstraints.gridx = 3;
        gblConstraints.gridy = 2;
        gblConstraints.anchor = GridBagConstraints.WEST;
        gblLayout.setConstraints(networkGatewayPasswordField, gblConstraints);

        networkGatewayPanel.add(label1);
        networkGatewayPanel.add(enableNetworkGatewayCheckbox);
        networkGatewayPanel.add(networkGatewayUsernameLabel);
        networkGatewayPanel.add(networkGatewayUsernameField);
        networkGatewayPanel.add(networkGatewayPasswordLabel);
        networkGatewayPanel.add(networkGatewayPasswordField);

        enableNetworkGatewayCheckbox.addActionListener(new RemoteListenerNetworkGatewayHandler(this));

        return networkGatewayPanel;
    }

    /**
     * Builds the check jobs group. Struts with weightx 1 in columns 0 and 10 share any spare width
     * and keep the middle controls centred. The enable label and box are only added when
     * isCheckJobsSupported() is true at build time, and loadSettings toggles their visibility
     * again.
     */
    private JPanel createCheckJobsPanel() {
        GridBagConstraints gblConstraints = new GridBagConstraints();
        GridBagLayout gblLayout = new GridBagLayout();
        checkJobsServicePanel = new JPanel(gblLayout);
        enableCheckJobsCheckbox = new JCheckBox();
        enableCheckJobsLabel = new JLabel(DirectorSettings.getUIStrings().getText("EnableLabel"));
        checkJobsDefaultPortLabel = new JLabel(DirectorSettings.getUIStrings().getText("UseDefaultLabel"));
        checkJobsPortLabel = new JLabel(DirectorSettings.getUIStrings().getText("CheckJobsServicePortLabel"));
        // Built the same way as the listener port field, with 1 and 65535 next to the shared port
        // message.
        checkJobsPortTextField = new IntegerRangeField(5, 5, portErrorMessage, "", 1, 65535);
        checkJobsPortTextField.addMouseListener(ClipboardPopupListener.getInstance());
        checkJobsPortUseDefaultCheckbox = new JCheckBox();
        Component intermediatePanelette = Box.createHorizontalStrut(75);
        Component intermediatePanelette2 = Box.createHorizontalStrut(50);
        Component intermediatePanelette3 = Box.createHorizontalStrut(35);
        Component intermediatePanelette4 = Box.createHorizontalStrut(45);
        testCheckJobsButton = new JButton(DirectorSettings.getUIStrings().getText("TestListenerLabel"));
        testCheckJobsButton.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED), BorderFactory.createEmptyBorder(5, 15, 5, 15)));
        checkJobsServicePanel.setBorder(BorderFactory.createTitledBorder(new EtchedTopLineBorder(), DirectorSettings.getUIStrings().getText("CheckJobsService")));
        gblConstraints.insets = new Insets(1, 2, 1, 2);
        gblConstraints.gridwidth = 1;
        gblConstraints.gridx = 0;
        gblConstraints.gridy = 0;
        gblConstraints.anchor = GridBagConstraints.EAST;
        gblConstraints.fill = GridBagConstraints.HORIZONTAL;
        gblConstraints.weightx = 1;
        gblLayout.setConstraints(intermediatePanelette2, gblConstraints);
        gblConstraints.gridwidth = 1;
        gblConstraints.fill = GridBagConstraints.NONE;
        gblConstraints.weightx = 0;
        gblConstraints.gridx = 1;
        gblConstraints.gridy = 0;
        gblConstraints.anchor = GridBagConstraints.WEST;
        gblLayout.setConstraints(enableCheckJobsLabel, gblConstraints);
        gblConstraints.gridx = 2;
        gblConstraints.gridy = 0;
        gblConstraints.anchor = GridBagConstraints.WEST;
        gblLayout.setConstraints(enableCheckJobsCheckbox, gblConstraints);
        gblConstraints.gridwidth = 1;
        gblConstraints.fill = GridBagConstraints.NONE;
        gblConstraints.weightx = 0;
        gblConstraints.gridx = 3;
        gblConstraints.gridy = 0;
        gblConstraints.anchor = GridBagConstraints.EAST;
        gblLayout.setConstraints(intermediatePanelette3, gblConstraints);
        gblConstraints.gridx = 7;
        gblConstraints.gridy = 0;
        gblConstraints.anchor = GridBagConstraints.CENTER;
        gblLayout.setConstraints(checkJobsDefaultPortLabel, gblConstraints);
        gblConstraints.gridwidth = 2;
        gblConstraints.gridx = 3;
        gblConstraints.gridy = 1;
        gblConstraints.anchor = GridBagConstraints.EAST;
        gblLayout.setConstraints(checkJobsPortLabel, gblConstraints);
        gblConstraints.gridwidth = 2;
        gblConstraints.gridx = 5;
        gblConstraints.gridy = 1;
        gblConstraints.anchor = GridBagConstraints.WEST;
        gblLayout.setConstraints(checkJobsPortTextField, gblConstraints);
        gblConstraints.gridwidth = 1;
        gblConstraints.gridx = 7;
        gblConstraints.gridy = 1;
        gblConstraints.anchor = GridBagConstraints.CENTER;
        gblLayout.setConstraints(checkJobsPortUseDefaultCheckbox, gblConstraints);
        gblConstraints.gridwidth = 1;
        // gridheight 4 carries over to the remaining cells because the constraints object is
        // reused, so the test button and both right-hand struts span four rows.
        gblConstraints.gridheight = 4;
        gblConstraints.gridx = 8;
        gblConstraints.gridy = 1;
        gblConstraints.anchor = GridBagConstraints.WEST;
        gblLayout.setConstraints(intermediatePanelette, gblConstraints);
        gblConstraints.gridwidth = 1;
        gblConstraints.gridheight = 4;
        gblConstraints.gridx = 9;
        gblConstraints.gridy = 1;
        gblConstraints.anchor = GridBagConstraints.WEST;
        gblLayout.setConstraints(testCheckJobsButton, gblConstraints);
        gblConstraints.gridwidth = 2;
        gblConstraints.gridx = 10;
        gblConstraints.gridy = 1;
        gblConstraints.anchor = GridBagConstraints.EAST;
        gblConstraints.fill = GridBagConstraints.HORIZONTAL;
        gblConstraints.weightx = 1;
        gblLayout.setConstraints(intermediatePanelette4, gblConstraints);
        if (isCheckJobsSupported()) {
            checkJobsServicePanel.add(enableCheckJobsLabel);
            checkJobsServicePanel.add(enableCheckJobsCheckbox);
        }
        checkJobsServicePanel.add(intermediatePanelette2);
        checkJobsServicePanel.add(checkJobsDefaultPortLabel);
        checkJobsServicePanel.add(checkJobsPortLabel);
        checkJobsServicePanel.add(intermediatePanelette3);
        checkJobsServicePanel.add(checkJobsPortTextField);
        checkJobsServicePanel.add(checkJobsPortUseDefaultCheckbox);
        checkJobsServicePanel.add(intermediatePanelette);
        checkJobsServicePanel.add(testCheckJobsButton);
        checkJobsServicePanel.add(intermediatePanelette4);
        // Handlers for the enable box, Use Default box and test button each receive this dialog;
        // testCheckJobs and the update methods are package-visible or public for such callers.
        enableCheckJobsCheckbox.addActionListener(new RemoteListenerCheckJobsHandler(this));

        checkJobsPortUseDefaultCheckbox.addActionListener(new RemoteListenerCheckJobsPortHandler(this));
        testCheckJobsButton.addActionListener(new RemoteListenerTestCheckJobsHandler(this));
        return checkJobsServicePanel;
    }

    /**
     * Applies the master enable box to every dependent control, then calls the narrower update
     * methods so their own conditions are applied on top. The if/else leaves the box as it was and
     * only copies its state into lastCheckEnabledState.
     */
    public void updateEnabledStates() {
        boolean lastCheckEnabledState;
        if (enableRemoteListenerCheckBox.isSelected()) {
            enableRemoteListenerCheckBox.setSelected(true);
            lastCheckEnabledState = true;
        } else {
            enableRemoteListenerCheckBox.setSelected(false);
            lastCheckEnabledState = false;
        }
        useSSLLabel.setEnabled(lastCheckEnabledState);
        useSSLCheckBox.setEnabled(lastCheckEnabledState);
        updateTrustAllCertsState();
        // A port field holding "443" is disabled even with the listener enabled; any other text
        // follows the master state.
        if (directPortTextField.getText().equals(Integer.toString(443))) {
            directPortTextField.setEnabled(false);
        } else {
            directPortTextField.setEnabled(lastCheckEnabledState);
        }
        defaultDirectPortLabel.setEnabled(lastCheckEnabledState);
        defaultDirectPortCheckBox.setEnabled(lastCheckEnabledState);
        // In IP mode disableDnsFields already enables the octets, and they are turned off again
        // when the master is off. In DNS mode the octets stay disabled and only the DNS text field
        // follows the master state.
        if (ipRadioButton.isSelected()) {
            disableDnsFields();
            if (lastCheckEnabledState) {
                enableIpFields();
            } else {
                disableIpFields();
            }
        } else {
            enableDnsFields();
            disableIpFields();
            dnsTextField.setEnabled(lastCheckEnabledState);
        }
        ipRadioButton.setEnabled(lastCheckEnabledState);
        dnsRadioButton.setEnabled(lastCheckEnabledState);
        // The password field is first enabled with the master box, then updatePasswordEnabled
        // narrows it using the combo's state just set here.
        remoteListenerAuthenticationSchemeComboBox.setEnabled(lastCheckEnabledState);
        remoteListenerPasswordField.setEnabled(lastCheckEnabledState);
        updatePasswordEnabled();
        testRemoteListenerButton.setEnabled(lastCheckEnabledState);
        enableCheckJobsCheckbox.setEnabled(lastCheckEnabledState);
        enableCheckJobsLabel.setEnabled(lastCheckEnabledState);
        // updateCheckJobsState and updateClientNotificationState read the master box too, so they
        // run after their own enable boxes were updated above.
        updateCheckJobsState();
        enableClientNotificationCheckBox.setEnabled(lastCheckEnabledState);
        enableClientNotificationLabel.setEnabled(lastCheckEnabledState);
        updateClientNotificationState();
    }

    /**
     * Update the enabled state of trust all certificates option
     */
    final void updateTrustAllCertsState() {
        // Trust-all applies only while the listener is enabled and SSL is ticked. Unticking SSL
        // greys out the trust-all box but keeps its selection, and buildSettings still reads that
        // selection.
        boolean enabled = enableRemoteListenerCheckBox.isSelected() && useSSLCheckBox.isSelected();
        trustAllCertsLabel.setEnabled(enabled);
        trustAllCertsCheckBox.setEnabled(enabled);
    }
    
    /**
     * When Use Default is ticked the text is overwritten with 631, so a custom port typed earlier
     * is lost. When it is unticked the field is enabled with whatever text it holds, whatever the
     * other boxes say.
     */
    public void updateCheckJobsPortState() {
        if (checkJobsPortUseDefaultCheckbox.isSelected()) {
            // use the default "check jobs" service port
            checkJobsPortTextField.setText(Integer.toString(631));
            checkJobsPortTextField.setEnabled(false);
        } else {
            checkJobsPortTextField.setEnabled(true);
        }
    }
    
    /**
     * Returns true if the CheckJobs enable controls should be displayed
     */
    public boolean isCheckJobsSupported() {
        {
            // Any Throwable while reading the configuration, not only a missing key, falls back to
            // the setting's declared default value, cast to Boolean.
            try {
                return Config.getService().getBoolean(ConfigSettings.enableCheckJobsControls);
            } catch (Throwable ex) {
                return (Boolean)ConfigSettings.enableCheckJobsControls.defaultValue;
            }
        }
    }

    private JPanel createClientNotificationPanel() {
        GridBagConstraints gblConstraints = new GridBagConstraints();
        GridBagLayout gblLayout = new GridBagLayout();
        clientNotificationPanel = new JPanel(gblLayout);
        enableClientNotificationCheckBox = new JCheckBox();
        enableClientNotificationLabel = new JLabel(DirectorSettings.getUIStrings().getText("EnableLabel"));
        clientNotificationIntervalLabel = new JLabel(DirectorSettings.getUIStrings().getText("CommunicationIntervalLabel"));
        // Built with 60 (30 * 2), 30, 3600 (1 * 3600) and 1, together with a message naming the 30
        // to 3600 second range. buildSettings reads its value as whole seconds.
        clientNotificationIntervalSpinner = new NewIntegerRangeSpinner(30 * 2, 30, 1 * 3600, 1, "Please enter a value between 30 and 3600 seconds.");
        clientNotificationIntervalUnitsLabel = new JLabel(DirectorSettings.getUIStrings().getText("SecondsLabel"));
        // Struts of 5, 70 and 150 pixels; the first and last carry weightx 1 and share spare
        // width, which keeps the controls between them centred.
        Component leftIntermediatePanelette = Box.createHorizontalStrut(5);
        Component rightIntermediatePanelette = Box.createHorizontalStrut(70);
        Component bottomIntermediatePanelette = Box.createHorizontalStrut(150);
        clientNotificationPanel.setBorder(BorderFactory.createTitledBorder(new EtchedTopLineBorder(), DirectorSettings.getUIStrings().getText("ClientNotificationLabel")));
        gblConstraints.insets = new Insets(1, 2, 1, 2);
        gblConstraints.gridwidth = 1;
        gblConstraints.gridx = 0;
        gblConstraints.gridy = 0;
        gblConstraints.anchor = GridBagConstraints.EAST;
        gblConstraints.fill = GridBagConstraints.HORIZONTAL;
        gblConstraints.weightx = 1;
        gblLayout.setConstraints(leftIntermediatePanelette, gblConstraints);
        gblConstraints.gridwidth = 1;
        gblConstraints.fill = GridBagConstraints.NONE;
        gblConstraints.weightx = 0;
        gblConstraints.gridx = 1;
        gblConstraints.gridy = 0;
        gblConstraints.anchor = GridBagConstraints.WEST;
        gblLayout.setConstraints(enableClientNotificationLabel, gblConstraints);
        gblConstraints.gridx = 2;
        gblConstraints.gridy = 0;
        gblConstraints.anchor = GridBagConstraints.WEST;
        gblLayout.setConstraints(enableClientNotificationCheckBox, gblConstraints);
        gblConstraints.gridwidth = 1;
        gblConstraints.gridx = 3;
        gblConstraints.gridy = 0;
        gblConstraints.anchor = GridBagConstraints.EAST;
        gblConstraints.fill = GridBagConstraints.NONE;
        gblConstraints.weightx = 0;
        gblLayout.setConstraints(rightIntermediatePanelette, gblConstraints);
        gblConstraints.gridwidth = 1;
        gblConstraints.gridx = 4;
        gblConstraints.gridy = 1;
        gblConstraints.anchor = GridBagConstraints.EAST;
        gblConstraints.fill = GridBagConstraints.NONE;
        gblConstraints.weightx = 0;
        gblLayout.setConstraints(clientNotificationIntervalLabel, gblConstraints);
        gblConstraints.gridwidth = 1;
        gblConstraints.fill = GridBagConstraints.NONE;
        gblConstraints.weightx = 0;
        gblConstraints.gridx = 5;
        gblConstraints.gridy = 1;
        gblConstraints.anchor = GridBagConstraints.WEST;
        gblLayout.setConstraints(clientNotificationIntervalSpinner, gblConstraints);
        gblConstraints.gridx = 6;
        gblConstraints.gridy = 1;
        gblConstraints.anchor = GridBagConstraints.WEST;
        gblLayout.setConstraints(clientNotificationIntervalUnitsLabel, gblConstraints);
        gblConstraints.gridwidth = 2;
        gblConstraints.gridx = 7;
        gblConstraints.gridy = 1;
        gblConstraints.anchor = GridBagConstraints.EAST;
        gblConstraints.fill = GridBagConstraints.HORIZONTAL;
        gblConstraints.weightx = 1;
        gblLayout.setConstraints(bottomIntermediatePanelette, gblConstraints);
        clientNotificationPanel.add(leftIntermediatePanelette);
        clientNotificationPanel.add(enableClientNotificationLabel);
        clientNotificationPanel.add(enableClientNotificationCheckBox);
        clientNotificationPanel.add(rightIntermediatePanelette);
        clientNotificationPanel.add(clientNotificationIntervalLabel);
        clientNotificationPanel.add(clientNotificationIntervalSpinner);
        clientNotificationPanel.add(clientNotificationIntervalUnitsLabel);
        clientNotificationPanel.add(bottomIntermediatePanelette);
        enableClientNotificationCheckBox.addActionListener(new RemoteListenerClientNotificationHandler(this));
        return clientNotificationPanel;
    }

    /**
     * Update the enabled state of client notification panel fields
     */
    final void updateClientNotificationState() {
        // Same pattern as updateTrustAllCertsState: needs both the master box and the client
        // notification box. The enable box itself is handled in updateEnabledStates.
        boolean enabled = enableRemoteListenerCheckBox.isSelected() && enableClientNotificationCheckBox.isSelected();
        clientNotificationIntervalLabel.setEnabled(enabled);
        clientNotificationIntervalSpinner.setEnabled(enabled);
        clientNotificationIntervalUnitsLabel.setEnabled(enabled);
    }

    /**
     * Checked once in layoutDialog. A false result only leaves the panel out of the dialog; its
     * widgets still exist, and buildSettings still reads them.
     */
    public boolean isClientNotificationSupported() {
        try {
            return Config.getService().getBoolean(ConfigSettings.enableClientNotificationPanel);
        } catch (Throwable ex) {
            return (Boolean)ConfigSettings.enableClientNotificationPanel.defaultValue;
        }
    }
    
    /**
     * Enable the ip address fields.
     */
    private void enableIpFields() {
        // Enables the label and all four octets together; disableIpFields below is its exact
        // inverse.
        ipLabel.setEnabled(true);
        ip1TextField.setEnabled(true);
        ip2TextField.setEnabled(true);
        ip3TextField.setEnabled(true);
        ip4TextField.setEnabled(true);
    }

    /**
     * Disable the ip address fields.
     */
    private void disableIpFields() {
        ipLabel.setEnabled(false);
        ip1TextField.setEnabled(false);
        ip2TextField.setEnabled(false);
        ip3TextField.setEnabled(false);
        ip4TextField.setEnabled(false);
    }

    /**
     * Update the enabled state of the check jobs fields
     * to match whether or not the "Enable" checkbox is selected.
     */
    public void updateCheckJobsState() {
        // The port controls and test button follow the master box AND the check jobs box.
        // updateCheckJobsPortState is only called when enabled, because its else branch would
        // enable the port text field again while Use Default is unticked.
        boolean enabled = false;
        if (enableRemoteListenerCheckBox.isSelected() && enableCheckJobsCheckbox.isSelected()) {
            enabled = true;
        }
        checkJobsPortLabel.setEnabled(enabled);
        checkJobsPortTextField.setEnabled(enabled);
        checkJobsPortUseDefaultCheckbox.setEnabled(enabled);
        checkJobsDefaultPortLabel.setEnabled(enabled);
        testCheckJobsButton.setEnabled(enabled);
        if (enabled) {
            updateCheckJobsPortState();
        }
    }
    
    /**
     * Mirror of updateCheckJobsPortState for the listener port: ticking Use Default writes 443 and
     * locks the field, and unticking enables it with its current text.
     */
    public void updateDirectPortState() {
        if (defaultDirectPortCheckBox.isSelected()) {
            directPortTextField.setText(Integer.toString(443));
            directPortTextField.setEnabled(false);
        } else {
            directPortTextField.setEnabled(true);
        }
    }
    
    /**
     * Builds the IP panel on the first call only and returns the same instance afterwards;
     * createListenerPanel calls it twice. A 1-by-4 grid with 3-pixel gaps holds the octet fields,
     * each created with 0 and 255 next to ipErrorMessage.
     */
    private JPanel createIpPanel() {
        if (ipPanel == null) {
            ipPanel = new JPanel(new GridLayout(1, 4, 3, 3));
            ip1TextField = new IntegerRangeField(4, 5, ipErrorMessage, "", 0, 255);
            ip1TextField.addMouseListener(ClipboardPopupListener.getInstance());
            ip2TextField = new IntegerRangeField(4, 5, ipErrorMessage, "", 0, 255);
            ip2TextField.addMouseListener(ClipboardPopupListener.getInstance());
            ip3TextField = new IntegerRangeField(4, 5, ipErrorMessage, "", 0, 255);
            ip3TextField.addMouseListener(ClipboardPopupListener.getInstance());
            ip4TextField = new IntegerRangeField(4, 5, ipErrorMessage, "", 0, 255);
            ip4TextField.addMouseListener(ClipboardPopupListener.getInstance());
            
            ipPanel.add(ip1TextField);
            ipPanel.add(ip2TextField);
            ipPanel.add(ip3TextField);
            ipPanel.add(ip4TextField);
            
            // Each octet field gets its own key handler receiving this dialog; the fourth field's
            // handler is a different class from those of the first three.
            ip1TextField.addKeyListener(new RemoteListenerIp2DotHandler(this));
            ip2TextField.addKeyListener(new RemoteListenerIp3DotHandler(this));
            ip3TextField.addKeyListener(new RemoteListenerIp4DotHandler(this));
            ip4TextField.addKeyListener(new RemoteListenerIpDotNoOpHandler(this));
            
            // When the configuration is read-only, the octet fields start disabled.
            // updateEnabledStates and the IP/DNS toggles can enable them again later.
            if (Config.getService().isReadOnly()) {
                ip1TextField.setEnabled(false);
                ip2TextField.setEnabled(false);
                ip3TextField.setEnabled(false);
                ip4TextField.setEnabled(false);
            }
        }
        return ipPanel;
    }
    
    /**
     * Disabling DNS enables the octets, and enableDnsFields does the reverse. Neither looks at the
     * master box, so updateEnabledStates adjusts afterwards.
     */
    final void disableDnsFields() {
        dnsLabel.setEnabled(false);
        dnsTextField.setEnabled(false);
        enableIpFields();
    }
    
    final void enableDnsFields() {
        dnsLabel.setEnabled(true);
        dnsTextField.setEnabled(true);
        disableIpFields();
    }
    
    /**
     * Cleans the field and parses it; Integer.valueOf throws NumberFormatException for text that
     * is not a number, such as an empty field.
     */
    private int getCheckJobsPort() {
        UIUtilities.cleanTextField(checkJobsPortTextField);
        return Integer.valueOf(checkJobsPortTextField.getText()).intValue();
    }
    
    /**
     * Runs a live request against a listener built from the current widgets, without saving
     * anything. validateSettings checks only the host and, when its field is enabled, the
     * password; the ports are not checked here. The task is dispatched before the progress dialog
     * is shown, and results are read only after setVisible returns, so the code depends on that
     * call blocking until the dialog closes.
     */
    final void testListenerSettings() {
        com.sollavik.focus.common.log.Logger.log(com.sollavik.focus.common.log.Level.FINEST, "This is testRemoteListenerSettings()");
        if (!validateSettings()) {
            return;
        }
        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        RemoteListenerSettings listener = buildSettings();
        InProgressDialog inProgress = new InProgressDialog(DirectorSettingsDialog.getInstance(), DirectorSettings.getUIStrings().getText("WorkingPleaseWaitMessage"), true);
        // GetJobsTask receives the progress dialog, the built settings, 1 and the software serial
        // number from ServerSettings.
        GetJobsTask job = new GetJobsTask(inProgress, listener, 1, ServerSettings.getSoftwareSerialNumber());
        com.sollavik.focus.common.log.Logger.log(com.sollavik.focus.common.log.Level.FINEST, "GetJobsTask has been constructed; about to dispatch...");
        AsynchronousDispatcher.getInstance().dispatch(job);
        inProgress.setVisible(true);
        com.sollavik.focus.common.log.Logger.log(com.sollavik.focus.common.log.Level.FINEST, "... dispatched.");
        // If the user interrupted, the request is closed and the method returns without a message;
        // the cursor is restored on this path as well as on the normal one.
        if (inProgress.isInterrupted()) {
            job.closeRequest();
            this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            return;
        }
        // Failure is assumed until a final status with a response proves otherwise. Success needs
        // a non-empty return code that is neither FCS9999 nor FCS9998. An empty code keeps the
        // failure message, and any non-empty error text from the response is appended after blank
        // lines.
        String msg = DirectorSettings.getUIStrings().getText("ListenerCommunicationFailed");
        int type = JOptionPane.ERROR_MESSAGE;
        if (job.isFinalStatus()) {
            PrintJobXmlHandler response = job.getJobsResult();
            if (response != null) {
                String code = response.getReturnCode();
                if (code.length() > 0 && !code.equals("FCS9999") && !code.equals("FCS9998")) {
                    msg = DirectorSettings.getUIStrings().getText("ListenerCommunicationOK");
                    type = JOptionPane.INFORMATION_MESSAGE;
                } else {
                    String txt = response.getErrorText();
                    if (txt != null) {
                        if (txt.length() > 0) {
                            msg += "\r\n\r\n" + DirectorSettings.getUIStrings().getText("RemoteListenerSuppliedMessage") + "\r\n\r\n" + txt;
                        }
                    }
                }
            }
        }
        this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        JOptionPane.showMessageDialog(DirectorSettingsDialog.getInstance(), msg, AppContext.getPdsName(), type);
    }
    
    /**
     * Same flow as testListenerSettings, but with CheckJobsTask; an interruption closes the
     * connection instead of the request. A result of 0, or a status that is not final, gives the
     * failure warning, and any other result gives the success message.
     */
    final void testCheckJobs() {
        if (!validateSettings()) {
            return;
        }
        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        RemoteListenerSettings listener = buildSettings();
        InProgressDialog inProgress = new InProgressDialog(DirectorSettingsDialog.getInstance(), DirectorSettings.getUIStrings().getText("WorkingPleaseWaitMessage"), true);
        CheckJobsTask job = new CheckJobsTask(inProgress, listener);
        AsynchronousDispatcher.getInstance().dispatch(job);
        inProgress.setVisible(true);
        if (inProgress.isInterrupted()) {
            job.closeConnection();
            this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            return;
        }
        String msg = DirectorSettings.getUIStrings().getText("CheckJobsCommunicationFailed");
        int type = JOptionPane.WARNING_MESSAGE;
        if (job.isFinalStatus()) {
            if (job.getResult() == 0) {
                msg = DirectorSettings.getUIStrings().getText("CheckJobsCommunicationFailed");
                type = JOptionPane.WARNING_MESSAGE;
            } else {
                msg = DirectorSettings.getUIStrings().getText("CheckJobsCommunicationOK");
                type = JOptionPane.INFORMATION_MESSAGE;
            }
        }
        this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        JOptionPane.showMessageDialog(DirectorSettingsDialog.getInstance(), msg, AppContext.getPdsName(), type);
    }
    
    /**
     * Cleans the field and parses it; a non-numeric text throws NumberFormatException, as in
     * getCheckJobsPort.
     */
    private int getDirectPort() {
        UIUtilities.cleanTextField(directPortTextField);
        return Integer.valueOf(directPortTextField.getText()).intValue();
    }
    
    /**
     * isPasswordValid also reads through this method, so its length check sees the cleaned text.
     */
    private String getPassword() {
        UIUtilities.cleanTextField(remoteListenerPasswordField);
        return new String(remoteListenerPasswordField.getPassword());
    }
    
    private String getAuthenticationScheme() {
        return (String)remoteListenerAuthenticationSchemeComboBox.getSelectedItem();
    }
    
    private String getIpOrDnsAddress() {
        if (ipRadioButton.isSelected()) {
            UIUtilities.cleanTextField(ip1TextField);
            UIUtilities.cleanTextField(ip2TextField);
            UIUtilities.cleanTextField(ip3TextField);
            UIUtilities.cleanTextField(ip4TextField);
            String num1String = ip1TextField.getText();
            if (num1String.length() == 0) {
                num1String = "0";
            }
            String num2String = ip2TextField.getText();
            if (num2String.length() == 0) {
                num2String = "0";
            }
            String num3String = ip3TextField.getText();
            if (num3String.length() == 0) {
                num3String = "0";
            }
            String num4String = ip4TextField.getText();
            if (num4String.length() == 0) {
                num4String = "0";
            }
            return num1String + "." + num2String + "." + num3String + "." + num4String;
        } else {
            UIUtilities.cleanTextField(dnsTextField);
            return dnsTextField.getText().trim();
        }
    }
    
    /**
     * Used by both test buttons before any network work. On failure it warns, asks
     * AdvancedSettingsTab to select a tab for this dialog, focuses the field and returns false.
     * The password is only checked while its field is enabled, so with "Enhanced" or the listener
     * off it is skipped.
     */
    private boolean validateSettings() {
        if (!isHostValid()) {
            JOptionPane.showMessageDialog(DirectorSettingsDialog.getInstance(), DirectorSettings.getUIStrings().getText("InvalidIPErr"), AppContext.getPdsName(), JOptionPane.WARNING_MESSAGE);
            AdvancedSettingsTab.getInstance().selectTab(this);
            if (dnsRadioButton.isSelected()) {
                dnsTextField.requestFocus();
                dnsTextField.selectAll();
            } else {
                ip1TextField.requestFocus();
                ip1TextField.selectAll();
            }
            return false;
        }
        if (remoteListenerPasswordField.isEnabled() && !isPasswordValid()) {
            JOptionPane.showMessageDialog(DirectorSettingsDialog.getInstance(), DirectorSettings.getUIStrings().getText("PasswordErr"), AppContext.getPdsName(), JOptionPane.WARNING_MESSAGE);
            AdvancedSettingsTab.getInstance().selectTab(this);
            remoteListenerPasswordField.requestFocus();
            remoteListenerPasswordField.selectAll();
            return false;
        }
        return true;
    }
    
    /**
     * Returns true if the user has entered either a valid IP address or a
     * resolvable DNS host in the appropriate fields.
     */
    private boolean isHostValid() {
        if (ipRadioButton.isSelected()) {
            String ip = getIpOrDnsAddress();
            if (ip.equals("0.0.0.0")) {
                return false;
            }
        } else {
            String host = dnsTextField.getText().trim();
            host = UIUtilities.stripControlChars(host);
            if (host.length() == 0) {
                return false;
            }
            try {
                HostResolver resolver = new HostResolver("http://" + host);
                String ip = resolver.resolve();
                if (ip.equals("0.0.0.0")) {
                    return false;
                }
            } catch (Exception ex) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Returns true if the supplied string represents
     * a valid IP address.
     */
    private boolean isValidIpAddress(String ip) {
        if (ip == null || ip.length() == 0) {
            return false;
        }
        List<String> components = new ArrayList<String>();
        DelimitedTokenizer dt = new DelimitedTokenizer(".", ip);
        String s = dt.next();
        while (s != null) {
            components.add(s);
            s = dt.next();
        }
        if (components.size() != 4) {
            return false;
        }
        int total = 0;
        for (int i = 0; i < 4; ++i) {
            try {
                int num = Integer.parseInt(components.get(i));
                if (num < 0 || num > 255) {
                    return false;
                }
                total += num;
            } catch (NumberFormatException nfe) {
                return false;
            }
        }
        if (total == 0) {
            return false;
        }
        return true;
    }
    
    /**
     * Six characters minimum: "abc12" (5) fails and "abc123" (6) passes.
     */
    private boolean isPasswordValid() {
        String password = getPassword();
        if (password.length() < 6) {
            return false;
        }
        return true;
    }
    
    /**
     * Builds every panel, even one that is left out, so all widget fields exist for the update
     * methods and buildSettings. Vertical glue between the panels spreads spare height evenly.
     */
    private void layoutDialog() {

        Container container = getContentPane();

        JPanel topPanel = createTopPanel();
        JPanel netGatewayPanel = createNetworkGatewayPanel();
        JPanel checkJobsPanel = createCheckJobsPanel();
        JPanel clientNotificationPanel = createClientNotificationPanel();
        JPanel bottomPanel = createButtonPanel();
        // An X alignment of 0.5 centres the client notification panel horizontally in the vertical
        // box.
        clientNotificationPanel.setAlignmentX((float) 0.5);

        // JDialog forwards setLayout to its content pane, which is the container given to
        // BoxLayout, so the two match.
        this.setLayout(new BoxLayout(container, BoxLayout.Y_AXIS));

        container.add(Box.createVerticalGlue());
        container.add(topPanel);
        container.add(Box.createVerticalGlue());

        container.add(netGatewayPanel);
        container.add(Box.createVerticalGlue());

        container.add(checkJobsPanel);
        container.add(Box.createVerticalGlue());

        if (isClientNotificationSupported()) {
            container.add(clientNotificationPanel);
            container.add(Box.createVerticalGlue());
        }

        container.add(bottomPanel);
        container.add(Box.createVerticalGlue());

        // pack sizes the dialog from the preferred sizes; the constructor then hands this size to
        // keepWindowSize.
        pack();
    }

    /**
     * Closing from the window frame runs cancelAction first, so buttonPressed becomes 1 before the
     * default handling, and the blocked caller sees a cancel.
     */
    @Override
    protected void processWindowEvent(WindowEvent evt) {
        if (evt.getID() == WindowEvent.WINDOW_CLOSING) {
            cancelAction.actionPerformed(null);
        }
        super.processWindowEvent(evt);
    }

    /**
     * Fills every widget from a stored entry and then sets the enabled states again. Order
     * matters: the master box is set before updateEnabledStates, each enable box before its update
     * method, and the read-only block comes last so nothing enables its controls again.
     */
    public void loadSettings(RemoteListenerSettings listener) {

        // Port text is set here and again below, after the Use Default state is decided.
        directPortTextField.setText(Integer.toString(listener.hostPort));
        
        if (authenticationSchemeSupported) {
            remoteListenerAuthenticationSchemeComboBox.setSelectedItem(listener.authenticationPolicy);
        } else {
            remoteListenerAuthenticationSchemeComboBox.setSelectedItem("Standard");
        }
        remoteListenerPasswordField.setText(listener.password);
        updatePasswordEnabled();
        
        // Port 443 ticks Use Default and locks the field; 8443, for example, unticks it and leaves
        // the field editable.
        if (listener.hostPort == 443) {
            defaultDirectPortCheckBox.setSelected(true);
            directPortTextField.setEnabled(false);
        } else {
            defaultDirectPortCheckBox.setSelected(false);
            directPortTextField.setEnabled(true);
        }
        directPortTextField.setText(Integer.toString(listener.hostPort));

        useSSLCheckBox.setSelected(listener.useSSL);
        // Trust-all enablement is computed before its selection is restored; setting the selection
        // does not change enablement.
        updateTrustAllCertsState();
        trustAllCertsCheckBox.setSelected(listener.trustAllCerts);

        // check for an ip address or host name
        if (isValidIpAddress(listener.hostAddress)) {
            // A dotted address is split straight into the octets, the DNS field is cleared and IP
            // mode is selected.
            String[] components = splitIpAddress(listener.hostAddress);
            ip1TextField.setText(components[0]);
            ip2TextField.setText(components[1]);
            ip3TextField.setText(components[2]);
            ip4TextField.setText(components[3]);
            dnsTextField.setText("");
            ipRadioButton.setSelected(true);
            disableDnsFields();
        } else {
            // A name is resolved only to prefill the octets. When resolution fails
            // resolveHostAddress returns "", which isValidIpAddress rejects, so the octets become
            // 127.0.0.1. The DNS field keeps the name as stored, and DNS mode is selected.
            String address = resolveHostAddress(listener.hostAddress);
            if (isValidIpAddress(address)) {
                String[] components = splitIpAddress(address);
                ip1TextField.setText(components[0]);
                ip2TextField.setText(components[1]);
                ip3TextField.setText(components[2]);
                ip4TextField.setText(components[3]);
            } else {
                ip1TextField.setText("127");
                ip2TextField.setText("0");
                ip3TextField.setText("0");
                ip4TextField.setText("1");
            }
            dnsTextField.setText(listener.hostAddress);
            dnsRadioButton.setSelected(true);
            enableDnsFields();
        }

        // Both branches call updateEnabledStates, which reads the selection set just before it.
        if (listener.enabled) {
            enableRemoteListenerCheckBox.setSelected(true);
            updateEnabledStates();
        } else {
            enableRemoteListenerCheckBox.setSelected(false);
            updateEnabledStates();
        }
        
        // Gateway values are restored after updateEnabledStates, and updateNetworkGatewayFields
        // sets their enablement from the gateway box alone.
        enableNetworkGatewayCheckbox.setSelected(listener.networkGatewayEnabled);
        networkGatewayUsernameField.setText(listener.networkGatewayUsername);
        networkGatewayPasswordField.setText(listener.networkGatewayPassword);
        updateNetworkGatewayFields();
        
        // Port 631 ticks Use Default; updateCheckJobsPortState then writes 631 again, and for any
        // other port it leaves the text and enables the field.
        checkJobsPortTextField.setText(Integer.toString(listener.checkJobsPort));
        if (listener.checkJobsPort == 631) {
            checkJobsPortUseDefaultCheckbox.setSelected(true);
            checkJobsPortTextField.setEnabled(false);
        } else {
            checkJobsPortUseDefaultCheckbox.setSelected(false);
            checkJobsPortTextField.setEnabled(true);
        }
        updateCheckJobsPortState();
        
        // The support check reads the configuration again for each of these two calls.
        enableCheckJobsCheckbox.setSelected(listener.checkJobsEnabled);
        enableCheckJobsCheckbox.setVisible(isCheckJobsSupported());
        enableCheckJobsLabel.setVisible(isCheckJobsSupported());

        // Runs after the enable boxes are set, so it may disable the port field that the lines
        // above had enabled.
        updateCheckJobsState();
        
        enableClientNotificationCheckBox.setSelected(listener.clientNotificationEnabled);
        // Milliseconds back to spinner seconds with integer division: 60000 gives 60, and 90500
        // gives 90.
        clientNotificationIntervalSpinner.setIntValue(listener.clientNotificationInterval / 1000);
        updateClientNotificationState();
        
        // Runs after every update method above, which would otherwise enable these controls again.
        // When the configuration is read-only, most editable controls are left disabled here.
        if (Config.getService().isReadOnly()) {
            // disable the editable controls
            directPortTextField.setEnabled(false);
            // Labels outside the gateway group keep their enabled state, and the check jobs enable
            // controls are hidden as well as disabled.
            remoteListenerPasswordField.setEnabled(false);
            defaultDirectPortCheckBox.setEnabled(false);
            directPortTextField.setEnabled(false);
            useSSLCheckBox.setEnabled(false);
            trustAllCertsCheckBox.setEnabled(false);
            ip1TextField.setEnabled(false);
            ip2TextField.setEnabled(false);
            ip3TextField.setEnabled(false);
            ip4TextField.setEnabled(false);
            dnsTextField.setEnabled(false);
            ipRadioButton.setEnabled(false);
            dnsTextField.setEnabled(false);
            dnsRadioButton.setEnabled(false);
            enableRemoteListenerCheckBox.setEnabled(false);
            enableNetworkGatewayCheckbox.setEnabled(false);
            networkGatewayUsernameLabel.setEnabled(false);
            networkGatewayUsernameField.setEnabled(false);
            networkGatewayPasswordLabel.setEnabled(false);
            networkGatewayPasswordField.setEnabled(false);
            checkJobsPortTextField.setEnabled(false);
            checkJobsPortUseDefaultCheckbox.setEnabled(false);
            checkJobsPortTextField.setEnabled(false);
            enableCheckJobsCheckbox.setEnabled(false);
            enableCheckJobsCheckbox.setVisible(false);
            enableCheckJobsLabel.setVisible(false);
            enableClientNotificationCheckBox.setEnabled(false);
        }
    }
    
    /**
     * Split the supplied IP address into its four components.
     * This method assumes that a valid IP address is provided.
     */
    private String[] splitIpAddress(String address) {
        // Only called after isValidIpAddress accepted the string, so four tokens are present.
        String[] components = new String[4];
        DelimitedTokenizer dt = new DelimitedTokenizer(".", address);
        components[0] = dt.next();
        components[1] = dt.next();
        components[2] = dt.next();
        components[3] = dt.next();
        return components;
    }
    
    /**
     * Return the IP address for the supplied host name.
     */
    private String resolveHostAddress(String name) {
        // Resolution goes through HostResolver and then InetAddress.getByName, whose
        // getHostAddress gives the textual address. Any exception is logged at CONFIG with details
        // at FINER, and "" is returned; loadSettings treats that empty result as unresolved and
        // falls back to 127.0.0.1.
        Logger.log(Level.FINER, "Resolving host address for: " + name);
        String hostAddress = "";
        try {
            String host = new HostResolver(name).resolve();
            InetAddress address = InetAddress.getByName(host);
            if (address != null) {
                hostAddress = address.getHostAddress();
            }
        } catch (Exception ex) {
            Logger.log(Level.CONFIG, "Unable to resolve host IP address for: " + name + "; is DNS running?");
            Logger.log(Level.FINER, ex.getMessage(), ex);
        }
        Logger.log(Level.FINER, "... returning value: " + hostAddress);
        return hostAddress;
    }
}
