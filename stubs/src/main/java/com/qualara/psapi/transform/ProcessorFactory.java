/*
 * Stand-in for the data-mining server's client API: a plain local replacement written from this
 * project's call sites, not the real library.
 */
package com.qualara.psapi.transform;

/** Adds nodes to a stream. */
public interface ProcessorFactory {

	Processor createProcessor(ProcessorType type, String name);
}
