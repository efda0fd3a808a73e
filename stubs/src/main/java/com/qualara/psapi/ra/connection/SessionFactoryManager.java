/*
 * Stand-in for the data-mining server's client API: a plain local replacement written from this
 * project's call sites, not the real library.
 */
package com.qualara.psapi.ra.connection;

import com.qualara.psapi.core.LocalServerConnectionDescriptor;
import com.qualara.psapi.core.ServerConnectionDescriptor;
import com.qualara.psapi.ra.SessionFactory;
import com.qualara.psapi.session.LocalSession;
import com.qualara.psapi.session.Session;

import java.util.Locale;

/** Hands out a factory of local sessions. */
public class SessionFactoryManager {

	public static SessionFactory getSessionFactory() {
		return new SessionFactory() {

			@Override
			public ServerConnectionDescriptor createServerConnectionDescriptor(String host, int port, String dataDirectory,
					boolean ssl, boolean sso, byte[] ssoToken) {
				return new LocalServerConnectionDescriptor(host, port, null, null, null, dataDirectory, ssl, sso, ssoToken);
			}

			@Override
			public ServerConnectionDescriptor createServerConnectionDescriptor(String host, int port, String user,
					String password, String domain, String dataDirectory, boolean ssl) {
				return new LocalServerConnectionDescriptor(host, port, user, password, domain, dataDirectory, ssl, false, null);
			}

			@Override
			public ServerConnectionDescriptor createServerConnectionDescriptor(String host, int port, String user,
					String password, String domain, String dataDirectory) {
				return new LocalServerConnectionDescriptor(host, port, user, password, domain, dataDirectory, false, false, null);
			}

			@Override
			public Session create(Locale locale, ServerConnectionDescriptor descriptor) {
				return new LocalSession(locale, descriptor);
			}

			@Override
			public Session create(Locale locale) {
				return new LocalSession(locale, null);
			}
		};
	}
}
