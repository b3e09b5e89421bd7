package com.evnevan.action;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

import com.evnevan.base.osgi.internal.Activator;
import com.evnevan.lookandfeel.dialog.MessageDialog;

/**
 * Base of the actions registered in the command factory: view navigation and
 * messages, callable from any thread.
 */
public abstract class AbstractS4Action extends Action {

	/**
	 * the view to return to
	 */
	private String returnViewID = null;

	/**
	 * @return true when the action may only run for authorized users
	 */
	public abstract boolean needsAuthorization();

	public String getReturnViewID() {
		return returnViewID;
	}

	public void setReturnViewID(final String returnViewID) {
		this.returnViewID = returnViewID;
	}

	/**
	 * runs the runnable in the UI thread and waits for it
	 */
	protected static void syncExec(final Runnable runnable) {
		Display display = PlatformUI.getWorkbench().getDisplay();
		if (Display.getCurrent() == display) {
			runnable.run();
		} else {
			display.syncExec(runnable);
		}
	}

	protected static IWorkbenchPage getPage() {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (window == null) {
			window = PlatformUI.getWorkbench().getWorkbenchWindows()[0];
		}
		return window.getActivePage();
	}

	protected IViewPart showView(final String viewID) {
		final IViewPart[] view = new IViewPart[1];
		syncExec(new Runnable() {
			public void run() {
				try {
					view[0] = getPage().showView(viewID);
				} catch (PartInitException e) {
					Activator.getInstance().log(1, AbstractS4Action.this, e);
				}
			}
		});
		return view[0];
	}

	protected IViewPart findView(final String viewID) {
		final IViewPart[] view = new IViewPart[1];
		syncExec(new Runnable() {
			public void run() {
				view[0] = getPage().findView(viewID);
			}
		});
		return view[0];
	}

	protected void hideView(final String viewID) {
		syncExec(new Runnable() {
			public void run() {
				IViewPart view = getPage().findView(viewID);
				if (view != null) {
					getPage().hideView(view);
				}
			}
		});
	}

	protected void showMessage(final String title, final String message) {
		syncExec(new Runnable() {
			public void run() {
				new MessageDialog(title, message).open();
			}
		});
	}

	/**
	 * shows the message, then the view to return to
	 */
	protected void showMessageAndReturn(final String title, final String message, final String viewID) {
		showMessage(title, message);
		showView(viewID);
	}
}
