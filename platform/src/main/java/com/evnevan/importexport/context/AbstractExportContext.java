package com.evnevan.importexport.context;

import com.evnevan.utils.ftp.FtpContext;

/**
 * Where an export writes to: the export type (0 = file, 1 = FTP), the FTP
 * server and the key that encrypts the files.
 */
public abstract class AbstractExportContext {

	public static final int TYPE_FILE = 0;

	public static final int TYPE_FTP = 1;

	private int exportType = TYPE_FILE;

	private byte[] key = null;

	private FtpContext ftpContext = null;

	public int getExportType() {
		return exportType;
	}

	public void setExportType(final int exportType) {
		this.exportType = exportType;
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
