/*
 * Stand-in for the data-mining server's client API: a plain local replacement written from this
 * project's call sites, not the real library.
 */
package com.qualara.psapi.data;

/** How the values of a column are measured. */
public enum MeasureType {
	SET("Set"), ORDERED_SET("Ordered Set"), FLAG("Flag"), RANGE("Range");

	private final String name;

	private MeasureType(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
