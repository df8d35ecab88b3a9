package org.rallario.rdfsync.syncalgo;

import java.io.IOException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.rallario.rdfsync.SyncStats;

public class SimpleRsync extends AbstractSyncAlgo {

	public SimpleRsync() {
		
	}
	
	@Override
	public SyncStats doMaster() {
		
		// Get generic sync stats
		SyncStats stats = super.doMaster();
		
		return stats;
	}

	@Override
	public SyncStats doSlave() {
		Message.info(this,"[ Starting SimpleRsync mode (slave)]",10);
		
    	return null;
	}
	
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
	
    public static void main(String[] args) {
    	Message.info(SimpleRsync.class, "\n\n\n\n\n\nSIMPLE RSYNC",10);  
    	 
   	 	try {
			
			  if(args.length > 0) {
				  if(args[0] == null || "".equals(args[0])) { Message.info(Sync.class, "Missing instruction [-m (master) / -s (slave)]",0); return; }
				  if(args[1] == null || "".equals(args[1])) { Message.info(Sync.class, "Missing local RDF/XML model file [.tmp]",0); return; }
			  } else {
					args = new String[]{"-s", "localhost", "/Users/devuser/workspace/dbPediaMSGsWithBlanks.rdf", "/Users/devuser/workspace/bachTest.rdf"}; 
			  }
			 
				AbstractSyncAlgo ras = new SimpleRsync();
				
				if(args[0].equals("-m")) {
					ras.execute(args[1], false);	
				} else if(args[0].equals("-s")){
					ras.execute(args[1], args[2], args[3], true);
				}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
