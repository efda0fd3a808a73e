// Stand-in for the ILOG rules library's vocabulary: a small working replacement written from
// this project's call sites, not the real library.
package ilog.rules.vocabulary.model;

import ilog.rules.vocabulary.model.impl.IlrConceptImpl;
import ilog.rules.vocabulary.model.impl.IlrFactTypeImpl;
import ilog.rules.vocabulary.model.impl.IlrSentenceImpl;
import ilog.rules.vocabulary.model.impl.IlrVocabularyImpl;

import java.util.Locale;

public class IlrVocabularyFactory {

	/** An empty vocabulary that is bound to no object model. */
	public static IlrVocabulary createVocabulary(Locale locale) {
		return new IlrVocabularyImpl(locale);
	}

	public static IlrConcept createConcept(String id) {
		return new IlrConceptImpl(id);
	}

	public static IlrFactType createFactType() {
		return new IlrFactTypeImpl();
	}

	public static IlrSentence createSentence() {
		return new IlrSentenceImpl();
	}
}
