/*
 * A java.util.concurrent.Semaphore with the given number of permits and the default non-fair
 * ordering.
 */
package com.evnevan.utils.concurrent;

import java.util.concurrent.Semaphore;

/**
 * a counting semaphore
 */
public class S4Semaphore extends Semaphore {

	private static final long serialVersionUID = 1L;

	public S4Semaphore(final int permits) {
		super(permits);
	}
}
