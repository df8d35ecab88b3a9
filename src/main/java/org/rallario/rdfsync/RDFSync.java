/*
 * Command-line entry point that parses options with jargs and runs one sync algorithm between a
 * local model file and a named remote model on a host. It then prints the transfer counts and can
 * append the byte count to a log file. -r selects RDFRsync, otherwise -R selects SimpleRsync, and
 * the default is MSGHashesSync.
 */
package org.rallario.rdfsync;

import jargs.gnu.CmdLineParser;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

import org.rallario.rdfsync.syncalgo.AbstractSyncAlgo;
import org.rallario.rdfsync.syncalgo.MSGHashesSync;
import org.rallario.rdfsync.syncalgo.RDFRsync;
import org.rallario.rdfsync.syncalgo.SimpleRsync;

public class RDFSync {

	/**
	 * Same values as the matching constants in Constants.
	 */
	private static final int NOMODELNAMEEXIT = 2;
	private static final int COMMANDLINEPARSINGERROR = 3;

	private static void printUsage() {
		String helpstr = "Usage: RDFsync [{-s,--slave}] [{-r,--rsync}] [{-h,--hostname} hostname ] [{-l,--localmodel} rdfxml] [{-u,--updatemodel} rdfxml] \n"
			+ "  -s,--slave = Salve mode: the local model will receive upadates from the remote one and merge it. \n\t\t"
			+ "Master mode(default): the remote model will be updated from the local one\n"
			+ "  -r ,--rsync = rsync based mode: uses rsync to synchronize MSG list (only slave mode)";
		System.err.println(helpstr);
	}

	public static void main(String[] args) {
		// With no arguments it prints usage and returns normally, with exit status 0.
		if (args.length == 0) { // Display usage and exit
			printUsage();
			return;
		}
		CmdLineParser parser = new CmdLineParser();
		CmdLineParser.Option slaveopt = parser.addBooleanOption('s', "slave");
		CmdLineParser.Option localopt = parser.addStringOption('l', "localmodel");
		CmdLineParser.Option remoteopt = parser.addStringOption('u', "updatemodel");
		CmdLineParser.Option hostopt = parser.addStringOption('h', "hostname");
		CmdLineParser.Option rsyncopt = parser.addBooleanOption('r', "rsync");
		CmdLineParser.Option simplersyncopt = parser.addBooleanOption('R', "simplersync");
		CmdLineParser.Option logopt = parser.addStringOption('L',"logfile");

		try {
			parser.parse(args);
		}
		catch ( CmdLineParser.OptionException e ) {
			System.err.println(e.getMessage());
			printUsage();
			System.exit(COMMANDLINEPARSINGERROR);
		}

		// Boolean options default to FALSE, so the later unboxing always has a value. String
		// options are null when they are absent.
		Boolean slave = (Boolean) parser.getOptionValue(slaveopt, Boolean.FALSE);
		String localModel = (String) parser.getOptionValue(localopt);
		String remoteModel = (String) parser.getOptionValue(remoteopt);
		String host = (String) parser.getOptionValue(hostopt);
		Boolean rsync = (Boolean) parser.getOptionValue(rsyncopt,
				Boolean.FALSE);
		Boolean simplersync = (Boolean) parser.getOptionValue(simplersyncopt,
				Boolean.FALSE);
		String logfile = (String)parser.getOptionValue(logopt);
		
		
		AbstractSyncAlgo app = null;
		SyncStats stats = null;
		try {
			// Host, local model and remote model are all required; if any one is missing the
			// program exits with status 2.
			if (!(localModel == null || remoteModel == null || host == null)) {
				if (new File(localModel).exists()) {
						// -r takes precedence over -R when both are given. SimpleRsync always runs
						// with true in place of the -s value.
						if (rsync){
							app = new RDFRsync();
							stats = app.execute(host, localModel, remoteModel, slave);
						}
						else if (simplersync){
							app = new SimpleRsync();
							stats = app.execute(host, localModel, remoteModel, true);
						}
						else {
							app = new MSGHashesSync();
							stats = app.execute(host, localModel, remoteModel, slave);
					}
				} else {
					System.out.println("\n" + localModel
							+ " doesn't exist");
					printUsage();
					System.exit(NOMODELNAMEEXIT);
				}
			}
			else {
				System.out.println("\nMust specify a hostname, a local model name and a remote model name");
				printUsage();
				System.exit(NOMODELNAMEEXIT);
			}
			// Reached only after an algorithm has run, since every other branch exits first.
			System.out.println("\nTrasnferrd MSGs: " + stats.getTransferredMSGs() + " Transferred bytes: " + stats.getTransferredBytes());
			System.out.println("\nLocal Model: " + localModel + " Remote Model: " + remoteModel);
			if(logfile!=null && !logfile.equals("")){
				// Opens in append mode, so each run adds one line holding its transferred byte
				// count.
				Writer writer = new FileWriter(new File(logfile),true);
				writer.append(stats.getTransferredBytes()+"\n");
				writer.close();
			}
		}
		catch (IOException ioe) {
			// I/O failures are only printed, and the process then ends without an error status.
			ioe.printStackTrace();
		}
	}

}
