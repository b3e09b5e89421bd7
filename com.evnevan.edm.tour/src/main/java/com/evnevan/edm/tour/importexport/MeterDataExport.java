/*
 * Builds one XML document from a list of reading tours. A header goes first. A first pass over the
 * tours writes every meter reading inside an mdp block. A second pass writes the details of
 * changed metering points, or of every point in a replacement tour, inside a tdp block, which is
 * left out when no tour yields any. Both passes use the reading, replacement and tour services
 * stored by activate, so parseXml relies on activate having run and deactivate not yet. Tour names
 * and additional-info texts pass through escapeXml, and timestamps are written as epoch seconds.
 */
package com.evnevan.edm.tour.importexport;

import com.evnevan.edm.reading.dao.MeterReading;
import com.evnevan.edm.reading.dao.Value;
import com.evnevan.edm.reading.manager.IMeterReadingManager;
import com.evnevan.edm.replacement.dao.MeterReplacement;
import com.evnevan.edm.replacement.manager.IMeterReplacementManager;
import com.evnevan.edm.tour.dao.MeteringPoint;
import com.evnevan.edm.tour.dao.ReadingTour;
import com.evnevan.edm.tour.importexport.internal.SemanticIdConverter;
import com.evnevan.edm.tour.manager.ITourManager;
import com.evnevan.edm.tour.osgi.internal.Activator;
import com.evnevan.edm.tour.util.internal.Messages;
import com.evnevan.importexport.impl.AbstractExport;
import com.evnevan.targetdeviceid.ITargetDeviceId;
import com.evnevan.utils.crypt.ICrypt;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import org.eclipse.core.runtime.IProgressMonitor;
import org.osgi.service.component.ComponentFactory;
import org.osgi.service.log.LogService;

/**
 * The meter data export is responsible to export all meter data into an xml
 * data format.
 * 
 */
public class MeterDataExport extends AbstractExport {

	/**
	 * Queried per metering point: all readings for the mdp block, only the last reading for the
	 * tdp block.
	 */
	private IMeterReadingManager meterReadingManager = null;
	/**
	 * Looks up a replacement record by the old metering point id; consulted only for replacement
	 * tours.
	 */
	private IMeterReplacementManager meterReplacementManager = null;
	/**
	 * Supplies the source attribute of the info header.
	 */
	private ITargetDeviceId targetdeviceid;
	/**
	 * Supplies the replacement metering points appended in the mdp block and resolves new metering
	 * point ids in the tdp block.
	 */
	private ITourManager tourmanager;

	/**
	 * Upper bound on the leading characters of a replacement meter's raw data written as
	 * telegramHeader, e.g. 60 characters of raw data are cut to the first 38, while a 20-character
	 * string is written whole.
	 */
	private final int maxtelegramheaderlength = 38; 
	
	/**
	 * The base class takes the factory and crypt service, then the remaining services are kept for
	 * parseXml until deactivate clears them.
	 */
	public final void activate(final ComponentFactory ftpFactory,
			final ICrypt crypt,
			final IMeterReadingManager meterReadingManager,
			final IMeterReplacementManager meterReplacementManager,
			final ITargetDeviceId targetdeviceid,
			final ITourManager tourmanager) {
		super.activate(ftpFactory, crypt);
		this.meterReadingManager = meterReadingManager;
		this.meterReplacementManager = meterReplacementManager;
		this.targetdeviceid = targetdeviceid;
		this.tourmanager = tourmanager;
	}

	/**
	 * The base class is deactivated first, then every stored reference is dropped, so parseXml
	 * must not run again before the next activate.
	 */
	public final void deactivate() {
		super.deactivate();

		this.meterReadingManager = null;
		this.meterReplacementManager = null;
		this.targetdeviceid = null;
		this.tourmanager = null;
	}

	@Override
	protected final String parseXml(final Object data,
			final IProgressMonitor progressMonitor) throws Exception {
		// Input other than a List leaves this buffer empty and yields an empty string, while a
		// cancellation in either loop yields null instead of partial XML.
		StringBuffer meterDataAsXml = new StringBuffer();
		List meterDatas = null;
		Iterator meterDataIterator;
		if (data instanceof List) {
			meterDatas = (List) data;
			Activator.getInstance().log(
					LogService.LOG_DEBUG,
					this,
					new StringBuffer("MDE - Exporting: ").append(
							meterDatas.size()).append(" items").toString());

			// Header
			meterDataAsXml.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n");
			meterDataAsXml.append("<hyTertiary version=\"1.0\">\n");
			meterDataAsXml.append("\t<info source=\"");
			meterDataAsXml.append(this.targetdeviceid.getDeviceId());
			meterDataAsXml.append("\" target=\"EDM\"");
			// Epoch milliseconds cut to their first ten digits, which gives seconds for a
			// thirteen-digit value: 1700000000123 becomes 1700000000.
			meterDataAsXml
					.append(" time=\"")
					.append(String.valueOf(
							Calendar.getInstance(TimeZone.getTimeZone("GMT"))
									.getTimeInMillis()).substring(0, 10));
			meterDataAsXml.append("\" subtype=\"MDP\"/>\n");

			// Meter Data Packages
			meterDataAsXml.append("\t<mdp version=\"1.0\">\n");
			meterDataIterator = meterDatas.iterator();
			while (meterDataIterator.hasNext()) {
				// Checked before each tour so the monitor can stop the export, and the half-built
				// buffer is then dropped.
				if (progressMonitor.isCanceled()) {
					return null;
				}

				// Every element must be a ReadingTour, or this cast throws ClassCastException and
				// the export fails.
				ReadingTour meterData = (ReadingTour) meterDataIterator.next();
				progressMonitor.subTask(new StringBuffer(String.valueOf(Messages
						.TOUR_EXPORT_METER_DATA)).append(
						meterData.getTourName()).toString());

				meterDataAsXml.append(parseMeterDataPackage(meterData));
			}
			meterDataAsXml.append("\t</mdp>\n");
			
			// Tour Data Packages
			meterDataIterator = meterDatas.iterator();
			// Tour data is buffered apart from the main document so the tdp wrapper is written
			// only when at least one tour produced output.
			StringBuffer tourDataAsXml = new StringBuffer();
			while (meterDataIterator.hasNext()) {
				if (progressMonitor.isCanceled()) {
					return null;
				}

				ReadingTour meterData = (ReadingTour) meterDataIterator.next();
				progressMonitor.subTask(new StringBuffer(String.valueOf(Messages
						.TOUR_EXPORT_TOUR_DATA)).append(
						meterData.getTourName()).toString());

				tourDataAsXml.append(parseTourDataPackage(meterData));
			}
			// parseTourDataPackage returns an empty buffer for a tour with nothing to export, so
			// this length is zero only when no tour produced output.
			if (tourDataAsXml.length() > 0) {
				meterDataAsXml.append("\t<tdp version=\"1.0\">\n");
				meterDataAsXml.append(tourDataAsXml);
				meterDataAsXml.append("\t</tdp>\n");
			}

			// End
			meterDataAsXml.append("</hyTertiary>");
		}

		return meterDataAsXml.toString();
	}

	/**
	 * Writes one tourData element holding md elements for every reading of every metering point,
	 * including the tour manager's replacement points. readingDate is added only when the tour has
	 * a last reading.
	 */
	private StringBuffer parseMeterDataPackage(final ReadingTour tour) throws Exception {

		// Only an initial capacity estimate of 300 characters per metering point; the buffer grows
		// past it as needed.
		StringBuffer xml = new StringBuffer(tour.getMeteringPointCounter()
				* 300);

		// First read the tour data.
		// Header
		xml.append("\t\t<tourData");
		xml.append(" storageId=\"");
		xml.append(tour.getTourId());
		xml.append("\" tourName=\"");
		xml.append(escapeXml(String.valueOf(tour.getTourName()))).append("\"");
		// String.valueOf turns a missing reader into the text null.
		xml.append(" userId=\"").append(String.valueOf(tour.getLastReader()))
				.append("\"");
		if (tour.getLastReading() != null) {
			xml.append(" readingDate=\"");
			// Same ten-digit cut as the header time, turning milliseconds into seconds.
			xml.append(
					String.valueOf(tour.getLastReading()
							.getTimeInMillis()).substring(0, 10)).append("\"");
		}
		xml.append(">\n");

		
		// Then read the metering points
		List meteringPoints = new ArrayList(tour.getMeteringPoint());
		Iterator meteringPointIterator = meteringPoints.iterator();

		// First add the replacement metering points within the
		// list of metering points.
		List replacementMeteringPoints = 
			this.tourmanager.getReplacementMeteringPoints(tour);
		meteringPoints.addAll(replacementMeteringPoints);
		// Taken after addAll so the appended replacement points are visited too.
		meteringPointIterator = meteringPoints.iterator();
		while (meteringPointIterator.hasNext()) {
			// We have to export the received meterreading(s)
			Activator.getInstance()
					.log(LogService.LOG_DEBUG, this,
							"MDE - Exporting metering point");
			MeteringPoint meteringPoint = (MeteringPoint) meteringPointIterator
					.next();

			// Get all readings instead of the last one for each meter.
			List meterReadings = this.meterReadingManager
					.getReading(meteringPoint.getId());
			// Each reading in the returned list becomes its own md element, or its own group of md
			// elements.
			Iterator meterReadingIterator = meterReadings.iterator();
			// We should export multiple readings.
			while (meterReadingIterator.hasNext()) {
				Activator.getInstance().log(LogService.LOG_DEBUG, this,
						"MDE - Exporting meter reading");
				MeterReading meterReading = 
					(MeterReading) meterReadingIterator.next();
				
				// If we received raw data, we only transmit those.
				if (meterReading.getRawData() != null) {
					xml.append("\t\t\t<md time=\"");
					xml.append(String.valueOf(meterReading.getReadingTime())
							.substring(0, 10));
					xml.append("\"");
					xml.append(" rssi=\"");
					xml.append(String.valueOf(meterReading.getRssi()));
					xml.append("\"");
					// alm is written only when the alarm byte is present; the decoded-value branch
					// repeats the same check for every value.
					if (meterReading.getAlarmByte() != null) {
						xml.append(" alm=\"");
						xml.append(meterReading.getAlarmByte());
						xml.append("\"");
					}
					xml.append(">\n");
					xml.append("\t\t\t\t<ra>");
					xml.append(meterReading.getRawData());
					xml.append("</ra>\n");
					xml.append("\t\t\t</md>\n");
				} else {
					// Otherwise, we should transmit the decoded values.
					List values = meterReading.getValue();
					Iterator valuesIterator = values.iterator();
					while (valuesIterator.hasNext()) {
						Value value = (Value) valuesIterator.next();
						xml.append("\t\t\t<md time=\"");
						xml.append(String.valueOf(value.getReadingTime())
								.substring(0, 10));
						xml.append("\"");
						if (meterReading.getAlarmByte() != null) {
							xml.append(" alm=\"");
							xml.append(meterReading.getAlarmByte());
							xml.append("\"");
						}
						xml.append(">\n");

						xml.append("\t\t\t\t<man value=\"");
						xml.append(value.getValue());
						xml.append("\"").append(" semanticId=\"");
						// The stored semantic id is converted by SemanticIdConverter before
						// writing, while storage id, device number and medium come from the
						// metering point and repeat on every value.
						xml.append(SemanticIdConverter
								.getHydroRadioType(value.getSemanticId()));
						xml.append("\"").append(" acqType=\"");
						xml.append(value.getAcquisitionType());
						xml.append("\"").append(" unit=\"");
						xml.append(value.getUnit());
						xml.append("\"").append(" storageId=\"");
						xml.append(meteringPoint.getMeterId());
						xml.append("\"").append(" deviceNumber=\"");
						xml.append(meteringPoint.getMeterDeviceNumber());
						xml.append("\"").append(" medium=\"");
						xml.append(meteringPoint.getMeterMedium());
						xml.append("\"");
						xml.append("/>\n");
						xml.append("\t\t\t</md>\n");
					}
				}
			}
		}
		
		xml.append("\t\t</tourData>\n");
		return xml;
	}

	/**
	 * Builds one readingTour element for the tdp block, or an empty buffer when no metering point
	 * qualifies. In a regular tour a point qualifies only when it is marked changed and has a
	 * non-empty GPS field, location additional info or customer additional info; in a replacement
	 * tour every point qualifies.
	 */
	private StringBuffer parseTourDataPackage(final ReadingTour tour)
			throws Exception {

		StringBuffer xml = new StringBuffer(tour.getMeteringPointCounter()
				* 300);

		List meteringPoints = tour.getMeteringPoint();
		Iterator meteringPointIterator = meteringPoints.iterator();
 
		boolean replacementtour = tour.isReplacementTour(); 
		
		while (meteringPointIterator.hasNext()) {
			Activator.getInstance().log(LogService.LOG_DEBUG, this,
					"MDE - Exporting tour data");

			MeteringPoint meteringPoint = (MeteringPoint) meteringPointIterator
					.next();

			// get last meter reading
			MeterReading meterReading = this.meterReadingManager
					.getLastReading(meteringPoint.getId());

			// get corresponding replacemeter and reading
			MeterReplacement meterreplacement = null;
			MeteringPoint replacementMeteringPoint = null;
			MeterReading replacementMeterReading = null;

			StringBuffer tmpXml = new StringBuffer();
			
			// For a replacement tour the old point's replacement record is looked up. When it
			// names a new metering point id, that point and its last reading are loaded; any of
			// the three may stay null.
			if (replacementtour) {
				// get the corresponding new meteringpoint
				meterreplacement = this.meterReplacementManager
						.getReplacementByOldMeteringPointId(meteringPoint
								.getId());
				if (meterreplacement != null) {
					Long meteringpointid = meterreplacement.getNewMeteringpointID();
					if (meteringpointid != null) {
						replacementMeteringPoint = this.tourmanager
								.getMeteringPoint(meteringpointid.longValue());
						replacementMeterReading = this.meterReadingManager
								.getLastReading(meteringpointid);
					}
				}
			}

			if (replacementtour) {
				// get the corresponding new meteringpoint and last meterreading
				meterreplacement = this.meterReplacementManager
						.getReplacementByOldMeteringPointId(meteringPoint
								.getId());
				if (meterreplacement != null) {
					Long meteringpointid = meterreplacement
							.getNewMeteringpointID();
					if (meteringpointid != null) {
						replacementMeteringPoint = this.tourmanager
								.getMeteringPoint(meteringpointid.longValue());
						replacementMeterReading = this.meterReadingManager
								.getLastReading(meteringpointid);
					}
				}
			}

			// Unchanged points of a regular tour are skipped before any XML is built for them.
			if (!meteringPoint.isDataChanged() && !tour.isReplacementTour()) {
				// Only export data when the metering point has been changed
				continue;
			}

			// True from the start only for replacement tours; for regular tours the location and
			// customer checks below may set it.
			boolean doExport = false; 
			// regular or replacement tour
			if (tour.isReplacementTour()) {
				// Always export the metering point in a replacement tour
				doExport = true;
			}

			tmpXml.append("\t\t\t<meteringPoint tourPosition=\"");
			tmpXml.append(String.valueOf(meteringPoint.getTourPosition()));
			tmpXml.append("\">\n");

			// Header
			tmpXml.append("\t\t\t\t<meter storageId=\"");
			tmpXml.append(meteringPoint.getMeterId());
			tmpXml.append("\"");
			tmpXml.append(" deviceNumber=\"");
			tmpXml.append(meteringPoint.getMeterDeviceNumber());
			tmpXml.append("\"");
			if (meteringPoint.getMeterAdditionalInfo() != null
					&& meteringPoint.getMeterAdditionalInfo().length() > 0) {
				tmpXml.append(" additionalInfo=\"");
				tmpXml.append(escapeXml(meteringPoint.getMeterAdditionalInfo()));
				tmpXml.append("\"");
			}
			// Milliseconds divided into seconds, e.g. 1700000000123 / 1000 = 1700000000, written
			// only in replacement tours that have a last reading.
			if (tour.isReplacementTour() && meterReading != null) {
				tmpXml.append(" lastReadoutDate=\"");
				tmpXml.append(meterReading.getReadingTime() / 1000); // from msecs to secs
				tmpXml.append("\"");
			}
			tmpXml.append("/>\n");
			// Only in case of a replacement tour we 
			// transfer the replacementmeter and related data.
			if (replacementtour && meterreplacement != null
					&& replacementMeteringPoint != null
					&& replacementMeterReading != null) {
				tmpXml.append("\t\t\t\t<replacementMeter");
				String rawdata = replacementMeterReading.getRawData(); 
				if (rawdata != null) {
					tmpXml.append(" telegramHeader=\"");
					int lastindex = rawdata.length();
					if (lastindex > maxtelegramheaderlength) lastindex = maxtelegramheaderlength; 
					tmpXml.append(rawdata.substring(0, lastindex));
				} else {
					tmpXml.append(" serialNumber=\"");
					tmpXml.append(replacementMeteringPoint.getMeterDeviceNumber());
				}
				tmpXml.append("\" firstReadoutDate=\"");
				// Integer division drops the milliseconds, so firstReadoutDate is in whole
				// seconds.
				long replacementsecs = replacementMeterReading.getReadingTime()/1000;
				tmpXml.append(replacementsecs); // time in secs
				tmpXml.append("\"/>\n");
			}
			// Writes nothing unless a replacement record with a non-empty result exists, and
			// meterreplacement stays null outside replacement tours.
			appendMeterReplacementResult(meterreplacement, tmpXml,
					"\t\t\t\t");

			// Export location if filled with new data.
			tmpXml.append("\t\t\t\t<location storageId=\"");
			tmpXml.append(meteringPoint.getLocationId());
			tmpXml.append("\"");
			if (meteringPoint.getLocationGpsLongitudeBestReading() != null
					&& meteringPoint.getLocationGpsLongitudeBestReading()
							.length() > 0) {
				tmpXml.append(" gpsLongitudeBestReading=\"");
				tmpXml.append(meteringPoint
						.getLocationGpsLongitudeBestReading());
				tmpXml.append("\"");
				doExport = true;
			}
			if (meteringPoint.getLocationGpsLatitudeBestReading() != null
					&& meteringPoint.getLocationGpsLatitudeBestReading()
							.length() > 0) {
				tmpXml.append(" gpsLatitudeBestReading=\"");
				tmpXml.append(meteringPoint.getLocationGpsLatitudeBestReading());
				tmpXml.append("\"");
				doExport = true;
			}
			if (meteringPoint.getLocationGpsAltitudeBestReading() != null
					&& meteringPoint.getLocationGpsAltitudeBestReading()
							.length() > 0) {
				tmpXml.append(" gpsAltitudeBestReading=\"");
				tmpXml.append(meteringPoint.getLocationGpsAltitudeBestReading());
				tmpXml.append("\"");
				doExport = true;
			}
			if (meteringPoint.getLocationAdditionalInfo() != null
					&& meteringPoint.getLocationAdditionalInfo().length() > 0) {
				tmpXml.append(" additionalInfo=\"");
				tmpXml.append(escapeXml(meteringPoint.getLocationAdditionalInfo()));
				tmpXml.append("\"");
				doExport = true;
			}
			tmpXml.append("/>\n");

			// Export customer if filled with new data.
			tmpXml.append("\t\t\t\t<customer storageId=\"");
			tmpXml.append(meteringPoint.getCustomerId());
			tmpXml.append("\"");
			if (meteringPoint.getCustomerAdditionalInfo() != null
					&& meteringPoint.getCustomerAdditionalInfo().length() > 0) {
				tmpXml.append(" additionalInfo=\"");
				tmpXml.append(escapeXml(meteringPoint.getCustomerAdditionalInfo()));
				tmpXml.append("\"");
				doExport = true;
			}
			tmpXml.append("/>\n");

			tmpXml.append("\t\t\t</meteringPoint>\n");
			
			// tmpXml is built for every point that passed the skip check and is dropped here when
			// no condition set doExport.
			if (doExport) {
				// Only when a regular tour has been changed or 
				// whenever we have a replacement tour, we export the data.
				xml.append(tmpXml);
			}
		}

		// An empty buffer means no point qualified, and the caller then leaves this tour out of
		// the tdp block entirely.
		if (xml.length() > 0) {

			StringBuffer completeXML = new StringBuffer(tour
					.getMeteringPointCounter()
					* 300 + 100);

			completeXML.append("\t\t<readingTour");
			completeXML.append(" storageId=\"");
			completeXML.append(tour.getTourId());
			completeXML.append("\"");
			completeXML.append(" tourName=\"");
			completeXML.append(escapeXml(String.valueOf(tour.getTourName()))).append("\" ");
			completeXML.append("replacementTour=\"");
			completeXML.append(tour.isReplacementTour()).append("\">\n");
			completeXML.append(xml);
			completeXML.append("\t\t</readingTour>\n");

			return completeXML;
		}

		return new StringBuffer();
	}

	/**
	 * Writes a replacementMeter element with one message whose class is repl_not_possible.
	 * followed by the lower-cased result, e.g. Blocked gives repl_not_possible.blocked. Only the
	 * result other, in any case, adds an escaped furtherDescription. Each line starts with feed as
	 * indentation, and null counts as none.
	 */
	private void appendMeterReplacementResult(
			final MeterReplacement meterreplacement, 
			final StringBuffer tmpXml,
			String feed) {
		if (feed == null) feed = new String(); 
		// add replacement meter 
		if (meterreplacement != null && meterreplacement.getResult() != null
				&& meterreplacement.getResult().length() > 0) {
			// write the replacement meter data
			tmpXml.append(new StringBuffer(feed).append("<replacementMeter>\n").toString());
			
			tmpXml.append(new StringBuffer(feed).append("\t<message messageClass=\"").toString());
			tmpXml.append(new StringBuffer("repl_not_possible.").append(meterreplacement.getResult().toLowerCase()).append("\"").toString());
			if (meterreplacement.getResult().equalsIgnoreCase("other")) {
				tmpXml.append(" furtherDescription=\"");
				tmpXml.append(new StringBuffer(escapeXml(String.valueOf(meterreplacement.getFurtherInfo()))).append("\"/>\n").toString());
			} else {
				tmpXml.append("/>\n"); // end xml tag
			}
			tmpXml.append(new StringBuffer(feed).append("</replacementMeter>\n").toString());
		}
	}

	/**
	 * Escapes the characters that are not allowed inside xml attribute
	 * values or text.
	 */
	private static String escapeXml(final String text) {
		// Null passes through as null; the callers here either check for null first or pass
		// String.valueOf output.
		if (text == null) {
			return null;
		}
		StringBuffer escaped = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// Each of the five XML special characters becomes its entity and all others are copied
			// as is, e.g. Tom & "Jerry" becomes Tom &amp; &quot;Jerry&quot;.
			switch (c) {
			case '&':
				escaped.append("&amp;");
				break;
			case '<':
				escaped.append("&lt;");
				break;
			case '>':
				escaped.append("&gt;");
				break;
			case '"':
				escaped.append("&quot;");
				break;
			case '\'':
				escaped.append("&apos;");
				break;
			default:
				escaped.append(c);
			}
		}
		return escaped.toString();
	}

}
