package com.evnevan.izarmobile.tests.radio;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Arrays;
import java.util.concurrent.Callable;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.evnevan.base.osgi.AbstractS4Activator;
import com.evnevan.utils.hex.HexString;


/**
 * wireless M-Bus telegrams for the tests, fed to the receiver stand-in, and
 * settings
 */
public final class Telegrams {

	/** energy 12345 kWh, volume 54.321 m3, energy at the due date 12000 kWh */
	public static final String HEAT_RECORDS = "040639300000041331D400004406E02E0000";

	/** the file the receiver stand-in reads */
	public static final File FILE = new File(AbstractS4Activator.DATA_PATH, "receiver.txt");

	private Telegrams() {
	}

	/**
	 * @return a short-header telegram (format A without CRCs) of a meter of
	 *         manufacturer EVN, AES-CBC encrypted (mode 5) when a key is given
	 */
	public static byte[] telegram(final String meter, final int version, final int deviceType, final int status,
			final String records, final byte[] key) throws Exception {
		byte[] data = HexString.getByteArray(records);
		byte[] address = HexString.getByteArray("CE16" + meter.substring(6, 8) + meter.substring(4, 6)
				+ meter.substring(2, 4) + meter.substring(0, 2) + String.format("%02X%02X", version, deviceType));
		int blocks = 0;
		if (key != null) {
			byte[] plain = new byte[(data.length + 2 + 15) / 16 * 16];
			Arrays.fill(plain, (byte) 0x2F);
			System.arraycopy(data, 0, plain, 2, data.length);
			byte[] iv = new byte[16];
			System.arraycopy(address, 0, iv, 0, 8);
			Arrays.fill(iv, 8, 16, (byte) 0x01);
			Cipher aes = Cipher.getInstance("AES/CBC/NoPadding");
			aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
			data = aes.doFinal(plain);
			blocks = data.length / 16;
		}
		ByteArrayOutputStream frame = new ByteArrayOutputStream();
		frame.write(0);
		frame.write(0x44);
		frame.write(address);
		frame.write(new byte[] { 0x7A, 0x01, (byte) status, (byte) (blocks << 4), (byte) (key == null ? 0 : 5) });
		frame.write(data);
		byte[] telegram = frame.toByteArray();
		telegram[0] = (byte) (telegram.length - 1);
		return telegram;
	}

	/**
	 * appends a line to the receiver's file
	 */
	public static void receive(final byte[] telegram, final int rssi) throws IOException {
		try (Writer out = new FileWriter(FILE, true)) {
			out.write(HexString.getString(telegram) + " " + rssi + "\n");
		}
	}

	/**
	 * waits up to 10 s for the condition
	 */
	public static boolean waitFor(final Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 100 && !condition.call(); i++) {
			Thread.sleep(100);
		}
		return condition.call();
	}
}
