// Stand-in for the ILOG rules library's business object model: a small working replacement
// written from this project's call sites, not the real library.
package ilog.rules.bom.dynamic;

import ilog.rules.bom.IlrDomain;
import ilog.rules.bom.IlrType;

/**
 * The domain of a collection attribute: the type of its elements.
 */
public class IlrDynamicCollectionDomain implements IlrDomain {

	private IlrType elementType;

	/** The size is not modelled: every collection here is unbounded. */
	public IlrDynamicCollectionDomain(int size) {
	}

	public IlrType getElementType() {
		return elementType;
	}

	public void setElementType(IlrType elementType) {
		this.elementType = elementType;
	}
}
