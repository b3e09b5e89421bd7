/*
 * Manages tour filters through a DAO handed in by activate and decides which metering points a
 * filter matches. Save and delete throw ChangingSystemFilterException for filters flagged as
 * system filters. Matching loads the filter by id and runs each of its criteria through a private
 * per-criterion check, which compares device numbers via a predicate helper. All these calls share
 * the DAO field, so activate must come first, and deactivate clears it.
 */
package com.evnevan.edm.tour.filter.manager.internal;

import com.evnevan.edm.tour.dao.MeteringPoint;
import com.evnevan.edm.tour.filter.dao.ITourFilterDao;
import com.evnevan.edm.tour.filter.dao.TourFilter;
import com.evnevan.edm.tour.filter.dao.TourFilterCriteria;
import com.evnevan.edm.tour.filter.manager.ITourFilterManager;
import com.evnevan.edm.tour.filter.manager.exception.ChangingSystemFilterException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TourFilterManager implements ITourFilterManager {

	private ITourFilterDao tourFilterDao = null;

	public TourFilterManager() {
		/* reference to DAO service is set via activate */
	}

	public final void activate(final ITourFilterDao tourFilterDao) {
		this.tourFilterDao = tourFilterDao;
	}

	public final void deactivate() {
		this.tourFilterDao = null;
	}

	/* (non-Javadoc)
	 * @see com.evnevan.edm.tour.filter.manager.ITourFilterManager#storeTourFilter(com.evnevan.edm.tour.filter.dao.TourFilter)
	 */
	public final void storeTourFilter(final TourFilter tourFilter) throws Exception {
		// The check runs before the save, so a system filter passed in is never written.
		if(tourFilter.isSystemFilter()) {
			throw new ChangingSystemFilterException();
		}
		
		tourFilterDao.save(tourFilter);
	}

	/* (non-Javadoc)
	 * @see com.evnevan.edm.tour.filter.manager.ITourFilterManager#deleteTourFilter(long)
	 */
	public final void deleteTourFilter(final long tourFilterId) throws Exception {
		// The filter is loaded only to read its system flag; an id with no stored filter skips the
		// check and still goes to delete.
		final TourFilter tourFilter = (TourFilter) tourFilterDao.findByPrimaryKey(tourFilterId);
		
		if(tourFilter != null && tourFilter.isSystemFilter()) {
			throw new ChangingSystemFilterException();
		}
		
		tourFilterDao.delete(tourFilterId);
	}

	/* (non-Javadoc)
	 * @see com.evnevan.edm.tour.filter.manager.ITourFilterManager#getAllTourFilter()
	 */
	public final List getAllTourFilter() throws Exception {
		return tourFilterDao.findAll();
	}

	/* (non-Javadoc)
	 * @see com.evnevan.edm.tour.filter.manager.ITourFilterManager#getTourFilter(long)
	 */
	public final TourFilter getTourFilter(final long tourFilterId) throws Exception {
		return (TourFilter) tourFilterDao.findByPrimaryKey(tourFilterId);
	}

	/* (non-Javadoc)
	 * @see com.evnevan.edm.tour.filter.manager.ITourFilterManager#isFilterApplicable(long, com.evnevan.edm.tour.dao.MeteringPoint)
	 */
	public final boolean isFilterApplicable(final long tourFilterId, final MeteringPoint meteringPoint) throws Exception {
		final TourFilter tourFilter = getTourFilter(tourFilterId);
		
		if(tourFilter != null) {
			if(meteringPoint != null) {
				/*
				 *  the tour filter has no metering point associations, therefore 
				 *  it is applicable to all metering points
				 */
				final List filterCriterias = tourFilter.getTourFilterCriteria();

				if(filterCriterias.size() == 0) {
					return true;
				} else {
					// The point must pass every criterion; the first one that fails ends the loop
					// with false.
					for(final Iterator iterator = filterCriterias.iterator(); iterator.hasNext();) {
						final TourFilterCriteria filterCriteria = (TourFilterCriteria) iterator.next();

						if(!isFilterApplicable(filterCriteria, meteringPoint)) {
							return false;
						}
					}
					
					return true;
				}
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/* (non-Javadoc)
	 * @see com.evnevan.edm.tour.filter.manager.ITourFilterManager#applyFilter(long, java.util.List)
	 */
	public final List applyFilter(final long tourFilterId, final List meteringPoints) throws Exception {
		// The result starts empty, so an unknown filter id yields an empty list rather than the
		// input.
		final List filteredMeteringPoints = new ArrayList();
		final TourFilter tourFilter = getTourFilter(tourFilterId);
		
		if(tourFilter != null) {
			final List filterCriterias = tourFilter.getTourFilterCriteria();
			/* the first criteria filters the given list, every further one the already filtered list */
			boolean firstTry = true;

			if(filterCriterias.size() == 0) {
				/* a tour filter without criteria applies to all metering points */
				filteredMeteringPoints.addAll(meteringPoints);
			}

			// Later passes only see points already in the result, so they can only remove, and the
			// criteria combine as AND. For input [A, B, C], a first criterion matching A and B
			// gives [A, B]; a second matching only B leaves [B].
			for(final Iterator filterCriteriaIterator = filterCriterias.iterator(); filterCriteriaIterator.hasNext();) {
				final TourFilterCriteria filterCriteria = (TourFilterCriteria) filterCriteriaIterator.next();
				Iterator meteringPointsToFilterIterator = null;
				
				if(firstTry) {
					firstTry = false;
					// Each pass iterates a copy so that removing from the result during the loop
					// does not disturb the iterator.
					final List meteringPointsToFilter = new ArrayList(meteringPoints);
					meteringPointsToFilterIterator = meteringPointsToFilter.iterator();
				} else {
					final List meteringPointsToFilter = new ArrayList(filteredMeteringPoints);
					meteringPointsToFilterIterator = meteringPointsToFilter.iterator();
				}
				
				for(; meteringPointsToFilterIterator.hasNext();) {
					final MeteringPoint meteringPoint = (MeteringPoint) meteringPointsToFilterIterator.next();
					
					if(isFilterApplicable(filterCriteria, meteringPoint)) {
						// The contains check, which uses equals, keeps a point listed at most once
						// even when the input holds it twice.
						if(!filteredMeteringPoints.contains(meteringPoint)) {
							filteredMeteringPoints.add(meteringPoint);
						}
					} else {
						if(filteredMeteringPoints.contains(meteringPoint)) {
							filteredMeteringPoints.remove(meteringPoint);
						}
					}
				}
			}
			
			return filteredMeteringPoints;
		} else {
			return filteredMeteringPoints;
		}
	}

	/**
	 * Tests one criterion against one point by its subject. Device numbers go through the
	 * predicate, device ids match on case-insensitive text with the predicate unused, and any
	 * other subject returns false.
	 */
	private boolean isFilterApplicable(final TourFilterCriteria filterCriteria, final MeteringPoint meteringPoint) {
		switch(filterCriteria.getSubject()) {
		case TourFilterCriteria.SUBJECT_METER_DEVICE_NUMBER:
			int meteringPointDeviceNumber = 0;
			int filterDeviceNumber = 0;
			
			try {
				// Both sides must parse as integers for a numeric comparison, so "0042" against
				// "42" counts as equal under PREDICATE_EQUALS.
				meteringPointDeviceNumber = Integer.valueOf(meteringPoint.getMeterDeviceNumber());
				filterDeviceNumber = Integer.valueOf(filterCriteria.getObject());
			} catch(Exception e) {
				/* device numbers that are not numeric are compared as text */
				if(meteringPoint.getMeterDeviceNumber().equalsIgnoreCase(filterCriteria.getObject())) {
					return true;
				}
				
				// If either side is not numeric, the texts are compared ignoring case and the
				// predicate is skipped; a mismatch breaks out to the final false.
				break;
			}

			if(checkFilterCriteria(meteringPointDeviceNumber, filterDeviceNumber, filterCriteria.getPredicate())) {
				return true;
			} else {
				return false;
			}

		case TourFilterCriteria.SUBJECT_METER_DEVICE_ID:
			if(meteringPoint.getMeterDeviceId().equalsIgnoreCase(filterCriteria.getObject())) {
				return true;
			} else {
				return false;
			}

		default:
			return false;
		}

		return false;
	}

	/**
	 * Returns whether value1 relates to value2 as the predicate says. Lower and greater include
	 * equality, so 5 against 5 passes all three predicates, and an unknown predicate gives false.
	 */
	private boolean checkFilterCriteria(final int value1, final int value2, final short predicate) {
		switch(predicate) {
		case TourFilterCriteria.PREDICATE_EQUALS:
			if(value1 == value2) {
				return true;
			} else {
				return false;
			}

		case TourFilterCriteria.PREDICATE_LOWER:
			if(value1 <= value2) {
				return true;
			} else {
				return false;
			}

		case TourFilterCriteria.PREDICATE_GREATER:
			if(value1 >= value2) {
				return true;
			} else {
				return false;
			}
			
		default:
			return false;
		}
	}
}
