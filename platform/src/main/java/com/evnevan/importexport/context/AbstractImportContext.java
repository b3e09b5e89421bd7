package com.evnevan.importexport.context;

/**
 * Where an import reads from (see AbstractTransferContext).
 */
public abstract class AbstractImportContext extends AbstractTransferContext {

	public int getImportType() {
		return type;
	}

	public void setImportType(final int importType) {
		this.type = importType;
	}
}
