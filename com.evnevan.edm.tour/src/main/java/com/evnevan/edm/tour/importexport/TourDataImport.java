/*
 * Parses an imported tdp XML document into a list of tours through a SAX handler that receives the
 * progress monitor and medium mapper. activate stores the mapper, and parseXml passes it to each
 * new handler.
 */
package com.evnevan.edm.tour.importexport;

import com.evnevan.edm.tour.importexport.sax.internal.TdpHandler;
import com.evnevan.edm.tour.osgi.internal.Activator;
import com.evnevan.importexport.IImport;
import com.evnevan.importexport.context.AbstractImportContext;
import com.evnevan.importexport.impl.AbstractImport;
import com.evnevan.semantic.mbus.medium.IMBusMediumMapper;
import com.evnevan.targetdeviceid.ITargetDeviceId;
import com.evnevan.utils.crypt.ICrypt;

import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.eclipse.core.runtime.IProgressMonitor;
import org.osgi.service.component.ComponentFactory;
import org.osgi.service.log.LogService;
import org.xml.sax.InputSource;

/**
 * Import class for the tour data tdp format.
 * 
 */
public class TourDataImport extends AbstractImport implements
		IImport {

	/**
	 * Handed to every handler built by parseXml; null between deactivate and the next activate.
	 */
	private IMBusMediumMapper mediummapper;
	
	public final void activate(final ComponentFactory ftpFactory,
			final ComponentFactory httpFactory, final ICrypt crypt, 
			final ITargetDeviceId targetDeviceId, final IMBusMediumMapper mediummapper) {
		super.activate(ftpFactory, httpFactory, crypt, targetDeviceId);
		
		this.mediummapper = mediummapper;
	}

	public final void deactivate() {
		this.mediummapper = null;
		super.deactivate();
	}

	@Override
	protected final List parseXml(final InputSource is,
			final AbstractImportContext context,
			final IProgressMonitor progressMonitor) throws Exception {
		// A fresh handler per call, so the tours of one import never mix with another's.
		TdpHandler tdpHandler = new TdpHandler(progressMonitor, this.mediummapper);
		SAXParserFactory saxFactory = SAXParserFactory.newInstance();
		// Do not resolve external entities of the imported document.
		saxFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		saxFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		SAXParser saxParser = saxFactory.newSAXParser();
		Activator.getInstance().log(LogService.LOG_DEBUG, this, "TDI - Parsing XML"); 
		// Returns only after the whole document has been read, so the handler's tours are complete
		// when read below.
		saxParser.parse(is, tdpHandler);

		return tdpHandler.getTours();
	}

}
