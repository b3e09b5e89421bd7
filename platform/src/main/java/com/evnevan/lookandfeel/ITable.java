package com.evnevan.lookandfeel;

/**
 * a themed table (an SWT Table with a header)
 */
public interface ITable extends IWidget {

	void addColumn(String title, int width);
}
