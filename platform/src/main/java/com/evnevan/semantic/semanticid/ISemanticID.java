package com.evnevan.semantic.semanticid;

/**
 * what a value means, e.g. ENERGY_MAIN, VOLUME_TARIF_1, TEMP_FLOW
 */
public interface ISemanticID {

	String getID();
}
