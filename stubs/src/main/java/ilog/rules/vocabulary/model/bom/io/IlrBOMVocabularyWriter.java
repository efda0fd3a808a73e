// Stand-in for the ILOG rules library's vocabulary: a small working replacement written from
// this project's call sites, not the real library.
package ilog.rules.vocabulary.model.bom.io;

import ilog.rules.vocabulary.model.IlrConcept;
import ilog.rules.vocabulary.model.IlrFactType;
import ilog.rules.vocabulary.model.IlrRole;
import ilog.rules.vocabulary.model.IlrSentence;
import ilog.rules.vocabulary.model.IlrVocabulary;
import ilog.rules.vocabulary.model.impl.IlrRoleImpl;
import ilog.rules.vocabulary.model.impl.IlrSentenceImpl;
import ilog.rules.vocabulary.model.impl.IlrVocabularyImpl;

import java.io.IOException;
import java.io.Writer;
import java.util.List;
import java.util.Map;

/**
 * Writes a vocabulary as java.util.Properties text, one key a line:
 * <pre>
 * vocabulary.property.NAME=value
 * CONCEPT_ID#concept.label=label
 * FACT_TYPE_ID#factType.role.I.concept=concept id       (also .label, .cardinality, .property.NAME)
 * FACT_TYPE_ID#sentence.NAME.category=NAVIGATION        (also .template, .property.NAME)
 * </pre>
 * Texts written one after another read as one vocabulary, a later key winning.
 */
public class IlrBOMVocabularyWriter {

	static final String PROPERTY = "vocabulary.property.";

	static final String CONCEPT_LABEL = "concept.label";

	static final String ROLE = "factType.role.";

	static final String SENTENCE = "sentence.";

	static final String PART_PROPERTY = "property.";

	/**
	 * Writes the vocabulary and flushes the writer. Fact types without an identifier and sentences
	 * without a name are left out.
	 */
	public void writeVocabulary(IlrVocabulary vocabulary, Writer writer) throws IOException {
		if (vocabulary instanceof IlrVocabularyImpl)
			writeProperties(writer, PROPERTY, ((IlrVocabularyImpl) vocabulary).getProperties());
		for (IlrConcept concept : vocabulary.getConcepts())
			write(writer, concept.getIdentifier() + "#" + CONCEPT_LABEL,
					concept.getLabel() == null ? "" : concept.getLabel());
		for (IlrFactType factType : vocabulary.getFactTypes()) {
			String id = factType.getIdentifier();
			if (id == null)
				continue;
			List<IlrRole> roles = factType.getRoles();
			for (int i = 0; i < roles.size(); i++) {
				IlrRole role = roles.get(i);
				String prefix = id + "#" + ROLE + i + ".";
				if (role.getConcept() != null)
					write(writer, prefix + "concept", role.getConcept().getIdentifier());
				write(writer, prefix + "label", role.getLabel());
				write(writer, prefix + "cardinality", role.getCardinality());
				writeProperties(writer, prefix + PART_PROPERTY, ((IlrRoleImpl) role).getProperties());
			}
			for (IlrSentence sentence : factType.getSentences()) {
				if (sentence.getName() == null)
					continue;
				String prefix = id + "#" + SENTENCE + sentence.getName() + ".";
				write(writer, prefix + "category",
						sentence.getCategory() == null ? null : sentence.getCategory().getName());
				write(writer, prefix + "template", sentence.getTextTemplate());
				writeProperties(writer, prefix + PART_PROPERTY, ((IlrSentenceImpl) sentence).getProperties());
			}
		}
		writer.flush();
	}

	private void writeProperties(Writer writer, String prefix, Map<String, Object> properties) throws IOException {
		for (Map.Entry<String, Object> property : properties.entrySet())
			write(writer, prefix + property.getKey(), property.getValue());
	}

	/** Writes "key=value" and a line end, leaving out null values. */
	private void write(Writer writer, String key, Object value) throws IOException {
		if (value == null)
			return;
		writer.write(escape(key, true));
		writer.write('=');
		writer.write(escape(String.valueOf(value), false));
		writer.write('\n');
	}

	/** Escapes as java.util.Properties.load expects. */
	private static String escape(String text, boolean key) {
		StringBuilder escaped = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '\\':
				escaped.append("\\\\");
				break;
			case '\n':
				escaped.append("\\n");
				break;
			case '\r':
				escaped.append("\\r");
				break;
			case '\t':
				escaped.append("\\t");
				break;
			case '\f':
				escaped.append("\\f");
				break;
			case ' ':
				escaped.append(key || i == 0 ? "\\ " : " ");
				break;
			case '=':
			case ':':
				escaped.append(key ? "\\" + c : String.valueOf(c));
				break;
			case '#':
			case '!':
				escaped.append(key && i == 0 ? "\\" + c : String.valueOf(c));
				break;
			default:
				escaped.append(c);
			}
		}
		return escaped.toString();
	}
}
