// Stand-in for the ILOG rules library's vocabulary: a small working replacement written from
// this project's call sites, not the real library.
package ilog.rules.vocabulary.model.bom;

import ilog.rules.vocabulary.model.IlrVocabulary;

import java.util.List;

/**
 * A vocabulary made of member vocabularies.
 */
public interface IlrBOMVocabularySet extends IlrVocabulary {

	List<IlrVocabulary> getVocabularies();
}
