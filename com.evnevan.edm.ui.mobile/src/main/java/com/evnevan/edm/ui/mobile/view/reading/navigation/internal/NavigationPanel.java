package com.evnevan.edm.ui.mobile.view.reading.navigation.internal;

import com.evnevan.edm.tour.dao.ReadingTour;
import com.evnevan.edm.ui.mobile.osgi.internal.Activator;
import com.evnevan.edm.ui.mobile.util.internal.Messages;
import com.evnevan.lookandfeel.ILabel;
import com.evnevan.lookandfeel.ILookAndFeelManager;
import com.evnevan.lookandfeel.IProgressBar;
import com.evnevan.lookandfeel.layout.FormGridLayout;
import com.evnevan.lookandfeel.layout.ScrolledWrapperLayout;

import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.osgi.service.log.LogService;

@SuppressWarnings("nls")
public class NavigationPanel {

	/**
	 * Interface to the UI.
	 */
	private final ILookAndFeelManager lookAndFeelManager;

	/**
	 * The progress bar.
	 */
	private IProgressBar progressBar;

	/**
	 * The label next to the progress bar showing the number of meters
	 * read/replaced.
	 */
	private ILabel nrOfNrLabel;

	/**
	 * The title label for the tour name.
	 */
	private ILabel tourNameLabel;

	/**
	 * The label next to the progress bar showing its function.
	 */
	private ILabel nrOfNrText;

	/**
	 * The reading status of the next meter: read or not read.
	 */
	private ILabel statusText;

	/**
	 * Current tour selected for reading.
	 */
	private ReadingTour tour;

	/**
	 * The state of the tour: running or not?
	 */
	private boolean isTourRunning = false;

	/**
	 * This is the interface for all getters and setters needed in this class.
	 */
	private NavigationPanelContentProvider contentprovider;

	/**
	 * Metering point device number
	 */
	private ILabel meternumbertext;

	private ILabel customernametext;

	private ILabel streettext;

	private ILabel citytext;

	private ILabel digicodetext;

	private ILabel additionalinfotext;

	/**
	 * Constructor to create and init a navigation panel.
	 * 
	 * @param parent
	 */
	@SuppressWarnings("rawtypes")
	public NavigationPanel(Composite parent) {
		super();

		// get LookAndFeelManager service from OSGI
		lookAndFeelManager = (ILookAndFeelManager) Activator.getInstance()
				.getService(ILookAndFeelManager.class);

		// container composite
		Composite innerComposite = lookAndFeelManager.createComposite(parent);
		// A single column, so the title, progress and field blocks added below stack vertically.
		innerComposite.setLayout(lookAndFeelManager.getLayoutFactory().createGridLayout(1, false));

		// scrolling enbalbed wrapper
		Composite scrolledWrapper = lookAndFeelManager.createComposite(innerComposite);
		// The wrapper takes all space left in the container; the scrolled composite inside it
		// scrolls vertically only.
		scrolledWrapper.setLayout(new ScrolledWrapperLayout());
		scrolledWrapper.setLayoutData(new GridData(GridData.FILL_BOTH));

		// scrolled composite
		final Composite scrolledComposite = lookAndFeelManager
				.createScrolledComposite(scrolledWrapper, false, true);

		// main layout
		GridLayout globallayout = lookAndFeelManager.getLayoutFactory().createGridLayout(1, false);
		scrolledComposite.setLayout(globallayout);

		// Children are laid out in creation order, so these three calls fix the top-to-bottom
		// order of title, progress and fields.
		addTitle(scrolledComposite);

		addProgress(scrolledComposite);

		addFields(scrolledComposite);
	}

	/**
	 * Set the content provider supplying the displayed values.
	 * 
	 * @param contentprovider
	 */
	public final void setContentProvider(NavigationPanelContentProvider contentprovider) {

		this.contentprovider = contentprovider;
	}

	/**
	 * Add the title to the given parent
	 * 
	 * @param parent
	 */
	@SuppressWarnings({ "rawtypes" })
	private void addTitle(Composite parent) {

		Composite titleComposite = lookAndFeelManager.createComposite(parent);
		FormGridLayout layout = new FormGridLayout();
		layout.marginWidth = 3;
		titleComposite.setLayout(layout);
		titleComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		lookAndFeelManager.createTitle(titleComposite, Messages.NAVIGATION_VIEW);

		// Created empty; setTourSelection fills it with the tour name once a valid tour is
		// selected.
		tourNameLabel = lookAndFeelManager.createTitle(titleComposite, "");
	}

	/**
	 * Add the progress bar to the given parent.
	 * 
	 * @param parent
	 * 
	 */
	@SuppressWarnings({ "rawtypes" })
	private void addProgress(Composite parent) {

		Composite progresscontainercomposite = lookAndFeelManager.createComposite(parent);
		progresscontainercomposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		FormGridLayout layout = new FormGridLayout();
		progresscontainercomposite.setLayout(layout);

		// Created before the progress composite, so the caption comes first in this container.
		nrOfNrText = lookAndFeelManager.createLabel(progresscontainercomposite, "");

		Composite progresscomposite = lookAndFeelManager.createComposite(progresscontainercomposite);
		// Two columns hold the progress bar and the count label side by side.
		progresscomposite.setLayout(lookAndFeelManager.getLayoutFactory().createGridLayout(2, false));
		progresscomposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		progressBar = lookAndFeelManager.createProgressBar(progresscomposite);
		progressBar.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		nrOfNrLabel = lookAndFeelManager.createLabel(progresscomposite, "");
	}

	/**
	 * Add the input fields to the given parent.
	 * 
	 * @param parent
	 */
	@SuppressWarnings("rawtypes")
	private void addFields(Composite parent) {

		Composite fieldscomposite = lookAndFeelManager.createComposite(parent);
		fieldscomposite.setLayoutData(new GridData(GridData.FILL_BOTH));

		FormGridLayout layout = new FormGridLayout();
		layout.horizontalSpacing = 12;
		layout.marginHeight = 12;
		layout.verticalSpacing = 6;
		layout.labelMaxLengthProcent = 2;
		fieldscomposite.setLayout(layout);

		// Each caption label is directly followed by its value label, so the form layout can pair
		// them. Keep them in pairs when adding fields.
		lookAndFeelManager.createLabel(fieldscomposite, Messages.READING_METER_DEVICE_NUMBER);
		meternumbertext = lookAndFeelManager.createLabel(fieldscomposite, "");

		lookAndFeelManager.createLabel(fieldscomposite, Messages.REPLACEMENT_STATUS);
		statusText = lookAndFeelManager.createLabel(fieldscomposite, "");

		lookAndFeelManager.createLabel(fieldscomposite, Messages.READING_LOCATION_LASTNAME);
		customernametext = lookAndFeelManager.createLabel(fieldscomposite, "");

		lookAndFeelManager.createLabel(fieldscomposite, Messages.READING_LOCATION_STREET);
		streettext = lookAndFeelManager.createLabel(fieldscomposite, "");

		lookAndFeelManager.createLabel(fieldscomposite, Messages.READING_LOCATION_CITY);
		citytext = lookAndFeelManager.createLabel(fieldscomposite, "");

		lookAndFeelManager.createLabel(fieldscomposite, Messages.READING_LOCATION_DIGICODE);
		digicodetext = lookAndFeelManager.createLabel(fieldscomposite, "");

		lookAndFeelManager.createLabel(fieldscomposite, Messages.READING_LOCATION_ADDITIONAL_INFO);
		additionalinfotext = lookAndFeelManager.createLabel(fieldscomposite, "");

		// A new value label has to be added to this array too, or it is not enabled.
		ILabel[] texts = new ILabel[] { meternumbertext, customernametext,
				streettext, citytext, statusText, digicodetext,
				additionalinfotext };
		for (int i = 0; i < texts.length; i++) {
			texts[i].setEnabled(true);
		}
	}

	/**
	 * Update input fields with new values from content provider.
	 */
	public final void updateFields() {

		// All value labels share one parent, so the meter number label's disposed state covers the
		// whole field block. After dispose() the provider is null and nothing is written.
		if (contentprovider != null
				&& !this.meternumbertext.getNativeWidget().isDisposed()) {
			this.meternumbertext.setText(contentprovider
					.getNextMeterNumber());
			this.customernametext.setText(contentprovider
					.getNextCustomerName());
			this.streettext
					.setText(contentprovider.getNextStreetName());
			this.citytext.setText(contentprovider.getNextCityName());
			this.statusText.setText(contentprovider.getNextReadoutStatus());

			this.digicodetext.setText(contentprovider
					.getNextDigicode());
			this.additionalinfotext.setText(contentprovider
					.getNextAdditionalInfo());

			// layout the parent composite
			this.meternumbertext.getNativeWidget().getParent()
					.layout();
		}
	}

	/**
	 * Update the progress bar and the text label next to it with the new
	 * numbers from content provider like: "x of y Meters read".
	 */
	public final void updateProgressAndLabel() {

		// After dispose() the provider is null, so updates still queued on the UI thread return
		// here without touching widgets.
		if (contentprovider != null
				&& !this.nrOfNrLabel.getNativeWidget().isDisposed()
				&& !this.progressBar.getNativeWidget().isDisposed()) {
			String nrOfLabel = contentprovider.getNrOfLabel();
			int numberOfReadMeters = contentprovider.getNrOfReadMeters();
			int numberOfMeters = contentprovider.getNrOfMeters();

			this.nrOfNrText.setText(nrOfLabel);
			// The read count fills the first placeholder and the total fills the second. For
			// example, 3 and 10 give the "3 of 10" form.
			String labelText = NLS.bind(Messages.NR_OF_NR, new Integer(
					numberOfReadMeters), new Integer(numberOfMeters));

			// set the progress text
			this.nrOfNrLabel.setText(labelText);

			// layout the parent composite
			this.nrOfNrLabel.getNativeWidget().getParent().layout();

			// update the progressbar
			this.progressBar.setMinimum(0);
			// The maximum is set before the selection, so the read count is placed against the new
			// total and not the previous one.
			this.progressBar.setMaximum(numberOfMeters);
			this.progressBar.setSelection(numberOfReadMeters);
		}
	}

	/**
	 * Release the references to widgets and data.
	 * 
	 */
	public final void dispose() {
		// Only references are dropped here; the widgets belong to the parent composite and are
		// disposed with it.
		this.additionalinfotext = null;
		this.citytext = null;
		this.contentprovider = null;
		this.customernametext = null;
		this.digicodetext = null;
		this.meternumbertext = null;
		this.progressBar = null;
		this.statusText = null;
		this.streettext = null;
		this.tour = null;
		this.tourNameLabel = null;
	}

	/**
	 * @return tour
	 */
	public final ReadingTour getTourSelection() {

		return tour;
	}

	/**
	 * Set the selected tour and pass it on to the content provider.
	 * 
	 * @param newtour
	 * @param isRunning
	 */
	public final void setTourSelection(ReadingTour newtour, boolean isRunning) {

		// The previous tour is kept so the provider can compare old and new input.
		ReadingTour oldtour = this.tour;
		this.tour = newtour;
		this.isTourRunning = isRunning;

		// A null or ad hoc tour is only logged. The name label and the provider keep showing the
		// previous tour.
		if (this.tour == null) {
			Activator.getInstance().log(LogService.LOG_ERROR, this,
					Messages.TOUR_NO_SELECTION);
		}
		else if (this.tour.isAdHocTour()) {
			Activator.getInstance().log(LogService.LOG_ERROR, this,
					Messages.NAVIGATION_ERROR_NOT_POSSIBLE_ON_ADHOC_TOUR);
		}
		else {
			// Requires setContentProvider to have been called before; there is no null check on
			// the provider here.
			tourNameLabel.setText(this.tour.getTourName());
			contentprovider.inputChanged(null, oldtour, this.tour);
		}
	}
}
