/*
 * Declares the operations for saving meter readings, deleting them by id or by metering point, and
 * reading them back; getReading returns an untyped List.
 */
package com.evnevan.edm.reading.manager;

import com.evnevan.edm.reading.dao.MeterReading;

import java.util.List;

public interface IMeterReadingManager 
{
	public void storeReading(MeterReading reading) throws Exception;
	public void deleteReading(long id) throws Exception;
	public void deleteReadingByMeteringPoint(long id) throws Exception;
	public List getReading(long meteringPointId) throws Exception;
	public MeterReading getLastReading(long meteringPointId) throws Exception;
}
