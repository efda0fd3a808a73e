/*
 * Stand-in for the data-mining server's client API: a plain local replacement written from this
 * project's call sites, not the real library.
 */
package com.qualara.psapi.transform;

import java.util.List;

public interface ProcessorDiagram {

	/** The nodes that directly feed the given node, in link order. */
	List<?> predecessors(Processor processor);
}
