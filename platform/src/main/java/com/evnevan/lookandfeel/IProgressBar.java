package com.evnevan.lookandfeel;

/**
 * a themed progress bar
 */
public interface IProgressBar extends IWidget {

	void setMaximum(int maximum);

	void setMinimum(int minimum);

	void setSelection(int value);
}
