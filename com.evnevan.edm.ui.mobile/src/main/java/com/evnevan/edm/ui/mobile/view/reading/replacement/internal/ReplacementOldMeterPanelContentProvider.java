/*
 * Supplies the data for a panel that shows one or two meter values, their units and a reading
 * status for a single metering point. A MeteringPoint input loads that meter's last reading and
 * resolves a main semantic ID and unit. When the main ID is energy_main, it also resolves a
 * secondary VOLUME_MAIN ID and unit. A two-element String[] input turns typed text into manual
 * values, which then take priority over the stored reading in every value getter and check, and
 * saveReading stores them through the tour reading manager. A MeteringPoint must be given before
 * any String[] input, because the manual values copy the IDs and units resolved from it.
 */
package com.evnevan.edm.ui.mobile.view.reading.replacement.internal;

import com.evnevan.edm.reading.dao.MeterReading;
import com.evnevan.edm.reading.dao.Value;
import com.evnevan.edm.reading.manager.IMeterReadingManager;
import com.evnevan.edm.tour.dao.MeteringPoint;
import com.evnevan.edm.tour.reading.manager.ITourReadingManager;
import com.evnevan.edm.ui.mobile.osgi.internal.Activator;
import com.evnevan.edm.ui.mobile.util.internal.Messages;
import com.evnevan.semantic.SemanticsException;
import com.evnevan.semantic.medium.IMedium;
import com.evnevan.semantic.medium.IMediumProvider;
import com.evnevan.semantic.semanticid.ISemanticID;
import com.evnevan.semantic.semanticid.ISemanticIDProvider;
import com.evnevan.semantic.unit.IUnit;
import com.evnevan.semantic.unit.IUnitProvider;
import com.evnevan.utils.value.calculator.ConversionException;
import com.evnevan.utils.value.calculator.IConvertableValue;
import com.evnevan.utils.value.calculator.IConvertedValue;
import com.evnevan.utils.value.calculator.IValueCalculator;
import com.evnevan.utils.value.calculator.SimpleConvertableValue;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.osgi.service.log.LogService;

public class ReplacementOldMeterPanelContentProvider implements IContentProvider
{
   /**
    * Labels come from Messages; getReadingStatus chooses between the unread and read labels
    * depending only on whether a last reading is held.
    */
   public static final String STATUS_UNREAD = Messages.REPLACEMENT_READOUT_STATUS_UNREAD;
   public static final String STATUS_READ = Messages.REPLACEMENT_READOUT_STATUS_READ_NOT_REPLACED;
   public static final String STATUS_REPLACED = Messages.REPLACEMENT_READOUT_STATUS_REPLACED;

   /**
    * Set by inputChanged from a MeteringPoint input; saveReading replaces meterreading with the
    * reading it stores.
    */
   private MeteringPoint meteringpoint;
   private MeterReading meterreading;
   private ITourReadingManager tourreadingmanager;
   private IMeterReadingManager meterreadingmanager;
   /**
    * Reset to null and resolved again on each MeteringPoint input; a null ID switches off the
    * matching value slot through isValueActive1 and isValueActive2.
    */
   private ISemanticID mainsemanticid;
   private IUnit mainunit;
   private ISemanticID secondarysemanticid;
   private IUnit secondaryunit;
   private ISemanticIDProvider semanticidprovider;
   private IMediumProvider mediumprovider;
   private IUnitProvider unitprovider;
   private IValueCalculator valuecalculator;
   /**
    * Values built from typed text; while non-empty they replace the stored reading as the source
    * for the value getters and has-checks.
    */
   private List<Value> manualvalues;


   /**
    * The value calculator is fetched here because the value getters use it directly, while the
    * other services are looked up lazily by their getters.
    */
   public ReplacementOldMeterPanelContentProvider()
   {
      super();
      manualvalues = new ArrayList<Value>();
      valuecalculator = (IValueCalculator) Activator.getInstance().getService(IValueCalculator.class);
   }

   /**
    * A device key equal to "manual", ignoring case, takes the semantic ID named on the metering
    * point; any other key maps the meter medium ID to a medium and asks the provider for that
    * medium's semantic ID. Provider failures surface as SemanticsException.
    */
   private ISemanticID getMainSemanticID(final MeteringPoint mp) throws SemanticsException
   {
      ISemanticID mainsemanticid=null;
      if (mp.getMeterDeviceKey().equalsIgnoreCase("manual")) {
         String semanticidid = mp.getManualSemanticId();
         mainsemanticid = getSemanticIdProvider().getSemanticID(semanticidid);
      }
      else {
         String mediumid = mp.getMeterMedium();
         IMedium medium = getMediumProvider().getMediumByID(mediumid);
         mainsemanticid = getSemanticIdProvider().getSemanticID(medium);
      }
      return mainsemanticid;
   }

   /**
    * With a reading that has values, the unit comes from the first value whose semantic ID equals
    * the main ID, then from the first whose ID starts with it, and otherwise from the semantic
    * ID's own unit. For example, with main ID "A" and values "A2" (unit u) and "B", the exact pass
    * finds nothing and the prefix pass returns u.
    */
   private IUnit getMainUnit(final MeteringPoint mp, final MeterReading mr) throws SemanticsException
   {
      if (mr != null && mr.getValue().size() >0)
      {
         // Case: last reading with values is available
         List<?> values = mr.getValue();
         Iterator<?> valueiterator = values.iterator();
         String unitid=null;
         Value nextvalue;
         ISemanticID mainsemanticid = getMainSemanticID(mp);
         // Both sides are interned, so the == test below compares text: interned strings with
         // equal content are the same object.
         String semanticid = mainsemanticid.getID().intern();
         while(valueiterator.hasNext()) {
            nextvalue = (Value) valueiterator.next();
            if (nextvalue.getSemanticId().intern() == semanticid ) {
               unitid = nextvalue.getUnit();
               return getUnitProvider().getUnitByID(unitid);
            }
         }
         // Case2:
         // No exact value found, try to find something close
         valueiterator = values.iterator();
         while(valueiterator.hasNext()) {
            nextvalue = (Value) valueiterator.next();
            if (nextvalue.getSemanticId().startsWith(semanticid) ) {
               unitid = nextvalue.getUnit();
               return getUnitProvider().getUnitByID(unitid);
            }
         }
         // No matching value, fall back to the unit of the semantic ID
         return getUnitProvider().getUnit(mainsemanticid);
      }
      else
      {
         // With no usable reading, the manual and metered cases both take the unit attached to the
         // main semantic ID.
         if (mp.getMeterDeviceKey().equalsIgnoreCase("manual")) {
            ISemanticID semanticid = getMainSemanticID(mp);
            return getUnitProvider().getUnit(semanticid);
         }
         else {
            ISemanticID semanticid = getMainSemanticID(mp);
            return getUnitProvider().getUnit(semanticid);
         }
      }
   }

   private IMediumProvider getMediumProvider()
   {
      if(mediumprovider==null) {
         mediumprovider = (IMediumProvider) Activator.getInstance().getService(IMediumProvider.class);
      }
      return mediumprovider;
   }

   /**
    * Source priority is manual values first, then the last stored reading, then an empty list,
    * which makes the getters return "" and the has-checks return false.
    */
   private List<?> getMeterReadingValues()
   {
      List<?> values=null;
      if (!manualvalues.isEmpty()) {
         values = manualvalues;
      }
      else if(meterreading!=null) {
         values = meterreading.getValue();
      }
      else {
         values=new ArrayList<Object>();
      }
      return values;
   }

   /**
    * A second value exists only when the main ID equals energy_main, ignoring case; otherwise null
    * is returned and the second slot is inactive.
    */
   private ISemanticID getSecondarySemanticID(final MeteringPoint meteringpoint) throws SemanticsException
   {
      ISemanticID mainsemanticid = getMainSemanticID(meteringpoint);
      ISemanticID secondarysemanticid=null;
      // Is energy_main?
      if ( (mainsemanticid != null)
         &&(mainsemanticid.getID().equalsIgnoreCase("energy_main")) ) {
         secondarysemanticid = getSemanticIdProvider().getSemanticID("VOLUME_MAIN");

      }
      return secondarysemanticid;
   }


   /**
    * Uses the same exact-then-prefix search as getMainUnit, but for VOLUME_MAIN, and returns null
    * whenever the main ID is not energy_main.
    */
   private IUnit getSecondaryUnit(final MeteringPoint mp, final MeterReading lastreading) throws SemanticsException
   {
      ISemanticID mainsemanticid = getMainSemanticID(mp);
      ISemanticID secondarysemanticid=null;

      // Is energy_main?
      if ( (mainsemanticid != null)
         &&(mainsemanticid.getID().equalsIgnoreCase("energy_main")) ) {
         secondarysemanticid = getSemanticIdProvider().getSemanticID("VOLUME_MAIN");


         if (lastreading != null && lastreading.getValue().size() >0)
         {
            // Case: last reading with values is available
            List<?> values = lastreading.getValue();
            Iterator<?> valueiterator = values.iterator();
            String unitid=null;
            Value nextvalue;
            String semanticid = secondarysemanticid.getID().intern();
            while(valueiterator.hasNext()) {
               nextvalue = (Value) valueiterator.next();
               if (nextvalue.getSemanticId().intern() == semanticid ) {
                  unitid = nextvalue.getUnit();
                  return getUnitProvider().getUnitByID(unitid);
               }
            }
            // Case2:
            // No exact value found, try to find something close
            valueiterator = values.iterator();
            while(valueiterator.hasNext()) {
               nextvalue = (Value) valueiterator.next();
               if (nextvalue.getSemanticId().startsWith(semanticid) ) {
                  unitid = nextvalue.getUnit();
                  return getUnitProvider().getUnitByID(unitid);
               }
            }
            // No matching value, fall back to the unit of the semantic ID
            return getUnitProvider().getUnit(secondarysemanticid);
         }
         else
         {
            if (mp.getMeterDeviceKey().equalsIgnoreCase("manual")) {
               return getUnitProvider().getUnit(secondarysemanticid);
            }
            else {
               return getUnitProvider().getUnit(secondarysemanticid);
            }
         }

      }

      return null;
   }

   /**
    * Like the other lazy getters, this fetches the service from the Activator on first use and
    * keeps it; once dispose nulls the field, the next call fetches it again.
    */
   private IMeterReadingManager getMeterReadingManager()
   {
      if(meterreadingmanager==null) {
         meterreadingmanager = (IMeterReadingManager) Activator.getInstance().getService(IMeterReadingManager.class);
      }
      return meterreadingmanager;
   }
   private ISemanticIDProvider getSemanticIdProvider()
   {
      if(semanticidprovider==null) {
         semanticidprovider = (ISemanticIDProvider) Activator.getInstance().getService(ISemanticIDProvider.class);
      }
      return semanticidprovider;
   }

   private ITourReadingManager getTourReadingManager()
   {
      if(tourreadingmanager==null) {
         tourreadingmanager = (ITourReadingManager) Activator.getInstance().getService(ITourReadingManager.class);
      }
      return tourreadingmanager;
   }

   private IUnitProvider getUnitProvider()
   {
      if(unitprovider==null) {
         unitprovider = (IUnitProvider) Activator.getInstance().getService(IUnitProvider.class);
      }
      return unitprovider;
   }



   /**
    * Drops the metering point, the reading and the cached services, and clears and nulls the
    * manual values; valuecalculator and the resolved IDs and units keep their values.
    */
   @Override
   public final void dispose() {
      tourreadingmanager=null;
      meteringpoint=null;
      meterreading=null;
      meterreadingmanager=null;
      semanticidprovider=null;
      mediumprovider=null;
      unitprovider=null;
      manualvalues.clear();
      manualvalues = null;
   }

   /**
    * Needs a MeteringPoint input first, since meteringpoint is null until inputChanged sets it.
    */
   public final String getMeterNumber()
   {
      return meteringpoint.getMeterDeviceNumber();
   }

   /**
    * An empty string stands for no resolved unit, so the panel can show a blank label.
    */
   public final String getMeterUnit1() {
      if (mainunit != null)
      {
         return mainunit.getName();
      }
      else
      {
         return "";
      }
   }

   public final String getMeterUnit2() {
      if (secondaryunit != null)
      {
         return secondaryunit.getName();
      }
      else
      {
         return "";
      }
   }

   /**
    * Looks up the main value with an exact semantic ID match first and then a prefix match,
    * formatting the first hit through the value calculator. If formatting throws, the trace is
    * printed and the search moves on to the next candidate. Returns "" when nothing matches.
    * mainsemanticid is dereferenced without a check, so callers test isValueActive1 first, as
    * isValueValid1 does.
    */
   public final String getMeterValue1() {
      final List<?> values = getMeterReadingValues();
      String sid = mainsemanticid.getID().intern();
      Iterator<?> iterator = values.iterator();
      Value iteratedvalue;
      String semanticid;
      // First try: exact semantic ID match
      while(iterator.hasNext()) {
         iteratedvalue = (Value) iterator.next();
         semanticid = iteratedvalue.getSemanticId().intern();
         if (sid==semanticid)
         {
            IConvertableValue cvon = new SimpleConvertableValue(iteratedvalue.getUnit(),iteratedvalue.getValue(), 0);
            try {
               IConvertedValue icv = valuecalculator.format(cvon, 0);
               return icv.getValueStr();
            } catch (ConversionException e) {
               e.printStackTrace();
            }
         }
      }
      // Second try: semantic ID prefix match
      iterator = values.iterator();
      sid = mainsemanticid.getID().intern();
      while(iterator.hasNext()) {
         iteratedvalue = (Value) iterator.next();
         semanticid = iteratedvalue.getSemanticId().intern();
         if (semanticid.startsWith(sid))
         {
            IConvertableValue cvon = new SimpleConvertableValue(iteratedvalue.getUnit(),iteratedvalue.getValue(), 0);
            try {
               IConvertedValue icv = valuecalculator.format(cvon, 0);
               return icv.getValueStr();
            } catch (ConversionException e) {
               e.printStackTrace();
            }
         }
      }
      return "";
   }

   /**
    * Same two-pass lookup and formatting as getMeterValue1, but for the secondary ID;
    * secondarysemanticid must be set, which isValueValid2 ensures by testing isValueActive2 first.
    */
   public final String getMeterValue2() {
      final List<?> values = getMeterReadingValues();
      String sid = secondarysemanticid.getID().intern();
      Iterator<?> iterator = values.iterator();
      Value iteratedvalue;
      String semanticid;
      // First try: exact semantic ID match
      while(iterator.hasNext()) {
         iteratedvalue = (Value) iterator.next();
         semanticid = iteratedvalue.getSemanticId().intern();
         if (sid==semanticid) {
            IConvertableValue cvon = new SimpleConvertableValue(iteratedvalue.getUnit(),iteratedvalue.getValue(), 0);
            try {
               IConvertedValue icv = valuecalculator.format(cvon, 0);
               return icv.getValueStr();
            } catch (ConversionException e) {
               e.printStackTrace();
            }
         }
      }
      // Second try: semantic ID prefix match
      iterator = values.iterator();
      sid = secondarysemanticid.getID().intern();
      while(iterator.hasNext()) {
         iteratedvalue = (Value) iterator.next();
         semanticid = iteratedvalue.getSemanticId().intern();
         if (semanticid.startsWith(sid)) {
            IConvertableValue cvon = new SimpleConvertableValue(iteratedvalue.getUnit(),iteratedvalue.getValue(), 0);
            try {
               IConvertedValue icv = valuecalculator.format(cvon, 0);
               return icv.getValueStr();
            } catch (ConversionException e) {
               e.printStackTrace();
            }
         }
      }
      return "";

   }

   /**
    * Depends only on whether a reading is held: one found by inputChanged or stored by saveReading
    * gives the read label.
    */
   public final String getReadingStatus() {
      if (meterreading==null) {
         return STATUS_UNREAD;
      }
      else
      {
         return STATUS_READ;
      }
   }

   /**
    * Uses the same exact-then-prefix matching as getMeterValue1 but only reports whether a
    * candidate exists, without formatting it; false when no main ID is resolved.
    */
   public final boolean hasMeterValue1()
   {
      final List<?> values = getMeterReadingValues();
      String sid = "";
      if (mainsemanticid!=null) {
         sid = mainsemanticid.getID().intern();
         // First try: exact semantic ID match
         Iterator<?> iterator = values.iterator();
         Value iteratedvalue;
         String semanticid;
         while(iterator.hasNext()) {
            iteratedvalue = (Value) iterator.next();
            semanticid = iteratedvalue.getSemanticId().intern();
            if (sid==semanticid)
            {
               return true;
            }
         }
         // Second try: semantic ID prefix match
         iterator = values.iterator();
         sid = mainsemanticid.getID().intern();
         while(iterator.hasNext()) {
            iteratedvalue = (Value) iterator.next();
            semanticid = iteratedvalue.getSemanticId().intern();
            if (semanticid.startsWith(sid))
            {
               return true;
            }
         }
      }
      return false;
   }

   /**
    * Secondary counterpart of hasMeterValue1; false when the main ID is not energy_main, because
    * then no secondary ID exists.
    */
   public final boolean hasMeterValue2() {
      final List<?> values = getMeterReadingValues();
      String sid = "";
      if (secondarysemanticid!=null) {
         sid = secondarysemanticid.getID().intern();
         Iterator<?> iterator = values.iterator();
         Value iteratedvalue;
         String semanticid;
         // First try: exact semantic ID match
         while(iterator.hasNext()) {
            iteratedvalue = (Value) iterator.next();
            semanticid = iteratedvalue.getSemanticId().intern();
            if (sid==semanticid) {
               return true;
            }
         }
         // Second try: semantic ID prefix match
         iterator = values.iterator();
         sid = secondarysemanticid.getID().intern();
         while(iterator.hasNext()) {
            iteratedvalue = (Value) iterator.next();
            semanticid = iteratedvalue.getSemanticId().intern();
            if (semanticid.startsWith(sid)) {
               return true;
            }
         }
      }
      return false;
   }

   /**
    * Handles two input kinds. A MeteringPoint resolves the reading, IDs and units. A String[] of
    * two typed texts rebuilds the manual values. Any input, including null or other types, ends
    * with a viewer refresh.
    */
   @Override
   public final void inputChanged(final Viewer viewer, final Object oldinput, final Object newinput) {
      if (newinput instanceof MeteringPoint) {
         meteringpoint = ((MeteringPoint)newinput);
         // The last reading is looked up by device number; a null result makes the status unread
         // and leaves getMainUnit to use the semantic ID's unit.
         meterreading = getTourReadingManager().getLastReading(meteringpoint.getMeterDeviceNumber());
         // Cleared before resolving, so a failure partway leaves the later fields null instead of
         // keeping values from the previous metering point.
         mainsemanticid=null;
         mainunit=null;
         secondarysemanticid=null;
         secondaryunit=null;
         try {
            // Order matters: main ID, main unit, secondary ID, secondary unit, because each step
            // after the first relies on the main ID resolving.
            mainsemanticid = getMainSemanticID(meteringpoint);
            mainunit = getMainUnit(meteringpoint, meterreading);
            secondarysemanticid = getSecondarySemanticID(meteringpoint);
            secondaryunit = getSecondaryUnit(meteringpoint, meterreading);

         } catch (SemanticsException e) {
            // The error is only logged; fields not yet resolved stay null and the refresh below
            // still runs.
            Activator.getInstance().log(LogService.LOG_ERROR, this, e);
         } catch (NullPointerException e) {
            Activator.getInstance().log(LogService.LOG_ERROR, this, "NPE, probably the medium was no major medium");
         }
      } else if (newinput instanceof String[]) {
         // Expects oldinput to be a two-element String[] as well; interning lets the != tests
         // below compare text, so {"12,5",""} to {"12,5","3"} counts as a change through the
         // second entry.
         String op1 = ((String[]) oldinput)[0].intern();
         String op2 = ((String[]) oldinput)[1].intern();
         String np1 = ((String[]) newinput)[0].intern();
         String np2 = ((String[]) newinput)[1].intern();
         if (op1!=np1 || op2!=np2) // Only if the input has changed
         {
            // One GMT timestamp is shared by both manual values built in this pass.
            Calendar rdate = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            // Cleared first so the list reflects only the current texts; if neither text parses,
            // the list stays empty and the getters fall back to the stored reading.
            manualvalues.clear();
            if (isValueActive1()) {
               Value value = new Value();
               value.setAcquisitionType("");
               value.setSemanticId(mainsemanticid.getID());
               value.setUnit(mainunit.getID());
               value.setReadingDate(rdate);
               try {
                  // A decimal comma is accepted by turning it into a point, so "12,5" is stored as
                  // 12.5.
                  value.setValue(Double.parseDouble(np1.replace(',', '.')));
                  manualvalues.add(value);
               } catch (NumberFormatException e) {
                  // an empty or non-numeric input gives no value
               }
            }
            if (isValueActive2()) {
               Value value = new Value();
               value.setAcquisitionType("");
               value.setSemanticId(secondarysemanticid.getID());
               value.setUnit(secondaryunit.getID());
               value.setReadingDate(rdate);
               try {
                  // The second text becomes a value under the secondary ID and unit only when that
                  // slot is active.
                  value.setValue(Double.parseDouble(np2.replace(',', '.')));
                  manualvalues.add(value);
               } catch (NumberFormatException e) {
                  // an empty or non-numeric input gives no value
               }
            }
         }

      }
      // The refresh lets the viewer read the recomputed values through the getters.
      if (viewer != null) {
         viewer.refresh();

      }
   }

   /**
    * Active means a main semantic ID was resolved from the current metering point.
    */
   public final boolean isValueActive1()
   {
      if (mainsemanticid!=null) {
         return true;
      }
      return false;
   }

   /**
    * Active only when a secondary ID was resolved, which happens only for an energy_main main ID.
    */
   public final boolean isValueActive2() {
      if (secondarysemanticid!=null) {
         return true;
      }
      return false;
   }

   /**
    * An inactive slot counts as valid; an active one is invalid only when getMeterValue1 finds or
    * formats no value.
    */
   public final boolean isValueValid1()
   {
      if (isValueActive1() && getMeterValue1().equals("")) {
         return false;
      }
      return true;
   }

   /**
    * Same rule as isValueValid1, applied to the secondary slot.
    */
   public final boolean isValueValid2() {
      if (isValueActive2() && getMeterValue2().equals("")) {
         return false;
      }
      return true;
   }

   /**
    * Stores only when typed values exist. The returned reading replaces meterreading, so
    * getReadingStatus then reports read. The manual values are not cleared, so they keep priority
    * in the getters.
    */
   public final void saveReading() {
      if (!this.manualvalues.isEmpty()) { // If some input was given
         Calendar readingdate = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
         meterreading = getTourReadingManager().storeManualMeterReading(meteringpoint, manualvalues, readingdate);
      }

   }


}
