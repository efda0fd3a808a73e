// Stand-in for the ILOG rules library's vocabulary: a small working replacement written from
// this project's call sites, not the real library.
package ilog.rules.vocabulary.model.helper;

import ilog.rules.vocabulary.model.IlrConcept;
import ilog.rules.vocabulary.model.IlrFactType;
import ilog.rules.vocabulary.model.IlrSentence;
import ilog.rules.vocabulary.model.IlrVocabulary;
import ilog.rules.vocabulary.model.bom.IlrBOMVocabulary;
import ilog.rules.vocabulary.model.bom.IlrBOMVocabularySet;

import java.util.List;

public class IlrVocabularyHelper {

	/** The sentence of id fact type id + "/" + sentence name, or null. */
	public static IlrSentence findSentence(String id, IlrVocabulary vocabulary) {
		int slash = id.lastIndexOf('/');
		IlrFactType factType = slash < 0 ? null : vocabulary.getFactType(id.substring(0, slash));
		if (factType == null)
			return null;
		String name = id.substring(slash + 1);
		for (IlrSentence sentence : factType.getSentences()) {
			if (name.equals(sentence.getName()))
				return sentence;
		}
		return null;
	}

	/** True for a plain vocabulary whose concepts are all system ("ilog.rules.brl") concepts. */
	public static boolean isSystem(IlrVocabulary vocabulary) {
		if (vocabulary instanceof IlrBOMVocabulary || vocabulary instanceof IlrBOMVocabularySet)
			return false;
		List<IlrConcept> concepts = vocabulary.getConcepts();
		for (IlrConcept concept : concepts) {
			if (!concept.getIdentifier().startsWith("ilog.rules.brl"))
				return false;
		}
		return !concepts.isEmpty();
	}

	/** True when both are the same concept; this vocabulary has no concept inheritance. */
	public static boolean isSubConceptOf(IlrConcept subConcept, IlrConcept superConcept, IlrVocabulary vocabulary) {
		return subConcept != null && superConcept != null
				&& subConcept.getIdentifier().equals(superConcept.getIdentifier());
	}
}
