/*
 * Passes each call straight to the wrapped SWT Text, which the manager creates bordered and
 * single-line.
 */
package com.evnevan.lookandfeel.internal;

import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Text;

import com.evnevan.lookandfeel.IText;

/**
 * input field of one line
 */
class S4Text extends S4Widget implements IText {

	S4Text(final Text text) {
		super(text);
	}

	private Text text() {
		return (Text) control;
	}

	public void addFocusListener(final FocusListener listener) {
		text().addFocusListener(listener);
	}

	public void addModifyListener(final ModifyListener listener) {
		text().addModifyListener(listener);
	}

	public String getText() {
		return text().getText();
	}

	public void setEditable(final boolean editable) {
		text().setEditable(editable);
	}

	/**
	 * SWT's setText notifies the modify listeners added here, unlike S4DropdownList, which hides
	 * its own changes.
	 */
	public void setText(final String text) {
		text().setText(text);
	}

	/**
	 * The limit caps how many characters the field takes; SWT rejects zero.
	 */
	public void setTextLimit(final int limit) {
		text().setTextLimit(limit);
	}
}
