/*
 * Bundle activator that publishes the started instance through a static field, so other code in
 * this bundle can reach it through getInstance while the bundle is active.
 */
package com.evnevan.edm.tour.reading.osgi.internal;

import com.evnevan.base.osgi.AbstractS4Activator;

import org.osgi.framework.BundleContext;

public class Activator extends AbstractS4Activator {

  private static Activator instance;

  public Activator() {
    super();
  }

  /**
   * @return Activator Instance
   */
  public static Activator getInstance() {
    return instance;
  }

  @Override
  public final void start(final BundleContext context) throws Exception {
    instance = this;
    super.start(context);
  }

  @Override
  public final void stop(final BundleContext context) throws Exception {
    // Cleared before the base class stops, so getInstance returns null from the moment stopping
    // begins.
    instance = null;
    super.stop(context);
  }
}
