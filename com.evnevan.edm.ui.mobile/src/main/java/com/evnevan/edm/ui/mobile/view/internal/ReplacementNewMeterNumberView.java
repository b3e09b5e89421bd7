/*
 * Builds the form for the replacement meter: a title, a two-column row holding the device-number
 * field, radio and manual meter-type buttons, and a wrapped hint text. Every text edit, focus loss
 * and radio selection calls refreshContents, which copies the widget state into meternumber and
 * manualmeter. Callers then read those cached values through getMeterNumber, isManualMeter and
 * checkContents rather than the widgets. getCommands points the return view of the replacement
 * start actions at this view, and dispose resets the return view of a configuration start action
 * before the view goes away.
 */
package com.evnevan.edm.ui.mobile.view.internal;

import com.evnevan.action.AbstractS4Action;
import com.evnevan.action.command.ICommandFactory;
import com.evnevan.edm.ui.mobile.osgi.internal.Activator;
import com.evnevan.edm.ui.mobile.util.internal.Messages;
import com.evnevan.lookandfeel.IButton;
import com.evnevan.lookandfeel.ILabel;
import com.evnevan.lookandfeel.ILookAndFeelManager;
import com.evnevan.lookandfeel.IText;
import com.evnevan.ui.view.AbstractS4View;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * view to replace a meter
 * 
 */
@SuppressWarnings("restriction")
public class ReplacementNewMeterNumberView extends AbstractS4View {

	/** meter number */
	private String meternumber = ""; //$NON-NLS-1$

	/** boolean to determine the meter type */
	private Boolean manualmeter = null;

	/** layout */
	private Composite innerComposite;

	/** view ID */
	public static final String ID = "com.evnevan.edm.ui.mobile.view.internal.ReplacementNewMeterNumberView"; //$NON-NLS-1$

	/** vertical spacing */
	public static final int VERTICAL_SPACING = 15;

	/** meter number field */
	private IText meternumberfield;

	/** manual meter radiobutton */
	private IButton manualmeterbutton;

	/** radio meter radiobutton */
	private IButton radiometerbutton;

	/**
	 * create contents
	 * 
	 * @param parent
	 *            composite
	 */
	@Override
	protected final void createContents(final Composite parent) {
		// The look-and-feel service must be fetched first, because every add helper below creates
		// its widgets through it.
		lookAndFeelManager = (ILookAndFeelManager) Activator.getInstance().getService(
				ILookAndFeelManager.class);
		innerComposite = lookAndFeelManager.createComposite(parent);
		innerComposite.setLayout(lookAndFeelManager.getLayoutFactory()
				.createGridLayout(1, false));

		addTitle(innerComposite);
		addMeterNumberField(innerComposite);
		addMeterTypeRadioButtons(innerComposite);
		addTitleText(innerComposite);

		// Radio selections set with setSelection raise no selection events in SWT, so this call
		// seeds the cached fields from the defaults: meternumber becomes the empty field text and
		// manualmeter becomes false instead of staying null.
		refreshContents();
	}

	/**
	 * title
	 * 
	 * @param parent
	 *            composite
	 */
	private void addTitle(final Composite parent) {
		final ILabel title = lookAndFeelManager.createTitle(parent,
				Messages.ACTION_REPLACEMENT_NEW_METER_NUMBER_TITLE);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		// Shifts the title 3 pixels right while aligning it to the start of the row.
		data.horizontalIndent = 3;
		data.horizontalAlignment = GridData.BEGINNING;
		title.setLayoutData(data);
	}

	/**
	 * add enter meter text
	 * 
	 * @param parent
	 *            composite
	 */
	private void addTitleText(final Composite parent) {
		final ILabel textlabel = lookAndFeelManager.createWrappedLabel(parent,
				Messages.ACTION_REPLACEMENT_NEW_METER_NUMBER_TEXT);
		final GridData toplabeldata = new GridData(GridData.FILL_HORIZONTAL);
		toplabeldata.horizontalAlignment = GridData.BEGINNING;
		textlabel.setLayoutData(toplabeldata);
	}

	/**
	 * meter number field
	 * 
	 * @param parent
	 *            composite
	 */
	private void addMeterNumberField(final Composite parent) {
		final Composite parameterComposite = lookAndFeelManager
				.createComposite(parent);
		final GridLayout parameterLayout = lookAndFeelManager
				.getLayoutFactory().createGridLayout(2, false);
		// Leaves 15 pixels between rows of the two-column label/field grid.
		parameterLayout.verticalSpacing = VERTICAL_SPACING;
		// The label at 844 goes in the first column without layout data; this data is applied only
		// to the text field so that it stretches across the remaining width of the second column.
		final GridData griddata = new GridData();
		griddata.horizontalAlignment = GridData.FILL;
		griddata.grabExcessHorizontalSpace = true;
		parameterComposite.setLayout(parameterLayout);
		parameterComposite.setLayoutData(new GridData(
				GridData.FILL_HORIZONTAL));

		lookAndFeelManager.createLabel(parameterComposite,
				Messages.READING_METER_DEVICE_NUMBER);
		meternumberfield = lookAndFeelManager.createText(parameterComposite, "");
		meternumberfield.setLayoutData(griddata);
		meternumberfield.addModifyListener(new ModifyListener() {

			public void modifyText(final ModifyEvent event) {
				refreshContents();
			}
		});
		meternumberfield.addFocusListener(new FocusListener() {

			public void focusLost(final FocusEvent event) {
				refreshContents();
			}

			public void focusGained(final FocusEvent event) {
			}
		});
	}

	/** meter type radio buttons */
	private void addMeterTypeRadioButtons(final Composite parent) {
		final Composite parameterComposite = lookAndFeelManager
				.createComposite(parent);
		final GridLayout parameterLayout = lookAndFeelManager
				.getLayoutFactory().createGridLayout(1, false);
		// Radio buttons created in the same composite form one exclusive group, so selecting one
		// normally clears the other.
		radiometerbutton = lookAndFeelManager.createRadioButton(
				parameterComposite, Messages.READING_METER_TYPE_RADIO);
		manualmeterbutton = lookAndFeelManager.createRadioButton(
				parameterComposite, Messages.READING_METER_TYPE_MANUAL);
		radiometerbutton.addSelectionListener(new SelectionListener() {

			public void widgetSelected(final SelectionEvent event) {
				refreshContents();
			}

			public void widgetDefaultSelected(final SelectionEvent event) {
				refreshContents();
			}
		});
		manualmeterbutton.addSelectionListener(new SelectionListener() {

			public void widgetSelected(final SelectionEvent event) {
				refreshContents();
			}

			public void widgetDefaultSelected(final SelectionEvent event) {
				refreshContents();
			}
		});
		parameterComposite.setLayout(parameterLayout);
		// Starts with the radio meter type chosen, which refreshContents turns into manualmeter
		// false.
		radiometerbutton.setSelection(true);
		manualmeterbutton.setSelection(false);
	}

	/**
	 * Gets command for this view
	 * 
	 * @return List
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected final List getCommands() {
		final List actionIDs = new ArrayList();
		final ICommandFactory commandfactory = (ICommandFactory) Activator.getInstance()
				.getService(ICommandFactory.class);
		// Without the command factory only the cancel action is bound, so the view still offers a
		// way out.
		if (commandfactory != null) {

			AbstractS4Action action;
			// An action id is added only when its action is found, and that action is first told
			// to return to this view; the resulting order is configuration start, new-meter start,
			// cancel.
			action = commandfactory
					.findAction("com.evnevan.edm.ui.mobile.action.internal.ReplacementConfigurationViewStartAction"); //$NON-NLS-1$
			if (action != null) {
				action.setReturnViewID(ID);
				actionIDs
						.add("com.evnevan.edm.ui.mobile.action.internal.ReplacementConfigurationViewStartAction"); //$NON-NLS-1$
			}
			action = commandfactory
					.findAction("com.evnevan.edm.ui.mobile.action.internal.ReplacementNewMeterViewStartAction"); //$NON-NLS-1$
			if (action != null) {
				action.setReturnViewID(ID);
				actionIDs
						.add("com.evnevan.edm.ui.mobile.action.internal.ReplacementNewMeterViewStartAction"); //$NON-NLS-1$
			}

		}
		actionIDs.add("com.evnevan.edm.ui.mobile.action.internal.ReplacementCancelAction"); //$NON-NLS-1$

		return actionIDs;
	}

	/**
	 * gets meter number
	 * 
	 * @return meternumber
	 */
	public final String getMeterNumber() {
		return meternumber;
	}

	/**
	 * refresh contents
	 */
	private void refreshContents() {
		// Listeners such as focusLost can still fire while the view is being torn down; reading
		// disposed widgets would throw, so the cached values are left as they were.
		if (meternumberfield.getNativeWidget().isDisposed()
				|| radiometerbutton.getNativeWidget().isDisposed()
				|| manualmeterbutton.getNativeWidget().isDisposed()) {
			return;
		}
		meternumber = meternumberfield.getText();
		// Only the state "radio selected and manual not selected" counts as a radio meter; any
		// other combination, including neither button selected, is treated as manual.
		if (radiometerbutton.getSelection() == true
				&& manualmeterbutton.getSelection() != true) {
			manualmeter = false;
		} else {
			manualmeter = true;
		}
	}

	/**
	 * get manual meter
	 * 
	 * @return manual meter
	 */
	public final Boolean isManualMeter() {
		return manualmeter;
	}

	/**
	 * dispose
	 */
	public final void dispose() {
		final ICommandFactory commandfactory = (ICommandFactory) Activator.getInstance()
				.getService(ICommandFactory.class);
		if (commandfactory != null) {
			AbstractS4Action action;
			// Before the view is disposed, the return view of this configuration start action is
			// pointed at a different view id, so leaving it no longer leads back here.
			action = commandfactory
					.findAction("com.evnevan.dcm.ui.mobile.action.ConfigurationViewStartAction");
			if (action != null) {
				action.setReturnViewID("com.evnevan.izarmobile.view.internal.InitialView"); //$NON-NLS-1$
			}

		}

		super.dispose();
	}

	/**
	 * sets focus
	 */
	public final void setFocus() {
		super.setFocus();
	}

	/**
	 * checks the contents
	 * 
	 * @return true if the meter number is valid
	 */
	public final boolean checkContents() {
		// checks the validity of the entered meternumber

		final String meternumber = getMeterNumber();
		// Reads the cached number from the last refresh, not the live field; a length of 1 to 29
		// passes, so "12345" returns true while "" or a 30-character number returns false.
		if (meternumber != null && meternumber.length() > 0
				&& meternumber.length() < 30) {
			return true;
		}

		return false;
	}

}
