// Stand-in for the rules language parser engine: a plain replacement written from this project's call sites, not the real library.
package com.ibm.bdsl.runtime;

import ilog.rules.brl.syntaxtree.IlrSyntaxTree;

/**
 * A view of a syntax tree for the callers of the language.
 */
public class DSLSemanticTree {

	private final IlrSyntaxTree syntaxTree;
	private final DSLSemanticNode root;

	public DSLSemanticTree(IlrSyntaxTree syntaxTree) {
		this.syntaxTree = syntaxTree;
		this.root = new DSLSemanticNode(this, null, syntaxTree.getRoot());
	}

	public DSLSemanticNode getRoot() {
		return root;
	}

	public IlrSyntaxTree getSyntaxTree() {
		return syntaxTree;
	}
}
