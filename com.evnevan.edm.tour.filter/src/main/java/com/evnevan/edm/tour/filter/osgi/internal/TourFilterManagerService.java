package com.evnevan.edm.tour.filter.osgi.internal;

import com.evnevan.edm.tour.dao.MeteringPoint;
import com.evnevan.edm.tour.filter.dao.ITourFilterDao;
import com.evnevan.edm.tour.filter.dao.TourFilter;
import com.evnevan.edm.tour.filter.manager.ITourFilterManager;
import com.evnevan.edm.tour.filter.manager.internal.TourFilterManager;

import java.util.List;

import org.osgi.service.component.ComponentContext;

/**
 * DS: DS Component for the ITourFilterManager.
 */
public class TourFilterManagerService implements ITourFilterManager {

	/** DS: TourFilterManager. */
	private TourFilterManager tourFilterManager = null;

	/** DS: connector service. */
	private ITourFilterDao    tourFilterDao     = null;

	/**
	 * DS: activate
	 * 
	 * @param context
	 */
	protected final void activate(final ComponentContext context) {

		// The name must match the reference name in the component description. The DAO is used
		// through its interface, not through a concrete class.
		this.tourFilterDao = (ITourFilterDao) context
				.locateService("tourFilterConnectorService");
		// Unlike the DAO services, nothing is caught here. An exception from the manager's
		// activate propagates out of this activate.
		this.tourFilterManager = new TourFilterManager();
		this.tourFilterManager.activate(this.tourFilterDao);
	}

	/**
	 * DS: deactivate
	 * 
	 * @param context
	 */
	protected final void deactivate(final ComponentContext context) {
		// The manager is shut down before the DAO reference it was given is dropped. DS always
		// calls activate first, so the manager is set.
		this.tourFilterManager.deactivate();

		this.tourFilterDao = null;
	}

	/**
	 * Delete of {@link TourFilter} based on its Id.
	 * 
	 * @param filterId
	 *            as id of to deleting {@link TourFilter}.
	 */
	@Override
	public final void deleteTourFilter(final long filterId) throws Exception {
		this.tourFilterManager.deleteTourFilter(filterId);
	}

	/**
	 * Like every method below, this passes its arguments straight to the manager. Results come
	 * back as the manager returns them, and any exception propagates unwrapped.
	 */
	@Override
	public final List getAllTourFilter() throws Exception {
		return this.tourFilterManager.getAllTourFilter();
	}

	/**
	 * Retrieves a {@link TourFilter} based on its Id.
	 * 
	 * @param filterId
	 *            as id of to get {@link TourFilter}
	 * 
	 * @return the {@link TourFilter}
	 */
	@Override
	public final TourFilter getTourFilter(final long filterId)
			throws Exception {
		return this.tourFilterManager.getTourFilter(filterId);
	}

	/**
	 * Store of a {@link TourFilter} based on its Id or a new one.
	 * 
	 * @param filter
	 *            as the {@link TourFilter} to store.
	 */
	@Override
	public final void storeTourFilter(final TourFilter filter)
			throws Exception {
		this.tourFilterManager.storeTourFilter(filter);
	}

	/**
	 * Check the {@link TourFilter} is applicable for a {@link MeteringPoint}
	 * based on criterias which defined in the {@link TourFilter}.
	 * 
	 * @param filterId
	 *            as the id of one special {@link TourFilter} which had been
	 *            defined.
	 * @param meteringPoint
	 *            as the {@link MeteringPoint} to check.
	 * 
	 * @return true = filter is applicable for the {@link MeteringPoint}, false
	 *         = filter isn't applicable for the {@link MeteringPoint}.
	 */
	@Override
	public final boolean isFilterApplicable(final long filterId,
			final MeteringPoint meteringPoint) throws Exception {
		return this.tourFilterManager.isFilterApplicable(filterId,
				meteringPoint);
	}

	/**
	 * Retrieves a list of MeteringPoint based on a defined {@link TourFilter}
	 * related to filterId.
	 * 
	 * @param filterId
	 *            as the id of one special {@link TourFilter} which had been
	 *            defined.
	 * @param meteringPointsListe
	 *            as the {@link MeteringPoint}s which will be filtered by the
	 *            {@link TourFilter}.
	 * 
	 * @return list of the filtered {@link MeteringPoint}.
	 */
	@Override
	public final List applyFilter(final long filterId,
			final List meteringPointsListe) throws Exception {
		// The raw list goes to the manager as is. Which points are kept depends on the criteria
		// stored for filterId.
		return this.tourFilterManager.applyFilter(filterId,
				meteringPointsListe);
	}

}
