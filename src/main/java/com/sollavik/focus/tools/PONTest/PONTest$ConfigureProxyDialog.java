package com.sollavik.focus.tools.PONTest;

import com.sollavik.focus.tools.common.ServerSettings;
import com.sollavik.focus.tools.common.ui.NewIntegerRangeSpinner;
import com.sollavik.focus.tools.common.ui.TextFieldMouseHandler;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Modal dialog for the HTTP/HTTPS proxy settings. Edits reach a ServerSettings object only through
 * applyFields.
 */
class PONTest$ConfigureProxyDialog extends JDialog {
  public static final long serialVersionUID = 1;

  JCheckBox enableProxyCheckBox;
  JTextField proxyAddressField;
  NewIntegerRangeSpinner proxyPortField;
  JTextField proxyUserField;
  JTextField proxyPasswordField;
  final PONTest owner;

  public PONTest$ConfigureProxyDialog(PONTest parent, JFrame frame) {
    // The dialog is modal, so it blocks input to its owner frame while it is shown.
    super(frame, true);
    owner = parent;
    setResizable(true);

    buildLayout();
    // This runs after buildLayout has packed the dialog, so getSize returns the packed size.
    PONTest.keepWindowSize(getSize(), this);
    // Centering is done last, once the final size is known.
    setLocationRelativeTo(frame);
  }

  private void buildLayout() {
    this.getContentPane().add(createSettingsPanel(), BorderLayout.CENTER);
    this.getContentPane().add(createButtonPanel(), BorderLayout.SOUTH);
    this.setTitle("Configure HTTP/s Proxy");
    this.pack();
  }

  private JPanel createSettingsPanel() {
    GridBagConstraints c = new GridBagConstraints();
    GridBagLayout gbl = new GridBagLayout();

    JPanel pane = new JPanel(gbl);

    JLabel info = new JLabel();
    info.setText("These settings apply only to HTTP / HTTPs communications.");
    info.setBorder(BorderFactory.createEmptyBorder(15, 5, 5, 5));

    JLabel enableProxyLabel = new JLabel("Enable Proxy");
    JLabel proxyAddressLabel = new JLabel("Proxy Address");
    JLabel proxyPortLabel = new JLabel("Proxy Port");
    JLabel proxyUserLabel = new JLabel("User Name");
    JLabel proxyPasswordLabel = new JLabel("Password");

    enableProxyCheckBox = new JCheckBox();

    proxyAddressField = new JTextField(65);
    proxyAddressField.addMouseListener(TextFieldMouseHandler.create());

    // Default 80, limited to 1..65535, the valid TCP port range. The message is shown for values
    // outside it.
    proxyPortField = new NewIntegerRangeSpinner(80, 1, 65535, 1,
        "Please enter a value between 1 and 65535.");
    proxyPortField.addMouseListener(TextFieldMouseHandler.create());

    proxyUserField = new JTextField(35);
    proxyUserField.addMouseListener(TextFieldMouseHandler.create());

    proxyPasswordField = new JTextField(35);
    proxyPasswordField.addMouseListener(TextFieldMouseHandler.create());

    // Grid: row 1 holds the info text across both columns. Rows 2 to 6 each hold a right-aligned
    // label in column 0 and its control in column 1.
    c.insets = new Insets(1, 1, 1, 1);

    c.gridx = 0;
    c.gridy = 1;
    c.gridwidth = 2;
    c.anchor = GridBagConstraints.CENTER;
    c.weightx = 0;
    c.weighty = 0;
    c.fill = GridBagConstraints.NONE;
    // GridBagLayout stores a copy of the constraints, so reusing c for the next component is safe.
    gbl.setConstraints(info, c);

    c.gridx = 0;
    c.gridy = 2;
    c.gridwidth = 1;
    c.anchor = GridBagConstraints.EAST;
    c.weightx = 0;
    c.weighty = 0;
    c.fill = GridBagConstraints.NONE;
    gbl.setConstraints(enableProxyLabel, c);

    c.gridx = 1;
    c.gridy = 2;
    c.gridwidth = 1;
    c.anchor = GridBagConstraints.WEST;
    c.weightx = 0;
    c.weighty = 0;
    c.fill = GridBagConstraints.HORIZONTAL;
    gbl.setConstraints(enableProxyCheckBox, c);

    c.gridx = 0;
    c.gridy = 3;
    c.gridwidth = 1;
    c.anchor = GridBagConstraints.EAST;
    c.weightx = 0;
    c.weighty = 0;
    c.fill = GridBagConstraints.NONE;
    gbl.setConstraints(proxyAddressLabel, c);

    // weightx 1 lets the text fields absorb extra width when the dialog is resized. The labels,
    // checkbox and port spinner keep their natural size.
    c.gridx = 1;
    c.gridy = 3;
    c.gridwidth = 1;
    c.anchor = GridBagConstraints.WEST;
    c.weightx = 1;
    c.weighty = 0;
    c.fill = GridBagConstraints.HORIZONTAL;
    gbl.setConstraints(proxyAddressField, c);

    c.gridx = 0;
    c.gridy = 4;
    c.gridwidth = 1;
    c.anchor = GridBagConstraints.EAST;
    c.weightx = 0;
    c.weighty = 0;
    c.fill = GridBagConstraints.NONE;
    gbl.setConstraints(proxyPortLabel, c);

    c.gridx = 1;
    c.gridy = 4;
    c.gridwidth = 1;
    c.anchor = GridBagConstraints.WEST;
    c.weightx = 0;
    c.weighty = 0;
    c.fill = GridBagConstraints.NONE;
    gbl.setConstraints(proxyPortField, c);

    c.gridx = 0;
    c.gridy = 5;
    c.gridwidth = 1;
    c.anchor = GridBagConstraints.EAST;
    c.weightx = 0;
    c.weighty = 0;
    c.fill = GridBagConstraints.NONE;
    gbl.setConstraints(proxyUserLabel, c);

    c.gridx = 1;
    c.gridy = 5;
    c.gridwidth = 1;
    c.anchor = GridBagConstraints.WEST;
    c.weightx = 1;
    c.weighty = 0;
    c.fill = GridBagConstraints.HORIZONTAL;
    gbl.setConstraints(proxyUserField, c);

    c.gridx = 0;
    c.gridy = 6;
    c.gridwidth = 1;
    c.anchor = GridBagConstraints.EAST;
    c.weightx = 0;
    c.weighty = 0;
    c.fill = GridBagConstraints.NONE;
    gbl.setConstraints(proxyPasswordLabel, c);

    c.gridx = 1;
    c.gridy = 6;
    c.gridwidth = 1;
    c.anchor = GridBagConstraints.WEST;
    c.weightx = 1;
    c.weighty = 0;
    c.fill = GridBagConstraints.HORIZONTAL;
    gbl.setConstraints(proxyPasswordField, c);

    pane.add(info);
    pane.add(enableProxyLabel);
    pane.add(enableProxyCheckBox);
    pane.add(proxyAddressLabel);
    pane.add(proxyAddressField);
    pane.add(proxyPortLabel);
    pane.add(proxyPortField);
    pane.add(proxyUserLabel);
    pane.add(proxyUserField);
    pane.add(proxyPasswordLabel);
    pane.add(proxyPasswordField);

    enableProxyLabel.addMouseListener(new LabelClickListener(this));
    enableProxyCheckBox.addActionListener(new EnableProxyListener(this));

    return pane;
  }

  private JPanel createButtonPanel() {
    JPanel pane = new JPanel();
    JButton ok = new JButton("Apply");
    JButton reset = new JButton("Reset");

    pane.setLayout(new BoxLayout(pane, BoxLayout.X_AXIS));
    pane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    pane.add(Box.createHorizontalGlue());
    pane.add(ok);
    pane.add(Box.createHorizontalStrut(5));
    pane.add(reset);

    ok.setDefaultCapable(true);
    // Enter triggers Apply.
    this.getRootPane().setDefaultButton(ok);

    ok.addActionListener(new ApplyButtonListener(this));
    reset.addActionListener(new ResetButtonListener(this));

    return pane;
  }

  /**
   * The address, port, user and password fields are editable only while the checkbox is selected.
   */
  public void updateFieldStates() {
    boolean flag = enableProxyCheckBox.isSelected();
    proxyAddressField.setEnabled(flag);
    proxyPortField.setEnabled(flag);
    proxyUserField.setEnabled(flag);
    proxyPasswordField.setEnabled(flag);
  }

  /**
   * updateFieldStates runs last so the enabled state matches the value just loaded.
   */
  public void populateFields(ServerSettings set) {
    enableProxyCheckBox.setSelected(set.isActive());
    proxyAddressField.setText(set.getHost());
    proxyPortField.setIntValue(set.getPort());
    proxyUserField.setText(set.getUsername());
    proxyPasswordField.setText(set.getPassword());
    updateFieldStates();
  }

  /**
   * This only copies the values into the given object and does not save them to disk.
   */
  public void applyFields(ServerSettings set) {
    set.setActive(enableProxyCheckBox.isSelected());
    set.setHost(proxyAddressField.getText());
    set.setPort(proxyPortField.getIntValue());
    set.setUsername(proxyUserField.getText());
    set.setPassword(proxyPasswordField.getText());
  }

  @Override
  protected void processWindowEvent(WindowEvent we) {
    // Discard unapplied edits when the dialog is being closed.
    if (we.getID() == WindowEvent.WINDOW_CLOSING) {
      // Reloading from the shared settings makes the next display show the last applied values.
      // super still runs so the normal closing behavior happens.
      populateFields(PONTest.proxySettings);
    }
    super.processWindowEvent(we);
  }
}
