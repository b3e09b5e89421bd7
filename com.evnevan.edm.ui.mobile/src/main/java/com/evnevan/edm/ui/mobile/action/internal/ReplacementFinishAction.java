/*
 * Finishes a meter replacement in two phases. run works on the calling thread: it checks the new
 * meter view's input, points the shared configuration action back at the initial view and closes
 * the three replacement views. It then calls super.run, which by its javadoc runs asyncRun in the
 * background. asyncRun asks the tour reading manager to finish the replacement and then shows
 * either the return view or an error message.
 */
package com.evnevan.edm.ui.mobile.action.internal;

import com.evnevan.action.AbstractS4Action;
import com.evnevan.action.command.ICommandFactory;
import com.evnevan.edm.tour.reading.manager.ITourReadingManager;
import com.evnevan.edm.ui.mobile.osgi.internal.Activator;
import com.evnevan.edm.ui.mobile.util.internal.Messages;
import com.evnevan.edm.ui.mobile.view.internal.ReplacementNewMeterView;
import com.evnevan.ui.view.PleaseWaitAction;

import org.eclipse.core.runtime.IProgressMonitor;
import org.osgi.service.log.LogService;

/**
 * 
 * Action to finish the actual replacement.
 * 
 */
public class ReplacementFinishAction extends PleaseWaitAction {

    /** ID */
    public static final String ID = "com.evnevan.edm.ui.mobile.action.internal.ReplacementFinishAction";

    public ReplacementFinishAction() {
        setText(Messages.ACTION_START_SAVE);
    }

    /**
     * Execute the action.
     * 
     */
    @Override
    public final void run() {
        final ReplacementNewMeterView view = (ReplacementNewMeterView) findView("com.evnevan.edm.ui.mobile.view.internal.ReplacementNewMeterView");
        // When validation fails, nothing is changed. The views stay open and the configuration
        // action keeps its return view.
        if (!view.checkContents()) {
            // Check failed, return
            return;
        }

        // configuration action
        Activator activator = Activator.getInstance();
        ICommandFactory factory = (ICommandFactory) activator.getService(ICommandFactory.class);
        if (factory != null) {
            AbstractS4Action action = factory
                    .findAction("com.evnevan.dcm.ui.mobile.action.ConfigurationViewStartAction");
            if (action != null) {
                // This only prepares the configuration action for a later run, the same way as on
                // cancel.
                action.setReturnViewID("com.evnevan.izarmobile.view.internal.InitialView");
            }
        }
        hideView("com.evnevan.edm.ui.mobile.view.internal.ReplacementOldMeterView");
        hideView("com.evnevan.edm.ui.mobile.view.internal.ReplacementNewMeterNumberView");
        hideView("com.evnevan.edm.ui.mobile.view.internal.ReplacementNewMeterView");
        // The views are already hidden before the background work starts, so a failure in asyncRun
        // can only lead to the return view, not back to the entry form.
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

        // finishing replacement
        Activator activator = Activator.getInstance();
        ITourReadingManager trmanager = (ITourReadingManager) activator.getService(ITourReadingManager.class);
        try {
            // Any exception here is logged, and its message is shown before returning to the
            // return view, so the success path to showView is skipped.
            trmanager.finishReplacement();
        } catch (Exception e) {
            Activator.getInstance().log(LogService.LOG_ERROR, this, e);

            showMessageAndReturn(Messages.ERROR_MESSAGE, e.getMessage(), getReturnViewID());
            return;
        }
        showView(getReturnViewID());
    }
}
