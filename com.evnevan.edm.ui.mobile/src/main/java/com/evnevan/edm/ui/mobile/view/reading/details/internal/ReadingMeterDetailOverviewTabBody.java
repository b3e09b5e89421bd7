/*
 * Builds a tab holding a two-column key/value table that summarizes one meter's reading. The
 * constructor looks up the look-and-feel and replacement-result services through the Activator.
 * For fast-mode tours it swaps the given data for an interpreted copy, then builds the table from
 * that data. getTableData fills a fixed buffer with rows in a set order and trims it to the filled
 * length. Location and reading rows depend on tour privileges and on the value being non-empty,
 * while device number and state rows always appear.
 */
package com.evnevan.edm.ui.mobile.view.reading.details.internal;

import com.evnevan.base.exception.ExceptionMessages;
import com.evnevan.edm.replacement.result.IMeterReplacementResultProvider;
import com.evnevan.edm.tour.dao.ReadingTour;
import com.evnevan.edm.ui.mobile.osgi.internal.Activator;
import com.evnevan.edm.ui.mobile.util.internal.Messages;
import com.evnevan.edm.ui.mobile.view.reading.meterlist.internal.MeterTableContentData;
import com.evnevan.lookandfeel.ILookAndFeelManager;
import com.evnevan.lookandfeel.ITabbedFolder;
import com.evnevan.lookandfeel.ITable;
import com.evnevan.lookandfeel.widgets.tab.TabBody;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.osgi.service.log.LogService;

/**
 * Draws all of its content once, during construction, so it shows the data as it was when the tab
 * was created.
 */
public class ReadingMeterDetailOverviewTabBody extends TabBody {
  /**
   * Column width used when the table reports no positive width yet.
   */
  private static final int DEFAULT_COLUMN_WIDTH = 150;
  private final ILookAndFeelManager lookAndFeelManager;
  /**
   * Not final because a fast-mode tour replaces it with the interpreter's result before the table
   * is built.
   */
  private MeterTableContentData data = null;
  private ReadingTour tour = null;
  /**
   * Turns a raw replacement result into the text shown in the replacement status row.
   */
  private final IMeterReplacementResultProvider resultprovider;

  public ReadingMeterDetailOverviewTabBody(final ITabbedFolder parent, final int style, final String name,
      final MeterTableContentData data, final ReadingTour tour) {
    super(parent, style, name);
    this.data = data;
    this.tour = tour;
    this.lookAndFeelManager = (ILookAndFeelManager) Activator.getInstance().getService(ILookAndFeelManager.class);
    // tour mode 1: raw telegram data has to be interpreted first
    if (tour.getTourMode() == ReadingTour.TOUR_MODE_FAST) {
      // The interpreter is given both the data and the tour, and its output replaces the field.
      // Every row built later therefore reads the interpreted values, not the ones passed in.
      TelegramDataInterpreter interpreter = new TelegramDataInterpreter(data, tour);
      this.data = interpreter.interpretData();
    }
    // Assigned before addTable because the last row in getTableData calls this provider. Moving
    // the call below addTable would leave it null there.
    this.resultprovider = (IMeterReplacementResultProvider) Activator.getInstance()
        .getService(IMeterReplacementResultProvider.class);
    // Must run last: it depends on the look-and-feel manager, the possibly replaced data and the
    // result provider, all set above.
    addTable(this);
  }

  private void addTable(final Composite parent) {
    // The second argument is passed as false to the look-and-feel factory; its meaning is defined
    // by that factory.
    ITable table = lookAndFeelManager.createTable(parent, false);
    GridData layoutData = new GridData(GridData.FILL_BOTH);
    table.setLayoutData(layoutData);
    Table nativeTable = (Table) table.getNativeWidget();

    // Setup tableViewer
    TableViewer tableViewer = new TableViewer(nativeTable);
    // One object serves as both content and label provider, so it both unpacks the TabTableData
    // array and renders each key and value.
    DetailTabBodyTabelContentLabelProvider contentLabelProvider = new DetailTabBodyTabelContentLabelProvider();
    tableViewer.setContentProvider(contentLabelProvider);
    tableViewer.setLabelProvider(contentLabelProvider);
    // Splits the current native width between the two columns, minus one pixel each. For example,
    // a width of 400 gives 199 per column, while a width of 0 gives 150 per column from the
    // default.
    int width = table.getNativeWidget().getSize().x;
    table.addColumn("", width>0 ? (width / 2) - 1 : DEFAULT_COLUMN_WIDTH);
    table.addColumn("", width>0 ? (width / 2) - 1 : DEFAULT_COLUMN_WIDTH);
    // Column properties name the first column "key" and the second "value", in the same order as
    // the two columns added above.
    tableViewer.setColumnProperties(new String[] { "key", "value" });
    // Setting the input last means the columns and providers already exist when the viewer first
    // reads the rows.
    tableViewer.setInput(getTableData());
  }

  private TabTableData[] getTableData() {
    // 35 slots is an upper bound on the rows. Five location rows, two fixed rows and fourteen
    // reading rows add up to at most 21.
    TabTableData[] elements = new TabTableData[35];
    // Points to the next free slot and ends as the number of filled rows.
    int index = 0;
    if (this.tour.isPrivilegeShowLocation()) {
      // Each optional field gets a row only if it is neither null nor the empty string. Missing
      // fields leave no gap, because the index advances only when a row is written.
      if ((this.data.getLocationFirstname() != null) && (!this.data.getLocationFirstname().equals(""))) {
        elements[index] = new TabTableData();
        elements[index].setKey(Messages.READING_LOCATION_FIRSTNAME);
        elements[index].setValue(this.data.getLocationFirstname());
        ++index;
      }
      if ((this.data.getLocationLastname() != null) && (!this.data.getLocationLastname().equals(""))) {
        elements[index] = new TabTableData();
        elements[index].setKey(Messages.READING_LOCATION_LASTNAME);
        elements[index].setValue(this.data.getLocationLastname());
        ++index;
      }
      if ((this.data.getLocationStreet() != null) && (!this.data.getLocationStreet().equals(""))) {
        elements[index] = new TabTableData();
        elements[index].setKey(Messages.READING_LOCATION_STREET);
        elements[index].setValue(this.data.getLocationStreet());
        ++index;
      }
      if ((this.data.getLocationStreetNumber() != null) && (!this.data.getLocationStreetNumber().equals(""))) {
        elements[index] = new TabTableData();
        elements[index].setKey(Messages.READING_LOCATION_STREET_NUMBER);
        elements[index].setValue(this.data.getLocationStreetNumber());
        ++index;
      }
      if ((this.data.getLocationStreetNumberAddon() != null) && (!this.data.getLocationStreetNumberAddon().equals(""))) {
        elements[index] = new TabTableData();
        elements[index].setKey(Messages.READING_LOCATION_STREET_NUMBER_ADDON);
        elements[index].setValue(this.data.getLocationStreetNumberAddon());
        ++index;
      }
    }
    // Device number and state are added without any privilege or emptiness check, so they come
    // right after any location rows.
    elements[index] = new TabTableData();
    elements[index].setKey(Messages.READING_METER_DEVICE_NUMBER);
    elements[index].setValue(this.data.getMeterDeviceNumber());
    ++index;
    elements[index] = new TabTableData();
    elements[index].setKey(Messages.READING_STATE);
    elements[index].setValue(this.data.getState());
    ++index;
    // All rows from here to the end need the show-reading privilege. Without it the table holds
    // only the location rows and the two fixed rows.
    if (this.tour.isPrivilegeShowReading()) {
      String valueRSSI = this.data.getValueRssi();
      if ((valueRSSI != null) && (!valueRSSI.equals(""))) {
        elements[index] = new TabTableData();
        elements[index].setKey(Messages.READING_VALUE_RSSI);
        elements[index].setValue(valueRSSI);
        ++index;
      }
      String valueCurrentVolume = this.data.getValueCurrentVolume();
      if ((valueCurrentVolume != null) && (!valueCurrentVolume.equals(""))) {
        elements[index] = new TabTableData();
        elements[index].setKey(Messages.READING_VALUE_CURRENT_VOLUME);
        elements[index].setValue(valueCurrentVolume);
        ++index;
      }
      // The base-condition and measurement-condition variants reuse the plain value's label, so up
      // to three rows with the same key can follow each other.
      String valueCurrentVolumeBaseConditions = this.data.getValueCurrentVolumeBaseConditions();
      if ((valueCurrentVolumeBaseConditions != null) && (!valueCurrentVolumeBaseConditions.equals(""))) {
        elements[index] = new TabTableData();
        elements[index].setKey(Messages.READING_VALUE_CURRENT_VOLUME);
        elements[index].setValue(valueCurrentVolumeBaseConditions);
        ++index;
      }
      String valueCurrentVolumeMeasurementConditions = this.data.getValueCurrentVolumeMeasurementConditions();
      if ((valueCurrentVolumeMeasurementConditions != null)
          && (!valueCurrentVolumeMeasurementConditions.equals(""))) {
        elements[index] = new TabTableData();
        elements[index].setKey(Messages.READING_VALUE_CURRENT_VOLUME);
        elements[index].setValue(valueCurrentVolumeMeasurementConditions);
        ++index;
      }
      String valueCurrentDueDate1Volume = this.data.getValueCurrentDueDate1Volume();
      if ((valueCurrentDueDate1Volume != null) && (!valueCurrentDueDate1Volume.equals(""))) {
        elements[index] = new TabTableData();
        elements[index].setKey(Messages.READING_VALUE_CURRENT_DUE_DATE1_VOLUME);
        elements[index].setValue(valueCurrentDueDate1Volume);
        ++index;
      }
      String valueCurrentDueDate1VolumeBaseConditions = this.data.getValueCurrentDueDate1VolumeBaseConditions();
      if ((valueCurrentDueDate1VolumeBaseConditions != null)
          && (!valueCurrentDueDate1VolumeBaseConditions.equals(""))) {
        elements[index] = new TabTableData();
        elements[index].setKey(Messages.READING_VALUE_CURRENT_DUE_DATE1_VOLUME);
        elements[index].setValue(valueCurrentDueDate1VolumeBaseConditions);
        ++index;
      }
      String valueCurrentDueDate1VolumeMeasurementConditions = this.data.getValueCurrentDueDate1VolumeMeasurementConditions();
      if ((valueCurrentDueDate1VolumeMeasurementConditions != null)
          && (!valueCurrentDueDate1VolumeMeasurementConditions.equals(""))) {
        elements[index] = new TabTableData();
        elements[index].setKey(Messages.READING_VALUE_CURRENT_DUE_DATE1_VOLUME);
        elements[index].setValue(valueCurrentDueDate1VolumeMeasurementConditions);
        ++index;
      }
      // Same pattern for the due-date-1 date value and its two condition variants, each added only
      // when non-empty.
      String valueCurrentDueDate1DateVolume = this.data.getValueCurrentDueDate1DateVolume();
      if ((valueCurrentDueDate1DateVolume != null) && (!valueCurrentDueDate1DateVolume.equals(""))) {
        elements[index] = new TabTableData();
        elements[index].setKey(Messages.READING_VALUE_CURRENT_DUE_DATE1_DATE_VOLUME);
        elements[index].setValue(valueCurrentDueDate1DateVolume);
        ++index;
      }
      String valueCurrentDueDate1DateVolumeBaseConditions = this.data.getValueCurrentDueDate1DateVolumeBaseConditions();
      if ((valueCurrentDueDate1DateVolumeBaseConditions != null)
          && (!valueCurrentDueDate1DateVolumeBaseConditions.equals(""))) {
        elements[index] = new TabTableData();
        elements[index].setKey(Messages.READING_VALUE_CURRENT_DUE_DATE1_DATE_VOLUME);
        elements[index].setValue(valueCurrentDueDate1DateVolumeBaseConditions);
        ++index;
      }
      String valueCurrentDueDate1DateVolumeMeasurementConditions = this.data.getValueCurrentDueDate1DateVolumeMeasurementConditions();
      if ((valueCurrentDueDate1DateVolumeMeasurementConditions != null)
          && (!valueCurrentDueDate1DateVolumeMeasurementConditions.equals(""))) {
        elements[index] = new TabTableData();
        elements[index].setKey(Messages.READING_VALUE_CURRENT_DUE_DATE1_DATE_VOLUME);
        elements[index].setValue(valueCurrentDueDate1DateVolumeMeasurementConditions);
        ++index;
      }
      // Energy values have only plain variants here, with no base or measurement condition rows.
      String valueCurrentEnergy = this.data.getValueCurrentEnergy();
      if ((valueCurrentEnergy != null) && (!valueCurrentEnergy.equals(""))) {
        elements[index] = new TabTableData();
        elements[index].setKey(Messages.READING_VALUE_CURRENT_ENERGY);
        elements[index].setValue(valueCurrentEnergy);
        ++index;
      }
      String valueCurrentDueDate1Energy = this.data.getValueCurrentDueDate1Energy();
      if ((valueCurrentDueDate1Energy != null) && (!valueCurrentDueDate1Energy.equals(""))) {
        elements[index] = new TabTableData();
        elements[index].setKey(Messages.READING_VALUE_CURRENT_DUE_DATE1_ENERGY);
        elements[index].setValue(valueCurrentDueDate1Energy);
        ++index;
      }
      String valueCurrentDueDate1DateEnergy = this.data.getValueCurrentDueDate1DateEnergy();
      if ((valueCurrentDueDate1DateEnergy != null) && (!valueCurrentDueDate1DateEnergy.equals(""))) {
        elements[index] = new TabTableData();
        elements[index].setKey(Messages.READING_VALUE_CURRENT_DUE_DATE1_DATE_ENERGY);
        elements[index].setValue(valueCurrentDueDate1DateEnergy);
        ++index;
      }
      // The stored result is not shown directly; the provider converts it into the display text.
      String valueReplacementResult = this.data.getReplacementResult();
      if ((valueReplacementResult != null) && (!valueReplacementResult.equals(""))) {
        elements[index] = new TabTableData();
        elements[index].setKey(Messages.REPLACEMENT_STATUS);
        try {
          elements[index].setValue(this.resultprovider.getResultClassValue(valueReplacementResult));
        } catch (Exception e) {
          Activator.getInstance().log(LogService.LOG_ERROR, this,
              ExceptionMessages.UI_5, e);
        }
        ++index;
      }
    }
    // Copies only the filled slots, so the viewer never sees the null tail of the 35-slot buffer.
    // If no privilege is granted, the result holds just the two fixed rows.
    TabTableData[] result = new TabTableData[index];
    for (int i = 0; i < index; ++i) {
      result[i] = elements[i];
    }
    return result;
  }
}
