package com.evnevan.edm.tour.reading.util.internal;

import org.eclipse.osgi.util.NLS;

/**
 * NLS Class for the TourReading Plugin
 */
public final class Messages {

  public static String STORE_TOUR;
  public static String STORE_READING;

  static {
    // Assigns each field the value of the same-named key in lang.tourreading.
    NLS.initializeMessages("lang.tourreading", Messages.class);
  }

}
