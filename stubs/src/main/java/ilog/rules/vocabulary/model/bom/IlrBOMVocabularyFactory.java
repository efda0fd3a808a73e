// Stand-in for the ILOG rules library's vocabulary: a small working replacement written from
// this project's call sites, not the real library.
package ilog.rules.vocabulary.model.bom;

import ilog.rules.bom.IlrObjectModel;

import java.util.Locale;

public class IlrBOMVocabularyFactory {

	/** An empty vocabulary bound to the model. */
	public static IlrBOMVocabulary createBOMVocabulary(Locale locale, IlrObjectModel objectModel) {
		return new IlrBOMVocabularyImpl(locale, objectModel);
	}
}
