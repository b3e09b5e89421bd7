package com.evnevan.device.proxy.bluetooth.receiver;

import com.evnevan.semantic.deviceid.IDeviceID;

import java.util.Observer;

/**
 * the radio receiver. While started it notifies its observers with a List of
 * IMeteringPoint for the telegrams it receives.
 */
public interface IBluetoothReceiverProxy {

	int STATUS_STOPPED = 0;

	int STATUS_RUNNING = 4;

	void start() throws Exception;

	void stop() throws Exception;

	/**
	 * @return STATUS_STOPPED or STATUS_RUNNING
	 */
	int getStatus();

	/**
	 * @return true if receiving failed since the start
	 */
	boolean receiveErrors();

	/**
	 * adds a key tried on every encrypted telegram
	 */
	void addDefaultRadioKey(byte[] key) throws Exception;

	/**
	 * @param key
	 *            the meter's own key, or null
	 */
	void registerMeter(IDeviceID deviceId, byte[] key);

	void unregisterMeter(IDeviceID deviceId);

	/**
	 * @param all
	 *            true: report every meter heard, false: only registered ones
	 */
	void storeAllMeter(boolean all);

	/**
	 * @param best
	 *            true: report a meter again only with a better signal
	 */
	void storeOnlyBestRssi(boolean best) throws Exception;

	/**
	 * @param interpret
	 *            false: report the devices without their values
	 */
	void interpretTelegram(boolean interpret) throws Exception;

	/**
	 * forgets the registered meters and the meters heard
	 */
	void clear();

	void addObserver(Observer observer) throws Exception;

	void deleteObservers();
}
