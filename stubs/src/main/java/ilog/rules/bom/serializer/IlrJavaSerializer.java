// Stand-in for the ILOG rules library's business object model: a small working replacement
// written from this project's call sites, not the real library.
package ilog.rules.bom.serializer;

import ilog.rules.bom.IlrClass;
import ilog.rules.bom.IlrObjectModel;
import ilog.rules.bom.IlrType;
import ilog.rules.bom.dynamic.IlrDynamicAttribute;
import ilog.rules.bom.dynamic.IlrDynamicClass;
import ilog.rules.bom.dynamic.IlrDynamicCollectionDomain;
import ilog.rules.bom.dynamic.IlrDynamicEnumeratedDomain;
import ilog.rules.bom.dynamic.IlrDynamicObjectModel;
import ilog.rules.bom.dynamic.IlrDynamicPackage;
import ilog.rules.factory.IlrReflectConstructor;
import ilog.rules.factory.IlrReflectField;
import ilog.rules.factory.IlrXomClass;
import ilog.rules.util.IlrSelector;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Function;

/**
 * Writes an object model as plain text and reads it back. The text starts with the line
 * "object-model 1"; then one statement a line, a keyword and its arguments, strings in double
 * quotes (with \\ \" \n \r \t escapes) and a bare null for a missing value:
 * <pre>
 * property "uuid" "1234"              (a property of the model, class or attribute above it)
 * package "ssk.test"
 * class "ssk.test.Order"
 * 	superclass "ilog.rules.xml.IlrXmlObject"
 * 	interface "java.io.Serializable"
 * 	modifiers final static
 * 	domain enumerated "RED" "GREEN"
 * 	constructor
 * 	attribute "items" "ssk.test.Item[]"
 * 		modifiers final static readonly writeonly
 * 		domain collection "ssk.test.Item"
 * </pre>
 */
public class IlrJavaSerializer {

	private static final String HEADER = "object-model";

	private boolean javaClassLookupEnabled = true;

	public void setJavaClassLookupEnabled(boolean enabled) {
		javaClassLookupEnabled = enabled;
	}

	public void writeObjectModel(IlrDynamicObjectModel model, Writer out) throws IOException {
		write(model, out, null);
	}

	/** Writes the model with only the classes the selector accepts. */
	public void writePartialObjectModel(IlrDynamicObjectModel model, Writer out, IlrSelector selector)
			throws IOException {
		write(model, out, selector);
	}

	private void write(IlrDynamicObjectModel model, Writer out, IlrSelector selector) throws IOException {
		StringBuilder sb = new StringBuilder(HEADER).append(" 1\n");
		writeProperties(sb, "", model.propertyNames(), model::getPropertyValue);
		if (selector == null) {
			// A partial model gets the packages of its classes only, added as they are read.
			for (IlrDynamicPackage p : model.getPackages()) {
				sb.append("package ").append(quote(p.getName())).append('\n');
			}
		}
		for (IlrClass c : model.getClasses()) {
			if (selector != null && !selector.accepts(c)) {
				continue;
			}
			IlrXomClass clazz = (IlrXomClass) c;
			sb.append("class ").append(quote(clazz.getFullyQualifiedName())).append('\n');
			sb.append("\tsuperclass ").append(quote(clazz.getSuperClass().getFullyQualifiedName())).append('\n');
			for (Iterator<IlrXomClass> it = clazz.interfaces(); it.hasNext();) {
				sb.append("\tinterface ").append(quote(it.next().getFullyQualifiedName())).append('\n');
			}
			writeModifiers(sb, "\t", clazz.isFinal(), clazz.isStatic(), false, false);
			writeProperties(sb, "\t", clazz.propertyNames(), clazz::getPropertyValue);
			if (clazz.getDomain() instanceof IlrDynamicEnumeratedDomain) {
				sb.append("\tdomain enumerated");
				for (String ref : ((IlrDynamicEnumeratedDomain) clazz.getDomain()).getStaticReferences()) {
					sb.append(' ').append(quote(ref));
				}
				sb.append('\n');
			}
			for (int i = clazz.getAllConstructors().length; i > 0; i--) {
				sb.append("\tconstructor\n");
			}
			for (IlrReflectField f : clazz.getAllFields()) {
				sb.append("\tattribute ").append(quote(f.getName())).append(' ')
						.append(quote(f.getAttributeType().getFullyQualifiedName())).append('\n');
				writeModifiers(sb, "\t\t", f.isFinal(), f.isStatic(), f.isReadonly(), f.isWriteonly());
				writeProperties(sb, "\t\t", f.propertyNames(), f::getPropertyValue);
				if (f.getDomain() instanceof IlrDynamicCollectionDomain) {
					IlrType element = ((IlrDynamicCollectionDomain) f.getDomain()).getElementType();
					sb.append("\t\tdomain collection ")
							.append(quote(element == null ? null : element.getFullyQualifiedName())).append('\n');
				}
			}
		}
		out.write(sb.toString());
		out.flush();
	}

	private static void writeProperties(StringBuilder sb, String indent, Iterator<String> names,
			Function<String, Object> values) {
		while (names.hasNext()) {
			String name = names.next();
			sb.append(indent).append("property ").append(quote(name)).append(' ')
					.append(quote((String) values.apply(name))).append('\n');
		}
	}

	private static void writeModifiers(StringBuilder sb, String indent, boolean isFinal, boolean isStatic,
			boolean readonly, boolean writeonly) {
		if (isFinal || isStatic || readonly || writeonly) {
			sb.append(indent).append("modifiers").append(isFinal ? " final" : "").append(isStatic ? " static" : "")
					.append(readonly ? " readonly" : "").append(writeonly ? " writeonly" : "").append('\n');
		}
	}

	private static String quote(String s) {
		if (s == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			switch (c) {
			case '"': sb.append("\\\""); break;
			case '\\': sb.append("\\\\"); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '\t': sb.append("\\t"); break;
			default: sb.append(c);
			}
		}
		return sb.append('"').toString();
	}

	/** Reads a model from the text into a new business model. */
	public IlrDynamicObjectModel readObjectModel(Reader in) throws IOException, IlrSyntaxError {
		IlrDynamicObjectModel model = new IlrDynamicObjectModel(IlrObjectModel.Kind.BUSINESS);
		readObjectModel(model, in);
		return model;
	}

	/** Reads a model from the text into the given model. */
	public void readObjectModel(IlrDynamicObjectModel model, Reader in) throws IOException, IlrSyntaxError {
		model.setJavaClassLookupEnabled(javaClassLookupEnabled);
		BufferedReader reader = new BufferedReader(in);
		boolean header = false;
		boolean hasSuperclass = false;
		IlrDynamicClass clazz = null;
		IlrDynamicAttribute attr = null;
		int no = 0;
		for (String line = reader.readLine(); line != null; line = reader.readLine()) {
			no++;
			List<String> t = tokens(line, no);
			if (t.isEmpty()) {
				continue;
			}
			String keyword = t.get(0);
			if (!header) {
				if (!HEADER.equals(keyword) || t.size() != 2 || !"1".equals(t.get(1))) {
					throw new IlrSyntaxError(no, "not an object model text");
				}
				header = true;
				continue;
			}
			if (keyword == null) {
				throw new IlrSyntaxError(no, "keyword expected");
			}
			switch (keyword) {
			case "property":
				expect(t, 2, no);
				String key = arg(t, 1, no);
				if (attr != null) {
					attr.setPersistentProperty(key, t.get(2));
				} else if (clazz != null) {
					clazz.setPersistentProperty(key, t.get(2));
				} else {
					model.setPersistentProperty(key, t.get(2));
				}
				break;
			case "package":
				expect(t, 1, no);
				model.addPackage(arg(t, 1, no));
				break;
			case "class":
				expect(t, 1, no);
				clazz = model.addClass(arg(t, 1, no));
				attr = null;
				hasSuperclass = false;
				break;
			case "superclass":
			case "interface":
				expect(t, 1, no);
				if (hasSuperclass != keyword.equals("interface")) {
					throw new IlrSyntaxError(no, hasSuperclass ? "second superclass" : "interface before the superclass");
				}
				inClass(clazz, no).addSuperclass(model.getClassReference(arg(t, 1, no)));
				hasSuperclass = true;
				break;
			case "modifiers":
				for (String m : t.subList(1, t.size())) {
					if ("final".equals(m) && attr != null) {
						attr.setFinal(true);
					} else if ("final".equals(m)) {
						inClass(clazz, no).setFinal(true);
					} else if ("static".equals(m) && attr != null) {
						attr.setStatic(true);
					} else if ("static".equals(m)) {
						inClass(clazz, no).setStatic(true);
					} else if ("readonly".equals(m) && attr != null) {
						attr.setReadonly(true);
					} else if ("writeonly".equals(m) && attr != null) {
						attr.setWriteonly(true);
					} else {
						throw new IlrSyntaxError(no, "unknown modifier " + m);
					}
				}
				break;
			case "domain":
				String kind = arg(t, 1, no);
				if ("enumerated".equals(kind) && attr == null) {
					IlrDynamicEnumeratedDomain domain = new IlrDynamicEnumeratedDomain(null);
					for (int i = 2; i < t.size(); i++) {
						domain.addStaticReference(arg(t, i, no));
					}
					inClass(clazz, no).setDomain(domain);
				} else if ("collection".equals(kind) && attr != null) {
					expect(t, 2, no);
					IlrDynamicCollectionDomain domain = new IlrDynamicCollectionDomain(0);
					domain.setElementType(t.get(2) == null ? null : model.getTypeReference(t.get(2)));
					attr.setDomain(domain);
				} else {
					throw new IlrSyntaxError(no, "no " + kind + " domain here");
				}
				break;
			case "constructor":
				expect(t, 0, no);
				inClass(clazz, no).addConstructor();
				break;
			case "attribute":
				expect(t, 2, no);
				attr = inClass(clazz, no).addAttribute(arg(t, 1, no), model.getTypeReference(arg(t, 2, no)));
				break;
			default:
				throw new IlrSyntaxError(no, "unknown keyword " + keyword);
			}
		}
		if (!header) {
			throw new IlrSyntaxError(Math.max(no, 1), "not an object model text");
		}
	}

	private static IlrDynamicClass inClass(IlrDynamicClass clazz, int no) throws IlrSyntaxError {
		if (clazz == null) {
			throw new IlrSyntaxError(no, "outside a class");
		}
		return clazz;
	}

	private static void expect(List<String> t, int count, int no) throws IlrSyntaxError {
		if (t.size() != count + 1) {
			throw new IlrSyntaxError(no, t.get(0) + " takes " + count + " arguments");
		}
	}

	private static String arg(List<String> t, int i, int no) throws IlrSyntaxError {
		if (i >= t.size() || t.get(i) == null) {
			throw new IlrSyntaxError(no, "argument " + i + " of " + t.get(0) + " missing");
		}
		return t.get(i);
	}

	/** Splits a line into words and quoted strings; a bare null gives null. */
	private static List<String> tokens(String line, int no) throws IlrSyntaxError {
		List<String> tokens = new ArrayList<String>();
		int i = 0;
		while (i < line.length()) {
			char c = line.charAt(i);
			if (Character.isWhitespace(c)) {
				i++;
			} else if (c == '"') {
				StringBuilder sb = new StringBuilder();
				for (i++;; i++) {
					if (i >= line.length()) {
						throw new IlrSyntaxError(no, "unterminated string");
					}
					c = line.charAt(i);
					if (c == '"') {
						break;
					}
					if (c == '\\') {
						c = ++i < line.length() ? line.charAt(i) : ' ';
						int k = "\\\"nrt".indexOf(c);
						if (k < 0) {
							throw new IlrSyntaxError(no, "bad escape in string");
						}
						c = "\\\"\n\r\t".charAt(k);
					}
					sb.append(c);
				}
				i++;
				tokens.add(sb.toString());
			} else {
				int start = i;
				while (i < line.length() && !Character.isWhitespace(line.charAt(i))) {
					i++;
				}
				String word = line.substring(start, i);
				tokens.add("null".equals(word) ? null : word);
			}
		}
		return tokens;
	}
}
