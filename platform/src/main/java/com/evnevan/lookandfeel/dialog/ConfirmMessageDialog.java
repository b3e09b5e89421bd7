package com.evnevan.lookandfeel.dialog;

import org.eclipse.swt.widgets.Composite;

/**
 * a confirm dialog showing a message
 */
public abstract class ConfirmMessageDialog extends ConfirmDialog {

	private final String text;

	public ConfirmMessageDialog(final String title, final String text) {
		super(title);
		this.text = text;
	}

	@Override
	protected void createContents(final Composite parent) {
		lookAndFeelManager.createWrappedLabel(parent, text).setLayoutData(createContainerGridData());
		createButtons(parent);
	}

	@Override
	protected int getAttributeMode() {
		return 0;
	}
}
