/*
 * Opens an export-target selection popup when run, under the export command's label, and reports
 * that it needs authorization. A new ExportTargetSelectionPopup is created on each run, so no
 * popup state carries over between runs.
 */
package com.evnevan.edm.ui.mobile.action.internal;

import com.evnevan.action.AbstractS4Action;
import com.evnevan.edm.ui.mobile.util.internal.Messages;
import com.evnevan.edm.ui.mobile.view.reading.tourlist.internal.ExportTargetSelectionPopup;

public class ReadingExportTourSelectionAction extends AbstractS4Action {

	/**
	 * Identifies this action.
	 */
	public static final String ID = "com.evnevan.edm.ui.mobile.action.ReadingExportTourSelectionAction";

	public ReadingExportTourSelectionAction() {
		setText(Messages.ACTION_EXPORT_READING_TOUR);
	}

	@Override
	public final void run() {

		ExportTargetSelectionPopup selectionPopup = new ExportTargetSelectionPopup();
		
		selectionPopup.open();

	}

	@Override
	public final boolean needsAuthorization() {
		return true;

	}

}
