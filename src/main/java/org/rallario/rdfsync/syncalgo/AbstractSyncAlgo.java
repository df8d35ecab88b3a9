package org.rallario.rdfsync.syncalgo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.openrdf.OpenRDFException;
import org.openrdf.rio.RDFFormat;
import org.rallario.model.MSG.sesame.SMSG;
import org.rallario.rdfsync.Constants;
import org.rallario.rdfsync.MSGModel;
import org.rallario.rdfsync.SyncStats;
import org.rallario.tests.sync.ByteString;

/**
 * Abstract basis for all sync algorithms: holds the connection streams and the local
 * MSG model, and provides helpers to exchange MSG hashes and MSG contents with the
 * remote host. Subclasses implement the master and slave sides.
 */
public abstract class AbstractSyncAlgo implements Sync {
	
	/*
	 * If set to true the algorithm is executed locally (i.e., no socket connection will be established)
	 */
	protected static final boolean LOCAL_TEST_MODE_ON = false;
	
	protected String host;
	protected DataOutputStream out;
	protected DataInputStream in;
	protected String localModel, remoteModel;
	
	protected boolean slave;
	
	/*
	 * If set to true the base doSlave()/doMaster() give SyncStatsGzip
	 */
	protected boolean gzip;
	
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
		
		execute(localModel, slave);
		Socket socket = new Socket(host, Constants.PORT);
		openStreams(socket);
		out.writeBoolean(slave);
		out.flush();
		
		if(slave) {
			stats = doSlave();
		} else {
			stats = doMaster();
		}
		
		close(socket);
		return stats;
	}
	
	/**
	 * Serves one connection on the loaded model: takes the role opposite to the client's,
	 * runs it and, as slave, stores the merged model.
	 */
	public SyncStats serve(ServerSocket server) throws IOException {
		Socket socket = server.accept();
		try {
			openStreams(socket);
			slave = !in.readBoolean();
			SyncStats stats = slave ? doSlave() : doMaster();
			close(socket);
			return stats;
		} finally {
			socket.close();
		}
	}
	
	private void openStreams(Socket socket) throws IOException {
		out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
		in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
	}
	
	/**
	 * The slave writes the merged model to <model>_UP.<ext> before the connection is closed.
	 */
	private void close(Socket socket) throws IOException {
		out.flush();
		if(slave) {
			try {
				rep.storeRepository(new String[0]);
			} catch (OpenRDFException e) {
				throw new IOException(e);
			}
		}
		socket.close();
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
		stats.incrementTransferredMSGs(1);
		return;
	}
	
	protected void sendMSGData(Set<String> models, SyncStats stats) throws IOException {
		Message.info(this, "Sening contents for "+models.size()+" MSGs...",50);
		
		// First the number of MSGs that follow
		int count = 0;
		for(String s : models) {
			count += rep.getMSGsByHash(s.replace("x", "")).size();
		}
		out.writeInt(count);
		stats.addBytesSent(4);
		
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
				stats.incrementTransferredMSGs(1);
			}
		}
		out.flush();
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
			byte[] buffer = new byte[rep.getHashesLength()];
			in.readFully(buffer, 0, buffer.length);
			stats.addBytesReceived(buffer.length);
			hashList.add(new ByteString(buffer));
		}
		
		Message.info(this, "Received MSGs list: done "+SimpleStats.nowForFile(),45);
		
		return hashList;
	}
	
	protected void sendMSGListRequest(Set<ByteString> hashList, SyncStats stats) throws IOException {
		
		// 1) Send list of involved MSGs   
		Set<String> localHashes = hashList == null ? rep.getAllMSGHashes() : HashThreeWords.byteToString(hashList);
		
		// Send list size
		out.writeInt(localHashes.size());
		stats.addBytesSent(4);
		
		// Send MSGs hashes
		for(String s : localHashes) {
			byte[] buffer = HashThreeWords.stringToByte(s);
			out.write(buffer, 0, buffer.length);
			stats.addBytesSent(buffer.length);
		}
		out.flush();
	}
	
	public SyncStats doSlave() throws IOException {
		// Generic sync stats, filled in by the subclasses
		return gzip ? new SyncStatsGzip() : new SyncStats();
	}
	

	
	public SyncStats doMaster() throws IOException {
		// Generic sync stats, filled in by the subclasses
		return gzip ? new SyncStatsGzip() : new SyncStats();
	}	
	
}
