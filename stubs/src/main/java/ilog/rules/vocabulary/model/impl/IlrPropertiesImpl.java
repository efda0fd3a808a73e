// Stand-in for the ILOG rules library's vocabulary: a small working replacement written from this
// project's call sites, not the real library.
package ilog.rules.vocabulary.model.impl;

import java.util.LinkedHashMap;
import java.util.Map;

/** The named properties of a vocabulary, a role or a sentence. A null value removes the property. */
public class IlrPropertiesImpl {

	private final Map<String, Object> properties = new LinkedHashMap<String, Object>();

	public Object getProperty(String name) {
		return properties.get(name);
	}

	public void setProperty(String name, Object value) {
		if (value == null)
			properties.remove(name);
		else
			properties.put(name, value);
	}

	/** The properties, in the order set; the writer lists them. */
	public Map<String, Object> getProperties() {
		return properties;
	}
}
