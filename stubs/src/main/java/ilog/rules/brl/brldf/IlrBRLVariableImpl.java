// Stand-in for the rules language parser engine: a plain replacement written from this project's call sites, not the real library.
package ilog.rules.brl.brldf;

import ilog.rules.vocabulary.model.IlrCardinality;
import ilog.rules.vocabulary.model.IlrConcept;

import java.util.HashMap;
import java.util.Map;

public class IlrBRLVariableImpl implements IlrBRLVariable {

	private final String name;
	private final IlrConcept concept;
	private final IlrCardinality cardinality;
	private final Map<String, Object> properties = new HashMap<String, Object>();

	public IlrBRLVariableImpl(String name, IlrConcept concept, IlrCardinality cardinality) {
		this.name = name;
		this.concept = concept;
		this.cardinality = cardinality;
	}

	public String getName() {
		return name;
	}

	public IlrConcept getConcept() {
		return concept;
	}

	public IlrCardinality getCardinality() {
		return cardinality;
	}

	public Object getProperty(String key) {
		return properties.get(key);
	}

	public void setProperty(String key, Object value) {
		properties.put(key, value);
	}
}
