// Stand-in for the rules language parser engine: a plain replacement written from this project's call sites, not the real library.
package ilog.rules.brl.semantic;

import ilog.rules.brl.IlrBRLMarker;
import ilog.rules.brl.brldf.IlrBRLVariable;
import ilog.rules.brl.syntaxtree.IlrSyntaxTree;
import ilog.rules.vocabulary.model.IlrVocabulary;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Deque;
import java.util.List;

/**
 * The vocabulary of a parse, its scopes of declared variables, and where its semantic errors go.
 */
public class IlrBRLSemanticContext {

	private final IlrVocabulary vocabulary;
	private final Deque<List<IlrBRLVariable>> scopes = new ArrayDeque<List<IlrBRLVariable>>();
	private Collection<IlrBRLMarker> markers = new ArrayList<IlrBRLMarker>();

	public IlrBRLSemanticContext(IlrVocabulary vocabulary) {
		this.vocabulary = vocabulary;
		scopes.push(new ArrayList<IlrBRLVariable>());
	}

	public IlrVocabulary getVocabulary() {
		return vocabulary;
	}

	/**
	 * Semantic errors are added to this collection from now on.
	 */
	public void setMarkers(Collection<IlrBRLMarker> markers) {
		this.markers = markers;
	}

	public void addSemanticError(IlrSyntaxTree.Node from, IlrSyntaxTree.Node to, String key, Object[] msgArgs, Object[] data) {
		markers.add(new IlrBRLMarker(IlrBRLMarker.Severity.ERROR, key + " " + Arrays.toString(msgArgs) + " at offset "
				+ from.getOffset()));
	}

	public void enterScope() {
		scopes.push(new ArrayList<IlrBRLVariable>());
	}

	public void leaveScope() {
		scopes.pop();
	}

	public void declareVariable(IlrBRLVariable variable) {
		scopes.peek().add(variable);
	}

	/**
	 * The variable of that name in the innermost scope that has one, or null.
	 */
	public IlrBRLVariable findVariable(String name) {
		for (List<IlrBRLVariable> scope : scopes) {
			for (IlrBRLVariable variable : scope) {
				if (variable.getName().equals(name)) {
					return variable;
				}
			}
		}
		return null;
	}
}
