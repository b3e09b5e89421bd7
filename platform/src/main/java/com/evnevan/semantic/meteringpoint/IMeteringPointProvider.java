package com.evnevan.semantic.meteringpoint;

import com.evnevan.connect.application.radio.IRadioTelegram;

/**
 * interprets radio telegrams
 */
public interface IMeteringPointProvider {

	/**
	 * @return the metering point the telegram tells of
	 */
	IMeteringPoint getMeteringPoint(IRadioTelegram telegram);

	/**
	 * @param fastMode
	 *            true: devices only, no values
	 */
	void setFastMode(boolean fastMode);
}
