// Stand-in for the ILOG rules library's business object model: a small working replacement
// written from this project's call sites, not the real library.
package ilog.rules.bom.dynamic;

import ilog.rules.bom.IlrDomain;
import ilog.rules.bom.IlrType;
import ilog.rules.factory.IlrReflectField;

/**
 * An attribute of an in-memory class, with the members that build it.
 */
public class IlrDynamicAttribute extends IlrReflectField {

	IlrDynamicAttribute(IlrDynamicClass declaringClass, String name, IlrType type) {
		super(declaringClass, name, type);
	}

	/** Renames the attribute; the class then finds it under the new name. */
	public void setName(String name) {
		this.name = name;
	}

	public void setAttributeType(IlrType type) {
		this.type = type;
	}

	public void setDomain(IlrDomain domain) {
		this.domain = domain;
	}

	public void setFinal(boolean value) {
		finalFlag = value;
	}

	public void setStatic(boolean value) {
		staticFlag = value;
	}

	public void setReadonly(boolean value) {
		readonly = value;
	}

	public void setWriteonly(boolean value) {
		writeonly = value;
	}

	public void setPersistentProperty(String key, String value) {
		properties.put(key, value);
	}
}
