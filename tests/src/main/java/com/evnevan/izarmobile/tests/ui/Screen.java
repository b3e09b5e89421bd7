package com.evnevan.izarmobile.tests.ui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

import com.evnevan.action.AbstractS4Action;
import com.evnevan.action.command.ICommandFactory;
import com.evnevan.edm.ui.mobile.util.internal.Messages;
import com.evnevan.edm.ui.mobile.view.reading.tourlist.internal.TourTableContentData;
import com.evnevan.izarmobile.tests.UI;

/**
 * what the UI tests share: the registered actions, the dialogs they open and
 * the controls of the workbench window. Dialogs are answered from the test
 * thread: actions that open one are started, not run.
 */
final class Screen {

	static final String OK = IDialogConstants.OK_LABEL;

	private Screen() {
	}

	static AbstractS4Action action(final String id) {
		return UI.service(ICommandFactory.class).findAction(id);
	}

	/**
	 * runs the registered action in the UI thread and waits for it
	 */
	static void run(final String id) {
		UI.call(() -> {
			action(id).run();
			return null;
		});
	}

	/**
	 * starts the registered action in the UI thread, for actions that open a
	 * dialog
	 */
	static void start(final String id) {
		Display.getDefault().asyncExec(() -> action(id).run());
	}

	/**
	 * @return the open dialog with the title (fails after 10 s)
	 */
	static Shell dialog(final String title) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			Shell dialog = UI.call(() -> {
				for (Shell shell : Display.getDefault().getShells()) {
					if (shell.isVisible() && shell.getParent() != null && title.equals(shell.getText())) {
						return shell;
					}
				}
				return null;
			});
			if (dialog != null) {
				return dialog;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no dialog " + title);
	}

	/**
	 * presses the button with the text and waits until the press is handled,
	 * or until the press opens a dialog
	 */
	static void press(final Composite root, final String text) {
		Display.getDefault().asyncExec(() -> find(root, Button.class, text).notifyListeners(SWT.Selection, new Event()));
		UI.call(() -> null);
	}

	/**
	 * @return the texts of the labels under the root
	 */
	static String text(final Composite root) {
		return UI.call(() -> {
			StringBuilder text = new StringBuilder();
			for (Label label : all(root, Label.class)) {
				text.append(label.getText()).append('\n');
			}
			return text.toString();
		});
	}

	/**
	 * @return the controls of the type under the root, in the order of the
	 *         tree (call in the UI thread)
	 */
	static <T extends Control> List<T> all(final Control root, final Class<T> type) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		if (root instanceof Composite) {
			for (Control child : ((Composite) root).getChildren()) {
				found.addAll(all(child, type));
			}
		}
		return found;
	}

	/**
	 * @return the button or label with the text under the root (call in the
	 *         UI thread)
	 */
	static <T extends Control> T find(final Composite root, final Class<T> type, final String text) {
		for (T control : all(root, type)) {
			if (text.equals(control instanceof Button ? ((Button) control).getText() : ((Label) control).getText())) {
				return control;
			}
		}
		throw new AssertionError("no " + text);
	}

	/**
	 * @return the workbench window (call in the UI thread)
	 */
	static Shell window() {
		return UI.page().getWorkbenchWindow().getShell();
	}

	/**
	 * @return the table of the tour list view (call in the UI thread)
	 */
	static Table tourTable() {
		for (Table table : all(window(), Table.class)) {
			if (Messages.READING_TABLE_TOUR_NAME.equals(table.getColumn(0).getText())) {
				return table;
			}
		}
		throw new AssertionError("no tour table");
	}

	/**
	 * @return the names of the tours in the tour list
	 */
	static List<String> tourNames() {
		return UI.call(() -> {
			List<String> names = new ArrayList<>();
			for (TableItem item : tourTable().getItems()) {
				names.add(item.getText(0));
			}
			return names;
		});
	}

	/**
	 * selects the tour in the tour list, none for -1
	 */
	static void select(final long tourId) {
		UI.call(() -> {
			Table table = tourTable();
			table.deselectAll();
			for (TableItem item : table.getItems()) {
				if (((TourTableContentData) item.getData()).getTourId() == tourId) {
					table.setSelection(item);
				}
			}
			return null;
		});
	}
}
