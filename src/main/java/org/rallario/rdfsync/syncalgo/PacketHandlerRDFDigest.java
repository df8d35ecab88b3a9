package org.rallario.rdfsync.syncalgo;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Arrays;

import org.rallario.tests.sync.ByteString;
import org.rallario.utils.Utils;

/**
 * Digests an ordered N-Triples file line by line: each digest is the first half of the line's
 * MD5, as long as an MSG hash, so the digests travel like MSG hashes.
 */
public class PacketHandlerRDFDigest extends PacketHandler {

	public SyncInfo serializeFile(String path) throws IOException {
		SyncInfo si = new SyncInfo();
		BufferedReader reader = new BufferedReader(new FileReader(path));
		String line;
		while ((line = reader.readLine()) != null) {
			byte[] md5 = Utils.toMD5bytes(line);
			si.getDigests().add(new ByteString(Arrays.copyOf(md5, md5.length / 2)));
		}
		reader.close();
		logger.info(si.getDigests().size() + " lines digested in " + path);
		return si;
	}

	/**
	 * Writes the digests in hex, one a line.
	 */
	public void serializeToFile(SyncInfo si, String path) throws IOException {
		Writer writer = new FileWriter(path);
		for (ByteString digest : si.getDigests())
			writer.write(digest + "\n");
		writer.close();
	}
}
