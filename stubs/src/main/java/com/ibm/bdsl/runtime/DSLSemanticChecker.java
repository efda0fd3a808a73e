// Stand-in for the rules language parser engine: a plain replacement written from this project's call sites, not the real library.
package com.ibm.bdsl.runtime;

import ilog.rules.brl.brldf.IlrBRLVariable;
import ilog.rules.brl.brldf.IlrTypeInfo;
import ilog.rules.vocabulary.model.IlrConcept;
import ilog.rules.vocabulary.model.IlrSentence;

/**
 * A semantic filter a language puts on a vocabulary element; by default it accepts everything. The
 * stand-in parser applies no filters.
 */
public class DSLSemanticChecker {

	public DSLSemanticChecker(String[] args) {
	}

	public boolean acceptSentence(DSLSemanticExtension extension, DSLSemanticNode node, IlrSentence sentence) {
		return true;
	}

	public boolean acceptExpression(DSLSemanticExtension extension, DSLSemanticNode node, String exprName, IlrTypeInfo typeInfo) {
		return true;
	}

	public boolean acceptValue(DSLSemanticExtension extension, DSLSemanticNode node, IlrConcept concept) {
		return true;
	}

	public boolean acceptConcept(DSLSemanticExtension extension, DSLSemanticNode node, IlrConcept concept) {
		return true;
	}

	public boolean acceptVariable(DSLSemanticExtension extension, DSLSemanticNode node, IlrBRLVariable variable) {
		return true;
	}

	public boolean acceptElement(DSLSemanticExtension extension, DSLSemanticNode node, String syntax) {
		return true;
	}
}
