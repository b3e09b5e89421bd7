/*
 * Mutable holder of an FTP server, port and login, filled through setters; the port starts at 21,
 * the standard FTP control port, and the other fields stay null until set.
 */
package com.evnevan.utils.ftp;

/**
 * The FTP server of a connection and the login for it.
 */
public class FtpContext {

	private String server = null;

	private int port = 21;

	private String user = null;

	private String password = null;

	public String getServer() {
		return server;
	}

	public void setServer(final String server) {
		this.server = server;
	}

	public int getPort() {
		return port;
	}

	public void setPort(final int port) {
		this.port = port;
	}

	public String getUser() {
		return user;
	}

	public void setUser(final String user) {
		this.user = user;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(final String password) {
		this.password = password;
	}
}
