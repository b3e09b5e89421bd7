package com.evnevan.semantic.medium;

import com.evnevan.semantic.SemanticsException;

/**
 * The known media, by id.
 */
public interface IMediumProvider {

	/**
	 * @throws SemanticsException
	 *             for an unknown id
	 */
	IMedium getMediumByID(String id) throws SemanticsException;
}
