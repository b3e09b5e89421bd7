package com.evnevan.lookandfeel.rendering;

/**
 * renders the object of a list entry as its text
 */
public interface IStringRenderer {

	String toString(Object object);
}
