package com.evnevan.utils.ftp;

import com.evnevan.utils.ftp.exception.FtpConnectionException;

import java.io.IOException;
import java.util.List;

/**
 * An FTP connection, made by the "ftpService" component factory; disposing
 * the component instance closes it.
 */
public interface IFtpClient {

	/**
	 * connects and logs in (binary transfers, passive mode)
	 */
	void connect(FtpContext context) throws FtpConnectionException;

	/**
	 * @return the names (String) of the files of the directory, empty when
	 *         it does not exist
	 */
	List listFileNames(String directory) throws IOException;

	byte[] retrieveFile(String directory, String fileName) throws IOException;

	/**
	 * stores the file, creating the directory where it is missing
	 */
	void storeFile(String directory, String fileName, byte[] content) throws IOException;

	void disconnect();
}
