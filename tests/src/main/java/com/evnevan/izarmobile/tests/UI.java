package com.evnevan.izarmobile.tests;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.ServiceReference;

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
	 * @return the texts of the buttons of the shell or control tree
	 */
	public static java.util.List<String> buttons(final org.eclipse.swt.widgets.Composite root) {
		return call(() -> {
			java.util.List<String> texts = new java.util.ArrayList<>();
			collect(root, texts);
			return texts;
		});
	}

	private static void collect(final org.eclipse.swt.widgets.Control control, final java.util.List<String> texts) {
		if (control instanceof org.eclipse.swt.widgets.Button) {
			texts.add(((org.eclipse.swt.widgets.Button) control).getText());
		}
		if (control instanceof org.eclipse.swt.widgets.Composite) {
			for (org.eclipse.swt.widgets.Control child : ((org.eclipse.swt.widgets.Composite) control).getChildren()) {
				collect(child, texts);
			}
		}
	}

	/**
	 * waits until a dialog shell is open above the workbench window
	 * 
	 * @return the dialog, or null after the timeout
	 */
	public static Shell waitForDialog(final long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			Shell dialog = call(() -> {
				for (Shell shell : Display.getDefault().getShells()) {
					if (shell.isVisible() && shell.getParent() != null) {
						return shell;
					}
				}
				return null;
			});
			if (dialog != null) {
				return dialog;
			}
			Thread.sleep(100);
		}
		return null;
	}
}
