package org.rallario.rdfsync;

/**
 * Per-run counters. The increment methods return the new total. Both are int and wrap past 2^31-1.
 */
public class SyncStats {
	
	private int transferredBytes;
	private int transferredMSGs;
	
	public SyncStats(int bytes, int msgs) {
		this.transferredBytes = bytes;
		this.transferredMSGs = msgs;
	}

	public int getTransferredBytes() {
		return transferredBytes;
	}

	public int getTransferredMSGs() {
		return transferredMSGs;
	}

	public int incrementTransferredBytes(int bytes) {
		this.transferredBytes+=bytes;
		return this.getTransferredBytes();
	}

	public int incrementTransferredMSGs(int msgs) {
		this.transferredMSGs+=msgs;
		return this.getTransferredMSGs();
	}


}
