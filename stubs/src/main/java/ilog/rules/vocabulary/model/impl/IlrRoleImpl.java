// Stand-in for the ILOG rules library's vocabulary: a small working replacement written from
// this project's call sites, not the real library.
package ilog.rules.vocabulary.model.impl;

import ilog.rules.vocabulary.model.IlrCardinality;
import ilog.rules.vocabulary.model.IlrConcept;
import ilog.rules.vocabulary.model.IlrRole;

public class IlrRoleImpl extends IlrPropertiesImpl implements IlrRole {

	private final IlrConcept concept;

	private String label;

	private IlrCardinality cardinality = IlrCardinality.SINGLE_LITERAL;

	IlrRoleImpl(IlrConcept concept, String label) {
		this.concept = concept;
		this.label = label;
	}

	public IlrConcept getConcept() {
		return concept;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public IlrCardinality getCardinality() {
		return cardinality;
	}

	public void setCardinality(IlrCardinality cardinality) {
		this.cardinality = cardinality;
	}
}
