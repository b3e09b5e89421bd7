/*
 * Builds the old-meter step of a meter replacement: a fixed title, then a vertically scrolled area
 * with the device number, two meter value rows with unit labels, the reading status and a wrapped
 * explanation text. The panel is a JFace Viewer that gets all its data from a
 * ReplacementOldMeterPanelContentProvider, so setContentProvider must run before setInput,
 * refresh, dispose or forceFocusLost, each of which dereferences it. One focus listener is shared
 * by both value fields. It records a field's text when the field gains focus and, when focus is
 * lost, sends the old and new pairs to the provider through inputChanged. refresh copies provider
 * state into the widgets, and the value fields are enabled only after setOldValueReleased(true).
 */
package com.evnevan.edm.ui.mobile.view.reading.replacement.internal;

import com.evnevan.edm.ui.mobile.osgi.internal.Activator;
import com.evnevan.edm.ui.mobile.util.internal.Messages;
import com.evnevan.lookandfeel.ILabel;
import com.evnevan.lookandfeel.ILookAndFeelManager;
import com.evnevan.lookandfeel.IText;
import com.evnevan.lookandfeel.layout.ScrolledWrapperLayout;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * getControl, getSelection and setSelection all throw UnsupportedOperationException, so only input
 * and refresh of the Viewer contract are usable.
 */
public class ReplacementOldMeterPanel extends Viewer {

    private ILabel meterunitlabel1;
    private ILabel meterunitlabel2;
    private ReplacementOldMeterPanelContentProvider contentprovider;
    private Object input;
    private final ILookAndFeelManager lookAndFeelManager;
    private IText meternumberfield;
    private IText metervaluefield1;
    private IText metervaluefield2;
    private IText meterstatusfield;
    private ILabel meterlabel1;
    private ILabel meterlabel2;

    /**
     * Adds a label in the first column and a read-only text spanning the other two columns of the
     * three-column parameter grid.
     */
    private void addMeterNumberField(final Composite parent) {
        final GridData griddata = new GridData();
        griddata.horizontalAlignment = SWT.FILL;
        griddata.grabExcessHorizontalSpace = true;
        griddata.horizontalSpan = 2;
        lookAndFeelManager.createLabel(parent, Messages.READING_METER_DEVICE_NUMBER);
        meternumberfield = lookAndFeelManager.createText(parent, "");
        meternumberfield.setEditable(false);
        meternumberfield.setLayoutData(griddata);
    }

    /**
     * Each row fills the three columns as label, value text and unit label; the row captions are
     * the message with 1 or 2 appended. The shared listener is already set here because field
     * initializers run before the constructor body that calls this method.
     */
    private void addMeterValueFields(final Composite parent) {
        final GridData griddata = new GridData();
        griddata.horizontalAlignment = SWT.FILL;
        griddata.grabExcessHorizontalSpace = true;
        meterlabel1 = lookAndFeelManager.createLabel(parent, Messages.REPLACEMENT_METER_INDEX + 1);
        metervaluefield1 = lookAndFeelManager.createText(parent, "");
        meterunitlabel1 = lookAndFeelManager.createLabel(parent, "");
        metervaluefield1.setLayoutData(griddata);

        meterlabel2 = lookAndFeelManager.createLabel(parent, Messages.REPLACEMENT_METER_INDEX + 2);
        metervaluefield2 = lookAndFeelManager.createText(parent, "");
        meterunitlabel2 = lookAndFeelManager.createLabel(parent, "");
        // Matches the first field's layout data, since a default GridData also centres vertically.
        metervaluefield2.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        metervaluefield1.addFocusListener(metervaluelistener);
        metervaluefield2.addFocusListener(metervaluelistener);
    }

    /**
     * Three columns match the label/value/unit rows; the device number and status rows use a span
     * of 2 to fill the same width.
     */
    private void addParameters(final Composite parent) {
        final Composite parameterComposite = lookAndFeelManager.createComposite(parent);
        final GridLayout parameterLayout = lookAndFeelManager.getLayoutFactory().createGridLayout(3, false);
        parameterLayout.verticalSpacing = ReplacementOldMeterPanel.VERTICAL_SPACING;
        parameterComposite.setLayout(parameterLayout);
        parameterComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        addMeterNumberField(parameterComposite);
        addMeterValueFields(parameterComposite);
        addStatusField(parameterComposite);
    }

    private void addStatusField(final Composite parent) {
        final GridData griddata = new GridData();
        griddata.horizontalAlignment = SWT.FILL;
        griddata.grabExcessHorizontalSpace = true;
        griddata.horizontalSpan = 2;
        lookAndFeelManager.createLabel(parent, Messages.REPLACEMENT_STATUS);
        meterstatusfield = lookAndFeelManager.createText(parent, "");
        meterstatusfield.setEditable(false);
        meterstatusfield.setLayoutData(griddata);
    }

    /**
     * The title is added outside the scrolled area, so it stays visible while the parameters
     * scroll.
     */
    private void addTitle(final Composite parent) {
        final ILabel title = lookAndFeelManager.createTitle(parent, Messages.ACTION_REPLACEMENT_OLD_METER_TITLE);
        final GridData data = new GridData(GridData.FILL_HORIZONTAL);
        data.horizontalIndent = 3;
        data.horizontalAlignment = SWT.BEGINNING;
        title.setLayoutData(data);
    }

    private void addTitleText(final Composite parent) {
        final ILabel textlabel = lookAndFeelManager.createWrappedLabel(parent, Messages.ACTION_REPLACEMENT_OLD_METER_TEXT);
        final GridData toplabeldata = new GridData(GridData.FILL_HORIZONTAL);
        toplabeldata.horizontalAlignment = SWT.BEGINNING;
        textlabel.setLayoutData(toplabeldata);
    }

    /**
     * lookAndFeelManager must be assigned first, because every add method creates its widgets
     * through it.
     */
    public ReplacementOldMeterPanel(final Composite parent) {

        lookAndFeelManager = (ILookAndFeelManager) Activator.getInstance().getService(ILookAndFeelManager.class);

        final Composite innerComposite = lookAndFeelManager.createComposite(parent);
        innerComposite.setLayout(lookAndFeelManager.getLayoutFactory().createGridLayout(1, false));
        addTitle(innerComposite);

        // Wrapper Composite for scrolled Composite
        final Composite scrolledWrapper = lookAndFeelManager.createComposite(innerComposite);
        // The scrolled composite is placed inside a wrapper with ScrolledWrapperLayout, and the
        // wrapper fills the space left under the title.
        scrolledWrapper.setLayout(new ScrolledWrapperLayout());
        scrolledWrapper.setLayoutData(new GridData(GridData.FILL_BOTH));

        // Scrolled Composite for inner composite containing the userinputs, change true/false to change horizontal/vertical visibility
        final Composite scrolledComposite = lookAndFeelManager.createScrolledComposite(scrolledWrapper, false, true);

        // The same vertical spacing as the parameter grid, applied between the parameter block and
        // the explanation text.
        final GridLayout globallayout = lookAndFeelManager.getLayoutFactory().createGridLayout(1, false);
        globallayout.verticalSpacing = ReplacementOldMeterPanel.VERTICAL_SPACING;
        scrolledComposite.setLayout(globallayout);

        addParameters(scrolledComposite);
        addTitleText(scrolledComposite);
    }

    /**
     * Disposes and drops the provider; after this, refresh, setInput and forceFocusLost would
     * dereference null until a new provider is set.
     */
    public final void dispose() {
        contentprovider.dispose();
        contentprovider = null;
    }

    /**
     * Flushes a pending edit as if the focused field had lost focus, then saves. The null event
     * makes the listener use the source it remembered; if no focus gain is pending, only
     * saveReading runs.
     */
    public final void forceFocusLost() {
        metervaluelistener.focusLost(null);
        contentprovider.saveReading();
    }

    @Override
    public final Control getControl() {
        throw new UnsupportedOperationException("Not possible");
    }

    @Override
    public final Object getInput() {
        return input;
    }

    @Override
    public final ISelection getSelection() {
        throw new UnsupportedOperationException("Not possible");
    }

    @Override
    public final void refresh() {

        // Rebuilds every widget from the provider, so it must be called again after provider data
        // or oldValueReleased changes.
        meternumberfield.setText(contentprovider.getMeterNumber());

        metervaluefield1.setEditable(true);

        // An active value shows its stored text (or empty) and unit, with the field enabled only
        // when released; an inactive value is cleared and its whole row disabled.
        if (contentprovider.isValueActive1()) {
            if (contentprovider.hasMeterValue1()) {
                metervaluefield1.setText(contentprovider.getMeterValue1());
            } else {
                metervaluefield1.setText("");
            }
            meterunitlabel1.setText(contentprovider.getMeterUnit1());
            metervaluefield1.setEnabled(oldValueReleased);// enable only if user released value
            meterunitlabel1.setEnabled(true);
            meterlabel1.setEnabled(true);
        } else {
            metervaluefield1.setText("");
            meterunitlabel1.setText("");
            metervaluefield1.setEnabled(false);
            meterunitlabel1.setEnabled(false);
            meterlabel1.setEnabled(false);
        }

        if (contentprovider.isValueActive2()) {
            if (contentprovider.hasMeterValue2()) {
                metervaluefield2.setText(contentprovider.getMeterValue2());
            } else {
                metervaluefield2.setText("");
            }
            meterunitlabel2.setText(contentprovider.getMeterUnit2());
            metervaluefield2.setEnabled(oldValueReleased);// enable only if user released value
            meterunitlabel2.setEnabled(true);
            meterlabel2.setEnabled(true);
        } else {
            metervaluefield2.setText("");
            meterunitlabel2.setText("");
            metervaluefield2.setEnabled(false);
            meterunitlabel2.setEnabled(false);
            meterlabel2.setEnabled(false);
        }

        // The status is refreshed last, after both value rows, from the provider's current reading
        // status.
        meterstatusfield.setText(contentprovider.getReadingStatus());

    }

    public final void setContentProvider(final ReplacementOldMeterPanelContentProvider contentprovider) {
        this.contentprovider = contentprovider;
    }

    @Override
    public final void setInput(final Object input) {
        // The provider is told about the previous input before it is overwritten, so it sees both
        // old and new.
        contentprovider.inputChanged(this, this.input, input);
        this.input = input;
    }

    /**
     * The pairs are reordered into arrays {old1, old2} and {new1, new2}. For example, editing
     * field 1 from "100" to "120" while field 2 shows "50" sends {"100","50"} and {"120","50"}.
     */
    public final void setMeterValueField(final String oldvalue1, final String newvalue1, final String oldvalue2, final String newvalue2) {
        contentprovider.inputChanged(this, new String[] {oldvalue1, oldvalue2}, new String[] {newvalue1, newvalue2});
    }

    /**
     * Refreshes at once so the enabled state of the value fields follows the new flag.
     */
    public void setOldValueReleased(final boolean oldValueReleased) {
        this.oldValueReleased = oldValueReleased;
        refresh();
    }

    @Override
    public final void setSelection(final ISelection selection, final boolean reveal) {
        throw new UnsupportedOperationException("Not possible");
    }

    /**
     * False at start, so active value fields stay disabled until the user releases the old value.
     */
    private boolean oldValueReleased = false;

    /**
     * Holds state between a focus gain and the next focus loss: the text at gain time and the
     * widget that gained focus.
     */
    private FocusListener metervaluelistener = new FocusListener() {
        private String oldvalue = null;
        private Object source = null;

        @Override
        public void focusGained(final FocusEvent event) {
            // Sources are compared with the native SWT widget, not the IText wrapper; any source
            // other than field 1 is treated as field 2.
            source = event.getSource();
            if (source == metervaluefield1.getNativeWidget()) {
                oldvalue = metervaluefield1.getText();
            } else {
                oldvalue = metervaluefield2.getText();
            }

        }

        @Override
        public void focusLost(final FocusEvent event) {
            Object source = null;

            // A null event comes from forceFocusLost, which has no SWT event, so the remembered
            // source stands in.
            if (event == null) {
                source = this.source;
            } else {
                source = event.getSource();
            }

            // A null oldvalue means no focus gain is pending, so a focus loss without a matching
            // gain sends nothing.
            if (oldvalue != null) {

                String oldvalue1;
                String oldvalue2;
                String newvalue1;
                String newvalue2;

                // The field that did not have focus cannot have changed, so its current text
                // serves as both old and new value.
                if (source == metervaluefield1.getNativeWidget()) {
                    oldvalue1 = oldvalue;
                    oldvalue2 = metervaluefield2.getText();
                    newvalue1 = metervaluefield1.getText();
                    newvalue2 = metervaluefield2.getText();
                } else {
                    oldvalue1 = metervaluefield1.getText();
                    oldvalue2 = oldvalue;
                    newvalue1 = metervaluefield1.getText();
                    newvalue2 = metervaluefield2.getText();
                }

                setMeterValueField(oldvalue1, newvalue1, oldvalue2, newvalue2);

                // Cleared so that a later focusLost, such as from forceFocusLost after a real
                // focus loss, does not send the same edit twice.
                oldvalue = null;
            }
            this.source = null;
        }
    };

    /**
     * Pixel spacing shared by the parameter grid and the scrolled content grid.
     */
    public static final int VERTICAL_SPACING = 15;
}
