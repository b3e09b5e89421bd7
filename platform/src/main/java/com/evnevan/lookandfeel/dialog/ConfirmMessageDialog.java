/*
 * Shows a wrapped message across the dialog width above an OK button, with a Cancel button beside
 * it unless turned off; subclasses decide what OK does.
 */
package com.evnevan.lookandfeel.dialog;

import org.eclipse.swt.widgets.Composite;

/**
 * a confirm dialog showing a message
 */
public abstract class ConfirmMessageDialog extends ConfirmDialog {

	private final String text;

	/**
	 * true for a Cancel button beside the OK button
	 */
	private final boolean cancel;

	public ConfirmMessageDialog(final String title, final String text) {
		this(title, text, true);
	}

	/**
	 * Package-private so that only this package, as MessageDialog does, can drop the Cancel
	 * button.
	 */
	ConfirmMessageDialog(final String title, final String text, final boolean cancel) {
		super(title);
		this.text = text;
		this.cancel = cancel;
	}

	@Override
	protected void createContents(final Composite parent) {
		lookAndFeelManager.createWrappedLabel(parent, text).setLayoutData(createContainerGridData());
		createButtons(parent, cancel);
	}

	@Override
	protected int getAttributeMode() {
		return 0;
	}
}
