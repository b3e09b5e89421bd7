/*
 * Builds a GPS options form with a checkbox that switches serial GPS on or off and a dropdown of
 * serial ports, and keeps both in step with the "gps" preference store. The constructor gets the
 * preference store and look-and-feel services from the Activator, lays out a title and the
 * controls, and then calls initData to fill them. initData and saveData each load the same
 * preference context on their own. saveData writes the widget state back and then calls initData
 * again, so the form shows what was stored.
 */
package com.evnevan.edm.ui.mobile.view.options.gps.internal;

import com.evnevan.base.exception.ExceptionMessages;
import com.evnevan.configuration.preference.IS4PreferenceContext;
import com.evnevan.configuration.preference.IS4PreferenceStore;
import com.evnevan.configuration.preference.impl.S4PreferenceContext;
import com.evnevan.edm.ui.mobile.osgi.internal.Activator;
import com.evnevan.edm.ui.mobile.util.internal.Messages;
import com.evnevan.lookandfeel.IButton;
import com.evnevan.lookandfeel.IDropdownList;
import com.evnevan.lookandfeel.ILabel;
import com.evnevan.lookandfeel.IListEntry;
import com.evnevan.lookandfeel.ILookAndFeelManager;
import com.evnevan.lookandfeel.event.AbstractS4SelectionListener;
import com.evnevan.lookandfeel.layout.FormGridLayout;

import java.util.StringTokenizer;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.osgi.service.log.LogService;

public class GpsOptionsPanel {

    private IS4PreferenceStore configuration = null;
    private IButton enableGps = null;
    private IDropdownList portSerialGps = null;
    private String[] portEntries;
    private final ILookAndFeelManager lookAndFeelManager;

    /**
     * The widgets must exist before initData runs, because initData writes to enableGps and
     * portSerialGps directly.
     */
    public GpsOptionsPanel(final Composite parent) {
        configuration = (IS4PreferenceStore) Activator.getInstance().getService(
                IS4PreferenceStore.class);

        lookAndFeelManager = (ILookAndFeelManager) Activator.getInstance().getService(ILookAndFeelManager.class);

        final Composite innerComposite = lookAndFeelManager.createComposite(parent);

        final GridLayout layout = lookAndFeelManager.getLayoutFactory().createGridLayout(1, true);
        layout.verticalSpacing = 7;
        innerComposite.setLayout(layout);

        addTitle(innerComposite);
        addControl(innerComposite);

        // Read data
        initData();

    }

    private void addTitle(final Composite parent) {
        final ILabel title = lookAndFeelManager.createTitle(parent, Messages.ACTION_START_GPSOPTIONSVIEW);
        final GridData data = new GridData();
        data.horizontalIndent = 3;
        title.setLayoutData(data);
    }

    private void addControl(final Composite parent) {
        final Composite configurationComposite = lookAndFeelManager.createComposite(parent);
        configurationComposite.setLayout(new FormGridLayout());
        configurationComposite.setLayoutData(new GridData(GridData.FILL_BOTH));

        enableGps = lookAndFeelManager.createCheckboxButton(configurationComposite, Messages.GPS_RECEIVER_ENABLE);

        enableGps.addSelectionListener(new AbstractS4SelectionListener() {
            /**
             * {@inheritDoc}
             * 
             * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
             */
            @Override
            public void widgetSelected(final SelectionEvent event) {
                // The port dropdown is usable only while the checkbox is ticked. initData sets
                // both together when it loads.
                portSerialGps.setEnabled(enableGps.getSelection());
            }
        });

        lookAndFeelManager.createLabel(configurationComposite, Messages.SERIAL_PORT);

        portSerialGps = lookAndFeelManager.createCombo(configurationComposite);

        // The standard Java ME system property that lists the available comm ports, separated by
        // commas.
        final String ports = System.getProperty("microedition.commports");

        if (ports != null) {
            final StringTokenizer splitter = new StringTokenizer(ports, ",");
            // countTokens sizes the array exactly. Empty tokens are skipped, so "COM1,,COM2" gives
            // the two entries "COM1" and "COM2".
            int tokens = splitter.countTokens();
            portEntries = new String[tokens];
            int index = 0;
            while (splitter.hasMoreTokens()) {
                portEntries[index] = splitter.nextToken();
                index++;
            }
        }
        else {
            // Without the property, the dropdown holds one empty entry. It is shorter than three
            // characters, so initData never matches it and saveData never stores it.
            portEntries = new String[] { "" };
        }

        portSerialGps.setItems(portEntries);

    }

    public final void initData() {

        // saveData builds this context with the same scope, name and encryption flag, so that both
        // methods address the same stored preferences.
        final IS4PreferenceContext context = new S4PreferenceContext();
        context.setScope(0);
        context.setName("gps");
        context.setEncrypted(false);

        IPreferenceStore gpsConfiguration = null;

        // If loading fails, the error is logged and the method returns, leaving the widgets as
        // they are.
        try {
            gpsConfiguration = configuration.load(context);
        }
        catch (Exception e) {
            Activator.getInstance().log(LogService.LOG_ERROR, this, e);
            return;
        }

        // A missing key reads as false, so GPS starts disabled and the dropdown greyed out.
        boolean isGpsEnabled = gpsConfiguration.getBoolean("enableSerialGps");
        portSerialGps.setEnabled(isGpsEnabled);
        enableGps.setSelection(isGpsEnabled);

        // The stored port is an entry with its first three characters removed, as saveData writes
        // it.
        final String port = gpsConfiguration.getString("com.ibm.weme.location.ri.gps.GPSLocationProvider.SERIAL_PORT");

        if (port.equals("")) {
            portSerialGps.setText("");
        }
        else {
            if (port.length() >= 1) {
                // The stored value is compared with each entry minus its first three characters,
                // so a stored "1" selects "COM1". The first match wins. If nothing matches, the
                // dropdown text is left unchanged.
                for (int i = 0; i < portEntries.length; i++) {
                    if (portEntries[i].length() >= 3 && port.equals(portEntries[i].substring(3))) {
                        portSerialGps.setText(portEntries[i]);
                        return;
                    }
                }
            }
        }

    }

    public final void saveData() {

        final IS4PreferenceContext context = new S4PreferenceContext();
        context.setScope(0);
        context.setName("gps");
        context.setEncrypted(false);

        IPreferenceStore gpsConfiguration = null;

        try {
            gpsConfiguration = configuration.load(context);
        }
        catch (Exception e) {
            Activator.getInstance().log(LogService.LOG_ERROR, this, e);
            return;
        }

        // The enabled flag is always written, whatever the port selection.
        gpsConfiguration.setValue("enableSerialGps", enableGps.getSelection());

        // The port is written only while GPS is enabled. With GPS disabled, the previously stored
        // port stays in the store.
        if (enableGps.getSelection()) {
            final IListEntry selection = portSerialGps.getSelection();
            // With no selection, or an entry shorter than three characters, the port key is left
            // untouched.
            if (selection != null && selection.getText().length() >= 3) {
                // For example, "COM2" is stored as "2", which is the form initData matches
                // against.
                final String comPort = selection.getText().substring(3);

                gpsConfiguration
                        .setValue("com.ibm.weme.location.ri.gps.GPSLocationProvider.SERIAL_PORT", comPort);
            }
        }

        // A failed save is logged, and the method still goes on to reload the form from the store.
        try {
            configuration.save(gpsConfiguration, context);
        }
        catch (Exception e) {
            Activator.getInstance().log(LogService.LOG_ERROR, this, ExceptionMessages.UI_4);
        }

        // Read data
        initData();

    }

}
