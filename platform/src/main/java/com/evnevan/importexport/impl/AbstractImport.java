/*
 * Gathers the parsed objects of all accepted files into one list. For FTP it opens one client,
 * lists and fetches each directory's accepted names, and disposes the client when done. Locally it
 * reads the files from disk instead. Each file's bytes pass through parse, which decrypts when the
 * context has a key, and then through the subclass's parseXml.
 */
package com.evnevan.importexport.impl;

import com.evnevan.base.osgi.AbstractS4Activator;
import com.evnevan.importexport.context.AbstractImportContext;
import com.evnevan.importexport.context.DirectoryImportContext;
import com.evnevan.targetdeviceid.ITargetDeviceId;
import com.evnevan.utils.crypt.ICrypt;
import com.evnevan.utils.ftp.IFtpClient;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.osgi.service.component.ComponentFactory;
import org.osgi.service.component.ComponentInstance;
import org.xml.sax.InputSource;

/**
 * Base of the imports: reads the files of the context's directories that its
 * filter accepts, from this handheld or over FTP, decrypts them where the
 * context has a key, and returns what {@link #parseXml} made of them, all in
 * one list.
 */
public abstract class AbstractImport {

	/**
	 * the folder "import" of the data folder
	 */
	public static final String IMPORT_PATH = new File(AbstractS4Activator.DATA_PATH, "import").getPath(); //$NON-NLS-1$

	/**
	 * Both fields are set by activate and cleared by deactivate; an FTP import or a keyed import
	 * needs them set.
	 */
	private ComponentFactory ftpFactory = null;

	private ICrypt crypt = null;

	public void activate(final ComponentFactory ftpFactory, final ComponentFactory httpFactory, final ICrypt crypt,
			final ITargetDeviceId targetDeviceId) {
		this.ftpFactory = ftpFactory;
		this.crypt = crypt;
	}

	public void deactivate() {
		this.ftpFactory = null;
		this.crypt = null;
	}

	public Object importData(final AbstractImportContext importContext) throws Exception {
		return importData(importContext, new NullProgressMonitor());
	}

	/**
	 * @return the list of all parsed objects
	 */
	public Object importData(final AbstractImportContext importContext, final IProgressMonitor progressMonitor)
			throws Exception {
		// The context must be a DirectoryImportContext with a filter set, otherwise the cast or
		// the accepted call fails.
		DirectoryImportContext context = (DirectoryImportContext) importContext;
		List result = new ArrayList();
		if (context.getImportType() == AbstractImportContext.TYPE_FTP) {
			// A fresh FTP client per import; the finally disposes it even when connecting, listing
			// or parsing throws.
			ComponentInstance instance = ftpFactory.newInstance(null);
			try {
				IFtpClient ftp = (IFtpClient) instance.getInstance();
				ftp.connect(context.getFtpContext());
				for (Iterator directories = context.getDirectoryList().iterator(); directories.hasNext();) {
					String directory = (String) directories.next();
					// Cancellation is checked before each file, so files already parsed stay in
					// the returned list and the next directories are still looped over without
					// reading.
					for (Iterator names = accepted(context, ftp.listFileNames(directory)).iterator(); names.hasNext()
							&& !progressMonitor.isCanceled();) {
						result.addAll(parse(ftp.retrieveFile(directory, (String) names.next()), context, progressMonitor));
					}
				}
			} finally {
				instance.dispose();
			}
		} else {
			for (Iterator directories = context.getDirectoryList().iterator(); directories.hasNext();) {
				File directory = new File((String) directories.next());
				// A missing directory, or one that cannot be read, gives null here and is treated
				// as empty rather than failing.
				String[] files = directory.list();
				List names = accepted(context, files == null ? new ArrayList() : Arrays.asList(files));
				for (Iterator i = names.iterator(); i.hasNext() && !progressMonitor.isCanceled();) {
					result.addAll(parse(Files.readAllBytes(new File(directory, (String) i.next()).toPath()), context,
							progressMonitor));
				}
			}
		}
		return result;
	}

	/**
	 * @return the names that the context's filter accepts, sorted
	 */
	private List accepted(final DirectoryImportContext context, final List names) {
		// The filter compares case-insensitively, so "A.XML" passes a filter for "xml".
		List accepted = new ArrayList();
		for (Iterator i = names.iterator(); i.hasNext();) {
			String name = (String) i.next();
			if (context.getFilter().accept(name)) {
				accepted.add(name);
			}
		}
		// Sorting by natural String order fixes the parse order: upper case comes before lower
		// case, so "B.xml" sorts before "a.xml".
		Collections.sort(accepted);
		return accepted;
	}

	private List parse(final byte[] content, final AbstractImportContext context, final IProgressMonitor progressMonitor)
			throws Exception {
		byte[] data = content;
		// An empty key counts as no key, the same rule AbstractExport uses.
		if (context.getKey() != null && context.getKey().length > 0) {
			data = crypt.decrypt(content, context.getKey());
		}
		// The whole file is held in memory; parseXml gets the context too, so a subclass can read
		// further settings from it.
		return parseXml(new InputSource(new ByteArrayInputStream(data)), context, progressMonitor);
	}

	/**
	 * @return the objects read from one file
	 */
	protected abstract List parseXml(InputSource inputSource, AbstractImportContext context,
			IProgressMonitor progressMonitor) throws Exception;
}
