// Stand-in for the ILOG rules library's vocabulary: a small working replacement written from
// this project's call sites, not the real library.
package ilog.rules.vocabulary.model.bom;

import ilog.rules.bom.IlrObjectModel;
import ilog.rules.util.IlrSelector;
import ilog.rules.vocabulary.model.IlrVocabulary;
import ilog.rules.vocabulary.model.impl.IlrVocabularySetImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class IlrBOMVocabularyBuilder {

	/**
	 * The default vocabulary of the classes the selector accepts (all with a null selector), as a
	 * set whose only member is that BOM vocabulary.
	 */
	public static IlrVocabulary generateBOMVocabulary(IlrObjectModel objectModel, IlrVocabulary baseVocabulary,
			Locale locale, IlrSelector selector) {
		List<IlrVocabulary> vocabularies = new ArrayList<IlrVocabulary>();
		vocabularies.add(IlrBOMVocabularyHelper.generateBOMVocabulary(objectModel, baseVocabulary, locale, selector,
				false));
		return new IlrVocabularySetImpl(locale, vocabularies);
	}
}
