/*
 * Shows one meter reading as a two-column key/value table inside a tabbed folder. The constructor
 * takes the reading data and, for a tour in fast mode, replaces it with the result of a
 * TelegramDataInterpreter before anything is drawn. It then calls addTable, which creates the
 * table through the look-and-feel service and attaches a JFace TableViewer to it. The viewer's
 * input comes from getTableData, which walks every reading value in a fixed order and keeps only
 * those that are neither null nor empty. The data field is the state these steps share, so it must
 * hold its final value before addTable runs.
 */
package com.evnevan.edm.ui.mobile.view.reading.details.internal;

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

/**
 * A TabBody whose whole content is built during construction. No method of this class rebuilds or
 * refreshes the table later, so the rows reflect the data object as it stood when the constructor
 * called addTable.
 */
public class ReadingMeterDetailReadingTabBody extends TabBody {
    /**
     * Width in pixels given to each of the two columns when the native table reports a width that
     * is not positive. A freshly created SWT control has a size of 0 until it is laid out, so that
     * is when this fallback applies.
     */
    private static final int DEFAULT_COLUMN_WIDTH = 150;
    /**
     * The reading shown by this body. The constructor may swap the caller's object for an
     * interpreted one. getTableData reads only this field, so whatever it holds when addTable runs
     * decides which rows appear.
     */
    private MeterTableContentData data = null;
    /**
     * Look-and-feel service fetched once from the bundle activator. addTable calls createTable on
     * it, so it has to be assigned before addTable is called.
     */
    private final ILookAndFeelManager lookAndFeelManager;

    /**
     * Constructor
     * 
     * @param parent
     *            The parent of this tab body
     * @param style
     *            style for this body
     * @param name
     *            name of this tab body
     * @param data
     *            MeterTableContentData for this tab body
     */

    public ReadingMeterDetailReadingTabBody(final ITabbedFolder parent, final int style,
            final String name, MeterTableContentData data, ReadingTour tour) {
        // The superclass is built first, as Java requires. That lets this body act as the
        // Composite parent that addTable receives further down.
        super(parent, style, name);
        this.data = data;
        // The service is looked up on every construction. A null lookup result passes the cast but
        // makes addTable throw a NullPointerException when it calls createTable.
        this.lookAndFeelManager = (ILookAndFeelManager) Activator.getInstance().getService(
                ILookAndFeelManager.class);
        // tour mode 1: values have to be interpreted from the telegram data
        if(tour.getTourMode() == ReadingTour.TOUR_MODE_FAST){
            // The tour must not be null, because getTourMode is called on it just above. In fast
            // mode the interpreter receives both the raw data and the tour. Its result replaces
            // the field, so every value shown comes from the interpreted object rather than the
            // one the caller passed in.
            TelegramDataInterpreter interpreter = new TelegramDataInterpreter(data, tour);
            // If the interpreter returns an object with fewer filled values, fewer rows appear.
            // The table shows exactly what this returned object holds.
            this.data = interpreter.interpretData();
        }
        // Called last because getTableData reads the data field. Moving this call above the
        // fast-mode branch would display the uninterpreted values instead.
        addTable(this);
    }

    /**
     * 
     * @param parent
     *            parent for the table
     */
    private void addTable(Composite parent) {
        // The table is created as a child of the given parent, which is this body in the only call
        // shown. The boolean is passed through to the look-and-feel implementation unchanged.
        ITable table = lookAndFeelManager.createTable(parent, false);
        // FILL_BOTH makes the table take all free space in both directions. GridData only takes
        // effect when the parent uses a GridLayout.
        table.setLayoutData(new GridData(GridData.FILL_BOTH));
        // The cast relies on the look-and-feel table wrapping a concrete SWT Table. The JFace
        // TableViewer needs that native widget to attach to, and a different widget type would
        // fail here with a ClassCastException.
        TableViewer tableViewer = new TableViewer(
                (Table) table.getNativeWidget());

        // One object serves as both content provider and label provider. It therefore decides how
        // the TabTableData array is turned into rows and how each row's key and value are
        // rendered.
        DetailTabBodyTabelContentLabelProvider contentLabelProvider = new DetailTabBodyTabelContentLabelProvider();
        tableViewer.setContentProvider(contentLabelProvider);
        tableViewer.setLabelProvider(contentLabelProvider);
        // Must equal the number of addColumn calls below, because the available width is divided
        // by it.
        int colCnt = 2;
        // The native width is read once, before the columns exist. For a width of 400, each column
        // gets 400 / 2 - 1 = 199 pixels. For a width of 0, each column falls back to
        // DEFAULT_COLUMN_WIDTH, which is 150.
        int colWidth = table.getNativeWidget().getSize().x;
        // Both headers are empty strings. The labels a user reads come from the row keys, not from
        // column headers.
        table.addColumn("", (colWidth > 0) ? colWidth / colCnt - 1
                : DEFAULT_COLUMN_WIDTH);
        // Same width rule as the first column, so both columns always come out equally wide.
        table.addColumn("", (colWidth > 0) ? colWidth / colCnt - 1
                : DEFAULT_COLUMN_WIDTH);
        // The property names follow the order in which the columns were added: key first, value
        // second.
        tableViewer
                .setColumnProperties(new String[] { "key", "value" });
        // The input is set last, so both columns already exist when the viewer asks the provider
        // for rows. The array is built once, here, and this class keeps no reference to it.
        tableViewer.setInput(getTableData());
    }

    /**
     * 
     * @return TableData with all values of MeterTableConentData objects
     */
    private TabTableData[] getTableData() {
        // one slot for every value that can be shown below
        TabTableData[] tempTableData = new TabTableData[66];
        // counter is both the number of rows filled so far and the index of the next free slot.
        // Each accepted value is written at counter, and counter is then increased by one.
        int counter = 0;
        // Each block below follows the same rule. A value that is null, or exactly the empty
        // string, is skipped. Any other string becomes a row, even one made only of spaces. data
        // itself must not be null, or this first call throws a NullPointerException.
        if (data.getState() != null && !data.getState().equals("")) {
            tempTableData[counter] = new TabTableData();
            tempTableData[counter].setKey(Messages.READING_STATE);
            tempTableData[counter].setValue(data.getState());
            counter++;
        }
        // The order of the blocks fixes the order of the rows. If the state is empty, the RSSI row
        // takes slot 0 instead of slot 1, because skipped values leave no gap.
        if (data.getValueRssi() != null && !data.getValueRssi().equals("")) {
            tempTableData[counter] = new TabTableData();
            tempTableData[counter].setKey(Messages.READING_VALUE_RSSI);
            tempTableData[counter].setValue(data.getValueRssi());
            counter++;
        }
        // Volume rows start here. Each volume quantity is checked in three forms: plain, base
        // conditions and measurement conditions.
        if (data.getValueCurrentVolume() != null && !data.getValueCurrentVolume().equals("")) {
            tempTableData[counter] = new TabTableData();
            tempTableData[counter].setKey(Messages.READING_VALUE_CURRENT_VOLUME);
            tempTableData[counter].setValue(data.getValueCurrentVolume());
            counter++;
        }
        // The base-conditions value reuses the plain current-volume label. Up to three rows can
        // therefore carry the same key, and they are told apart only by position: plain first,
        // then base, then measurement.
        if (data.getValueCurrentVolumeBaseConditions() != null && !data.getValueCurrentVolumeBaseConditions().equals("")) {
            tempTableData[counter] = new TabTableData();
            tempTableData[counter].setKey(Messages.READING_VALUE_CURRENT_VOLUME);
            tempTableData[counter]
                    .setValue(data.getValueCurrentVolumeBaseConditions());
            counter++;
        }
        // The measurement-conditions value also takes the plain label. If only this form is set,
        // the table shows one current-volume row with no hint of which form it is.
        if (data.getValueCurrentVolumeMeasurementConditions() != null && !data.getValueCurrentVolumeMeasurementConditions().equals("")) {
            tempTableData[counter] = new TabTableData();
            tempTableData[counter].setKey(Messages.READING_VALUE_CURRENT_VOLUME);
            tempTableData[counter]
                    .setValue(data.getValueCurrentVolumeMeasurementConditions());
            counter++;
        }

        // The date belonging to the current volume follows the same three-way pattern under one
        // shared label. It sits directly after the three volume rows.
        if (data.getValueCurrentDateVolume() != null && !data.getValueCurrentDateVolume().equals("")) {
            tempTableData[counter] = new TabTableData();
            tempTableData[counter]
                    .setKey(Messages.READING_VALUE_CURRENT_DATE_VOLUME);
            tempTableData[counter].setValue(data.getValueCurrentDateVolume());
            counter++;
        }
        // Kept in the same plain, base, measurement order as the volume above, so matching rows
        // line up in the table.
        if (data.getValueCurrentDateVolumeBaseConditions() != null && !data.getValueCurrentDateVolumeBaseConditions().equals("")) {
            tempTableData[counter] = new TabTableData();
            tempTableData[counter]
                    .setKey(Messages.READING_VALUE_CURRENT_DATE_VOLUME);
            tempTableData[counter]
                    .setValue(data.getValueCurrentDateVolumeBaseConditions());
            counter++;
        }
        if (data.getValueCurrentDateVolumeMeasurementConditions() != null && !data.getValueCurrentDateVolumeMeasurementConditions().equals("")) {
            tempTableData[counter] = new TabTableData();
            tempTableData[counter]
                    .setKey(Messages.READING_VALUE_CURRENT_DATE_VOLUME);
            tempTableData[counter]
                    .setValue(data.getValueCurrentDateVolumeMeasurementConditions());
            counter++;
        }

        // Previous-period values repeat the current-period layout. The volume and then its date
        // each come in the three variants.
        if (data.getValuePreviousVolume() != null && !data.getValuePreviousVolume().equals("")) {
            tempTableData[counter] = new TabTableData();
            tempTableData[counter]
                    .setKey(Messages.READING_VALUE_PREVIOUS_VOLUME);
            tempTableData[counter].setValue(data.getValuePreviousVolume());
            counter++;
        }
        // Like the current values, this variant shares the previous-volume label with its plain
        // and measurement siblings.
        if (data.getValuePreviousVolumeBaseConditions() != null && !data.getValuePreviousVolumeBaseConditions().equals("")) {
            tempTableData[counter] = new TabTableData();
            tempTableData[counter]
                    .setKey(Messages.READING_VALUE_PREVIOUS_VOLUME);
            tempTableData[counter]
                    .setValue(data.getValuePreviousVolumeBaseConditions());
            counter++;
        }
        if (data.getValuePreviousVolumeMeasurementConditions() != null && !data.getValuePreviousVolumeMeasurementConditions().equals("")) {
            tempTableData[counter] = new TabTableData();
            tempTableData[counter]
                    .setKey(Messages.READING_VALUE_PREVIOUS_VOLUME);
            tempTableData[counter]
                    .setValue(data.getValuePreviousVolumeMeasurementConditions());
            counter++;
        }
        // The previous date rows come after all three previous volume rows, not interleaved with
        // them.
        if (data.getValuePreviousDateVolume() != null && !data.getValuePreviousDateVolume().equals("")) {
            tempTableData[counter] = new TabTableData();
            tempTableData[counter]
                    .setKey(Messages.READING_VALUE_PREVIOUS_DATE_VOLUME);
            tempTableData[counter].setValue(data.getValuePreviousDateVolume());
            counter++;
        }
        if (data.getValuePreviousDateVolumeBaseConditions() != null && !data.getValuePreviousDateVolumeBaseConditions().equals("")) {
            tempTableData[counter] = new TabTableData();
            tempTableData[counter]
                    .setKey(Messages.READING_VALUE_PREVIOUS_DATE_VOLUME);
            tempTableData[counter]
                    .setValue(data.getValuePreviousDateVolumeBaseConditions());
            counter++;
        }
        if (data.getValuePreviousDateVolumeMeasurementConditions() != null && !data.getValuePreviousDateVolumeMeasurementConditions().equals("")) {
            tempTableData[counter] = new TabTableData();
            tempTableData[counter]
                    .setKey(Messages.READING_VALUE_PREVIOUS_DATE_VOLUME);
            tempTableData[counter]
                    .setValue(data.getValuePreviousDateVolumeMeasurementConditions());
            counter++;
        }

        // Consumption values are shown exactly as the data object holds them. Nothing here
        // computes a difference between the current and previous volumes.
        if (data.getValueCurrentConsumptionVolume() != null && !data.getValueCurrentConsumptionVolume().equals("")) {
            tempTableData[counter] = new TabTableData();
            tempTableData[counter]
                    .setKey(Messages.READING_VALUE_CURRENT_CONSUMPTION_VOLUME);
            tempTableData[counter].setValue(data
                    .getValueCurrentConsumptionVolume());
            counter++;
        }
        // The consumption variants also share a single label, so up to three consumption rows can
        // look the same apart from their values.
        if (data.getValueCurrentConsumptionVolumeBaseConditions() != null && !data.getValueCurrentConsumptionVolumeBaseConditions().equals("")) {
            tempTableData[counter] = new TabTableData();
            tempTableData[counter]
                    .setKey(Messages.READING_VALUE_CURRENT_CONSUMPTION_VOLUME);
            tempTableData[counter].setValue(data
                    .getValueCurrentConsumptionVolumeBaseConditions());
            counter++;
        }
        if (data.getValueCurrentConsumptionVolumeMeasurementConditions() != null && !data.getValueCurrentConsumptionVolumeMeasurementConditions().equals("")) {
            tempTableData[counter] = new TabTableData();
            tempTableData[counter]
                    .setKey(Messages.READING_VALUE_CURRENT_CONSUMPTION_VOLUME);
            tempTableData[counter].setValue(data
                    .getValueCurrentConsumptionVolumeMeasurementConditions());
            counter++;
        }

        // Due dates 1 to 3 each add up to nine blocks: volume, its date and consumption, each in
        // three variants. When every value is present, the first 17 blocks fill slots 0 to 16, and
        // these 27 blocks fill slots 17 to 43.
        if (data.getValueCurrentDueDate1Volume() != null && !data.getValueCurrentDueDate1Volume().equals("")) {
            tempTableData[counter] = new TabTableData();
            tempTableData[counter]
                    .setKey(Messages.READING_VALUE_CURRENT_DUE_DATE1_VOLUME);
            tempTableData[counter].setValue(data.getValueCurrentDueDate1Volume());
            counter++;
        }
        if (data.getValueCurrentDueDate1VolumeBaseConditions() != null && !data.getValueCurrentDueDate1VolumeBaseConditions().equals("")) {
            tempTableData[counter] = new TabTableData();
            tempTableData[counter]
                    .setKey(Messages.READING_VALUE_CURRENT_DUE_DATE1_VOLUME);
            tempTableData[counter].setValue(data
                    .getValueCurrentDueDate1VolumeBaseConditions());
            counter++;
        }
        if (data.getValueCurrentDueDate1VolumeMeasurementConditions() != null && !data.getValueCurrentDueDate1VolumeMeasurementConditions().equals("")) {
            tempTableData[counter] = new TabTableData();
            tempTableData[counter]
                    .setKey(Messages.READING_VALUE_CURRENT_DUE_DATE1_VOLUME);
            tempTableData[counter].setValue(data
                    .getValueCurrentDueDate1VolumeMeasurementConditions());
            counter++;
        }
        // The date for due date 1 comes after its three volume rows, matching the order used for
        // the current and previous periods.
        if (data.getValueCurrentDueDate1DateVolume() != null && !data.getValueCurrentDueDate1DateVolume().equals("")) {
            tempTableData[counter] = new TabTableData();
            tempTableData[counter]
                    .setKey(Messages.READING_VALUE_CURRENT_DUE_DATE1_DATE_VOLUME);
            tempTableData[counter].setValue(data
                    .getValueCurrentDueDate1DateVolume());
            counter++;
        }
        if (data.getValueCurrentDueDate1DateVolumeBaseConditions() != null && !data.getValueCurrentDueDate1DateVolumeBaseConditions().equals("")) {
            tempTableData[counter] = new TabTableData();
            tempTableData[counter]
                    .setKey(Messages.READING_VALUE_CURRENT_DUE_DATE1_DATE_VOLUME);
            tempTableData[counter].setValue(data
                    .getValueCurrentDueDate1DateVolumeBaseConditions());
            counter++;
        }
        if (data.getValueCurrentDueDate1DateVolumeMeasurementConditions() != null && !data.getValueCurrentDueDate1DateVolumeMeasurementConditions().equals("")) {
            tempTableData[counter] = new TabTableData();
            tempTableData[counter]
                    .setKey(Messages.READING_VALUE_CURRENT_DUE_DATE1_DATE_VOLUME);
            tempTableData[counter].setValue(data
                    .getValueCurrentDueDate1DateVolumeMeasurementConditions());
            counter++;
        }

        // Consumption for due date 1 closes that group before due date 2 starts.
        if (data.getValueCurrentConsumptionDueDate1Volume() != null && !data.getValueCurrentConsumptionDueDate1Volume().equals("")) {
            tempTableData[counter] = new TabTableData();
            tempTableData[counter]
                    .setKey(Messages.READING_VALUE_CURRENT_CONSUMPTION_DUE_DATE1_VOLUME);
            tempTableData[counter].setValue(data
                    .getValueCurrentConsumptionDueDate1Volume());
            counter++;
        }
        if (data.getValueCurrentConsumptionDueDate1VolumeBaseConditions() != null && !data.getValueCurrentConsumptionDueDate1VolumeBaseConditions().equals("")) {
            tempTableData[counter] = new TabTableData();
            tempTableData[counter]
                    .setKey(Messages.READING_VALUE_CURRENT_CONSUMPTION_DUE_DATE1_VOLUME);
            tempTableData[counter].setValue(data
                    .getValueCurrentConsumptionDueDate1VolumeBaseConditions());
            counter++;
        }
        if (data.getValueCurrentConsumptionDueDate1VolumeMeasurementConditions() != null && !data.getValueCurrentConsumptionDueDate1VolumeMeasurementConditions().equals("")) {
            tempTableData[counter] = new TabTableData();
            tempTableData[counter]
                    .setKey(Messages.READING_VALUE_CURRENT_CONSUMPTION_DUE_DATE1_VOLUME);
            tempTableData[counter].setValue(data
                    .getValueCurrentConsumptionDueDate1VolumeMeasurementConditions());
            counter++;
        }

        // Due date 2 uses the same nine-block pattern as due date 1, with its own labels.
        if (data.getValueCurrentDueDate2Volume() != null && !data.getValueCurrentDueDate2Volume().equals("")) {
            tempTableData[counter] = new TabTableData();
            tempTableData[counter]
                    .setKey(Messages.READING_VALUE_CURRENT_DUE_DATE2_VOLUME);
            tempTableData[counter].setValue(data.getValueCurrentDueDate2Volume());
            counter++;
        }
        if (data.getValueCurrentDueDate2VolumeBaseConditions() != null && !data.getValueCurrentDueDate2VolumeBaseConditions().equals("")) {
            tempTableData[counter] = new TabTableData();
            tempTableData[counter]
                    .setKey(Messages.READING_VALUE_CURRENT_DUE_DATE2_VOLUME);
            tempTableData[counter].setValue(data
                    .getValueCurrentDueDate2VolumeBaseConditions());
            counter++;
        }
        if (data.getValueCurrentDueDate2VolumeMeasurementConditions() != null && !data.getValueCurrentDueDate2VolumeMeasurementConditions().equals("")) {
            tempTableData[counter] = new TabTableData();
            tempTableData[counter]
                    .setKey(Messages.READING_VALUE_CURRENT_DUE_DATE2_VOLUME);
            tempTableData[counter].setValue(data
                    .getValueCurrentDueDate2VolumeMeasurementConditions());
            counter++;
        }
        // The date rows for due date 2 share one label across their three variants, just as they
        // do for due date 1.
        if (data.getValueCurrentDueDate2DateVolume() != null && !data.getValueCurrentDueDate2DateVolume().equals("")) {
            tempTableData[counter] = new TabTableData();
            tempTableData[counter]
                    .setKey(Messages.READING_VALUE_CURRENT_DUE_DATE2_DATE_VOLUME);
            tempTableData[counter].setValue(data
                    .getValueCurrentDueDate2DateVolume());
            counter++;
        }
        if (data.getValueCurrentDueDate2DateVolumeBaseConditions() != null && !data.getValueCurrentDueDate2DateVolumeBaseConditions().equals("")) {
            tempTableData[counter] = new TabTableData();
            tempTableData[counter]
                    .setKey(Messages.READING_VALUE_CURRENT_DUE_DATE2_DATE_VOLUME);
            tempTableData[counter].setValue(data
                    .getValueCurrentDueDate2DateVolumeBaseConditions());
            counter++;
        }
        if (data.getValueCurrentDueDate2DateVolumeMeasurementConditions() != null && !data.getValueCurrentDueDate2DateVolumeMeasurementConditions().equals("")) {
            tempTableData[counter] = new TabTableData();
            tempTableData[counter]
                    .setKey(Messages.READING_VALUE_CURRENT_DUE_DATE2_DATE_VOLUME);
            tempTableData[counter].setValue(data
                    .getValueCurrentDueDate2DateVolumeMeasurementConditions());
            counter++;
        }

        // Consumption for due date 2 closes that group. With every value present, these rows take
        // slots 32 to 34.
        if (data.getValueCurrentConsumptionDueDate2Volume() != null && !data.getValueCurrentConsumptionDueDate2Volume().equals("")) {
            tempTableData[counter] = new TabTableData();
            tempTableData[counter]
                    .setKey(Messages.READING_VALUE_CURRENT_CONSUMPTION_DUE_DATE2_VOLUME);
            tempTableData[counter].setValue(data
                    .getValueCurrentConsumptionDueDate2Volume());
            counter++;
        }
        if (data.getValueCurrentConsumptionDueDate2VolumeBaseConditions() != null && !data.getValueCurrentConsumptionDueDate2VolumeBaseConditions().equals("")) {
            tempTableData[counter] = new TabTableData();
            tempTableData[counter]
                    .setKey(Messages.READING_VALUE_CURRENT_CONSUMPTION_DUE_DATE2_VOLUME);
            tempTableData[counter].setValue(data
                    .getValueCurrentConsumptionDueDate2VolumeBaseConditions());
            counter++;
        }
        if (data.getValueCurrentConsumptionDueDate2VolumeMeasurementConditions() != null && !data.getValueCurrentConsumptionDueDate2VolumeMeasurementConditions().equals("")) {
            tempTableData[counter] = new TabTableData();
            tempTableData[counter]
                    .setKey(Messages.READING_VALUE_CURRENT_CONSUMPTION_DUE_DATE2_VOLUME);
            tempTableData[counter].setValue(data
                    .getValueCurrentConsumptionDueDate2VolumeMeasurementConditions());
            counter++;
        }

        // Due date 3 is the last volume due-date group. It again uses the nine-block pattern with
        // its own labels.
        if (data.getValueCurrentDueDate3Volume() != null && !data.getValueCurrentDueDate3Volume().equals("")) {
            tempTableData[counter] = new TabTableData();
            tempTableData[counter]
                    .setKey(Messages.READING_VALUE_CURRENT_DUE_DATE3_VOLUME);
            tempTableData[counter].setValue(data.getValueCurrentDueDate3Volume());
            counter++;
        }
        if (data.getValueCurrentDueDate3VolumeBaseConditions() != null && !data.getValueCurrentDueDate3VolumeBaseConditions().equals("")) {
            tempTableData[counter] = new TabTableData();
            tempTableData[counter]
                    .setKey(Messages.READING_VALUE_CURRENT_DUE_DATE3_VOLUME);
            tempTableData[counter].setValue(data
                    .getValueCurrentDueDate3VolumeBaseConditions());
            counter++;
        }
        if (data.getValueCurrentDueDate3VolumeMeasurementConditions() != null && !data.getValueCurrentDueDate3VolumeMeasurementConditions().equals("")) {
            tempTableData[counter] = new TabTableData();
            tempTableData[counter]
                    .setKey(Messages.READING_VALUE_CURRENT_DUE_DATE3_VOLUME);
            tempTableData[counter].setValue(data
                    .getValueCurrentDueDate3VolumeMeasurementConditions());
            counter++;
        }
        // The date rows for due date 3 follow the same shared-label rule as the other groups.
        if (data.getValueCurrentDueDate3DateVolume() != null && !data.getValueCurrentDueDate3DateVolume().equals("")) {
            tempTableData[counter] = new TabTableData();
            tempTableData[counter]
                    .setKey(Messages.READING_VALUE_CURRENT_DUE_DATE3_DATE_VOLUME);
            tempTableData[counter].setValue(data
                    .getValueCurrentDueDate3DateVolume());
            counter++;
        }
        if (data.getValueCurrentDueDate3DateVolumeBaseConditions() != null && !data.getValueCurrentDueDate3DateVolumeBaseConditions().equals("")) {
            tempTableData[counter] = new TabTableData();
            tempTableData[counter]
                    .setKey(Messages.READING_VALUE_CURRENT_DUE_DATE3_DATE_VOLUME);
            tempTableData[counter].setValue(data
                    .getValueCurrentDueDate3DateVolumeBaseConditions());
            counter++;
        }
        if (data.getValueCurrentDueDate3DateVolumeMeasurementConditions() != null && !data.getValueCurrentDueDate3DateVolumeMeasurementConditions().equals("")) {
            tempTableData[counter] = new TabTableData();
            tempTableData[counter]
                    .setKey(Messages.READING_VALUE_CURRENT_DUE_DATE3_DATE_VOLUME);
            tempTableData[counter].setValue(data
                    .getValueCurrentDueDate3DateVolumeMeasurementConditions());
            counter++;
        }

        // With every value present, these three consumption rows fill slots 41 to 43 and end the
        // volume section.
        if (data.getValueCurrentConsumptionDueDate3Volume() != null && !data.getValueCurrentConsumptionDueDate3Volume().equals("")) {
            tempTableData[counter] = new TabTableData();
            tempTableData[counter]
                    .setKey(Messages.READING_VALUE_CURRENT_CONSUMPTION_DUE_DATE3_VOLUME);
            tempTableData[counter].setValue(data
                    .getValueCurrentConsumptionDueDate3Volume());
            counter++;
        }
        if (data.getValueCurrentConsumptionDueDate3VolumeBaseConditions() != null && !data.getValueCurrentConsumptionDueDate3VolumeBaseConditions().equals("")) {
            tempTableData[counter] = new TabTableData();
            tempTableData[counter]
                    .setKey(Messages.READING_VALUE_CURRENT_CONSUMPTION_DUE_DATE3_VOLUME);
            tempTableData[counter].setValue(data
                    .getValueCurrentConsumptionDueDate3VolumeBaseConditions());
            counter++;
        }
        if (data.getValueCurrentConsumptionDueDate3VolumeMeasurementConditions() != null && !data.getValueCurrentConsumptionDueDate3VolumeMeasurementConditions().equals("")) {
            tempTableData[counter] = new TabTableData();
            tempTableData[counter]
                    .setKey(Messages.READING_VALUE_CURRENT_CONSUMPTION_DUE_DATE3_VOLUME);
            tempTableData[counter].setValue(data
                    .getValueCurrentConsumptionDueDate3VolumeMeasurementConditions());
            counter++;
        }

        // From here on, each value has a single block with its own label. Tariff, energy,
        // temperature, flow, power and counter values have no base- or measurement-condition
        // variants.
        if (data.getValueCurrentTarif1Volume() != null && !data.getValueCurrentTarif1Volume().equals("")) {
            tempTableData[counter] = new TabTableData();
            tempTableData[counter]
                    .setKey(Messages.READING_VALUE_CURRENT_TARIF1_VOLUME);
            tempTableData[counter].setValue(data.getValueCurrentTarif1Volume());
            counter++;
        }
        // Tariff 2 follows tariff 1 directly. If tariff 1 is empty, the tariff 2 row moves up one
        // slot.
        if (data.getValueCurrentTarif2Volume() != null && !data.getValueCurrentTarif2Volume().equals("")) {
            tempTableData[counter] = new TabTableData();
            tempTableData[counter]
                    .setKey(Messages.READING_VALUE_CURRENT_TARIF2_VOLUME);
            tempTableData[counter].setValue(data.getValueCurrentTarif2Volume());
            counter++;
        }
        // Energy rows mirror the volume rows but only in plain form. Only due dates 1 and 2 have
        // energy blocks here.
        if (data.getValueCurrentEnergy() != null && !data.getValueCurrentEnergy().equals("")) {
            tempTableData[counter] = new TabTableData();
            tempTableData[counter]
                    .setKey(Messages.READING_VALUE_CURRENT_ENERGY);
            tempTableData[counter].setValue(data.getValueCurrentEnergy());
            counter++;
        }
        // The energy date follows its value, keeping the value-then-date order used throughout the
        // volume rows.
        if (data.getValueCurrentDateEnergy() != null && !data.getValueCurrentDateEnergy().equals("")) {
            tempTableData[counter] = new TabTableData();
            tempTableData[counter]
                    .setKey(Messages.READING_VALUE_CURRENT_DATE_ENERGY);
            tempTableData[counter].setValue(data.getValueCurrentDateEnergy());
            counter++;
        }
        // Previous energy and its date come after the current pair, the same order used for
        // volumes.
        if (data.getValuePreviousEnergy() != null && !data.getValuePreviousEnergy().equals("")) {
            tempTableData[counter] = new TabTableData();
            tempTableData[counter]
                    .setKey(Messages.READING_VALUE_PREVIOUS_ENERGY);
            tempTableData[counter].setValue(data.getValuePreviousEnergy());
            counter++;
        }
        if (data.getValuePreviousDateEnergy() != null && !data.getValuePreviousDateEnergy().equals("")) {
            tempTableData[counter] = new TabTableData();
            tempTableData[counter]
                    .setKey(Messages.READING_VALUE_PREVIOUS_DATE_ENERGY);
            tempTableData[counter].setValue(data.getValuePreviousDateEnergy());
            counter++;
        }
        // Like the consumption volume, this consumption energy value is taken as given and not
        // derived from the current and previous energy.
        if (data.getValueCurrentConsumptionEnergy() != null && !data.getValueCurrentConsumptionEnergy().equals("")) {
            tempTableData[counter] = new TabTableData();
            tempTableData[counter]
                    .setKey(Messages.READING_VALUE_CURRENT_CONSUMPTION_ENERGY);
            tempTableData[counter]
                    .setValue(data.getValueCurrentConsumptionEnergy());
            counter++;
        }
        // Energy for due date 1 is a value, then its date, then its consumption: three single
        // rows.
        if (data.getValueCurrentDueDate1Energy() != null && !data.getValueCurrentDueDate1Energy().equals("")) {
            tempTableData[counter] = new TabTableData();
            tempTableData[counter]
                    .setKey(Messages.READING_VALUE_CURRENT_DUE_DATE1_ENERGY);
            tempTableData[counter].setValue(data.getValueCurrentDueDate1Energy());
            counter++;
        }
        if (data.getValueCurrentDueDate1DateEnergy() != null && !data.getValueCurrentDueDate1DateEnergy().equals("")) {
            tempTableData[counter] = new TabTableData();
            tempTableData[counter]
                    .setKey(Messages.READING_VALUE_CURRENT_DUE_DATE1_DATE_ENERGY);
            tempTableData[counter].setValue(data
                    .getValueCurrentDueDate1DateEnergy());
            counter++;
        }
        if (data.getValueCurrentConsumptionDueDate1Energy() != null && !data.getValueCurrentConsumptionDueDate1Energy().equals("")) {
            tempTableData[counter] = new TabTableData();
            tempTableData[counter]
                    .setKey(Messages.READING_VALUE_CURRENT_CONSUMPTION_DUE_DATE1_ENERGY);
            tempTableData[counter]
                    .setValue(data.getValueCurrentConsumptionDueDate1Energy());
            counter++;
        }
        // Due date 2 energy uses the same value, date, consumption order as due date 1. Nothing in
        // this method reads a due-date-3 energy value.
        if (data.getValueCurrentDueDate2Energy() != null && !data.getValueCurrentDueDate2Energy().equals("")) {
            tempTableData[counter] = new TabTableData();
            tempTableData[counter]
                    .setKey(Messages.READING_VALUE_CURRENT_DUE_DATE2_ENERGY);
            tempTableData[counter].setValue(data.getValueCurrentDueDate2Energy());
            counter++;
        }
        if (data.getValueCurrentDueDate2DateEnergy() != null && !data.getValueCurrentDueDate2DateEnergy().equals("")) {
            tempTableData[counter] = new TabTableData();
            tempTableData[counter]
                    .setKey(Messages.READING_VALUE_CURRENT_DUE_DATE2_DATE_ENERGY);
            tempTableData[counter].setValue(data
                    .getValueCurrentDueDate2DateEnergy());
            counter++;
        }
        if (data.getValueCurrentConsumptionDueDate2Energy() != null && !data.getValueCurrentConsumptionDueDate2Energy().equals("")) {
            tempTableData[counter] = new TabTableData();
            tempTableData[counter]
                    .setKey(Messages.READING_VALUE_CURRENT_CONSUMPTION_DUE_DATE2_ENERGY);
            tempTableData[counter]
                    .setValue(data.getValueCurrentConsumptionDueDate2Energy());
            counter++;
        }
        // Tariff energy rows come after all due-date energy rows, the reverse of the volume
        // section, where tariffs followed the due dates too. Both sections end with their two
        // tariff rows.
        if (data.getValueCurrentTarif1Energy() != null && !data.getValueCurrentTarif1Energy().equals("")) {
            tempTableData[counter] = new TabTableData();
            tempTableData[counter]
                    .setKey(Messages.READING_VALUE_CURRENT_TARIF1_ENERGY);
            tempTableData[counter].setValue(data.getValueCurrentTarif1Energy());
            counter++;
        }
        if (data.getValueCurrentTarif2Energy() != null && !data.getValueCurrentTarif2Energy().equals("")) {
            tempTableData[counter] = new TabTableData();
            tempTableData[counter]
                    .setKey(Messages.READING_VALUE_CURRENT_TARIF2_ENERGY);
            tempTableData[counter].setValue(data.getValueCurrentTarif2Energy());
            counter++;
        }
        // Temperature rows appear in this order: return, flow, then difference. The difference is
        // shown as stored and is not computed from the other two.
        if (data.getValueReturnTemperature() != null && !data.getValueReturnTemperature().equals("")) {
            tempTableData[counter] = new TabTableData();
            tempTableData[counter]
                    .setKey(Messages.READING_VALUE_RETURN_TEMPERATURE);
            tempTableData[counter].setValue(data.getValueReturnTemperature());
            counter++;
        }

        if (data.getValueFlowTemperature() != null && !data.getValueFlowTemperature().equals("")) {
            tempTableData[counter] = new TabTableData();
            tempTableData[counter]
                    .setKey(Messages.READING_VALUE_FLOW_TEMPERATURE);
            tempTableData[counter].setValue(data.getValueFlowTemperature());
            counter++;
        }
        if (data.getValueTemperatureDifference() != null && !data.getValueTemperatureDifference().equals("")) {
            tempTableData[counter] = new TabTableData();
            tempTableData[counter]
                    .setKey(Messages.READING_VALUE_TEMPERATURE_DIFFERENCE);
            tempTableData[counter]
                    .setValue(data.getValueTemperatureDifference());
            counter++;
        }
        // Flow and power follow the temperatures. Each is shown as a single row under its own
        // label.
        if (data.getValueFlow() != null && !data.getValueFlow().equals("")) {
            tempTableData[counter] = new TabTableData();
            tempTableData[counter].setKey(Messages.READING_VALUE_FLOW);
            tempTableData[counter].setValue(data.getValueFlow());
            counter++;
        }
        if (data.getValuePower() != null && !data.getValuePower().equals("")) {
            tempTableData[counter] = new TabTableData();
            tempTableData[counter].setKey(Messages.READING_VALUE_POWER);
            tempTableData[counter].setValue(data.getValuePower());
            counter++;
        }

        // The two counters close the list. When every value is present, the errors-per-day counter
        // lands in the last slot, index 65.
        if (data.getValueHourRunCounter() != null && !data.getValueHourRunCounter().equals("")) {
            tempTableData[counter] = new TabTableData();
            tempTableData[counter]
                    .setKey(Messages.READING_VALUE_HOUR_RUN_COUNTER);
            tempTableData[counter].setValue(data.getValueHourRunCounter());
            counter++;
        }
        // This is the 66th and final block, matching the size of tempTableData. Adding another
        // block without enlarging that array would throw ArrayIndexOutOfBoundsException whenever
        // every value is present.
        if (data.getValueErrorsDayCounter() != null && !data.getValueErrorsDayCounter().equals("")) {
            tempTableData[counter] = new TabTableData();
            tempTableData[counter]
                    .setKey(Messages.READING_VALUE_ERRORS_DAY_COUNTER);
            tempTableData[counter].setValue(data.getValueErrorsDayCounter());
            counter++;
        }

        // Copying into an array of exactly counter elements leaves no null entries for the content
        // provider to meet. When no value is present, the result is an empty array and the table
        // shows no rows.
        TabTableData[] returnData = new TabTableData[counter];

        // A plain loop copy keeps the first counter slots in order, so row order stays the block
        // order above.
        for (int i = 0; i < counter; i++) {
            returnData[i] = tempTableData[i];
        }
        // For example, if only the state and the flow are set, counter ends at 2, and the result
        // holds the state row followed by the flow row.
        return returnData;
    }
}
