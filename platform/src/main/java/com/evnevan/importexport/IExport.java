package com.evnevan.importexport;

import com.evnevan.importexport.context.AbstractExportContext;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * An export: writes the data to the target that the export context
 * describes.
 */
public interface IExport {

	void exportData(AbstractExportContext exportContext, Object data) throws Exception;

	void exportData(AbstractExportContext exportContext, Object data, IProgressMonitor progressMonitor) throws Exception;
}
