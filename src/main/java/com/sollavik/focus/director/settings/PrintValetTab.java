/*
 * Builds the settings panel that lists print valets in a sortable table with Add, Edit and Delete
 * buttons, and moves those rows between a DirectorSettings object and a PrintValetTableModel.
 * loadSettings fills the model from the settings and saveSettings writes the model's rows and the
 * two language strings back. The table shows rows in sorted order, so row indexes are converted
 * from view to model before dialogs, deletion or toggling act on them. A read-only configuration
 * disables every action and the table. A single shared panel is created on the first getInstance
 * call.
 */
package com.sollavik.focus.director.settings;

import com.sollavik.focus.common.config.Config;
import com.sollavik.focus.common.destination.Printer;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.ui.EtchedTopLineBorder;
import com.sollavik.focus.common.ui.TableSorter;
import com.sollavik.focus.common.ui.UIUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class PrintValetTab extends JPanel
{
   private static final long serialVersionUID = 1L;

   /**
    * Created lazily by getInstance and returned on every later call.
    */
   private static PrintValetTab instance;
   JTable printValetTable;
   PrintValetTableModel printValetTableModel;
   TableSorter tableSorter;
   JScrollPane printValetScrollPane;
   JButton addPrintValetButton;
   JButton deletePrintValetsButton;
   JButton editPrintValetButton;
   /**
    * Created in buildPanel but not placed in the layout; loadSettings and setDefaultLanguage fill
    * it, and saveSettings reads it back.
    */
   JTextField rqmDefaultLanguge;
   JTextField rqmDisplayableLanguages;

   private Action addPrintValetAction;
   private Action editPrintValetAction;
   private Action deletePrintValetsAction;
   private boolean restartRequired = false;
   /**
    * Built once per panel and registered for four toolkit desktop properties by
    * registerCaptionListeners.
    */
   private PropertyChangeListener propertyListener = new PrintValetPropertyListener(this);

   protected PrintValetTab()
   {
      buildLayout();
   }

   final void buildLayout()
   {
      // Clearing first lets a repeat call replace the components instead of stacking a second
      // copy; each call also builds a new empty model, sorter and table, so loaded rows are
      // dropped until loadSettings runs again.
      removeAll();
      JPanel printValetPanel = buildPanel();
      printValetPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

      // Overall format will have a vertical stack of panels (BoxLayout)
      setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

      // Glue above and below the panel centres it vertically in the box layout.
      add(Box.createVerticalGlue());
      add(printValetPanel);
      add(Box.createVerticalGlue());

      // One key listener instance is shared by the table and all three buttons.
      PrintValetTabKeyListener listener = new PrintValetTabKeyListener(this);
      printValetTable.addKeyListener(listener);
      addPrintValetButton.addKeyListener(listener);
      editPrintValetButton.addKeyListener(listener);
      deletePrintValetsButton.addKeyListener(listener);

      registerCaptionListeners();
   }

   public static PrintValetTab getInstance()
   {
      if (instance == null)
      {
         instance = new PrintValetTab();
      }
      return instance;
   }

   public void refresh()
   {
      // Runs the refresh on the Swing event thread, since Swing components must only be touched
      // there.
      PrintValetRefreshRunnable refreshRunnable = new PrintValetRefreshRunnable(this);
      UIUtilities.runOnEventThread(refreshRunnable, true);
   }

   private JPanel buildPanel()
   {
      JPanel panel = new JPanel(new BorderLayout());
      JScrollPane scrollPane = new JScrollPane();

      printValetTableModel = new PrintValetTableModel();
      tableSorter = new TableSorter(printValetTableModel);
      printValetTable = new JTable(tableSorter)
      {
         private static final long serialVersionUID = 1L;

         // Enforce the greying out of the table
         @Override
         public Component prepareRenderer(TableCellRenderer renderer, int row, int col)
         {
            Component comp = super.prepareRenderer(renderer, row, col);
            // Each cell takes the table's enabled state, so disabling the table in read-only mode
            // greys the cell contents as well as the frame.
            comp.setEnabled(this.isEnabled());
            return comp;
         }
      };

      // Hooking the sorter to the header makes header clicks re-sort the view; the next line sets
      // the starting sort on column 1, the port-name column.
      tableSorter.setTableHeader(printValetTable.getTableHeader());
      tableSorter.setSortOrder(1, 1);
      printValetTable.getSelectionModel().addListSelectionListener(getSelectionListener());
      scrollPane.getViewport().add(printValetTable, null);
      printValetTable.addMouseListener(getMouseListener());
      // Multiple selection lets delete and toggle act on several rows at once.
      printValetTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

      // Must run before the buttons are built, because each JButton takes its label and handler
      // from one of these actions.
      createActions();

      addPrintValetButton = new JButton(addPrintValetAction);
      addPrintValetButton.setPreferredSize(new Dimension(75, 25));
      editPrintValetButton = new JButton(editPrintValetAction);
      editPrintValetButton.setPreferredSize(new Dimension(75, 25));
      deletePrintValetsButton = new JButton(deletePrintValetsAction);
      deletePrintValetsButton.setPreferredSize(new Dimension(75, 25));

      JPanel buttonPanel = new JPanel();

      buttonPanel.add(addPrintValetButton);
      buttonPanel.add(editPrintValetButton);
      buttonPanel.add(deletePrintValetsButton);
      rqmDefaultLanguge = new JTextField();
      rqmDisplayableLanguages = new JTextField();

      panel.setBorder(BorderFactory.createTitledBorder(new EtchedTopLineBorder(), DirectorSettings.getUIStrings().getText("PrintValetLabel")));
      panel.add(scrollPane, BorderLayout.CENTER);
      panel.add(buttonPanel, BorderLayout.SOUTH);

      return panel;
   }

   public void createActions()
   {
      addPrintValetAction = new AbstractAction(DirectorSettings.getUIStrings().getText("AddButtonLabel"))
      {
         private static final long serialVersionUID = 1L;

         @Override
         public void actionPerformed(ActionEvent e)
         {
            showAddDialog();
         }
      };

      editPrintValetAction = new AbstractAction(DirectorSettings.getUIStrings().getText("EditButtonLabel"))
      {
         private static final long serialVersionUID = 1L;

         @Override
         public void actionPerformed(ActionEvent e)
         {
            showEditDialog(getSelectedModelRow());
         }
      };
      // Edit stays disabled until updateButtonStates sees exactly one selected row.
      editPrintValetAction.setEnabled(false);

      deletePrintValetsAction = new AbstractAction(DirectorSettings.getUIStrings().getText("DeleteButtonLabel"))
      {
         private static final long serialVersionUID = 1L;

         @Override
         public void actionPerformed(ActionEvent e)
         {
            // The button's current label, compared case-insensitively with the ToggleText and
            // DeleteText strings, decides whether the selected rows are toggled or deleted;
            // afterwards the label goes back to DeleteText.
            if (deletePrintValetsButton.getText().equalsIgnoreCase(DirectorSettings.getUIStrings().getText("ToggleText")))
            {
               toggleRows(getSelectedModelRows());
            }
            else if (deletePrintValetsButton.getText().equalsIgnoreCase(DirectorSettings.getUIStrings().getText("DeleteText")))
            {
               deleteRows(getSelectedModelRows());
            }
            deletePrintValetsButton.setText(DirectorSettings.getUIStrings().getText("DeleteText"));
            updateButtonStates();
         }
      };
      // Delete stays disabled until updateButtonStates sees at least one selected row.
      deletePrintValetsAction.setEnabled(false);
   }

   public void setDefaultLanguage(String defaultLang)
   {
      // Sets the language on every row object directly, without a model change event, then mirrors
      // the value into the text field saveSettings reads.
      List<PrintValet> plvs = printValetTableModel.getRows();
      Iterator<PrintValet> it = plvs.iterator();
      while (it.hasNext())
      {
         PrintValet plv = it.next();
         plv.defaultLanguage = defaultLang;
      }

      rqmDefaultLanguge.setText(defaultLang);
   }

   public void setDisplayableLanguages(String displayableLangs)
   {
      rqmDisplayableLanguages.setText(displayableLangs);
   }

   final void showAddDialog()
   {
      PrintValetDialog.addPrintValet(DirectorSettingsDialog.getInstance(), printValetTableModel);
   }

   final void showEditDialog(int selRow)
   {
      PrintValetDialog.editPrintValet(DirectorSettingsDialog.getInstance(), printValetTableModel, selRow);
   }

   private void deleteRows(int[] selRows)
   {
      PrintValetDialog.deletePrintValets(DirectorSettingsDialog.getInstance(), printValetTableModel, selRows);
   }

   private void toggleRows(int[] selModelRows)
   {
      // In a read-only configuration nothing is flipped. Otherwise each row's enabled flag is
      // inverted through setValueAt on column 0, so the model fires a cell update for each; the
      // indexes must be model rows.
      if (!Config.getService().isReadOnly())
      {
         for (int rowNum : selModelRows)
         {
            PrintValet printValet = printValetTableModel.getRow(rowNum);
            boolean enabled = printValet.enabled;
            printValetTableModel.setValueAt(!enabled, rowNum, 0);
         }
      }
   }

   private ListSelectionListener getSelectionListener()
   {
      return new PrintValetSelectionListener2(this);
   }

   public MouseAdapter getMouseListener()
   {
      return new PrintValetMouseAdapter(this);
   }

   final int getSelectedModelRow()
   {
      // Sorting reorders view rows relative to the model list, so the selected view row is mapped
      // back; for example, if the sort shows model row 3 first, view row 0 yields 3.
      int selViewRow = printValetTable.getSelectedRow();
      int selModelRow = tableSorter.getModelIndex(selViewRow);
      return selModelRow;
   }

   /**
    * Based on the view selections, determine the rows selected in the model.
    * 
    * @return The list of row numbers selected in the model
    */
   final int[] getSelectedModelRows()
   {
      int[] selRows = printValetTable.getSelectedRows();
      int[] selModelRows = new int[selRows.length];

      for (int i = 0; i < selRows.length; i++)
      {
         int row = selRows[i];
         int modelRow = tableSorter.getModelIndex(row);
         selModelRows[i] = modelRow;
      }
      // Gives callers model rows in ascending order whatever the view order; for example, view
      // rows {0, 2} mapping to model rows {4, 1} return {1, 4}.
      Arrays.sort(selModelRows);
      return selModelRows;
   }

   final void updateButtonStates()
   {
      int[] selRows = printValetTable.getSelectedRows();

      // A read-only config disables all three actions regardless of selection. Otherwise delete
      // needs at least one selected row and edit exactly one.
      if (Config.getService().isReadOnly())
      {
         addPrintValetAction.setEnabled(false);
         deletePrintValetsAction.setEnabled(false);
         editPrintValetAction.setEnabled(false);
      }
      else
      {
         addPrintValetAction.setEnabled(true);
         if (selRows.length == 0)
         {
            deletePrintValetsAction.setEnabled(false);
         }
         else
         {
            deletePrintValetsAction.setEnabled(true);
         }
         if (selRows.length == 1)
         {
            editPrintValetAction.setEnabled(true);
         }
         else
         {
            editPrintValetAction.setEnabled(false);
         }
      }
   }

   public void loadSettings(DirectorSettings settings)
   {
      // Each entry is wrapped in a new PrintValet built from it, so the model holds its own
      // objects rather than those of the settings list.
      List<PrintValet> newRows = new ArrayList<PrintValet>();

      for (PrintValet e : settings.printValetList.getEntries())
      {
         newRows.add(new PrintValet(e));
      }
      printValetTableModel.setRows(newRows);
      // setRows fires no model event, so re-applying column 0's current sort order makes the
      // sorter pick up the new rows.
      tableSorter.setSortOrder(0, tableSorter.getSortOrder(0));

      rqmDefaultLanguge.setText(settings.rqmDefaultLanguage);
      rqmDisplayableLanguages.setText(settings.rqmDisplayableLanguages);

      setColumnWidths();
      updateButtonStates();

      // Beyond the action states already set by updateButtonStates, read-only also disables the
      // table, which blocks editing of the enabled checkboxes and greys the cells.
      if (Config.getService().isReadOnly())
      {
         printValetTable.setEnabled(false);
         addPrintValetAction.setEnabled(false);
         deletePrintValetsAction.setEnabled(false);
         editPrintValetAction.setEnabled(false);
      }

   }

   private void setColumnWidths()
   {
      // Preferred widths are 75 for the enabled column, 275 for the port name and 150 for any
      // further column.
      for (int i = 0; i < printValetTable.getColumnModel().getColumnCount(); i++)
      {
         TableColumn column = printValetTable.getColumnModel().getColumn(i);

         if (i == 0)
         {
            column.setPreferredWidth(75);
         }
         else if (i == 1)
         {
            column.setPreferredWidth(275);
         }
         else
         {
            column.setPreferredWidth(150);
         }
      }
   }

   public void saveSettings(DirectorSettings settings)
   {
      Logger.log(Level.FINER, "This is PrintValetTab.collect().");
      // Wraps the model's current row list in a new PrintValetList and copies the two language
      // strings from their text fields.
      settings.printValetList = new PrintValetList(printValetTableModel.getRows());
      settings.rqmDefaultLanguage = rqmDefaultLanguge.getText();
      settings.rqmDisplayableLanguages = rqmDisplayableLanguages.getText();
      Logger.log(Level.FINER, "... PrintValetTab.collect() is completing.");
   }

   public boolean isRestartRequired(DirectorSettings _settings)
   {
      return this.restartRequired;
   }

   public boolean isInputValid()
   {
      // No checks are made in this tab, so the input is always reported valid.
      boolean valid = true;
      return valid;
   }

   public void removePrinterAssociations(Printer printer)
   {
      // Each association is a semicolon-separated string of printer names or numbers. A row is a
      // candidate when the string contains the printer's name or number as a substring; only exact
      // list entries are then removed and the rest are sorted and rejoined. For example, removing
      // P1 from "B;P1;A" gives "A;B", and removing the only entry gives "<no printers>".
      List<PrintValet> printValets = printValetTableModel.getRows();
      for (PrintValet printValet : printValets)
      {
         String printerAssociation = printValet.printerAssociation;
         if (printerAssociation.contains(printer.sollavikName) || printerAssociation.contains(printer.sollavikNumber))
         {
            // Update this printer association to remove the printer
            List<String> printers = PrinterAssociationDialog.getPrinterNames(printValet.printerAssociation);

            printers.remove(printer.sollavikName);
            printers.remove(printer.sollavikNumber);
            Collections.sort(printers);

            StringBuilder sb = new StringBuilder();
            int totalNumPrinters = 0;
            for (String printerName : printers)
            {
               sb.append(printerName).append(";");
               totalNumPrinters++;
            }

            if (totalNumPrinters == 0)
            {
               printValet.printerAssociation = "<no printers>";
            }
            else
            {
               String association = sb.toString();
               // Every appended name is followed by ';', so the last separator is trimmed; "A;B;"
               // becomes "A;B".
               if (association.endsWith(";"))
               {
                  association = association.substring(0, association.length() - 1);
               }
               printValet.printerAssociation = association;
            }
         }
      }
   }

   private void registerCaptionListeners()
   {
      // Registers the shared listener for four Windows frame-metric desktop properties on the
      // default toolkit.
      Toolkit.getDefaultToolkit().addPropertyChangeListener("win.frame.captionHeight", propertyListener);
      Toolkit.getDefaultToolkit().addPropertyChangeListener("win.frame.captionButtonHeight", propertyListener);
      Toolkit.getDefaultToolkit().addPropertyChangeListener("win.frame.captionButtonWidth", propertyListener);
      Toolkit.getDefaultToolkit().addPropertyChangeListener("win.frame.sizingBorderWidth", propertyListener);
   }
}
