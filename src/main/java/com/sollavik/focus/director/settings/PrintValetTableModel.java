/*
 * Serves print valets to a JTable as three columns: the enabled flag, the port name, and the
 * default language shown as a locale display name. Rows are PrintValet objects in a list; getRows
 * returns that live list, so field changes made through it alter the table without any change
 * event. Only column 0 can be edited in the table, and setValueAt writes the field and fires a
 * cell update. setRows swaps the list without firing an event, so callers must make the view
 * refresh.
 */
package com.sollavik.focus.director.settings;

import com.sollavik.focus.common.util.LocaleUtil;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class PrintValetTableModel extends AbstractTableModel
{
   public static final long serialVersionUID = 1;

   /**
    * Never null: the constructor creates it, and setRows(null) clears it instead of nulling it.
    */
   private List<PrintValet> data;

   public PrintValetTableModel()
   {
      super();
      data = new ArrayList<PrintValet>();
   }

   public int getColumnCount()
   {
      return 3; // Enabled, Port Name, and Default Language
   }

   public int getRowCount()
   {
      return data.size();
   }

   @Override
   public Class<?> getColumnClass(int col)
   {
      switch (col)
      {
         case 0:
            return Boolean.class;
         case 1:
         case 2:
         default:
            return String.class;
      }
   }

   @Override
   public String getColumnName(int col)
   {
      switch (col)
      {
         case 0:
            return DirectorSettings.getUIStrings().getText("PrintValetEnabledLabel");

         case 1:
            return DirectorSettings.getUIStrings().getText("PrintValetPortNameLabel");

         case 2:
            return DirectorSettings.getUIStrings().getText("PrintValetDefaultLanguageLabel");

         default:
            return DirectorSettings.getUIStrings().getText("PrintValetEnabledLabel");
      }
   }

   public Object getValueAt(int row, int col)
   {
      PrintValet x = data.get(row);
      switch (col)
      {
         case 0:
            return x.enabled;
         case 1:
            return x.portName;
         case 2:
            // Column 2 shows the locale display name, while setValueAt on column 2 stores the raw
            // string given.
            String language = LocaleUtil.getLocaleDisplayName(x.defaultLanguage);
            return language;
         default:
            return null;
      }
   }

   @Override
   public boolean isCellEditable(int rowIndex, int columnIndex)
   {
      switch (columnIndex)
      {
         case 0:
            return true;
         case 1:
         default:
            return false;
      }
   }

   @Override
   public void setValueAt(Object arg0, int row, int col)
   {
      PrintValet x = data.get(row);
      switch (col)
      {
         case 0:
            x.enabled = (Boolean) arg0;
            break;
         case 1:
            x.portName = (String) arg0;
            break;
         case 2:
            x.defaultLanguage = (String) arg0;
            break;
      }

      data.set(row, x);
      fireTableCellUpdated(row, col);
   }

   public void addRow(PrintValet x)
   {
      data.add(x);
      // The new row's index is size minus one after adding; with two rows present, the added row
      // is reported as row 2.
      fireTableRowsInserted(data.size() - 1, data.size() - 1);
   }

   public PrintValet getRow(int row)
   {
      return data.get(row);
   }

   public void removeRow(int row)
   {
      data.remove(row);
      fireTableRowsDeleted(row, row);
   }

   public void setRow(int row, PrintValet x)
   {
      data.set(row, x);
      fireTableRowsUpdated(row, row);
   }

   public List<PrintValet> getRows()
   {
      return data;
   }

   public void setRows(List<PrintValet> newData)
   {
      if (newData == null)
      {
         data.clear();
      }
      else
      {
         // The caller's list is adopted by reference rather than copied, and no table event is
         // fired here.
         this.data = newData;
      }
   }

}
