/*
 * Table model showing a list of UserAccount objects as three read-only string columns: ID, masked
 * password and class. Rows are added, replaced and removed in place, and each change fires the
 * matching table event so an attached JTable repaints.
 */
package com.sollavik.focus.director.settings;

import com.sollavik.focus.common.user.UserAccount;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class UserTableModel extends AbstractTableModel {  
  public static final long serialVersionUID = 1;
  
  List<UserAccount> data;
  
  public int getColumnCount() {
    return 3;
  }
  
  public int getRowCount() {
    return data.size();
  }
  
  public Class<?> getColumnClass(int colIndex) {
    return String.class;
  }
  
  public String getColumnName(int colIndex) {
    String retval[] = {
      DirectorSettings.getUIStrings().getText("UserIDColumn"),
      DirectorSettings.getUIStrings().getText("PasswordColumn"),
      DirectorSettings.getUIStrings().getText("ClassColumn") };
    return retval[colIndex];
  }
  
  public Object getValueAt(int rowIndex, int colIndex) {
    UserAccount user = data.get(rowIndex);
    if (colIndex == 0) {
      return user.userId;
    } else if (colIndex == 1) {
      // Column 1 shows one asterisk per password character, capped at 15. For example, a
      // 6-character password shows 6 asterisks and a 20-character one shows 15.
      if (user.password.length() > 15) {
        return "***************";
      }
      return "********************".substring(0, user.password.length());
    } else {
      return user.className;
    }
  }
  
  public boolean isCellEditable(int rowIndex, int vColIndex) {
    return false;
  }
  
  public void addRow(UserAccount a) {
    data.add(a);
    fireTableRowsInserted(data.size() - 1, data.size() - 1);
  }
  
  public UserAccount getUser(int i) {
    return data.get(i);
  }
  
  public void removeRow(int i) {
    data.remove(i);
    fireTableRowsDeleted(i, i);
  }
  
  public void setUser(int i, UserAccount a) {
    data.set(i, a);
    fireTableRowsUpdated(i, i);
  }
  
  /**
   * Returns the live backing list, not a copy.
   */
  public List<UserAccount> getUsers() {
    return data;
  }
  
  public void setUsers(List<UserAccount> u) {
    // Passing null empties the current list, creating one if none exists yet. A non-null list is
    // adopted directly as the backing list, and no table event is fired here.
    if (u == null) {
      if (data == null) {
        data = new ArrayList<UserAccount>();
      }
      data.clear();
    } else {
      data = u;
    }
  }
}
