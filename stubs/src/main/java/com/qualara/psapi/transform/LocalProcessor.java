/*
 * Stand-in for the data-mining server's client API: a plain local replacement written from this
 * project's call sites, not the real library.
 */
package com.qualara.psapi.transform;

import com.qualara.psapi.core.InvalidPropertyException;
import com.qualara.psapi.core.PropertyType;
import com.qualara.psapi.data.DataModel;
import com.qualara.psapi.data.LocalDataModel;
import com.qualara.psapi.data.LocalRowSet;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A node of a {@link LocalProcessorStream}. Data is worked out when asked for: a source reads its
 * file, and every other node passes on the rows of its first predecessor. Data models are inferred
 * from those rows.
 */
public class LocalProcessor implements Processor {

	private final LocalProcessorStream stream;

	private final String id, name, label;

	private final ProcessorType type;

	private final Map<String, Object> properties = new TreeMap<String, Object>();

	LocalProcessor(LocalProcessorStream stream, String id, ProcessorType type, String name, String label) {
		this.stream = stream;
		this.id = id;
		this.type = type;
		this.name = name;
		this.label = label;
	}

	static LocalProcessor create(LocalProcessorStream stream, String id, ProcessorType type, String name, String label) {
		switch (type) {
		case DELIMITED_FILE:
			return new Source(stream, id, type, name, label);
		case BUILD_TABLE:
			return new Terminal(stream, id, type, name, label);
		case MODEL_BUILDER:
			return new Builder(stream, id, type, name, label);
		default:
			return new LocalProcessor(stream, id, type, name, label);
		}
	}

	LocalRowSet inputRows() {
		List<Processor> predecessors = stream.predecessors(this);
		return predecessors.isEmpty() ? LocalRowSet.empty() : ((LocalProcessor) predecessors.get(0)).outputRows();
	}

	LocalRowSet outputRows() {
		return inputRows();
	}

	/** Runs a table node, whose output holds the rows that reach it. */
	public RowSetOutput runTable() {
		if (type != ProcessorType.BUILD_TABLE) {
			throw new UnsupportedOperationException("Node " + id + " is not a table node");
		}
		final LocalRowSet rows = inputRows();
		return () -> rows;
	}

	@Override
	public String getID() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getLabel() {
		return label;
	}

	@Override
	public ProcessorType getProcessorType() {
		return type;
	}

	@Override
	public DataModel getOutputDataModel() {
		return new LocalDataModel(outputRows());
	}

	@Override
	public DataModel getInputDataModel() {
		return new LocalDataModel(inputRows());
	}

	@Override
	public Iterator<?> propertyIterator() {
		return properties.keySet().iterator();
	}

	@Override
	public PropertyType getPropertyType(String name) {
		return PropertyType.forValue(properties.get(name));
	}

	@Override
	public Object getPropertyValue(String name) throws InvalidPropertyException {
		if (!properties.containsKey(name)) {
			throw new InvalidPropertyException("Node " + id + " has no property " + name);
		}
		return properties.get(name);
	}

	@Override
	public void setPropertyValues(Map<String, Object> values) {
		properties.putAll(values);
	}

	@Override
	public ProcessorStream getProcessorStream() {
		return stream;
	}

	@Override
	public ProcessorDiagram getProcessorDiagram() {
		return stream;
	}

	/**
	 * Reads the delimited text file named by full_filename, split at the delimiter property (a
	 * comma if unset). A relative name is taken from the server data directory.
	 */
	static class Source extends LocalProcessor implements InitialProcessor {

		Source(LocalProcessorStream stream, String id, ProcessorType type, String name, String label) {
			super(stream, id, type, name, label);
		}

		@Override
		LocalRowSet outputRows() {
			Object fileName = super.properties.get("full_filename"), delimiter = super.properties.get("delimiter");
			if (fileName == null) {
				throw new IllegalStateException("Node " + getID() + " names no full_filename");
			}
			File file = new File(fileName.toString());
			if (!file.isAbsolute()) {
				file = new File(super.stream.getDataDirectory(), file.getPath());
			}
			try {
				return LocalRowSet.readDelimited(file, (delimiter == null) ? "," : delimiter.toString());
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}

	static class Terminal extends LocalProcessor implements TerminalProcessor {

		Terminal(LocalProcessorStream stream, String id, ProcessorType type, String name, String label) {
			super(stream, id, type, name, label);
		}
	}

	static class Builder extends Terminal implements ModelBuilder {

		Builder(LocalProcessorStream stream, String id, ProcessorType type, String name, String label) {
			super(stream, id, type, name, label);
		}
	}
}
