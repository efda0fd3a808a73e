// Stand-in for the rules language parser engine: a plain replacement written from this project's call sites, not the real library.
package com.ibm.bdsl.runtime;

import ilog.rules.brl.brldf.IlrBRLDefinition;
import ilog.rules.brl.parsing.IlrBRLEarleyParser;
import ilog.rules.brl.parsing.IlrBRLParserManager;
import ilog.rules.brl.semantic.IlrBRLSemanticContext;
import ilog.rules.brl.syntaxtree.IlrSyntaxTree;
import ilog.rules.brl.util.IlrBRLError;
import ilog.rules.vocabulary.model.IlrConcept;
import ilog.rules.vocabulary.model.IlrFactType;
import ilog.rules.vocabulary.model.IlrSentence;
import ilog.rules.vocabulary.model.IlrSentenceCategory;
import ilog.rules.vocabulary.model.IlrVocabulary;
import ilog.rules.vocabulary.model.IlrVocabularyFactory;
import ilog.rules.vocabulary.model.impl.IlrVocabularySetImpl;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;

/**
 * Loads a language definition and gives, per locale, a parser over the provider's vocabularies and the
 * system vocabulary.
 * <p>
 * A language definition is the resource <code>&lt;language&gt;.bdsl</code> of the class loader, in
 * properties format; its key <code>semanticExtension</code> names the class of the semantic extension,
 * a {@link DSLSemanticExtension} with a constructor taking an {@link IlrBRLSemanticContext}, and its key
 * <code>filteredCollectionConditionAction</code> the {@link DSLSemanticAction} run around the condition of
 * a filtered collection.
 */
public class DSLParserManager {

	private static final String BRL = "ilog.rules.brl.";

	/**
	 * The operator fact types of the system vocabulary: holder concept, name, role 1 and role 2 (the result)
	 * concepts, NAVIGATION template.
	 */
	private static final String[][] OPERATORS = {
			{ "Number", "number_plus_number", "Number", "Number", "{0} + {1}" },
			{ "Number", "number_minus_number", "Number", "Number", "{0} - {1}" },
			{ "Number", "number_mult_number", "Number", "Number", "{0} * {1}" },
			{ "Number", "number_div_number", "Number", "Number", "{0} / {1}" },
			{ "Number", "string_concat_number_string", "String", "String", "{0} + {1}" },
			{ "Number", "number_equals_number", "Number", "Boolean", "{0} equals {1}" },
			{ "Number", "number_more_than_number", "Number", "Boolean", "{0} is more than {1}" },
			{ "Number", "number_less_than_number", "Number", "Boolean", "{0} is less than {1}" },
			{ "String", "string_plus_string", "String", "String", "{0} + {1}" },
			{ "String", "string_concat_string_number", "Number", "String", "{0} + {1}" },
			{ "String", "string_concat_string_character", "Character", "String", "{0} + {1}" },
			{ "String", "string_equals_string", "String", "Boolean", "{0} equals {1}" },
			{ "Boolean", "boolean_and_boolean", "Boolean", "Boolean", "{0} and {1}" },
			{ "Boolean", "boolean_or_boolean", "Boolean", "Boolean", "{0} or {1}" } };

	private final String language;
	private final ClassLoader classLoader;
	private final DSLVocabulariesProvider provider;
	private final Map<Locale, IlrBRLEarleyParser> parsers = new HashMap<Locale, IlrBRLEarleyParser>();

	public DSLParserManager(String languageName, ClassLoader classLoader, DSLVocabulariesProvider provider) {
		this.language = languageName;
		this.classLoader = classLoader;
		this.provider = provider;
	}

	public String getLanguage() {
		return language;
	}

	public IlrBRLDefinition loadDefinition(String language, Locale locale) throws IlrBRLError {
		Properties definition = new Properties();
		try (InputStream in = classLoader.getResourceAsStream(language + ".bdsl")) {
			if (in == null) {
				throw new IOException("no resource " + language + ".bdsl");
			}
			definition.load(in);
		} catch (IOException e) {
			throw new IlrBRLError("cannot load the language definition " + language, e);
		}
		return new IlrBRLDefinition(definition.getProperty("semanticExtension"),
				definition.getProperty("filteredCollectionConditionAction"));
	}

	/**
	 * The parser of the locale, made on first use or when the provider's vocabulary changed.
	 */
	public synchronized IlrBRLEarleyParser getParser(IlrBRLDefinition definition, Locale locale) {
		IlrBRLEarleyParser parser = parsers.get(locale);
		if (parser == null || provider.vocabularyChanged(locale)) {
			List<IlrVocabulary> vocabularies = new ArrayList<IlrVocabulary>();
			provider.loadVocabularies(locale, vocabularies);
			vocabularies.removeIf(Objects::isNull);
			vocabularies.add(createSystemVocabulary(locale));
			parser = createParser(definition, locale, new IlrVocabularySetImpl(locale, vocabularies),
					new IlrBRLParserManager.LanguageInfo());
			parsers.put(locale, parser);
		}
		return parser;
	}

	public Object getPreferredLock(IlrBRLEarleyParser parser) {
		return parser;
	}

	/**
	 * Creates the semantic extension the definition names, then the parser.
	 */
	protected IlrBRLEarleyParser createParser(IlrBRLDefinition definition, Locale locale, IlrVocabulary vocabulary,
			IlrBRLParserManager.LanguageInfo info) {
		IlrBRLSemanticContext context = new IlrBRLSemanticContext(vocabulary);
		try {
			DSLSemanticExtension extension = Class.forName(definition.getSemanticExtension(), true, classLoader)
					.asSubclass(DSLSemanticExtension.class).getConstructor(IlrBRLSemanticContext.class).newInstance(context);
			return new IlrBRLEarleyParser(vocabulary, extension);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("cannot create the semantic extension " + definition.getSemanticExtension(), e);
		}
	}

	public DSLSemanticTree createDSLSemanticTree(IlrSyntaxTree syntaxTree) {
		return new DSLSemanticTree(syntaxTree);
	}

	/**
	 * The concepts number, string and boolean, and the operator fact types, each with a NAVIGATION#0
	 * sentence.
	 */
	private static IlrVocabulary createSystemVocabulary(Locale locale) {
		IlrVocabulary vocabulary = IlrVocabularyFactory.createVocabulary(locale);
		for (String name : new String[] { "Number", "String", "Boolean" }) {
			IlrConcept concept = IlrVocabularyFactory.createConcept(BRL + name);
			concept.setLabel(name.toLowerCase(Locale.ENGLISH));
			vocabulary.addArtifact(concept);
		}
		for (String[] operator : OPERATORS) {
			IlrFactType factType = IlrVocabularyFactory.createFactType();
			factType.setName(BRL + operator[1]);
			factType.setVocabulary(vocabulary);
			factType.addHolderRole(concept(vocabulary, operator[0]));
			for (int role = 2; role <= 3; role++) {
				IlrConcept concept = concept(vocabulary, operator[role]);
				factType.addRole(concept, concept.getLabel());
			}
			IlrSentence sentence = IlrVocabularyFactory.createSentence();
			sentence.setCategory(IlrSentenceCategory.NAVIGATION_LITERAL);
			sentence.setTextTemplate(operator[4]);
			factType.addSentence(sentence);
			vocabulary.addArtifact(factType);
		}
		return vocabulary;
	}

	/**
	 * The system concept of that name; one not in the vocabulary (Character) is made on its own.
	 */
	private static IlrConcept concept(IlrVocabulary vocabulary, String name) {
		IlrConcept concept = vocabulary.getConcept(BRL + name);
		if (concept == null) {
			concept = IlrVocabularyFactory.createConcept(BRL + name);
			concept.setLabel(name.toLowerCase(Locale.ENGLISH));
		}
		return concept;
	}
}
