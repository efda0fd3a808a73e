// Stand-in for the ILOG rules library's vocabulary: a small working replacement written from
// this project's call sites, not the real library.
package ilog.rules.vocabulary.model.bom.io;

import ilog.rules.bom.IlrObjectModel;
import ilog.rules.vocabulary.model.IlrCardinality;
import ilog.rules.vocabulary.model.IlrConcept;
import ilog.rules.vocabulary.model.IlrFactType;
import ilog.rules.vocabulary.model.IlrRole;
import ilog.rules.vocabulary.model.IlrSentenceCategory;
import ilog.rules.vocabulary.model.IlrVocabulary;
import ilog.rules.vocabulary.model.IlrVocabularyFactory;
import ilog.rules.vocabulary.model.bom.IlrBOMVocabulary;
import ilog.rules.vocabulary.model.impl.IlrSentenceImpl;
import ilog.rules.vocabulary.model.io.IlrSerializerError;

import java.io.IOException;
import java.io.Reader;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * Reads the text IlrBOMVocabularyWriter writes.
 */
public class IlrBOMVocabularySerializer {

	/**
	 * Adds the properties, concepts and fact types of the text to the vocabulary, in the order
	 * their keys first appear. Role concepts that the vocabulary lacks are created by identifier.
	 * The model is the vocabulary's own and is not used.
	 */
	public void readVocabulary(IlrBOMVocabulary vocabulary, Reader reader, IlrObjectModel objectModel)
			throws IlrSerializerError {
		final Map<String, String> entries = new LinkedHashMap<String, String>();
		Properties properties = new Properties() {
			private static final long serialVersionUID = 1L;

			public synchronized Object put(Object key, Object value) {
				entries.put((String) key, (String) value);
				return super.put(key, value);
			}
		};
		try {
			properties.load(reader);
		} catch (IOException | IllegalArgumentException e) {
			throw new IlrSerializerError("Cannot read the vocabulary: " + e.getMessage(), e);
		}

		Map<String, Map<String, String>> factTypes = new LinkedHashMap<String, Map<String, String>>();
		for (Map.Entry<String, String> entry : entries.entrySet()) {
			String key = entry.getKey();
			int hash = key.indexOf('#');
			if (hash < 0) {
				if (!key.startsWith(IlrBOMVocabularyWriter.PROPERTY))
					throw error(key);
				vocabulary.setProperty(key.substring(IlrBOMVocabularyWriter.PROPERTY.length()), entry.getValue());
				continue;
			}
			String id = key.substring(0, hash);
			String field = key.substring(hash + 1);
			if (id.indexOf('/') >= 0) {
				Map<String, String> fields = factTypes.get(id);
				if (fields == null)
					factTypes.put(id, fields = new LinkedHashMap<String, String>());
				fields.put(field, entry.getValue());
			} else if (field.equals(IlrBOMVocabularyWriter.CONCEPT_LABEL)) {
				IlrConcept concept = IlrVocabularyFactory.createConcept(id);
				concept.setLabel(entry.getValue());
				vocabulary.addArtifact(concept);
			} else {
				throw error(key);
			}
		}
		for (Map.Entry<String, Map<String, String>> factType : factTypes.entrySet())
			vocabulary.addArtifact(readFactType(vocabulary, factType.getKey(), factType.getValue()));
	}

	private IlrFactType readFactType(IlrVocabulary vocabulary, String id, Map<String, String> fields)
			throws IlrSerializerError {
		TreeMap<Integer, Map<String, String>> roles = new TreeMap<Integer, Map<String, String>>();
		Map<String, Map<String, String>> sentences = new LinkedHashMap<String, Map<String, String>>();
		for (Map.Entry<String, String> field : fields.entrySet()) {
			String key = field.getKey();
			if (key.startsWith(IlrBOMVocabularyWriter.ROLE)) {
				String[] parts = split(id, key, IlrBOMVocabularyWriter.ROLE);
				int index;
				try {
					index = Integer.parseInt(parts[0]);
				} catch (NumberFormatException e) {
					throw error(id + "#" + key);
				}
				if (index < 0)
					throw error(id + "#" + key);
				if (!roles.containsKey(index))
					roles.put(index, new LinkedHashMap<String, String>());
				roles.get(index).put(parts[1], field.getValue());
			} else if (key.startsWith(IlrBOMVocabularyWriter.SENTENCE)) {
				String[] parts = split(id, key, IlrBOMVocabularyWriter.SENTENCE);
				if (!sentences.containsKey(parts[0]))
					sentences.put(parts[0], new LinkedHashMap<String, String>());
				sentences.get(parts[0]).put(parts[1], field.getValue());
			} else {
				throw error(id + "#" + key);
			}
		}

		int slash = id.indexOf('/');
		IlrFactType factType = IlrVocabularyFactory.createFactType();
		factType.setName(id.substring(slash + 1));
		int count = roles.isEmpty() ? 1 : Math.max(1, roles.lastKey() + 1);
		for (int i = 0; i < count; i++) {
			Map<String, String> role = roles.containsKey(i) ? roles.get(i) : Collections.<String, String>emptyMap();
			String conceptId = role.get("concept");
			if (i == 0 && conceptId == null)
				conceptId = id.substring(0, slash);
			if (conceptId == null || (i == 0 && !conceptId.equals(id.substring(0, slash))))
				throw new IlrSerializerError("Role " + i + " of " + id + " has no or a wrong concept");
			IlrConcept concept = vocabulary.getConcept(conceptId);
			if (concept == null)
				concept = IlrVocabularyFactory.createConcept(conceptId);
			IlrRole semanticRole = i == 0 ? factType.addHolderRole(concept) : factType.addRole(concept, null);
			for (Map.Entry<String, String> field : role.entrySet())
				readRoleField(semanticRole, id, field.getKey(), field.getValue());
		}
		for (Map.Entry<String, Map<String, String>> sentence : sentences.entrySet())
			factType.addSentence(readSentence(id, sentence.getKey(), sentence.getValue()));
		return factType;
	}

	private void readRoleField(IlrRole role, String id, String field, String value) throws IlrSerializerError {
		if (field.equals("label")) {
			role.setLabel(value);
		} else if (field.equals("cardinality")) {
			try {
				role.setCardinality(IlrCardinality.valueOf(value));
			} catch (IllegalArgumentException e) {
				throw new IlrSerializerError("Unknown cardinality in " + id + ": " + value, e);
			}
		} else if (field.startsWith(IlrBOMVocabularyWriter.PART_PROPERTY)) {
			role.setProperty(field.substring(IlrBOMVocabularyWriter.PART_PROPERTY.length()), value);
		} else if (!field.equals("concept")) {
			throw error(id + "#role." + field);
		}
	}

	private IlrSentenceImpl readSentence(String id, String name, Map<String, String> fields)
			throws IlrSerializerError {
		IlrSentenceImpl sentence = new IlrSentenceImpl();
		sentence.setName(name);
		for (Map.Entry<String, String> field : fields.entrySet()) {
			String key = field.getKey();
			if (key.equals("category")) {
				IlrSentenceCategory category = IlrSentenceCategory.get(field.getValue());
				if (category == null)
					throw new IlrSerializerError("Unknown sentence category in " + id + ": " + field.getValue());
				sentence.setCategory(category);
			} else if (key.equals("template")) {
				sentence.setTextTemplate(field.getValue());
			} else if (key.startsWith(IlrBOMVocabularyWriter.PART_PROPERTY)) {
				sentence.setProperty(key.substring(IlrBOMVocabularyWriter.PART_PROPERTY.length()), field.getValue());
			} else {
				throw error(id + "#sentence." + name + "." + key);
			}
		}
		return sentence;
	}

	/** Splits "prefix" + "part.rest" into part and rest. */
	private static String[] split(String id, String key, String prefix) throws IlrSerializerError {
		String rest = key.substring(prefix.length());
		int dot = rest.indexOf('.');
		if (dot <= 0)
			throw error(id + "#" + key);
		return new String[] { rest.substring(0, dot), rest.substring(dot + 1) };
	}

	private static IlrSerializerError error(String key) {
		return new IlrSerializerError("Unknown vocabulary key: " + key);
	}
}
