package com.evnevan.lookandfeel.dialog;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

import com.evnevan.base.osgi.internal.Activator;
import com.evnevan.lookandfeel.ILookAndFeelManager;

/**
 * A modal dialog with a title above the active window, whose contents the
 * subclass makes; its OK and Cancel buttons (createButtons) call confirmed()
 * and canceled(), closing the window cancels. Open it in the UI thread.
 */
public abstract class ConfirmDialog {

	/**
	 * the width of the dialog contents
	 */
	private static final int WIDTH = 300;

	/**
	 * the least width of a button
	 */
	private static final int BUTTON_WIDTH = 80;

	protected ILookAndFeelManager lookAndFeelManager;

	private final String title;

	private Shell shell = null;

	public ConfirmDialog(final String title) {
		this.title = title;
		lookAndFeelManager = (ILookAndFeelManager) Activator.getInstance().getService(ILookAndFeelManager.class);
	}

	/**
	 * makes the contents of the dialog, the buttons included
	 */
	protected abstract void createContents(Composite parent);

	/**
	 * @return the soft-key mode of the handheld while the dialog is open (not
	 *         used by this look and feel)
	 */
	protected abstract int getAttributeMode();

	/**
	 * OK was pressed
	 */
	protected abstract void confirmed();

	/**
	 * Cancel was pressed or the window closed: closes the dialog
	 */
	protected void canceled() {
		close();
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
		Shell parent = Display.getCurrent().getActiveShell();
		if (parent == null) {
			parent = PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell();
		}
		shell = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		shell.setText(title);
		shell.setLayout(new GridLayout(1, false));
		shell.addListener(SWT.Close, new Listener() {
			public void handleEvent(final Event event) {
				event.doit = false;
				canceled();
			}
		});
		createContents(shell);
		shell.pack();
		Rectangle bounds = parent.getBounds();
		shell.setLocation(bounds.x + (bounds.width - shell.getSize().x) / 2, bounds.y + (bounds.height - shell.getSize().y) / 3);
		shell.open();
		Display display = shell.getDisplay();
		while (block && !shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
	}

	public void close() {
		if (shell != null && !shell.isDisposed()) {
			shell.dispose();
		}
	}

	/**
	 * adds the OK and Cancel buttons to the parent
	 */
	protected void createButtons(final Composite parent) {
		createButtons(parent, true);
	}

	/**
	 * adds the OK button, and the Cancel button if asked, to the parent
	 */
	void createButtons(final Composite parent, final boolean cancel) {
		Composite buttons = new Composite(parent, SWT.NONE);
		buttons.setLayout(new GridLayout(cancel ? 2 : 1, true));
		buttons.setLayoutData(new GridData(SWT.END, SWT.END, true, true));
		Button ok = createButton(buttons, IDialogConstants.OK_LABEL);
		ok.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				confirmed();
			}
		});
		if (cancel) {
			createButton(buttons, IDialogConstants.CANCEL_LABEL).addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(final SelectionEvent e) {
					canceled();
				}
			});
		}
		parent.getShell().setDefaultButton(ok);
	}

	private Button createButton(final Composite parent, final String text) {
		Button button = new Button(parent, SWT.PUSH);
		button.setText(text);
		GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
		data.widthHint = Math.max(BUTTON_WIDTH, button.computeSize(SWT.DEFAULT, SWT.DEFAULT).x);
		button.setLayoutData(data);
		return button;
	}

	/**
	 * @return layout data for a control across the dialog
	 */
	protected GridData createContainerGridData() {
		GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
		data.widthHint = WIDTH;
		return data;
	}
}
