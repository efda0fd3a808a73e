// Stand-in for the rules language parser engine: a plain replacement written from this project's call sites, not the real library.
package com.ibm.bdsl.runtime;

import ilog.rules.brl.IlrBRL;
import ilog.rules.brl.brldf.IlrBRLVariable;
import ilog.rules.brl.brldf.IlrBRLVariableImpl;
import ilog.rules.brl.semantic.IlrBRLSemanticContext;
import ilog.rules.brl.semantic.IlrBRLSemanticContextExtension;
import ilog.rules.vocabulary.model.IlrCardinality;
import ilog.rules.vocabulary.model.IlrConcept;
import ilog.rules.vocabulary.model.IlrVocabulary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The semantic extension a language definition names. The parser manager creates it with the semantic
 * context of a parser; its post-processors run on every syntax tree that parser builds. Its properties are
 * set by whoever uses the language.
 */
public class DSLSemanticExtension implements IlrBRLSemanticContextExtension {

	private final IlrBRLSemanticContext context;
	private final Map<String, Object> properties = new HashMap<String, Object>();
	private final List<IlrBRL.SyntaxTreeProcessor> postProcessors = new ArrayList<IlrBRL.SyntaxTreeProcessor>();

	public DSLSemanticExtension(IlrBRLSemanticContext context) {
		this.context = context;
	}

	public IlrBRLSemanticContext getSemanticContext() {
		return context;
	}

	public IlrVocabulary getVocabulary() {
		return context.getVocabulary();
	}

	public Object getProperty(String key) {
		return properties.get(key);
	}

	public void setProperty(String key, Object value) {
		properties.put(key, value);
	}

	public void addPostProcessor(IlrBRL.SyntaxTreeProcessor processor) {
		postProcessors.add(processor);
	}

	public List<IlrBRL.SyntaxTreeProcessor> getPostProcessors() {
		return postProcessors;
	}

	public void enterScope() {
		context.enterScope();
	}

	public void leaveScope() {
		context.leaveScope();
	}

	public void leaveScope(DSLSemanticNode node) {
		context.leaveScope();
	}

	/**
	 * Declares a variable in the current scope. The stand-in keeps no text range and ignores the flag.
	 */
	public IlrBRLVariable declareImplicitVariable(String name, IlrConcept concept, IlrCardinality cardinality, boolean flag,
			int start, int end) {
		IlrBRLVariableImpl variable = new IlrBRLVariableImpl(name, concept, cardinality);
		context.declareVariable(variable);
		return variable;
	}
}
