/*
 * Stand-in for the data-mining server's client API: a plain local replacement written from this
 * project's call sites, not the real library.
 */
package com.qualara.psapi.transform;

import com.qualara.psapi.data.RowSet;

/** What running a table node gives: the rows that reached it. */
public interface RowSetOutput {

	RowSet getRowSet();
}
