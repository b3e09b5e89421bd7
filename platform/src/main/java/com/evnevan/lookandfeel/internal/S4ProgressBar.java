/*
 * Forwards the range and the value to the wrapped SWT ProgressBar, which the manager creates
 * horizontal and smooth; each call casts the shared control.
 */
package com.evnevan.lookandfeel.internal;

import org.eclipse.swt.widgets.ProgressBar;

import com.evnevan.lookandfeel.IProgressBar;

/**
 * progress bar
 */
class S4ProgressBar extends S4Widget implements IProgressBar {

	S4ProgressBar(final ProgressBar bar) {
		super(bar);
	}

	public void setMaximum(final int maximum) {
		((ProgressBar) control).setMaximum(maximum);
	}

	public void setMinimum(final int minimum) {
		((ProgressBar) control).setMinimum(minimum);
	}

	public void setSelection(final int value) {
		((ProgressBar) control).setSelection(value);
	}
}
