// Stand-in for the ILOG rules library's vocabulary: a small working replacement written from
// this project's call sites, not the real library.
package ilog.rules.vocabulary.model.bom;

import ilog.rules.bom.IlrObjectModel;
import ilog.rules.vocabulary.model.impl.IlrVocabularyImpl;

import java.util.Locale;

class IlrBOMVocabularyImpl extends IlrVocabularyImpl implements IlrBOMVocabulary {

	private final IlrObjectModel objectModel;

	IlrBOMVocabularyImpl(Locale locale, IlrObjectModel objectModel) {
		super(locale);
		this.objectModel = objectModel;
	}

	public IlrObjectModel getObjectModel() {
		return objectModel;
	}
}
