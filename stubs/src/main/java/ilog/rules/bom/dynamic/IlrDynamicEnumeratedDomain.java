// Stand-in for the ILOG rules library's business object model: a small working replacement
// written from this project's call sites, not the real library.
package ilog.rules.bom.dynamic;

import ilog.rules.bom.IlrDomain;
import ilog.rules.bom.IlrType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The domain of an enumerated class: the names of its static references, in order.
 */
public class IlrDynamicEnumeratedDomain implements IlrDomain {

	private final List<String> staticReferences = new ArrayList<String>();

	/** The values are the static references of the class itself, so the type is not kept. */
	public IlrDynamicEnumeratedDomain(IlrType type) {
	}

	public void addStaticReference(String name) {
		staticReferences.add(name);
	}

	public List<String> getStaticReferences() {
		return Collections.unmodifiableList(staticReferences);
	}
}
