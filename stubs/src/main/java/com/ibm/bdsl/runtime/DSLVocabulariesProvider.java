// Stand-in for the rules language parser engine: a plain replacement written from this project's call sites, not the real library.
package com.ibm.bdsl.runtime;

import ilog.rules.vocabulary.model.IlrVocabulary;

import java.util.List;
import java.util.Locale;

/**
 * Gives the vocabularies a parser manager parses against.
 */
public interface DSLVocabulariesProvider {

	void loadVocabularies(Locale locale, List<IlrVocabulary> vocabularies);

	boolean vocabularyChanged(Locale locale);
}
