package org.rallario.rdfsync.syncalgo;

import org.apache.log4j.Logger;

/**
 * Log facade of the sync algorithms: each message goes to the log4j logger of its source's
 * class, so the levels set per class decide what shows.
 */
public class Message {

	/**
	 * Above 0, the algorithms keep their own log file (see MSGHashesSync).
	 */
	private static int verbose = 0;

	public static int getVerbose() {
		return verbose;
	}

	/**
	 * @param source the object, or the class, that speaks
	 * @param level how much the caller weighs the message, from 0 up; it is written with it
	 */
	public static void info(Object source, String text, int level) {
		logger(source).info("[" + level + "] " + text);
	}

	public static void info(Object source, String text) {
		logger(source).info(text);
	}

	public static void debug(Object source, String text) {
		logger(source).debug(text);
	}

	private static Logger logger(Object source) {
		return Logger.getLogger(source instanceof Class ? (Class<?>) source : source.getClass());
	}
}
