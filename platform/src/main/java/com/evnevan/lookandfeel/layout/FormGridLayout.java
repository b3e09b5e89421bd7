package com.evnevan.lookandfeel.layout;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * Lays out a form in two columns: a Label starts a row and the control after it
 * is its field, which takes the rest of the row; any other control that does
 * not follow a label takes a row of its own. The label column is as wide as
 * the widest label, but at most the labelMaxLengthProcent-th part of the width
 * (2: half of it). Layout data are not read.
 */
public class FormGridLayout extends org.eclipse.swt.widgets.Layout {

	public int marginWidth = 2;

	public int marginHeight = 2;

	public int horizontalSpacing = 5;

	public int verticalSpacing = 5;

	public int labelMaxLengthProcent = 2;

	/**
	 * @return the rows: {label, field}, {label, null} or {null, control}
	 */
	private Control[][] rows(final Composite composite) {
		Control[] children = composite.getChildren();
		Control[][] rows = new Control[children.length][];
		int count = 0;
		for (int i = 0; i < children.length; i++) {
			if (children[i] instanceof Label) {
				rows[count++] = new Control[] { children[i], i + 1 < children.length ? children[i + 1] : null };
				i++;
			} else {
				rows[count++] = new Control[] { null, children[i] };
			}
		}
		Control[][] result = new Control[count][];
		System.arraycopy(rows, 0, result, 0, count);
		return result;
	}

	private int labelWidth(final Control[][] rows, final boolean flush) {
		int width = 0;
		for (int i = 0; i < rows.length; i++) {
			if (rows[i][0] != null) {
				width = Math.max(width, rows[i][0].computeSize(SWT.DEFAULT, SWT.DEFAULT, flush).x);
			}
		}
		return width;
	}

	@Override
	protected Point computeSize(final Composite composite, final int wHint, final int hHint, final boolean flush) {
		Control[][] rows = rows(composite);
		int labelWidth = labelWidth(rows, flush);
		int width = 0;
		int height = 0;
		for (int i = 0; i < rows.length; i++) {
			Point label = size(rows[i][0], flush);
			Point field = size(rows[i][1], flush);
			width = Math.max(width, rows[i][0] == null ? field.x : labelWidth + horizontalSpacing + field.x);
			height += Math.max(label.y, field.y) + (i > 0 ? verticalSpacing : 0);
		}
		return new Point(wHint != SWT.DEFAULT ? wHint : width + 2 * marginWidth,
				hHint != SWT.DEFAULT ? hHint : height + 2 * marginHeight);
	}

	private static Point size(final Control control, final boolean flush) {
		return control == null ? new Point(0, 0) : control.computeSize(SWT.DEFAULT, SWT.DEFAULT, flush);
	}

	@Override
	protected void layout(final Composite composite, final boolean flush) {
		Rectangle area = composite.getClientArea();
		int width = area.width - 2 * marginWidth;
		Control[][] rows = rows(composite);
		int labelWidth = Math.min(labelWidth(rows, flush), width / Math.max(1, labelMaxLengthProcent));
		int fieldX = area.x + marginWidth + labelWidth + horizontalSpacing;
		int y = area.y + marginHeight;
		for (int i = 0; i < rows.length; i++) {
			Point label = size(rows[i][0], flush);
			Point field = size(rows[i][1], flush);
			int height = Math.max(label.y, field.y);
			if (rows[i][0] != null) {
				rows[i][0].setBounds(area.x + marginWidth, y + (height - label.y) / 2, labelWidth, label.y);
			}
			if (rows[i][0] != null && rows[i][1] != null) {
				rows[i][1].setBounds(fieldX, y, area.x + area.width - marginWidth - fieldX, height);
			} else if (rows[i][1] != null) {
				rows[i][1].setBounds(area.x + marginWidth, y, width, height);
			}
			y += height + verticalSpacing;
		}
	}
}
