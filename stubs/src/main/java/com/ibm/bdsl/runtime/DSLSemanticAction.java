// Stand-in for the rules language parser engine: a plain replacement written from this project's call sites, not the real library.
package com.ibm.bdsl.runtime;

import ilog.rules.vocabulary.model.IlrConcept;
import ilog.rules.vocabulary.model.IlrVocabulary;

/**
 * A semantic action a language puts on a syntax element; by default it does nothing. The stand-in parser
 * runs only the action of a filtered collection's condition.
 */
public class DSLSemanticAction {

	public DSLSemanticAction(String[] args) {
	}

	public void startNode(String syntax, DSLSemanticExtension extension) {
	}

	public void apply(DSLSemanticNode node, DSLSemanticExtension extension) {
	}

	public void stopNode(String elementID, DSLSemanticNode node, DSLSemanticExtension extension) {
	}

	public void cancelNode(String syntax, DSLSemanticExtension extension) {
	}

	public float computeProbability(DSLSemanticNode node, float probability) {
		return probability;
	}

	/**
	 * The name of an implicit variable of the concept: "each &lt;label&gt;" for an element of a collection,
	 * as the parser reads it, else "the &lt;label&gt;".
	 */
	protected String getImplicitVariable(IlrConcept concept, IlrVocabulary vocabulary, boolean element) {
		return (element ? "each " : "the ") + concept.getLabel();
	}
}
