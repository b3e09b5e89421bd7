/*
 * Opens the meter list view for the tour picked in the tour list view. The overridden run stores
 * the first selected row, rejects an empty selection with a message, logs, and then calls the
 * please-wait base. asyncRun reads that row and chooses where the tour comes from. For a running
 * tour it asks the reading manager for the running tour. For any other tour it asks the tour
 * manager, but only when the cached copy no longer matches the row. The tour is then shown on the
 * display thread. Every failure logs, shows an error and returns to the tour list view.
 */
package com.evnevan.edm.ui.mobile.action.internal;

import com.evnevan.base.debug.DebugMessages;
import com.evnevan.base.exception.ExceptionMessages;
import com.evnevan.edm.tour.dao.ReadingTour;
import com.evnevan.edm.tour.manager.ITourManager;
import com.evnevan.edm.tour.reading.manager.ITourReadingManager;
import com.evnevan.edm.ui.mobile.osgi.internal.Activator;
import com.evnevan.edm.ui.mobile.util.internal.Messages;
import com.evnevan.edm.ui.mobile.view.internal.ReadingMeterListView;
import com.evnevan.edm.ui.mobile.view.internal.ReadingTourListView;
import com.evnevan.edm.ui.mobile.view.reading.tourlist.internal.TourTableContentData;
import com.evnevan.ui.view.PleaseWaitAction;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.osgi.service.log.LogService;

/**
 * Starts the {@code ReadingMeterListView} from an action in {@code ReadingTourListView}.
 */
public class ReadingMeterListViewStartAction extends PleaseWaitAction {
   /** Unique ID for this Action */
   public static final String ID = "com.evnevan.edm.ui.mobile.action.ReadingMeterListViewStartAction"; //$NON-NLS-1$
   /**
    * Caches the last tour loaded through the tour manager so reopening an unchanged tour skips the
    * reload; it is cleared whenever a running tour is opened.
    */
   private ReadingTour oldTour = null;
   /**
    * Set by run and read in asyncRun and in the display-thread runnable.
    */
   private TourTableContentData selectedTour;

   /** Create action and set the text */
   public ReadingMeterListViewStartAction() {
      super();
      this.setText(Messages.ACTION_START_READINGMETERLISTVIEW);
   }

   /*
    * (non-Javadoc)
    * @see org.eclipse.ui.actions.ActionFactory.IWorkbenchAction#run()
    */
   @Override
   public final void run() {
      final ReadingTourListView tourView =
            (ReadingTourListView) this.findView("com.evnevan.edm.ui.mobile.view.internal.ReadingTourListView"); //$NON-NLS-1$

      final StructuredSelection tourSelection =
            (StructuredSelection) tourView.getTableSelection();
      this.selectedTour = (TourTableContentData) tourSelection.getFirstElement();

      if (this.selectedTour == null) {
         this.showMessage(Messages.ERROR_MESSAGE, Messages.TOUR_NO_SELECTION);
         return;
      }

      Activator.getInstance().log(
            LogService.LOG_DEBUG,
            this,
            DebugMessages.SHOW_VIEW,
            "com.evnevan.edm.ui.mobile.view.internal.ReadingMeterListView"); //$NON-NLS-1$

      super.run();
   }

   @Override
   public final void asyncRun(final IProgressMonitor monitor) {
      Activator.getInstance().collectGarbage();
      // Set first because every error path below passes getReturnViewID to showMessageAndReturn.
      this.setReturnViewID("com.evnevan.edm.ui.mobile.view.internal.ReadingTourListView"); //$NON-NLS-1$

      try {
         ReadingTour tour = null;
         if (this.selectedTour.isTourRunning()) {
            final ITourReadingManager tourReadingManager =
                  (ITourReadingManager) Activator.getInstance().getService(ITourReadingManager.class);
            if (tourReadingManager == null) {
               Activator.getInstance().log(
                     LogService.LOG_ERROR,
                     this,
                     ExceptionMessages.BASE_1, ITourReadingManager.class.getName());
               this.showMessageAndReturn(
                     Messages.ERROR_MESSAGE,
                     "TourReadingManager not found",
                     this.getReturnViewID());

               return;
            }

            tour = tourReadingManager.getRunningTour();
            // Clearing the cache forces the next non-running open to reload, so the running tour
            // is never reused as a stale copy.
            this.oldTour = null;
         } else {
            final ITourManager tourManager =
                  (ITourManager) Activator.getInstance().getService(ITourManager.class);
            if (tourManager == null) {
               Activator.getInstance().log(
                     LogService.LOG_ERROR,
                     this,
                     ExceptionMessages.BASE_1, ITourManager.class.getName());
               this.showMessageAndReturn(
                     Messages.ERROR_MESSAGE,
                     "TourManager not found",
                     this.getReturnViewID());

               return;
            }
            // Reload the tour in case the tour data was changed. (Daten auffrischen)
            if ((this.oldTour == null)
                  || (this.oldTour.getId() != this.selectedTour.getTourId())
                  || (this.oldTour.getMeteringPointCounter() != this.selectedTour.getTourContent())
                  || (this.oldTour.getReadMeteringPointCounter() != this.selectedTour.getTourStateAbsolute())) {
               // Reload happens when any of id, point count or read count differs; for example,
               // cached tour 7 with 40 points and 12 read, against a row for tour 7 with content
               // 40 and absolute state 13, fails the last comparison and reloads.
               tour = tourManager.getTour(this.selectedTour.getTourId(), true);
               this.oldTour = tour;
            } else {
               // All three values match the row, so the cached tour is reused.
               tour = this.oldTour;
            }
         }

         // This covers both branches, since either manager may return null for the requested tour.
         if (tour == null) {
            Activator.getInstance().log(LogService.LOG_ERROR, this, "Tour was null"); //$NON-NLS-1$
            this.showMessageAndReturn(
                  Messages.ERROR_MESSAGE,
                  Messages.TOUR_NO_SELECTION,
                  this.getReturnViewID());
            return;
         }

         // Copied into a final local so the anonymous runnable can capture it.
         final ReadingTour readingTour = tour;
         Display.getDefault().syncExec(new Runnable() {
            @Override
            public void run() {
               try {
                  final ReadingMeterListView meterView =
                        (ReadingMeterListView) ReadingMeterListViewStartAction.this
                              .showView("com.evnevan.edm.ui.mobile.view.internal.ReadingMeterListView"); //$NON-NLS-1$
                  // showView's result is cast, and the running flag is read again from the row, so
                  // the list view learns which manager supplied the tour.
                  meterView.setTourSelection(readingTour, selectedTour.isTourRunning());
               } catch (final Exception e) {
                  // Failures inside the runnable are only logged: the message string returned by
                  // the first log call is logged again, and no message box is shown, unlike the
                  // outer catch.
                  final String message =
                        Activator.getInstance().log(LogService.LOG_ERROR, this, e);
                  Activator.getInstance().log(LogService.LOG_ERROR, this, message);
               }
            }
         });

      } catch (final Exception e) {
         // Any exception outside the runnable is logged and its message is shown, with a return to
         // the tour list view.
         Activator.getInstance().log(LogService.LOG_ERROR, this, e);
         this.showMessageAndReturn(Messages.ERROR_MESSAGE, e.getMessage(), this
               .getReturnViewID());
      }
   }

   @Override
   public final boolean needsAuthorization() {
      return true;
   }
}
