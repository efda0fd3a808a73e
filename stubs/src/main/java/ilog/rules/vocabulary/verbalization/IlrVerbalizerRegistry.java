// Stand-in for the ILOG rules library's vocabulary: a small working replacement written from
// this project's call sites, not the real library.
package ilog.rules.vocabulary.verbalization;

import java.util.logging.Logger;

public class IlrVerbalizerRegistry {

	/** Does nothing: the default vocabulary is plain English and needs no verbalizer. */
	public static void initVerbalizers(Class<?> registryClass, Logger logger) {
	}
}
