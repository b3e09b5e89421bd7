/*
 * Asks the user to confirm leaving the reading. On confirmation it closes, stores the running
 * tour, stops the tour and the receiver through the tour reading manager, refreshes the tour list
 * view, and then runs ReadingLeaveRunAction.
 */
package com.evnevan.edm.ui.mobile.view.reading.tourlist.internal;

import com.evnevan.edm.tour.reading.manager.ITourReadingManager;
import com.evnevan.edm.ui.mobile.action.internal.ReadingLeaveRunAction;
import com.evnevan.edm.ui.mobile.osgi.internal.Activator;
import com.evnevan.edm.ui.mobile.util.internal.Messages;
import com.evnevan.edm.ui.mobile.view.internal.ReadingTourListView;
import com.evnevan.lookandfeel.dialog.ConfirmMessageDialog;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.osgi.service.log.LogService;

/**
 * Dialog confirming leaving the reading.
 */
public class ConfirmLeaveReadingPopup extends ConfirmMessageDialog {
  private ITourReadingManager tourReadingManager = null;
  private ReadingTourListView view = null;
  
  /**
   * CTOR.
   * @param tourReadingManager ITourReadingManager
   * @param view ReadingTourListView
   */
  public ConfirmLeaveReadingPopup(final ITourReadingManager tourReadingManager, 
      final ReadingTourListView view) {
    super(Messages.ACTION_LEAVE_READING_CONFIRM, Messages.ACTION_LEAVE_READING_CONFIRM_TEXT);
    this.tourReadingManager = tourReadingManager;
    this.view = view;
  }

  @Override
  protected final void confirmed() {
    this.close();
    // The running tour is stored before it is stopped. If any step throws, the remaining steps in
    // this block are skipped and the error is logged.
    try {
      tourReadingManager.storeRunningTour(new NullProgressMonitor());
      tourReadingManager.stopTour();
      tourReadingManager.stopReceiver();

      view.refreshAll();
    } catch (Exception e) {
      Activator.getInstance().log(LogService.LOG_ERROR, this, e);
    }
    // This call sits outside the try, so leaving proceeds even when storing, stopping or
    // refreshing failed.
    new ReadingLeaveRunAction().run();
  }
}
