package com.evnevan.base.osgi;

import java.io.File;
import org.eclipse.osgi.util.NLS;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * Common bundle activator: logging, service lookup and the data folder of the
 * program.
 */
public abstract class AbstractS4Activator implements BundleActivator {

	/**
	 * the data folder (database, settings, import, export), set by the system
	 * property izarmobile.data
	 */
	public static final File DATA_PATH = new File(System.getProperty("izarmobile.data", "data")); //$NON-NLS-1$ //$NON-NLS-2$

	private static final String[] LEVELS = { "", "ERROR", "WARNING", "INFO", "DEBUG" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

	private BundleContext context;

	public void start(final BundleContext context) throws Exception {
		this.context = context;
	}

	public void stop(final BundleContext context) throws Exception {
		this.context = null;
	}

	/**
	 * @param clazz
	 *            the service interface
	 * @return the registered service or null
	 */
	public Object getService(final Class clazz) {
		if (context == null) {
			return null;
		}
		ServiceReference reference = context.getServiceReference(clazz.getName());
		return reference == null ? null : context.getService(reference);
	}

	public void collectGarbage() {
		System.gc();
	}

	public String log(final int level, final Object source, final String message) {
		return print(level, source, message, null);
	}

	public String log(final int level, final Object source, final String message, final String argument) {
		return print(level, source, NLS.bind(message, argument), null);
	}

	public String log(final int level, final Object source, final String message, final Throwable exception) {
		return print(level, source, message, exception);
	}

	public String log(final int level, final Object source, final Throwable exception) {
		return print(level, source, String.valueOf(exception), exception);
	}

	private String print(final int level, final Object source, final String message, final Throwable exception) {
		String name = source instanceof Class ? ((Class) source).getName() : String.valueOf(source.getClass().getName());
		System.err.println("[" + LEVELS[Math.max(0, Math.min(level, 4))] + "] " + name + ": " + message); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		if (exception != null && level <= 1) {
			exception.printStackTrace();
		}
		return message;
	}
}
