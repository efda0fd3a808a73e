// Stand-in for the ILOG rules library's vocabulary: a small working replacement written from
// this project's call sites, not the real library.
package ilog.rules.vocabulary.model.impl;

import ilog.rules.vocabulary.model.IlrConcept;
import ilog.rules.vocabulary.model.IlrDefaultVocabularyVisitor;
import ilog.rules.vocabulary.model.IlrFactType;
import ilog.rules.vocabulary.model.IlrVocabulary;
import ilog.rules.vocabulary.model.bom.IlrBOMVocabularySet;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A vocabulary made of member vocabularies, searched in order. Null members are passed over.
 */
public class IlrVocabularySetImpl extends IlrVocabularyImpl implements IlrBOMVocabularySet {

	private final List<IlrVocabulary> vocabularies;

	public IlrVocabularySetImpl(Locale locale, List<IlrVocabulary> vocabularies) {
		super(locale);
		this.vocabularies = vocabularies;
	}

	/** The member vocabularies (the live list given to the constructor). */
	public List<IlrVocabulary> getVocabularies() {
		return vocabularies;
	}

	public List<IlrConcept> getConcepts() {
		List<IlrConcept> concepts = new ArrayList<IlrConcept>();
		for (IlrVocabulary vocabulary : vocabularies) {
			if (vocabulary != null)
				concepts.addAll(vocabulary.getConcepts());
		}
		return concepts;
	}

	public List<IlrFactType> getFactTypes() {
		List<IlrFactType> factTypes = new ArrayList<IlrFactType>();
		for (IlrVocabulary vocabulary : vocabularies) {
			if (vocabulary != null)
				factTypes.addAll(vocabulary.getFactTypes());
		}
		return factTypes;
	}

	public IlrConcept getConcept(String id) {
		for (IlrVocabulary vocabulary : vocabularies) {
			IlrConcept concept = vocabulary == null ? null : vocabulary.getConcept(id);
			if (concept != null)
				return concept;
		}
		return null;
	}

	public IlrFactType getFactType(String id) {
		for (IlrVocabulary vocabulary : vocabularies) {
			IlrFactType factType = vocabulary == null ? null : vocabulary.getFactType(id);
			if (factType != null)
				return factType;
		}
		return null;
	}

	/** Adds to the first member. */
	public void addArtifact(Object conceptOrFactType) {
		for (IlrVocabulary vocabulary : vocabularies) {
			if (vocabulary != null) {
				vocabulary.addArtifact(conceptOrFactType);
				return;
			}
		}
	}

	public void removeArtifact(Object conceptOrFactType) {
		for (IlrVocabulary vocabulary : vocabularies) {
			if (vocabulary != null)
				vocabulary.removeArtifact(conceptOrFactType);
		}
	}

	public void accept(IlrDefaultVocabularyVisitor visitor) {
		for (IlrVocabulary vocabulary : vocabularies) {
			if (vocabulary != null)
				vocabulary.accept(visitor);
		}
	}
}
