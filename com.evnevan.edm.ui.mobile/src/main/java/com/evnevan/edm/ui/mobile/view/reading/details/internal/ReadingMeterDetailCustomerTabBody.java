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
 * Detail data for the customer details
 * 
 */
public class ReadingMeterDetailCustomerTabBody extends TabBody {

	/** Default width of Columns */
	private static final int DEFAULT_COLUMN_WIDTH = 150;

	/** MEter data to show */
	private MeterTableContentData data = null;

	/** Reference to the look and feel manager */
	private final ILookAndFeelManager lookAndFeelManager;

	/**
	 * Create the customer Tab body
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
	public ReadingMeterDetailCustomerTabBody(final ITabbedFolder parent, final int style,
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
		// TableViewer needs an SWT Table, so createTable must return a wrapper whose native widget
		// is a Table. Otherwise this cast throws ClassCastException.
		final Table nativeTable = (Table) table.getNativeWidget();

		table.setLayoutData(new GridData(GridData.FILL_BOTH));

		// Create the Table Viewer
		final TableViewer tableViewer = new TableViewer(nativeTable);
		// One instance serves as both content and label provider, so the array it stores in
		// inputChanged is the one whose rows get labelled.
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
		// 400 gives 199 + 199. If the table has no width yet (x is 0), each column falls back to
		// 150.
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

		// The nine slots are the eight optional customer fields plus the additional-information
		// row that is always added. A new field needs a larger capacity, or the last write
		// overflows the array. The data must be non-null here.
		int maxNumber = 9;
		final TabTableData[] elements = new TabTableData[maxNumber];

		// Count for the data
		int count = 0;

		// First Name
		if (data.getCustomerFirstname() != null
				&& !data.getCustomerFirstname().equals("")) {
			
			// Each optional field is shown only when it is non-null and non-empty. The row order
			// stays fixed, and count always points at the next free slot.
			elements[count] = new TabTableData();
			elements[count].setKey(Messages.READING_CUSTOMER_FIRSTNAME);
			elements[count].setValue(data.getCustomerFirstname());
			count++;
			
		}

		// Lastname
		if (data.getCustomerLastname() != null
				&& !data.getCustomerLastname().equals("")) {

			elements[count] = new TabTableData();
			elements[count].setKey(Messages.READING_CUSTOMER_LASTNAME);
			elements[count].setValue(data.getCustomerLastname());
			count++;

		}

		// Street
		if (data.getCustomerStreet() != null
				&& !data.getCustomerStreet().equals("")) {

			elements[count] = new TabTableData();
			elements[count].setKey(Messages.READING_CUSTOMER_STREET);
			elements[count].setValue(data.getCustomerStreet());
			count++;

		}

		// Street number
		if (data.getCustomerStreetNumber() != null
				&& !data.getCustomerStreetNumber().equals("")) {
			
			elements[count] = new TabTableData();
			elements[count].setKey(Messages.READING_CUSTOMER_STREET_NUMBER);
			elements[count].setValue(data.getCustomerStreetNumber());
			count++;

		}

		// Street number addon
		if (data.getCustomerStreetNumberAddon() != null
				&& !data.getCustomerStreetNumberAddon().equals("")) {

			elements[count] = new TabTableData();
			elements[count].setKey(Messages.READING_CUSTOMER_STREET_NUMBER_ADDON);
			elements[count].setValue(data.getCustomerStreetNumberAddon());
			count++;
			
		}

		// Postal
		if (data.getCustomerPostal() != null
				&& !data.getCustomerPostal().equals("")) {

			elements[count] = new TabTableData();
			elements[count].setKey(Messages.READING_CUSTOMER_POSTAL);
			elements[count].setValue(data.getCustomerPostal());
			count++;
			
		}

		// City
		if (data.getCustomerCity() != null
				&& !data.getCustomerCity().equals("")) {

			elements[count] = new TabTableData();
			elements[count].setKey(Messages.READING_CUSTOMER_CITY);
			elements[count].setValue(data.getCustomerCity());
			count++;
			
		}
		
		// Phone
		if (data.getCustomerPhone() != null
				&& !data.getCustomerPhone().equals("")) {

			elements[count] = new TabTableData();
			elements[count].setKey(Messages.READING_CUSTOMER_PHONE);
			elements[count].setValue(data.getCustomerPhone());
			count++;
			
		}

		// Additional Information
		elements[count] = new TabTableData();
		// This row is added even when the additional information is null or empty, so the table is
		// never empty and always ends with it.
		elements[count].setKey(Messages.READING_CUSTOMER_ADDITIONAL_INFO);
		elements[count].setValue(data.getCustomerAdditionalInfo());
		count++;

		// Create new table with appropriate array index
		final TabTableData[] finalElements = new TabTableData[count];

		// The copy drops the unused trailing slots, so no null element reaches the viewer. For
		// example, first name, city and additional information give three rows.
		for (int i = 0; i < count; i++) {
			// Copy the existing data
			finalElements[i] = elements[i];
		}

		// Return the data
		return finalElements;

	}
}
