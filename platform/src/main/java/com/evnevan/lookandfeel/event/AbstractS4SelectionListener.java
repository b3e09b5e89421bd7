package com.evnevan.lookandfeel.event;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * selection listener for the subclasses that only handle widgetSelected
 */
public abstract class AbstractS4SelectionListener implements SelectionListener {

	public void widgetDefaultSelected(final SelectionEvent event) {
	}
}
