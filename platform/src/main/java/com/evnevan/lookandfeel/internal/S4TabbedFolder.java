/*
 * Wraps a TabFolder; finished shows the first tab once the tabs are added.
 */
package com.evnevan.lookandfeel.internal;

import org.eclipse.swt.widgets.TabFolder;

import com.evnevan.lookandfeel.ITabbedFolder;

/**
 * tab folder
 */
class S4TabbedFolder extends S4Widget implements ITabbedFolder {

	S4TabbedFolder(final TabFolder folder) {
		super(folder);
	}

	public void finished() {
		((TabFolder) control).setSelection(0);
		// Laying out all descendants sizes the controls just added to the tabs.
		control.getParent().layout(true, true);
	}
}
