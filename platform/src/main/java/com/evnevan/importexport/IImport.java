package com.evnevan.importexport;

import com.evnevan.importexport.context.AbstractImportContext;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * An import: reads the data that the import context describes and returns
 * what it parsed.
 */
public interface IImport {

	Object importData(AbstractImportContext importContext) throws Exception;

	Object importData(AbstractImportContext importContext, IProgressMonitor progressMonitor) throws Exception;
}
