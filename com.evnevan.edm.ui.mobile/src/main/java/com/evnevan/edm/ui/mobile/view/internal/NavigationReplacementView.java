package com.evnevan.edm.ui.mobile.view.internal;

import com.evnevan.action.AbstractS4Action;
import com.evnevan.action.command.ICommandFactory;
import com.evnevan.edm.ui.mobile.osgi.internal.Activator;

import java.util.ArrayList;
import java.util.List;

import org.osgi.service.log.LogService;

/**
 * This view displays the navigation panel using a modified action bar.
 * 
 * 
 */
public class NavigationReplacementView extends NavigationView {

	/**
	 * View id
	 */
	public static final String ID = "com.evnevan.edm.ui.mobile.view.internal.NavigationReplacementView"; //$NON-NLS-1$

	/**
	 * get list of actions to be bound
	 * 
	 * @return list of strings containing commands
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected final List getCommands() {

		final List actionIds = new ArrayList();

		// Each action looked up here is told to return to this view after it runs. If a lookup
		// yields null, the NullPointerException skips the remaining setReturnViewID calls. The id
		// list below is still built and returned.
		try {
			ICommandFactory commandFactory = (ICommandFactory) Activator.getInstance()
					.getService(ICommandFactory.class);
			AbstractS4Action action;
			action = commandFactory
					.findAction("com.evnevan.edm.ui.mobile.action.internal.ReplacementOldMeterViewStartAction"); //$NON-NLS-1$
			action.setReturnViewID(ID);
			action = commandFactory
					.findAction("com.evnevan.edm.ui.mobile.action.internal.ReplacementFinishAction"); //$NON-NLS-1$
			action.setReturnViewID(ID);
			action = commandFactory
					.findAction("com.evnevan.edm.ui.mobile.action.internal.ReplacementCancelAction"); //$NON-NLS-1$
			action.setReturnViewID(ID);
		} catch (final NullPointerException e) {
			// The failure is both logged and printed, and the view still gets its full command
			// list.
			Activator.getInstance().log(LogService.LOG_ERROR, this, e);
			e.printStackTrace();
		}

		/* top right toolbar */
		actionIds.add("com.evnevan.edm.ui.mobile.action.internal.ReplacementOldMeterViewStartAction");

		/* bottom left toolbar */
		actionIds
				.add("com.evnevan.edm.ui.mobile.action.ReadingMeterNavigationViewSkipBackwardAction"); //$NON-NLS-1$
		actionIds
				.add("com.evnevan.edm.ui.mobile.action.ReadingMeterNavigationViewSkipForwardAction"); //$NON-NLS-1$
		actionIds.add("com.evnevan.edm.ui.mobile.action.NavigationViewLeaveAction"); //$NON-NLS-1$

		/* toolbar end, menu bar follows */
		return actionIds;
	}

}
