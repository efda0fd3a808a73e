// Stand-in for the rules language parser engine: a plain replacement written from this project's call sites, not the real library.
package com.ibm.bdsl.runtime;

import ilog.rules.brl.syntaxtree.IlrSyntaxTree;

public class DSLSemanticTreeHelper {

	public static IlrSyntaxTree.Node getNodeImpl(DSLSemanticNode node) {
		return node.getNode();
	}
}
