/*
 * Asks the user to confirm deleting a reading tour; on confirmation it closes itself and runs a
 * new ReadingDeleteTourRunAction, which decides which tour is affected.
 */
package com.evnevan.edm.ui.mobile.view.reading.tourlist.internal;

import com.evnevan.edm.ui.mobile.action.internal.ReadingDeleteTourRunAction;
import com.evnevan.edm.ui.mobile.util.internal.Messages;
import com.evnevan.lookandfeel.dialog.ConfirmMessageDialog;

/**
 * Dialog confirming the deletion of a reading tour.
 */
public class ConfirmDeleteTourPopup extends ConfirmMessageDialog {
  
  /**
   * CTOR.
   */
  public ConfirmDeleteTourPopup() {
    super(Messages.ACTION_DELETE_READING_TOUR, Messages.READING_DELETE_TOUR_CONFIRM_TEXT);
  }

  @Override
  protected final void confirmed() {
    this.close();
    new ReadingDeleteTourRunAction().run();
  }
}
