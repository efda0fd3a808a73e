// Stand-in for the rules language parser engine: a plain replacement written from this project's call sites, not the real library.
package com.ibm.bdsl.runtime;

import ilog.rules.brl.syntaxtree.IlrSyntaxTree;
import ilog.rules.vocabulary.model.IlrConcept;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of a semantic tree, over a node of the syntax tree.
 */
public class DSLSemanticNode {

	private final DSLSemanticTree tree;
	private final DSLSemanticNode parent;
	private final IlrSyntaxTree.Node node;
	private final List<DSLSemanticNode> children = new ArrayList<DSLSemanticNode>();

	DSLSemanticNode(DSLSemanticTree tree, DSLSemanticNode parent, IlrSyntaxTree.Node node) {
		this.tree = tree;
		this.parent = parent;
		this.node = node;
		for (IlrSyntaxTree.Node subNode : node.getSubNodes()) {
			children.add(new DSLSemanticNode(tree, this, subNode));
		}
	}

	IlrSyntaxTree.Node getNode() {
		return node;
	}

	public String getName() {
		return node.getName();
	}

	public int getChildCount() {
		return children.size();
	}

	public DSLSemanticNode getChild(int index) {
		return children.get(index);
	}

	public Object getValue() {
		return node.getValue();
	}

	/**
	 * The text the node covers.
	 */
	public String getLabel() {
		return tree.getSyntaxTree().getText().substring(node.getOffset(), node.getOffset() + node.getLength());
	}

	public IlrConcept getConcept() {
		return node.getTypeInfo() == null ? null : node.getTypeInfo().getConcept();
	}

	public DSLSemanticTree getSemanticTree() {
		return tree;
	}

	public DSLSemanticNode getParent() {
		return parent;
	}

	/**
	 * The nearest ancestor of that name, or null.
	 */
	public DSLSemanticNode findParentNode(String name) {
		for (DSLSemanticNode ancestor = parent; ancestor != null; ancestor = ancestor.parent) {
			if (ancestor.getName().equals(name)) {
				return ancestor;
			}
		}
		return null;
	}

	public int getOffset() {
		return node.getOffset();
	}

	public int getLength() {
		return node.getLength();
	}
}
