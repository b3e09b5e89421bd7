/*
 * Adds left-aligned columns of fixed pixel width to the wrapped SWT Table.
 */
package com.evnevan.lookandfeel.internal;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

import com.evnevan.lookandfeel.ITable;

/**
 * table with a header
 */
class S4Table extends S4Widget implements ITable {

	S4Table(final Table table) {
		super(table);
	}

	public void addColumn(final String title, final int width) {
		// Each column is appended after the existing ones, so the call order sets the column
		// order.
		TableColumn column = new TableColumn((Table) control, SWT.LEFT);
		column.setText(title);
		column.setWidth(width);
	}
}
