/*
 * Offers a drop-down of import sources: a file entry at position 0, followed by each numbered FTP
 * configuration that has both a server and a data path in the encrypted "ftp" preference context.
 * fillSourceComboBox runs while the input control is created, filling the labels and a
 * position-to-slot map. confirmed looks up the selected position in that map, closes the dialog
 * and starts ReadingImportTourRunAction with the slot number.
 */
package com.evnevan.edm.ui.mobile.view.reading.tourlist.internal;

import com.evnevan.configuration.preference.IS4PreferenceContext;
import com.evnevan.configuration.preference.IS4PreferenceStore;
import com.evnevan.configuration.preference.impl.S4PreferenceContext;
import com.evnevan.edm.ui.mobile.action.internal.ReadingImportTourRunAction;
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
 * Dialog selecting the source of a tour import.
 */
public class ImportSourceSelectionPopup extends ConfirmSingleInputDialog {
  private IDropdownList sourceCombo = null;
  /**
   * Maps a combo position to the slot number i of its preference keys. Position 0, the file entry,
   * maps to 0.
   */
  private final Map sourceComboData = new HashMap();
  /**
   * This is the upper bound of the slot scan, inclusive, so slots 0 to 1000 are examined.
   */
  private static final int MAX_FTP_CONFIGURATIONS = 1000;

  
  /**
   * CTOR.
   */
  public ImportSourceSelectionPopup() {
    super(Messages.ACTION_IMPORT_READING_TOUR, Messages.READING_IMPORT_SELECT_TARGET);
  }

  @Override
  protected final IWidget createInputControl(final Composite parent) {
    this.sourceCombo = lookAndFeelManager.createCombo(parent);
    fillSourceComboBox();
    return sourceCombo;
  }

  @Override
  protected final int getAttributeMode() {
    return 35;
  }

  /**
   * load available sources from preference store and fill the combo box.
   */
  private void fillSourceComboBox() {
    List comboEntries = new ArrayList();

    // Add FILE as default import Location
    comboEntries.add(Messages.READING_IMPORT_SELECT_TARGET_FILE);
    // Registering the file entry first makes the first FTP entry land at position 1.
    sourceComboData.put(new Integer(0), new Integer(0));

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
        // If this throws, the exception is logged below and the loop runs over the empty store,
        // finding no slots.
        ftpStore = configuration.load(ftpConfigurationContext);
      }
    } catch (Exception e) {
      Activator.getInstance().log(LogService.LOG_ERROR, this, e);
    }
    int comboIndex = 1;
    // Both server.i and dataPath.i must exist for slot i to appear. Positions count only the
    // qualifying slots, so slots 0 and 7 would occupy positions 1 and 2.
    for (int i = 0; i <= MAX_FTP_CONFIGURATIONS; i++) {
      if (ftpStore.contains("server" + "." + String.valueOf(i)) 
            && ftpStore.contains("dataPath" + "." + String.valueOf(i))) {
        String value = "";
        if (ftpStore.contains("name" + "." + String.valueOf(i))) {
          value = ftpStore.getString("name" + "." + String.valueOf(i));
        }
        // An absent or empty name.i leaves just the server as the label. Otherwise the label is
        // the name followed by the server in parentheses, such as "A (S)".
        if (value.equals("")) {
          value = ftpStore.getString("server" + "." + String.valueOf(i));
        } else {
          value += " (" + ftpStore.getString("server" + "." + String.valueOf(i)) + ")";
        }
        comboEntries.add(value);
        this.sourceComboData.put(new Integer(comboIndex), new Integer(i));
        comboIndex++;
      }
    }
    Object[] data = new Object[comboEntries.size()];
    comboEntries.toArray(data);
    sourceCombo.setItems(data);
    // The file entry is shown as the initial choice; data[0] is always present because it was
    // added before the loop.
    sourceCombo.setText(data[0]);
    // Packing lets the native combo take the width of its longest entry.
    sourceCombo.getNativeWidget().pack();
  }

  @Override
  protected final void confirmed() {
    int selectedIndex = sourceCombo.getSelectionIndex();
    // The position is converted to the stored slot number before the dialog closes and the import
    // action starts.
    Integer selectedValue = (Integer) sourceComboData.get(new Integer(selectedIndex));
    this.close();
    new ReadingImportTourRunAction(selectedValue).run();
  }

}
