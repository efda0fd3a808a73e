/*
 * Stand-in for the data-mining server's client API: a plain local replacement written from this
 * project's call sites, not the real library.
 */
package com.qualara.psapi.core;

/** Type of a processor property, taken from its value. */
public enum PropertyType {
	STRING("string"), NUMBER("number"), BOOLEAN("boolean");

	private final String name;

	private PropertyType(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** A null value or one of any other class counts as a string. */
	public static PropertyType forValue(Object value) {
		if (value instanceof Number) {
			return NUMBER;
		} else if (value instanceof Boolean) {
			return BOOLEAN;
		}
		return STRING;
	}
}
