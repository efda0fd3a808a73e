// Stand-in for the ILOG rules library's vocabulary: a small working replacement written from
// this project's call sites, not the real library.
package ilog.rules.vocabulary.model.impl;

import ilog.rules.vocabulary.model.IlrConcept;

public class IlrConceptImpl implements IlrConcept {

	private final String identifier;

	private String label;

	public IlrConceptImpl(String identifier) {
		this.identifier = identifier;
	}

	public String getIdentifier() {
		return identifier;
	}

	public String getName() {
		return identifier.substring(identifier.lastIndexOf('.') + 1);
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
