// Stand-in for the rules language parser engine: a plain replacement written from this project's call sites, not the real library.
package ilog.rules.brl.semantic;

import ilog.rules.brl.IlrBRL;

import java.util.List;

/**
 * A semantic extension of a language: its context and the processors run on every syntax tree.
 */
public interface IlrBRLSemanticContextExtension {

	IlrBRLSemanticContext getSemanticContext();

	List<IlrBRL.SyntaxTreeProcessor> getPostProcessors();
}
