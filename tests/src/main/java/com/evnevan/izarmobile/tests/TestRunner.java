/*
 * start stores the bundle context in a static field that UI reads to look up services. It hands
 * the run to a background thread so that starting the bundle is not blocked. runAll polls until
 * the window is up, then collects, sorts and runs the test classes. It then halts the JVM.
 */
package com.evnevan.izarmobile.tests;

import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.eclipse.ui.PlatformUI;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * Started with the program when the system property izarmobile.test is set
 * (run.sh -test): waits for the workbench window, runs every *Test class of
 * this bundle (or those named by izarmobile.test.filter), prints the result and
 * ends the program with 0 when all passed.
 */
public class TestRunner implements BundleActivator {

	/**
	 * Read by UI.service; set to null again by stop.
	 */
	static BundleContext context;

	public void start(final BundleContext bundleContext) throws Exception {
		context = bundleContext;
		if (!Boolean.getBoolean("izarmobile.test")) {
			return;
		}
		Thread thread = new Thread(this::runAll, "izarmobile tests");
		// A daemon thread never keeps the JVM alive by itself; runAll ends the JVM with halt in
		// any case.
		thread.setDaemon(true);
		thread.start();
	}

	public void stop(final BundleContext bundleContext) {
		context = null;
	}

	private void runAll() {
		// Starts as failure, so any throwable, the window timeout included, exits with 1.
		int code = 1;
		try {
			// Polls every 200 ms for at most 120 s.
			long end = System.currentTimeMillis() + 120000;
			while (!UI.windowOpen()) {
				if (System.currentTimeMillis() > end) {
					throw new IllegalStateException("the workbench window did not open");
				}
				Thread.sleep(200);
			}
			String filter = System.getProperty("izarmobile.test.filter", "");
			List<Class<?>> classes = new ArrayList<>();
			Enumeration<URL> entries = context.getBundle().findEntries("/", "*Test.class", true);
			while (entries != null && entries.hasMoreElements()) {
				// Entry paths begin with '/', so /com/x/FooTest.class becomes com.x.FooTest. An
				// empty filter matches every name.
				String name = entries.nextElement().getPath().substring(1).replace(".class", "").replace('/', '.');
				if (name.contains(filter)) {
					classes.add(context.getBundle().loadClass(name));
				}
			}
			// Sorting by name gives the same order on every run.
			classes.sort((a, b) -> a.getName().compareTo(b.getName()));
			JUnitCore core = new JUnitCore();
			core.addListener(new org.junit.runner.notification.RunListener() {
				@Override
				public void testStarted(org.junit.runner.Description description) {
					System.out.println("TEST " + description.getDisplayName());
				}
			});
			Result result = core.run(Request.classes(classes.toArray(new Class[0])));
			for (Failure failure : result.getFailures()) {
				System.out.println("FAILED " + failure.getTestHeader());
				System.out.println(failure.getTrace());
			}
			int failed = result.getFailureCount();
			System.out.println("Tests run: " + result.getRunCount() + ", Failures: " + failed + ", Ignored: " + result.getIgnoreCount());
			System.out.println((result.getRunCount() - failed) + " passed, " + failed + " failed");
			// A run with no tests at all counts as a failure.
			code = failed == 0 && result.getRunCount() > 0 ? 0 : 1;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		System.out.flush();
		// flush comes first so the printed result is not lost. halt skips shutdown hooks and ends
		// the program without closing the workbench.
		Runtime.getRuntime().halt(code);
	}
}
