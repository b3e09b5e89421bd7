package com.evnevan.edm.ui.mobile.view.internal;

import com.evnevan.edm.ui.mobile.view.options.gps.internal.GpsOptionsPanel;
import com.evnevan.ui.view.AbstractS4View;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Options view for the GPS settings.
 * 
 * 
 */
public class GpsOptionsView extends AbstractS4View implements IPartListener {

	/**
	 * options view panel container
	 */
	private GpsOptionsPanel panel = null;

	/**
	 * view id
	 */
	public static final String ID = "com.evnevan.edm.ui.mobile.view.internal.GpsOptionsView"; //$NON-NLS-1$

	/**
	 * constructor
	 */
	public GpsOptionsView() {
		super();
	}

	/**
	 * create the gps options panel
	 * 
	 * @param parent
	 *            parent composite
	 */
	@Override
	public final void createContents(final Composite parent) {
		panel = new GpsOptionsPanel(parent);
		// Registers this view as a part listener on the page, so partActivated() reloads the panel
		// each time the view becomes active. dispose() removes the listener again.
		getViewSite().getPage().addPartListener(this);
	}

	/**
	 * stop listening to the page when the view is closed
	 */
	@Override
	public void dispose() {
		// The listener is removed before super.dispose(), so the page no longer calls this view
		// once it is closed.
		getViewSite().getPage().removePartListener(this);
		super.dispose();
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see com.evnevan.ui.view.AbstractS4View#getCommands()
	 */
	@Override
	protected final List getCommands() {
		final List actionIds = new ArrayList();
		/*
		 * button saving the options
		 */
		actionIds.add("com.evnevan.edm.ui.mobile.action.GpsSaveAction"); //$NON-NLS-1$
		actionIds.add("com.evnevan.izarmobile.action.OptionsViewStartAction"); //$NON-NLS-1$
		return actionIds;
	}

	/**
	 * method forcing the current panel to save its data
	 * 
	 */
	public final void saveData() {
		// Needs createContents() to have run first, because panel is null until then.
		panel.saveData();
	}

	/**
	 * notify when the part is activated.
	 * 
	 * @param part
	 *            activated part
	 */
	public void partActivated(final IWorkbenchPart part) {
		// The page reports every part, so any other part's activation is ignored here.
		if (part == this) {
			panel.initData();
			this.setFocus();
		}
	}

	/**
	 * notify when the part is brought to top.
	 * 
	 * @param part
	 *            listener part
	 */
	public void partBroughtToTop(final IWorkbenchPart part) {
	}

	/**
	 * notify when the part is closed.
	 * 
	 * @param part
	 *            listener part
	 */
	public void partClosed(final IWorkbenchPart part) {
	}

	/**
	 * notify when the part is deactivated.
	 * 
	 * @param part
	 *            listener part
	 */
	public void partDeactivated(final IWorkbenchPart part) {
	}

	/**
	 * notify when the part is opened.
	 * 
	 * @param part
	 *            listener part
	 */
	public void partOpened(final IWorkbenchPart part) {
	}
}
