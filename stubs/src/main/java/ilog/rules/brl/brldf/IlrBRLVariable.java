// Stand-in for the rules language parser engine: a plain replacement written from this project's call sites, not the real library.
package ilog.rules.brl.brldf;

import ilog.rules.vocabulary.model.IlrCardinality;
import ilog.rules.vocabulary.model.IlrConcept;

/**
 * A named value the text may refer to.
 */
public interface IlrBRLVariable {

	String getName();

	IlrConcept getConcept();

	IlrCardinality getCardinality();

	Object getProperty(String key);
}
