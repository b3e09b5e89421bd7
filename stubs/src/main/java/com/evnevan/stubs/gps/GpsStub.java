package com.evnevan.stubs.gps;

import com.evnevan.configuration.preference.IS4PreferenceContext;
import com.evnevan.configuration.preference.IS4PreferenceStore;
import com.evnevan.configuration.preference.impl.S4PreferenceContext;
import com.evnevan.utils.gps.location.GpsLocation;
import com.evnevan.utils.gps.service.IGps;

import org.eclipse.jface.preference.IPreferenceStore;
import org.osgi.service.component.ComponentContext;

/**
 * Stand-in for the GPS receiver of the handheld: it can be claimed while the
 * "gps" settings hold a position (latitude, longitude, altitude), and that is
 * the position it reports.
 */
public class GpsStub implements IGps {

	private IS4PreferenceStore configuration = null;

	private boolean claimed = false;

	protected void activate(final ComponentContext context) {
		configuration = (IS4PreferenceStore) context.locateService("configurationService"); //$NON-NLS-1$
	}

	public boolean claimGps() throws Exception {
		claimed = settings().getString("latitude").length() > 0; //$NON-NLS-1$
		return claimed;
	}

	public void releaseGps() {
		claimed = false;
	}

	public boolean getState() {
		return claimed;
	}

	public GpsLocation getLastAvailableLocation() throws Exception {
		IPreferenceStore settings = settings();
		return new GpsLocation(settings.getDouble("latitude"), settings.getDouble("longitude"), //$NON-NLS-1$ //$NON-NLS-2$
				settings.getDouble("altitude")); //$NON-NLS-1$
	}

	private IPreferenceStore settings() throws Exception {
		IS4PreferenceContext context = new S4PreferenceContext();
		context.setScope(0);
		context.setName("gps"); //$NON-NLS-1$
		context.setEncrypted(false);
		return configuration.load(context);
	}
}
