package org.rallario.rdfsync.syncalgo;

/**
 * The common type of the sync algorithms.
 */
public interface Sync {
}
