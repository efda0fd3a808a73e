// Stand-in for the ILOG rules library's business object model: a small working replacement
// written from this project's call sites, not the real library.
package ilog.rules.factory;

import java.util.Collections;
import java.util.Iterator;

/**
 * A method of a class. The model never holds one (see IlrXomClass.getMethods), so none has
 * properties.
 */
public class IlrXomMethod {

	public Iterator<String> propertyNames() {
		return Collections.emptyIterator();
	}

	public String getPropertyValue(String key) {
		return null;
	}
}
