// Stand-in for the rules language parser engine: a plain replacement written from this project's call sites, not the real library.
package ilog.rules.brl.brldf;

import java.util.Collection;

public interface IlrBRLVariableProvider {

	Collection<IlrBRLVariable> getVariables();
}
