/*
 * Stand-in for the data-mining server's client API: a plain local replacement written from this
 * project's call sites, not the real library.
 */
package com.qualara.psapi.data;

import java.util.Date;

/** How the values of a column are stored, with the Java class of its values. */
public enum StorageType {
	STRING("String", String.class), INTEGER("Integer", Long.class), REAL("Real", Double.class),
	DATE("Date", Date.class), TIME("Time", Date.class);

	private final String name;

	private final Class<?> valueClass;

	private StorageType(String name, Class<?> valueClass) {
		this.name = name;
		this.valueClass = valueClass;
	}

	public String getName() {
		return name;
	}

	public Class<?> getValueClass() {
		return valueClass;
	}
}
