package org.rallario.rdfsync.syncalgo;

import java.util.ArrayList;
import java.util.List;

import org.rallario.tests.sync.ByteString;

/**
 * The digests of a serialised model, one a line, in the lines' order.
 */
public class SyncInfo {

	private List<ByteString> digests = new ArrayList<ByteString>();

	public List<ByteString> getDigests() {
		return digests;
	}
}
