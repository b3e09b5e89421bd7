package com.evnevan.edm.ui.mobile.view.reading.details.internal;

import com.evnevan.edm.tour.dao.ReadingTour;
import com.evnevan.edm.ui.mobile.osgi.internal.Activator;
import com.evnevan.edm.ui.mobile.view.reading.meterlist.internal.MeterTableContentData;
import com.evnevan.lookandfeel.ILookAndFeelManager;
import com.evnevan.lookandfeel.ITabbedFolder;
import com.evnevan.lookandfeel.ITable;
import com.evnevan.lookandfeel.widgets.tab.TabBody;
import com.evnevan.semantic.alarm.IAlarm;
import com.evnevan.semantic.alarm.IAlarmProvider;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;

/**
 * Alarms of the meter data
 */
public class ReadingMeterAlarmsTabBody extends TabBody {

	/** Default width of Columns */
	private static final int DEFAULT_COLUMN_WIDTH = 150;

	/** MEter data to show */
	private MeterTableContentData data = null;
	
	/** Tour of the data to show */
	private ReadingTour tour = null;

	/** Reference to the look and feel manager */
	private final ILookAndFeelManager lookAndFeelManager;
	
	/** The Alarm provider */
	private IAlarmProvider alarmProvider;

	/**
	 * Create the alarms Tab body
	 * 
	 * @param parent
	 *            Parent tabbed folder
	 * @param style
	 *            SWT style
	 * @param label
	 *            Tab label
	 * @param data
	 *            meter table data
	 * @param tour
	 *            Tour for which the data should be shown            
	 */
	public ReadingMeterAlarmsTabBody(final ITabbedFolder parent, final int style,
			final String label, final MeterTableContentData data, final ReadingTour tour) {
		// The tour must not be null, because its mode is read a few lines below.
		super(parent, style, label);

		// Save the Data
		this.data = data;
		this.tour = tour;

		// Read the LookandFeel Manager
		lookAndFeelManager = (ILookAndFeelManager) Activator.getInstance()
				.getService(ILookAndFeelManager.class);
		
		// Check wether the Meter Data have to be replaced by
		// Interpreted data first
		if (tour.getTourMode() == ReadingTour.TOUR_MODE_FAST) {

			// Interpret the telegram data
			TelegramDataInterpreter interpreter = new TelegramDataInterpreter(
					data, tour);
			// This has to run before addTable, which reads the alarms from this.data. In fast mode
			// the alarms shown come from the interpreted data, not the data passed in.
			this.data = interpreter.interpretData();
		}
		// Get the Alarm provider
		alarmProvider = (IAlarmProvider) Activator.getInstance()
				.getService(IAlarmProvider.class);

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
		// With a measured width of 301 pixels, each column gets 301 / 2 - 1 = 149. A table not yet
		// laid out reports 0, so both columns fall back to 150.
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

		// This stays null when there are no alarms. The copy loop below then runs zero times and
		// an empty array is returned.
		TabTableData[] elements = null;

		// Count for the data
		int iCount = 0;

		// Get the alarms
		IAlarm[] alarms = data.getValueErrors();

		String strAlarm = "";
		
		if (alarms != null) {
			// The array is sized for the worst case. Skipped alarms leave trailing slots empty,
			// and the compaction below drops them.
			elements = new TabTableData[alarms.length];

			for (int i=0;i<alarms.length;i++) {

				if (alarms[i] == null) {
					continue;
				}
				
				// Get the alarm name
				strAlarm = alarms[i].getName();
				// The label falls back from the alarm's own name, to its normalized alarm's name,
				// to its ID. An alarm with none of these is left out.
				if (strAlarm == null || strAlarm.length() < 1) {
					
					// Get the normalized Alarm
					IAlarm normalarm = alarms[i].getNormAlarm();
					if (normalarm != null) {
						strAlarm = normalarm.getName();
					}
				}
		
				if (strAlarm == null || strAlarm.length() < 1) {
					
					strAlarm = alarms[i].getID();
				}
				
				if (strAlarm != null && !strAlarm.equals("")) {
					
					elements[iCount] = new TabTableData();
					// The key is the running number among shown alarms, so skipped alarms leave no
					// gaps: 0, 1, 2 and so on.
					elements[iCount].setKey(String.valueOf(iCount));
					elements[iCount].setValue(strAlarm);
					iCount++;
				}
			}
		}
			
		// Only the filled slots are copied, so the viewer never gets null elements.
		final TabTableData[] fixedElements = new TabTableData[iCount];

		for (int count = 0; count < iCount; count++) {
			// Copy the existing data
			fixedElements[count] = elements[count];
		}

		elements = fixedElements;

		// Return the data
		return elements;

	}
}
