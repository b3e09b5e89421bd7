package com.evnevan.edm.ui.mobile.view.reading.tourlist.internal;

import com.evnevan.edm.ui.mobile.osgi.internal.Activator;
import com.evnevan.edm.ui.mobile.util.internal.Messages;

import org.osgi.service.log.LogService;

/**
 * Tour data of one tour for the tour table content.
 * 
 */
public class TourTableContentData {
	
	/** Normal tour type. */
	public final static String TOUR_TYPE_NORMAL =Messages.TOUR_TYPE_NORMAL;
	/** Ad hoc tour type. */
	public final static String TOUR_TYPE_ADHOC =Messages.TOUR_TYPE_ADHOC;
	/** Replacement tour type. */
	public final static String TOUR_TYPE_REPLACEMENT =Messages.TOUR_TYPE_REPLACEMENT;
	
	/** The alarms of that tour. */
	private int alarms = 0;
	/** The content of that tour. */
	private int tourContent = 0;
	/** The tour id. */
	private long tourId = 0;
	/** The name of the tour. */
	private String tourName = null;
	/** The state of tour running. */
	private boolean tourRunning = false;
	/** The current amount of data read */
	private int tourStateAbsolute = 0;
	/** The type of that tour. */
	private String tourType = null;
	
	/**
	 * Get the alarms of that tour.
	 * 
	 * @return the alarms of that tour.
	 */
	public final int getAlarms() {
		return alarms;
	}
	/**
	 * Get the content of that tour. This is the amount of meteringPoints
	 * in that tour.
	 * 
	 * @return the content of that tour.
	 */
	public final int getTourContent() {
		return tourContent;
	}
	/**
	 * Get the tour id.
	 * 
	 * @return the tour id.
	 */
	public final long getTourId() {
		return tourId;
	}
	/**
	 * Get the name of that tour.
	 * 
	 * @return the name of that tour.
	 */
	public final String getTourName() {
		return tourName;
	}
	/**
	 * Get the current amount of data read.
	 * 
	 * @return the current amount of data read.
	 */
	@SuppressWarnings("all")
	public final int getTourStateAbsolute() {
		// Clamps the read count to the tour content, so 12 read of 10 shows as 10.
		if (tourStateAbsolute <= tourContent) {
		    return tourStateAbsolute;
		} else {
		    return tourContent;
		}

	}
	/**
	 * Get the state of the data read as percent.
	 * 
	 * @return the state of the data read as percent.
	 */
	@SuppressWarnings("all")
	public final int getTourStateRelative() {
		// Zero content returns 0 and avoids the division by zero below.
		if(tourContent == 0) {
			return 0;
		}
		// An ad hoc tour with content always reports 100.
		if (tourType.equals(TOUR_TYPE_ADHOC)) {
		    return 100;
		}
		// Integer division happens before Math.ceil, so the value is truncated. For example, 1 of
		// 3 gives 100 / 3 = 33.
		int ret = (int) Math.ceil(tourStateAbsolute*100/tourContent);
		// More read than content is logged and clamped. As a side effect of this getter, the
		// stored absolute state is reset to the content: 12 of 10 gives 120, then returns 100 and
		// the absolute state becomes 10.
		if (ret > 100) {
		    System.out.println(Activator.getInstance().log(LogService.LOG_DEBUG, this, 
		            "Calculation with " + tourStateAbsolute + " results in invalid value at " + TourTableContentData.class.getName(),
		            TourTableContentData.class.getName())); 
		    tourStateAbsolute = tourContent;
		    ret = 100;
		} else {
			ret = (int) Math.ceil(tourStateAbsolute*100/tourContent);
		}
		return ret;
	}
	/**
	 * Get the type of that tour.
	 * 
	 * @return the type of that tour.
	 */
	public final String getTourType() {
		return tourType;
	}
	/**
	 * Answer if the tour is running or not.
	 * 
	 * @return <code>true</code> if the tour is running.
	 */
	public final boolean isTourRunning() {
		return tourRunning;
	}
	/**
	 * Set the alarms of that tour.
	 * 
	 * @param aAlarms the alarms of that tour.
	 */
	public final void setAlarms(final int aAlarms) {
		this.alarms = aAlarms;
	}
	/**
	 * Set the content of that tour.
	 * 
	 * @param aTourContent the content of that tour.
	 */
	public final void setTourContent(final int aTourContent) {
		this.tourContent = aTourContent;
	}
	/**
	 * Set the tour id.
	 * 
	 * @param aTourId the tour id.
	 */
	public final void setTourId(final long aTourId) {
		this.tourId = aTourId;
	}
	/**
	 * Set the name of that tour.
	 * 
	 * @param aTourName the name of that tour.
	 */
	public final void setTourName(final String aTourName) {
		this.tourName = aTourName;
	}
	/**
	 * Set if the tour is running.
	 * 
	 * @param aTourRunning <code>true</code> if the tour is running.
	 */
	public final void setTourRunning(final boolean aTourRunning) {
		this.tourRunning = aTourRunning;
	}
	/**
	 * Set the absolute state of that tour.
	 * 
	 * @param aTourStateAbsolute the absolute state of that tour.
	 */
	public final void setTourStateAbsolute(final int aTourStateAbsolute) {
		this.tourStateAbsolute = aTourStateAbsolute;
	}
	/**
	 * Set the type of that tour.
	 * 
	 * @param aTourType the type of that tour.
	 */
	public final void setTourType(final String aTourType) {
		this.tourType = aTourType;
	}
	
}
