// Stand-in for the ILOG rules library's business object model: a small working replacement
// written from this project's call sites, not the real library.
package ilog.rules.bom.dynamic;

import ilog.rules.bom.IlrClass;
import ilog.rules.bom.IlrObjectModel;
import ilog.rules.bom.IlrType;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An object model held in memory: model properties, packages and classes. Every type it hands out
 * is kept by name, so a name always gives the same type.
 */
public class IlrDynamicObjectModel implements IlrObjectModel {

	private static final Map<String, Class<?>> PRIMITIVES = new HashMap<String, Class<?>>();
	static {
		for (Class<?> c : new Class<?>[] { boolean.class, byte.class, char.class, short.class, int.class,
				long.class, float.class, double.class, void.class }) {
			PRIMITIVES.put(c.getName(), c);
		}
	}

	private final Map<String, String> properties = new LinkedHashMap<String, String>();
	private final Map<String, IlrDynamicPackage> packages = new LinkedHashMap<String, IlrDynamicPackage>();
	private final Map<String, IlrDynamicClass> classes = new LinkedHashMap<String, IlrDynamicClass>();
	private final Map<String, IlrDynamicClass> types = new HashMap<String, IlrDynamicClass>();
	private boolean javaClassLookupEnabled = true;

	/** Business is the only kind. */
	public IlrDynamicObjectModel(Kind kind) {
	}

	public Iterator<String> propertyNames() {
		return Collections.unmodifiableSet(properties.keySet()).iterator();
	}

	public String getPropertyValue(String key) {
		return properties.get(key);
	}

	public void setPersistentProperty(String key, String value) {
		properties.put(key, value);
	}

	/** Whether names of Java classes resolve to them (on by default). */
	public void setJavaClassLookupEnabled(boolean enabled) {
		javaClassLookupEnabled = enabled;
	}

	public IlrDynamicPackage addPackage(String name) {
		IlrDynamicPackage p = packages.get(name);
		if (p == null) {
			p = new IlrDynamicPackage(this, name);
			packages.put(name, p);
		}
		return p;
	}

	public List<IlrDynamicPackage> getPackages() {
		return new ArrayList<IlrDynamicPackage>(packages.values());
	}

	/** Adds (or gives back) the class of that qualified name; its package is added too. */
	public IlrDynamicClass addClass(String name) {
		IlrDynamicClass c = classes.get(name);
		if (c == null) {
			c = types.get(name);
			if (c == null || c.getNativeClass() != null) {
				c = new IlrDynamicClass(this, name, null, null);
				types.put(name, c);
			}
			classes.put(name, c);
			if (!c.getPackageName().isEmpty()) {
				addPackage(c.getPackageName());
			}
		}
		return c;
	}

	public IlrClass getClass(String fqn) {
		return classes.get(fqn);
	}

	public List<IlrClass> getClasses() {
		return new ArrayList<IlrClass>(classes.values());
	}

	public IlrType getTypeReference(String name) {
		return reference(name, null);
	}

	public IlrType getTypeReference(Class<?> type) {
		return reference(type.getTypeName(), type);
	}

	public IlrClass getClassReference(String name) {
		return reference(name, null);
	}

	public IlrClass getClassReference(Class<?> type) {
		return reference(type.getTypeName(), type);
	}

	private IlrDynamicClass reference(String name, Class<?> nativeClass) {
		IlrDynamicClass t = types.get(name);
		if (t == null) {
			if (name.endsWith("[]")) {
				IlrDynamicClass component = reference(name.substring(0, name.length() - 2),
						nativeClass == null ? null : nativeClass.getComponentType());
				Class<?> c = component.getNativeClass();
				t = new IlrDynamicClass(this, name, c == null ? null : Array.newInstance(c, 0).getClass(),
						component);
			} else {
				t = new IlrDynamicClass(this, name, nativeClass != null ? nativeClass : lookup(name), null);
			}
			types.put(name, t);
		}
		return t;
	}

	private Class<?> lookup(String name) {
		Class<?> c = PRIMITIVES.get(name);
		if (c != null || !javaClassLookupEnabled) {
			return c;
		}
		try {
			return Class.forName(name, false, IlrDynamicObjectModel.class.getClassLoader());
		} catch (ClassNotFoundException | LinkageError e) {
			return null;
		}
	}
}
