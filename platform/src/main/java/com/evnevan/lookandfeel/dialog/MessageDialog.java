package com.evnevan.lookandfeel.dialog;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * A message box with an OK button, above the active window. Open it in the UI
 * thread.
 */
public class MessageDialog {

	private final String title;

	private final String text;

	public MessageDialog(final String title, final String text) {
		this.title = title;
		this.text = text;
	}

	/**
	 * opens the dialog and waits until it is closed
	 */
	public void open() {
		open(true);
	}

	/**
	 * @param block
	 *            true to wait until the dialog is closed
	 */
	public void open(final boolean block) {
		org.eclipse.jface.dialogs.MessageDialog dialog = new org.eclipse.jface.dialogs.MessageDialog(parentShell(),
				title, null, text, org.eclipse.jface.dialogs.MessageDialog.INFORMATION, 0, IDialogConstants.OK_LABEL);
		dialog.setBlockOnOpen(block);
		dialog.open();
	}

	/**
	 * @return the active shell, else the workbench window's
	 */
	static Shell parentShell() {
		Shell shell = Display.getCurrent().getActiveShell();
		return shell != null ? shell : PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell();
	}
}
