/*
 * Parses derived-attribute expressions in a business rule language, using vocabularies supplied by
 * a DSL vocabularies provider. Before the superclass builds a parser, createParser edits the
 * vocabulary by clearing prediction exclusion on the arithmetic and concatenation sentences and by
 * attaching semantic filters to operator roles. The instance parse loads the language definition
 * and exposes the target concept as an external variable named "the <label>". It then runs the
 * Earley parser under the parser's preferred lock and turns the syntax tree into a semantic tree.
 * parseAttribute maps a language denoter to a Locale, logs the collected markers and throws
 * DerivedAttrException when no tree results. The static parse builds a fresh provider and manager
 * from BOM and vocabulary readers on each call.
 */
package com.qualara.adv.derivedattr.ilog.parse.dsl;

import com.ibm.bdsl.runtime.DSLParserManager;
import com.ibm.bdsl.runtime.DSLSemanticNode;
import com.ibm.bdsl.runtime.DSLSemanticTree;
import com.ibm.bdsl.runtime.DSLVocabulariesProvider;
import com.qualara.adv.Copyright;
import com.qualara.adv.derivedattr.DerivedAttrException;
import com.qualara.adv.schema.jaxb.DerivedAttributeExpression;
import com.qualara.adv.schema.jaxb.DerivedMemberAttribute;

import ilog.rules.brl.IlrBRLMarker;
import ilog.rules.brl.IlrBRLParserInput;
import ilog.rules.brl.brldf.IlrBRLDefaultVariableProvider;
import ilog.rules.brl.brldf.IlrBRLDefinition;
import ilog.rules.brl.brldf.IlrBRLVariable;
import ilog.rules.brl.brldf.IlrBRLVariableHelper;
import ilog.rules.brl.brldf.IlrBRLVariableProvider;
import ilog.rules.brl.parsing.IlrBRLDefaultParserConfiguration;
import ilog.rules.brl.parsing.IlrBRLDefaultParserInput;
import ilog.rules.brl.parsing.IlrBRLEarleyParser;
import ilog.rules.brl.parsing.IlrBRLParserManager;
import ilog.rules.brl.syntaxtree.IlrSyntaxTree;
import ilog.rules.brl.util.IlrBRLError;
import ilog.rules.vocabulary.model.IlrCardinality;
import ilog.rules.vocabulary.model.IlrConcept;
import ilog.rules.vocabulary.model.IlrVocabulary;
import ilog.rules.vocabulary.model.helper.IlrVocabularyHelper;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.apache.log4j.Logger;

@Copyright(
		"\r\n\r\nLicensed Materials - Property of Acme\r\n\r\nAcme Products: Collaboration and Deployment Services\r\n\r\n\u00A9 Copyright Acme Ltd. 2012, 2016\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Acme Ltd.\r\n\r\n")
public class AoDSLParserManager extends DSLParserManager {

	/**
	 * Resource path of the language definition, which the two-argument constructor passes to the
	 * superclass.
	 */
	public static final String LANGUAGE_NAME = "com/qualara/adv/derivedattr/ilog/language/DerivedAttribute";

	/**
	 * Messages of the IllegalStateException thrown by the static parse; main matches the BOM one
	 * by prefix to tell an expected not-ready reader from other failures.
	 */
	protected static final String BOM_READER_NOT_READY = "BOM Reader not ready";
	protected static final String VOC_READER_NOT_READY = "Vocabulary Reader not ready";

	/**
	 * 
	 * Constructor for the given language resource namespace.
	 * 
	 * @param languageName
	 *            a resource namespace
	 * @param classLoader
	 *            the classloader with knowledge of resources in the namespace
	 *            and the BRL resources
	 * @param vocProvider
	 *            the provider of the vocabularies
	 */
	public AoDSLParserManager(String languageName, ClassLoader classLoader, DSLVocabulariesProvider vocProvider) {
		super(languageName, classLoader, vocProvider);
	}

	/**
	 * 
	 * Constructor using {@link #LANGUAGE_NAME} as the language.
	 * 
	 * @param classLoader
	 *            the classloader with knowledge of resources in the namespace
	 *            and the BRL resources
	 * @param vocProvider
	 *            the provider of the vocabularies
	 */
	public AoDSLParserManager(ClassLoader classLoader, DSLVocabulariesProvider vocProvider) {
		super(LANGUAGE_NAME, classLoader, vocProvider);
	}

	/**
	 * Returns the loader of this object's runtime class, which can differ from the class loader
	 * given to a constructor.
	 */
	public ClassLoader getClassLoader() {
		return this.getClass().getClassLoader();
	}

	/**
	 * Edits the given vocabulary in place and then delegates, so the parser built below is created
	 * from the modified vocabulary.
	 */
	@Override
	protected IlrBRLEarleyParser createParser(IlrBRLDefinition definition, Locale locale, IlrVocabulary vocabulary,
			IlrBRLParserManager.LanguageInfo info) {

		// Sets excludeFromPrediction to null on the navigation sentence of each of the eight
		// number and string plus, minus, times, divide and concatenation operators below.
		IlrVocabularyHelper
				.findSentence(
						"ilog.rules.brl.Number/ilog.rules.brl.number_plus_number/NAVIGATION#0",
						vocabulary).setProperty("excludeFromPrediction",
						null);
		IlrVocabularyHelper
				.findSentence(
						"ilog.rules.brl.Number/ilog.rules.brl.number_minus_number/NAVIGATION#0",
						vocabulary).setProperty("excludeFromPrediction",
						null);
		IlrVocabularyHelper
				.findSentence(
						"ilog.rules.brl.Number/ilog.rules.brl.number_mult_number/NAVIGATION#0",
						vocabulary).setProperty("excludeFromPrediction",
						null);
		IlrVocabularyHelper
				.findSentence(
						"ilog.rules.brl.Number/ilog.rules.brl.number_div_number/NAVIGATION#0",
						vocabulary).setProperty("excludeFromPrediction",
						null);
		IlrVocabularyHelper
				.findSentence(
						"ilog.rules.brl.Number/ilog.rules.brl.string_concat_number_string/NAVIGATION#0",
						vocabulary).setProperty("excludeFromPrediction",
						null);
		IlrVocabularyHelper
				.findSentence(
						"ilog.rules.brl.String/ilog.rules.brl.string_plus_string/NAVIGATION#0",
						vocabulary).setProperty("excludeFromPrediction",
						null);
		IlrVocabularyHelper
				.findSentence(
						"ilog.rules.brl.String/ilog.rules.brl.string_concat_string_number/NAVIGATION#0",
						vocabulary).setProperty("excludeFromPrediction",
						null);
		IlrVocabularyHelper
				.findSentence(
						"ilog.rules.brl.String/ilog.rules.brl.string_concat_string_character/NAVIGATION#0",
						vocabulary).setProperty("excludeFromPrediction",
						null);

		// Attaches the BasicExpressionFilter semantic checker to role index 2 of the same eight
		// operator fact types.
		vocabulary
				.getFactType(
						"ilog.rules.brl.Number/ilog.rules.brl.number_plus_number")
				.getRole(2)
				.setProperty(
						"semanticFilter",
						"com.ibm.bdsl.runtime.DSLSemanticCheckerHandler(BasicExpressionFilter)");
		vocabulary
				.getFactType(
						"ilog.rules.brl.Number/ilog.rules.brl.number_mult_number")
				.getRole(2)
				.setProperty(
						"semanticFilter",
						"com.ibm.bdsl.runtime.DSLSemanticCheckerHandler(BasicExpressionFilter)");
		vocabulary
				.getFactType(
						"ilog.rules.brl.Number/ilog.rules.brl.number_minus_number")
				.getRole(2)
				.setProperty(
						"semanticFilter",
						"com.ibm.bdsl.runtime.DSLSemanticCheckerHandler(BasicExpressionFilter)");
		vocabulary
				.getFactType(
						"ilog.rules.brl.Number/ilog.rules.brl.number_div_number")
				.getRole(2)
				.setProperty(
						"semanticFilter",
						"com.ibm.bdsl.runtime.DSLSemanticCheckerHandler(BasicExpressionFilter)");
		vocabulary
				.getFactType(
						"ilog.rules.brl.Number/ilog.rules.brl.string_concat_number_string")
				.getRole(2)
				.setProperty(
						"semanticFilter",
						"com.ibm.bdsl.runtime.DSLSemanticCheckerHandler(BasicExpressionFilter)");
		vocabulary
				.getFactType(
						"ilog.rules.brl.String/ilog.rules.brl.string_plus_string")
				.getRole(2)
				.setProperty(
						"semanticFilter",
						"com.ibm.bdsl.runtime.DSLSemanticCheckerHandler(BasicExpressionFilter)");
		vocabulary
				.getFactType(
						"ilog.rules.brl.String/ilog.rules.brl.string_concat_string_number")
				.getRole(2)
				.setProperty(
						"semanticFilter",
						"com.ibm.bdsl.runtime.DSLSemanticCheckerHandler(BasicExpressionFilter)");
		vocabulary
				.getFactType(
						"ilog.rules.brl.String/ilog.rules.brl.string_concat_string_character")
				.getRole(2)
				.setProperty(
						"semanticFilter",
						"com.ibm.bdsl.runtime.DSLSemanticCheckerHandler(BasicExpressionFilter)");

		// The boolean and/or fact types get ConditionExpressionFilter on role index 2 instead.
		vocabulary
				.getFactType(
						"ilog.rules.brl.Boolean/ilog.rules.brl.boolean_and_boolean")
				.getRole(2)
				.setProperty("semanticFilter",
						"com.ibm.bdsl.runtime.DSLSemanticCheckerHandler(ConditionExpressionFilter)");
		vocabulary
				.getFactType(
						"ilog.rules.brl.Boolean/ilog.rules.brl.boolean_or_boolean")
				.getRole(2)
				.setProperty("semanticFilter",
						"com.ibm.bdsl.runtime.DSLSemanticCheckerHandler(ConditionExpressionFilter)");

		return super.createParser(definition, locale, vocabulary, info);
	}

	/**
	 * Parse an Attribute
	 * 
	 * @param bomName
	 *            the BOM Name
	 * @param conceptName
	 *            the Concept Name
	 * @param languageDenoter
	 *            the locale, as language or language_country
	 * @param expression
	 *            the expression to parse
	 * @param derivedAttributeName
	 *            the Attribute Name that is being parsed
	 * @return the DSLSemanticTree
	 * @throws DerivedAttrException if the expression could not be parsed
	 */
	public DSLSemanticTree parseAttribute(
		String bomName,
		String conceptName, 
		String languageDenoter,
		String expression,
		String derivedAttributeName) throws DerivedAttrException 
	{
		Locale locale = null;
		
		// Splitting on underscores maps "en" to Locale("en") and "en_US" to Locale("en", "US");
		// any other count, such as "en_US_POSIX", leaves locale null, and null is passed on to
		// parse.
		String[] parts = languageDenoter.split("_");
		switch(parts.length) {
		case 1: locale = new Locale(parts[0]); break;
		case 2: locale = new Locale(parts[0], parts[1]); break;
		default: /* Do nothing */ break;
		}
		
		// The parser fills this list; each marker is logged at info, warn or error level by its
		// severity, and none of them raises an exception.
		List<IlrBRLMarker> errors = new ArrayList<IlrBRLMarker>();
		DSLSemanticTree tree = parse(conceptName, expression, locale, errors);
		
		if(errors.size() > 0) {
			Logger logger = Logger.getLogger(this.getClass());
			for(IlrBRLMarker error : errors) {
				if(error.isInfo()) {
					logger.info(error.getMessage());
				} else if(error.isWarning()) {
					logger.warn(error.getMessage());
				} else {
					logger.error(error.getMessage());
				}
			}
		}
	
		// A tree is returned whenever parse produced one, whatever markers were logged; only a
		// null tree becomes an error.
		if(tree == null) {
			// The attribute name is the only message argument.
			throw new DerivedAttrException("$$analyticdataview/InvalidAttribute", derivedAttributeName);
		}
		
		return tree;
	}
		
	/**
	 * Parse a Derived Attribute...
	 * @param bomName the BOM Name
	 * @param conceptName the Concept Name
	 * @param derivedAttribute the attribute that is being parsed
	 * @return the Tree
	 */
	public DSLSemanticTree parseAttribute(
		String bomName,
		String conceptName, 
		DerivedMemberAttribute derivedAttribute) throws DerivedAttrException 
	{
		
		// Takes the denoter and expression text from the attribute's expression object and the
		// name from the attribute itself.
		DerivedAttributeExpression dae = derivedAttribute.getDerivedAttributeExpression();
		return parseAttribute(bomName,
							  conceptName, 
							  dae.getLanguageDenoter(),
							  dae.getExpression(),
							  derivedAttribute.getName());
	}
	
	public DSLSemanticTree parse(String conceptName, String expression,Locale locale, 
				Collection<IlrBRLMarker> errors) 
	{
		IlrBRLDefinition def = null;
		try {    	
			// A definition load failure is logged and rethrown as IllegalStateException, so it
			// never shows up as a null result.
			def = super.loadDefinition(getLanguage(), locale);
		}
		catch (IlrBRLError e) {
        	Logger logger = Logger.getLogger(this.getClass());
			logger.error(e);
			throw new IllegalStateException("error loadDefinition", e);
		}
		IlrBRLParserInput input = new IlrBRLDefaultParserInput(expression, locale, def);
		IlrBRLDefaultParserConfiguration config = new IlrBRLDefaultParserConfiguration(
				errors);

		// Fetched for the definition and locale just placed in the input, so the parser matches
		// the input.
		IlrBRLEarleyParser parser = getParser(input.getLanguageDefinition(),
				input.getLocale());

		// Expose the targeted concept as an external variable "the <concept>"
		IlrConcept targetedConcept = parser.getVocabulary()
				.getConcept(conceptName);

		// An unknown concept name raises IllegalArgumentException before any parsing; for a
		// concept labelled "customer" the variable is "the customer", the phrase main's sample
		// expression uses.
		if (targetedConcept != null) {
			IlrBRLVariable v = IlrBRLVariableHelper.createExternalVariable(
					"the " + targetedConcept.getLabel(), targetedConcept,
					IlrCardinality.SINGLE_LITERAL, "", false);
			IlrBRLVariableProvider variableProvider = new IlrBRLDefaultVariableProvider(
					Collections.singleton(v));
			if (variableProvider != null)
				config.setVariableProvider(variableProvider);
		} else {
			throw new IllegalArgumentException("conceptName '" + conceptName
					+ "' not found!");
		}

		IlrSyntaxTree syntaxTree = null;

		// Parsing holds the lock that getPreferredLock returns for this parser, so parses through
		// the same lock never overlap.
		Object lock = getPreferredLock(parser);
		synchronized (lock) {
			syntaxTree = parser.parse(input, config, null);
		}

		// A null syntax tree gives a null result, which parseAttribute turns into
		// DerivedAttrException.
		if (syntaxTree != null) {
			return this.createDSLSemanticTree(syntaxTree);
		} else {
			return null;
		}
	}

	/**
	 * High-level interface method for parsing BOM and Vocabulary for the specified expression. 
	 * @param conceptName String
	 * @param expression String
	 * @param bomReader Reader
	 * @param vocReader Reader
	 * @param locale Locale
	 * @param errors List<IlrBRLMarker>
	 * @param classLoader ClassLoader
	 * @return DSLSemanticTree
	 * @throws IOException
	 */
	public static DSLSemanticTree parse(
		String conceptName,
		String expression,
		Reader bomReader,
		Reader vocReader,
		Locale locale,
		List<IlrBRLMarker> errors,
		ClassLoader classLoader) throws IOException 
	{     

		// Both readers must report ready; the BOM reader is checked first, so when both are
		// exhausted the BOM message is the one thrown.
		if(!bomReader.ready())
			throw new IllegalStateException(BOM_READER_NOT_READY);
		
		if(!vocReader.ready())
			throw new IllegalStateException(VOC_READER_NOT_READY);
				
        // A new provider and manager are created from the two readers on every call.
        AoDSLVocabulariesProvider myVocProvider = new AoDSLVocabulariesProvider();
        myVocProvider.add(bomReader, vocReader);
		
		AoDSLParserManager parserMgr = new AoDSLParserManager(
				classLoader, myVocProvider);

		// Do the parse
		DSLSemanticTree semanticTree = null;
		long startTime = System.currentTimeMillis();
		semanticTree = parserMgr.parse(conceptName, expression, locale, errors);
		System.out.println("internal parse - runtime (ms) = "
				+ (System.currentTimeMillis() - startTime));
		return semanticTree;
	}
	
	/**
	 * Parses a sample expression against ./model.bom and ./model_en_US.voc and prints the markers
	 * and the semantic tree, then parses again with the same readers; try-with-resources closes
	 * both readers.
	 */
	public static void main(String[] args) {
		System.out.println(AoDSLParserManager.class.getSimpleName() + " - starting....");
		
		File bomFile = new File("./model.bom");
		File vocFile = new File("./model_en_US.voc");
		try (Reader bomReader = new FileReader(bomFile); Reader vocReader = new FileReader(vocFile)) {
			String className = "ssk.test.Customer";
			
			// 'the customer' is the external variable that parse creates from the concept's label.
			String expression = "the average amount of the orders of 'the customer' where the type ID of each order equals 3";
			
			Locale locale = Locale.getDefault();
			ClassLoader classLoader = ClassLoader.getSystemClassLoader();
			DSLSemanticTree semanticTree = null;
			List<IlrBRLMarker> errors = new ArrayList<IlrBRLMarker>();
			long startTime = System.currentTimeMillis(); 
			System.out.println("starting parse....");
			semanticTree = parse(className, expression, bomReader, vocReader, locale, errors, classLoader);
			System.out.println("end parse - runtime (ms) = " + (System.currentTimeMillis() - startTime));
			
			System.out.println("errors = " + errors);
			final DSLSemanticNode rootNode = semanticTree.getRoot();
			final String rootNodeName = rootNode.getName();
			System.out.println("rootNodeName = " + rootNodeName);
			AoDSLUtils.walkNode(rootNode);
			
			System.out.println("semanticTree:");
			System.out.println(AoDSLUtils.formatAsXMLString(semanticTree)); 

			
			// Parse again with the same readers; a not-ready BOM reader is expected and ignored.
			try {
				semanticTree = AoDSLParserManager.parse(
					className, 
					expression, 
					bomReader, 
					vocReader, 
					locale, 
					errors,
					classLoader);
				
			} catch(IllegalStateException ise) {
				// Any other IllegalStateException, including the vocabulary-reader one, is
				// printed, rethrown and then printed again by the outer catch.
				if(!ise.getMessage().startsWith(BOM_READER_NOT_READY)) {
					ise.printStackTrace();
					throw ise;
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		System.out.println(AoDSLParserManager.class.getSimpleName() + " - ending....");
	}
}
