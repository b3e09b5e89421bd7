package com.evnevan.edm.ui.mobile.action.internal;

import com.evnevan.edm.ui.mobile.osgi.internal.Activator;
import com.evnevan.edm.ui.mobile.util.internal.Messages;
import com.evnevan.ui.view.PleaseWaitAction;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Closes the {@code ReadingMeterListView} from the action in this view and switches 
 * back to the {@code ReadingTourListView}.
 */
public class ReadingMeterListViewLeaveAction extends PleaseWaitAction {
   /** Unique ID for this Action */
   public static final String ID = "com.evnevan.edm.ui.mobile.action.ReadingMeterListViewLeaveAction"; //$NON-NLS-1$

   /** Create this action and set the text */
   public ReadingMeterListViewLeaveAction() {
      super();
      this.setText(Messages.ACTION_START_READINGTOURLISTVIEW);
   }

   /** Close the ReadingMeterListView and open the ReadingTourListView */
   @Override
   public final void asyncRun(final IProgressMonitor monitor) {
      // The meter list is hidden, garbage is collected, and then the tour list is shown. In this
      // order the collection runs while neither view is shown.
      this.hideView("com.evnevan.edm.ui.mobile.view.internal.ReadingMeterListView"); //$NON-NLS-1$
      Activator.getInstance().collectGarbage();
      this.showView("com.evnevan.edm.ui.mobile.view.internal.ReadingTourListView"); //$NON-NLS-1$
   }

   @Override
   public final boolean needsAuthorization() {
      // Returning to the tour list needs no authorization.
      return false;
   }
}
