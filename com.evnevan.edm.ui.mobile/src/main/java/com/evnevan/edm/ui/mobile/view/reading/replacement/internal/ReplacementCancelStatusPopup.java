package com.evnevan.edm.ui.mobile.view.reading.replacement.internal;

import com.evnevan.lookandfeel.IDropdownList;
import com.evnevan.lookandfeel.ILabel;
import com.evnevan.lookandfeel.IListEntry;
import com.evnevan.lookandfeel.dialog.ConfirmDialog;
import com.evnevan.lookandfeel.rendering.IStringRenderer;
import com.evnevan.lookandfeel.rendering.ListEntry;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;

/** This dialog lets the service technician choose the appropriate status attribute.
 * 
 */
public class ReplacementCancelStatusPopup extends ConfirmDialog
{
    private class ReplacementCancelSelectionListener implements SelectionListener
    {
        public void widgetDefaultSelected(final SelectionEvent e)
        {
            // Default selection, such as pressing Enter, is handled like a plain selection.
            widgetSelected(e);
        }

        /**
         * Prints the selected entry to the console.
         */
        public void widgetSelected(final SelectionEvent e)
        {
            try
            {
                // If e.data is null, toString throws and the fallback message below is printed
                // instead.
                System.out.println("Selected " + e.data.toString());
            }
            catch (final Exception ex)
            {
                System.out.println("SelectionEvent was null in " + this.getClass().toString());
            }
        }
    }

    /** String Renderer for the drop down entries */
    private class ReplacementCancelStringRenderer implements IStringRenderer
    {
        /**
         * @see com.evnevan.lookandfeel.rendering.IStringRenderer#toString(java.lang.Object)
         */
        public String toString(final Object arg)
        {
            return arg.toString();
        }
    }

    private String[] entries = null;
    private IDropdownList combo;

    /**
     * Constructor of the Dialog.
     * @param entries the selectable reasons
     */
    public ReplacementCancelStatusPopup(final String[] entries)
    {
        super("Cancel Replacement");
        this.entries = entries;
    }

    /**
     * Called when the dialog was confirmed: stores the selected entry and closes the dialog.
     */
    @Override
    protected final void confirmed()
    {
        // Only a confirm sets the result, so it stays null after cancel or close. The combo exists
        // only after createContents has run.
        result = combo.getSelection().getText();
        close();
    }

    /** set when canceld */
    private boolean canceled = false;

    /**
     * Called when cancel or close was pressed.
     */
    @Override
    protected final void canceled()
    {
        // The flag is set before the base handling runs, so isCanceled is already true when it
        // finishes.
        canceled = true;
        super.canceled();
    }

    /**
     * Get a tag describing the action this dialog was opened for
     * @return  AttributeTag
     */
    protected final int getAttributeMode()
    {
        // Always 0 for this dialog.
        return 0;
    }

    /**
     * @return whether the dialog was canceled
     */
    public final boolean isCanceled()
    {
        return canceled;
    }

    private String result = null;

    public final String getSelectedEntry()
    {
        return result;
    }

    /**
     * @see com.evnevan.lookandfeel.dialog.ConfirmDialog#createContents(org.eclipse.swt.widgets.
     * Composite)
     */
    @Override
    protected void createContents(final Composite parent)
    {
        final ILabel textlabel = lookAndFeelManager.createCenteredWrappedLabel(parent,
                "Please enter the reason why the replacement has to be cancelled.");
        textlabel.setLayoutData(this.createContainerGridData());

        combo = lookAndFeelManager.createCombo(parent);
        combo.setLayoutData(this.createContainerGridData());
        final IListEntry[] lentries = new IListEntry[entries.length];
        final ReplacementCancelStringRenderer renderer = new ReplacementCancelStringRenderer();
        for (int i = 0; i < lentries.length; i++)
        {
            lentries[i] = new ListEntry(renderer, entries[i]);
        }

        combo.setListEntries(lentries);
        // Entries must be non-null and non-empty: a null array fails at the length read above, and
        // an empty one throws here. The first entry is preselected, so confirming without touching
        // the list returns it.
        combo.setSelection(lentries[0]);
        combo.addSelectionListener(new ReplacementCancelSelectionListener());

        // Buttons are created last, so they follow the label and combo among the parent's
        // children.
        this.createButtons(parent);
    }
}
