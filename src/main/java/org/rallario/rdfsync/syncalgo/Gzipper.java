package org.rallario.rdfsync.syncalgo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Set;
import java.util.zip.GZIPOutputStream;

import org.rallario.tests.sync.ByteString;

public class Gzipper {

	/**
	 * The gzip of the hashes' bytes, one after another in the set's order.
	 */
	public static byte[] makeGzipped(Set<ByteString> hashes) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		GZIPOutputStream gzip = new GZIPOutputStream(bytes);
		for (ByteString hash : hashes)
			gzip.write(hash.getBytes());
		gzip.close();
		return bytes.toByteArray();
	}
}
