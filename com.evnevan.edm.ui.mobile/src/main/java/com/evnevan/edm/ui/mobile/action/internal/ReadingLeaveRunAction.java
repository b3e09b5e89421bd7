/*
 * Leaves the reading screen: when run, it asks the activator to collect garbage and then shows the
 * fixed initial view, and it reports that it needs no authorization; the label text comes from the
 * messages at construction.
 */
package com.evnevan.edm.ui.mobile.action.internal;

import com.evnevan.action.AbstractS4Action;
import com.evnevan.edm.ui.mobile.osgi.internal.Activator;
import com.evnevan.edm.ui.mobile.util.internal.Messages;

/**
 * View action "Back" in ReadingView
 */
public class ReadingLeaveRunAction extends AbstractS4Action {
   private static final String NEXT_VIEW_ID = "com.evnevan.izarmobile.view.internal.InitialView";

   public ReadingLeaveRunAction() {
      super();
      this.setText(Messages.ACTION_LEAVE_READING);
   }

   /*
    * (non-Javadoc)
    * @see com.evnevan.action.AbstractS4Action#run()
    */
   @Override
   public final void run() {
      Activator.getInstance().collectGarbage();
      this.showView(NEXT_VIEW_ID);
   }

   /*
    * (non-Javadoc)
    * @see com.evnevan.action.AbstractS4Action#needsAuthorization()
    */
   @Override
   public final boolean needsAuthorization() {
      return false;
   }
}
