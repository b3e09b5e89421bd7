package com.evnevan.edm.ui.mobile.view.reading.details.internal;

/**
 * A row of a detail tab table: key (column 0) and value (column 1).
 */
public class TabTableData {

	/**
	 * Both fields start null, so a row with no key or value set returns null from its getter.
	 */
	private String key = null;

	private String value = null;

	public final String getKey() {
		return key;
	}

	public final void setKey(final String key) {
		this.key = key;
	}

	public final String getValue() {
		return value;
	}

	public final void setValue(final String value) {
		this.value = value;
	}
}
