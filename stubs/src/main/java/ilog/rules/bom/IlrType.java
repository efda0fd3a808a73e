// Stand-in for the ILOG rules library's business object model: a small working replacement
// written from this project's call sites, not the real library.
package ilog.rules.bom;

/**
 * A type of an object model: a class of the model, a Java class, a primitive or an array type.
 */
public interface IlrType {

	/** The simple name ("Order", "int", "Order[]"). */
	String getName();

	/** The qualified name; it ends with "[]" for an array type. */
	String getFullyQualifiedName();

	boolean isArray();

	/** Whether the type is an array type (the only array form this model holds). */
	boolean hasArrayType();

	/** The Java class of a Java type, or null for a class of the model. */
	Class<?> getNativeClass();

	/** The element type of an array type, null otherwise. */
	IlrType getComponentType();
}
