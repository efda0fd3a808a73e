// Stand-in for the ILOG rules library's vocabulary: a small working replacement written from
// this project's call sites, not the real library.
package ilog.rules.vocabulary.model.bom;

import ilog.rules.bom.IlrObjectModel;
import ilog.rules.vocabulary.model.IlrVocabulary;

/**
 * A vocabulary over the classes of an object model.
 */
public interface IlrBOMVocabulary extends IlrVocabulary {

	IlrObjectModel getObjectModel();
}
