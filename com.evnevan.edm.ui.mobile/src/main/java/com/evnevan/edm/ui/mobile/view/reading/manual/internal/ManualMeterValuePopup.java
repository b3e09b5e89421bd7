/*
 * Shows a confirm dialog with an energy field and a volume field so a meter reading can be entered
 * by hand for one metering point. The constructor fetches the unit, tour, meter reading and tour
 * reading managers from the OSGi framework and logs each one that is missing. createContents loads
 * the last stored reading of the metering point to prefill the fields with its ENERGY_MAIN and
 * VOLUME_MAIN values and to label each field with its unit name. confirmed loads that reading
 * again, turns the entered text into values and hands them to the tour reading manager before
 * closing the dialog.
 */
package com.evnevan.edm.ui.mobile.view.reading.manual.internal;

import com.evnevan.base.exception.ExceptionMessages;
import com.evnevan.edm.reading.dao.MeterReading;
import com.evnevan.edm.reading.dao.Value;
import com.evnevan.edm.reading.manager.IMeterReadingManager;
import com.evnevan.edm.tour.dao.MeteringPoint;
import com.evnevan.edm.tour.manager.ITourManager;
import com.evnevan.edm.tour.reading.manager.ITourReadingManager;
import com.evnevan.edm.ui.mobile.osgi.internal.Activator;
import com.evnevan.edm.ui.mobile.util.internal.Messages;
import com.evnevan.lookandfeel.IText;
import com.evnevan.lookandfeel.dialog.ConfirmDialog;
import com.evnevan.semantic.SemanticsException;
import com.evnevan.semantic.unit.IUnitProvider;

import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.osgi.service.log.LogService;

/**
 * Implementation of a meter value input dialog.
 */
public class ManualMeterValuePopup extends ConfirmDialog {
	
	/** Unit manager. */
	private IUnitProvider unitManager = null;
	
	/** Table columns. */
	private final String[] tableColumns;
	
	/** Metering point. */
	private final MeteringPoint meteringpoint;

	/** Text input widgets. */
    private IText[] inputWidgets;

    /** Tour manager. */
	private ITourManager tourManager = null;
    
	/** Meter reading manager. */
	private IMeterReadingManager meterReadingManager = null;

	/** Tour reading manager. */
	private ITourReadingManager tourReadingManager = null;

	/**
	 * Constructor.
	 * 
	 * @param meteringPoint Metering point.
	 */
	public ManualMeterValuePopup(final MeteringPoint meteringPoint) {
		
		super(Messages.METER_VALUE_DIALOG_TITLE);

		// getting the unit manager from the OSGi framework
		unitManager = (IUnitProvider) Activator.getInstance().getService(IUnitProvider.class);

		// A missing service is only logged; construction goes on and the field stays null.
		if (unitManager == null) {

			Activator.getInstance().log(LogService.LOG_ERROR, this,
							ExceptionMessages.BASE_1, IUnitProvider.class.getName());

		}
		
		// getting the tour manager from the OSGi framework
		tourManager = (ITourManager) Activator.getInstance().getService(ITourManager.class);

		if (tourManager == null) {

			Activator.getInstance().log(LogService.LOG_ERROR, this,
							ExceptionMessages.BASE_1, ITourManager.class.getName());

		}

		// getting the meter reading manager from the OSGi framework
		meterReadingManager = (IMeterReadingManager) Activator.getInstance()
								.getService(IMeterReadingManager.class);

		if (meterReadingManager == null) {

			Activator.getInstance().log(LogService.LOG_ERROR, this,
					ExceptionMessages.BASE_1, IMeterReadingManager.class.getName());

		}

		// getting the tour reading manager from the OSGi framework
		tourReadingManager = (ITourReadingManager) Activator.getInstance()
								.getService(ITourReadingManager.class);

		if (tourReadingManager == null) {

			Activator.getInstance().log(LogService.LOG_ERROR, this,
					ExceptionMessages.BASE_1, 
						ITourReadingManager.class.getName());

		}
		
		this.meteringpoint = meteringPoint;
		// These labels also act as keys: createContents and confirmed compare each entry with the
		// two messages to pick a field's semantic id and unit, and inputWidgets uses the same
		// index order.
		this.tableColumns = new String[] { Messages.READING_VALUE_CURRENT_ENERGY,
											Messages.READING_VALUE_CURRENT_VOLUME };
	
	}
	
	@Override
	protected final void createContents(final Composite parent) {
		
		MeterReading reading = null;
		List<Value> valueList;
		Value tempValue;
		double energyMainOldValue = 0;
		double volumeMainOldValue = 0;
		
		// Any failure while loading the last reading is logged and both old values stay 0, so the
		// dialog still opens with empty fields.
		try {
			
			// get the last meter reading for older values
			reading = meterReadingManager.getLastReading(meteringpoint.getId());
			if (reading != null) {
				
				valueList = reading.getValue();
				for (Iterator i = valueList.iterator();i.hasNext(); ) {
					
					tempValue = (Value)i.next();
					// The continue skips the volume check once a value matched as energy; if
					// several values share an id, the last one in the list wins.
					if (tempValue.getSemanticId().equals("ENERGY_MAIN")) {
						
						energyMainOldValue = tempValue.getValue();
						continue;
					
					}
						
					if (tempValue.getSemanticId().equals("VOLUME_MAIN")) {

						volumeMainOldValue = tempValue.getValue();
						
					}
				
				}

			}
		
		} catch (Exception e) {

		     Activator.getInstance().log(LogService.LOG_ERROR, this, e);
		
		}
		
		final Composite inputComposite = lookAndFeelManager.createComposite(parent);
		// Each row holds three cells: the column label, the text field and the unit label.
		inputComposite.setLayout(new GridLayout(3, false));

		this.inputWidgets = new IText[tableColumns.length];

		for (int i = 0; i < tableColumns.length; i++) {
			
			if (tableColumns[i].equals(Messages.READING_VALUE_CURRENT_ENERGY)
					|| tableColumns[i].equals(Messages.READING_VALUE_CURRENT_VOLUME)) {

				lookAndFeelManager.createLabel(inputComposite, tableColumns[i]);

				inputWidgets[i] = lookAndFeelManager.createText(inputComposite, "");
				inputWidgets[i].setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

				// A SemanticsException from the unit lookup is logged; the text field of that row
				// already exists, but its unit label and prefill are skipped.
				try {

					if (tableColumns[i].equals(Messages.READING_VALUE_CURRENT_ENERGY)) {

						lookAndFeelManager.createLabel(inputComposite, 
								unitManager.getUnitByID("COMPOSITE_kWH").getName());
					
						// A stored value of exactly 0 counts as no value, so the field stays empty
						// instead of showing 0.0; a stored energy of 1234.5 is shown as "1234.5".
						if (energyMainOldValue != 0) {

							inputWidgets[i].setText(String.valueOf(energyMainOldValue));
						
						}

					} else if (tableColumns[i].equals(Messages.READING_VALUE_CURRENT_VOLUME)) {

						lookAndFeelManager.createLabel(inputComposite,
                								unitManager.getUnitByID("CUBICMETER").getName());
					
						if (volumeMainOldValue != 0) {
							
							inputWidgets[i].setText(String.valueOf(volumeMainOldValue));
						
						}
						
					}

				} catch (SemanticsException e) {

				     Activator.getInstance().log(LogService.LOG_ERROR, this, e);
					
				}
			
			}
			
		}

		// The buttons are created after the input rows, so they sit below them.
		createButtons(parent);
		
	}
	
	@Override
	protected final int getAttributeMode() {

		return 35;
	
	}
	
	@Override
	protected final void confirmed() {
		
		boolean noMeterValuesEntered = true;
		for (int i = 0; i < inputWidgets.length; i++) {
			
			// A null entry is a column that matched neither message and so got no text field.
			if ((inputWidgets[i] != null) && (inputWidgets[i].getText().length() > 0)) {
				
				// at least one value has been entered
				noMeterValuesEntered = false;
				break;

			}
	
		}
		
		// With every field empty nothing is stored and the dialog stays open; each field is passed
		// to updateText instead.
		if (noMeterValuesEntered) {
			
			for (int i = 0; i < inputWidgets.length; i++) {

				if (inputWidgets[i] != null) {
					
					lookAndFeelManager.updateText(inputWidgets[i], true, true,false);
					
				}

			}
			
		} else {
			
			MeterReading reading = null;
			List<Value> valueList;
			Value tempValue;
			
			Value energyMainOldValue = null;
			Value volumeMainOldValue = null;
			
			// The last reading is fetched again here so its stored Value objects can be changed in
			// place rather than copied.
			try {
				
				// get the last meter reading to update older values
				reading = meterReadingManager.getLastReading(meteringpoint.getId());
				if (reading != null) {
					
					valueList = reading.getValue();
					for (Iterator i = valueList.iterator();i.hasNext(); ) {
						
						tempValue = (Value)i.next();
						if (tempValue.getSemanticId().equals("ENERGY_MAIN")) {
							
							energyMainOldValue = tempValue;
							continue;
						
						}
							
						if (tempValue.getSemanticId().equals("VOLUME_MAIN")) {

							volumeMainOldValue = tempValue;
							
						}
					
					}

				}
			
			} catch (Exception e) {

			    Activator.getInstance().log(LogService.LOG_ERROR, this, e);
			
			}
			
			final Calendar readingdate = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
			final List<Value> values = new LinkedList<Value>();
			double meterValue;
			Value newValue;
			
			for (int i = 0; i < inputWidgets.length; i++) {
			
				if ((inputWidgets[i] != null) && (inputWidgets[i].getText().length() > 0)) {

					try {
						
						// A comma becomes a point before parsing, so "12,5" parses as 12.5, while
						// "1.234,5" becomes "1.234.5" and fails.
						meterValue = Double.parseDouble(inputWidgets[i].getText().replace(',', '.'));
						newValue = new Value();
						
						if (tableColumns[i].equals(Messages.READING_VALUE_CURRENT_ENERGY)) {
							
							// Reusing the stored Value means fields not set below, such as its
							// meter reading id, keep their stored contents.
							if (energyMainOldValue != null) {
								
								// update older values
								newValue = energyMainOldValue;
						
							} 
							newValue.setSemanticId("ENERGY_MAIN");
							newValue.setAcquisitionType("");
							newValue.setUnit("COMPOSITE_kWH");
							
							
						} else if (tableColumns[i].equals(Messages.READING_VALUE_CURRENT_VOLUME)) {

							if (volumeMainOldValue != null) {
								
								// update older values
								newValue = volumeMainOldValue;
							
							}
							newValue.setSemanticId("VOLUME_MAIN");
							newValue.setAcquisitionType("");
							newValue.setUnit("CUBICMETER");
						
						}
						// All values of one confirm share this single GMT Calendar, which is also
						// passed to storeManualMeterReading.
						newValue.setReadingDate(readingdate);
						newValue.setValue(meterValue);
						
						values.add(newValue);

					} catch (NumberFormatException e) {

						// The first field that fails to parse opens an error dialog and returns,
						// so nothing is stored and the dialog stays open.
						lookAndFeelManager.
								createMessageDialog(Messages.ERROR_MESSAGE, Messages.METER_VALUE_ERROR).open();
						
						return;
						
					}
					
				}
		
			}
			
			// Storing happens only after every filled field has parsed; close runs only after it.
			tourReadingManager.storeManualMeterReading(meteringpoint, values, readingdate);
			close();
		
		}
	
	}

	
}
