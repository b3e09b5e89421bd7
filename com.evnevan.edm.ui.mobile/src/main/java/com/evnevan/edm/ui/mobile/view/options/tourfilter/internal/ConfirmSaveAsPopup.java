package com.evnevan.edm.ui.mobile.view.options.tourfilter.internal;

import com.evnevan.edm.ui.mobile.action.internal.TourFilterOptionsViewSaveAsRunAction;
import com.evnevan.edm.ui.mobile.util.internal.Messages;
import com.evnevan.lookandfeel.IText;
import com.evnevan.lookandfeel.IWidget;
import com.evnevan.lookandfeel.dialog.ConfirmSingleInputDialog;

import org.eclipse.swt.widgets.Composite;

/**
 * Dialog to enter a name for saving a filter
 * 
 */
public class ConfirmSaveAsPopup extends ConfirmSingleInputDialog {

    /**
     * Stays null until createInputControl runs, and confirmed() reads it, so the control must be
     * created before confirmation.
     */
    private IText filterName = null;

    /**
     * Constructor
     * 
     */
    public ConfirmSaveAsPopup() {
        super(Messages.ACTION_START_TOURFILTERSAVEAS, Messages.FILTER_FILTER_NAME);
    }

    /**
     * Create an Input control
     * 
     * @param parent
     *            the parent control
     * @return the control
     */
    protected final IWidget createInputControl(final Composite parent) {
        filterName = lookAndFeelManager.createText(parent, "");
        // Limits the saved filter name to 64 characters.
        filterName.setTextLimit(64);
        return filterName;
    }

    /**
     * The user confirmed the dialog
     * 
     */
    protected final void confirmed() {

        final String filter = filterName.getText();

        // An empty name keeps the popup open and skips the save; the field is updated instead so a
        // name can be entered.
        if (filter.length() > 0) {
            // Close popup
            close();

            // Perform action
            new TourFilterOptionsViewSaveAsRunAction(filter).run();
        }
        else {
            lookAndFeelManager.updateText(filterName, true, true, false);
        }
    }

    /**
     * Get the requested mode for the attribute.
     * 
     * @return the requested mode
     */
    protected final int getAttributeMode() {
        return 35;
    }

}
