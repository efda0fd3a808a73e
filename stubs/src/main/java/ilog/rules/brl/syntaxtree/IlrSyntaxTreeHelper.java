// Stand-in for the rules language parser engine: a plain replacement written from this project's call sites, not the real library.
package ilog.rules.brl.syntaxtree;

import ilog.rules.brl.brldf.IlrTypeInfo;

public class IlrSyntaxTreeHelper {

	/**
	 * The first node of that name below the given node, depth first; null if none or if the node is null.
	 */
	public static IlrSyntaxTree.Node findSubNode(IlrSyntaxTree.Node node, String name) {
		if (node == null) {
			return null;
		}
		for (IlrSyntaxTree.Node sub : node.getSubNodes()) {
			IlrSyntaxTree.Node found = sub.getName().equals(name) ? sub : findSubNode(sub, name);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	public static IlrTypeInfo getSyntaxNodeTypeInfo(IlrSyntaxTree.Node node) {
		return node.getTypeInfo();
	}
}
