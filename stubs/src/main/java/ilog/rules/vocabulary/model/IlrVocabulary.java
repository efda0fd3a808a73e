// Stand-in for the ILOG rules library's vocabulary: a small working replacement written from
// this project's call sites, not the real library.
package ilog.rules.vocabulary.model;

import java.util.List;
import java.util.Locale;

/**
 * A set of concepts and fact types, with properties such as "uuid".
 */
public interface IlrVocabulary {

	Locale getLocale();

	/** The concepts, in the order added. */
	List<IlrConcept> getConcepts();

	/** The fact types, in the order added. */
	List<IlrFactType> getFactTypes();

	/** The concept with that identifier, or null. */
	IlrConcept getConcept(String id);

	/** The fact type with that identifier (holder concept id + "/" + name), or null. */
	IlrFactType getFactType(String id);

	/** Adds a concept or a fact type; it replaces one with the same identifier. */
	void addArtifact(Object conceptOrFactType);

	void removeArtifact(Object conceptOrFactType);

	Object getProperty(String name);

	/** A null value removes the property. */
	void setProperty(String name, Object value);

	/** Calls visitConcept for every concept. */
	void accept(IlrDefaultVocabularyVisitor visitor);
}
