// Stand-in for the ILOG rules library's business object model: a small working replacement
// written from this project's call sites, not the real library.
package ilog.rules.bom;

import java.util.List;

public interface IlrClass extends IlrType {

	/** The fully qualified name. */
	String getDisplayName();

	/** The declared attribute of that name, or null. */
	IlrMember getAttribute(String name);

	/** The declared attributes, in the order added. */
	List<IlrMember> getAttributes();

	/** The package name, "" for the default package. */
	String getPackageName();
}
