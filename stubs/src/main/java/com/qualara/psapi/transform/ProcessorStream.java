/*
 * Stand-in for the data-mining server's client API: a plain local replacement written from this
 * project's call sites, not the real library.
 */
package com.qualara.psapi.transform;

import java.util.Iterator;

public interface ProcessorStream extends ProcessorDiagram {

	/** Null when no node has the ID. */
	Processor findProcessorForID(String id);

	/** Items are the stream's nodes. */
	Iterator<?> iterator();

	int predecessorCount(Processor processor);

	ProcessorFactory getProcessorFactory();

	/** Makes from feed to. */
	void link(Processor from, Processor to) throws InvalidEditException;

	void close();
}
