package org.rallario.rdfsync;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Per-run counters. The increment methods return the new total. Both are int and wrap past 2^31-1.
 * The transferred bytes are those sent plus those received.
 */
public class SyncStats implements Serializable {
	
	private int transferredBytes;
	private int transferredMSGs;
	private int bytesReceived;
	
	public SyncStats() {
		this(0, 0);
	}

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

	public void addBytesSent(int bytes) {
		incrementTransferredBytes(bytes);
	}

	public void addBytesReceived(int bytes) {
		bytesReceived += bytes;
		incrementTransferredBytes(bytes);
	}

	/**
	 * Replaces the bytes received so far with the given count.
	 */
	public void setBytesReceived(int bytes) {
		incrementTransferredBytes(bytes - bytesReceived);
		bytesReceived = bytes;
	}

	public static SyncStats readObject(DataInputStream in) throws IOException, ClassNotFoundException {
		return (SyncStats) new ObjectInputStream(in).readObject();
	}

	public static void writeObject(SyncStats stats, DataOutputStream out) throws IOException {
		ObjectOutputStream objects = new ObjectOutputStream(out);
		objects.writeObject(stats);
		objects.flush();
	}
}
