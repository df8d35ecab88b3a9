package org.rallario.tests.sync;

import java.util.Arrays;

import org.rallario.utils.Utils;

/**
 * A byte array compared by content, so hashes can be map keys and sorted set elements.
 */
public class ByteString implements Comparable<ByteString> {

	private final byte[] bytes;

	public ByteString(byte[] bytes) {
		this.bytes = bytes;
	}

	public byte[] getBytes() {
		return bytes;
	}

	public boolean equals(Object another) {
		return another instanceof ByteString && Arrays.equals(bytes, ((ByteString) another).bytes);
	}

	public int hashCode() {
		return Arrays.hashCode(bytes);
	}

	/**
	 * Byte by byte, as signed values; a prefix orders before the longer array.
	 */
	public int compareTo(ByteString another) {
		for (int i = 0; i < bytes.length && i < another.bytes.length; i++)
			if (bytes[i] != another.bytes[i])
				return bytes[i] < another.bytes[i] ? -1 : 1;
		return bytes.length - another.bytes.length;
	}

	/**
	 * The hex form, two lowercase digits a byte.
	 */
	public String toString() {
		return Utils.toHexString(bytes);
	}
}
