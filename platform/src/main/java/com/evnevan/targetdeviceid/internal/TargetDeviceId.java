/*
 * Reads the handheld id from the "system" settings through the configuration service, which is
 * located on activation and cleared on deactivation.
 */
package com.evnevan.targetdeviceid.internal;

import com.evnevan.base.osgi.internal.Activator;
import com.evnevan.configuration.preference.IS4PreferenceContext;
import com.evnevan.configuration.preference.IS4PreferenceStore;
import com.evnevan.configuration.preference.impl.S4PreferenceContext;
import com.evnevan.targetdeviceid.ITargetDeviceId;

import org.osgi.service.component.ComponentContext;

/**
 * The "targetDeviceIdService": the id of this handheld is "deviceId" of the
 * "system" settings.
 */
public class TargetDeviceId implements ITargetDeviceId {

	private IS4PreferenceStore configuration = null;

	protected final void activate(final ComponentContext context) {
		configuration = (IS4PreferenceStore) context.locateService("configurationService"); //$NON-NLS-1$
	}

	protected final void deactivate(final ComponentContext context) {
		configuration = null;
	}

	/**
	 * Each call builds a context for the encrypted "system" settings at scope 0. Any failure is
	 * logged and gives an empty id, including a call made before activate or after deactivate,
	 * while configuration is null.
	 */
	public final String getDeviceId() {
		IS4PreferenceContext context = new S4PreferenceContext();
		context.setEncrypted(true);
		context.setScope(0);
		context.setName("system"); //$NON-NLS-1$
		try {
			return configuration.load(context).getString("deviceId"); //$NON-NLS-1$
		} catch (Exception e) {
			Activator.getInstance().log(1, this, e);
			return ""; //$NON-NLS-1$
		}
	}
}
