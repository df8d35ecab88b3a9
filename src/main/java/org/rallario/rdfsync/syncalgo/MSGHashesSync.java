package org.rallario.rdfsync.syncalgo;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.util.Set;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.rallario.rdfsync.Constants;
import org.rallario.rdfsync.SyncStats;
import org.rallario.tests.sync.ByteString;

/**
 * Basic set reconciliation at MSG-level using MSG hashes: every MSG is treated as an
 * atomic element, and the only processing on MSG data is to calculate the hash of its
 * content in order to compare it based on a hash-level with the hash of other MSG data.
 *
 */
public class MSGHashesSync extends AbstractSyncAlgo {
	
	private static final String LOGFILE = "logs/log.txt";
	private String buffer;
	
	static {
		Logger.getLogger(MSGHashesSync.class).setLevel(Level.INFO);
	}

	public MSGHashesSync() {
		
		if(Message.getVerbose()>0) {
			// Make sure logs are empty
			try {
				PrintStream out = new PrintStream(new FileOutputStream(LOGFILE));
				out.close();
			} catch (FileNotFoundException e1) {
				// Do nothing
			}
		}
		
	}

	public SyncStats doSlave() throws IOException {
		
		// Get generic sync stats
		SyncStats stats = super.doSlave();
		
		// Read SyncStats from server
		SyncStats statsServer = null; 
		try {
			// 1) Send list of involved MSGs   
			Message.info(this,"Sending MSGs list: "+SimpleStats.nowForFile(),100);
			sendMSGListRequest(null, stats);
			
			// 2) Receive the MSGs we lack, then the server response
			int msgsNumber = in.readInt();
			stats.addBytesReceived(4);
			for(int i=0;i<msgsNumber;i++) {
				receiveMSGData(stats);
			}
			Message.info(this,"Waiting for server response: "+SimpleStats.nowForFile(),100);
			statsServer = SyncStats.readObject(in);
		} catch (ClassNotFoundException e) {
			throw new IOException(e);
		} catch (IOException e) {
			throw e;
		}
		
		Message.info(this,"Received server response: "+SimpleStats.nowForFile(),100);
		
		return stats;
	}
	

	@Override
	public SyncStats doMaster() throws IOException {
		
		// Get generic sync stats
		SyncStats stats = super.doMaster();
		
		try {
			// The MSGs the slave lacks: ours less the hashes it sends
			Set<ByteString> difference = rep.getSums();
			difference.removeAll(receiveMSGHashesList(stats));
			
			// Send full contents of the missing MSGs
			sendMSGData(HashThreeWords.byteToString(difference), stats);
		} catch (IOException e) {
			throw e;
		}
		
		// Send stats to slave
		try {
			SyncStats.writeObject(stats, out);
		} catch (IOException e) {
			throw e;
		}
		
		return stats;
	}
	

	
	public static void main(String[] args) { 
	 	try {
			
			if(args.length > 0) {
				if(args[0] == null || "".equals(args[0])) { Message.info(Sync.class, "Missing instruction [-g (gzip on) / -m (master) / -s (slave)], exiting",100); System.exit(-1); }
				if(args.length < 2 || args[1] == null || "".equals(args[1])) { Message.info(Sync.class, "Missing local RDF/XML model file; exiting",100); System.exit(-1); }
			} else {
				args = new String[]{"-g", "-m", "testfiles/bachTest_big.rdf"}; 
			}
		
			Message.info(MSGHashesSync.class, "MSGHashesSync", 50); 
			
			boolean gzip = false;
			int startIdx = 0;
			if(args[0].equals("-g")) { gzip = true; startIdx = 1; }
			
			AbstractSyncAlgo ras = new MSGHashesSync();
			ras.gzip = gzip;
			
			if(args[startIdx].equals("-m")) {
				ras.execute(args[startIdx+1], false);
				ServerSocket server = new ServerSocket(Constants.PORT);
				while(true) try { ras.serve(server); } catch (IOException e) { e.printStackTrace(); }
			} else if(args[startIdx].equals("-s")){
				ras.execute(args[startIdx+1], args[startIdx+2], args[startIdx+3], true);
			} else {
				Message.info(MSGHashesSync.class, "Invalid parameter: [-g (gzip)] [-m (master)/-s (slave)], exiting",100); System.exit(-1); return;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
