/*
 * Hosts the tour reading options screen, a TourReadingOptionsPanel, and listens to workbench part
 * events on its page. createContents builds the panel and registers the view as a part listener.
 * partActivated then reloads the panel's data and focuses the view each time this view, and no
 * other part, becomes active. saveData passes saving to the panel, and getCommands names the
 * reading save action and the options start action. The remaining listener callbacks do nothing.
 */
package com.evnevan.edm.ui.mobile.view.internal;

import com.evnevan.edm.ui.mobile.view.options.reading.internal.TourReadingOptionsPanel;
import com.evnevan.ui.view.AbstractS4View;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IWorkbenchPart;

public class TourReadingOptionsView extends AbstractS4View implements IPartListener {
	
	/** ID. */
	public static final String ID =
			"com.evnevan.edm.ui.mobile.view.internal.TourReadingOptionsView";

	/** panel. */
	private TourReadingOptionsPanel panel = null;
	
	/*************************************************************************
	 * @see com.evnevan.ui.view.AbstractS4View#createContents(org.eclipse.swt.widgets.Composite)
	 ************************************************************************/
	@Override
	public final void createContents(final Composite parent) {
		this.panel = new TourReadingOptionsPanel(parent);
		// Registering on the page makes this view hear activations of every part, which is why
		// partActivated checks for itself.
		this.getViewSite().getPage().addPartListener(this);
	}

	/*************************************************************************
	 * @see com.evnevan.ui.view.AbstractS4View#getCommands()
	 ************************************************************************/
	@Override
	protected final List getCommands() {
		// Two commands: save the reading options, or return to the options view.
		final List<String> actionIds = new ArrayList<String>();
		actionIds.add("com.evnevan.edm.ui.mobile.action.TourReadingSaveAction");
		actionIds.add("com.evnevan.izarmobile.action.OptionsViewStartAction");
		return actionIds;
	}
	
	public final void saveData() {
		// Writing the options is left to the panel; the view holds no data of its own.
		this.panel.saveData();
	}

	/*************************************************************************
	 * @see org.eclipse.ui.IPartListener#partActivated(org.eclipse.ui.IWorkbenchPart)
	 ************************************************************************/
	public void partActivated(final IWorkbenchPart part) {
		// Activations of other parts are ignored. Reloading with initData on each activation
		// discards unsaved panel edits in favor of freshly loaded data before focus is set.
		if (part == this) {
			this.panel.initData();
			this.setFocus();
		}
		
	}

	/*************************************************************************
	 * @see org.eclipse.ui.IPartListener#partBroughtToTop(org.eclipse.ui.IWorkbenchPart)
	 ************************************************************************/
	public void partBroughtToTop(final IWorkbenchPart part) {
	}

	/*************************************************************************
	 * @see org.eclipse.ui.IPartListener#partClosed(org.eclipse.ui.IWorkbenchPart)
	 ************************************************************************/
	public void partClosed(final IWorkbenchPart part) {
	}

	/*************************************************************************
	 * @see org.eclipse.ui.IPartListener#partDeactivated(org.eclipse.ui.IWorkbenchPart)
	 ************************************************************************/
	public void partDeactivated(final IWorkbenchPart part) {
	}

	/*************************************************************************
	 * @see org.eclipse.ui.IPartListener#partOpened(org.eclipse.ui.IWorkbenchPart)
	 ************************************************************************/
	public void partOpened(final IWorkbenchPart part) {
	}
	

}
