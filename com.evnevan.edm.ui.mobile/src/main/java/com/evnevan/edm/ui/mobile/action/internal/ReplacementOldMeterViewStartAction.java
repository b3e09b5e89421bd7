/*
 * Prepares the replacement of an old meter during a running replacement tour, working in the
 * background behind a please-wait dialog that can be cancelled. It fetches the tour reading
 * manager service and checks that a replacement tour is running. It then takes the metering point
 * from the meter list view's table selection or, when that view is not found, from the replacement
 * navigation view's next metering point. The point is handed to the manager. For non-manual meters
 * it starts the receiver, polls for a reading of the meter's device number until one arrives, the
 * wait runs out or the user cancels, and then stops the receiver. Only then is the old-meter
 * replacement view shown, and each failure shows an error message and returns to the return view.
 */
package com.evnevan.edm.ui.mobile.action.internal;

import com.evnevan.base.exception.ExceptionMessages;
import com.evnevan.edm.reading.dao.MeterReading;
import com.evnevan.edm.tour.dao.MeteringPoint;
import com.evnevan.edm.tour.dao.ReadingTour;
import com.evnevan.edm.tour.reading.manager.ITourReadingManager;
import com.evnevan.edm.tour.reading.manager.exception.MeteringpointAlreadyReplacedException;
import com.evnevan.edm.tour.reading.manager.exception.NoTourRunningException;
import com.evnevan.edm.tour.reading.manager.exception.TourIsNoReplacementTourException;
import com.evnevan.edm.ui.mobile.osgi.internal.Activator;
import com.evnevan.edm.ui.mobile.util.internal.Messages;
import com.evnevan.edm.ui.mobile.view.internal.NavigationReplacementView;
import com.evnevan.edm.ui.mobile.view.internal.ReadingMeterListView;
import com.evnevan.edm.ui.mobile.view.reading.meterlist.internal.MeterTableContentData;
import com.evnevan.ui.view.PleaseWaitActionWithCancel;

import java.io.IOException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.osgi.service.log.LogService;

public class ReplacementOldMeterViewStartAction
		extends PleaseWaitActionWithCancel {

	public static final String ID = "com.evnevan.edm.ui.mobile.action.internal.ReplacementOldMeterViewStartAction";

	public ReplacementOldMeterViewStartAction() {
		setText(Messages.ACTION_REPLACEMENT_REPLACE_NOW);
	}

	@Override
	public final void run() {
		// Delegates to the superclass; the override is final, so subclasses cannot change how the
		// action starts.
		super.run();
	}

	@Override
	public final boolean needsAuthorization() {
		// No authorization is asked before this readout starts.
		return false;
	}

	/**
	 * Reads out the selected old meter and then shows the replacement view.
	 * 
	 * @param monitor
	 *            a progress monitor to display the progress of the readout
	 */
	@Override
	protected final void asyncRun(final IProgressMonitor monitor) {

		// Without the manager nothing can be read, so a missing service is logged and reported
		// before any tour or view is looked at.
		ITourReadingManager tourreadingmanager = (ITourReadingManager) Activator.getInstance()
				.getService(ITourReadingManager.class);
		if (tourreadingmanager == null)

		{
			String log = Activator.getInstance().log(LogService.LOG_ERROR, this,
					ExceptionMessages.BASE_1, ITourReadingManager.class.getName());
			showMessageAndReturn(Messages.ERROR_MESSAGE, log, getReturnViewID());
			return;
		}
		
		
		
		
		// Only a running tour flagged as a replacement tour passes; a null tour and a normal
		// reading tour both end with the no-tour-running message.
		ReadingTour runningtour=tourreadingmanager.getRunningTour();
		
		if (runningtour==null||(!runningtour.isReplacementTour()))
		{
			String log = Activator.getInstance().log(LogService.LOG_ERROR, this,
					Messages.ACTION_REPLACEMET_NO_TOUR_RUNNING);

			showMessageAndReturn(Messages.ERROR_MESSAGE, log, getReturnViewID());
			return;
		}
		
		
		// Whether the meter list view is found decides where the metering point comes from: its
		// table selection, or else the navigation view's next point.
		final ReadingMeterListView meterListView=(ReadingMeterListView)findView("com.evnevan.edm.ui.mobile.view.internal.ReadingMeterListView");
		


		MeteringPoint selectedmeteringpoint = null;
	

	
		if (meterListView!=null)
		{
			final StructuredSelection[] meterSelection=new StructuredSelection[1];
			// syncExec runs the selection read on the SWT display thread and waits for it, so
			// meterSelection[0] is filled before the next line uses it; the one-element array
			// carries the value out of the anonymous Runnable.
			Display.getDefault().syncExec(new Runnable(){
	
				public void run() {
					meterSelection[0]=(StructuredSelection)meterListView.getTableSelection();				
				}});
			
			
			

			MeterTableContentData contentdata=(MeterTableContentData)meterSelection[0].getFirstElement();
			// An empty selection gives a null first element and thus no metering point, which
			// leads to the no-selection branch at the end.
			selectedmeteringpoint=contentdata == null ? null : contentdata.getMeteringPoint();
		}else
		{
			final NavigationReplacementView navigationview=(NavigationReplacementView)findView("com.evnevan.edm.ui.mobile.view.internal.NavigationReplacementView");
			selectedmeteringpoint=navigationview.getContentProvider().getNextMeteringPoint();

			
		}
		
		
		
		
		if (selectedmeteringpoint!=null)
		{

		
			// A device key of "manual" in any letter case marks a meter read by hand; for such
			// meters no receiver is started, polled or stopped.
			boolean manualmeter=selectedmeteringpoint.getMeterDeviceKey().equalsIgnoreCase("manual");
			
			
			if (!manualmeter)
			{
				String message = Activator.getInstance().log(LogService.LOG_INFO, this,
						Messages.ACTION_REPLACEMENT_ESTABLISH_BT_CONNECTION);

				monitor.subTask(message);
			}
			
			try {
				// The point is set first; if this throws, the receiver is never started.
				tourreadingmanager
						.setNextReplacementMeteringPoint(selectedmeteringpoint);
				
				// The receiver is started only when it is not already running and the meter is not
				// manual.
				if (
						(!tourreadingmanager.isReceiverRunning())
						&&(!manualmeter)
						) {

					tourreadingmanager.startReceiver();

				}

			} catch (IOException e) {
				
				// An IOException from this block is reported with the receiver start error text.
				Activator.getInstance().log(LogService.LOG_ERROR, this, e);

				showMessageAndReturn(Messages.ERROR_MESSAGE,
						Messages.TOUR_START_ERROR_RECEIVER, getReturnViewID());
				return;
			} catch (NoTourRunningException e) {
				Activator.getInstance().log(LogService.LOG_ERROR, this, e);

				showMessageAndReturn(Messages.ERROR_MESSAGE,
						Messages.ACTION_REPLACEMET_NO_TOUR_RUNNING, getReturnViewID());
				return;
					
					
			} catch (TourIsNoReplacementTourException e) {
				Activator.getInstance().log(LogService.LOG_ERROR, this, e);

				showMessageAndReturn(Messages.ERROR_MESSAGE,
						Messages.ACTION_REPLACEMENT_NO_REPLACEMENT_TOUR, getReturnViewID());
				return;
					
			} catch (NullPointerException e) {
				// A NullPointerException from this block is reported with the no-selection
				// message, not a generic one.
				Activator.getInstance().log(LogService.LOG_ERROR, this, e);

				showMessageAndReturn(Messages.ERROR_MESSAGE,
						Messages.METER_NO_SELECTION, getReturnViewID());
				return;
					
			} catch (MeteringpointAlreadyReplacedException e) {
				Activator.getInstance().log(LogService.LOG_ERROR, this, e);
				showMessageAndReturn(Messages.ERROR_MESSAGE,
						Messages.ACTION_REPLACEMENT_OLD_METER_ALREADY_REPLACED, getReturnViewID());
				return;
			} catch (Exception e) {
				// Any other exception is shown with its own message and is not logged.
				showMessageAndReturn(Messages.ERROR_MESSAGE, e.getMessage(),
						getReturnViewID());
				return;
			}

			
						
			if (!manualmeter)
			{

				String message = Activator.getInstance().log(LogService.LOG_INFO,
						this, Messages.ACTION_REPLACEMENT_TRY_READOUT);

				monitor.subTask(message);

				String meternumber = selectedmeteringpoint

						.getMeterDeviceNumber();
				boolean read = false;
				// 200 passes with a 600 ms sleep each bound the wait at about 120 seconds (200 ×
				// 600 ms), plus the time the manager calls take.
				long maxwait = 200;
				for (int i = 0; (i < maxwait) && (!read); i++) {

					
					// A receiver error ends the wait at once: the receiver is stopped, a failure
					// to stop is only logged, and the receiver start error is shown.
					if (tourreadingmanager.isReceiverError())
					{
						Activator.getInstance().log(LogService.LOG_ERROR,this,"Received too many errors from BT rec. Is the BT rec still activated?");
						try {
							tourreadingmanager.stopReceiver();
						} catch (Exception e) {
							Activator.getInstance().log(LogService.LOG_ERROR,this,e);
							
						}
						showMessageAndReturn(Messages.ERROR_MESSAGE,
								Messages.TOUR_START_ERROR_RECEIVER, getReturnViewID());
						return;
					}
					
					
					
					
					try {
						Thread.sleep(600);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					// Cancelling sets read so the loop ends after this pass; one more reading is
					// still fetched, and the flow goes on to stop the receiver and show the
					// replacement view.
					if (monitor.isCanceled()) {
						read = true;
					}
					MeterReading meterreading = null;
					// A failing getLastReading is logged and counts as no reading yet, so polling
					// continues.
					try {
						meterreading = tourreadingmanager
								.getLastReading(meternumber);
					} catch (Exception e) {
						Activator.getInstance().log(LogService.LOG_ERROR, this, e);
					}

					// Any non-null reading for the meter number ends the wait; its values are not
					// used here.
					if (meterreading != null) {
						read = true;
					}

				}

				try {
					// A further 100 ms pause follows the loop; an interrupt during it is ignored.
					Thread.sleep(100);
				} catch (InterruptedException e) {

				}
				message = Activator.getInstance().log(LogService.LOG_INFO, this,
						Messages.ACTION_REPLACEMENT_READOUT_FINISHED);

				monitor.subTask(message);
			}

			try {
				// The receiver is stopped only for non-manual meters, matching the start condition
				// above; a failure to stop shows its message and skips the replacement view.
				if (!manualmeter) tourreadingmanager.stopReceiver();
			} catch (Exception e) {
				showMessageAndReturn(Messages.ERROR_MESSAGE, e.getMessage(),
						getReturnViewID());
				return;
			}
			
				
			
				// Reached at once for manual meters, and for other meters after a reading, a
				// timeout or a cancel.
				showView("com.evnevan.edm.ui.mobile.view.internal.ReplacementOldMeterView");
		

		} else {

			// Neither view supplied a metering point.
			Activator.getInstance().log(LogService.LOG_ERROR, this,
					Messages.METER_NO_SELECTION);

			showMessageAndReturn(Messages.ERROR_MESSAGE, Messages.METER_NO_SELECTION, getReturnViewID());
		}
		return;

	}

}
