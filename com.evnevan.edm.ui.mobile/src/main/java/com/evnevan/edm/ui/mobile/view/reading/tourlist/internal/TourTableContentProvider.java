package com.evnevan.edm.ui.mobile.view.reading.tourlist.internal;

import com.evnevan.base.exception.ExceptionMessages;
import com.evnevan.edm.tour.dao.ReadingTour;
import com.evnevan.edm.tour.manager.ITourManager;
import com.evnevan.edm.tour.reading.manager.ITourReadingManager;
import com.evnevan.edm.ui.mobile.osgi.internal.Activator;
import com.evnevan.edm.ui.mobile.util.internal.Messages;
import com.evnevan.lookandfeel.ILookAndFeelManager;
import com.evnevan.lookandfeel.dialog.MessageDialog;
import com.evnevan.rightmanagement.login.ILogin;
import com.evnevan.rightmanagement.rights.IRights;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Display;
import org.osgi.service.log.LogService;

/**
 * The content provider for the tour table.
 * 
 */
public class TourTableContentProvider implements IStructuredContentProvider, Observer {

	/**
	 * Runnable wrapping the refresh of the panel.
	 */
	private class Refresher implements Runnable {

		/**
		 * Set while a refresh is queued or running, so at most one Refresher waits on the display
		 * thread. Updates arriving meanwhile are dropped.
		 */
		private boolean locked = false;

		/**
		 * Test and set under the monitor. Only the caller that gets true may queue the runnable.
		 */
		public synchronized boolean lock() {
			if (locked) {
				return false;
			} else {
				locked = true;
				return true;
			}
		}
		
		/*
		 * Private unlock function. This prevents users of this class from
		 * unlocking without locking before.
		 */
		private synchronized void unlock() {
			locked=false;
		}

		/**
		 * Runs on the UI thread through asyncExec. The unlock in finally keeps a failing refresh
		 * from blocking all later refreshes.
		 */
		public void run() {
			if (locked) {
				try {
					panel.refreshTour();
					if (doBeep) {
						Display.getDefault().beep();
					}
				} finally {
					unlock();
				}
			} else {
                System.out.println("Refresher thread was not run because it was not locked! This could cause performance problems.");
			}
		}
	}

	/**
	 * Tour manager used for the receiving of all tours.
	 */
	private ITourManager tourManager = null;
	/**
	 * Tour reading manager used for the receiving of the running tour and 
	 * the needed information about that tour.
	 */
	private ITourReadingManager tourReadingManager = null;
	/**
	 * The login manager.
	 */
	private ILogin loginManager = null;
	/**
	 * The rights manager used for the check if a user can run a particular tour
	 * or not.
	 */
	private IRights rightManager = null;
	/**
	 * The data map used for the tour data.
	 */
	private final Map dataMap = new HashMap();
	/**
	 * The data list used for the tour data.
	 */
	private final List dataList = new ArrayList();
	/**
	 * The panel.
	 */
	private final ReadingTourListPanel panel;
	/**
	 * True if a beep shall be done after a refresh.
	 */
	private boolean doBeep = false;

	/**
	 * Private Refresher with lock mechanism
	 */
	private Refresher refresher = new Refresher();

	/**
	 * The simple constructor only retrieving the managers.
	 * 
	 * @param aPanel The parent panel.
	 */
	public TourTableContentProvider(ReadingTourListPanel aPanel) {
	    super();
	    this.panel = aPanel;
	    // Missing services are only logged. A missing tour manager surfaces in refreshAll as a
	    // logged exception, leaving the table empty.
	    tourManager = (ITourManager) Activator.getInstance().getService(ITourManager.class);
		if (tourManager == null) {
			Activator.getInstance().log(LogService.LOG_ERROR, this, ExceptionMessages.BASE_1, ITourManager.class.getName());
		}
		tourReadingManager = (ITourReadingManager) Activator.getInstance().getService(ITourReadingManager.class);
		if (tourReadingManager == null) {
		    Activator.getInstance().log(LogService.LOG_ERROR, this, ExceptionMessages.BASE_1, ITourReadingManager.class.getName());
		} else {
			// Register as observer of the reading manager (for running tour updates)	
			try {
				// Registration lets update() receive running tour changes. dispose removes it
				// again.
				tourReadingManager.addObserver(this);
			} catch (Exception ex) {
				Activator.getInstance().log(LogService.LOG_ERROR, this, ex);
			}
		}
		loginManager = (ILogin) Activator.getInstance().getService(ILogin.class);
		if (loginManager == null) {
			Activator.getInstance().log(LogService.LOG_ERROR, this, ExceptionMessages.BASE_1, ILogin.class.getName());
		}
		rightManager = (IRights) Activator.getInstance().getService(IRights.class);
		if (rightManager == null) {
			Activator.getInstance().log(LogService.LOG_ERROR, this, ExceptionMessages.BASE_1, IRights.class.getName());
		}
	}
	
	/**
	 * Get the elements onto a table.
	 */
	public final Object[] getElements(final Object input) {
		// The input is ignored. The list order is the table order.
		return dataList.toArray(new TourTableContentData[dataList.size()]);
	}
	
	/**
	 * Dispose the content.
	 */
	public final void dispose() {
		// Unregister from receiving updates from the tour reading manager
		if (tourReadingManager != null) {
			try {
				tourReadingManager.deleteObserver(this);
			} catch (Exception e) {
				Activator.getInstance().log(LogService.LOG_ERROR, this, e);
			}
		}

	}

	/**
	 * Input changed.
	 */
	public final void inputChanged(final Viewer viewer, final Object oldInput, final Object newInput) {
		// Every setInput on the viewer reloads all tours.
		refreshAll();
	}
	
	/**
	 * Refresh all data in that provider.
	 */
	public final void refreshAll() {
		// Cleared before loading, so a failing getAllTours leaves an empty table.
		dataMap.clear();
		dataList.clear();
		List tours = null;
		try {
			// TODO check if we should use here false or true
			tours = tourManager.getAllTours(false);
		} catch (Exception ex) {
		    Activator.getInstance().log(LogService.LOG_ERROR, this, ex);
			return;
		}
		Iterator tourIterator = tours.iterator();
		while (tourIterator.hasNext()) {
			ReadingTour tour = (ReadingTour) tourIterator.next();
			if (tour.isActive()) {
				boolean tourAllowed = false;
				List allowedUsers = tour.getUser();
				List allowedGroups = tour.getGroup();
				// Access rule: a tour with no users and no groups is open to everyone. Otherwise
				// membership in any listed group, or the current user id in the user list, allows
				// it. Inactive tours are never shown.
				if (allowedUsers.isEmpty() && allowedGroups.isEmpty()) {
					// Tour is allowed to everyone
					tourAllowed = true;
				} else if (!allowedGroups.isEmpty()) {
					// Need to check login groups
					Iterator groupIterator = allowedGroups.iterator();
					while (groupIterator.hasNext()) {
						Long groupId = (Long) groupIterator.next();
						if (rightManager.isMember(groupId)) {
							tourAllowed = true;
							// User is member of that group, break
							break;
						}
					}
				}
				// Checked only when no group granted access. The id is wrapped in a Long because
				// the user list holds Longs.
				if (!tourAllowed && allowedUsers.contains(new Long(loginManager.getCurrentUserID()))) {
					tourAllowed = true;
				}
				if (tourAllowed) {
					// addTour prepends, so the table shows tours in reverse of the getAllTours
					// order.
					addTour(tour);
				}
			}
		}
	}
	
	/**
	 * New update.
	 */
	public final void update(final Observable observable, final Object object) {
		// A List notification triggers a refresh of the running tour, merged through the refresher
		// lock. "dontShout" is ignored. Anything else, null included, shows the receiver lost
		// dialog.
		if (object != null && object instanceof List) {
			if (refresher.lock()) {
				// asyncExec lets update be called from a non-UI thread without waiting for the
				// refresh.
				Display.getDefault().asyncExec(refresher);
			}
		} else 
			if (object instanceof String && ((String)object).equals("dontShout")) {
				// Silently ignore any updates not concerning device updates
		} else {
			// If this ever should happen... worst could be: always flash up.
			// Well, let's hope its not.
			Display.getDefault().syncExec(new Runnable() {
				public void run() {
					ILookAndFeelManager lookAndFeelManager = 
						(ILookAndFeelManager) Activator.getInstance().getService(ILookAndFeelManager.class);
					MessageDialog dialog =
									lookAndFeelManager.createMessageDialog(Messages.ERROR_MESSAGE, 
										Messages.TOUR_ERROR_RECEIVER_LOST);
					dialog.open(true);
				}
			});

		}
	}

	/**
	 * Add a tour with data to that provider.
	 * 
	 * @param tour
	 *            the tour read from the database.
	 * @return the tour data added to that provider.
	 */
	public final TourTableContentData addTour(final ReadingTour tour) {
		TourTableContentData tableData = new TourTableContentData();
		tableData.setTourId(tour.getId());
		tableData.setTourName(tour.getTourName());
		tableData.setTourContent(tour.getMeteringPointCounter());
		tableData.setTourStateAbsolute(tour.getReadMeteringPointCounter());
		tableData.setAlarms(tour.getAlarmCounter());
		tableData.setTourRunning(tourReadingManager.isTourRunning(tour.getId()));
		if (tour.isReplacementTour()) {
			tableData.setTourType(TourTableContentData.TOUR_TYPE_REPLACEMENT);
		} else if (tour.isAdHocTour()) {
			tableData.setTourType(TourTableContentData.TOUR_TYPE_ADHOC);
		} else {
			tableData.setTourType(TourTableContentData.TOUR_TYPE_NORMAL);
		}
		// The map, keyed by tour id, serves refreshTour lookups. The list keeps the display order,
		// newest first.
		dataMap.put(new Long(tour.getId()), tableData);
		dataList.add(0, tableData);
		return tableData;
	}
	
	/**
	 * Remove the tour data.
	 * 
	 * @param data
	 *            the tour data to be removed.
	 */
	public final void remove(final TourTableContentData data) {
		// Removed from both structures to keep them consistent.
		dataMap.remove(new Long(data.getTourId()));
		dataList.remove(data);
	}
	
	/**
	 * Update information concerning the running tour.
	 * 
	 * @return the data of the refreshed tour, or <code>null</code> if no tour is running.
	 */
	public final TourTableContentData refreshTour() {
		ReadingTour readingTour = tourReadingManager.getRunningTour();
		if (readingTour != null) {
			// A running tour not shown in the table, for example an inactive one or one the user
			// may not run, returns null and updates nothing.
			TourTableContentData tableData = (TourTableContentData) dataMap.get(new Long(readingTour.getId()));
			if (tableData != null) {
				tableData.setTourRunning(tourReadingManager.isTourRunning(readingTour.getId()));
				int readMpCount = tourReadingManager.getReadMeteringPoints().size();
				int unreadMpCount = tourReadingManager.getUnreadMeteringPoints().size();
				// Content is recomputed from the reading manager instead of the stored counter.
				// For example, 7 read + 3 unread gives content 10 and state 7, shown as 70 %.
				tableData.setTourContent(readMpCount + unreadMpCount);
				tableData.setTourStateAbsolute(readMpCount);
				tableData.setAlarms(readingTour.getAlarmCounter());
			}
			return tableData;
		} else {
			return null;
		}
	}

	/**
	 * Set the doBeep flag.
	 * 
	 * @param doBeep
	 *            true if a beep shall be done after a refresh
	 */
	public void setBeep(boolean doBeep) {
		this.doBeep = doBeep;
	}
}
