/*
 * Holds the program's shared constants: exit codes, the peer TCP port, marker strings, file
 * locations, suffixes and the names of the jars a child Java process needs. A static block joins
 * those jars into one classpath string when the class is first loaded.
 */
package org.rallario.rdfsync;

public class Constants {

	public final static int HOSTNAMEERROREXIT=1;
	public final static int NOMODELNAMEEXIT=2;
	/** The TCP port a sync peer listens on. */
	public final static int PORT=7457;
	
	public static final String SYNC = "SYNC";
	public static final String JAVA_COMMAND="java";
	public static final String SUMS_LIST_START = "SumsListStart";
	public static final String MSG_DATA_START = "MSGDataStart";
	public static final String MSG_DATA_END = "MSGDataEnd";
	public static final String SUMS_LIST_END = "SumsListEnd";
	public static final String LIBRARIES_PATH="/var/www/semedia/RDFSync/";
	public static final String LOCAL_FILE_PATH="/var/www/semedia/RDFSync/files/";
	public static final String REMOTE_FILE_PATH="/var/www/semedia/RDFSync/files/";
	public static final String[] LIBRARIES={"RDFSync0.1.jar","lib/commons-logging.jar","lib/jargs.jar","lib/jena.jar","lib/JenaSesameModel_ourbrew.jar","lib/log4j-1.2.8.jar","lib/sesame.jar","lib/xercesImpl.jar","lib/icu4j_3_4.jar","lib/RallaRioTools1.0.jar"};
	/**
	 * Inserted before the extension of the model file's name when MSGModel.storeRepository writes
	 * the merged repository.
	 */
	public static final String UPLOADED_FILE_SUFFIX="_UP";
		
	public static final String MSG_HASHES_SYNC="org.dbin.rdfsync.JBC.syncalgo.MSGHashesSync";
	public static final String RSYNC_SYNC="org.dbin.rdfsync.JBC.syncalgo.RDFRsync";
	public static String CLASSPATH_OPTION="";
	
	static{
		// Joins LIBRARIES_PATH plus each entry with ":" between entries and none after the last,
		// so the first two give ".../RDFSync0.1.jar:.../lib/commons-logging.jar". CLASSPATH_OPTION
		// is not final and is filled only here, once, at class initialisation.
		for(int i=0;i<LIBRARIES.length; i++){
			CLASSPATH_OPTION+=LIBRARIES_PATH+LIBRARIES[i];
			if(i<LIBRARIES.length-1)
				CLASSPATH_OPTION+=":";
		}
	}
	
	public static final String LIST_BAK = "ListBak";
	public static final String LIST = "List";
	/**
	 * Evaluates to "_DIFF_".
	 */
	public static final String SUFFIX_DIFF = "_" + "DIFF" + "_";
	/**
	 * Evaluates to "_NTRIPLE".
	 */
	public static final String SUFFIX_NTRIPLE = "_"+ "NTRIPLE";
	public static final String NO_DIFF = "no";
}
