/*
 * Reads the new meter number and the manual flag from the number view, then prepares the
 * replacement in the background. For a meter that is not manual, it starts the Bluetooth receiver
 * and polls for a reading of the new meter. After that it stops the receiver and opens the new
 * meter data view. run collects the input on the calling thread into two fields, which asyncRun
 * then uses. Any error along the way is logged and shown, and the flow goes back to the return
 * view.
 */
package com.evnevan.edm.ui.mobile.action.internal;

import com.evnevan.edm.reading.dao.MeterReading;
import com.evnevan.edm.tour.reading.manager.ITourReadingManager;
import com.evnevan.edm.ui.mobile.osgi.internal.Activator;
import com.evnevan.edm.ui.mobile.util.internal.Messages;
import com.evnevan.edm.ui.mobile.view.internal.ReplacementNewMeterNumberView;
import com.evnevan.ui.view.PleaseWaitActionWithCancel;

import java.io.IOException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.osgi.service.log.LogService;

/**
 * 
 * Action to show the view to edit the new meter data.
 * 
 */
public class ReplacementNewMeterViewStartAction extends PleaseWaitActionWithCancel {

    /** ID */
    public static final String ID = "com.evnevan.edm.ui.mobile.action.internal.ReplacementNewMeterViewStartAction";

    /**
     * Set in run, then read by asyncRun. It is reset at the start of each run.
     */
    private String meternumber;
    /**
     * A Boolean that may be null. Only an explicit false turns on the receiver and the polling, so
     * null behaves like a manual meter.
     */
    private Boolean manualmeter;

    public ReplacementNewMeterViewStartAction() {
        setText(Messages.ACTION_REPLACEMENT_ENTER_NEW_METER_DATA);
    }

    /**
     * Execute the action.
     * 
     */
    @Override
    public final void run() {
        // Clears the number from any earlier run before validation, so it cannot carry over.
        meternumber = null;

        final ReplacementNewMeterNumberView view = (ReplacementNewMeterNumberView) findView("com.evnevan.edm.ui.mobile.view.internal.ReplacementNewMeterNumberView");
        // When the number view is missing, the logged message is shown, and the flow goes to the
        // tour list instead of the return view.
        if (view == null) {
            // Internal failure
            String message = Activator.getInstance().log(LogService.LOG_ERROR, this, "View is null");
            hideView("com.evnevan.edm.ui.mobile.view.internal.ReplacementNewMeterNumberView");
            showMessageAndReturn(Messages.ERROR_MESSAGE, message,
                    "com.evnevan.edm.ui.mobile.view.internal.ReadingTourListView");
            return;
        }
        if (!view.checkContents()) {
            return;
        }
        meternumber = view.getMeterNumber();
        manualmeter = view.isManualMeter();

        super.run();
    }

    /**
     * Flag to indicate whether the action execution needs a authorization.
     * 
     * @return The authorization need.
     */
    @Override
    public final boolean needsAuthorization() {
        return false;
    }

    /**
     * Part executed in background.
     * 
     * @param monitor
     *            Progress monitor
     */
    @Override
    protected final void asyncRun(IProgressMonitor monitor) {
        // Starting replacement
        Activator activator = Activator.getInstance();
        ITourReadingManager trmanager = (ITourReadingManager) activator.getService(ITourReadingManager.class);

        if (trmanager == null) {
            String message = Activator.getInstance().log(LogService.LOG_ERROR, this, "TourReadingManager is null");
            showMessageAndReturn(Messages.ERROR_MESSAGE, message, getReturnViewID());
            return;
        }
        // With manualmeter false the checks below run; with true or null, the receiver steps and
        // the polling loop are all skipped.
        if ((manualmeter != null) && !manualmeter) {
            // Try to setup bluetooth connection
            String message = Activator.getInstance().log(LogService.LOG_INFO, this,
                    Messages.ACTION_REPLACEMENT_ESTABLISH_BT_CONNECTION);
            monitor.subTask(message);
        }
        // An IOException while starting the receiver shows the fixed receiver error text. Any
        // other exception shows the logged message. Both end the action before the replacement is
        // prepared.
        try {
            if ((manualmeter != null) && !manualmeter) {
                trmanager.startReceiver();
            }
        } catch (IOException e) {
            Activator.getInstance().log(LogService.LOG_ERROR, this, e);
            showMessageAndReturn(Messages.ERROR_MESSAGE, Messages.TOUR_START_ERROR_RECEIVER, getReturnViewID());

            return;
        } catch (Exception e) {
            String message = Activator.getInstance().log(LogService.LOG_ERROR, this, e);
            showMessageAndReturn(Messages.ERROR_MESSAGE, message, getReturnViewID());
            return;
        }

        // Runs for manual and Bluetooth meters alike, with the possibly null flag passed on as it
        // is.
        trmanager.prepareReplacement(meternumber, manualmeter);

        if ((manualmeter != null) && !manualmeter) {

            // Wait for data from the reader
            monitor.subTask(Messages.ACTION_REPLACEMENT_TRY_READOUT);
            boolean found = false;
            // Up to 20 * 10 = 200 polls, each after a 600 ms sleep, which is about 120 seconds at
            // most. The loop stops early on a reading or on a cancel.
            for (int i = 0; (i < (20 * 10)) && !found; i++) {
                try {
                    // Wait 0.6 seconds
                    Thread.sleep(600);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // A cancel only ends the loop after this pass, so getLastReading is still called
                // once more.
                if (monitor.isCanceled()) {
                    found = true;
                }

                MeterReading meterreading = null;
                try {
                    meterreading = trmanager.getLastReading(meternumber);
                } catch (Exception e) {
                    Activator.getInstance().log(LogService.LOG_ERROR, this, e);
                }

                // A null reading or a failed read both mean another try. Once the tries run out
                // without a reading, the flow goes on the same as after a successful readout.
                if (meterreading != null) {
                    found = true;
                }
            }
        }
        String message = Activator.getInstance().log(LogService.LOG_INFO, this,
                Messages.ACTION_REPLACEMENT_READOUT_FINISHED);
        monitor.subTask(message);

        // Called on every path that gets here, including a timeout or a cancel of the readout.
        trmanager.prepareReplacementFinished();
        try {
            if ((manualmeter != null) && !manualmeter) {
                trmanager.stopReceiver();
            }
        } catch (IOException e) {
            message = Activator.getInstance().log(LogService.LOG_ERROR, this, e);
            showMessageAndReturn(Messages.ERROR_MESSAGE, Messages.TOUR_STOP_ERROR_RECEIVER, getReturnViewID());
            return;
        } catch (Exception e) {
            message = Activator.getInstance().log(LogService.LOG_ERROR, this, e);
            showMessageAndReturn(Messages.ERROR_MESSAGE, message, getReturnViewID());
            return;
        }

        // Reached only when stopping the receiver (for a Bluetooth meter) has not failed.
        showView("com.evnevan.edm.ui.mobile.view.internal.ReplacementNewMeterView");
    }
}
