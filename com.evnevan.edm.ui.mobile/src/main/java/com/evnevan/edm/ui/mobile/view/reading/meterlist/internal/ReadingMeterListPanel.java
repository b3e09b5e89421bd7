/*
 * Builds a panel that lists the metering points of a reading tour, with a title showing the tour
 * name, a read/total counter with a progress bar, a filter dropdown and a JFace table. The
 * constructor gets the look-and-feel service and builds these sections top to bottom.
 * setTourSelection picks a column set from the kind of tour, resets the filter, hands the tour's
 * meters to the table viewer and refreshes the counter. The filter combo's entry 0 is a blank
 * entry meaning no filter, and entry n maps to filters.get(n - 1); both the selection listener and
 * getActiveFilter rely on this offset. The counter and progress bar take their numbers from the
 * viewer's content provider, so they are refreshed after each change of input.
 */
package com.evnevan.edm.ui.mobile.view.reading.meterlist.internal;

import com.evnevan.base.exception.ExceptionMessages;
import com.evnevan.edm.tour.dao.ReadingTour;
import com.evnevan.edm.tour.dao.TableLayout;
import com.evnevan.edm.tour.filter.dao.TourFilter;
import com.evnevan.edm.tour.filter.manager.ITourFilterManager;
import com.evnevan.edm.tour.manager.ITourManager;
import com.evnevan.edm.ui.mobile.osgi.internal.Activator;
import com.evnevan.edm.ui.mobile.util.internal.Messages;
import com.evnevan.lookandfeel.IDropdownList;
import com.evnevan.lookandfeel.ILabel;
import com.evnevan.lookandfeel.ILookAndFeelManager;
import com.evnevan.lookandfeel.IProgressBar;
import com.evnevan.lookandfeel.ITable;
import com.evnevan.lookandfeel.event.AbstractS4SelectionListener;
import com.evnevan.lookandfeel.layout.FormGridLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.osgi.service.log.LogService;

public class ReadingMeterListPanel {

	/**
	 * Factory for every widget and composite in the panel, fetched once from the Activator in the
	 * constructor.
	 */
	private final ILookAndFeelManager lookAndFeelManager;
	private IProgressBar progressBar;
	private ILabel nrOfNrLabel;
	private ILabel tourNameLabel;
	private ITable metersTable;
	/**
	 * Holds a blank entry followed by one name per entry of filters, in the same order.
	 */
	private IDropdownList filterCombo;
	/**
	 * Assigned in addTable and set back to null only by disposeTableViewer.
	 */
	private TableViewer tableViewer = null;
	/**
	 * represents the current tour, if it has been selected already.
	 */
	private ReadingTour tour;
	/**
	 * Is the current tour already running
	 */
	private boolean isTourRunning = false;

	/**
	 * Stays null when the service is not registered; the combo then gets no items and filters is
	 * never assigned.
	 */
	private ITourFilterManager tourFilterManager;
	private ITourManager tourManager;

	/**
	 * the list of filters to be displayed
	 */
	private List filters;
	/**
	 * is the list meters filtered
	 */
	private boolean isFiltered = false;

	/**
	 * Width in pixels given to every column that createColumn adds.
	 */
	private static final int DEFAULT_COLUMN_WIDTH = 73;
	
	/**
	 * Created before addTable runs, because addTable installs it on the viewer;
	 * updateProgressAndLabel later reads the counts from it.
	 */
	private MeterTableContentProvider contentprovider;

	/**
	 * The section order matters: contentprovider must exist before addTable. The filter listener
	 * refers to tableViewer, which is only assigned later in addTable, but the listener runs only
	 * when the user picks an entry.
	 */
	public ReadingMeterListPanel(final Composite parent) {
		Activator activator = Activator.getInstance();
		lookAndFeelManager = (ILookAndFeelManager) activator.getService(ILookAndFeelManager.class);
		contentprovider = new MeterTableContentProvider(this);
		

		final Composite innerComposite = lookAndFeelManager.createComposite(parent);
		// A single-column grid, so the title, progress, filter and table sections stack vertically
		// in the order they are added.
		innerComposite.setLayout(lookAndFeelManager.getLayoutFactory().createGridLayout(1, false));

		addTitle(innerComposite);
		addProgress(innerComposite);
		addFilter(innerComposite);
		addTable(innerComposite);
	}

	private void addTitle(final Composite parent) {
		final Composite titleComposite = lookAndFeelManager.createComposite(parent);
		final FormGridLayout titleLayout = new FormGridLayout();
		titleLayout.marginWidth = 3;
		titleComposite.setLayout(titleLayout);
		titleComposite.setLayoutData(new GridData(GridData.GRAB_HORIZONTAL | GridData.FILL_HORIZONTAL));

		lookAndFeelManager.createTitle(titleComposite, Messages.METERS_LIST);
		// Empty until setTourSelection writes the tour name into it.
		tourNameLabel = lookAndFeelManager.createTitle(titleComposite, "");

	}

	private void addProgress(final Composite parent) {
		final Composite innerComposite = lookAndFeelManager.createComposite(parent);
		innerComposite.setLayoutData(new GridData(GridData.GRAB_HORIZONTAL | GridData.FILL_HORIZONTAL));
		final FormGridLayout layout = new FormGridLayout();
		innerComposite.setLayout(layout);

		lookAndFeelManager.createLabel(innerComposite, Messages.METERS_READ);

		// Two-column grid so the progress bar and the count label share one row; the bar grabs the
		// spare width.
		final Composite progressComposite = lookAndFeelManager.createComposite(innerComposite);
		progressComposite.setLayout(lookAndFeelManager.getLayoutFactory().createGridLayout(2, false));
		progressComposite.setLayoutData(new GridData(GridData.GRAB_HORIZONTAL | GridData.FILL_HORIZONTAL));

		
		progressBar = lookAndFeelManager.createProgressBar(progressComposite);
		progressBar.setLayoutData(new GridData(GridData.GRAB_HORIZONTAL | GridData.FILL_HORIZONTAL));

		// Filled with the "read of total" text by updateProgressAndLabel.
		nrOfNrLabel = lookAndFeelManager.createLabel(progressComposite, "");

	}

	private void addFilter(final Composite parent) {
		filterCombo = lookAndFeelManager.createCombo(parent);
		// Aligned to the right end of the single-column parent grid.
		filterCombo.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
		Activator activator = Activator.getInstance();
		tourFilterManager = (ITourFilterManager) activator.getService(ITourFilterManager.class);
		if(tourFilterManager == null) {
			Activator.getInstance().log(LogService.LOG_ERROR, this,ExceptionMessages.BASE_1, ITourFilterManager.class.getName());
		} else {
			final List comboEntries = new ArrayList();
			// first is none!

			try {
				// The blank entry takes index 0, so combo index i > 0 maps to filters.get(i - 1).
				// Example: with filters [A, B] the items are ["", "A", "B"], and picking index 2
				// selects B.
				comboEntries.add("");
				filters = tourFilterManager.getAllTourFilter();
				
				TourFilter filter;
				for(Iterator i = filters.iterator();i.hasNext();) {
					filter = (TourFilter) i.next();
					comboEntries.add(filter.getName());
				}
			} catch (Exception e) {
				// The combo is still filled with whatever names were collected before the failure,
				// and at least the blank entry is there.
				Activator.getInstance().log(LogService.LOG_ERROR, this,e);
			}
			final String[] comboText = new String[comboEntries.size()];
			comboEntries.toArray(comboText);
			filterCombo.setItems(comboText);
		}

		filterCombo.addSelectionListener(new AbstractS4SelectionListener() {
			public final void widgetSelected(final SelectionEvent event) {
				// With no tour selected there is no meter list to filter.
				if (tour == null) {
					return;
				}

				final List meters = tour.getMeteringPoint();

				List visibleMeters;
			
				// Index 0 is the blank entry, so the full meter list is shown.
				if (filterCombo.getSelectionIndex() == 0) {
					visibleMeters = meters;
					isFiltered = false;
				} else {
					TourFilter filter  = (TourFilter) filters.get(filterCombo.getSelectionIndex() - 1);
					try {
						// On success the filtered list becomes the input. On failure the code
						// falls back to the full list and marks the view as unfiltered, so
						// isFiltered always matches what is shown.
						visibleMeters = tourFilterManager.applyFilter(filter.getId(), meters);
						isFiltered = true;
					} catch (Exception e) {
						Activator.getInstance().log(LogService.LOG_ERROR, this,e);
						visibleMeters = meters;
						isFiltered = false;
					}
				}
				tableViewer.setInput(visibleMeters);

				// Called after the input changes so the counter and bar show the numbers for the
				// list now displayed.
				updateProgressAndLabel();
			}
		});
	}

	private void addTable(final Composite parent) {
		metersTable = lookAndFeelManager.createTable(parent, false);
		metersTable.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		// The native SWT table is unwrapped so the JFace viewer can wrap it and createColumn can
		// add columns to it directly.
		final Table table = (Table) metersTable.getNativeWidget();
		tableViewer = new TableViewer(table);
		
		tableViewer.setContentProvider(contentprovider);
		tableViewer.setLabelProvider(new MeterTableLabelProvider(tableViewer));

	}


	private void createColumn(final List columns, final String columnText) {
		// The header text is recorded in the same order as the SWT column is added, so the
		// returned list can later serve as the viewer's column properties by index.
		columns.add(columnText);
		final Table table = (Table) metersTable.getNativeWidget();
		final TableColumn column = new TableColumn(table, SWT.LEFT);
		column.setText(columnText);
		column.setWidth(DEFAULT_COLUMN_WIDTH);
		// Header-click sorting is attached only when the tour is not running, so isTourRunning
		// must already be set before the columns are built.
		if(!isTourRunning) {
			column.addSelectionListener(new TableHeaderSortingSelectionListener(columnText, tableViewer));
		}
		
		
	}

	/**
	 * Turns each TableLayout into a column. Each column key is looked up as a declared field of
	 * Messages, and that field's value is used as the header text. Example: a key naming
	 * READING_LOCATION gives the same header as Messages.READING_LOCATION.
	 */
	private List createColumns(final List tableColumnsLayout) {
		final List columns = new ArrayList();
		for (final Iterator i = tableColumnsLayout.iterator(); i.hasNext();) {
			final TableLayout layout = (TableLayout) i.next();
			Class messageClass;

			try {
				// the column key names a field of the Messages class holding the header text
				messageClass = Messages.class;
				Field columnHeaderText = messageClass.getDeclaredField(layout.getColumnKey());
				// The field is static, so the object passed to get is ignored.
				createColumn(columns, (String) columnHeaderText.get(messageClass));
			} catch (Exception e) {

				Activator.getInstance().log(LogService.LOG_ERROR, this,e);
				// Any failure, such as an unknown field name or a value that is not a String, is
				// logged and the raw key is used as the header, so no layout entry is dropped.
				createColumn(columns, layout.getColumnKey());
			}
		}
		return columns;
	}

	/**
	 * Creates a column layout for an adhoc device read for mode Detail
	 */
	private List createDetailedAdHocColumns() {
		// Starts with the same four columns as the fast layout, then adds the volume and energy
		// readings and their due dates.
		final List columns = new ArrayList();

		createColumn(columns, Messages.READING_METER_DEVICE_NUMBER);
		createColumn(columns, Messages.READING_METER_DEVICE_KEY);
		createColumn(columns, Messages.READING_METER_MEDIUM);
		createColumn(columns, Messages.READING_VALUE_RSSI);
		createColumn(columns, Messages.READING_VALUE_CURRENT_VOLUME);
		createColumn(columns, Messages.READING_VALUE_CURRENT_DUE_DATE1_VOLUME);
		createColumn(columns, Messages.READING_VALUE_CURRENT_DUE_DATE1_DATE_VOLUME);
		createColumn(columns, Messages.READING_VALUE_CURRENT_ENERGY);
		createColumn(columns, Messages.READING_VALUE_CURRENT_DUE_DATE1_ENERGY);
		createColumn(columns, Messages.READING_VALUE_CURRENT_DUE_DATE1_DATE_ENERGY);

		return columns;
	}
	
	/**
	 * Creates a column layout for an adhoc device read for mode fast
	 */
	private List createFastAdHocColumns() {
		// The first four columns of the detailed ad hoc layout, without any reading values.
		final List columns = new ArrayList();

		createColumn(columns, Messages.READING_METER_DEVICE_NUMBER);
		createColumn(columns, Messages.READING_METER_DEVICE_KEY);
		createColumn(columns, Messages.READING_METER_MEDIUM);
		createColumn(columns, Messages.READING_VALUE_RSSI);

		return columns;
	}

	/**
	 * Creates the default column layout for a guided reading tour
	 */
	private List createDefaultGuidedColumns() {
		final List columns = new ArrayList();

		createColumn(columns, Messages.READING_METER_DEVICE_NUMBER);
		createColumn(columns, Messages.READING_LOCATION);
		createColumn(columns, Messages.READING_VALUE_CURRENT_VOLUME);
		createColumn(columns, Messages.READING_VALUE_CURRENT_ENERGY);

		return columns;
	}

	/**
	 * Creates the default column layout for a meter replacement
	 */
	private List createReplacementColumns() {
		// The four default guided columns followed by three replacement-specific columns.
		final List columns = new ArrayList();

		createColumn(columns, Messages.READING_METER_DEVICE_NUMBER);
		createColumn(columns, Messages.READING_LOCATION);
		createColumn(columns, Messages.READING_VALUE_CURRENT_VOLUME);
		createColumn(columns, Messages.READING_VALUE_CURRENT_ENERGY);
		createColumn(columns, Messages.READING_REPLACMENT_METER_NUMBER);
		createColumn(columns, Messages.READING_REPLACEMENT_DATE);
		createColumn(columns, Messages.REPLACEMENT_STATUS);

		return columns;

	}
	
	/**
	 * Creates all Columns  for a guided reading tour
	 */
	private List createAllColumns() {
		// The order of the calls below sets the left-to-right order of the table columns.
		final List columns = new ArrayList();


		createColumn(columns, Messages.READING_METER_DEVICE_NUMBER);
		createColumn(columns, Messages.READING_METER_DEVICE_ID);
		createColumn(columns, Messages.READING_METER_DEVICE_KEY);
		createColumn(columns, Messages.READING_METER_MEDIUM);
		createColumn(columns, Messages.READING_METER_ADDITIONAL_INFO);
		createColumn(columns, Messages.READING_LOCATION);
		createColumn(columns, Messages.READING_LOCATION_FIRSTNAME);
		createColumn(columns, Messages.READING_LOCATION_LASTNAME);
		createColumn(columns, Messages.READING_LOCATION_STREET);
		createColumn(columns, Messages.READING_LOCATION_STREET_NUMBER);
		createColumn(columns, Messages.READING_LOCATION_STREET_NUMBER_ADDON);
		createColumn(columns, Messages.READING_LOCATION_POSTAL);
		createColumn(columns, Messages.READING_LOCATION_CITY);
		createColumn(columns, Messages.READING_LOCATION_PHONE);
		createColumn(columns, Messages.READING_LOCATION_DIGICODE);
		createColumn(columns, Messages.READING_LOCATION_ADDITIONAL_INFO);
		createColumn(columns, Messages.READING_CUSTOMER_FIRSTNAME);
		createColumn(columns, Messages.READING_CUSTOMER_LASTNAME);
		createColumn(columns, Messages.READING_CUSTOMER_STREET);
		createColumn(columns, Messages.READING_CUSTOMER_STREET_NUMBER);
		createColumn(columns, Messages.READING_CUSTOMER_STREET_NUMBER_ADDON);
		createColumn(columns, Messages.READING_CUSTOMER_POSTAL);
		createColumn(columns, Messages.READING_CUSTOMER_CITY);
		createColumn(columns, Messages.READING_CUSTOMER_PHONE);
		createColumn(columns, Messages.READING_CUSTOMER_ADDITIONAL_INFO);
		createColumn(columns, Messages.READING_VALUE_RSSI);
		createColumn(columns, Messages.READING_VALUE_CURRENT_ENERGY);
		createColumn(columns, Messages.READING_VALUE_CURRENT_CONSUMPTION_ENERGY);
		createColumn(columns, Messages.READING_VALUE_CURRENT_DATE_ENERGY);
		createColumn(columns, Messages.READING_VALUE_CURRENT_DUE_DATE1_ENERGY);
		createColumn(columns, Messages.READING_VALUE_CURRENT_DUE_DATE1_DATE_ENERGY);
		createColumn(columns, Messages.READING_VALUE_CURRENT_DUE_DATE2_ENERGY);
		createColumn(columns, Messages.READING_VALUE_CURRENT_DUE_DATE2_DATE_ENERGY);
		createColumn(columns, Messages.READING_VALUE_CURRENT_CONSUMPTION_DUE_DATE1_ENERGY);
		createColumn(columns, Messages.READING_VALUE_CURRENT_CONSUMPTION_DUE_DATE2_ENERGY);
		createColumn(columns, Messages.READING_VALUE_CURRENT_TARIF1_ENERGY);
		createColumn(columns, Messages.READING_VALUE_CURRENT_TARIF2_ENERGY);
		createColumn(columns, Messages.READING_VALUE_CURRENT_CONSUMPTION_TARIF1_ENERGY);
		createColumn(columns, Messages.READING_VALUE_CURRENT_CONSUMPTION_TARIF2_ENERGY);
		createColumn(columns, Messages.READING_VALUE_PREVIOUS_ENERGY);
		createColumn(columns, Messages.READING_VALUE_PREVIOUS_DATE_ENERGY);
		createColumn(columns, Messages.READING_VALUE_PREVIOUS_DUE_DATE1_ENERGY);
		createColumn(columns, Messages.READING_VALUE_PREVIOUS_DUE_DATE2_ENERGY);
		createColumn(columns, Messages.READING_VALUE_PREVIOUS_TARIF1_ENERGY);
		createColumn(columns, Messages.READING_VALUE_PREVIOUS_TARIF2_ENERGY);
		createColumn(columns, Messages.READING_VALUE_CURRENT_VOLUME);
		createColumn(columns, Messages.READING_VALUE_CURRENT_CONSUMPTION_VOLUME);
		createColumn(columns, Messages.READING_VALUE_CURRENT_DATE_VOLUME);
		createColumn(columns, Messages.READING_VALUE_CURRENT_DUE_DATE1_VOLUME);
		createColumn(columns, Messages.READING_VALUE_CURRENT_DUE_DATE1_DATE_VOLUME);
		createColumn(columns, Messages.READING_VALUE_CURRENT_DUE_DATE2_VOLUME);
		createColumn(columns, Messages.READING_VALUE_CURRENT_DUE_DATE2_DATE_VOLUME);
		createColumn(columns, Messages.READING_VALUE_CURRENT_CONSUMPTION_DUE_DATE1_VOLUME);
		createColumn(columns, Messages.READING_VALUE_CURRENT_CONSUMPTION_DUE_DATE2_VOLUME);
		createColumn(columns, Messages.READING_VALUE_CURRENT_TARIF1_VOLUME);
		createColumn(columns, Messages.READING_VALUE_CURRENT_TARIF2_VOLUME);
		createColumn(columns, Messages.READING_VALUE_CURRENT_CONSUMPTION_TARIF1_VOLUME);
		createColumn(columns, Messages.READING_VALUE_CURRENT_CONSUMPTION_TARIF2_VOLUME);
		createColumn(columns, Messages.READING_VALUE_PREVIOUS_VOLUME);
		createColumn(columns, Messages.READING_VALUE_PREVIOUS_DATE_VOLUME);
		createColumn(columns, Messages.READING_VALUE_PREVIOUS_DUE_DATE1_VOLUME);
		createColumn(columns, Messages.READING_VALUE_PREVIOUS_DUE_DATE2_VOLUME);
		createColumn(columns, Messages.READING_VALUE_PREVIOUS_TARIF1_VOLUME);
		createColumn(columns, Messages.READING_VALUE_PREVIOUS_TARIF2_VOLUME);
		createColumn(columns, Messages.READING_VALUE_RETURN_TEMPERATURE);
		createColumn(columns, Messages.READING_VALUE_FLOW_TEMPERATURE);
		createColumn(columns, Messages.READING_VALUE_TEMPERATURE_DIFFERENCE);
		createColumn(columns, Messages.READING_VALUE_FLOW);
		createColumn(columns, Messages.READING_VALUE_POWER);
		createColumn(columns, Messages.READING_VALUE_HOUR_RUN_COUNTER);
		createColumn(columns, Messages.READING_VALUE_ERRORS_DAY_COUNTER);
		createColumn(columns, Messages.READING_VALUE_ALARM);

		return columns;
	}


	// Public interface

	public final void setTourSelection(final ReadingTour tour, final boolean isTourRunning) {
		this.tour = tour;
		// Stored before any column is created, because createColumn reads it to decide whether
		// headers sort.
		this.isTourRunning = isTourRunning;
		// With a null tour, only the fields are updated; the columns, table contents and labels
		// keep what they showed before.
		if (tour != null) {

			List columnsList = new ArrayList();

			// The replacement check comes first, so a tour that is both a replacement tour and an
			// ad hoc tour gets the replacement columns.
			if(tour.isReplacementTour()) {
				columnsList = createReplacementColumns();
			} else if (tour.isAdHocTour()) {
				// mode 0 is the detailed ad hoc read
				if(tour.getTourMode()==ReadingTour.TOUR_MODE_DETAILED) {
					columnsList = createDetailedAdHocColumns();
				} else {
					columnsList = createFastAdHocColumns();
				}
			}else {
				// Guided tours always start with the four default columns, and any columns from
				// the tour's own layout are appended after them.
				columnsList = createDefaultGuidedColumns();

				final List tableColumnsLayout = tour.getTableLayout();
				if (tableColumnsLayout != null && !tableColumnsLayout.isEmpty()) {
					columnsList.addAll(createColumns(tableColumnsLayout));
				}
			}

			final String[] columns = (String[]) columnsList.toArray(new String[columnsList.size()]);
			// The header texts become the column properties in column order, so the index of a
			// property equals the index of its column.
			tableViewer.setColumnProperties(columns);
			
			// the new tour is shown unfiltered
			isFiltered = false;
			// Blank text matches combo entry 0, the unfiltered state that isFiltered was just set
			// to.
			filterCombo.setText("");
			tableViewer.setInput(tour.getMeteringPoint());
			
			tourNameLabel.setText(tour.getTourName());
			updateProgressAndLabel();
		}
	}

	/**
	 * Reads both counts from the viewer's content provider and shows them through the NR_OF_NR
	 * pattern, read count first and total second. The progress bar runs from 0 to the total with
	 * the read count as its position; for example, 3 read of 10 fills 30%.
	 */
	public final void updateProgressAndLabel() {

		final MeterTableContentProvider contentProvider = (MeterTableContentProvider) tableViewer.getContentProvider();
		
		final int nrOfReadMeters = contentProvider.getNrOfReadMeters();
		final int nrOfMeters = contentProvider.getNrOfMeters();

		final String labelText = NLS.bind(Messages.NR_OF_NR, new Integer(nrOfReadMeters), new Integer(nrOfMeters));
		nrOfNrLabel.setText(labelText);
		// The parent is laid out again because the new text can be longer than the old one and the
		// label must be resized to show it.
		nrOfNrLabel.getNativeWidget().getParent().layout();

		progressBar.setMinimum(0);
		progressBar.setMaximum(nrOfMeters);
		progressBar.setSelection(nrOfReadMeters);
	}

	/**
	 * Sets the tour's full meter list as input again, if there is a tour, and then refreshes the
	 * rows with their labels updated.
	 */
	public final void updateTable() {
		if (tour != null) {
			final List meteringpoints = tour.getMeteringPoint();
			tableViewer.setInput(meteringpoints);
		}
		tableViewer.refresh(true);
	}

	public final boolean isDisposed() {
		// The panel counts as disposed once its count label's native widget is disposed.
		return nrOfNrLabel.getNativeWidget().isDisposed();
	}

	public final TableViewer getTableViewer() {
		return tableViewer;
	}

	public final ISelection getTableSelection() {
		return tableViewer.getSelection();
	}

	public final void disposeTableViewer() {
		// Only drops the reference; the SWT table itself is not disposed here.
		tableViewer = null;
	}

	public final ReadingTour getReadingTour() {
		return tour;
	}

	public final boolean isTourRunning() {
		return isTourRunning;
	}

	public final boolean isFiltered() {
		return isFiltered;
	}

	/**
	 * Uses the same index-minus-one mapping as the combo listener; returns null whenever the list
	 * is shown unfiltered.
	 */
	public final TourFilter getActiveFilter() {
		if(isFiltered) {
			return (TourFilter)filters.get(filterCombo.getSelectionIndex()-1);
		}
		return null;
	}

	public void disposeContentProvider() {
		// Releases the content provider that was created in the constructor and installed on the
		// viewer.
		contentprovider.dispose();
	}
}
