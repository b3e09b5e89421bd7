/*
 * Manages reading tours using DAOs, reading and replacement managers, a preference store and
 * import/export component factories, all handed in by activate and cleared by deactivate. Imports
 * read tour files from the local import directory or from FTP folders through a lazily created
 * IImport, then saveImportToDatabase stores each tour and adds a replacement row for every point
 * marked for replacement. Exports write tours through a lazily created IExport, mark them inactive
 * and pass them to TourDeleteThread, which removes their readings, replacement data, replacement
 * points and tour rows on a low-priority thread. Import and export both take their file key from
 * the encrypted system preferences.
 */
package com.evnevan.edm.tour.manager.internal;

import com.evnevan.configuration.preference.IS4PreferenceContext;
import com.evnevan.configuration.preference.IS4PreferenceStore;
import com.evnevan.configuration.preference.impl.S4PreferenceContext;
import com.evnevan.edm.reading.manager.IMeterReadingManager;
import com.evnevan.edm.replacement.dao.MeterReplacement;
import com.evnevan.edm.replacement.manager.IMeterReplacementManager;
import com.evnevan.edm.tour.dao.IMeteringPointDao;
import com.evnevan.edm.tour.dao.IReadingTourDao;
import com.evnevan.edm.tour.dao.MeteringPoint;
import com.evnevan.edm.tour.dao.ReadingTour;
import com.evnevan.edm.tour.importexport.internal.TdpFileFilter;
import com.evnevan.edm.tour.manager.ITourManager;
import com.evnevan.edm.tour.osgi.internal.Activator;
import com.evnevan.edm.tour.util.internal.Messages;
import com.evnevan.importexport.IExport;
import com.evnevan.importexport.IImport;
import com.evnevan.importexport.context.AbstractExportContext;
import com.evnevan.importexport.context.AbstractImportContext;
import com.evnevan.importexport.context.DirectoryImportContext;
import com.evnevan.importexport.context.FileExportContext;
import com.evnevan.importexport.impl.AbstractExport;
import com.evnevan.importexport.impl.AbstractImport;
import com.evnevan.importexport.utils.FtpContextManager;
import com.evnevan.targetdeviceid.ITargetDeviceId;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.preference.IPreferenceStore;
import org.osgi.service.component.ComponentFactory;
import org.osgi.service.component.ComponentInstance;
import org.osgi.service.log.LogService;

public class TourManager implements ITourManager {

	// deletes tours together with their readings and replacement data
	private class TourDeleteThread extends Thread {

		private List tours;
		
		private IProgressMonitor progressMonitor;
		
		/**
		 * The list is kept as given, not copied, and is only iterated later on the new thread.
		 */
		public TourDeleteThread(List tours, IProgressMonitor progressmonitor) {
			
			this.tours = tours;
			this.progressMonitor = progressmonitor;			
		}
		
		/**
		 * Wraps a single tour in a new list so run handles both cases the same way.
		 */
		public TourDeleteThread(ReadingTour tour, IProgressMonitor progressMonitor) {
			
			this.tours = new ArrayList();
			this.tours.add(tour);
			this.progressMonitor = progressMonitor;		
		}
		
		/**
		 * Handles the tours one after another; an exception for one tour is logged and the loop
		 * moves on to the next, so that tour's row stays while any steps before the failure have
		 * already run.
		 */
		public void run() {
			
			Iterator tourIterator = this.tours.iterator();
			
			while (tourIterator.hasNext()) {

				ReadingTour tour = (ReadingTour)tourIterator.next();
			
				long tourId = tour.getId();
						
				this.progressMonitor.subTask(Messages.TOUR_EXPORT_DELETE + tour.getTourName());
				
				Activator.getInstance().log(LogService.LOG_DEBUG, this, "Deleting tour " + tourId);
					
				// Needs the tour to carry its metering points; deleteTour loads it with
				// withMeteringPoints true before starting this thread.
				List meteringPoints = tour.getMeteringPoint();
				
				List replacementMeteringPoints = null;
				
				// The replacement points are resolved first, while the replacement rows that lead
				// to them still exist; a later loop in this block deletes those rows.
				try {
					
					// is this a replacement tour
					if(tour.isReplacementTour()) {
						
						// find new metering points using the replacement table and the metering points of one tour
						replacementMeteringPoints = getReplacementMeteringPoints(tour);
					}
					
					for (Iterator meteringPointIterator = meteringPoints.iterator(); meteringPointIterator.hasNext();) {
						MeteringPoint point = (MeteringPoint) meteringPointIterator.next();
						long meteringpointid = point.getId();
						// delete reading:
						meterReadingManager.deleteReadingByMeteringPoint(meteringpointid);
					}
					
					// For replacement tours the order is replacement rows of the old points, then
					// readings of the new points, then the new points themselves, so readings are
					// gone before their points.
					if(tour.isReplacementTour()) {
				
						// delete old replacements from table
						for (Iterator meteringPointIterator = meteringPoints.iterator(); meteringPointIterator.hasNext();) {
							MeteringPoint point = (MeteringPoint) meteringPointIterator.next();
							long meteringpointid = point.getId();
							// delete replacements:
							meterReplacementManager.deleteReplacementByMeteringPoint(meteringpointid);
						}
						
						// delete replacement metering point readings
						for (Iterator meteringPointIterator = replacementMeteringPoints.iterator(); meteringPointIterator.hasNext();) {
							MeteringPoint point = (MeteringPoint) meteringPointIterator.next();
							long meteringpointid = point.getId();
							// delete reading:
							meterReadingManager.deleteReadingByMeteringPoint(meteringpointid);
						}
						
						// delete replacement metering points
						for (Iterator meteringPointIterator = replacementMeteringPoints.iterator(); meteringPointIterator.hasNext();) {
							MeteringPoint meteringPoint = (MeteringPoint) meteringPointIterator.next();
							// delete metering points:
							meteringPointDao.delete(meteringPoint.getId());
						}						
					} 					
					
					Activator.getInstance().collectGarbage();
					
					Activator.getInstance().log(LogService.LOG_DEBUG, this, "Deleted tour");
					
					// The tour row is deleted only after every earlier step in this try succeeded;
					// any exception skips it.
					readingTourDao.delete(tourId);
					
				} catch (Exception e) {

					Activator.getInstance().log(LogService.LOG_ERROR, this, e);
				}
			}
		}
	}
	
	/**
	 * Overwritten from readingTourDao after each storeTour, so it holds what the DAO reported
	 * after the most recent save.
	 */
	private int importWarningCounter = 0;
	
	public final int getImportWarningCounter() {
		
		return importWarningCounter;
	}
	
	/**
	 * This field and the ones below stay null until activate runs and are reset to null by
	 * deactivate.
	 */
	private IReadingTourDao readingTourDao = null;
	
	private IMeteringPointDao meteringPointDao = null;
	
	private IMeterReadingManager meterReadingManager = null;
	
	private IS4PreferenceStore configuration = null;
	
	private ComponentFactory importFactory = null;
	
	/**
	 * Created from importFactory on the first import call and reused for all later imports.
	 */
	private IImport tourImport = null;
	
	private ComponentFactory exportFactory = null;
	
	/**
	 * Created from exportFactory on the first export call and reused for all later exports.
	 */
	private IExport tourExport = null;
	
	private ITargetDeviceId targetDeviceId = null;
	
	private IMeterReplacementManager meterReplacementManager;
		
	/**
	 * Must run before any other public method, because those methods use these references without
	 * null checks.
	 */
	public final void activate(IReadingTourDao readingTourDao, 
			IMeteringPointDao meteringPointDao,
			IMeterReadingManager meterReadingManager, 
			IMeterReplacementManager meterReplacementManager,
			IS4PreferenceStore configuration, 
			ComponentFactory importFactory, 
			ComponentFactory exportFactory, 
			ITargetDeviceId targetDeviceId) {
		
		this.readingTourDao = readingTourDao;
		
		this.meteringPointDao = meteringPointDao;
		
		this.meterReadingManager = meterReadingManager;
		
		this.meterReplacementManager = meterReplacementManager;
		
		this.configuration = configuration;
		
		this.importFactory = importFactory;
		
		this.exportFactory = exportFactory;
		
		this.targetDeviceId = targetDeviceId;
	}
	
	/**
	 * Once this runs, any call that reaches one of the cleared references throws a
	 * NullPointerException.
	 */
	public final void deactivate() {
	
		this.readingTourDao = null;
		
		this.meteringPointDao = null;
		
		this.meterReadingManager = null;
		
		this.meterReplacementManager = null;
		
		this.configuration = null;
		
		this.importFactory = null;
		
		this.exportFactory = null;
		
		this.targetDeviceId = null;
	}
	
	/**
	 * Returns 0 when cancelled before or during the import, or when the importer returns null;
	 * otherwise returns the count from saveImportToDatabase.
	 */
	public final int importTourFromFile(IProgressMonitor progressMonitor) throws Exception {
		
		Activator.getInstance().log(LogService.LOG_DEBUG, this, "Importing tours from file");
		
		if(tourImport == null) {
			
			ComponentInstance instance = this.importFactory.newInstance(null);
		
			tourImport = (IImport)instance.getInstance();
		}
		
		DirectoryImportContext importContext = new DirectoryImportContext();
		
		importContext.setImportType(AbstractImportContext.TYPE_FILE);
		
		importContext.setFilter(new TdpFileFilter());
		
		// Only the local import path is searched, with TdpFileFilter applied to its files.
		importContext.getDirectoryList().add(AbstractImport.IMPORT_PATH);
		
		importContext.setKey(this.getFileKey());
		
		if(progressMonitor.isCanceled()) {
			
			return 0;
		}
		
		Activator.getInstance().log(LogService.LOG_DEBUG, this, "Start import");
		
		List data = (List)tourImport.importData(importContext, progressMonitor);
		
		// A cancel during importData discards the imported data instead of storing part of it.
		if(!progressMonitor.isCanceled() && data != null) {
			Activator.getInstance().log(LogService.LOG_DEBUG, this, "Saving import");
			return saveImportToDatabase(progressMonitor, data);
		}
		
		return 0;
	}
	
	/**
	 * Cancellation is checked before each tour, so the result counts fully handled tours: with 5
	 * tours and a cancel seen before the third, it returns 2; without a cancel it returns
	 * data.size().
	 */
	private int saveImportToDatabase(IProgressMonitor progressMonitor, List data)
			throws Exception {
		
		int size = data.size();
		for (int i = 0; i < size; i++) {

			if(progressMonitor.isCanceled()) {
			
				return i;
			}
			
			ReadingTour tour = (ReadingTour)data.get(i);
			
			List meteringpoints = tour.getMeteringPoint();
			int meteringpointcount = meteringpoints.size();
			
			// Marked points are gathered before storeTour, and their ids are read only after the
			// save, so each replacement row uses the id the point holds once the tour is stored.
			List meteringpointstoreplace = new ArrayList();
			
			for (int j = 0; j < meteringpointcount; j++) {

				MeteringPoint meteringpoint = (MeteringPoint)meteringpoints.get(j);
				
				if (meteringpoint.isMarkedForReplacement()) {
					
					meteringpointstoreplace.add(meteringpoints.get(j));
				}
			}
			
			progressMonitor.subTask(Messages.TOUR_IMPORT_STORE + tour.getTourName());
			
			storeTour(tour);
			
			int replacecount = meteringpointstoreplace.size();
			for (int j = 0; j < replacecount; j++) {

				MeteringPoint meteringpoint = (MeteringPoint)meteringpointstoreplace.get(j);
				
				// Only the old point id is set here; the new point id is left unset in this row.
				MeterReplacement replacement = new MeterReplacement();
				replacement.setOldMeteringpointID(meteringpoint.getId());
				
				meterReplacementManager.storeReplacement(replacement);
			}
		}

		Activator.getInstance().log(LogService.LOG_DEBUG, this, "Import finished");
		return size;
	}
	
	/**
	 * Follows the same return rules as importTourFromFile, but reads from two FTP folders.
	 */
	public final int importTourFromFtp(int ftpConfigurationId, IProgressMonitor progressMonitor) throws Exception {

		Activator.getInstance().log(LogService.LOG_DEBUG, this, "Importing tours from FTP");
		
		if(tourImport == null) {
			
			ComponentInstance instance = this.importFactory.newInstance(null);
		
			tourImport = (IImport)instance.getInstance();
		}
		
		DirectoryImportContext importContext = new DirectoryImportContext();
		
		importContext.setImportType(AbstractImportContext.TYPE_FTP);
		
		importContext.setFilter(new TdpFileFilter());
		
		// load ftp configuration
		IS4PreferenceContext ftpConfigurationContext = new S4PreferenceContext();
		// Connection data come from the encrypted preference set named ftp in scope 0, and the
		// base path is read under the key dataPath.<id>, so configuration 2 reads dataPath.2.
		ftpConfigurationContext.setEncrypted(true);
		ftpConfigurationContext.setScope(0);
		ftpConfigurationContext.setName("ftp");
		IPreferenceStore ftpStore = this.configuration.load(ftpConfigurationContext);
		importContext.setFtpContext(FtpContextManager.loadContext(ftpStore, ftpConfigurationId));
		String basePath = ftpStore.getString("dataPath." + String.valueOf(ftpConfigurationId));
		// add directories for lookup
		importContext.getDirectoryList().add(basePath + "/" + this.targetDeviceId.getDeviceId() + "/Control");
		importContext.getDirectoryList().add(basePath + "/BPDAXXXXXXXXX/Control");
		
		importContext.setKey(this.getFileKey());
		
		if(progressMonitor.isCanceled()) {
			
			return 0;
		}
		
		Activator.getInstance().log(LogService.LOG_DEBUG, this, "Start import");
		
		List data = (List)tourImport.importData(importContext, progressMonitor);	
		
		if(!progressMonitor.isCanceled() && data != null) {
			return saveImportToDatabase(progressMonitor, data);
		}		
		
		return 0;
	}
	
	/**
	 * Returns tours.size() even when the export was cancelled, and deletion of the exported tours
	 * may still be running on a background thread when this returns.
	 */
	public final int exportTourToFile(List tours, IProgressMonitor progressMonitor) throws Exception {	

		Activator.getInstance().log(LogService.LOG_DEBUG, this, "Exporting tours to file");
		
		if(this.tourExport == null) {
			
			ComponentInstance instance = this.exportFactory.newInstance(null);
			
			this.tourExport = (IExport)instance.getInstance();	
		}
		
		FileExportContext exportContext = new FileExportContext();	
		
		exportContext.setExportType(AbstractExportContext.TYPE_FILE);
		
		exportContext.setBaseDirectory(AbstractExport.EXPORT_PATH);
	
		// Each export gets a name built from the device id and the current time in seconds; see
		// createFileName.
		exportContext.setFileName(createFileName());
		
		exportContext.setZip(false);
		
		exportContext.setKey(this.getFileKey());	
			
		export(tours, progressMonitor, exportContext);
		
		return tours.size();
	}

	/**
	 * Same flow as exportTourToFile, but writes through the FTP configuration chosen by
	 * ftpConfigurationId.
	 */
	public final int exportTourToFtp(int ftpConfigurationId, List tours, IProgressMonitor progressMonitor) throws Exception {	

		Activator.getInstance().log(LogService.LOG_DEBUG, this, "Exporting tours to FTP");
		
		if(this.tourExport == null) {
			
			ComponentInstance instance = this.exportFactory.newInstance(null);
			
			this.tourExport = (IExport)instance.getInstance();	
		}
		
		FileExportContext exportContext = new FileExportContext();	
		
		exportContext.setExportType(AbstractExportContext.TYPE_FTP);

		// load ftp configuration
		IS4PreferenceContext ftpConfigurationContext = new S4PreferenceContext();
		ftpConfigurationContext.setEncrypted(true);
		ftpConfigurationContext.setScope(0);
		ftpConfigurationContext.setName("ftp");
		IPreferenceStore ftpStore = this.configuration.load(ftpConfigurationContext);
		exportContext.setFtpContext(FtpContextManager.loadContext(ftpStore, ftpConfigurationId));
		String basePath = ftpStore.getString("dataPath." + String.valueOf(ftpConfigurationId));
		
		// Files go into the device's Data folder under the configured base path, for example
		// /tours/D1/Data for base path /tours and device D1.
		exportContext.setBaseDirectory(basePath + "/" + this.targetDeviceId.getDeviceId() + "/Data");
		
		exportContext.setFileName(createFileName());
				
		exportContext.setZip(false);
		
		exportContext.setKey(this.getFileKey());		
		
		export(tours, progressMonitor, exportContext);
		
		return tours.size();
	}

	// common export method
	private void export(List tours, IProgressMonitor progressMonitor, FileExportContext exportContext) throws Exception {
		
		Activator.getInstance().log(LogService.LOG_DEBUG, this, "Start export");
		// start the export
		this.tourExport.exportData(exportContext, tours, progressMonitor);
			
		// A cancel during exportData stops here, so the tours stay active and nothing is deleted.
		if(progressMonitor.isCanceled()) {
			
			return;
		}
		// finished: mark tours as inactive
		Activator.getInstance().log(LogService.LOG_DEBUG, this, "Start deactivating tours");
		// Each exported tour is marked inactive and saved without its metering points before
		// deletion starts.
		Iterator tourIterator = tours.iterator();	
		while (tourIterator.hasNext()) {
			
			ReadingTour tour = (ReadingTour)tourIterator.next();								
			tour.setActive(false);			
			storeTour(tour, true);
		}
		Activator.getInstance().log(LogService.LOG_DEBUG, this, "Start deleting of exported tours");
		// delete the exported tours
		if(progressMonitor.isCanceled()) {
			
			return;
		}	
		// Deletion runs on its own thread with the same progress monitor, and this method returns
		// without waiting for it.
		this.deleteTours(tours, progressMonitor);
		
		Activator.getInstance().log(LogService.LOG_DEBUG, this, "Export finished");
	}
	
	public final void storeTour(ReadingTour readingTour) throws Exception {

		// Saves the tour together with its metering points.
		this.storeTour(readingTour, false);
	}

	public final void storeTour(ReadingTour readingTour, boolean ignoreMeteringPoints) throws Exception {

		Activator.getInstance().log(LogService.LOG_DEBUG, this, "Storing tour " + readingTour.getId());
		
		// Id 0 marks a tour that has not been saved yet; if a stored tour with the same tourId
		// exists, its id is copied so the save targets that stored tour instead of adding a second
		// one.
		if(readingTour.getId() == 0) {
	
			ReadingTour existingReadingTour = this.readingTourDao.findByTourId(readingTour.getTourId());
			
			if(existingReadingTour != null) {
				
				readingTour.setId(existingReadingTour.getId());
			}
		}
		
		this.readingTourDao.save(readingTour, ignoreMeteringPoints);
		
		Activator.getInstance().log(LogService.LOG_DEBUG, this, "Stored tour");
		
		this.importWarningCounter = this.readingTourDao.getImportWarningCounter();
	}
	
	/**
	 * Marks the tour inactive and saves that change at once, then removes it on a low-priority
	 * thread with a NullProgressMonitor, so callers see the tour as inactive before it is gone.
	 */
	public final void deleteTour(long id) throws Exception {

		// The tour is loaded with its metering points because TourDeleteThread needs them to
		// delete readings and replacements.
		ReadingTour readingTour = this.getTour(id, true);
		
		readingTour.setActive(false);
		
		this.storeTour(readingTour, true);
		
		TourDeleteThread t = new TourDeleteThread(readingTour, new NullProgressMonitor());
		t.setPriority(Thread.MIN_PRIORITY);
		t.start();
	}

	public final List getAllTours(boolean withMeteringPoints) throws Exception {

		Activator.getInstance().log(LogService.LOG_DEBUG, this, "Getting all tours");	
		// Garbage collection is requested both before and after the DAO load.
		Activator.getInstance().collectGarbage();
		
		List tours = this.readingTourDao.findAll(withMeteringPoints);
		
		Activator.getInstance().collectGarbage();
		Activator.getInstance().log(LogService.LOG_DEBUG, this, "Got tours");
		
		return tours;
	}
	
	public final ReadingTour getTour(long id, boolean withMeteringPoints) throws Exception {
	
		Activator.getInstance().log(LogService.LOG_DEBUG, this, "Getting tour " + id);	
		// Garbage collection is requested both before and after the lookup, as in getAllTours.
		Activator.getInstance().collectGarbage();
		
		ReadingTour readingTour = (ReadingTour)this.readingTourDao.findByPrimaryKey(id, withMeteringPoints);
		
		Activator.getInstance().collectGarbage();
		Activator.getInstance().log(LogService.LOG_DEBUG, this, "Got tour");
		
		return readingTour;
	}
		
	// deletes the given tours in a low priority background thread
	private void deleteTours(List tours, IProgressMonitor progressMonitor) throws Exception {
		
		TourDeleteThread t = new TourDeleteThread(tours, progressMonitor);
		t.setPriority(Thread.MIN_PRIORITY);
		t.start();
	}

	// common methods
	// key for the import and export files
	private byte[] getFileKey() throws Exception {
		
		// load key configuration
		IS4PreferenceContext keyConfigurationContext = new S4PreferenceContext();
		keyConfigurationContext.setEncrypted(true);
		keyConfigurationContext.setScope(0);
		keyConfigurationContext.setName("system");
		// The key comes from the encrypted preference set named system in scope 0.
		IPreferenceStore keyStore = this.configuration.load(keyConfigurationContext);
		  
		// The string is turned into bytes with the platform default charset.
		return keyStore.getString("fileKey").getBytes();
	}
	// build a file name
	private String createFileName() {
		
		String filename = this.targetDeviceId.getDeviceId();
		// Keeps the first 10 digits of the current time in milliseconds, which are the whole
		// seconds for a 13-digit value: 1234567890123 gives 1234567890, so the name becomes
		// D1_1234567890_MDP for device D1. The GMT zone does not change getTimeInMillis.
		filename += "_"  + String.valueOf(Calendar.getInstance(TimeZone.getTimeZone("GMT")).getTimeInMillis()).substring(0, 10);
		filename += "_MDP";
		
		return filename;
	}

	public final void storeMeteringPoint(MeteringPoint meteringPoint) throws Exception {
		
		Activator.getInstance().log(LogService.LOG_DEBUG, this, "Storing metering point " + meteringPoint.getId());
		
		// A point with the same device number, device key and tour id keeps that stored point's
		// id, so the save targets it; otherwise the point's own id is kept.
		MeteringPoint existingMeteringPoint = this.getMeteringPoint(meteringPoint.getMeterDeviceNumber(), meteringPoint.getMeterDeviceKey(), meteringPoint.getReadingTourId());
		
		if(existingMeteringPoint != null) {
			
			meteringPoint.setId(existingMeteringPoint.getId());
		}
		
		this.meteringPointDao.save(meteringPoint);
		
		Activator.getInstance().log(LogService.LOG_DEBUG, this, "Stored metering point");
	}
	
	public final MeteringPoint getMeteringPoint(String meterDeviceNumber, String meterDeviceKey, long readingTourId) throws Exception {
		
		Activator.getInstance().log(LogService.LOG_DEBUG, this, "Getting metering point");
		
		// Returns whatever the DAO finds for this combination, which storeMeteringPoint treats as
		// "not stored yet" when it is null.
		MeteringPoint meteringPoint = (MeteringPoint)this.meteringPointDao.findByMeterDeviceNumberAndMeterDeviceKeyAndReadingTourId(meterDeviceNumber, meterDeviceKey, readingTourId);
		
		Activator.getInstance().log(LogService.LOG_DEBUG, this, "Got metering point");
		
		return meteringPoint;
	}

	public final MeteringPoint getMeteringPoint(long meteringpointid) throws Exception {
		
		Activator.getInstance().log(LogService.LOG_DEBUG, this, "Getting metering point with ID: " + meteringpointid);
		
		MeteringPoint meteringPoint = (MeteringPoint)this.meteringPointDao.findByPrimaryKey(meteringpointid);
		
		Activator.getInstance().log(LogService.LOG_DEBUG, this, "Got metering point");
		
		return meteringPoint;
	}	
	
	// collects the new metering points of a replacement tour
	public final List getReplacementMeteringPoints(ReadingTour tour) throws Exception {
		
		// Returns an empty list, never null, when the tour is null or is not a replacement tour.
		List ret = new ArrayList();
		
		// only return something if this is a replacement tour
		if(tour != null && tour.isReplacementTour()) {
			
			// get metering points
			List meteringPoints = tour.getMeteringPoint();

			// Old points with no replacement row, no new point id, or a new id whose point is not
			// found are skipped; for example, three old points of which only one has a replacement
			// naming an existing point 42 give a list with just point 42.
			for (Iterator meteringPointIterator = meteringPoints.iterator(); meteringPointIterator.hasNext();) {
				
				MeteringPoint meteringPoint = (MeteringPoint) meteringPointIterator.next();
				
				// This lookup depends on the replacement rows still existing, which is why
				// TourDeleteThread calls this method before it deletes them.
				MeterReplacement replacement = meterReplacementManager.getReplacementByOldMeteringPointId(meteringPoint.getId());
				
				if(replacement != null) {
					
					Long newmeteringpointid = replacement.getNewMeteringpointID();
					
					if(newmeteringpointid != null) {
						
						MeteringPoint meteringpoint = this.getMeteringPoint(newmeteringpointid.longValue());
						
						if(meteringpoint != null) {
							
							ret.add(meteringpoint);
						}
					}
					
				}
			}
		}
		
		return ret;
	}	
}
