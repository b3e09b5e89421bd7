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
 * Location data
 */
public class ReadingMeterDetailLocationTabBody extends TabBody {

	/** Default width of Columns */
	private static final int DEFAULT_COLUMN_WIDTH = 150;

	/** MEter data to show */
	private MeterTableContentData data = null;

	/** Reference to the look and feel manager */
	private final ILookAndFeelManager lookAndFeelManager;

	/**
	 * Create the location Tab body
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
	public ReadingMeterDetailLocationTabBody(final ITabbedFolder parent, final int style,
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
		// The native widget must be an SWT Table for this viewer. The same provider instance is
		// set as both content and label provider below.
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
		// Both columns get half the current table width minus one pixel. For example, a width of
		// 300 gives 149 + 149. At construction the width may still be 0, in which case each column
		// falls back to 150.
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

		// The ten slots are the nine optional location fields, including the digicode, plus the
		// additional-information row that is always added. Adding another optional field requires
		// raising this, or the final write goes past the end. The data must be non-null.
		final int maxNumber = 10;
		final TabTableData[] elements = new TabTableData[maxNumber];

		// Count for the data
		int count = 0;

		// First Name
		if (data.getLocationFirstname() != null
				&& !data.getLocationFirstname().equals("")) {
			
			// An optional field becomes a row only when it is non-null and non-empty. Skipped
			// fields leave no gap, because count advances only on a write.
			elements[count] = new TabTableData();
			elements[count].setKey(Messages.READING_LOCATION_FIRSTNAME);
			elements[count].setValue(data.getLocationFirstname());
			count++;
			
		}

		// Lastname
		if (data.getLocationLastname() != null
				&& !data.getLocationLastname().equals("")) {

			elements[count] = new TabTableData();
			elements[count].setKey(Messages.READING_LOCATION_LASTNAME);
			elements[count].setValue(data.getLocationLastname());
			count++;
		}

		// Street
		if (data.getLocationStreet() != null
				&& !data.getLocationStreet().equals("")) {

			elements[count] = new TabTableData();
			elements[count].setKey(Messages.READING_LOCATION_STREET);
			elements[count].setValue(data.getLocationStreet());
			count++;
			
		}

		// Street number
		if (data.getLocationStreetNumber() != null
				&& !data.getLocationStreetNumber().equals("")) {
			
			elements[count] = new TabTableData();
			elements[count].setKey(Messages.READING_LOCATION_STREET_NUMBER);
			elements[count].setValue(data.getLocationStreetNumber());
			count++;

		}

		// Street number addon
		if (data.getLocationStreetNumberAddon() != null
				&& !data.getLocationStreetNumberAddon().equals("")) {

			elements[count] = new TabTableData();
			elements[count].setKey(Messages.READING_LOCATION_STREET_NUMBER_ADDON);
			elements[count].setValue(data.getLocationStreetNumberAddon());
			count++;
			
		}

		// Postal
		if (data.getLocationPostal() != null
				&& !data.getLocationPostal().equals("")) {

			elements[count] = new TabTableData();
			elements[count].setKey(Messages.READING_LOCATION_POSTAL);
			elements[count].setValue(data.getLocationPostal());
			count++;
			
		}

		// City
		if (data.getLocationCity() != null
				&& !data.getLocationCity().equals("")) {

			elements[count] = new TabTableData();
			elements[count].setKey(Messages.READING_LOCATION_CITY);
			elements[count].setValue(data.getLocationCity());
			count++;

		}

		// Phone
		if (data.getLocationPhone() != null
				&& !data.getLocationPhone().equals("")) {

			elements[count] = new TabTableData();
			elements[count].setKey(Messages.READING_LOCATION_PHONE);
			elements[count].setValue(data.getLocationPhone());
			count++;
			
		}

		// Digicode
		if (data.getLocationDigiCode() != null
				&& !data.getLocationDigiCode().equals("")) {
			
			// The digicode is the only optional field here with no counterpart in the customer
			// tab, and it is why this capacity is one larger.
			elements[count] = new TabTableData();
			elements[count].setKey(Messages.READING_LOCATION_DIGICODE);
			elements[count].setValue(data.getLocationDigiCode());
			count++;

		}

		// Additional Information
		elements[count] = new TabTableData();
		// Added unconditionally, even when null or empty. It is therefore always the last row, and
		// at least one row always exists.
		elements[count].setKey(Messages.READING_LOCATION_ADDITIONAL_INFO);
		elements[count].setValue(data.getLocationAdditionalInfo());
		count++;

		// Create new table with appropriate array index
		final TabTableData[] finalElements = new TabTableData[count];

		// Trims the array to the rows actually written. For example, street, postal code and
		// additional information give three rows with no trailing nulls.
		for (int i = 0; i < count; i++) {
			// Copy the existing data
			finalElements[i] = elements[i];
		}

		// Return the data
		return finalElements;

	}
}
