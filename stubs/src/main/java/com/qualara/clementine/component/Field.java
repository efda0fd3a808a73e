/*
 * Stand-in for the data-mining server's client API: a plain local replacement written from this
 * project's call sites, not the real library.
 */
package com.qualara.clementine.component;

/** A named field of a data model. */
public interface Field {

	String getColumnName();
}
