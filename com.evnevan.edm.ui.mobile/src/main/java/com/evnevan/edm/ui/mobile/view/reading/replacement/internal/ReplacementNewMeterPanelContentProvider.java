/*
 * Supplies a replacement meter panel with the meter number, units, formatted readings and status
 * for one metering point, and stores readings typed in by hand. A MeteringPoint passed to
 * inputChanged loads the last reading and resolves a main semantic ID and unit, plus a secondary
 * pair only for energy meters. A two-element String array passed later turns the typed text into
 * Value objects held in manualvalues. The getters then read manualvalues first and the stored
 * reading second, and saveReading writes the manual values. Services come from the Activator: the
 * value calculator on construction, the rest lazily on first use.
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

public class ReplacementNewMeterPanelContentProvider implements IContentProvider
{
    /**
     * Service and model references shared by the getters. Dispose nulls several of them, after
     * which the lazy getters fetch the services again.
     */
    private ITourReadingManager tourreadingmanager;
    private MeteringPoint meteringpoint;
    private MeterReading meterreading;
    private ISemanticID mainsemanticid;
    private ISemanticID secondarysemanticid;
    private ISemanticIDProvider semanticidprovider;
    private IMeterReadingManager meterreadingmanager;
    private IMediumProvider mediumprovider;
    private IUnitProvider unitprovider;
    private IUnit mainunit;
    private IUnit secondaryunit;
    /**
     * Values built from the last typed input. While not empty they take precedence over the stored
     * reading in every getter and are what saveReading stores.
     */
    private List manualvalues = new ArrayList();
    private IValueCalculator valuecalculator;
    /**
     * Status labels returned by getReadingStatus, read from the message bundle.
     */
    public static final String STATUS_READ = Messages.READING_STATE_READ;
    public static final String STATUS_UNREAD = Messages.REPLACEMENT_READOUT_STATUS_UNREAD;
    public static final String STATUS_REPLACED = Messages.REPLACEMENT_READOUT_STATUS_REPLACED;

    
    public ReplacementNewMeterPanelContentProvider()
    {
        // Fetched eagerly, unlike the lazily cached services, because every value getter formats
        // through it.
        valuecalculator = (IValueCalculator)Activator.getInstance().getService(IValueCalculator.class);
    }
    
    /**
     * Manual meters take their ID from the metering point's own manual semantic ID. If that is
     * null, the next unreplaced metering point from the tour manager is resolved the same way.
     * Other meters map their medium to a semantic ID.
     */
    private ISemanticID getMainSemanticID(final MeteringPoint mp) throws SemanticsException
    {
        if (mp.getMeterDeviceKey().equalsIgnoreCase("manual")){            
            String semanticidid = mp.getManualSemanticId();
            if (semanticidid != null){
                return getSemanticIdProvider().getSemanticID(semanticidid);
            }else{
                MeteringPoint oldmeteringpoint = getTourReadingManager().getNextUnreplacedMeteringPoint();
                return getMainSemanticID(oldmeteringpoint);
            }
        }else {
            String mediumid = mp.getMeterMedium();
            IMedium medium = getMediumProvider().getMediumByID(mediumid);
            return getSemanticIdProvider().getSemanticID(medium);
        }
    }

    /**
     * Picks the unit in three steps: a value whose semantic ID equals the main ID exactly, then
     * the first value whose ID starts with it (main "A" matches "A1"), then the provider's default
     * unit for the ID.
     */
    private IUnit getMainUnit(final MeteringPoint mp, final MeterReading mr) throws SemanticsException
    {
        if ((mr != null) && (mr.getValue().size() > 0)){
            List values = mr.getValue();
            Iterator valueiterator = values.iterator();
            Value v;
            String unitid = null;
            ISemanticID semanticid = getMainSemanticID(mp);
            // Interning both sides lets the == test below compare string contents rather than
            // object identity.
            String semanticidid = semanticid.getID().intern();
            while (valueiterator.hasNext()){
                v = (Value)valueiterator.next();
                if (v.getSemanticId().intern() == semanticidid){
                    unitid = v.getUnit();
                    return getUnitProvider().getUnitByID(unitid);
                }
            }
            
            // no exact match, fall back to the first value whose id starts with the main id
            valueiterator = values.iterator();
            while (valueiterator.hasNext()){
                v = (Value)valueiterator.next();
                if (v.getSemanticId().startsWith(semanticidid)){
                    unitid = v.getUnit();
                    return getUnitProvider().getUnitByID(unitid);
                }
            }
            return getUnitProvider().getUnit(semanticid);
        }else {
            // With no reading values, manual and non-manual meters take the same path: the default
            // unit of the main semantic ID.
            if (mp.getMeterDeviceKey().equalsIgnoreCase("manual")){
                ISemanticID semanticid = getMainSemanticID(mp);
                return getUnitProvider().getUnit(semanticid);
            }else{
                ISemanticID semanticid = getMainSemanticID(mp);
                return getUnitProvider().getUnit(semanticid);
            }
        }
    }
    
    private IMediumProvider getMediumProvider()
    {
        if (mediumprovider == null){
            mediumprovider = (IMediumProvider)Activator.getInstance().getService(IMediumProvider.class);
        }
        return mediumprovider;
    }

    /**
     * Returns manualvalues if any were typed, else the stored reading's values, else a new empty
     * list, so callers can always iterate without a null check.
     */
    private List getMeterReadingValues()
    {
        List result = null;
        if (!manualvalues.isEmpty()){
            result = manualvalues;
        }else if (meterreading != null){
            result = meterreading.getValue();
        }else{
            result = new ArrayList();
        }
        return result;
    }
    
    /**
     * A secondary value exists only when the main ID equals "energy_main", ignoring case. In every
     * other case null disables value 2 through isValueActive2 and hasMeterValue2.
     */
    private ISemanticID getSecondarySemanticID(final MeteringPoint mp) throws SemanticsException
    {
        ISemanticID id = getMainSemanticID(mp);
        if (id.getID().equalsIgnoreCase("energy_main")){
            return getSemanticIdProvider().getSemanticID("VOLUME_MAIN");
        }else {
            return null;
        }
    }
    
    /**
     * Mirrors getMainUnit for "VOLUME_MAIN": exact match, then prefix match, then the provider
     * default. It returns null whenever the main ID is not an energy ID.
     */
    private IUnit getSecondaryUnit(MeteringPoint mp, final MeterReading mr) throws SemanticsException
    {
        ISemanticID mainsemanticid = getMainSemanticID(mp);
        if (mainsemanticid.getID().equalsIgnoreCase("energy_main")){
            ISemanticID id = getSemanticIdProvider().getSemanticID("VOLUME_MAIN");
            
            if ((mr != null) && (mr.getValue().size() > 0)){
                List values = mr.getValue();
                Iterator valueiterator = values.iterator();
                Value v;
                String unitid = null;
                String semanticidid = id.getID().intern();
                while (valueiterator.hasNext()){
                    v = (Value)valueiterator.next();
                    if (v.getSemanticId().intern() == semanticidid){
                        unitid = v.getUnit();
                        return getUnitProvider().getUnitByID(unitid);
                    }
                }
                
                // no exact match, fall back to the first value whose id starts with the secondary id
                valueiterator = values.iterator();
                while (valueiterator.hasNext()){
                    v = (Value)valueiterator.next();
                    if (v.getSemanticId().startsWith(semanticidid)){
                        unitid = v.getUnit();
                        return getUnitProvider().getUnitByID(unitid);
                    }
                }
                return getUnitProvider().getUnit(id);
            }else {
                if (mp.getMeterDeviceKey().equalsIgnoreCase("manual")){
                    return getUnitProvider().getUnit(id);
                }else{
                    return getUnitProvider().getUnit(id);
                }
            }
        }else {
            return null;
        }
    }
    
    private IMeterReadingManager getMeterReadingManager()
    {
        if (meterreadingmanager == null){
            meterreadingmanager = (IMeterReadingManager)Activator.getInstance().getService(IMeterReadingManager.class);
        }
        return meterreadingmanager;
    }

    private ISemanticIDProvider getSemanticIdProvider()
    {
        if (semanticidprovider == null){
            semanticidprovider = (ISemanticIDProvider)Activator.getInstance().getService(ISemanticIDProvider.class);
        }
        return semanticidprovider;
    }
    
    private ITourReadingManager getTourReadingManager()
    {
        if (tourreadingmanager == null){
            tourreadingmanager = (ITourReadingManager)Activator.getInstance().getService(ITourReadingManager.class);
        }
        return tourreadingmanager;
    }
    
    private IUnitProvider getUnitProvider()
    {
        if (unitprovider == null){
            unitprovider = (IUnitProvider)Activator.getInstance().getService(IUnitProvider.class);
        }
        return unitprovider;
    }
    
    /**
     * After this call manualvalues is null, so any getter that reaches getMeterReadingValues, or a
     * later inputChanged, would fail. The provider must not be reused.
     */
    public final void dispose()
    {
        tourreadingmanager = null;
        meteringpoint = null;
        meterreading = null;
        meterreadingmanager = null;
        semanticidprovider = null;
        mediumprovider = null;
        unitprovider = null;
        manualvalues.clear();
        manualvalues = null;
    }

    /**
     * Needs a prior MeteringPoint input; before that meteringpoint is null.
     */
    public final String getMeterNumber()
    {
        return meteringpoint.getMeterDeviceNumber();
    }
    
    /**
     * An empty string stands for an unresolved unit, so the panel can show it directly.
     */
    public final String getMeterUnit1()
    {
        if (mainunit != null){
            return mainunit.getName();
        }else {
            return "";
        }
    }

    public final String getMeterUnit2()
    {
        if (secondaryunit != null){
            return secondaryunit.getName();
        }else {
            return "";
        }
    }

    /**
     * Searches the values for the main ID, first by exact match, then by prefix. It returns the
     * first match the calculator can format, or "". On a ConversionException the trace is printed
     * and the search moves on to the next candidate. The caller must ensure mainsemanticid is set,
     * as hasMeterValue1 and isValueActive1 check.
     */
    public final String getMeterValue1()
    {
        List values = getMeterReadingValues();
        Iterator iterator;
        Value v;
        String semanticidid = mainsemanticid.getID().intern();
        iterator = values.iterator();
        while(iterator.hasNext()){
            v = (Value)iterator.next();
            String tempsemanticidid = v.getSemanticId().intern();
            if (semanticidid == tempsemanticidid){
                IConvertableValue cv = new SimpleConvertableValue(v.getUnit(), v.getValue(), 0);
                try{
                    IConvertedValue civ = valuecalculator.format(cv, 0);
                    return civ.getValueStr();
                }catch(ConversionException e){
                    e.printStackTrace();
                }
            }
        }
        iterator = values.iterator();
        while(iterator.hasNext()){
            v = (Value)iterator.next();
            String tempsemanticidid = v.getSemanticId().intern();
            if (tempsemanticidid.startsWith(semanticidid)){
                IConvertableValue cv = new SimpleConvertableValue(v.getUnit(), v.getValue(), 0);
                try{
                    IConvertedValue civ = valuecalculator.format(cv, 0);
                    return civ.getValueStr();
                }catch(ConversionException e){
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

    /**
     * Same two-pass search as getMeterValue1, for the secondary ID. Only meaningful when
     * isValueActive2 is true, because secondarysemanticid is dereferenced unconditionally.
     */
    public final String getMeterValue2()
    {
        List values = getMeterReadingValues();
        Iterator iterator;
        Value v;
        String semanticidid = secondarysemanticid.getID().intern();
        iterator = values.iterator();
        while(iterator.hasNext()){
            v = (Value)iterator.next();
            String tempsemanticidid = v.getSemanticId().intern();
            if (semanticidid == tempsemanticidid){
                IConvertableValue cv = new SimpleConvertableValue(v.getUnit(), v.getValue(), 0);
                try{
                    IConvertedValue civ = valuecalculator.format(cv, 0);
                    return civ.getValueStr();
                }catch(ConversionException e){
                    e.printStackTrace();
                }
            }
        }
        iterator = values.iterator();
        while(iterator.hasNext()){
            v = (Value)iterator.next();
            String tempsemanticidid = v.getSemanticId().intern();
            if (tempsemanticidid.startsWith(semanticidid)){
                IConvertableValue cv = new SimpleConvertableValue(v.getUnit(), v.getValue(), 0);
                try{
                    IConvertedValue civ = valuecalculator.format(cv, 0);
                    return civ.getValueStr();
                }catch(ConversionException e){
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

    /**
     * Depends only on whether a stored reading exists. After saveReading assigns the stored
     * result, this turns to the read label.
     */
    public final String getReadingStatus()
    {
        if (meterreading == null){
            return STATUS_UNREAD;
        }else{
            return STATUS_READ;
        }
    }
    
    /**
     * Applies the same exact-then-prefix matching as getMeterValue1 without formatting. It yields
     * false when no main ID was resolved or no value matches.
     */
    public final boolean hasMeterValue1()
    {
        List values = getMeterReadingValues();
        Iterator iterator;
        String semanticidid = "";
        
        if (mainsemanticid != null){
            semanticidid = mainsemanticid.getID().intern();
            iterator = values.iterator();
            while(iterator.hasNext()){
                Value v = (Value)iterator.next();
                String tempsemanticidid = v.getSemanticId().intern();
                if (semanticidid == tempsemanticidid){
                    return true;
                }
            }
            iterator = values.iterator();
            while(iterator.hasNext()){
                Value v = (Value)iterator.next();
                String tempsemanticidid = v.getSemanticId().intern();
                if (tempsemanticidid.startsWith(semanticidid)){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Secondary counterpart of hasMeterValue1. For non-energy meters it is false because
     * secondarysemanticid is null.
     */
    public final boolean hasMeterValue2()
    {
        List values = getMeterReadingValues();
        Iterator iterator;
        String semanticidid = "";
        
        if (secondarysemanticid != null){
            semanticidid = secondarysemanticid.getID().intern();
            iterator = values.iterator();
            while(iterator.hasNext()){
                Value v = (Value)iterator.next();
                String tempsemanticidid = v.getSemanticId().intern();
                if (semanticidid == tempsemanticidid){
                    return true;
                }
            }
            iterator = values.iterator();
            while(iterator.hasNext()){
                Value v = (Value)iterator.next();
                String tempsemanticidid = v.getSemanticId().intern();
                if (tempsemanticidid.startsWith(semanticidid)){
                    return true;
                }
            }
        }
        return false;
    }

    public final void inputChanged(Viewer viewer, Object oldinput, Object newinput)
    {
        // A new metering point replaces the whole state. The four semantic fields are cleared
        // first, so a failure part way leaves the later ones null. For example, if getMainUnit
        // throws, value 2 stays inactive for this point.
        if (newinput instanceof MeteringPoint){
            meteringpoint = (MeteringPoint) newinput;
            meterreading = getTourReadingManager().getLastReading(meteringpoint.getMeterDeviceNumber());
            mainsemanticid = null;
            mainunit = null;
            secondarysemanticid = null;
            secondaryunit = null;
            try{
                mainsemanticid = getMainSemanticID(meteringpoint);
                mainunit = getMainUnit(meteringpoint, meterreading);
                secondarysemanticid = getSecondarySemanticID(meteringpoint);
                secondaryunit = getSecondaryUnit(meteringpoint, meterreading);
            }catch(SemanticsException e){
                Activator.getInstance().log(LogService.LOG_ERROR, this, e);
            }catch(NullPointerException e){
                Activator.getInstance().log(LogService.LOG_ERROR, this, "NPE, probably the medium was no major medium");
            }
        }else if (newinput instanceof String[]){
            String value1old = ((String[])oldinput)[0].intern();
            String value2old = ((String[])oldinput)[1].intern();
            String value1 = ((String[])newinput)[0].intern();
            String value2 = ((String[])newinput)[1].intern();
            // Interned strings make this a content comparison. Manual values are rebuilt only when
            // either field's text changed.
            if ((value1old != value1) || (value2old != value2)){
                // All values built from one edit share this GMT timestamp.
                Calendar now = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                manualvalues.clear();
                if (isValueActive1()){
                    Value v = new Value();
                    v.setAcquisitionType("");
                    v.setSemanticId(mainsemanticid.getID());
                    v.setUnit(mainunit.getID());
                    v.setReadingDate(now);
                    // An empty field is stored as 0.0. A decimal comma is accepted: "12,5" becomes
                    // "12.5" and parses to 12.5.
                    if ((value1 != null) && (value1.length() > 0)){
                        v.setValue(Double.parseDouble(value1.replace(',','.')));
                    }else{
                        v.setValue(0.0D);
                    }
                    manualvalues.add(v);
                }
                // A second value is added only for energy meters, since otherwise
                // secondarysemanticid is null.
                if (isValueActive2()){
                    Value v = new Value();
                    v.setAcquisitionType("");
                    v.setSemanticId(secondarysemanticid.getID());
                    v.setUnit(secondaryunit.getID());
                    v.setReadingDate(now);
                    if ((value2 != null) && (value2.length() > 0)){
                        v.setValue(Double.parseDouble(value2.replace(',','.')));
                    }else {
                        v.setValue(0.0D);
                    }
                    manualvalues.add(v);
                }
            }
        }
        
        // The viewer is refreshed after either kind of input, and also when the input is of
        // another type.
        if (viewer != null){
            viewer.refresh();
        }
    }
    
    public final boolean isValueActive1()
    {
        if (mainsemanticid != null){
            return true;
        }else{
            return false;
        }
    }

    public final boolean isValueActive2()
    {
        if (secondarysemanticid != null){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Every branch returns true, whether or not the value is active or present.
     */
    public final boolean isValueValid1()
    {
        if (isValueActive1()){
            if(getMeterValue1().equals("") == false){
                return true;
            }else{
                return true;
            }
        }else{
            return true;
        }
    }

    public final boolean isValueValid2()
    {
        if (isValueActive2()){
            if(getMeterValue2().equals("") == false){
                return true;
            }else{
                return true;
            }
        }else{
            return true;
        }
    }
    
    /**
     * Only meters whose device key is "manual" (ignoring case) allow editing. Both value fields
     * follow the same rule.
     */
    public final boolean isValueChangeable1()
    {
        if (meteringpoint.getMeterDeviceKey().equalsIgnoreCase("manual")){
            return true;
        }else{
            return false;
        }
    }

    public final boolean isValueChangeable2()
    {
        if (meteringpoint.getMeterDeviceKey().equalsIgnoreCase("manual")){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Does nothing until a manual edit has filled manualvalues. Any earlier reading for the
     * metering point is deleted first. A failure there is printed and logged, and the store still
     * runs. The stored reading replaces meterreading, and manualvalues is kept, so the getters
     * keep showing the typed values.
     */
    public final void saveReading()
    {
        if (!manualvalues.isEmpty()){
            try{
                getMeterReadingManager().deleteReadingByMeteringPoint(meteringpoint.getId());
            }catch(Exception e){
                e.printStackTrace();
                Activator.getInstance().log(LogService.LOG_ERROR, this, e);
            }
            Calendar now = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            meterreading = getTourReadingManager().storeManualMeterReading(meteringpoint, manualvalues, now);
        }
    }
    
}
