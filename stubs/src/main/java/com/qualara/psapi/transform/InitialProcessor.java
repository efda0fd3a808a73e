/*
 * Stand-in for the data-mining server's client API: a plain local replacement written from this
 * project's call sites, not the real library.
 */
package com.qualara.psapi.transform;

/** A source node: it has no predecessor and reads data. */
public interface InitialProcessor extends Processor {
}
