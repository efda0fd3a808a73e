/*
 * Exercises the parser's BOM archive export and import end to end. Each test builds a view with
 * newView and exports it through one parser form, into bytes or a temporary file. It then unpacks
 * the archive with unzip and checks the BOM and vocabulary entries, either by rebuilding classes
 * with a fresh builder or by asking the parser for labels. Import tests run the other way: they
 * zip entries, import them, and inspect the resulting DataModel's entries, relationships and
 * vocabularies. The describe helpers flatten classes and relationships into strings, so a whole
 * structure compares in one assertion.
 */
package com.qualara.adv.internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.qualara.adv.AnalyticDataViewBuilder;
import com.qualara.adv.AnalyticDataViewBuilderFactory;
import com.qualara.adv.AnalyticDataViewParser;
import com.qualara.adv.AnalyticDataViewParserFactory;
import com.qualara.adv.schema.jaxb.AccessPlanType;
import com.qualara.adv.schema.jaxb.AnalyticDataView;
import com.qualara.adv.schema.jaxb.BaseMemberAttribute;
import com.qualara.adv.schema.jaxb.BomClassMemberType;
import com.qualara.adv.schema.jaxb.BomClassType;
import com.qualara.adv.schema.jaxb.BomEntry;
import com.qualara.adv.schema.jaxb.CardinalityType;
import com.qualara.adv.schema.jaxb.DataModel;
import com.qualara.adv.schema.jaxb.ExclusiveAttrType;
import com.qualara.adv.schema.jaxb.OverrideKeysType;
import com.qualara.adv.schema.jaxb.PropertyType;
import com.qualara.adv.schema.jaxb.Relationship;
import com.qualara.adv.schema.jaxb.StreamNodeField;
import com.qualara.adv.schema.jaxb.StreamSourceNode;
import com.qualara.adv.schema.jaxb.Vocalization;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.function.Consumer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The BOM archive export and import of the parser, end to end through the factories.
 */
public class BomArchiveTest
{
	/**
	 * Package given to every class built here, the caller's classes included, so class lookups by
	 * package and name match.
	 */
	private static final String PKG = "ssk.test";
	/**
	 * BOM and VOC are the two entry names an export must produce, and check expects them in
	 * exactly this order.
	 */
	private static final String BOM = "default.bom";
	private static final String VOC = "default_en_US.voc";

	/**
	 * Gives each test a fresh folder; toFile, unzip and the import test create their files in it,
	 * so they only work inside a test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * JUnit 4 creates a new test instance per test method, so no parser state is carried from one
	 * test to the next.
	 */
	private final AnalyticDataViewParser parser = AnalyticDataViewParserFactory.newInstance();

	@Test
	public void everyExportFormWritesBomAndVocabularyWithViewClassesFirstAndFlagEnum() throws Exception
	{
		AnalyticDataView view = newView();
		File file = tmp.newFile();
		// Empty exclusion list, so the export forms taking a list must give the same classes as
		// the forms without one.
		List<ExclusiveAttrType> none = new ArrayList<ExclusiveAttrType>();
		// Expected class order: view classes first, then the caller's own classes, and the flag
		// enum Churn last. The caller's Customer is not repeated, because the view's class
		// replaces it.
		List<String> viewOnly = Arrays.asList("Customer", "Order", "Churn");
		List<String> withCaller = Arrays.asList("Customer", "Order", "Extra", "Churn");

		// The same temporary file is reused for the three file forms, and each check reads back
		// what the latest export wrote.
		check(toFile(file, f -> parser.exportILogBomArchive(view, f)), viewOnly);
		check(toFile(file, f -> parser.exportILogBomArchive(view, callerClasses(), f)), withCaller);
		check(toFile(file, f -> parser.exportILogBomArchiveWithoutDerived(view, f)), viewOnly);
		check(export(os -> parser.exportILogBomArchive(view, os)), viewOnly);
		check(export(os -> parser.exportILogBomArchive(view, callerClasses(), os)), withCaller);
		check(export(os -> parser.exportILogBomArchive(view, os, none)), viewOnly);
		check(export(os -> parser.exportILogBomArchive(view, callerClasses(), os, none)), withCaller);
		check(export(os -> parser.exportILogBomArchiveWithoutDerived(view, os)), viewOnly);
		check(export(os -> parser.exportILogBomArchiveWithoutDerived(view, callerClasses(), os)), withCaller);
	}

	@Test
	public void excludedAttributeKindsLeaveBomAndVocabulary() throws Exception
	{
		AnalyticDataView view = newView();
		// Customer from the view serves only as the class key for getAttributeVocs; its lookups
		// below all read the full BOM, so only the vocabulary differs between them.
		BomClassType customer = builder(view).getBomClass("model", PKG, "Customer");
		Map<String, byte[]> full = unzip(export(os -> parser.exportILogBomArchive(view, os)));
		Map<String, byte[]> noModeler = unzip(export(os -> parser.exportILogBomArchive(view, os,
				Collections.singletonList(ExclusiveAttrType.MODELER_TYPE_ATTR))));
		Map<String, byte[]> noDerived = unzip(export(os -> parser.exportILogBomArchiveWithoutDerived(view, os)));

		// Attribute names list base attributes before derived ones, as members gives them. segment
		// carries the MODELER_TYPE property and score is derived, so each exclusion drops exactly
		// one of them.
		assertEquals(Arrays.asList("orders", "segment", "score"), attrNames(bomClass(full, "Customer")));
		assertEquals(Arrays.asList("orders", "score"), attrNames(bomClass(noModeler, "Customer")));
		assertEquals(Arrays.asList("orders", "segment"), attrNames(bomClass(noDerived, "Customer")));
		// In the full vocabulary, both attributes have a non-empty second sentence, the one at
		// index 1.
		for(String attr : new String[] {"segment", "score"})
		{
			assertFalse(parser.getAttributeVocs(full.get(BOM), full.get(VOC), customer, attr)[1].isEmpty());
		}
		// A vocabulary exported without modeler-typed attributes has no sentences for segment, so
		// the lookup gives two empty strings instead of failing, while score is still present.
		assertArrayEquals(new String[] {"", ""}, parser.getAttributeVocs(full.get(BOM), noModeler.get(VOC), customer, "segment"));
		assertFalse(parser.getAttributeVocs(full.get(BOM), noModeler.get(VOC), customer, "score")[1].isEmpty());
		assertArrayEquals(new String[] {"", ""}, parser.getAttributeVocs(full.get(BOM), noDerived.get(VOC), customer, "score"));
		assertFalse(parser.getAttributeVocs(full.get(BOM), noDerived.get(VOC), customer, "segment")[1].isEmpty());
	}

	@Test
	public void importGivesDataModelWithRelationshipVocabularyAndB2x() throws Exception
	{
		AnalyticDataView view = newView();
		Map<String, byte[]> entries = unzip(export(os -> parser.exportILogBomArchive(view, os)));
		// Arbitrary content for a BOM-to-XOM entry; import must carry it byte for byte into the
		// entry's mapping content.
		entries.put("default.b2x", "mapping".getBytes("UTF-8"));
		File archive = tmp.newFile("model.zip");
		FileUtils.writeByteArrayToFile(archive, zip(entries));

		DataModel dm = parser.importILogBomArchive(archive);

		// The entry is named default, after the archive's default.* files, not model as in the
		// view.
		assertEquals(1, dm.getBomEntry().size());
		BomEntry entry = dm.getBomEntry().get(0);
		assertEquals("default", entry.getName());
		// Churn is written to the exported BOM as an enum, but import yields only Customer and
		// Order.
		assertEquals(Arrays.asList("Customer", "Order"), classNames(entry.getBomClass()));
		// The relationship comes back named from its classes and attribute, Customer_Order_orders,
		// not customerOrders, with Customer.orders on the ONE side and Order.typeID on the MANY
		// side.
		assertEquals("Customer_Order_orders ONE Customer[orders] MANY Order[typeID]", describe(dm));
		Relationship r = dm.getRelationship().get(0);
		BaseMemberAttribute orders = entry.getBomClass().get(0).getBaseMemberAttribute().get(0);
		// Import binds the orders attribute to the relationship it creates and marks the attribute
		// as a collection.
		assertEquals(r.getId(), orders.getRelationshipId());
		assertTrue(orders.isCollection());

		// The single en_US vocalization comes from default_en_US.voc. It keeps the raw file bytes
		// as unparsed content and leaves the parsed form null.
		assertEquals(1, entry.getVocalization().size());
		Vocalization voc = entry.getVocalization().get(0);
		assertEquals("en_US", voc.getLanguageDenoter());
		assertArrayEquals(entries.get(VOC), voc.getUnparsedVocalization());
		assertNull(voc.getParsedVocalization());
		assertArrayEquals(entries.get("default.b2x"), entry.getBomToXomMapping().getContent());
	}

	@Test
	public void reimportedViewExportsAgainWithClassesRelationshipAndLabels() throws Exception
	{
		AnalyticDataView view = newView();
		byte[] first = export(os -> parser.exportILogBomArchive(view, os));
		// A fresh view holding only the imported data model, so the second export sees nothing but
		// what the first import recovered.
		AnalyticDataView copy = new AnalyticDataView();
		copy.setDataModel(parser.importILogBomArchive(new ByteArrayInputStream(first)));
		byte[] second = export(os -> parser.exportILogBomArchive(copy, os));
		DataModel dm = parser.importILogBomArchive(new ByteArrayInputStream(second));

		List<BomClassType> classes = dm.getBomEntry().get(0).getBomClass();
		// Without types, class and attribute names must equal the original view's. With types,
		// they are compared against the first import instead, because only the import round trip
		// has to reproduce them.
		assertEquals(describe(builder(view).listBomClass(), false), describe(classes, false));
		assertEquals(describe(copy.getDataModel().getBomEntry().get(0).getBomClass(), true), describe(classes, true));
		assertEquals("Customer_Order_orders ONE Customer[orders] MANY Order[typeID]", describe(dm));
		Map<String, byte[]> before = unzip(first);
		Map<String, byte[]> after = unzip(second);
		// Customer's custom label survives two exports and an import; Order's generated label must
		// match between the first and second archives.
		assertEquals("client", parser.getBomClassVoc(after.get(BOM), after.get(VOC), classes.get(0)));
		assertEquals(parser.getBomClassVoc(before.get(BOM), before.get(VOC), classes.get(1)),
				parser.getBomClassVoc(after.get(BOM), after.get(VOC), classes.get(1)));
	}

	@Test
	public void importRelatesAnArrayAttributeWhoseNameLosesTheListSuffix() throws Exception
	{
		AnalyticDataView view = newView();
		BomClassType customer = builder(view).getBomClass("model", PKG, "Customer");
		// Renaming the array attribute to ordersList exercises the suffix rule: import reads it
		// back as orders and still relates it, as traced in the assertions below.
		builder(view).getBaseAttrByName(customer.getClassId(), "orders").setName("ordersList");
		DataModel dm = parser.importILogBomArchive(new ByteArrayInputStream(export(os -> parser.exportILogBomArchive(view, os))));

		BaseMemberAttribute orders = dm.getBomEntry().get(0).getBomClass().get(0).getBaseMemberAttribute().get(0);
		assertEquals("orders", orders.getName());
		assertEquals(1, dm.getRelationship().size());
		assertEquals(dm.getRelationship().get(0).getId(), orders.getRelationshipId());
	}

	@Test
	public void contentThatIsNoArchiveFailsTheImport() throws Exception
	{
		AnalyticDataView view = newView();
		byte[] archive = export(os -> parser.exportILogBomArchive(view, os));
		try
		{
			// A cut archive: plain text would read as an archive without entries.
			parser.importILogBomArchive(new ByteArrayInputStream(Arrays.copyOf(archive, archive.length / 2)));
			// Reached only if the truncated bytes were imported without an exception.
			fail();
		}
		catch (RuntimeException e)
		{
			// The import wraps the failure in a RuntimeException whose message is the bundle's
			// ExceptionUtil.fail.import text.
			assertEquals(ResourceBundle.getBundle("com.qualara.adv.util.messages").getString("ExceptionUtil.fail.import"), e.getMessage());
		}
	}

	/**
	 * Customer (collection orders bound to a relationship, modeler-typed segment, derived score)
	 * and Order (amount, typeID) with an English vocabulary, Customer labelled "client", and an
	 * access plan whose source node has the flag field Churn.
	 */
	private AnalyticDataView newView() throws Exception
	{
		AnalyticDataViewBuilder builder = AnalyticDataViewBuilderFactory.newInstance();
		BaseMemberAttribute orders = new BaseMemberAttribute();
		orders.setName("orders");
		// An array type plus the collection flag is what import turns back into a collection
		// attribute bound to a relationship.
		orders.setType(PKG + ".Order[]");
		orders.setCollection(true);
		// The chain order fixes the order of classes and attributes that the expected lists in the
		// tests rely on: Customer with orders, segment, score, then Order with amount, typeID.
		builder.buildBomEntry("model").buildBomClass(PKG, "Customer").buildAttr(orders).buildBaseAttr("segment").buildDerivedAttr("score")
				.buildBomClass(PKG, "Order").buildBaseAttr("amount").buildBaseAttr("typeID");
		BomClassType customer = builder.getBomClass("model", PKG, "Customer");
		BomClassType order = builder.getBomClass("model", PKG, "Order");
		BaseMemberAttribute ordersAttr = builder.getBaseAttrByName(customer.getClassId(), "orders");
		// Creating the relationship does not bind the attribute; the setRelationshipId call that
		// follows does, and import checks that binding.
		Relationship r = builder.createRelationship("customerOrders", customer.getClassId(), Collections.singletonList(ordersAttr.getId()),
				CardinalityType.ONE, order.getClassId(), Collections.singletonList(builder.getBaseAttrByName(order.getClassId(), "typeID").getId()),
				CardinalityType.MANY);
		ordersAttr.setRelationshipId(r.getId());
		// A MODELER_TYPE property on segment makes it the attribute that the MODELER_TYPE_ATTR
		// exclusion removes.
		PropertyType modelerType = new PropertyType();
		modelerType.setKey(OverrideKeysType.MODELER_TYPE.name());
		modelerType.setValue("Set");
		builder.getBaseAttrByName(customer.getClassId(), "segment").getProperties().add(modelerType);

		// A Flag field with values T and F, which the export writes as an enum class Churn with
		// members T and F.
		StreamNodeField flag = new StreamNodeField();
		flag.setName("Churn");
		flag.setMeasurement("Flag");
		flag.getValues().addAll(Arrays.asList("T", "F"));
		StreamSourceNode node = new StreamSourceNode();
		node.setNodeId("source");
		node.getStreamNodeField().add(flag);
		builder.buildAccessPlan("plan", AccessPlanType.STREAM).buildDataBranch("stream", "/data/customers.str", "customers", "m1", "terminal")
				.buildSourceNode(Collections.singletonList(node)).mapWith(customer, "segment", "SEGMENT");

		// Generates the US vocabulary for the classes built so far; Customer's generated label is
		// then replaced by client, which the round-trip test reads back.
		builder.createVoc(Locale.US);
		builder.createOrUpdateBomClassVocValue(Locale.US, "model", PKG, "Customer", "client");
		return builder.build();
	}

	/**
	 * A caller's copy of Customer (dropped, the view's class wins) and a class of its own.
	 */
	private List<BomClassType> callerClasses()
	{
		// Carries an attribute named other, so check can prove this copy is dropped in favour of
		// the view's Customer.
		BomClassType customer = new BomClassType();
		customer.setPackage(PKG);
		customer.setClassName("Customer");
		BaseMemberAttribute other = new BaseMemberAttribute();
		other.setName("other");
		other.setType("string");
		customer.getBaseMemberAttribute().add(other);
		BomClassType extra = new BomClassType();
		extra.setPackage(PKG);
		extra.setClassName("Extra");
		// A new mutable list on every call, so each export receives its own list.
		return new ArrayList<BomClassType>(Arrays.asList(customer, extra));
	}

	private void check(byte[] archive, List<String> classNames) throws Exception
	{
		Map<String, byte[]> entries = unzip(archive);
		// The map keeps archive order, so this asserts exactly two entries, BOM before vocabulary.
		assertEquals(Arrays.asList(BOM, VOC), new ArrayList<String>(entries.keySet()));
		// A builder with no view is used only to parse the BOM bytes back into classes.
		List<BomClassType> classes = builder(null).buildBomClassFromILogBom(entries.get(BOM));
		assertEquals(classNames, classNames(classes));
		assertFalse(attrNames(classes.get(0)).contains("other"));
		// The flag enum is expected last, with java.lang.Enum as superclass and its values as
		// members.
		BomClassType churn = classes.get(classes.size() - 1);
		assertEquals("java.lang.Enum", churn.getSuperClass());
		assertEquals(Arrays.asList("T", "F"), attrNames(churn));
	}

	private AnalyticDataViewBuilder builder(AnalyticDataView view)
	{
		// Null gives an empty builder for parsing; a view gives a builder over that view, so
		// lookups find its classes and ids.
		return view == null ? AnalyticDataViewBuilderFactory.newInstance() : AnalyticDataViewBuilderFactory.newInstance(view);
	}

	private BomClassType bomClass(Map<String, byte[]> entries, String className)
	{
		// Parses the BOM again on every call and returns null when no class has the name.
		for(BomClassType clazz : builder(null).buildBomClassFromILogBom(entries.get(BOM)))
		{
			if(clazz.getClassName().equals(className))
			{
				return clazz;
			}
		}
		return null;
	}

	private static List<String> classNames(List<BomClassType> classes)
	{
		List<String> names = new ArrayList<String>();
		for(BomClassType clazz : classes)
		{
			names.add(clazz.getClassName());
		}
		return names;
	}

	private static List<String> attrNames(BomClassType clazz)
	{
		List<String> names = new ArrayList<String>();
		for(BomClassMemberType attr : members(clazz))
		{
			names.add(attr.getName());
		}
		return names;
	}

	private static List<BomClassMemberType> members(BomClassType clazz)
	{
		// Base attributes first, then derived ones, the order every expected name list here
		// assumes.
		List<BomClassMemberType> members = new ArrayList<BomClassMemberType>(clazz.getBaseMemberAttribute());
		members.addAll(clazz.getDerivedMemberAttribute());
		return members;
	}

	/**
	 * Classes with their attribute names, and types if asked, e.g. "ssk.test.Order[amount typeID ]".
	 */
	private static String describe(List<BomClassType> classes, boolean types)
	{
		StringBuilder text = new StringBuilder();
		for(BomClassType clazz : classes)
		{
			text.append(clazz.getPackage()).append('.').append(clazz.getClassName()).append('[');
			for(BomClassMemberType attr : members(clazz))
			{
				// Each attribute is followed by a space, and typed output adds a colon and the
				// type, e.g. amount:double when the type is double.
				text.append(attr.getName()).append(types ? ":" + attr.getType() : "").append(' ');
			}
			text.append("] ");
		}
		return text.toString();
	}

	/**
	 * The relationships with their classes and attributes by name.
	 */
	private static String describe(DataModel dm)
	{
		// Only the first entry's classes are searched, and relationships are concatenated without
		// a separator, so a single relationship gives e.g. "Customer_Order_orders ONE
		// Customer[orders] MANY Order[typeID]".
		List<BomClassType> classes = dm.getBomEntry().get(0).getBomClass();
		StringBuilder text = new StringBuilder();
		for(Relationship r : dm.getRelationship())
		{
			text.append(r.getName()).append(' ').append(r.getSrcCardinality()).append(' ').append(side(classes, r.getSrcClassId(), r.getSrcAttributeId()))
					.append(' ').append(r.getTargetCardinality()).append(' ').append(side(classes, r.getTargetClassId(), r.getTargetAttributeId()));
		}
		return text.toString();
	}

	/**
	 * Gives the class name plus matching attribute names in List form, e.g. Customer[orders].
	 * Names follow the class's member order, not the id list, and the result is null when no class
	 * has the id.
	 */
	private static String side(List<BomClassType> classes, String classId, List<String> attrIds)
	{
		for(BomClassType clazz : classes)
		{
			if(clazz.getClassId().equals(classId))
			{
				List<String> names = new ArrayList<String>();
				for(BomClassMemberType attr : members(clazz))
				{
					if(attrIds.contains(attr.getId()))
					{
						names.add(attr.getName());
					}
				}
				return clazz.getClassName() + names.toString();
			}
		}
		return null;
	}

	/**
	 * Consumer cannot throw checked exceptions, so the export calls used through it here declare
	 * none.
	 */
	private static byte[] export(Consumer<OutputStream> export)
	{
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		export.accept(os);
		return os.toByteArray();
	}

	private static byte[] toFile(File file, Consumer<File> export) throws Exception
	{
		export.accept(file);
		return FileUtils.readFileToByteArray(file);
	}

	/**
	 * Read as a file, so an archive that was never finished (no central directory) fails.
	 */
	private Map<String, byte[]> unzip(byte[] archive) throws Exception
	{
		// A new temporary file per call, so archives unpacked within one test do not overwrite
		// each other.
		File file = tmp.newFile();
		FileUtils.writeByteArrayToFile(file, archive);
		// Insertion order keeps the archive's entry order, which check asserts.
		Map<String, byte[]> entries = new LinkedHashMap<String, byte[]>();
		try (ZipFile zip = new ZipFile(file))
		{
			for(ZipEntry entry : Collections.list(zip.entries()))
			{
				entries.put(entry.getName(), IOUtils.toByteArray(zip.getInputStream(entry)));
			}
		}
		return entries;
	}

	private static byte[] zip(Map<String, byte[]> entries) throws Exception
	{
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		ZipOutputStream out = new ZipOutputStream(os);
		for(Map.Entry<String, byte[]> entry : entries.entrySet())
		{
			out.putNextEntry(new ZipEntry(entry.getKey()));
			out.write(entry.getValue());
			out.closeEntry();
		}
		// Closing writes the central directory; without it, an archive read through ZipFile would
		// fail like the cut archive does.
		out.close();
		return os.toByteArray();
	}
}
