// Stand-in for the rules language parser engine: a plain replacement written from this project's call sites, not the real library.
package ilog.rules.brl.brldf;

import ilog.rules.vocabulary.model.IlrCardinality;
import ilog.rules.vocabulary.model.IlrConcept;

public class IlrBRLVariableHelper {

	/**
	 * A variable given by the caller. The stand-in does not use the last two arguments.
	 */
	public static IlrBRLVariable createExternalVariable(String name, IlrConcept concept, IlrCardinality cardinality,
			String unused, boolean unusedFlag) {
		return new IlrBRLVariableImpl(name, concept, cardinality);
	}
}
