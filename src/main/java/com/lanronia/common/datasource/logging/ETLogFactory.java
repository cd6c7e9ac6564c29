package com.lanronia.common.datasource.logging;

import java.util.Hashtable;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogConfigurationException;
import org.eclipse.core.runtime.Plugin;

/**
 * Factory provide functionality to manage commons logging.
 * 
 */
@SuppressWarnings("javadoc")
public final class ETLogFactory {
	
	public static final String LOG_CONFIG_FILE = "etlogging.properties"; //$NON-NLS-1$

	/** Private Log factory list. */
	private static Hashtable<String, Map<String, Log>> factoryList = new Hashtable<String, Map<String, Log>>();

	/**
	 * Hidden constructor of Log factory
	 */
	private ETLogFactory() {
	}

	/**
	 * Get log instance for specified plugin and class.
	 * 
	 * @param plugin
	 *            plugin controller.
	 * @param clazz
	 *            log class.
	 * @return log instance or null if plugin or class is null.
	 */
	public static synchronized Log getLog(final Plugin plugin, final Class clazz) throws LogConfigurationException {

		Log log = null;

		// A null plugin or class yields null rather than an exception.
		if ((plugin != null) && (clazz != null)) {
			// Logs are keyed by bundle symbolic name, then class name, so repeated calls return
			// the same ETLog. The method is synchronized, so the check-then-put cannot create two
			// logs for one key.
			String id = plugin.getBundle().getSymbolicName();

			// Get hashtable associated with plugin controller or create a new one to this plugin
			if (factoryList.get(id) != null) {
				// if specified log is absent for plugin, it will be added.
				if (factoryList.get(id).get(clazz.getName()) == null) {				
					factoryList.get(id).put(clazz.getName(), new ETLog(plugin, clazz.getName()));					
				}
			} else {
				// Put new hashtable for plugin controller. It will contains all log for plugin.
				Map<String, Log> newPluginList = new Hashtable<String, Log>();
				newPluginList.put(clazz.getName(), new ETLog(plugin, clazz.getName()));
				factoryList.put(id, newPluginList);
			}

			// Get a Log instance
			log = factoryList.get(id).get(clazz.getName());
		}

		return log;
	}

	/**
	 * Remove log instances for specified plugin.
	 * 
	 * @param plugin
	 *            plugine controller.
	 */
	public static synchronized void dispose(final Plugin plugin) {
		// plugin must be non-null; there is no null guard here.
		String id = plugin.getBundle().getSymbolicName();
		// if plugin is absent in list, nothing shall be removed.
		if (factoryList.get(id) != null) {
			factoryList.get(id).clear();
			factoryList.remove(id);
		}
	}
	
	/**
	 * Remove all log instances.
	 */
	public static synchronized void dispose() {
		// Logs already handed out stay usable after this, but later getLog calls build new
		// instances.
		for (Map<String, Log> logMap : factoryList.values()) {
			logMap.clear();
		}
		factoryList.clear();
	}	
}
