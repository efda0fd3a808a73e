// Stand-in for the ILOG rules library's business object model: a small working replacement
// written from this project's call sites, not the real library.
package ilog.rules.factory;

import ilog.rules.bom.IlrClass;
import ilog.rules.bom.dynamic.IlrDynamicObjectModel;

import java.util.ArrayList;

/**
 * An object model that a serializer reads into.
 */
public class IlrReflect extends IlrDynamicObjectModel {

	public IlrReflect() {
		super(Kind.BUSINESS);
	}

	/** The model's own classes, in the order added or read. */
	public ArrayList<IlrXomClass> getDynamicClasses() {
		ArrayList<IlrXomClass> list = new ArrayList<IlrXomClass>();
		for (IlrClass clazz : getClasses()) {
			list.add((IlrXomClass) clazz);
		}
		return list;
	}
}
