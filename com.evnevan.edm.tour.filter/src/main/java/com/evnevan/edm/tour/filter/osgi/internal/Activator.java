package com.evnevan.edm.tour.filter.osgi.internal;

import com.evnevan.base.osgi.AbstractS4Activator;

import org.osgi.framework.BundleContext;

public class Activator extends AbstractS4Activator {

	private static Activator instance;

	/**
	 * @return the currently started activator, or null when the bundle is
	 *         stopped
	 */
	public static Activator getInstance() {
		return instance;
	}

	/*
	 * @see com.evnevan.base.osgi.AbstractS4Activator#start(org.osgi.framework.BundleContext)
	 */
	@Override
	public final void start(final BundleContext context) throws Exception {
		// Set before super.start so anything reached from it can already find this activator
		// through getInstance().
		instance = this;
		super.start(context);
	}

	/*
	 * @see com.evnevan.base.osgi.AbstractS4Activator#stop(org.osgi.framework.BundleContext)
	 */
	@Override
	public final void stop(final BundleContext context) throws Exception {
		// Cleared first, so getInstance() returns null while the bundle stops and after it has
		// stopped.
		instance = null;
		super.stop(context);
	}
}
