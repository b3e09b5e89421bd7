/*
 * Lays out a view as a contents area that fills the parent, above an optional bar of push buttons,
 * one for each command id the command factory resolves to an action. Subclasses supply the
 * contents and the command ids. setFocus hands focus to the contents composite created here.
 */
package com.evnevan.ui.view;

import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

import com.evnevan.action.AbstractS4Action;
import com.evnevan.action.command.ICommandFactory;
import com.evnevan.base.exception.ExceptionMessages;
import com.evnevan.base.osgi.internal.Activator;
import com.evnevan.lookandfeel.ILookAndFeelManager;

/**
 * Base view: the contents above a bar with a button for each command.
 */
public abstract class AbstractS4View extends ViewPart {

	/**
	 * look and feel of the view, set by the views that use it
	 */
	protected ILookAndFeelManager lookAndFeelManager = null;

	private Composite contents = null;

	/**
	 * creates the view contents
	 * 
	 * @param parent
	 *            the parent composite
	 */
	protected abstract void createContents(Composite parent);

	/**
	 * @return the ids of the actions shown as buttons
	 */
	protected abstract List getCommands();

	@Override
	public void createPartControl(final Composite parent) {
		parent.setLayout(new GridLayout(1, false));
		contents = new Composite(parent, SWT.NONE);
		contents.setLayout(new GridLayout(1, false));
		contents.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// The contents are created before the bar so that they come first in the parent's
		// one-column grid.
		createContents(contents);

		List commands = getCommands();
		// A null or empty command list, or a missing command factory below, leaves the view with
		// its contents and no button bar.
		if (commands == null || commands.isEmpty()) {
			return;
		}
		ICommandFactory commandFactory = (ICommandFactory) Activator.getInstance().getService(ICommandFactory.class);
		if (commandFactory == null) {
			Activator.getInstance().log(1, this, ExceptionMessages.BASE_1, ICommandFactory.class.getName());
			return;
		}
		Composite buttonBar = new Composite(parent, SWT.NONE);
		buttonBar.setLayoutData(new GridData(SWT.FILL, SWT.END, true, false));
		// The bar starts with zero columns and each created button adds one, so ids that resolve
		// to no action take no cell.
		GridLayout layout = new GridLayout(0, true);
		buttonBar.setLayout(layout);
		for (Iterator iterator = commands.iterator(); iterator.hasNext();) {
			final AbstractS4Action action = commandFactory.findAction((String) iterator.next());
			if (action == null) {
				continue;
			}
			Button button = new Button(buttonBar, SWT.PUSH);
			button.setText(action.getText());
			button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			button.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(final SelectionEvent e) {
					action.run();
				}
			});
			layout.numColumns++;
		}
		// The layout is changed in place and read when the bar is laid out; capping it at three
		// columns wraps further buttons, so five buttons give a row of three and a row of two.
		layout.numColumns = Math.min(layout.numColumns, 3);
	}

	@Override
	public void setFocus() {
		// The contents are null before createPartControl and may be disposed once the view closes.
		if (contents != null && !contents.isDisposed()) {
			contents.setFocus();
		}
	}
}
