package org.rallario.rdfsync.syncalgo;

import java.util.Set;
import java.util.TreeSet;

import org.rallario.tests.sync.ByteString;

/**
 * Turns MSG hashes between their bytes and the hex form the MSG model indexes them by.
 */
public class HashThreeWords {

	/**
	 * "a50f" gives {0xa5, 0x0f}.
	 */
	public static byte[] stringToByte(String hex) {
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++)
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		return bytes;
	}

	public static Set<String> byteToString(Set<ByteString> hashes) {
		Set<String> result = new TreeSet<String>();
		for (ByteString hash : hashes)
			result.add(hash.toString());
		return result;
	}
}
