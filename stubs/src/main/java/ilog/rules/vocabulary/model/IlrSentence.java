// Stand-in for the ILOG rules library's vocabulary: a small working replacement written from
// this project's call sites, not the real library.
package ilog.rules.vocabulary.model;

import java.util.List;

public interface IlrSentence {

	/** "CATEGORY#n", such as "NAVIGATION#0"; given when the sentence is added to a fact type. */
	String getName();

	IlrSentenceCategory getCategory();

	void setCategory(IlrSentenceCategory category);

	/** A text with "{0}" for the holder and "{i}" for role i. */
	String getTextTemplate();

	void setTextTemplate(String template);

	IlrFactType getFactType();

	/** One per role of the fact type, in order. */
	List<IlrSyntacticRole> getSyntacticRoles();

	Object getProperty(String name);

	/** A null value removes the property. */
	void setProperty(String name, Object value);
}
