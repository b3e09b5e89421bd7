package com.evnevan.edm.ui.mobile.view.reading.navigation.internal;

import com.evnevan.base.exception.ExceptionMessages;
import com.evnevan.edm.reading.dao.MeterReading;
import com.evnevan.edm.reading.manager.IMeterReadingManager;
import com.evnevan.edm.tour.dao.MeteringPoint;
import com.evnevan.edm.tour.dao.ReadingTour;
import com.evnevan.edm.tour.reading.manager.ITourReadingManager;
import com.evnevan.edm.ui.mobile.osgi.internal.Activator;
import com.evnevan.edm.ui.mobile.util.internal.Messages;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Display;
import org.osgi.service.log.LogService;

/**
 * Content Provider for the Navigation Panel.
 */
@SuppressWarnings("nls")
public class NavigationPanelContentProvider implements IContentProvider,
		Observer {

	/**
	 * The navigation panel this provider belongs to.
	 */
	private NavigationPanel panel;

	/**
	 * The tour client to request data model updates.
	 * 
	 * Deal with getRunningTour() and observer.
	 */
	private ITourReadingManager tourReadingManager;

	/**
	 * The meter reading manager.
	 */
	@SuppressWarnings("rawtypes")
	private IMeterReadingManager meterReadingManager;

	/**
	 * Placeholder shown for any missing metering point value and when there is no next point.
	 */
	private static final String DEFAULT_STRING = "----";

	/**
	 * Next meter number to read out.
	 */
	private String nextmeternumber = DEFAULT_STRING;

	/**
	 * Next customer's name to locate the meter geographically.
	 */
	private String nextcustomername = DEFAULT_STRING;

	/**
	 * Next meter's street name to locate the meter geographically.
	 */
	private String nextstreetname = DEFAULT_STRING;

	/**
	 * Next meter's city name to locate the meter geographically.
	 */
	private String nextcityname = DEFAULT_STRING;

	/**
	 * The current MeteringPoint.
	 */
	private MeteringPoint nextunreadmeteringpoint;

	/**
	 * Current tour, can be a reading or a replacement tour.
	 */
	private ReadingTour currenttour;

	/**
	 * MeterReading state: Have we read this MeterReading already? Or do we have
	 * to read it?
	 */
	private String readoutstatus = "";

	private String nextdigicode = DEFAULT_STRING;

	private String nextadditionalinfo = DEFAULT_STRING;

	/**
	 * @param panel This constructor registers this class as observer of the
	 *          tour reading manager, then the provider is updated if the tour
	 *          is updated!
	 */
	public NavigationPanelContentProvider(NavigationPanel panel)
	{
		super();
		this.panel = panel;

		// The other methods call the manager without a null check, so they depend on this service
		// being available.
		this.tourReadingManager = (ITourReadingManager) Activator
				.getInstance().getService(ITourReadingManager.class);

		if (this.tourReadingManager == null) {
			Activator.getInstance().log(LogService.LOG_ERROR, this,
					ExceptionMessages.BASE_1,
					ITourReadingManager.class.getName());
		}
		else {
			// From now on the manager calls update() whenever it notifies its observers, until
			// dispose() removes this provider.
			this.tourReadingManager.addObserver(this);
			// Starts with the running tour, so count queries compare equal to it until
			// inputChanged sets another tour.
			this.currenttour = this.tourReadingManager.getRunningTour();
		}
	}

	/**
	 * Remove all references.
	 */
	public final void dispose() {
		this.currenttour = null;
		this.panel = null;

		if (this.tourReadingManager != null) {
			// Unregisters so the manager stops calling update() on a disposed provider. Clearing
			// the panel makes pending UI runnables do nothing.
			this.tourReadingManager.deleteObserver(this);
			this.tourReadingManager = null;
		}
	}

	@Override
	public final void inputChanged(Viewer viewer, Object oldtour, Object newtour) {
		// The input is replaced only when it differs by equals. A null old tour always takes the
		// new one, even if that is null.
		if (oldtour == null || !oldtour.equals(newtour)) {
			this.currenttour = (ReadingTour) newtour;
		}

		// Create list of new MeteringPoint to update the screen
		List<MeteringPoint> newmeteringpoints = new ArrayList<MeteringPoint>();
		// An empty, non-null list refills the fields only if the next point changed or is null;
		// otherwise only widgets are refreshed.
		update(null, newmeteringpoints);
	}

	public final int getNrOfMeters() {
		int nr = 0;
		// Identity check: for the running tour the counts come live from the manager lists. Other
		// tours use their stored counters. When the current and running tours are both null, the
		// manager lists are used as well.
		if (this.currenttour == this.tourReadingManager.getRunningTour()) {
			// The total is read plus unread points. For example, 4 read and 6 unread give 10.
			nr = tourReadingManager.getReadMeteringPoints().size()
					+ tourReadingManager.getUnreadMeteringPoints().size();
		}
		else if (this.currenttour != null) {
			nr = this.currenttour.getMeteringPointCounter();
		}

		return nr;
	}

	public final int getNrOfReadMeters() {
		int nr = 0;
		if (this.currenttour == this.tourReadingManager.getRunningTour()) {
			nr = tourReadingManager.getReadMeteringPoints().size();
		}
		else if (this.currenttour != null) {
			nr = this.currenttour.getReadMeteringPointCounter();
		}

		return nr;
	}

	/**
	 * @return readoutstatus
	 */
	public final String getNextReadoutStatus() {
		return readoutstatus;
	}

	/**
	 * Called by the tour reading manager when it notifies its observers.
	 */
	@Override
	public final void update(Observable o, Object list) {
		// 1. get next unread MeteringPoint
		MeteringPoint meteringpoint;

		if (this.currenttour == null) {
			meteringpoint = null;
		}
		else if (this.currenttour == tourReadingManager.getRunningTour()) {
			if (this.currenttour.isReplacementTour()) {
				meteringpoint = tourReadingManager
						.getNextUnreplacedMeteringPoint();
			}
			else {
				meteringpoint = tourReadingManager.getNextUnreadMeteringPoint();
			}
		}
		else {
			// For a tour that is not running, the first metering point of its list is shown,
			// whether or not it was already read.
			if (!this.currenttour.getMeteringPoint().isEmpty()) {
				meteringpoint = (MeteringPoint) this.currenttour.getMeteringPoint().get(0);
			}
			else {
				meteringpoint = null;
			}
		}

		// check if MeteringPoint is null
		if (meteringpoint == null) {
			Activator.getInstance().log(LogService.LOG_ERROR, this,
					"MeteringPoint is null!");
			// Cleared to an empty status, not the placeholder.
			this.readoutstatus = "";
		}
		else {
			this.readoutstatus = Messages.READING_STATE_NOT_READ;
			// Defaults to not read; any last reading for the device number switches it to read.
			MeterReading meterreading = tourReadingManager
					.getLastReading(meteringpoint.getMeterDeviceNumber());
			
			// a last reading exists, so the current MeteringPoint has already
			// been read
			if (meterreading != null) {
				this.readoutstatus = Messages.READING_STATE_READ;
			}
		}

		// 2. next MeteringPoint is a new one?
		// -> navigationPanelContentProvider updates fields ->
		// navigationPanel updates screen
		if (meteringpoint != null
				&& (this.nextunreadmeteringpoint == null || this.nextunreadmeteringpoint
						.getId() != meteringpoint.getId())) {
			// this is the next MeteringPoint on this tour, update all fields and
			// screen content
			fillFields(meteringpoint);
			updateWidget();

			// Stored after filling, so the next notification compares against the point now shown.
			this.nextunreadmeteringpoint = meteringpoint;
		}
		else if (meteringpoint != null && list != null && list instanceof List) {
			// same MeteringPoint as before, it may be in the list of changed
			// MeteringPoints
			List<MeteringPoint> meteringpoints = (List<MeteringPoint>) list;
			// The same point only refills its fields when the manager reports it among the changed
			// points.
			if (meteringpoints.contains(meteringpoint)) {
				// MeteringPoint changed, refill fields and update screen
				fillFields(meteringpoint);
				updateWidget();
			}
			else {
				// fields not changed, just update other widgets
				updateWidget();
			}
		}
		else {
			if (meteringpoint == null) {
				// With no point, every notification resets the fields to placeholders.
				fillFields(null);
				updateWidget();
			}
			else {
				// fields not changed, just update other widgets
				updateWidget();
			}
		}
	}

	/**
	 * Update the panel asynchronously in the UI thread.
	 */
	private void updateWidget() {

		// Observer notifications may arrive off the UI thread, so widget access is posted to the
		// display thread. The panel is read when the runnable runs, not when it is posted.
		Display.getDefault().asyncExec(new Runnable() {

			@Override
			public void run() {

				// the provider may have been disposed since the update
				if (panel != null) {
					panel.updateFields();
					panel.updateProgressAndLabel();
				}
			}
		});
	}

	/**
	 * Get next MeterReading.
	 * 
	 * @return the nextunreadmeteringpoint
	 */
	public final MeteringPoint getNextMeteringPoint() {
		return nextunreadmeteringpoint;
	}

	/**
	 * Fill all fields of this content provider with the next MeteringPoint
	 * information.
	 * 
	 * @param meteringpoint
	 */
	@SuppressWarnings("rawtypes")
	private void fillFields(MeteringPoint meteringpoint) {

		if (meteringpoint == null) {
			this.nextcityname = DEFAULT_STRING;
			this.nextcustomername = DEFAULT_STRING;
			this.nextmeternumber = DEFAULT_STRING;
			this.nextstreetname = DEFAULT_STRING;
			this.nextdigicode = DEFAULT_STRING;
			this.nextadditionalinfo = DEFAULT_STRING;
		}
		else {
			this.nextmeternumber = meteringpoint.getMeterDeviceNumber();
			if (this.nextmeternumber == null) {
				this.nextmeternumber = DEFAULT_STRING;
			}

			String locationlastname = meteringpoint.getLocationLastname();
			String locationfirstname = meteringpoint.getLocationFirstname();

			// Both name parts are required. For example, last "Last" and first "First" give "Last,
			// First"; a missing part gives the placeholder.
			if (locationfirstname == null || locationlastname == null) {
				this.nextcustomername = DEFAULT_STRING;
			}
			else {
				StringBuffer temp = new StringBuffer();
				temp.append(locationlastname);
				temp.append(", ");
				temp.append(locationfirstname);

				this.nextcustomername = temp.toString();
			}

			String locationstreet = meteringpoint.getLocationStreet();
			String locationstreetnumber = meteringpoint
					.getLocationStreetNumber();
			String locationstreetnumberaddon = meteringpoint
					.getLocationStreetNumberAddon();

			if (locationstreet == null) {
				this.nextstreetname = DEFAULT_STRING;
			}
			else {
				StringBuffer temp = new StringBuffer();
				temp.append(locationstreet);

				// The number is appended after a space, with its addon directly behind it. For
				// example, "Main St", "12", "a" give "Main St 12a". An addon without a number is
				// dropped.
				if (locationstreetnumber != null) {
					temp.append(" ");
					temp.append(locationstreetnumber);

					if (locationstreetnumberaddon != null) {
						temp.append(locationstreetnumberaddon);
					}
				}
				this.nextstreetname = temp.toString();
			}

			this.nextcityname = meteringpoint.getLocationCity();
			if (this.nextcityname == null) {
				this.nextcityname = DEFAULT_STRING;
			}

			this.nextdigicode = meteringpoint.getLocationDigiCode();
			if (this.nextdigicode == null) {
				this.nextdigicode = DEFAULT_STRING;
			}

			this.nextadditionalinfo = meteringpoint.getLocationAdditionalInfo();
			if (this.nextadditionalinfo == null) {
				this.nextadditionalinfo = DEFAULT_STRING;
			}
		}
	}

	/**
	 * Get name of next meter
	 * 
	 * @return the nextmeternumber
	 */
	public final String getNextMeterNumber() {
		return nextmeternumber;
	}

	/**
	 * Get name of next customer
	 * 
	 * @return the nextcustomername
	 */
	public final String getNextCustomerName() {
		return nextcustomername;
	}

	/**
	 * Get street name of next meter
	 * 
	 * @return the nextstreetname
	 */
	public final String getNextStreetName() {
		return nextstreetname;
	}

	/**
	 * Get city name of next meter
	 * 
	 * @return the nextcityname
	 */
	public final String getNextCityName() {
		return nextcityname;
	}

	/**
	 * Get the label in front of the nr of nr meters read/replaced.
	 * 
	 * @return the label
	 */
	public final String getNrOfLabel() {
		String label = Messages.METERS_READ;
		// Replacement tours get the "replaced" caption; no tour or a reading tour gets "read".
		if (this.currenttour != null && this.currenttour.isReplacementTour()) {
			label = Messages.METERS_REPLACED;
		}

		return label;
	}

	public final String getNextDigicode() {
		return this.nextdigicode;
	}

	public final String getNextAdditionalInfo() {
		return this.nextadditionalinfo;
	}
}
