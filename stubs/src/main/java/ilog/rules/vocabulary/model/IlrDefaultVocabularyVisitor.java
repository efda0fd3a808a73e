// Stand-in for the ILOG rules library's vocabulary: a small working replacement written from
// this project's call sites, not the real library.
package ilog.rules.vocabulary.model;

/**
 * Visits the artifacts of a vocabulary; does nothing unless overridden.
 */
public class IlrDefaultVocabularyVisitor {

	public void visitConcept(IlrConcept concept) {
	}
}
