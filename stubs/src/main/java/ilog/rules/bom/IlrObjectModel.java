// Stand-in for the ILOG rules library's business object model: a small working replacement
// written from this project's call sites, not the real library.
package ilog.rules.bom;

import java.util.List;

public interface IlrObjectModel {

	enum Kind {
		BUSINESS
	}

	/**
	 * The type of that name: a class of the model, a primitive, a Java class found by name, or an
	 * array type "x.Y[]". A name that is none of these gives a reference to a class not (yet) in the
	 * model.
	 */
	IlrType getTypeReference(String name);

	/** The class of the model with that qualified name, or null. */
	IlrClass getClass(String fqn);

	/** The model's own classes in the order added, without referenced types. */
	List<IlrClass> getClasses();
}
