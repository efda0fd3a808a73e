// Stand-in for the ILOG rules library's vocabulary: a small working replacement written from
// this project's call sites, not the real library.
package ilog.rules.vocabulary.model.bom;

import ilog.rules.bom.IlrClass;
import ilog.rules.bom.IlrMember;
import ilog.rules.bom.IlrObjectModel;
import ilog.rules.bom.IlrType;
import ilog.rules.bom.dynamic.IlrDynamicCollectionDomain;
import ilog.rules.util.IlrSelector;
import ilog.rules.vocabulary.model.IlrCardinality;
import ilog.rules.vocabulary.model.IlrConcept;
import ilog.rules.vocabulary.model.IlrFactType;
import ilog.rules.vocabulary.model.IlrRole;
import ilog.rules.vocabulary.model.IlrSentence;
import ilog.rules.vocabulary.model.IlrSentenceCategory;
import ilog.rules.vocabulary.model.IlrVocabulary;
import ilog.rules.vocabulary.model.IlrVocabularyFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class IlrBOMVocabularyHelper {

	private static final List<String> NUMBERS = Arrays.asList("byte", "short", "int", "long", "float", "double",
			"java.lang.Byte", "java.lang.Short", "java.lang.Integer", "java.lang.Long", "java.lang.Float",
			"java.lang.Double", "java.lang.Number");

	private static final List<String> STRINGS = Arrays.asList("char", "java.lang.Character", "java.lang.String");

	private static final List<String> BOOLEANS = Arrays.asList("boolean", "java.lang.Boolean");

	/** The attribute behind a fact type held by a class of the model, or null. */
	public static IlrMember getMember(IlrObjectModel objectModel, IlrFactType factType) {
		IlrRole holder = factType.getHolderRole();
		if (holder == null || holder.getConcept() == null)
			return null;
		IlrClass bomClass = objectModel.getClass(holder.getConcept().getIdentifier());
		return bomClass == null ? null : bomClass.getAttribute(factType.getName());
	}

	/**
	 * The default vocabulary of the classes the selector accepts (all of them with a null
	 * selector), in plain English whatever the locale: for each class a concept labelled from its
	 * name ("CustomerOrder" gives "customer order"), for each attribute a fact type with a
	 * navigation sentence and, when the attribute is writable, an action sentence. Value concepts
	 * that are neither in this vocabulary nor in the base vocabulary are created by identifier. The
	 * last argument is not used.
	 */
	public static IlrBOMVocabulary generateBOMVocabulary(IlrObjectModel objectModel, IlrVocabulary baseVocabulary,
			Locale locale, IlrSelector selector, boolean withBoot) {
		IlrBOMVocabulary vocabulary = IlrBOMVocabularyFactory.createBOMVocabulary(locale, objectModel);
		List<IlrClass> classes = new ArrayList<IlrClass>();
		for (IlrClass bomClass : objectModel.getClasses()) {
			if (selector == null || selector.accepts(bomClass)) {
				classes.add(bomClass);
				IlrConcept concept = IlrVocabularyFactory.createConcept(bomClass.getFullyQualifiedName());
				concept.setLabel(label(bomClass.getName()));
				vocabulary.addArtifact(concept);
			}
		}
		for (IlrClass bomClass : classes) {
			IlrConcept holder = vocabulary.getConcept(bomClass.getFullyQualifiedName());
			for (IlrMember attribute : bomClass.getAttributes())
				vocabulary.addArtifact(createFactType(vocabulary, baseVocabulary, holder, attribute));
		}
		return vocabulary;
	}

	private static IlrFactType createFactType(IlrVocabulary vocabulary, IlrVocabulary baseVocabulary,
			IlrConcept holder, IlrMember attribute) {
		IlrType type = attribute.getMemberType();
		IlrCardinality cardinality = IlrCardinality.SINGLE_LITERAL;
		if (type.isArray()) {
			type = type.getComponentType();
			cardinality = IlrCardinality.MULTIPLE_LITERAL;
		} else if (attribute.getDomain() instanceof IlrDynamicCollectionDomain) {
			type = ((IlrDynamicCollectionDomain) attribute.getDomain()).getElementType();
			cardinality = IlrCardinality.MULTIPLE_LITERAL;
		}
		String conceptId = conceptId(type.getFullyQualifiedName());
		IlrConcept concept = vocabulary.getConcept(conceptId);
		if (concept == null && baseVocabulary != null)
			concept = baseVocabulary.getConcept(conceptId);
		if (concept == null)
			concept = IlrVocabularyFactory.createConcept(conceptId);

		String label = label(attribute.getName());
		IlrFactType factType = IlrVocabularyFactory.createFactType();
		factType.setName(attribute.getName());
		factType.addHolderRole(holder);
		factType.addRole(concept, label).setCardinality(cardinality);
		addSentence(factType, IlrSentenceCategory.NAVIGATION_LITERAL, "{1} of {0}");
		if (!attribute.isReadonly())
			addSentence(factType, IlrSentenceCategory.ACTION_LITERAL, "set the " + label + " of {0} to {1}");
		return factType;
	}

	private static void addSentence(IlrFactType factType, IlrSentenceCategory category, String template) {
		IlrSentence sentence = IlrVocabularyFactory.createSentence();
		sentence.setCategory(category);
		sentence.setTextTemplate(template);
		factType.addSentence(sentence);
	}

	/** The system concept of a Java value type, else the type's own name. */
	private static String conceptId(String typeName) {
		if (NUMBERS.contains(typeName) || typeName.startsWith("java.math."))
			return "ilog.rules.brl.Number";
		if (STRINGS.contains(typeName))
			return "ilog.rules.brl.String";
		if (BOOLEANS.contains(typeName))
			return "ilog.rules.brl.Boolean";
		if (typeName.equals("java.util.Date"))
			return "ilog.rules.brl.Date";
		return typeName;
	}

	/**
	 * Words from a Java name, split where a lower-case letter or a digit meets an upper-case one,
	 * and before the last capital of a run followed by lower case. Words are lower-cased except
	 * all-capital ones: "CustomerOrder" gives "customer order", "typeID" gives "type ID".
	 */
	static String label(String name) {
		List<String> words = new ArrayList<String>();
		StringBuilder word = new StringBuilder();
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if (c == '_') {
				addWord(words, word);
				continue;
			}
			if (word.length() > 0 && Character.isUpperCase(c)) {
				boolean nextLower = i + 1 < name.length() && Character.isLowerCase(name.charAt(i + 1));
				if (!Character.isUpperCase(name.charAt(i - 1)) || nextLower)
					addWord(words, word);
			}
			word.append(c);
		}
		addWord(words, word);
		return String.join(" ", words);
	}

	private static void addWord(List<String> words, StringBuilder word) {
		if (word.length() == 0)
			return;
		String w = word.toString();
		boolean acronym = w.length() > 1 && w.equals(w.toUpperCase()) && !w.equals(w.toLowerCase());
		words.add(acronym ? w : w.toLowerCase());
		word.setLength(0);
	}
}
