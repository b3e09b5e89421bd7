package com.evnevan.lookandfeel.layout;

import org.eclipse.swt.layout.GridLayout;

/**
 * makes the layouts of the look and feel
 */
public interface ILayoutFactory {

	/**
	 * makeColumnsEqualWidth gives all numColumns columns the width of the widest.
	 */
	GridLayout createGridLayout(int numColumns, boolean makeColumnsEqualWidth);
}
