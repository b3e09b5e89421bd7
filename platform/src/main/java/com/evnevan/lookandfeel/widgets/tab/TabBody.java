/*
 * Builds one page of a tab folder: the composite is made a child of the folder's native widget and
 * bound to a new tab that carries the given label.
 */
package com.evnevan.lookandfeel.widgets.tab;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

import com.evnevan.lookandfeel.ITabbedFolder;

/**
 * a page of a tab folder, with a GridLayout of one column
 */
public abstract class TabBody extends Composite {

	public TabBody(final ITabbedFolder folder, final int style, final String label) {
		super((Composite) folder.getNativeWidget(), style);
		setLayout(new GridLayout(1, false));
		// Both casts need the folder's native widget to be an SWT TabFolder, and setControl
		// accepts this composite only because super made that folder its parent.
		TabItem item = new TabItem((TabFolder) folder.getNativeWidget(), SWT.NONE);
		item.setText(label);
		item.setControl(this);
	}
}
