package com.lanronia.common.datasource.logging;

import org.apache.commons.logging.impl.SimpleLog;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

/**
 * Activator is plugin activator.
 */
@SuppressWarnings("javadoc")
public class ETActivator extends Plugin {

	/** Plugin id. */
	public static final String PLUGIN_ID = "com.lanronia.common.datasource.logging"; //$NON-NLS-1$
	// Debug options, see plugin options.
	/** Full debug option id. */
	private final static String LOG_DEBUG = PLUGIN_ID + "/debug"; //$NON-NLS-1$
	/** Full tracing option id. */
	private final static String LOG_TRACING = PLUGIN_ID + "/tracing"; //$NON-NLS-1$
	/** Full info option id. */
	private final static String LOG_INFO = PLUGIN_ID + "/info"; //$NON-NLS-1$

	/** Single plugin instance */
	private static ETActivator plugin;

	/**
	 * The constructor.
	 */
	public ETActivator() {
		// The framework creates one instance per bundle start; getDefault() returns whatever was
		// stored here last.
		plugin = this;
	}

	/**
	 * This method is called upon plug-in activation.
	 * 
	 * @param context
	 *            The bundle context.
	 * @throws Exception
	 */
	@Override
	public void start(final BundleContext context) throws Exception {
		super.start(context);
	}

	/**
	 * This method is called when the plug-in is stopped.
	 * 
	 * @param context
	 *            The bundle context.
	 * @throws Exception
	 */
	@Override
	public void stop(final BundleContext context) throws Exception {
		super.stop(context);

		// Cleared after super.stop(), so getDefault() returns null from here until the next
		// construction.
		plugin = null;

		// dispose all Log instances with plugin controller
		ETLogFactory.dispose();
	}

	/**
	 * Returns single instance of plugin controller.
	 * 
	 * @return plugine controller.
	 */
	public static ETActivator getDefault() {
		return plugin;
	}

	/**
	 * Is log level enabled.
	 * 
	 * @param level
	 *            log level.
	 * @return true when log level is enabled otherwise return false.
	 */
	public static boolean isLevelEnabled(final int level) {
		// Trace, debug and info depend on debug options; warn, error and fatal are always enabled
		boolean bEnabled = false;
		// Levels not listed below (for example SimpleLog.LOG_LEVEL_ALL or LOG_LEVEL_OFF) fall to
		// default and count as disabled.
		switch (level) {
		case SimpleLog.LOG_LEVEL_TRACE:
			// getDebugOption returns null for an unset option and "true".equalsIgnoreCase(null) is
			// false, so trace stays off unless the option is set to "true" in any letter case.
			bEnabled = "true".equalsIgnoreCase(Platform.getDebugOption(LOG_TRACING)); //$NON-NLS-1$
			break;
		case SimpleLog.LOG_LEVEL_DEBUG:
			bEnabled = "true".equalsIgnoreCase(Platform.getDebugOption(LOG_DEBUG)); //$NON-NLS-1$
			break;
		case SimpleLog.LOG_LEVEL_INFO:
			bEnabled = "true".equalsIgnoreCase(Platform.getDebugOption(LOG_INFO)); //$NON-NLS-1$
			break;
		case SimpleLog.LOG_LEVEL_WARN:
			bEnabled = true;
			break;
		case SimpleLog.LOG_LEVEL_ERROR:
			bEnabled = true;
			break;
		case SimpleLog.LOG_LEVEL_FATAL:
			bEnabled = true;
			break;
		default:
			break;
		}
		return bEnabled;
	}
}
