package org.rallario.rdfsync.syncalgo;

import org.apache.log4j.Logger;

/**
 * Base of the handlers that turn a serialised model into the packets of an rsync-like
 * exchange; they log on this class's logger.
 */
public abstract class PacketHandler {

	protected static final Logger logger = Logger.getLogger(PacketHandler.class);
}
