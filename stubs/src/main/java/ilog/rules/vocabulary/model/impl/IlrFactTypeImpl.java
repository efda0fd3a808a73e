// Stand-in for the ILOG rules library's vocabulary: a small working replacement written from
// this project's call sites, not the real library.
package ilog.rules.vocabulary.model.impl;

import ilog.rules.vocabulary.model.IlrConcept;
import ilog.rules.vocabulary.model.IlrFactType;
import ilog.rules.vocabulary.model.IlrRole;
import ilog.rules.vocabulary.model.IlrSentence;
import ilog.rules.vocabulary.model.IlrSentenceCategory;
import ilog.rules.vocabulary.model.IlrVocabulary;

import java.util.ArrayList;
import java.util.List;

public class IlrFactTypeImpl implements IlrFactType {

	private String name;

	private IlrVocabulary vocabulary;

	private final List<IlrRole> roles = new ArrayList<IlrRole>();

	private final List<IlrSentence> sentences = new ArrayList<IlrSentence>();

	public String getIdentifier() {
		IlrRole holder = getHolderRole();
		if (holder == null || holder.getConcept() == null || name == null)
			return null;
		return holder.getConcept().getIdentifier() + "/" + name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setVocabulary(IlrVocabulary vocabulary) {
		this.vocabulary = vocabulary;
	}

	public IlrRole addHolderRole(IlrConcept concept) {
		IlrRole role = new IlrRoleImpl(concept, concept == null ? null : concept.getLabel());
		roles.add(0, role);
		return role;
	}

	public IlrRole addRole(IlrConcept concept, String label) {
		IlrRole role = new IlrRoleImpl(concept, label);
		roles.add(role);
		return role;
	}

	public List<IlrRole> getRoles() {
		return new ArrayList<IlrRole>(roles);
	}

	public IlrRole getRole(int index) {
		return roles.get(index);
	}

	public IlrRole getHolderRole() {
		return roles.isEmpty() ? null : roles.get(0);
	}

	public List<IlrSentence> getSentences() {
		return new ArrayList<IlrSentence>(sentences);
	}

	public void addSentence(IlrSentence sentence) {
		IlrSentenceImpl impl = (IlrSentenceImpl) sentence;
		impl.setFactType(this);
		if (impl.getName() == null && impl.getCategory() != null)
			impl.setName(freeName(impl.getCategory()));
		sentences.add(sentence);
	}

	public void removeSentence(IlrSentence sentence) {
		sentences.remove(sentence);
	}

	/** The category name and the first index that no sentence of this fact type uses. */
	String freeName(IlrSentenceCategory category) {
		for (int i = 0;; i++) {
			String name = category.getName() + "#" + i;
			boolean used = false;
			for (IlrSentence sentence : sentences)
				used |= name.equals(sentence.getName());
			if (!used)
				return name;
		}
	}
}
