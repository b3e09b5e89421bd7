package com.evnevan.stubs.receiver;

import com.evnevan.base.osgi.AbstractS4Activator;
import com.evnevan.base.osgi.internal.Activator;
import com.evnevan.connect.application.radio.IRadioTelegramInterpreter;
import com.evnevan.connect.application.radio.RadioKey;
import com.evnevan.device.proxy.bluetooth.receiver.IBluetoothReceiverProxy;
import com.evnevan.semantic.deviceid.IDeviceID;
import com.evnevan.semantic.meteringpoint.IMeteringPoint;
import com.evnevan.semantic.meteringpoint.IMeteringPointProvider;
import com.evnevan.utils.hex.HexString;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import org.osgi.service.component.ComponentContext;

/**
 * Stand-in for the Bluetooth radio receiver of the handheld. While started it
 * reads the telegrams appended to the file receiver.txt in the data folder, one
 * a line: the wireless M-Bus telegram in hex (format A without CRCs, from the
 * L-field on), optionally followed by a blank and the RSSI in dBm. Each one is
 * decoded by the platform's telegram interpreter with the registered meters'
 * keys and the default keys and interpreted by its metering point provider;
 * the observers get the List of IMeteringPoint of the lines read together.
 * Only registered meters are reported unless storeAllMeter is on; with
 * storeOnlyBestRssi a meter is reported again only with a better RSSI.
 */
public class BluetoothReceiverProxyStub extends Observable implements IBluetoothReceiverProxy, Runnable {

	/** the file the telegrams are appended to */
	public static final File TELEGRAMS = new File(AbstractS4Activator.DATA_PATH, "receiver.txt"); //$NON-NLS-1$

	private IRadioTelegramInterpreter interpreter = null;

	private IMeteringPointProvider meteringPointProvider = null;

	private final List defaultKeys = new ArrayList();

	private final Map meterKeys = new HashMap();

	private final Map bestRssi = new HashMap();

	private boolean storeAll = false;

	private boolean onlyBestRssi = false;

	private boolean interpret = true;

	private boolean errors = false;

	private Thread reader = null;

	/** the length of the file read so far */
	private long position = 0;

	protected void activate(final ComponentContext context) {
		interpreter = (IRadioTelegramInterpreter) context.locateService("radioTelegramInterpreter"); //$NON-NLS-1$
		meteringPointProvider = (IMeteringPointProvider) context.locateService("meteringPointProvider"); //$NON-NLS-1$
	}

	protected void deactivate(final ComponentContext context) {
		stop();
	}

	public synchronized void start() {
		if (reader == null) {
			errors = false;
			position = TELEGRAMS.length();
			reader = new Thread(this, "receiver stand-in"); //$NON-NLS-1$
			reader.setDaemon(true);
			reader.start();
		}
	}

	/**
	 * stops reading; the default keys are given again at the next start
	 */
	public synchronized void stop() {
		reader = null;
		defaultKeys.clear();
	}

	public synchronized int getStatus() {
		return reader == null ? STATUS_STOPPED : STATUS_RUNNING;
	}

	public boolean receiveErrors() {
		return errors;
	}

	public synchronized void addDefaultRadioKey(final byte[] key) {
		defaultKeys.add(new RadioKey(key));
	}

	public synchronized void registerMeter(final IDeviceID deviceId, final byte[] key) {
		meterKeys.put(deviceId.getDeviceSerialNumber(), key);
	}

	public synchronized void unregisterMeter(final IDeviceID deviceId) {
		meterKeys.remove(deviceId.getDeviceSerialNumber());
	}

	public synchronized void storeAllMeter(final boolean all) {
		storeAll = all;
	}

	public synchronized void storeOnlyBestRssi(final boolean best) {
		onlyBestRssi = best;
	}

	public synchronized void interpretTelegram(final boolean interpretValues) {
		interpret = interpretValues;
	}

	public synchronized void clear() {
		meterKeys.clear();
		bestRssi.clear();
	}

	/**
	 * reads the lines appended since the start
	 */
	public void run() {
		while (getStatus() == STATUS_RUNNING && reader == Thread.currentThread()) {
			try {
				if (TELEGRAMS.length() < position) {
					position = 0;
				}
				if (TELEGRAMS.length() > position) {
					position += read(position);
				}
				Thread.sleep(200);
			} catch (IOException e) {
				errors = true;
				setChanged();
				notifyObservers();
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/**
	 * @return the number of bytes of the whole lines read
	 */
	private int read(final long from) throws IOException {
		byte[] bytes;
		try (RandomAccessFile file = new RandomAccessFile(TELEGRAMS, "r")) { //$NON-NLS-1$
			file.seek(from);
			bytes = new byte[(int) (file.length() - from)];
			file.readFully(bytes);
		}
		String text = new String(bytes, "ISO-8859-1"); //$NON-NLS-1$
		int end = text.lastIndexOf('\n') + 1;
		List received = new ArrayList();
		String[] lines = text.substring(0, end).split("\n"); //$NON-NLS-1$
		for (int i = 0; i < lines.length; i++) {
			IMeteringPoint point = receive(lines[i].trim());
			if (point != null) {
				received.add(point);
			}
		}
		if (!received.isEmpty()) {
			setChanged();
			notifyObservers(received);
		}
		return end;
	}

	/**
	 * @return the metering point of the telegram line, or null if it is not to
	 *         be reported
	 */
	private synchronized IMeteringPoint receive(final String line) {
		if (line.length() == 0) {
			return null;
		}
		String[] parts = line.split("\\s+"); //$NON-NLS-1$
		List keys = new ArrayList();
		for (Iterator it = meterKeys.values().iterator(); it.hasNext();) {
			byte[] key = (byte[]) it.next();
			if (key != null && key.length > 0) {
				keys.add(new RadioKey(key));
			}
		}
		keys.addAll(defaultKeys);
		try {
			int rssi = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
			meteringPointProvider.setFastMode(!interpret);
			IMeteringPoint point = meteringPointProvider.getMeteringPoint(interpreter.interpret(
					HexString.getByteArray(parts[0]), rssi, keys));
			String meter = point.getDevices()[0].getDeviceID().getDeviceSerialNumber();
			Integer best = (Integer) bestRssi.get(meter);
			if (!storeAll && !meterKeys.containsKey(meter) || onlyBestRssi && best != null && best.intValue() >= rssi) {
				return null;
			}
			bestRssi.put(meter, Integer.valueOf(rssi));
			return point;
		} catch (Exception e) {
			Activator.getInstance().log(1, this, line + ": " + e); //$NON-NLS-1$
			return null;
		}
	}
}
