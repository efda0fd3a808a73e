/*
 * Stand-in for the data-mining server's client API: a plain local replacement written from this
 * project's call sites, not the real library.
 */
package com.qualara.psapi.core;

/** User name and password a session presents to the application server. */
public interface ASCredentialDescriptor {

	String getUserName();

	String getPassword();
}
