package com.evnevan.edm.ui.mobile.view.reading.details.internal;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.graphics.Image;

/**
 * Content and Label Provider for the table of the Tab body
 */
public class DetailTabBodyTabelContentLabelProvider implements
		IStructuredContentProvider, ITableLabelProvider {

	/** TabTable data */
	private TabTableData[] tableData = null;

	/*
	 * (non-Javadoc)
	 * @see
	 * org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java
	 * .lang.Object)
	 */
	public final Object[] getElements(final Object inputElement) {
		// The argument is ignored. The viewer gets whatever array the last inputChanged stored,
		// and that is null until an array input has been set.
		return tableData;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IContentProvider#dispose()
	 */
	public void dispose() {
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse
	 * .jface.viewers.Viewer, java.lang.Object, java.lang.Object)
	 */
	public final void inputChanged(final Viewer viewer, final Object oldInput,
			final Object newInput) {

		// Null or non-array input leaves the previous array in place, so the rows already shown
		// stay available from getElements.
		if (newInput != null && newInput instanceof TabTableData[]) {
			tableData = (TabTableData[]) newInput;
		}
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnImage(java
	 * .lang.Object, int)
	 */
	public final Image getColumnImage(final Object element,
			final int columnIndex) {
		// No Images for the columns
		return null;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnText(java
	 * .lang.Object, int)
	 */
	public final String getColumnText(final Object element,
			final int columnIndex) {
		String retString = null;

		// Elements of any other type produce null text in every column.
		if (element instanceof TabTableData) {
			TabTableData tableData = (TabTableData) element;
			// Column 0 shows the key and every other index shows the value, so an added third
			// column would repeat the value.
			if (columnIndex == 0) {
				retString = tableData.getKey();
			} else {
				retString = tableData.getValue();
			}
		}

		return retString;

	}

	/*
	 * (non-Javadoc)
	 * @see
	 * org.eclipse.jface.viewers.IBaseLabelProvider#addListener(org.eclipse
	 * .jface.viewers.ILabelProviderListener)
	 */
	public final void addListener(final ILabelProviderListener listener) {
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IBaseLabelProvider#removeListener(org.
	 * eclipse.jface.viewers.ILabelProviderListener)
	 */
	public final void removeListener(final ILabelProviderListener listener) {
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * org.eclipse.jface.viewers.IBaseLabelProvider#isLabelProperty(java.lang
	 * .Object, java.lang.String)
	 */
	public final boolean isLabelProperty(final Object element,
			final String property) {
		return false;
	}

}
