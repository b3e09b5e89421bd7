package com.evnevan.edm.replacement.osgi.internal;

import com.evnevan.base.osgi.AbstractS4Activator;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * The Class Activator.
 */
public class Activator extends AbstractS4Activator implements BundleActivator {
                                                                    
    /** The instance. */
    private static Activator instance;
                                                                      
    /**
     * Gets the single instance of Activator.
     *
     * @return single instance of Activator
     */
    public static Activator getInstance() {
       return instance;
    }
                                                                       
    /**
     * Start.
     *
     * @param context the context
     * @throws Exception the exception
     */
    public final void start(final BundleContext context) throws Exception {
       // The instance is set before super.start, so getInstance() already returns this activator
       // while the base class starts.
       instance = this;
       super.start(context);
    }
                                                                       
    /**
     * Stop.
     *
     * @param context the context
     * @throws Exception the exception
     */
    public final void stop(final BundleContext context) throws Exception {
       // The instance is cleared before super.stop. From here on getInstance() returns null, so
       // code that logs through it must not run after stop.
       instance = null;
       super.stop(context);
    }
}
