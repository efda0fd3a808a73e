/*
 * Stand-in for the content repository's data-access class com.qualara.data.access.model.UserPasswordCredentials:
 * a small working replacement written from this project's call sites, not the real library. Its
 * content format is this stand-in's own: Java properties in UTF-8 with the keys "username" and
 * "password".
 */
package com.qualara.data.access.model;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * A user name and password read from a repository resource's content.
 */
public class UserPasswordCredentials
{
	private final String username;
	private final String password;

	/**
	 * Reads and closes the content.
	 */
	public UserPasswordCredentials(InputStream content) throws IOException
	{
		Properties props = new Properties();
		try (Reader reader = new InputStreamReader(content, StandardCharsets.UTF_8))
		{
			props.load(reader);
		}
		this.username = props.getProperty("username");
		this.password = props.getProperty("password");
	}

	public String getUsername()
	{
		return username;
	}

	public String getPassword()
	{
		return password;
	}
}
