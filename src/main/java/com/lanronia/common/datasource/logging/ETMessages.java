/*
 * Supplies the localized prefixes that ETLog puts in front of log messages; the static initializer
 * loads them through NLS before any field is read.
 */
package com.lanronia.common.datasource.logging;

import org.eclipse.osgi.util.NLS;

/**
 * Messages container for LanroniaDB Logging
 */
@SuppressWarnings({"javadoc"})
public final class ETMessages extends NLS {
	private static final String BUNDLE_NAME = "com.lanronia.common.datasource.logging.ETMessages"; //$NON-NLS-1$
	
	// NLS fills each of these fields from the bundle key with the same name.
	public static String const_Trace;
	public static String const_Debug;
	public static String const_Info;
	public static String const_Warning;
	public static String const_Error;
	public static String const_Cancel;
	public static String const_Fatal;
	
	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, ETMessages.class);
	}

	private ETMessages() {
	}
}
