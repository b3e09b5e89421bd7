package com.evnevan.edm.tour.reading.manager.exception;

/**
 * 
 * This exception might be used to inform interested parties that an
 * optimization of the tour that is calculated for replaced meters failed
 * because the tour is no replacement tour.
 * 
 */
public class TourIsNoReplacementTourException extends Exception {

	/**
	 * This fixed identifier keeps earlier serialized instances readable; changing it makes them
	 * incompatible.
	 */
	private static final long serialVersionUID = 6098033998917132495L;

	public TourIsNoReplacementTourException() {
		super();
	}

}
