package com.evnevan.edm.ui.mobile.action.internal;

import com.evnevan.edm.ui.mobile.osgi.internal.Activator;
import com.evnevan.edm.ui.mobile.util.internal.Messages;
import com.evnevan.ui.view.PleaseWaitAction;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Closes the {@code ReadingMeterDetailView} from the action in this view and switches 
 * back to the {@code ReadingMeterListView}.
 */
public class ReadingMeterDetailViewLeaveAction extends PleaseWaitAction {
   /** Unique ID for this Action */
   public static final String ID = "com.evnevan.edm.ui.mobile.action.ReadingMeterDetailViewLeaveAction"; //$NON-NLS-1$

   /** Create action and set the text */
   public ReadingMeterDetailViewLeaveAction() {
      super();
      this.setText(Messages.ACTION_START_READINGMETERLISTVIEW);
   }

   @Override
   public final void asyncRun(IProgressMonitor monitor) {
      // The detail view is hidden first, garbage is collected next, and the return view is shown
      // last. The target comes from getReturnViewID(), not from a fixed view ID.
      this.hideView("com.evnevan.edm.ui.mobile.view.internal.ReadingMeterDetailView"); //$NON-NLS-1$
      Activator.getInstance().collectGarbage();
      // TODO show properly the right view
      this.showView(this.getReturnViewID());
   }

   @Override
   public final boolean needsAuthorization() {
      // Unlike leaving the meter list, this step requires authorization.
      return true;
   }
}
