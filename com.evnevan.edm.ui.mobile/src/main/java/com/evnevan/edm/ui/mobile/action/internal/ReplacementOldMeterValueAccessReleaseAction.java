/*
 * Unlocks the old meter value field in the old meter view and then shows that view. run simply
 * hands over to the base class, and asyncRun does the work. The flag is set inside a runnable
 * queued to the UI thread with asyncExec, because asyncRun is the part meant for the background.
 */
package com.evnevan.edm.ui.mobile.action.internal;

import com.evnevan.edm.ui.mobile.osgi.internal.Activator;
import com.evnevan.edm.ui.mobile.util.internal.Messages;
import com.evnevan.edm.ui.mobile.view.internal.ReplacementOldMeterView;
import com.evnevan.ui.view.PleaseWaitActionWithCancel;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Display;
import org.osgi.service.log.LogService;

/**
 * 
 * Action for releasing the oldMeterValue field.
 */
public class ReplacementOldMeterValueAccessReleaseAction extends PleaseWaitActionWithCancel {

    /** ID */
    public static final String ID = "com.evnevan.edm.ui.mobile.action.internal.ReplacementOldMeterValueAccessReleaseAction";

    public ReplacementOldMeterValueAccessReleaseAction() {
        setText(Messages.ACTION_REPLACEMENT_ALLOW_OLD_VALUE_ACCESS);
    }

    /**
     * Execute the action.
     * 
     */
    @Override
    public final void run() {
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

    @Override
    protected final void asyncRun(IProgressMonitor monitor) {
        // asyncExec returns without waiting. The flag is set whenever the UI thread gets to this
        // runnable, apart from the showView call below.
        Display.getDefault().asyncExec(new Runnable() {
            @Override
            public void run() {
                try {
                    ReplacementOldMeterView view = (ReplacementOldMeterView) findView("com.evnevan.edm.ui.mobile.view.internal.ReplacementOldMeterView");

                    // A missing view or panel ends up in the catch. Only the exception message is
                    // logged, and the field stays locked.
                    view.getPanel().setOldValueReleased(true);
                } catch (Exception e) {
                    Activator.getInstance().log(LogService.LOG_ERROR, this, e.getMessage());
                }
            }
        });

        // Called right after the runnable is queued, whether or not the flag has been set yet.
        showView("com.evnevan.edm.ui.mobile.view.internal.ReplacementOldMeterView");
    }
}
