package com.evnevan.lookandfeel.dialog;

/**
 * a message box with an OK button
 */
public class MessageDialog extends ConfirmMessageDialog {

	public MessageDialog(final String title, final String text) {
		super(title, text, false);
	}

	@Override
	protected void confirmed() {
		close();
	}
}
