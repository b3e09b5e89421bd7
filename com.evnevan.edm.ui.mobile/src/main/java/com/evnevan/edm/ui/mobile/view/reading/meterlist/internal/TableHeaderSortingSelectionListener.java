/*
 * Handles clicks on one table column header by installing a TableHeaderSortingComparator for that
 * column on the viewer's MeterTableContentProvider and then refreshing the viewer. Each click
 * sorts with the direction stored by the previous click, then advances it, so repeated clicks
 * cycle through ascending, descending and a third state.
 */
package com.evnevan.edm.ui.mobile.view.reading.meterlist.internal;

import com.evnevan.lookandfeel.event.AbstractS4SelectionListener;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.events.SelectionEvent;

public class TableHeaderSortingSelectionListener extends AbstractS4SelectionListener
{
	private String columnName = null;
	private TableViewer viewer = null;
	private int direction = TableHeaderSortingComparator.ASC;

	public TableHeaderSortingSelectionListener(String columnName, TableViewer viewer)
	{
		this.columnName = columnName;
		this.viewer = viewer;
	}

	public final void widgetSelected(SelectionEvent event)
	{
		MeterTableContentProvider provider = (MeterTableContentProvider) viewer.getContentProvider();
		provider.setComparator(new TableHeaderSortingComparator(columnName, direction));
		if (direction == TableHeaderSortingComparator.ASC)
		{
			direction = TableHeaderSortingComparator.DESC;
		}
		else if (direction == TableHeaderSortingComparator.DESC)
		{
			// The -1 state is neither ASC nor DESC, so the comparator leaves results unnegated and
			// sorts as in ascending order.
			direction = -1;
		}
		else
		{
			direction = TableHeaderSortingComparator.ASC;
		}
		viewer.refresh();
	}

}
