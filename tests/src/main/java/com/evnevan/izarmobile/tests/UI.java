package com.evnevan.izarmobile.tests;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.ServiceReference;

import com.evnevan.configuration.preference.IS4PreferenceStore;
import com.evnevan.configuration.preference.impl.S4PreferenceContext;

/**
 * what the tests share: services of the running program and the UI thread
 */
public final class UI {

	private UI() {
	}

	/**
	 * @return the registered service of the program
	 */
	public static <T> T service(final Class<T> type) {
		ServiceReference<T> reference = TestRunner.context.getServiceReference(type);
		return reference == null ? null : TestRunner.context.getService(reference);
	}

	static boolean windowOpen() {
		return PlatformUI.isWorkbenchRunning()
				&& call(() -> PlatformUI.getWorkbench().getActiveWorkbenchWindow() != null);
	}

	/**
	 * runs the callable in the UI thread and returns its result
	 */
	public static <T> T call(final Callable<T> callable) {
		AtomicReference<T> result = new AtomicReference<>();
		AtomicReference<Exception> error = new AtomicReference<>();
		Display.getDefault().syncExec(() -> {
			try {
				result.set(callable.call());
			} catch (Exception e) {
				error.set(e);
			}
		});
		if (error.get() != null) {
			throw new IllegalStateException(error.get());
		}
		return result.get();
	}

	public static IWorkbenchPage page() {
		return call(() -> PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage());
	}

	/**
	 * @return the view in front, or null
	 */
	public static IViewPart activeView() {
		return call(() -> {
			Object part = page().getActivePart();
			return part instanceof IViewPart ? (IViewPart) part : null;
		});
	}

	/**
	 * sets a value of a preference set of the program; null sets it back to its
	 * default
	 */
	public static void setting(final String name, final boolean encrypted, final String key, final String value)
			throws Exception {
		S4PreferenceContext context = new S4PreferenceContext();
		context.setScope(0);
		context.setName(name);
		context.setEncrypted(encrypted);
		IS4PreferenceStore configuration = service(IS4PreferenceStore.class);
		IPreferenceStore store = configuration.load(context);
		if (value == null) {
			store.setToDefault(key);
		} else {
			store.setValue(key, value);
		}
		configuration.save(store, context);
	}
}
