package com.evnevan.importexport.context;

import com.evnevan.importexport.filter.FileFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Imports every file of some directories that the filter accepts.
 */
public class DirectoryImportContext extends AbstractImportContext {

	private final List directoryList = new ArrayList();

	private FileFilter filter = null;

	/**
	 * @return the directories (String) to read, to be filled by the caller
	 */
	public List getDirectoryList() {
		return directoryList;
	}

	public FileFilter getFilter() {
		return filter;
	}

	public void setFilter(final FileFilter filter) {
		this.filter = filter;
	}
}
