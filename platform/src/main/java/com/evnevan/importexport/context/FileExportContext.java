/*
 * Names the target of a file export: the directory, here or on the FTP server, and the file name,
 * which AbstractExport also uses as the zip entry name.
 */
package com.evnevan.importexport.context;

/**
 * Exports into one file of a directory, zipped where asked.
 */
public class FileExportContext extends AbstractExportContext {

	/**
	 * Stands for a local directory for file exports and a remote directory for FTP ones.
	 */
	private String baseDirectory = null;

	private String fileName = null;

	/**
	 * When true, the content is zipped before any encryption.
	 */
	private boolean zip = false;

	public String getBaseDirectory() {
		return baseDirectory;
	}

	public void setBaseDirectory(final String baseDirectory) {
		this.baseDirectory = baseDirectory;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(final String fileName) {
		this.fileName = fileName;
	}

	public boolean isZip() {
		return zip;
	}

	public void setZip(final boolean zip) {
		this.zip = zip;
	}
}
