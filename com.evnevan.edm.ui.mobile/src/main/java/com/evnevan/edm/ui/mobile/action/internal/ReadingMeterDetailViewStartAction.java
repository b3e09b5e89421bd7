/*
 * Opens the meter detail view for the meter picked in the meter list view. The overridden run
 * reads the list view's tour and first selected meter into fields, stops with an error message
 * when nothing is selected, logs and shows the detail view, and then hands over to the please-wait
 * base. The asyncRun override later reads those same two fields and hands them to the detail view
 * on the display thread. The fields therefore act as shared state between the two steps, and run
 * must have stored a non-null meter before asyncRun uses them.
 */
package com.evnevan.edm.ui.mobile.action.internal;

import com.evnevan.base.debug.DebugMessages;
import com.evnevan.edm.tour.dao.ReadingTour;
import com.evnevan.edm.ui.mobile.osgi.internal.Activator;
import com.evnevan.edm.ui.mobile.util.internal.Messages;
import com.evnevan.edm.ui.mobile.view.internal.ReadingMeterDetailView;
import com.evnevan.edm.ui.mobile.view.internal.ReadingMeterListView;
import com.evnevan.edm.ui.mobile.view.reading.meterlist.internal.MeterTableContentData;
import com.evnevan.ui.view.PleaseWaitAction;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.osgi.service.log.LogService;

/**
 * Action to switch from the {@code ReadingMeterListView} to the {@code ReadingMeterDetailView}.
 */
public class ReadingMeterDetailViewStartAction extends PleaseWaitAction {
   /** Unique ID for this Action */
   public static final String ID = "com.evnevan.edm.ui.mobile.action.ReadingMeterDetailViewStartAction"; //$NON-NLS-1$

   /**
    * Both stay null until run has read the list view, and they keep the values of the latest run,
    * so each run overwrites the previous pair.
    */
   private MeterTableContentData selectedMeter = null;
   private ReadingTour tour = null;

   /**
    * Create default Action and set text.
    */
   public ReadingMeterDetailViewStartAction() {
      super();

      this.setText(Messages.ACTION_START_READINGMETERDETAILVIEW);
   }

   /*
    * (non-Javadoc)
    * @see org.eclipse.ui.actions.ActionFactory.IWorkbenchAction#run()
    */
   @Override
   public final void run() {
      final ReadingMeterListView meterView =
            (ReadingMeterListView) this.findView("com.evnevan.edm.ui.mobile.view.internal.ReadingMeterListView"); //$NON-NLS-1$
      // The tour is stored before the selection check, so it is updated even when the action stops
      // for lack of a selected meter.
      this.tour = meterView.getTour();

      final StructuredSelection meterSelection =
            (StructuredSelection) meterView.getTableSelection();
      // Only the first selected element is used, and getFirstElement returns null for an empty
      // selection, which the next check turns into an error message.
      this.selectedMeter = (MeterTableContentData) meterSelection.getFirstElement();

      if (this.selectedMeter == null) {
         this.showMessage(Messages.ERROR_MESSAGE, Messages.METER_NO_SELECTION);
         return;
      }

      Activator.getInstance().log(
            LogService.LOG_DEBUG,
            this,
            DebugMessages.SHOW_VIEW,
            "com.evnevan.edm.ui.mobile.view.internal.ReadingMeterDetailView"); //$NON-NLS-1$
      this.showView("com.evnevan.edm.ui.mobile.view.internal.ReadingMeterDetailView"); //$NON-NLS-1$

      super.run();
   }

   @Override
   public final void asyncRun(IProgressMonitor monitor) {
      Activator.getInstance().collectGarbage();

      this.prepareView("com.evnevan.edm.ui.mobile.view.internal.ReadingMeterDetailView"); //$NON-NLS-1$

      final ReadingMeterDetailView detailView =
            (ReadingMeterDetailView) this.findView("com.evnevan.edm.ui.mobile.view.internal.ReadingMeterDetailView"); //$NON-NLS-1$

      // Work on the UI Thread
      Display.getDefault().syncExec(new Runnable() {
         @Override
         public void run() {
            // setInput runs through syncExec on the display thread, and syncExec blocks until it
            // returns, so the input is set before the view is shown again below.
            detailView.setInput(tour, selectedMeter);
         }
      });

      this.showView("com.evnevan.edm.ui.mobile.view.internal.ReadingMeterDetailView"); //$NON-NLS-1$
   }

   @Override
   public final boolean needsAuthorization() {
      return true;
   }
}
