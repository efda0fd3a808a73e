// Stand-in for the rules language parser engine: a plain replacement written from this project's call sites, not the real library.
package ilog.rules.brl.brldf;

import java.util.Collection;

public class IlrBRLDefaultVariableProvider implements IlrBRLVariableProvider {

	private final Collection<IlrBRLVariable> variables;

	public IlrBRLDefaultVariableProvider(Collection<IlrBRLVariable> variables) {
		this.variables = variables;
	}

	public Collection<IlrBRLVariable> getVariables() {
		return variables;
	}
}
