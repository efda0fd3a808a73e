/*
 * Tests the DSL parser against a model exported by the product itself. exportModel builds a
 * Customer–Order view once, and write turns its BOM archive into .bom and .voc files in a
 * class-wide temporary folder. Tests parse English expressions either through the static parse,
 * which opens fresh readers for every call, or through a manager whose vocabulary provider was
 * filled once; find locates nodes in the resulting semantic trees. Further tests cover error
 * markers and exceptions, the tree that main prints in a child JVM, and the sentence filters of
 * DerivedAttribute.
 */
package com.qualara.adv.derivedattr.ilog.parse.dsl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.bdsl.runtime.DSLSemanticChecker;
import com.ibm.bdsl.runtime.DSLSemanticNode;
import com.ibm.bdsl.runtime.DSLSemanticTree;
import com.qualara.adv.AnalyticDataViewBuilder;
import com.qualara.adv.AnalyticDataViewBuilderFactory;
import com.qualara.adv.AnalyticDataViewParserFactory;
import com.qualara.adv.BomClassBuilder;
import com.qualara.adv.derivedattr.DerivedAttrException;
import com.qualara.adv.derivedattr.ilog.language.DerivedAttribute;
import com.qualara.adv.schema.jaxb.BaseMemberAttribute;
import com.qualara.adv.schema.jaxb.BomClassType;
import com.qualara.adv.schema.jaxb.CardinalityType;
import com.qualara.adv.schema.jaxb.DerivedAttributeExpression;
import com.qualara.adv.schema.jaxb.DerivedMemberAttribute;
import com.qualara.adv.schema.jaxb.Relationship;

import ilog.rules.brl.IlrBRLMarker;
import ilog.rules.brl.semantic.IlrBRLSemanticContext;
import ilog.rules.vocabulary.model.IlrSentence;
import ilog.rules.vocabulary.model.IlrSentenceCategory;
import ilog.rules.vocabulary.model.IlrVocabulary;
import ilog.rules.vocabulary.model.IlrVocabularyFactory;
import ilog.rules.vocabulary.model.helper.IlrVocabularyHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.io.Reader;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AoDSLParserManagerTest {

	/**
	 * Both expressions are parsed against Customer. In AVERAGE the condition begins after "where "
	 * at offset 57 and spans "the type ID of each order equals 3", 34 characters, so the whole
	 * expression is 91 characters long.
	 */
	private static final String COUNT = "the number of the orders of 'the customer'";
	private static final String AVERAGE = "the average amount of the orders of 'the customer' where the type ID of each order equals 3";
	/**
	 * Each filter constructor takes a String array, and none of these tests passes an argument.
	 */
	private static final String[] NO_ARGS = new String[0];

	/**
	 * The folder lives for the whole class, so the files written by exportModel serve every test,
	 * and later writes must use other names.
	 */
	@ClassRule
	public static final TemporaryFolder FOLDER = new TemporaryFolder();
	private static File bomFile;
	private static File vocFile;

	/**
	 * model.bom and model_en_US.voc as the product writes them: Customer has the collection orders of Order.
	 */
	@BeforeClass
	public static void exportModel() throws Exception {
		// Classes are built with named attributes first; the numeric types and the collection type
		// are set afterwards through the attributes found by name.
		AnalyticDataViewBuilder builder = AnalyticDataViewBuilderFactory.newInstance();
		BomClassBuilder entry = builder.buildBomEntry("model");
		entry.buildBomClass("ssk.test", "Customer").buildBaseAttr("id").buildBaseAttr("orders");
		entry.buildBomClass("ssk.test", "Order").buildBaseAttr("customerId").buildBaseAttr("amount").buildBaseAttr("typeID");
		BomClassType customer = builder.getBomClass("model", "ssk.test", "Customer");
		BomClassType order = builder.getBomClass("model", "ssk.test", "Order");
		builder.getBaseAttrByName(order.getClassId(), "amount").setType("double");
		builder.getBaseAttrByName(order.getClassId(), "typeID").setType("int");
		// The join runs from Customer.id with cardinality ONE to Order.customerId with cardinality
		// MANY.
		Relationship customerOrders = builder.createRelationship("customerOrders", customer.getClassId(),
				Arrays.asList(builder.getBaseAttrByName(customer.getClassId(), "id").getId()), CardinalityType.ONE,
				order.getClassId(), Arrays.asList(builder.getBaseAttrByName(order.getClassId(), "customerId").getId()),
				CardinalityType.MANY);
		BaseMemberAttribute orders = builder.getBaseAttrByName(customer.getClassId(), "orders");
		// "ssk.test.Order[]" marks orders as a collection of Order, and the relationship id ties
		// the collection to the join above.
		orders.setType("ssk.test.Order[]");
		orders.setRelationshipId(customerOrders.getId());
		File[] files = write(builder, "model");
		bomFile = files[0];
		vocFile = files[1];
	}

	/**
	 * Gives the view an English vocabulary and writes &lt;name&gt;.bom and &lt;name&gt;_en_US.voc from its BOM archive.
	 */
	private static File[] write(AnalyticDataViewBuilder builder, String name) throws IOException {
		// The vocabulary is added before build, so the exported archive can hold default_en_US.voc
		// next to default.bom.
		builder.createVoc(Locale.US);
		ByteArrayOutputStream archive = new ByteArrayOutputStream();
		AnalyticDataViewParserFactory.newInstance().exportILogBomArchive(builder.build(), archive);
		// files[0] is the .bom and files[1] the .voc, the order in which parse(File[], ...) opens
		// them.
		File[] files = { new File(FOLDER.getRoot(), name + ".bom"), new File(FOLDER.getRoot(), name + "_en_US.voc") };
		try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(archive.toByteArray()))) {
			for (ZipEntry zipEntry = zip.getNextEntry(); zipEntry != null; zipEntry = zip.getNextEntry()) {
				if (zipEntry.getName().equals("default.bom") || zipEntry.getName().equals("default_en_US.voc")) {
					// Files.copy reads the zip stream only to the end of the current entry and
					// throws if the target already exists, so each name can be written only once
					// per folder.
					Files.copy(zip, files[zipEntry.getName().endsWith(".bom") ? 0 : 1].toPath());
				}
			}
		}
		return files;
	}

	/**
	 * New readers are opened per call, because a reader consumed by one parse is refused by the
	 * next (see refusesAnUnknownConceptAndReadersAlreadyRead).
	 */
	private static DSLSemanticTree parse(String concept, String expression, List<IlrBRLMarker> errors) throws IOException {
		return parse(new File[] { bomFile, vocFile }, concept, expression, errors);
	}

	private static DSLSemanticTree parse(File[] files, String concept, String expression, List<IlrBRLMarker> errors)
			throws IOException {
		try (Reader bom = new FileReader(files[0]); Reader voc = new FileReader(files[1])) {
			return AoDSLParserManager.parse(concept, expression, bom, voc, Locale.US, errors,
					AoDSLParserManagerTest.class.getClassLoader());
		}
	}

	private static AoDSLParserManager manager() throws IOException {
		AoDSLVocabulariesProvider provider = new AoDSLVocabulariesProvider();
		try (Reader bom = new FileReader(bomFile); Reader voc = new FileReader(vocFile)) {
			provider.add(bom, voc);
			AoDSLParserManager manager = new AoDSLParserManager(AoDSLParserManagerTest.class.getClassLoader(), provider);
			// the parser of the locale reads the vocabularies once, here
			manager.parse("ssk.test.Customer", COUNT, Locale.US, new ArrayList<IlrBRLMarker>());
			return manager;
		}
	}

	/**
	 * Depth-first, pre-order search that returns the first node with the name, or null if the tree
	 * has none.
	 */
	private static DSLSemanticNode find(DSLSemanticNode node, String name) {
		if (node.getName().equals(name)) {
			return node;
		}
		for (int i = 0; i < node.getChildCount(); i++) {
			DSLSemanticNode found = find(node.getChild(i), name);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void parsesCountAndFilteredAverageAndShowsTheTree() throws Exception {
		List<IlrBRLMarker> errors = new ArrayList<IlrBRLMarker>();
		// Both parses share one marker list, so "[]" proves that neither produced an error.
		DSLSemanticTree count = parse("ssk.test.Customer", COUNT, errors);
		DSLSemanticTree average = parse("ssk.test.Customer", AVERAGE, errors);
		assertEquals("[]", errors.toString());
		assertEquals("number", count.getRoot().getValue());
		// In the count tree the first grandchild of aggregate.count is the orders navigation.
		assertEquals("orders", find(count.getRoot(), "aggregate.count").getChild(0).getChild(0).getName());

		String xml = AoDSLUtils.formatAsXMLString(average);
		// The aggregate node spans the whole expression, offset 0 and length 91.
		assertTrue(xml, xml.contains("<node name=\"aggregate.aggregate\" offset=\"0\" length=\"" + AVERAGE.length()
				+ "\" concept=\"ilog.rules.brl.Number\" value=\"average\""));
		assertTrue(xml, xml.contains("<node name=\"condition\" offset=\"57\" length=\"34\" concept=\"ilog.rules.brl.Boolean\""));
		// walkNode prints to System.out, so the stream is swapped for one that flushes
		// automatically and restored in finally even if walkNode throws.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			AoDSLUtils.walkNode(average.getRoot());
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString(), printed.toString().contains("node name     = coll\nchild count = 1\nvalue       = null\n"
				+ "label       = the orders of 'the customer'\nconceptName = Order\n"));
	}

	@Test
	public void parseAttributeGivesTheTreeOrThrowsAfterLoggingTheMarkers() throws Exception {
		AoDSLParserManager manager = manager();
		DerivedMemberAttribute attribute = new DerivedMemberAttribute();
		attribute.setName("orderCount");
		attribute.setDerivedAttributeExpression(new DerivedAttributeExpression());
		attribute.getDerivedAttributeExpression().setLanguageDenoter("en_US");
		attribute.getDerivedAttributeExpression().setExpression(AVERAGE);
		// This overload reads the language denoter and the expression from the attribute itself.
		assertEquals("aggregate.aggregate", manager.parseAttribute("model", "ssk.test.Customer", attribute).getRoot().getName());

		StringWriter log = new StringWriter();
		// removeAllAppenders in finally removes every appender of that logger, not only this one.
		Logger.getLogger(AoDSLParserManager.class).addAppender(new WriterAppender(new SimpleLayout(), log));
		try {
			// The arguments are the denoter, the expression and the attribute name. "colour" is no
			// sentence of Customer and starts at offset 4, so the marker is logged as an ERROR and
			// the exception carries a message key with the attribute name as its only argument.
			manager.parseAttribute("model", "ssk.test.Customer", "en_US", "the colour of 'the customer'", "colour");
			fail();
		} catch (DerivedAttrException e) {
			assertEquals("$$analyticdataview/InvalidAttribute", e.getMessage());
			assertArrayEquals(new String[] { "colour" }, e.getArgs());
		} finally {
			Logger.getLogger(AoDSLParserManager.class).removeAllAppenders();
		}
		assertTrue(log.toString(), log.toString().startsWith("ERROR - Syntax error at offset 4 near 'colour'"));
	}

	@Test
	public void refusesAnUnknownConceptAndReadersAlreadyRead() throws Exception {
		try {
			// An unknown concept fails before any parsing, with an IllegalArgumentException rather
			// than a marker.
			parse("ssk.test.Invoice", COUNT, new ArrayList<IlrBRLMarker>());
			fail();
		} catch (IllegalArgumentException e) {
			assertEquals("conceptName 'ssk.test.Invoice' not found!", e.getMessage());
		}
		ClassLoader loader = getClass().getClassLoader();
		List<IlrBRLMarker> errors = new ArrayList<IlrBRLMarker>();
		try {
			// A language definition that cannot be loaded fails in loadDefinition.
			new AoDSLParserManager("no/such/Language", loader, new AoDSLVocabulariesProvider()).parse("ssk.test.Customer", COUNT,
					Locale.US, errors);
			fail();
		} catch (IllegalStateException e) {
			assertEquals("error loadDefinition", e.getMessage());
		}
		try (Reader bom = new FileReader(bomFile); Reader voc = new FileReader(vocFile); Reader unreadBom = new FileReader(bomFile)) {
			AoDSLParserManager.parse("ssk.test.Customer", COUNT, bom, voc, Locale.US, errors, loader);
			try {
				// Reusing both consumed readers fails on the BOM reader, which is checked first.
				AoDSLParserManager.parse("ssk.test.Customer", COUNT, bom, voc, Locale.US, errors, loader);
				fail();
			} catch (IllegalStateException e) {
				assertEquals("BOM Reader not ready", e.getMessage());
			}
			try {
				// A fresh BOM reader paired with the consumed vocabulary reader fails on the
				// vocabulary reader, so each reader is checked on its own.
				AoDSLParserManager.parse("ssk.test.Customer", COUNT, unreadBom, voc, Locale.US, errors, loader);
				fail();
			} catch (IllegalStateException e) {
				assertEquals("Vocabulary Reader not ready", e.getMessage());
			}
		}
	}

	@Test
	public void anUnreadableBomFailsTheParse() throws Exception {
		File bad = FOLDER.newFile("bad.bom");
		// Plain text in place of a BOM makes vocabulary loading throw, instead of adding markers.
		Files.write(bad.toPath(), "not a bom".getBytes());
		try {
			parse(new File[] { bad, vocFile }, "ssk.test.Customer", COUNT, new ArrayList<IlrBRLMarker>());
			fail();
		} catch (IllegalStateException e) {
			assertEquals("error loadVocabularies", e.getMessage());
		}
	}

	@Test
	public void mainPrintsTheTreeOfItsExpression() throws Exception {
		// The child JVM gets an en_US default locale and the test classpath, and runs in the
		// folder that holds model.bom and model_en_US.voc; its stderr is merged into stdout.
		Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Duser.language=en",
				"-Duser.country=US", "-cp", System.getProperty("java.class.path"), AoDSLParserManager.class.getName())
				.directory(FOLDER.getRoot()).redirectErrorStream(true).start();
		// The output is read to the end before waitFor, so the child cannot block on a full pipe.
		String output = new String(process.getInputStream().readAllBytes());
		assertEquals(output, 0, process.waitFor());
		// Checking that "Exception" is absent also catches stack traces, since stderr is part of
		// the same stream.
		assertTrue(output, output.contains("errors = []\nrootNodeName = aggregate.aggregate\n")
				&& output.contains("label=\"each order\"") && !output.contains("Exception"));
		assertTrue(output, output.endsWith("AoDSLParserManager - ending....\n"));
	}

	@Test
	public void checkersAcceptAndRefuseSentences() throws Exception {
		AoDSLParserManager manager = manager();
		// The vocabulary comes from the manager's en_US parser, so sentences are found by ids of
		// the form "class/member/NAVIGATION#0".
		IlrVocabulary vocabulary = manager.getParser(manager.loadDefinition(manager.getLanguage(), Locale.US), Locale.US)
				.getVocabulary();
		DSLSemanticTree average = manager.parse("ssk.test.Customer", AVERAGE, Locale.US, new ArrayList<IlrBRLMarker>());
		DSLSemanticTree count = manager.parse("ssk.test.Customer", COUNT, Locale.US, new ArrayList<IlrBRLMarker>());
		// Most checks run at the typeID node of the filtered average.
		DSLSemanticNode node = find(average.getRoot(), "typeID");
		IlrSentence id = IlrVocabularyHelper.findSentence("ssk.test.Customer/id/NAVIGATION#0", vocabulary);
		IlrSentence orders = IlrVocabularyHelper.findSentence("ssk.test.Customer/orders/NAVIGATION#0", vocabulary);
		IlrSentence amount = IlrVocabularyHelper.findSentence("ssk.test.Order/amount/NAVIGATION#0", vocabulary);
		IlrSentence typeID = IlrVocabularyHelper.findSentence("ssk.test.Order/typeID/NAVIGATION#0", vocabulary);
		IlrSentence plus = IlrVocabularyHelper.findSentence("ilog.rules.brl.Number/ilog.rules.brl.number_plus_number/NAVIGATION#0",
				vocabulary);
		// The extension first sees Customer as the object concept and Order as a related concept.
		DerivedAttribute extension = new DerivedAttribute(new IlrBRLSemanticContext(vocabulary));
		extension.setProperty(DerivedAttribute.OBJECT_CONCEPT, "ssk.test.Customer");
		extension.setProperty(DerivedAttribute.RELATED_CONCEPTS, Arrays.asList("ssk.test.Order"));

		DSLSemanticChecker basic = new DerivedAttribute.BasicExpressionFilter(NO_ARGS);
		DSLSemanticChecker aggregation = new DerivedAttribute.AggregationExpressionFilter(NO_ARGS);
		DSLSemanticChecker numberOf = new DerivedAttribute.NumberOfExpressionFilter(NO_ARGS);
		DSLSemanticChecker function = new DerivedAttribute.FunctionExpressionFilter(NO_ARGS);
		DSLSemanticChecker condition = new DerivedAttribute.ConditionExpressionFilter(NO_ARGS);
		// Customer's id and number plus pass the basic filter while Order's amount does not; the
		// aggregation filter takes the reverse, and the number-of filter accepts only the
		// collection orders.
		assertTrue(basic.acceptSentence(extension, node, id) && basic.acceptSentence(extension, node, plus));
		assertFalse(basic.acceptSentence(extension, node, amount));
		assertTrue(aggregation.acceptSentence(extension, node, amount));
		assertFalse(aggregation.acceptSentence(extension, node, id) || aggregation.acceptSentence(extension, node, plus));
		assertTrue(numberOf.acceptSentence(extension, node, orders));
		assertFalse(numberOf.acceptSentence(extension, node, id) || numberOf.acceptSentence(extension, node, amount));
		assertTrue(function.acceptExpression(extension, node, "function", null));
		assertTrue(condition.acceptSentence(extension, node, typeID) && condition.acceptSentence(extension, node, id));
		// A null node makes the condition filter refuse a sentence it accepts at a real node.
		assertFalse(condition.acceptSentence(extension, null, typeID));

		// With id set as the current attribute, typeID and orders set as derived and no related
		// concepts, the earlier acceptances turn into refusals.
		extension.setProperty(DerivedAttribute.CURRENT_ATTRIBUTE_CONCEPT, "id");
		extension.setProperty(DerivedAttribute.CURRENT_OBJECT_DERIVED_ATTRIBUTES, Arrays.asList("typeID", "orders"));
		extension.setProperty(DerivedAttribute.RELATED_CONCEPTS, new ArrayList<String>());
		assertFalse(basic.acceptSentence(extension, node, id) || basic.acceptSentence(extension, node, orders));
		assertFalse(condition.acceptSentence(extension, node, typeID));
		assertFalse(function.acceptExpression(extension, node, "function", null));

		// a collection sentence is only for the collection of an aggregate that is not the count form
		DSLSemanticChecker filtered = new DerivedAttribute.FilteredCollectionFilter(NO_ARGS);
		// A bare MULTIPLE_LITERAL sentence is enough for the filter, which looks only at its
		// category.
		IlrSentence collection = IlrVocabularyFactory.createSentence();
		collection.setCategory(IlrSentenceCategory.MULTIPLE_LITERAL);
		assertTrue(filtered.acceptSentence(extension, find(average.getRoot(), "coll"), collection));
		assertFalse(filtered.acceptSentence(extension, find(count.getRoot(), "coll"), collection));
		assertFalse(filtered.acceptSentence(extension, find(average.getRoot(), "orders"), collection));
		// typeID is no collection sentence, and it passes at the typeID node.
		assertTrue(filtered.acceptSentence(extension, node, typeID));
	}

	@Test
	public void filteredCollectionFilterTakesANavigationSentenceWhoseGrandparentIsTheRoot() throws Exception {
		AoDSLParserManager manager = manager();
		IlrVocabulary vocabulary = manager.getParser(manager.loadDefinition(manager.getLanguage(), Locale.US), Locale.US)
				.getVocabulary();
		// coll is taken from a fresh parse of AVERAGE, and the extension has no properties set.
		DSLSemanticNode coll = find(manager.parse("ssk.test.Customer", AVERAGE, Locale.US, new ArrayList<IlrBRLMarker>()).getRoot(), "coll");
		IlrSentence orders = IlrVocabularyHelper.findSentence("ssk.test.Customer/orders/NAVIGATION#0", vocabulary);
		assertTrue(new DerivedAttribute.FilteredCollectionFilter(NO_ARGS)
				.acceptSentence(new DerivedAttribute(new IlrBRLSemanticContext(vocabulary)), coll, orders));
	}

	/**
	 * An each variable is declared only in the condition of a filtered collection, and must be of the
	 * collection's concept. Invoice has the collection lines of Line; Refund also has a price.
	 */
	@Test
	public void eachVariableIsDeclaredOnlyInTheConditionOfAFilteredCollectionOfItsConcept() throws Exception {
		AnalyticDataViewBuilder builder = AnalyticDataViewBuilderFactory.newInstance();
		BomClassBuilder entry = builder.buildBomEntry("sales");
		entry.buildBomClass("shop.sales", "Invoice").buildBaseAttr("id").buildBaseAttr("lines");
		entry.buildBomClass("shop.sales", "Line").buildBaseAttr("invoiceId").buildBaseAttr("price").buildBaseAttr("quantity");
		entry.buildBomClass("shop.sales", "Refund").buildBaseAttr("price");
		String invoice = builder.getBomClass("sales", "shop.sales", "Invoice").getClassId();
		String line = builder.getBomClass("sales", "shop.sales", "Line").getClassId();
		builder.getBaseAttrByName(line, "price").setType("double");
		builder.getBaseAttrByName(line, "quantity").setType("int");
		builder.getBaseAttrByName(builder.getBomClass("sales", "shop.sales", "Refund").getClassId(), "price").setType("double");
		Relationship invoiceLines = builder.createRelationship("invoiceLines", invoice,
				Arrays.asList(builder.getBaseAttrByName(invoice, "id").getId()), CardinalityType.ONE, line,
				Arrays.asList(builder.getBaseAttrByName(line, "invoiceId").getId()), CardinalityType.MANY);
		BaseMemberAttribute lines = builder.getBaseAttrByName(invoice, "lines");
		lines.setType("shop.sales.Line[]");
		lines.setRelationshipId(invoiceLines.getId());
		// Written under the name "sales", so these files sit beside the model files in the shared
		// folder without clashing.
		File[] sales = write(builder, "sales");

		List<IlrBRLMarker> errors = new ArrayList<IlrBRLMarker>();
		// Outside a filter, "each" is a syntax error: the parse returns null, with the marker at
		// offset 13, right after "the price of ".
		assertNull(parse(sales, "shop.sales.Invoice", "the price of each line", errors));
		assertEquals("[ERROR: Syntax error at offset 13 near 'each']", errors.toString());

		errors.clear();
		String filtered = "the number of the lines of 'the invoice' where the price of each line equals 2";
		DSLSemanticTree tree = parse(sales, "shop.sales.Invoice", filtered, errors);
		assertEquals("[]", errors.toString());
		// Inside the where-condition of the lines collection, "each line" is declared as a
		// variable node.
		assertEquals("each line", find(find(tree.getRoot(), "condition"), "variable").getValue());

		String other = filtered.replace("each line", "each refund");
		// errors is empty after the previous parse, so the single marker comes from this one:
		// Refund is not the collection's concept, so the tree is still returned but the variable
		// is reported at its offset.
		assertNotNull(parse(sales, "shop.sales.Invoice", other, errors));
		assertEquals("[ERROR: VariableNotDeclared [each refund] at offset " + other.indexOf("each refund") + "]", errors.toString());
	}
}
