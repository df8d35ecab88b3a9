package org.rallario.rdfsync.syncalgo;

public class PacketHandlerFactory {

	public static final int RDF_DIGEST_PH = 0;

	/**
	 * @param type RDF_DIGEST_PH, the only handler there is
	 */
	public static PacketHandler getInstance(int type) {
		if (type == RDF_DIGEST_PH)
			return new PacketHandlerRDFDigest();
		throw new IllegalArgumentException("Unknown packet handler: " + type);
	}
}
