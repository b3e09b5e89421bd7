package com.evnevan.targetdeviceid;

/**
 * The id of this handheld, used in export file names and FTP paths.
 */
public interface ITargetDeviceId {

	String getDeviceId();
}
