package com.evnevan.utils.ftp.internal;

import com.evnevan.base.osgi.internal.Activator;
import com.evnevan.utils.ftp.FtpContext;
import com.evnevan.utils.ftp.IFtpClient;
import com.evnevan.utils.ftp.exception.FtpConnectionException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

/**
 * The "ftpService" factory component: an FTP connection on commons-net.
 */
public class FtpClient implements IFtpClient {

	private static final int TIMEOUT = 10000;

	private final FTPClient client = new FTPClient();

	public void connect(final FtpContext context) throws FtpConnectionException {
		String server = context.getServer() + ":" + context.getPort(); //$NON-NLS-1$
		try {
			client.setConnectTimeout(TIMEOUT);
			client.setDefaultTimeout(TIMEOUT);
			client.connect(context.getServer(), context.getPort());
			if (!FTPReply.isPositiveCompletion(client.getReplyCode())) {
				throw new IOException(client.getReplyString());
			}
			if (!client.login(context.getUser(), context.getPassword())) {
				throw new IOException("login refused: " + client.getReplyString()); //$NON-NLS-1$
			}
			client.setFileType(FTP.BINARY_FILE_TYPE);
			client.enterLocalPassiveMode();
		} catch (IOException e) {
			disconnect();
			throw new FtpConnectionException(server, e);
		}
	}

	public List listFileNames(final String directory) throws IOException {
		List names = new ArrayList();
		FTPFile[] files = client.listFiles(directory);
		for (int i = 0; i < files.length; i++) {
			if (files[i].isFile()) {
				names.add(files[i].getName());
			}
		}
		return names;
	}

	public byte[] retrieveFile(final String directory, final String fileName) throws IOException {
		ByteArrayOutputStream content = new ByteArrayOutputStream();
		if (!client.retrieveFile(directory + "/" + fileName, content)) { //$NON-NLS-1$
			throw new IOException(client.getReplyString());
		}
		return content.toByteArray();
	}

	public void storeFile(final String directory, final String fileName, final byte[] content) throws IOException {
		// creates the missing directories of the path, one after the other
		String path = ""; //$NON-NLS-1$
		String[] parts = directory.split("/"); //$NON-NLS-1$
		for (int i = 0; i < parts.length; i++) {
			path += parts[i] + "/"; //$NON-NLS-1$
			if (parts[i].length() > 0) {
				client.makeDirectory(path);
			}
		}
		if (!client.storeFile(directory + "/" + fileName, new ByteArrayInputStream(content))) { //$NON-NLS-1$
			throw new IOException(client.getReplyString());
		}
	}

	public void disconnect() {
		if (client.isConnected()) {
			try {
				client.disconnect();
			} catch (IOException e) {
				Activator.getInstance().log(1, this, e);
			}
		}
	}

	/**
	 * DS: the component instance is disposed
	 */
	protected void deactivate() {
		disconnect();
	}
}
