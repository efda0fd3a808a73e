/*
 * Exercises the ILOG service's export of classes and relationships to a BOM, and the classes it
 * builds back from that BOM. Before each test, buildClasses fills the classes and rs fields with
 * Customer, Order, an enum Color, and one relationship r1. Each test exports through the service
 * to a stream or a file, rebuilds the classes with buildBomClass, and compares the result through
 * describe, which flattens each class and attribute to one line. The expected text therefore shows
 * what the round trip adds, drops or normalizes.
 */
package com.qualara.adv.internal.ext.ilog.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.qualara.adv.derivedattr.ilog.bom.AoBOMUtils;
import com.qualara.adv.ext.ilog.AnalyticObjectILogInterface;
import com.qualara.adv.ext.ilog.BomContentParseException;
import com.qualara.adv.ext.ilog.ObjectBuildException;
import com.qualara.adv.schema.jaxb.BaseMemberAttribute;
import com.qualara.adv.schema.jaxb.BomClassType;
import com.qualara.adv.schema.jaxb.DerivedAttributeExpression;
import com.qualara.adv.schema.jaxb.DerivedMemberAttribute;
import com.qualara.adv.schema.jaxb.ExclusiveAttrType;
import com.qualara.adv.schema.jaxb.PropertyType;
import com.qualara.adv.schema.jaxb.Relationship;
import com.qualara.adv.util.SPIServiceWrapper;

import ilog.rules.bom.IlrClass;
import ilog.rules.bom.dynamic.IlrDynamicObjectModel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Export of classes to an ILOG BOM and the classes built back from it. */
public class BomExportImportTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Obtained through the SPI wrapper; both export and rebuild go through this one service
	 * object.
	 */
	private final AnalyticObjectILogInterface ilog = SPIServiceWrapper.getIlogService();

	/**
	 * Filled by bomClass in creation order, so index 1 is Order, and index 3 is Thing once a test
	 * adds it.
	 */
	private final List<BomClassType> classes = new ArrayList<BomClassType>();

	private final List<Relationship> rs = new ArrayList<Relationship>();

	@Before
	public void buildClasses() {
		BomClassType customer = bomClass("c1", "Customer", null);
		// Final, deprecated, interface and property all survive; a deprecated class also gains a
		// deprecated=true property ahead of its own properties.
		customer.setFinal(true);
		customer.setDeprecated(true);
		customer.getInterfaces().add("java.io.Serializable");
		customer.getProperties().add(property("origin", "test"));
		// A label with quotes and a newline must come back unchanged.
		attr(customer, "name", "java.lang.String", false).getProperties().add(property("label", "the \"name\"\n"));
		// Binding orders to r1 makes it rebuild as a collection carrying collection.source=orders
		// and collection.target=amount, taken from the relationship's attribute ids.
		attr(customer, "orders", "ssk.test.Order[]", false).setRelationshipId("r1");
		attr(customer, "legacy", "int", false).setDeprecated(true);
		DerivedMemberAttribute total = new DerivedMemberAttribute();
		total.setName("total");
		total.setType("double");
		total.setDerivedAttributeExpression(new DerivedAttributeExpression());
		// Leading and trailing spaces are dropped on the round trip: the expected text reads "=
		// the sum ... orders (en_US)" with single spaces around it.
		total.getDerivedAttributeExpression().setExpression(" the sum of the amounts of its orders ");
		total.getDerivedAttributeExpression().setLanguageDenoter("en_US");
		total.getDerivedAttributeExpression().setInvalid(true);
		customer.getDerivedMemberAttribute().add(total);
		BomClassType order = bomClass("c2", "Order", null);
		attr(order, "amount", "double", true);
		attr(order, "kind", "java.lang.String", false).getProperties().add(property("MODELER_TYPE", "nominal"));
		// Color keeps java.lang.Enum as superclass, while classes without one rebuild with
		// ilog.rules.xml.IlrXmlObject.
		BomClassType color = bomClass("c3", "Color", "java.lang.Enum");
		attr(color, "RED", "ssk.test.Color", false);
		Relationship r = new Relationship();
		r.setId("r1");
		r.setSrcClassId("c1");
		r.setTargetClassId("c2");
		// Attribute ids equal attribute names, because attr sets both to the name.
		r.getSrcAttributeId().add("orders");
		r.getTargetAttributeId().add("amount");
		rs.add(r);
	}

	@Test
	public void exportedBomBuildsTheSameClasses() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ilog.exportILOGBom(classes, rs, out);
		assertEquals("ssk.test.Customer < ilog.rules.xml.IlrXmlObject [java.io.Serializable] final=true static=false"
				+ " deprecated=true [deprecated=true, origin=test]\n"
				+ " name java.lang.String rw false [label=the \"name\"\n]\n"
				+ " orders ssk.test.Order[] rw true [collection.source=orders, collection.target=amount]\n"
				+ " legacy int rw false deprecated [deprecated=true]\n"
				+ " total double = the sum of the amounts of its orders (en_US) invalid=true\n"
				+ "ssk.test.Order < ilog.rules.xml.IlrXmlObject [] final=false static=false deprecated=false []\n"
				+ " amount double r false []\n"
				+ " kind java.lang.String rw false [MODELER_TYPE=nominal]\n"
				+ "ssk.test.Color < java.lang.Enum [] final=false static=false deprecated=false []\n"
				+ " RED ssk.test.Color rw false []\n", describe(build(out)));
	}

	@Test
	public void anAbsentReadableOrWriteableFlagIsLeftToTheOther() throws Exception {
		// code has a null readable flag with writeable false and rebuilds as r; note has a null
		// writeable flag with readable true and rebuilds as rw.
		attr(classes.get(1), "code", "int", true).setReadable(null);
		attr(classes.get(1), "note", "int", false).setWriteable(null);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ilog.exportILOGBom(classes, rs, out);
		String built = describe(build(out));
		assertEquals(true, built.contains(" code int r false []\n"));
		assertEquals(true, built.contains(" note int rw false []\n"));
	}

	@Test
	public void excludedAttributesAreLeftOut() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ilog.exportILOGBomWithoutDerived(classes, rs, out);
		String withoutDerived = describe(build(out));
		// Clears the buffer, so the second export is not appended to the first.
		out.reset();
		// total is the only derived attribute and kind the only attribute with a MODELER_TYPE
		// property, so each export drops exactly one of them.
		ilog.exportILOGBom(classes, rs, out, Arrays.asList(ExclusiveAttrType.MODELER_TYPE_ATTR));
		String withoutModelerType = describe(build(out));
		assertEquals(false, withoutDerived.contains(" total "));
		assertEquals(true, withoutDerived.contains(" kind "));
		assertEquals(true, withoutModelerType.contains(" total "));
		assertEquals(false, withoutModelerType.contains(" kind "));
	}

	@Test
	public void bomFileIsReadBackFromTheFile() throws Exception {
		File file = folder.newFile("model.bom");
		// Both exports here pass no relationships, so the file and stream outputs must match.
		ilog.exportILOGBom(classes, file);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ilog.exportILOGBom(classes, out);
		String fromFile = describe(ilog.buildBomClass(file));
		assertEquals(describe(build(out)), fromFile);
		// Without relationships, orders is still a collection but has no collection.source or
		// collection.target properties.
		assertEquals(true, fromFile.contains(" orders ssk.test.Order[] rw true []"));
	}

	@Test
	public void javaBomKeepsTheSelectedPackage() throws Exception {
		classes.add(bomClass("c4", "Thing", null));
		classes.get(3).setPackage("other");
		StringWriter writer = new StringWriter();
		// Writing with package ssk.test leaves out Thing, which is in package other, and keeps the
		// other classes in list order.
		AoBOMUtils.writeJavaBOM(writer, new BomParser().createClassBom(classes, rs), "ssk.test");
		IlrDynamicObjectModel model = AoBOMUtils.readJavaBOM(new StringReader(writer.toString()));
		List<String> names = new ArrayList<String>();
		for (IlrClass c : model.getClasses()) {
			names.add(c.getFullyQualifiedName());
		}
		assertEquals(Arrays.asList("ssk.test.Customer", "ssk.test.Order", "ssk.test.Color"), names);
	}

	@Test
	public void textThatIsNotABomIsRejected() {
		byte[] text = "<bom><class name=\"x.Y\"/></bom>".getBytes(StandardCharsets.UTF_8);
		// The service reports unreadable BOM text as an ObjectBuildException, while a BomParser
		// built from the same bytes throws BomContentParseException.
		assertThrows(ObjectBuildException.class, () -> ilog.buildBomClass(new ByteArrayInputStream(text)));
		assertThrows(BomContentParseException.class, () -> new BomParser(new ByteArrayInputStream(text)));
	}

	private List<BomClassType> build(ByteArrayOutputStream out) throws ObjectBuildException {
		return ilog.buildBomClass(new ByteArrayInputStream(out.toByteArray()));
	}

	/**
	 * Adds the new class to classes as a side effect, so call order decides the list order.
	 */
	private BomClassType bomClass(String id, String name, String superClass) {
		BomClassType c = new BomClassType();
		c.setClassId(id);
		c.setPackage("ssk.test");
		c.setClassName(name);
		c.setSuperClass(superClass);
		classes.add(c);
		return c;
	}

	/**
	 * Readable is set to true and writeable to the opposite of readonly, giving r or rw in
	 * describe; the attribute is returned so tests can change it further.
	 */
	private static BaseMemberAttribute attr(BomClassType c, String name, String type, boolean readonly) {
		BaseMemberAttribute a = new BaseMemberAttribute();
		a.setId(name);
		a.setName(name);
		a.setType(type);
		a.setReadable(true);
		a.setWriteable(!readonly);
		c.getBaseMemberAttribute().add(a);
		return a;
	}

	private static PropertyType property(String key, String value) {
		PropertyType p = new PropertyType();
		p.setKey(key);
		p.setValue(value);
		return p;
	}

	private static String describe(List<BomClassType> built) {
		StringBuilder sb = new StringBuilder();
		for (BomClassType c : built) {
			sb.append(c.getPackage()).append('.').append(c.getClassName()).append(" < ").append(c.getSuperClass())
					.append(' ').append(c.getInterfaces()).append(" final=").append(c.isFinal()).append(" static=")
					.append(c.isStatic()).append(" deprecated=").append(c.isDeprecated()).append(' ')
					.append(props(c.getProperties())).append('\n');
			for (BaseMemberAttribute a : c.getBaseMemberAttribute()) {
				// Access is written as r, w, both or nothing, followed by the collection flag,
				// then " deprecated " or a single space, then the properties, e.g. " amount double
				// r false []".
				sb.append(' ').append(a.getName()).append(' ').append(a.getType()).append(' ')
						.append(a.isReadable() ? "r" : "").append(a.isWriteable() ? "w" : "").append(' ')
						.append(a.isCollection()).append(a.isDeprecated() ? " deprecated " : " ").append(props(a.getProperties())).append('\n');
			}
			for (DerivedMemberAttribute a : c.getDerivedMemberAttribute()) {
				DerivedAttributeExpression e = a.getDerivedAttributeExpression();
				sb.append(' ').append(a.getName()).append(' ').append(a.getType()).append(" = ").append(e.getExpression())
						.append(" (").append(e.getLanguageDenoter()).append(") invalid=").append(e.isInvalid()).append('\n');
			}
		}
		return sb.toString();
	}

	private static String props(List<PropertyType> props) {
		List<String> list = new ArrayList<String>();
		for (PropertyType p : props) {
			list.add(p.getKey() + "=" + p.getValue());
		}
		return list.toString();
	}
}
