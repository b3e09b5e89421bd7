package com.evnevan.lookandfeel.internal;

import org.eclipse.swt.widgets.Control;

import com.evnevan.lookandfeel.IWidget;

/**
 * a widget of the look and feel around its SWT control
 */
class S4Widget implements IWidget {

	protected final Control control;

	S4Widget(final Control control) {
		this.control = control;
	}

	public Control getNativeWidget() {
		return control;
	}

	public void setEnabled(final boolean enabled) {
		control.setEnabled(enabled);
	}

	public void setLayoutData(final Object layoutData) {
		control.setLayoutData(layoutData);
	}
}
