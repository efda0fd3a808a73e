/*
 * Stand-in for the data-mining server's client API: a plain local replacement written from this
 * project's call sites, not the real library.
 */
package com.qualara.psapi.transform;

/** Node types a stream file may name; see {@link LocalProcessorStream#read}. */
public enum ProcessorType {
	DELIMITED_FILE("delimitedfile"), PROCESS("process"), BUILD_TABLE("table"), MODEL_BUILDER("modelbuilder");

	private final String name;

	private ProcessorType(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public static ProcessorType forName(String name) {
		for (ProcessorType type : values()) {
			if (type.name.equals(name)) {
				return type;
			}
		}
		throw new IllegalArgumentException("Unknown node type " + name);
	}
}
