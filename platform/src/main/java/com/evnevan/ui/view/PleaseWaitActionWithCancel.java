package com.evnevan.ui.view;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * a please-wait action whose dialog has a Cancel button
 */
public abstract class PleaseWaitActionWithCancel extends PleaseWaitAction {

	/**
	 * the work of the action, in a background thread; monitor.isCanceled()
	 * tells when Cancel was pressed
	 */
	@Override
	protected abstract void asyncRun(IProgressMonitor monitor);

	@Override
	boolean isCancelable() {
		return true;
	}
}
