// Stand-in for the ILOG rules library's business object model: a small working replacement
// written from this project's call sites, not the real library.
package ilog.rules.factory;

import ilog.rules.bom.IlrClass;
import ilog.rules.bom.IlrDomain;
import ilog.rules.bom.IlrMember;
import ilog.rules.bom.IlrType;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The read side of an attribute of a class.
 */
public class IlrReflectField implements IlrMember {

	protected final IlrXomClass declaringClass;
	protected String name;
	protected IlrType type;
	protected boolean finalFlag;
	protected boolean staticFlag;
	protected boolean readonly;
	protected boolean writeonly;
	protected IlrDomain domain;
	protected final Map<String, String> properties = new LinkedHashMap<String, String>();

	protected IlrReflectField(IlrXomClass declaringClass, String name, IlrType type) {
		this.declaringClass = declaringClass;
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return name;
	}

	public IlrClass getDeclaringClass() {
		return declaringClass;
	}

	public IlrType getMemberType() {
		return type;
	}

	public IlrType getAttributeType() {
		return type;
	}

	public boolean isFinal() {
		return finalFlag;
	}

	public boolean isStatic() {
		return staticFlag;
	}

	public boolean isReadonly() {
		return readonly;
	}

	public boolean isWriteonly() {
		return writeonly;
	}

	public IlrDomain getDomain() {
		return domain;
	}

	public Iterator<String> propertyNames() {
		return Collections.unmodifiableSet(properties.keySet()).iterator();
	}

	public Object getPropertyValue(String key) {
		return properties.get(key);
	}
}
