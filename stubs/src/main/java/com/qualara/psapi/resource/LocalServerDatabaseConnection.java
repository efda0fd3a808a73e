/*
 * Stand-in for the data-mining server's client API: a plain local replacement written from this
 * project's call sites, not the real library.
 */
package com.qualara.psapi.resource;

import com.qualara.psapi.data.LocalRowSet;
import com.qualara.psapi.data.RowSet;
import com.qualara.psapi.data.StorageType;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/** Reads JDBC metadata, taking the data source name as the JDBC URL. */
public class LocalServerDatabaseConnection implements ServerDatabaseConnection {

	private final String url, user, password;

	public LocalServerDatabaseConnection(String url, String user, String password) {
		this.url = url;
		this.user = user;
		this.password = password;
	}

	@Override
	public RowSet getDBTables(String catalog, String schema, String table, boolean userTables, boolean systemTables,
			boolean views, boolean synonyms) throws SQLException {
		List<String> types = new ArrayList<String>();
		if (userTables) {
			types.add("TABLE");
			types.add("BASE TABLE");
		}
		if (systemTables) {
			types.add("SYSTEM TABLE");
		}
		if (views) {
			types.add("VIEW");
		}
		if (synonyms) {
			types.add("SYNONYM");
			types.add("ALIAS");
		}
		List<Object[]> rows = new ArrayList<Object[]>();
		try (Connection connection = DriverManager.getConnection(url, user, password);
				ResultSet tables = connection.getMetaData().getTables(emptyToNull(catalog), emptyToNull(schema),
						(table == null || table.isEmpty()) ? "%" : table, types.toArray(new String[0]))) {
			while (tables.next()) {
				rows.add(new Object[] {tables.getString("TABLE_SCHEM"), tables.getString("TABLE_NAME"), tables.getString("TABLE_TYPE")});
			}
		}
		return new LocalRowSet(new String[] {"TABLE_SCHEM", "TABLE_NAME", "TABLE_TYPE"},
				new StorageType[] {StorageType.STRING, StorageType.STRING, StorageType.STRING}, rows);
	}

	private static String emptyToNull(String value) {
		return (value == null || value.isEmpty()) ? null : value;
	}
}
