/*
 * Round-trips a view through its XML form. sampleView builds a view by hand that holds a class
 * with attributes and a property, a vocalization, a relationship and a plan with a full data
 * branch. That view is serialized, parsed back and written again to a file, and the two XML texts
 * must match exactly before chosen values are read from the reparsed copy. A second test hands the
 * builder factory XML whose root is not a view and expects an UnserializeException carrying the
 * bundle's unserialize message.
 */
package com.qualara.adv.internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.qualara.adv.AnalyticDataViewBuilderFactory;
import com.qualara.adv.AnalyticDataViewParser;
import com.qualara.adv.AnalyticDataViewParserFactory;
import com.qualara.adv.UnserializeException;
import com.qualara.adv.schema.jaxb.AccessPlan;
import com.qualara.adv.schema.jaxb.AccessPlanType;
import com.qualara.adv.schema.jaxb.AnalyticDataView;
import com.qualara.adv.schema.jaxb.BaseMemberAttribute;
import com.qualara.adv.schema.jaxb.BomClassType;
import com.qualara.adv.schema.jaxb.BomEntry;
import com.qualara.adv.schema.jaxb.CardinalityType;
import com.qualara.adv.schema.jaxb.DataBranch;
import com.qualara.adv.schema.jaxb.DataModel;
import com.qualara.adv.schema.jaxb.DataSource;
import com.qualara.adv.schema.jaxb.DerivedAttributeExpression;
import com.qualara.adv.schema.jaxb.DerivedMemberAttribute;
import com.qualara.adv.schema.jaxb.FieldToAttributeMapping;
import com.qualara.adv.schema.jaxb.PropertyType;
import com.qualara.adv.schema.jaxb.Relationship;
import com.qualara.adv.schema.jaxb.SourceNodeOverride;
import com.qualara.adv.schema.jaxb.StreamNodeField;
import com.qualara.adv.schema.jaxb.StreamSourceNode;
import com.qualara.adv.schema.jaxb.StreamTerminalNode;
import com.qualara.adv.schema.jaxb.Vocalization;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ResourceBundle;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The view's XML form, written and read through the parser and the builder factory.
 */
public class AnalyticDataViewXmlTest
{
	/**
	 * Holds view.xml for the file forms of serialize and parse; JUnit removes it after each test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * One parser does both the writing and the reading within a test.
	 */
	private final AnalyticDataViewParser parser = AnalyticDataViewParserFactory.newInstance();

	@Test
	public void serializeAndParseKeepEveryPartOfTheView() throws Exception
	{
		AnalyticDataView view = sampleView();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		parser.serialize(view, out);
		// The bytes are decoded as UTF-8, so the non-ASCII class name must appear as the character
		// itself rather than as a character reference; the XML text is the assertion message, so a
		// failure shows it.
		String xml = out.toString("UTF-8");
		assertTrue(xml, xml.contains("Kund\u00e9"));

		File file = folder.newFile("view.xml");
		// The view parsed from the bytes is written to a file, and the next assertion compares
		// that file with the first XML text character for character.
		parser.serialize(parser.parse(new ByteArrayInputStream(out.toByteArray())), file);
		// The view read back writes the same XML again, so nothing was lost on the way.
		assertEquals(xml, FileUtils.readFileToString(file, StandardCharsets.UTF_8));

		// The file form of parse is used here, and the checks pick values of different kinds: a
		// Boolean, an expression string, a property attribute, a byte array, a list of values and
		// an enum.
		AnalyticDataView read = parser.parse(file);
		BomClassType clazz = read.getDataModel().getBomEntry().get(0).getBomClass().get(0);
		assertEquals("ssk.test", clazz.getPackage());
		assertEquals(Boolean.TRUE, clazz.getBaseMemberAttribute().get(0).isCollection());
		assertEquals("amount * 2", clazz.getDerivedMemberAttribute().get(0).getDerivedAttributeExpression().getExpression());
		assertEquals("attr", clazz.getProperties().get(0).getValueAttribute());
		// The byte array must come back with the same three bytes in the same order.
		assertArrayEquals(new byte[] { 1, 2, 3 }, read.getDataModel().getBomEntry().get(0).getVocalization().get(0).getParsedVocalization());
		DataBranch branch = read.getAccessPlan().get(0).getDataSource().get(0).getDataBranch();
		assertEquals("a.csv", branch.getSourceNodeOverride().get(0).getOverrideKeyValuePairs().get(0).getValue());
		// The field values keep their order, T before F, and reach the reparsed view as a list.
		assertEquals("[T, F]", branch.getStreamSourceNode().get(0).getStreamNodeField().get(0).getValues().toString());
		assertEquals(CardinalityType.MANY, read.getDataModel().getRelationship().get(0).getTargetCardinality());

		// The builder factory's stream form reads the same bytes and finds the one class.
		assertEquals(1, AnalyticDataViewBuilderFactory.newInstance(new ByteArrayInputStream(out.toByteArray())).listBomClass().size());
	}

	@Test
	public void textThatIsNotAViewIsRefused()
	{
		try
		{
			// The root element is not a view, so the factory must throw; fail() catches the case
			// where it returns normally.
			AnalyticDataViewBuilderFactory.newInstance(new ByteArrayInputStream("<other/>".getBytes(StandardCharsets.UTF_8)));
			fail();
		}
		catch (UnserializeException e)
		{
			// The expected text is taken from the same bundle and key, so the check does not
			// hard-code the wording.
			assertEquals(ResourceBundle.getBundle("com.qualara.adv.util.messages").getString("ExceptionUtil.fail.unserialize"), e.getMessage());
		}
	}

	private static AnalyticDataView sampleView()
	{
		// The ids link the parts: a1 refers to relationship r1 and is that relationship's source
		// attribute and the mapped attribute, while c1 is both the class id and the data source's
		// class.
		BaseMemberAttribute orders = new BaseMemberAttribute();
		orders.setId("a1");
		orders.setName("orders");
		orders.setType("ssk.test.Order[]");
		orders.setCollection(Boolean.TRUE);
		orders.setReadable(Boolean.TRUE);
		orders.setWriteable(Boolean.FALSE);
		orders.setRelationshipId("r1");
		DerivedAttributeExpression expression = new DerivedAttributeExpression();
		expression.setExpression("amount * 2");
		expression.setLanguageDenoter("en_US");
		expression.setInvalid(Boolean.FALSE);
		DerivedMemberAttribute derived = new DerivedMemberAttribute();
		derived.setId("a2");
		derived.setName("double");
		derived.setDerivedAttributeExpression(expression);
		PropertyType classProperty = new PropertyType();
		classProperty.setKey("note");
		classProperty.setValue("");
		classProperty.setValueAttribute("attr");
		BomClassType clazz = new BomClassType();
		clazz.setClassId("c1");
		// The é in the class name is what the UTF-8 check in the first test looks for.
		clazz.setClassName("Kund\u00e9");
		clazz.setPackage("ssk.test");
		clazz.setFinal(Boolean.FALSE);
		clazz.getInterfaces().add("java.io.Serializable");
		clazz.getBaseMemberAttribute().add(orders);
		clazz.getDerivedMemberAttribute().add(derived);
		clazz.getProperties().add(classProperty);
		Vocalization voc = new Vocalization();
		voc.setLanguageDenoter("en_US");
		voc.setParsedVocalization(new byte[] { 1, 2, 3 });
		BomEntry entry = new BomEntry();
		entry.setName("default");
		entry.getBomClass().add(clazz);
		entry.getVocalization().add(voc);
		Relationship relationship = new Relationship();
		relationship.setId("r1");
		relationship.setSrcClassId("c1");
		relationship.setTargetClassId("c2");
		relationship.setSrcCardinality(CardinalityType.ONE);
		relationship.setTargetCardinality(CardinalityType.MANY);
		relationship.getSrcAttributeId().add("a1");
		DataModel model = new DataModel();
		model.getBomEntry().add(entry);
		model.getRelationship().add(relationship);

		PropertyType pair = new PropertyType();
		pair.setKey("FILE_FULL_PATH");
		pair.setValue("a.csv");
		SourceNodeOverride override = new SourceNodeOverride();
		override.setFromNodeID("n1");
		override.getOverrideKeyValuePairs().add(pair);
		// The field churn is the one the mapping binds to a1; its two values are checked for order
		// after the round trip.
		StreamNodeField field = new StreamNodeField();
		field.setName("churn");
		field.setMeasurement("Flag");
		field.getValues().add("T");
		field.getValues().add("F");
		StreamSourceNode source = new StreamSourceNode();
		source.setNodeId("n1");
		source.getStreamNodeField().add(field);
		StreamTerminalNode terminal = new StreamTerminalNode();
		terminal.setNodeId("t1");
		FieldToAttributeMapping mapping = new FieldToAttributeMapping();
		mapping.setAttributeId("a1");
		mapping.setField("churn");
		// The branch holds a source node, an override from n1 (the source node's id), a field
		// mapping and a terminal node.
		DataBranch branch = new DataBranch();
		branch.setId("b1");
		branch.setFilePath("/data/sales.str");
		branch.setStreamTerminalNode(terminal);
		branch.getStreamSourceNode().add(source);
		branch.getSourceNodeOverride().add(override);
		branch.getFieldToAttributeMapping().add(mapping);
		DataSource dataSource = new DataSource();
		dataSource.setClassId("c1");
		dataSource.setDataBranch(branch);
		AccessPlan plan = new AccessPlan();
		plan.setName("plan");
		plan.setType(AccessPlanType.STREAM);
		plan.getDataSource().add(dataSource);

		AnalyticDataView view = new AnalyticDataView();
		view.setVersion("1.0");
		view.setDataModel(model);
		view.getAccessPlan().add(plan);
		return view;
	}
}
