/*
 * Builds a reading-options form with two checkboxes, one for finding the best reading position and
 * one for a sound. It loads and stores both through the encrypted "reading" preference context.
 * The constructor gets its services from the Activator, builds the widgets and then calls initData
 * to fill them. saveData loads the same context, writes the checkbox states and saves it. Unlike
 * the GPS panel, it does not reload afterwards.
 */
package com.evnevan.edm.ui.mobile.view.options.reading.internal;

import com.evnevan.base.exception.ExceptionMessages;
import com.evnevan.configuration.preference.IS4PreferenceContext;
import com.evnevan.configuration.preference.IS4PreferenceStore;
import com.evnevan.configuration.preference.impl.S4PreferenceContext;
import com.evnevan.edm.ui.mobile.osgi.internal.Activator;
import com.evnevan.edm.ui.mobile.util.internal.Messages;
import com.evnevan.lookandfeel.IButton;
import com.evnevan.lookandfeel.ILabel;
import com.evnevan.lookandfeel.ILookAndFeelManager;
import com.evnevan.lookandfeel.layout.FormGridLayout;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.osgi.service.log.LogService;

public class TourReadingOptionsPanel {

    private IS4PreferenceStore configuration = null;
    private IButton enableDeterminationBestReadingPosition = null;
    private IButton enableAnnoyingBeep = null;
    private final ILookAndFeelManager lookAndFeelManager;

    /**
     * The key is stored inverted. True means silence, so the sound checkbox shows its negation.
     */
    private final String NOBEEP = "noBeep";

    /**
     * The widgets are created before initData, which sets their selection directly.
     */
    public TourReadingOptionsPanel(final Composite parent) {
        configuration = (IS4PreferenceStore) Activator.getInstance().getService(
                IS4PreferenceStore.class);

        lookAndFeelManager = (ILookAndFeelManager) Activator.getInstance().getService(ILookAndFeelManager.class);

        final Composite paramComposite = lookAndFeelManager.createComposite(parent);

        // A single-column grid that stacks the title above the controls composite.
        final GridLayout layout = lookAndFeelManager.getLayoutFactory().createGridLayout(1, false);
        layout.verticalSpacing = 7;
        paramComposite.setLayout(layout);

        addTitle(paramComposite);
        addControl(paramComposite);

        // Read data
        initData();
    }

    private void addTitle(final Composite parent) {
        final ILabel title = lookAndFeelManager.createTitle(parent, Messages.ACTION_START_TOURREADINGOPTIONSVIEW);
        final GridData data = new GridData();
        data.horizontalIndent = 3;
        title.setLayoutData(data);
    }

    private void addControl(final Composite parent) {
        final Composite configurationComposite = lookAndFeelManager.createComposite(parent);
        configurationComposite.setLayout(new FormGridLayout());
        configurationComposite.setLayoutData(new GridData(GridData.FILL_BOTH));

        enableDeterminationBestReadingPosition = lookAndFeelManager.createCheckboxButton(configurationComposite,
                Messages.READING_DETERMINE_BEST_READING);

        enableAnnoyingBeep = lookAndFeelManager.createCheckboxButton(configurationComposite, Messages.ENABLE_SOUND);

    }

    public final void initData() {

        final IS4PreferenceContext context = new S4PreferenceContext();
        context.setScope(0);
        context.setName("reading");
        // The context is encrypted here, and saveData must use the same setting to address the
        // same stored preferences.
        context.setEncrypted(true);

        IPreferenceStore readingConfiguration = null;

        // On a load failure the error is logged and the checkboxes keep their current state.
        try {
            readingConfiguration = configuration.load(context);
        }
        catch (Exception e) {
            Activator.getInstance().log(LogService.LOG_ERROR, this, e);
            return;
        }

        // A missing key reads as false, so this checkbox starts cleared.
        enableDeterminationBestReadingPosition.setSelection(readingConfiguration
                .getBoolean("determineBestReadingPosition"));

        // A missing "noBeep" key reads as false, so the sound checkbox starts ticked.
        enableAnnoyingBeep.setSelection(!readingConfiguration.getBoolean(NOBEEP));

    }

    public final void saveData() {

        final IS4PreferenceContext context = new S4PreferenceContext();
        context.setScope(0);
        context.setName("reading");
        context.setEncrypted(true);

        IPreferenceStore readingConfiguration = null;

        try {
            readingConfiguration = configuration.load(context);
        }
        catch (Exception e) {
            Activator.getInstance().log(LogService.LOG_ERROR, this, e);
            return;
        }

        // Both values are written on every save, whatever their previous state.
        readingConfiguration.setValue("determineBestReadingPosition",
                enableDeterminationBestReadingPosition.getSelection());

        // Ticked sound is written as noBeep false, the inverse of the mapping used in initData.
        readingConfiguration.setValue(NOBEEP, !enableAnnoyingBeep.getSelection());

        // A failed save is only logged, and the checkboxes keep the values the user chose.
        try {
            configuration.save(readingConfiguration, context);
        }
        catch (Exception e) {
            Activator.getInstance().log(LogService.LOG_ERROR, this, ExceptionMessages.UI_4);
        }
    }

}
