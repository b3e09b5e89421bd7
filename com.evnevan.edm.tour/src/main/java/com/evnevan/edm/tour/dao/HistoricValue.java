/*
 * Plain mutable holder for one recorded metering point reading: a numeric value with its unit,
 * semantic id, acquisition type and reading time, tied to a metering point by id and to its own
 * database row by id; HistoricValueDao fills it from result sets and writes it back.
 */
package com.evnevan.edm.tour.dao;

import com.evnevan.persistency.dao.IS4DatabasePersistentObject;

import java.util.Calendar;

/**
 * Historic metering point value object.
 * 
 */
@SuppressWarnings("PMD")
public class HistoricValue implements IS4DatabasePersistentObject
{
	/**
	 * Zero marks an object not yet stored: HistoricValueDao.save inserts when id is 0 and updates
	 * otherwise, then sets the generated key here.
	 */
	private long id = 0;
	private long meteringPointId = 0;
	private double value = 0;
	private String semanticId = null;
	private String acquisitionType = "";
	private String unit = null;
	private Calendar readingDate = null;

	public final void setId(long id)
	{
		this.id = id;
	}

	public final long getId()
	{
		return id;
	}

	public final long getMeteringPointId()
	{
		return meteringPointId;
	}

	public final double getValue()
	{
		return value;
	}

	public final String getSemanticId()
	{
		return semanticId;
	}

	public final String getAcquisitionType()
	{
		return acquisitionType;
	}

	public final String getUnit()
	{
		return unit;
	}

	public final Calendar getReadingDate()
	{
		return readingDate;
	}

	public final void setMeteringPointId(long meteringPointId)
	{
		this.meteringPointId = meteringPointId;
	}

	public final void setValue(double value)
	{
		this.value = value;
	}

	public final void setSemanticId(String semanticId)
	{
		this.semanticId = semanticId;
	}

	public final void setAcquisitionType(String acquisitionType)
	{
		this.acquisitionType = acquisitionType;
	}

	public final void setUnit(String unit)
	{
		this.unit = unit;
	}

	public final void setReadingDate(Calendar readingDate)
	{
		this.readingDate = readingDate;
	}
}
