package com.evnevan.connect.application.mbus.telegram;

/**
 * a data record of an M-Bus telegram
 */
public interface IMBusValue {

	/**
	 * @return the sub-unit the record belongs to, 0 for the meter itself
	 */
	int getSubUnitNumber();
}
