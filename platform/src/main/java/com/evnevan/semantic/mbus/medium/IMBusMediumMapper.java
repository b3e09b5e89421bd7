package com.evnevan.semantic.mbus.medium;

import com.evnevan.semantic.SemanticsException;
import com.evnevan.semantic.medium.IMedium;

/**
 * The medium of an M-Bus device type byte (EN 13757-3).
 */
public interface IMBusMediumMapper {

	/**
	 * @throws SemanticsException
	 *             for a device type that has no medium here
	 */
	IMedium getMedium(byte mbusMedium) throws SemanticsException;
}
