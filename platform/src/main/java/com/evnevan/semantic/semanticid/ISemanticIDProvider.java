package com.evnevan.semantic.semanticid;

import com.evnevan.semantic.medium.IMedium;

/**
 * the semantic ids
 */
public interface ISemanticIDProvider {

	/**
	 * @return the semantic id, or null if unknown
	 */
	ISemanticID getSemanticID(String id);

	/**
	 * @return the main semantic id of meters of the medium, or null
	 */
	ISemanticID getSemanticID(IMedium medium);
}
