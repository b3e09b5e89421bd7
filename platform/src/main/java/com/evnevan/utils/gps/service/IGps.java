package com.evnevan.utils.gps.service;

import com.evnevan.utils.gps.location.GpsLocation;

/**
 * the GPS receiver
 */
public interface IGps {

	/**
	 * @return true if the receiver could be claimed
	 */
	boolean claimGps() throws Exception;

	void releaseGps() throws Exception;

	/**
	 * @return true while claimed and with a position
	 */
	boolean getState() throws Exception;

	GpsLocation getLastAvailableLocation() throws Exception;
}
