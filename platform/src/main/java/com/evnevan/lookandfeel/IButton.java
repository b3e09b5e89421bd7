package com.evnevan.lookandfeel;

import org.eclipse.swt.events.SelectionListener;

/**
 * a themed push, check box or radio button
 */
public interface IButton extends IWidget {

	void addSelectionListener(SelectionListener listener);

	/**
	 * @return true when the check box or radio button is checked
	 */
	boolean getSelection();

	void setSelection(boolean selected);
}
