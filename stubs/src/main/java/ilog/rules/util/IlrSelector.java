// Stand-in for the ILOG rules library's business object model: a small working replacement
// written from this project's call sites, not the real library.
package ilog.rules.util;

import ilog.rules.bom.IlrClass;

/**
 * Chooses classes of an object model.
 */
public abstract class IlrSelector {

	public abstract boolean accepts(IlrClass clazz);
}
