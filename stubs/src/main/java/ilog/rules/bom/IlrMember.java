// Stand-in for the ILOG rules library's business object model: a small working replacement
// written from this project's call sites, not the real library.
package ilog.rules.bom;

/**
 * An attribute of a class.
 */
public interface IlrMember {

	String getName();

	/** The attribute name. */
	String getDisplayName();

	IlrClass getDeclaringClass();

	IlrType getMemberType();

	boolean isReadonly();

	/** The domain of the values, or null. */
	IlrDomain getDomain();
}
