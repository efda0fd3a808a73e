// Stand-in for the rules language parser engine: a plain replacement written from this project's call sites, not the real library.
package ilog.rules.brl.brldf;

/**
 * A loaded language definition: the class names of its semantic extension and of the semantic action
 * run around the condition of a filtered collection.
 */
public class IlrBRLDefinition {

	private final String semanticExtension;
	private final String filteredCollectionConditionAction;

	public IlrBRLDefinition(String semanticExtension, String filteredCollectionConditionAction) {
		this.semanticExtension = semanticExtension;
		this.filteredCollectionConditionAction = filteredCollectionConditionAction;
	}

	public String getSemanticExtension() {
		return semanticExtension;
	}

	public String getFilteredCollectionConditionAction() {
		return filteredCollectionConditionAction;
	}
}
