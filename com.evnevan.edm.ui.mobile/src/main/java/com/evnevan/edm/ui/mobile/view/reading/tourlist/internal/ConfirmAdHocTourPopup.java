/*
 * Collects a name and a fast or detailed mode for an ad hoc reading tour and hands both to the
 * action that opened the dialog. createContents builds a two-column name row and a one-column
 * radio group, then the inherited buttons. confirmed reads both widgets and checks the name: it
 * must be non-empty, contain none of the listed characters and not match any existing tour. If the
 * name passes, the dialog closes and the action's confirmed receives the name and mode. Otherwise
 * the dialog stays open and the name field is restyled through the look-and-feel manager.
 */
package com.evnevan.edm.ui.mobile.view.reading.tourlist.internal;

import com.evnevan.edm.tour.dao.ReadingTour;
import com.evnevan.edm.tour.manager.ITourManager;
import com.evnevan.edm.ui.mobile.action.internal.ReadingStartTourAdHocAction;
import com.evnevan.edm.ui.mobile.osgi.internal.Activator;
import com.evnevan.edm.ui.mobile.util.internal.Messages;
import com.evnevan.lookandfeel.IButton;
import com.evnevan.lookandfeel.IText;
import com.evnevan.lookandfeel.dialog.ConfirmDialog;

import java.util.List;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

/**
 * Dialog asking for name and mode of an ad hoc reading tour.
 */
public class ConfirmAdHocTourPopup extends ConfirmDialog {
  private IText tourNameText = null;
  private IButton tourModeDetailedButton = null;
  private IButton tourModeFastButton = null;
  /**
   * Receives the checked name and mode; it is final, so every confirmation reaches the action that
   * created this dialog.
   */
  private final ReadingStartTourAdHocAction action;

  
  /**
   * CTOR.
   * @param action action
   */
  public ConfirmAdHocTourPopup(final ReadingStartTourAdHocAction action) {
    super(Messages.ACTION_START_READING_TOUR_AD_HOC);
    this.action = action;
  }

  @Override
  protected final void createContents(final Composite parent) {
    // Name Composite
    Composite inputComposite = lookAndFeelManager.createComposite(parent);
    inputComposite.setLayout(lookAndFeelManager.getLayoutFactory().createGridLayout(2, false));

    lookAndFeelManager.createLabel(inputComposite, Messages.READING_AD_HOC_NAME);

    tourNameText = lookAndFeelManager.createText(inputComposite, "");
    // The widget itself limits input to 128 characters, so confirmed never sees a longer name.
    tourNameText.setTextLimit(128);
    tourNameText.setLayoutData(createContainerGridData());

    
    // Tour Mode Composite
    Composite selectionComposite = lookAndFeelManager.createComposite(parent);
    selectionComposite.setLayout(lookAndFeelManager.getLayoutFactory().createGridLayout(1, false));
    
    tourModeFastButton = lookAndFeelManager.createRadioButton(selectionComposite, 
          Messages.READING_AD_HOC_MODE_FAST); 
    // Fast starts selected, so a user who never touches the radio group gets fast mode.
    tourModeFastButton.setSelection(true);
    tourModeFastButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    
    tourModeDetailedButton = lookAndFeelManager.createRadioButton(selectionComposite, 
          Messages.READING_AD_HOC_MODE_DETAILED); 
    tourModeDetailedButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    

    
    // create buttons
    createButtons(parent);
  }

  @Override
  protected final int getAttributeMode() {
    return 35;
  }

  @Override
  protected final void confirmed() {
    String tourName = tourNameText.getText();
    // 0 = detailed mode, 1 = fast mode
    int tourMode = ReadingTour.TOUR_MODE_DETAILED;
    // Only the fast button is consulted: detailed is the default, and fast replaces it only while
    // that button is selected.
    if (tourModeFastButton.getSelection()) {
      tourMode = ReadingTour.TOUR_MODE_FAST;
    }
    
    // The && chain short-circuits, so the tour manager is queried only for names that are
    // non-empty and free of special characters. The dialog is closed before the action is
    // notified.
    if (tourName.length() > 0 && !containsSpecialChars(tourName) && !nameAlreadyExists(tourName)) {
      this.close();
      action.confirmed(tourName, tourMode);
    } else {
      // An empty name and a name rejected for its characters or as a duplicate pass different
      // first arguments to updateText. In both cases the dialog stays open for correction.
      if (tourName.length() == 0) {
        lookAndFeelManager.updateText(tourNameText, true, true, false);
      } else {
        lookAndFeelManager.updateText(tourNameText, false, true, false);
      }
    }
  }

    
  /**
   * Returns true at the first backslash, space, ampersand, angle bracket, double quote or single
   * quote. For example, "Tour A" is rejected at the space, while "Tour_A" scans to the end and
   * passes.
   */
  private boolean containsSpecialChars(final String tourName) {
    for (int i = 0; i < tourName.length(); i++) {
      char temp = tourName.charAt(i);
      if (temp == '\\'
          || temp == ' '
          || temp == '&'
          || temp == '<' 
          || temp == '>' 
          || temp == '>' 
          || temp == '"' 
          || temp == '\'') {
        return true;
      }
    }
    return false;
  }

  
  /**
   * Compares the name with every tour from getAllTours(false) using case-sensitive equals, so
   * "north" and "North" count as different. Any exception in the lookup yields false, including
   * one thrown inside the try when the service lookup returns null.
   */
  private boolean nameAlreadyExists(final String tourName) {
    Activator activator = Activator.getInstance();
    ITourManager tourManager = (ITourManager) activator.getService(ITourManager.class);
    try {
      List tours = tourManager.getAllTours(false);
      for (int i = 0; i < tours.size(); i++) {
        if (((ReadingTour) tours.get(i)).getTourName().equals(tourName)) {
          return true;
        }
      }
    } catch (Exception e) {
      // lookup failures count as no duplicate
    }
    return false;
  }
}
