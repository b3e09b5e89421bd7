package com.evnevan.utils.ftp.exception;

/**
 * The FTP server could not be reached or refused the login.
 */
public class FtpConnectionException extends Exception {

	private static final long serialVersionUID = 1L;

	public FtpConnectionException(final String message) {
		super(message);
	}

	public FtpConnectionException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
