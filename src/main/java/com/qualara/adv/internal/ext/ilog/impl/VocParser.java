/*
 * Holds one BOM object model and an English business vocabulary built over it. Callers use it to
 * read, edit, create and serialize the vocabulary labels of classes and attributes. Each
 * constructor derives the vocabulary from the model; the two-stream constructor then replaces it
 * with one read from a .voc stream. Every constructor ends by stamping a uuid property if the
 * vocabulary lacks one. Classes are addressed by concept ids from generateConceptId, and
 * attributes by fact ids that generateFactId builds on top of those. Most edits change the held
 * vocabulary in place and return it, and serialize and getBytes write it out as UTF-8.
 */
package com.qualara.adv.internal.ext.ilog.impl;

import com.qualara.adv.Copyright;
import com.qualara.adv.ext.ilog.BomContentParseException;
import com.qualara.adv.ext.ilog.VocContentParseException;
import com.qualara.adv.schema.jaxb.BomClassType;
import com.qualara.adv.schema.jaxb.VocSentenceType;
import com.qualara.adv.util.ExceptionUtil;
import com.qualara.util.text.StringUtil;

import ilog.rules.bom.dynamic.IlrDynamicObjectModel;
import ilog.rules.vocabulary.model.IlrConcept;
import ilog.rules.vocabulary.model.IlrFactType;
import ilog.rules.vocabulary.model.IlrSentence;
import ilog.rules.vocabulary.model.IlrSentenceCategory;
import ilog.rules.vocabulary.model.IlrSyntacticRole;
import ilog.rules.vocabulary.model.IlrVocabularyFactory;
import ilog.rules.vocabulary.model.bom.IlrBOMVocabulary;
import ilog.rules.vocabulary.model.bom.IlrBOMVocabularyFactory;
import ilog.rules.vocabulary.model.bom.IlrBOMVocabularyHelper;
import ilog.rules.vocabulary.model.bom.io.IlrBOMVocabularySerializer;
import ilog.rules.vocabulary.model.bom.io.IlrBOMVocabularyWriter;
import ilog.rules.vocabulary.model.io.IlrSerializerError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;

@Copyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Products: Sample Component\r\n\r\n\u00a9 Copyright Example Corp. 2012, 2016\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
public class VocParser {

	private static final String DEFAULT_ENCODE_UTF8 = "UTF-8";

	
	/**
	 * Sentence categories treated as the setter (action) side of an attribute by getAttributeVoc
	 * and updateAttributeVoc.
	 */
	private static final List<IlrSentenceCategory> actions = new ArrayList<IlrSentenceCategory>();

	static {
		actions.add(IlrSentenceCategory.ACTION_LITERAL);
		actions.add(IlrSentenceCategory.SETTER_LITERAL);
		actions.add(IlrSentenceCategory.PREDICATE_SETTER_LITERAL);
		actions.add(IlrSentenceCategory.COLLECTION_ADD_LITERAL);
		actions.add(IlrSentenceCategory.COLLECTION_REMOVE_LITERAL);
	}

	/**
	 * Sentence categories treated as the getter (navigation) side of an attribute.
	 */
	private static final List<IlrSentenceCategory> navigations = new ArrayList<IlrSentenceCategory>();

	static {
		navigations.add(IlrSentenceCategory.NAVIGATION_LITERAL);
		navigations.add(IlrSentenceCategory.GETTER_LITERAL);
		navigations.add(IlrSentenceCategory.PREDICATE_LITERAL);
	}

	/**
	 * The vocabulary that every read, edit and serialize call works on;
	 * createClassVoc(BomClassType, String) and createDefaultVoc replace it wholesale.
	 */
	private IlrBOMVocabulary voc;

	/**
	 * The object model the vocabulary is built against; createDefaultVoc regenerates the
	 * vocabulary from it.
	 */
	private IlrDynamicObjectModel bom;

	/**
	 * @param bomStream
	 *            cannot be empty
	 * @throws BomContentParseException
	 */
	public VocParser(InputStream bomStream) throws BomContentParseException {
		// BOM parsing, vocabulary creation and uuid stamping are all wrapped, so any exception
		// reaches the caller as a BomContentParseException.
		try {
			BomParser parser = new BomParser(bomStream);
			this.bom = parser.getBom();
			this.voc = IlrBOMVocabularyFactory.createBOMVocabulary(Locale.ENGLISH, this.bom);
			addUUID();
		} catch (Exception e) {
			throw ExceptionUtil.createBomContentParseException(e);
		}
	}

	public VocParser(IlrDynamicObjectModel bom) {
		this.bom = bom;
		this.voc = IlrBOMVocabularyFactory.createBOMVocabulary(Locale.ENGLISH, this.bom);
		addUUID();
	}

	/**
	 * @param vocStream
	 *            the stream of a voc
	 */
	public VocParser(InputStream vocStream, InputStream bomStream) throws BomContentParseException,
			VocContentParseException {
		// Builds the model and a derived vocabulary first, because readVoc needs the parsed model;
		// that derived vocabulary is then discarded.
		this(bomStream);		
		voc = readVoc(bom, vocStream);
		// Needed again because the vocabulary just read may carry no uuid; one that it does carry
		// is kept.
		addUUID();
	}
	
    // uuid
    private String uuidKey = Terms.TERMS_UUID;
    /**
     * Sets a random uuid only when the property is absent, so an identifier already present in a
     * read vocabulary survives. Instance field initializers run before constructor bodies, so
     * uuidKey is already set when the constructors call this.
     */
    private void addUUID() {
            Object v = voc.getProperty(uuidKey);
            if (v == null) {
                    voc.setProperty(uuidKey, UUID.randomUUID().toString());
            }
    }

	/**
	 * gets the vocabulary of the class
	 * 
	 * @param packageName
	 * @param className
	 * @return the voc of the class
	 */
	public String getClassVoc(String packageName, String className) {
		assertVocExisted();
		// Example: package "com.acme" and class "Loan" give the concept id "com.acme.Loan"; when
		// no concept has that id the result is null.
		final String id = generateConceptId(packageName, className);
		voc.getConcepts();
		final IlrConcept concept = voc.getConcept(id);
		if (concept == null)
			return null;
		return concept.getLabel();
	}

	/**
	 * @param packageName
	 * @param className
	 * @return
	 */
	public String generateConceptId(final String packageName, final String className) {
		// Examples: ("", "Loan") or (null, "Loan") gives "Loan"; "com.acme." with "Loan" gives
		// "com.acme.Loan" without a doubled dot; "com.acme" with "Loan" gives "com.acme.Loan".
		String id = "";
		if (StringUtils.isEmpty(packageName))
			id = className;
		else if (packageName.endsWith("."))
			id = packageName + className;
		else
			id = packageName + "." + className;
		return id;
	}

	public String getClassVoc(String className) {
		return getClassVoc("", className);
	}

	/**
	 * reads the vocabulary from the stream
	 * 
	 * @param model
	 *            the bom of the voc
	 * @param vocStream
	 *            the stream of a voc
	 * @return the voc read
	 */
	private IlrBOMVocabulary readVoc(IlrDynamicObjectModel model, InputStream vocStream)
			throws VocContentParseException {
		// Starts from an empty English vocabulary bound to the model, which the serializer then
		// fills from the stream.
		final IlrBOMVocabulary voc = IlrBOMVocabularyFactory.createBOMVocabulary(Locale.ENGLISH, model);
		final IlrBOMVocabularySerializer vocSer = new IlrBOMVocabularySerializer();

		try {
			// The .voc stream is always decoded as UTF-8, matching what serialize writes.
			Reader reader = new InputStreamReader(vocStream, DEFAULT_ENCODE_UTF8);
			try {
				vocSer.readVocabulary(voc, reader, model);
			} catch (IlrSerializerError e) {
				// Serializer errors are rethrown unchanged, and the finally block still closes the
				// reader; the outer handler wraps exceptions as VocContentParseException.
				throw e;
			} finally {
				reader.close();
			}
		} catch (Exception e) {
			throw ExceptionUtil.createVocContentParseException(e);
		}

		return voc;
	}

	/**
	 * gets the vocabulary of the attribute
	 * 
	 * @param className
	 * @param attrName
	 * @return
	 */
	public String[] getAttributeVoc(String className, String attrName) {
		return getAttributeVoc("", className, attrName);
	}

	/**
	 * gets the vocabulary of the attribute
	 * 
	 * @param packageName
	 * @param className
	 * @param attrName
	 * @return
	 */
	public String[] getAttributeVoc(String packageName, String className, String attrName) {
		assertVocExisted();
		// Example: "com.acme", "Loan", "amount" give the fact id "com.acme.Loan/amount"; an
		// unknown fact yields two empty strings, not null.
		final String id = generateFactId(packageName, className, attrName);
		final IlrFactType factType = voc.getFactType(id);
		if (factType == null)
			return new String[] { "", "" };

		final List<IlrSentenceCategory> actions = VocParser.actions;
		final List<IlrSentenceCategory> navigations = VocParser.navigations;

		final List<IlrSentence> sentences = factType.getSentences();
		String setterText = "";
		String getterText = "";
		for (IlrSentence sentence : sentences) {
			String name = sentence.getName();
			// The category name is the sentence name minus its last two characters; the category
			// is then looked up by that name.
			name = name.substring(0, name.length() - 2);
			final IlrSentenceCategory c = IlrSentenceCategory.get(name);
			final String sentenceText = generateSentenceText(sentence);
			// If several sentences fall in the same group, the last one in the list wins. The
			// array is ordered setter text first, getter text second.
			if (actions.contains(c))
				setterText = sentenceText;
			if (navigations.contains(c))
				getterText = sentenceText;
		}

		return new String[] { setterText, getterText };
	}

	private String generateSentenceText(final IlrSentence sentence) {
		String template = sentence.getTextTemplate();
		final List<IlrSyntacticRole> roles = sentence.getSyntacticRoles();
		// The first syntactic role is filled with "{this}" and each later role with its semantic
		// role's label in braces, so the text keeps named placeholders instead of concrete values.
		final Object[] values = new Object[roles.size()];
		String _this = "this";
		if (roles.size() > 0) {
			values[0] = "{" + _this + "}";
			for (int i = 1; i < roles.size(); i++) {
				String label = roles.get(i).getSemanticRole().getLabel();
				values[i] = "{" + label + "}";
			}
		}

		String key = "PARTITIVE_ARTICLE";
		final int index = template.indexOf(key);
		final int length = key.length();

		if (index != -1) {
			// When the template mentions the key, the key and the two characters before it are cut
			// out before formatting.
			final String prefix = template.substring(0, index - 2);
			final String suffix = template.substring(index + length);
			template = prefix + suffix;
		}

		String formattedValue = StringUtil.format(template, values);

		if (index != -1) {
			// After formatting, the key is put back inside the first "{this}" placeholder. The
			// prefix ends just before its closing brace, so "{this} is ..." becomes
			// "{this,PARTITIVE_ARTICLE} is ...".
			int thisIndex = formattedValue.indexOf((String) values[0]);
			String prefix = formattedValue.substring(0, thisIndex + _this.length() + 1);
			String suffix = formattedValue.substring(thisIndex + _this.length() + 1);
			formattedValue = prefix + "," + key + suffix;
		}

		return formattedValue;
	}

	/**
	 * @param packageName
	 * @param className
	 * @param attrName
	 * @return
	 */
	public String generateFactId(final String packageName, final String className, final String attrName) {
		final String conceptId = generateConceptId(packageName, className);
		// Null when both package and class are empty, so no "/attr" id is formed without a
		// concept.
		if (StringUtils.isEmpty(conceptId))
			return null;
		return conceptId + "/" + attrName;
	}

	/**
	 * updates the voc of the class
	 * 
	 * @param packageName
	 *            name
	 * @param clazzName
	 *            name
	 * @param newVocValue
	 */
	public IlrBOMVocabulary updateClassVoc(String packageName, String clazzName, String newVocValue) {

		assertVocExisted();

		final String id = generateConceptId(packageName, clazzName);
		final IlrConcept concept = voc.getConcept(id);

		// A blank value removes the concept, another value relabels it; either does nothing if it
		// is not present.
		if (StringUtils.isBlank(newVocValue)) {
			if (concept != null) {
				voc.removeArtifact(concept);
			}
		} else if (concept != null) {
			concept.setLabel(newVocValue);
		}

		return voc;
	}

	/**
	 * updates the voc of the attribute
	 * 
	 * @param packageName
	 * @param className
	 * @param attrName
	 * @param vocSentenceType
	 * @param newVocValue
	 */
	public IlrBOMVocabulary updateAttributeVoc(String packageName, String className, String attrName,
			VocSentenceType vocSentenceType, String newVocValue) {

		assertVocExisted();

		final String id = generateFactId(packageName, className, attrName);
		final IlrFactType factType = voc.getFactType(id);
		if (factType == null) {
			// An unknown fact is not an error; the vocabulary is returned unchanged.
			return voc;
		}

		final List<IlrSentenceCategory> actions = VocParser.actions;
		final List<IlrSentenceCategory> navigations = VocParser.navigations;

		final List<IlrSentence> sentences = factType.getSentences();
		for (IlrSentence sentence : sentences) {
			String name = sentence.getName();
			// Same category derivation as getAttributeVoc, so both methods see the same setter and
			// getter groups.
			name = name.substring(0, name.length() - 2);
			final IlrSentenceCategory c = IlrSentenceCategory.get(name);
			// Only the first sentence in the requested group is changed, then the loop stops. A
			// blank value deletes that sentence, and any other value replaces its template. A type
			// other than ACTION or NAVIGATION changes nothing.
			if (vocSentenceType == VocSentenceType.ACTION && actions.contains(c)) {
				if (StringUtils.isBlank(newVocValue)) {
					factType.removeSentence(sentence);
				}else {
					sentence.setTextTemplate(newVocValue);
				}
				break;
			} else if (vocSentenceType == VocSentenceType.NAVIGATION && navigations.contains(c)) {
				if (StringUtils.isBlank(newVocValue)) {
					factType.removeSentence(sentence);
				}else {
					sentence.setTextTemplate(newVocValue);
				}
				break;
			}
		}

		return voc;
	}

	/**
	 * create a voc with only the class and its voc
	 * 
	 * @param bomClass
	 * @param clazzVocValue
	 * @return
	 */
	public IlrBOMVocabulary createClassVoc(BomClassType bomClass, String clazzVocValue) {
		// Replaces the held vocabulary with one built on a model containing only this class; the
		// bom field is left as it was.
		BomParser parser = new BomParser();
		final IlrDynamicObjectModel model = parser.createClassBom(bomClass);
		this.voc = IlrBOMVocabularyFactory.createBOMVocabulary(Locale.ENGLISH, model);

		final String id = generateConceptId(bomClass.getPackage(), bomClass.getClassName());

		final IlrConcept concept = IlrVocabularyFactory.createConcept(id);
		concept.setLabel(clazzVocValue);
		voc.addArtifact(concept);

		// Always assigns a new uuid, unlike addUUID, which keeps an existing one.
		voc.setProperty(Terms.TERMS_UUID, Util.uuid());

		return voc;
	}

	/**
	 * create a voc with only the class and its voc
	 * 
	 * @param packageName
	 *            name
	 * @param clazzName
	 *            name
	 * @param clazzVocValue
	 * @return
	 */
	public IlrBOMVocabulary createClassVoc(String packageName, String clazzName, String clazzVocValue) {

		// Adds the concept to the existing vocabulary and then overwrites its uuid with a fresh
		// one.
		assertVocExisted();

		final String id = generateConceptId(packageName, clazzName);

		final IlrConcept concept = IlrVocabularyFactory.createConcept(id);
		concept.setLabel(clazzVocValue);
		voc.addArtifact(concept);

		voc.setProperty(Terms.TERMS_UUID, Util.uuid());

		return voc;
	}

	/**
	 * Guard called by the read, edit and serialize methods, so they fail with a dedicated
	 * exception rather than a NullPointerException when no vocabulary is held.
	 */
	private void assertVocExisted() {
		if (this.voc == null) {
			throw ExceptionUtil.createNullVocContentException();
		}
	}

	/**
	 * creates the voc of the attribute
	 * 
	 * @param bomClass
	 * @param attrName
	 *            required
	 * @param type
	 *            required
	 * @param attrVocValue
	 *            required
	 */
	public IlrBOMVocabulary createAttributeVoc(BomClassType bomClass, String attrName, VocSentenceType type,
			String attrVocValue) {
		assertVocExisted();

		// Rejects empty but not blank names; the overload it delegates to also rejects blank ones.
		if ((bomClass == null) || StringUtils.isEmpty(attrName) || StringUtils.isEmpty(attrVocValue))
			throw ExceptionUtil.createParametersRequiredException();

		voc = createAttributeVoc(bomClass.getPackage(), bomClass.getClassName(), attrName, type, attrVocValue);
		return voc;
	}

	/**
	 * creates the voc of the attribute
	 * 
	 * @param packageName
	 * @param clazzName
	 *            required
	 * @param attrName
	 *            required
	 * @param type
	 * @param attrVocValue
	 *            required
	 * @return
	 */
	public IlrBOMVocabulary createAttributeVoc(String packageName, String clazzName, String attrName,
			VocSentenceType type, String attrVocValue) {

		assertVocExisted();

		if (StringUtils.isBlank(clazzName) || StringUtils.isBlank(attrName) || StringUtils.isBlank(attrVocValue))
			throw ExceptionUtil.createParametersRequiredException();

		final String id = generateConceptId(packageName, clazzName);
		// The concept may be null if the class has no vocabulary entry; it is used as the holder
		// role only when a new fact type is created.
		final IlrConcept concept = voc.getConcept(id);

		final String factId = generateFactId(packageName, clazzName, attrName);
		IlrFactType factType = voc.getFactType(factId);

		// A missing fact type is created, named after the attribute and tied to this vocabulary;
		// an existing one is reused, so each call adds another sentence.
		if (factType == null) {
			factType = IlrVocabularyFactory.createFactType();
			factType.setName(attrName);
			factType.setVocabulary(voc);
			factType.addHolderRole(concept);
		}

		final IlrSentence sentence = IlrVocabularyFactory.createSentence();
		sentence.setTextTemplate(attrVocValue);
		// ACTION and NAVIGATION set the matching category; any other type leaves the sentence
		// without one.
		if (type == VocSentenceType.ACTION) {
			sentence.setCategory(IlrSentenceCategory.ACTION_LITERAL);
		}
		if (type == VocSentenceType.NAVIGATION) {
			sentence.setCategory(IlrSentenceCategory.NAVIGATION_LITERAL);
		}

		factType.addSentence(sentence);
		// The fact type is added to the vocabulary on every call, including when it already
		// existed.
		voc.addArtifact(factType);
		return voc;
	}

	/**
	 * serialize the voc to the outputstream
	 * 
	 * @param os
	 */
	public void serialize(OutputStream os) {
		assertVocExisted();

		final IlrBOMVocabularyWriter writer = new IlrBOMVocabularyWriter();
		try {
			// Always written as UTF-8. A failed write is rethrown unchecked.
			final Writer streamWriter = new OutputStreamWriter(os, DEFAULT_ENCODE_UTF8);
			writer.writeVocabulary(voc, streamWriter);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * print the voc
	 * 
	 * @param voc
	 */
	public static void print(IlrBOMVocabulary voc) {
		final IlrBOMVocabularyWriter writer = new IlrBOMVocabularyWriter();
		try {
			// A static helper that writes any vocabulary to standard output as UTF-8; IO errors
			// are printed, not thrown.
			final Writer streamWriter = new OutputStreamWriter(System.out, DEFAULT_ENCODE_UTF8);
			writer.writeVocabulary(voc, streamWriter);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public byte[] getBytes() {
		// Serializes into an in-memory buffer and returns its bytes; this inherits serialize's
		// null-vocabulary check and UTF-8 encoding.
		final ByteArrayOutputStream os = new ByteArrayOutputStream();
		this.serialize(os);
		return os.toByteArray();
	}

	public IlrBOMVocabulary getVoc() {
		return voc;
	}

	public void createDefaultVoc(Locale locale) {
		// Replaces the vocabulary with one generated from the held model in the given locale;
		// addUUID is not called here.
		this.voc = IlrBOMVocabularyHelper.generateBOMVocabulary(bom, null, locale, null, false);
	}

}
