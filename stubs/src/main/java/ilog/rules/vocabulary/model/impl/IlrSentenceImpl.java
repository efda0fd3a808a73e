// Stand-in for the ILOG rules library's vocabulary: a small working replacement written from
// this project's call sites, not the real library.
package ilog.rules.vocabulary.model.impl;

import ilog.rules.vocabulary.model.IlrFactType;
import ilog.rules.vocabulary.model.IlrRole;
import ilog.rules.vocabulary.model.IlrSentence;
import ilog.rules.vocabulary.model.IlrSentenceCategory;
import ilog.rules.vocabulary.model.IlrSyntacticRole;

import java.util.ArrayList;
import java.util.List;

public class IlrSentenceImpl extends IlrPropertiesImpl implements IlrSentence {

	private String name;

	private IlrSentenceCategory category;

	private String textTemplate;

	private IlrFactTypeImpl factType;

	public String getName() {
		return name;
	}

	/** Sets the name as read from a vocabulary text. */
	public void setName(String name) {
		this.name = name;
	}

	public IlrSentenceCategory getCategory() {
		return category;
	}

	public void setCategory(IlrSentenceCategory category) {
		this.category = category;
		if (name == null && factType != null && category != null)
			name = factType.freeName(category);
	}

	public String getTextTemplate() {
		return textTemplate;
	}

	public void setTextTemplate(String textTemplate) {
		this.textTemplate = textTemplate;
	}

	public IlrFactType getFactType() {
		return factType;
	}

	void setFactType(IlrFactTypeImpl factType) {
		this.factType = factType;
	}

	public List<IlrSyntacticRole> getSyntacticRoles() {
		List<IlrSyntacticRole> syntacticRoles = new ArrayList<IlrSyntacticRole>();
		if (factType != null) {
			for (final IlrRole role : factType.getRoles())
				syntacticRoles.add(() -> role);
		}
		return syntacticRoles;
	}
}
