/*
 * Modal dialog for entering a user ID, password and class, driven by the static addUser, editUser
 * and deleteUsers helpers that apply its result to a UserTableModel. Each helper builds a dialog
 * and calls setVisible(true), which blocks until an action calls dispose(). The helper then reads
 * buttonPressed to decide whether to change the model. OK only closes after validateInput passes,
 * which needs a non-blank ID, a non-empty password and an ID not already used in another row.
 * editIndex tells the duplicate check which row to skip.
 */
package com.sollavik.focus.director.settings;

import com.sollavik.focus.common.ui.ClipboardPopupListener;
import com.sollavik.focus.common.ui.UIUtilities;
import com.sollavik.focus.common.user.UserAccount;
import com.sollavik.focus.common.AppContext;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class UserInfoDialog extends JDialog {
  private static final long serialVersionUID = 1;
  JTextField userIDTextField;
  
  JPasswordField passwordField;
  
  JComboBox classNameComboBox;
  
  /**
   * The OK action sets JOptionPane.OK_OPTION and the cancel action sets 1; the static helpers read
   * it only after the modal setVisible call returns.
   */
  int buttonPressed;
  
  UserTableModel model;

  /**
   * The index of the user being edited, or -1 if a new user is being created.
   */
  int editIndex;
  
  Action okAction;
  
  Action cancelAction;
  
  DirectorSettingsDialog parent;

  /**
   * createActions must run before initLayout, because createButtonPanel builds its buttons from
   * okAction and cancelAction. Centring comes last, so it uses the size that pack produced.
   */
  protected UserInfoDialog(DirectorSettingsDialog parent, UserTableModel m) {
    super(parent, true); // modal dialog
    model = m;
    this.parent = parent;
    setResizable(false);
    createActions();
    initLayout();
    setLocationRelativeTo(parent);
  }
  
  /**
   * editIndex -1 makes the duplicate check compare against every existing row, and a row is
   * appended only when the dialog closed through a validated OK.
   */
  public static void addUser(DirectorSettingsDialog parent, UserTableModel m) {
    UserInfoDialog d = new UserInfoDialog(parent, m);
    d.setTitle(DirectorSettings.getUIStrings().getText("AddUserTitle"));
    d.editIndex = -1;
    d.setVisible(true);
    if (d.buttonPressed == JOptionPane.OK_OPTION) {
      m.addRow(d.readUserFromFields());
    } else {
      return;
    }
  }
  
  /**
   * IDs longer than 32 characters are shown as "... " plus their last 32 characters. For example,
   * a 40-character ID shows characters 9 to 40. The field is disabled, so this text is only for
   * display.
   */
  public static void editUser(DirectorSettingsDialog parent, UserTableModel m, int selectedRow) {
    UserInfoDialog d = new UserInfoDialog(parent, m);
    d.editIndex = selectedRow;
    d.populateFields(m.getUser(selectedRow));
    if (d.userIDTextField.getText().length() > 32) {
      String tmp = d.userIDTextField.getText();
      d.userIDTextField.setText("... " + tmp.substring(tmp.length() - 32));
    }
    d.setTitle(DirectorSettings.getUIStrings().getText("EditUserTitle"));
    
    // Editing the user ID is not allowed.
    d.userIDTextField.setEnabled(false);
    d.setVisible(true);
    // Only the cancel value 1 skips the update; any other value is treated as a save.
    if (d.buttonPressed == 1) { // cancelled
      return;
    } else {
      UserAccount a = d.readUserFromFields();
      // The stored ID is taken again from the model row, so the shortened "... " text shown in the
      // disabled field never replaces the real ID.
      a.userId = UIUtilities.stripControlChars(m.getUser(selectedRow).userId).trim();
      m.setUser(selectedRow, a);
    }
  }

  /**
   * Rows are removed from the last index back to the first, so each removal leaves the lower
   * indices still to be removed in place. For example, selected rows {1, 3} remove row 3 and then
   * row 1. This assumes the array is in ascending order.
   */
  public static void deleteUsers(DirectorSettingsDialog parent,
                                 UserTableModel m,
                                 int[] selectedRows) {
    for (int i = (selectedRows.length - 1); i > -1; i--) {
      m.removeRow(selectedRows[i]);
    }
  }
  
  private void createActions() {
    okAction = new AbstractAction(DirectorSettings.getUIStrings()
        .getText("OKButtonLabel")) {
      private static final long serialVersionUID = 1;
      
      // Returning without dispose keeps the modal dialog open, so the user can correct the fields
      // after the warning.
      public void actionPerformed(ActionEvent evt) {
        if (!validateInput()) {
          return;
        }
        buttonPressed = JOptionPane.OK_OPTION;
        dispose();
      }
    };
    
    cancelAction = new AbstractAction(DirectorSettings.getUIStrings()
        .getText("CancelButtonLabel")) {
      private static final long serialVersionUID = 1;
      
      public void actionPerformed(ActionEvent evt) {
        // Also reached from processWindowEvent with a null event when the window is closed.
        buttonPressed = 1; // cancelled
        dispose();
      }
    };
  }
  
  /**
   * Checks if the user ID is a duplicate of another user ID already in the table.
   * 
   * @param userId
   *          The user ID to validate.
   * @return true if a duplicate, otherwise false.
   */
  private boolean isDuplicateUserID(String userId) {
    /*
     * Compare against every user ID in the table except the one at editIndex.
     * If a duplicate is found, show a warning and return true.
     */
    userId = userId.trim();
    // Each row's column-0 value is trimmed before comparison, so IDs that differ only by
    // surrounding spaces count as duplicates.
    for (int i = 0; i < model.getRowCount(); i++) {
      if ((i != editIndex)
        && ((String) model.getValueAt(i, 0)).trim().equals(userId)) {
        
        // The icon is loaded relative to this class, and a new frame carrying it is used as the
        // warning's owner so the message box shows that icon.
        ImageIcon icon = new ImageIcon(getClass().getResource("director_down.gif"));
        JFrame io = new JFrame();
        io.setIconImage(icon.getImage());

        JOptionPane.showMessageDialog(io,
            DirectorSettings.getUIStrings().getText("DuplicateUserErr").toString(),
            AppContext.getPdsName(), JOptionPane.WARNING_MESSAGE);
        return true;
      }
    }
    return false;
  }
  
  /**
   * Validates user input. All fields must contain a value.
   * 
   * @return true if validated, otherwise false.
   */
  final boolean validateInput() {
    // The ID is trimmed before the emptiness test, but the password is only checked for zero
    // length.
    if (userIDTextField.getText().trim().equals("")
      || passwordField.getPassword().length == 0) {
      JOptionPane.showMessageDialog(DirectorSettingsDialog.getInstance(),
          DirectorSettings.getUIStrings().getText("IncompleteUserInfoErr").toString(),
          AppContext.getPdsName(),
          JOptionPane.WARNING_MESSAGE);
      return false;
    }
    if (isDuplicateUserID(userIDTextField.getText())) {
      return false;
    }
    return true;
  }
  
  /**
   * Control characters are stripped and the text trimmed before display. A class name that is not
   * one of the combo box's items is not selected, because the box is not editable.
   */
  public void populateFields(UserAccount account) {
    userIDTextField.setText(UIUtilities.stripControlChars(account.userId).trim());
    passwordField.setText(UIUtilities.stripControlChars(account.password).trim());
    classNameComboBox.setSelectedItem(account.className.trim());
  }
  
  /**
   * The ID is stripped and trimmed, but the password is only stripped, so surrounding spaces in a
   * password are kept.
   */
  private UserAccount readUserFromFields() {
    UIUtilities.cleanTextField(userIDTextField);
    UIUtilities.cleanTextField(passwordField);
    UserAccount a = new UserAccount();
    a.userId = UIUtilities.stripControlChars(userIDTextField.getText()).trim();
    a.password = UIUtilities.stripControlChars(new String(passwordField.getPassword()));
    a.className = (String) classNameComboBox.getSelectedItem();
    return a;
  }
  
  private JPanel createButtonPanel() {
    JPanel p = new JPanel();
    JButton ok = new JButton(okAction);
    JButton cancel = new JButton(cancelAction);
    p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));
    p.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    p.add(Box.createHorizontalGlue());
    p.add(ok);
    p.add(Box.createRigidArea(new Dimension(5, 0))); // 5-pixel gap
    p.add(cancel);
    ok.setDefaultCapable(true);
    // Making OK the root pane's default button lets Enter run the OK action and its validation.
    getRootPane().setDefaultButton(ok);
    return p;
  }
  
  /**
   * The outer grid places a blank panel in row 1 above the field grid in row 3. The blank label's
   * ipady of 20 is what opens vertical space above the fields.
   */
  private JPanel createFieldsPanel() {
    JPanel p;

    JLabel blankLbl = new JLabel("");
    GridBagLayout blankGbl = new GridBagLayout();
    JPanel blankPanel = new JPanel(blankGbl);
    GridBagConstraints c = new GridBagConstraints();

    c.insets = new Insets(1, 1, 1, 1);
    c.anchor = GridBagConstraints.CENTER;
    c.gridx = 1;
    c.gridy = 1;
    c.ipadx = 5;
    c.ipady = 20;

    blankLbl.setSize(250, 250);
    blankGbl.setConstraints(blankLbl, c);
    blankPanel.add(blankLbl);
    
    JLabel userIDLabel =
        new JLabel(DirectorSettings.getUIStrings().getText("UserIDLabel"));
    JLabel passwordLabel =
        new JLabel(DirectorSettings.getUIStrings().getText("PasswordLabel"));
    JLabel classNameLabel =
        new JLabel(DirectorSettings.getUIStrings().getText("ClassLabel"));

    GridBagLayout gbl1 = new GridBagLayout();
    JPanel fieldEntryPanel = new JPanel(gbl1);
    
    // 32 columns matches the 32-character limit that editUser uses when it shortens long IDs.
    userIDTextField = new JTextField(32);
    userIDTextField.addMouseListener(ClipboardPopupListener.getInstance());
    passwordField = new JPasswordField(32);
    classNameComboBox = new JComboBox();
    // The class combo only offers these two names, and readUserFromFields stores whichever one is
    // selected.
    classNameComboBox.addItem("Operator");
    classNameComboBox.addItem("Administrator");
    c.insets = new Insets(3, 3, 3, 3);
    
    c.anchor = GridBagConstraints.EAST;
    c.gridx = 1;
    c.gridy = 1;
    c.ipadx = 0;
    c.ipady = 0;
    gbl1.setConstraints(userIDLabel, c);
    
    c.gridx = 1;
    c.gridy = 2;
    gbl1.setConstraints(passwordLabel, c);
    
    c.gridx = 1;
    c.gridy = 3;
    gbl1.setConstraints(classNameLabel, c);
    
    c.anchor = GridBagConstraints.WEST;
    c.gridx = 2;
    c.gridy = 1;
    gbl1.setConstraints(userIDTextField, c);
    
    c.gridx = 2;
    c.gridy = 2;
    gbl1.setConstraints(passwordField, c);
    
    c.gridx = 2;
    c.gridy = 3;
    gbl1.setConstraints(classNameComboBox, c);
    
    fieldEntryPanel.add(userIDLabel);
    fieldEntryPanel.add(userIDTextField);
    fieldEntryPanel.add(passwordLabel);
    fieldEntryPanel.add(passwordField);
    fieldEntryPanel.add(classNameLabel);
    fieldEntryPanel.add(classNameComboBox);
    
    GridBagLayout gbl2 = new GridBagLayout();
    p = new JPanel(gbl2);
    
    c.insets = new Insets(1, 3, 1, 3);
    c.anchor = GridBagConstraints.CENTER;
    c.gridx = 1;
    c.gridy = 1;
    c.ipadx = 0;
    c.ipady = 0;
    gbl2.setConstraints(blankPanel, c);
    p.add(blankPanel);

    
    c.gridx = 1;
    c.gridy = 3;
    c.ipadx = 0;
    c.ipady = 0;
    gbl2.setConstraints(fieldEntryPanel, c);
    p.add(fieldEntryPanel);

    return p;
  }
  
  private void initLayout() {
    // pack() below recomputes the size from the components' preferred sizes, so this initial size
    // does not decide the final size.
    setSize(new Dimension(350, 145));
    Container content = getContentPane();
    content.add(createFieldsPanel(), BorderLayout.CENTER);
    content.add(createButtonPanel(), BorderLayout.SOUTH);
    pack();
  }

  protected void processWindowEvent(WindowEvent e) {
    // Closing the window goes through the cancel action, so buttonPressed becomes 1 and neither
    // helper changes the model.
    if (e.getID() == WindowEvent.WINDOW_CLOSING) {
      cancelAction.actionPerformed(null); // dismiss the dialog
    }
    super.processWindowEvent(e);
  }
}
