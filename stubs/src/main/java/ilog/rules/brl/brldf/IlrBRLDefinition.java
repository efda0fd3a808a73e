// Stand-in for the rules language parser engine: a plain replacement written from this project's call sites, not the real library.
package ilog.rules.brl.brldf;

/**
 * A loaded language definition: the class name of its semantic extension.
 */
public class IlrBRLDefinition {

	private final String semanticExtension;

	public IlrBRLDefinition(String semanticExtension) {
		this.semanticExtension = semanticExtension;
	}

	public String getSemanticExtension() {
		return semanticExtension;
	}
}
