package com.evnevan.edm.tour.reading.manager.exception;

/**
 * This Exception is thrown to indicate that the receiver hasn't been started.
 * 
 */
public class ReceiverNotStartedException extends Exception {

	/**
	 * Changing this identifier breaks deserialization of instances written with the old value.
	 */
	private static final long serialVersionUID = 4554272458575460549L;

	public ReceiverNotStartedException() {
		super();
	}
}
