/*
 * Opens a fresh ImportSourceSelectionPopup each time it is run, under the import command's label.
 * needsAuthorization returns true, so the action is reported as needing authorization. No state is
 * kept between runs.
 */
package com.evnevan.edm.ui.mobile.action.internal;

import com.evnevan.action.AbstractS4Action;
import com.evnevan.edm.ui.mobile.util.internal.Messages;
import com.evnevan.edm.ui.mobile.view.reading.tourlist.internal.ImportSourceSelectionPopup;

public class ReadingImportTourSelectionAction extends AbstractS4Action {

	/**
	 * Identifies this action.
	 */
	public static final String ID = "com.evnevan.edm.ui.mobile.action.ReadingImportTourSelectionAction";

	public ReadingImportTourSelectionAction() {
		setText(Messages.ACTION_IMPORT_READING_TOUR);
	}

	@Override
	public final void run() {

		ImportSourceSelectionPopup selectionPopup = new ImportSourceSelectionPopup();
		selectionPopup.open();

	}

	@Override
	public final boolean needsAuthorization() {

		return true;
	}

}
