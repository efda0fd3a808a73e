/*
 * Stand-in for the data-mining server's client API: a plain local replacement written from this
 * project's call sites, not the real library.
 */
package com.qualara.psapi.data;

/** Role of a column in modelling. A delimited file source gives every column the input role. */
public enum ModelingRole {
	INPUT("Input");

	private final String name;

	private ModelingRole(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
