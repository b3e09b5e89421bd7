/*
 * Builds ReadingTour objects from a tdp XML document as a SAX callback handler, so the whole
 * document is handled in one streaming pass. The parser calls startElement, endElement and
 * characters in document order, and these methods share the current tour, metering point, layout
 * list and user/group flags as parse state. A readingTour element opens a tour, and nested
 * elements fill it or its current metering point; the end tags for meteringPoint, layout and
 * readingTour attach the finished parts. After parsing, getTours returns the collected tours,
 * while a cancelled progress monitor aborts the parse at the next element boundary.
 */
package com.evnevan.edm.tour.importexport.sax.internal;

import com.evnevan.base.exception.ExceptionMessages;
import com.evnevan.edm.tour.dao.HistoricValue;
import com.evnevan.edm.tour.dao.MeteringPoint;
import com.evnevan.edm.tour.dao.ReadingTour;
import com.evnevan.edm.tour.dao.TableLayout;
import com.evnevan.edm.tour.importexport.internal.SemanticIdConverter;
import com.evnevan.edm.tour.osgi.internal.Activator;
import com.evnevan.semantic.mbus.medium.IMBusMediumMapper;
import com.evnevan.semantic.medium.IMedium;
import com.evnevan.utils.hex.HexString;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.osgi.service.log.LogService;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class TdpHandler extends DefaultHandler {
	
	/**
	 * Finished tours in the order their readingTour end tags appear; getTours returns this list
	 * itself.
	 */
	private final List				tours = new ArrayList();
	/**
	 * Replaced on each readingTour start and never cleared, so every nested element handler
	 * assumes a readingTour has already opened.
	 */
	private ReadingTour				currentTour = null;
	/**
	 * Replaced on each meteringPoint start; the meter, location, customer and historicValue
	 * handlers write into whichever point is current.
	 */
	private MeteringPoint			currentMeteringPoint = null;
	/**
	 * Filled with column entries between layout start and end, then handed to the current tour
	 * when layout ends.
	 */
	private List					tableLayout = null;
	
	/**
	 * While true, element text delivered to characters is parsed as a user id for the current
	 * tour.
	 */
	private boolean					parsingUser = false;
	/**
	 * While true, element text delivered to characters is parsed as a group id for the current
	 * tour.
	 */
	private boolean					parsingGroup = false;

	/**
	 * Maps a one-byte medium code from a two-hex-digit medium attribute to a medium object.
	 */
	private IMBusMediumMapper mediumMapper = null;
	/**
	 * Polled on every start and end tag, so it must be non-null before parsing starts.
	 */
	private IProgressMonitor progressMonitor = null;
	/**
	 * 
	 * TdpHandler constructor
	 * 
	 * @param progressmonitor
	 * @param mbusmediummapper
	 */public TdpHandler(IProgressMonitor progressmonitor, IMBusMediumMapper mbusmediummapper) {
		super();

		this.mediumMapper = mbusmediummapper;
		this.progressMonitor = progressmonitor;
	}

   /**
    * Dispatches on the qualified element name and updates the shared parse state; element names it
    * does not know are ignored.
    */
   public final void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
  
	   // Cancellation surfaces as a SAXException with no message, which ends the parse.
	   if(progressMonitor.isCanceled()) throw new SAXException();
	   
	   if(name.equals("tdp")) {
		   // The format version is read from the first attribute by position, not by name; it must
		   // exist and start with "1.", so "1.4" passes and "2.0" fails. The error is logged and
		   // what the logger returns goes into the exception.
		   if(attributes.getValue(0) == null) {
        	   throw new SAXException(Activator.getInstance().log(LogService.LOG_ERROR, this, ExceptionMessages.DCM_6));
           }
		   if(attributes.getValue(0).startsWith("1.") == false) {
        	   throw new SAXException(Activator.getInstance().log(LogService.LOG_ERROR, this, ExceptionMessages.DCM_7));
           }
       }else if(name.equals("readingTour")) {
        	currentTour = new ReadingTour();
        	// Every imported tour gets the detailed mode, whatever its attributes say.
        	currentTour.setTourMode(ReadingTour.TOUR_MODE_DETAILED);
        	 
            // Attributes here are matched by name, so their order does not matter and unknown ones
            // are skipped.
            for(int j = 0; j < attributes.getLength(); j++) {
                if(attributes.getQName(j).equals("storageId")) {
 	        		currentTour.setTourId(attributes.getValue(j));
	        	}else if(attributes.getQName(j).equals("tourName")) {
	        		currentTour.setTourName(attributes.getValue(j));
	        	}else if(attributes.getQName(j).equals("plannedReadingDate")) {
	                Calendar plannedreading = new GregorianCalendar();
	                // value is given in seconds
	                plannedreading.setTimeInMillis(Long.parseLong(attributes.getValue(j) + "000"));
	                currentTour.setPlannedReading(plannedreading);
	        	}else if(attributes.getQName(j).equals("replacementTour")) {
	        		String replacement = attributes.getValue(j);
	                // Boolean.valueOf yields true only for "true" in any letter case; any other
	                // text gives false.
	                currentTour.setReplacementTour(Boolean.valueOf(replacement));
	        	}
	        }    	
        }else if(name.equals("layout")) {
        	// A fresh list per layout element, so a second layout replaces rather than extends the
        	// first.
        	tableLayout = new ArrayList();
        }else if(name.equals("column")) {
        	TableLayout 		tl = new TableLayout();

            for(int j = 0; j < attributes.getLength(); j++) {
	            if(attributes.getQName(j).equals("textKey")) {
                	 // Column keys are stored upper-cased, so "reading" and "READING" end up the
                	 // same.
                	 tl.setColumnKey(attributes.getValue(j).toUpperCase());
                 }
	            else if(attributes.getQName(j).equals("userLabel")) {
                	 tl.setUserLabel(attributes.getValue(j));
	            }
	        }
            
            // A column without textKey aborts the whole parse.
            if(tl.getColumnKey() == null) {
		     	  throw new SAXException();
		     }
           
            // Needs a layout start tag first, because tableLayout is only created there.
            tableLayout.add(tl);
            return;
        }else if(name.equals("user")) {
        	// Stays set until the matching user end tag, so all text in between counts as user
        	// ids.
        	parsingUser = true;
        }else if(name.equals("group")) {
        	parsingGroup = true;
	    }else if(name.equals("privileges")) {
	    	//<privileges showAlarm="false" showReading="true" modifyReading="false" showCustomer="true" showLocation="true" showMap="true"/>	         
	    	if(attributes.getValue(0) == null) {
	    		  throw new SAXException();
	    	}
	    	// Privileges are read by position, not by name, in the order showAlarm, showReading,
	    	// modifyReading, showCustomer, showLocation, showMap. Reordering the attributes in the
	    	// file changes their meaning, and fewer than six makes getValue return null and
	    	// aborts.
	    	Boolean privilege = Boolean.valueOf(attributes.getValue(0));
	    	currentTour.setPrivilegeShowAlarm(privilege);
	    	if(attributes.getValue(1) == null) {
	    			throw new SAXException();
	    	}
	    	privilege = Boolean.valueOf(attributes.getValue(1));
	    	currentTour.setPrivilegeShowReading(privilege);
	    	if(attributes.getValue(2) == null) {
	    			throw new SAXException();
	    	}
	    	privilege = Boolean.valueOf(attributes.getValue(2));
	    	currentTour.setPrivilegeModifyReading(privilege);
	    	if(attributes.getValue(3) == null) {
	    			throw new SAXException();
	    	}
	    	privilege = Boolean.valueOf(attributes.getValue(3));
	    	currentTour.setPrivilegeShowCustomer(privilege);
	    	if(attributes.getValue(4) == null) {	 
	    			throw new SAXException();
	    	}
	    	privilege = Boolean.valueOf(attributes.getValue(4));
	    	currentTour.setPrivilegeShowLocation(privilege);
	    	if(attributes.getValue(5) == null) {
	    			throw new SAXException();
	    	}
	    	privilege = Boolean.valueOf(attributes.getValue(5));
	    	currentTour.setPrivilegeShowMap(privilege);
           
        }else if(name.equals("meteringPoint")) {
        	currentMeteringPoint = new MeteringPoint();
        	//<meteringPoint position="0">
        	if(attributes.getValue(0) == null) {
    			throw new SAXException();
    		}
    		// The tour position comes from the first attribute by position; non-integer text
    		// throws NumberFormatException.
    		Integer position = Integer.valueOf(attributes.getValue(0));
    		currentMeteringPoint.setTourPosition(position);
        		
        }else if(name.equals("meter")) {
            for(int j = 0; j < attributes.getLength(); j++) {
		        if(attributes.getQName(j).equals("storageId")) {
	        		currentMeteringPoint.setMeterId(attributes.getValue(j));
		        }else if(attributes.getQName(j).equals("rfKey")) {
		        	currentMeteringPoint.setMeterPassword(attributes.getValue(j));
		        }else if(attributes.getQName(j).equals("deviceId")) {
		        	currentMeteringPoint.setMeterDeviceId(attributes.getValue(j));
		        }else if(attributes.getQName(j).equals("deviceNumber")) {
		        	currentMeteringPoint.setMeterDeviceNumber(attributes.getValue(j));
		        }else if(attributes.getQName(j).equals("deviceKey")) {
		        	// Device keys are stored upper-cased.
		        	currentMeteringPoint.setMeterDeviceKey(attributes.getValue(j).toUpperCase());
		        }else if(attributes.getQName(j).equals("medium")) {
		        	// Exactly two characters are read as one hex byte and mapped to a medium whose
		        	// ID is stored, e.g. "0A" becomes byte 0x0A. Longer text is stored as is, and
		        	// zero or one character leaves the medium unset.
		        	if(attributes.getValue(j).length() == 2) {
		        		IMedium medium = null;
		        		try {
							byte[] mediumByte = HexString.getByteArray(attributes.getValue(j));			
			        		medium = this.mediumMapper.getMedium(mediumByte[0]);					
		        		}catch (Exception e) {
		        			// Conversion or mapping failures are logged, then rethrown wrapped so
		        			// the parse stops.
		        			Activator.getInstance().log(LogService.LOG_ERROR, this, e);
		        			throw new SAXException(e);
						}
		        		currentMeteringPoint.setMeterMedium(medium.getID());		        		
		        	}else if(attributes.getValue(j).length() > 2){
		        		currentMeteringPoint.setMeterMedium(attributes.getValue(j));
		        	}
		        }else if(attributes.getQName(j).equals("additionalInfo")) {
		        	// Text is kept to its first 511 characters, so 600 characters become 511 and
		        	// exactly 511 stay unchanged.
		        	if(attributes.getValue(j).length() >= 511) {
		        		currentMeteringPoint.setMeterAdditionalInfo(attributes.getValue(j).substring(0, 511));
		        	}else{
		        		currentMeteringPoint.setMeterAdditionalInfo(attributes.getValue(j));
		        	}
		        }
		        else if (attributes.getQName(j).equals("markedForReplacement"))
		        {
		          currentMeteringPoint.setMarkedForReplacement(Boolean.valueOf(attributes.getValue(j)));
		        }
		        else if (attributes.getQName(j).equals("manualSemanticId"))
		        {
		          currentMeteringPoint.setManualSemanticId(attributes.getValue(j));
		        }
		        
		    }
        }else if(name.equals("location")){
        	// Location attributes are matched by name onto the current metering point and unknown
        	// ones are skipped.
        	for(int j = 0; j < attributes.getLength(); j++) {
		        if(attributes.getQName(j).equals("storageId")) {
					currentMeteringPoint.setLocationId(attributes.getValue(j));
		        }else if(attributes.getQName(j).equals("firstname")) {
		        	currentMeteringPoint.setLocationFirstname(attributes.getValue(j));
		        }else if(attributes.getQName(j).equals("lastname")) {
		        	currentMeteringPoint.setLocationLastname(attributes.getValue(j));
		        }else if(attributes.getQName(j).equals("street")) {
		        	currentMeteringPoint.setLocationStreet(attributes.getValue(j));
		        }else if(attributes.getQName(j).equals("streetNumber")) {
		        	currentMeteringPoint.setLocationStreetNumber(attributes.getValue(j));
		        }else if(attributes.getQName(j).equals("streetNumberAddon")) {
		        	currentMeteringPoint.setLocationStreetNumberAddon(attributes.getValue(j));	        	
		        }else if(attributes.getQName(j).equals("postal")) {
		        	currentMeteringPoint.setLocationPostal(attributes.getValue(j));
		        }else if(attributes.getQName(j).equals("city")) {
		        	currentMeteringPoint.setLocationCity(attributes.getValue(j));
		        }else if(attributes.getQName(j).equals("digiCode")) {
		        	currentMeteringPoint.setLocationDigiCode(attributes.getValue(j));
		        }else if(attributes.getQName(j).equals("phone")) {
		        	currentMeteringPoint.setLocationPhone(attributes.getValue(j));
		        }else if(attributes.getQName(j).equals("fax")) {
		        	currentMeteringPoint.setLocationFax(attributes.getValue(j));
		        }else if(attributes.getQName(j).equals("email")) {
		        	currentMeteringPoint.setLocationEmail(attributes.getValue(j));
		        }else if(attributes.getQName(j).equals("gpsLongitude")) {
		        	currentMeteringPoint.setLocationGpsLongitude(attributes.getValue(j));
		        }else if(attributes.getQName(j).equals("gpsLatitude")) {
		        	currentMeteringPoint.setLocationGpsLatitude(attributes.getValue(j));
		        }else if(attributes.getQName(j).equals("gpsLongitudeBestReading")) {
		        	currentMeteringPoint.setLocationGpsLongitudeBestReading(attributes.getValue(j));
		        }else if(attributes.getQName(j).equals("gpsLatitudeBestReading")) {
                	 currentMeteringPoint.setLocationGpsLatitudeBestReading(attributes.getValue(j));
		        }else if(attributes.getQName(j).equals("picture")) {
                	 currentMeteringPoint.setLocationPicture(attributes.getValue(j));
		        }else if(attributes.getQName(j).equals("additionalInfo")) {
		        	// Same 511-character cut as the meter's additionalInfo.
		        	if(attributes.getValue(j).length() >= 511) {
		        		currentMeteringPoint.setLocationAdditionalInfo(attributes.getValue(j).substring(0, 511));
		        	}else{
		        		currentMeteringPoint.setLocationAdditionalInfo(attributes.getValue(j));
		        	}
		        }
        	}
        }else if(name.equals("customer")){
        	// Customer attributes follow the same by-name pattern as location, with their own
        	// setters.
        	for(int j = 0; j < attributes.getLength(); j++) {
		        if(attributes.getQName(j).equals("storageId")) {
		        	currentMeteringPoint.setCustomerId(attributes.getValue(j));
		        }else if(attributes.getQName(j).equals("customerNumber")) {
		        	currentMeteringPoint.setCustomerNumber(attributes.getValue(j));
		        }else if(attributes.getQName(j).equals("firstname")) {
		        	currentMeteringPoint.setCustomerFirstname(attributes.getValue(j));
		        }else if(attributes.getQName(j).equals("lastname")) {
		        	currentMeteringPoint.setCustomerLastname(attributes.getValue(j));
		        }else if(attributes.getQName(j).equals("street")) {
		        	currentMeteringPoint.setCustomerStreet(attributes.getValue(j));
		        }else if(attributes.getQName(j).equals("streetNumber")) {
		        	currentMeteringPoint.setCustomerStreetNumber(attributes.getValue(j));
		        }else if(attributes.getQName(j).equals("streetNumberAddon")) {
		        	currentMeteringPoint.setCustomerStreetNumberAddon(attributes.getValue(j));
		        }else if(attributes.getQName(j).equals("postal")) {
		        	currentMeteringPoint.setCustomerPostal(attributes.getValue(j));
		        }else if(attributes.getQName(j).equals("city")) {
		        	currentMeteringPoint.setCustomerCity(attributes.getValue(j));		        	
		        }else if(attributes.getQName(j).equals("phone")) {
		        	currentMeteringPoint.setCustomerPhone(attributes.getValue(j));		        	
		        }else if(attributes.getQName(j).equals("fax")) {
		        	currentMeteringPoint.setCustomerFax(attributes.getValue(j));		        	
		        }else if(attributes.getQName(j).equals("email")) {
		        	currentMeteringPoint.setCustomerEmail(attributes.getValue(j));		        	
		        }else if(attributes.getQName(j).equals("additionalInfo")) {
		        	// Same 511-character cut as the other additionalInfo fields.
		        	if(attributes.getValue(j).length() >= 511) {
		        		currentMeteringPoint.setCustomerAdditionalInfo(attributes.getValue(j).substring(0, 511));
		        	}else{
		        		currentMeteringPoint.setCustomerAdditionalInfo(attributes.getValue(j));
		        	}
		        }        
        	}
        }else if (name.equals("historicValue")) {
	 	 
        	// Each historicValue element becomes a new entry appended to the current point's
        	// history, in document order.
        	HistoricValue oldHistoricValue = new HistoricValue();

			for(int j = 0; j < attributes.getLength(); j++) {
			
				if(attributes.getQName(j).equals("value")) { 
					 
					// Non-numeric text throws NumberFormatException.
					oldHistoricValue.setValue(Double.parseDouble(attributes.getValue(j))); 
				}else if(attributes.getQName(j).equals("semanticId")) {
					// The semantic id text is converted by SemanticIdConverter before it is
					// stored.
					oldHistoricValue.setSemanticId(SemanticIdConverter.getS4Type(attributes.getValue(j)));
				}else if(attributes.getQName(j).equals("acqType")) { 
					 
					// Acquisition type and unit are stored upper-cased.
					oldHistoricValue.setAcquisitionType(attributes.getValue(j).toUpperCase());
				}else if(attributes.getQName(j).equals("unit")) { 
					oldHistoricValue.setUnit(attributes.getValue(j).toUpperCase());
				}else if(attributes.getQName(j).equals("timestamp")) {
					
			        Calendar readingdate = new GregorianCalendar();

					// value is given in seconds
					readingdate.setTimeInMillis(Long.parseLong(attributes.getValue(j) + "000"));
	    			 
	    			oldHistoricValue.setReadingDate(readingdate);
				}
			}
			 
			currentMeteringPoint.getHistoricValue().add(oldHistoricValue);
		}
}

   /**
    * Attaches finished metering points, layouts and tours to their owners when their end tags
    * arrive, and clears the user/group flags.
    */
   public final void endElement(String uri, String localName, String name) throws SAXException {

	   if(progressMonitor.isCanceled()) throw new SAXException();

      if(name.equals("readingTour")) {
    	  
    	  // Resets the counter to the number of points actually kept before the tour is stored.
    	  currentTour.setMeteringPointCounter(currentTour.getMeteringPoint().size());
    	  // The tour is added only at its end tag, so a parse aborted mid-tour leaves that tour
    	  // out of the list.
    	  tours.add(currentTour);
      }else if(name.equals("user")) {
		parsingUser = false;
      }else if(name.equals("group")) {
        parsingGroup = false;
      }else if(name.equals("meteringPoint")) {
       	 // Each kept point raises the counter by one; once it reaches ReadingTour.MAX_METERS_TOUR,
       	 // later points are parsed but dropped without error.
       	 if(currentTour.getMeteringPointCounter()  < ReadingTour.MAX_METERS_TOUR) {
             currentTour.getMeteringPoint().add(currentMeteringPoint);
             currentTour.setMeteringPointCounter(currentTour.getMeteringPointCounter() + 1); 
       	 }
      }else if(name.equals("layout")) {
    	  // Hands the column list built since the layout start tag to the current tour.
    	  currentTour.setTableLayout(tableLayout);
      }
  }

   /**
    * Turns text inside user or group elements into numeric ids on the current tour; text elsewhere
    * is ignored.
    */
   public final void characters(char ch[], int start, int length) throws SAXException {

      if(parsingUser) {
    	  
    	 // Each chunk must be a decimal long after trimming, e.g. " 42 " adds 42; empty or
    	 // non-numeric text throws NumberFormatException.
    	 currentTour.getUser().add(Long.valueOf(new String(ch, start, length).trim()));
         
      }else if(parsingGroup) {
    	  
    	 // Same parsing as user ids, added to the tour's group list.
    	 currentTour.getGroup().add(Long.valueOf(new String(ch, start, length).trim()));
    	  
      }
  }

   /**
    * Call only after parsing ends; the list is live and still grows while a parse is running.
    */
   public final List getTours() {
       return tours;
   }
  
}
