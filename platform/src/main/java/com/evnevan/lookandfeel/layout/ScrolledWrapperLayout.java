package com.evnevan.lookandfeel.layout;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;

/**
 * Layout of a composite that wraps a scrolled composite: the scrolled one gets
 * the whole area, and the wrapper asks for no size of its own, so that the
 * scrolled one scrolls instead of growing its parents.
 */
public class ScrolledWrapperLayout extends Layout {

	@Override
	protected Point computeSize(final Composite composite, final int wHint, final int hHint, final boolean flush) {
		return new Point(wHint == SWT.DEFAULT ? 0 : wHint, hHint == SWT.DEFAULT ? 0 : hHint);
	}

	@Override
	protected void layout(final Composite composite, final boolean flush) {
		Control[] children = composite.getChildren();
		for (int i = 0; i < children.length; i++) {
			children[i].setBounds(composite.getClientArea());
		}
	}
}
