/*
 * When the OSGi component activates, it gets the command factory service and registers the
 * program's own action under its id so that others can look it up.
 */
package com.evnevan.izarmobile.osgi.internal;

import com.evnevan.action.command.ICommandFactory;
import com.evnevan.izarmobile.action.OptionsViewStartAction;

import org.osgi.service.component.ComponentContext;

/**
 * registers the actions of the application
 */
public class ActionRegistrar {

	public final void activate(final ComponentContext ctx) {
		// "commandFactory" is the reference name in the component description, not a class name.
		ICommandFactory commandFactory = (ICommandFactory) ctx.locateService("commandFactory"); //$NON-NLS-1$
		commandFactory.registerAction(OptionsViewStartAction.ID, new OptionsViewStartAction());
	}
}
