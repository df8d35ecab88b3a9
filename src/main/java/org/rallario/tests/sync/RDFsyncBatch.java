/*
 * Appends a header to the stats log, then runs RDFSync once for each argument after the first.
 * Each run targets the file named by the full graph plus SUFFIX_DIFF plus that argument. RDFSync
 * gets the same log path through -L.
 */
package org.rallario.tests.sync;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

import org.rallario.rdfsync.Constants;
import org.rallario.rdfsync.RDFSync;

public class RDFsyncBatch {

	private static final String LOGFILE = "/Users/jdoe/Desktop/RallaRioTools1.1/files/tests/logs/stats.txt";

	public static void main(String[] args) throws IOException {
		
		String fullGraph = args[0];
		Writer writer = new FileWriter(new File(LOGFILE), true);
		writer.append("Algo: rsync on ordered N-triple format\n");
		writer.append("DELTA \tBytes\n");
		writer.close();
		
		for (int i=1;i<args.length;i++) {
			// The tab-ended delta value is written and the writer is closed before RDFSync starts,
			// so the entry is on disk when RDFSync opens the log.
			writer = new FileWriter(new File(LOGFILE), true);
			writer.append(args[i]+"\t");
			writer.close();
			RDFSync.main(new String[] {"-s", "-h", "localhost", "-l", fullGraph+Constants.SUFFIX_DIFF+args[i], "-u", fullGraph, "-R", "-L", LOGFILE});
		}

		 
	}

}
