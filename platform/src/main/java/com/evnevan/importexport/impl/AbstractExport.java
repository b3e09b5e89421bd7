package com.evnevan.importexport.impl;

import com.evnevan.base.osgi.AbstractS4Activator;
import com.evnevan.importexport.context.AbstractExportContext;
import com.evnevan.importexport.context.FileExportContext;
import com.evnevan.utils.crypt.ICrypt;
import com.evnevan.utils.ftp.IFtpClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.osgi.service.component.ComponentFactory;
import org.osgi.service.component.ComponentInstance;

/**
 * Base of the exports: writes the text that {@link #parseXml} makes of the
 * data (UTF-8) into the context's file, in its base directory on this handheld
 * or over FTP; zipped where the context asks for it, then encrypted where it
 * has a key.
 */
public abstract class AbstractExport {

	/**
	 * the folder "export" of the data folder
	 */
	public static final String EXPORT_PATH = new File(AbstractS4Activator.DATA_PATH, "export").getPath(); //$NON-NLS-1$

	private ComponentFactory ftpFactory = null;

	private ICrypt crypt = null;

	public void activate(final ComponentFactory ftpFactory, final ICrypt crypt) {
		this.ftpFactory = ftpFactory;
		this.crypt = crypt;
	}

	public void deactivate() {
		this.ftpFactory = null;
		this.crypt = null;
	}

	public void exportData(final AbstractExportContext exportContext, final Object data) throws Exception {
		exportData(exportContext, data, new NullProgressMonitor());
	}

	public void exportData(final AbstractExportContext exportContext, final Object data,
			final IProgressMonitor progressMonitor) throws Exception {
		FileExportContext context = (FileExportContext) exportContext;
		String xml = parseXml(data, progressMonitor);
		if (xml == null) {
			// canceled
			return;
		}
		byte[] content = xml.getBytes(StandardCharsets.UTF_8);
		if (context.isZip()) {
			ByteArrayOutputStream zipped = new ByteArrayOutputStream();
			ZipOutputStream zip = new ZipOutputStream(zipped);
			zip.putNextEntry(new ZipEntry(context.getFileName()));
			zip.write(content);
			zip.close();
			content = zipped.toByteArray();
		}
		if (context.getKey() != null && context.getKey().length > 0) {
			content = crypt.encrypt(content, context.getKey());
		}
		if (context.getExportType() == AbstractExportContext.TYPE_FTP) {
			ComponentInstance instance = ftpFactory.newInstance(null);
			try {
				IFtpClient ftp = (IFtpClient) instance.getInstance();
				ftp.connect(context.getFtpContext());
				ftp.storeFile(context.getBaseDirectory(), context.getFileName(), content);
			} finally {
				instance.dispose();
			}
		} else {
			File directory = new File(context.getBaseDirectory());
			directory.mkdirs();
			Files.write(new File(directory, context.getFileName()).toPath(), content);
		}
	}

	/**
	 * @return the text to write, null when canceled
	 */
	protected abstract String parseXml(Object data, IProgressMonitor progressMonitor) throws Exception;
}
