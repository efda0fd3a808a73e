// Stand-in for the rules language parser engine: a plain replacement written from this project's call sites, not the real library.
package ilog.rules.brl.parsing;

import ilog.rules.brl.IlrBRLMarker;
import ilog.rules.brl.brldf.IlrBRLVariableProvider;

import java.util.Collection;

/**
 * What a parse may refer to, and the collection its markers go to.
 */
public class IlrBRLDefaultParserConfiguration {

	private final Collection<IlrBRLMarker> markers;
	private IlrBRLVariableProvider variableProvider;

	public IlrBRLDefaultParserConfiguration(Collection<IlrBRLMarker> markers) {
		this.markers = markers;
	}

	public Collection<IlrBRLMarker> getMarkers() {
		return markers;
	}

	public IlrBRLVariableProvider getVariableProvider() {
		return variableProvider;
	}

	public void setVariableProvider(IlrBRLVariableProvider variableProvider) {
		this.variableProvider = variableProvider;
	}
}
