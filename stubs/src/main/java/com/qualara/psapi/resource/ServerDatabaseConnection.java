/*
 * Stand-in for the data-mining server's client API: a plain local replacement written from this
 * project's call sites, not the real library.
 */
package com.qualara.psapi.resource;

import com.qualara.psapi.data.RowSet;

public interface ServerDatabaseConnection {

	/**
	 * Lists the tables of the chosen types. An empty catalog or schema matches any, an empty table
	 * name matches all. Each row holds schema, table name and table type.
	 */
	RowSet getDBTables(String catalog, String schema, String table, boolean userTables, boolean systemTables,
			boolean views, boolean synonyms) throws Exception;
}
