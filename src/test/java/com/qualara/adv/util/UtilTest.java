/*
 * Tests several utilities: builder name validation messages, every public static factory in
 * ExceptionUtil, service provider registration, XSD export to a zip with one schema per package,
 * and adding entries to a zip. Messages are compared with the resource bundle text after its first
 * placeholder is filled. XSD output is parsed with the JDK DOM parser, and elements are found by
 * their name attribute.
 */
package com.qualara.adv.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.qualara.adv.AnalyticDataViewBuilder;
import com.qualara.adv.AnalyticDataViewBuilderFactory;
import com.qualara.adv.AnalyticDataViewParserFactory;
import com.qualara.adv.internal.ext.ilog.impl.AnalyticObjectILogImpl;
import com.qualara.adv.internal.ext.modeler.impl.AnalyticObjectModelerImpl;
import com.qualara.adv.schema.jaxb.BomClassType;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.io.IOUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class UtilTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static String bundleText(String key, String arg)
	{
		// Only {0} is replaced. String.valueOf turns a null argument into "null", which the
		// null-name case relies on.
		return ResourceBundle.getBundle("com.qualara.adv.util.messages").getString(key).replace("{0}", String.valueOf(arg));
	}

	@Test
	public void builderRefusesIllegalClassAndAttributeNames()
	{
		AnalyticDataViewBuilder builder = AnalyticDataViewBuilderFactory.newInstance();
		// A leading digit, an empty name, a space and null must all be refused, first as a class
		// name and then as an attribute of a legal class.
		for (String name : new String[] { "1abc", "", "a b", null })
		{
			try
			{
				builder.buildBomEntry("entry").buildBomClass("p", name);
				fail("class " + name);
			}
			catch (IllegalArgumentException e)
			{
				assertEquals(bundleText("ExceptionUtil.class.name.illegal", name), e.getMessage());
			}
			try
			{
				// The class name is legal here, so only the attribute name can cause the
				// exception.
				builder.buildBomEntry("entry").buildBomClass("p", "Legal").buildBaseAttr(name);
				fail("attribute " + name);
			}
			catch (IllegalArgumentException e)
			{
				assertEquals(bundleText("ExceptionUtil.attribute.name.illegal", name), e.getMessage());
			}
		}
	}

	@Test
	public void everyExceptionFactoryGivesAFilledMessage() throws Exception
	{
		int checked = 0;
		// Reflection over every declared method; only public static ones are invoked.
		for (Method m : ExceptionUtil.class.getDeclaredMethods())
		{
			if (!Modifier.isPublic(m.getModifiers()) || !Modifier.isStatic(m.getModifiers()))
			{
				continue;
			}
			Class<?>[] types = m.getParameterTypes();
			Object[] args = new Object[types.length];
			String firstString = null;
			for (int i = 0; i < types.length; i++)
			{
				// Strings get "argN" so the message can be checked for the first one, a Locale
				// gets English, and any other type gets an Exception. The invoke only succeeds if
				// each remaining parameter accepts an Exception.
				if (types[i] == String.class)
				{
					args[i] = "arg" + i;
					firstString = firstString == null ? (String) args[i] : firstString;
				}
				else if (types[i] == Locale.class)
				{
					args[i] = Locale.ENGLISH;
				}
				else
				{
					args[i] = new Exception("cause text");
				}
			}
			// The static method is invoked with no target, and its result is read as a Throwable.
			String msg = ((Throwable) m.invoke(null, args)).getMessage();
			String where = m + ": " + msg;
			assertNotNull(where, msg);
			// Rejected: empty text, text still holding the "ExceptionUtil." key prefix, and text
			// starting with "!".
			assertFalse(where, msg.isEmpty() || msg.contains("ExceptionUtil.") || msg.startsWith("!"));
			// No {n} placeholder may be left unfilled.
			assertFalse(where, msg.matches("(?s).*\\{\\d+\\}.*"));
			if (firstString != null)
			{
				assertTrue(where, msg.contains(firstString));
			}
			checked++;
		}
		// Guards against the reflection loop finding almost nothing: more than 40 factories must
		// have been checked.
		assertTrue(checked > 40);
	}

	@Test
	public void serviceProvidersAreRegistered()
	{
		assertTrue(SPIServiceWrapper.getIlogService(getClass().getClassLoader()) instanceof AnalyticObjectILogImpl);
		assertTrue(SPIServiceWrapper.getModelerService() instanceof AnalyticObjectModelerImpl);
	}

	@Test
	public void exportXSDWritesOneSchemaPerPackageWithImports() throws Exception
	{
		AnalyticDataViewBuilder builder = AnalyticDataViewBuilderFactory.newInstance();
		// c.d is created before a.b, so it becomes schema 1.
		BomClassType customer = builder.createBomClass("entry", "c.d", "Customer");
		builder.createBaseAttribute(customer.getClassId(), "name").setType("java.lang.String");
		BomClassType order = builder.createBomClass("entry", "a.b", "Order");
		builder.createBaseAttribute(order.getClassId(), "buyer").setType("c.d.Customer");
		// An array of a class in the same package, used below to check occurrence bounds.
		builder.createBaseAttribute(order.getClassId(), "lines").setType("a.b.Line[]");
		builder.createBaseAttribute(order.getClassId(), "total").setType("double");
		BomClassType line = builder.createBomClass("entry", "a.b", "Line");
		builder.createBaseAttribute(line.getClassId(), "at").setType("java.sql.Timestamp");

		File file = tmp.newFile("xsd.zip");
		AnalyticDataViewParserFactory.newInstance().exportXSD(builder.build(), file);

		Map<String, byte[]> entries = new HashMap<String, byte[]>();
		try (ZipInputStream zip = new ZipInputStream(new FileInputStream(file)))
		{
			for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry())
			{
				entries.put(e.getName(), IOUtils.toByteArray(zip));
			}
		}
		// One schema per package plus responseXOM.xsd.
		assertEquals(3, entries.size());
		assertTrue(entries.containsKey("responseXOM.xsd"));
		// Packages are numbered in the order they first appear: c.d then a.b.
		Element cd = parse(entries.get("AnalyticDataViewXOM1.xsd"));
		Element ab = parse(entries.get("AnalyticDataViewXOM2.xsd"));
		String cdNamespace = cd.getAttribute("targetNamespace");
		assertFalse(cdNamespace.isEmpty() || cdNamespace.equals(ab.getAttribute("targetNamespace")));
		// c.d refers to no other package, so it imports nothing.
		assertEquals(0, cd.getElementsByTagName("xsd:import").getLength());

		NodeList imports = ab.getElementsByTagName("xsd:import");
		assertEquals(1, imports.getLength());
		// The import names the other schema's file and namespace, and the root declares a matching
		// prefix for it.
		assertEquals("AnalyticDataViewXOM1.xsd", ((Element) imports.item(0)).getAttribute("schemaLocation"));
		assertEquals(cdNamespace, ((Element) imports.item(0)).getAttribute("namespace"));
		assertEquals(cdNamespace, ab.getAttribute("xmlns:AnalyticDataViewXOM1"));

		// java.lang.String maps to xsd:string, a class from another package gets that package's
		// prefix, double maps to xsd:double, and Timestamp maps to xsd:dateTime.
		assertEquals("xsd:string", element(cd, "name").getAttribute("type"));
		assertEquals("AnalyticDataViewXOM1:Customer", element(ab, "buyer").getAttribute("type"));
		assertEquals("xsd:double", element(ab, "total").getAttribute("type"));
		assertEquals("xsd:dateTime", element(ab, "at").getAttribute("type"));
		Element lines = element(ab, "lines");
		// An array of a same-package class uses the xom prefix with minOccurs 0 and maxOccurs
		// unbounded; a single value has no maxOccurs.
		assertEquals("xom:Line", lines.getAttribute("type"));
		assertEquals("0", lines.getAttribute("minOccurs"));
		assertEquals("unbounded", lines.getAttribute("maxOccurs"));
		assertFalse(element(ab, "buyer").hasAttribute("maxOccurs"));
	}

	@Test
	public void exportXSDQualifiesOwnPackageTypesAfterTheirPackageWasImported() throws Exception
	{
		// a.b is built first and imports c.d; c.d's own schema then refers to its own Address.
		AnalyticDataViewBuilder builder = AnalyticDataViewBuilderFactory.newInstance();
		BomClassType order = builder.createBomClass("entry", "a.b", "Order");
		builder.createBaseAttribute(order.getClassId(), "buyer").setType("c.d.Customer");
		BomClassType customer = builder.createBomClass("entry", "c.d", "Customer");
		builder.createBaseAttribute(customer.getClassId(), "home").setType("c.d.Address");
		builder.createBomClass("entry", "c.d", "Address");

		// Calls the generator directly on the class list; it returns the zip as bytes.
		byte[] zip = new XSDGenerator().generateXSD(builder.listBomClass());
		Element cd = parse(ZipFileHelper.getEntry(zip, "AnalyticDataViewXOM2.xsd"));
		// a.b came first, so c.d is schema 2. Its own Address still takes the xom prefix even
		// though a.b already imported c.d.
		assertEquals("xom:Address", element(cd, "home").getAttribute("type"));
	}

	@Test
	public void zipAddKeepsTheArchiveWhenTheNameIsTaken() throws Exception
	{
		File file = tmp.newFile("a.zip");
		// The stream variant writes a.txt first; the file variant then adds b.txt to that archive.
		ZipFileHelper.add(new FileOutputStream(file), "a.txt", "one".getBytes());
		ZipFileHelper.add(file, "b.txt", "two".getBytes());
		try
		{
			// A name already in the archive must raise ZipException, and the reads below show both
			// earlier entries survive.
			ZipFileHelper.add(file, "a.txt", "three".getBytes());
			fail();
		}
		catch (ZipException e)
		{
			// the name is already in the archive
		}
		assertEquals("one", new String(ZipFileHelper.getEntry(file, "a.txt")));
		assertEquals("two", new String(ZipFileHelper.getEntry(file, "b.txt")));
	}

	private static Element parse(byte[] xsd) throws Exception
	{
		// The default factory is not namespace-aware, so tag names such as xsd:import match as
		// literal prefixed names.
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xsd));
		return doc.getDocumentElement();
	}

	private static Element element(Element schema, String name)
	{
		// Searches the whole schema and returns the first xsd:element in document order with that
		// name attribute.
		NodeList elements = schema.getElementsByTagName("xsd:element");
		for (int i = 0; i < elements.getLength(); i++)
		{
			Element e = (Element) elements.item(i);
			if (name.equals(e.getAttribute("name")))
			{
				return e;
			}
		}
		// A missing element fails the test with its name rather than returning null.
		throw new AssertionError("no element " + name);
	}
}
