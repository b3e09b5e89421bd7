/*
 * Declares the operations of a tour manager: tours are imported from a file or an FTP
 * configuration, exported to a file or FTP, deleted and stored, and tours and their metering
 * points are looked up. Import and export take an IProgressMonitor and return an int.
 */
package com.evnevan.edm.tour.manager;

import com.evnevan.edm.tour.dao.MeteringPoint;
import com.evnevan.edm.tour.dao.ReadingTour;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;

public interface ITourManager {

	// import
	int importTourFromFtp(int ftpConfigurationId, IProgressMonitor progressMonitor) throws Exception;
	
	int importTourFromFile(IProgressMonitor progressMonitor) throws Exception;
	
	// export
	int exportTourToFtp(int ftpConfigurationId, List readingTours, IProgressMonitor progressMonitor) throws Exception;
	
	int exportTourToFile(List readingTours, IProgressMonitor progressMonitor) throws Exception;
	
	// delete method
	void deleteTour(long tourId) throws Exception;
	
	// store method
	void storeTour(ReadingTour readingTour) throws Exception;

	/**
	 * When ignoreMeteringPoints is true, the tour is saved without its metering points.
	 */
	void storeTour(ReadingTour readingTour, boolean ignoreMeteringPoints) throws Exception;
	
	// find methods
	ReadingTour getTour(long tourId,  boolean withMeteringPoints) throws Exception;
	
	List getAllTours(boolean withMeteringPoints) throws Exception;
	
	/**
	 * Persists a meteringPoint.
	 */
	void storeMeteringPoint(MeteringPoint meteringPoint) throws Exception;
	
	/**
	 * Looks up a point by device number, device key and owning tour, so the same device can appear
	 * once per tour.
	 */
	MeteringPoint getMeteringPoint(String meterDeviceNumber,
			String meterDeviceKey, long readingTourId) throws Exception;

	MeteringPoint getMeteringPoint(long meteringpointid) throws Exception;

	List getReplacementMeteringPoints(ReadingTour tour) throws Exception;
	
}
