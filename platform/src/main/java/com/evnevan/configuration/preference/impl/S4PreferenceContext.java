package com.evnevan.configuration.preference.impl;

import com.evnevan.configuration.preference.IS4PreferenceContext;

/**
 * A preference set by name; the program keeps one scope, the data folder.
 */
public class S4PreferenceContext implements IS4PreferenceContext {

	private int scope = 0;

	private String name = null;

	private boolean encrypted = false;

	public final void setScope(final int scope) {
		this.scope = scope;
	}

	public final void setName(final String name) {
		this.name = name;
	}

	public final String getName() {
		return name;
	}

	public final void setEncrypted(final boolean encrypted) {
		this.encrypted = encrypted;
	}

	public final boolean isEncrypted() {
		return encrypted;
	}
}
