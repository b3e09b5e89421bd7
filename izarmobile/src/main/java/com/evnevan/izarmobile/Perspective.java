package com.evnevan.izarmobile;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

import com.evnevan.izarmobile.view.internal.InitialView;

/**
 * all views in one stack, one at a time, no editor area
 */
public class Perspective implements IPerspectiveFactory {

	public static final String ID = "com.evnevan.izarmobile.perspective"; //$NON-NLS-1$

	public void createInitialLayout(final IPageLayout layout) {
		layout.setEditorAreaVisible(false);
		IFolderLayout folder = layout.createFolder("views", IPageLayout.TOP, 1.0f, layout.getEditorArea()); //$NON-NLS-1$
		folder.addView(InitialView.ID);
		folder.addPlaceholder("*"); //$NON-NLS-1$
	}
}
