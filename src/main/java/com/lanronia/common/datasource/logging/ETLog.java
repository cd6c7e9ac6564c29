package com.lanronia.common.datasource.logging;

import org.apache.commons.logging.impl.SimpleLog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;

/**
 * Logger implementation
 */
public class ETLog extends SimpleLog {
	
	private static final long serialVersionUID = 1L;

	/**
	 * When null, the level check falls back to SimpleLog and the plugin-log path writes nothing.
	 */
	private Plugin controller = null;
	
	public ETLog(Plugin controller, String name) {
		super(name);
		this.controller = controller;
	}

	public Plugin getController() {
		return controller;
	}
	
	/** 
	 * Logs a cancel status.
	 * @param msg Cancel reason.
	 */	
	public void cancel(String msg){
		// Skips isLevelEnabled, so a cancel always reaches the plugin log whenever a controller is
		// set.
		log(IStatus.CANCEL, 0, ETMessages.const_Cancel + msg, null);
	}

    /**
     * Creates a new status and logs it.
     * @param type Log type.
     * @param code Status code.
     * @param msg Status message.
     * @param cause Status error cause.
     */
    private void log(int type, int code, String msg, Throwable cause) {
    	// With no controller the status is null and the overload below drops it without logging.
    	log(createStatus(type, code, msg, cause));
    }

    /**
     * Create status
     * @param type Log type.
     * @param code Status code.
     * @param msg Status message.
     * @param cause Status error cause.
     * @return new status, or null when there is no controller
     */
    private IStatus createStatus(int type, int code, String msg, Throwable cause) {
    	IStatus newStatus = null;
		if (controller != null) {
			newStatus = new Status(type, 
					controller.getBundle().getSymbolicName(), code, msg, cause);
		}
		return newStatus;    	
    }
    
    /**
     * Logging status.
     * @param status
     */
    private void log(IStatus status){
		if (controller != null) {
			controller.getLog().log(status);
		}    	
    }
    
	/**
	 * Logging request for specified message and error.
	 * 
	 * @param type
	 *            Log type.
	 * @param message
	 *            Message.
	 * @param error
	 *            Error related to logged message.
	 */
	@Override
	protected void log(int type, Object message, Throwable error) {
		log(type, message, error, false);
	}
	
	protected void log(int type, Object message, Throwable error, boolean dump) {
		// The level check runs before dump, so dump=true cannot force out a disabled level.
		if (!isLevelEnabled(type)) return;

		if (dump) {
			// Dumped messages go only to SimpleLog's console output, not to the plugin log.
			super.log(type, message, error);
			return;
		}
		
		// Map the log level to a plugin log status
		switch (type) {
		case SimpleLog.LOG_LEVEL_TRACE:
			// Only trace and debug append the logger name; fatal below maps to ERROR because
			// IStatus has no fatal severity.
			log(IStatus.INFO, 0, ETMessages.const_Trace+message+" - "+logName, error); //$NON-NLS-1$
			break;
		case SimpleLog.LOG_LEVEL_DEBUG:
			log(IStatus.INFO, 0, ETMessages.const_Debug+message+" - "+logName, error); //$NON-NLS-1$
			break;
		case SimpleLog.LOG_LEVEL_INFO:
			log(IStatus.INFO, 0, ETMessages.const_Info+message, error);
			break;
		case SimpleLog.LOG_LEVEL_WARN:
			log(IStatus.WARNING, 0, ETMessages.const_Warning+message, error);
			break;
		case SimpleLog.LOG_LEVEL_ERROR:
			log(IStatus.ERROR, 0, ETMessages.const_Error+message, error);
			break;
		case SimpleLog.LOG_LEVEL_FATAL:
			log(IStatus.ERROR, 0, ETMessages.const_Fatal+message, error);
			break;
		default:
			// Levels outside trace..fatal are written by SimpleLog instead of the plugin log.
			super.log(type, message, error);
		}
	}
	
	/**
	 * Logging request for specified message.
	 * Logs at the {@link SimpleLog#LOG_LEVEL_ERROR} level.
	 * 
	 * @param message
	 *            Message.
	 * @param dump 
	 * 			  If true then log message in console.
	 */
	public void error(Object message, boolean dump) {
	    error(message, null, dump);
	}

	/**
	 * Logging request for specified message, cause and log option.
	 * Logs at the {@link SimpleLog#LOG_LEVEL_ERROR} level.
	 * 
	 * @param message
	 *            Message.
	 * @param cause
	 *            Error related to logged message.
	 * @param dump 
	 * 			  If true then log message in console.
	 */
	public void error(Object message, Throwable cause, boolean dump) {
		log(SimpleLog.LOG_LEVEL_ERROR, message, cause, dump);
	}

	/**
	 * Logging request for specified message.
	 * Logs at the {@link SimpleLog#LOG_LEVEL_WARN} level.
	 * 
	 * @param message
	 *            Message.
	 * @param dump 
	 * 			  If true then log message in console.
	 */
	public void warn(Object message, boolean dump) {
		warn(message, null, dump);
	}
	
	/**
	 * Logging request for specified message, cause and log option.
	 * Logs at the {@link SimpleLog#LOG_LEVEL_WARN} level.
	 * 
	 * @param message
	 *            Message.
	 * @param cause
	 *            Error related to logged message.
	 * @param dump 
	 * 			  If true then log message in console.
	 */
	public void warn(Object message, Throwable cause, boolean dump) {
		log(SimpleLog.LOG_LEVEL_WARN, message, cause, dump);
	}

    /**
     * Returns level enable state.
     * @param logLevel Log level.
     * @return true when log level is enabled.
     */
    @Override
    protected boolean isLevelEnabled(int logLevel) {
    	if (controller != null) {
    		// Uses the activator's debug options rather than SimpleLog configuration, and asks
    		// ETActivator rather than this log's own controller.
    		return ETActivator.isLevelEnabled(logLevel);    		
    	} else {
    		return super.isLevelEnabled(logLevel);
    	}
    }	
}
