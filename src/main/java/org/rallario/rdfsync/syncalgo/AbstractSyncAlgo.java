package org.rallario.rdfsync.syncalgo;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.openrdf.rio.RDFFormat;
import org.rallario.model.MSG.sesame.SMSG;
import org.rallario.rdfsync.MSGModel;
import org.rallario.rdfsync.SyncStats;
import org.rallario.tests.sync.ByteString;

/**
 * Abstract basis for all sync algorithms: holds the connection streams and the local
 * MSG model, and provides helpers to exchange MSG hashes and MSG contents with the
 * remote host. Subclasses implement the master and slave sides.
 */
public abstract class AbstractSyncAlgo {
	
	/*
	 * If set to true the algorithm is executed locally (i.e., no socket connection will be established)
	 */
	protected static final boolean LOCAL_TEST_MODE_ON = false;
	
	protected String host;
	protected DataOutputStream out;
	protected DataInputStream in;
	protected String localModel, remoteModel;
	
	protected boolean slave;
	
	protected MSGModel rep;
	
	public AbstractSyncAlgo() {
		// DO NOTHING
	}
	
	public SyncStats execute(String host, String localModel, String remoteModel, boolean slave) throws IOException {
		
		this.host = host;
		
		this.localModel = localModel;
		this.remoteModel = remoteModel;
		
		this.slave = slave;
		
		// If LOCAL_TEST_MODE_ON set to true, use local files for executing sync algo
		SyncStats stats = null;
		if(LOCAL_TEST_MODE_ON) {
			execute(host, slave);
			stats = new SyncStats(); // EMPTY STATS
			return stats;
		}
		
		Message.info(this, "[ Starting " + ((this instanceof MSGHashesSync)?"MSGHashesSync":"")
				+ ""+(this instanceof Sync?"":"")
				+((this instanceof RDFRsync)?"RDFRsync":"")+" " 
				+ " mode]", 50);  
		
		if(slave) {
			stats = doSlave();
		} else {
			stats = doMaster();
		}
		
		return stats;
	}
	

	/**
	 * Loads the local model into the MSG repository
	 * @throws IOException
	 */
	public void execute(String localModel, boolean slave) throws IOException {
		
		rep = new MSGModel(localModel);
		
	}
	
	protected void receiveMSGData(SyncStats stats) throws IOException {
		// Receive the hash-ID of the MSG (4 bytes)
		int msgHashID = in.readInt();
		// Receive number of serialized bytes
		int payloadSize = in.readInt();
		if(payloadSize < 0) {
			throw new IOException("Invalid MSG payload size: " + payloadSize);
		}
		// Add to local repo
		rep.addSerializedMSG(in, payloadSize, RDFFormat.NTRIPLES);
		stats.addBytesReceived(payloadSize);
		return;
	}
	
	protected void sendMSGData(Set<String> models, SyncStats stats) throws IOException {
		Message.info(this, "Sening contents for "+models.size()+" MSGs...",50);
		
		for(String s : models) {
			s = s.replace("x", "");
			List<SMSG> msgs = rep.getMSGsByHash(s);
			for(SMSG msg : msgs) {
				
				// Transmit the hash-ID of the MSG (4 bytes)
				out.writeInt(s.hashCode());
				// Transmit number of serialized bytes
				int numTotBytes = msg.getNTRIPLES(null).getBytes().length;
				out.writeInt(numTotBytes);
				// Serialize MSG content as N-Triples
				msg.getNTRIPLES(out);
				stats.addBytesSent(numTotBytes);
			}
		}
	}
	

	
	protected Set<ByteString> receiveMSGHashesList(SyncStats stats) throws IOException {
		
		Message.info(this, "Received MSGs list: waiting for "+SimpleStats.nowForFile(),45);
		
		// 1) Receive list of involved MSGs  
		TreeSet<ByteString> hashList = new TreeSet<ByteString>();
		
		// RECEIVE HASHES
		int listSize = in.readInt();
		if(listSize < 0) {
			throw new IOException("Invalid MSG list size: " + listSize);
		}
		Message.info(this, "Received list size: "+listSize, 50);
		stats.addBytesReceived(4);
		
		// Receive MSGs hashes
		for(int i=0;i<listSize;i++) {
			byte[] buffer = new byte[10];
			in.readFully(buffer, 0, buffer.length);
			stats.addBytesReceived(buffer.length);
			hashList.add(new ByteString(buffer));
		}
		
		Message.info(this, "Received MSGs list: done "+SimpleStats.nowForFile(),45);
		
		return hashList;
	}
	
	protected void sendMSGListRequest(Set<ByteString> hashList, SyncStats stats) throws IOException {
		
		// 1) Send list of involved MSGs   
		Set<String> localHashes = rep.getAllMSGHashes();
		
		// Send list size
		out.writeInt(localHashes.size());
		stats.addBytesSent(4);
		
		// Send MSGs hashes
		for(String s : localHashes) {
			byte[] buffer = HashThreeWords.stringToByte(s);
			out.write(buffer, 0, buffer.length);
			stats.addBytesSent(buffer.length);
		}
		
	}
	
	public SyncStats doSlave() {
		// Generic sync stats, filled in by the subclasses
		return new SyncStats();
	}
	

	
	public SyncStats doMaster() {
		// Generic sync stats, filled in by the subclasses
		return new SyncStats();
	}	
	
}
