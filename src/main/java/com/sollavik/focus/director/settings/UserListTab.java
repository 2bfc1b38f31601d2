package com.sollavik.focus.director.settings;

import com.sollavik.focus.common.config.Config;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.ui.UIUtilities;
import com.sollavik.focus.common.user.UserAccount;
import com.sollavik.focus.common.user.UserList;
import com.sollavik.focus.common.AppContext;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * User interface for displaying the User list tab
 *
 */
public class UserListTab extends JPanel {
  public static final long serialVersionUID = 1;
  
  /**
   * Set once by getInstance() and reused, so every caller shares one tab.
   */
  private static UserListTab instance;

  /** User information table */
  JTable userInfoTable;

  private UserTableModel userTableModel;

  /** Actions controlling the user list */
  private Action addUserAction;
  private Action editUserAction;
  private Action deleteUsersAction;

  /**
   * Protected constructor (a singleton)
   */
  protected UserListTab() {
    buildUi();
  }
  
  /**
   * Rebuild the user interface from scratch.
   */
  final void buildUi() {
    // Rebuilding recreates the actions and model, so buttons are always bound to the current
    // actions.
    removeAll(); // Start with a clean slate :)
    createActions();
    JButton addButton = new JButton(addUserAction);
    JButton editButton = new JButton(editUserAction);
    JButton deleteButton = new JButton(deleteUsersAction);

    JPanel buttonPanel = new JPanel();
    JScrollPane userListPanel = new JScrollPane();

    // Enabling the User info table
    userTableModel = new UserTableModel();

    userInfoTable = new JTable() {
      private static final long serialVersionUID = 1;

      // Each cell takes the table's enabled state, so a disabled table draws every cell greyed
      // out.
      public Component prepareRenderer(TableCellRenderer renderer,
                                       int rowIndex,
                                       int vColIndex) {
        Component c = super.prepareRenderer(renderer, rowIndex, vColIndex);

        // Render every cell enabled or disabled along with the table.
        boolean isEnabled = isEnabled();
        c.setEnabled(isEnabled);
        return c;
      }
    };
    userInfoTable.getSelectionModel().addListSelectionListener(
        createSelectionListener());

    // Putting the User info table components together in the GUI
    userListPanel.getViewport().add(userInfoTable, null);

    userInfoTable.addMouseListener(createMouseListener());

    buttonPanel.add(addButton);
    buttonPanel.add(editButton);
    buttonPanel.add(deleteButton);

    this.setLayout(new BorderLayout());
    this.add(userListPanel, BorderLayout.CENTER);
    this.add(buttonPanel, BorderLayout.SOUTH);
  }

  /**
   * Ensures that only one instance of the tab can be created.
   * @return the instantiated user list tab
   */
  public static UserListTab getInstance() {
    if (instance == null) {
      instance = new UserListTab();
    }
    return instance;
  }

  /**
   * Schedules a refresh of the tab.
   */
  public void refresh() {
    // Deferred to the Swing event thread.
    UIUtilities.runOnEventThread(new UserListRefreshTask(this), true);
  }

  /**
   * Employs a table column model to set the relative column widths on the user
   * list table.
   */
  private void setColumnWidths() {
    // Needs the three-column model from loadSettings; the ID and password columns get 100 and the
    // class column 75.
    for (int i = 0; i < 3; i++) {
      TableColumn col = userInfoTable.getColumnModel().getColumn(i);
      if (i == 2) {
        col.setPreferredWidth(75);
      } else {
        col.setPreferredWidth(100);
      }
    }
  }
  
  /**
   * Creates the actions for displaying and altering the user list.
   */
  public void createActions() {
    addUserAction = new AbstractAction(DirectorSettings.getUIStrings()
        .getText("AddButtonLabel")) {
      private static final long serialVersionUID = 1;

      public void actionPerformed(ActionEvent e) {
        onAddUser();
      }
    };

    editUserAction = new AbstractAction(DirectorSettings.getUIStrings()
        .getText("EditButtonLabel")) {
      private static final long serialVersionUID = 1;

      public void actionPerformed(ActionEvent e) {
        // Enabled only while exactly one row is selected, so getSelectedRow names that row.
        editUser(userInfoTable.getSelectedRow());
      }
    };
    editUserAction.setEnabled(false); // starting state

    deleteUsersAction = new AbstractAction(DirectorSettings.getUIStrings()
        .getText("DeleteButtonLabel")) {
      private static final long serialVersionUID = 1;

      public void actionPerformed(ActionEvent e) {
        deleteUsers(userInfoTable.getSelectedRows());
        // Deleting changes the selection, so the button states are recomputed right away.
        updateButtonStates();
      }
    };
    deleteUsersAction.setEnabled(false); // starting state
  }
  
  /**
   * Updates the table using data from the {@code DirectorSettings} object.
   * 
   * @param ds
   *          the entity describing Director settings
   */
  public void loadSettings(DirectorSettings ds) {
    // Each account is wrapped in a new UserAccount, so table edits do not touch ds.userList until
    // collectSettings runs.
    List<UserAccount> tmpUsers = new ArrayList<UserAccount>();
    for (UserAccount ua : ds.userList.getUsers()) {
      tmpUsers.add(new UserAccount(ua));
    }
    userTableModel.setUsers(tmpUsers);
    userInfoTable.setModel(userTableModel);
    setColumnWidths();
    // A locked configuration disables the table and all three actions.
    if (Config.getService().isReadOnly()) {
      userInfoTable.setEnabled(false);
      addUserAction.setEnabled(false);
      editUserAction.setEnabled(false);
      deleteUsersAction.setEnabled(false);
    }
  }
  
  /**
   * Updates the current {@code DirectorSettings} object using information from
   * the table.
   * 
   * @param ds
   *          the entity describing Director settings
   */
  public void collectSettings(DirectorSettings ds) {
    Logger.log(Level.FINER, "This is UserListTab.collect().");
    
    // Create the User list from the contents of the User list table
    ds.userList = new UserList(getUsers());
    Logger.log(Level.FINER, "... UserListTab.collect() is completing.");
  }
  
  /**
   * Returns copies of the users in the table model.
   */
  public List<UserAccount> getUsers() {
    List<UserAccount> retval = new ArrayList<UserAccount>();
    for (UserAccount ua : userTableModel.getUsers()) {
      retval.add(new UserAccount(ua));
    }
    return retval;
  }
  
  /**
   * Opens the Add User dialog.
   */
  final void onAddUser() {
    // Adding is refused while the serial number is invalid, and the Security tab is brought
    // forward instead; editing and deleting are not checked.
    if (!SecurityTab.getInstance().isSerialNumberValid()) {
      JOptionPane.showMessageDialog(DirectorSettingsDialog.getInstance(),
          DirectorSettings.getUIStrings()
              .getText("InvalidSerialNumberNoAddUserWarning"),
          AppContext.getPdsName(),
          JOptionPane.ERROR_MESSAGE);
      AdvancedSettingsTab.getInstance().selectTab(SecurityTab.getInstance());
      return;
    }
    UserInfoDialog.addUser(DirectorSettingsDialog.getInstance(), userTableModel);
  }

  /**
   * Opens the Edit User dialog for the specified row.
   * @param row
   *          the row to edit
   */
  void editUser(int row) {
    UserInfoDialog.editUser(DirectorSettingsDialog.getInstance(),
        userTableModel,
        row);
  }
  
  /**
   * Deletes 1 or more users from the table.
   * @param selectedRows
   *          the rows to delete
   */
  private void deleteUsers(int[] selectedRows) {
    UserInfoDialog.deleteUsers(DirectorSettingsDialog.getInstance(),
        userTableModel,
        selectedRows);
  }
  
  /**
   * 
   * @return the list selection listener
   */
  private ListSelectionListener createSelectionListener() {
    return new UserListSelectionListener(this);
  }
  
  /**
   * Enables or disables row-dependent actions based on the current selection.
   */
  final void updateButtonStates() {
    int[] rows = userInfoTable.getSelectedRows();
    int rowCount = rows.length;
    if (Config.getService().isReadOnly()) {
      addUserAction.setEnabled(false);
      deleteUsersAction.setEnabled(false);
      editUserAction.setEnabled(false);
    } else {
      // Delete needs at least one selected row, and Edit exactly one; Add is left as it is.
      if (rowCount < 1) {
        deleteUsersAction.setEnabled(false);
      } else {
        deleteUsersAction.setEnabled(true);
      }
      if (rowCount == 1) {
        editUserAction.setEnabled(true);
      } else {
        editUserAction.setEnabled(false);
      }
    }
  }
  
  /**
   * Creates and returns a {@code UserListDoubleClickListener}.
   * 
   */
  public MouseAdapter createMouseListener() {
    return new UserListDoubleClickListener(this);
  }
  
  /**
   * Used to decide if the Users tab should be visible on a running system.
   * @return true, always.
   */
  public boolean isApplicable() {
    return true;
  }
}
