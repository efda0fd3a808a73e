// Stand-in for the ILOG rules library's vocabulary: a small working replacement written from
// this project's call sites, not the real library.
package ilog.rules.vocabulary.model.bom.io;

import ilog.rules.bom.IlrObjectModel;
import ilog.rules.bom.serializer.IlrJavaSerializer;
import ilog.rules.bom.serializer.IlrSyntaxError;
import ilog.rules.vocabulary.model.bom.IlrBOMVocabulary;
import ilog.rules.vocabulary.model.bom.IlrBOMVocabularyFactory;
import ilog.rules.vocabulary.model.io.IlrSerializerError;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.Locale;

public class IlrBOMVocabularyIOHelper {

	/**
	 * Reads the model from the BOM text, then the vocabulary over it. The system vocabulary is
	 * never part of the result, so includeBoot is not used.
	 */
	public static IlrBOMVocabulary readBOMVocabulary(Reader bomReader, Reader vocReader, Locale locale,
			boolean includeBoot) throws IOException, IlrSyntaxError, IlrSerializerError {
		IlrObjectModel objectModel = new IlrJavaSerializer().readObjectModel(bomReader);
		IlrBOMVocabulary vocabulary = IlrBOMVocabularyFactory.createBOMVocabulary(locale, objectModel);
		new IlrBOMVocabularySerializer().readVocabulary(vocabulary, vocReader, objectModel);
		return vocabulary;
	}

	/** Writes the vocabulary as IlrBOMVocabularyWriter does; the last argument is not used. */
	public static void writeBOMVocabulary(IlrBOMVocabulary vocabulary, Writer writer, boolean withBoot)
			throws IOException {
		new IlrBOMVocabularyWriter().writeVocabulary(vocabulary, writer);
	}
}
