package com.evnevan.importexport.filter;

/**
 * Accepts the file names with the given extension (case ignored).
 */
public class FileFilter {

	private final String suffix;

	public FileFilter(final String extension) {
		this.suffix = "." + extension.toLowerCase(); //$NON-NLS-1$
	}

	public boolean accept(final String fileName) {
		return fileName.toLowerCase().endsWith(suffix);
	}
}
