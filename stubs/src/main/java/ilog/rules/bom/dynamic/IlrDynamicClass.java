// Stand-in for the ILOG rules library's business object model: a small working replacement
// written from this project's call sites, not the real library.
package ilog.rules.bom.dynamic;

import ilog.rules.bom.IlrClass;
import ilog.rules.bom.IlrDomain;
import ilog.rules.bom.IlrType;
import ilog.rules.factory.IlrReflectConstructor;
import ilog.rules.factory.IlrXomClass;

/**
 * A class of an in-memory object model, with the members that build it.
 */
public class IlrDynamicClass extends IlrXomClass {

	IlrDynamicClass(IlrDynamicObjectModel model, String name, Class<?> nativeClass, IlrXomClass componentType) {
		super(model, name, nativeClass, componentType);
	}

	public IlrDynamicAttribute addAttribute(String attrName, IlrType type) {
		IlrDynamicAttribute attr = new IlrDynamicAttribute(this, attrName, type);
		attributes.add(attr);
		return attr;
	}

	public IlrReflectConstructor addConstructor() {
		IlrReflectConstructor constructor = new IlrReflectConstructor();
		constructors.add(constructor);
		return constructor;
	}

	/** The first class added is the superclass, every later one an interface. */
	public void addSuperclass(IlrClass clazz) {
		if (superClass == null) {
			superClass = (IlrXomClass) clazz;
		} else {
			interfaces.add((IlrXomClass) clazz);
		}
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

	public void setPersistentProperty(String key, String value) {
		properties.put(key, value);
	}
}
