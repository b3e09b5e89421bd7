package com.evnevan.edm.tour.reading.manager.internal;

import com.evnevan.edm.tour.dao.MeteringPoint;

import java.util.Comparator;

/**
 * Compares metering points using their tourPosition property.
 * 
 */
public class MeteringPointTourPositionComparator implements Comparator {

	/**
	 * Compare  metering points using their tourPosition property.
	 * 
	 * @param o1 First Metering Point.
	 * @param o2 Second Metering Point.
	 * @return Negative value if o1 < o2, 0 if o1 = o2, positive value if o1 > o2 
	 */
	public final int compare(final Object o1, final Object o2) {
		// Both casts throw ClassCastException for anything that is not a MeteringPoint.
		int tourPosition1 = ((MeteringPoint) o1).getTourPosition();
		int tourPosition2 = ((MeteringPoint) o2).getTourPosition();
		// Sorts in ascending tour position. For example, positions 3 and 7 give -4, and equal
		// positions give 0.
		return tourPosition1 - tourPosition2;
	}
	
}
