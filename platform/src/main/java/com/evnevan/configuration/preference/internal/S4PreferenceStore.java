/*
 * Loads and saves a preference set as a JFace PreferenceStore. load first sets the bundle's plain
 * defaults, then reads the set's file from the data folder, decrypting it when the context is
 * encrypted. save writes the store's text into memory, encrypts it when asked, and writes the
 * whole file. Both use the crypt service set in activate, so encrypted sets need the component
 * active.
 */
package com.evnevan.configuration.preference.internal;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.osgi.framework.FrameworkUtil;
import org.osgi.service.component.ComponentContext;

import com.evnevan.base.osgi.AbstractS4Activator;
import com.evnevan.configuration.preference.IS4PreferenceContext;
import com.evnevan.configuration.preference.IS4PreferenceStore;
import com.evnevan.utils.crypt.ICrypt;

/**
 * The "configurationService": a preference set is the file &lt;name&gt;.properties
 * in the data folder, encrypted through the "aesCbcCryptService" when the
 * context says so. The defaults of a set ship in plain form with this bundle as
 * settings/&lt;name&gt;.properties.
 */
public class S4PreferenceStore implements IS4PreferenceStore {

	private static final byte[] KEY = "IZARmobile.prefs".getBytes(StandardCharsets.US_ASCII); //$NON-NLS-1$

	private static final String SUFFIX = ".properties"; //$NON-NLS-1$

	private ICrypt crypt = null;

	protected final void activate(final ComponentContext context) {
		// Stays null until activation; an encrypted load or save before then fails at the crypt
		// call.
		crypt = (ICrypt) context.locateService("aesCbcCryptService"); //$NON-NLS-1$
	}

	protected final void deactivate(final ComponentContext context) {
		crypt = null;
	}

	public final IPreferenceStore load(final IS4PreferenceContext context) throws IOException,
			GeneralSecurityException {
		PreferenceStore store = new PreferenceStore();
		// For a set named "gps" this is the bundle entry settings/gps.properties; a missing entry
		// gives null and simply no defaults.
		URL defaults = FrameworkUtil.getBundle(getClass()).getEntry("settings/" + context.getName() + SUFFIX); //$NON-NLS-1$
		if (defaults != null) {
			Properties properties = new Properties();
			InputStream in = defaults.openStream();
			try {
				properties.load(in);
			} finally {
				in.close();
			}
			for (Iterator i = properties.entrySet().iterator(); i.hasNext();) {
				Map.Entry entry = (Map.Entry) i.next();
				// Defaults go in first so the values loaded from the file below become current
				// values over them, and resetting a key falls back to these.
				store.setDefault((String) entry.getKey(), (String) entry.getValue());
			}
		}
		File file = file(context);
		if (file.exists()) {
			// Missing file: the store keeps only the defaults, and nothing is written until save.
			byte[] data = Files.readAllBytes(file.toPath());
			if (context.isEncrypted()) {
				data = crypt.decrypt(data, KEY);
			}
			// The bytes, once decrypted where needed, must be properties text for load to parse
			// them.
			store.load(new ByteArrayInputStream(data));
		}
		return store;
	}

	public final void save(final IPreferenceStore store, final IS4PreferenceContext context) throws IOException,
			GeneralSecurityException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		((PreferenceStore) store).save(out, context.getName());
		byte[] data = out.toByteArray();
		if (context.isEncrypted()) {
			data = crypt.encrypt(data, KEY);
		}
		File file = file(context);
		// Creates the data folder if missing, so the first save of a set can succeed.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), data);
	}

	private File file(final IS4PreferenceContext context) {
		return new File(AbstractS4Activator.DATA_PATH, context.getName() + SUFFIX);
	}
}
