// Stand-in for the rules language parser engine: a plain replacement written from this project's call sites, not the real library.
package ilog.rules.brl;

import ilog.rules.brl.brldf.IlrBRLVariable;
import ilog.rules.brl.semantic.IlrBRLSemanticContext;
import ilog.rules.brl.semantic.IlrBRLSemanticContextExtension;
import ilog.rules.brl.syntaxtree.IlrSyntaxTree;

public class IlrBRL {

	/**
	 * Work done on every syntax tree after it is parsed.
	 */
	public interface SyntaxTreeProcessor {
		void postProcess(IlrSyntaxTree syntaxTree, IlrBRLSemanticContextExtension extension);
	}

	/**
	 * The variable a node refers to. For an implicit variable, the one of that name declared in the
	 * context wins over the one the parser made for the node.
	 */
	public static IlrBRLVariable getSyntaxNodeVariable(IlrSyntaxTree.Node node, IlrBRLSemanticContext context) {
		IlrBRLVariable variable = node.getVariable();
		if (variable != null && node.isImplicitVariable()) {
			IlrBRLVariable declared = context.findVariable(variable.getName());
			if (declared != null) {
				return declared;
			}
		}
		return variable;
	}
}
