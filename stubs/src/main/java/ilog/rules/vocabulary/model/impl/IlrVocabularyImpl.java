// Stand-in for the ILOG rules library's vocabulary: a small working replacement written from
// this project's call sites, not the real library.
package ilog.rules.vocabulary.model.impl;

import ilog.rules.vocabulary.model.IlrConcept;
import ilog.rules.vocabulary.model.IlrDefaultVocabularyVisitor;
import ilog.rules.vocabulary.model.IlrFactType;
import ilog.rules.vocabulary.model.IlrVocabulary;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * A vocabulary that holds its concepts and fact types in lists, in the order added.
 */
public class IlrVocabularyImpl extends IlrPropertiesImpl implements IlrVocabulary {

	private final Locale locale;

	private final List<IlrConcept> concepts = new ArrayList<IlrConcept>();

	private final List<IlrFactType> factTypes = new ArrayList<IlrFactType>();

	public IlrVocabularyImpl(Locale locale) {
		this.locale = locale;
	}

	public Locale getLocale() {
		return locale;
	}

	public List<IlrConcept> getConcepts() {
		return new ArrayList<IlrConcept>(concepts);
	}

	public List<IlrFactType> getFactTypes() {
		return new ArrayList<IlrFactType>(factTypes);
	}

	public IlrConcept getConcept(String id) {
		for (IlrConcept concept : concepts) {
			if (Objects.equals(id, concept.getIdentifier()))
				return concept;
		}
		return null;
	}

	public IlrFactType getFactType(String id) {
		for (IlrFactType factType : factTypes) {
			if (Objects.equals(id, factType.getIdentifier()))
				return factType;
		}
		return null;
	}

	public void addArtifact(Object conceptOrFactType) {
		if (conceptOrFactType instanceof IlrConcept) {
			IlrConcept concept = (IlrConcept) conceptOrFactType;
			put(concepts, concept, concept.getIdentifier());
		} else if (conceptOrFactType instanceof IlrFactType) {
			IlrFactType factType = (IlrFactType) conceptOrFactType;
			factType.setVocabulary(this);
			put(factTypes, factType, factType.getIdentifier());
		} else {
			throw new IllegalArgumentException("Not a concept or a fact type: " + conceptOrFactType);
		}
	}

	/** Adds the artifact, or puts it in the place of the one with the same identifier. */
	private <T> void put(List<T> artifacts, T artifact, String id) {
		if (artifacts.contains(artifact))
			return;
		if (id != null) {
			for (int i = 0; i < artifacts.size(); i++) {
				T other = artifacts.get(i);
				String otherId = other instanceof IlrConcept ? ((IlrConcept) other).getIdentifier()
						: ((IlrFactType) other).getIdentifier();
				if (id.equals(otherId)) {
					artifacts.set(i, artifact);
					return;
				}
			}
		}
		artifacts.add(artifact);
	}

	public void removeArtifact(Object conceptOrFactType) {
		concepts.remove(conceptOrFactType);
		factTypes.remove(conceptOrFactType);
	}

	public void accept(IlrDefaultVocabularyVisitor visitor) {
		for (IlrConcept concept : getConcepts())
			visitor.visitConcept(concept);
	}
}
