/*
 * Prepares and opens the reading tour list when the reading section is entered. The reading
 * manager must be available and the encrypted reading preferences must load; if either fails, the
 * user gets an error and is sent to the initial view. Otherwise the list view is shown and its
 * beep setting is taken from the preferences.
 */
package com.evnevan.edm.ui.mobile.action.internal;

import com.evnevan.base.exception.ExceptionMessages;
import com.evnevan.configuration.preference.IS4PreferenceContext;
import com.evnevan.configuration.preference.IS4PreferenceStore;
import com.evnevan.configuration.preference.impl.S4PreferenceContext;
import com.evnevan.edm.tour.reading.manager.ITourReadingManager;
import com.evnevan.edm.ui.mobile.osgi.internal.Activator;
import com.evnevan.edm.ui.mobile.util.internal.Messages;
import com.evnevan.edm.ui.mobile.view.internal.ReadingTourListView;
import com.evnevan.ui.view.PleaseWaitAction;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.preference.IPreferenceStore;
import org.osgi.service.log.LogService;

/**
 * This action wraps the ReadingTourListView start setup in an Eclipse Action.
 * 
 */
public class ReadingTourListViewStartAction extends PleaseWaitAction {

    /** ID of this */
    public static final String ID = "com.evnevan.edm.ui.mobile.action.ReadingTourListViewStartAction";

    /**
     * This preference key holds the inverse of the beep setting: a stored true turns beeping off.
     */
    private final String NOBEEP = "noBeep";

    /**
     * Constructor which sets the text to translation value
     */
    public ReadingTourListViewStartAction() {
        super();
        setText(Messages.ACTION_START_READINGTOURLISTVIEW);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean needsAuthorization() {
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void asyncRun(final IProgressMonitor monitor) {
        ITourReadingManager readingManager = null;
        IS4PreferenceStore configuration = null;

        // Get Services
        // Get a reading manager
        readingManager =
                (ITourReadingManager) Activator.getInstance().getService(ITourReadingManager.class);
        if (readingManager == null) {
            Activator.getInstance().log(LogService.LOG_ERROR, this, ExceptionMessages.BASE_1,
                    ITourReadingManager.class.getName());
            // Both failure paths in this method go to the initial view rather than the tour list.
            showMessageAndReturn(Messages.ERROR_MESSAGE, "TourReadingManager not started",
                    "com.evnevan.izarmobile.view.internal.InitialView");
            return;
        }
        // Get a configurationManager
        configuration =
                (IS4PreferenceStore) Activator.getInstance().getService(IS4PreferenceStore.class);
        // The context picks which preference set to load: the one named reading, scope 0, stored
        // encrypted.
        IS4PreferenceContext context = new S4PreferenceContext();
        context.setScope(0);

        context.setName("reading");
        context.setEncrypted(true);
        IPreferenceStore readingConfiguration = null;
        try {
            readingConfiguration = configuration.load(context);
        }
        catch (Exception e) {
            // The text shown to the user is whatever log returns for the exception.
            showMessageAndReturn(Messages.ERROR_MESSAGE, Activator.getInstance().log(LogService.LOG_ERROR, this, e),
                    "com.evnevan.izarmobile.view.internal.InitialView");
            return;
        }

        // The view is shown before it is looked up. If findView still returns null, the beep
        // setting is skipped.
        showView("com.evnevan.edm.ui.mobile.view.internal.ReadingTourListView");
        ReadingTourListView tourlistview =
                (ReadingTourListView) findView("com.evnevan.edm.ui.mobile.view.internal.ReadingTourListView");
        if (tourlistview != null) {
            // JFace getBoolean returns false for a missing key, so when noBeep was never stored,
            // setBeep receives true and beeping stays on.
            tourlistview.setBeep(!readingConfiguration.getBoolean(NOBEEP));
        }

        // Runs after the view is set up, including on the path where the view was not found.
        Activator.getInstance().collectGarbage();
    }

}
