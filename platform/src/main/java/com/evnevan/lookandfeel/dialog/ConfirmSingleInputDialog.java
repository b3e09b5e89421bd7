package com.evnevan.lookandfeel.dialog;

import org.eclipse.swt.widgets.Composite;

import com.evnevan.lookandfeel.IWidget;

/**
 * a confirm dialog with a message and one input control
 */
public abstract class ConfirmSingleInputDialog extends ConfirmDialog {

	private final String text;

	public ConfirmSingleInputDialog(final String title, final String text) {
		super(title);
		this.text = text;
	}

	/**
	 * @return the input control made in the parent
	 */
	protected abstract IWidget createInputControl(Composite parent);

	@Override
	protected void createContents(final Composite parent) {
		lookAndFeelManager.createWrappedLabel(parent, text).setLayoutData(createContainerGridData());
		createInputControl(parent).setLayoutData(createContainerGridData());
		createButtons(parent);
	}
}
