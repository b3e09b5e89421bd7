package com.evnevan.edm.tour.filter.manager;

import com.evnevan.edm.tour.dao.MeteringPoint;
import com.evnevan.edm.tour.filter.dao.TourFilter;

import java.util.List;

/**
 * Manages tour filters and checks metering points against them. The lists are raw types.
 * getAllTourFilter holds TourFilter elements, and applyFilter takes and returns MeteringPoint
 * elements, so callers must cast. Filters are addressed by their long ID.
 */
public interface ITourFilterManager {

	/**
	 * This function stores the given tour filter.
	 * 
	 * @param tourFilter {@link TourFilter}
	 * @throws Exception
	 */
	public void storeTourFilter(final TourFilter tourFilter) throws Exception;

	/**
	 * This function deletes a tour filter by ID.
	 * 
	 * @param tourFilterId long
	 * @throws Exception
	 */
	public void deleteTourFilter(final long tourFilterId) throws Exception;

	/**
	 * This function returns a list of all available {@link TourFilter}.
	 * 
	 * @return List
	 * @throws Exception
	 */
	public List getAllTourFilter() throws Exception;

	/**
	 * This function returns a special tour filter.
	 * 
	 * @param tourFilterId long
	 * @return {@link TourFilter}
	 * @throws Exception
	 */
	public TourFilter getTourFilter(final long tourFilterId) throws Exception;

	/**
	 * This function determines if the given filter is to apply on the given metering point.
	 * That means the metering point matches the filter criteria.
	 * 
	 * @param tourFilterId long
	 * @param meteringPoint {@link MeteringPoint}
	 * @return <b>true:</b>filter applicable<br/>
	 * 		<b>false:</b>filter not applicable 
	 * @throws Exception
	 */
	public boolean isFilterApplicable(final long tourFilterId, final MeteringPoint meteringPoint) throws Exception;

	/**
	 * This function applies the given tour filter on the given list of metering points.
	 * The result is a modified list of metering points which only contains metering points
	 * applicable to the given tour filter.
	 * 
	 * @param tourFilterId long
	 * @param meteringPoints List with {@link MeteringPoint}
	 * @return List with {@link MeteringPoint}
	 * @throws Exception
	 */
	public List applyFilter(final long tourFilterId, final List meteringPoints) throws Exception;
}
