/*
 * Declares single-record lookups of a meter replacement by its own id, by old metering point id or
 * by new metering point id, each throwing PersistencyException.
 */
package com.evnevan.edm.replacement.dao;

import com.evnevan.persistency.db.connect.IS4DatabaseAccessObject;
import com.evnevan.persistency.exception.PersistencyException;

public interface IMeterReplacementDao extends IS4DatabaseAccessObject {

	public MeterReplacement findMeterReplacementByID(long id)
			throws PersistencyException;

	public MeterReplacement findMeterReplacementByOldMeteringpointID(
			long oldmeterid) throws PersistencyException;

	public MeterReplacement findMeterReplacementByNewMeteringpointID(
			long newmeterid) throws PersistencyException;
}
