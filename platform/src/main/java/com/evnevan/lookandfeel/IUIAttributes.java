package com.evnevan.lookandfeel;

import org.eclipse.swt.graphics.Color;

/**
 * the colours of the look and feel
 */
public interface IUIAttributes {

	Integer COLOR_BACKGROUND = Integer.valueOf(0);

	Integer COLOR_WHITE = Integer.valueOf(1);

	Integer COLOR_LIGHT_GREY = Integer.valueOf(2);

	Integer COLOR_RED = Integer.valueOf(3);

	Integer COLOR_GREEN = Integer.valueOf(4);

	Integer COLOR_BLUE = Integer.valueOf(5);

	Integer COLOR_YELLOW = Integer.valueOf(6);

	/**
	 * @param id
	 *            one of the COLOR_ constants
	 * @return the colour
	 */
	Color getColor(Integer id);
}
