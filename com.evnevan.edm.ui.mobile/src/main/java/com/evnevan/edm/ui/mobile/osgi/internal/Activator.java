/*
 * Keeps a static reference to the running bundle activator, so classes such as the save-as action
 * can reach services and logging through getInstance.
 */
package com.evnevan.edm.ui.mobile.osgi.internal;

import com.evnevan.base.osgi.AbstractS4Activator;

import org.osgi.framework.BundleContext;

/**
 * Plugin lifecycle class
 * 
 */
public class Activator extends AbstractS4Activator {

    /**
     * Only one activator is expected per bundle; the field is set in start and cleared in stop.
     */
    private static Activator instance;

    public static Activator getInstance() {
        return instance;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.osgi.framework.BundleActivator#start(org.osgi.framework.BundleContext)
     */
    public final void start(BundleContext context) throws Exception {
        // Set before super.start, so code that runs inside the base start can already call
        // getInstance.
        instance = this;
        super.start(context);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.osgi.framework.BundleActivator#stop(org.osgi.framework.BundleContext)
     */
    public final void stop(final BundleContext bundleContext) throws Exception {
        // Cleared before super.stop; after this point getInstance returns null to any caller that
        // still uses it.
        instance = null;
        super.stop(bundleContext);
    }
}
