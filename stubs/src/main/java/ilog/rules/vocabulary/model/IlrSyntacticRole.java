// Stand-in for the ILOG rules library's vocabulary: a small working replacement written from
// this project's call sites, not the real library.
package ilog.rules.vocabulary.model;

/**
 * The place of a role in a sentence.
 */
public interface IlrSyntacticRole {

	IlrRole getSemanticRole();
}
