/*
 * Repeats the readout of the metering point that the tour reading manager already holds as the
 * next replacement point, behind a please-wait dialog that can be cancelled. For non-manual meters
 * it starts the receiver if needed and sets the same point again. It then polls for a reading up
 * to 100 times, 500 ms apart (about 50 seconds), until one arrives or the user cancels, and stops
 * the receiver if it is still running. Manual meters skip all of this, and in the end control goes
 * back to the return view.
 */
package com.evnevan.edm.ui.mobile.action.internal;

import com.evnevan.edm.reading.dao.MeterReading;
import com.evnevan.edm.tour.dao.MeteringPoint;
import com.evnevan.edm.tour.reading.manager.ITourReadingManager;
import com.evnevan.edm.ui.mobile.osgi.internal.Activator;
import com.evnevan.edm.ui.mobile.util.internal.Messages;
import com.evnevan.ui.view.PleaseWaitActionWithCancel;

import org.eclipse.core.runtime.IProgressMonitor;
import org.osgi.service.log.LogService;

public class ReplacementReadAgainAction extends PleaseWaitActionWithCancel {

	public static final String ID = "com.evnevan.edm.ui.mobile.action.internal.ReplacementReadAgainAction";

	public ReplacementReadAgainAction() {
		setText(Messages.ACTION_REPLACEMENT_READ_AGAIN);
	}

	@Override
	public final boolean needsAuthorization() {
		return false;
	}

	@Override
	protected final void asyncRun(IProgressMonitor monitor) {

		ITourReadingManager tourreadingmanager = (ITourReadingManager) Activator.getInstance()
				.getService(ITourReadingManager.class);
		if (tourreadingmanager == null)

		{
			throw new UnsupportedOperationException("Path not implemented");
		}

		
		// The point comes from the manager, where the old-meter start action sets it.
		MeteringPoint selectedmeteringpoint = tourreadingmanager
				.getNextReplacementMeteringPoint();

		boolean manualmeter=selectedmeteringpoint.getMeterDeviceKey().equalsIgnoreCase("manual");
			

		if (!manualmeter)
		{
			String message = Activator.getInstance().log(LogService.LOG_INFO, this,
					Messages.ACTION_REPLACEMENT_ESTABLISH_BT_CONNECTION);

			monitor.subTask(message);

			// Unlike the start action, the receiver is started before the point is set, and any
			// failure shows the exception's own message.
			try {

				if (!tourreadingmanager
						.isReceiverRunning()) {

					tourreadingmanager.startReceiver();

				}
			} catch (Exception e) {
				showMessageAndReturn(Messages.ERROR_MESSAGE, e.getMessage(),
						getReturnViewID());
				return;
			}

			message = Activator.getInstance().log(LogService.LOG_INFO, this,
					Messages.ACTION_REPLACEMENT_TRY_READOUT);

			monitor.subTask(message);

			try {
				// The point read from the manager is set back on it before polling starts.
				tourreadingmanager
						.setNextReplacementMeteringPoint(selectedmeteringpoint);
			} catch (Exception e) {
				showMessageAndReturn(Messages.ERROR_MESSAGE, e.getMessage(),
						getReturnViewID());
				return;
			}

			String meternumber = selectedmeteringpoint

					.getMeterDeviceNumber();
			boolean read = false;
			long maxwait = 100;
			for (int i = 0; (i < maxwait) && (!read); i++) {

				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// Cancel sets read so the loop ends after this pass; the return view is still
				// shown afterwards.
				if (monitor.isCanceled()) {
					read = true;
				}
				MeterReading meterreading = null;
				try {
					meterreading = tourreadingmanager
							.getLastReading(meternumber);
				} catch (Exception e) {
					Activator.getInstance().log(LogService.LOG_ERROR, this, e);
				}

				if (meterreading != null) {
					read = true;
				}

			}

			message = Activator.getInstance().log(LogService.LOG_INFO, this,
					Messages.ACTION_REPLACEMENT_READOUT_FINISHED);

			monitor.subTask(message);

			try {

				// The receiver is stopped only if it is still running.
				if (tourreadingmanager
						.isReceiverRunning()) {

					tourreadingmanager.stopReceiver();
				}
			} catch (Exception e) {
				showMessageAndReturn(Messages.ERROR_MESSAGE, e.getMessage(),
						getReturnViewID());
				return;
			}
		}

		// Goes back to the calling view rather than opening the replacement view.
		showView(getReturnViewID());
		return;

	}

}
