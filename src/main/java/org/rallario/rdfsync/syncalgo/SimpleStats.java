package org.rallario.rdfsync.syncalgo;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Time stamps for the sync logs.
 */
public class SimpleStats {

	/**
	 * The current time down to the millisecond, fit for a file name: e.g. 20061217_142501_073.
	 */
	public static String nowForFile() {
		return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS").format(new Date());
	}
}
