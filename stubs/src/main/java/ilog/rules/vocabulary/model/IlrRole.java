// Stand-in for the ILOG rules library's vocabulary: a small working replacement written from
// this project's call sites, not the real library.
package ilog.rules.vocabulary.model;

/**
 * A role of a fact type: role 0 is the holder, the others are the values.
 */
public interface IlrRole {

	IlrConcept getConcept();

	String getLabel();

	void setLabel(String label);

	IlrCardinality getCardinality();

	void setCardinality(IlrCardinality cardinality);

	Object getProperty(String name);

	/** A null value removes the property. */
	void setProperty(String name, Object value);
}
