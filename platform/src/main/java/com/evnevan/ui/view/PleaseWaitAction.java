package com.evnevan.ui.view;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;

import com.evnevan.action.AbstractS4Action;
import com.evnevan.base.osgi.internal.Activator;

/**
 * Action that runs asyncRun in a background thread while a please-wait
 * progress dialog shows its sub-tasks; run() returns when asyncRun is done.
 * The view and message methods may be called from that thread.
 */
public abstract class PleaseWaitAction extends AbstractS4Action {

	/**
	 * the work of the action, in a background thread
	 */
	protected abstract void asyncRun(IProgressMonitor monitor);

	/**
	 * @return true when the please-wait dialog has a Cancel button
	 */
	boolean isCancelable() {
		return false;
	}

	@Override
	public void run() {
		syncExec(new Runnable() {
			public void run() {
				ProgressMonitorDialog dialog = new ProgressMonitorDialog(getPage().getWorkbenchWindow().getShell()) {
					@Override
					protected void configureShell(final Shell shell) {
						super.configureShell(shell);
						shell.setText(getText());
					}

					@Override
					protected Point getInitialSize() {
						Point size = super.getInitialSize();
						return new Point(Math.min(size.x, getParentShell().getSize().x), size.y);
					}
				};
				try {
					dialog.run(true, isCancelable(), new IRunnableWithProgress() {
						public void run(final IProgressMonitor monitor) {
							monitor.beginTask(getText(), IProgressMonitor.UNKNOWN);
							asyncRun(monitor);
							monitor.done();
						}
					});
				} catch (InvocationTargetException e) {
					Activator.getInstance().log(1, PleaseWaitAction.this, e.getCause());
				} catch (InterruptedException e) {
					Activator.getInstance().log(1, PleaseWaitAction.this, e);
				}
			}
		});
	}

	/**
	 * creates the view without showing it
	 */
	protected void prepareView(final String viewID) {
		syncExec(new Runnable() {
			public void run() {
				try {
					getPage().showView(viewID, null, IWorkbenchPage.VIEW_CREATE);
				} catch (PartInitException e) {
					Activator.getInstance().log(1, PleaseWaitAction.this, e);
				}
			}
		});
	}
}
