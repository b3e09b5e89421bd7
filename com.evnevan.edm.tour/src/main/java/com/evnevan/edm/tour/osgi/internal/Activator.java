package com.evnevan.edm.tour.osgi.internal;

import com.evnevan.base.osgi.AbstractS4Activator;

import org.osgi.framework.BundleContext;

/**
 * This class is the top-level activator implementation for this bundle.
 * <p>
 * With its static property accessor <i>getInstance()</i> it is used to get the
 * loaded <b>OSGi bundle</b> activator, e.g. for logging.
 * </p>
 * <p>
 * To fullfill this the {@link AbstractS4Activator} is derived and {@link
 * Activator#start(BundleContext) } and {@link Activator#stop(BundleContext) }
 * are implemented to maintain the static <i>instance</i> property.
 * </p>
 */
public class Activator extends AbstractS4Activator {
  /** This property keeps the loaded S4Activator derived instance
   * {@link org.osgi.framework.BundleActivator}. It is maintained by
   * {@link Activator#start(BundleContext)}
   * and {@link Activator#stop(BundleContext)}
   */
  private static Activator instance = null;

  /**
   * This method returns the OSGi {@link org.osgi.framework.BundleActivator}
   * instance of the running bundle.
   * @return static  activator instance
   */
  public static Activator getInstance() {
    // Returns null before start has run and after stop has run. Callers such as the error logging
    // in the service components therefore work only while this bundle is started.
    return instance;
  }

  /**
   * The {@link AbstractS4Activator#start(BundleContext)} implementation is
   * extended for setting the static <i>instance</i> property so that the
   * Activator is accessible in this bundle.
   * @param context the running bundle context
   * @throws Exception on every startup failure
   */
  public final void start(final BundleContext context) throws Exception {

    // Set before super.start, so any code in this bundle that the base start reaches can already
    // get the activator through getInstance.
    Activator.instance = this;
    super.start(context);
  }

  /**
   * With the init of the {@link AbstractS4Activator#stop(BundleContext)}
   * implementation static <i>instance</i> property is cleared.
   * @param context the running bundle context
   * @throws Exception on every stop failure
   */
  @Override
  public final void stop(final BundleContext context) throws Exception {
    // Cleared before super.stop, so getInstance returns null during the base stop work.
    Activator.instance = null;
    super.stop(context);
  }
}
