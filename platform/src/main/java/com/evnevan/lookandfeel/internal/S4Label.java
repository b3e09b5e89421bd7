package com.evnevan.lookandfeel.internal;

import org.eclipse.swt.widgets.Label;

import com.evnevan.lookandfeel.ILabel;

/**
 * label or title
 */
class S4Label extends S4Widget implements ILabel {

	S4Label(final Label label) {
		super(label);
	}

	public void setText(final String text) {
		((Label) control).setText(text);
	}
}
