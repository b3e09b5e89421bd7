package com.evnevan.importexport.context;

/**
 * Where an export writes to (see AbstractTransferContext).
 */
public abstract class AbstractExportContext extends AbstractTransferContext {

	public int getExportType() {
		return type;
	}

	public void setExportType(final int exportType) {
		this.type = exportType;
	}
}
