package com.evnevan.stubs.configuration;

import com.evnevan.action.AbstractS4Action;
import com.evnevan.action.command.ICommandFactory;

import org.osgi.service.component.ComponentContext;

/**
 * Stand-in for the device-configuration module: its action
 * com.evnevan.dcm.ui.mobile.action.ConfigurationViewStartAction, registered in
 * the command factory. It configures no device and shows the view to return to.
 */
public class ConfigurationViewStartAction extends AbstractS4Action {

	public static final String ID = "com.evnevan.dcm.ui.mobile.action.ConfigurationViewStartAction"; //$NON-NLS-1$

	protected void activate(final ComponentContext context) {
		((ICommandFactory) context.locateService("commandFactory")).registerAction(ID, this); //$NON-NLS-1$
	}

	public boolean needsAuthorization() {
		return false;
	}

	public void run() {
		showView(getReturnViewID());
	}
}
