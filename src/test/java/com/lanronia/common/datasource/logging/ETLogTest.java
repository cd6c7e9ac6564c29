/*
 * Launches Equinox the same way the example does, with the plug-in's .options file, and records
 * the severity and message of each platform log entry from the plug-in. Plug-in classes are loaded
 * inside the framework, so the tests reach them reflectively through the bundle's class loader
 * with call. The framework is shared by all tests and stopped once at the end. Before each test
 * the three debug options are set to false and the record is cleared.
 */
package com.lanronia.common.datasource.logging;

import static com.lanronia.common.datasource.logging.ETLogExample.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.equinox.log.ExtendedLogEntry;
import org.eclipse.equinox.log.SynchronousLogListener;
import org.eclipse.osgi.framework.log.FrameworkLogEntry;
import org.eclipse.osgi.service.debug.DebugOptions;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.launch.Framework;
import org.osgi.service.log.LogReaderService;

/**
 * Runs the plug-in in Equinox, as the example starts it, and reads what reaches the platform log.
 */
public class ETLogTest {

	private static final String NAME = ETLogTest.class.getName();
	/**
	 * Index order matters: ENTRIES lines up with these levels by index, and the first three map to
	 * the tracing, debug and info options.
	 */
	private static final String[] LEVELS = { "trace", "debug", "info", "warn", "error", "fatal" };
	/** What each of LEVELS logs for the message "m". */
	private static final List<String> ENTRIES = Arrays.asList(IStatus.INFO + " Trace: m - " + NAME,
			IStatus.INFO + " Debug: m - " + NAME, IStatus.INFO + " Info: m", IStatus.WARNING + " Warning: m",
			IStatus.ERROR + " Error: m", IStatus.ERROR + " Fatal: m");

	private static Framework framework;
	private static Bundle plugin;
	private static DebugOptions options;
	/** Severity and message of each platform log entry of the plug-in. */
	private static final List<String> logged = new CopyOnWriteArrayList<String>();

	@BeforeClass
	public static void start() throws Exception {
		framework = ETLogExample.launch("target/classes/.options", "target/test-equinox");
		BundleContext context = framework.getBundleContext();
		plugin = context.getBundle(ETLogExample.PLUGIN_LOCATION);
		// The DebugOptions service lets tests switch the plug-in's options while the framework
		// runs.
		options = context.getService(context.getServiceReference(DebugOptions.class));
		context.getService(context.getServiceReference(LogReaderService.class))
				.addLogListener((SynchronousLogListener) entry -> {
					Object status = ((ExtendedLogEntry) entry).getContext();
					// Only entries from this plug-in that carry a FrameworkLogEntry context are
					// kept, so log output from other bundles never changes the expected lists.
					if (entry.getBundle() == plugin && status instanceof FrameworkLogEntry) {
						logged.add(((FrameworkLogEntry) status).getSeverity() + " " + entry.getMessage());
					}
				});
	}

	@AfterClass
	public static void stop() throws Exception {
		framework.stop();
		framework.waitForStop(10000);
	}

	@Before
	public void clear() {
		setOptions(false, false, false);
		logged.clear();
	}

	/**
	 * Option keys are the plug-in id followed by "/tracing", "/debug" and "/info".
	 */
	private static void setOptions(boolean tracing, boolean debug, boolean info) {
		options.setOption(ETActivator.PLUGIN_ID + "/tracing", String.valueOf(tracing));
		options.setOption(ETActivator.PLUGIN_ID + "/debug", String.valueOf(debug));
		options.setOption(ETActivator.PLUGIN_ID + "/info", String.valueOf(info));
	}

	private static Object activator() throws Exception {
		return call(plugin.loadClass(ETActivator.class.getName()), "getDefault");
	}

	private static Object getLog(Object controller, Class<?> clazz) throws Exception {
		return call(plugin.loadClass(ETLogFactory.class.getName()), "getLog", controller, clazz);
	}

	private static void logAll(Object log) throws Exception {
		for (String level : LEVELS) {
			call(log, level, "m");
		}
	}

	@Test
	public void stopClearsActivatorAndLogs() throws Exception {
		Object running = activator();
		assertEquals(plugin, call(running, "getBundle"));
		Object log = getLog(running, ETLogTest.class);
		// After the stop, getDefault returns null. A log obtained earlier still writes a warning,
		// which gives exactly ENTRIES[3].
		plugin.stop();
		assertNull(activator());
		call(log, "warn", "m");
		assertEquals(Arrays.asList(ENTRIES.get(3)), logged);
		// Restarting matters because the other tests share the framework; the restarted activator
		// gets a new log, not the old one.
		plugin.start();
		assertNotSame(log, getLog(activator(), ETLogTest.class));
	}

	@Test
	public void getLogKeepsOneLogPerPluginAndClass() throws Exception {
		Object log = getLog(activator(), ETLogTest.class);
		assertSame(log, getLog(activator(), ETLogTest.class));
		assertNotSame(log, getLog(activator(), ETLogExample.class));
		// A null controller or a null class yields null instead of a log.
		assertNull(getLog(null, ETLogTest.class));
		assertNull(getLog(activator(), null));
		// dispose drops the activator's cached logs, so the next getLog for the same class builds
		// a new one.
		call(plugin.loadClass(ETLogFactory.class.getName()), "dispose", activator());
		assertNotSame(log, getLog(activator(), ETLogTest.class));
	}

	@Test
	public void eachLevelReachesPlatformLogWithItsSeverity() throws Exception {
		setOptions(true, true, true);
		logAll(getLog(activator(), ETLogTest.class));
		assertEquals(ENTRIES, logged);
	}

	@Test
	public void debugOptionsSwitchTraceDebugAndInfo() throws Exception {
		Object log = getLog(activator(), ETLogTest.class);
		// With every option off, trace, debug and info write nothing, leaving warn, error, fatal
		// and then cancel.
		logAll(log);
		call(log, "cancel", "m");
		assertEquals(Arrays.asList(ENTRIES.get(3), ENTRIES.get(4), ENTRIES.get(5), IStatus.CANCEL + " Cancel: m"),
				logged);
		// Each pass turns on one option, for example i = 1 turns on only debug, so of trace, debug
		// and info only ENTRIES[1] appears.
		for (int i = 0; i < 3; i++) {
			setOptions(i == 0, i == 1, i == 2);
			logged.clear();
			for (int level = 0; level < 3; level++) {
				call(log, LEVELS[level], "m");
			}
			assertEquals(Arrays.asList(ENTRIES.get(i)), logged);
		}
	}

	@Test
	public void dumpWritesToConsoleOnly() throws Exception {
		Object log = getLog(activator(), ETLogTest.class);
		// System.err is restored in finally so a failing call cannot leave later tests writing
		// into the buffer.
		PrintStream err = System.err;
		ByteArrayOutputStream console = new ByteArrayOutputStream();
		System.setErr(new PrintStream(console, true));
		try {
			// With Boolean.TRUE the message goes to the console as "[LEVEL] simple class name -
			// message", and the empty record shows it skips the platform log.
			call(log, "error", "m", Boolean.TRUE);
			call(log, "warn", "m", Boolean.TRUE);
		} finally {
			System.setErr(err);
		}
		assertTrue(console.toString(), console.toString().contains("[ERROR] ETLogTest - m"));
		assertTrue(console.toString(), console.toString().contains("[WARN] ETLogTest - m"));
		assertEquals(0, logged.size());
	}

	@Test
	public void logWithoutControllerWritesNothing() throws Exception {
		// "new" builds an ETLog directly with a null controller; no level, cancel included,
		// produces an entry.
		Object log = call(plugin.loadClass(ETLog.class.getName()), "new", null, NAME);
		logAll(log);
		call(log, "cancel", "m");
		assertEquals(0, logged.size());
	}
}
