package com.lanronia.common.datasource.logging;

import java.beans.Expression;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

/**
 * Example: starts Equinox with the runtime's bundles, commons-logging and this plug-in, then
 * logs each message as a calling plug-in would. Arguments: debug options file, messages.
 */
public final class ETLogExample {

	/** Location of this plug-in, installed from the build's classes folder. */
	static final String PLUGIN_LOCATION = "reference:" + new File("target/classes").toURI(); //$NON-NLS-1$ //$NON-NLS-2$

	private ETLogExample() {
	}

	/**
	 * Starts Equinox and every bundle in target/bundles, then this plug-in.
	 * 
	 * @param options
	 *            debug options file, or null for none.
	 * @param storage
	 *            framework storage folder.
	 * @return the running framework.
	 */
	static Framework launch(final String options, final String storage) throws Exception {
		Map<String, String> config = new HashMap<String, String>();
		config.put(Constants.FRAMEWORK_STORAGE, storage);
		config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
		config.put("osgi.instance.area", new File(storage, "workspace").toURI().toString()); //$NON-NLS-1$ //$NON-NLS-2$
		config.put("eclipse.consoleLog", "true"); //$NON-NLS-1$ //$NON-NLS-2$
		if (options != null) {
			config.put("osgi.debug", options); //$NON-NLS-1$
		}
		Framework framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(config);
		framework.start();
		BundleContext context = framework.getBundleContext();
		List<Bundle> bundles = new ArrayList<Bundle>();
		for (File jar : new File("target/bundles").listFiles()) { //$NON-NLS-1$
			bundles.add(context.installBundle(jar.toURI().toString()));
		}
		bundles.add(context.installBundle(PLUGIN_LOCATION));
		for (Bundle bundle : bundles) {
			bundle.start();
		}
		return framework;
	}

	/**
	 * Calls a method or, named "new", a constructor; a Class target takes static methods.
	 */
	static Object call(final Object target, final String method, final Object... args) throws Exception {
		return new Expression(target, method, args).getValue();
	}

	public static void main(final String[] args) throws Exception {
		Framework framework = launch(args[0], "target/example"); //$NON-NLS-1$
		Bundle plugin = framework.getBundleContext().getBundle(PLUGIN_LOCATION);
		// The plug-in's classes live in the framework: reach them through the bundle.
		Object activator = call(plugin.loadClass(ETActivator.class.getName()), "getDefault"); //$NON-NLS-1$
		Object log = call(plugin.loadClass(ETLogFactory.class.getName()), "getLog", activator, ETLogExample.class); //$NON-NLS-1$
		for (int i = 1; i < args.length; i++) {
			for (String level : new String[] { "trace", "debug", "info", "warn", "error", "fatal", "cancel" }) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
				call(log, level, args[i]);
			}
			call(log, "error", args[i], Boolean.TRUE); //$NON-NLS-1$
		}
		plugin.stop();
		framework.stop();
		framework.waitForStop(10000);
	}
}
