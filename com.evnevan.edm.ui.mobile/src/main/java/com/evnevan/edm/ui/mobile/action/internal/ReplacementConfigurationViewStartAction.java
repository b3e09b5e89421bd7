/*
 * Starts the device configuration action from the replacement flow, so that configuration returns
 * to this action's return view when it ends. It finds that action through the command factory
 * service. When the factory or the action is missing, it does nothing.
 */
package com.evnevan.edm.ui.mobile.action.internal;

import com.evnevan.action.AbstractS4Action;
import com.evnevan.action.command.ICommandFactory;
import com.evnevan.edm.ui.mobile.osgi.internal.Activator;
import com.evnevan.edm.ui.mobile.util.internal.Messages;

/**
 * 
 * Action to switch to configuration internal.
 * 
 */
public class ReplacementConfigurationViewStartAction extends AbstractS4Action {

    /** ID */
    public static final String ID = "com.evnevan.edm.ui.mobile.action.internal.ReplacementConfigurationViewStartAction";

    /**
     * ACTION_REPLACEMENT_CONFIGURE_DEVICE
     */
    public ReplacementConfigurationViewStartAction() {
        setText(Messages.ACTION_REPLACEMENT_CONFIGURE_DEVICE);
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
     * Execute the action.
     * 
     */
    @Override
    public final void run() {
        // configuration action
        Activator activator = Activator.getInstance();
        ICommandFactory factory = (ICommandFactory) activator.getService(ICommandFactory.class);
        if (factory != null) {
            AbstractS4Action action = factory
                    .findAction("com.evnevan.dcm.ui.mobile.action.ConfigurationViewStartAction");
            if (action != null) {
                if (action != null) {
                    // Show configuration view
                    action.setReturnViewID(this.getReturnViewID());
                    action.run();
                }
            }
        }
    }
}
