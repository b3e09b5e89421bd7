package com.evnevan.edm.ui.mobile.view.reading.tourlist.internal;

import com.evnevan.lookandfeel.ILookAndFeelManager;
import com.evnevan.lookandfeel.IUIAttributes;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableColorProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

/**
 * Texts and row colors of the tour table. Column indexes follow the column order set up in
 * ReadingTourListPanel.
 */
public class TourTableLabelProvider implements ITableLabelProvider,
		ITableColorProvider {

	/**
	 * The LookAndFeelManager, needed to get the UI-Colors. Should be requested
	 * from outside, _not_ by the IUIAttributes-service.
	 */
	private ILookAndFeelManager lookAndFeelManager;

	/**
	 * public constructor
	 * 
	 * @param lookAndFeelManager the manager providing the UI colors
	 */
	public TourTableLabelProvider(ILookAndFeelManager lookAndFeelManager) {
		super();
		this.lookAndFeelManager = lookAndFeelManager;

	}

	/**
	 * Get the images onto a table.
	 */
	public final Image getColumnImage(final Object element, final int columnIndex) {
		// All images passed from that provider are null
		return null;
	}

	/**
	 * Get the text onto a table.
	 */
	public final String getColumnText(final Object element, final int columnIndex) {
		if (element instanceof TourTableContentData) {
			TourTableContentData data = (TourTableContentData) element;
			switch (columnIndex) {
			case 0:
				return data.getTourName();
			case 1:
				return data.getTourType();
			case 2:
				return String.valueOf(data.getTourContent());
			case 3:
				// Shows the clamped read count and the percentage, for example "7 / 70 %".
				return String.valueOf(data.getTourStateAbsolute()) + " / "
						+ String.valueOf(data.getTourStateRelative()) + " %";
			// Only requested when the panel added the alarm column.
			case 4:
				return String.valueOf(data.getAlarms());
			default:
				return "";
			}
		}
		return "";
	}

	public final void addListener(final ILabelProviderListener listener) {
	}

	/**
	 * Dispose content.
	 */
	public final void dispose() {
	}

	public final boolean isLabelProperty(final Object element, final String property) {
		return false;
	}

	public final void removeListener(final ILabelProviderListener listener) {
	}

	/**
	 * Table colors. (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.viewers.ITableColorProvider#getBackground(java.lang.Object,
	 *      int)
	 */
	public final Color getBackground(Object element, int columnIndex) {

		// TODO sync colors with eclipse and rcp colors
		if (element instanceof TourTableContentData) {
			TourTableContentData ttcd = (TourTableContentData) (element);
			// A running tour is yellow whatever its progress. A finished tour that is not running
			// turns green. A tour with zero content never turns green.
			if (ttcd.isTourRunning()) {
				return lookAndFeelManager.getUIAttributes().getColor(
						IUIAttributes.COLOR_YELLOW);
			} else {
				if (ttcd.getTourContent() == ttcd.getTourStateAbsolute()
						&& ttcd.getTourContent() != 0) {
					return lookAndFeelManager.getUIAttributes().getColor(
							IUIAttributes.COLOR_GREEN);
				} else {
					return null;
				}
			}
		} else {
			return null;
		}

	}

	public final Color getForeground(Object element, int columnIndex) {
		return null;
	}

}
