/*
 * Stand-in for the data-mining server's client API: a plain local replacement written from this
 * project's call sites, not the real library.
 */
package com.qualara.psapi.core;

public class OwnerException extends Exception {

	private static final long serialVersionUID = 1L;
}
