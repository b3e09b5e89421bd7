/*
 * Builds a titled, scrollable form that shows a meter device number, two meter values with their
 * units and a reading status, and keeps it in step with a ReplacementNewMeterPanelContentProvider.
 * setContentProvider must be called before setInput, refresh, setMeterValueField, forceFocusLost
 * or dispose, since each of them calls the provider. refresh copies provider data into the
 * widgets. Edits flow back through one shared focus listener: it remembers a value field's text
 * when the field gains focus, and on focus loss passes the old and new texts of both fields to
 * setMeterValueField, which reports them through inputChanged. forceFocusLost runs that same path
 * without an event and then saves the reading.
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
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * The details Section.
 * 
 */
public class ReplacementNewMeterPanel extends Viewer
{
    /** Vertical spacing of every element */
    public static final int VERTICAL_SPACING = 15;
    /** Provider of the displayed data */
    private ReplacementNewMeterPanelContentProvider contentprovider;
    /** Object that changes may be reported to */
    private Object input;
    /** Management interface to the user interface */
    private final ILookAndFeelManager lookAndFeelManager;
    /** textfield for the meter device number */
    private IText meternumberfield;
    /** textfield for the first meter value */
    private IText metervaluefield1;
    /** label for the first unit */
    private ILabel meterunitlabel1;
    /** textfield for the second meter value */
    private IText metervaluefield2;
    /** label for the second unit */
    private ILabel meterunitlabel2;
    /** Field for the reading status */
    private IText meterstatusfield;
    /** Labels for the meter value fields */
    private ILabel meterlabel1;
    private ILabel meterlabel2;

    /** Class to delegate focus handling to */
    private FocusListener metervaluelistener = new FocusListener() {
        // Text of the focused value field, captured on focus gain; null means no edit is pending,
        // so focusLost reports nothing.
        private String oldvalue = null;
        // Native widget that last gained focus; focusLost uses it when it is called with a null
        // event.
        private Object source = null;

        public void focusGained(final FocusEvent event)
        {
            source = event.getSource();
            // Any source other than field 1's native widget is treated as field 2, because the
            // listener is attached only to these two fields.
            if (source == metervaluefield1.getNativeWidget()) oldvalue = metervaluefield1.getText();
            else oldvalue = metervaluefield2.getText();
        }

        public void focusLost(final FocusEvent event)
        {
            // without an event, the source remembered on focus gain is used
            Object source = null;
            if (event == null) source = this.source;
            else source = event.getSource();

            // A forced focus loss with no earlier focus gain has a null oldvalue and reports
            // nothing.
            if (oldvalue != null)
            {
                String oldvalue1;
                String oldvalue2;
                String newvalue1;
                String newvalue2;

                // Only the focused field's old text comes from oldvalue, so the other field
                // reports identical old and new text. Example: field 1 held "100" on gain and now
                // holds "105", field 2 shows "7": old {"100","7"}, new {"105","7"}.
                if (source == metervaluefield1.getNativeWidget())
                {
                    oldvalue1 = oldvalue;
                    oldvalue2 = metervaluefield2.getText();
                    newvalue1 = metervaluefield1.getText();
                    newvalue2 = metervaluefield2.getText();
                }
                else
                {
                    oldvalue1 = metervaluefield1.getText();
                    oldvalue2 = oldvalue;
                    newvalue1 = metervaluefield1.getText();
                    newvalue2 = metervaluefield2.getText();
                }

                setMeterValueField(oldvalue1, newvalue1, oldvalue2, newvalue2);
                // Clearing prevents a second report of the same edit, for example from a
                // forceFocusLost that follows a real focus loss.
                oldvalue = null;
            }
            // The remembered source is dropped after every focus loss, so a later call with a null
            // event has no source and is treated as field 2.
            this.source = null;
        }
    };

    /**
     * Constructor: create the UI.
     * @param parent
     */
    public ReplacementNewMeterPanel(final Composite parent)
    {
        super();

        // The look-and-feel manager comes from the bundle activator's service lookup and must be
        // available here, because every widget below is created through it.
        lookAndFeelManager = (ILookAndFeelManager) Activator.getInstance().getService(
                ILookAndFeelManager.class);

        final Composite innerComposite = lookAndFeelManager.createComposite(parent);
        innerComposite.setLayout(lookAndFeelManager.getLayoutFactory().createGridLayout(1, false));

        // The title is added outside the scrolled area, so it stays in view while the parameters
        // scroll.
        addTitle(innerComposite);

        final Composite scrolledWrapper = lookAndFeelManager.createComposite(innerComposite);
        scrolledWrapper.setLayout(new ScrolledWrapperLayout());
        // The wrapper fills and grabs all remaining space in the one-column outer grid, giving the
        // scrolled composite its size.
        scrolledWrapper.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_FILL |
                GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_VERTICAL | GridData.GRAB_HORIZONTAL));

        final Composite scrolledComposite = lookAndFeelManager.createScrolledComposite(
                scrolledWrapper, false, true);
        final GridLayout globallayout = lookAndFeelManager.getLayoutFactory().createGridLayout(1,
                false);
        globallayout.verticalSpacing = VERTICAL_SPACING;
        scrolledComposite.setLayout(globallayout);

        // Call order sets the visual order: the parameter grid comes first, then the explanatory
        // text below it.
        addParameters(scrolledComposite);

        addTitleText(scrolledComposite);
    }

    /**
     * Create the UI for the meter device number
     * @param parent
     */
    private void addMeterNumberField(final Composite parent)
    {
        // Shared by the label and value cells of this row only through the value field; spanning
        // keeps the field aligned with the value-plus-unit columns of the meter rows.
        final GridData griddata = new GridData();
        griddata.horizontalAlignment = GridData.FILL;
        griddata.grabExcessHorizontalSpace = true;
        griddata.horizontalSpan = 2; // spans the value and unit columns

        lookAndFeelManager.createLabel(parent, Messages.READING_METER_DEVICE_NUMBER);

        meternumberfield = lookAndFeelManager.createText(parent, "");
        meternumberfield.setEditable(false);
        meternumberfield.setLayoutData(griddata);
    }

    /**
     * Create the UI for the meter values.
     * @param parent
     */
    private void addMeterValueFields(final Composite parent)
    {
        final GridData griddata = new GridData();
        griddata.horizontalAlignment = GridData.FILL;
        griddata.grabExcessHorizontalSpace = true;

        meterlabel1 = lookAndFeelManager.createLabel(parent, Messages.REPLACEMENT_METER_INDEX + 1);
        metervaluefield1 = lookAndFeelManager.createText(parent, "");
        meterunitlabel1 = lookAndFeelManager.createLabel(parent, "");
        // Each meter row fills the three grid columns: name label, value field, unit label.
        metervaluefield1.setLayoutData(griddata);

        meterlabel2 = lookAndFeelManager.createLabel(parent, Messages.REPLACEMENT_METER_INDEX + 2);
        metervaluefield2 = lookAndFeelManager.createText(parent, "");
        meterunitlabel2 = lookAndFeelManager.createLabel(parent, "");
        // Field 2 gets its own GridData, because an SWT control's layout data object must not be
        // shared with another control.
        metervaluefield2.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false));

        metervaluefield1.addFocusListener(metervaluelistener);
        // One listener instance serves both fields, so its oldvalue and source always describe
        // whichever field gained focus last.
        metervaluefield2.addFocusListener(metervaluelistener);
    }

    /**
     * Create the parameter fields.
     * @param parent
     */
    private void addParameters(final Composite parent)
    {
        final Composite parameterComposite = lookAndFeelManager.createComposite(parent);

        // Three columns hold a label, a value field and a unit label; the device number and status
        // rows span their field across the last two.
        final GridLayout parameterLayout = lookAndFeelManager.getLayoutFactory().createGridLayout(3,
                false);
        parameterLayout.verticalSpacing = VERTICAL_SPACING;
        parameterComposite.setLayout(parameterLayout);
        parameterComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        addMeterNumberField(parameterComposite);
        addMeterValueFields(parameterComposite);
        addStatusField(parameterComposite);
    }

    /**
     * Create the UI for the reading status
     * @param parent
     */
    private void addStatusField(final Composite parent)
    {
        final GridData griddata = new GridData();
        griddata.horizontalAlignment = GridData.FILL;
        griddata.grabExcessHorizontalSpace = true;
        griddata.horizontalSpan = 2;// spans the value and unit columns

        lookAndFeelManager.createLabel(parent, Messages.REPLACEMENT_STATUS);

        meterstatusfield = lookAndFeelManager.createText(parent, "");
        // The status is display-only; it is set from the provider in refresh.
        meterstatusfield.setEditable(false);
        meterstatusfield.setLayoutData(griddata);
    }

    /**
     * Create the title of the section.
     * @param parent
     */
    private void addTitle(final Composite parent)
    {
        final ILabel title = lookAndFeelManager.createTitle(parent,
                Messages.ACTION_REPLACEMENT_NEW_METER_TITLE);
        final GridData data = new GridData(GridData.FILL_HORIZONTAL);
        // Small indent so the left-aligned title does not sit flush against the border.
        data.horizontalIndent = 3;
        data.horizontalAlignment = GridData.BEGINNING;
        title.setLayoutData(data);
    }

    /**
     * Create the UI for the headline text.
     * @param parent
     */
    private void addTitleText(final Composite parent)
    {
        final ILabel textlabel = lookAndFeelManager.createWrappedLabel(parent,
                Messages.ACTION_REPLACEMENT_NEW_METER_TEXT);
        final GridData toplabeldata = new GridData(GridData.FILL_HORIZONTAL);
        toplabeldata.horizontalAlignment = GridData.BEGINNING;
        textlabel.setLayoutData(toplabeldata);
    }

    public final void dispose()
    {
        // The provider reference is dropped after disposal, so any later call that uses the
        // provider needs a fresh setContentProvider first.
        contentprovider.dispose();
        contentprovider = null;
    }

    /**
     * Enforce the focus lost listener to save the readings.
     */
    public final void forceFocusLost()
    {
        // A null event makes the listener fall back to the remembered source, so text still being
        // typed in the focused field is reported before the reading is saved.
        metervaluelistener.focusLost(null);
        contentprovider.saveReading();
    }

    /**
     * Not supported.
     */
    public final Control getControl()
    {
        // Viewer requires this method, but the panel is not backed by a single control.
        throw new UnsupportedOperationException("Not possible");
    }

    /**
     * 
     * @return Object: the input
     */
    public final Object getInput()
    {
        return input;
    }

    /**
     * Not supported.
     */
    public final ISelection getSelection()
    {
        throw new UnsupportedOperationException("Not possible");
    }

    public final void refresh()
    {
        meternumberfield.setText(contentprovider.getMeterNumber());

        // Editability is reset to true before each check so that a field made read-only by an
        // earlier refresh becomes editable again; only an existing value lets isValueChangeable1
        // decide, and an empty field stays editable.
        metervaluefield1.setEditable(true);
        if (contentprovider.isValueActive1())
        {
            if (contentprovider.hasMeterValue1())
            {
                metervaluefield1.setText(contentprovider.getMeterValue1());
                metervaluefield1.setEditable(contentprovider.isValueChangeable1());
            }
            else
            {
                metervaluefield1.setText("");
            }
            meterunitlabel1.setText(contentprovider.getMeterUnit1());
            metervaluefield1.setEnabled(true);
            meterunitlabel1.setEnabled(true);
            meterlabel1.setEnabled(true);
        }
        else
        {
            // An inactive value is cleared, and its field, unit and name label are all disabled
            // together.
            metervaluefield1.setText("");
            meterunitlabel1.setText("");
            metervaluefield1.setEnabled(false);
            meterunitlabel1.setEnabled(false);
            meterlabel1.setEnabled(false);
        }

        // Same rules as for field 1, using the second set of provider values.
        metervaluefield2.setEditable(true);
        if (contentprovider.isValueActive2())
        {
            if (contentprovider.hasMeterValue2())
            {
                metervaluefield2.setText(contentprovider.getMeterValue2());
                metervaluefield2.setEditable(contentprovider.isValueChangeable2());
            }
            else
            {
                metervaluefield2.setText("");
            }
            meterunitlabel2.setText(contentprovider.getMeterUnit2());
            metervaluefield2.setEnabled(true);
            meterunitlabel2.setEnabled(true);
            meterlabel2.setEnabled(true);
        }
        else
        {
            metervaluefield2.setText("");
            meterunitlabel2.setText("");
            metervaluefield2.setEnabled(false);
            meterunitlabel2.setEnabled(false);
            meterlabel2.setEnabled(false);
        }
        // The status is refreshed on every call whatever the meter value states.
        meterstatusfield.setText(contentprovider.getReadingStatus());
    }

    /**
     * Set the responsible conten provider.
     * @param contentprovider
     */
    public final void setContentProvider(final ReplacementNewMeterPanelContentProvider contentprovider)
    {
        this.contentprovider = contentprovider;
    }

    /**
     * 
     * @param input
     */
    public final void setInput(final Object input)
    {
        // The provider is notified before the field changes, so it receives the previous input as
        // the old value.
        contentprovider.inputChanged(this, this.input, input);
        this.input = input;
    }

    /**
     * @param oldtext1
     * @param newtext1
     * @param oldtext2
     * @param newtext2
     */
    public final void setMeterValueField(final String oldtext1, final String newtext1,
            final String oldtext2, final String newtext2)
    {
        // Both texts are packed into arrays with index 0 for field 1 and index 1 for field 2, and
        // the panel itself is passed as the viewer.
        contentprovider.inputChanged(this, new String[] {
                oldtext1, oldtext2
        }, new String[] {
                newtext1, newtext2
        });
    }

    /**
     * Not supported.
     */
    public final void setSelection(final ISelection selection, final boolean reveal)
    {
        // Selection is not supported because the panel exposes form fields, not selectable items.
        throw new UnsupportedOperationException("Not possible");
    }
}
