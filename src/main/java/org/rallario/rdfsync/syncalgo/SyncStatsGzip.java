package org.rallario.rdfsync.syncalgo;

import org.rallario.rdfsync.SyncStats;

/**
 * Stats of a run with gzip on: what is counted is the gzipped size where the algorithm
 * gzips (see RDFRsync).
 */
public class SyncStatsGzip extends SyncStats {
}
