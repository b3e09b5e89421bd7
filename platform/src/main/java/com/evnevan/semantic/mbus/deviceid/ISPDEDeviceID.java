package com.evnevan.semantic.mbus.deviceid;

import com.evnevan.semantic.deviceid.IDeviceID;
import com.evnevan.semantic.medium.IMedium;

/**
 * identity of an SPDE meter
 */
public interface ISPDEDeviceID extends IDeviceID {

	IMedium getMedium();
}
