/*
 * Stand-in for the data-mining server's client API: a plain local replacement written from this
 * project's call sites, not the real library.
 */
package com.qualara.psapi.data;

import java.util.Iterator;

/** The columns of the data at a point of a stream. */
public interface DataModel {

	/** Items are {@link Column}s, in column order. */
	Iterator<?> columnIterator();
}
