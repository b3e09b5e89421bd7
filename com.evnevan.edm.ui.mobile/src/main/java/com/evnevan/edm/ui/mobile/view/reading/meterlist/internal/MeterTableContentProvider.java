package com.evnevan.edm.ui.mobile.view.reading.meterlist.internal;

import com.evnevan.base.exception.ExceptionMessages;
import com.evnevan.edm.reading.manager.IMeterReadingManager;
import com.evnevan.edm.tour.dao.MeteringPoint;
import com.evnevan.edm.tour.dao.ReadingTour;
import com.evnevan.edm.tour.filter.manager.ITourFilterManager;
import com.evnevan.edm.tour.reading.manager.ITourReadingManager;
import com.evnevan.edm.ui.mobile.osgi.internal.Activator;
import com.evnevan.utils.concurrent.S4Semaphore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Display;
import org.osgi.service.log.LogService;

/**
 * The Class MeterTableContentProvider provides the metering points of a tour as table contents.
 * The contents are sorted by tour position when a reading tour is set. This provider updates all
 * information regarding the running tour by observing the reading manager. 
 * It also updates the displayed tables and panel contents of {@link ReadingMeterListPanel}.<br>
 */
public class MeterTableContentProvider implements IStructuredContentProvider, Observer {

	/** Hold reference to reading panel*/
	private final ReadingMeterListPanel panel;
	
	private final ITourReadingManager tourReadingManager;
	/** The tour filter manager. */
	private final ITourFilterManager tourFilterManager;

	/** The data. */
	private final Map dataMap = new HashMap(800);
	/** The nr of read meters contains the amount of read meters for each tour and is only used in special cases. In
	 * the case for running tour the data is retrieved from reading manager.<br>The information is shared between 
	 * update thread and update method.
	 */
	private int nrOfReadMeters;

	/**
	 * Collects changed points that arrive while the refresh thread holds updateLockSemaphore. The
	 * next update call that gets the lock merges them in.
	 */
	private final List updateBuffer = new Vector(50);
	/**
	 * Single permit. It guards dataMap while the map is copied or extended.
	 */
	private final S4Semaphore dataAccessSemaphore = new S4Semaphore(1);
	/**
	 * Single permit, held by the refresh thread while it reads values. update only tries it and
	 * never blocks on it.
	 */
	private final S4Semaphore updateLockSemaphore = new S4Semaphore(1);

	/** The comparator. */
	private Comparator comparator = null;

	/**
	 * Looks up the tour reading and tour filter services and registers as observer of the reading
	 * manager. A missing service or a failed registration is logged rather than thrown, so either
	 * manager field may stay null.
	 */
	public MeterTableContentProvider(final ReadingMeterListPanel panel) {
		this.panel = panel;
		//register as observer to running tour
		tourReadingManager = (ITourReadingManager)Activator.getInstance().getService(ITourReadingManager.class);
		if(tourReadingManager == null) {
			Activator.getInstance().log(LogService.LOG_ERROR, this,
				ExceptionMessages.BASE_1, IMeterReadingManager.class.getName());
		} else {
			//add observer try log exception
			try {
				tourReadingManager.addObserver(this);
			} catch(Exception e) {
				Activator.getInstance().log(LogService.LOG_ERROR, this, e);
			}
		}
		tourFilterManager = (ITourFilterManager)Activator.getInstance().getService(ITourFilterManager.class);
		if(tourFilterManager == null) {
			Activator.getInstance().log(LogService.LOG_ERROR, this,
				ExceptionMessages.BASE_1, ITourFilterManager.class.getName());
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
	 */
	@Override
	public final Object[] getElements(final Object input) {
		try {
			dataAccessSemaphore.acquire();
		} catch(InterruptedException e) {}
		// Copies the values under the lock, so sorting and the returned array do not depend on
		// later map changes.
		final MeterTableContentData[] data = (MeterTableContentData[])dataMap.values().toArray(new MeterTableContentData[dataMap.values().size()]);
		
		// Sorted only when a reading tour is set; otherwise rows come in hash map order.
		if(panel.getReadingTour() != null) {
			Arrays.sort(data, new MeterTableComparator());
		}
		dataAccessSemaphore.release();
		return data;
	}

	/**
	 * Gets the nr of meters.
	 * 
	 * @return the nr of meters
	 */
	public final int getNrOfMeters() {
		// Compares by reference. The panel's tour counts as running when it is the same object,
		// which also holds when both are null. In that case the counts come from the manager, not
		// from dataMap.
		if(panel.getReadingTour() == tourReadingManager.getRunningTour()) {
			return tourReadingManager.getUnreadMeteringPoints().size() + tourReadingManager.getReadMeteringPoints().size();
		}
		return dataMap.size();
	}

	/**
	 * Gets the nr of read meters.
	 * 
	 * @return the nr of read meters
	 */
	public final int getNrOfReadMeters() {
		if(panel.getReadingTour() == tourReadingManager.getRunningTour()) {
			return tourReadingManager.getReadMeteringPoints().size();
		} else if(panel.getReadingTour() != null && panel.getReadingTour().isReplacementTour()) {
			// In a replacement tour a meter counts as read once it is replaced.
			Iterator meteriterator = dataMap.entrySet().iterator();
			int numberofreplacedmeters = 0;
			while(meteriterator.hasNext()) {
				MeterTableContentData meter = (MeterTableContentData)((Map.Entry)meteriterator.next()).getValue();
				if(meter.isReplaced()) {
					numberofreplacedmeters++;
				}
			}
			return numberofreplacedmeters;
		}

		// nrOfReadMeters is counted up from several places and is capped at the number of entries.
		// For example, 12 counted over 10 entries returns 10.
		if(nrOfReadMeters > dataMap.size()) {
			return dataMap.size();
		}
		return nrOfReadMeters;
	}

	@Override
	public final void dispose() {
		if(tourReadingManager != null) {//remove observer from running tour manager
			try {
				tourReadingManager.deleteObserver(this);
			} catch(Exception e) {
				Activator.getInstance().log(LogService.LOG_ERROR, this, e);
			}
		}
	}

	@Override
	public final void inputChanged(final Viewer viewer, final Object oldInput, final Object newInput) {
		// Entries are keyed by meter device number, so a duplicate number keeps the last point.
		dataMap.clear();
		nrOfReadMeters = 0;
		if(newInput != null) {
			try {
				dataAccessSemaphore.acquire();
				// The input must be an ArrayList. It is iterated through a clone, so later changes
				// to the caller's list do not affect this loop.
				final Iterator meteringPointsIterator = ((ArrayList)((ArrayList)newInput).clone()).iterator();
				int loopCounter = 0;
				while(meteringPointsIterator.hasNext()) {
					final MeteringPoint meteringPoint = (MeteringPoint)meteringPointsIterator.next();
					final MeterTableContentData tableData = new MeterTableContentData(meteringPoint, panel.isTourRunning());
					dataMap.put(meteringPoint.getMeterDeviceNumber(), tableData);

					// Collects garbage at points 0, 100, 200 and so on, and once more after the
					// loop.
					if(loopCounter % 100 == 0) {
						Activator.getInstance().collectGarbage();
					}
					loopCounter++;
				}
			} catch(Exception e) {
				Activator.getInstance().log(LogService.LOG_ERROR, this, e);
			} finally {
				dataAccessSemaphore.release();
			}
			Activator.getInstance().collectGarbage();
			// Waits for any running refresh to finish so the new input is always read.
			startThread(true);
		}
	}

	/**
	 * Internal input changed.
	 * 
	 * @param object the data
	 */
	private final void internalInputChanged(final MeterTableContentData object) {
		try {
			dataAccessSemaphore.acquire();
			// Only unknown device numbers are added, and the read count grows only for those.
			if(!dataMap.containsKey(object.getMeterDeviceNumber())) {
				if(object.isRead()) nrOfReadMeters++;
				dataMap.put(object.getMeterDeviceNumber(), object);
			}
		} catch(Exception e) {
			Activator.getInstance().log(LogService.LOG_ERROR, this, e);
		} finally {
			dataAccessSemaphore.release();
		}
	}

	/**
	 * The Class UpdateTableDataRunnable updates tabledata taken from data provider after sorting do not forget to start thread.
	 */
	private class UpdateTableDataRunnable implements Runnable {
		 
		/** The data. */
		private MeterTableContentData[] data;

		/**
		 * Sets the data.
		 * 
		 * @param data the data to set
		 */
		public void setData(final MeterTableContentData[] data) {
			this.data = data;
		}

		/**
		 * 			* (non-Javadoc)
		 * @see java.lang.Runnable#run()
		 */
		@Override
		public void run() {
			if(data != null) {
				// Removing and re-adding puts the rows into the order of the sorted array.
				panel.getTableViewer().remove(data);
				panel.getTableViewer().add(data);
			}
			// Cleared so that a second queued run does nothing.
			setData(null);//reset data
		}
	}

	/**
	 * The Class UpdatePanelRunnable updates table panel progress and labels
	 */
	private class UpdatePanelRunnable implements Runnable {

		/* (non-Javadoc)
		 * @see java.lang.Runnable#run()
		 */
		@Override
		public void run() {
			if(!panel.isDisposed()) {
				panel.updateProgressAndLabel();
			}
		}
	}

	/**
	 * The Class UpdateTableViewRunnable takes data from valuerefreshthread and refreshes the table.
	 */
	private class UpdateTableViewRunnable implements Runnable {

		/** The data. */
		private MeterTableContentData[] data;

		/** The refresh. */
		private boolean refresh = true;

		/**
		 * Sets the data.
		 * 
		 * @param data the new data
		 */
		public void setData(final MeterTableContentData[] data) {
			// Non-null data means an update of those elements only. Null means a full refresh on
			// the next run, and every run ends in that mode.
			if(data != null) {
				this.data = data;
				this.refresh = false;
			} else {
				this.data = null;
				this.refresh = true;
			}
		}

		/* (non-Javadoc)
		 * @see java.lang.Runnable#run()
		 */
		@Override
		public void run() {
			if(!panel.isDisposed()) {
				if(refresh) {
					panel.getTableViewer().refresh();
				} else if(data != null) {
					panel.getTableViewer().update(data, null);
				}
			}
			setData(null);//reset data
		}
	}

	/** The updatetabledatarunnable. */
	private UpdateTableDataRunnable updateTableDataRunnable = new UpdateTableDataRunnable();

	/** The updatepanelrunnable. */
	private UpdatePanelRunnable updatePanelRunnable = new UpdatePanelRunnable();

	/** The updatetableviewrunnable. */
	private UpdateTableViewRunnable updateTableViewRunnable = new UpdateTableViewRunnable();

	/**
	 * The Class ValueRefreshThread reads the meter readings of all unread meters in the background
	 * and updates the table and panel afterwards.
	 */
	private class ValueRefreshThread implements Runnable {

		/** The locked. */
		private boolean locked = false;

		/**
		 * Lock.
		 * 
		 * @return true if lock is acquired
		 */
		public synchronized boolean lock() {
			// A non-blocking flag that keeps to one refresh run at a time. It is cleared in the
			// finally block of run.
			if(locked) {
				return false;
			}
			locked = true;
			return true;
		}

		/**
		 * Unlock.
		 */
		private synchronized void unlock() {
			locked = false;
		}

		/**
		 * 			* (non-Javadoc)
		 * @see java.lang.Runnable#run()
		 */
		@Override
		public void run() {
			try {
				dataAccessSemaphore.acquire();
				dataMap.values();
				final MeterTableContentData[] data = (MeterTableContentData[])dataMap.values().toArray(new MeterTableContentData[dataMap.values().size()]);
				dataAccessSemaphore.release();

				// A pending comparator is consumed. Rows are re-added in the new order before
				// values are read.
				if(comparator != null) {
					Arrays.sort(data, comparator);
					comparator = null;
					//update table view with new sorting before retrieving values
					updateTableDataRunnable.setData(data);
					exec(true, updateTableDataRunnable);
				}

				// Held during reading, so concurrent update calls buffer their changes.
				updateLockSemaphore.acquire();
				for(int i = 0; i < data.length; i++) {
					if(!data[i].isRead()) {
						data[i].readMeterReading();
						if(data[i].isRead()) nrOfReadMeters++;

						// Progress updates at indexes 0, 10, 20 and so on, counted over all
						// entries, not only unread ones.
						if(i % 10 == 0) {
							exec(true, updatePanelRunnable);
						}
					}
				}

				//we're finished with reading values so make sure everything read so far is represented in table view
				updateTableViewRunnable.setData(data);
				exec(true, updateTableViewRunnable);

				exec(true, updatePanelRunnable);
				if(panel.getReadingTour() != null && !panel.getReadingTour().isAdHocTour() && tourReadingManager.getRunningTour() != null) {
					// The first queued run resets the data, so this second one does a full
					// refresh.
					exec(true, updateTableViewRunnable);
				}
			} catch(Exception e) {
				Activator.getInstance().log(LogService.LOG_ERROR, this, e);
			} finally {
				// Both locks are released even after an exception, so the next startThread can
				// proceed.
				updateLockSemaphore.release();
				unlock();
			}
		}
	}

	/** The valuerefreshthread. */
	private ValueRefreshThread valuerefreshthread = new ValueRefreshThread();


	/**
	 * This method gets called whenever the metering readings manager registers changes.
	 * The update either inserts a new metering point into the current ad-hoc tour in case the
	 * provider does not contain the provided metering point in its current contents or it
	 * reads the meter reading in case it does contain it, and starts the refresh thread.
	 * @param observable The reference of the calling observable
	 * @param data The list of changed data
	 */

	@Override
	public final void update(final Observable observable, final Object data) {
		Activator.getInstance().collectGarbage();
		if(data == null) {
			return;
		}
		final List changedData = (List)data;
		if(changedData.isEmpty()) {
			return;
		}
		final ReadingTour tour = panel.getReadingTour();
		// When the refresh thread holds the lock, the changes are parked and this call returns.
		// The list passed in must be mutable, because buffered entries are appended to it.
		if(!updateLockSemaphore.tryAcquire()) {
			updateBuffer.addAll(changedData);
			return;
		}

		if(updateBuffer.size() > 0) {
			changedData.addAll(updateBuffer);
			updateBuffer.clear();
		}
		updateLockSemaphore.release();

		final Iterator changedDataIterator = changedData.iterator();
		while(changedDataIterator.hasNext()) {
			final Object changedDataElement = changedDataIterator.next();
			if(!(changedDataElement instanceof MeteringPoint)) {
				continue;
			}
			final MeteringPoint meteringPoint = (MeteringPoint)changedDataElement;
			final TableViewer tableViewer = panel.getTableViewer();
			MeterTableContentData tmpData = (MeterTableContentData)dataMap.get(meteringPoint.getMeterDeviceNumber());
			if(tmpData == null) {
				// Unknown points are added only to ad-hoc tours; all other tours skip them.
				if(tour == null || !tour.isAdHocTour()) {
					continue;
				}
				try {
					tmpData = new MeterTableContentData(meteringPoint, true);
					tmpData.readMeterReading();
					// The point joins the tour's list even when a filter is active, so the filter
					// run below can include it.
					tour.getMeteringPoint().add(meteringPoint);
					if(!panel.isFiltered()) { //if filter is active the ad-hoc metering points are added anyway
						this.internalInputChanged(tmpData); //add ad-hoc meter to internal register
						final MeterTableContentData finalTmpData = tmpData;
						exec(true, new Runnable() {
									@Override
									public void run() {
									if(!panel.isDisposed()) {
									tableViewer.add(finalTmpData);
									panel.updateProgressAndLabel();
									}
									}
									});
					}
				} catch(final Exception e) {
					Activator.getInstance().log(LogService.LOG_ERROR, this, e);
					// A failure stops processing of the remaining points, and the refresh thread
					// is not started.
					return;//exit update method after display of message
				}
			} else {
				//data was already in tour so it has to be read or in case of replacement tour provided again to reflect in table
				tmpData.readMeterReading();
				final MeterTableContentData refreshItem = tmpData;
				if(refreshItem != null && tour.isReplacementTour()) {
					exec(true,
							new Runnable() {
								@Override
								public void run() {
									tableViewer.refresh(refreshItem);
								}
							});
				} else if(tmpData.isRead()) {
					nrOfReadMeters++;
					exec(true, new Runnable() {
								@Override
								public void run() {
								if(!panel.isDisposed()) { 
								panel.updateProgressAndLabel();
								}
								}
								});
				}
			}
			// Recomputes the visible points from the tour's list on the UI thread. The input is
			// replaced only when the result differs.
			if(panel.isFiltered()) { //when filter is active data input to filter has to be filtered again by new input
				try {
					exec(true,
							new Runnable() {
								@Override
								public void run() {
									try {
										if(!panel.isDisposed()) {
											final List visibleMeters = tourFilterManager.applyFilter(panel.getActiveFilter().getId(), tour.getMeteringPoint());
											if(!tableViewer.getInput().equals(visibleMeters)) {
												tableViewer.setInput(visibleMeters);
												panel.updateProgressAndLabel();
											}
										}
									} catch(final Exception e) {
										Activator.getInstance().log(LogService.LOG_ERROR, this, e);
									}
								}
							});
				} catch(final Exception e) {
					Activator.getInstance().log(LogService.LOG_ERROR, this, e);
				}
			}
		}

		// Starts the refresh without waiting for non ad-hoc tours only. If a run is already
		// active, this request is dropped.
		if(tour != null && !tour.isAdHocTour()) {
			startThread(false);
		}
	}

	/**
	 * Starts the background thread.
	 * 
	 * @param wait the wait
	 */
	private final void startThread(final boolean wait) {
		// With wait set, spins until the current run releases the flag, so a run always follows.
		// Without it, nothing starts while a run is active.
		if(wait) {
			while(!valuerefreshthread.lock()) {}
			new Thread(valuerefreshthread).start();
		} else if(valuerefreshthread.lock()) {
			new Thread(valuerefreshthread).start();
		}
	}

	/**
	 * Exec.
	 * 
	 * @param async the async
	 * @param runnable the runnable
	 */
	private final void exec(final boolean async, final Runnable runnable) {
		// Every widget access is queued through here onto the default display's UI thread.
		if(async) {
			Display.getDefault().asyncExec(runnable);
		} else {
			Display.getDefault().syncExec(runnable);
		}
	}

	/**
	 * Sets the comparator.
	 * 
	 * @param comparator the comparator
	 */
	public final void setComparator(final Comparator comparator) {
		// The comparator is used once by the next refresh run, which this call always starts.
		this.comparator = comparator;
		//restart thread and lock it till executed
		startThread(true);
	}
}
