package com.evnevan.importexport.context;

import com.evnevan.utils.ftp.FtpContext;

/**
 * Where an import reads from: the import type (0 = file, 1 = FTP), the FTP
 * server and the key that decrypts the files.
 */
public abstract class AbstractImportContext {

	public static final int TYPE_FILE = 0;

	public static final int TYPE_FTP = 1;

	private int importType = TYPE_FILE;

	private byte[] key = null;

	private FtpContext ftpContext = null;

	public int getImportType() {
		return importType;
	}

	public void setImportType(final int importType) {
		this.importType = importType;
	}

	public byte[] getKey() {
		return key;
	}

	public void setKey(final byte[] key) {
		this.key = key;
	}

	public FtpContext getFtpContext() {
		return ftpContext;
	}

	public void setFtpContext(final FtpContext ftpContext) {
		this.ftpContext = ftpContext;
	}
}
