package com.evnevan.importexport.utils;

import com.evnevan.utils.ftp.FtpContext;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Reads FTP configuration N of the "ftp" settings: server.N, port.N (21 where
 * it is not set), user.N and password.N.
 */
public final class FtpContextManager {

	private FtpContextManager() {
	}

	public static FtpContext loadContext(final IPreferenceStore ftpStore, final int configurationId) {
		FtpContext context = new FtpContext();
		context.setServer(ftpStore.getString("server." + configurationId)); //$NON-NLS-1$
		if (ftpStore.contains("port." + configurationId)) { //$NON-NLS-1$
			context.setPort(ftpStore.getInt("port." + configurationId)); //$NON-NLS-1$
		}
		context.setUser(ftpStore.getString("user." + configurationId)); //$NON-NLS-1$
		context.setPassword(ftpStore.getString("password." + configurationId)); //$NON-NLS-1$
		return context;
	}
}
