/*
 * Asks the user why a meter replacement is being cancelled, maps the chosen reason label to its
 * key and tells the tour reading manager to cancel with that key. It then closes the three
 * replacement views and shows this action's return view. The reason labels and keys come from the
 * replacement result provider service. Before returning, it sets the return view of the shared
 * configuration action to the initial view, so that a later run of that action goes back there.
 */
package com.evnevan.edm.ui.mobile.action.internal;

import com.evnevan.action.AbstractS4Action;
import com.evnevan.action.command.ICommandFactory;
import com.evnevan.edm.replacement.result.IMeterReplacementResultProvider;
import com.evnevan.edm.tour.reading.manager.ITourReadingManager;
import com.evnevan.edm.ui.mobile.osgi.internal.Activator;
import com.evnevan.edm.ui.mobile.util.internal.Messages;
import com.evnevan.edm.ui.mobile.view.reading.replacement.internal.ReplacementCancelStatusPopup;

import org.eclipse.swt.widgets.Display;

public class ReplacementCancelAction extends AbstractS4Action {

    public static final String ID = "com.evnevan.edm.ui.mobile.action.internal.ReplacementCancelAction";

    public ReplacementCancelAction() {
        setText(Messages.ACTION_CANCEL);
    }

    @Override
    public final boolean needsAuthorization() {
        return false;
    }

    @Override
    public final void run() {

        // popup
        Activator activator = Activator.getInstance();
        IMeterReplacementResultProvider provider = (IMeterReplacementResultProvider) activator
                .getService(IMeterReplacementResultProvider.class);
        // Without a provider, the popup offers a single "ERROR" entry, and cancelreason below
        // stays null.
        String[] cancelreasons;
        if (provider != null) {
            cancelreasons = provider.getResultClassValues();
        } else {
            cancelreasons = new String[] { "ERROR" };
        }
        final ReplacementCancelStatusPopup popup = new ReplacementCancelStatusPopup(cancelreasons);
        // syncExec runs the popup on the UI thread and waits until open returns, so isCanceled and
        // getSelectedEntry are only read after the user has closed it.
        Display.getDefault().syncExec(new Runnable() {
            @Override
            public void run() {
                popup.open(true);
            }
        });
        if (popup.isCanceled()) {
            // cancel action
            return;
        }
        String selectedreason = popup.getSelectedEntry();

        // find the matching key
        boolean found = false;
        int index;
        String cancelreason = null;
        // A linear search for the selected label. When nothing matches, index ends at
        // cancelreasons.length, so the found flag is what guards the key lookup below.
        for (index = 0; index < cancelreasons.length; index++) {
            if (cancelreasons[index].equals(selectedreason)) {
                found = true;
                break;
            }
        }
        // Keys and labels must be in the same order: label position 2 gives cancelkeys[2]. An
        // unmatched entry or a missing provider leaves cancelreason null.
        if (found && provider != null) {
            String[] cancelkeys = provider.getResultClassKeys();
            cancelreason = cancelkeys[index];
        }
        // notify ITourReadingManager
        activator = Activator.getInstance();
        ITourReadingManager trmanager = (ITourReadingManager) activator.getService(ITourReadingManager.class);
        if (trmanager != null) {
            // The cancellation is passed on even when cancelreason is null, but only if the
            // manager service is available.
            trmanager.cancelReplacement(cancelreason);
        }

        // close the replacement views
        hideView("com.evnevan.edm.ui.mobile.view.internal.ReplacementOldMeterView");
        hideView("com.evnevan.edm.ui.mobile.view.internal.ReplacementNewMeterNumberView");
        hideView("com.evnevan.edm.ui.mobile.view.internal.ReplacementNewMeterView");
        // configuration action
        activator = Activator.getInstance();
        ICommandFactory factory = (ICommandFactory) activator.getService(ICommandFactory.class);
        if (factory != null) {
            // The configuration action is only prepared here, not run, and nothing changes when
            // the factory or the action is missing.
            AbstractS4Action action = factory
                    .findAction("com.evnevan.dcm.ui.mobile.action.ConfigurationViewStartAction");
            if (action != null) {
                action.setReturnViewID("com.evnevan.izarmobile.view.internal.InitialView");
            }
        }

        showView(getReturnViewID());
    }
}
