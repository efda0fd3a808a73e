// Stand-in for the ILOG rules library's business object model: a small working replacement
// written from this project's call sites, not the real library.
package ilog.rules.factory;

import java.util.Collections;
import java.util.Iterator;

/**
 * A constructor of a class. Constructors of this model take no arguments and carry no properties.
 */
public class IlrReflectConstructor {

	public Iterator<String> propertyNames() {
		return Collections.emptyIterator();
	}

	public String getPropertyValue(String key) {
		return null;
	}
}
