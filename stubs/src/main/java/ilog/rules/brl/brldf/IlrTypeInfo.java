// Stand-in for the rules language parser engine: a plain replacement written from this project's call sites, not the real library.
package ilog.rules.brl.brldf;

import ilog.rules.vocabulary.model.IlrCardinality;
import ilog.rules.vocabulary.model.IlrConcept;

/**
 * The type of a syntax node: a concept, one value or many.
 */
public class IlrTypeInfo {

	private final IlrConcept concept;
	private final IlrCardinality cardinality;

	public IlrTypeInfo(IlrConcept concept, IlrCardinality cardinality) {
		this.concept = concept;
		this.cardinality = cardinality;
	}

	public IlrConcept getConcept() {
		return concept;
	}

	public IlrCardinality getCardinality() {
		return cardinality;
	}
}
