/*
 * Checks the program's start screen. The first test finds InitialView open and checks that each
 * registered entry action has a button with its text. The second shows InitialView, runs the
 * options action and expects InitialView to stay the active part.
 */
package com.evnevan.izarmobile.tests.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IViewPart;
import org.junit.Test;

import com.evnevan.action.AbstractS4Action;
import com.evnevan.action.command.ICommandFactory;
import com.evnevan.izarmobile.action.OptionsViewStartAction;
import com.evnevan.izarmobile.tests.UI;
import com.evnevan.izarmobile.tests.ui.Screen;
import com.evnevan.izarmobile.view.internal.InitialView;

/**
 * the program starts on InitialView with a button for each entry action
 */
public class StartTest {

	/**
	 * Kept as id strings rather than class references; an id with no registered action is skipped
	 * in the first test.
	 */
	private static final String[] ENTRY_ACTIONS = { "com.evnevan.edm.ui.mobile.action.ReadingTourListViewStartAction",
			"com.evnevan.edm.ui.mobile.action.TourFilterOptionsViewStartAction",
			"com.evnevan.edm.ui.mobile.action.GpsOptionsViewStartAction",
			"com.evnevan.edm.ui.mobile.action.TourReadingOptionsViewStartAction" };

	@Test
	public void startsOnInitialViewWithItsButtons() {
		IViewPart view = UI.call(() -> UI.page().findView(InitialView.ID));
		assertNotNull("InitialView is open", view);
		ICommandFactory commands = UI.service(ICommandFactory.class);
		assertNotNull(commands);
		assertNotNull("OptionsViewStartAction is registered", commands.findAction(OptionsViewStartAction.ID));
		// All buttons are searched under the view's shell, not just inside the view.
		Composite parent = UI.call(() -> ((Composite) view.getSite().getShell()));
		List<String> buttons = UI.call(() -> Screen.all(parent, Button.class).stream().map(Button::getText).toList());
		for (String id : ENTRY_ACTIONS) {
			AbstractS4Action action = commands.findAction(id);
			// Only the entry actions the command factory knows are checked; each needs a button
			// with its text.
			if (action != null) {
				assertTrue(id, buttons.contains(action.getText()));
			}
		}
	}

	@Test
	public void optionsViewStartActionReturnsToInitialView() {
		// InitialView is shown first so the check below does not depend on where an earlier test
		// left the page.
		UI.call(() -> UI.page().showView(InitialView.ID));
		UI.service(ICommandFactory.class).findAction(OptionsViewStartAction.ID).run();
		assertEquals(InitialView.ID, UI.call(() -> UI.page().getActivePart().getSite().getId()));
	}
}
