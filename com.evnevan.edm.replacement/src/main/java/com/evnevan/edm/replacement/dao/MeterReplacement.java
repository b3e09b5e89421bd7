/*
 * Holds one meter replacement record as a plain bean, with a mandatory old metering point id and
 * optional new metering point id, replacement time, result and further info.
 */
package com.evnevan.edm.replacement.dao;

import com.evnevan.persistency.dao.IS4DatabasePersistentObject;

public class MeterReplacement implements IS4DatabasePersistentObject {

	/**
	 * Zero means the record is not yet stored, which makes MeterReplacementDao.save insert and
	 * then set the generated id.
	 */
	private long id;
	private long oldmeteringpointid;
	/**
	 * Boxed so that null can mean no new metering point, which is written to the database as SQL
	 * NULL.
	 */
	private Long newmeteringpointid;
	/**
	 * Epoch milliseconds, converted to and from java.sql.Timestamp by the DAO; null when no date
	 * is set.
	 */
	private Long replacementdate;
	private String result;
	private String furtherInfo;

	
	/**
	 * @return the furtherInfo
	 */
	public String getFurtherInfo() {
		return furtherInfo;
	}

	/**
	 * @param furtherInfo the furtherInfo to set
	 */
	public void setFurtherInfo(String furtherInfo) {
		this.furtherInfo = furtherInfo;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getOldMeteringpointID() {
		return oldmeteringpointid;
	}

	public void setOldMeteringpointID(long oldmeteringpointid) {
		this.oldmeteringpointid = oldmeteringpointid;
	}

	public Long getNewMeteringpointID() {
		return newmeteringpointid;
	}

	public void setNewMeteringpointID(Long newmeteringpointid) {
		this.newmeteringpointid = newmeteringpointid;
	}

	public Long getReplacementDate() {
		return replacementdate;
	}

	public void setReplacementDate(Long replacementdate) {
		this.replacementdate = replacementdate;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

}
