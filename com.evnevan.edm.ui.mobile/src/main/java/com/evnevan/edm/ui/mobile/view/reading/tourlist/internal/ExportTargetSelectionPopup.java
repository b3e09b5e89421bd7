/*
 * Offers a drop-down of export targets: a file entry at position 0, then one entry per numbered
 * FTP configuration found in the encrypted "ftp" preference context. While the input control is
 * created, fillTargetComboBox builds the labels and a map from combo position to configuration
 * number. confirmed translates the selected position through that map, closes the dialog and runs
 * ReadingExportTourRunAction with the resulting number.
 */
package com.evnevan.edm.ui.mobile.view.reading.tourlist.internal;

import com.evnevan.configuration.preference.IS4PreferenceContext;
import com.evnevan.configuration.preference.IS4PreferenceStore;
import com.evnevan.configuration.preference.impl.S4PreferenceContext;
import com.evnevan.edm.ui.mobile.action.internal.ReadingExportTourRunAction;
import com.evnevan.edm.ui.mobile.osgi.internal.Activator;
import com.evnevan.edm.ui.mobile.util.internal.Messages;
import com.evnevan.lookandfeel.IDropdownList;
import com.evnevan.lookandfeel.IWidget;
import com.evnevan.lookandfeel.dialog.ConfirmSingleInputDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.swt.widgets.Composite;
import org.osgi.service.log.LogService;

/**
 * Dialog selecting the target of a tour export.
 */
public class ExportTargetSelectionPopup extends ConfirmSingleInputDialog {
  private IDropdownList targetCombo = null;
  /**
   * Keys are combo positions and values are the slot numbers i used in the preference keys. The
   * file entry at position 0 maps to 0.
   */
  private final Map targetComboData = new HashMap();
  /**
   * The loop scans slots 0 through this value inclusive, so 1001 slots are checked.
   */
  private static final int MAX_FTP_CONFIGURATIONS = 1000;

  
  /**
   * CTOR.
   */
  public ExportTargetSelectionPopup() {
    super(Messages.ACTION_EXPORT_READING_TOUR, Messages.READING_EXPORT_SELECT_TARGET);
  }

  @Override
  protected final IWidget createInputControl(final Composite parent) {
    this.targetCombo = lookAndFeelManager.createCombo(parent);
    fillTargetComboBox();
    return targetCombo;
  }

  @Override
  protected final int getAttributeMode() {
    return 35;
  }

  /**
   * load available targets from preference store and fill the combo box.
   */
  private void fillTargetComboBox() {
    List comboEntries = new ArrayList();

    // Add FILE as default target
    comboEntries.add(Messages.READING_EXPORT_SELECT_TARGET_FILE);
    // The file entry is registered first, so FTP entries start at combo position 1.
    targetComboData.put(new Integer(0), new Integer(0));

    // Add all Entries with dataPath & server Attribute
    IS4PreferenceContext ftpConfigurationContext = new S4PreferenceContext();
    ftpConfigurationContext.setEncrypted(true);
    ftpConfigurationContext.setScope(0);

    ftpConfigurationContext.setName("ftp");
    IS4PreferenceStore configuration = (IS4PreferenceStore) Activator.getInstance().getService(
          IS4PreferenceStore.class);
    // without the preference service or the ftp settings the file stays the only entry
    IPreferenceStore ftpStore = new PreferenceStore();

    try {
      if (configuration != null) {
        // A failed load is logged below, and ftpStore keeps the empty store created above.
        ftpStore = configuration.load(ftpConfigurationContext);
      }
    } catch (Exception e) {
      Activator.getInstance().log(LogService.LOG_ERROR, this, e);
    }
    int comboIndex = 1;
    // A slot is listed only when both server.i and dataPath.i exist. Gaps in slot numbers still
    // give dense positions: if only slots 2 and 5 qualify, position 1 maps to 2 and position 2
    // maps to 5.
    for (int i = 0; i <= MAX_FTP_CONFIGURATIONS; i++) {
      if (ftpStore.contains("server" + "." + String.valueOf(i)) 
            && ftpStore.contains("dataPath" + "." + String.valueOf(i))) {
        String value = "";
        if (ftpStore.contains("name" + "." + String.valueOf(i))) {
          value = ftpStore.getString("name" + "." + String.valueOf(i));
        }
        // The label is the server alone when name.i is missing or empty, otherwise the name
        // followed by the server in parentheses. For example, name A with server S becomes "A
        // (S)".
        if (value.equals("")) {
          value = ftpStore.getString("server" + "." + String.valueOf(i));
        } else {
          value += " (" + ftpStore.getString("server" + "." + String.valueOf(i)) + ")";
        }
        comboEntries.add(value);
        this.targetComboData.put(new Integer(comboIndex), new Integer(i));
        comboIndex++;
      }
    }
    Object[] data = new Object[comboEntries.size()];
    comboEntries.toArray(data);
    targetCombo.setItems(data);
    // Preselects the file entry; data[0] always exists because that entry is added before any FTP
    // slot.
    targetCombo.setText(data[0]);
    // Resizes the native widget to fit the longest label.
    targetCombo.getNativeWidget().pack();
  }

  @Override
  protected final void confirmed() {
    int selectedIndex = targetCombo.getSelectionIndex();
    // The selection index is boxed to look up the configuration number recorded for that position.
    Integer selectedValue = (Integer) targetComboData.get(new Integer(selectedIndex));
    this.close();
    new ReadingExportTourRunAction(selectedValue).run();
  }
}
