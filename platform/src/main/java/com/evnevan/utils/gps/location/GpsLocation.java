/*
 * Immutable GPS position whose latitude, longitude and altitude are fixed in the constructor, with
 * no range check on any of them.
 */
package com.evnevan.utils.gps.location;

/**
 * a GPS position
 */
public class GpsLocation {

	private final double latitude;

	private final double longitude;

	private final double altitude;

	public GpsLocation(final double latitude, final double longitude, final double altitude) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.altitude = altitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getAltitude() {
		return altitude;
	}
}
