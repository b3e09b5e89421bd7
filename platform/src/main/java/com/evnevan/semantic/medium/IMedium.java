package com.evnevan.semantic.medium;

/**
 * What a meter measures (water, heat, ...): an id stored with the metering
 * point and a name to show.
 */
public interface IMedium {

	String getID();

	String getName();
}
