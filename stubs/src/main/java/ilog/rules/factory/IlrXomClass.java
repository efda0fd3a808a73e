// Stand-in for the ILOG rules library's business object model: a small working replacement
// written from this project's call sites, not the real library.
package ilog.rules.factory;

import ilog.rules.bom.IlrClass;
import ilog.rules.bom.IlrDomain;
import ilog.rules.bom.IlrMember;
import ilog.rules.bom.dynamic.IlrDynamicObjectModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The read side of a class of an object model. Every type a model hands out is one of these: its
 * own classes, and the referenced Java classes, primitives and array types.
 */
public class IlrXomClass implements IlrClass {

	protected final IlrDynamicObjectModel model;
	protected final String name;
	protected final Class<?> nativeClass;
	protected final IlrXomClass componentType;
	protected IlrXomClass superClass;
	protected final List<IlrXomClass> interfaces = new ArrayList<IlrXomClass>();
	protected boolean finalFlag;
	protected boolean staticFlag;
	protected IlrDomain domain;
	protected final Map<String, String> properties = new LinkedHashMap<String, String>();
	protected final List<IlrReflectField> attributes = new ArrayList<IlrReflectField>();
	protected final List<IlrReflectConstructor> constructors = new ArrayList<IlrReflectConstructor>();

	protected IlrXomClass(IlrDynamicObjectModel model, String name, Class<?> nativeClass,
			IlrXomClass componentType) {
		this.model = model;
		this.name = name;
		this.nativeClass = nativeClass;
		this.componentType = componentType;
	}

	public String getName() {
		if (componentType != null) {
			return componentType.getName() + "[]";
		}
		return name.substring(name.lastIndexOf('.') + 1);
	}

	public String getPackageName() {
		if (componentType != null) {
			return componentType.getPackageName();
		}
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(0, dot);
	}

	public String getFullyQualifiedName() {
		return name;
	}

	public String getDisplayName() {
		return name;
	}

	public boolean isArray() {
		return componentType != null;
	}

	public boolean hasArrayType() {
		return isArray();
	}

	public Class<?> getNativeClass() {
		return nativeClass;
	}

	public IlrXomClass getComponentType() {
		return componentType;
	}

	/** The superclass; java.lang.Object when none was added. */
	public IlrClass getSuperClass() {
		if (superClass == null && !"java.lang.Object".equals(name)) {
			return model.getClassReference("java.lang.Object");
		}
		return superClass;
	}

	public Iterator<IlrXomClass> interfaces() {
		return Collections.unmodifiableList(interfaces).iterator();
	}

	public boolean isFinal() {
		return finalFlag;
	}

	public boolean isStatic() {
		return staticFlag;
	}

	/** The enumerated domain of the class, or null. */
	public IlrDomain getDomain() {
		return domain;
	}

	public Iterator<String> propertyNames() {
		return Collections.unmodifiableSet(properties.keySet()).iterator();
	}

	public Object getPropertyValue(String key) {
		return properties.get(key);
	}

	public IlrMember getAttribute(String attrName) {
		for (IlrReflectField field : attributes) {
			if (field.getName().equals(attrName)) {
				return field;
			}
		}
		return null;
	}

	/** The declared attributes (IlrReflectField), in the order added. */
	@SuppressWarnings("rawtypes")
	public List getAttributes() {
		return Collections.unmodifiableList(attributes);
	}

	public IlrReflectField[] getAllFields() {
		return attributes.toArray(new IlrReflectField[0]);
	}

	public IlrReflectConstructor[] getAllConstructors() {
		return constructors.toArray(new IlrReflectConstructor[0]);
	}

	/** The methods: this model holds none. */
	public List<IlrXomMethod> getMethods() {
		return Collections.emptyList();
	}

	@Override
	public String toString() {
		return name;
	}
}
