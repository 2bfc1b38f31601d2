/*
 * Modal Swing dialog for adding, editing and deleting printer destinations in the settings table,
 * plus the static workflows that drive it. addPrinter, editPrinter and editPrinters build the
 * dialog, show it modally, and read the form back into a Printer through readPrinterFromForm. Each
 * bind call to the owner's bindDestination is wrapped in saveProxyChanges before and
 * revertProxyChanges after, and its result decides whether the table model is updated.
 * deletePrinters first purges print jobs tied to each printer, then unbinds it with DELETE. The
 * form's rows appear only when the matching ServerSettings flag is on, and the per-field apply
 * check boxes appear only in multi-printer mode. buttonPressed carries the OK or cancel outcome
 * from the actions back to the static callers once setVisible returns.
 */
package com.sollavik.focus.director.settings;

import com.sollavik.focus.common.AdminCredentials;
import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.DocumentHelper;
import com.sollavik.focus.common.DocumentInfo;
import com.sollavik.focus.common.ServerSettings;
import com.sollavik.focus.common.config.Config;
import com.sollavik.focus.common.destination.Destination;
import com.sollavik.focus.common.destination.DestinationFactory;
import com.sollavik.focus.common.destination.LRSQPrinter;
import com.sollavik.focus.common.destination.Printer;
import com.sollavik.focus.common.destination.Destination.ANONYMITY_LEVEL;
import com.sollavik.focus.common.destination.Destination.DUPLEXING_TYPE;
import com.sollavik.focus.common.destination.Destination.HTTP_AUTHENTICATION_TYPE;
import com.sollavik.focus.common.destination.Destination.PRIVACY_LEVEL;
import com.sollavik.focus.common.destination.BoundDestination.BINDING_TYPE;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.pts.AuthorizeTransaction;
import com.sollavik.focus.common.ui.ClipboardPopupListener;
import com.sollavik.focus.common.ui.NewIntegerRangeSpinner;
import com.sollavik.focus.common.ui.UIUtilities;
import com.sollavik.focus.common.util.DriveResolver;
import com.sollavik.focus.common.util.LocaleUtil;
import com.sollavik.focus.common.util.LocalizedStrings;
import com.sollavik.focus.common.util.NetworkUtil;
import com.sollavik.focus.director.SettingsHolder;
import com.sollavik.focus.director.rmi.PrintingSystemClient;
import com.sollavik.focus.director.servicecontrol.DirectorServiceControl;
import com.sollavik.focus.exceptions.PTSException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.border.BevelBorder;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * The dialog is modal (super(owner, true)), so every setVisible(true) call in the static helpers
 * blocks until okAction or cancelAction hides it. Only then do the helpers read buttonPressed and
 * the form.
 */
public class PrinterInfoDialog extends JDialog {
  public static final long serialVersionUID = 1L;
  /**
   * Shared by the static helpers and every instance. initLayout reassigns it from DirectorSettings
   * before any form text is built.
   */
  static LocalizedStrings uiStrings = DirectorSettings.getUIStrings();

  JLabel aliasLabel;
  JTextField aliasTextField;
  JButton detailsButton;
  JLabel localNameLabel;
  JComboBox localNameSchemeComboBox;
  JTextField localNameTextField;
  JButton browseButton;
  JLabel applyLabel;
  JLabel privacyLabel;
  JComboBox privacyComboBox;
  JCheckBox applyPrivacyCheckBox;
  JLabel anonymityLabel;
  JComboBox anonymityComboBox;
  JCheckBox applyAnonymityCheckBox;
  JLabel enableReprintsLabel;
  JCheckBox enableReprintsCheckBox;
  JCheckBox applyEnableReprintsCheckBox;
  JLabel maxReprintsLabel;
  NewIntegerRangeSpinner maxReprintsField;
  JCheckBox applyMaxReprintsCheckBox;
  JLabel reprintIntervalLabel;
  NewIntegerRangeSpinner reprintIntervalField;
  JLabel reprintIntervalUnits;
  JCheckBox applyReprintIntervalCheckBox;
  JLabel isColourLabel;
  JCheckBox isColourCheckBox;
  JCheckBox applyIsColourCheckBox;
  JLabel bindingTypeLabel;
  JComboBox bindingTypeComboBox;
  JCheckBox applyBindingTypeCheckBox;
  JLabel duplexingTypeLabel;
  JComboBox duplexingTypeComboBox;
  JCheckBox applyDuplexingTypeCheckBox;
  JLabel ippAuthenticationTypeLabel;
  JComboBox ippAuthenticationTypeComboBox;
  JCheckBox applyIPPAuthenticationTypeCheckBox;
  /**
   * Filled from the loaded printer and copied into mediaSizes by readPrinterFromForm. It is never
   * added to a panel, so it only carries the value through an edit.
   */
  JTextField mediaSizesTextField;
  JLabel dataFormatsLabel;
  JTextField dataFormatsTextField;
  JButton dataFormatsEditButton;
  /**
   * The formats text that updateDataFormatsFieldState restores when the scheme stops being an
   * all-formats scheme. populateFields, setDefaultValues and editDataFormats set it.
   */
  String originalDataFormatsString;
  JCheckBox applyDataFormatsCheckBox;
  JTextPane enableDataFormatDiscoveryLabel;
  JCheckBox enableDataFormatDiscoveryCheckBox;
  JCheckBox applyEnableDataFormatDiscoveryCheckBox;

  /**
   * Holds the discovery check box state captured in populateFields, and again just before
   * updateDiscoveryFieldState clears the box for a non-network address.
   */
  boolean oldEnableDiscovery = false;

  /**
   * Switches the layout into multi-printer mode. The alias and local name rows are left out, and
   * the apply column with its header is shown. createFormPanel reads this, so it must be set
   * before initLayout runs.
   */
  boolean editMultiple = false;

  // 0 = OK, 1 = cancelled
  int buttonPressed;

  /**
   * The table model being edited. checkDuplicateAlias and hasNoSharePrinters read its rows.
   * editIndex is -1 when adding, and otherwise the edited row, which the duplicate check skips.
   */
  DestinationTableModel<Printer> model;
  int editIndex;

  /**
   * okAction closes the dialog only after validateInput passes. cancelAction always closes it.
   * Both set buttonPressed before hiding.
   */
  Action okAction;
  Action cancelAction;

  // settings for the running scan dialog if this is being used...
  boolean useLocal = true;
  /**
   * Scan choices for browseForPrinters. They start from ServerSettings and are kept across scans
   * within this dialog when the scan type dialog is used.
   */
  boolean useNetwork = true;
  boolean useZeroConf = true;
  /**
   * Network credentials for the device. They are parsed from networkAuth in populateFields or
   * taken from PrinterTreeListDialog after browsing, and readPrinterFromForm writes them back
   * through encode(), or "NONE" when null.
   */
  SiteKey smbCredentials = null;

  /**
   * Lets fetchPrinterDetails fall back to the stored administrator ID and password once per dialog
   * instance. After that only session credentials or the prompt are used.
   */
  boolean firstGo = true;

  String deselectedScheme = "";
  String selectedScheme = "";
  /**
   * Scheme of the printer loaded into the form, or "----" for a new one.
   * updateDataFormatsFieldState tests it to choose between the default MIME type and the
   * remembered formats string.
   */
  String originalScheme = "";

  /**
   * Single-printer form used by addPrinter and editPrinter. useZeroConf needs both the server
   * feature flag and the ZeroConfTab discovery box to be on.
   */
  protected PrinterInfoDialog(DirectorSettingsDialog owner, DestinationTableModel<Printer> model) {
    super(owner, true);

    this.model = model;
    useLocal = ServerSettings.getEnableLocalMachinePrinterBrowsing();
    useNetwork = ServerSettings.getEnableNetworkPrinterBrowsing();
    useZeroConf = ServerSettings.getEnableZeroConfBrowsingFeature() && ZeroConfTab.getInstance().enableZeroConfDiscoveryCheckBox.isSelected();
    editMultiple = false;
    // initActions must run before initLayout, because createButtonPanel builds the OK and Cancel
    // buttons from okAction and cancelAction. With null actions the buttons would have no text or
    // handler.
    initActions();
    initLayout();

    setLocationRelativeTo(owner);
    // initLayout has already called pack(), so getSize() here is the packed preferred size that
    // keepWindowSize is given.
    UIUtilities.keepWindowSize(getSize(), this);

    setResizable(true);
  }

  /**
   * Same setup as the single-printer constructor, except editMultiple is stored before initLayout
   * so createFormPanel lays out the apply column instead of the alias and local name rows.
   */
  protected PrinterInfoDialog(DirectorSettingsDialog owner, DestinationTableModel<Printer> model, boolean editMultiple) {
    super(owner, true);

    this.model = model;
    useLocal = ServerSettings.getEnableLocalMachinePrinterBrowsing();
    useNetwork = ServerSettings.getEnableNetworkPrinterBrowsing();
    useZeroConf = ServerSettings.getEnableZeroConfBrowsingFeature() && ZeroConfTab.getInstance().enableZeroConfDiscoveryCheckBox.isSelected();
    this.editMultiple = editMultiple;
    initActions();
    initLayout();

    setLocationRelativeTo(owner);
    UIUtilities.keepWindowSize(getSize(), this);

    setResizable(true);
  }

  /**
   * Add workflow. The form opens with defaults, and after OK the printer is bound with an ADD
   * request. On success it is either replaced in place or appended to the model. Cancel, or a
   * non-zero bind result, leaves the table unchanged.
   */
  public static void addPrinter(DirectorSettingsDialog dialog, DestinationTableModel<Printer> model) {
    PrinterInfoDialog addDialog = new PrinterInfoDialog(dialog, model);
    addDialog.setTitle(uiStrings.getText("AddPrinterTitle"));
    // we aren't editing a printer
    addDialog.editIndex = -1;
    // editIndex is -1 at this point, so setDefaultValues turns reprints on and the duplicate alias
    // check compares against every row.
    addDialog.setDefaultValues();
    addDialog.setVisible(true);

    if (addDialog.buttonPressed == JOptionPane.OK_OPTION) {
      // try to bind the printer
      Printer printer = addDialog.readPrinterFromForm();
      // The name typed by the user, kept because the bind may return a different sollavikName. The
      // two are compared after a successful add.
      String oldName = printer.sollavikName;
      SettingsHolder checker = DirectorServiceControl.getInstance().getPendingEditsChecker();
      // The pending proxy changes are applied only for the duration of the bind request and then
      // reverted. Every bind in this class uses the same save, bind, revert pairing.
      checker.saveProxyChanges();
      int result = dialog.bindDestination(printer, checker.pending, "ADD", false);
      checker.revertProxyChanges();

      if (result == 0) {
        // If the settings printer map already holds this identifier under the same sollavikName,
        // the matching row (found by name in PrinterListTab's table) is overwritten instead of
        // adding a duplicate. That path returns without setting bound or showing the rename
        // notice.
        Printer existingPrinter = getPrinterMap().get(printer.getPrinterIdentifier());

        if (existingPrinter != null && existingPrinter.sollavikName.equals(printer.sollavikName)) {
          int destinationCount = PrinterListTab.getInstance().getPrintersByName().size();
          for (int i = 0; i < destinationCount; i++) {
            Printer listItem = PrinterListTab.getInstance().getPrinterTableModel().getDestination(i);
            String iName = listItem.sollavikName;
            if (iName.equals(printer.sollavikName)) {
              // replace the listed printer with the one just obtained
              model.setDestination(i, printer);
              // Returns on the first name match, so later rows with the same name are left alone.
              return;
            }
          }
        }

        printer.bound = true;
        model.addDestination(printer);
        // The bind may change sollavikName. The user is told when it differs from the name typed.
        if (!printer.sollavikName.equals(oldName)) {
          // Shown after the add when the bind changed the name, for example a typed "Lobby" coming
          // back under another ID.
          String message = uiStrings.getText("ResolvedSollavikName");
          JOptionPane.showMessageDialog(DirectorSettingsDialog.getInstance(), message, AppContext.getPdsName(),
              JOptionPane.INFORMATION_MESSAGE);
        }
      }
    }
  }

  private static Map<String, Printer> getPrinterMap() {
    return DirectorSettingsDialog.getInstance().getSettings().printerMap.getPrinters();
  }

  /**
   * Single-printer edit. The dialog is reshown after each failed MODIFY, keeping the user's edits,
   * until the bind returns 0 or the user cancels. Changes that do not touch the profile fields are
   * saved to the table without contacting the server.
   */
  public static void editPrinter(DirectorSettingsDialog dialog, DestinationTableModel<Printer> model, int selectedRow) {
    int result = 1;
    Printer printer;

    PrinterInfoDialog editDialog = new PrinterInfoDialog(dialog, model);
    editDialog.editIndex = selectedRow;
    editDialog.populateFields(model.getDestination(selectedRow));
    String oldPrName = editDialog.aliasTextField.getText();
    int maxLength = 45;
    // Display-only shortening of long IDs. A 50-character name shows as "... " plus its last 45
    // characters. oldPrName still holds the full text and is written back into the printer, so the
    // truncated text never reaches the model.
    if (oldPrName.length() > maxLength) {
      String newPrName = oldPrName;
      editDialog.aliasTextField.setText("... " + newPrName.substring(newPrName.length() - maxLength));
    }
    editDialog.setTitle(uiStrings.getText("EditPrinterTitle"));
    editDialog.aliasTextField.setEnabled(false);
    // The same dialog instance is reused on every pass, so a retry after a failed bind starts from
    // what the user last entered.
    do {
      editDialog.setVisible(true);
      if (editDialog.buttonPressed == 1) {
        return;
      }
      String oldPrinterScheme = (String) editDialog.localNameSchemeComboBox.getSelectedItem();
      // "----" is the placeholder for "no scheme", so it contributes nothing to the device string.
      if (oldPrinterScheme.equals("----")) {
        oldPrinterScheme = "";
      }

      // The device string as entered in the form. It is assigned to printer.device after the bind,
      // so any device value the bind leaves on the printer is replaced by the form's value.
      String oldPrLocName = oldPrinterScheme + editDialog.localNameTextField.getText();

      // try to bind the printer
      Printer oldPrinter = model.getDestination(selectedRow);
      printer = editDialog.readPrinterFromForm();
      printer.sollavikName = oldPrName; // make sure this isn't changed
      // sollavikNumber is not on the form, so it is carried over from the stored printer.
      printer.sollavikNumber = oldPrinter.sollavikNumber;

      // only a change of the printer profile requires a MODIFY
      boolean printerProfileChanged = false;
      // Only colour, privacy scheme, anonymity, binding type and duplexing count as the printer
      // profile. Reprint, format, discovery, authentication and device changes alone skip the
      // MODIFY.
      if (printer.isColour != oldPrinter.isColour ||
          printer.privacyPrintingScheme != oldPrinter.privacyPrintingScheme ||
          printer.anonymityLevel != oldPrinter.anonymityLevel ||
          printer.bindingType != oldPrinter.bindingType ||
          printer.duplexing != oldPrinter.duplexing) {
        printerProfileChanged = true;
      }

      if (printerProfileChanged == false) {
        // save the printer to the local list only, without binding
        printer.bound = oldPrinter.bound;
        model.setDestination(selectedRow, printer);
        return;
      }
      SettingsHolder checker = DirectorServiceControl.getInstance().getPendingEditsChecker();
      checker.saveProxyChanges();
      result = dialog.bindDestination(printer, checker.pending, "MODIFY", false);
      checker.revertProxyChanges();
      // Runs whatever the bind result is. On a non-zero result the loop reopens the dialog.
      printer.device = oldPrLocName;
    } while (result != 0);
    // Reached only after a successful MODIFY. oldPrName is the full, untruncated ID, so the notice
    // appears only when the bind really renamed the printer.
    if (!printer.sollavikName.equals(oldPrName)) {
      String message = uiStrings.getText("UpdatedSollavikName");
      JOptionPane.showMessageDialog(DirectorSettingsDialog.getInstance(), message, AppContext.getPdsName(),
          JOptionPane.INFORMATION_MESSAGE);
    }
    printer.bound = true;
    model.setDestination(selectedRow, printer);
  }

  /**
   * Multi-printer edit. The form is filled from the first selected row, and each setting whose
   * apply box is checked is copied into every selected printer. Profile changes are bound with
   * MODIFY one printer at a time. The loop stops at the first bind that does not return 0.
   */
  public static void editPrinters(DirectorSettingsDialog dialog, DestinationTableModel<Printer> model, int[] selectedRows) {
    DirectorSettingsDialog.getInstance().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    SettingsHolder pendingEdits = DirectorServiceControl.getInstance().getPendingEditsChecker();
    PrinterInfoDialog infoDialog = new PrinterInfoDialog(dialog, model, true);
    infoDialog.editIndex = selectedRows[0];
    infoDialog.populateFields(model.getDestination(selectedRows[0]));
    infoDialog.setTitle(uiStrings.getText("EditPrintersTitle"));
    infoDialog.setVisible(true);

    // Closing or cancelling the dialog, or clearing every apply box, ends the edit with only a
    // settings refresh.
    if (infoDialog.buttonPressed == 1 || infoDialog.anyApplyChecked() == false) {
      endRmiSession();
      DirectorSettingsDialog.getInstance().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      return;
    }

    DirectorSettingsDialog.getInstance().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    int skipDataFormatsCount = 0;
    int skipDiscoveryCount = 0;

    // Template printer read once from the form and used for every selected row. In this mode its
    // sollavikName is the first row's alias, which populateFields loaded into the hidden alias
    // field.
    Printer listElement = infoDialog.readPrinterFromForm();

    for (int i = 0; i < selectedRows.length; i++) {
      // The model's own Printer object is modified in place. The old profile values are captured
      // first so the change test below can compare against them.
      Printer printer = model.getDestination(selectedRows[i]);
      String oldSollavikName = printer.sollavikName;
      PRIVACY_LEVEL oldPrivacyPrintingScheme = printer.privacyPrintingScheme;
      ANONYMITY_LEVEL oldAnonymityLevel = printer.anonymityLevel;
      boolean oldIsColour = printer.isColour;
      BINDING_TYPE oldBindingType = printer.bindingType;
      DUPLEXING_TYPE oldDuplexing = printer.duplexing;
      boolean skipDataFormatsEdit = false;

      // only apply the settings whose apply box is checked
      printer.privacyPrintingScheme = (infoDialog.isApplyPrivacySelected() ? listElement.privacyPrintingScheme : printer.privacyPrintingScheme);
      // Each field takes the template value only when its apply box is checked, and otherwise
      // keeps the row's value.
      printer.anonymityLevel = (infoDialog.isApplyAnonymitySelected() ? listElement.anonymityLevel : printer.anonymityLevel);
      printer.enableReprints = (infoDialog.isApplyEnableReprintsSelected() ? listElement.enableReprints : printer.enableReprints);
      printer.maxReprints = (infoDialog.isApplyMaxReprintsSelected() ? listElement.maxReprints : printer.maxReprints);
      printer.reprintInterval = (infoDialog.isApplyReprintIntervalSelected() ? listElement.reprintInterval : printer.reprintInterval);
      printer.isColour = (infoDialog.isApplyIsColourSelected() ? listElement.isColour : printer.isColour);
      printer.bindingType = (infoDialog.isApplyBindingTypeSelected() ? listElement.bindingType : printer.bindingType);
      printer.duplexing = (infoDialog.isApplyDuplexingSelected() ? listElement.duplexing : printer.duplexing);
      printer.ippServerAuthenticationType = (infoDialog.isApplyIppAuthenticationSelected() ? listElement.ippServerAuthenticationType : printer.ippServerAuthenticationType);

      if (ServerSettings.getEnableDataFormatsControls() && infoDialog.isApplyDataFormatsSelected()) {
        // A printer that already accepts all formats is never given a format list. It counts as a
        // skipped update when it is not the template printer and the template has a restricted
        // list. Printers with restricted lists get the template's list.
        if (printer.supportsAllFormats()) {
          if (!printer.sollavikName.equals(listElement.sollavikName)) {
            if (!listElement.supportsAllFormats()) {
              skipDataFormatsCount++;
              skipDataFormatsEdit = true;
            }
          }
        } else {
          printer.nativelySupportedFormats = listElement.nativelySupportedFormats;
        }
      }

      if (ServerSettings.getEnableDataFormatsControls() && infoDialog.isApplyDiscoverySelected()) {
        // Counted only when the discovery value actually differs, and not when this printer was
        // already counted for formats, so one printer adds at most one to the two totals together.
        if (printer.supportsAllFormats()) {
          if (!printer.sollavikName.equals(listElement.sollavikName)) {
            if (printer.enableFormatDiscovery != listElement.enableFormatDiscovery && !skipDataFormatsEdit) {
              skipDiscoveryCount++;
            }
          }
        } else {
          printer.enableFormatDiscovery = listElement.enableFormatDiscovery;
        }
      }

      // only a change of the printer profile requires a MODIFY
      boolean printerProfileChanged = false;
      // As in the single-printer edit, colour counts as part of the printer profile.
      if (oldIsColour != printer.isColour ||
          oldPrivacyPrintingScheme != printer.privacyPrintingScheme ||
          oldAnonymityLevel != printer.anonymityLevel ||
          oldBindingType != printer.bindingType ||
          oldDuplexing != printer.duplexing) {
        // Same profile test as editPrinter, made against the values saved before the apply boxes
        // were honoured.
        printerProfileChanged = true;
      }

      if (printerProfileChanged == true) {
        pendingEdits.saveProxyChanges();
        // The final true is the multiple flag passed to bindDestination for batch edits, matching
        // how deletePrinters passes true when more than one row is involved.
        int result = dialog.bindDestination(printer, pendingEdits.pending, "MODIFY", true);
        pendingEdits.revertProxyChanges();

        if (result == 0) {
          printer.bound = true;
          if (!printer.sollavikName.equals(oldSollavikName)) {
            DirectorSettingsDialog.getInstance().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            String message = uiStrings.getText("UpdatedSollavikName");
            message += "\n\nOld Relaypoint ID: " + oldSollavikName;
            message += "\nNew Relaypoint ID: " + printer.sollavikName;
            JOptionPane.showMessageDialog(DirectorSettingsDialog.getInstance(), message, AppContext.getPdsName(),
                JOptionPane.INFORMATION_MESSAGE);
          }
          model.setDestination(selectedRows[i], printer);
        } else if (result == 3) {
          // Result 3 ends the batch silently. Any other non-zero result shows a warning and also
          // ends it. Rows already processed keep their changes.
          break;
        } else {
          DirectorSettingsDialog.getInstance().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
          JOptionPane.showMessageDialog(DirectorSettingsDialog.getInstance(),
              uiStrings.getText("UnableToModifyDestinationInfoErr"), AppContext.getPdsName(), JOptionPane.WARNING_MESSAGE);
          break;
        }
      }

      // Reached after a successful bind, or when no profile field changed. In the second case the
      // non-profile settings are written to the table without any MODIFY.
      if (infoDialog.anyApplyChecked()) {
        model.setDestination(selectedRows[i], printer);
      }
    }
    endRmiSession();
    DirectorSettingsDialog.getInstance().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    // The two skip totals are added to choose the singular or plural message. One formats skip
    // plus one discovery skip gives 2, so Warning2 is used.
    if (skipDataFormatsCount > 0 || skipDiscoveryCount > 0) {
      int selectedLength = skipDataFormatsCount + skipDiscoveryCount;
      String key = uiStrings.getText(selectedLength < 2 ? "SomeSettingsUpdatesIgnoredWarning1" : "SomeSettingsUpdatesIgnoredWarning2");

      JOptionPane.showMessageDialog(DirectorSettingsDialog.getInstance(), key, AppContext.getPdsName(),
          JOptionPane.WARNING_MESSAGE);
    }
  }

  /**
   * Returns the index of the first printer whose sollavikName equals name exactly, or -1 when none
   * matches or the list is empty.
   */
  private static int indexOfPrinter(List<Printer> dList, String name) {
    int index = -1;
    for (int i = 0; i < dList.size(); i++) {
      Printer current = dList.get(i);
      if (current.sollavikName.equals(name)) {
        index = i;
        break;
      }
    }
    return index;
  }

  /**
   * Deletes the selected rows from last to first. Names are captured up front and each printer is
   * found again by name, because removing a row shifts the indexes of the rows after it. For every
   * printer, its jobs are purged, with a prompt, before the DELETE unbind. Pending proxy changes
   * are saved once for the whole batch and reverted on every exit.
   */
  public static void deletePrinters(DirectorSettingsDialog dialog, DestinationTableModel<Printer> model, int[] rows) {
    // We will add a wait cursor
    dialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

    Logger.log(Level.FINER, "PrinterInfoDialog.showDeleteDialog() has received a request to delete printers, count: " + rows.length);

    SettingsHolder pendingEdits = DirectorServiceControl.getInstance().getPendingEditsChecker();
    pendingEdits.saveProxyChanges();

    String[] printerNames = new String[rows.length];
    for (int i = rows.length - 1; i > -1; i--) {
      // Reading the rows into names before any removal means later model changes cannot make a row
      // index point at the wrong printer.
      printerNames[i] = model.getDestination(rows[i]).sollavikName;
      Logger.log(Level.FINER, "showDeleteDialog() asked to delete a printer with name: " + printerNames[i]);
    }

    Map<Integer, DocumentInfo> jobData = null;
    try {
      // Fetched once and used as a cache for the whole batch. Entries are removed from it as jobs
      // are purged, so the job checks below make no further remote calls.
      jobData = PrintingSystemClient.getInstance().getJobData();
    } catch (Throwable e) {
      AppContext.shutdown(false);
    }

    for (int i = rows.length - 1; i > -1; i--) {
      // A fresh copy each pass, because earlier passes may have removed rows from the model.
      List<Printer> dList = model.copyDestinations();
      // look the printer up by name, as indexes shift while deleting
      int position = indexOfPrinter(dList, printerNames[i]);
      if (position == -1) {
        Logger.log(Level.FINER, "While deleting printers from printer list, could not find printer index for printer with name: "
            + printerNames[i]);
        continue;
      }

      Printer printer = dList.get(position);
      if (printer == null) {
        Logger.log(Level.FINER, "While deleting printers from printer list, could not find printer with name: " + printerNames[i]);
        continue;
      }
      Logger.log(Level.FINER, "About to delete a printer with name: " + printer.sollavikName + " and printer list index: "
          + position);

      // abort is set by a YES answer and stays set for this printer, so the later passes of the do
      // loop purge without asking again. proceed is cleared by a NO answer.
      List<DocumentInfo> jobList;
      boolean abort = false;
      boolean proceed = true;
      // Repeats until no job for this printer is found. With a cached jobData, jobs leave the map
      // only when the batch removal or a single removal reports 3.
      do {
        // before we unbind, check to see if there are remaining print jobs that
        // must be removed from system before we can proceed...
        jobList = getMatchingJobs(jobData, printer);

        // Repeats until getMatchingJobs finds no job for this printer in the cache.
        if (jobList != null && jobList.size() > 0) {
          if (abort == false) {
            Logger.log(Level.FINER, "While deleting printer " + printer.sollavikName + ", located: " + jobList.size()
                + " jobs to be purged from system.");

            String message = uiStrings.getText("PrintJobsMustBeRemoved");
            message += "\n\n";
            message += uiStrings.getText("JobsRemovedPrinterLabel") + " " + printer.sollavikName;
            message += "\n\n";
            message += uiStrings.getText("JobsRemovedContinuePrompt");
            int buttonId = JOptionPane.YES_NO_CANCEL_OPTION;
            // A single deletion offers only Yes and No. With several printers, Cancel is also
            // offered to stop the whole batch.
            if (rows.length == 1) {
              buttonId = JOptionPane.YES_NO_OPTION;
            }
            dialog.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            int ans = JOptionPane.showOptionDialog(dialog, message, AppContext.getPdsName(), buttonId, JOptionPane.WARNING_MESSAGE,
                null, null, null);
            dialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            // YES purges the jobs. NO skips this printer and leaves it bound. Any other answer,
            // including closing the prompt, reverts the proxy changes and ends the whole deletion.
            if (ans == JOptionPane.YES_OPTION)
              abort = true;
            else if (ans == JOptionPane.NO_OPTION) {
              proceed = false;
              break; // skip this printer, as it can't/won't be removed...
            } else {
              pendingEdits.revertProxyChanges();
              dialog.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
              return;
            }
          }

          // The printer is flagged as being removed and sent to the server before its jobs are
          // purged.
          printer.setBeingRemoved(true);
          try {
            PrintingSystemClient.getInstance().updateDestination(printer);
          } catch (Throwable e) {
            AppContext.shutdown(false, e);
          }

          int errorCount = 0;
          String[] jobIDArray = new String[jobList.size()];
          int index = 0;

          for (DocumentInfo docInfo : jobList) {
            String jobID = String.valueOf(docInfo.jobId);
            jobIDArray[index++] = jobID;
          }

          // Batch removal of every matching job, passing abort. A result of 3 is treated as
          // success here, and the purged IDs are dropped from the cached jobData so the next check
          // no longer finds them.
          int result = dialog.removePrintJobs(jobIDArray, abort);
          if (result == 3) {
            for (int j = 0; j < jobIDArray.length; j++) {
              jobData.remove(Integer.valueOf(jobIDArray[j]));
            }
          } else {
            // fall back to removing the jobs one at a time
            for (int p = 0; p < jobList.size(); p++) {
              // Fallback path when the batch call did not return 3. Each job is removed on its
              // own, and any job that fails gets its own prompt.
              DocumentInfo docInfo = jobList.get(p);
              if (docInfo == null) {
                Logger.log(Level.FINER, "Document info is null?!");
                continue;
              }
              Logger.log(Level.FINER, "Purging a print job with ID: " + docInfo.jobId);

              String jobID = "";
              try {
                jobID = Integer.toString(docInfo.jobId);
              } catch (NumberFormatException e) {
              } catch (Exception e) {
                Logger.log(Level.FINER, e.getMessage(), e);
              }
              Logger.log(Level.FINER, "PrinterInfoDialog is about to remove print job: " + jobID);
              // A job whose ID could not be turned into text is skipped without counting as an
              // error.
              if (jobID == null || jobID.equals("")) {
                continue;
              }

              result = dialog.removePrintJob(jobID, abort);
              if (result == 3) {
                Logger.log(Level.FINER, "RemovePrintJobTask completed successfully; jobID: " + jobID);
                jobData.remove(Integer.valueOf(jobID));
                continue;
              }
              errorCount++;
              dialog.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
              // NO skips the job and keeps it counted as an error. CANCEL stops the per-job loop.
              // Any other answer decrements p and errorCount, so after the loop's p++ the same job
              // is tried again. For example, a failure at p = 2 followed by YES retries index 2.
              int ans = JOptionPane.showOptionDialog(dialog, uiStrings.getText("UnableToRemovePrintJob"),
                  AppContext.getPdsName(), JOptionPane.YES_NO_CANCEL_OPTION,
                  JOptionPane.WARNING_MESSAGE, null, null, null);

              dialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
              // NO skips the job, CANCEL stops, anything else retries it
              if (ans != JOptionPane.NO_OPTION) {
                if (ans == JOptionPane.CANCEL_OPTION) {
                  break;
                }
                p--;
                errorCount--;
              }
            }
          }

          // Jobs that failed remain in jobData, so the enclosing do loop finds them again and
          // retries them without reprompting, because abort is already true.
          if (errorCount > 0) {
            Logger.log(Level.FINER, "At least one job remains for printer: " + printer.sollavikName);
            dialog.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

            JOptionPane.showMessageDialog(dialog,
                uiStrings.getText("UnableToRemovePrinter") + "\n\n" + printer.sollavikName, AppContext.getPdsName(),
                JOptionPane.ERROR_MESSAGE);
            dialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
          }
        }

        // reget the print job list to make sure nothing was missed...
      } while (jobList != null && jobList.size() > 0);

      dialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

      // proceed is false only when the user answered NO for this printer's jobs.
      if (proceed) {
        boolean multiple = false;
        int length = rows.length;
        // we are doing more than one so we add OK to all
        if (length > 1) {
          multiple = true;
        }

        Logger.log(Level.FINER, "About to unbind printer " + printer.sollavikName);
        // Passes multiple as true for batches of more than one row.
        int result = dialog.bindDestination(printer, pendingEdits.pending, "DELETE", multiple);
        if (result == 0) {
          Logger.log(Level.FINER, "Unbind of printer: " + printer.sollavikName + " - OK");
          // position comes from the fresh copy taken this pass, so it matches the current row
          // order. The printer's print valet associations are removed along with the row.
          model.removeDestination(position);

          PrintValetTab.getInstance().removePrinterAssociations(printer);
        } else if (result == 2) {
          Logger.log(Level.FINER, "Unbind of printer: " + printer.sollavikName + " - cancelled");
          continue;
        } else if (result == 3) {
          Logger.log(Level.FINER, "Unbind of printer: " + printer.sollavikName + " - all cancelled");
          pendingEdits.revertProxyChanges();
          dialog.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
          return;
        }
      }
    }
    pendingEdits.revertProxyChanges();

    Logger.log(Level.FINER, "PrinterInfoDialog.showDeleteDialog() finished.");
    dialog.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
  }

  /**
   * Asks the printing system client to refresh its settings. Exceptions are ignored. The second
   * catch only sees Throwables that are not Exceptions, such as Errors, and those shut the
   * application down.
   */
  private static void endRmiSession() {
    try {
      PrintingSystemClient.getInstance().refreshSettings();
    } catch (Exception e) {
    } catch (Throwable e) {
      AppContext.shutdown(false);
    }
  }

  /**
   * Builds collection of all matching <code>docInfo</code> items in the job list
   * which have the same printer ID as the specified destination.
   * 
   * @param jobData
   *          the known jobs, or null to fetch the current job list
   * @param memPrinter
   *          the printer whose jobs are wanted
   * @return Collection containing each matching <code>docInfo</code> object
   */
  private static List<DocumentInfo> getMatchingJobs(Map<Integer, DocumentInfo> jobData, Printer memPrinter) {
    // With jobData supplied, the cached jobs are filtered and no remote call is made. Each job's
    // sollavikID is tested with matchesName.
    List<DocumentInfo> jobList = null;

    // Without a cache, the live job list is fetched. A failure here shuts the application down.
    if (jobData == null) {
      try {
        jobList = PrintingSystemClient.getInstance().getJobList();
      } catch (Throwable e) {
        Logger.log(Level.FINER, "While attempting to get current job list, caught Throwable: " + e.getClass().getName() + " - "
            + e.getMessage());
        AppContext.shutdown(false);
      }
    } else {
      // A snapshot of the cached values, so the caller can remove entries from jobData while still
      // holding this list.
      jobList = new ArrayList<DocumentInfo>(jobData.values());
    }

    Logger.log(Level.FINEST, "docInfoList.size() is: " + jobList.size());
    List<DocumentInfo> tempList = new ArrayList<>();

    for (int i = 0; i < jobList.size(); i++) {
      DocumentInfo docInfo = jobList.get(i);

      // Matching uses the printer's matchesName on each job's sollavikID, not a direct comparison
      // against sollavikName.
      if (memPrinter.matchesName(docInfo.sollavikID)) {
        Logger.log(Level.FINEST, "located a job to be processed, id: " + docInfo.jobId);
        tempList.add(docInfo);
      } else {
        Logger.log(Level.FINEST, "docInfo.sollavikName is: " + docInfo.sollavikID + ", but printer is: " + memPrinter.sollavikName);
      }
    }
    Logger.log(Level.FINEST, "Filtered by printerName, tempList.size() is: " + tempList.size());

    return tempList;
  }

  /**
   * OK stores JOptionPane.OK_OPTION (0) and hides the dialog only when validateInput passes, so
   * the static callers never see an invalid form. Cancel stores 1 without validating.
   */
  private void initActions() {
    okAction = new AbstractAction(uiStrings.getText("OKButtonLabel")) {
      public static final long serialVersionUID = 1L;

      @Override
      public void actionPerformed(ActionEvent ev) {
        if (validateInput()) {
          buttonPressed = JOptionPane.OK_OPTION;
          setVisible(false);
        }
      }
    };

    cancelAction = new AbstractAction(uiStrings.getText("CancelButtonLabel")) {
      public static final long serialVersionUID = 1L;

      @Override
      public void actionPerformed(ActionEvent ev) {
        buttonPressed = 1;
        setVisible(false);
      }
    };
  }

  /**
   * Compares the trimmed alias against column 0 of every row except editIndex, and warns on the
   * first match. When adding, editIndex is -1, so every row is checked. Returns true when a
   * duplicate was found.
   */
  private boolean checkDuplicateAlias(String alias) {
    String newAlias = alias.trim();

    for (int i = 0; i < model.getRowCount(); i++) {
      String name = (String) model.getValueAt(i, 0);

      if (i != editIndex && name.trim().equals(newAlias)) {
        ImageIcon icon = new ImageIcon(this.getClass().getResource("director_down.gif"));
        JFrame jframe1 = new JFrame();
        jframe1.setIconImage(icon.getImage());
        JOptionPane.showMessageDialog(jframe1, uiStrings.getText("DuplicateErr").toString(), AppContext.getPdsName(),
            JOptionPane.WARNING_MESSAGE);
        return true;
      }
    }

    return false;
  }

  /**
   * Returns true or false indicating whether or not the user's input is valid. An error message is displayed if the
   * input isn't valid.
   * 
   * @return true if the input is valid
   */
  final boolean validateInput() {
    // Both the alias and the local name must be non-blank after trimming.
    String localName = localNameTextField.getText().trim();
    if (aliasTextField.getText().trim().equals("") || localName.equals("")) {
      ImageIcon icon = new ImageIcon(this.getClass().getResource("director_down.gif"));
      JFrame jframe1 = new JFrame();
      jframe1.setIconImage(icon.getImage());
      JOptionPane.showMessageDialog(jframe1, uiStrings.getText("IncompletePrinterInfoErr").toString(), AppContext.getPdsName(),
          JOptionPane.WARNING_MESSAGE);
      return false;
    }

    // Check for a duplicate alias
    if (checkDuplicateAlias(aliasTextField.getText())) {
      // A duplicate alias has already been reported by checkDuplicateAlias, so this only rejects.
      return false;
    }

    Printer pinfo = new Printer();
    pinfo.sollavikName = aliasTextField.getText().trim();

    String prName = (String) localNameSchemeComboBox.getSelectedItem();
    if (prName.equals("----")) {
      prName = "";
    }
    // The temporary printer exists only to classify the entered device. A direct device must name
    // a print service installed on this machine, matched exactly.
    pinfo.device = prName + localName;

    // Verify the local device name
    if (pinfo.isDirectDevice() && !isPrinterInstalled(pinfo.getDeviceAddress())) {
      ImageIcon icon = new ImageIcon(this.getClass().getResource("director_down.gif"));
      JFrame jframe1 = new JFrame();
      jframe1.setIconImage(icon.getImage());
      JOptionPane.showMessageDialog(jframe1, uiStrings.getText("DirectPrinterWarning"), AppContext.getPdsName(),
          JOptionPane.WARNING_MESSAGE);
      return false;
    }

    // the output directory must exist and be usable, or be created
    if (pinfo.isFileDevice()) {
      // A file device's path must exist, and if it is not a directory it must be writable.
      // Otherwise the user is offered the chance to create it with mkdirs. A refusal, or a failed
      // mkdirs, rejects the input.
      boolean fileValid = true;

      String filePathName = pinfo.getDeviceAddress();

      do {
        File testFile = new File(filePathName);
        if (testFile.exists() == false
            || (testFile.isDirectory() == false && testFile.canWrite() == false)) {
          fileValid = false;

          ImageIcon icon = new ImageIcon(this.getClass().getResource("director_down.gif"));
          JFrame jframe1 = new JFrame();
          jframe1.setIconImage(icon.getImage());
          int ans = JOptionPane.showOptionDialog(DirectorSettingsDialog.getInstance(), uiStrings.getText("PrintJobOutputDirectoryExistenceErr"),
              AppContext.getPdsName(), JOptionPane.YES_NO_OPTION,
              JOptionPane.WARNING_MESSAGE, null, null, null);

          if (ans == JOptionPane.YES_OPTION) {
            boolean dirs = testFile.mkdirs();
            if (dirs) {
              fileValid = true;
            } else {
              JOptionPane.showMessageDialog(jframe1, uiStrings.getText("PrintJobOutputDirectoryCreateErr"), AppContext.getPdsName(),
                  JOptionPane.ERROR_MESSAGE);
              return false;
            }
          } else {
            return false;
          }
        }
      } while (!fileValid);
    }

    if (pinfo.getDeviceProtocol().equals("local://")) {
      String portName = pinfo.getDeviceAddress();
      portName = portName.toLowerCase();

      if (!Destination.isParallelPort(portName)) {
        ImageIcon icon = new ImageIcon(this.getClass().getResource("director_down.gif"));
        JFrame jframe1 = new JFrame();
        jframe1.setIconImage(icon.getImage());
        JOptionPane.showMessageDialog(jframe1, uiStrings.getText("InvalidLocalPrinterPortErr"), AppContext.getPdsName(),
            JOptionPane.ERROR_MESSAGE);
        return false;
      }
    }

    // validate IP address and port
    if (Destination.isNetworkProtocol(pinfo.getDeviceProtocol())) {
      // Splits host[:port][/path]. For "printhost:631/queue", path becomes "queue", hostPort
      // becomes "printhost" and portString becomes "631". The path is split off only so the host
      // and port can be checked.
      String hostPort = pinfo.getDeviceAddress();

      String path = "";
      if (hostPort.indexOf("/") > -1) {
        path = hostPort.substring(hostPort.indexOf("/") + 1);
        hostPort = hostPort.substring(0, hostPort.indexOf("/"));
      }

      String portString = "";
      if (hostPort.indexOf(":") > -1) {
        portString = hostPort.substring(hostPort.indexOf(":") + 1);
        hostPort = hostPort.substring(0, hostPort.indexOf(":"));
      }

      if (!NetworkUtil.isValidHost(hostPort)) {
        ImageIcon icon = new ImageIcon(this.getClass().getResource("director_down.gif"));
        JFrame jframe1 = new JFrame();
        jframe1.setIconImage(icon.getImage());
        JOptionPane.showMessageDialog(jframe1, uiStrings.getText("InvalidIPErr"), AppContext.getPdsName(),
            JOptionPane.ERROR_MESSAGE);
        return false;
      }

      // With no port given, the protocol's default port is used. Unparseable text leaves portNo at
      // -1, which then fails the range check. Only 1 to 65535 is accepted.
      int portNo = -1;
      if (portString.length() == 0) {
        portNo = NetworkUtil.defaultPortForUrl(pinfo.getDeviceProtocol());
      } else {
        try {
          portNo = Integer.parseInt(portString);
        } catch (NumberFormatException nfe) {
        }
      }

      if (portNo <= 0 || portNo > 65535) {
        ImageIcon icon = new ImageIcon(this.getClass().getResource("director_down.gif"));
        JFrame jframe1 = new JFrame();
        jframe1.setIconImage(icon.getImage());
        JOptionPane.showMessageDialog(jframe1, uiStrings.getText("InvalidPortErr"), AppContext.getPdsName(),
            JOptionPane.ERROR_MESSAGE);
        return false;
      }
    }

    // warn the user when the first network printer is added
    if (hasNoSharePrinters() && pinfo.isShareDevice()) {
      // A warning only. It appears when the first share device is being added, and validation
      // continues.
      ImageIcon icon = new ImageIcon(this.getClass().getResource("director_down.gif"));
      JFrame jframe1 = new JFrame();
      jframe1.setIconImage(icon.getImage());
      JOptionPane.showMessageDialog(jframe1, uiStrings.getText("AddedNetworkPrinterWarning"), AppContext.getPdsName(),
          JOptionPane.WARNING_MESSAGE);
    }

    if (pinfo.isZeroconfDevice() && !ZeroConfTab.getInstance().enableZeroConfDiscoveryCheckBox.isSelected()) {
      ImageIcon icon = new ImageIcon(this.getClass().getResource("director_down.gif"));
      JFrame jframe1 = new JFrame();
      jframe1.setIconImage(icon.getImage());
      JOptionPane.showMessageDialog(jframe1, uiStrings.getText("ZeroConfDiscoveryDisabledErr"), AppContext.getPdsName(),
          JOptionPane.ERROR_MESSAGE);
      return false;
    }

    // A reminder only. An lrsq device is still accepted when its helper is not available.
    if (pinfo.isLrsqDevice() && !LRSQPrinter.isAvailable(DocumentHelper.FORMAT_OCTET_STREAM.shortValue())) {
      ImageIcon icon = new ImageIcon(this.getClass().getResource("director_down.gif"));
      JFrame jframe1 = new JFrame();
      jframe1.setIconImage(icon.getImage());
      JOptionPane.showMessageDialog(jframe1, uiStrings.getText("InstallLRSQHelperApplicationReminder"), AppContext.getPdsName(),
          JOptionPane.WARNING_MESSAGE);
    }

    return true;
  }

  /**
   * @param printerName
   *          The name of the printer to check for the existence of
   * @return true if printerName is found on this PC; otherwise false. If no printers are installed, this method
   *         returns false.
   */
  private boolean isPrinterInstalled(String printerName) {
    // Both null arguments mean every print service is returned. Matching is exact and
    // case-sensitive, and null services or names are skipped.
    PrintService[] service = PrintServiceLookup.lookupPrintServices(null, null);
    if (service != null) {
      for (int i = 0, n = service.length; i < n; i++) {
        if (service[i] != null) {
          String name = service[i].getName();

          if (name != null && name.equals(printerName)) {
            return true;
          }
        }
      }
    }
    return false;
  }

  /**
   * True when no printer in the table is a share device yet. validateInput uses it to warn only on
   * the first network printer.
   */
  public boolean hasNoSharePrinters() {
    List<Printer> list = model.copyDestinations();
    for (int i = 0, n = list.size(); i < n; i++) {
      Printer xd = list.get(i);
      if (xd.isShareDevice()) {
        return false; // there is already at least one network one
      }
    }
    return true; // no network ones found
  }

  /**
   * Loads a stored printer into the form. Credentials are parsed only when networkAuth is present
   * and not "NONE". The scheme is selected in the combo box and the remainder of the device string
   * goes into the text field.
   */
  public void populateFields(Printer pinfo) {
    if (pinfo.networkAuth != null && pinfo.networkAuth.equals("NONE") == false) {
      smbCredentials = SiteKey.parse(pinfo.networkAuth);
    }

    aliasTextField.setText(UIUtilities.nullToEmpty(pinfo.sollavikName).trim());
    updateDetailsButton();

    pinfo.device = UIUtilities.nullToEmpty(pinfo.device).trim();
    String pinfo_pronScheme = Printer.getProtocol(pinfo.device);
    try {
      if (pinfo_pronScheme != null && pinfo_pronScheme.length() > 0) {
        // On a non-editable JComboBox, selecting an item that is not in the list leaves the
        // selection unchanged. A scheme missing from the list, such as one hidden by a setting,
        // therefore keeps the previous selection.
        localNameSchemeComboBox.setSelectedItem(pinfo_pronScheme);
      } else {
        localNameSchemeComboBox.setSelectedItem("----");
      }
    } catch (Exception exc) {
    }
    // Recorded after the combo box is set, so later format updates compare against the stored
    // printer's scheme rather than the current selection.
    originalScheme = pinfo_pronScheme;

    localNameTextField.setText(Printer.stripProtocol(pinfo.device));

    // Runs after localNameTextField is filled, so its discovery check sees the loaded device.
    // The formats text and discovery flag it sets are overwritten from pinfo below.
    updateDataFormatsField();
    // Each combo box holds enum display names, so selection goes through getDisplayName, and
    // readPrinterFromForm reverses it with fromDisplayName.
    privacyComboBox.setSelectedItem(pinfo.privacyPrintingScheme.getDisplayName());
    anonymityComboBox.setSelectedItem(pinfo.anonymityLevel.getDisplayName());
    enableReprintsCheckBox.setSelected(pinfo.enableReprints);
    maxReprintsField.setIntValue(pinfo.maxReprints);
    reprintIntervalField.setIntValue(pinfo.reprintInterval);
    isColourCheckBox.setSelected(pinfo.isColour);
    bindingTypeComboBox.setSelectedItem(pinfo.bindingType.getDisplayName());
    duplexingTypeComboBox.setSelectedItem(pinfo.duplexing.getDisplayName());
    ippAuthenticationTypeComboBox.setSelectedItem(pinfo.ippServerAuthenticationType.getDisplayName());

    dataFormatsTextField.setText(pinfo.getNativelySupportedFormatsString());
    // Becomes the list that updateDataFormatsFieldState restores if the user switches to a scheme
    // that accepts all formats and then back.
    originalDataFormatsString = pinfo.getNativelySupportedFormatsString();
    enableDataFormatDiscoveryCheckBox.setSelected(pinfo.enableFormatDiscovery);
    oldEnableDiscovery = enableDataFormatDiscoveryCheckBox.isSelected();

    mediaSizesTextField.setText(pinfo.mediaSizes);

    // Must follow setting enableReprintsCheckBox, since the reprint controls are enabled from its
    // state.
    updateReprintFields();

    // disable all editing when the configuration is restricted
    if (Config.getService().isReadOnly()) {
      aliasLabel.setEnabled(false);
      aliasTextField.setEnabled(false);
      localNameLabel.setEnabled(false);
      localNameSchemeComboBox.setEnabled(false);
      localNameTextField.setEnabled(false);
      privacyLabel.setEnabled(false);
      privacyComboBox.setEnabled(false);
      anonymityLabel.setEnabled(false);
      anonymityComboBox.setEnabled(false);
      enableReprintsLabel.setEnabled(false);
      enableReprintsCheckBox.setEnabled(false);
      maxReprintsLabel.setEnabled(false);
      maxReprintsField.setEnabled(false);
      reprintIntervalLabel.setEnabled(false);
      reprintIntervalField.setEnabled(false);
      isColourLabel.setEnabled(false);
      isColourCheckBox.setEnabled(false);
      bindingTypeLabel.setEnabled(false);
      bindingTypeComboBox.setEnabled(false);
      duplexingTypeLabel.setEnabled(false);
      duplexingTypeComboBox.setEnabled(false);
      ippAuthenticationTypeLabel.setEnabled(false);
      ippAuthenticationTypeComboBox.setEnabled(false);
      dataFormatsEditButton.setEnabled(false);
      enableDataFormatDiscoveryLabel.setEnabled(false);
      enableDataFormatDiscoveryCheckBox.setEnabled(false);
    }

    localNameTextField.requestFocus();
  }

  /**
   * Builds a new Printer from the current form state without validating it. It is used after OK,
   * and by editDataFormats to describe the device being edited.
   */
  private Printer readPrinterFromForm() {
    UIUtilities.cleanTextField(aliasTextField);
    UIUtilities.cleanTextField(localNameTextField);

    String protScheme = (String) localNameSchemeComboBox.getSelectedItem();
    if (protScheme.equals("----")) {
      protScheme = "";
    }
    String deviceString = protScheme + localNameTextField.getText();

    // The factory receives the full scheme-plus-name string, so the Printer it creates depends on
    // the chosen scheme.
    Printer pinfo = DestinationFactory.createPrinter(deviceString);

    // "NONE" is the marker populateFields treats as "no credentials".
    if (smbCredentials == null) {
      pinfo.networkAuth = "NONE";
    } else {
      pinfo.networkAuth = smbCredentials.encode();
    }

    pinfo.sollavikName = aliasTextField.getText();

    pinfo.device = deviceString;
    if (AppContext.isWindows() && pinfo.isFileDevice()) {
      String deviceTemp = "";
      if (deviceString.toLowerCase().startsWith("file://")) {
        deviceTemp = "file://";
        deviceString = deviceString.substring(7);
      }
      deviceString = DriveResolver.resolvePath(deviceString);
      pinfo.device = deviceTemp + deviceString;
    }

    // fromDisplayName reverses the display names added to these combo boxes in createFormPanel.
    pinfo.privacyPrintingScheme = PRIVACY_LEVEL.fromDisplayName((String) privacyComboBox.getSelectedItem());
    pinfo.anonymityLevel = ANONYMITY_LEVEL.fromDisplayName((String) anonymityComboBox.getSelectedItem());
    pinfo.enableReprints = enableReprintsCheckBox.isSelected();
    // The spinner values are cast to Integer, so the spinners are expected to hold Integer values.
    pinfo.maxReprints = (Integer) maxReprintsField.getValue();
    pinfo.reprintInterval = (Integer) reprintIntervalField.getValue();
    pinfo.isColour = isColourCheckBox.isSelected();
    pinfo.bindingType = BINDING_TYPE.fromDisplayName((String) bindingTypeComboBox.getSelectedItem());
    pinfo.duplexing = DUPLEXING_TYPE.fromDisplayName((String) duplexingTypeComboBox.getSelectedItem());
    pinfo.ippServerAuthenticationType = HTTP_AUTHENTICATION_TYPE.fromDisplayName((String) ippAuthenticationTypeComboBox.getSelectedItem());

    pinfo.mediaSizes = mediaSizesTextField.getText();

    pinfo.setNativelySupportedFormats(dataFormatsTextField.getText());
    pinfo.enableFormatDiscovery = enableDataFormatDiscoveryCheckBox.isSelected();

    // apply the encryption settings from the security tab
    String securityPolicy = LocaleUtil.getSecurityPolicyKey(SecurityTab.getInstance().getEncryptionPolicy());
    // The current encryption policy and algorithm from SecurityTab are applied to every printer
    // read from the form, so saving picks up the security tab's present choice.
    int encryptionAlgorithm = SecurityTab.getInstance().getEncryptionAlgorithmID();

    Destination.applyEncryptionSettings(pinfo, securityPolicy, encryptionAlgorithm);

    return pinfo;
  }

  /**
   * Each isApply...Selected method reports one apply box. editPrinters consults them per field
   * when copying the template into each selected row.
   */
  private boolean isApplyPrivacySelected() {
    return this.applyPrivacyCheckBox.isSelected();
  }

  private boolean isApplyAnonymitySelected() {
    return this.applyAnonymityCheckBox.isSelected();
  }

  private boolean isApplyEnableReprintsSelected() {
    return this.applyEnableReprintsCheckBox.isSelected();
  }

  private boolean isApplyMaxReprintsSelected() {
    return this.applyMaxReprintsCheckBox.isSelected();
  }

  private boolean isApplyReprintIntervalSelected() {
    return this.applyReprintIntervalCheckBox.isSelected();
  }

  private boolean isApplyIsColourSelected() {
    return this.applyIsColourCheckBox.isSelected();
  }

  private boolean isApplyBindingTypeSelected() {
    return this.applyBindingTypeCheckBox.isSelected();
  }

  private boolean isApplyDuplexingSelected() {
    return this.applyDuplexingTypeCheckBox.isSelected();
  }

  private boolean isApplyIppAuthenticationSelected() {
    return this.applyIPPAuthenticationTypeCheckBox.isSelected();
  }

  private boolean isApplyDataFormatsSelected() {
    return this.applyDataFormatsCheckBox.isSelected();
  }

  private boolean isApplyDiscoverySelected() {
    return this.applyEnableDataFormatDiscoveryCheckBox.isSelected();
  }

  /**
   * ORs all eleven apply boxes. Each box is created selected and is added to the panel only in
   * multi-printer mode, so in single-printer mode this stays true.
   */
  private boolean anyApplyChecked() {
    return isApplyPrivacySelected() || isApplyAnonymitySelected() ||
        isApplyEnableReprintsSelected() || isApplyMaxReprintsSelected() ||
        isApplyReprintIntervalSelected() || isApplyIsColourSelected() ||
        isApplyBindingTypeSelected() || isApplyDuplexingSelected() ||
        isApplyIppAuthenticationSelected() || isApplyDataFormatsSelected() ||
        isApplyDiscoverySelected();
  }

  /**
   * OK is right-aligned before Cancel, and it is the root pane's default button, so Enter triggers
   * okAction and its validation.
   */
  private JPanel createButtonPanel() {
    JPanel panel = new JPanel();
    JButton okButton = new JButton(okAction);
    JButton cancelButton = new JButton(cancelAction);

    panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
    panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    panel.add(Box.createHorizontalGlue());
    panel.add(okButton);
    panel.add(Box.createRigidArea(new Dimension(5, 0)));
    panel.add(cancelButton);

    okButton.setDefaultCapable(true);
    getRootPane().setDefaultButton(okButton);

    return panel;
  }

  /**
   * Builds an outer panel holding the reminder label above detailsPanel. detailsPanel uses a
   * GridBagLayout: column 1 holds right-aligned labels, columns 2 to 5 hold editors, column 6
   * holds buttons and column 7 holds the apply boxes. Every component gets constraints, but it is
   * added only when its feature setting and the current mode allow it.
   */
  private JPanel createFormPanel() {
    GridBagLayout gridbag = new GridBagLayout();
    JPanel panel = new JPanel(gridbag);
    GridBagConstraints gbc = new GridBagConstraints();

    JLabel permLabel = new JLabel(UIUtilities.toHtml(uiStrings.getText("EnterAdministratorCredentialsReminder")));
    permLabel.setPreferredSize(new Dimension(450, 25));
    gbc.insets = new Insets(1, 1, 1, 1);
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.gridx = 1;
    gbc.gridy = 1;
    gbc.ipadx = 5;
    gbc.ipady = 15;
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    gbc.fill = GridBagConstraints.BOTH;
    gridbag.setConstraints(permLabel, gbc);
    panel.add(permLabel);

    // The gridbag variable now refers to detailsPanel's layout. The reminder label's constraints
    // stay with the outer panel's layout object.
    gridbag = new GridBagLayout();
    JPanel detailsPanel = new JPanel(gridbag);

    aliasLabel = new JLabel(uiStrings.getText("SollaVikIDLabel"));
    localNameLabel = new JLabel(uiStrings.getText("LocalNameLabel"));

    privacyLabel = new JLabel(uiStrings.getText("PrivacyModeLabel"));
    anonymityLabel = new JLabel(uiStrings.getText("AnonymityLevelLabel"));
    enableReprintsLabel = new JLabel(uiStrings.getText("EnableReprintsLabel"));
    maxReprintsLabel = new JLabel(uiStrings.getText("MaxReprintsLabel"));
    reprintIntervalLabel = new JLabel(uiStrings.getText("ReprintIntervalLabel"));
    reprintIntervalUnits = new JLabel(uiStrings.getText("ReprintIntervalUnits"));
    isColourLabel = new JLabel(uiStrings.getText("ColourCapableLabel"));
    bindingTypeLabel = new JLabel(uiStrings.getText("BindingTypeLabel"));
    duplexingTypeLabel = new JLabel(uiStrings.getText("DuplexingLabel"));
    ippAuthenticationTypeLabel = new JLabel(uiStrings.getText("IncomingAuthTypeLabel"));
    applyLabel = new JLabel(uiStrings.getText("ApplyLabel"));

    aliasTextField = new JTextField(35);
    aliasTextField.addMouseListener(ClipboardPopupListener.getInstance());
    detailsButton = new JButton(uiStrings.getText("DetailsLabel"));
    detailsButton.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED), BorderFactory
        .createEmptyBorder(1, 3, 1, 3)));
    detailsButton.setToolTipText(uiStrings.getText("DetailsTooltip"));

    localNameTextField = new JTextField(35);

    localNameSchemeComboBox = new JComboBox<>();
    localNameSchemeComboBox.setPrototypeDisplayValue("XXXXXXXX");
    localNameSchemeComboBox.setMaximumRowCount(15);

    // "----" comes first, so a new form starts with no scheme. docapi schemes appear only when
    // enabled, lrsq only on Windows, and zc only while ZeroConf discovery is checked, which
    // matches the checks in validateInput.
    localNameSchemeComboBox.addItem("----");
    localNameSchemeComboBox.addItem("direct://");

    if (ServerSettings.getEnableDocAPIPrinters()) {
      localNameSchemeComboBox.addItem("docapi://");
      localNameSchemeComboBox.addItem("docapis://");
    }

    localNameSchemeComboBox.addItem("file://");
    localNameSchemeComboBox.addItem("http://");
    localNameSchemeComboBox.addItem("https://");
    localNameSchemeComboBox.addItem("ipp://");
    localNameSchemeComboBox.addItem("local://");
    localNameSchemeComboBox.addItem("lpr://");

    if (AppContext.isWindows()) {
      localNameSchemeComboBox.addItem("lrsq://");
    }

    localNameSchemeComboBox.addItem("raw://");
    localNameSchemeComboBox.addItem("share://");
    localNameSchemeComboBox.addItem("tcp://");

    if (ZeroConfTab.getInstance().enableZeroConfDiscoveryCheckBox.isSelected()) {
      localNameSchemeComboBox.addItem("zc://");
    }

    localNameSchemeComboBox.addItemListener(new SchemeSelectionListener(this));
    boolean manualEntry = ServerSettings.getEnableLocalPrinterNameEntry();

    // When manual entry is allowed, the field is editable and gets the clipboard popup. Otherwise
    // it is read-only and gets LocalNameMouseListener instead.
    if (manualEntry) {
      localNameTextField.addMouseListener(ClipboardPopupListener.getInstance());
    } else {
      localNameTextField.addMouseListener(new LocalNameMouseListener(this));
    }

    // keep the original background when the field is not editable
    Color bgColour = localNameTextField.getBackground();
    // setEditable(false) can change a text field's background, so the colour captured above is
    // restored to keep the field's normal look.
    localNameTextField.setEditable(manualEntry);
    localNameTextField.setBackground(bgColour);

    browseButton = new JButton(uiStrings.getText("ElipsesLabel"));
    browseButton.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED), BorderFactory
        .createEmptyBorder(1, 3, 1, 3)));
    browseButton.setToolTipText(uiStrings.getText("ElipsesTooltip"));

    privacyComboBox = new JComboBox<>();
    privacyComboBox.setPrototypeDisplayValue("XXXXXXXXXXXXXXXX");

    privacyComboBox.addItem(PRIVACY_LEVEL.AUTO.getDisplayName());
    privacyComboBox.addItem(PRIVACY_LEVEL.OPTIONAL.getDisplayName());
    privacyComboBox.addItem(PRIVACY_LEVEL.GENERAL_DELIVERY.getDisplayName());
    privacyComboBox.addItem(PRIVACY_LEVEL.MEMBER.getDisplayName());
    privacyComboBox.addItem(PRIVACY_LEVEL.OPERATOR.getDisplayName());

    applyPrivacyCheckBox = new JCheckBox();
    // Each apply box starts selected. The update call right after it syncs the label and editor
    // enabled state with that box.
    applyPrivacyCheckBox.setSelected(true);
    updatePrivacyEnabled();

    anonymityComboBox = new JComboBox<>();
    anonymityComboBox.addItem(ANONYMITY_LEVEL.NONE.getDisplayName());
    anonymityComboBox.addItem(ANONYMITY_LEVEL.OPTIONAL.getDisplayName());
    anonymityComboBox.addItem(ANONYMITY_LEVEL.ANONYMOUS.getDisplayName());
    anonymityComboBox.addItem(ANONYMITY_LEVEL.MINIMAL.getDisplayName());
    anonymityComboBox.addItem(ANONYMITY_LEVEL.ANONYMOUS_MINIMAL.getDisplayName());

    applyAnonymityCheckBox = new JCheckBox();
    applyAnonymityCheckBox.setSelected(true);
    updateAnonymityEnabled();

    duplexingTypeComboBox = new JComboBox<>();
    duplexingTypeComboBox.addItem(DUPLEXING_TYPE.NOT_MANAGED.getDisplayName());
    duplexingTypeComboBox.addItem(DUPLEXING_TYPE.SINGLE_SIDED_ONLY.getDisplayName());
    duplexingTypeComboBox.addItem(DUPLEXING_TYPE.DOUBLE_SIDED_ONLY.getDisplayName());
    duplexingTypeComboBox.addItem(DUPLEXING_TYPE.DEFAULT_TO_SINGLE_SIDED.getDisplayName());
    duplexingTypeComboBox.addItem(DUPLEXING_TYPE.DEFAULT_TO_DOUBLE_SIDED.getDisplayName());

    applyDuplexingTypeCheckBox = new JCheckBox();
    applyDuplexingTypeCheckBox.setSelected(true);
    updateDuplexingEnabled();

    ippAuthenticationTypeComboBox = new JComboBox<>();
    ippAuthenticationTypeComboBox.addItem(HTTP_AUTHENTICATION_TYPE.NONE.getDisplayName());
    ippAuthenticationTypeComboBox.addItem(HTTP_AUTHENTICATION_TYPE.BASIC.getDisplayName());
    ippAuthenticationTypeComboBox.addItem(HTTP_AUTHENTICATION_TYPE.DIGEST.getDisplayName());

    applyIPPAuthenticationTypeCheckBox = new JCheckBox();
    applyIPPAuthenticationTypeCheckBox.setSelected(true);
    updateIppAuthenticationEnabled();

    enableReprintsCheckBox = new JCheckBox();
    applyEnableReprintsCheckBox = new JCheckBox();
    applyEnableReprintsCheckBox.setSelected(true);
    updateEnableReprintsEnabled();

    // Max Reprints field
    maxReprintsField = new NewIntegerRangeSpinner(5, 0, 10, 1, uiStrings.getText("MaxReprintsLimitErr"));
    maxReprintsField.addMouseListener(ClipboardPopupListener.getInstance());

    applyMaxReprintsCheckBox = new JCheckBox();
    applyMaxReprintsCheckBox.setSelected(true);
    updateMaxReprintsEnabled();

    reprintIntervalField = new NewIntegerRangeSpinner(20, 0, 60, 1, uiStrings.getText("ReprintIntervalLimitErr"));
    reprintIntervalField.addMouseListener(ClipboardPopupListener.getInstance());

    applyReprintIntervalCheckBox = new JCheckBox();
    applyReprintIntervalCheckBox.setSelected(true);
    updateReprintIntervalEnabled();

    isColourCheckBox = new JCheckBox();

    applyIsColourCheckBox = new JCheckBox();
    applyIsColourCheckBox.setSelected(true);
    updateIsColourEnabled();

    bindingTypeComboBox = new JComboBox<>();
    bindingTypeComboBox.setPrototypeDisplayValue("XXXXXXXXXXXXXXXX");
    bindingTypeComboBox.addItem(BINDING_TYPE.EXCLUSIVE.getDisplayName()); // exclusive
    bindingTypeComboBox.addItem(BINDING_TYPE.SHARED.getDisplayName()); // shared

    applyBindingTypeCheckBox = new JCheckBox();
    applyBindingTypeCheckBox.setSelected(true);
    updateBindingTypeEnabled();

    dataFormatsLabel = new JLabel(uiStrings.getText("DataFormatsLabel"));
    dataFormatsTextField = new JTextField(25);
    // A display-only field. Its text changes through editDataFormats and the scheme-driven
    // updates, never by typing.
    dataFormatsTextField.setEditable(false);
    dataFormatsTextField.setEnabled(false);

    dataFormatsEditButton = new JButton(uiStrings.getText("EditDataFormatsButtonLabel"));
    dataFormatsEditButton.setPreferredSize(new Dimension(30, 20));
    dataFormatsEditButton.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED), BorderFactory
        .createEmptyBorder(1, 2, 1, 2)));
    dataFormatsEditButton.setToolTipText(uiStrings.getText("EditDataFormatsTooltip"));

    applyDataFormatsCheckBox = new JCheckBox();
    applyDataFormatsCheckBox.setSelected(true);

    // wrapping label for the supported formats discovery option
    enableDataFormatDiscoveryLabel = new JTextPane();
    // A JTextPane stands in for a label so long discovery text can wrap. The text is right-aligned
    // at 11 points, with the panel's background, so it looks like the other labels.
    StyledDocument wrapDoc = enableDataFormatDiscoveryLabel.getStyledDocument();
    SimpleAttributeSet wrapAts = new SimpleAttributeSet();
    StyleConstants.setAlignment(wrapAts, StyleConstants.ALIGN_RIGHT);

    int fontSize = 11;
    StyleConstants.setBackground(wrapAts, detailsPanel.getBackground());
    StyleConstants.setFontSize(wrapAts, fontSize);
    StyleConstants.setFontFamily(wrapAts, "tahoma");

    Color bgColor = detailsPanel.getBackground();
    enableDataFormatDiscoveryLabel.setBackground(bgColor);

    try {
      wrapDoc.insertString(wrapDoc.getLength(), uiStrings.getText("EnableSupportedFormatsDiscoveryLabel"), wrapAts);
    } catch (BadLocationException bleerr) {
    }
    // Applies the alignment to the whole paragraph. The earlier insert only set character
    // attributes.
    wrapDoc.setParagraphAttributes(0, wrapDoc.getLength(), wrapAts, true);
    enableDataFormatDiscoveryLabel.setPreferredSize(new Dimension(125, 35));
    enableDataFormatDiscoveryLabel.setAlignmentY(0.5f);

    enableDataFormatDiscoveryCheckBox = new JCheckBox();
    applyEnableDataFormatDiscoveryCheckBox = new JCheckBox();
    applyEnableDataFormatDiscoveryCheckBox.setSelected(true);
    updateDiscoveryEnabled();

    // Must run after the scheme combo box, local name field and data format controls exist,
    // because with apply selected it calls updateDataFormatsField, which reads all of them.
    updateDataFormatsEnabled();
    mediaSizesTextField = new JTextField();

    gbc.insets = new Insets(2, 2, 2, 2);
    gbc.ipadx = 0;
    gbc.ipady = 0;

    // Alias components
    int rowPos = 1;
    // setConstraints stores a copy of gbc, so reusing and changing the same object for the next
    // component does not affect earlier ones. Fields that are not reset carry over from the
    // previous component.
    gbc.gridwidth = 1;
    gbc.gridx = 1;
    gbc.gridy = rowPos;
    gbc.anchor = GridBagConstraints.EAST;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.fill = GridBagConstraints.NONE;
    gridbag.setConstraints(aliasLabel, gbc);

    gbc.gridwidth = 4;
    gbc.gridx = 2;
    gbc.gridy = rowPos;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.weightx = 1.0;
    gbc.weighty = 0.0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gridbag.setConstraints(aliasTextField, gbc);

    gbc.gridwidth = 1;
    gbc.gridx = 6;
    gbc.gridy = rowPos;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.fill = GridBagConstraints.NONE;
    gridbag.setConstraints(detailsButton, gbc);

    // Local Name components
    rowPos++;
    gbc.gridwidth = 1;
    gbc.gridx = 1;
    gbc.gridy = rowPos;
    gbc.anchor = GridBagConstraints.EAST;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.fill = GridBagConstraints.NONE;
    gridbag.setConstraints(localNameLabel, gbc);

    // The local name row, with its scheme, field and browse button, exists only when editing a
    // single printer. A shared device cannot be applied to many printers.
    if (editMultiple == false) {
      detailsPanel.add(localNameLabel);
    }
    gbc.gridwidth = 2;
    gbc.gridx = 2;
    gbc.gridy = rowPos;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.weightx = 0.0;
    gbc.fill = GridBagConstraints.NONE;
    gridbag.setConstraints(localNameSchemeComboBox, gbc);

    if (editMultiple == false) {
      detailsPanel.add(localNameSchemeComboBox);
    }

    gbc.gridwidth = 2;
    gbc.gridx = 4;
    gbc.gridy = rowPos;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.weightx = 1.0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gridbag.setConstraints(localNameTextField, gbc);

    if (editMultiple == false) {
      detailsPanel.add(localNameTextField);
    }
    gbc.gridwidth = 1;
    gbc.gridx = 6;
    gbc.gridy = rowPos;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.weightx = 0.0;
    gbc.fill = GridBagConstraints.NONE;
    gridbag.setConstraints(browseButton, gbc);

    if (editMultiple == false) {
      detailsPanel.add(browseButton);
    }

    // "Apply" column header
    rowPos++;
    gbc.gridwidth = 1;
    gbc.gridx = 7;
    gbc.gridy = rowPos;
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.weightx = 0.0;
    gbc.fill = GridBagConstraints.NONE;
    gridbag.setConstraints(applyLabel, gbc);

    // Binding type components
    rowPos++;
    // weightx and fill are not reset here, so they carry over as 0.0 and NONE from the apply
    // header row.
    gbc.gridwidth = 1;
    gbc.gridx = 1;
    gbc.gridy = rowPos;
    gbc.anchor = GridBagConstraints.EAST;
    gridbag.setConstraints(bindingTypeLabel, gbc);
    gbc.gridwidth = 3;
    gbc.gridx = 2;
    gbc.gridy = rowPos;
    gbc.anchor = GridBagConstraints.WEST;
    gridbag.setConstraints(bindingTypeComboBox, gbc);

    gbc.gridwidth = 1;
    gbc.gridx = 7;
    gbc.gridy = rowPos;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.weightx = 0.0;
    gbc.fill = GridBagConstraints.NONE;
    gridbag.setConstraints(applyBindingTypeCheckBox, gbc);

    // Privacy components
    rowPos++;
    gbc.gridwidth = 1;
    gbc.gridx = 1;
    gbc.gridy = rowPos;
    gbc.anchor = GridBagConstraints.EAST;
    gbc.weightx = 0.0;
    gbc.fill = GridBagConstraints.NONE;
    gridbag.setConstraints(privacyLabel, gbc);
    gbc.gridwidth = 3;
    gbc.gridx = 2;
    gbc.gridy = rowPos;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.weightx = 0.0;
    gbc.fill = GridBagConstraints.NONE;
    gridbag.setConstraints(privacyComboBox, gbc);

    gbc.gridwidth = 1;
    gbc.gridx = 7;
    gbc.gridy = rowPos;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.weightx = 0.0;
    gbc.fill = GridBagConstraints.NONE;
    gridbag.setConstraints(applyPrivacyCheckBox, gbc);

    // Anonymity components
    rowPos++;
    gbc.gridwidth = 1;
    gbc.gridx = 1;
    gbc.gridy = rowPos;
    gbc.anchor = GridBagConstraints.EAST;
    gbc.weightx = 0.0;
    gbc.fill = GridBagConstraints.NONE;
    gridbag.setConstraints(anonymityLabel, gbc);
    gbc.gridwidth = 3;
    gbc.gridx = 2;
    gbc.gridy = rowPos;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.weightx = 0.0;
    gbc.fill = GridBagConstraints.NONE;
    gridbag.setConstraints(anonymityComboBox, gbc);

    gbc.gridwidth = 1;
    gbc.gridx = 7;
    gbc.gridy = rowPos;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.weightx = 0.0;
    gbc.fill = GridBagConstraints.NONE;
    gridbag.setConstraints(applyAnonymityCheckBox, gbc);

    // Colour capability components
    rowPos++;
    gbc.gridwidth = 1;
    gbc.gridx = 1;
    gbc.gridy = rowPos;
    gbc.anchor = GridBagConstraints.EAST;
    gridbag.setConstraints(isColourLabel, gbc);
    gbc.gridwidth = 3;
    gbc.gridx = 2;
    gbc.gridy = rowPos;
    gbc.anchor = GridBagConstraints.WEST;
    gridbag.setConstraints(isColourCheckBox, gbc);

    gbc.gridwidth = 1;
    gbc.gridx = 7;
    gbc.gridy = rowPos;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.weightx = 0.0;
    gbc.fill = GridBagConstraints.NONE;
    gridbag.setConstraints(applyIsColourCheckBox, gbc);

    // Duplexing components
    rowPos++;
    gbc.gridwidth = 1;
    gbc.gridx = 1;
    gbc.gridy = rowPos;
    gbc.anchor = GridBagConstraints.EAST;
    gridbag.setConstraints(duplexingTypeLabel, gbc);
    gbc.gridwidth = 3;
    gbc.gridx = 2;
    gbc.gridy = rowPos;
    gbc.anchor = GridBagConstraints.WEST;
    gridbag.setConstraints(duplexingTypeComboBox, gbc);

    gbc.gridwidth = 1;
    gbc.gridx = 7;
    gbc.gridy = rowPos;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.weightx = 0.0;
    gbc.fill = GridBagConstraints.NONE;
    gridbag.setConstraints(applyDuplexingTypeCheckBox, gbc);

    // Ipp Authentication components
    rowPos++;
    gbc.gridwidth = 1;
    gbc.gridx = 1;
    gbc.gridy = rowPos;
    gbc.anchor = GridBagConstraints.EAST;
    gridbag.setConstraints(ippAuthenticationTypeLabel, gbc);
    gbc.gridwidth = 3;
    gbc.gridx = 2;
    gbc.gridy = rowPos;
    gbc.anchor = GridBagConstraints.WEST;
    gridbag.setConstraints(ippAuthenticationTypeComboBox, gbc);

    gbc.gridwidth = 1;
    gbc.gridx = 7;
    gbc.gridy = rowPos;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.weightx = 0.0;
    gbc.fill = GridBagConstraints.NONE;
    gridbag.setConstraints(applyIPPAuthenticationTypeCheckBox, gbc);

    // Reprints components
    rowPos++;
    gbc.gridwidth = 1;
    gbc.gridx = 1;
    gbc.gridy = rowPos;
    gbc.anchor = GridBagConstraints.EAST;
    gbc.weightx = 0.0;
    gbc.fill = GridBagConstraints.NONE;
    gridbag.setConstraints(enableReprintsLabel, gbc);
    gbc.gridwidth = 2;
    gbc.gridx = 2;
    gbc.gridy = rowPos;
    gbc.anchor = GridBagConstraints.WEST;
    gridbag.setConstraints(enableReprintsCheckBox, gbc);

    gbc.gridwidth = 1;
    gbc.gridx = 7;
    gbc.gridy = rowPos;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.weightx = 0.0;
    gbc.fill = GridBagConstraints.NONE;
    gridbag.setConstraints(applyEnableReprintsCheckBox, gbc);

    rowPos++;
    gbc.gridwidth = 1;
    gbc.gridx = 1;
    gbc.gridy = rowPos;
    gbc.anchor = GridBagConstraints.EAST;
    gridbag.setConstraints(maxReprintsLabel, gbc);
    gbc.gridwidth = 2;
    gbc.gridx = 2;
    gbc.gridy = rowPos;
    gbc.anchor = GridBagConstraints.WEST;
    gridbag.setConstraints(maxReprintsField, gbc);

    gbc.gridwidth = 1;
    gbc.gridx = 7;
    gbc.gridy = rowPos;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.weightx = 0.0;
    gbc.fill = GridBagConstraints.NONE;
    gridbag.setConstraints(applyMaxReprintsCheckBox, gbc);

    rowPos++;
    gbc.gridwidth = 1;
    gbc.gridx = 1;
    gbc.gridy = rowPos;
    gbc.anchor = GridBagConstraints.EAST;
    gridbag.setConstraints(reprintIntervalLabel, gbc);
    gbc.gridwidth = 1;
    gbc.gridx = 2;
    gbc.gridy = rowPos;
    gbc.anchor = GridBagConstraints.WEST;
    gridbag.setConstraints(reprintIntervalField, gbc);

    gbc.gridwidth = 1;
    gbc.gridx = 3;
    gbc.gridy = rowPos;
    gbc.anchor = GridBagConstraints.WEST;
    gridbag.setConstraints(reprintIntervalUnits, gbc);

    gbc.gridwidth = 1;
    gbc.gridx = 7;
    gbc.gridy = rowPos;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.weightx = 0.0;
    gbc.fill = GridBagConstraints.NONE;
    gridbag.setConstraints(applyReprintIntervalCheckBox, gbc);

    // Data Format components
    rowPos++;
    gbc.gridwidth = 1;
    gbc.gridx = 1;
    gbc.gridy = rowPos;
    gbc.anchor = GridBagConstraints.EAST;
    gbc.weightx = 0.0;
    gbc.fill = GridBagConstraints.NONE;
    gridbag.setConstraints(dataFormatsLabel, gbc);

    gbc.gridwidth = 4;
    gbc.gridx = 2;
    gbc.gridy = rowPos;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.weightx = 1.0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gridbag.setConstraints(dataFormatsTextField, gbc);

    gbc.gridwidth = 1;
    gbc.gridx = 6;
    gbc.gridy = rowPos;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.weightx = 0.0;
    gbc.fill = GridBagConstraints.NONE;
    gridbag.setConstraints(dataFormatsEditButton, gbc);

    gbc.gridwidth = 1;
    gbc.gridx = 7;
    gbc.gridy = rowPos;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.weightx = 0.0;
    gbc.fill = GridBagConstraints.NONE;
    gridbag.setConstraints(applyDataFormatsCheckBox, gbc);

    // Supported Format Discovery components
    rowPos++;
    gbc.gridwidth = 1;
    gbc.gridx = 1;
    gbc.gridy = rowPos;
    gbc.anchor = GridBagConstraints.EAST;
    gbc.weightx = 0.0;
    gbc.fill = GridBagConstraints.NONE;
    gridbag.setConstraints(enableDataFormatDiscoveryLabel, gbc);

    gbc.gridwidth = 4;
    gbc.gridx = 2;
    gbc.gridy = rowPos;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.weightx = 0.0;
    gbc.fill = GridBagConstraints.NONE;
    gridbag.setConstraints(enableDataFormatDiscoveryCheckBox, gbc);

    gbc.gridwidth = 1;
    gbc.gridx = 7;
    gbc.gridy = rowPos;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.weightx = 0.0;
    gbc.fill = GridBagConstraints.NONE;
    gridbag.setConstraints(applyEnableDataFormatDiscoveryCheckBox, gbc);

    // End of panel layout, start adding items to panel
    if (editMultiple) {
      // In multi-printer mode the alias row is left out, although its field is still filled and
      // read by readPrinterFromForm.
      detailsPanel.add(applyLabel);
    } else {
      detailsPanel.add(aliasLabel);
      detailsPanel.add(aliasTextField);
      detailsPanel.add(detailsButton);
    }

    // Each optional row is added only when its server setting is on, and its apply box only in
    // multi-printer mode. A hidden row's editor still holds the loaded or default value, which
    // readPrinterFromForm reads.
    if (ServerSettings.getEnablePrinterBindingType()) {
      detailsPanel.add(bindingTypeLabel);
      detailsPanel.add(bindingTypeComboBox);

      if (editMultiple) {
        detailsPanel.add(applyBindingTypeCheckBox);
      }
    }

    if (ServerSettings.getEnablePrinterPrivacyControl()) {
      detailsPanel.add(privacyLabel);
      detailsPanel.add(privacyComboBox);

      if (editMultiple) {
        detailsPanel.add(applyPrivacyCheckBox);
      }
    }

    if (ServerSettings.getEnablePrinterAnonymityControl()) {
      detailsPanel.add(anonymityLabel);
      detailsPanel.add(anonymityComboBox);

      if (editMultiple) {
        detailsPanel.add(applyAnonymityCheckBox);
      }
    }

    if (ServerSettings.getEnablePrinterColourControl()) {
      detailsPanel.add(isColourLabel);
      detailsPanel.add(isColourCheckBox);

      if (editMultiple) {
        detailsPanel.add(applyIsColourCheckBox);
      }
    }

    if (ServerSettings.getEnablePrinterDuplexControl()) {
      detailsPanel.add(duplexingTypeLabel);
      detailsPanel.add(duplexingTypeComboBox);

      if (editMultiple) {
        detailsPanel.add(applyDuplexingTypeCheckBox);
      }
    }

    if (ServerSettings.getEnablePrinterIPPAuthenticationTypeControl()) {
      detailsPanel.add(ippAuthenticationTypeLabel);
      detailsPanel.add(ippAuthenticationTypeComboBox);

      if (editMultiple) {
        detailsPanel.add(applyIPPAuthenticationTypeCheckBox);
      }
    }

    if (ServerSettings.getEnableReprintsControls()) {
      detailsPanel.add(enableReprintsLabel);
      detailsPanel.add(enableReprintsCheckBox);

      detailsPanel.add(maxReprintsLabel);
      detailsPanel.add(maxReprintsField);

      detailsPanel.add(reprintIntervalLabel);
      detailsPanel.add(reprintIntervalField);
      detailsPanel.add(reprintIntervalUnits);

      if (editMultiple) {
        detailsPanel.add(applyEnableReprintsCheckBox);
        detailsPanel.add(applyMaxReprintsCheckBox);
        detailsPanel.add(applyReprintIntervalCheckBox);
      }
    }

    if (ServerSettings.getEnableDataFormatsControls()) {
      detailsPanel.add(dataFormatsLabel);
      detailsPanel.add(dataFormatsTextField);
      detailsPanel.add(dataFormatsEditButton);

      if (editMultiple) {
        detailsPanel.add(applyDataFormatsCheckBox);
      }

      detailsPanel.add(enableDataFormatDiscoveryLabel);
      detailsPanel.add(enableDataFormatDiscoveryCheckBox);

      if (editMultiple) {
        detailsPanel.add(applyEnableDataFormatDiscoveryCheckBox);
      }
    }

    // ******************************************************
    // Add event listeners for some of the components
    // ******************************************************

    applyLabel.addMouseListener(new PrinterInfoKeyToggleListener(this));
    // Listen for changes to the alias field value
    aliasTextField.getDocument().addDocumentListener(new DocumentChangeListener(this));

    // Pressing Enter in the local name field goes to this listener instead of falling through to
    // the default OK button.
    localNameTextField.addActionListener(new NoOpActionListener(this));

    detailsButton.addActionListener(new PrinterInfoActionListener(this));

    // Handle events fired when the browse button is clicked
    browseButton.addActionListener(new PrinterInfoModifierListener(this));

    // handle events fired when the apply checkboxes are toggled
    applyBindingTypeCheckBox.addActionListener(new PrinterInfoApplyActionListener(this));
    applyPrivacyCheckBox.addActionListener(new PrinterInfoRefreshActionListener(this));
    applyAnonymityCheckBox.addActionListener(new PrinterInfoAddActionListener(this));
    applyIsColourCheckBox.addActionListener(new PrinterInfoRemoveActionListener(this));
    applyDuplexingTypeCheckBox.addActionListener(new PrinterInfoMoveUpActionListener(this));
    applyIPPAuthenticationTypeCheckBox.addActionListener(new PrinterInfoMoveDownActionListener(this));
    applyEnableReprintsCheckBox.addActionListener(new PrinterInfoSelectAllActionListener(this));
    applyMaxReprintsCheckBox.addActionListener(new PrinterInfoClearAllActionListener(this));
    applyReprintIntervalCheckBox.addActionListener(new PrinterInfoResetActionListener(this));

    // ensure that reprints can be toggled for the panel...
    enableReprintsCheckBox.addActionListener(new PrinterInfoReprintsActionListener(this));

    dataFormatsEditButton.addActionListener(new PrinterInfoEditMultipleActionListener(this));
    applyDataFormatsCheckBox.addActionListener(new PrinterInfoInvertActionListener(this));

    applyEnableDataFormatDiscoveryCheckBox.addActionListener(new PrinterInfoOpenActionListener(this));

    // Configure the initial states of dialog elements
    updateDetailsButton();
    // Initial states are set after the listeners are attached. The details button depends on the
    // alias text, and the reprint controls follow the reprints check box.
    updateReprintFields();
    localNameTextField.requestFocus();

    // ******************************************************
    // End of detailsPanel layout
    // ******************************************************

    gridbag = new GridBagLayout();
    // The outer layout stacks the reminder panel at its preferred size over detailsPanel, which
    // stretches horizontally.
    JPanel panel2 = new JPanel(gridbag);
    gbc.insets = new Insets(1, 3, 1, 3);
    gbc.gridx = 1;
    gbc.gridy = 1;
    gbc.ipadx = 0;
    gbc.ipady = 0;
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.fill = GridBagConstraints.NONE;
    gridbag.setConstraints(panel, gbc);
    panel2.add(panel);
    gbc.gridx = 1;
    gbc.gridy = 2;
    gbc.ipadx = 0;
    gbc.ipady = 0;
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.weightx = 1.0;
    gbc.weighty = 0.0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gridbag.setConstraints(detailsPanel, gbc);
    panel2.add(detailsPanel);

    return panel2;
  }

  final void updateDetailsButton() {
    // Enable the Details button only if there's text in the alias field
    if (detailsButton != null) {
      // The null check covers calls that arrive before detailsButton is created.
      detailsButton.setEnabled(aliasTextField.getText().length() > 0);
    }
  }

  /**
   * All-formats status depends on the selected scheme alone, while discovery depends on the full
   * scheme-plus-name address.
   */
  final void updateDataFormatsField() {
    String prName = (String) localNameSchemeComboBox.getSelectedItem();
    updateDataFormatsFieldState(Destination.isAllFormatsDevice(prName));
    updateDiscoveryFieldState(Destination.isNetworkAddress(prName + localNameTextField.getText()));
  }

  /**
   * For an all-formats scheme the edit button is disabled and the placeholder text is shown.
   */
  private void updateDataFormatsFieldState(boolean isAllFormatsDevice) {
    if (isAllFormatsDevice) {
      dataFormatsEditButton.setEnabled(false);
      dataFormatsTextField.setText("<all formats>");
    } else {
      // Keep the edit button enabled for data formats
      dataFormatsEditButton.setEnabled(true);
      // Use the default format if the original scheme accepted all formats
      if (Destination.isAllFormatsDevice(originalScheme)) {
        // For example, a printer loaded with an all-formats scheme and switched to a restricted
        // one has no list of its own, so it starts from the default MIME type.
        dataFormatsTextField.setText(DocumentHelper.DEFAULT_MIME_TYPE);
      } else {
        // Otherwise the last known list is restored, whether loaded, defaulted or edited.
        dataFormatsTextField.setText(originalDataFormatsString);
      }
    }
  }

  private void updateDiscoveryFieldState(boolean isDeviceNetworkType) {
    enableDataFormatDiscoveryLabel.setEnabled(isDeviceNetworkType);
    enableDataFormatDiscoveryCheckBox.setEnabled(isDeviceNetworkType);
    // A network address enables the discovery controls and selects discovery. The isEnabled test
    // always passes here, since the box was just enabled.
    if (isDeviceNetworkType) {
      // Enable Discovery for network printers
      if (enableDataFormatDiscoveryCheckBox.isEnabled()) {
        enableDataFormatDiscoveryCheckBox.setSelected(true);
      }
    } else {
      // Change Discovery state to disabled for non-network printers
      oldEnableDiscovery = enableDataFormatDiscoveryCheckBox.isSelected();
      // For a non-network address the current state is saved in oldEnableDiscovery before the box
      // is cleared.
      enableDataFormatDiscoveryCheckBox.setSelected(false);
    }
    // Reset so the text-pane label keeps the dialog's background after its enabled state changes.
    Color bgColour = getContentPane().getBackground();
    enableDataFormatDiscoveryLabel.setBackground(bgColour);
  }

  /**
   * In multi-printer mode each reprint control follows its own apply box, and max reprints and
   * interval also need reprints enabled. In single-printer mode the reprints check box alone
   * decides.
   */
  final void updateReprintFields() {
    if (editMultiple) {
      updateEnableReprintsEnabled();
      updateMaxReprintsEnabled();
      updateReprintIntervalEnabled();
    } else {
      boolean enabled = enableReprintsCheckBox.isSelected();
      this.maxReprintsLabel.setEnabled(enabled);
      this.maxReprintsField.setEnabled(enabled);

      this.reprintIntervalLabel.setEnabled(enabled);
      this.reprintIntervalField.setEnabled(enabled);
      this.reprintIntervalUnits.setEnabled(enabled);
    }
  }

  /**
   * The update...Enabled methods enable a label and its editor from the matching apply box. In
   * single-printer mode those boxes are never shown and stay selected, so the editors stay
   * enabled.
   */
  final void updatePrivacyEnabled() {
    boolean applyEnabled = applyPrivacyCheckBox.isSelected();
    privacyLabel.setEnabled(applyEnabled);
    privacyComboBox.setEnabled(applyEnabled);
  }

  final void updateAnonymityEnabled() {
    boolean applyEnabled = applyAnonymityCheckBox.isSelected();
    anonymityLabel.setEnabled(applyEnabled);
    anonymityComboBox.setEnabled(applyEnabled);
  }

  final void updateDuplexingEnabled() {
    boolean applyEnabled = applyDuplexingTypeCheckBox.isSelected();
    duplexingTypeLabel.setEnabled(applyEnabled);
    duplexingTypeComboBox.setEnabled(applyEnabled);
  }

  final void updateIppAuthenticationEnabled() {
    boolean applyEnabled = applyIPPAuthenticationTypeCheckBox.isSelected();
    ippAuthenticationTypeLabel.setEnabled(applyEnabled);
    ippAuthenticationTypeComboBox.setEnabled(applyEnabled);
  }

  final void updateEnableReprintsEnabled() {
    boolean applyEnabled = applyEnableReprintsCheckBox.isSelected();
    enableReprintsLabel.setEnabled(applyEnabled);
    enableReprintsCheckBox.setEnabled(applyEnabled);
  }

  /**
   * The max-reprints controls need both their apply box and the reprints check box to be selected.
   */
  final void updateMaxReprintsEnabled() {
    // only editable when reprints are enabled as well
    boolean applyEnabled = applyMaxReprintsCheckBox.isSelected() && enableReprintsCheckBox.isSelected();
    maxReprintsLabel.setEnabled(applyEnabled);
    maxReprintsField.setEnabled(applyEnabled);
  }

  final void updateReprintIntervalEnabled() {
    boolean applyEnabled = applyReprintIntervalCheckBox.isSelected() && enableReprintsCheckBox.isSelected();
    reprintIntervalLabel.setEnabled(applyEnabled);
    reprintIntervalField.setEnabled(applyEnabled);
    reprintIntervalUnits.setEnabled(applyEnabled);
  }

  final void updateIsColourEnabled() {
    boolean applyEnabled = applyIsColourCheckBox.isSelected();
    isColourLabel.setEnabled(applyEnabled);
    isColourCheckBox.setEnabled(applyEnabled);
  }

  final void updateBindingTypeEnabled() {
    boolean applyEnabled = applyBindingTypeCheckBox.isSelected();
    bindingTypeLabel.setEnabled(applyEnabled);
    bindingTypeComboBox.setEnabled(applyEnabled);
  }

  /**
   * When selected, updateDataFormatsField runs afterwards and may disable the edit button again,
   * for example when the current scheme accepts all formats. The text field itself stays disabled
   * in both cases.
   */
  final void updateDataFormatsEnabled() {
    boolean applyEnabled = applyDataFormatsCheckBox.isSelected();
    if (applyEnabled) {
      dataFormatsLabel.setEnabled(applyEnabled);
      dataFormatsEditButton.setEnabled(applyEnabled);
      updateDataFormatsField();
    } else {
      this.dataFormatsLabel.setEnabled(applyEnabled);
      this.dataFormatsEditButton.setEnabled(applyEnabled);
    }
  }

  /**
   * Enables the discovery controls only when both the apply box is selected and the entered
   * scheme-plus-name is a network address. The check box selection is left unchanged.
   */
  final void updateDiscoveryEnabled() {
    // Discovery is only available for network addresses
    String protScheme = (String) localNameSchemeComboBox.getSelectedItem();
    String prName = protScheme + localNameTextField.getText();

    boolean applyEnabled = applyEnableDataFormatDiscoveryCheckBox.isSelected() &&
        Destination.isNetworkAddress(prName);
    enableDataFormatDiscoveryLabel.setEnabled(applyEnabled);
    enableDataFormatDiscoveryCheckBox.setEnabled(applyEnabled);
    Color bgColour = getContentPane().getBackground();
    enableDataFormatDiscoveryLabel.setBackground(bgColour);
  }

  /**
   * Opens the printer's web page.
   */
  final void openPrinterWebsite() {
    // Nothing opens when fetching details fails or the credential prompt is abandoned.
    Map<String, String> details = fetchPrinterDetails();

    if (details != null) {
      // Uses "print_alias_num" from the AUTHORIZE response as the path part, and falls back to the
      // trimmed alias when the response lacks it.
      String market = details.get("print_alias_num");
      if (market == null) {
        // use the alias if no number is returned
        market = aliasTextField.getText().trim();
      }

      String dc2Code = AppContext.getInstance().getUserName();

      // Format the UserName as a prefix value
      String encPrefix = "";
      // A non-empty user name becomes a lowercase host prefix ending in "-". The user's locale is
      // added as the userLang query value before the address is opened.
      if (dc2Code != null && dc2Code.length() > 0) {
        encPrefix = dc2Code.toLowerCase() + "-";
      }

      String userLocale = AppContext.getLocale().toString();

      String pdsUrl = "http://" + encPrefix + "www.relaypoint.example/" + market + "?userLang=" + userLocale;

      UIUtilities.openURL(pdsUrl);
    }
  }

  /**
   * Called to get and display the details about the printer in a separate dialog.
   */
  final void showPrinterDetails() {
    // Shows the details dialog only when fetchPrinterDetails returned a response.
    Map<String, String> details = fetchPrinterDetails();
    if (details != null) {
      new PrinterDetailsDialog(this, details).setVisible(true);
    }
  }

  /**
   * Called to get the details about the printer.
   */
  private Map<String, String> fetchPrinterDetails() {
    // Credentials are tried in this order: the session cache for this alias, then once per dialog
    // the stored administrator ID and password, then a prompt. An AUTHORIZE transaction is sent
    // with them, and its response parameters are returned, or null on cancel or failure.
    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

    String pdsName = aliasTextField.getText().trim();

    // Lookup pre-cached credentials
    AdminCredentials credentials = DirectorSettingsDialog.getInstance().session.findTransaction(pdsName);

    // firstGo is cleared even when the stored administrator fields are blank, so the fallback is
    // tried only once.
    if (credentials == null && firstGo == true) {
      DirectorSettings settings = DirectorSettingsDialog.getInstance().getSettings();
      if (AdminCredentials.isBlank(settings.administratorID, settings.administratorPassword) == false) {
        credentials = new AdminCredentials(settings.administratorID, settings.administratorPassword);
      }
      firstGo = false;
    }

    if (credentials == null) {
      // Restore the default cursor ready for the modal dialog
      setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

      // Prompt for credentials for the printer

      String message = uiStrings.getText("EnterPrinterCredentialsPrompt");

      // buttonPressed -1 abandons the lookup. A value of 1 takes the entered credentials. Any
      // other value continues with credentials still null.
      MembershipInfoDialog dialog = new MembershipInfoDialog(this, pdsName, false);
      dialog.setTitle(uiStrings.getText("EnterPrinterCredentialsTitle"));
      dialog.setMessage(UIUtilities.toHtml(message));
      dialog.setCredentialsRequired(true);
      dialog.setVisible(true);

      // Repaints this dialog right after the modal prompt closes, so no area is left unpainted
      // while the request runs.
      this.paintAll(this.getGraphics());

      if (dialog.buttonPressed == -1) {
        return null;
      }
      if (dialog.buttonPressed == 1) {
        credentials = dialog.getCredentials();
      }
    }
    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

    // Setup and send the AUTHORIZE request
    AuthorizeTransaction authorize = new AuthorizeTransaction(credentials, pdsName);

    // The credentials are stored in the session only after AUTHORIZE succeeds, so failing
    // credentials are never cached.
    try {
      authorize.doTransaction2();

      // Successful AUTHORIZE - store the credentials for future authentications
      if (credentials != null) {
        DirectorSettingsDialog.getInstance().session.store(credentials);
      }

      setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

      return authorize.getResponseParams();
    }

    // Otherwise fail gracefully
    catch (PTSException pe) {
      // A null message gives the generic communication error. A "PTS ERROR: " prefix is removed
      // and the rest shown alone. Any other reply is appended to the generic error after a blank
      // line.
      String reply = pe.getMessage();
      String message;
      if (reply == null) {
        message = AppContext.getFormattedString("PTSCommunicationErr").toString();
      } else {
        if (reply.startsWith("PTS ERROR: ")) {
          message = reply.substring("PTS ERROR: ".length());
        } else {
          message = AppContext.getFormattedString("PTSCommunicationErr").toString() + "\r\n\r\n" + reply;
        }
      }

      setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      JOptionPane.showMessageDialog(DirectorSettingsDialog.getInstance(), message, AppContext.getPdsName(), JOptionPane.ERROR_MESSAGE);
      setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

      return null;
    }
  }

  /**
   * Default form state for a new printer: no scheme, reprints turned on when adding, the default
   * MIME type as the format list, and discovery selected.
   */
  public void setDefaultValues() {
    // By default select '----' for a scheme
    String protScheme = "----";
    originalScheme = protScheme;
    if (editIndex == -1) {
      enableReprintsCheckBox.setSelected(true);
    }

    // Must call after checking enableReprints
    updateReprintFields();

    // The default format list is also stored as the remembered list, so switching schemes later
    // restores it.
    dataFormatsTextField.setText(DocumentHelper.DEFAULT_MIME_TYPE);
    originalDataFormatsString = DocumentHelper.DEFAULT_MIME_TYPE;
    enableDataFormatDiscoveryCheckBox.setSelected(true);
  }

  /**
   * Builds the form and the button row, then packs the dialog. The constructors depend on pack()
   * having run when they record the window size.
   */
  private void initLayout() {
    uiStrings = DirectorSettings.getUIStrings();

    Container contentPane = getContentPane();
    contentPane.add(createFormPanel(), BorderLayout.CENTER);
    contentPane.add(createButtonPanel(), BorderLayout.SOUTH);
    pack();
  }

  /**
   * Closing the window counts as Cancel, so buttonPressed is 1 and the static callers treat it as
   * a cancelled dialog. The default handling still runs afterwards.
   */
  @Override
  protected void processWindowEvent(WindowEvent e) {
    if (e.getID() == WindowEvent.WINDOW_CLOSING) {
      // when the user clicks the X in the upper right, consider the
      // event to be the result of the CANCEL button
      cancelAction.actionPerformed(null);
    }
    super.processWindowEvent(e);
  }

  /**
   * Scans for printers if no printer list is cached yet, then lets the user pick one.
   * 
   * @param showTypeDialog
   *          whether to ask the user which kinds of printers to scan for
   */
  final void browseForPrinters(boolean showTypeDialog) {
    // The printer scan runs once, and its result is cached in PrinterListTab. Later calls go
    // straight to the selection dialog using the cached list.
    Logger.log(Level.FINEST, "This is PrinterInfoDialog.browseForPrinters()");

    // Do the scan only if we haven't yet and need the data
    if (PrinterListTab.getInstance().getVisiblePrinters() == null) {
      Logger.log(Level.FINER, "cachedPrinterList is null; we will scan for printers...");

      if (showTypeDialog) {
        Logger.log(Level.FINER, "we will use the ScanTypeDialog...");
        SelectScanTypeDialog scanDialog = new SelectScanTypeDialog(this);

        scanDialog.setScanLocal(useLocal);
        scanDialog.setScanNetwork(useNetwork);
        scanDialog.setScanZeroConf(useZeroConf);

        scanDialog.setVisible(true);

        if (scanDialog.buttonPressed == JOptionPane.CANCEL_OPTION) {
          return;
        }

        // keep these settings for the next time the scan dialog is shown
        useLocal = scanDialog.isScanLocal();
        // Only reached when the scan type dialog was not cancelled. The user's choices are kept
        // for the next scan from this dialog.
        useNetwork = scanDialog.isScanNetwork();
        useZeroConf = scanDialog.isScanZeroConf();

        Logger.log(Level.FINER, "ScanTypeDialog says to scan for Local Printers: " + useLocal);
        Logger.log(Level.FINER, "ScanTypeDialog says to scan for Network Printers: " + useNetwork);
        Logger.log(Level.FINER, "ScanTypeDialog says to scan for ZeroConf Printers: " + useZeroConf);

      } else {
        Logger.log(Level.FINER, "We are not using the ScanTypeDialog.");
        this.useLocal = ServerSettings.getEnableLocalMachinePrinterBrowsing();
        this.useNetwork = ServerSettings.getEnableNetworkPrinterBrowsing();
        // Without the type dialog the choices come from ServerSettings, and ZeroConf uses the
        // browsing setting together with the discovery check box.
        useZeroConf = ServerSettings.getEnableZeroConfPrinterBrowsing() && ZeroConfTab.getInstance().enableZeroConfDiscoveryCheckBox.isSelected();

        Logger.log(Level.FINER, "We will scan for Local Printers: " + useLocal);
        Logger.log(Level.FINER, "We will scan for Network Printers: " + useNetwork);
        Logger.log(Level.FINER, "We will scan for ZeroConf Printers: " + useZeroConf);
      }

      // With every scan type off, nothing is scanned and no selection dialog is shown.
      if (useLocal == false && useNetwork == false && useZeroConf == false) {
        return;
      }

      // The dialog's own credentials are passed to the scan only when the tree dialog holds none
      // yet.
      if (PrinterTreeListDialog.getCredentials() == null && smbCredentials != null) {
        PrinterTreeListDialog.setCredentials(smbCredentials);
      }

      // Store the printer list on first use
      PrinterListTab.getInstance().setCachedPrinterList(PrinterTreeListDialog.scanPrinters(this, useLocal, useNetwork, useZeroConf));
    } else {
      Logger.log(Level.FINER, "cachedPrinterList is not null!");
    }

    // Show the TreeList Dialog using the already scanned data
    PrinterTreeListDialog treeListDialog = new PrinterTreeListDialog(DirectorSettingsDialog.getInstance());
    treeListDialog.setVisible(true);

    // Retrieve the selection
    if (treeListDialog.buttonPressed == JOptionPane.OK_OPTION) {

      // Credentials entered while browsing replace the dialog's, so readPrinterFromForm encodes
      // them into networkAuth.
      smbCredentials = PrinterTreeListDialog.getCredentials();

      String selectiondevice = treeListDialog.getSelectedDevice();
      String scheme = Destination.getProtocol(selectiondevice);
      String prName = (String) localNameSchemeComboBox.getSelectedItem();

      // Update the name field, but only if the user has chosen a different one
      if (!selectiondevice.equals(localNameTextField.getText())) {
        if (isPrinterInstalled(selectiondevice) && prName.equals("direct://") && scheme.length() == 0) {
          localNameTextField.setText(Destination.stripProtocol(selectiondevice));
        } else if (scheme.length() > 0) {
          localNameSchemeComboBox.setSelectedItem(scheme);
          localNameTextField.setText(Destination.stripProtocol(selectiondevice));
        } else {
          localNameSchemeComboBox.setSelectedItem("----");
          localNameTextField.setText(selectiondevice);
        }
      }
    }
  }

  // show a standard dialog to select the directory
  final void browseForDirectory() {
    String title = uiStrings.getText("SelectDirectoryTitle");

    if (UIUtilities.chooseDirectory(DirectorSettingsDialog.getInstance(), localNameTextField, title)) {
      localNameSchemeComboBox.setSelectedItem("file://");

      File file = new File(localNameTextField.getText());
      String path = DriveResolver.resolvePath(file.getPath());

      localNameTextField.setText(path);
    }
  }

  /**
   * Opens DataFormatsDialog on the printer as currently entered in the form. After OK, both the
   * displayed text and originalDataFormatsString take the new list, so a later scheme switch
   * restores the edited list rather than the loaded one.
   */
  final void editDataFormats(boolean isFormatConfigurable) {
    DirectorSettingsDialog frame = DirectorSettingsDialog.getInstance();

    // Show the edit dialog
    DataFormatsDialog dfDialog = new DataFormatsDialog(frame, isFormatConfigurable);
    dfDialog.setDestination(readPrinterFromForm());
    dfDialog.setVisible(true);

    // Retrieve the updated list
    if (dfDialog.buttonPressed == JOptionPane.OK_OPTION) {
      dataFormatsTextField.setText(dfDialog.getFormatsString());
      originalDataFormatsString = dfDialog.getFormatsString();
    }
  }
}
