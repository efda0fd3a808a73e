/*
 * Stand-in for the data-mining server's client API: a plain local replacement written from this
 * project's call sites, not the real library.
 */
package com.qualara.psapi.transform;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/** A stream held in memory. It holds nothing open: files are read when data is asked for. */
public class LocalProcessorStream implements ProcessorStream {

	private final File dataDirectory;

	private final Map<String, LocalProcessor> processors = new LinkedHashMap<String, LocalProcessor>();

	private final List<Processor[]> links = new ArrayList<Processor[]>();

	LocalProcessorStream(File dataDirectory) {
		this.dataDirectory = dataDirectory;
	}

	/**
	 * Reads a stream file in properties form (UTF-8):
	 * <pre>
	 * processors=id1,id2,...             the nodes, in stream order
	 * id1.type=delimitedfile             or process, table, modelbuilder ({@link ProcessorType})
	 * id1.name=...                       default: the ID
	 * id1.label=...                      default: the name
	 * id1.property.full_filename=...     any number of properties
	 * links=id1&gt;id2,...               id1 feeds id2
	 * </pre>
	 */
	public static LocalProcessorStream read(InputStream in, File dataDirectory) throws IOException, InvalidEditException {
		Properties file = new Properties();
		file.load(new InputStreamReader(in, StandardCharsets.UTF_8));
		LocalProcessorStream stream = new LocalProcessorStream(dataDirectory);
		for (String id : split(file.getProperty("processors"), ",")) {
			String name = file.getProperty(id + ".name", id);
			LocalProcessor processor = LocalProcessor.create(stream, id, ProcessorType.forName(file.getProperty(id + ".type")),
					name, file.getProperty(id + ".label", name));
			Map<String, Object> properties = new HashMap<String, Object>();
			String prefix = id + ".property.";
			for (String key : file.stringPropertyNames()) {
				if (key.startsWith(prefix)) {
					properties.put(key.substring(prefix.length()), file.getProperty(key));
				}
			}
			processor.setPropertyValues(properties);
			stream.processors.put(id, processor);
		}
		for (String link : split(file.getProperty("links"), ",")) {
			String[] ends = link.split(">", 2);
			stream.link(stream.findProcessorForID(ends[0].trim()), stream.findProcessorForID((ends.length > 1) ? ends[1].trim() : ""));
		}
		return stream;
	}

	private static List<String> split(String list, String separator) {
		List<String> items = new ArrayList<String>();
		if (list != null) {
			for (String item : list.split(separator)) {
				if (!item.trim().isEmpty()) {
					items.add(item.trim());
				}
			}
		}
		return items;
	}

	File getDataDirectory() {
		return dataDirectory;
	}

	@Override
	public Processor findProcessorForID(String id) {
		return processors.get(id);
	}

	@Override
	public List<Processor> predecessors(Processor processor) {
		List<Processor> predecessors = new ArrayList<Processor>();
		for (Processor[] link : links) {
			if (link[1] == processor) {
				predecessors.add(link[0]);
			}
		}
		return predecessors;
	}

	@Override
	public Iterator<?> iterator() {
		return processors.values().iterator();
	}

	@Override
	public int predecessorCount(Processor processor) {
		return predecessors(processor).size();
	}

	/** New nodes get the ID nodeN, for the first N that is free. */
	@Override
	public ProcessorFactory getProcessorFactory() {
		return (type, name) -> {
			int n = processors.size();
			while (processors.containsKey("node" + n)) {
				n++;
			}
			LocalProcessor processor = LocalProcessor.create(this, "node" + n, type, name, name);
			processors.put(processor.getID(), processor);
			return processor;
		};
	}

	@Override
	public void link(Processor from, Processor to) throws InvalidEditException {
		if (from == null || to == null || processors.get(from.getID()) != from || processors.get(to.getID()) != to) {
			throw new InvalidEditException("Both ends of a link must be nodes of this stream");
		}
		links.add(new Processor[] {from, to});
	}

	@Override
	public void close() {
	}
}
