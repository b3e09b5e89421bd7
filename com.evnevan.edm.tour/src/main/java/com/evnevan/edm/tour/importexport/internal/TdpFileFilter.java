/*
 * Configures the shared FileFilter base with the fixed string "tdp" and adds no behaviour of its
 * own.
 */
package com.evnevan.edm.tour.importexport.internal;

import com.evnevan.importexport.filter.FileFilter;

public class TdpFileFilter extends FileFilter {

	public TdpFileFilter() {
		super("tdp");
	}
}
