// Stand-in for the ILOG rules library's vocabulary: a small working replacement written from
// this project's call sites, not the real library.
package ilog.rules.vocabulary.model;

public enum IlrSentenceCategory {
	ACTION_LITERAL("ACTION"),
	SETTER_LITERAL("SETTER"),
	PREDICATE_SETTER_LITERAL("PREDICATE_SETTER"),
	COLLECTION_ADD_LITERAL("COLLECTION_ADD"),
	COLLECTION_REMOVE_LITERAL("COLLECTION_REMOVE"),
	NAVIGATION_LITERAL("NAVIGATION"),
	GETTER_LITERAL("GETTER"),
	PREDICATE_LITERAL("PREDICATE"),
	MULTIPLE_LITERAL("MULTIPLE");

	private final String name;

	private IlrSentenceCategory(String name) {
		this.name = name;
	}

	/** The name used in sentence names, such as "NAVIGATION". */
	public String getName() {
		return name;
	}

	/** The category of that name, or null. */
	public static IlrSentenceCategory get(String name) {
		for (IlrSentenceCategory category : values()) {
			if (category.name.equals(name))
				return category;
		}
		return null;
	}
}
