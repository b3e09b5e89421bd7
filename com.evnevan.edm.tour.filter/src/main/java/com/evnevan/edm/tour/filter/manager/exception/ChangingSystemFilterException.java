/*
 * Thrown when a filter flagged as a system filter is to be saved or deleted.
 */
package com.evnevan.edm.tour.filter.manager.exception;

public class ChangingSystemFilterException extends Exception {

	private static final long serialVersionUID = 233579127029388571L;

}
