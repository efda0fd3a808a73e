// Stand-in for the rules language parser engine: a plain replacement written from this project's call sites, not the real library.
package ilog.rules.brl.syntaxtree;

import ilog.rules.brl.brldf.IlrBRLVariable;
import ilog.rules.brl.brldf.IlrTypeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The result of a parse: a tree of named nodes over the parsed text.
 */
public class IlrSyntaxTree {

	public interface Visitor {
		/**
		 * @return false to stop the visit
		 */
		boolean visit(Node node);
	}

	public static class Node {

		private final String name;
		private final int offset;
		private final int length;
		private final IlrTypeInfo typeInfo;
		private final Object value;
		private final IlrBRLVariable variable;
		private final boolean implicitVariable;
		private final List<Node> subNodes = new ArrayList<Node>();
		private Node superNode;

		public Node(String name, int offset, int length, IlrTypeInfo typeInfo, Object value, IlrBRLVariable variable,
				boolean implicitVariable) {
			this.name = name;
			this.offset = offset;
			this.length = length;
			this.typeInfo = typeInfo;
			this.value = value;
			this.variable = variable;
			this.implicitVariable = implicitVariable;
		}

		public void addSubNode(Node node) {
			node.superNode = this;
			subNodes.add(node);
		}

		public String getName() {
			return name;
		}

		public int getOffset() {
			return offset;
		}

		public int getLength() {
			return length;
		}

		public IlrTypeInfo getTypeInfo() {
			return typeInfo;
		}

		public Object getValue() {
			return value;
		}

		public IlrBRLVariable getVariable() {
			return variable;
		}

		public boolean isImplicitVariable() {
			return implicitVariable;
		}

		public Node getSuperNode() {
			return superNode;
		}

		public List<Node> getSubNodes() {
			return subNodes;
		}

		/**
		 * Visits this node, then its sub nodes depth first, while the visitor returns true.
		 */
		public boolean visit(Visitor visitor) {
			if (!visitor.visit(this)) {
				return false;
			}
			for (Node node : subNodes) {
				if (!node.visit(visitor)) {
					return false;
				}
			}
			return true;
		}
	}

	private final Node root;
	private final String text;

	public IlrSyntaxTree(Node root, String text) {
		this.root = root;
		this.text = text;
	}

	public Node getRoot() {
		return root;
	}

	public String getText() {
		return text;
	}

	/**
	 * The stand-in builds a tree only when the whole text parses, never from a recovered error.
	 */
	public boolean hasErrorRecovery() {
		return false;
	}

	public void visit(Visitor visitor) {
		root.visit(visitor);
	}
}
