/*
 * Stand-in for the data-mining server's client API: a plain local replacement written from this
 * project's call sites, not the real library.
 */
package com.qualara.psapi.data;

/** Rows of values; row and column numbers start at 0. */
public interface RowSet {

	int getColumnCount();

	int getRowCount();

	Object getValueAt(int row, int col);

	String getColumnName(int col);

	Class<?> getColumnClass(int col);
}
