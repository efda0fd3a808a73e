/*
 * Stand-in for the content repository's data-access class com.qualara.data.access.model.OdbcDataSource:
 * a small working replacement written from this project's call sites, not the real library. Its
 * content format is this stand-in's own: Java properties in UTF-8 with the key "dsn".
 */
package com.qualara.data.access.model;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * An ODBC data source read from a repository resource's content.
 */
public class OdbcDataSource
{
	private final String dsn;

	/**
	 * Reads and closes the content.
	 */
	public OdbcDataSource(InputStream content) throws IOException
	{
		Properties props = new Properties();
		try (Reader reader = new InputStreamReader(content, StandardCharsets.UTF_8))
		{
			props.load(reader);
		}
		this.dsn = props.getProperty("dsn");
	}

	public String getDsn()
	{
		return dsn;
	}
}
