/*
 * Wraps an SWT Button of any style the manager creates, casting the shared control on each call;
 * the selection state only means something for check box and radio styles.
 */
package com.evnevan.lookandfeel.internal;

import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;

import com.evnevan.lookandfeel.IButton;

/**
 * push, check box or radio button
 */
class S4Button extends S4Widget implements IButton {

	S4Button(final Button button) {
		super(button);
	}

	public void addSelectionListener(final SelectionListener listener) {
		((Button) control).addSelectionListener(listener);
	}

	public boolean getSelection() {
		return ((Button) control).getSelection();
	}

	public void setSelection(final boolean selected) {
		((Button) control).setSelection(selected);
	}
}
