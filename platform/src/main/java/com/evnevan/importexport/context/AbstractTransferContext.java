package com.evnevan.importexport.context;

import com.evnevan.utils.ftp.FtpContext;

/**
 * Where an import reads from or an export writes to: the type (0 = file, 1 =
 * FTP), the FTP server and the key of the files.
 */
public abstract class AbstractTransferContext {

	public static final int TYPE_FILE = 0;

	public static final int TYPE_FTP = 1;

	protected int type = TYPE_FILE;

	private byte[] key = null;

	private FtpContext ftpContext = null;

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
