/*
 * Stand-in for the data-mining server's client API: a plain local replacement written from this
 * project's call sites, not the real library.
 */
package com.qualara.psapi.transform;

/** A node that ends a branch of a stream. */
public interface TerminalProcessor extends Processor {
}
