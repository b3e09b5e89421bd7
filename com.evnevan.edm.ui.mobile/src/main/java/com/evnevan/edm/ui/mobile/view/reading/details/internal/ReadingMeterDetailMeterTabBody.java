package com.evnevan.edm.ui.mobile.view.reading.details.internal;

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
 * Meter data
 */
public class ReadingMeterDetailMeterTabBody extends TabBody {

	/** Default width of Columns */
	private static final int DEFAULT_COLUMN_WIDTH = 150;

	/** MEter data to show */
	private MeterTableContentData data = null;

	/** Reference to the look and feel manager */
	private final ILookAndFeelManager lookAndFeelManager;

	/**
	 * Create the meter Tab body
	 * 
	 * @param parent
	 *            Parent tabbed folder
	 * @param style
	 *            SWT style
	 * @param label
	 *            Tab label
	 * @param data
	 *            meter table data
	 */
	public ReadingMeterDetailMeterTabBody(final ITabbedFolder parent, final int style,
			final String label, final MeterTableContentData data) {
		// The data and the look and feel manager must both be assigned before addTable runs at the
		// end of this constructor, because addTable and getTableData read them.
		super(parent, style, label);

		// Save the Data
		this.data = data;

		// Read the LookandFeel Manager
		lookAndFeelManager = (ILookAndFeelManager) Activator.getInstance()
				.getService(ILookAndFeelManager.class);

		// Setup the View
		addTable(this);
	}

	/**
	 * Create and fill a table to show data from the meter
	 * 
	 * @param parent
	 */
	private void addTable(final Composite parent) {

		// Create the table
		final ITable table = lookAndFeelManager.createTable(parent, false);
		table.setLayoutData(new GridData(GridData.FILL_BOTH));

		// Create the Table Viewer
		final Table nativeTable = (Table) table.getNativeWidget();
		// Requires the native widget to be an SWT Table. The single provider instance acts as both
		// content and label provider.
		final TableViewer tableViewer = new TableViewer(nativeTable);
		final DetailTabBodyTabelContentLabelProvider contentLabelProvider 
		                    = new DetailTabBodyTabelContentLabelProvider();
		tableViewer.setContentProvider(contentLabelProvider);
		tableViewer.setLabelProvider(contentLabelProvider);

		// Width of the table
		int tableWidth = table.getNativeWidget().getSize().x;

		// Set the columns
		table.addColumn("", tableWidth > 0 ? tableWidth / 2 - 1 
				: DEFAULT_COLUMN_WIDTH);
		// Both columns get half the table width minus one pixel, for example 240 gives 119 + 119.
		// Each falls back to 150 when the width is still 0.
		table.addColumn("", tableWidth > 0 ? tableWidth / 2 - 1 
				: DEFAULT_COLUMN_WIDTH);

		// Set the columns properties
		tableViewer.setColumnProperties(new String[] { "key", "value" });

		// Now Show the data
		tableViewer.setInput(getTableData());
	}

	/**
	 * Fill the Input data of the table into a TabTableData structure
	 * 
	 * @return
	 */
	private TabTableData[] getTableData() {

		// The five slots are device number, optional device id, device key, medium and additional
		// information. Only the device id can be skipped, so the result has four or five rows. The
		// data must be non-null.
		final TabTableData[] elements = new TabTableData[5];

		int iCount = 0;
		// The device number, device key, medium and additional information are always shown, even
		// when their values are null or empty.
		elements[iCount] = new TabTableData();
		elements[iCount].setKey(Messages.READING_METER_DEVICE_NUMBER);
		elements[iCount].setValue(data.getMeterDeviceNumber());
		iCount++;

		// The device id row appears only when the id is non-null and non-empty. Without it, the
		// key row moves up into slot 1.
		if (data.getMeterDeviceId() != null && !data.getMeterDeviceId().equals("")) {
			
			elements[iCount] = new TabTableData();
			elements[iCount].setKey(Messages.READING_METER_DEVICE_ID);
			elements[iCount].setValue(data.getMeterDeviceId());
			iCount++;
			
		}
		
		elements[iCount] = new TabTableData();
		elements[iCount].setKey(Messages.READING_METER_DEVICE_KEY);
		elements[iCount].setValue(data.getMeterDeviceKey());
		iCount++;

		elements[iCount] = new TabTableData();
		elements[iCount].setKey(Messages.READING_METER_MEDIUM);
		elements[iCount].setValue(data.getMeterMedium());
		iCount++;

		elements[iCount] = new TabTableData();
		elements[iCount].setKey(Messages.READING_METER_ADDITIONAL_INFO);
		elements[iCount].setValue(data.getMeterAdditionalInfo());
		iCount++;

		// Create new table with appropriate array index
		final TabTableData[] finalElements = new TabTableData[iCount];

		// Copies only the rows written, for example four when the device id is missing, so the
		// viewer never receives a trailing null.
		for (int i = 0; i < iCount; i++) {

			// Copy the existing data
			finalElements[i] = elements[i];
		}

		// Return the data
		return finalElements;

	}
}
