/*
 * Reconciles two RDF models line by line. Each side writes its model as sorted, de-duplicated
 * N-Triples to a file, and the RDF digest handler turns that file into a list of digests. The
 * slave sends its digests. The master replies with a length-prefixed block of the lines whose
 * digest the slave lacks, followed by its own stats, and the slave parses that block into its
 * model. Each side must call writeOrderedNTriples before digester().serializeFile, because the
 * digests are read from the file that call writes.
 */
package org.rallario.rdfsync.syncalgo;

import java.io.FileWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.openrdf.OpenRDFException;
import org.openrdf.rio.RDFFormat;
import org.openrdf.rio.Rio;
import org.rallario.rdfsync.Constants;
import org.rallario.rdfsync.SyncStats;
import org.rallario.tests.sync.ByteString;

public class SimpleRsync extends AbstractSyncAlgo {

	public SimpleRsync() {
		
	}
	
	/**
	 * The steps mirror doSlave: first read the slave's digests, then send the missing lines, then
	 * send the stats. Changing the order on one side only would leave each side reading the wrong
	 * data.
	 */
	@Override
	public SyncStats doMaster() throws IOException {
		
		// Get generic sync stats
		SyncStats stats = super.doMaster();
		
		try {
			// Digests of the slave's lines
			Set<ByteString> slaveDigests = receiveMSGHashesList(stats);
			
			// Our ordered lines whose digest the slave lacks
			List<String> lines = writeOrderedNTriples();
			SyncInfo si = digester().serializeFile(rep.getFilePath() + Constants.SUFFIX_NTRIPLE);
			StringBuffer missing = new StringBuffer();
			// Line i is paired with digest i of the file's digest list, so this loop relies on the
			// digester giving one digest per line in file order. For example, if the master has
			// lines A, B and C and the slave sent the digests of A and C, the block is "B\n".
			for(int i=0;i<lines.size();i++) {
				if(!slaveDigests.contains(si.getDigests().get(i)))
					missing.append(lines.get(i)).append('\n');
			}
			// getBytes uses the platform charset, so the length sent is a byte count, which is
			// what the slave reads, not a character count.
			byte[] bytes = missing.toString().getBytes();
			out.writeInt(bytes.length);
			out.write(bytes);
			// For example, a 2-byte block counts as 6 bytes sent, including the 4-byte length.
			stats.addBytesSent(4 + bytes.length);
			
			// The slave reads this object after the lines. The flush in close() is what pushes it
			// out.
			SyncStats.writeObject(stats, out);
		} catch (IOException e) {
			throw e;
		}
		
		return stats;
	}

	@Override
	public SyncStats doSlave() throws IOException {
		Message.info(this,"[ Starting SimpleRsync mode (slave)]",10);
		
		SyncStats stats = super.doSlave();
		try {
			// Send the digests of our ordered lines
			writeOrderedNTriples();
			SyncInfo si = digester().serializeFile(rep.getFilePath() + Constants.SUFFIX_NTRIPLE);
			// The HashSet drops duplicate digests. sendMSGListRequest writes the count and then
			// each re-encoded digest, and the master reads each entry as exactly
			// rep.getHashesLength() bytes, so the encodings must match that length.
			sendMSGListRequest(new HashSet<ByteString>(si.getDigests()), stats);
			
			// Add the lines we lack, then read the master's stats
			int size = in.readInt();
			// size tells addSerializedMSG how many bytes belong to the lines, so the stats object
			// that follows them can be read next.
			rep.addSerializedMSG(in, size, RDFFormat.NTRIPLES);
			stats.addBytesReceived(4 + size);
			// The master's stats are read only to consume them from the stream; the method returns
			// the slave's own stats.
			SyncStats.readObject(in);
		} catch (IOException e) {
			throw e;
		} catch (ClassNotFoundException e) {
			throw new IOException(e);
		}
		
    	return stats;
	}
	
	/**
	 * Writes the model as sorted N-Triples to its path + SUFFIX_NTRIPLE.
	 * @return the lines written, in order
	 */
	private List<String> writeOrderedNTriples() throws IOException {
		StringWriter sw = new StringWriter();
		try {
			Rio.write(rep.getGraph(), sw, RDFFormat.NTRIPLES);
		} catch (OpenRDFException e) {
			throw new IOException(e);
		}
		// The TreeSet sorts the lines lexicographically and drops duplicates, so the same set of
		// lines always gives the same file; for example "b", "a", "b" becomes "a", "b".
		List<String> lines = new ArrayList<String>(new TreeSet<String>(Arrays.asList(sw.toString().split("\n"))));
		// An empty entry would otherwise be written and digested as an empty line.
		lines.remove("");
		// FileWriter replaces any earlier file at this path, so the digests reflect only the
		// current model.
		Writer writer = new FileWriter(rep.getFilePath() + Constants.SUFFIX_NTRIPLE);
		for(String line : lines) {
			writer.write(line + "\n");
		}
		writer.close();
		return lines;
	}
	
	/**
	 * The factory is asked for the RDF digest handler on each call, and the cast expects that type
	 * back.
	 */
	private PacketHandlerRDFDigest digester() {
		return (PacketHandlerRDFDigest)
			PacketHandlerFactory.getInstance(PacketHandlerFactory.RDF_DIGEST_PH);
	}
	
	/**
	 * Digests one fixed N3 file, stores the resulting SyncInfo to a second fixed path and prints
	 * the elapsed milliseconds to standard error.
	 */
	private void createSerialization() throws IOException {
		
		// 1) create serialization - 2.1) on serialization metadata  (3) - 2.2) on the serial source itself (2) - 3) Set is built
		//DEBUG
		Logger.getLogger(PacketHandler.class).setLevel(Level.INFO);
		
		PacketHandlerRDFDigest ph = null;

		ph = (PacketHandlerRDFDigest)
			PacketHandlerFactory.getInstance(PacketHandlerFactory.RDF_DIGEST_PH);

		SyncInfo si = null;

		long starts = System.currentTimeMillis();
		si = ph.serializeFile("/Users/devuser/data/irl/irl_ics_centralbbctv_1.n3");
		ph.serializeToFile(si, "/tmp/testTEST");
		System.err.println("\nElapsed time for digestion+store: "+(System.currentTimeMillis()-starts));
		
	}
	
    /**
     * With no arguments it runs a slave against localhost using two built-in files. "-m model"
     * serves connections forever, printing each failure and continuing; "-s host local remote"
     * runs one slave session; any other first argument does nothing.
     */
    public static void main(String[] args) {
    	Message.info(SimpleRsync.class, "\n\n\n\n\n\nSIMPLE RSYNC",10);  
    	 
   	 	try {
			
			  if(args.length > 0) {
				  if(args[0] == null || "".equals(args[0])) { Message.info(Sync.class, "Missing instruction [-m (master) / -s (slave)]",0); return; }
				  if(args.length < 2 || args[1] == null || "".equals(args[1])) { Message.info(Sync.class, "Missing local RDF/XML model file [.tmp]",0); return; }
			  } else {
					args = new String[]{"-s", "localhost", "/Users/devuser/workspace/dbPediaMSGsWithBlanks.rdf", "/Users/devuser/workspace/bachTest.rdf"}; 
			  }
			 
				AbstractSyncAlgo ras = new SimpleRsync();
				
				if(args[0].equals("-m")) {
					// The model is loaded once, and every connection served afterwards shares it.
					ras.execute(args[1], false);	
					ServerSocket server = new ServerSocket(Constants.PORT);
					while(true) try { ras.serve(server); } catch (IOException e) { e.printStackTrace(); }
				} else if(args[0].equals("-s")){
					ras.execute(args[1], args[2], args[3], true);
				}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
