/*
 * Asks the user to confirm purging a reading tour; on confirmation it closes itself and runs a new
 * ReadingPurgeTourRunAction, which decides what is purged.
 */
package com.evnevan.edm.ui.mobile.view.reading.tourlist.internal;

import com.evnevan.edm.ui.mobile.action.internal.ReadingPurgeTourRunAction;
import com.evnevan.edm.ui.mobile.util.internal.Messages;
import com.evnevan.lookandfeel.dialog.ConfirmMessageDialog;

/**
 * Dialog confirming the purge of a reading tour.
 */
public class ConfirmPurgeTourPopup extends ConfirmMessageDialog {

  /**
   * CTOR.
   */
  public ConfirmPurgeTourPopup() {
    super(Messages.ACTION_PURGE_READING_TOUR, Messages.READING_PURGE_TOUR_CONFIRM_TEXT);
  }

  @Override
  protected final void confirmed() {
    this.close();
    new ReadingPurgeTourRunAction().run();
  }
}
