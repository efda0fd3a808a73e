/*
 * Stand-in for the data-mining server's client API: a plain local replacement written from this
 * project's call sites, not the real library.
 */
package com.qualara.psapi.core;

/** Records what a session factory was given; a local session reads files from dataDirectory. */
public class LocalServerConnectionDescriptor implements ServerConnectionDescriptor {

	public final String host, user, password, domain, dataDirectory;

	public final int port;

	public final boolean ssl, sso;

	public final byte[] ssoToken;

	public LocalServerConnectionDescriptor(String host, int port, String user, String password, String domain,
			String dataDirectory, boolean ssl, boolean sso, byte[] ssoToken) {
		this.host = host;
		this.port = port;
		this.user = user;
		this.password = password;
		this.domain = domain;
		this.dataDirectory = dataDirectory;
		this.ssl = ssl;
		this.sso = sso;
		this.ssoToken = ssoToken;
	}
}
