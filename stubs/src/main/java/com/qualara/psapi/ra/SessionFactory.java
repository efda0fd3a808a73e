/*
 * Stand-in for the data-mining server's client API: a plain local replacement written from this
 * project's call sites, not the real library.
 */
package com.qualara.psapi.ra;

import com.qualara.psapi.core.ServerConnectionDescriptor;
import com.qualara.psapi.session.Session;

import java.util.Locale;

public interface SessionFactory {

	/** Single sign-on: the token stands for user, password and domain. */
	ServerConnectionDescriptor createServerConnectionDescriptor(String host, int port, String dataDirectory, boolean ssl,
			boolean sso, byte[] ssoToken);

	ServerConnectionDescriptor createServerConnectionDescriptor(String host, int port, String user, String password,
			String domain, String dataDirectory, boolean ssl);

	ServerConnectionDescriptor createServerConnectionDescriptor(String host, int port, String user, String password,
			String domain, String dataDirectory);

	Session create(Locale locale, ServerConnectionDescriptor descriptor);

	/** A session without a server: it has no data directory. */
	Session create(Locale locale);
}
