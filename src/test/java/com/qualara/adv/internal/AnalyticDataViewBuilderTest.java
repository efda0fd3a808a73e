/*
 * Exercises the view builder only through its public methods. Each test creates access plans, BOM
 * entries and classes, attributes, data branches and relationships, then reads them back through
 * the builder's lookup and list methods. Together the tests pin down reuse of existing objects,
 * in-place renames and updates, cascading deletes and argument checks. Several tests go through
 * the fluent chains: buildAccessPlan returns a DSPBuilder and buildBomEntry leads to an
 * AttrBuilder, and build() at the end of either chain returns the builder's own view. The last
 * tests round-trip classes through the ILog BOM export and check that exported files open as zip
 * archives.
 */
package com.qualara.adv.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.qualara.adv.AnalyticDataViewBuilder;
import com.qualara.adv.AnalyticDataViewBuilderFactory;
import com.qualara.adv.AnalyticDataViewParser;
import com.qualara.adv.AnalyticDataViewParserFactory;
import com.qualara.adv.AttrBuilder;
import com.qualara.adv.DSPBuilder;
import com.qualara.adv.IAnalyticDataViewBuilder2;
import com.qualara.adv.schema.jaxb.AccessPlan;
import com.qualara.adv.schema.jaxb.AccessPlanType;
import com.qualara.adv.schema.jaxb.AnalyticDataView;
import com.qualara.adv.schema.jaxb.BaseMemberAttribute;
import com.qualara.adv.schema.jaxb.BomClassType;
import com.qualara.adv.schema.jaxb.BomEntry;
import com.qualara.adv.schema.jaxb.BomToXomMapping;
import com.qualara.adv.schema.jaxb.CardinalityType;
import com.qualara.adv.schema.jaxb.DataBranch;
import com.qualara.adv.schema.jaxb.DataModel;
import com.qualara.adv.schema.jaxb.DataSource;
import com.qualara.adv.schema.jaxb.DerivedMemberAttribute;
import com.qualara.adv.schema.jaxb.FieldToAttributeMapping;
import com.qualara.adv.schema.jaxb.PropertyType;
import com.qualara.adv.schema.jaxb.Relationship;
import com.qualara.adv.schema.jaxb.SourceNodeOverride;
import com.qualara.adv.schema.jaxb.SourceNodeType;
import com.qualara.adv.schema.jaxb.StreamSourceNode;
import com.qualara.adv.schema.jaxb.StreamTerminalNode;
import com.qualara.adv.schema.jaxb.XomEntry;
import com.qualara.adv.util.SPIServiceWrapper;
import com.qualara.repository.schema.jaxb.IdentificationSpecifier;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AnalyticDataViewBuilderTest
{
	/**
	 * JUnit creates this folder before each test and deletes it afterwards; only the archive
	 * export test writes into it.
	 */
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	/**
	 * JUnit builds a new test instance for every test method, so each test starts from an empty
	 * builder and shares no state with the others.
	 */
	private final AnalyticDataViewBuilder builder = AnalyticDataViewBuilderFactory.newInstance();

	/**
	 * Class com.acme.Order in BOM entry "e", with the base attribute "amount".
	 */
	private BomClassType order()
	{
		// The builder assigns the class id, so callers read it back with getClassId instead of
		// assuming a value.
		BomClassType order = builder.createBomClass("e", "com.acme", "Order");
		builder.createBaseAttribute(order.getClassId(), "amount");
		return order;
	}

	private BaseMemberAttribute amount(BomClassType order)
	{
		// Fetched by name under the class id, so the result is the instance the builder holds, the
		// same one that map and the lookups work on.
		return builder.getBaseAttrByName(order.getClassId(), "amount");
	}

	@Test
	public void accessPlansAreCreatedReusedUpdatedAndDeleted()
	{
		// A second create under a taken name returns the existing plan and overwrites its type
		// instead of adding a plan. buildAccessPlan behaves the same way, so the names list still
		// holds only "A".
		AccessPlan plan = builder.createAccessPlan("A", AccessPlanType.STREAM);
		assertSame(plan, builder.createAccessPlan("A", AccessPlanType.DATABASE));
		assertEquals(AccessPlanType.DATABASE, plan.getType());
		builder.buildAccessPlan("A", AccessPlanType.STREAM);
		assertEquals(AccessPlanType.STREAM, plan.getType());
		assertEquals(Arrays.asList("A"), builder.getAccessPlanNames());

		// updateAccessPlan copies the sample's name and type onto the stored plan and returns the
		// stored object, not the sample; afterwards the plan is found under "B".
		AccessPlan sample = new AccessPlan();
		sample.setName("B");
		sample.setType(AccessPlanType.DATABASE);
		assertSame(plan, builder.updateAccessPlan("A", sample));
		assertSame(plan, builder.getAccessPlan("B"));
		assertEquals(AccessPlanType.DATABASE, plan.getType());
		// Reusing the same sample with a new name shows that updateAccessPlanById renames by id:
		// "C" now exists and "B" is gone.
		sample.setName("C");
		assertSame(plan, builder.updateAccessPlanById(plan.getId(), sample));
		assertTrue(builder.isAccessPlanExisted("C"));
		assertFalse(builder.isAccessPlanExisted("B"));

		// Deleting by name and deleting by id each remove exactly one plan, and the remaining
		// plans keep their order.
		AccessPlan other = builder.createAccessPlan("D", AccessPlanType.STREAM);
		builder.deleteAccessPlan("C");
		assertEquals(Arrays.asList("D"), builder.getAccessPlanNames());
		builder.deleteAccessPlanById(other.getId());
		assertTrue(builder.getAccessPlanNames().isEmpty());
	}

	@Test
	public void renameAccessPlanRefusesATakenName()
	{
		builder.createAccessPlan("A", AccessPlanType.STREAM);
		builder.createAccessPlan("B", AccessPlanType.STREAM);
		// A rename onto a name held by another plan is refused with IllegalArgumentException and
		// leaves both plans unchanged.
		assertThrows(IllegalArgumentException.class, () -> builder.renameAccessPlan("A", "B"));
		builder.renameAccessPlan("A", "C");
		// The renamed plan keeps its place ahead of "B", so a rename edits the plan in place
		// rather than removing and re-adding it.
		assertEquals(Arrays.asList("C", "B"), builder.getAccessPlanNames());
	}

	@Test
	public void removeAllAccessPlanClearsPlansAndOnRequestTheirMappedClasses()
	{
		// Runs the same scenario once per flag value, with a fresh builder each time so the first
		// pass cannot leave classes behind for the second.
		for(boolean removeClasses : new boolean[] {false, true})
		{
			AnalyticDataViewBuilder b = AnalyticDataViewBuilderFactory.newInstance();
			BomClassType mapped = b.createBomClass("e", "p", "Mapped");
			BaseMemberAttribute attr = b.createBaseAttribute(mapped.getClassId(), "a");
			b.createBomClass("e", "p", "Free");
			AccessPlan plan = b.createAccessPlan("P", AccessPlanType.STREAM);
			// Mapping "a" onto a branch of plan P binds Mapped to that plan, while Free is never
			// mapped; the fourth and fifth branch arguments may be null.
			b.map(attr, b.createDataBranch(plan, "s", "s.str", null, null, "t"), "A", "string");
			b.removeAllAccessPlan(removeClasses);
			assertTrue(b.getAccessPlanNames().isEmpty());
			// With false, both classes survive in creation order; with true, only the mapped class
			// is removed, since Free is bound to no plan.
			assertEquals(removeClasses ? Arrays.asList("Free") : Arrays.asList("Mapped", "Free"), b.getBomClassNames());
		}
	}

	@Test
	public void dataBranchesAreCreatedMappedAndFoundByClassId()
	{
		BomClassType order = order();
		String id = order.getClassId();
		BaseMemberAttribute amount = amount(order);
		AccessPlan plan = builder.createAccessPlan("P", AccessPlanType.STREAM);
		// The seven-argument overload, which also records the terminal node's data model, is
		// reached through IAnalyticDataViewBuilder2, so the factory's builder must implement that
		// interface or the cast fails.
		DataBranch branch = ((IAnalyticDataViewBuilder2) builder).createDataBranch(plan, "s1", "/in/sales.str", "L", "M", "term", "model");
		builder.map(amount, branch, "AMOUNT", "string");
		// Mapping the same attribute to the same field twice leaves a single mapping, so repeated
		// calls do not duplicate entries.
		builder.map(amount, branch, "AMOUNT", "string");
		assertEquals(1, branch.getFieldToAttributeMapping().size());
		FieldToAttributeMapping mapping = branch.getFieldToAttributeMapping().get(0);
		assertEquals(amount.getId(), mapping.getAttributeId());
		assertEquals("AMOUNT", mapping.getField());

		// The data source is found by the class id of the mapped attribute; listing plan "P" by
		// name returns that one source and nothing else.
		DataSource ds = builder.getDataSource(plan, id);
		assertEquals(Collections.singletonList(ds), builder.listDataSource("P"));
		assertSame(branch, ds.getDataBranch());
		assertSame(branch, builder.getDataBranch(plan, id));
		// The second argument of createDataBranch becomes the file id, the sixth the terminal node
		// id and the seventh the terminal node's data model.
		assertEquals("s1", branch.getFileID());
		assertEquals("term", builder.getStreamTerminalNode(plan, id).getNodeId());
		assertEquals("model", branch.getStreamTerminalNode().getNodeDataModel());
		// No source nodes or overrides were built, so both lists are empty rather than null, and
		// an unknown class id yields null instead of an exception.
		assertTrue(builder.listSourceNode(plan, id).isEmpty());
		assertTrue(builder.listSourceNodeOverride(plan, id).isEmpty());
		assertNull(builder.getDataBranch(plan, "unknown"));

		// The array form gathers the class's data sources from every plan.
		AccessPlan second = builder.createAccessPlan("Q", AccessPlanType.STREAM);
		builder.map(amount, builder.createDataBranch(second, "s2", "t.str", null, null, "t2"), "AMT", "string");
		// Here the array lists P's source before Q's, which is the order in which the plans were
		// created.
		assertEquals(Arrays.asList(ds, builder.getDataSource(second, id)), Arrays.asList(builder.getDataSource(id)));
	}

	@Test
	public void accessPlanChainBuildsBranchWithOverrideNodesAndMappings()
	{
		BomClassType order = order();
		String id = order.getClassId();
		builder.createBaseAttribute(id, "qty");
		PropertyType table = new PropertyType();
		table.setKey("TABLE_NAME");
		table.setValue("SALES");
		StreamSourceNode source = new StreamSourceNode();
		source.setNodeId("n1");
		StreamTerminalNode terminal = new StreamTerminalNode();
		terminal.setNodeId("t1");
		// buildAccessPlan creates plan P and returns the DSPBuilder that the chain extends; each
		// step returns a builder for the next, and build() ends the chain with the builder's own
		// view.
		DSPBuilder dsp = builder.buildAccessPlan("P", AccessPlanType.STREAM);
		// The override redirects node n1 to a DATABASE node carrying the TABLE_NAME pair, and the
		// terminal node passed in has the same id t1 that buildDataBranch received.
		AnalyticDataView view = dsp.buildDataBranch("s1", "/in/sales.str", "L", "M", "t1")
				.buildOverride("n1", SourceNodeType.DATABASE, new PropertyType[] {table}, null)
				.buildSourceNode(Collections.singletonList(source))
				.buildTerminalNode(terminal)
				.mapWith(order, "amount", "AMOUNT")
				.build();
		assertSame(builder.build(), view);

		// mapWith replaces the branch's placeholder data source with one bound to the class.
		AccessPlan plan = builder.getAccessPlan("P");
		assertEquals(1, plan.getDataSource().size());
		DataBranch branch = builder.getDataBranch(plan, id);
		assertEquals("/in/sales.str", branch.getFilePath());
		// listSourceNode gives back exactly the list passed to buildSourceNode, and the stored
		// terminal node is the very object passed to buildTerminalNode.
		assertEquals(Collections.singletonList(source), builder.listSourceNode(plan, id));
		assertSame(terminal, builder.getStreamTerminalNode(plan, id));
		// Overrides are looked up by the id of the node they replace; "n2" has none, so the lookup
		// gives null.
		SourceNodeOverride override = builder.getSourceNodeOverride(plan, id, "n1");
		assertEquals(SourceNodeType.DATABASE, override.getToNodeType());
		assertEquals(Collections.singletonList(table), override.getOverrideKeyValuePairs());
		assertNull(builder.getSourceNodeOverride(plan, id, "n2"));

		// The six-argument form with an existing branch id maps more fields onto that branch.
		builder.buildAccessPlan("P", AccessPlanType.STREAM).buildDataBranch(branch.getId(), null, null, null, null, null)
				.mapWith(order, "qty", "QTY");
		// The earlier DSPBuilder sees the same single data source under the branch id, so mapping
		// qty added no new source, only a second field mapping.
		assertSame(plan.getDataSource().get(0), dsp.getDataSource(branch.getId()));
		assertEquals(2, branch.getFieldToAttributeMapping().size());
		// Mapping an attribute name the class lacks makes mapWith throw; the test fixes only that
		// the exception is a RuntimeException.
		assertThrows(RuntimeException.class, () -> dsp.buildDataBranch(branch.getId(), null, null, null, null, null)
				.mapWith(order, "missing", "X"));
	}

	@Test
	public void accessPlanChainBranchesKeepTheirTerminalNodeId()
	{
		BomClassType order = order();
		BomClassType line = builder.createBomClass("e", "com.acme", "Line");
		builder.createBaseAttribute(line.getClassId(), "sku");
		// The second buildDataBranch uses the seven-argument form with a blank first argument, its
		// own file id s2 and terminal id t2.
		builder.buildAccessPlan("P", AccessPlanType.STREAM)
				.buildDataBranch("s1", "/in/sales.str", "L", "M", "t1").mapWith(order, "amount", "AMOUNT")
				.buildDataBranch(" ", "s2", "/in/lines.str", "L", "M", "t2").mapWith(line, "sku", "SKU");
		AccessPlan plan = builder.getAccessPlan("P");
		// Each class keeps the terminal node id of its own branch, so the second branch neither
		// reuses nor overwrites the first branch's t1.
		assertEquals("t1", builder.getStreamTerminalNode(plan, order.getClassId()).getNodeId());
		assertEquals("t2", builder.getStreamTerminalNode(plan, line.getClassId()).getNodeId());
	}

	@Test
	public void dependencyIdsListABranchWithOnlyALabelOrOnlyAMarkerOnce()
	{
		BomClassType order = order();
		BomClassType line = builder.createBomClass("e", "com.acme", "Line");
		builder.createBaseAttribute(line.getClassId(), "sku");
		DSPBuilder plan = builder.buildAccessPlan("P", AccessPlanType.STREAM);
		// Branch s1 has the fourth argument set and the fifth null, and s2 the reverse; each gets
		// an override with a null node type and an empty pair array, and both are accepted.
		plan.buildDataBranch("s1", "/in/sales.str", "L", null, "t1").buildOverride("n1", null, new PropertyType[0], null)
				.mapWith(order, "amount", "AMOUNT");
		plan.buildDataBranch("s2", "/in/lines.str", null, "M", "t2").buildOverride("n2", null, new PropertyType[0], null)
				.mapWith(line, "sku", "SKU");
		List<IdentificationSpecifier> ids = builder.getDependencyIds();
		// getDependencyIds yields one id per branch, carrying the branch's file id, in the order
		// the branches were built: 2 entries here.
		assertEquals(2, ids.size());
		assertEquals("s1", ids.get(0).getIdentifier().getValue());
		assertEquals("s2", ids.get(1).getIdentifier().getValue());
	}

	@Test
	public void bomEntryChainBuildsClassesAndAttributes()
	{
		BaseMemberAttribute qty = new BaseMemberAttribute();
		qty.setName("qty");
		qty.setType("int");
		DerivedMemberAttribute total = new DerivedMemberAttribute();
		total.setName("total");
		total.setType("double");
		BomClassType line = new BomClassType();
		line.setClassName("Line");
		line.setPackage("com.acme");
		// buildBomEntry names the entry, and each buildBomClass starts a class in it; the
		// attribute steps that follow attach to that class until the next buildBomClass.
		AnalyticDataView view = builder.buildBomEntry("e")
				.buildBomClass("com.acme", "Order")
				.buildBaseAttr("amount")
				.buildDerivedAttr("discount")
				.buildAttr(qty)
				.buildAttr(total)
				.buildBomClass(line)
				.buildBaseAttr("sku")
				.build();
		assertSame(builder.build(), view);
		assertEquals(Arrays.asList("e"), builder.getBomEntryNames());
		assertEquals(Arrays.asList("Order", "Line"), builder.getBomClassNames());
		String orderId = builder.getBomClass("e", "com.acme", "Order").getClassId();
		// buildBaseAttr gives a new attribute the type "string", while buildAttr keeps the type
		// set on the object passed in and files it as base or derived according to its class.
		assertEquals("string", builder.getBaseAttrByName(orderId, "amount").getType());
		assertEquals("int", builder.getBaseAttrByName(orderId, "qty").getType());
		assertNotNull(builder.getDerivedAttrByName(orderId, "discount"));
		assertEquals("double", builder.getDerivedAttrByName(orderId, "total").getType());
		assertNotNull(builder.getBaseAttrByName(builder.getBomClass("e", "com.acme", "Line").getClassId(), "sku"));
	}

	@Test
	public void attrBuilderBuildBomClassReusesTheClassItMadeInThatPackage()
	{
		AttrBuilder attrs = builder.buildBomEntry("e").buildBomClass("com.acme", "Order");
		attrs.buildBomClass("com.acme", "Line").buildBaseAttr("sku");
		attrs.buildBomClass("com.acme", "Line").buildBaseAttr("qty");
		// Both later calls go through Order's AttrBuilder, yet the second call finds the Line made
		// by the first, so Line appears once and ends up holding both sku and qty.
		assertEquals(Arrays.asList("Order", "Line"), builder.getBomClassNames());
		assertEquals(2, builder.getBomClass("e", "com.acme", "Line").getBaseMemberAttribute().size());
	}

	@Test
	public void attrBuilderBuildBomClassWithAnExistingIdUpdatesThatClassOnly()
	{
		BomClassType order = order();
		BomClassType sample = new BomClassType();
		sample.setClassId(order.getClassId());
		sample.setClassName("Invoice");
		sample.setPackage("com.acme");
		// A sample carrying Order's class id updates that class, renaming it to Invoice in its
		// original position, while Line is left as it was made.
		builder.buildBomEntry("e").buildBomClass("com.acme", "Line").buildBomClass(sample);
		assertEquals(Arrays.asList("Invoice", "Line"), builder.getBomClassNames());
		builder.deleteBomClass(order.getClassId());
		// The class id survived the rename, so deleting by it removes Invoice, and the id lookup
		// then gives null.
		assertNull(builder.getBomClassById(order.getClassId()));
	}

	@Test
	public void bomClassesAreCreatedUpdatedFoundAndDeleted()
	{
		BomClassType order = order();
		assertSame(order, builder.getBomClassById(order.getClassId()));
		assertSame(order, builder.getBomClass("e", "com.acme", "Order"));
		// The lookup matches the package exactly; an empty package does not stand for any package.
		assertNull(builder.getBomClass("e", "", "Order"));

		// Without an id the sample form finds the class by package and name in the entry and
		// appends the sample's attributes; in another entry it makes a new class.
		BomClassType sample = new BomClassType();
		sample.setClassName("Order");
		sample.setPackage("com.acme");
		BaseMemberAttribute qty = new BaseMemberAttribute();
		qty.setName("qty");
		sample.getBaseMemberAttribute().add(qty);
		assertSame(order, builder.createBomClass("e", sample));
		// Order now holds amount plus the appended qty, for 2 base attributes.
		assertEquals(2, order.getBaseMemberAttribute().size());
		BomClassType other = builder.createBomClass("f", sample);
		// listBomClass runs across entries, e before f, and the new entry f is appended to the
		// entry names.
		assertEquals(Arrays.asList(order, other), builder.listBomClass());
		assertEquals(Arrays.asList("e", "f"), builder.getBomEntryNames());

		BomClassType update = new BomClassType();
		update.setClassName("Invoice");
		update.setPackage("com.acme");
		// Unlike the sample form of createBomClass, updateBomClass replaces the attribute list
		// too; the update carries none, so Order is left with no attributes.
		assertSame(order, builder.updateBomClass(order.getClassId(), update));
		assertEquals("Invoice", order.getClassName());
		assertTrue(order.getBaseMemberAttribute().isEmpty());

		// Deleting a class also drops the data sources bound to it, in every plan.
		AccessPlan plan = builder.createAccessPlan("P", AccessPlanType.STREAM);
		AccessPlan second = builder.createAccessPlan("Q", AccessPlanType.STREAM);
		// amount has to be created again because the update above emptied the class's attributes.
		BaseMemberAttribute amount = builder.createBaseAttribute(order.getClassId(), "amount");
		builder.map(amount, builder.createDataBranch(plan, "s", "s.str", null, null, "t"), "A", "string");
		builder.map(amount, builder.createDataBranch(second, "s", "s.str", null, null, "t"), "A", "string");
		builder.deleteBomClass(order.getClassId());
		assertEquals(Collections.singletonList(other), builder.listBomClass());
		assertTrue(plan.getDataSource().isEmpty());
		assertTrue(second.getDataSource().isEmpty());

		// A class name starting with a digit and an empty sample are each refused with
		// IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> builder.createBomClass("e", "com.acme", "1st"));
		assertThrows(IllegalArgumentException.class, () -> builder.createBomClass("e", new BomClassType()));
	}

	@Test
	public void baseAttributesAreCreatedOnceUpdatedFoundAndDeleted()
	{
		BomClassType order = order();
		BaseMemberAttribute amount = amount(order);
		// Creating an attribute under a name the class already has returns the existing attribute,
		// and the class still holds 1.
		assertSame(amount, builder.createBaseAttribute(order.getClassId(), "amount"));
		assertEquals(1, order.getBaseMemberAttribute().size());
		// New base attributes default to type "string" and to being both readable and writeable.
		assertEquals("string", amount.getType());
		assertTrue(amount.isReadable() && amount.isWriteable());

		BaseMemberAttribute sample = new BaseMemberAttribute();
		sample.setName("price");
		sample.setType("double");
		// The update copies the sample's name and type onto the stored attribute, which is then
		// found under "price".
		assertSame(amount, builder.updateBaseAttribute(amount.getId(), sample));
		assertSame(amount, builder.getBaseAttrByName(order.getClassId(), "price"));
		assertEquals("double", amount.getType());
		// An unknown attribute id gives null here, whereas create with an unknown class id throws.
		assertNull(builder.updateBaseAttribute("unknown", sample));
		assertSame(amount, builder.getBaseAttrById(amount.getId()));
		builder.deleteBaseAttribute(amount.getId());
		assertNull(builder.getBaseAttrById(amount.getId()));

		// An unknown class id, an empty name and a name containing a space are each refused.
		assertThrows(IllegalArgumentException.class, () -> builder.createBaseAttribute("unknown", "x"));
		assertThrows(IllegalArgumentException.class, () -> builder.createBaseAttribute(order.getClassId(), ""));
		assertThrows(IllegalArgumentException.class, () -> builder.createBaseAttribute(order.getClassId(), "a b"));
	}

	@Test
	public void derivedAttributesAreCreatedOnceUpdatedFoundAndDeleted()
	{
		BomClassType order = order();
		DerivedMemberAttribute total = builder.createDerivedAttribute(order.getClassId(), "total", Locale.US);
		// A repeated create returns the first attribute and ignores the new locale: the denoter
		// stays "en_US", the text of Locale.US, and the expression starts empty.
		assertSame(total, builder.createDerivedAttribute(order.getClassId(), "total", Locale.FRANCE));
		assertEquals("en_US", total.getDerivedAttributeExpression().getLanguageDenoter());
		assertEquals("", total.getDerivedAttributeExpression().getExpression());

		DerivedMemberAttribute sample = new DerivedMemberAttribute();
		sample.setName("sum");
		sample.setType("double");
		// As with base attributes, the update renames and retypes the stored object in place.
		assertSame(total, builder.updateDerivedAttribute(total.getId(), sample, Locale.US));
		assertSame(total, builder.getDerivedAttrByName(order.getClassId(), "sum"));
		assertEquals("double", total.getType());
		assertSame(total, builder.getDerivedAttrById(total.getId()));
		builder.deleteDerivedAttribute(total.getId());
		assertTrue(order.getDerivedMemberAttribute().isEmpty());
	}

	@Test
	public void relationshipsAreCreatedFoundListedAndDeleted()
	{
		List<String> src = Arrays.asList("a1");
		List<String> target = Arrays.asList("b1");
		// The arguments are the name, then the source class id, source attribute ids and source
		// cardinality, then the same three for the target. The class ids c1 to c3 name no classes
		// in this builder, and creation still succeeds.
		Relationship orders = builder.createRelationship("orders", "c1", src, CardinalityType.ONE, "c2", target, CardinalityType.MANY);
		Relationship lines = builder.createRelationship("lines", "c2", target, CardinalityType.ONE, "c3", src, CardinalityType.MANY);
		// listRelationship keeps the order in which the relationships were created.
		assertEquals(Arrays.asList(orders, lines), builder.listRelationship());
		assertSame(orders, builder.getRelationshipByName("orders"));
		assertSame(orders, builder.getRelationshipById(orders.getId()));
		assertEquals(src, orders.getSrcAttributeId());
		assertEquals(target, orders.getTargetAttributeId());

		// An empty relationship has an id but is not added to the model.
		assertNotNull(builder.createEmptyRelationship().getId());
		builder.deleteRelationshipById(orders.getId());
		builder.deleteRelationshipByName("lines");
		assertTrue(builder.listRelationship().isEmpty());
	}

	@Test
	public void createRelationshipRefusesMissingParametersATakenNameAndUnequalAttributeLists()
	{
		List<String> one = Arrays.asList("a1");
		List<String> two = Arrays.asList("a1", "a2");
		CardinalityType single = CardinalityType.ONE;
		// A null target cardinality is refused, as are an empty source attribute list and a source
		// list of 1 id against a target list of 2.
		assertThrows(IllegalArgumentException.class, () -> builder.createRelationship("r", "c1", one, single, "c2", one, null));
		assertThrows(IllegalArgumentException.class,
				() -> builder.createRelationship("r", "c1", Collections.<String>emptyList(), single, "c2", one, single));
		assertThrows(IllegalArgumentException.class, () -> builder.createRelationship("r", "c1", one, single, "c2", two, single));
		builder.createRelationship("r", "c1", one, single, "c2", one, single);
		// A taken name is reported before unequal lists, and not as an IllegalArgumentException.
		RuntimeException taken = assertThrows(RuntimeException.class, () -> builder.createRelationship("r", "c1", one, single, "c2", two, single));
		assertFalse(taken instanceof IllegalArgumentException);
		// The refused duplicate added nothing; only the first "r" remains.
		assertEquals(1, builder.listRelationship().size());
	}

	@Test
	public void getStreamNamesGivesEachFileNameOnceWithoutItsFolder()
	{
		AccessPlan plan = builder.createAccessPlan("P", AccessPlanType.STREAM);
		// The two sales.str paths lie in different folders but reduce to the same file name, which
		// is listed once at its first position. plain.str has no folder and is kept as given, and
		// branches from every plan are included.
		builder.createDataBranch(plan, "s1", "/data/in/sales.str", null, null, "t");
		builder.createDataBranch(plan, "s2", "/archive/sales.str", null, null, "t");
		builder.createDataBranch(builder.createAccessPlan("Q", AccessPlanType.STREAM), "s3", "plain.str", null, null, "t");
		assertEquals(Arrays.asList("sales.str", "plain.str"), builder.getStreamNames());
	}

	@Test
	public void entryLookupsReadTheGivenViewsDataModel()
	{
		BomEntry entry = new BomEntry();
		entry.setName("e");
		PropertyType property = new PropertyType();
		entry.getProperties().add(property);
		BomToXomMapping mapping = new BomToXomMapping();
		entry.setBomToXomMapping(mapping);
		XomEntry xom = new XomEntry();
		AnalyticDataView view = new AnalyticDataView();
		view.setDataModel(new DataModel());
		view.getDataModel().getBomEntry().add(entry);
		view.getDataModel().getXomEntry().add(xom);
		// The factory's view form works on the view it is given, so the lookups below read the
		// hand-built entry and XOM list.
		AnalyticDataViewBuilder b = AnalyticDataViewBuilderFactory.newInstance(view);
		assertEquals(Collections.singletonList(xom), b.listXomEntry());
		assertEquals(Collections.singletonList(property), b.listBomProperty("e"));
		assertSame(mapping, b.getBomToXomMapping("e"));
		// An unknown entry name yields an empty property list and a null mapping rather than an
		// exception.
		assertTrue(b.listBomProperty("x").isEmpty());
		assertNull(b.getBomToXomMapping("x"));
	}

	@Test
	public void buildBomClassFromILogBomReturnsTheClassesOfTheBom()
	{
		order();
		ByteArrayOutputStream bom = new ByteArrayOutputStream();
		// The ILog service writes the builder's classes and relationships into the byte stream as
		// a BOM, and buildBomClassFromILogBom reads those bytes back into class objects.
		SPIServiceWrapper.getIlogService().exportILOGBom(builder.listBomClass(), builder.listRelationship(), bom);
		List<BomClassType> classes = builder.buildBomClassFromILogBom(bom.toByteArray());
		// The round trip keeps the one class along with its package, its name and its amount
		// attribute.
		assertEquals(1, classes.size());
		assertEquals("com.acme", classes.get(0).getPackage());
		assertEquals("Order", classes.get(0).getClassName());
		assertEquals("amount", classes.get(0).getBaseMemberAttribute().get(0).getName());
	}

	@Test
	public void exportedArchivesHaveACentralDirectory() throws IOException
	{
		order();
		AnalyticDataView view = builder.build();
		AnalyticDataViewParser parser = AnalyticDataViewParserFactory.newInstance();
		File bom = temp.newFile("bom.zip");
		File withoutDerived = temp.newFile("without-derived.zip");
		File xsd = temp.newFile("xsd.zip");
		// Each export writes a zip file, and assertEntry then looks for the entry each file must
		// contain.
		parser.exportILogBomArchive(view, bom);
		parser.exportILogBomArchiveWithoutDerived(view, withoutDerived);
		parser.exportXSD(view, xsd);
		assertEntry(bom, "default.bom");
		assertEntry(withoutDerived, "default.bom");
		assertEntry(xsd, "responseXOM.xsd");
	}

	private static void assertEntry(File archive, String name) throws IOException
	{
		// ZipFile reads the archive's central directory when it opens, so an archive without one
		// fails here with an exception; try-with-resources closes the file before the temporary
		// folder is deleted.
		try(ZipFile zip = new ZipFile(archive))
		{
			assertNotNull(zip.getEntry(name));
		}
	}
}
