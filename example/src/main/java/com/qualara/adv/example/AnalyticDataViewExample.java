/*
 * Builds a small model with the library and pushes it through every export the parser offers,
 * printing what comes out at each step. The builder holds all model state (BOM entry, classes,
 * attributes, relationship, access plan, vocabulary), and the parser only sees the view produced
 * by the build() at the end of the access-plan chain. Order matters: the classes must exist before
 * getBomClass and createRelationship can use their ids, and createVoc runs before its label is
 * read. One BOM archive byte array feeds both printEntries, which copies entries to disk, and the
 * import that follows.
 */
package com.qualara.adv.example;

import com.qualara.adv.AnalyticDataViewBuilder;
import com.qualara.adv.AnalyticDataViewBuilderFactory;
import com.qualara.adv.AnalyticDataViewParser;
import com.qualara.adv.AnalyticDataViewParserFactory;
import com.qualara.adv.schema.jaxb.AccessPlanType;
import com.qualara.adv.schema.jaxb.AnalyticDataView;
import com.qualara.adv.schema.jaxb.BaseMemberAttribute;
import com.qualara.adv.schema.jaxb.BomClassType;
import com.qualara.adv.schema.jaxb.CardinalityType;
import com.qualara.adv.schema.jaxb.DataModel;
import com.qualara.adv.schema.jaxb.Relationship;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Collections;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/**
 * Uses the library as a caller would: builds a view, gives it an English vocabulary, writes it
 * as XML and reads it back, exports the XSD and BOM archives, imports the BOM archive again, and
 * writes model.bom and model_en_US.voc into the working folder for the two command-line drivers.
 */
public class AnalyticDataViewExample
{
	/**
	 * Package of both classes; the orders type is built from it so that its element type equals
	 * Order's qualified name.
	 */
	private static final String PKG = "ssk.test";

	public static void main(String[] args) throws Exception
	{
		AnalyticDataViewBuilder builder = AnalyticDataViewBuilderFactory.newInstance();
		BaseMemberAttribute orders = new BaseMemberAttribute();
		orders.setName("orders");
		// The "[]" suffix marks a collection, and AOUtil.getRawType strips it, giving
		// "ssk.test.Order", the qualified name of the Order class built below.
		orders.setType(PKG + ".Order[]");
		orders.setCollection(true);
		BaseMemberAttribute amount = new BaseMemberAttribute();
		amount.setName("amount");
		amount.setType("double");
		BaseMemberAttribute typeID = new BaseMemberAttribute();
		typeID.setName("typeID");
		typeID.setType("int");
		builder.buildBomEntry("model").buildBomClass(PKG, "Customer").buildAttr(orders)
				.buildBomClass(PKG, "Order").buildAttr(amount).buildAttr(typeID);
		BomClassType customer = builder.getBomClass("model", PKG, "Customer");
		BomClassType order = builder.getBomClass("model", PKG, "Order");
		// The relationship needs attribute ids, not names, so orders is looked up by name under
		// Customer's class id first.
		BaseMemberAttribute ordersAttr = builder.getBaseAttrByName(customer.getClassId(), "orders");
		// Customer joins through orders with cardinality ONE and Order through typeID with MANY;
		// each side takes a list of ids, here a single one.
		Relationship relationship = builder.createRelationship("customerOrders", customer.getClassId(), Collections.singletonList(ordersAttr.getId()),
				CardinalityType.ONE, order.getClassId(), Collections.singletonList(builder.getBaseAttrByName(order.getClassId(), "typeID").getId()),
				CardinalityType.MANY);
		// The link back to the relationship can only be set once createRelationship has produced
		// its id.
		ordersAttr.setRelationshipId(relationship.getId());
		// The plan reads one stream branch and maps Order's amount to the name AMOUNT; the view
		// returned here is the one serialized and exported below.
		AnalyticDataView view = builder.buildAccessPlan("orders plan", AccessPlanType.STREAM)
				.buildDataBranch("orders.str", "/data/orders.str", "orders", "m1", "terminal")
				.mapWith(order, "amount", "AMOUNT").build();
		System.out.println("classes: " + builder.getBomClassNames() + ", access plans: " + builder.getAccessPlanNames());

		// The US vocabulary must exist before the Customer label is looked up in it for Locale.US.
		builder.createVoc(Locale.US);
		System.out.println("Customer label: " + builder.getBomClassVocValue(Locale.US, "model", PKG, "Customer"));

		AnalyticDataViewParser parser = AnalyticDataViewParserFactory.newInstance();
		ByteArrayOutputStream xml = new ByteArrayOutputStream();
		parser.serialize(view, xml);
		// Parsing the serialized bytes and wrapping the result in a fresh builder shows that the
		// class names survive the round trip.
		AnalyticDataView parsed = parser.parse(new ByteArrayInputStream(xml.toByteArray()));
		System.out.println("XML: " + xml.size() + " bytes, parsed back: "
				+ AnalyticDataViewBuilderFactory.newInstance(parsed).getBomClassNames());

		ByteArrayOutputStream xsd = new ByteArrayOutputStream();
		parser.exportXSD(view, xsd);
		// With a null folder, printEntries only lists the entries and writes nothing.
		printEntries("XSD archive", xsd.toByteArray(), null);

		ByteArrayOutputStream bom = new ByteArrayOutputStream();
		parser.exportILogBomArchive(view, bom);
		printEntries("BOM archive", bom.toByteArray(), new File("."));

		// The same archive bytes are read back, and get(0) throws if the import yields no BOM
		// entry.
		DataModel imported = parser.importILogBomArchive(new ByteArrayInputStream(bom.toByteArray()));
		for(BomClassType clazz : imported.getBomEntry().get(0).getBomClass())
		{
			System.out.println("imported class " + clazz.getPackage() + "." + clazz.getClassName() + " with " + clazz.getBaseMemberAttribute().size() + " attributes");
		}
		for(Relationship r : imported.getRelationship())
		{
			System.out.println("imported relationship " + r.getName() + ": " + r.getSrcCardinality() + " to " + r.getTargetCardinality());
		}
	}

	/**
	 * Prints the entries of an archive and, given a folder, writes default.bom and
	 * default_en_US.voc there as model.bom and model_en_US.voc.
	 */
	private static void printEntries(String title, byte[] archive, File folder) throws Exception
	{
		// The stream is read entry by entry: ZipInputStream reports end of stream at the end of
		// each entry, so toByteArray returns just that entry's bytes.
		ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(archive));
		for(ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry())
		{
			byte[] content = IOUtils.toByteArray(in);
			System.out.println(title + ": " + entry.getName() + " (" + content.length + " bytes)");
			if(folder != null && entry.getName().startsWith("default"))
			{
				// replace changes every "default" in the name, so default_en_US.voc becomes
				// model_en_US.voc.
				File file = new File(folder, entry.getName().replace("default", "model"));
				FileUtils.writeByteArrayToFile(file, content);
				System.out.println("wrote " + file.getPath());
			}
		}
	}
}
