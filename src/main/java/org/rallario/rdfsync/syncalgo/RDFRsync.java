package org.rallario.rdfsync.syncalgo;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.HashSet;
import java.util.Set;

import org.rallario.model.MSG.sesame.SMSG;
import org.rallario.rdfsync.Constants;
import org.rallario.rdfsync.SyncStats;
import org.rallario.tests.sync.ByteString;

public class RDFRsync extends AbstractSyncAlgo {

	// 1kb = 1024 bytes
	private byte[] buffer;
	
	public RDFRsync() {
		buffer = new byte[1024]; // 1kb
	}

	@Override
	public SyncStats doSlave() throws IOException {
		
		// Get generic sync stats
		SyncStats stats = super.doSlave();

		// But also, receive MSGs lists
		Message.info(this, "Receiving MSGHashes list "+SimpleStats.nowForFile(),30);
		
		Set<ByteString> difference;
		int sizeMSGNTriplesFullToReceive;
		try {
			// Read involved MSGs
			difference = receiveMSGHashesList(stats);
			
			// Read size of full MSG content to be received
			sizeMSGNTriplesFullToReceive = in.readInt();
		} catch (IOException e) {
			throw e;
		}
		Message.info(this, "Received MSGHashesSize of full MSG content to be received: "+sizeMSGNTriplesFullToReceive+" "+SimpleStats.nowForFile(),30);
		
		// Calculate the difference between the two models and its size
		Message.info(this, "Calculating model diff (slave, WAITING for master)",50);
		
		Set<ByteString> diff = getDiffs(difference);
		
		// Calculate the size of the diff  
		int sizeDiff = 0;
        for(ByteString stat : diff) {
        	sizeDiff += stat.toString().length();
        }
        
        // Replace sizeDiff with the g-zipped version if gzip is set!
        if(stats instanceof SyncStatsGzip) {
			try {
				byte[] gzipDiff = Gzipper.makeGzipped(difference);
				sizeDiff = gzipDiff.length;
				Message.info(this, "NOTICE: MSGs content gzipped (from "+difference.size()+" MSGs to "+gzipDiff.length+" content size)", 40);
			} catch (Exception e) {
				// DO NOT COUNT
				Message.info(this, "NOTICE: MSGs content NOT gzipped: "+e, 40);
			}
        }
        
        // Set diff size as received bytes ... because clients waits for these bytes for then closing connection!
        stats.setBytesReceived(sizeDiff);
		
		try {
			// Request the MSGs we lack, receive them, send our stats
			sendMSGListRequest(diff, stats);
			int msgsNumber = in.readInt();
			stats.addBytesReceived(4);
			for(int i=0;i<msgsNumber;i++) {
				receiveMSGData(stats);
			}
			SyncStats.writeObject(stats, out);
		} catch (IOException e) {
			throw e;
		}
		
		return stats;
	}

	@Override
	public SyncStats doMaster() throws IOException {
		
		// Get generic sync stats
		SyncStats stats = super.doMaster();
		
		// Read SyncStats from server
		SyncStats statsServer = null; 
		try {
			// 1) Send list of involved MSGs   
			Message.debug(this, "Sending MSGs list: "+SimpleStats.nowForFile());
			sendMSGListRequest(null, stats);
			int sizeMSGNTriplesFull = 0;
			for(SMSG msg : rep.getAllMSGs()) {
				sizeMSGNTriplesFull += msg.getNTRIPLES().getBytes().length;
			}
			out.writeInt(sizeMSGNTriplesFull);
			out.flush();
			stats.addBytesSent(4);
			
			// 2) Send the MSGs the slave requests, then wait for the server response
			sendMSGData(HashThreeWords.byteToString(receiveMSGHashesList(stats)), stats);
			Message.debug(this, "Waiting for server response: "+SimpleStats.nowForFile());
			statsServer = SyncStats.readObject(in);
		} catch (ClassNotFoundException e) {
			throw new IOException(e);
		} catch (IOException e) {
			throw e;
		}
		
		Message.debug(this, "Received server response: "+SimpleStats.nowForFile());
		
		return stats;
	}
	
	private void doList(boolean slave) {
	}
	
	/**
	 * The received hashes that the local model lacks.
	 */
	private Set<ByteString> getDiffs(Set<ByteString> received) {
		Set<ByteString> diffs = new HashSet<ByteString>(received);
		diffs.removeAll(rep.getSums());
		return diffs;
	}
	
	public static void main(String[] args) { 
	 	try {
			
			if(args.length > 0) {
				if(args[0] == null || "".equals(args[0])) { Message.info(Sync.class, "Missing instruction [-g (gzip on) / -m (master) / -s (slave)], exiting",30); System.exit(-1); }
				if(args.length < 2 || args[1] == null || "".equals(args[1])) { Message.info(Sync.class, "Missing local RDF/XML model file; exiting",30); System.exit(-1); }
			} else {
				args = new String[]{"-g", "-s", "localhost", "/Users/devuser/data/irl_ics_central_dbpedia_5_B.n3", "/Users/devuser/data/irl_ics_central_ezweb1_5_B.rdf"}; 
			}
		
			Message.info(RDFRsync.class, "RDFRsync", 50); 
			
			boolean gzip = false;
			int startIdx = 0;
			if(args[0].equals("-g")) { gzip = true; startIdx = 1; }
			
			AbstractSyncAlgo ras = new RDFRsync();
			ras.gzip = gzip;
			
			if(args[startIdx].equals("-m")) {
					ras.execute(args[startIdx+1], false);
					ServerSocket server = new ServerSocket(Constants.PORT);
					while(true) try { ras.serve(server); } catch (IOException e) { e.printStackTrace(); }
			} else if(args[startIdx].equals("-s")){
					ras.execute(args[startIdx+1], args[startIdx+2], args[startIdx+3], true);
			} else {
				Message.info(RDFRsync.class, "Invalid parameter: [-g (gzip)] [-m (master)/-s (slave)], exiting",30); System.exit(-1); return;
			}
			
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}
}
