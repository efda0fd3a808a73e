/*
 * Stand-in for the data-mining server's client API: a plain local replacement written from this
 * project's call sites, not the real library.
 */
package com.qualara.psapi.core;

/** Describes the server a session works against. */
public interface ServerConnectionDescriptor {
}
