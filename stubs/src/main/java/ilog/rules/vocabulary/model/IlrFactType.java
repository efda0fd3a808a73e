// Stand-in for the ILOG rules library's vocabulary: a small working replacement written from
// this project's call sites, not the real library.
package ilog.rules.vocabulary.model;

import java.util.List;

public interface IlrFactType {

	/** The holder concept id + "/" + name, or null without a holder concept or a name. */
	String getIdentifier();

	String getName();

	void setName(String name);

	void setVocabulary(IlrVocabulary vocabulary);

	/** Adds role 0, the holder; the concept may be null. */
	IlrRole addHolderRole(IlrConcept concept);

	IlrRole addRole(IlrConcept concept, String label);

	/** The roles, index 0 being the holder. */
	List<IlrRole> getRoles();

	IlrRole getRole(int index);

	IlrRole getHolderRole();

	List<IlrSentence> getSentences();

	/**
	 * Adds the sentence. A sentence with a category and no name is named after its category and
	 * the first free index in it, such as "NAVIGATION#0".
	 */
	void addSentence(IlrSentence sentence);

	void removeSentence(IlrSentence sentence);
}
