// Stand-in for the ILOG rules library's vocabulary: a small working replacement written from
// this project's call sites, not the real library.
package ilog.rules.vocabulary.model;

public interface IlrConcept {

	/** The identifier, such as "ssk.test.Order". */
	String getIdentifier();

	/** The last segment of the identifier. */
	String getName();

	String getLabel();

	void setLabel(String label);
}
