// Stand-in for the ILOG rules library's business object model: a small working replacement
// written from this project's call sites, not the real library.
package ilog.rules.bom.dynamic;

public class IlrDynamicPackage {

	private final IlrDynamicObjectModel model;
	private final String name;

	IlrDynamicPackage(IlrDynamicObjectModel model, String name) {
		this.model = model;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public IlrDynamicClass addClass(String simpleName) {
		return model.addClass(name + "." + simpleName);
	}
}
