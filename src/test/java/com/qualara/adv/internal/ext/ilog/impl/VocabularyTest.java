/*
 * Tests vocabulary generation and editing through the builder, and reading vocabularies back
 * through the parser and AoBOM2Vocabulary. Before each test, a fresh builder gets one entry with
 * CustomerOrder in ssk.test and Item in ssk.other, plus a US vocabulary. voc() renders the current
 * parsed vocabulary as text and bom() exports the current classes, so both reflect every edit made
 * before the call.
 */
package com.qualara.adv.internal.ext.ilog.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.qualara.adv.AnalyticDataViewBuilder;
import com.qualara.adv.AnalyticDataViewBuilderFactory;
import com.qualara.adv.AnalyticDataViewParser;
import com.qualara.adv.AnalyticDataViewParserFactory;
import com.qualara.adv.derivedattr.ilog.bom.AoBOM2Vocabulary;
import com.qualara.adv.ext.ilog.VocContentParseException;
import com.qualara.adv.schema.jaxb.BomClassType;
import com.qualara.adv.schema.jaxb.VocSentenceType;
import com.qualara.adv.util.SPIServiceWrapper;

import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;

/** Vocabularies: default vocabulary, class and attribute labels, reading it back. */
public class VocabularyTest {

	private static final Locale US = Locale.US;

	private AnalyticDataViewBuilder builder;

	@Before
	public void buildViewAndVoc() {
		builder = AnalyticDataViewBuilderFactory.newInstance();
		builder.buildBomEntry("entry").buildBomClass("ssk.test", "CustomerOrder").buildBaseAttr("typeID")
				.buildDerivedAttr("totalPrice").buildBomClass("ssk.other", "Item").buildBaseAttr("name");
		builder.createVoc(US);
	}

	private String voc() {
		// Builds the view on every call and decodes the first vocalization's parsed bytes as
		// UTF-8.
		return new String(builder.build().getDataModel().getBomEntry().get(0).getVocalization().get(0)
				.getParsedVocalization(), StandardCharsets.UTF_8);
	}

	private byte[] bom() {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		// Exported without relationships; this gives only the class BOM that the parser and
		// vocabulary generator need.
		SPIServiceWrapper.getIlogService().exportILOGBom(builder.listBomClass(), os);
		return os.toByteArray();
	}

	@Test
	public void classLabelIsGeneratedAndChanged() throws Exception {
		// Generated labels split camel case and lower-case it: CustomerOrder gives customer order,
		// Item gives item.
		assertEquals("customer order", builder.getBomClassVocValue(US, "entry", "ssk.test", "CustomerOrder"));
		builder.createOrUpdateBomClassVocValue(US, "entry", "ssk.test", "CustomerOrder", "client order");
		assertEquals("client order", builder.getBomClassVocValue(US, "entry", "ssk.test", "CustomerOrder"));
		assertEquals("item", builder.getBomClassVocValue(US, "entry", "ssk.other", "Item"));
	}

	@Test
	public void blankClassLabelRemovesConcept() throws Exception {
		// A blank label reads back as an empty string and removes the class's concept.label line,
		// leaving other classes' labels as they were.
		builder.createOrUpdateBomClassVocValue(US, "entry", "ssk.other", "Item", " ");
		assertEquals("", builder.getBomClassVocValue(US, "entry", "ssk.other", "Item"));
		assertFalse(voc().contains("ssk.other.Item#concept.label"));
		assertEquals("customer order", builder.getBomClassVocValue(US, "entry", "ssk.test", "CustomerOrder"));
	}

	@Test
	public void attributeSentencesAreGeneratedAndChanged() throws Exception {
		// The action sentence comes first and the navigation sentence second, with {this} for the
		// object and {type ID} for the value.
		assertArrayEquals(new String[] { "set the type ID of {this} to {type ID}", "{type ID} of {this}" },
				builder.getAttributeVocValue(US, "entry", "ssk.test", "CustomerOrder", "typeID"));
		builder.createOrUpdateAttributeVocValue(US, "entry", "ssk.test", "CustomerOrder", "typeID",
				VocSentenceType.ACTION, "make {1} the type of {0}");
		builder.createOrUpdateAttributeVocValue(US, "entry", "ssk.test", "CustomerOrder", "typeID",
				VocSentenceType.NAVIGATION, "the kind of {0}");
		assertArrayEquals(new String[] { "make {type ID} the type of {this}", "the kind of {this}" },
				builder.getAttributeVocValue(US, "entry", "ssk.test", "CustomerOrder", "typeID"));
	}

	@Test
	public void derivedAttributeSentenceBecomesDescription() {
		builder.copyDerivedAttrVocValueToAttrDesc(US);
		String desc = builder.getDerivedAttrByName(builder.listBomClass().get(0).getClassId(), "totalPrice").getDesc();
		assertTrue(desc, desc.contains("total price"));
		// The copied description holds the attribute's words, such as total price, with no
		// placeholder braces left.
		assertFalse(desc, desc.contains("{"));
	}

	@Test
	public void createVocAgainAppendsOnlyNewClass() {
		String before = voc();
		// Adding Supplier and calling createVoc again keeps the earlier text as a prefix and
		// appends lines for Supplier only.
		builder.buildBomEntry("entry").buildBomClass("ssk.test", "Supplier").buildBaseAttr("name");
		builder.createVoc(US);
		String after = voc();
		assertTrue(after.startsWith(before));
		String appended = after.substring(before.length());
		assertTrue(appended, appended.contains("ssk.test.Supplier#concept.label=supplier"));
		assertFalse(appended, appended.contains("CustomerOrder") || appended.contains("Item"));
	}

	@Test
	public void parserReadsProductBomAndVoc() throws Exception {
		AnalyticDataViewParser parser = AnalyticDataViewParserFactory.newInstance();
		BomClassType order = builder.listBomClass().get(0);
		byte[] bom = bom();
		byte[] voc = voc().getBytes(StandardCharsets.UTF_8);
		// The parser reads labels from the raw BOM and vocabulary bytes; a vocabulary line with
		// the unknown key concept.x makes it throw VocContentParseException.
		assertEquals("customer order", parser.getBomClassVoc(bom, voc, order));
		assertEquals("{type ID} of {this}", parser.getAttributeVocs(bom, voc, order, "typeID")[1]);
		assertThrows(VocContentParseException.class,
				() -> parser.getBomClassVoc(bom, "ssk.test.CustomerOrder#concept.x=y".getBytes(), order));
	}

	@Test
	public void bom2VocabularyWritesOnePackage() throws Exception {
		StringWriter writer = new StringWriter();
		// Limited to package ssk.test, so Item in ssk.other gets no lines; keys take the forms
		// pkg.Class#concept.label and pkg.Class/attr#.
		AoBOM2Vocabulary.generateVocabulary(writer,
				new StringReader(new String(bom(), StandardCharsets.UTF_8)), US, "ssk.test");
		String text = writer.toString();
		assertTrue(text, text.contains("ssk.test.CustomerOrder#concept.label=customer order"));
		assertTrue(text, text.contains("ssk.test.CustomerOrder/typeID#"));
		assertFalse(text, text.contains("ssk.other"));
	}
}
