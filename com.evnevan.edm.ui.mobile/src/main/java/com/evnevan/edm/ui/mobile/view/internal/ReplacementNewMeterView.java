/*
 * Shows the new-meter step of a meter replacement, with a ReplacementNewMeterPanel fed by a fresh
 * content provider and the tour reading manager's next replacement metering point. setFocus
 * reloads that point every time the view gains focus. getCommands returns four replacement action
 * IDs and points two of those actions back to this view. dispose redirects a configuration start
 * action to the initial view before releasing the panel, and checkContents validates the
 * provider's two values.
 */
package com.evnevan.edm.ui.mobile.view.internal;

import com.evnevan.action.AbstractS4Action;
import com.evnevan.action.command.ICommandFactory;
import com.evnevan.edm.tour.reading.manager.ITourReadingManager;
import com.evnevan.edm.ui.mobile.osgi.internal.Activator;
import com.evnevan.edm.ui.mobile.view.reading.replacement.internal.ReplacementNewMeterPanel;
import com.evnevan.edm.ui.mobile.view.reading.replacement.internal.ReplacementNewMeterPanelContentProvider;
import com.evnevan.ui.view.AbstractS4View;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;

public class ReplacementNewMeterView extends AbstractS4View {

    /**
     * Handed to actions through setReturnViewID so that they navigate back to this view.
     */
    public static final String ID =
            "com.evnevan.edm.ui.mobile.view.internal.ReplacementNewMeterView";

    /**
     * Created in createContents and shared with the panel; checkContents reads its two validity
     * flags.
     */
    private ReplacementNewMeterPanelContentProvider contentprovider;
    /**
     * Null before createContents and again after dispose, so checkContents and setFocus only work
     * while the view is live.
     */
    private ReplacementNewMeterPanel panel;

    /***********************************************************************
     * @see com.evnevan.ui.view.AbstractS4View#createContents(org.eclipse.swt.widgets.Composite)
     **********************************************************************/
    @Override
    protected final void createContents(final Composite parent) {
        // Looked up through the bundle activator; its next replacement metering point becomes the
        // panel's input.
        final ITourReadingManager tourreadingmanager = (ITourReadingManager) Activator.getInstance()
                .getService(ITourReadingManager.class);
        this.contentprovider = new ReplacementNewMeterPanelContentProvider();
        
        // The provider is attached before setInput, so the panel already has its provider when the
        // input arrives.
        this.panel = new ReplacementNewMeterPanel(parent);
        this.panel.setContentProvider(this.contentprovider);
        this.panel.setInput(tourreadingmanager.getNextReplacementMeteringPoint());
    }

    /***********************************************************************
     * @see com.evnevan.ui.view.AbstractS4View#getCommands()
     **********************************************************************/
    @Override
    protected final List getCommands() {
        // Besides building the ID list, every call rewires the return view of two actions, so this
        // side effect repeats on each call.
        final List<String> actionids = new ArrayList<String>();

        ICommandFactory commandfactory = (ICommandFactory) Activator.getInstance()
                .getService(ICommandFactory.class);
        // With no command factory registered, no return views change, but the same four IDs are
        // still returned.
        if (commandfactory != null) {
            // set the return view Id of the replacement configuration action
            // to this view
            AbstractS4Action action = commandfactory
                    .findAction("com.evnevan.edm.ui.mobile.action.internal.ReplacementConfigurationViewStartAction");
            if (action != null) {
                action.setReturnViewID(ID);
            }

            // set the return view Id of the replacement read again action to
            // this view
            action = commandfactory.findAction("com.evnevan.edm.ui.mobile.action.internal.ReplacementReadAgainAction");
            if (action != null) {
                action.setReturnViewID(ID);
            }
        }

        actionids.add("com.evnevan.edm.ui.mobile.action.internal.ReplacementConfigurationViewStartAction");
        actionids.add("com.evnevan.edm.ui.mobile.action.internal.ReplacementFinishAction");
        actionids.add("com.evnevan.edm.ui.mobile.action.internal.ReplacementReadAgainAction");
        actionids.add("com.evnevan.edm.ui.mobile.action.internal.ReplacementCancelAction");

        return actionids;
    }

    /***********************************************************************
     * @return validation result
     * 
     **********************************************************************/
    public final boolean checkContents() {
        // Forcing focus loss first lets the panel's focus-lost handling run before the flags are
        // read. Because && short-circuits, isValueValid2 is not called once isValueValid1 returns
        // false; false and true give false.
        this.panel.forceFocusLost();
        boolean ret = true;
        ret = ret && this.contentprovider.isValueValid1();
        ret = ret && this.contentprovider.isValueValid2();
        return ret;
    }

    /***********************************************************************
     * @see com.evnevan.ui.view.AbstractS4View#dispose()
     **********************************************************************/
    @Override
    public final void dispose() {

        // Once this view goes away, the configuration start action found here is pointed back at
        // the initial view.
        ICommandFactory commandfactory = (ICommandFactory) Activator.getInstance()
                .getService(ICommandFactory.class);
        if (commandfactory != null) {
            AbstractS4Action action = commandfactory
                    .findAction("com.evnevan.dcm.ui.mobile.action.ConfigurationViewStartAction");
            if (action != null) {
                action.setReturnViewID("com.evnevan.izarmobile.view.internal.InitialView");
            }
        }

        // The panel is disposed and cleared before the base class disposes the view; checkContents
        // or setFocus after this would meet a null panel.
        this.panel.dispose();
        this.panel = null;
        super.dispose();
    }

    /**
     * @see com.evnevan.ui.view.AbstractS4View#setFocus()
     */
    @Override
    public final void setFocus() {
        super.setFocus();
        final ITourReadingManager tourreadingmanager = (ITourReadingManager) Activator.getInstance()
                .getService(ITourReadingManager.class);
        // Reloading on each focus makes the panel show whatever replacement point the manager
        // reports now, not the one from creation time.
        this.panel.setInput(tourreadingmanager.getNextReplacementMeteringPoint());
    }

}
