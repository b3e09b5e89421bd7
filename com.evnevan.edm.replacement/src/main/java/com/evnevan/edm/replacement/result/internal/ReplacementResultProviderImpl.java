/*
 * Loads result classes lazily from a resource bundle into a map of upper-cased keys to names, and
 * answers lookups over it. activate must run first to set the bundle name, and falls back to the
 * default name. Each getter then calls init, which builds the map and the key and value arrays
 * once. deactivate drops the map, so the first call after the next activation reloads it.
 */
package com.evnevan.edm.replacement.result.internal;

import com.evnevan.edm.replacement.osgi.internal.Activator;
import com.evnevan.edm.replacement.result.IMeterReplacementResultProvider;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.osgi.service.log.LogService;

public class ReplacementResultProviderImpl implements IMeterReplacementResultProvider {
	public static final String RESOURCENAME = "lang.result";
	private String resourcename;

	private HashMap resultClasses;
	private String[] resultClassKeys;
	private String[] resultClassValues;

	/**
	 * Runs only while the map is null, so the bundle is read once per activation. It is
	 * synchronized so that two first calls at once don't both build the map. Entries with an empty
	 * key or name are dropped.
	 */
	private synchronized void init() {
		if (this.resultClasses == null) {
			ResourceBundle resource = ResourceBundle.getBundle(this.resourcename);
			Enumeration keys = resource.getKeys();
			String rawId, id, name;
			this.resultClasses = new HashMap(10);

			while (keys.hasMoreElements()) {
				rawId = (String) keys.nextElement();
				if (rawId == null) {
					continue;
				}
				// keys are stored upper case, but looked up in the bundle as written
				id = rawId.toUpperCase().intern();
				try {
					name = resource.getString(rawId);
					if (name == null) {
						continue;
					}
					name = name.intern();
					if (id.length() > 0 && name.length() > 0) {
						this.resultClasses.put(id, name);
					}
				} catch (MissingResourceException e) {
					Activator.getInstance().log(LogService.LOG_ERROR, this, e);
				}
			}
			// HashMap walks keySet and values in the same order, so keys[i] pairs with values[i];
			// that order is otherwise unspecified.
			this.resultClassKeys = (String[]) this.resultClasses.keySet().toArray(new String[this.resultClasses.size()]);
			this.resultClassValues = (String[]) this.resultClasses.values().toArray(new String[this.resultClasses.size()]);
		}
	}

	/**
	 * DS-Callback
	 * 
	 * @param resourcename
	 */
	public final void activate(String resourcename) {
		this.resourcename = resourcename;
		if (this.resourcename == null) {
			this.resourcename = ReplacementResultProviderImpl.RESOURCENAME;
		}
	}

	/**
	 * DS-Callback
	 */
	public final void deactivate() {
		// The key and value arrays are kept until init rebuilds them.
		if (this.resultClasses != null) {
			this.resultClasses.clear();
			this.resultClasses = null;
		}
		this.resourcename = null;
	}

	public final String[] getResultClassKeys() {
		init();
		return this.resultClassKeys;
	}

	public final String[] getResultClassValues() {
		init();
		return this.resultClassValues;
	}

	/**
	 * @return the resultClasses
	 */
	public final HashMap getResultClasses() {
		init();
		return this.resultClasses;
	}

	/**
	 * Does a reverse lookup by scanning every key and comparing interned strings, so a match is by
	 * content. If several keys share the value, the first key found is returned; if none does, it
	 * returns null.
	 */
	public final String getResultClassKey(String value) {
		if (value == null) {
			return null;
		}
		init();
		if (this.resultClasses.containsValue(value)) {
			Iterator it = this.resultClasses.keySet().iterator();
			String key, val;
			while (it.hasNext()) {
				key = it.next().toString();
				if (key == null) {
					continue;
				}
				key = key.intern();
				val = (String) this.resultClasses.get(key);
				if (val == null) {
					continue;
				}
				val = val.intern();
				if (value.intern() == val) {
					return key;
				}
			}
			return null;
		}
		return null;
	}

	public final String getResultClassValue(String key) {
		if (key == null) {
			return null;
		}
		init();
		// The key is upper-cased to match how init stored it, so "ok" finds the entry stored as
		// "OK".
		String tmpKey = key.toUpperCase().intern();
		if (this.resultClasses.containsKey(tmpKey)) {
			return (String) this.resultClasses.get(tmpKey);
		}
		return null;
	}
}
