package com.evnevan.lookandfeel;

import org.eclipse.swt.widgets.Control;

/**
 * a themed widget made by the look and feel: the SWT control it wraps
 */
public interface IWidget {

	/**
	 * @return the wrapped SWT control
	 */
	Control getNativeWidget();

	void setEnabled(boolean enabled);

	void setLayoutData(Object layoutData);
}
