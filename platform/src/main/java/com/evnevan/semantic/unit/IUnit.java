package com.evnevan.semantic.unit;

/**
 * a physical unit
 */
public interface IUnit {

	String getID();

	String getName();
}
